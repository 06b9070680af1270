/*
 * Shows the list of system modules and starts loading them as soon as the screen is created.
 * ModuleLoader is built lazily against moduleList and fills it. The upload screen opens this with
 * request code 1010 and reads module_id and module_name from a 1003 result.
 */
package com.jallenix.cloudmaster.activity.document;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.document.ModuleLoader;
import com.jallenix.cloudmaster.util.AppContext;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class DocumentModuleActivity extends BaseNormalActivity {

    //获取模块数据

    private SwipeRecyclerView moduleList;
    private ModuleLoader moduleLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader is bound to moduleList, so this needs initData to have run first.
        initTitle();
    }

    @Override
    public void initData() {
        moduleList = (SwipeRecyclerView) findViewById(R.id.swipe_module);
        moduleList.setLayoutManager(new LinearLayoutManager(this));
        // Separates rows with a 1dp divider in the single-line colour.
        moduleList.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.single_text_lin), ViewGroup.LayoutParams.WRAP_CONTENT, AppContext.dp2px(1)));
    }

    @Override
    public BasePresenter[] getListeners() {
        return new BasePresenter[]{moduleLoader};
    }

    private ModuleLoader getPresenter() {
        if (moduleLoader == null) {
            moduleLoader = new ModuleLoader();
            moduleLoader.setActivity(this)
                    .setRecyclerView(moduleList)
                    .setCallback(moduleLoader)
                    .build();
        }
        return moduleLoader;
    }

    private void initTitle() {
        getPresenter().loadModules();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_document_module_layout;
    }

    @Override
    public String getTitleText() {
        return "系统模块";
    }
}
