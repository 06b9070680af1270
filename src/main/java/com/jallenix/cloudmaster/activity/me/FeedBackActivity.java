/*
 * Collects a question in a text field and handles its submit button. QuestionTextWatcher enables
 * the button only while the field holds text. SubmitClickListener shows a loading dialog; one
 * second later it dismisses the dialog, shows a "提交成功" toast and finishes the activity.
 * bindListeners runs after super.onCreate because it calls methods on the views that initData
 * looks up.
 */
package com.jallenix.cloudmaster.activity.me;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.dou361.dialogui.DialogUIUtils;

public class FeedBackActivity extends BaseNormalActivity {

    private EditText questionInput;
    private TextView commitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate: it calls methods on commitButton and questionInput,
        // which stay null until initData assigns them.
        bindListeners();
    }

    @Override
    public void initData() {
        questionInput = findViewById(R.id.et_input_question);
        commitButton = findViewById(R.id.tv_commit_question);
    }

    private void bindListeners() {
        SubmitClickListener submitClickListener = new SubmitClickListener();
        commitButton.setOnClickListener(submitClickListener);

        QuestionTextWatcher questionTextWatcher = new QuestionTextWatcher();
        questionInput.addTextChangedListener(questionTextWatcher);
    }

    @Override
    public BasePresenter[] getListeners() {
        // This screen creates no presenter, so it returns null instead of an array.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_back_layout;
    }

    @Override
    public String getTitleText() {
        return "云修高手";
    }


    private class QuestionTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field directly rather than s; the watcher is attached only to
            // questionInput, so both hold the same text. Deleting the last character makes the
            // length 0 and disables the button again.
            if (questionInput.length() > 0) {
                commitButton.setEnabled(true);
            } else {
                commitButton.setEnabled(false);
            }
        }
    }

    private class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The listener is attached only to commitButton, so this check passes for every click
            // it receives.
            if (id == R.id.tv_commit_question) {
                final Dialog dialog = DialogUIUtils.showLoading(FeedBackActivity.this, "正在提交...", true, false, false, true).show();
                // Handler() uses the current thread's looper, here the UI thread, so run() touches
                // the dialog and finishes the activity on that thread 1000 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        LoadingDialogs.showToast("提交成功");
                        finish();
                    }
                }, 1000);
            }
        }
    }

}
