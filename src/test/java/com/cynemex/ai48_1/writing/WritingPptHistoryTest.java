package com.cynemex.ai48_1.writing;

import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai48_1.databinding.FragmentHistoryBinding;
import com.cynemex.ai48_1.databinding.FragmentMainBinding;
import com.cynemex.ai48_1.databinding.FragmentManagerPptBinding;
import com.cynemex.ai48_1.entity.PPTBean;
import com.cynemex.ai48_1.ui.AllHistoryFragment;
import com.cynemex.ai48_1.ui.HistoryFragment;
import com.cynemex.ai48_1.ui.MainActivity;
import com.cynemex.ai48_1.ui.ManagerPPtActivity;
import com.cynemex.ai48_1.ui.ManagerPPtFragment;
import com.cynemex.ai48_1.ui.PPTResultActivity;
import com.cynemex.ai48_1.util.AppUtils;
import com.xxingjiari.aippt.R;

import org.junit.Test;

import java.util.LinkedList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WritingPptHistoryTest extends WritingBase {

    static PPTBean ppt(String url, String title, String title2, long time) {
        PPTBean bean = new PPTBean();
        bean.pptUrl = url;
        bean.title = title;
        bean.title2 = title2;
        bean.time = time;
        return bean;
    }

    @Test
    public void pptHistoryIsListedOpenedAndDeleted() {
        MainActivity first = startMain();
        login(first);
        long now = System.currentTimeMillis();
        LinkedList<PPTBean> saved = new LinkedList<>();
        saved.add(ppt("http://127.0.0.1/ppt/a.pptx", "人工智能", "人工智能的发展", now - 60_000));
        saved.add(ppt("http://127.0.0.1/ppt/b.pptx", "季度总结", null, now));
        AppUtils.saveHistory(saved);

        MainActivity main = startMain();
        click(main.viewBinding.e);
        FragmentHistoryBinding h = fragment(main, HistoryFragment.class).viewBinding;
        RecyclerView rows = h.recyclerView;
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("季度总结", text(item(rows, 0), R.id.tvTitle));
        assertEquals("人工智能的发展", text(item(rows, 1), R.id.tvTitle));

        click(item(rows, 1).findViewById(R.id.rootSearchHistory));
        PPTResultActivity viewer = follow(main, PPTResultActivity.class);
        assertEquals("人工智能的发展", text(viewer.getWindow().getDecorView(), R.id.tvTitle));
        WebView page = (WebView) viewer.viewBinding.a.getView();
        String url = "https://view.xdocin.com/view?src=http%3A%2F%2F127.0.0.1%2Fppt%2Fa.pptx";
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // the X5 viewer can't reach the online viewer here: the second viewer, through AgentWeb, loads it
        failToLoad(page, url);
        WebView second = WritingWebTest.find(viewer.viewBinding.g, WebView.class);
        assertEquals(url, shadowOf(second).getLastLoadedUrl());
        shadowOf(second).getWebChromeClient().onProgressChanged(second, 100);
        assertEquals(View.VISIBLE, viewer.viewBinding.g.getVisibility());
        click(viewer.viewBinding.b);
        click(dialog(viewer, "publicDialog9").findViewById(R.id.tvClickYes));
        assertTrue(viewer.isFinishing());
        assertEquals(1, AppUtils.loadHistory().size());
        assertEquals("http://127.0.0.1/ppt/b.pptx", AppUtils.loadHistory().get(0).pptUrl);

        backToMain();
        assertEquals(1, rows.getAdapter().getItemCount());
        FragmentMainBinding tabs = fragment(main, AllHistoryFragment.class).viewBinding;
        click(tabs.clickRightText);
        ManagerPPtActivity manage = follow(main, ManagerPPtActivity.class);
        ManagerPPtFragment manager = fragment(manage, ManagerPPtFragment.class);
        FragmentManagerPptBinding m = manager.viewBinding;
        click(item(m.recyclerView, 0).findViewById(R.id.rootSearchHistory));
        assertEquals("删除（1条）", m.deleteText.getText().toString());
        click(m.deleteLayout);
        click(manager.getChildFragmentManager().findFragmentByTag("PublicDialog22").requireView().findViewById(R.id.tvClickYes));
        assertTrue(AppUtils.loadHistory().isEmpty());
        assertTrue(manage.isFinishing());
        backToMain();
        assertEquals(View.VISIBLE, h.notDateLayout.getVisibility());
    }
}
