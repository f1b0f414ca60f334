/*
 * Encrypts and decrypts strings with password-based DES, and wraps the ciphertext in Base64 text.
 * Each call derives the key and builds a new cipher in getCipher. The server can decrypt only
 * while PASSWORD, SALT and ITERATION_COUNT match on both sides.
 */
package com.valtario.common.util.encrypt;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * PBE加解密工具（请求头 auth 用）
 * <p>
 * 口令、盐和迭代次数固定，服务器用同样的参数解密，得到以";"分隔的请求头明文。
 * 密文为单行 Base64，可直接放进 HTTP 头。
 */
public class PBECoder extends BaseCoder {

	private static final String ALGORITHM = "PBEWithMD5AndDES";

	private static final String PASSWORD = "psvep@posun";

	/** PBEWithMD5AndDES 的盐必须是 8 个字节 */
	private static final byte[] SALT = {0x50, 0x73, 0x56, 0x65, 0x50, 0x2d, 0x31, 0x38};

	private static final int ITERATION_COUNT = 100;

	/**
	 * PBE加密
	 * @param data 明文
	 * @return Base64 密文
	 */
	public static String encrypt(String data) throws Exception {
		// Nothing checks for empty input here, so data goes straight to the cipher, and a null
		// data throws NullPointerException at getBytes.
		byte[] bt = getCipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(CHARSET));
		return Base64Coder.encodeBase64(bt);
	}

	/**
	 * PBE解密
	 * @param data Base64 密文
	 * @return 明文
	 */
	public static String decrypt(String data) throws Exception {
		byte[] bt = getCipher(Cipher.DECRYPT_MODE).doFinal(Base64Coder.decodeBase64ToByte(data));
		return new String(bt, CHARSET);
	}

	private static Cipher getCipher(int mode) throws Exception {
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
		// The key comes from the password alone, and the salt and iteration count are applied
		// through PBEParameterSpec when the cipher is initialised.
		Key key = keyFactory.generateSecret(new PBEKeySpec(PASSWORD.toCharArray()));
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(mode, key, new PBEParameterSpec(SALT, ITERATION_COUNT));
		return cipher;
	}
}
