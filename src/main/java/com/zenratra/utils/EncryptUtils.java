/*
 * Hashes a string's UTF-8 bytes with the named JDK digest and prints each byte as two lower-case
 * hex digits, so MD5 gives 32 characters and SHA-1 gives 40.
 */
package com.zenratra.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Digests of UTF-8 text as lower-case hex, for the SDK's signatures and ids.
 */
public class EncryptUtils {

    public static String encryptMD5(String data) {
        return digest("MD5", data);
    }

    public static String encryptToSHA(String data) {
        return digest("SHA-1", data);
    }

    private static String digest(String algorithm, String data) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // b & 0xff maps a negative byte such as -1 to 255, which prints as "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // A null input also lands here, because its NullPointerException is thrown inside the
            // try.
            throw new IllegalStateException(e);
        }
    }
}
