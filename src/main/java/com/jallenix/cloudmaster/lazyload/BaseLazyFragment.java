/*
 * Defers each page's data loading until its view exists and the page is visible, for fragments
 * held in a ViewPager. onCreateView and setUserVisibleHint both check the three flags, so
 * whichever happens second calls lazyLoad. Subclasses set dataLoaded to stop it running again.
 * onDestroyView detaches the presenters a subclass returns from getReleasables.
 */
package com.jallenix.cloudmaster.lazyload;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallenix.cloudmaster.presenter.base.BasePresenter;

/**
 * 如果要用到类似ViewPager+Fragment+懒加载这种情况的话，就选择此类
 */
public abstract class BaseLazyFragment extends Fragment {

    public boolean userVisible = false; //记录当前页面对用户是否可见
    public boolean viewCreated = false; //记录View是否创建
    public boolean dataLoaded = false; //记录数据初始化是否完成

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When a subclass keeps its root view, a recreated view returns the existing one instead
        // of building it again.
        if (getContentView() == null) {
            viewCreated = true;
            createView(inflater, container);
            if (userVisible && viewCreated && !dataLoaded) {
                lazyLoad();
            }
        }
        return getContentView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        if (userVisible && viewCreated && !dataLoaded) {
            lazyLoad();
        }
        // lazyLoad runs before the framework is told about the new hint.
        super.setUserVisibleHint(isVisibleToUser);
        // onShow runs on every visible hint once the view exists, not just the first time.
        if (userVisible && viewCreated) onShow();
    }

    // 页面显示给用户时调用
    public void onShow() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getReleasables() != null) {
            for (BasePresenter presenter : getReleasables()) {
                if (presenter != null) {
                    presenter.detach();
                }
            }
        }
    }

    public abstract void createView(LayoutInflater inflater, ViewGroup container);

    // 返回已创建的根视图，尚未创建时为 null
    public View getContentView() { return getRootView(); }

    public View getRootView() { return getView(); }

    public abstract void lazyLoad();

    // 在 onDestroyView 时逐个释放
    public abstract BasePresenter[] getReleasables();

    public void openActivity(Intent intent) {
        startActivity(intent);
    }

    public void launchActivity(Intent intent) {
        openActivity(intent);
    }

    public void openActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
}
