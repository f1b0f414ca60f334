/*
 * Callbacks for image fling-down, confirmed single-tap and long-press gestures.
 */
package com.valtario.skydrive.imageview;

public interface ImageGestureListener {
    public void onImageGestureFlingDown();

    public void onImageGestureSingleTapConfirmed();

    public void onImageGestureLongPress();
}
