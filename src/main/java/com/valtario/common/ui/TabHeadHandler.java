/*
 * Drives automatic paging of a TabStudyFragment's viewPager through delayed messages, holding the
 * fragment weakly so messages are ignored once it is collected. Every message first clears a
 * pending advance. An advance moves one page and schedules the next 3000 ms later, and
 * break-silent schedules one. Keep-silent and a page change schedule none.
 */
package com.valtario.common.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class TabHeadHandler extends Handler {
    public static final int MSG_UPDATE_IMAGE = 1;
    public static final int MSG_KEEP_SILENT = 2;
    public static final int MSG_BREAK_SILENT = 3;
    public static final int MSG_PAGE_CHANGED = 4;
    public static final long MSG_DELAY = 3000;//in milliseconds
    private int currentItem = 0;
    private WeakReference<TabStudyFragment> weakReference;

    public TabHeadHandler(WeakReference<TabStudyFragment> reference) {
        this.weakReference = reference;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        TabStudyFragment fragment = weakReference.get();
        if (fragment != null) {
            // Drops a pending advance so at most one stays queued.
            if (fragment.handler.hasMessages(MSG_UPDATE_IMAGE)) {
                fragment.handler.removeMessages(MSG_UPDATE_IMAGE);
            }
            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    currentItem++;
                    fragment.viewPager.setCurrentItem(currentItem);
                    fragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_KEEP_SILENT:
                    // no new update is scheduled
                    break;
                case MSG_BREAK_SILENT:
                    fragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_PAGE_CHANGED:
                    // Syncs the counter to the page the user moved to, so the next advance
                    // continues from there; none is scheduled until BREAK_SILENT or UPDATE_IMAGE
                    // arrives.
                    currentItem = msg.arg1;
                    break;
            }
        }
    }
}
