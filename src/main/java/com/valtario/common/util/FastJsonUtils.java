package com.valtario.common.util;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * fastjson 解析工具
 */
public class FastJsonUtils {

	/**
	 * 把 JSON 对象文本解析为实体
	 * @param json JSON 对象文本
	 * @param clazz 实体类型
	 * @return 实体，文本为空时为 null；格式错误时抛出异常
	 */
	public static <T> T getSingleBean(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	/**
	 * 把 JSON 数组文本解析为实体列表
	 * @param json JSON 数组文本
	 * @param clazz 实体类型
	 * @return 可修改的列表，从不为 null：空文本（如 204 返回的 ""）得到空列表；格式错误时抛出异常
	 */
	public static <T> List<T> getBeanList(String json, Class<T> clazz) {
		List<T> list = null;
		if (json != null && json.trim().length() > 0) {
			list = JSON.parseArray(json, clazz);
		}
		if (list == null) {
			list = new ArrayList<T>();
		}
		return list;
	}
}
