/*
 * Edits one text value, with the logic in NickNamePresenter. The presenter restores its state from
 * the launch bundle and can call showTitle to set editType. On confirm it decides through
 * submitIfChanged whether to submit. Clicks on clear, back and confirm all go through one onClick.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.mvp.BasePresenterActivity;

import app.contract2.PageView;

import presenter.NickNamePresenter;

public class EditInfoActivity extends BasePresenterActivity<NickNamePresenter> implements PageView, View.OnClickListener {

    public EditText editText;
    public ImageView clearButton;
    public TextView backButton;
    public TextView confirmButton;
    public int editType;

    {
        // Starts at 1, the one value showTitle treats as showing the input.
        editType = 1;
    }

    @Override
    public NickNamePresenter createPresenter() {
        return new NickNamePresenter(this);
    }

    @Override
    public void onBundleReceived(Bundle bundle) {
        super.onBundleReceived(bundle);
        mPresenter.restoreNickName(bundle);
    }

    @Override
    public void showTitle(int strReId) {
        // The value the presenter passes is kept and later returned by getLayoutResId. Only 1
        // changes visibility; any other value leaves the input as it was.
        editType = strReId;
        switch (strReId) {
            case 1:
                editText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return editType;
    }

    @Override
    public EditText getInputView() {
        return editText;
    }

    @Override
    public void initView() {
        super.initView();
        editText = findViewById(R.id.etInput);
        clearButton = findViewById(R.id.imvClear);
        backButton = findViewById(R.id.tvBack);
        confirmButton = findViewById(R.id.tvConfirm);
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Compares view identity, so it handles only the three views registered in initView.
        if (v == clearButton) {
            editText.setText("");

        } else if (v == backButton) {
            finish();

        } else if (v == confirmButton) {
            mPresenter.submitIfChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_info;
    }
}
