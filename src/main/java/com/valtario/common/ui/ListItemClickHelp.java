package com.valtario.common.ui;

/**
 * Callback that reports both the row and the control inside that row that was clicked.
 */
public interface ListItemClickHelp {
	/**
	 * 按钮,控件点击事件处理
	 * 
	 * @param position
	 *            : 当前点击的item
	 * @param index
	 *            : item内部的控件按钮索引
	 */
	void onClick(int position, int index);
}
