package com.jallenix.cloudmaster.util.file;

/**
 * File types by name.
 */
public class FileTypeUtils {

    /**
     * The extension without its dot, e.g. "/a/b/manual.pdf" gives "pdf"; "" when the name has none.
     */
    public static String getFileType(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
