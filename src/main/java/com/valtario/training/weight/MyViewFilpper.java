/*
 * Shows one question per page and changes pages on a horizontal swipe or a call to showNext,
 * showPrevious or switchTo. Every change goes through switchTo, which clamps to a valid index,
 * never wraps, picks a slide direction and reports the new page to the callback. Touch handling is
 * split in two: onInterceptTouchEvent watches a gesture and claims it once it turns clearly
 * horizontal, then onTouchEvent decides on release whether the swipe was long enough.
 * setTotalItemCounts must be called with a positive count before any page can change.
 */
package com.valtario.training.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * 试题面板：每道题一页，左右滑动或按钮翻页（不循环），设置回调时和每次换页回调 subjectChange(页号，从0开始)
 */
public class MyViewFilpper extends ViewFlipper {
    /**
     * Slide length in milliseconds for both the entering and leaving page.
     */
    private static final long ANIM_DURATION = 300;

    private FilpperCallback callback;
    /** 试题总数 */
    private int totalItemCounts;
    /**
     * Smallest movement in pixels, scaled for the display, that counts as a drag rather than a
     * tap.
     */
    private final int touchSlop;
    private float downX, downY;
    /**
     * Shared by both touch methods: set during interception, cleared on the next down and on
     * release.
     */
    private boolean dragging;

    public MyViewFilpper(Context context) {
        this(context, null);
    }

    public MyViewFilpper(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Until this is positive, isValidIndex rejects every index, so no page change and no initial
     * callback take place.
     */
    public void setTotalItemCounts(int totalItemCounts) {
        this.totalItemCounts = totalItemCounts;
    }

    /**
     * 设置回调；已有题目时立即以当前页回调一次
     */
    public void setCallback(FilpperCallback callback) {
        this.callback = callback;
        // The callback is fired at once only when a valid page is shown, so a late-set callback
        // still learns the current page.
        if (callback != null && isValidIndex(getDisplayedChild())) {
            callback.subjectChange(getDisplayedChild());
        }
    }

    @Override
    public void showNext() {
        // Both overrides route through switchTo, so the last page does not wrap to the first as
        // the base flipper would.
        switchTo(getDisplayedChild() + 1);
    }

    @Override
    public void showPrevious() {
        switchTo(getDisplayedChild() - 1);
    }

    /**
     * 跳到第 index 页（从0开始），超出范围时不动
     */
    public void switchTo(int index) {
        int current = getDisplayedChild();
        // Same-page and out-of-range requests return early, so they neither animate nor fire the
        // callback.
        if (!isValidIndex(index) || index == current) {
            return;
        }
        // 向后翻页从右边滑入，向前翻页从左边滑入
        int dir = index > current ? 1 : -1;
        // For a forward move dir is 1: the new page slides from one parent width to the right to
        // 0, and the old one from 0 to one width left; backward mirrors this.
        setInAnimation(slide(dir, 0));
        setOutAnimation(slide(0, -dir));
        setDisplayedChild(index);
        if (callback != null) {
            callback.subjectChange(index);
        }
    }

    private boolean isValidIndex(int index) {
        // Both limits apply, so a count larger than the children added, or fewer children than the
        // count, still cannot select a missing page.
        return index >= 0 && index < totalItemCounts && index < getChildCount();
    }

    private Animation slide(float fromX, float toX) {
        // RELATIVE_TO_PARENT makes the values fractions of the parent's size, so 1 is a full width
        // whatever the screen.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
                Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }

    /**
     * 横向滑动超过 touchSlop 时接管触摸，不再让题目里的选项收到点击
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // A move claims the gesture only when it passes the slop and is more sideways than
                // vertical, so vertical scrolling inside a question still reaches the child.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Once true, the child gets a cancel and the rest of the gesture goes to onTouchEvent,
        // which keeps downX from here because it sees no new down.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down reaches here only when no child took it, so the start point has to be
                // recorded here too.
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                // 滑过面板宽度的1/6才翻页
                if (Math.abs(dx) > getWidth() / 6f && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    // A leftward finger move has negative dx and shows the next question.
                    if (dx < 0) {
                        showNext();
                    } else {
                        showPrevious();
                    }
                }
                dragging = false;
                break;
            default:
                break;
        }
        // Consuming every event keeps the down so the later up arrives here; without it a gesture
        // on an empty area would never finish.
        return true;
    }
}
