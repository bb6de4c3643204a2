/*
 * Exercises the file picker PictureAllActivity from two entry points: the creation input's
 * document button, which first asks for all-files access, and a direct start with a count limit.
 * Files are written under the emulated external storage before the picker lists them. The tests
 * check which files appear, how many can be checked, which preview each file type opens, and which
 * files come back in the result intent.
 */
package com.cynemex.ai48_1.writing;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai48_1.MyApplication;
import com.cynemex.ai48_1.databinding.FragmentCreationMainBinding;
import com.cynemex.ai48_1.ui.*;
import com.cynemex.ai48_1.util.pickvideo.beans.NormalFile;
import com.xxingjiari.aippt.R;

import org.junit.Test;
import org.robolectric.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WritingPickTest extends WritingBase {

    /**
     * Writes text to a path under external storage, creating any missing parent folders, and
     * returns the file so a test can compare it with what the picker hands back.
     */
    static File put(String path, String text) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), text);
        return f;
    }

    /**
     * Lays the list out through item and reads that row's checkbox, so the test checks the state
     * the view shows.
     */
    static boolean checked(RecyclerView list, int position) {
        return ((CheckBox) item(list, position).findViewById(R.id.cbSelect)).isChecked();
    }

    @Test
    public void documentIsPickedPreviewedAndReturned() throws Exception {
        put("Documents/方案.docx", "docx");
        File txt = put("Documents/笔记.txt", "第一章 背景\n第二章 目标");
        put("Download/报告.pdf", "%PDF-1.4\n%%EOF\n");
        put("Music/song.mp3", "mp3");
        MainActivity main = startMain();
        tap(fragment(main, MainAPPFragment.class).viewBinding.optionLayout1);
        PPTMainActivity input = follow(main, PPTMainActivity.class);
        CreationMainFragment creation = fragment(input, CreationMainFragment.class);
        FragmentCreationMainBinding b = creation.viewBinding;

        // the picker needs all-files access, asked for through the system settings screen
        allFilesAccess(false);
        tap(b.layoutDoc);
        confirm(creation.getChildFragmentManager(), "dialog13");
        allFilesAccess(true);
        // The first activity started for result is the settings screen. Answering it once access
        // is granted lets the input start the picker, whose intent is kept so the picker's result
        // can be delivered to it later.
        shadowOf(input).receiveResult(shadowOf(input).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Intent pick = shadowOf(input).peekNextStartedActivityForResult().intent;
        PictureAllActivity picker = follow(input, PictureAllActivity.class);
        RecyclerView list = picker.viewBinding.rvVideoPick;
        // Four files are written but three are listed: the mp3 is left out, while the pdf in
        // Download is found along with the two in Documents.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The rows come in the order docx, txt, pdf, which the preview taps below rely on.
        assertEquals("报告.pdf", text(item(list, 2), R.id.tvFileName));

        // one file may be picked: a second pick replaces the first
        tap(item(list, 0));
        tap(item(list, 1));
        assertTrue(!checked(list, 0) && checked(list, 1));

        // Each file type previews differently: the txt opens TextViewActivity with the file's
        // text, the pdf opens PdfViewActivity titled with its name, and the docx goes out through
        // a chooser whose wrapped intent carries the Word MIME type.
        tap(item(list, 1).findViewById(R.id.tvPreview));
        TextViewActivity textView = follow(picker, TextViewActivity.class);
        assertEquals("第一章 背景\n第二章 目标", text(textView.viewBinding.contentText));
        tap(item(list, 2).findViewById(R.id.tvPreview));
        assertEquals("报告.pdf", text(follow(picker, PdfViewActivity.class).findViewById(android.R.id.content), R.id.tvTitle));
        tap(item(list, 0).findViewById(R.id.tvPreview));
        Intent open = shadowOf(picker).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", open.getType());

        // Confirming finishes the picker. Its result is passed back by hand, and the input then
        // shows the picked name and stores the file in MyApplication.docFile.
        tap(picker.viewBinding.relalg3);
        assertTrue(picker.isFinishing());
        shadowOf(input).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("笔记.txt", text(b.tvDocName));
        assertEquals(txt, MyApplication.getInstance().docFile);
    }

    @Test
    public void pickerKeepsToItsCount() throws Exception {
        File a = put("Documents/a.pdf", "a");
        put("Documents/b.md", "b");
        File c = put("Documents/c.txt", "c");
        startMain();
        // MISNOTCOMELOCAL sets how many files this picker allows, here two.
        Intent two = new Intent(RuntimeEnvironment.getApplication(), PictureAllActivity.class).putExtra("MISNOTCOMELOCAL", 2);
        PictureAllActivity picker = Robolectric.buildActivity(PictureAllActivity.class, two).setup().get();
        RecyclerView list = picker.viewBinding.rvVideoPick;
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // With nothing checked, confirming only toasts and keeps the picker open.
        tap(picker.viewBinding.relalg3);
        assertEquals("请选择文件", toast());
        assertFalse(picker.isFinishing());
        // up to two files: a third is refused until one is unpicked
        tap(item(list, 0));
        tap(item(list, 1));
        // A third pick past the limit of two is refused with a toast and its box stays unchecked.
        // Unchecking row 1 then frees a place for row 2.
        tap(item(list, 2));
        assertEquals("最多只能选择2个文件", toast());
        assertFalse(checked(list, 2));
        tap(item(list, 1));
        tap(item(list, 2));
        tap(picker.viewBinding.relalg3);
        // The result list holds the picked files in list order, here a then c.
        ArrayList<NormalFile> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("ResultPickVideo");
        assertEquals(List.of(a.getPath(), c.getPath()), List.of(picked.get(0).getPath(), picked.get(1).getPath()));
    }
}
