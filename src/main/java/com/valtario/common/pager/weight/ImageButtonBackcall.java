package com.valtario.common.pager.weight;

public interface ImageButtonBackcall {
    /**
     * 图片按钮点击回调
     * 
     * @param index 索引
     */
    void ib_onClick(final int index);
}
