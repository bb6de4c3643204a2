/*
 * Robolectric tests for the PPT result screen, which reuse OutlineTest's static helpers to reach a
 * loaded outline. A build is observed through the percent label and through the history that
 * AppUtils saves. The first history entry supplies the URL and title, and after a download also
 * the local file path that share and save use. Failures are produced by pointing the system
 * property ppt.url at a closed local port, or by pushing a refused secret into BackendServer's
 * settings and reloading the app config. Each test restores the original value in a finally block.
 */
package com.cynemex.ai48_1.outline;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai48_1.AppTest;
import com.cynemex.ai48_1.entity.PPTBean;
import com.cynemex.ai48_1.net.CacheUtils;
import com.cynemex.ai48_1.net.InterfaceManager.LoginNet;
import com.cynemex.ai48_1.ui.EditOutlineActivity;
import com.cynemex.ai48_1.ui.MainActivity;
import com.cynemex.ai48_1.ui.PPTResultActivity;
import com.cynemex.ai48_1.util.AppUtils;
import com.xxingjiari.aippt.R;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import stubserver.BackendServer;
import stubserver.PptService;

import static com.cynemex.ai48_1.outline.OutlineTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the PPT built from the edited outline, its progress, the page showing it, share, save and history. */
public class PptResultTest extends AppTest {

    /**
     * Opens the save sheet with button R.id.k and taps one of its options, share or save.
     */
    static void choose(PPTResultActivity r, int option) {
        tap(r.findViewById(R.id.k));
        tap(dialog(r, "DialogPPTSave").requireView().findViewById(option));
    }

