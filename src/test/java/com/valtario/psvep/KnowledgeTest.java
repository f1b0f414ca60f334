/*
 * Drives the knowledge-base tab after a real login, with the stub server's JSON seed as the data
 * source. Tests add rows to that seed, open the tab, and read rows straight from the RecyclerView
 * adapter. They cover pages of 10 rows loaded on reaching the end of the list, pull to refresh,
 * search, folders opened into DocIndexActivity, HTML pages opened into PlainTextActivity, and
 * lists whose server is stopped partway through. Each check waits through Flow.until, so it runs
 * only after the background replies have reached the main looper.
 */
package com.valtario.psvep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valtario.common.bean.Knowledge;
import com.valtario.common.poiprasefile.PlainTextActivity;
import com.valtario.common.ui.DocIndexActivity;
import com.valtario.common.ui.ShowWebImageActivity;
import com.valtario.common.ui.TabMenuActivity;
import com.valtario.common.ui.TabknowledgeBaseFragment;
import com.valtario.common.util.JavascriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 13 and 14: the knowledge tab, its folders and its HTML pages. */
@RunWith(PsvepTestRunner.class)
public class KnowledgeTest {

    @Test
    public void tabAndFoldersListPageRefreshAndSearch() throws Exception {
        // Eight root rows (parent "0") and eight rows under K1; the root then holds 11 rows, and
        // the folder opened below grows from its 4 seed rows to 12.
        for (int i = 1; i <= 8; i++) {
            addItem(-1, "R" + i, "0", "H", "公告" + i, "<p>公告</p>");
            addItem(-1, "S" + i, "K1", "H", "岗位说明" + i, "<p>说明</p>");
        }
        TabknowledgeBaseFragment tab = openTab();
        // The list is read from a static field on the fragment, not from the instance returned by
        // openTab.
        RecyclerView list = TabknowledgeBaseFragment.mRecyclerView;
        // 11 rows: page 1 brings 10, reaching the end of the list brings the 11th
        untilRows(list, 11);
        // Added rows go to the end of the seed, so the seed's first root row stays first.
        assertEquals("规章制度", names(list).get(0));
        assertEquals("公告8", names(list).get(10));

        // pull to refresh shows what the server has now
        addItem(0, "R9", "0", "H", "放假通知", "<p>五一放假</p>");
        // The refresh listener sits in SwipeRefreshLayout's private mListener field; reading it by
        // reflection lets the test call onRefresh as a pull gesture would.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) tab.getView().findViewById(R.id.activity_main_swipe_refresh_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The new row was inserted at index 0 on the server, so it comes first once the refreshed
        // page arrives.
        Flow.until("refreshed list", () -> names(list).indexOf("放假通知") == 0);
        // 11 earlier rows plus the new one; the second page must be loaded again by scrolling.
        untilRows(list, 12);

        // the search covers the folders below the root too
        EditText search = (EditText) tab.getView().findViewById(R.id.et_search);
        // The result includes a file that sits inside the folder, so the filter also covers rows
        // below the root.
        search.setText("制度");
        Flow.until("search result", () -> names(list).equals(Arrays.asList("规章制度", "员工考勤制度.doc")));
        // Clearing the search brings back the full list, which is paged up to 12 rows again.
        search.setText("");
        untilRows(list, 12);

        tap(list, "规章制度");
        DocIndexActivity rules = Flow.next(DocIndexActivity.class);
        RecyclerView rulesList = (RecyclerView) rules.findViewById(R.id.recycler_view);
        // Four seed rows plus the eight K1 rows.
        untilRows(rulesList, 12);
        // The seed's own entries come before the added ones.
        assertEquals(Arrays.asList("员工考勤制度.doc", "安全生产责任制.docx", "培训计划表.xls", "历史资料"),
                names(rulesList).subList(0, 4));

        // This row is a folder inside the folder, so tapping it starts a second DocIndexActivity.
        tap(rulesList, "历史资料");
        DocIndexActivity history = Flow.next(DocIndexActivity.class);
        RecyclerView historyList = (RecyclerView) history.findViewById(R.id.recycler_view);
        // The sub-folder holds exactly one row, and none of the K1 rows.
        Flow.until("sub-folder rows", () -> names(historyList).equals(Arrays.asList("2023年培训总结.txt")));
    }

