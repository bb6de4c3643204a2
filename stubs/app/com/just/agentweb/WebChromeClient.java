// A stand-in for com.just.agentweb's WebChromeClient (not served), written from its callers: the android.webkit
// WebChromeClient they extend; AgentWeb passes the page's progress, title and custom views on to it.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
