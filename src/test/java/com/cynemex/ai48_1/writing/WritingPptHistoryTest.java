/*
 * Checks the PPT history from storage to screen. Decks are saved with AppUtils.saveHistory as
 * after creation, then the history list, the deck viewer PPTResultActivity and the batch delete of
 * ManagerPPtActivity are driven, with storage checked through AppUtils.loadHistory. The list lives
 * in a fragment of MainActivity, so each change made on another screen is checked after backToMain
 * brings main forward again.
 */
package com.cynemex.ai48_1.writing;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai48_1.entity.PPTBean;
import com.cynemex.ai48_1.ui.*;
import com.cynemex.ai48_1.util.AppUtils;
import com.xxingjiari.aippt.R;

import org.junit.Test;

import java.util.LinkedList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WritingPptHistoryTest extends WritingBase {

    /**
     * Builds a saved deck. title2 may be null, and the list then shows title instead, as row 1
     * shows.
     */
    static PPTBean ppt(String url, String title, String title2, long time) {
        PPTBean bean = new PPTBean();
        bean.pptUrl = url;
        bean.title = title;
        bean.title2 = title2;
        bean.time = time;
        return bean;
    }

    static PPTBean cover(PPTBean bean) {
        // The cover points at the stub server named by the ppt.url system property, so the image
        // can load with no outside network.
        bean.coverUrl = System.getProperty("ppt.url") + "/covers/T01.png";
        return bean;
    }

    @Test
    public void pptHistoryIsListedOpenedAndDeleted() {
        login(startMain());
        String a = "http://127.0.0.1/ppt/a.pptx", b = "http://127.0.0.1/ppt/b.pptx";
        // as PPTResultActivity saves them; the same deck may be saved twice
        AppUtils.saveHistory(new LinkedList<>(java.util.List.of(ppt(a, "人工智能", "人工智能的发展", 1_000),
                ppt(b, "季度总结", null, 2_000), cover(ppt(a, "人工智能", "人工智能的发展", 3_000)))));

        MainActivity main = startMain(); // the app opened again
        tap(main.viewBinding.e);
        RecyclerView rows = fragment(main, HistoryFragment.class).viewBinding.recyclerView;
        // All three saved entries are listed, including both copies of deck a.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("人工智能的发展", text(item(rows, 0), R.id.tvTitle));
        assertEquals("季度总结", text(item(rows, 1), R.id.tvTitle));

        tap(item(rows, 1).findViewById(R.id.rootSearchHistory));
        PPTResultActivity viewer = follow(main, PPTResultActivity.class);
        assertEquals("季度总结", text(viewer.findViewById(android.R.id.content), R.id.tvTitle));
        WebView page = (WebView) viewer.viewBinding.a.getView();
        // The viewer opens the deck through an online viewer whose src parameter is the deck's
        // address, percent-encoded.
        String url = "https://view.xdocin.com/view?src=http%3A%2F%2F127.0.0.1%2Fppt%2Fb.pptx";
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // the X5 viewer can't reach the online viewer here: the second viewer, through AgentWeb, loads it
        failToLoad(page, url);
        failToLoad(page, url);                                           // a further error keeps the one second viewer
        // After two errors the container still holds one child, so the second viewer is added only
        // once.
        assertEquals(1, viewer.viewBinding.g.getChildCount());
        WebView second = find(viewer.viewBinding.g, WebView.class);
        assertEquals(url, shadowOf(second).getLastLoadedUrl());
        // Full progress on the second viewer leaves its container visible.
        shadowOf(second).getWebChromeClient().onProgressChanged(second, 100);
        assertEquals(View.VISIBLE, viewer.viewBinding.g.getVisibility());
        tap(viewer.viewBinding.b);
        // Confirming publicDialog9 removes the viewed deck and finishes the viewer, so back on
        // main the list drops from 3 to 2.
        confirm(viewer.getSupportFragmentManager(), "publicDialog9");
        assertTrue(viewer.isFinishing());
        backToMain();
        assertEquals(2, rows.getAdapter().getItemCount());

        // batch delete: the earlier copy of deck a goes, the later one stays; the last one closes the screen
        tap(fragment(main, AllHistoryFragment.class).viewBinding.clickRightText);
        ManagerPPtFragment manager = fragment(follow(main, ManagerPPtActivity.class), ManagerPPtFragment.class);
        RecyclerView list = manager.viewBinding.recyclerView;
        tap(item(list, 0).findViewById(R.id.rootSearchHistory));
        // Picking row 0 alone sets the delete count to 1. After confirming, only the copy of deck
        // a saved at 3000 is left in storage, and the screen stays open while entries remain.
        assertEquals("删除（1条）", text(manager.viewBinding.deleteText));
        tap(manager.viewBinding.deleteLayout);
        confirm(manager.getChildFragmentManager(), "PublicDialog22");
        LinkedList<PPTBean> left = AppUtils.loadHistory();
        assertEquals(1, left.size());
        assertEquals(3_000, left.get(0).time);
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(manager.requireActivity().isFinishing());
        ImageView cover = item(list, 0).findViewById(R.id.ivImage);
        // The cover must have loaded before the screen closes, so that clearing it on destroy can
        // be checked.
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
        tap(manager.viewBinding.selectAllText);
        tap(manager.viewBinding.deleteLayout);
        confirm(manager.getChildFragmentManager(), "PublicDialog22");
        assertTrue(AppUtils.loadHistory().isEmpty());
        assertTrue(manager.requireActivity().isFinishing());
        // The last started activity is the manager. Destroying it leaves the cover's image view
        // without a drawable.
        started.get(started.size() - 1).pause().stop().destroy();       // closed, its cover is given back with the view cleared
        assertNull(cover.getDrawable());
        backToMain();
        // With the history empty, main's list shows its no-data layout.
        assertEquals(View.VISIBLE, fragment(main, HistoryFragment.class).viewBinding.notDateLayout.getVisibility());
    }
}
