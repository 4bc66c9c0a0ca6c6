/*
 * Shows a web page inside a bridge-enabled WebView, with an optional title bar, for a URL that
 * launch packs into a nested Bundle. initData sets the page up in a fixed order: settings and user
 * agent, then the shared JS bridge handlers, then the page and chrome clients, then the load
 * itself. The two inner clients read the activity's url, title and progress fields through the
 * static getXOf accessors. The page client records whether a page finished and whether any error
 * arrived, and onBackPressed reads this to choose between running the page's closePage() script
 * and finishing. A static DestroyCallback, shared by all instances, runs after each instance is
 * torn down.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.BaseActivity;
import com.zenvivo.oversea.recorder.util.Log;
import com.zenvivo.oversea.recorder.util.ServerManager;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import app.account2.UserManager;
import activity.BaseBridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import welrarex.ClosePageHandler;
import welrarex.DisagreeAndExitHandler;
import welrarex.DisagreePrivacyHandler;
import welrarex.GetCookiesHandler;
import welrarex.LoginSuccessHandler;
import app.dialog2.PrivacyPolicyManager;
import com.zenvivo.oversea.recorder.util.StringUtils;

public class WebViewActivity extends BaseActivity {
    private final static String TAG = "WebViewActivity";
    public ProgressBar progressBar;
    public TextView titleText;
    public BridgeWebView webView;
    public String pageTitle;
    public FrameLayout titleBarLayout;
    public String url;
    public CustomWebViewClient webViewClient;
    /**
     * Static, so one callback is held for every instance at once; it is set through
     * setDestroyCallback and called at the end of each onDestroy.
     */
    public static DestroyCallback destroyCallback;

    /**
     * One static list shared by every instance and filled once at class load. registerWelraRex
     * registers each entry under its getName().
     */
    public static List<BaseBridgeHandler> welraRex = new ArrayList<>();
    static {
        //注册jsHandler
        welraRex.add(new DisagreePrivacyHandler());
        welraRex.add(new ClosePageHandler());
        welraRex.add(new GetCookiesHandler());
        welraRex.add(new LoginSuccessHandler());
        welraRex.add(new DisagreeAndExitHandler());
    }

    /**
     * Shortcut for launch with the title bar shown.
     */
    public static void start(Context context,String url){
        launch(context, url, true);
    }

    /**
     * Packs the URL and the title-bar flag into a Bundle stored under "parameter". No
     * "web_url_title" entry is put, so pages opened this way get their title from onReceivedTitle.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application, start it.
     */
    public static void launch(Context context, String url, boolean isShowTitleBar) {
        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("web_show_title_bar", isShowTitleBar);
        bundle.putString("web_url_key", url);
        intent.putExtra("parameter", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onBundleReceived(Bundle bundle) {
        // Reads the keys written by launch. It sets titleBarLayout's visibility, so initView must
        // already have found that view. A missing flag reads as false and hides the bar.
        boolean showTitleBar = bundle.getBoolean("web_show_title_bar");
        titleBarLayout.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        url = bundle.getString("web_url_key");
        // Only a non-empty value here overrides the title the page reports in onReceivedTitle.
        pageTitle = bundle.getString("web_url_title");
    }

    @Override
    public int getLayoutId() {
        return  R.layout.activity_web_layout;
    }

    @Override
    public void initView() {
        super.initView();
        titleBarLayout = findViewById(R.id.layout_title_bar);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        ImageView closeImage = findViewById(R.id.iv_close);
        titleText = findViewById(R.id.tv_title);
        closeImage.setOnClickListener(v -> finish());
    }

    /**
     * Builds the whole user agent string, replacing the WebView default; once the policy is agreed
     * it reads privacyAgree/TRUE version/1.0.0 platform/Android. It is read once, in
     * initWebSettings, so agreeing later does not change it for the page already open.
     */
    public final String buildUserAgent() {
        StringBuilder builder = new StringBuilder();
        String uaUserPrivacyVersion = PrivacyPolicyManager.getInstance().isPolicyAgreed() ? "TRUE" : "FALSE";
        builder.append("privacyAgree").append("/").append(uaUserPrivacyVersion)
                .append(" ")
                .append("version").append("/").append("1.0.0")
                .append(" ")
                .append("platform").append("/").append("Android");

        return  builder.toString();
    }

    /**
     * Both clients are set after the bridge handlers are registered and before loadPage, so the
     * first load already reports to CustomWebViewClient and CustomChromeClient.
     */
    public final void initWebClients() {
        webViewClient = new CustomWebViewClient(webView);
        webView.setWebViewClient(webViewClient);

        CustomChromeClient customChromeClient = new CustomChromeClient();
        webView.setWebChromeClient(customChromeClient);
    }

    // JSBridge注册
    public final void registerWelraRex() {
        if (!welraRex.isEmpty()) {
            for (BaseBridgeHandler jsHandler : welraRex) {
                // The same handler objects from the static list are registered on each instance's
                // WebView, and the page calls each one by the name getName returns.
                webView.registerHandler(jsHandler.getName(), jsHandler);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebSettings() {
        // JavaScript must be on for the bridge and the page scripts. Text zoom fixed at 100 keeps
        // the page layout from following the system font size.
        WebSettings settings = webView.getSettings();
        // 指定 WebView 以兼容模式处理混合内容
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDisplayZoomControls(false); // 不显示放大缩小按钮
        settings.setBuiltInZoomControls(false); // 不支持手势缩放
        settings.setTextZoom(100); // 文本大小始终保持100%（不跟随系统字体缩放）
        settings.setLoadsImagesAutomatically(true); //支持自动加载图片资源

        // 将图片调整到适合 WebView 的大小
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // UserAgent设置
        settings.setUserAgentString(buildUserAgent());
    }

    /**
     * Only for this one URL, the page is opened with a POST carrying client info; every other URL
     * is a plain GET. Example body: "clientInfo=Android&clientVersion=1.0.0&osVersion=13&os=Brand
     * Model&customInfo={userName:x,userId:y}", with each value percent-encoded.
     */
    public final void loadPage() {
        if ("https://support.qq.com/product/YOUR_PRODUCT_ID".equals(url)){
            // User id and name come from the shared UserManager instance; a null value is appended
            // as the text null.
            UserManager.Companion userManager = UserManager.Companion;
            String userId = userManager.getInstance().getUserId();
            String userName = userManager.getInstance().getUserName();

            StringBuilder info = new StringBuilder();
            // Builds an object literal without quotes, e.g. {userName:x,userId:7}, which is then
            // percent-encoded as a single form value.
            info.append("{userName:")
                    .append(userName)
                    .append(",userId:")
                    .append(userId)
                    .append("}");

            //android版本号
            String mAndroidVersion = Build.VERSION.RELEASE;
            String mAndroidBrand = Build.BRAND;
            String mAndroidModel = Build.MODEL;
            String sdkVersion = "1.0.0";
            // Each value goes through Uri.encode so that spaces, braces and commas cannot break
            // the form body; brand and model joined by a space become one os value containing %20.
            String postData = "clientInfo=Android&clientVersion=" + Uri.encode(sdkVersion) + "&osVersion=" + Uri.encode(mAndroidVersion) + "&os=" + Uri.encode(mAndroidBrand + " " + mAndroidModel) + "&customInfo=" + Uri.encode(info.toString());
            // getBytes uses the default charset, but Uri.encode output is plain ASCII, so the
            // bytes are the same under any common charset.
            webView.postUrl(url, postData.getBytes());
        }else{
            webView.loadUrl(url);
        }
    }

    @Override
    public void initData() {
        super.initData();

        StatusBarUtil.adapterTitleBar(this, titleBarLayout);

        // Settings and the user agent must be in place before loadPage sends the first request,
        // and the clients must be set before it so the first page events reach them.
        initWebSettings();
        registerWelraRex();
        initWebClients();
        loadPage();
    }

    /**
     * 自定义 WebViewClient
     */
    public class CustomWebViewClient extends BridgeWebViewClient {

        /**
         * Both flags only ever go from false to true and nothing resets them, so one reported
         * error during this activity's life keeps isLoadedWithoutError false.
         */
        public boolean pageFinished = false;
        public boolean hasError = false;

        /**
         * Create a BridgeWebViewClient for the specified BridgeWebView.
         *
         * @param webView the BridgeWebView.
         */
        public CustomWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        /**
         * True only when some page has finished and no error was reported; onBackPressed uses it
         * to decide whether the page's closePage() script can be called.
         */
        public boolean isLoadedWithoutError(){
            return pageFinished && !hasError;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pageFinished = true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            hasError = true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // SSL 证书验证问题时的回调
            AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
            String message = "";
            // Only the primary error chooses the text; e.g. SSL_EXPIRED gives "The certificate has
            // expired. The page cannot be loaded." Both buttons then cancel the handler, so the
            // page is not loaded after a certificate error.
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message += "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message += "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message += "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message += "The certificate is not yet valid.";
                    break;
                case SslError.SSL_DATE_INVALID:
                    message += "The date of the certificate is invalid";
                    break;
                default:
                    message += "A generic error occurred";
                    break;
            }
            message += " The page cannot be loaded.";

            builder.setTitle("SSL Certificate Error");
            builder.setMessage(message);
            builder.setPositiveButton("OK", (dialog, which) -> {
                // 证书无效时不加载该页面，证书错误不会被忽略
                handler.cancel();
            });
            builder.setNegativeButton("cancel", (dialog, which) ->
                    // 用户选择取消，则不加载该页面
                    handler.cancel());
            // The dialog is built on the activity, so it appears over this page.
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG,"shouldOverrideUrlLoading url:" + url);
            // This tests the URL the activity was started with, not the clicked one. For the fixed
            // support URL, every link opens inside this same WebView and super is skipped; for any
            // other start URL the bridge client decides.
            if ("https://support.qq.com/product/YOUR_PRODUCT_ID".equals(getUrlOf(WebViewActivity.this))){
                view.loadUrl(url);
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }


    public interface DestroyCallback{
        void onDestroyed();
    }

    /**
     * Replaces any earlier callback for all instances; passing null clears it.
     */
    public static void setDestroyCallback(DestroyCallback destroyCallback){
        WebViewActivity.destroyCallback = destroyCallback;
    }

    /**
     * 自定义 CustomChromeClient
     */
    public class CustomChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // A console message of exactly closePage finishes the activity, so the page can close
            // it without the bridge. The message still goes on to the default handling afterwards.
            Log.i(consoleMessage.message());
            String msg = consoleMessage.message();

            try{
                if("closePage".equals(msg)){
                    finish();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return super.onConsoleMessage(consoleMessage);
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress runs from 0 to 100, and the bar is hidden only at exactly 100: 45 shows it,
            // 100 hides it, and a later load below 100 shows it again.
            getProgressBarOf(WebViewActivity.this).setProgress(newProgress);
            if (newProgress == 100) {
                getProgressBarOf(WebViewActivity.this).setVisibility(View.GONE);
            } else {
                getProgressBarOf(WebViewActivity.this).setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // A title passed in the start Bundle wins over anything the page reports.
            if(StringUtils.isNotEmpty(getPageTitleOf(WebViewActivity.this))){
                getTitleViewOf(WebViewActivity.this).setText(getPageTitleOf(WebViewActivity.this));
            }else{
                Log.i(TAG,"onReceivedTitle title:" + title);
                String url = view.getUrl();
                Log.i(TAG,"onReceivedTitle title:" + url);
                if(url == null){
                    getTitleViewOf(WebViewActivity.this).setText("");
                    return;
                }
                String titleTemp = "";
                try{
                    // The checks run in order on the current URL, so a URL that contains both
                    // agreement and privacy gets the agreement title. A URL equal to server
                    // address 2 keeps the empty title. Any other URL is matched against
                    // h5Reload.html, then tranSatisfaction, and otherwise falls back to a fixed
                    // default title.
                    if(url.contains("agreement")){
                        titleTemp = WebViewActivity.this.getString(R.string.service_agreementandprivacypolicy_title);
                    }else if(url.contains("privacy")){
                        titleTemp = WebViewActivity.this.getString(R.string.service_dataandprivacysolution_title);

                    }else if(! ServerManager.getInstance().getAddress(2).equals(url)){

                        if(url.contains("h5Reload.html")){
                            titleTemp = "登录跳转中";
                        }else if(url.contains("tranSatisfaction")){
                            titleTemp = WebViewActivity.this.getString(R.string.ai_summary_satisfaction_investigation_title);
                        }else{
                            titleTemp = "悦录";
                        }

                    }
                }catch(Exception e){

                }

                // If resolving a title throws, titleTemp keeps whatever it held so far, at least
                // the empty string.
                getTitleViewOf(WebViewActivity.this).setText(titleTemp);
            }

        }

    }


    /**
     * Static accessors that the inner clients use to read this activity's fields.
     */
    public static TextView getTitleViewOf(WebViewActivity webViewActivity) {
        return webViewActivity.titleText;
    }


    public static String getPageTitleOf(WebViewActivity webViewActivity) {
        return webViewActivity.pageTitle;
    }


    public static ProgressBar getProgressBarOf(WebViewActivity webViewActivity) {
        return webViewActivity.progressBar;
    }

    public static String getUrlOf(WebViewActivity webViewActivity){
        return webViewActivity.url;
    }

    @Override
    public boolean shouldAdaptStatusBar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView history first; the page or the activity is closed only
        // when no history is left.
        if (webView.canGoBack()) {
            Log.d(TAG,"mWebView.canGoBack() = true");
            webView.goBack();
        } else {
            Log.d(TAG,"mWebView.canGoBack() = false");
            // Uses the start URL, not the current page. If it contains server address 4 without
            // its params and the page loaded with no error, the page's own closePage() script runs
            // and decides how to close. Otherwise, including after any load error, the activity
            // finishes directly.
            if (url != null && webViewClient.isLoadedWithoutError() && url.contains(ServerManager.getInstance().removeAddressParams(4))) {
                webView.loadUrl("javascript:closePage()");
            } else {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is stopped and destroyed before super.onDestroy, and the static callback
        // runs last, after teardown.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
        if (WebViewActivity.destroyCallback != null){
            WebViewActivity.destroyCallback.onDestroyed();
        }
    }
}
