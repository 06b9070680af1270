/*
 * Shows the comment-and-reply list and lets the user reply to an item through a dialog with the
 * soft keyboard, delete one item, or clear all; comments pushed by a poller are added as they
 * arrive. CommentPushPresenter owns the list on recyclerView and does the reply, remove and save
 * work, while the activity handles dialogs and the keyboard. A single inputView holds the reply
 * editor. The inputDialog field is reused for the reply, clear and delete dialogs, so each new
 * dialog replaces the reference to the previous one. A global layout listener watches the visible
 * window height and closes the reply dialog once the keyboard goes away, and leaving the screen
 * sets RESULT_COMMENT.
 */
package com.jallenix.cloudmaster.activity.message;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.callbacks.CommentPushListener;
import com.jallenix.cloudmaster.home.main.MessageFragment;
import com.jallenix.cloudmaster.model.message.MessageCommentPushResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.message.push.CommentPushPresenter;
import com.jallenix.cloudmaster.tools.polling.CommentPoller;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.ScreenUtils;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.dou361.dialogui.DialogUIUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class MessageCommentActivity extends BaseNormalActivity {

    /**
     * Source of pushed comments; initCommentManager gives it a CommentPushCallback that forwards
     * each one to the presenter.
     */
    private CommentPoller commentManager;
    private CommentPushPresenter presenter;

    private SwipeRecyclerView recyclerView;
    private TextView clearButton;

    /**
     * Holds whichever dialog was shown last: reply input, clear confirmation or delete menu.
     */
    private Dialog inputDialog;
    /**
     * Inflated once in initData and moved into each new reply dialog.
     */
    private View inputView;
    private EditText inputEdit;
    private ScrollView inputScroll;
    private TextView sendButton;
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sendButton and clearButton come from initData, so they must already be set before this
        // call.
        bindListeners();
        initManagers();
    }

    @Override
    public  void initData() {
        recyclerView = findViewById(R.id.swipe_content);
        clearButton = findViewById(R.id.tv_message_comment_clear);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 添加自定义分割线。
        recyclerView.addItemDecoration(new com.yanzhenjie.recyclerview.widget.DefaultItemDecoration(AppContext.getColor(R.color.message_comment_item_lin),
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        //输入视图
        inputView = AppContext.inflateLayout(R.layout.comment_reply_input_layout);
        inputEdit = inputView.findViewById(R.id.et_message_comment_input);
        inputScroll = inputView.findViewById(R.id.scrollView);
        sendButton = inputView.findViewById(R.id.tv_message_comment_send);
    }

    @Override
    public boolean handleBackKey() {
        // The back key returns RESULT_COMMENT to the caller, just as the toolbar back does in
        // onBackClick.
        setResult(MessageFragment.RESULT_COMMENT);
        finish();
        return false;
    }

    @Override
    public void onBackClick() {
        setResult(MessageFragment.RESULT_COMMENT);
        finish();
    }

    @Override
    public BasePresenter[] getListeners() {
        return new BasePresenter[]{presenter};
    }

    /**
     * Builds the presenter once, bound to this activity and the comment list, and has it set up
     * the list.
     */
    private CommentPushPresenter getPresenter() {
        if (presenter == null) {
            presenter = new CommentPushPresenter();
            presenter.setActivity(this)
                    .setCommentList(recyclerView)
                    .setListener(presenter)
                    .initList();
        }
        return presenter;
    }

    private void initManagers() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        getPresenter();
        initCommentManager();
    }

    private void bindListeners() {
        ClickHandler clickHandler = new ClickHandler();
        sendButton.setOnClickListener(clickHandler);
        clearButton.setOnClickListener(clickHandler);
        // Runs on every layout pass of the window, including the resize when the keyboard opens or
        // closes.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                dismissOnKeyboardHide();
            }
        });
    }

    public void initBackButton() {
        if (isKeyboardShown())
            hideInput();
    }

    private void showInput() {
        inputEdit.requestFocus();
        // showSoftInput is posted so it runs after the focus request and the dialog show have been
        // handled.
        inputEdit.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(inputEdit, 0);
            }
        });
    }

    private void hideInput() {
        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    private boolean isKeyboardShown() {
        // A keyboard height of zero from ScreenUtils means no keyboard is showing.
        return ScreenUtils.getKeyboardHeight(this) != 0;
    }

    // 可见区域超过窗口高度的 80% 时视为键盘已收起，关闭输入对话框
    private void dismissOnKeyboardHide() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // This is visible height over full window height. With a 2000 px window, 1900 px visible
        // gives 0.95 and closes the dialog, while 1100 px visible gives 0.55 and keeps it.
        float rate = (float) (r.bottom - r.top) / getWindow().getDecorView().getHeight();
        if (rate > 0.8) {
            // The ll_comment_input lookup limits this to the reply dialog, since inputDialog may
            // instead hold the clear or delete dialog.
            if (inputDialog != null && inputDialog.isShowing()
                    && inputDialog.findViewById(R.id.ll_comment_input) != null) {
                inputDialog.dismiss();
            }
        }
    }

    private void initCommentManager() {
        commentManager = AppContext.getNetManager();
        commentManager.setListener(new CommentPushCallback());
    }

    private int getScreenY(View view) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    public void showReplyInput(RecyclerView.ViewHolder holder) {
        // Screen Y of the replied item's bottom edge, kept for the delayed scroll below.
        final int bottom = getScreenY(holder.itemView) + holder.itemView.getHeight();
        inputDialog = new Dialog(this, R.style.InputDialog);
        // inputView may still be attached to an earlier reply dialog, so it is detached from that
        // parent before becoming this dialog's content.
        ViewGroup viewGroup = (ViewGroup) inputView.getParent();
        if (viewGroup != null)
            viewGroup.removeAllViews();
        inputDialog.setContentView(inputView);
        // Every touch on the scroll area is consumed, and lifting the finger closes the dialog.
        inputScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                    inputDialog.dismiss();
                return true;
            }
        });
        inputDialog.show();
        showInput();
        // 对话框弹出后滚动列表，使被回复的条目位于输入框上方
