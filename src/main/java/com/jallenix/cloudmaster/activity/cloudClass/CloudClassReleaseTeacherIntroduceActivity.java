/*
 * Shows the lecturer introduction screen titled "讲师介绍" (lecturer introduction), with only a
 * layout: initData does nothing and no presenters are registered.
 */
package com.jallenix.cloudmaster.activity.cloudClass;

import android.os.Bundle;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;

public class CloudClassReleaseTeacherIntroduceActivity extends BaseNormalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_class_teacher_introduce_layout;
    }

    @Override
    public void initData() {

    }

    @Override
    public BasePresenter[] getListeners() {
        return new BasePresenter[0];
    }

    @Override
    public String getTitleText() {
        return "讲师介绍";
    }
}
