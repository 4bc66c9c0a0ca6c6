/*
 * Collects a link from the user, hands it to the presenter and shows the outcome. The resolve
 * button is enabled only while the input field holds text. A tap on it puts the screen into a
 * loading state (button disabled, spinner shown, label switched) and calls the presenter's
 * resolveLink. The presenter answers through showRssResult, which restores the idle state and
 * opens the result screen, or through showRssError, which restores it and shows the message. A new
 * intent delivered to this activity clears the field.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.mvp.BasePresenterActivity;
import com.zenvivo.oversea.recorder.entity.RssResultData;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import app.contract2.RssResultView;
import app.contract2.LinkResolveActions;

import presenter.RssResolutionPresenter;

/**
 * RSS 链接解析
 */
public final class RssResolutionActivity extends BasePresenterActivity<LinkResolveActions> implements RssResultView {

    public ImageView ivBack;
    public EditText etUrl;
    public TextView tvError;
    public TextView tvAction;
    public ProgressBar progressBar;
    public LinearLayout btnResolve;
    public FrameLayout titleBar;

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_rss_resolution;
    }

    @Override
    public LinkResolveActions createPresenter() {
        return new RssResolutionPresenter(this);
    }

    @Override
    public boolean shouldAdaptStatusBar() {
        return false;
    }

    /**
     * Each field is set once here from the layout and stays null if its id is absent, which is why
     * every later access is null-checked.
     */
    @Override
    public void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        etUrl = (EditText) findViewById(R.id.et_url);
        tvAction = (TextView) findViewById(R.id.tv_action);
        tvError = (TextView) findViewById(R.id.tv_error);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        btnResolve = (LinearLayout) findViewById(R.id.btn_resolve);
        titleBar = (FrameLayout) findViewById(R.id.title_bar);
    }

    @Override
    public void initData() {
        StatusBarUtil.adapterTitleBar(this, titleBar);
        if (ivBack != null) {
            ivBack.setOnClickListener(view -> onBackClicked(this, view));
        }

        if (btnResolve != null) {
            // The lambda passes this activity to the static handler, so the handler reads the view
            // fields through the parameter.
            btnResolve.setOnClickListener(view -> onResolveClicked(this, view));
        }
        // Starts unclickable because the field is empty at first; only the text watcher below
        // makes the button clickable.
        if (btnResolve != null) {
            btnResolve.setClickable(false);
        }

        // 添加文本监听
        if (etUrl != null) {
            etUrl.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String text = editable.toString();
                    LogUtils.d("text-->" + text);
                    // TextUtils.isEmpty checks only for null or zero length, so a single space
                    // counts as text: " " gives the normal background and a clickable button,
                    // while "" gives the pressed background and an unclickable one.
                    if (TextUtils.isEmpty(text)) {
                        if (btnResolve != null) {
                            btnResolve.setBackgroundResource(R.drawable.shape_button_press_bg);
                        }
                        if (btnResolve != null) {
                            btnResolve.setClickable(false);
                        }
                    } else {
                        if (btnResolve != null) {
                            btnResolve.setBackgroundResource(R.drawable.shape_button_normal_bg);
                        }
                        if (btnResolve != null) {
                            btnResolve.setClickable(true);
                        }
                    }
                }
            });
        }
    }


    @Override
    public void showRssResult(RssResultData data) {
        if (tvError != null) {
            tvError.setVisibility(View.GONE);
        }
        // Re-enables the button disabled by onResolveClicked, so the screen works again when the
        // user comes back to it.
        if (btnResolve != null) {
            btnResolve.setClickable(true);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (tvAction != null) {
            tvAction.setText(R.string.resolve_l);
        }
        Intent intent = new Intent(this, RssResultActivity.class);
        // The result travels as the "rss_result" extra, which the result screen must read under
        // that same key.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("rss_result", data);
        startActivity(intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (etUrl != null) {
            // Setting empty text fires afterTextChanged, which also disables the button again.
            etUrl.setText("");
        }
    }

    @Override
    public void showRssError(String msg) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (tvError != null) {
            // Hidden here only briefly, because showError makes it visible again with the new
            // message.
            tvError.setVisibility(View.GONE);
        }
        if (btnResolve != null) {
            btnResolve.setClickable(true);
        }
        if (tvAction != null) {
            tvAction.setText(R.string.resolve_l);
        }
        showError(msg);
    }

    /**
     * Sets visibility before the text, so an empty message still leaves the error view shown.
     */
    public final void showError(String msg) {
        if (tvError != null) {
            tvError.setVisibility(View.VISIBLE);
        }
        if (tvError != null) {
            tvError.setText(msg);
        }
    }

    public static final void onBackClicked(RssResolutionActivity activity, View view) {
        activity.finish();
    }

    /**
     * Switches the UI into its loading state before the request starts. Disabling the button
     * blocks repeated taps until showRssResult or showRssError makes it clickable again.
     */
    public static final void onResolveClicked(RssResolutionActivity activity, View view) {
        TextView textView = activity.tvError;
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
        ProgressBar progressBar = activity.progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        TextView textView2 = activity.tvAction;
        if (textView2 != null) {
            textView2.setText(R.string.resolving_l);
        }
        LinearLayout linearLayout = activity.btnResolve;
        if (linearLayout != null) {
            linearLayout.setClickable(false);
        }
        // The field's current text is turned into a String with String.valueOf and passed as-is,
        // with no trimming or validation here.
        activity.getPresenter().resolveLink(String.valueOf((activity.etUrl != null) ? activity.etUrl.getText() : null));
    }
}
