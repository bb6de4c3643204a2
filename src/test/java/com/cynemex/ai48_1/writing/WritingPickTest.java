package com.cynemex.ai48_1.writing;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai48_1.MyApplication;
import com.cynemex.ai48_1.databinding.FragmentCreationMainBinding;
import com.cynemex.ai48_1.databinding.FragmentMainPptBinding;
import com.cynemex.ai48_1.ui.CreationMainFragment;
import com.cynemex.ai48_1.ui.MainAPPFragment;
import com.cynemex.ai48_1.ui.MainActivity;
import com.cynemex.ai48_1.ui.PPTMainActivity;
import com.cynemex.ai48_1.ui.PdfViewActivity;
import com.cynemex.ai48_1.ui.PictureAllActivity;
import com.cynemex.ai48_1.ui.TextViewActivity;
import com.cynemex.ai48_1.util.pickvideo.beans.NormalFile;
import com.xxingjiari.aippt.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WritingPickTest extends WritingBase {

    static File put(String path, String text) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void documentIsPickedPreviewedAndReturned() throws Exception {
        put("Documents/方案.docx", "docx");
        File txt = put("Documents/笔记.txt", "第一章 背景\n第二章 目标");
        File pdf = put("Download/报告.pdf", "%PDF-1.4\n%%EOF\n");
        put("Music/song.mp3", "mp3");
        MainActivity main = startMain();
        click(fragment(main, MainAPPFragment.class).viewBinding.optionLayout1);
        PPTMainActivity input = follow(main, PPTMainActivity.class);
        FragmentCreationMainBinding b = fragment(input, CreationMainFragment.class).viewBinding;

        // the picker needs all-files access, asked for through the system settings screen
        allFilesAccess(false);
        click(b.layoutDoc);
        CreationMainFragment creation = fragment(input, CreationMainFragment.class);
        click(creation.getChildFragmentManager().findFragmentByTag("dialog13").requireView().findViewById(R.id.tvClickYes));
        Intent settings = shadowOf(input).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        allFilesAccess(true);
        shadowOf(input).receiveResult(settings, Activity.RESULT_OK, null);
        Intent pickIntent = shadowOf(input).peekNextStartedActivityForResult().intent;
        PictureAllActivity picker = follow(input, PictureAllActivity.class);
        RecyclerView list = picker.viewBinding.rvVideoPick;
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("方案.docx", text(item(list, 0), R.id.tvFileName));
        assertEquals("笔记.txt", text(item(list, 1), R.id.tvFileName));
        assertEquals("报告.pdf", text(item(list, 2), R.id.tvFileName));

        // one file may be picked: a second pick replaces the first
        click(item(list, 0));
        click(item(list, 1));
        assertFalse(((CheckBox) item(list, 0).findViewById(R.id.cbSelect)).isChecked());
        assertTrue(((CheckBox) item(list, 1).findViewById(R.id.cbSelect)).isChecked());

        click(item(list, 1).findViewById(R.id.tvPreview));
        TextViewActivity textView = follow(picker, TextViewActivity.class);
        assertEquals("第一章 背景\n第二章 目标", textView.viewBinding.contentText.getText().toString());
        assertEquals("笔记.txt", text(textView.getWindow().getDecorView(), R.id.tvTitle));
        click(item(list, 2).findViewById(R.id.tvPreview));
        PdfViewActivity pdfView = follow(picker, PdfViewActivity.class);
        assertEquals("报告.pdf", text(pdfView.getWindow().getDecorView(), R.id.tvTitle));
        click(item(list, 0).findViewById(R.id.tvPreview));
        Intent open = shadowOf(picker).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", open.getType());

        click(picker.viewBinding.relalg3);
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        shadowOf(input).receiveResult(pickIntent, shadowOf(picker).getResultCode(), picked);
        assertEquals("笔记.txt", b.tvDocName.getText().toString());
        assertEquals(txt, MyApplication.getInstance().docFile);
    }
}
