package com.jallenix.cloudmaster.util.file;

import com.jallenix.cloudmaster.util.FileUtils;

public class FileTypeUtils extends FileUtils {

    /**
     * The file's extension without its dot, e.g. "pdf", as the document reader takes it.
     */
    public static String getFileType(String path) {
        return getFileExtension(path).replaceFirst("^\\.", "");
    }
}
