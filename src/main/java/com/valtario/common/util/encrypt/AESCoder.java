/*
 * Encrypts and decrypts short strings with AES under a fixed key, and turns the ciphertext into
 * single-line Base64 text and back. Both public methods get a new cipher from getCipher, so no
 * cipher state is shared between calls. Text is converted to and from bytes with the UTF-8 charset
 * from BaseCoder.
 */
package com.valtario.common.util.encrypt;

import com.valtario.common.util.Utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密工具（本地保存的用户名、企业编号和密码用）
 * <p>
 * 密钥固定，密文为单行 Base64，可直接存进 SharedPreferences。
 */
public class AESCoder extends BaseCoder {

	private static final String KEY_ALGORITHM = "AES";

	private static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";

	/** 128 位密钥 */
	private static final String KEY = "valtario.psvep16";

	/**
	 * AES加密
	 * @param data 明文
	 * @return Base64 密文，空串加密后仍为空串
	 */
	public static String encrypt(String data) throws Exception {
		// Input that Utils.isEmpty accepts returns an empty string and never reaches the cipher or
		// the Base64 step.
		if (Utils.isEmpty(data)) {
			return "";
		}
		byte[] bt = getCipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(CHARSET));
		return Base64Coder.encodeBase64(bt);
	}

	/**
	 * AES解密
	 * @param data Base64 密文
	 * @return 明文，空串解密后仍为空串
	 */
	public static String decrypt(String data) throws Exception {
		if (Utils.isEmpty(data)) {
			return "";
		}
		byte[] bt = getCipher(Cipher.DECRYPT_MODE).doFinal(Base64Coder.decodeBase64ToByte(data));
		return new String(bt, CHARSET);
	}

	private static Cipher getCipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		// The UTF-8 bytes of KEY are used directly as the key, so any new KEY must still come to
		// 16, 24 or 32 bytes for AES to accept it.
		cipher.init(mode, new SecretKeySpec(KEY.getBytes(CHARSET), KEY_ALGORITHM));
		return cipher;
	}
}
