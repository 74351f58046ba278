/*
 * Hashes a string with SHA-1 and renders the digest as upper-case hex, two characters per byte.
 */
package com.galrinor.colorfever.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * SHA-1 of the UTF-8 bytes of data, as upper-case hex.
     */
    public static String encryptSHA1ToString(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(data.getBytes(StandardCharsets.UTF_8));
            char[] chars = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The mask is needed because shifting a byte sign-extends: for 0xAB (-85), -85 >>
                // 4 is -6, and -6 & 0x0F is 10, giving 'A'.
                chars[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0F];
                chars[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0F];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked so callers need not handle a checked exception.
            throw new IllegalStateException(e);
        }
    }
}
