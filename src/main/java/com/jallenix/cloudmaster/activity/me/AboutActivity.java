/*
 * Shows the app version plus two menu rows, one opening PrivateProtocolActivity and one opening
 * FeedBackActivity. initData looks up the views and fills in the version, and onCreate then wires
 * both rows to one shared listener.
 */
package com.jallenix.cloudmaster.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.activity.main.PrivateProtocolActivity;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.util.VersionUtils;

/**
 * 关于app
 */
public class AboutActivity extends BaseNormalActivity {
    private TextView versionText;
    private LinearLayout protocolLayout;
    private LinearLayout feedLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBackButton();
    }

    @Override
    public void initData() {
        versionText = findViewById(R.id.tv_about_version);
        protocolLayout = findViewById(R.id.ll_about_protocol);
        feedLayout = findViewById(R.id.ll_about_feed);
        versionText.setText(VersionUtils.getVersionName());
    }


    /**
     * Dereferences protocolLayout and feedLayout, which only initData assigns, so this must run
     * after initData.
     */
    private void initBackButton() {
        MenuClickListener listener = new MenuClickListener();
        protocolLayout.setOnClickListener(listener);
        feedLayout.setOnClickListener(listener);
    }

    private class MenuClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Rows are told apart by view id, so one listener instance serves both.
            switch (v.getId()){
                case R.id.ll_about_feed:
                    Intent intent = new Intent(AboutActivity.this,FeedBackActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_about_protocol:
                    Intent protocalIntent = new Intent(AboutActivity.this,PrivateProtocolActivity.class);
                    startActivity(protocalIntent);
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_layout;
    }

    @Override
    public String getTitleText() {
        return "关于";
    }

    @Override
    public BasePresenter[] getListeners() {
        // This screen uses no presenters, so it returns null instead of an array.
        return null;
    }
}
