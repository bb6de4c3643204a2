/*
 * Drives the writing tools from form to result. CreationActivity builds a prompt from the tool's
 * field rows, and CreationResultActivity streams the answer, stores it as a creation record and
 * offers copy, share and save to a file. The helpers open a tool's form from a seeded
 * CreationListInfo or from one parsed with Gson, and reach its rows by laying out the form's list.
 * Further tests check each field's length and number limits, how the prompt names the fields, the
 * login dialog for a logged-out user, and that blocked words stop generation.
 */
package com.cynemex.ai48_1.writing;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai48_1.database.DatabaseSingle;
import com.cynemex.ai48_1.database.entity.CreationListInfo;
import com.cynemex.ai48_1.databinding.ActivityCreationResultBinding;
import com.cynemex.ai48_1.ui.*;
import com.xxingjiari.aippt.R;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WritingToolsTest extends WritingBase {

    @Test
    public void writingToolStreamsTextAndSavesRecord() throws Exception {
        MainActivity main = startMain();
        String user = login(main);
        RecyclerView grid = fragment(main, MainAPPFragment.class).viewBinding.pptRecyclerView;
        // The seeded home grid lists three tools, and row 0 is the weekly report, tool 1.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals("工作周报", text(item(grid, 0), R.id.tvTitle));
        tap(item(grid, 0).findViewById(R.id.rootSearchHistory));

        CreationActivity form = follow(main, CreationActivity.class);
        // Rows 0 and 2 are filled while row 1 keeps its default, which the prompt names as 正式.
        field(form, 0).setText("完成登录模块");
        field(form, 2).setText("300");
        tap(form.viewBinding.btnGenerate);
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        CreationResultActivity result = follow(form, CreationResultActivity.class);
        ActivityCreationResultBinding r = result.viewBinding;
        // The prompt follows the tool's lead phrase with each field's title and value.
        assertEquals("请帮我生成一个工作周报，本周工作为完成登录模块，风格为正式，字数为300", text(r.tvSendContent));
        // The result actions appear only once the streamed text is complete, so the result and its
        // record are read after that.
        waitFor(() -> r.layoutResultActions.getVisibility() == View.VISIBLE);
        String text = text(r.tvResult);
        assertTrue(text, text.startsWith("【工作周报】\n本周工作：完成登录模块\n风格：正式\n字数：300"));
        // The stored tool-1 record of this user holds exactly the text shown.
        assertEquals(text, DatabaseSingle.getInstance().getDb().creationRecordInfoDao().getInfoInTypeAll(1, user).get(0).result);

        tap(r.btnCopy);
        assertEquals(text, ((ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals("复制成功", toast());
        tap(r.btnShare);
        // Sharing goes through a chooser, so the text is read from its wrapped intent.
        Intent share = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));

        // saving asks for all-files access first, through the system settings screen
        allFilesAccess(false);
        tap(r.btnSave);
        confirm(result.getSupportFragmentManager(), "CarmeraDialog");
        // After the dialog is confirmed, the settings screen is started for result. Saving goes on
        // only when that result comes back with access granted.
        Intent settings = shadowOf(result).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertTrue(List.of(result.getPackageManager().getPackageInfo(result.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE)); // so the switch can be turned on
        allFilesAccess(true);
        shadowOf(result).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals("保存成功", toast());
        File saved = result.getFile();
        // The saved file is named after the tool, followed by an underscore, fourteen digits and
        // .txt.
        assertTrue(saved.getName(), saved.getName().matches("工作周报_\\d{14}\\.txt"));
        assertEquals(text, Files.readString(saved.toPath()));
        Files.delete(saved.toPath());                                   // a file that can't be written is no success
        // A directory at the file's path makes the next write fail, and that must toast 保存失败.
        Files.createDirectory(saved.toPath());
        tap(r.btnSave);
        assertEquals("保存失败", toast());

        // leaving the result (its record stored) closes the form too
        tap(result.findViewById(R.id.imgClickFinish));
        assertTrue(result.isFinishing() && form.isFinishing());
    }

    /** The form of a seeded tool (1 工作周报, 2 种草文案, 3 演讲稿), opened as the home grid opens it. */
    static CreationActivity form(int tool) {
        // Seeded tools are read by position, so tool n is list entry n - 1, e.g. tool 3 is index
        // 2.
        return form(DatabaseSingle.getInstance().getDb().creationListInfoDao().getAll().get(tool - 1));
    }

    static CreationActivity form(CreationListInfo info) {
        // The form is built directly with the tool passed as EXTRA_DATA.
        return Robolectric.buildActivity(CreationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreationActivity.class).putExtra("EXTRA_DATA", info)).setup().get();
    }

    static View row(CreationActivity form, int row) { // the form's field rows, in the tool's order
        return item(form.viewBinding.recyclerView, row);
    }

    static EditText field(CreationActivity form, int row) {
        // In the speech form, row 1's edittext is the custom entry that 自定义 opens.
        return row(form, row).findViewById(R.id.edittext);
    }

    @Test
    public void formFieldsKeepTheirLimitsAndNameThePrompt() {
        startMain();
        CreationActivity weekly = form(1);
        field(weekly, 0).setText("周".repeat(501));
        // The 501 characters are cut to 500, and the counter shows the cap.
        assertEquals("500/500", text(row(weekly, 0), R.id.tvNum));
        // the word count is capped by the number in its hint; leading zeros and a lone 0 are dropped
        for (String[] typed : new String[][]{{"1500", "1000"}, {"05", "5"}, {"0", ""}}) {
            field(weekly, 2).setText(typed[0]);
            // Traced: 1500 becomes 1000, 05 becomes 5 and 0 becomes empty, which then fails the
            // required check below.
            assertEquals(typed[1], text(field(weekly, 2)));
        }
        tap(weekly.viewBinding.btnGenerate);
        assertEquals("请把必填项填写完整！", toast());
        assertNull(shadowOf(weekly).getNextStartedActivity());
        field(weekly, 2).setText("三百");                               // a count in words has no number to cap
        tap(weekly.viewBinding.btnGenerate);
        assertTrue(weekly.getSendData().endsWith("风格为正式，字数为三百"));

        CreationActivity seeding = form(2);
        field(seeding, 0).setText("好".repeat(21));
        // The seeding tool's first field stops at 20 characters and reports it with a toast.
        assertEquals("输入字数最多20字", toast());
        tap(seeding.viewBinding.btnGenerate);
        assertTrue(seeding.getSendData().startsWith("请帮我生成一个小红书种草文案，"));

        CreationActivity speech = form(3);
        field(speech, 0).setText("题".repeat(31));
        assertEquals("30/30", text(row(speech, 0), R.id.tvNumType3));
        field(speech, 2).setText("900");
        // The speech title is capped at 30 and its word count at 800, so 900 becomes 800.
        assertEquals("800", text(field(speech, 2)));
        // the last option, 自定义, opens a custom entry of at most 20 characters
        tap(item(row(speech, 1).findViewById(R.id.recyclerView), 3));
        assertTrue(row(speech, 1).findViewById(R.id.linEditCustom).isShown());
        field(speech, 1).setText("场".repeat(25));
        assertEquals("20/20", text(row(speech, 1), R.id.tvNum));

        field(speech, 0).setText("新年致辞");
        field(speech, 1).setText("社区居民议事会");
        field(speech, 2).setText("");
        tap(speech.viewBinding.btnGenerate);
        // an optional field left empty is not named; 自定义 is named by the text typed for it
        assertEquals("请帮我生成一个演讲稿，演讲主题为新年致辞，场合为社区居民议事会", speech.getSendData());
        // logged out: the dialog offers the login first
        confirm(speech.getSupportFragmentManager(), "PublicDialog");
        started(speech, LoginActivity.class);

        // a form longer than the screen: a row reused for a later field records only that field
        StringBuilder fields = new StringBuilder();
        // Twelve text rows in a 600-pixel list do not all fit, so holders scrolled off are reused
        // for later rows.
        for (int i = 1; i <= 12; i++) fields.append(i > 1 ? "," : "").append("{\"itemType\":2,\"title\":\"第").append(i).append("项\"}");
        CreationListInfo list = new Gson().fromJson("{\"id\":9,\"title\":\"清单\",\"content\":[" + fields + "]}", CreationListInfo.class);
        CreationActivity longForm = form(list);
        RecyclerView rows = longForm.viewBinding.recyclerView;
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 600);
        // Scrolling far past the end brings row 11 into view on a reused holder. Text typed there
        // must be recorded under row 11 alone, not under the field the holder showed before.
        rows.scrollBy(0, 100_000);
        ((EditText) rows.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.edittext)).setText("收尾");
        assertEquals(List.of("收尾"), List.copyOf(longForm.getSendRecordData().values()));
    }

    @Test
    public void blockedWordsStopTheTool() {
        login(startMain());
        CreationActivity weekly = form(1);
        // The count is filled, so only the work field decides whether generation is blocked.
        field(weekly, 2).setText("200");
        // a word of the app's own list, then one only the backend's audit knows
        for (String work : new String[]{"讨论赌博", "防范诈骗"}) {
            field(weekly, 0).setText(work);
            tap(weekly.viewBinding.btnGenerate);
            // A block is reported through the DialogTipAi2 dialog once the check ends. Closing it
            // restores the generate label, and no result screen is started.
            waitFor(() -> weekly.getSupportFragmentManager().findFragmentByTag("DialogTipAi2") != null);
            confirm(weekly.getSupportFragmentManager(), "DialogTipAi2", R.id.tvPrimary);
            assertEquals("开始生成", text(weekly.viewBinding.tvGenerate));
            assertNull(shadowOf(weekly).getNextStartedActivity());
        }
    }
}
