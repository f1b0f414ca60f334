/*
 * Shows a clear icon at the right end of an EditText while the field has focus and holds text, and
 * empties the field when the icon is tapped. The constructor picks and sizes the icon. The text
 * watcher and onFocusChanged keep the icon's visibility in step through the shared hasFocus flag,
 * and onTouchEvent checks whether a release landed on the icon.
 */
package com.valtario.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框
 * <p>
 * 有焦点且有内容时在右侧显示清除图标（布局中的 drawableRight，没有时用系统的删除图标），
 * 点击图标清空内容。
 */
public class ClearEditText extends EditText {
    private Drawable mClearDrawable;
    private boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 2 of getCompoundDrawables is the right-hand drawable, so an icon set in the layout
        // is reused, and the platform delete icon is used otherwise.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
        }
        // setCompoundDrawables does not size drawables itself, so the bounds are set once here to
        // the drawable's intrinsic size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // The icon starts hidden and appears only once the field has both focus and text.
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While the field has no focus, text changes leave the icon hidden.
                if (hasFocus) {
                    setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        hasFocus = focused;
        setClearIconVisible(focused && getText().length() > 0);
    }

    /**
     * 点在清除图标上（右侧内边距以内）时清空内容
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The live right drawable is checked here, so taps do nothing while the icon is hidden.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area runs from the text's right edge (the total right padding includes the
            // icon) to the inner edge of the plain right padding. For example, with width 400,
            // padding 10, a 48-pixel icon and no drawable padding, x must fall between 342 and
            // 390.
            int right = getWidth() - getTotalPaddingRight();
            if (event.getX() > right && event.getX() < getWidth() - getPaddingRight()) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables stay as they are, and only the right slot changes.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }
}
