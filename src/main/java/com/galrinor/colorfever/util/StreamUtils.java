/*
 * Drains an input stream into memory and decodes it as UTF-8 text.
 */
package com.galrinor.colorfever.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class StreamUtils {

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String read(InputStream inputStream) throws IOException {
        try {
            // All bytes are gathered before decoding, so a multi-byte character split across two
            // 8192-byte reads stays whole.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            // Closed in finally so the stream is released even when a read throws.
            inputStream.close();
        }
    }
}
