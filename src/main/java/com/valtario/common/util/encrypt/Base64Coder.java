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
	 * @param data
	 * @return
	 */
	public static String encodeBase64(String data) {
		return encodeBase64(data, "UTF-8");
	}
	
	/**
	 * BASE64加密，指定编码
	 * @param data
	 * @param charsetName
	 * @return
	 */
	public static String encodeBase64(String data, String charsetName) {
		// Null or empty input gives "" without encoding; an unknown charset also ends in "", since
		// the exception is swallowed.
		if(Utils.isEmpty(data)) {
			return "";
		}
		String result = "";
		try {
			// Passing false means no line breaks are added, so the output is one unbroken Base64
			// line.
			byte[] bt = Base64.encodeBase64(data.getBytes(charsetName), false);
			result = new String(bt, charsetName);
		} catch (Exception e) {
		}
		
		return result;
	}
	

	/**
	 * BASE64加密 
	 * @param data
	 * @return
	 */
	public static String encodeBase64(byte[] data) {
		return encodeBase64(data, "UTF-8");
	}
	
	/**
	 * BASE64加密，指定编码
	 * @param data
	 * @param charsetName
	 * @return
	 */
	public static String encodeBase64(byte[] data, String charsetName) {
		String result = "";
		try {
			byte[] bt = Base64.encodeBase64(data, false);
			result = new String(bt, charsetName);
		} catch (Exception e) {
		}
		
		return result;
	}
	
	/**
	 * BASE64加密为byte数组 
	 * @param data
	 * @return
	 */
	public static byte[] encodeBase64ToByte(String data) {
		return encodeBase64ToByte(data, "UTF-8");
	}
	
	/**
	 * BASE64加密为byte数组，指定编码
	 * @param data
	 * @param charsetName
	 * @return
	 */
	public static byte[] encodeBase64ToByte(String data, String charsetName) {
		// Stays null if encoding fails, so callers get null rather than an exception.
		byte[] bt = null;
		try {
			bt = Base64.encodeBase64(data.getBytes(charsetName), false);
		} catch (Exception e) {
		}
		return bt;
	}

	/**
	 * BASE64解密
	 * @param data
	 * @return
	 */
	public static String decodeBase64(String data) {
		return decodeBase64(data, "UTF-8");
	}
	
	/**
	 * BASE64解密，指定编码
	 * @param data
	 * @param charsetName
	 * @return
	 */
	public static String decodeBase64(String data, String charsetName) {
		if(Utils.isEmpty(data)) {
			return "";
		}
		String result = "";
		try {
			// The input is always read as UTF-8, since Base64 text is ASCII; charsetName only sets
			// how the decoded bytes become a String.
			byte[] bt = Base64.decodeBase64(data.getBytes("UTF-8"));
			result = new String(bt, charsetName);
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * BASE64解密为 byte[]
	 * @param data
	 * @return
	 */
	public static byte[] decodeBase64ToByte(String data) {
		return decodeBase64ToByte(data, "UTF-8");
	}
	
	/**
	 * BASE64解密为 byte[]，指定编码
	 * @param data
	 * @param charsetName
	 * @return
	 */
	public static byte[] decodeBase64ToByte(String data, String charsetName) {
		// Here charsetName applies to the input String, and the result is null if decoding throws.
		byte[] bt = null;
		try {
			bt = Base64.decodeBase64(data.getBytes(charsetName));
		} catch (Exception e) {
		}
		return bt;
	}


}
