package com.valtario.common.util.encrypt;

/**
 * 加解密工具的基类
 */
public abstract class BaseCoder {

	/**
	 * 明文与字节互转所用的编码
	 */
	protected static final String CHARSET = "UTF-8";
}
