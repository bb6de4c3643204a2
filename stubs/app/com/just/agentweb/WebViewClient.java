// A stand-in for com.just.agentweb's WebViewClient (not served), written from its callers: an android.webkit
// WebViewClient that, when the main page fails to load, has its AgentWeb show the error layout.
package com.just.agentweb;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {
    AgentWeb agentWeb;

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            agentWeb.showError();
        }
    }
}
