/*
 * Shows a web page whose URL and title come from intent extras, hosted in an AgentWeb container
 * inside webLayout. When a page starts loading, the client injects a script that defines hideLogo
 * and runs it. It then starts a handler loop that repeats the injection every 50 ms until
 * onDestroy clears the handler. Only http and https navigations load. The chrome client hides the
 * ad layout while a fullscreen custom view is shown.
 */
package com.cynemex.ai48_1.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout
import com.just.agentweb.AgentWeb
import com.xxingjiari.aippt.R
import com.cynemex.ai48_1.databinding.ActivityWebBinding

class WebActivity : BaseActivity<ActivityWebBinding>() {
    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_web
    }


    private var mAgentWeb: AgentWeb? = null

    private var mWebView: WebView? = null
    private val EVENT_HIDE_LOGO = 1

    private var url: String = ""

    private val mWebViewClient: com.just.agentweb.WebViewClient = object : com.just.agentweb.WebViewClient() {
        override fun onPageStarted(webView: WebView?, url: String?, bitmap: Bitmap?) {
            super.onPageStarted(webView, url, bitmap)
            // Once the loop has started a message is always pending, so later page loads skip this
            // block and only one loop ever runs.
            if (!mHandler.hasMessages(EVENT_HIDE_LOGO)) {
                hideLogo()
                mHandler.sendEmptyMessageDelayed(EVENT_HIDE_LOGO, 50)
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) request.url.toString() else request.toString()
            if (url == null) return false

            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                return true
            }
            return false
        }
    }


    /**
     * Caches the AgentWeb WebView on first use; it needs mAgentWeb, which init sets.
     */
    private fun getWebView(): WebView? {
        if (mWebView == null) {
            mWebView = mAgentWeb!!.getWebCreator().webView
        }
        return mWebView
    }

    private fun hideLogo() {
        // The first call defines a page function that hides the first element with that class, and
        // the second call runs it.
        mAgentWeb!!.getWebCreator().webView.loadUrl("javascript:function hideLogo() {var adDiv = document.getElementsByClassName('constellation-more');adDiv[0].style.display='none'}")
        mAgentWeb!!.urlLoader.loadUrl("javascript:hideLogo()")
    }

    fun goBack() {
        if (getWebView() != null && getWebView()!!.canGoBack()) {
            getWebView()!!.goBack() // goBack()表示返回WebView的上一页面
            return
        }
        // When no page history is left, back behaves normally.
        onBackPressed()
    }

    override fun init() {
        // The string concatenation turns a missing extra into the text "null" rather than a null
        // URL.
        url = "" + intent.getStringExtra("EXTRA_DATA")
        val pageTitle: String? = intent.getStringExtra("EXTRA_TITLE")
        if (pageTitle != null) {
            getCustomTitle(pageTitle)
        }


        mAgentWeb = AgentWeb.with(this) //设置关联的Activity
            .setAgentWebParent(viewBinding.webLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) //传入AgentWeb的父控件
            .useDefaultIndicator(-1, 2) //设置进度条颜色与高度，-1为默认值，高度为2，单位为dp。
            .setMainFrameErrorView(R.layout.agentweb_error_page, -1) //参数1是错误显示的布局，参数2点击刷新控件ID -1表示点击整个布局都刷新
            .setWebViewClient(mWebViewClient) //WebViewClient ， 与 WebView 使用一致 ，但是请勿获取WebView调用setWebViewClient(xx)方法了,会覆盖AgentWeb DefaultWebClient,同时相应的中间件也会失效。
            .setWebChromeClient(mWebChromeClient)
            .createAgentWeb()
            .ready() //设置 WebSettings。
            .go(url) //WebView载入该url地址的页面并显示。
    }


    override fun onDestroy() {
        if (getWebView() != null) {
            getWebView()!!.destroy()
        }
        // The pending hideLogo messages are removed afterwards, so no further injection runs
        // against the destroyed view.
        mAgentWeb!!.webLifeCycle.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private val mWebChromeClient: com.just.agentweb.WebChromeClient = object : com.just.agentweb.WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }

        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            viewBinding.adLayout.visibility = View.GONE
            super.onShowCustomView(view, callback)
        }


        override fun onHideCustomView() {
            viewBinding.adLayout.visibility = View.VISIBLE
            super.onHideCustomView()
        }
    }

    /**
     * Handler() binds to the thread that builds the activity, so hideLogo runs on the main thread.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            hideLogo()
            // Each message schedules the next, so the loop never ends by itself; only
            // removeCallbacksAndMessages in onDestroy stops it.
            this.sendEmptyMessageDelayed(EVENT_HIDE_LOGO, 50)
        }
    }

    companion object {
        @JvmStatic
        fun startIntent(context: Context, title: String, url: String) {
            val intent = Intent(context, WebActivity::class.java)
            // These keys must match the ones init reads.
            intent.putExtra("EXTRA_TITLE", title)
            intent.putExtra("EXTRA_DATA", url)
            context.startActivity(intent)
        }
    }
}
