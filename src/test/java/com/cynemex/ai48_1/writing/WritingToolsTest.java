package com.cynemex.ai48_1.writing;

import android.app.Activity;
import android.content.ClipboardManager;
import android.provider.Settings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.shadows.ShadowToast;

import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai48_1.database.DatabaseSingle;
import com.cynemex.ai48_1.database.entity.CreationRecordInfo;
import com.cynemex.ai48_1.databinding.ActivityCreationBinding;
import com.cynemex.ai48_1.databinding.ActivityCreationResultBinding;
import com.cynemex.ai48_1.databinding.FragmentMainPptBinding;
import com.cynemex.ai48_1.ui.CreationActivity;
import com.cynemex.ai48_1.ui.CreationResultActivity;
import com.cynemex.ai48_1.ui.MainAPPFragment;
import com.cynemex.ai48_1.ui.MainActivity;
import com.xxingjiari.aippt.R;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WritingToolsTest extends WritingBase {

    @Test
    public void writingToolStreamsTextAndSavesRecord() throws Exception {
        MainActivity main = startMain();
        String user = login(main);
        MainAPPFragment home = fragment(main, MainAPPFragment.class);
        RecyclerView grid = ((FragmentMainPptBinding) home.viewBinding).pptRecyclerView;
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        View tile = item(grid, 0);
        assertEquals("工作周报", text(tile, R.id.tvTitle));
        click(tile.findViewById(R.id.rootSearchHistory));

        CreationActivity form = follow(main, CreationActivity.class);
        ActivityCreationBinding b = form.viewBinding;
        ((EditText) item(b.recyclerView, 0).findViewById(R.id.edittext)).setText("完成登录模块");
        ((EditText) item(b.recyclerView, 2).findViewById(R.id.edittext)).setText("300");
        click(b.btnGenerate);
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        CreationResultActivity result = follow(form, CreationResultActivity.class);
        ActivityCreationResultBinding r = result.viewBinding;
        assertEquals("请帮我生成一个工作周报，本周工作为完成登录模块，风格为正式，字数为300", r.tvSendContent.getText().toString());
        waitFor(() -> r.layoutResultActions.getVisibility() == View.VISIBLE);
        String text = r.tvResult.getText().toString();
        assertTrue(text, text.startsWith("【工作周报】\n本周工作：完成登录模块\n风格：正式\n字数：300"));
        waitFor(() -> !records(user).isEmpty());
        CreationRecordInfo record = records(user).get(0);
        assertEquals(text, record.result);
        assertEquals(r.tvSendContent.getText().toString(), record.sendData);

        click(r.btnCopy);
        assertEquals(text, ((ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        click(r.btnShare);
        Intent share = shadowOf(result).getNextStartedActivity();
        assertEquals(text, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // saving asks for all-files access first, through the system settings screen
        allFilesAccess(false);
        click(r.btnSave);
        click(dialog(result, "CarmeraDialog").findViewById(R.id.tvClickYes));
        Intent settings = shadowOf(result).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        allFilesAccess(true);
        shadowOf(result).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File saved = result.getFile();
        assertTrue(saved.getName(), saved.getName().startsWith("工作周报_") && saved.getName().endsWith(".txt"));
        assertEquals(text, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    static List<CreationRecordInfo> records(String user) {
        return DatabaseSingle.getInstance().getDb().creationRecordInfoDao().getInfoInTypeAll(1, user);
    }
}
