/*
 * Shows a web page in a bridge-enabled WebView under a toolbar title, both taken from the
 * launching bundle. onBundleReceived stores the URL and title, and initView finds the views.
 * initData then configures settings, registers the shared JS bridge handlers, installs
 * BridgeClient and loads the page, so it needs the mWebView that initView found. For URLs marked
 * as promotion pages, loadPage appends the user ID and an install flag before loading.
 * BridgeClient hands download-like links to another app and answers SSL errors with a dialog that
 * cancels the load. Launcher builds the Intent that carries the URL and title.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.zenvivo.android.b2c.privacy.plugin.sdk.PrivacyProxy;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.BaseActivity;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.UmAgentUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.toast.ShareToastHelper;

import activity.BaseBridgeHandler;

import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

import welrarex.UploadBuryPointHandler;

import app.dialog2.PrivacyPolicyManager;

import app.account2.UserManager;

public final class BannerWebViewActivity extends BaseActivity {
    public static final Launcher launcher = new Launcher();

    /**
     * Static, so every instance shares one list, filled once when the class loads;
     * registerBridgeHandlers registers each entry on every new WebView.
     */
    public static final List<BaseBridgeHandler> bridgeHandlers = new ArrayList<>();
    static {
        bridgeHandlers.add(new UploadBuryPointHandler());
    }

    /**
     * These key strings match the literals Launcher.start writes into the bundle; if either side
     * changes alone, onBundleReceived reads nothing.
     */
    public final String web_url_key = "web_url_key";
    public final String web_url_key_title = "web_url_title";
    public final String web_show_title_bar_key = "web_show_title_bar";

    /**
     * 网页地址
     */
    public String mWebUrl = "file:///android_asset/error_page.html";

    public String errorPageUrl = "file:///android_asset/error_page.html";

    public String title = "悦录";

    public Toolbar toolbar;
    public BridgeWebView mWebView;
    public ProgressBar mLoadBar;

    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public ImageView mToolbarBack;
    public TextView mToolbarTitle;
    public BridgeClient mBridgeClient;
    /**
     * loadPage sets this to "appkc" or "appkds" and uses it in the analytics event name; other
     * URLs leave it empty.
     */
    public String appTag = "";

    @Override
    public void initData() {
        super.initData();
        configureWebSettings();
        registerBridgeHandlers();
        setupWebViewClient();
        loadPage();
    }

    /** 访问URL data*/
    @Override
    public void onBundleReceived(Bundle bundle) {
        super.onBundleReceived(bundle);
        // String.valueOf turns a missing key into the text "null", so the defaults above are
        // replaced even when the key is absent.
        mWebUrl = String.valueOf(bundle.getString(web_url_key));
        title=String.valueOf(bundle.getString(web_url_key_title));
    }

    /**
     * Replaces the WebView's whole user agent; with the policy agreed, the result is
     * "privacyAgree/TRUE version/1.0.0 platform/Android". The agreement is read only once, when
     * configureWebSettings runs.
     */
    public final String buildUserAgent(){
        StringBuilder userAgent = new StringBuilder();
        PrivacyPolicyManager manager = PrivacyPolicyManager.getInstance();
        boolean isAgreePrivacyPolicy =  manager.isPolicyAgreed();
        userAgent.append("privacyAgree")
                .append("/")
                .append(isAgreePrivacyPolicy ? "TRUE" : "FALSE")
                .append(" ")
                .append("version")
                .append("/")
                .append("1.0.0")
                // platform/Android
                .append(" ")
                .append("platform")
                .append("/")
                .append("Android");
        return userAgent.toString();
    }

    public final void setupWebViewClient(){
        mBridgeClient = new BridgeClient(mWebView);
        mWebView.setWebViewClient(mBridgeClient);
    }

    public final class BridgeClient extends BridgeWebViewClient{

        public BridgeClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL containing "download" or ".apk" anywhere, query included, goes to
            // startDownload, and returning true keeps the WebView from loading it. Every other URL
            // goes to the bridge client, which handles the bridge's own URLs.
            if (url.contains("download") || url.contains(".apk")) {
                startDownload(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        public final void startDownload(String url) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Lets the system choose an app for the URL; if none can take it, the exception is
                // caught and a toast suggests installing from an app market.
                startActivity(intent);
            } catch (Exception e){
                ShareToastHelper.INSTANCE.showToast("下载失败，请尝试从应用市场安装对应软件！");
                LogUtils.e(e.toString());
            }
        }

        @SuppressLint("WebViewClientOnReceivedSslError")
        @Override
        public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError error) {
            // Both buttons call handler.cancel, so the page never proceeds after an SSL error and
            // the dialog only explains why. For SSL_EXPIRED the message reads "The certificate has
            // expired. The page cannot be loaded."; codes not listed keep the generic text.
            AlertDialog.Builder builder = new AlertDialog.Builder(BannerWebViewActivity.this);
            String message = "A generic error occurred";
            switch (error.getPrimaryError()) {
                case SslError.SSL_DATE_INVALID:
                    message = "The date of the certificate is invalid";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
            }
            message += " The page cannot be loaded.";
            builder.setTitle("SSL Certificate Error");
            builder.setMessage(message);
            builder.setPositiveButton("OK", (dialogInterface, i) -> handler.cancel());
            builder.setNegativeButton("cancel", (dialogInterface, i) -> handler.cancel());
            final Dialog dialog = builder.create();
            dialog.show();
        }
    }

    public final boolean isPackageInstalled(String packageName) {
        boolean isAppInstalled;
        try {
            // Only checks presence: any installed version counts, and NameNotFoundException means
            // the package is not installed.
            PrivacyProxy.getPackageInfo(getPackageManager(), packageName, 0);
            isAppInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isAppInstalled = false;
        }
        return isAppInstalled;
    }

    public final void registerBridgeHandlers(){
        for (BaseBridgeHandler handler : bridgeHandlers) {
            mWebView.registerHandler(handler.getName(), handler);
        }
    }

    /**
     * 配置WebView设置
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void configureWebSettings() {
        WebSettings settings = mWebView.getSettings();
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // 启用JavaScript
        settings.setJavaScriptEnabled(true);
        // 启用DOM存储
        settings.setDomStorageEnabled(true);
        // 不显示缩放控件
        settings.setDisplayZoomControls(false);
        // 禁用内置缩放控制器
        settings.setBuiltInZoomControls(false);
        // 设置文本缩放比例
        settings.setTextZoom(100);
        // 自动加载图片
        settings.setLoadsImagesAutomatically(true);
        // Together these lay the page out at its viewport width and zoom out so it fits the
        // screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUserAgentString(buildUserAgent());
    }

    /**
     * 加载页面
     */
    public final void loadPage() {
        String sid = UserManager.Companion.getInstance().getUserId();
        // 推广页面附加用户ID及对应应用的安装状态
        if (mWebUrl.contains("app=kc")) {
            appTag = "appkc";
            // Records "activity_banner_appkc" once per page load.
            UmAgentUtils.onEvent(this, "activity_banner_" + appTag);
            boolean isDownload = isPackageInstalled("com.hexin.yuqing");
            mWebUrl = mWebUrl + "&userId=" + sid + "&isDownload=" + (isDownload ? 1 : 0);
            LogUtils.d("webLoadUrl" + mWebUrl);
        } else if (mWebUrl.contains("app=kds")) {
            appTag = "appkds";
            UmAgentUtils.onEvent(this, "activity_banner_" + appTag);
            boolean isDownload = isPackageInstalled("com.hithink.scannerhd");
            mWebUrl = mWebUrl + "&userId=" + sid + "&isDownload=" + (isDownload ? 1 : 0);
            LogUtils.d("webLoadUrl" + mWebUrl);
        }
        mWebView.loadUrl(mWebUrl);
    }

    @Override
    public void initView() {
        super.initView();
        toolbar = findViewById(R.id.toolbar);
        mWebView = findViewById(R.id.wv_web);
        mLoadBar = findViewById(R.id.pb_web_loading_bar);
        mToolbarBack = findViewById(R.id.imvToolbarBack);
        mToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mToolbarBack.setOnClickListener(this::onBackClick);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_banner_web_view;
    }

    @Override
    public void onPostInit() {
        super.onPostInit();
        mToolbarTitle.setText(title);
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        // Stops loading and destroys the WebView before the base class tears down. The null check
        // covers the case where the activity is destroyed before initView ran.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    public static final class Launcher {
        public Launcher() {
        }

        /**
         * title_key holds the title text itself, stored under the key onBundleReceived reads. The
         * bundle travels in the "parameter" extra, and FLAG_ACTIVITY_NEW_TASK lets a context that
         * is not an Activity start the screen.
         */
        public final void start(Context context, String url, String title_key) {
            Intent intent = new Intent(context, BannerWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("web_url_key", url);
            bundle.putString("web_url_title", title_key);
            intent.putExtra("parameter", bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