    @Test
    public void htmlPageShowsContentAndOpensTappedPicture() {
        // No rows are added, so the whole root fits in the first page.
        openTab();
        tap(TabknowledgeBaseFragment.mRecyclerView, "新员工须知");
        PlainTextActivity page = Flow.next(PlainTextActivity.class);
        assertEquals("新员工须知", ((TextView) page.findViewById(R.id.title)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        // The expected image address is built from the server's base URL plus the upload path.
        String picture = TestApp.server.baseUrl() + "/upload/files/study-company.png";
        // The page is shown through loadDataWithBaseURL, and the shadow records the HTML passed to
        // it.
        String html = shadow.getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("上班时间 9:00-18:00，出勤率须达95%。") && html.contains("<img src=\"" + picture + "\"/>"));

        // once loaded, every picture calls imagelistner.openImage(its address) when tapped
        shadow.getWebViewClient().onPageFinished(web, null);
        assertTrue(shadow.getLastLoadedUrl().contains("objs[i].onclick=function(){window.imagelistner.openImage(this.src);}"));
        ((JavascriptInterface) shadow.getJavascriptInterface("imagelistner")).openImage(picture);
        ShowWebImageActivity viewer = Flow.next(ShowWebImageActivity.class);
        final ImageView image = (ImageView) viewer.findViewById(R.id.web_image);
        // The viewer fetches the picture in the background; the wait ends only when a drawable of
        // intrinsic width 320 is set.
        Flow.until("the picture from the server", () -> image.getDrawable() != null
                && image.getDrawable().getIntrinsicWidth() == 320);
    }

    /** A failed next page comes on the next scroll, a failed refresh stops the spinner (tab and folder). */
    @Test
    public void failedPageComesOnNextScrollAndFailedRefreshStopsSpinner() throws Exception {
        // With these eight rows the root has 11 rows, one more than a page.
        for (int i = 1; i <= 8; i++) {
            addItem(-1, "R" + i, "0", "H", "公告" + i, "<p>公告</p>");
        }
        TabknowledgeBaseFragment tab = openTab();
        RecyclerView list = TabknowledgeBaseFragment.mRecyclerView;
        // Ten rows means only the first page has arrived.
        Flow.until("first page", () -> names(list).size() == 10);
        // The server goes down before the end is reached, so the request for the next page fails.
        int port = Flow.serverDown();
        list.scrollBy(0, 100000);
        // While the next page loads, the adapter holds one extra row that is not an item. names
        // skips it, so the wait uses getItemCount; back to 10 means the extra row was removed.
        Flow.until("the footer gone", () -> list.getAdapter().getItemCount() == 10);
        assertEquals(tab.getString(R.string.sys_exception), Flow.toast());
        // The restarted server starts from the seed state, so the eight added rows are gone and
        // must be added again.
        Flow.serverUp(port);
        for (int i = 1; i <= 8; i++) {
            addItem(-1, "R" + i, "0", "H", "公告" + i, "<p>公告</p>");
        }
        // Moving up a little first makes the following scroll a new arrival at the end, which asks
        // for the page again.
        list.scrollBy(0, -10);
        list.scrollBy(0, 100000);
        Flow.until("second page", () -> names(list).size() == 11);
        assertEquals("公告8", names(list).get(10));

        port = Flow.serverDown();
        // The refresh fails with the server down, and the spinner must still stop.
        Flow.refreshUntilStopped((SwipeRefreshLayout) tab.getView().findViewById(R.id.activity_main_swipe_refresh_layout));
        // The failed refresh leaves the 11 rows in place instead of clearing the list.
        assertEquals(11, names(list).size());
        Flow.serverUp(port);

        tap(list, "规章制度");
        DocIndexActivity rules = Flow.next(DocIndexActivity.class);
        RecyclerView rulesList = (RecyclerView) rules.findViewById(R.id.recycler_view);
        // No K1 rows were added in this test, so the folder shows only its 4 seed rows.
        Flow.until("folder rows", () -> names(rulesList).size() == 4);
        Flow.serverDown();
        Flow.refreshUntilStopped((SwipeRefreshLayout) rules.findViewById(R.id.activity_main_swipe_refresh_layout));
        // The folder's list also keeps its rows when its refresh fails.
        assertEquals(4, names(rulesList).size());
    }

    // ---------------------------------------------------------------- steps shared with DocumentTest

    /** Adds a knowledge item to the server's data (at index, or at the end for -1). */
    static void addItem(int index, String id, String parentId, String type, String name, String content) {
        // An ordered fastjson object, so its keys keep the order in which they are put.
        JSONObject k = new JSONObject(true);
        k.put("id", id);
        k.put("objType", type);
        k.put("knowledgeName", name);
        k.put("parentId", parentId);
        k.put("knowledgeContent", content);
        // The text after the last dot; with no dot lastIndexOf gives -1, so "a.doc" gives "doc"
        // and "公告1" gives the whole name.
        k.put("fileExtension", name.substring(name.lastIndexOf('.') + 1));
        k.put("createTime", "2024-05-03 08:00:00");
        // -1 appends; a non-negative index inserts there and shifts later items down.
        if (index < 0) {
            // The seed is the server's live data, so its next answer already includes the row.
            TestApp.server.seed.getJSONArray("knowledge").add(k);
        } else {
            TestApp.server.seed.getJSONArray("knowledge").add(index, k);
        }
    }

    /** Logs in as zhangsan and taps the knowledge-base tab. */
    static TabknowledgeBaseFragment openTab() {
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        final GridView tabs = (GridView) main.findViewById(R.id.gridView);
        // The GridView makes its cells only on layout, so the loop below needs the cells to exist
        // first.
        Flow.until("the bottom bar", () -> tabs.getChildCount() > 0);
        // Every cell whose views hold the tab's label text is clicked, with its position used as
        // both position and id.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<View>();
            tabs.getChildAt(i).findViewsWithText(found, "知识库", View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                tabs.performItemClick(tabs.getChildAt(i), i, i);
            }
        }
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabknowledgeBaseFragment) {
                // Waits until the root rows have loaded, so callers start from a filled list.
                Flow.until("the root folder", () -> names(TabknowledgeBaseFragment.mRecyclerView).size() > 0);
                return (TabknowledgeBaseFragment) f;
            }
        }
        // Reached when no attached fragment is a knowledge tab.
        throw new AssertionError("no knowledge tab");
    }

    /** Names of the rows the list holds. */
    static List<String> names(RecyclerView list) {
        // A missing list gives an empty result, so a wait made before the static field is set
        // keeps polling instead of failing.
        List<String> names = new ArrayList<String>();
        if (list == null) {
            return names;
        }
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Only view type 0 is an item row; other rows, such as the one shown while a page
            // loads, are left out.
            if (adapter.getItemViewType(i) == 0) {
                // The adapter is cast to KnowledgeAdapter to read each row's item.
                names.add(((Knowledge) ((com.valtario.common.adapter.KnowledgeAdapter) adapter).getItem(i)).getKnowledgeName());
            }
        }
        return names;
    }

    /**
     * Scrolls the list up and down until it holds that many rows (reaching its end loads the next page), then
     * back to its top, where a user pulls to refresh.
     */
    static void untilRows(final RecyclerView list, final int count) {
        // Held in an array because the lambda below cannot change a local variable.
        final int[] step = {0};
        Flow.until(count + " rows", () -> {
            // Even steps jump to the last row, which starts loading the next page; odd steps go
            // back to the top. For example, step 0 goes to the end, step 1 to the top, and step 2
            // to the end again.
            list.scrollToPosition(step[0]++ % 2 == 0 ? list.getAdapter().getItemCount() - 1 : 0);
            return names(list).size() == count;
        });
        // Scrolling takes effect on the next layout pass, so the first visible position is awaited
        // rather than assumed.
        list.scrollToPosition(0);
        Flow.until("the top of the list", () ->
                ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 0);
    }

    /** Scrolls the row into view and taps it. */
    static void tap(final RecyclerView list, final String name) {
        // The position among item rows, taken as the scroll target.
        final int position = names(list).indexOf(name);
        assertTrue(name + " in " + names(list), position >= 0);
        list.scrollToPosition(position);
        // row only searches the attached child views, so it waits until the scrolled-to row is
        // bound.
        Flow.until(name + " shown", () -> row(list, name) != null);
        row(list, name).performClick();
    }

    /**
     * Matches the row whose R.id.name text equals the name exactly; returns null while that row is
     * not laid out.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.name);
            if (t != null && name.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
