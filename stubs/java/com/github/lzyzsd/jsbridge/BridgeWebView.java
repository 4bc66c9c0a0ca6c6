// Stand-in for lzyzsd's JsBridge WebView (com.github.lzyzsd.jsbridge.BridgeWebView; JitPack only, not
// served here). Pages call window.WebViewJavascriptBridge.callHandler(name, data, callback), as with
// the library; the script that defines it is put in each page by BridgeWebViewClient. A call reaches
// the handler registered under that name (the project's jsbridge.BridgeHandler) on the main thread,
// and the handler's answer goes back to the page's callback.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import jsbridge.BridgeHandler;

public class BridgeWebView extends WebView {
    /** Name under which the page finds the native side of the bridge. */
    static final String NATIVE_NAME = "WebViewJavascriptBridgeNative";

    /** Defines window.WebViewJavascriptBridge in the page and tells it the bridge is ready. */
    static final String BRIDGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},seq=0;"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,cb){var id=null;"
            + "if(typeof data==='function'){cb=data;data=null;}"
            + "if(cb){id='cb_'+(++seq)+'_'+new Date().getTime();callbacks[id]=cb;}"
            + "if(data!==null&&data!==undefined&&typeof data!=='string'){data=JSON.stringify(data);}"
            + "window." + NATIVE_NAME + ".callHandler(name,data===undefined?null:data,id);},"
            + "_handleResponse:function(id,data){var cb=callbacks[id];if(cb){delete callbacks[id];cb(data);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageSide(), NATIVE_NAME);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /**
     * A page's callHandler(name, data, callback): runs the handler registered under name; callbackId
     * (null when the page passed no callback) names the page callback that gets the answer.
     */
    public void handleCallFromPage(String handlerName, String data, String callbackId) {
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            return;
        }
        handler.handle(data, responseData -> {
            if (callbackId != null) {
                String script = "WebViewJavascriptBridge._handleResponse("
                        + JSONObject.quote(callbackId) + "," + JSONObject.quote(responseData) + ");";
                runOnMain(() -> evaluateJavascript(script, null));
            }
        });
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /** What the page's script calls; WebView calls it on its own thread. */
    private final class PageSide {
        @JavascriptInterface
        public void callHandler(String handlerName, String data, String callbackId) {
            mainHandler.post(() -> handleCallFromPage(handlerName, data, callbackId));
        }
    }
}
