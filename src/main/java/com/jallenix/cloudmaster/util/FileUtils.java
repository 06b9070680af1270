package com.jallenix.cloudmaster.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.UUID;

public class FileUtils {
    /**
     * 格式化文件大小
     *
     * @param size 文件大小
     * @return 格式化后的文件大小
     */
    public static String formatSize(Long size) {
        // Integer division truncates: 1,572,864 bytes shows as 1MB and 1536 bytes as 1KB. Negative
        // sizes fall into the bytes branch; a null size throws on unboxing.
        if (size >= 1024 * 1024) {
            return (size / (1024 * 1024)) + "MB";
        } else if (size >= 1024) {
            return (size / 1024) + "KB";
        } else if (size < 1024) {
            return size + "B";
        } else {
            return "0KB";
        }
    }

    /**
     * 获取文件拓展名
     *
     * @param name 文件名
     * @return 文件的拓展名
     */
    public static String getFileExtension(String name) {
        // Returns the extension with its dot, e.g. "clip.mp4" gives ".mp4". A name without a dot
        // gives an empty string, and a dot only in a folder name yields the text
        // after it.
        int dot = name.lastIndexOf(".");
        return dot < 0 ? "" : name.substring(dot, name.length());
    }


    /**
     * 根据文件后缀+时间戳创建新的文件名
     *
     * @param name 文件名
     * @param file 前缀文件名; the name carries only a UUID made from it, since it may be the login token
     * @return 带时间戳的文件名
     */
    public static String buildFileName(String name, String file) {
        return UUID.nameUUIDFromBytes(file.getBytes()) + "_" + DateUtils.now() + getFileExtension(name);
    }

    /**
     * 获取文件名字
     *
     * @param url url
     * @return 文件名字
     */
    public static String getFileNameFromUrl(String url) {
        // Keeps everything after the last '/', query string included; a string without '/' is
        // returned whole.
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }

    /**
     * 获取文件名字
     *
     * @param path url
     * @return 文件名字
     */
    public static String getFileNameFromPath(String path) {
        return path.substring(path.lastIndexOf(File.separator) + 1);
    }

    /**
     * 在缓存目录生成文件列表文件
     *
     * @param files 文件列表
     * @return 地址
     */
    public static String createConcatList(List<String> files) {
        // Builds one line per entry in the form file 'name', using only the file name without its
        // folder. An existing input.txt is deleted and the method calls itself again, so the list
        // is always rewritten from scratch.
        File f = new File(AppConstants.cacheDir, "input.txt");
        String str = "";
        for (String file : files) {
            str += "file '" + getFileNameFromPath(file) + "'\n";
        }
        if (!f.exists()) {
            try {
                f.createNewFile();
                // Mode "rwd" writes content through to storage synchronously; seeking to the
                // length of a just-created empty file positions at 0.
                RandomAccessFile raf = new RandomAccessFile(f, "rwd");
                raf.seek(f.length());
                raf.write(str.getBytes());
                raf.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return f.getAbsolutePath();
        } else {
            f.delete();
            return createConcatList(files);
        }
    }

    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件名
     */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * 删除文件夹以及目录下的文件
     *
     * @param filePath 被删除目录的文件路径
     */
    public static void deleteDirectory(String filePath) {
        //如果filePath不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return;
        }
        // Contents are deleted depth-first, so each folder is empty before its own delete below.
        File[] files = dirFile.listFiles();
        //遍历删除文件夹下的所有文件(包括子目录)
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                //删除子文件
                deleteFile(files[i].getAbsolutePath());
            } else if (files[i].isDirectory()) {
                //删除子目录
                deleteDirectory(files[i].getAbsolutePath());
            }
        }
        //删除当前目录
        dirFile.delete();
    }


}
