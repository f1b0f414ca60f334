/*
 * Draws a centered row of page-indicator dots, with the selected dot opaque white and the others
 * translucent white. setCount and selectIndex change the state. onMeasure sizes the view from the
 * dot count, and onDraw places the dots according to the view's actual size.
 */
package com.valtario.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下面的小圆点，当前页的圆点为白色
 */
public class ImgNavView extends View {
    private static final int COLOR_NORMAL = 0x88ffffff;
    private static final int COLOR_SELECTED = 0xffffffff;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 圆点直径和间距（像素） */
    private final int mDotSize;
    private final int mDotSpace;
    private int count;
    private int selectedIndex;

    public ImgNavView(Context context) {
        this(context, null);
    }

    public ImgNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds 8 dp to the nearest pixel: density 1.33 gives 10.64
        // + 0.5, which truncates to 11.
        mDotSize = (int) (8 * density + 0.5f);
        mDotSpace = (int) (8 * density + 0.5f);
    }

    /**
     * 设置圆点个数
     */
    public void setCount(int count) {
        this.count = count;
        // A selection past the new count goes back to the first dot. selectIndex does not check
        // its argument, so an index of count or more highlights no dot.
        if (selectedIndex >= count) {
            selectedIndex = 0;
        }
        // The measured width depends on count, so a new layout pass is needed.
        requestLayout();
        invalidate();
    }

    /**
     * 选中第 index 个圆点（从0开始）
     */
    public void selectIndex(int index) {
        selectedIndex = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 3 dots of 12 pixels with 12-pixel gaps and no padding measure 3*12 + 2*12 = 60
        // wide and 12 tall, and zero dots measure only the padding.
        int width = getPaddingLeft() + getPaddingRight() + count * mDotSize + Math.max(count - 1, 0) * mDotSpace;
        int height = getPaddingTop() + getPaddingBottom() + mDotSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        float radius = mDotSize / 2f;
        // 圆点整体居中
        float contentWidth = count * mDotSize + (count - 1) * mDotSpace;
        // x starts at the center of the first dot, and each step moves it by one dot plus one gap.
        float x = (getWidth() - contentWidth) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == selectedIndex ? COLOR_SELECTED : COLOR_NORMAL);
            canvas.drawCircle(x, y, radius, mPaint);
            x += mDotSize + mDotSpace;
        }
    }
}
