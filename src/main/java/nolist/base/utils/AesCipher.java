/*
 * Wraps one AES/CBC/PKCS5Padding encrypt cipher and one decrypt cipher, both initialized once from
 * the same key and IV. The String methods convert through UTF-8 and lowercase hex from AesCodec.
 * The byte methods call doFinal, which resets the cipher, so each call starts again from the same
 * IV.
 */
package nolist.base.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES Encrypt/Decrypt class
 * Implements basic AES/CBC/PKCS5Padding
 */
public class AesCipher {
	private Cipher encryptor = null;
	private Cipher decryptor = null;

	/**
	 * The key must be a length AES accepts (16, 24 or 32 bytes) and the IV 16 bytes, or init
	 * throws.
	 */
	private AesCipher(byte[] key, byte[] iv) throws Exception {
        this.encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
		this.decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");

		SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
		IvParameterSpec ivSpec = new IvParameterSpec(iv);
		this.encryptor.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
		this.decryptor.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
	}

	public byte[] encrypt(byte[] bytes) throws Exception {
		return encryptor.doFinal(bytes);
	}

	public byte[] decrypt(byte[] code) throws Exception {
		return decryptor.doFinal(code);
	}

	public String encrypt(String str) throws Exception {
	    byte[] code = str.getBytes("utf-8");
		return AesCodec.toHex(encrypt(code));
	}

	public String decrypt(String code) throws Exception {
	    byte[] cipherText = decrypt(AesCodec.fromHex(code));
	    return new String(cipherText,"utf-8");
	}

	public static final AesCipher getInstance(byte[] key, byte[] iv) throws Exception {
		return new AesCipher(key, iv);
	}
}
