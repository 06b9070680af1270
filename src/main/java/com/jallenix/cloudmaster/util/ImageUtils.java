/*
 * Shrinks photos for storage or sending: decodeSampled loads a downsampled bitmap,
 * readExifRotation and rotateBitmap turn it upright, and the result is re-encoded either to a new
 * file under AppConstants.imagePath or to a byte array. Smaller helpers re-encode a bitmap at a
 * given quality or lower JPEG quality until a size cap is met. The two getScaled methods work out
 * display dimensions from the image size and the screen size.
 */
package com.jallenix.cloudmaster.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/**
	 * 压缩一张图片，并保存
	 * 
	 * @param path     图片实际路径
	 * @param dir  图片存放目录
	 * @return 压缩后图片的存放路径
	 */
	public static String compressAndSave(String path, String dir){

		Bitmap bitmap=null;
		Bitmap.CompressFormat imgFormat=null;

		// 图片路径定义
		StringBuffer sb = new StringBuffer();
		sb.append(AppConstants.imagePath);
		sb.append(File.separator);
		sb.append(dir);
		File f = new File(sb.toString());

		// 文件夹不存在就创建
		if (!f.exists()) {
			f.mkdirs();
		}

		// 设置文件名称
		sb = new StringBuffer();
		sb.append(AppConstants.imagePath);
		sb.append(File.separator);
		sb.append(dir);
		sb.append(File.separator);
		sb.append(DateUtils.now());
		// The format follows whether the source path contains ".png"; any other path is written as
		// JPEG.
		if(path.contains(".png")){
			sb.append(".png");
			imgFormat=Bitmap.CompressFormat.PNG;

		}else{
			sb.append(".jpg");
			imgFormat=Bitmap.CompressFormat.JPEG;
		}

		// 将图片压缩到指定大小
		bitmap = decodeSampled(path, 960, 640);

		// 获取原图旋转角度
		int degree = readExifRotation(path);
		if (0!=degree) {//不为0说明旋转过了
			bitmap = rotateBitmap(bitmap, degree);//bitmap是被旋转过后的
		}

		// 将图片写到指定路径
		try (FileOutputStream out=new FileOutputStream(new File(sb.toString()))) {
			// Quality 60 applies to JPEG, while PNG is lossless and ignores it. Write errors are
			// only printed, and the path is returned whether or not the file was written.
			bitmap.compress(imgFormat, 60, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	/* ***** 压缩图片 start ***** */
	public static Bitmap decodeSampled(String path, int requestWidth, int requestHeight) {
		// 第一次解析将inJustDecodeBounds设置为true,获取图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(path, options);
		float width = options.outWidth;
		float height = options.outHeight;
		// A bounds-only decode reports -1 for width and height when the file cannot be decoded.
		if (width == -1 || height == -1) {
			return null;
		}
		// 计算压缩比
		int sampleSize = 1;
		// Sample size comes from the shorter side: with 960 and 640, a 4000 x 3000 image gives
		// round(3000 / 960) = 3 and a 3000 x 4000 one gives round(3000 / 640) = 5. BitmapFactory
		// rounds these down to a power of two (2 and 4) and treats values below 1 as 1.
		if(height>requestWidth||width>requestHeight){
			if(width>height){
				sampleSize = Math.round(height/requestWidth);
			}else{
				sampleSize = Math.round(width/requestHeight);
			}
		}
		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		//设置压缩比
		options.inSampleSize = sampleSize;

		Bitmap bitmap = BitmapFactory.decodeFile(path, options);

		return bitmap;
	}


	// 限制压缩后的数据不超过指定大小(KB)
	public static Bitmap compressToMaxKb(Bitmap image, int size) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，把压缩后的数据放到baos中
		int options = 100;
		// Sizes are whole kilobytes by integer division. The first pass encodes at quality 100
		// again, then 90, 80 and so on down to 10; once options reaches 0 the loop stops, so the
		// cap may not be met.
		while (baos.toByteArray().length / 1024 > size && options > 0) { // 循环判断如果压缩后图片是否大于指定大小,大于继续压缩
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;
		}
		// Decodes the final JPEG bytes into a new bitmap; the input bitmap is left as it was.
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}




	/* ***** 压缩图片 end ***** */

	//先压缩图片，然后再返回其字节数组
	public static byte[] compressFileToBytes(String path){

		Bitmap bitmap=null;
		Bitmap.CompressFormat imgFormat=null;

		// 图片路径定义
		StringBuffer sb = new StringBuffer();
		sb.append(AppConstants.imagePath);

		File f = new File(sb.toString());

		// 文件夹不存在就创建
		if (!f.exists()) {
			f.mkdirs();
		}

		if(path.contains(".png")){
			imgFormat=Bitmap.CompressFormat.PNG;
		}else{
			imgFormat=Bitmap.CompressFormat.JPEG;
		}

		// 将图片压缩到指定大小
		bitmap = ImageUtils.decodeSampled(path, 960, 640);
		// Unlike compressAndSave, a file that cannot be decoded yields null here.
		if (bitmap == null) {
			return null;
		}

		// 获取原图旋转角度
		int degree = readExifRotation(path);
		if (0!=degree) {//不为0说明旋转过了
			bitmap = rotateBitmap(bitmap, degree);//bitmap是被旋转过后的
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Same format rule and quality 60 as compressAndSave, but the encoded image stays in
		// memory.
		bitmap.compress(imgFormat, 60, baos);
		return baos.toByteArray();
	}

    public static byte[] bitmapToBytes(Bitmap bitmap, Bitmap.CompressFormat format){
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        // Quality 100; for PNG the quality value has no effect.
        bitmap.compress(format,100,baos);
        return baos.toByteArray();
    }


    /**
     * 读取图片属性：旋转的角度
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    public static int readExifRotation(String path) {

    int degree=0;

    try {
    	ExifInterface exifInterface = new ExifInterface(path);
    	// Only the three plain rotations map to degrees; flipped or transposed orientations, a
    	// missing tag and read errors all give 0.
    	int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,  ExifInterface.ORIENTATION_NORMAL);
    	switch (orientation) {

    	case ExifInterface.ORIENTATION_ROTATE_90:
    		degree=90;
    		break;

    	case ExifInterface.ORIENTATION_ROTATE_180:
    		degree=180;
    		break;

    	case ExifInterface.ORIENTATION_ROTATE_270:
    		degree=270;
    		break;
    	}
    } catch (IOException e) {
    	e.printStackTrace();
    }
    return degree;
    }

    /**
     * 旋转图片
     * @param bitmap 原图
     * @param orientationDegree 旋转角度，可正可负
     * @return 旋转后的图片
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientationDegree) {

    Matrix matrix = new Matrix();
    matrix.postRotate(orientationDegree);
    Bitmap rotatedBitmap=null;
    try {
    // The true flag filters the pixels so the rotated image is smoothed.
    rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    } catch (OutOfMemoryError err) {
        Log.e("ImageUtils", err.getMessage());
    	// When memory runs out the unrotated original is returned, so callers still get a usable
    	// bitmap.
    	return bitmap;
    }

    if (rotatedBitmap == null) {
    	rotatedBitmap=bitmap;
    }
    // The input is recycled whenever a new bitmap was made, so callers must use only the returned
    // bitmap afterwards.
    if (bitmap != rotatedBitmap) {
    	bitmap.recycle();
    }
    return rotatedBitmap;
    }

    /**
     * 压缩bitmap成jpeg文件字节码，
     * @param quality 图片质量,0-100
     */
    public static byte[] compressToJpegBytes(Bitmap scaledSrc, int quality) {
        // 把BITMAP转成字节数组
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        scaledSrc.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return baos.toByteArray();
    }

    /**
     * 根据原图的实际大小，计算出scale后的bitmap的大小
     * @param filePath 原图的路径
     */
    public static int[] getScaledSizeFromFile(String filePath){
		// Decodes the image at full resolution only to read its size; the result is {width,
		// height}.
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		if(bitmap!=null){
			int[] size = new int[2];
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			int sw = ScreenUtils.getScreenWidth(AppContext.getAppContext());
			int sh = ScreenUtils.getScreenHeight(AppContext.getAppContext());
			if(h>w){//竖图
				// On a 1080 x 1920 screen, a 1000 x 3000 portrait gets height 540 and width 1000 *
				// 540 / 3000 = 180, raised to the minimum of 360; a portrait no taller than the
				// screen is cut to a third.
				if(h>sh){
					size[0] = (int)(w * ((float)(sw/2) /(float) h));
					size[1] = sw/2;
					if(size[0] < sw/3){
						size[0] = sw/3;
					}
				}else{
					size[0] = w/3;
					size[1] = h/3;
				}
			}else{//横图
				// Landscape images wider than the screen get width sw / 2 with height kept in
				// proportion; ones narrower than a third of the screen width keep their size, and
				// the rest are halved.
				if(w>sw){
					size[0] = sw/2;
					size[1] = (int)(h * ((float) (sw/2)/ (float)w));
				}else{
					if(w< sw/3){
						size[0] = w;
						size[1] = h;
					}else{
						size[0] = w/2;
						size[1] = h/2;
					}
				}
			}
			return size;
		}
		return null;
	}

	/**
	 * 根据原图的实际大小，计算出scale后的bitmap的大小
	 * @param bitmap 原图的bitmap
	 */
	public static int[] getScaledSize(Bitmap bitmap){
		if(bitmap!=null){
			int[] size = new int[2];
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			int sw = ScreenUtils.getScreenWidth(AppContext.getAppContext());
			int sh = ScreenUtils.getScreenHeight(AppContext.getAppContext());
			if(h>w){//竖图
				if(h>sh){
					// Same rules as getScaledSizeFromFile with two thirds of the screen width,
					// e.g. 1080 / 3 * 2 = 720: a 1000 x 3000 portrait on a 1080 x 1920 screen gets
					// width 240, raised to 720, and height 720.
					size[0] = (int)(w * ((float)(sw/3 *2) /(float) h));
					size[1] = sw/3 *2;
					if(size[0] < sw/3 *2){
						size[0] = sw/3 *2;
					}
				}else{
					size[0] = w/3*2;
					size[1] = h/3*2;
				}
			}else{//横图
				if(w>sw){
					size[0] = sw/3*2;
					size[1] = (int)(h * ((float) (sw/3 *2)/ (float)w));
				}else{
					if(w<sw/3*2){
						size[0] = w;
						size[1] = h;
					}else{
						size[0] = w/3*2;
						size[1] = h/3*2;
					}
				}
			}
			return size;
		}
		return null;
	}


}
