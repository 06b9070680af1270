/*
 * Lists system modules and returns the one the user picks to the calling screen. attach,
 * setRecyclerView and build must run before loadModules, because the reply writes into the adapter
 * that build creates. Picking a module puts its id and name into a result intent, sets result code
 * 1003 and finishes the activity, so the caller receives them in its activity-result callback.
 * Errors here go through LoadingDialogs.showMessage, not the toast used by the order presenters.
 */
package com.jallenix.cloudmaster.presenter.query;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.model.search.SearchSystemModuleModel;
import com.jallenix.cloudmaster.model.search.SearchSystemModuleResult;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.search.adapter.SearchSystemModuleAdapter;
import com.jallenix.cloudmaster.tools.network2.Requester;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * Loads the system modules (GetModules); a tapped module is returned with result 1003 as
 * module_id and module_name.
 */
public class ModulePresenter implements BasePresenter {

    private Activity activity;
    private SwipeRecyclerView recyclerView;
    private BasePresenter listener;
    private SearchSystemModuleAdapter adapter;

    public ModulePresenter attach(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ModulePresenter setRecyclerView(SwipeRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public ModulePresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    public void build() {
        // The adapter reports taps through its ItemBindListener, and data is the tapped module.
        adapter = new SearchSystemModuleAdapter();
        adapter.setListener(new ItemBindListener() {
            @Override
            public void onItemBind(RecyclerView.ViewHolder holder, Object data) {
                SearchSystemModuleResult module = (SearchSystemModuleResult) data;
                Intent intent = new Intent();
                intent.putExtra("module_id", module.getId());
                intent.putExtra("module_name", module.getName());
                // The caller must match result code 1003 to read the module_id and module_name
                // extras.
                activity.setResult(1003, intent);
                // Finishing right after setResult ends this screen and delivers the picked module
                // to the caller.
                activity.finish();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void release() {
        listener = null;
    }

    public void loadModules() {
        // No parameters go with this request beyond the URL.
        RequestParams params = new RequestParams();
        Requester.getInstance().send(RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://api.service.example:10089/v1/User/GetModules")), new IndexedEventListener() {
            @Override
            public void onItemEvent(int id, int code, Object data) {
                // Code -100 is shown as a network error, and the body is left unparsed.
                if (code == -100) {
                    LoadingDialogs.showMessage(R.string.network_request_error);
                    return;
                }
                SearchSystemModuleModel model = new Gson().fromJson((String) data, SearchSystemModuleModel.class);
                // State 1 hands the modules to the adapter, state 2 sends the app broadcast, and
                // any other state shows the server's message.
                if (model.getState() == 1)
                    adapter.setModules(model.getMsg());
                else if (model.getState() == 2)
                    activity.sendBroadcast(new Intent("com.dhfcompany.cloudmaster.action"));
                else
                    LoadingDialogs.showMessage(model.getError());
            }
        });
    }
}
