/*
 * Walks from MainActivity, through a tap in MineNewFragment, to FormulaActivity and on to
 * WebActivity. It checks that WebActivity shows its title and loads the site, and that a failed
 * load covers the page with a retry message. It also checks that a page start loads a script URL,
 * and that destroying the screen destroys the WebView.
 */
package com.cynemex.ai48_1.writing;

import android.webkit.WebView;
import android.widget.TextView;

import com.cynemex.ai48_1.ui.*;
import com.xxingjiari.aippt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WritingWebTest extends WritingBase {

    @Test
    public void webPageLoadsThroughAgentWeb() {
        MainActivity main = startMain();
        tap(main.viewBinding.f);
        tap(fragment(main, MineNewFragment.class).viewBinding.formulaLayout);
        FormulaActivity formula = follow(main, FormulaActivity.class);
        tap(formula.viewBinding.beianButton);
        // Robolectric records started intents instead of launching them, so WebActivity is built
        // from the intent FormulaActivity started. setup() then runs it through create, start and
        // resume.
        ActivityController<WebActivity> screen = Robolectric.buildActivity(WebActivity.class, shadowOf(formula).getNextStartedActivity()).setup();
        WebActivity web = screen.get();
        assertEquals("app备案", text(web.findViewById(android.R.id.content), R.id.tvTitle));
        WebView page = find(web.viewBinding.webLayout, WebView.class);
        assertEquals("https://beian.miit.gov.cn", shadowOf(page).getLastLoadedUrl());

        // offline here: the error page covers the WebView
        failToLoad(page, "https://beian.miit.gov.cn");
        TextView error = find(web.viewBinding.webLayout, TextView.class);
        assertEquals("页面加载失败，点击重试", text(error));
        assertTrue(error.isShown());

        // the page loads: WebActivity hides the site's logo by script
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://beian.miit.gov.cn", null);
        // The script URL replaces the site URL as the last one loaded.
        assertEquals("javascript:hideLogo()", shadowOf(page).getLastLoadedUrl());
        screen.pause().stop().destroy();
        assertTrue(shadowOf(page).wasDestroyCalled());
    }
}
