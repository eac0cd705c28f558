/*
 * Hashes strings with a named MessageDigest algorithm and renders the digest as lowercase hex,
 * with shortcuts for MD5 and SHA-1.
 */
package com.zenvovel.ads.util;

import java.security.MessageDigest;

@SuppressWarnings("WeakerAccess")
public class HashUtils {

    public static String hashWith(String value, String algorithm) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            // getBytes encodes with the platform default charset.
            md.update(value.getBytes());
            return toHex(md.digest());
        } catch (Exception e) {
            // An unknown algorithm or a null value gives an empty string instead of an exception.
            return "";
        }
    }

    public static String md5(String value) {
        return hashWith(value, "MD5");
    }

    public static String sha1(String value) {
        return hashWith(value, "SHA-1");
    }

    private static String toHex(byte[] data) {
        final StringBuilder sb = new StringBuilder();
        // %02x pads each byte to two digits, so a 16-byte MD5 digest becomes 32 characters.
        for (byte b : data) sb.append(String.format("%02x", b));
        return sb.toString();
    }

}
