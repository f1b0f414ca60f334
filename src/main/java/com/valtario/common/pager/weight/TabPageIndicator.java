/*
 * Draws a row of tab views inside a horizontal scroll view, one tab per page of a bound ViewPager,
 * and keeps the selected tab in step with the pager. setViewPager registers this class as a page
 * change listener and rebuilds the tabs through notifyDataSetChanged. A tap sets the pager's
 * current item, and a page selection marks its tab and scrolls it toward the center. An optional
 * outside listener receives every page event after the indicator's own handling. A pager with an
 * adapter must be bound before setCurrentItem is called.
 */
package com.valtario.common.pager.weight;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtario.psvep.R;

/**
 * 页签指示器：每页一个页签，显示页标题（adapter.getPageTitle），adapter 实现 IconPagerAdapter 时
 * 加上图标，图标位置取 getIconLocation()：0 左，1 上，2 右，3 下。
 * 页签的样式取主题属性 menuTabPageIndicatorStyle（见 MenuIndicators）。
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
    private static final CharSequence EMPTY_TITLE = "";

    /**
     * This is the container for the tab views. Each child's index equals its page position, which
     * selectTab relies on.
     */
    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * The last selected position. notifyDataSetChanged clamps it to the new tab count.
     */
    private int mSelectedTabIndex;
    /**
     * The pending scroll job. It is kept so that a newer selection, or detaching from the window,
     * can cancel it.
     */
    private Runnable mTabSelector;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds the page index set in addTab. Changing the pager's item then triggers
            // onPageSelected, which updates the tabs.
            mViewPager.setCurrentItem((Integer) view.getTag());
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // 页签少时平分宽度，多时可左右滚动
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing, so the listener is never added twice.
        if (mViewPager == view) {
            return;
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Detach from the previous pager so its page changes stop moving these tabs.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        // 用 add 而不是 set：页面自己再 setOnPageChangeListener 时指示器仍跟随滑动
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setViewPager2(ViewPager viewPager2, int initialPosition) {
        // Passes the pager and position straight to setViewPager(view, initialPosition).
        setViewPager(viewPager2, initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        // Tabs are rebuilt from scratch, so any tab state that does not come from the adapter is
        // lost.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? EMPTY_TITLE : title,
                    iconAdapter == null ? 0 : iconAdapter.getIconResId(i),
                    iconAdapter == null ? 0 : iconAdapter.getIconLocation());
        }
        // Example: with 5 tabs and index 4 selected, shrinking the adapter to 3 pages sets the
        // index to 2. With 0 pages it becomes -1, and selectTab then marks no tab.
        if (mSelectedTabIndex >= count) {
            mSelectedTabIndex = count - 1;
        }
        selectTab(mSelectedTabIndex);
        requestLayout();
    }

    private void addTab(int index, CharSequence text, int iconResId, int iconLocation) {
        // The third constructor argument applies the style that the theme attribute points to.
        TextView tabView = new TextView(getContext(), null, R.attr.menuTabPageIndicatorStyle);
        tabView.setTag(index);
        tabView.setFocusable(true);
        tabView.setOnClickListener(mTabClickListener);
        tabView.setText(text);
        if (iconResId != 0) {
            // The array order is left, top, right, bottom, so iconLocation 1 puts the icon above
            // the text. A location outside 0 to 3 throws ArrayIndexOutOfBoundsException.
            int[] drawables = new int[4];
            drawables[iconLocation] = iconResId;
            tabView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
        // A weight of 1, together with fillViewport, makes the tabs share the width equally when
        // they all fit.
        mTabLayout.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // selectTab also runs here right away, even though the pager's callback calls it again
        // after a change. Both calls mark the same tab.
        mViewPager.setCurrentItem(item);
        selectTab(item);
    }

    /**
     * 标记选中的页签，并把它滚到中间
     */
    private void selectTab(int item) {
        mSelectedTabIndex = item;
        int count = mTabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mTabLayout.getChildAt(i);
            // setSelected lets selector resources in the tab style show which tab is chosen.
            child.setSelected(i == item);
            if (i == item) {
                animateToTab(child);
            }
        }
    }

    private void animateToTab(final View tabView) {
        // Cancel any pending scroll so that only the latest selection scrolls.
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            @Override
            public void run() {
                // Posting waits for layout so positions and widths are measured. Example: a tab
                // with left 300 and width 100 in a 400-wide view scrolls to 300 - (400 - 100) / 2
                // = 150.
                smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Remove the pending scroll so it never runs after the view has left the window.
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one outside listener is kept, so each call replaces the previous one.
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Mark the tab first, then notify the outside listener.
        selectTab(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
