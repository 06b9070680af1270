/*
 * Shows the document home screen: header actions for search, download history and upload, an
 * integral total fetched from the server, and two tabbed document list fragments under a
 * MagicIndicator. onCreate wires the views, listeners and tabs. onStart registers with
 * ActivityRegistry and requests the total. onResume requests the total again when the shared
 * AppUtils.needRefresh flag is set, clearing the flag first. IntegralCallback parses the JSON
 * reply with Gson and writes the total into integralText.
 */
package com.jallenix.cloudmaster.activity.document;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.main.BaseCompatActivity;
import com.jallenix.cloudmaster.activity.search.SearchQueryActivity;
import com.jallenix.cloudmaster.callback.HttpCallback;
import com.jallenix.cloudmaster.fragment.list.DocumentListFragmentFactory;
import com.jallenix.cloudmaster.util.ActivityRegistry;
import com.jallenix.cloudmaster.util.AppUtils;
import com.jallenix.cloudmaster.model.account.AccountIntegralModel;
import com.jallenix.cloudmaster.magic.MagicIndicatorHelper;
import com.jallenix.cloudmaster.tools.HttpClient;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudDocumentHomeActivity extends BaseCompatActivity {
    private ImageView backView;
    private RelativeLayout searchLayout;
    private LinearLayout downloadHistoryLayout;
    private LinearLayout uploadLayout;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    /**
     * Holds the total from the most recent reply with state 1.
     */
    private TextView integralText;

    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_document_home_layout);
        initViews();
        bindClickListeners();
        initTabs();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityRegistry.register(this);
        // This runs on every start, so coming back from another screen requests the total again.
        loadIntegral();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.needRefresh) {
            // needRefresh is static and is cleared before the request, so only the first resume
            // after it is set triggers a reload.
            AppUtils.needRefresh = false;
            loadIntegral();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the first key-up of a back press finishes; repeated events skip finish, but every
        // event still reaches the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.unregister(this);
    }

    private void initViews() {
        backView = findViewById(R.id.iv_home_cloudDocment_back);

        searchLayout = findViewById(R.id.rl_home_cloudDocment_search);
        downloadHistoryLayout = findViewById(R.id.ll_home_cloudDocment_downloadHistory);
        uploadLayout = findViewById(R.id.ll_home_cloudDocment_upload);

        integralText = findViewById(R.id.tv_document_account_integral);

        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
    }

    private void bindClickListeners() {
        CloudDocumentClickListener cloudDocmentClickListener = new CloudDocumentClickListener();
        backView.setOnClickListener(cloudDocmentClickListener);
        searchLayout.setOnClickListener(cloudDocmentClickListener);
        downloadHistoryLayout.setOnClickListener(cloudDocmentClickListener);
        uploadLayout.setOnClickListener(cloudDocmentClickListener);
    }

    class CloudDocumentClickListener implements View.OnClickListener {
        /**
         * A single Intent field is shared across clicks; each case that navigates overwrites it
         * before starting the activity.
         */
        Intent intent;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_home_cloudDocment_back:
                    finish();
                    break;
                case R.id.rl_home_cloudDocment_search:
                    intent = new Intent(CloudDocumentHomeActivity.this, SearchQueryActivity.class);
                    // Passes 2 for the "position" extra, where the class home passes 1.
                    intent.putExtra("position",2);
                    startActivity(intent);
                    break;
                case R.id.ll_home_cloudDocment_downloadHistory:
                    intent = new Intent(CloudDocumentHomeActivity.this, CloudDocumentHistoryActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_home_cloudDocment_upload:
                    intent = new Intent(CloudDocumentHomeActivity.this, CloudDocumentUploadActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    private void initTabs() {
        // As on the class home, the tabs differ only in which factory argument carries "desc", and
        // titles pair with fragments by index.
        fragments.add(DocumentListFragmentFactory.create("desc", ""));
        fragments.add(DocumentListFragmentFactory.create("", "desc"));

        titles.add("最新");
        titles.add("最热");

        // apply() runs after every setter, so it sees the complete configuration.
        MagicIndicatorHelper helper = new MagicIndicatorHelper();
        helper.setContext(this);
        helper.setFragmentManager(getSupportFragmentManager());
        helper.setViewPager(viewPager);
        helper.setIndicator(magicIndicator);
        helper.setTitles(titles);
        helper.setFragments(fragments);
        helper.setTextSize(18);
        helper.setNormalColor(AppUtils.getColor(R.color.title_normal));
        helper.setSelectedColor(AppUtils.getColor(R.color.title_selected));
        helper.apply();
    }

    private void loadIntegral() {
        String token = AppUtils.getToken();
        JSONObject jsonObject = new JSONObject();
        try {
            // The body is {"token": ...}; org.json drops a key whose value is null, so a null
            // token sends {}. If put throws, the exception is only logged and no request goes out.
            jsonObject.put("token", token);
            String requestBody = jsonObject.toString();
            // This request uses HttpClient, while the class home uses ApiClient; the reply comes
            // back in IntegralCallback.
            HttpClient.getInstance().post("https://api.service.example:10086/api/v1/AppService/User/GetIntegral", requestBody,
                    new IntegralCallback());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class IntegralCallback implements HttpCallback {
        @Override
        public void onResponse(int types, int code, Object data) {
            // only the integral request is handled here
            if (types == 149) {
                handleResponse(code, data);
            }
        }

        private void handleResponse(int code, Object data) {
            // A code of -100 returns before the cast, so integralText keeps its previous value.
            if (code == -100) {
                return;
            }
            String json = (String) data;
            AccountIntegralModel integralModel = new Gson().fromJson(json, AccountIntegralModel.class);
            if (integralModel.getState() == 1) {
                // Concatenating with "" makes the total a String before it reaches setText.
                integralText.setText(integralModel.getMsg().getTotal() + "");
            } else if (integralModel.getState() == 2) {
                // Sends the same broadcast action as the class home's banner callback on state 2.
                Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
                sendBroadcast(intent);
            } else {
                // For any state other than 1 or 2, the error text from the reply is shown as a
                // message.
                LoadingDialogs.showMessage(integralModel.getError());
            }
        }
    }
}
