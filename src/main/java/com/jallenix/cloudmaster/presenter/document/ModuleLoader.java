/*
 * Wraps ModulePresenter with setters that return ModuleLoader, so the document screens can
 * configure it in one chained expression.
 */
package com.jallenix.cloudmaster.presenter.document;

import android.app.Activity;

import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.query.ModulePresenter;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * The module picker of the document screens: the same list and 1003 result as ModulePresenter.
 */
public class ModuleLoader extends ModulePresenter {

    public ModuleLoader setActivity(Activity activity) {
        attach(activity);
        return this;
    }

    /**
     * Overrides only to narrow the return type, keeping the chain typed as ModuleLoader.
     */
    @Override
    public ModuleLoader setRecyclerView(SwipeRecyclerView recyclerView) {
        super.setRecyclerView(recyclerView);
        return this;
    }

    public ModuleLoader setCallback(BasePresenter callback) {
        setListener(callback);
        return this;
    }
}
