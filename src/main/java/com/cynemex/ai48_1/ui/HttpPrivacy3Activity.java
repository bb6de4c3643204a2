/*
 * Displays the user agreement, privacy policy or related disclosure pages in a WebView, chosen by
 * the "type" extra. init configures the WebView and registers JsBridge so page scripts can read
 * the app name, company and support QQ. It drives the progress bar from the page callbacks and
 * then loads one page per type. A type with no branch leaves the title unset and loads nothing.
 * The banner ad is shown from onResume, so it is shown again on every return to the screen.
 */
package com.cynemex.ai48_1.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.databinding.ActivityPrivacyBinding;
import com.cynemex.ai48_1.util.AppUtils;

import config.ConfigUtils;

public class HttpPrivacy3Activity extends BaseActivity<ActivityPrivacyBinding> {
    /**
     * Shown when a page starts loading, advanced by onProgressChanged and hidden when the page
     * finishes.
     */
    public ProgressBar bar;
    private int type = 1;
    /**
     * Each template takes three %s values in this order: app name, company name, support QQ.
     */
    private String serviceAgreementUrlTemplate = "http://privacy.example/vip_agreement.html?n=%s&gs=%s&qq=%s";
    private String personalInfoUrlTemplate = "http://privacy.example/aitool_personal.html?n=%s&gs=%s&qq=%s";
    private String thirdSdkUrlTemplate = "http://privacy.example/aitool_other_sdk.html?n=%s&gs=%s&qq=%s";


    public static void startIntent(Context context, int type) {
        Intent intent = new Intent(context, HttpPrivacy3Activity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_privacy;
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }

    @Override
    public void init() {
        if (getIntent() != null)
            type = getIntent().getIntExtra("type", 1);
        bar = findViewById(R.id.webProgress);
        // Matches the 0–100 range that onProgressChanged reports.
        bar.setMax(100);
        WebView webView = findViewById(R.id.webView);
        JsBridge bridge = new JsBridge(this, ConfigUtils.getAppName(this),  ConfigUtils.getMetaValue(this, "COMPANY_NAME"),  ConfigUtils.getMetaValue(this, "KEFU_QQ"));
        // Page scripts reach the bridge's annotated getters under the name DuanZiObject.
        webView.addJavascriptInterface(bridge, "DuanZiObject");

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 设置与Js交互的权限
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 设置网页布局类型：
        webSettings.setLoadWithOverviewMode(true); // 将图片调整到适合webview的大小
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true); // 使用定位
        webSettings.setDomStorageEnabled(true);
        // Removes these interface names in case the platform has registered them on this WebView,
        // so page scripts cannot reach them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                bar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                bar.setVisibility(View.VISIBLE);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Keeps the default, so the WebView loads links itself instead of handing them to
                // another app.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                bar.setProgress(newProgress);
            }
        });
        if (type == 1) {
            getCustomTitle("用户协议");
            webView.loadUrl("file:///android_asset/user_agreement.html");
        } else if (type == 2) {
            getCustomTitle("隐私政策");
            webView.loadUrl("http://privacy.example/aitool.html?" +
                    "n=" + ConfigUtils.getAppName(this) +
                    "&gs=" + ConfigUtils.getMetaValue(this, "COMPANY_NAME") +
                    "&qq=" + ConfigUtils.getMetaValue(this, "KEFU_QQ").replace("QQ", "").replace("@qq.com", ""));

        } else if (type == 123123) {
            getCustomTitle("会员服务协议");
            webView.loadUrl(String.format(serviceAgreementUrlTemplate,
                    ConfigUtils.getAppName(this),
                    ConfigUtils.getMetaValue(this, "COMPANY_NAME"),
                    ConfigUtils.getMetaValue(this, "KEFU_QQ"))
            );

        } else if (type == 3) {
            getCustomTitle("个人信息收集清单");
            webView.loadUrl(String.format(personalInfoUrlTemplate,
                    ConfigUtils.getAppName(this),
                    ConfigUtils.getMetaValue(this, "COMPANY_NAME"),
                    ConfigUtils.getMetaValue(this, "KEFU_QQ"))
            );
        } else if (type == 1001) {
            getCustomTitle("第三方SDK共享清单");
            webView.loadUrl(String.format(thirdSdkUrlTemplate,
                    ConfigUtils.getAppName(this),
                    ConfigUtils.getMetaValue(this, "COMPANY_NAME"),
                    ConfigUtils.getMetaValue(this, "KEFU_QQ"))
            );
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        adControl.showBanner(viewBinding.adLayout, this);
    }
    /**
     * Holds the three values captured at construction and returns them to JavaScript; only methods
     * marked with JavascriptInterface can be called from the page. The context argument is not
     * kept.
     */
    public static class JsBridge {
        public String appName; // 应用名称
        public String kefuQq; // 客服QQ
        public String company;

        public JsBridge(Context context, String appName, String company, String kefuQq) {
            this.appName = appName;
            this.kefuQq = kefuQq;
            this.company = company;
        }

        @JavascriptInterface
        public String getAppName() {
            return appName;
        }

        @JavascriptInterface
        public String getCompany() {
            return company;
        }

        @JavascriptInterface
        public String getKefuQQ() {
            return kefuQq;
        }
    }

}
