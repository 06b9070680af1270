/*
 * Loads the system module list with a token-only request and lets the user pick one module, which
 * goes back to the caller with result code 1003. The adapter and item click listener are built
 * only in the reply handler, after a state-1 response, so the list stays without an adapter until
 * the data arrives. A loading dialog is shown for the request and dismissed when the reply
 * arrives.
 */
package com.jallenix.cloudmaster.activity.search;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.adapter.search.SystemModuleAdapter;
import com.jallenix.cloudmaster.activity.main.BaseCompatActivity;
import com.jallenix.cloudmaster.callback.HttpCallback;
import com.jallenix.cloudmaster.util.ActivityRegistry;
import com.jallenix.cloudmaster.util.AppUtils;
import com.jallenix.cloudmaster.model.search.SearchSystemModuleModel;
import com.jallenix.cloudmaster.tools.HttpClient2;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemModuleQueryActivity extends BaseCompatActivity{

    private ImageView backView;
    private TextView titleView;
    private SwipeRecyclerView recyclerView;
    /**
     * Set in requestModules and dismissed by handleModules, whatever the outcome.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_module_layout);
        initViews();
        requestModules();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityRegistry.addActivity(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.removeActivity(this);
    }

    private void initViews() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.rl_search_module);
        backView = (ImageView) findViewById(R.id.iv_actionbar_back);
        titleView = (TextView) findViewById(R.id.tv_actionbar_title);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DefaultItemDecoration(AppUtils.getColor(R.color.ededed), -2, AppUtils.dp2px(1)));
        titleView.setText("系统模块");
    }

    private void requestModules() {
        String token = AppUtils.getToken();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            String json = jsonObject.toString();
            // The dialog is shown just before the request is sent; if building the JSON throws,
            // neither happens.
            loadingDialog = LoadingDialogs.create(this, "正在加载...", false, false, true).show();
            HttpClient2.getInstance().getModules("https://api.service.example:10089/v1/User/GetModules", json, new ResponseCallback());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 所有网络请求的回调
     */
    class ResponseCallback implements HttpCallback {
        @Override
        public void onResult(int requestId, int resultCode, Object data) {
            // Only request id 119 is handled; any other result is ignored.
            if (requestId == 119)
                handleModules(resultCode, data);
        }
        // 获取系统模块列表
        private void handleModules(int code, Object data) {
            loadingDialog.dismiss();
            // Unlike a plain return, a -100 result here shows a network error toast and leaves the
            // list with no adapter.
            if (code == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }
            String json = (String) data;
            Gson gson = new Gson();
            final SearchSystemModuleModel model = gson.fromJson(json, SearchSystemModuleModel.class);
            if (model.getState() == 1) {
                // A new adapter is made per successful reply and filled from the parsed message
                // list.
                SystemModuleAdapter adapter = new SystemModuleAdapter();
                adapter.setModules(model.getMsg());
                recyclerView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int adapterPosition) {
                        Intent result = new Intent();
                        // model is final so the listener can use it; the tapped position indexes
                        // the same list the adapter shows, and that module is returned as a
                        // Serializable extra.
                        result.putExtra("module", (Serializable) model.getMsg().get(adapterPosition));
                        setResult(1003, result);
                        finish();
                    }
                });
                recyclerView.setAdapter(adapter);
            } else if (model.getState() == 2) {
                // State 2 sends the same broadcast action as the brand and car type screens, and
                // this screen stays open.
                Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
                sendBroadcast(intent);
            } else {
                LoadingDialogs.showToast(model.getError());
            }
        }
    }
}
