/*
 * Shows the system module list: initData sets up the recycler view with a divider and asks the
 * presenter to load the modules, and getPresenter builds that presenter once, bound to this
 * activity and the list.
 */
package com.jallenix.cloudmaster.activity.publics;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.query.ModulePresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class ModuleQueryActivity extends BaseNormalActivity {

    private SwipeRecyclerView moduleRecyclerView;
    private ModulePresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_module_layout;
    }

    @Override
    public String getTitleText() {
        return "系统模块";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds nothing beyond the base class setup.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        moduleRecyclerView = findViewById(R.id.rl_search_module);
        moduleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The divider uses the single_text_lin color, with its size converted from 1 dp to pixels.
        DefaultItemDecoration itemDecoration = new DefaultItemDecoration(AppContext.getColor(R.color.single_text_lin), -2, AppContext.dp2px(1));
        moduleRecyclerView.addItemDecoration(itemDecoration);
        // Runs after moduleRecyclerView is assigned, because getPresenter passes that view to the
        // presenter when it first builds it.
        getPresenter().loadModules();
    }

    @Override
    public BasePresenter[] getListeners() {
        // The presenter field is null until getPresenter first runs, so the array can hold null
        // before then.
        return new BasePresenter[]{presenter};
    }

    private ModulePresenter getPresenter() {
        if (presenter == null) {
            presenter = new ModulePresenter();
            presenter.attach(this)
                    .setRecyclerView(moduleRecyclerView)
                    .setListener(presenter)
                    .build();
        }
        return presenter;
    }
}
