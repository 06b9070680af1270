/*
 * Edits the account user name. The old name arrives as the "name" extra and prefills the input. A
 * watcher enables the submit control while there is any text. A click enforces non-empty text of 5
 * to 15 characters before sending it as the "name" field through an UpdateAccountInfoPresenter
 * created on first use.
 */
package com.jallenix.cloudmaster.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.UpdateAccountInfoPresenter;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;

public class AccountUpdateNameActivity extends BaseNormalActivity {
    private TextView nameButton;
    private EditText nameInput;
    /**
     * Holds the text read on the last submit click, even when that text then fails validation.
     */
    private String nameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
    }

    @Override
    public void initData() {
        nameButton = (TextView) findViewById(R.id.tv_me_setting_updateName);
        nameInput = (EditText) findViewById(R.id.et_setting_name_input);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_accuont_name_layout;
    }

    @Override
    public String getTitleText() {
        return "修改用户名";
    }

    private UpdateAccountInfoPresenter presenter;

    /**
     * The presenter is created only by a valid submission, so until then this array holds null.
     */
    @Override
    public BasePresenter[] getListeners() {
        return new BasePresenter[]{presenter};
    }

    private UpdateAccountInfoPresenter getPresenter() {
        if (presenter == null) {
            presenter = new UpdateAccountInfoPresenter();
            presenter.setActivity(this).setListener(presenter).onDestroy();
        }
        return presenter;
    }

    private void initTitle() {
        Intent intent = getIntent();
        String oldName = intent.getStringExtra("name");
        // The name is set before the watcher is added, so the prefill does not run the watcher or
        // change the button.
        nameInput.setText(oldName);
        NameClickListener clickListener = new NameClickListener();
        nameButton.setOnClickListener(clickListener);

        nameInput.addTextChangedListener(new NameTextWatcher());
    }

    private class NameClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_me_setting_updateName:
                    nameText = nameInput.getText().toString();
                    if (TextUtils.isEmpty(nameText)) {
                        LoadingDialogs.showToast("用户名不能为空");
                    } else if (nameText.length() < 5 || nameText.length() > 15) {
                        LoadingDialogs.showToast("用户名长度不符合要求");
                    } else {
                        getPresenter().updateAccountInfo("name", nameText);
                    }
                    break;
            }
        }
    }

    private class NameTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only emptiness is checked while typing. The 5 to 15 rule applies only when the
            // button is clicked.
            if (nameInput.length() > 0) {
                nameButton.setEnabled(true);
            } else {
                nameButton.setEnabled(false);
            }
        }
    }
}