//        毫秒数后执行第一个参数的Runnable；
        holder.itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 300 ms the input layout has its place on screen. Scrolling by bottom - y
                // moves the item's bottom to the input's top; for example, an item ending at 1500
                // with the input at 1100 scrolls the list 400 px.
                LinearLayout layout = inputDialog.findViewById(R.id.ll_comment_input);
                int y = getScreenY(layout);
                recyclerView.smoothScrollBy(0, bottom - y);
            }
        }, 300);
    }

    private void showClearDialog() {
        View dialogView = AppContext.inflateLayout(R.layout.custom_hint_dialog_view_layout);
        TextView messageText = dialogView.findViewById(R.id.tv_custom_dialog_view_title);
        TextView cancel = dialogView.findViewById(R.id.tv_custom_dialog_view_cancel);
        TextView ok = dialogView.findViewById(R.id.tv_custom_dialog_view_ok);
        messageText.setText("确认清除全部评论和回复吗？");
        cancel.setText("取消");
        ok.setText("确定");
        ClickHandler clickHandler = new ClickHandler();
        cancel.setOnClickListener(clickHandler);
        ok.setOnClickListener(clickHandler);
        inputDialog = LoadingDialogs.createDialog(this, dialogView, Gravity.CENTER, true, true)
                .show();
    }

    public void showDeleteDialog(Object result) {
        View dialogView = AppContext.inflateLayout(R.layout.item_delete_layout);
        TextView delete = dialogView.findViewById(R.id.tv_message_comment_delete);
        // The result travels on the view's tag to ClickHandler, which casts it back to
        // MessageCommentPushResult.
        delete.setTag(result);
        delete.setOnClickListener(new ClickHandler());
        inputDialog = DialogUIUtils.showCustomAlert(this, dialogView, Gravity.CENTER, true, true).show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_comment_layout;
    }

    @Override
    public String getTitleText() {
        return "评论和回复";
    }


    private class ClickHandler implements View.OnClickListener {


        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_message_comment_clear://清除
                    showClearDialog();
                    break;
                case R.id.tv_message_comment_send://发送回复
                    // Empty text only shows a toast and keeps the dialog open; otherwise the
                    // dialog is closed and the editor cleared before the text goes to the
                    // presenter.
                    String comment = inputEdit.getText().toString();
                    if (TextUtils.isEmpty(comment)) {
                        LoadingDialogs.showToast("请输入回复内容");
                        return;
                    }
                    if (inputDialog != null)
                        inputDialog.dismiss();
                    inputEdit.getText().clear();
                    getPresenter().sendReply(comment);
                    // 键盘显示时将其隐藏
                    if (isKeyboardShown())
                        hideInput();
                    break;


                case R.id.tv_message_comment_delete://删除评论、回复
                    MessageCommentPushResult object = (MessageCommentPushResult) view.getTag();
                    if (inputDialog != null)
                        inputDialog.dismiss();
                    getPresenter().removeResult(object);
                    break;
                case R.id.tv_custom_dialog_view_cancel:
                    inputDialog.dismiss();
                    break;
                case R.id.tv_custom_dialog_view_ok:
                    inputDialog.dismiss();
                    // The clear-all confirmation passes null, while the delete menu passes the
                    // single tagged item.
                    getPresenter().removeResult(null);
                    break;
            }
        }
    }

    private class CommentPushCallback implements CommentPushListener {

        @Override
        public void onCommentPush(MessageCommentPushResult result) {
            // Each pushed comment is handed to the presenter's saveAndAdd.
            getPresenter().saveAndAdd(result);
        }
    }
}
