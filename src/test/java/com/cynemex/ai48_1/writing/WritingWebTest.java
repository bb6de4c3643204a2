package com.cynemex.ai48_1.writing;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynemex.ai48_1.ui.FormulaActivity;
import com.cynemex.ai48_1.ui.MainActivity;
import com.cynemex.ai48_1.ui.MineNewFragment;
import com.cynemex.ai48_1.ui.WebActivity;
import com.xxingjiari.aippt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WritingWebTest extends WritingBase {

    static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void webPageLoadsThroughAgentWeb() {
        MainActivity main = startMain();
        click(main.viewBinding.f);
        click(fragment(main, MineNewFragment.class).viewBinding.formulaLayout);
        FormulaActivity formula = follow(main, FormulaActivity.class);
        click(formula.viewBinding.beianButton);
        android.content.Intent intent = shadowOf(formula).getNextStartedActivity();
        ActivityController<WebActivity> screen = Robolectric.buildActivity(WebActivity.class, intent).setup();
        WebActivity web = screen.get();
        assertEquals("app备案", text(web.getWindow().getDecorView(), R.id.tvTitle));
        WebView page = find(web.viewBinding.webLayout, WebView.class);
        assertEquals("https://beian.miit.gov.cn", shadowOf(page).getLastLoadedUrl());

        // offline: the error page covers the WebView, a tap on it loads again
        failToLoad(page, "https://beian.miit.gov.cn");
        TextView error = find(web.viewBinding.webLayout, TextView.class);
        assertEquals("页面加载失败，点击重试", error.getText().toString());
        assertTrue(error.isShown());
        click((View) error.getParent());
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertTrue(!error.isShown());

        // the page loads: WebActivity hides the site's logo by script, the progress bar goes at 100
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://beian.miit.gov.cn", null);
        assertEquals("javascript:hideLogo()", shadowOf(page).getLastLoadedUrl());
        ProgressBar progress = find(web.viewBinding.webLayout, ProgressBar.class);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(40, progress.getProgress());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, progress.getVisibility());
        screen.pause().stop().destroy();
        assertTrue(shadowOf(page).wasDestroyCalled());
    }
}
