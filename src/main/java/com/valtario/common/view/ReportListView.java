/*
 * Makes a ListView report the full height of its content, so it can sit inside a ScrollView
 * without scrolling on its own.
 */
package com.valtario.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 报表列表：显示全部行，不自己滚动，用在 ScrollView 里
 */
public class ReportListView extends ListView {

    public ReportListView(Context context) {
        super(context);
    }

    public ReportListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不限，让 ListView 量出所有行的总高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Shifting MAX_VALUE right by 2 keeps the size within the 30 bits a MeasureSpec can hold,
        // because the top two bits store the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
