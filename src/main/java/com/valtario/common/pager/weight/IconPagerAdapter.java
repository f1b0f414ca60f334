package com.valtario.common.pager.weight;

public interface IconPagerAdapter {
    /**
     * 获得图片ID
     * 
     * @param index 图片id
     */
    int getIconResId(int index);

    /**
     * 位置
     */
    int getIconLocation();

    /**
     * 获得数量
     * 
     * @return  count
     */
    int getCount();
}
