/*
 * Path checks in which a null or empty path counts as absent; deleteFile deletes only a file that
 * exists.
 */
package com.renvovia.util;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return isFileExist(path) && new File(path).delete();
    }
}
