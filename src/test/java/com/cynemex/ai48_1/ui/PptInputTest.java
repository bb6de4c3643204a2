/*
 * Robolectric tests for CreationMainFragment, the input screen hosted by PPTMainActivity and
 * opened from the four home tiles. Each test picks a mode with openMode, fills the input and taps
 * create. It then checks a toast, a dialog, or a started PPTStyleActivity together with the input
 * and mode stored on MyApplication. The static helpers at the top drain the main looper and lay
 * lists out so that dialog rows can be tapped, and another test class in this package shares them.
 */
package com.cynemex.ai48_1.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai48_1.AppTest;
import com.cynemex.ai48_1.MyApplication;
import com.cynemex.ai48_1.dialog.DialogStyle2;
import com.cynemex.ai48_1.dialog.PublicDialog;
import com.cynemex.ai48_1.outline.OutlineTest;
import com.cynemex.ai48_1.ui.adapter.TabAdapter2;
import com.cynemex.ai48_1.util.pickvideo.beans.NormalFile;
import com.xxingjiari.aippt.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: PPT input from the home tab (CreationMainFragment), and its mode checks. */
public class PptInputTest extends AppTest {

    // ---- helpers shared with TemplateChoiceTest ----

    static void idle() {
        // Runs the tasks queued on the main looper, so posted UI updates are applied before the
        // next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view `id` in a list's row. */
    static void tapItem(RecyclerView list, int position, int id) {
        idle();
        // measure(0, 0) gives an unspecified size. The 2000x4000 layout then creates holders for
        // the rows it holds, so the tapped position has one.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 4000);
        tap(list.findViewHolderForAdapterPosition(position).itemView.findViewById(id));
    }

    /** Home tab tile for a mode (0 topic, 1 text, 2 document, 3 outline) -> PPTMainActivity's input screen. */
    static CreationMainFragment openMode(MainActivity main, int mode) {
        MainAPPFragment home = fragment(main, MainAPPFragment.class);
        // The tiles are ordered by mode index, which does not follow the layout names: topic is
        // optionLayout4 and document is optionLayout1.
        View[] tiles = {home.viewBinding.optionLayout4, home.viewBinding.optionLayout3,
                home.viewBinding.optionLayout1, home.viewBinding.optionLayout2};
        tap(tiles[mode]);
        return fragment(follow(main, PPTMainActivity.class), CreationMainFragment.class);
    }

    /** Taps "create" and waits until the loading dialog is gone (the use count came back). */
    static void create(CreationMainFragment f) {
        // The reset makes getTextOfLatestToast reflect only this attempt.
        ShadowToast.reset();
        tap(f.viewBinding.tvCreate);
        // The wait ends when circleDialog is null or detached. The idle that follows lets the
        // resulting toast or screen start be posted.
        waitFor(() -> f.circleDialog == null || !f.circleDialog.isAdded());
        idle();
    }

    // ---- tests ----

    @Test
    public void topicFromHomeNeedsLoginThenGoesToTemplatesInPickedLanguage() throws Exception {
        MainActivity main = startMain();
        CreationMainFragment f = openMode(main, 0);
        assertEquals("主题创建PPT", f.viewBinding.tvTitle.getText().toString());
        f.viewBinding.etTopic.setText("人工智能的发展");
        // The counter reads length/limit, here 7 characters out of the topic's 100.
        assertEquals("7/100", f.viewBinding.tvTopicCount.getText().toString());

        // not logged in: the login dialog, whose confirm opens LoginActivity
        tap(f.viewBinding.tvCreate);
        PublicDialog ask = (PublicDialog) f.getChildFragmentManager().findFragmentByTag("PublicDialog");
        assertEquals("还未登录，是否立即登录？", ((TextView) ask.getView().findViewById(R.id.tvContext)).getText().toString());
        tap(ask.getView().findViewById(R.id.tvClickYes));
        assertEquals(LoginActivity.class.getName(), shadowOf(f.requireActivity()).getNextStartedActivity().getComponent().getClassName());
        login(f.requireActivity());

        // the language dialog: the picked one is shown, stored, and marked when it opens again
        String english = f.getString(R.string.yy);
        assertEquals(f.getString(R.string.zwjt), f.viewBinding.tvLanguage.getText().toString());
        tap(f.viewBinding.tvLanguage);
        DialogStyle2 dialog = (DialogStyle2) f.getChildFragmentManager().findFragmentByTag("DialogStyle");
        // Row 1 of the language grid is the English entry. Picking it updates both the label and
        // MyApplication.language.
        tapItem(dialog.getView().findViewById(R.id.recyclerView), 1, R.id.tv);
        idle();
        assertEquals(english, f.viewBinding.tvLanguage.getText().toString());
        assertEquals(english, MyApplication.getInstance().language);
        tap(f.viewBinding.tvLanguage);
        RecyclerView grid = ((DialogStyle2) f.getChildFragmentManager().findFragmentByTag("DialogStyle")).getView().findViewById(R.id.recyclerView);
        // When the dialog opens again, the adapter's selectedPosition marks the stored choice.
        assertEquals(1, ((TabAdapter2) grid.getAdapter()).selectedPosition);

        create(f);
        PPTStyleActivity style = follow(f.requireActivity(), PPTStyleActivity.class);
        assertEquals("人工智能的发展", MyApplication.getInstance().inputContent);
        // createMode 0 is the topic mode, the same index openMode uses.
        assertEquals(0, MyApplication.getInstance().createMode);
        // the outline comes in the picked language: the headings the service adds are English
        waitFor(() -> "下一步".contentEquals(((TextView) style.findViewById(R.id.stateText)).getText()));
        OutlineTest.loaded(OutlineTest.toOutline(style));
        assertTrue(OutlineTest.outline().startsWith("人工智能的发展 | Background and Significance: Development History Practical Significance"));
    }

    @Test
    public void eachModeChecksEmptyTooLongAndBlockedInput() throws Exception {
        MainActivity main = startMain();
        login(main);
        String[] empty = {"请输入主题内容", "请输入文本内容", "请上传文档", "请输入大纲内容"};
        for (int mode = 0; mode < 4; mode++) {
            CreationMainFragment f = openMode(main, mode);
            FragmentActivity screen = f.requireActivity();
            // empty (blank) input
            if (mode != 2) input(f, mode).setText("   ");
            create(f);
            assertEquals(empty[mode], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivity());
            // Once a file is picked, the document mode goes straight on. It stores empty input
            // content and keeps the file on MyApplication, so the blocked-word and length checks
            // below do not apply to it.
            if (mode == 2) {
                pickDocument(f);
                create(f);
                follow(screen, PPTStyleActivity.class);
                assertEquals("", MyApplication.getInstance().inputContent);
                assertEquals("notes.txt", MyApplication.getInstance().docFile.getName());
                continue;
            }
            // blocked words (backend setting AITOOL_BLACK_WORDS "赌博,毒品"): the tip dialog, no next screen
            input(f, mode).setText(mode == 1 ? "关于毒品危害的介绍" : "网络赌博");
            create(f);
            assertNotNull(f.getChildFragmentManager().findFragmentByTag("DialogTipAi2"));
            assertNull(shadowOf(screen).getNextStartedActivity());
            // too long: cut to the limit, and the cut text goes on
            int limit = mode == 0 ? 100 : 5000;
            input(f, mode).setText("长".repeat(limit + 50));
            assertEquals(limit + "/" + limit, count(f, mode).getText().toString());
            create(f);
            follow(screen, PPTStyleActivity.class);
            // The stored input is exactly the cut text.
            assertEquals("长".repeat(limit), MyApplication.getInstance().inputContent);
            assertEquals(mode, MyApplication.getInstance().createMode);
        }
    }

    @Test
    public void outlineSampleFillsTheOutlineAndGoesOn() throws Exception {
        MainActivity main = startMain();
        login(main);
        CreationMainFragment f = openMode(main, 3);
        tap(f.viewBinding.tvOutlineSample);
        String sample = f.getString(R.string.dgsl);
        assertEquals(sample, f.viewBinding.etOutline.getText().toString());
        // The counter measures the sample's char length against the 5000 limit.
        assertEquals(sample.length() + "/5000", f.viewBinding.tvOutlineCount.getText().toString());
        create(f);
        follow(f.requireActivity(), PPTStyleActivity.class);
        assertEquals(sample, MyApplication.getInstance().inputContent);
    }

    private static TextView input(CreationMainFragment f, int mode) {
        // Mode 2 falls into the outline branch, so callers must skip it because it has no text
        // box.
        return mode == 0 ? f.viewBinding.etTopic : mode == 1 ? f.viewBinding.etText : f.viewBinding.etOutline;
    }

    private static TextView count(CreationMainFragment f, int mode) {
        return mode == 0 ? f.viewBinding.tvTopicCount : mode == 1 ? f.viewBinding.tvTextCount : f.viewBinding.tvOutlineCount;
    }

    /** Tap the document box (all-files access granted) and answer the picker with a .txt. */
    private static void pickDocument(CreationMainFragment f) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        allFilesAccess(true);
        tap(f.viewBinding.layoutDoc);
        Intent picker = shadowOf(f.requireActivity()).getNextStartedActivity();
        assertEquals(PictureAllActivity.class.getName(), picker.getComponent().getClassName());
        File doc = new File(app.getFilesDir(), "notes.txt");
        Files.writeString(doc.toPath(), "人工智能改变生活。");
        ArrayList<NormalFile> picked = new ArrayList<>();
        picked.add(new NormalFile(doc.getPath(), doc.getName(), doc.length(), doc.lastModified()));
        // The file goes back under the ResultPickVideo extra, which the input screen reads to show
        // the file name.
        shadowOf(f.requireActivity()).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickVideo", picked));
        idle();
        assertEquals("notes.txt", f.viewBinding.tvDocName.getText().toString());
    }
}
