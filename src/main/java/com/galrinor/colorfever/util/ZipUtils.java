/*
 * Extracts a zip archive on disk into a folder, recreating each entry's relative path and copying
 * file contents in 8 KB chunks. The returned list holds both folders and files, in archive order.
 */
package com.galrinor.colorfever.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Zip archive helpers.
 */
public class ZipUtils {

    /**
     * Extracts every entry of the archive under destDirPath, keeping the entries' relative paths,
     * and returns the extracted files and folders. An empty list means nothing was extracted.
     */
    public static List<File> unzipFile(String zipFilePath, String destDirPath) throws IOException {
        List<File> files = new ArrayList<>();
        File destDir = new File(destDirPath);
        try (ZipFile zip = new ZipFile(zipFilePath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // The entry name is resolved against destDir as given, so "a/b.png" lands in
                // destDir/a/b.png.
                File file = new File(destDir, entry.getName());
                files.add(file);
                if (entry.isDirectory()) {
                    // A folder that already exists counts as success; a failed mkdirs aborts the
                    // whole extraction and leaves the earlier entries on disk.
                    if (!file.isDirectory() && !file.mkdirs()) {
                        throw new IOException("cannot create folder " + file);
                    }
                    continue;
                }
                File parent = file.getParentFile();
                // An archive may list a file without a separate entry for its folder, so parents
                // are created here too.
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot create folder " + parent);
                }
                try (InputStream in = zip.getInputStream(entry);
                     OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
        }
        return files;
    }
}
