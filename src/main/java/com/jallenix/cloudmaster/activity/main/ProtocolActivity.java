/*
 * Displays an agreement whose text is loaded by a lazily created ProtocolPresenter for the type
 * given in the "protocol" intent extra. The presenter hands the text back through setContent into
 * a scrollable TextView, and the same extra chooses the title.
 */
package com.jallenix.cloudmaster.activity.main;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.main.ProtocolPresenter;

/**
 * 服务协议
 */

public class ProtocolActivity extends BaseNormalActivity {
    private ProtocolPresenter protocolPresenter;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts loading the agreement text; setContent later needs contentView, which initData
        // assigns.
        initTitle();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_protocol_layout;
    }

    @Override
    public void initData() {
        contentView = findViewById(R.id.tv_protocol_body);
        // contentView垂直滚动
        contentView.setMovementMethod(new ScrollingMovementMethod());
    }


    @Override
    public String getTitleText() {
        // A missing extra defaults to 0; only 2, 5 and 3 have titles, so 0, 1, 4 or any other
        // value leaves the title empty.
        int protocol = getIntent().getIntExtra("protocol", 0);
        String title = "";
        if (protocol == 0) {
            title = "";
        } else if (protocol == 2) {
            title = "发布服务协议";
        } else if (protocol == 5) {
            title = "发布文档协议";
        } else if (protocol == 3) {
            title = "发布视频协议";
        }
        return title;
    }

    @Override
    public BasePresenter[] getListeners() {
        // Holds null until getPresenter first runs.
        return new BasePresenter[]{protocolPresenter};
    }

    /**
     * 首次使用时创建Presenter
     */
    private ProtocolPresenter getPresenter() {
        if (protocolPresenter == null) {
            protocolPresenter = new ProtocolPresenter();
            protocolPresenter.with(this).setListener(protocolPresenter).build();
        }
        return protocolPresenter;
    }

    private void initTitle() {
        int protocol = getIntent().getIntExtra("protocol", 0);
        getPresenter().loadProtocol(protocol);
    }

    /**
     * Receives the loaded text; contentView must already have been assigned by initData.
     */
    public void setContent(String content) {
        contentView.setText(content);
    }
}
