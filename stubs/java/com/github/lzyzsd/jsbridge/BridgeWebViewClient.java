// Stand-in for lzyzsd's JsBridge client (com.github.lzyzsd.jsbridge.BridgeWebViewClient; JitPack only,
// not served here): when a page has loaded it puts the bridge script (BridgeWebView.BRIDGE_SCRIPT) into
// it, so the page can call the handlers registered on the BridgeWebView.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.evaluateJavascript(BridgeWebView.BRIDGE_SCRIPT, null);
    }
}
