/*
 * Shows an agreement page by loading a bundled HTML asset into a WebView, with an empty title and
 * no presenters.
 */
package com.jallenix.cloudmaster.activity.main;

import android.webkit.WebView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;

public class PrivateProtocolActivity extends BaseNormalActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_private_protocol_layout;
    }

    @Override
    public String getTitleText() {
        return "";
    }

    @Override
    public void initData() {
        WebView myWebView = findViewById(R.id.webView);
        myWebView.loadUrl("file:///android_asset/agreement.html");
    }

    @Override
    public BasePresenter[] getListeners() {
        return new BasePresenter[0];
    }
}
