/*
 * Lets a ViewPager page forward without end over a fixed list of ImageViews by reporting a huge
 * page count and mapping each page to an image by position modulo the list size. Pages reuse the
 * same view objects, so instantiateItem detaches a view before adding it again, and each view is
 * also its own page key.
 */
package com.valtario.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 无限循环的轮播图适配器：页数取一个很大的数，第 position 页显示第 position % size 张图
 */
public class LoopViewPagerAdapter extends PagerAdapter {
    private List<ImageView> views;

    public LoopViewPagerAdapter(List<ImageView> views) {
        this.views = views;
    }

    /**
     * An empty list yields 0 pages, which also keeps instantiateItem from computing a modulo by a
     * size of zero.
     */
    @Override
    public int getCount() {
        // 轮播只会一直向后翻页，不回到开头
        return views.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 3 images, page 7 maps to index 7 % 3 = 1.
        ImageView view = views.get(position % views.size());
        // 同一张图可能还挂在上一次的位置上，先取下来
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
