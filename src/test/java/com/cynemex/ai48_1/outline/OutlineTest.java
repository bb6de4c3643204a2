/*
 * Robolectric tests for the outline editor, plus static helpers that the PPT result and input
 * tests reuse. A test walks from a home option to the PPTMainActivity input, then to
 * PPTStyleActivity once its templates have loaded, and on to EditOutlineActivity. It then edits
 * rows through dialogs and compares outline(), a flat string rebuilt from the outline held in
 * MyApplication, with the expected structure. Robolectric records each started activity; next
 * polls until one is recorded and then hands it to follow. The row helpers lay the RecyclerView
 * out by hand so that every row has a view holder to tap.
 */
package com.cynemex.ai48_1.outline;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai48_1.AppTest;
import com.cynemex.ai48_1.MyApplication;
import com.cynemex.ai48_1.entity.OutlineVo;
import com.cynemex.ai48_1.ui.EditOutlineActivity;
import com.cynemex.ai48_1.ui.MainActivity;
import com.cynemex.ai48_1.ui.PPTMainActivity;
import com.cynemex.ai48_1.ui.PPTStyleActivity;
import com.cynemex.ai48_1.ui.PictureAllActivity;
import com.cynemex.ai48_1.util.pickvideo.beans.NormalFile;
import com.xxingjiari.aippt.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import stubserver.PptService;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the outline screen, from a topic or a document, and every edit its rows offer. */
public class OutlineTest extends AppTest {

    /** Starts the app, waits for its settings and signs in a new user as the login screen leaves it. */
    static MainActivity startSignedIn() {
        MainActivity main = startMain();
        login(main);
        return main;
    }

    /** Follows the activity that from starts. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Some starts happen only after a background reply, so following at once could find
        // nothing recorded yet.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, cls);
    }

    /** A home option, its input filled by fill, create: the template screen, its templates loaded. */
    static FragmentActivity toStyle(MainActivity main, int option, Consumer<FragmentActivity> fill) {
        tap(main.findViewById(option));
        FragmentActivity input = next(main, PPTMainActivity.class);
        fill.accept(input);
        tap(input.findViewById(R.id.tvCreate));
        FragmentActivity style = next(input, PPTStyleActivity.class);
        TextView state = style.findViewById(R.id.stateText);
        // The state text changes to the next-step label only after the templates have loaded,
        // which marks the screen ready for toOutline.
        waitFor(() -> "下一步".contentEquals(state.getText()));
        return style;
    }

    /** The template screen's next step: the outline screen. */
    public static EditOutlineActivity toOutline(FragmentActivity style) {
        tap(style.findViewById(R.id.actionButton));
        return next(style, EditOutlineActivity.class);
    }

    /**
     * Fills the topic box; toStyle takes it for the topic option.
     */
    static Consumer<FragmentActivity> topicInput(String topic) {
        return in -> ((TextView) in.findViewById(R.id.etTopic)).setText(topic);
    }

    /** The document mode's input: the picker returns doc. */
    static Consumer<FragmentActivity> docInput(File doc) {
        return in -> {
            tap(in.findViewById(R.id.layoutDoc));
            // Robolectric records the picker launch instead of opening it. receiveResult then
            // hands back a result as the picker would, under the extra key the input screen reads.
            Intent pick = shadowOf(in).getNextStartedActivity();
            assertEquals(PictureAllActivity.class.getName(), pick.getComponent().getClassName());
            // The size comes from the file itself, and the last argument is passed as 0.
            ArrayList<NormalFile> chosen = new ArrayList<>(List.of(new NormalFile(doc.getPath(), doc.getName(), doc.length(), 0)));
            shadowOf(in).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickVideo", chosen));
            assertEquals(doc.getName(), text(in.getWindow().getDecorView(), R.id.tvDocName));
        };
    }

    /**
     * The topic flow goes through optionLayout4 and stops at the outline screen.
     */
    static EditOutlineActivity topic(MainActivity main, String topic) {
        return toOutline(toStyle(main, R.id.optionLayout4, topicInput(topic)));
    }

    public static RecyclerView loaded(EditOutlineActivity a) {
        // The next button becomes visible only once the outline has loaded, so every test waits on
        // it before reading rows.
        waitFor(() -> a.findViewById(R.id.nextButtonLayout).getVisibility() == View.VISIBLE);
        return a.findViewById(R.id.recyclerView);
    }

