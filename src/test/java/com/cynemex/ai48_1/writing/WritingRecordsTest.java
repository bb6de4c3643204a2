/*
 * Checks the creation records in the history tab. Records are inserted through the app database's
 * dao, then listed in HistoryRecordFragment, opened in HistoryDetailsActivity and batch-deleted in
 * ManagerAppFragment, with the dao queried after each delete. Only the logged-in user's records
 * are listed, one row per tool, as the seeded data here shows.
 */
package com.cynemex.ai48_1.writing;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai48_1.database.*;
import com.cynemex.ai48_1.database.entity.CreationRecordInfo;
import com.cynemex.ai48_1.databinding.*;
import com.cynemex.ai48_1.ui.*;
import com.xxingjiari.aippt.R;

import org.junit.Test;

import static org.junit.Assert.*;

public class WritingRecordsTest extends WritingBase {

    /** Stores a record as CreationResultActivity does. */
    static CreationRecordInfoDao record(int tool, String title, String sendData, long time, String user) {
        // Inserts a record whose result is the title in brackets followed by the sent text, and
        // returns the dao so the test can query it afterwards.
        CreationRecordInfoDao dao = DatabaseSingle.getInstance().getDb().creationRecordInfoDao();
        dao.insert(new CreationRecordInfo(tool, title, sendData, "【" + title + "】" + sendData, time, user, "creation_tool_" + tool));
        return dao;
    }

    @Test
    public void recordsAreListedShownAndDeleted() {
        MainActivity main = startMain();
        String user = login(main);
        record(1, "工作周报", "本周工作为旧", 1_000, user);
        record(1, "工作周报", "本周工作为新", 2_000, user);
        record(2, "种草文案", "产品名称为茶", 3_000, user);
        // The record under another user name must be neither listed nor deleted.
        CreationRecordInfoDao dao = record(1, "工作周报", "别人的", 4_000, "other" + user);

        tap(main.viewBinding.e);
        FragmentMainBinding tabs = fragment(main, AllHistoryFragment.class).viewBinding;
        tap(tabs.zfbLayout);
        FragmentHistoryRecordBinding list = fragment(main, HistoryRecordFragment.class).viewBinding;
        RecyclerView rows = list.recyclerView;
        // The four records give two rows: the other user's record is left out, and the two
        // weekly-report records share one row, listed after tool 2.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("种草文案", text(item(rows, 0), R.id.name));
        assertEquals("工作周报", text(item(rows, 1), R.id.name));

        tap(item(rows, 1).findViewById(R.id.relRoot));
        HistoryDetailsActivity details = follow(main, HistoryDetailsActivity.class);
        assertEquals("工作周报", text(details.findViewById(android.R.id.content), R.id.tvTitle));
        // Opening the weekly-report row shows its newer record, the one stored at 2000.
        assertEquals("本周工作为新", text(details.viewBinding.sendText));
        assertEquals("【工作周报】本周工作为新", text(details.viewBinding.resultText));

        // batch delete: a tool's records go, this user's only; the last one closes the screen
        tap(tabs.clickRightText);
        ManagerAppFragment manager = fragment(follow(main, HistoryActivity.class), ManagerAppFragment.class);
        FragmentManagerPptBinding m = manager.viewBinding;
        waitFor(() -> m.recyclerView.getAdapter().getItemCount() == 2);
        tap(item(m.recyclerView, 1).findViewById(R.id.relRoot));
        assertEquals("删除（1条）", text(m.deleteText));
        tap(m.deleteLayout);
        confirm(manager.getChildFragmentManager(), "PublicDialog22");
        // Deleting the weekly-report row removes every tool-1 record of this user, but leaves tool
        // 2 and the other user's tool-1 record.
        assertTrue(dao.getInfoInTypeAll(1, user).isEmpty());
        assertEquals(1, dao.getInfoInTypeAll(2, user).size());
        assertEquals(1, dao.getInfoInTypeAll(1, "other" + user).size());
        assertEquals(1, m.recyclerView.getAdapter().getItemCount());
        assertFalse(manager.requireActivity().isFinishing());
        tap(m.selectAllText);
        tap(m.deleteLayout);
        confirm(manager.getChildFragmentManager(), "PublicDialog22");
        // Select all then removes the rest. The screen closes once nothing is left, and main shows
        // its no-data layout.
        assertTrue(dao.getInfoInUserNameAll(user).isEmpty());
        assertTrue(manager.requireActivity().isFinishing());
        backToMain();
        assertEquals(View.VISIBLE, list.notDateLayout.getVisibility());
    }
}
