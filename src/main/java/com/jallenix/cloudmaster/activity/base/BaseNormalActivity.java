/*
 * Base for screens that close at once: both the back key and the action-bar back button call
 * finish without asking. The back and title views use the shared action-bar ids.
 */
package com.jallenix.cloudmaster.activity.base;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.immersionbar.ImmersionBar;

public abstract class BaseNormalActivity extends BaseActivity {

    @Override
    public void initView() {
        ImmersionBar.a(this)
                .a(AppContext.getColor(R.color.black_selected))
                .b(false)
                .a();
    }

    @Override
    public boolean handleBackKey() {
        finish();
        return false;
    }

    @Override
    public void onBackClick() {
        finish();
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
