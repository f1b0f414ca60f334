/*
 * Drives TabMenuActivity after a real login and checks that the pager, the bottom GridView and the
 * indicator tabs always mark the same tab. It also covers the side drawer opened from a page's
 * title-bar button, the exit dialog with its call to the server, and the timer of the study tab's
 * banner. The main looper is advanced by hand: idle for posted work, idleFor for timed steps, and
 * drawFrames for the drawer, which moves only as the screen is drawn.
 */
package com.valtario.psvep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtario.common.ui.LoginActivity;
import com.valtario.common.ui.TabMenuActivity;
import com.valtario.common.ui.TabStudyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Job 7: the main screen's tabs, bottom bar and pages, the side drawer, and leaving the app. */
@RunWith(PsvepTestRunner.class)
public class MainScreenTest {

    @Test
    public void tabsBottomBarAndPagesStayInStepAndTheDrawerShowsTheUser() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Flow.submitLogin(login, "zhangsan", "123456", "psvep");
        TabMenuActivity main = Flow.next(TabMenuActivity.class);
        ViewPager pager = main.findViewById(R.id.mViewPager);
        GridView bottom = main.findViewById(R.id.gridView);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
        // One bottom cell for each of the five level-one menus.
        assertEquals(5, bottom.getAdapter().getCount());
        assertInStep(0, pager, bottom, tabs);

        // A click on the bottom bar must move the pager and the indicator.
        bottom.performItemClick(bottom.getChildAt(2), 2, 2);
        assertInStep(2, pager, bottom, tabs);
        // Setting the pager directly must move the bottom bar and the indicator the other way.
        pager.setCurrentItem(4); // a swipe
        assertInStep(4, pager, bottom, tabs);

        // the menu button in the page's own title bar opens the drawer
        View drawer = main.findViewById(R.id.ll1);
        assertFalse(drawer.isShown());
        // Each page has its own title bar, so the button is looked up in whichever page is shown.
        shownMenuButton(main).performClick();
        drawFrames(main);
        assertTrue(drawer.isShown());
        // Once open, the content's left edge sits at three quarters of the layout width, e.g.
        // width 480 gives 360, with integer division.
        assertEquals(main.findViewById(R.id.menu_layout).getWidth() * 3 / 4,
                ((ViewGroup) main.findViewById(R.id.menu_layout)).getChildAt(1).getLeft());
        assertEquals("张三", ((TextView) main.findViewById(R.id.username)).getText().toString());
        assertEquals("销售部", ((TextView) main.findViewById(R.id.tenantName)).getText().toString());
        // the avatar becomes the round copy of the server's picture (legacy graphics draw no pixels to compare)
        ImageView avatar = main.findViewById(R.id.iv_logo);
        // The wait ends once the bitmap no longer comes from the empty_photo resource.
        Flow.until("the avatar", () -> shadowOf(((BitmapDrawable) avatar.getDrawable()).getBitmap())
                .getCreatedFromResId() != R.mipmap.empty_photo);

        // Back asks first; quitting tells the server and closes every screen
        main.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.exit), String.valueOf(shadowOf(ask).getMessage()));
        // While the user is logged in, the server's online set holds the employee id.
        assertTrue(TestApp.server.online.contains("E001"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the finish calls posted by the confirm button.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        // The login screen finishing too shows that every screen was closed.
        assertTrue(login.isFinishing());
        // The server is told in the background, so the empty online set is awaited.
        Flow.until("offline", () -> TestApp.server.online.isEmpty());
    }

    /** Held before its first turn the banner waits; let go, it turns once 3 s later. */
    @Test
    public void bannerHeldBeforeItsFirstTurnWaits() {
        TabStudyFragment tab = StudyTabTest.fragment(Flow.login("zhangsan", "123456"), TabStudyFragment.class);
        // The pager's private listener is read by reflection; calling it acts like a drag without
        // touch events.
        ViewPager.OnPageChangeListener touch = ReflectionHelpers.getField(tab.viewPager, "mOnPageChangeListener");
        touch.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        // 3.5 s pass while the banner is held, and it stays on item 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(0, tab.viewPager.getCurrentItem());
        touch.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        // After release, 3.5 s cover the 3 s delay, so the banner turns exactly once, to item 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(1, tab.viewPager.getCurrentItem());
    }

    private static View shownMenuButton(TabMenuActivity main) {
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            // Pages whose view is not created yet are skipped.
            View button = page.getView() == null ? null : page.getView().findViewById(R.id.nav_btn_back);
            if (button != null && button.isShown()) {
                return button;
            }
        }
        throw new AssertionError("no menu button shown");
    }

    /** Robolectric draws no frames by itself; slides (DragLayout) move as the screen is drawn. */
    private static void drawFrames(TabMenuActivity main) {
        View decor = main.getWindow().getDecorView();
        // A canvas backed by a bitmap the size of the decor view; the decor must already be laid
        // out, since a zero size fails createBitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms, about 960 ms of drawer movement.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    private static void assertInStep(int tab, ViewPager pager, GridView bottom, ViewGroup tabs) {
        // Runs posted selection changes first, so the checks below see their result.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tab, pager.getCurrentItem());
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Only the given index is selected among the indicator tabs.
            assertEquals("indicator tab " + i, i == tab, tabs.getChildAt(i).isSelected());
            // Each bottom row is built fresh from the adapter; the selected one must use title_bg
            // as its text colour, and the others caption_color.
            TextView name = bottom.getAdapter().getView(i, null, bottom).findViewById(R.id.name_tv);
            assertEquals("bottom tab " + i, i == tab ? pager.getContext().getColor(R.color.title_bg)
                    : pager.getContext().getColor(R.color.caption_color), name.getCurrentTextColor());
        }
    }
}
