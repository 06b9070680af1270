/*
 * Lists system push notices in a pull-to-refresh list and lets the user clear them all after a
 * confirmation dialog. NoticePushPresenter owns the list, the refresh layout and the clear
 * operation. The activity wires it up in onCreate through initTitle and registers a NoticePoller
 * listener that passes each pushed notice to the presenter's markAsRead. Leaving by the back key
 * or the back button sets RESULT_NOTICE.
 */
package com.jallenix.cloudmaster.activity.message;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.callbacks.NoticePushListener;
import com.jallenix.cloudmaster.home.main.MessageFragment;
import com.jallenix.cloudmaster.model.message.MessageNoticePushResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.message.push.NoticePushPresenter;
import com.jallenix.cloudmaster.tools.polling.NoticePoller;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;

/**
 * 系统推送
 */
public class PushNoticeMessageActivity extends BaseNormalActivity {

    private NoticePushPresenter presenter;
    /**
     * Obtained from AppContext.getMediaManager; its listener feeds pushed notices to the
     * presenter.
     */
    private NoticePoller noticeManager;

    private PTRLayoutView refreshView;
    private SPRecycleView recyclerView;
    private TextView clearButton;
    private Dialog clearDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // refreshView, recyclerView and clearButton from initData must already be set, because the
        // presenter is bound to them here.
        initTitle();
    }

    @Override
    public  void initData() {
        refreshView = findViewById(R.id.refresh_view);
        recyclerView = findViewById(R.id.rl_swipe_menu);
        clearButton = findViewById(R.id.tv_message_notice_clear);
        // Items stack vertically with a transparent 24 dp gap between them, so the divider adds
        // space but no visible line.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 添加自定义分割线。
        recyclerView.addItemDecoration(new com.yanzhenjie.recyclerview.widget.DefaultItemDecoration(AppContext.getColor(R.color.transparent),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                AppContext.dp2px(24)));
    }

    @Override
    public boolean handleBackKey() {
        // The back key reports RESULT_NOTICE and finishes, as onBackClick does.
        setResult(MessageFragment.RESULT_NOTICE);
        finish();
        return false;
    }

    @Override
    public void onBackClick() {
        setResult(MessageFragment.RESULT_NOTICE);
        finish();
    }

    @Override
    public BasePresenter[] getListeners() {
        return new BasePresenter[]{presenter};
    }

    /**
     * Created once and bound to the refresh layout and list before initList; later calls reuse it.
     */
    private NoticePushPresenter getPresenter() {
        if (presenter == null) {
            presenter = new NoticePushPresenter();
            presenter.setActivity(this)
                    .setRefreshLayout(refreshView)
                    .setRecyclerView(recyclerView)
                    .setListener(presenter)
                    .initList();
        }
        return presenter;
    }

    private void initTitle() {
        getPresenter();
        initNoticeManager();
        ClickHandler clickHandler = new ClickHandler();
        clearButton.setOnClickListener(clickHandler);
    }

    private void initNoticeManager() {
        noticeManager =  AppContext.getMediaManager();
        noticeManager.setListener(new NoticePushCallback());
    }

    private void showClearDialog() {
        View dialogView = AppContext.inflateLayout(R.layout.custom_hint_dialog_view_layout);
        TextView messageText = dialogView.findViewById(R.id.tv_custom_dialog_view_title);
        TextView cancel = dialogView.findViewById(R.id.tv_custom_dialog_view_cancel);
        TextView ok = dialogView.findViewById(R.id.tv_custom_dialog_view_ok);
        messageText.setText("确认清除全部系统推送消息吗？");
        cancel.setText("取消");
        ok.setText("确定");
        ClickHandler clickHandler = new ClickHandler();
        cancel.setOnClickListener(clickHandler);
        ok.setOnClickListener(clickHandler);
        // Kept in clearDialog so the cancel and OK handlers can close it.
        clearDialog = LoadingDialogs.createDialog(this, dialogView, Gravity.CENTER, true, true)
                .show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice_message_layout;
    }

    @Override
    public String getTitleText() {
        return "系统推送";
    }



    private class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_message_notice_clear:
                    showClearDialog();
                    break;
                case R.id.tv_custom_dialog_view_cancel:
                    clearDialog.dismiss();
                    break;
                case R.id.tv_custom_dialog_view_ok:
                    clearDialog.dismiss();
                    // The dialog closes before the presenter clears the notices.
                    getPresenter().clearAll();
                    break;
            }
        }
    }

    private class NoticePushCallback implements NoticePushListener {


        @Override
        public void onNoticePush(MessageNoticePushResult result) {
            // Each pushed notice goes to markAsRead; the activity does not add it to the list
            // itself.
            getPresenter().markAsRead(result);
        }
    }
}
