/*
 * Checks the course player against the test server. `openCourse` logs in, taps a course on the
 * study tab and builds `PlayerActivity` from the intent that tap started. Each test then drives
 * the item list, where a lock icon marks items not yet allowed, and checks the screens each item
 * opens. It also checks the study records the server keeps in `seed.studyFeedbacks`. Video
 * completion is simulated by `complete`, which feeds the player's completion listener a prepared
 * `MediaPlayer` whose duration comes from a Robolectric media info provider.
 */
package com.valtario.psvep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.valtario.common.poiprasefile.PlainTextActivity;
import com.valtario.common.ui.PlayerActivity;
import com.valtario.common.ui.PlayerHistoricalLearnerFragment;
import com.valtario.common.ui.PlayerStudycourseDetailFragment;
import com.valtario.common.ui.TabMenuActivity;
import com.valtario.common.ui.TabStudyFragment;
import com.valtario.skydrive.pdf.PDFActivity;
import com.valtario.training.activity.SimulatedExamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

/** A phone tall enough to show a course's items below the video. */
@Config(qualifiers = "w360dp-h800dp")
@RunWith(PsvepTestRunner.class)
public class PlayerTest {

    /** Job 11: a course's items unlock in order; text, file, video and exam items each open and get recorded. */
    @Test
    public void courseItemsUnlockInOrderAndOpen() throws Exception {
        // Downloads are written under external storage, which needs a mounted state; the
        // attachment check below reads `getExternalStorageDirectory`.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String base = TestApp.server.baseUrl();
        PlayerActivity player = openCourse(0).get();
        ListView items = (ListView) player.findViewById(R.id.list);
        Flow.until("course items", () -> items.getChildCount() == 4);
        // Only the first item is open at the start; `locked` reads the lock drawable of each row.
        assertTrue(locked(items, 1) && locked(items, 2) && locked(items, 3));
        player.findViewById(R.id.tab_detail).performClick();
        // The detail tab refuses to open until a video has been chosen, and shows this toast
        // instead.
        assertEquals("请先选择要学习的视频", Flow.toast());
        items.getChildAt(1).performClick();
        // A locked row answers with a toast and opens nothing.
        assertEquals("请先学习完上一个内容", Flow.toast());

        // text: shown as HTML and recorded, which unlocks the file
        items.getChildAt(0).performClick();
        PlainTextActivity text = Flow.next(PlainTextActivity.class);
        assertEquals("公司简介", ((TextView) text.findViewById(R.id.title)).getText().toString());
        String html = shadowOf((WebView) text.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        // The relative image path in the item's HTML must reach the WebView as an absolute URL on
        // the test server.
        assertTrue(html.contains("<img src=\"" + base + "/upload/files/study-company.png\""));
        // The unlock comes only after the server has recorded the text item, so the test polls for
        // it.
        Flow.until("file item unlocked", () -> !locked(items, 1));

        // file: downloaded, opened in the PDF viewer and recorded
        items.getChildAt(1).performClick();
        // The PDF viewer is only started, not built, so the test inspects the intent it was given.
        Intent pdf = nextIntent();
        assertEquals(PDFActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("员工手册.pdf", pdf.getStringExtra("title"));
        // The downloaded file must be byte for byte the file the test server serves; the path is
        // relative to the working directory of the tests.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/study-handbook.pdf").toPath()),
                Files.readAllBytes(new File(pdf.getStringExtra("path")).toPath()));
        Flow.until("video item unlocked", () -> !locked(items, 2));

        // video: plays in the player; the detail tab shows it and downloads its attachment
        items.getChildAt(2).performClick();
        VideoView video = (VideoView) player.findViewById(R.id.video_view);
        ShadowVideoView shadowVideo = shadowOf(video);
        // The video URI is set only after the item's details load, so the test waits for it to be
        // non-null.
        Flow.until("video playing", () -> shadowVideo.getVideoURIString() != null);
        assertEquals(base + "/upload/files/study-safety.mp4", shadowVideo.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());
        // `getModel` is the item now playing, and I103 is the course's video item.
        assertEquals("I103", player.getModel().getId());

        player.findViewById(R.id.tab_detail).performClick();
        View detail = StudyTabTest.fragment(player, PlayerStudycourseDetailFragment.class).getView();
        assertTrue(detail.isShown());
        assertEquals("安全操作演示", ((TextView) detail.findViewById(R.id.caption)).getText().toString());
        assertEquals("安全操作演示.mp4", ((TextView) detail.findViewById(R.id.fileName)).getText().toString());
        detail.findViewById(R.id.file_rl).performClick();
        assertTrue(Flow.toast().startsWith("下载完成"));
        // The attachment lands in the MyDownload folder of external storage with the full size of
        // the served file.
        assertEquals(28105, new File(Environment.getExternalStorageDirectory(), "MyDownload/study-safety.mp4").length());
        ImageView fileIcon = (ImageView) detail.findViewById(R.id.file_iv);
        // After the download, the file icon switches to the `look_btn_sel` drawable.
        assertEquals(R.drawable.look_btn_sel, shadowOf(fileIcon.getDrawable()).getCreatedFromResId());

        // the learners tab lists who studied this video
        player.findViewById(R.id.tab_learner).performClick();
        RecyclerView learners = (RecyclerView) StudyTabTest.fragment(player, PlayerHistoricalLearnerFragment.class)
                .getView().findViewById(R.id.recycler_view);
        Flow.until("learners", () -> learners.findViewHolderForAdapterPosition(0) != null);
        View learner = learners.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("李四", text(learner, R.id.empName_tv));
        assertEquals("拍照次数：1次", text(learner, R.id.num_tv));
        assertEquals("学习中", text(learner, R.id.statusId_tv));

        // the video ends: it is recorded with its duration and the list moves on to the exam
        complete(shadowVideo);
        // The item rows live in the list tab, so it is shown again before their locks are read.
        player.findViewById(R.id.tab_list).performClick();
        Flow.until("exam item unlocked", () -> !locked(items, 3));
        JSONObject record = feedback("E001", "I103");
        // The status is compared as the exact string the server stored for this record.
        assertEquals("20", record.getString("statusId"));
        assertEquals(185, record.getIntValue("videoDuration"));

        items.getChildAt(3).performClick();
        SimulatedExamActivity exam = Flow.next(SimulatedExamActivity.class);
        assertEquals("入职考试", ((TextView) exam.findViewById(R.id.paperTitle)).getText().toString());
    }

    /** A first video plays by itself; when a video ends the next one plays, but the list never opens a non-video. */
    @Test
    public void videosPlayOneAfterAnother() throws Exception {
        // Two items with fileType 40 get the video URL from `item`; the third, with fileType 10,
        // gets none.
        JSONObject course = StudyTabTest.course("X1", "视频课程");
        course.getJSONArray("items").add(item("XV1", "视频一", "40"));
        course.getJSONArray("items").add(item("XV2", "视频二", "40"));
        course.getJSONArray("items").add(item("XT", "课后阅读", "10"));
        TestApp.server.seed.getJSONArray("courses").add(course);
        // The added course comes after the seeded ones and is expected at row 3 of the study tab.
        PlayerActivity player = openCourse(3).get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        ListView items = (ListView) player.findViewById(R.id.list);
        // The first video starts without a tap, so the test only waits for the model and the three
        // rows.
        Flow.until("first video playing", () -> player.getModel() != null && items.getChildCount() == 3);
        assertEquals("XV1", player.getModel().getId());
        items.getChildAt(0).performClick(); // the video already playing is not fetched again
        // Tapping the playing video must leave the latest dialog closed, so no new load was begun.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        complete(video);
        Flow.until("second video playing", () -> "XV2".equals(player.getModel().getId()));
        assertEquals("视频二", text(StudyTabTest.fragment(player, PlayerStudycourseDetailFragment.class).getView(),
                R.id.caption));
        complete(video);
        // After the second video ends, its successor unlocks, but the playing item stays XV2.
        Flow.until("text item unlocked", () -> !locked(items, 2));
        assertEquals("20", feedback("E001", "XV2").getString("statusId"));
        assertEquals("XV2", player.getModel().getId());
        // `getNextStartedActivity` staying null shows that the finished video did not open the
        // text item.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Back in the player after passing a course's exam item, the next item is unlocked. */
    @Test
    public void itemAfterPassedExamUnlocksOnReturn() {
        JSONObject course = StudyTabTest.course("X1", "考试课程");
        // The item id "1" is the same paper id that `ReportTest.attempt` records a passed attempt
        // for below.
        course.getJSONArray("items").add(item("1", "入职考试", "30"));
        course.getJSONArray("items").add(item("XT", "课后阅读", "10"));
        TestApp.server.seed.getJSONArray("courses").add(course);
        ActivityController<PlayerActivity> player = openCourse(3);
        ListView items = (ListView) player.get().findViewById(R.id.list);
        Flow.until("course items", () -> items.getChildCount() == 2);
        assertTrue(locked(items, 1));

        items.getChildAt(0).performClick();
        assertEquals(SimulatedExamActivity.class.getName(), nextIntent().getComponent().getClassName());
        // The player is stopped while the attempt is added to the server, then restarted and
        // resumed. The unlock must come from the player's own restart and resume code.
        player.pause().stop();
        ReportTest.attempt("E001", "1", "入职考试", "Y", new Date());
        player.restart().resume();
        Flow.until("next item unlocked", () -> !locked(items, 1));
    }

    static JSONObject item(String id, String title, String fileType) {
        JSONObject item = new JSONObject(true);
        item.put("id", id);
        item.put("title", title);
        item.put("fileType", fileType);
        // Only fileType 40 gets a file URL; every other item gets an empty one.
        item.put("fileUrl", "40".equals(fileType) ? "upload/files/study-safety.mp4" : "");
        item.put("content", "<p>" + title + "</p>");
        return item;
    }

    /** The player reports the video played to its end (185 s long). */
    static void complete(ShadowVideoView video) throws Exception {
        // The provider answers for any source with a 185000 ms duration and no preparation delay.
        // The MediaPlayer below is prepared on the video's own URI, so `getDuration` yields 185000
        // when the listener reads it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(185000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(video.getVideoURIString());
        mp.prepare();
        // The completion listener is called directly with this player, as if playback had reached
        // the end.
        video.getOnCompletionListener().onCompletion(mp);
    }

    /** Logs in and opens the course at this row of the study tab. */
    static ActivityController<PlayerActivity> openCourse(int row) {
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        RecyclerView courses = (RecyclerView) StudyTabTest.fragment(main, TabStudyFragment.class)
                .getView().findViewById(R.id.recycler_view);
        // Course rows load asynchronously, and row may be past those first laid out, so the test
        // waits for its view holder.
        Flow.until("courses", () -> courses.findViewHolderForAdapterPosition(row) != null);
        courses.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The tap only queues an intent; `buildActivity` with that intent and `setup` create,
        // start and resume the player.
        return Robolectric.buildActivity(PlayerActivity.class, nextIntent()).setup();
    }

    static boolean locked(ListView items, int row) {
        // A row counts as locked while its right-hand ImageView holds a drawable; unlocking clears
        // it to null.
        return ((ImageView) items.getChildAt(row).findViewById(R.id.right)).getDrawable() != null;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Intent nextIntent() {
        // A one-element array lets the lambda keep the intent. `getNextStartedActivity` removes it
        // from the queue, so it could not be read a second time.
        final Intent[] started = new Intent[1];
        Flow.until("an activity to start", () ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The server's study record of this employee for this item, or null. */
    static JSONObject feedback(String empId, String itemId) {
        // A linear scan of the server's records; the first record matching both employee and item
        // (`relNo`) wins, and no match gives null.
        for (Object o : TestApp.server.seed.getJSONArray("studyFeedbacks")) {
            JSONObject f = (JSONObject) o;
            if (empId.equals(f.getString("empId")) && itemId.equals(f.getString("relNo"))) {
                return f;
            }
        }
        return null;
    }
}
