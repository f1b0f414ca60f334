/*
 * Holds the home banner image resource ids in one static list, filled once when the class loads,
 * in the order added.
 */
package com.valtario.common.util;

import com.valtario.psvep.R;

import java.util.ArrayList;
import java.util.List;

public class MenuMap {

	/**
	 * 首页广告图标资源
	 */
	public static final List<Integer>BANNER_ICON_LIST=new ArrayList<>();
	static{
		BANNER_ICON_LIST.add(R.mipmap.banner4);
		BANNER_ICON_LIST.add(R.mipmap.banner5);
		BANNER_ICON_LIST.add(R.mipmap.banner6);
		BANNER_ICON_LIST.add(R.mipmap.banner7);
	}
}
