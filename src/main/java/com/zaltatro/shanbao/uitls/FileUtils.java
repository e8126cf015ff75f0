package com.zaltatro.shanbao.uitls;

import java.io.File;

/**
 * File system helpers.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** Whether the directory exists, making it (and its parents) when missing. */
    public static boolean createOrExistsDir(String path) {
        File dir = new File(path);
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }
}
