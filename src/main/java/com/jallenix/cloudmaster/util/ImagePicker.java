/*
 * Runs a three-step image flow through activity results. pickFromGallery (request 2) or takePhoto
 * (request 1) opens an external app, and the host passes each result to onActivityResult.
 * onActivityResult then starts the system crop activity (request 3). When the crop result arrives,
 * the image is decoded, rotated by its EXIF value, deleted from disk and returned as a Bitmap.
 * Launches go through the Fragment when one was given; otherwise context must be an Activity. The
 * same instance must receive every result, because tempPath and cropOutputUri are kept in fields,
 * and crop settings must be chosen before the crop starts.
 */
package com.jallenix.cloudmaster.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 选择图片的工具类
 */
public class ImagePicker {
	/**
	 * Stays null when the Context constructor is used. It decides which component's
	 * onActivityResult gets the results.
	 */
	private Fragment fragment = null;
	private Context context = null;

	/**
	 * Stays empty until takePhoto sets it. onActivityResult builds a File from it on every call.
	 */
	private String tempPath = "";// 记录照相之后的图片存储路径
	private String tempFileName = "/temp.jpg";// 照相之后的图片存储的文件名

	private int cropAspectX = 4;// 裁剪的宽比例
	private int cropAspectY = 1;// 裁剪的高比例
	/**
	 * Set to the screen width, so the default crop is 4:1 at screen width × 180 px.
	 */
	private int cropOutputX;// 输出裁剪图片的宽度
	private int cropOutputY = 180;// 输出裁剪图片的高度
	private Uri cropOutputUri;// 记录裁剪之后的图片存储的Uri

	/**
	 * 构造方法
	 */
	public ImagePicker(Context context) {
		this.context = context;
		// Every launch casts this context to Activity, so it must be one.
		this.cropOutputX = ScreenUtils.getScreenWidth(context);
	}

	/**
	 * 构造方法
	 */
	public ImagePicker(Fragment fragment) {
		this.fragment = fragment;
		this.context = fragment.getContext();
		this.cropOutputX = ScreenUtils.getScreenWidth(context);
	}

	/**
	 * 设置头像的裁剪
	 */
	public void setAvatarCrop() {
		cropAspectX = 1;
		cropAspectY = 1;
		// The avatar crop is a 130 × 130 square.
		cropOutputX = 130;
		cropOutputY = 130;
	}

	/**
	 * 设置默认图片的裁剪
	 */
	public void setDefaultCrop() {
		cropAspectX = 4;
		cropAspectY = 1;
		cropOutputX = ScreenUtils.getScreenWidth(context);
		cropOutputY = 180;
	}

	/**
	 * 从相册里选取图片，请求码为2
	 */
	public void pickFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		if (this.fragment != null) {
			fragment.startActivityForResult(intent, 2);
		} else {
			((Activity) context).startActivityForResult(intent,
					2);
		}
	}

	/**
	 * 拍照获取图片，请求码为1
	 */
	public void takePhoto() {
		// When external storage is not mounted, the method does nothing and no result will arrive.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			tempPath = Environment.getExternalStorageDirectory().getPath()
					+ tempFileName;

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(this.context, "com.jallenix.cloudmaster.fileprovider",
						new File(tempPath));
			} else {
				uri = Uri.fromFile(new File(tempPath));
			}

			// The camera writes the full-size image to this URI instead of returning a thumbnail.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			if (this.fragment != null) {
				fragment.startActivityForResult(intent, 1);
			} else {
				((Activity) context).startActivityForResult(intent,
						1);
			}
		}
	}

	/**
	 * 处理拍照、相册选择和裁剪的返回结果，需在宿主的onActivityResult中调用
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 * @return 裁剪完成后的图片，其他情况返回null
	 */
	public Bitmap onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		File file = new File(tempPath);
		if (requestCode == 1) {// 拍照获取图片

			// On cancel, the partial photo is deleted. On success, the photo file is left in
			// place.
			if (resultCode == Activity.RESULT_OK) {
				Uri uri;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					uri = FileProvider.getUriForFile(context, "com.jallenix.cloudmaster.fileprovider", new File(tempPath));
				} else {
					uri = Uri.fromFile(new File(tempPath));
				}
				cropImage(uri);
			} else {
				if (file.exists()) {
					file.delete();
				}
			}
		} else if (requestCode == 2) {// 从相册里选择图片
			// A cancelled gallery pick delivers a null intent.
			if (intent == null) {
				return null;
			}
			Uri uri = intent.getData();
			if (uri != null) {
				cropImage(uri);
			}
		} else if (requestCode == 3) {// 裁剪图片
			// resultCode is not checked here. If the crop was cancelled, the file may be missing
			// and decodeFile returns null.
			String path = cropOutputUri.getPath();
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			int orientation = ImageUtils.readExifRotation(path);
			if (orientation != 0) {
				// A nonzero value from readExifRotation is passed to rotateBitmap, and its result
				// replaces the bitmap.
				bitmap = ImageUtils.rotateBitmap(bitmap, orientation);
			}
			
			// The crop file is deleted after decoding, so the returned bitmap is the only copy.
			File f = new File(path);
            if(f.exists()){
                f.delete() ;
            }
			return bitmap;
		}
		return null;
	}

	/**
	 * 对图片进行裁剪，请求码为3
	 * 
	 * @param uri
	 */
	private void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 授予Uri读写权限
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// setFlags replaces any existing flags. Read and write grants let the crop app open a
		// FileProvider URI and write its output.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", cropAspectX);
		intent.putExtra("aspectY", cropAspectY);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", cropOutputX);
		intent.putExtra("outputY", cropOutputY);
		// false tells the crop app to write to EXTRA_OUTPUT instead of putting the bitmap in the
		// result intent.
		intent.putExtra("return-data", false);
		// Each crop gets a new timestamped file name so that successive crops do not collide. The
		// URI is kept in a field so the request-3 result can find the file.
		cropOutputUri = Uri.parse("file:///"
				+ Environment.getExternalStorageDirectory().getPath() + "/"
				+ System.currentTimeMillis() + ".jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		if (this.fragment != null) {
			fragment.startActivityForResult(intent, 3);
		} else {
			((Activity) context).startActivityForResult(intent,
					3);
		}
	}
}