    @Test
    public void buildShowShareSave() throws Exception {
        allFilesAccess(true);
        EditOutlineActivity outline = topic(startSignedIn(), "人工智能");
        RecyclerView list = loaded(outline);
        tap(row(list, 2).findViewById(R.id.tvChapterTitle));
        enter(outline, "背景与意义", "起源");
        tap(outline.findViewById(R.id.nextButtonLayout));
        PPTResultActivity r = next(outline, PPTResultActivity.class);
        TextView percent = r.findViewById(R.id.m);
        List<String> shown = new ArrayList<>();
        // Collects each distinct percent text until history gains an entry, so a value shown only
        // briefly is still recorded. The first history entry appears when the build completes.
        waitFor(() -> {
            if (!shown.contains(percent.getText().toString())) shown.add(percent.getText().toString());
            return !AppUtils.loadHistory().isEmpty();
        });
        // The collected list is the failure message, showing which values did appear.
        assertTrue(shown.toString(), shown.contains("67 %"));
        PPTBean bean = AppUtils.loadHistory().get(0);
        assertEquals("人工智能", bean.title);
        assertTrue(bean.pptUrl.endsWith(".pptx"));

        // the page shows the deck through the document viewer; once loaded, the save button appears
        WebView web = (WebView) ((android.view.ViewGroup) r.findViewById(R.id.a)).getChildAt(0);
        // The loaded address carries the deck URL, encoded, as its src parameter.
        assertEquals("https://view.xdocin.com/view?src=" + Uri.encode(bean.pptUrl), shadowOf(web).getLastLoadedUrl());
        // Robolectric loads no pages, so the test reports full progress by hand. That progress
        // report is what makes the save button visible.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.VISIBLE, r.findViewById(R.id.k).getVisibility());

        choose(r, R.id.linClickShared);                                 // share: downloaded, then offered to viewers
        Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = shadowOf(r).getNextStartedActivity()) != null);
        // The started intent is a chooser. The actual view intent sits in its EXTRA_INTENT and
        // points at the downloaded file through the app's FileProvider authority.
        Intent view = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.xxingjiari.aippt.fileprovider", view.getData().getAuthority());
        assertEquals("application/vnd.ms-powerpoint", view.getType());
        File file = new File(AppUtils.loadHistory().get(0).downFilePath);
        // Apache POI opens the downloaded deck. The first slide is skipped, and the remaining
        // slides carry the chapter titles, including the one renamed before the build.
        try (XMLSlideShow ppt = new XMLSlideShow(new FileInputStream(file))) {   // built from the edited outline
            List<String> titles = new ArrayList<>();
            for (XSLFSlide s : ppt.getSlides()) titles.add(s.getTitle());
            assertEquals(List.of("起源", "现状分析", "核心内容", "实践案例", "总结与展望"), titles.subList(1, titles.size()));
        }

        Thread.sleep(1100);                                               // a later save names a new file
        choose(r, R.id.linClickSave);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存成功"));
        // The saved path is read back from the toast, after its fixed prefix.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("保存成功,位置：".length()));
        assertTrue(saved + " missing", saved.isFile());
        // Saving updates the existing history entry and does not add a new one.
        assertEquals(1, AppUtils.loadHistory().size());
    }

    /** The service unreachable while the outline loads; its signature refused while the PPT is built, the outline kept; unreachable while the build is polled. */
    @Test
    public void serviceErrors() throws Exception {
        MainActivity main = startSignedIn();
        FragmentActivity style = toStyle(main, R.id.optionLayout4, topicInput("人工智能"));
        String url = System.getProperty("ppt.url");
        // Nothing listens on local port 1, so the outline request fails to connect and the outline
        // screen closes with its load-failure message.
        System.setProperty("ppt.url", "http://127.0.0.1:1");
        try {
            EditOutlineActivity a = toOutline(style);
            waitFor(a::isFinishing);
        } finally {
            System.setProperty("ppt.url", url);
        }
        assertEquals("获取大纲数据失败，请重试", toast());

        EditOutlineActivity a = topic(main, "人工智能");
        RecyclerView list = loaded(a);
        String before = outline();
        BackendServer.SETTINGS.put("AITOOL_PPT_SECRET", "old-secret");   // settings reloaded with a secret the service refuses
        try {
            LoginNet.loadConfigs();
            // loadConfigs runs asynchronously, so the test polls until the cached secret is the
            // refused one. The server value is put back straight away, leaving only the app's
            // cached copy wrong.
            waitFor(() -> CacheUtils.getConfig("AITOOL_PPT_SECRET", "").equals("old-secret"));
        } finally {
            BackendServer.SETTINGS.put("AITOOL_PPT_SECRET", PptService.SECRET);
        }
        tap(a.findViewById(R.id.nextButtonLayout));
        PPTResultActivity r = next(a, PPTResultActivity.class);
        waitFor(r::isFinishing);
        // The toast carries the service's error code, history stays empty, and the outline screen
        // underneath is unchanged.
        assertEquals("PPT生成失败,错误码10003", toast());
        assertTrue(AppUtils.loadHistory().isEmpty());
        assertEquals(before, outline());                                  // back on the outline, which is as it was
        assertEquals("背景与意义", text(row(list, 2), R.id.tvChapterTitle));

        LoginNet.loadConfigs();                                           // the service gone once the build has begun
        waitFor(() -> CacheUtils.getConfig("AITOOL_PPT_SECRET", "").equals(PptService.SECRET));
        PptService.received.clear();
        tap(a.findViewById(R.id.nextButtonLayout));
        PPTResultActivity building = next(a, PPTResultActivity.class);
        while (!PptService.received.contains("/api/ppt/v2/createPptByOutline")) Thread.sleep(10);
        System.setProperty("ppt.url", "http://127.0.0.1:1");
        try {
            waitFor(() -> "PPT生成失败".equals(toast()));
        } finally {
            System.setProperty("ppt.url", url);
        }
        // The switch came before any progress request, so none reached the service, and the save
        // button never appears.
        assertFalse(PptService.received.contains("/api/ppt/v2/progress"));
        assertEquals(View.GONE, building.findViewById(R.id.k).getVisibility());
    }

    /** A history entry whose file the service no longer holds: the download fails (EventRefresh 25). */
    @Test
    public void downloadFailure() {
        allFilesAccess(true);
        MainActivity main = startSignedIn();
        PPTBean gone = new PPTBean();
        // A file the service does not hold, built on the same base URL.
        gone.pptUrl = System.getProperty("ppt.url") + "/files/gone.pptx";
        gone.title = "旧的PPT";
        // Saved to history first, because a download writes its path back into the entry, and that
        // path must stay null when the download fails.
        AppUtils.saveHistory(new LinkedList<>(List.of(gone)));
        PPTResultActivity.startIntent(main, gone.pptUrl, gone.title);      // as the history list opens it
        PPTResultActivity r = next(main, PPTResultActivity.class);
        choose(r, R.id.linClickShared);
        // Waits both for the request to reach the service and for the failure toast.
        waitFor(() -> PptService.received.contains("/files/gone.pptx") && "下载PPT失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the loading dialog is gone and no viewer has been offered.
        assertNull(r.getSupportFragmentManager().findFragmentByTag("LoadDialog"));
        assertNull(shadowOf(r).getNextStartedActivity());
        assertNull(AppUtils.loadHistory().get(0).downFilePath);
    }
}
