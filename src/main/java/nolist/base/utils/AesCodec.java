/*
 * Encrypts and decrypts strings as lowercase hex with AES, using the key from the constructor. The
 * IV comes from the constructor or, when that is null, from ConfigStore's config on first use.
 * Each call builds a new AesCipher from the stored key and IV. Any failure is rethrown as an
 * Exception whose message is prefixed with [encrypt] or [decrypt].
 */
package nolist.base.utils;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import nolist.base.content.ConfigStore;

/**
 * {@link AesCodec}
 * Handles Hex-encoded String encrypt/decrypt
 */

public class AesCodec {
    private static char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    private SecretKeySpec keySpec;
    private IvParameterSpec ivSpec;

    /**
     * Both strings become bytes in the platform default charset; a null key throws here.
     */
    public AesCodec(String iv, String key) {
        if(iv != null) {
            ivSpec = new IvParameterSpec(iv.getBytes());
        }
        keySpec = new SecretKeySpec(key.getBytes(), "AES");
    }

    public String encrypt(String value) throws Exception {
        if (value == null || value.length() == 0) {
            throw new Exception("Empty string");
        } else {
            // The loaded IV is cached in the field, so later calls on this instance reuse it.
            if (ivSpec == null) {
                byte[] iv = ConfigStore.loadConfig().iv.getBytes();
                ivSpec = new IvParameterSpec(iv);
            }
            try {
                return AesCipher.getInstance(keySpec.getEncoded(), ivSpec.getIV()).encrypt(value);
            } catch (Exception e) {
                throw new Exception("[encrypt] " + e.getMessage());
            }
        }
    }

    public String decrypt(String code) throws Exception {
        if (code == null || code.length() == 0) {
            throw new Exception("Empty string");
        } else {
            if (ivSpec == null) {
                byte[] iv = ConfigStore.loadConfig().iv.getBytes();
                ivSpec = new IvParameterSpec(iv);
            }
            try {
                return AesCipher.getInstance(keySpec.getEncoded(), ivSpec.getIV()).decrypt(code);
            } catch (Exception e) {
                throw new Exception("[decrypt] " + e.getMessage());
            }
        }
    }

    public static String toHex(byte[] bytes) {
        char[] buff = new char[2 * bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i];
            // Masking before the shift keeps sign extension out: for byte -1, b & 0xf0 is 0xf0,
            // which shifts to 15, so the output is "ff".
            buff[2 * i] = HEX_DIGITS[(b & 0xf0) >>> 4];
            buff[2 * i + 1] = HEX_DIGITS[b & 0x0f];
        }

        return new String(buff);
    }

    public static byte[] fromHex(String hex) {
        if (hex == null) {
            return null;
        } else if (hex.length() < 2) {
            return null;
        } else {
            int len = hex.length() / 2;
            byte[] buffer = new byte[len];

            for (int i = 0; i < len; ++i) {
                buffer[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }

            return buffer;
        }
    }


}
