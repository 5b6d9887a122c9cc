/*
 * Returns what follows the last File.separator, or the whole path when none occurs:
 * "/sdcard/a/b.jpg" gives "b.jpg".
 */
package com.prinelix.relativity.util;

import java.io.File;

public class FileUtil {

    public static String getFileName(String filePath) {
        if (filePath.contains(File.separator)) {
            return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
        } else {
            return filePath;
        }
    }
}
