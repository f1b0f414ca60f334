package com.valtario.common.util.encrypt;

import com.valtario.common.util.Utils;

import org.apache.commons.codec.binary.Base64;

/**
 * Base64加解密工具
 * 
 */
public class Base64Coder extends BaseCoder {
	/**
	 * BASE64加密 
	 * @param key
	 * @return
	 */
	public static String encodeBase64(String key) {
		return encodeBase64(key, "UTF-8");
	}
	
	/**
	 * BASE64加密，指定编码
	 * @param key
	 * @param charsetName
	 * @return
	 */
	public static String encodeBase64(String key, String charsetName) {
		// Null or empty input gives "" without encoding; an unknown charset also ends in "", since
		// the exception is swallowed.
		if(Utils.isEmpty(key)) {
			return "";
		}
		String result = "";
		try {
			// Passing false means no line breaks are added, so the output is one unbroken Base64
			// line.
			byte[] bt = Base64.encodeBase64(key.getBytes(charsetName), false);
			result = new String(bt, charsetName);
		} catch (Exception e) {
		}
		
		return result;
	}
	

	/**
	 * BASE64加密 
	 * @param key
	 * @return
	 */
	public static String encodeBase64(byte[] key) {
		return encodeBase64(key, "UTF-8");
	}
	
	/**
	 * BASE64加密，指定编码
	 * @param key
	 * @param charsetName
	 * @return
	 */
	public static String encodeBase64(byte[] key, String charsetName) {
		String result = "";
		try {
			byte[] bt = Base64.encodeBase64(key, false);
			result = new String(bt, charsetName);
		} catch (Exception e) {
		}
		
		return result;
	}
	
	/**
	 * BASE64加密为byte数组 
	 * @param key
	 * @return
	 */
	public static byte[] encodeBase64ToByte(String key) {
		return encodeBase64ToByte(key, "UTF-8");
	}
	
	/**
	 * BASE64加密为byte数组，指定编码
	 * @param key
	 * @param charsetName
	 * @return
	 */
	public static byte[] encodeBase64ToByte(String key, String charsetName) {
		// Stays null if encoding fails, so callers get null rather than an exception.
		byte[] bt = null;
		try {
			bt = Base64.encodeBase64(key.getBytes(charsetName), false);
		} catch (Exception e) {
		}
		return bt;
	}

	/**
	 * BASE64解密
	 * @param key
	 * @return
	 */
	public static String decodeBase64(String key) {
		return decodeBase64(key, "UTF-8");
	}
	
	/**
	 * BASE64解密，指定编码
	 * @param key
	 * @param charsetName
	 * @return
	 */
	public static String decodeBase64(String key, String charsetName) {
		if(Utils.isEmpty(key)) {
			return "";
		}
		String result = "";
		try {
			// The input is always read as UTF-8, since Base64 text is ASCII; charsetName only sets
			// how the decoded bytes become a String.
			byte[] bt = Base64.decodeBase64(key.getBytes("UTF-8"));
			result = new String(bt, charsetName);
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * BASE64解密为 byte[]
	 * @param key
	 * @return
	 */
	public static byte[] decodeBase64ToByte(String key) {
		return decodeBase64ToByte(key, "UTF-8");
	}
	
	/**
	 * BASE64解密为 byte[]，指定编码
	 * @param key
	 * @param charsetName
	 * @return
	 */
	public static byte[] decodeBase64ToByte(String key, String charsetName) {
		// Here charsetName applies to the input String, and the result is null if decoding throws.
		byte[] bt = null;
		try {
			bt = Base64.decodeBase64(key.getBytes(charsetName));
		} catch (Exception e) {
		}
		return bt;
	}


}
