/*
 * Base for screens whose back key and action-bar back button both ask for confirmation before
 * closing. showFinishDialog inflates a fresh confirm layout, attaches one shared click listener to
 * its cancel and ok buttons, and stores the shown dialog. Cancel only dismisses the dialog, while
 * ok dismisses it and finishes the activity. It also supplies the shared action-bar back and title
 * ids.
 */
package com.jallenix.cloudmaster.activity.base;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.immersionbar.ImmersionBar;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;

/**
 * 带有返回按钮弹窗提示的Activity
 */
public abstract class BaseBackDialogActivity extends BaseActivity {
    /**
     * Holds the dialog shown most recently; each showFinishDialog call replaces it.
     */
    private Dialog dialog;


    @Override
    public void initView() {
        ImmersionBar.a(this)
                .a(AppContext.getColor(R.color.black_selected))
                .b(false)
                .a();
    }

    @Override
    public boolean handleBackKey() {
        // Returning true stops BaseActivity.onKeyUp from passing the key on, so back never closes
        // the screen without the dialog.
        showFinishDialog();
        return true;
    }

    @Override
    public void onBackClick() {
        showFinishDialog();
    }

    /**
     * 点击返回键，弹出确认提示框
     */

    private void showFinishDialog() {

        View view = AppContext.inflateLayout(R.layout.back_finish_dialog_view_layout);
        TextView head = (TextView) view.findViewById(R.id.tv_finish_dialog_view_title);
        Button cancel = (Button) view.findViewById(R.id.bt_finish_dialog_view_cancel);
        Button ok = (Button) view.findViewById(R.id.bt_finish_dialog_view_ok);
        head.setText("确定放弃文档编辑");
        FinishDialogClickListener clickListener = new FinishDialogClickListener();
        cancel.setOnClickListener(clickListener);
        ok.setOnClickListener(clickListener);
        dialog = LoadingDialogs.create(this, view, Gravity.CENTER, true, true).show();
    }

    /**
     * Reads dialog, so it may only run after showFinishDialog has shown one; okOnClick has the
     * same requirement.
     */
    public void cancelOnClick(View view) {
        dialog.dismiss();
    }

    public void okOnClick(View view) {
        dialog.dismiss();
        finish();
    }

    private class FinishDialogClickListener implements  View.OnClickListener{

        @Override
        public void onClick(View v) {
            // The shared listener tells the two buttons apart by view id; any other id does
            // nothing.
            switch (v.getId()){
                case R.id.bt_finish_dialog_view_cancel:
                    dialog.dismiss();
                    break;
                case R.id.bt_finish_dialog_view_ok:
                    dialog.dismiss();
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getBackButtonId() {
        return R.id.iv_actionbar_back;
    }

    @Override
    public int getTitleViewId() {
        return R.id.tv_actionbar_title;
    }


}
