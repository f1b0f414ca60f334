/*
 * Places a menu behind a main view and uses ViewDragHelper to let the user slide the main view to
 * the right to reveal the menu. Touch events reach the helper through onInterceptTouchEvent and
 * onTouchEvent, and the inner DragCallback decides what may be dragged and how far. Every position
 * change goes through dispatchDrag, which records mainLeft, moves and fades the menu, and notifies
 * the listener. onLayout recomputes range, and computeScroll drives the settle animations started
 * by open, close or a finger release. onFinishInflate must find two children first.
 */
package com.valtario.common.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑菜单布局
 * <p>
 * 第一个子View是菜单，第二个子View是主界面（需要不透明的背景）。主界面向右滑开露出菜单：
 * 关闭时从屏幕左边缘拖动，或调用 open()；打开时拖动主界面或点击主界面关闭。
 * 滑开的宽度为菜单的宽度，菜单比本布局窄时；否则为本布局宽度的3/4。
 */
public class DragLayout extends FrameLayout {

    /**
     * onDrag gets the open fraction, from 0 for closed to 1 for open, on every move, while onOpen
     * and onClose fire only when the state changes.
     */
    public interface DragListener {
        void onOpen();

        void onClose();

        void onDrag(float percent);
    }

    private final ViewDragHelper dragHelper;
    private final int touchSlop;
    private View menuView;
    private View mainView;
    private DragListener dragListener;
    /** 主界面的左边位置，0 为关闭，range 为打开 */
    private int mainLeft;
    private int range;
    private boolean opened;
    private float downX, downY;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A down and an up that differ by less than touchSlop in both axes count as a tap in
        // onTouchEvent.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        // Tracking the left edge lets a closed layout start a drag from that edge, which
        // onEdgeDragStarted turns into a capture.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * 打开菜单
     */
    public void open() {
        // smoothSlideViewTo returns true while there is still distance to cover, and the
        // invalidation makes computeScroll run the following frames.
        if (dragHelper.smoothSlideViewTo(mainView, range, mainView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 关闭菜单
     */
    public void close() {
        if (dragHelper.smoothSlideViewTo(mainView, 0, mainView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        menuView = getChildAt(0);
        mainView = getChildAt(1);
        // The menu stays hidden until the main view moves, so it cannot show before any drag.
        menuView.setVisibility(INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        // Example: a width of 1080 with a 600-pixel menu gives range 600, while a menu of 1080 or
        // of 0 (not yet measured) gives 1080 * 3 / 4 = 810.
        range = menuView.getWidth() > 0 && menuView.getWidth() < width ? menuView.getWidth() : width * 3 / 4;
        // When the layout is open, the main view moves to the new range, so a change of size keeps
        // the menu fully revealed.
        if (opened) {
            mainLeft = range;
        }
        // FrameLayout 把主界面放回了原处，按当前的滑动位置移过去
        mainView.offsetLeftAndRight(mainLeft - mainView.getLeft());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper sees every event so that it can spot edge drags and captures.
        boolean intercept = dragHelper.shouldInterceptTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // 菜单打开时主界面上的触摸都由本布局处理（点击关闭、拖动）
            if (mainLeft > 0 && ev.getX() >= mainLeft) {
                intercept = true;
            }
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // A release counts as a tap on the uncovered main view only when it lands right of
        // mainLeft and has moved less than touchSlop from the down point on both axes. Longer
        // moves are left to onViewReleased.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mainLeft > 0 && event.getX() >= mainLeft
                && Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
            close();
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling returns true while a settle is still running, and each frame moves the
        // view, which triggers onViewPositionChanged.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 主界面移动后：菜单随之滑入、渐显，并通知监听
     */
    private void dispatchDrag(int left) {
        mainLeft = left;
        // Before layout range is 0, and this check prevents a division by zero. Example: range 600
        // and left 300 give 0.5, so the menu sits 150 pixels left of its place at alpha 0.75.
        float percent = range > 0 ? left / (float) range : 0;
        menuView.setVisibility(left > 0 ? VISIBLE : INVISIBLE);
        menuView.setTranslationX(-range / 2f * (1 - percent));
        menuView.setAlpha(0.5f + percent / 2);
        if (dragListener != null) {
            dragListener.onDrag(percent);
        }
        // opened changes only at the two ends, so each full open or close fires onOpen or onClose
        // once, and positions in between fire neither.
        if (left >= range && !opened) {
            opened = true;
            if (dragListener != null) {
                dragListener.onOpen();
            }
        } else if (left <= 0 && opened) {
            opened = false;
            if (dragListener != null) {
                dragListener.onClose();
            }
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // 关闭时只能从左边缘拖出（见 onEdgeDragStarted），不影响主界面里的左右滑动
            return child == mainView && mainLeft > 0;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            // captureChildView does not go through tryCaptureView, so an edge drag can grab the
            // main view even while the layout is closed.
            dragHelper.captureChildView(mainView, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range tells the helper that horizontal moves over the main view are drags
            // it may intercept.
            return child == mainView ? range : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the main view between closed (0) and fully open (range).
            return Math.max(0, Math.min(left, range));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Returning the current top allows only horizontal movement.
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            dispatchDrag(left);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A rightward fling opens and a leftward fling closes. With no velocity the view opens
            // only past 30% of range, so with range 600 it opens above 180.
            boolean open = xvel > 0 || (xvel == 0 && mainLeft > range * 0.3f);
            dragHelper.settleCapturedViewAt(open ? range : 0, releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(DragLayout.this);
        }
    }
}
