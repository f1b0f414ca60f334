/*
 * Checks that knowledge-base documents are downloaded from the test server and opened by file
 * type. Office files must come out as HTML pages in WebActivity, text files in TxtActivity, PDFs
 * in PDFActivity, HTML directly in WebActivity, and anything else as a system VIEW intent;
 * downloaded bytes are compared with the server's seed files. Other tests seed broken entries and
 * a spreadsheet built in memory, and check the messages and pages they produce. Private helpers
 * open folders, read the shown page or text, capture the next intent, and assert that no dialog is
 * left showing.
 */
package com.valtario.psvep;

import static com.valtario.psvep.KnowledgeTest.addItem;
import static com.valtario.psvep.KnowledgeTest.openTab;
import static com.valtario.psvep.KnowledgeTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.valtario.common.poiprasefile.TxtActivity;
import com.valtario.common.poiprasefile.WebActivity;
import com.valtario.common.ui.DocIndexActivity;
import com.valtario.skydrive.pdf.PDFActivity;

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 15: documents of the knowledge base, downloaded from the server and opened by their type. */
@RunWith(PsvepTestRunner.class)
public class DocumentTest {

    @Before
    public void sdcard() {
        // External storage is marked mounted before each test, so code that checks the storage
        // state finds it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void eachTypeOpensInItsViewer() throws Exception {
        // Each document list is a RecyclerView; folders open a new DocIndexActivity whose list is
        // searched by row name.
        RecyclerView root = openTab().getView().findViewById(R.id.recycler_view);
        RecyclerView rules = openFolder(root, "规章制度");
        // Word and Excel files become HTML pages (Apache POI) shown by WebActivity
        assertTrue(converted(rules, "员工考勤制度.doc", "knowledge-attendance").contains("员工考勤制度"));
        assertTrue(converted(rules, "安全生产责任制.docx", "knowledge-safety").contains("<b>安全生产责任制</b>"));
        String plan = converted(rules, "培训计划表.xls", "knowledge-plan");
        // The merged title cell must appear with colspan 5, and a date must be followed by a
        // numeric cell with class c1, which shows cell formatting survives conversion.
        assertTrue(plan, plan.contains("colspan=\"5\">2024年培训计划</td>") && plan.contains(">新员工入职培训</td>")
                && plan.contains("\">2024-05-06</td><td class=\"c1\">8</td>"));
        // a GBK text file
        tap(openFolder(rules, "历史资料"), "2023年培训总结.txt");
        // The GBK-encoded summary must decode to readable Chinese text.
        assertTrue(text(Flow.next(TxtActivity.class)).contains("全年共组织培训24场"));

        RecyclerView rules2 = openFolder(root, "操作规程");
        // a UTF-8 text file
        tap(rules2, "操作注意事项.txt");
        // The UTF-8 file must decode as well, so the viewer does not assume a single charset.
        assertTrue(text(Flow.next(TxtActivity.class)).contains("设备运行中严禁进行清理和维修"));
        tap(rules2, "设备操作手册.pdf");
        PDFActivity pdf = Flow.next(PDFActivity.class);
        assertEquals("设备操作手册.pdf", ((TextView) pdf.findViewById(R.id.title)).getText().toString());
        // The url extra carries a local file path, and its bytes must equal the server's file
        // exactly.
        assertSentByServer("knowledge-manual.pdf", new File(pdf.getIntent().getStringExtra("url")));
        tap(rules2, "消防安全指南.html");
        File page = shown(Flow.next(WebActivity.class));
        // HTML is shown as downloaded, byte for byte, with no conversion.
        assertSentByServer("knowledge-fire.html", page);

        // any other type goes to the system viewer; no loading dialog stays behind
        tap(rules2, "消防安全培训.pptx");
        // The system viewer is reached only through an intent, so the test captures the next one
        // started by the application.
        Intent view = nextIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The standard MIME type for .pptx lets the system pick a presentation viewer.
        assertEquals("application/vnd.openxmlformats-officedocument.presentationml.presentation", view.getType());
        assertSentByServer("knowledge-fire-training.pptx", new File(view.getData().getPath()));
        // The loading dialog shown during download must be closed before the system viewer takes
        // over.
        assertNoDialogShown();
    }

