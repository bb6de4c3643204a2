package com.cynemex.ai48_1.writing;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai48_1.database.CreationRecordInfoDao;
import com.cynemex.ai48_1.database.DatabaseSingle;
import com.cynemex.ai48_1.database.entity.CreationRecordInfo;
import com.cynemex.ai48_1.databinding.FragmentHistoryRecordBinding;
import com.cynemex.ai48_1.databinding.FragmentMainBinding;
import com.cynemex.ai48_1.databinding.FragmentManagerPptBinding;
import com.cynemex.ai48_1.ui.AllHistoryFragment;
import com.cynemex.ai48_1.ui.HistoryActivity;
import com.cynemex.ai48_1.ui.HistoryDetailsActivity;
import com.cynemex.ai48_1.ui.HistoryRecordFragment;
import com.cynemex.ai48_1.ui.MainActivity;
import com.cynemex.ai48_1.ui.ManagerAppFragment;
import com.xxingjiari.aippt.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WritingRecordsTest extends WritingBase {

    static CreationRecordInfoDao dao() {
        return DatabaseSingle.getInstance().getDb().creationRecordInfoDao();
    }

    static void record(int tool, String title, String sendData, long time, String user) {
        dao().insert(new CreationRecordInfo(tool, title, sendData, "【" + title + "】" + sendData, time, user, "creation_tool_" + tool));
    }

    @Test
    public void recordsAreListedShownAndDeleted() {
        MainActivity main = startMain();
        String user = login(main);
        long now = System.currentTimeMillis();
        record(1, "工作周报", "请帮我生成一个工作周报，本周工作为旧", now - 7_200_000, user);
        record(1, "工作周报", "请帮我生成一个工作周报，本周工作为新", now - 3_600_000, user);
        record(2, "种草文案", "请帮我生成一个种草文案，产品名称为茶", now - 60_000, user);

        click(main.viewBinding.e);
        FragmentMainBinding tabs = fragment(main, AllHistoryFragment.class).viewBinding;
        click(tabs.zfbLayout);
        FragmentHistoryRecordBinding list = fragment(main, HistoryRecordFragment.class).viewBinding;
        RecyclerView rows = list.recyclerView;
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("种草文案", text(item(rows, 0), R.id.name));
        assertEquals("工作周报", text(item(rows, 1), R.id.name));

        click(item(rows, 1).findViewById(R.id.relRoot));
        HistoryDetailsActivity details = follow(main, HistoryDetailsActivity.class);
        assertEquals("工作周报", text(details.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("请帮我生成一个工作周报，本周工作为新", details.viewBinding.sendText.getText().toString());
        assertEquals("【工作周报】请帮我生成一个工作周报，本周工作为新", details.viewBinding.resultText.getText().toString());

        assertEquals(View.VISIBLE, tabs.clickRightText.getVisibility());
        click(tabs.clickRightText);
        HistoryActivity manage = follow(main, HistoryActivity.class);
        ManagerAppFragment manager = fragment(manage, ManagerAppFragment.class);
        FragmentManagerPptBinding m = manager.viewBinding;
        waitFor(() -> m.recyclerView.getAdapter().getItemCount() == 2);
        click(m.selectAllText);
        assertEquals("删除（2条）", m.deleteText.getText().toString());
        click(m.deleteLayout);
        click(manager.getChildFragmentManager().findFragmentByTag("PublicDialog22").requireView().findViewById(R.id.tvClickYes));
        assertTrue(dao().getInfoInUserNameAll(user).isEmpty());
        assertTrue(manage.isFinishing());

        backToMain();
        assertEquals(View.VISIBLE, list.notDateLayout.getVisibility());
        assertEquals(View.GONE, rows.getVisibility());
    }
}