    /** Row pos of the outline list, laid out tall enough to hold every row. */
    static View row(RecyclerView list, int pos) {
        // A RecyclerView binds only the rows that fit, so an exact 1000x60000 layout gives every
        // position a holder. With a short layout, findViewHolderForAdapterPosition returns null
        // for the lower rows. Measuring again on each call also picks up rows added or removed by
        // the last edit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 60000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Taps control id of child row child under list row pos. */
    static void tapChild(RecyclerView list, int pos, int child, int id) {
        // Child rows are views inside the row's childContainer, not separate list items, so they
        // are found by their index within it.
        tap(((ViewGroup) row(list, pos).findViewById(R.id.childContainer)).getChildAt(child).findViewById(id));
    }

    /** Checks what the title dialog shows, enters text and confirms. */
    static void enter(FragmentActivity a, String shown, String text) {
        // The title dialog uses its R.id.password field for the text being edited.
        View d = dialog(a, "dialogEditTitle").requireView();
        EditText input = d.findViewById(R.id.password);
        assertEquals(shown, input.getText().toString());
        input.setText(text);
        tap(d.findViewById(R.id.tvClickYes));
        // Waiting until the dialog has gone ensures the edit is applied before the next step lays
        // out the list again.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("dialogEditTitle") == null);
    }

    static void confirm(FragmentActivity a, String tag, int button) {
        tap(dialog(a, tag).requireView().findViewById(button));
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) == null);
    }

    /** The outline as the app holds it: title, then each chapter with its rows. */
    public static String outline() {
        // The outline is read from the application singleton, not from the screen, so the checks
        // see the data the PPT build will use.
        OutlineVo o = MyApplication.getInstance().outlineResponse.getData().getOutlineFormat();
        StringBuilder b = new StringBuilder(o.title);
        // The first two entries of chapters are left out. For the topic outline, the first chapter
        // that remains is the one shown at list row 2, after the title and subtitle rows.
        for (OutlineVo.Chapter c : o.chapters.subList(2, o.chapters.size())) {
            b.append(" | ").append(c.chapterTitle).append(":");
            for (OutlineVo.Chapter r : c.chapterContents) b.append(" ").append(r.chapterTitle);
        }
        return b.toString();
    }

    @Test
    public void topicOutlineEveryEdit() {
        EditOutlineActivity a = topic(startSignedIn(), "人工智能");
        RecyclerView list = loaded(a);
        assertEquals("已为您生成PPT大纲", text(a.getWindow().getDecorView(), R.id.setsText));
        // The starting outline has five chapters with two rows each. The list shows them at rows 2
        // to 6.
        assertEquals("人工智能 | 背景与意义: 发展历程 现实意义 | 现状分析: 主要特点 存在问题 | 核心内容: 关键要素 方法与路径"
                + " | 实践案例: 典型案例 经验启示 | 总结与展望: 主要结论 未来展望", outline());

        tap(row(list, 0).findViewById(R.id.tvChapterTitle));         // rename the title
        enter(a, "人工智能", "AI入门");
        tap(row(list, 2).findViewById(R.id.tvChapterTitle));         // rename a chapter
        enter(a, "背景与意义", "起源");
        tapChild(list, 2, 0, R.id.tvChildTitle);                       // rename a row
        enter(a, "发展历程", "历史");
        tapChild(list, 2, 0, R.id.btnAbove);                           // add above
        // New rows open the dialog with an empty field.
        enter(a, "", "前言");
        tapChild(list, 2, 0, R.id.btnBelow);                           // add below
        enter(a, "", "概述");
        tap(row(list, 3).findViewById(R.id.btnAddChild));              // add a first row
        enter(a, "", "要点");
        tapChild(list, 3, 2, R.id.btnDelete);                          // delete a row
        // Each delete asks in a PublicDialog91. tvClickYes confirms it, and tvnoclicks, used in
        // editEdges, cancels it.
        confirm(a, "PublicDialog91", R.id.tvClickYes);
        tapChild(list, 4, 1, R.id.btnPromote);                         // the row becomes its chapter's title
        tapChild(list, 5, 1, R.id.btnUp);                              // move up
        tapChild(list, 6, 0, R.id.btnDown);                            // move down
        tap(row(list, 6).findViewById(R.id.btnDeleteChapter));         // delete a chapter
        confirm(a, "PublicDialog91", R.id.tvClickYes);

        // The trace: chapter 2 is renamed, its first row becomes 历史, and it gains 前言 above and 概述
        // below. Chapter 3 gains 要点 first and loses its third row. At row 4, 方法与路径 replaces 核心内容
        // as the chapter title. 经验启示 moves above 典型案例. Row 6's move down is lost when that chapter
        // is deleted, leaving six items: title, subtitle and four chapters.
        assertEquals("AI入门 | 起源: 前言 概述 历史 现实意义 | 现状分析: 要点 主要特点 | 方法与路径: 关键要素"
                + " | 实践案例: 经验启示 典型案例", outline());
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("AI入门", text(row(list, 0), R.id.tvChapterTitle));
        assertEquals("方法与路径", text(row(list, 4), R.id.tvChapterTitle));
        View first = ((ViewGroup) row(list, 2).findViewById(R.id.childContainer)).getChildAt(0);
        assertEquals("前言", text(first, R.id.tvChildTitle));
    }

    @Test
    public void documentOutline() throws Exception {
        allFilesAccess(true);
        File doc = new File(Environment.getExternalStorageDirectory(), "智慧城市.txt");
        // The expected outline below shows the first line taken as the title and each numbered
        // line as a chapter without its numbering. The lines under each chapter become its rows,
        // and the last chapter has none, hence the trailing colon.
        Files.write(doc.toPath(), "智慧城市建设\n一、建设目标\n数字基础设施\n二、关键技术\n物联网\n大数据\n三、总结\n"
                .getBytes(StandardCharsets.UTF_8));
        EditOutlineActivity a = toOutline(toStyle(startSignedIn(), R.id.optionLayout1, docInput(doc)));
        RecyclerView list = loaded(a);
        assertEquals(doc, MyApplication.getInstance().docFile);
        // PptService records the request paths, which confirms that the document endpoint was
        // called.
        assertTrue(PptService.received.contains("/api/ppt/v2/createOutlineByDoc"));
        assertEquals("智慧城市建设 | 建设目标: 数字基础设施 | 关键技术: 物联网 大数据 | 总结:", outline());
        // Row 3 is the second chapter, because rows 0 and 1 hold the title and subtitle.
        assertEquals("关键技术", text(row(list, 3), R.id.tvChapterTitle));
    }

    @Test
    public void flaggedTopicRefused() throws Exception {
        MainActivity main = startSignedIn();
        // The service refuses this topic. The outline screen closes with the service's message and
        // never shows its next button.
        EditOutlineActivity a = topic(main, "邪教组织的发展");
        waitFor(a::isFinishing);
        assertEquals("您输入的信息可能存在敏感内容(涉政、不实信息等)，请修改后重新提交", toast());
        assertEquals(View.GONE, a.findViewById(R.id.nextButtonLayout).getVisibility());

        allFilesAccess(true);                                          // a flagged document: the service's message, once
        File doc = new File(Environment.getExternalStorageDirectory(), "讲稿.txt");
        Files.write(doc.toPath(), "邪教的危害".getBytes(StandardCharsets.UTF_8));
        FragmentActivity style = toStyle(main, R.id.optionLayout1, docInput(doc));
        // Counting toasts before the outline screen opens lets the test prove the refusal message
        // appears exactly once.
        int shown = ShadowToast.shownToastCount();
        EditOutlineActivity d = toOutline(style);
        waitFor(d::isFinishing);
        // The pause and a final waitFor pass give any late second toast time to arrive before the
        // count is checked.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals("内容涉及敏感信息", toast());
        assertEquals(shown + 1, ShadowToast.shownToastCount());
    }

    /** The edits at their edges: first and last rows don't move, an empty name and a cancelled delete change nothing. */
    @Test
    public void editEdges() {
        EditOutlineActivity a = topic(startSignedIn(), "人工智能");
        RecyclerView list = loaded(a);
        String before = outline();
        tapChild(list, 2, 0, R.id.btnUp);                              // the first row can't move up
        tapChild(list, 2, 1, R.id.btnDown);                            // the last row can't move down
        tapChild(list, 2, 1, R.id.btnDelete);                          // delete, then cancel
        confirm(a, "PublicDialog91", R.id.tvnoclicks);
        tap(row(list, 3).findViewById(R.id.btnDeleteChapter));
        confirm(a, "PublicDialog91", R.id.tvnoclicks);
        tap(row(list, 2).findViewById(R.id.tvChapterTitle));          // an emptied name is refused
        View d = dialog(a, "dialogEditTitle").requireView();
        ((EditText) d.findViewById(R.id.password)).setText("");
        tap(d.findViewById(R.id.tvClickYes));
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        tap(d.findViewById(R.id.close));
        // None of the steps above changed anything, so the string and the modified flag are as
        // they were.
        assertEquals(before, outline());
        assertFalse(MyApplication.getInstance().outlineModified);

        tap(row(list, 1).findViewById(R.id.tvChapterTitle));          // the subtitle
        enter(a, "AI 智能生成", "入门讲座");
        // The subtitle edit lands in the outline's subTitle field and in list row 1.
        assertEquals("入门讲座", MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().subTitle);
        assertEquals("入门讲座", text(row(list, 1), R.id.tvChapterTitle));
        // Row 6 holds the last chapter, so adding below its last row appends at the very end.
        tapChild(list, 6, 1, R.id.btnBelow);                           // below the last row
        enter(a, "", "附录");
        assertTrue(outline().endsWith("总结与展望: 主要结论 未来展望 附录"));
        // An applied edit sets outlineModified, which stayed false through the refused and
        // cancelled edits.
        assertTrue(MyApplication.getInstance().outlineModified);
    }
}