    @Test
    public void brokenFilesGiveTheirMessage() {
        // Uploads are keyed by server path with a leading slash, while the item's own path is
        // stored without it.
        TestApp.server.uploads.put("/upload/psvep/kb/broken.doc", "这不是Word文档".getBytes(StandardCharsets.UTF_8));
        addItem(-1, "B1", "0", "F", "损坏的文档.doc", "upload/psvep/kb/broken.doc");
        // An item whose path is empty must be refused with a path error before any download is
        // tried.
        addItem(-1, "B2", "0", "F", "没有路径.pdf", "");
        RecyclerView root = openTab().getView().findViewById(R.id.recycler_view);

        tap(root, "损坏的文档.doc");
        // A file with a .doc name that is not a Word document must fail with a load error, not a
        // crash, and no loading dialog may remain.
        assertEquals("文档加载失败", Flow.toast());
        assertNoDialogShown();
        tap(root, "没有路径.pdf");
        assertEquals("文件路径错误", Flow.toast());
    }

    @Test
    public void newerSpreadsheetBecomesAPageToo() throws IOException {
        XSSFWorkbook book = new XSSFWorkbook();
        XSSFSheet sheet = book.createSheet("考试安排");
        // The title spans the first two columns, so the page must show it with colspan 2.
        sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 1));
        sheet.createRow(0).createCell(0).setCellValue("2024年考试安排");
        XSSFRow row = sheet.createRow(1);
        row.createCell(0).setCellValue("消防安全考试");
        // A numeric cell must come out as the text 95.5, not as a formula or a rounded value.
        row.createCell(1).setCellValue(95.5);
        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        book.write(xlsx);
        // The workbook is written to memory and served under its path, so no seed file is needed.
        TestApp.server.uploads.put("/upload/psvep/kb/exam-plan.xlsx", xlsx.toByteArray());
        addItem(-1, "X1", "0", "F", "考试安排表.xlsx", "upload/psvep/kb/exam-plan.xlsx");

        String plan = converted(openTab().getView().findViewById(R.id.recycler_view), "考试安排表.xlsx", "exam-plan");
        assertTrue(plan, plan.contains("colspan=\"2\">2024年考试安排</td>") && plan.contains("<td>消防安全考试</td><td>95.5</td>"));
        assertNoDialogShown();
    }

    private static RecyclerView openFolder(RecyclerView list, String name) {
        tap(list, name);
        final RecyclerView rows = Flow.next(DocIndexActivity.class).findViewById(R.id.recycler_view);
        // Rows load asynchronously, so this waits until the new folder's list holds at least one
        // name.
        Flow.until(name + " rows", () -> KnowledgeTest.names(rows).size() > 0);
        return rows;
    }

    /** Opens an Office document and returns the HTML page that WebActivity shows. */
    private static String converted(RecyclerView list, String name, String baseName) throws IOException {
        tap(list, name);
        WebActivity web = Flow.next(WebActivity.class);
        assertEquals(name, ((TextView) web.findViewById(R.id.title)).getText().toString());
        File html = shown(web);
        // The page is named after the server file's base name, for example
        // knowledge-attendance.html for the attendance document.
        assertEquals(baseName + ".html", html.getName());
        // Pages are read back as UTF-8 before their markup is searched.
        return new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8);
    }

    private static File shown(WebActivity web) {
        // The WebView's last loaded URL is a file URI; its path is the page on disk.
        return new File(Uri.parse(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl()).getPath());
    }

    private static String text(TxtActivity txt) {
        return ((TextView) txt.findViewById(R.id.txt_content)).getText().toString();
    }

    private static void assertSentByServer(String seedFile, File downloaded) throws IOException {
        // Seed files are resolved against the working directory under stubs/server/files.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files", seedFile).toPath()),
                Files.readAllBytes(downloaded.toPath()));
    }

    private static Intent nextIntent() {
        // A one-element array lets the lambda store the intent, since captured locals must be
        // effectively final.
        final Intent[] started = new Intent[1];
        // Polling is needed because the intent is started only after the download finishes in the
        // background.
        Flow.until("an intent", () ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void assertNoDialogShown() {
        // The shown-dialogs list still holds dismissed dialogs, so each one is checked for whether
        // it is showing right now.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("a dialog is still shown", d.isShowing());
        }
    }
}
