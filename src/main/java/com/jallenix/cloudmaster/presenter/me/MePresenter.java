/*
 * Drives the account page of a fragment: init looks up the header views, binds eight rows to one
 * click listener and builds the two skill tabs, and loadData fills the header from the server.
 * Loading runs as a chain: the account-info reply, if it succeeds, starts two further requests,
 * one for follow and fan counts and one for points, each going through parse for the common
 * failure handling. The account id read from preferences keys the user requests, and the rows
 * start their screens directly, through the fragment for a result, or after fetching an invite
 * link.
 */
package com.jallenix.cloudmaster.presenter.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.generalize.GeneralizeActivity;
import com.jallenix.cloudmaster.activity.me.AccountCloudClassActivity;
import com.jallenix.cloudmaster.activity.me.AccountCloudDocumentActivity;
import com.jallenix.cloudmaster.activity.me.AccountCollectActivity;
import com.jallenix.cloudmaster.activity.me.AccountInformationActivity;
import com.jallenix.cloudmaster.activity.me.AccountOnlineServiceActivity;
import com.jallenix.cloudmaster.activity.me.AccountOrderActivity;
import com.jallenix.cloudmaster.activity.me.HomePageActivity;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.fragment.MyWorkFragment;
import com.jallenix.cloudmaster.fragment.SkillBuyFragment;
import com.jallenix.cloudmaster.home.main.MeFragment;
import com.jallenix.cloudmaster.magic.MagicIndicatorBinder;
import com.jallenix.cloudmaster.model.account.AccountIntegralModel;
import com.jallenix.cloudmaster.model.base.BaseModel;
import com.jallenix.cloudmaster.model.generalize.GeneralizeInviteModel;
import com.jallenix.cloudmaster.model.homePage.HomePageAccountInfoModel;
import com.jallenix.cloudmaster.model.homePage.HomePageAccountInfoResult;
import com.jallenix.cloudmaster.model.homePage.HomePageAttentionModel;
import com.jallenix.cloudmaster.model.homePage.HomePageAttentionResult;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.query.SearchExecutor;
import com.jallenix.cloudmaster.tools.request.AccountRequest;
import com.jallenix.cloudmaster.tools.fetch2.ListFetcher;
import com.jallenix.cloudmaster.tools.request.DataRequest;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.PreferenceHelper;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import net.lucode.hackware.magicindicator.MagicIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The "me" page: the account's name, portrait, points and follow/fan counts, the rows that open the
 * account screens, and the tabs of my published and my bought skills. The settings screen is
 * opened with request 100; its result 101 reloads the page.
 */
public class MePresenter implements BasePresenter {
    private Activity activity;
    private MeFragment fragment;
    /**
     * The fragment's inflated view; every findViewById in init and bindTabs runs against it, so it
     * must be set first.
     */
    private View rootView;
    private BasePresenter listener;
    private Gson gson = new Gson();
    /**
     * Header views cached by init and written by the reply handlers, so init must run before
     * loadData.
     */
    private TextView nameView;
    private ImageView portraitView;
    private TextView integralView;
    private TextView followCountView;
    private TextView fansCountView;

    public MePresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MePresenter setFragment(MeFragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public MePresenter setRootView(View rootView) {
        this.rootView = rootView;
        return this;
    }

    public MePresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void detach() {
        listener = null;
    }

    /**
     * Requires activity, fragment and rootView; the eight row ids share one RowClickListener that
     * tells them apart by view id.
     */
    public void init() {
        nameView = rootView.findViewById(R.id.tv_me_name);
        portraitView = rootView.findViewById(R.id.iv_me_portrait);
        integralView = rootView.findViewById(R.id.tv_me_integral);
        followCountView = rootView.findViewById(R.id.tv_me_attention_count);
        fansCountView = rootView.findViewById(R.id.tv_me_fans_count);
        RowClickListener clickListener = new RowClickListener();
        for (int id : new int[]{R.id.tv_me_homepage, R.id.tv_me_order, R.id.tv_me_course, R.id.tv_me_collect,
                R.id.tv_me_document, R.id.tv_me_service, R.id.tv_me_generalize, R.id.tv_me_setting}) {
            rootView.findViewById(id).setOnClickListener(clickListener);
        }
        bindTabs();
    }

    /**
     * Fragments and titles pair up by position: MyWorkFragment under the first title,
     * SkillBuyFragment under the second. The binder gets the fragment's child fragment manager, so
     * the tab pages are nested in the fragment rather than the activity.
     */
    private void bindTabs() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MyWorkFragment());
        fragments.add(new SkillBuyFragment());
        MagicIndicatorBinder binder = new MagicIndicatorBinder();
        binder.setContext(activity);
        binder.setFragmentManager(fragment.getChildFragmentManager());
        binder.setViewPager((ViewPager) rootView.findViewById(R.id.view_pager));
        binder.setMagicIndicator((MagicIndicator) rootView.findViewById(R.id.magic_indicator));
        binder.setTitles(Arrays.asList("我发布的", "我购买的"));
        binder.setFragments(fragments);
        binder.setTextSize(16);
        binder.setNormalColor(AppContext.getColor(R.color.me_home_normal_title));
        binder.setSelectedColor(AppContext.getColor(R.color.me_home_selected_title));
        binder.setBackgroundColor(AppContext.getColor(R.color.magic_bg));
        binder.bind();
    }

    /**
     * Asks for the account's info keyed by id_v2; counts and points are requested only once this
     * reply succeeds, so a failure here leaves every header value as it was.
     */
    public void loadData() {
        FormDataHolder data = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
                "https://api.example:10086/api/v1/Service/User/GetUserInfo", "id_v2", getAccountId()));
        DataRequest.getInstance().loadUser(data, new IndexedEventListener() {
            @Override
            public void onItemEvent(int method, int code, Object body) {
                HomePageAccountInfoModel model = parse(code, body, HomePageAccountInfoModel.class);
                if (model != null) {
                    HomePageAccountInfoResult info = model.getMsg();
                    nameView.setText(info.getName());
                    // Glide shows the placeholder portrait while the image loads.
                    Glide.with(activity).load(info.getPortrait()).placeholder(R.mipmap.me_accountpicture).into(portraitView);
                    loadCounts();
                }
            }
        });
    }

    /**
     * Sends two independent requests through different executors; either may finish first and each
     * updates only its own views.
     */
    private void loadCounts() {
        FormDataHolder counts = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
                "https://api.example:10086/api/v1/Service/User/GetUserLabelAndFans", "id_v2", getAccountId()));
        SearchExecutor.getInstance().searchSecond(counts, new IndexedEventListener() {
            @Override
            public void onItemEvent(int method, int code, Object body) {
                HomePageAttentionModel model = parse(code, body, HomePageAttentionModel.class);
                if (model != null) {
                    HomePageAttentionResult result = model.getMsg();
                    // Counts are shown as a fixed label, a space and the number.
                    followCountView.setText("关注 " + result.getFollow_count());
                    fansCountView.setText("粉丝 " + result.getFans_count());
                }
            }
        });
        FormDataHolder integral = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
                "https://app.service.example:10086/api/v1/App/User/GetUserIntegral"));
        // The points request adds no parameters of its own; only the reply's total is displayed.
        AccountRequest.getInstance().login(integral, new IndexedEventListener() {
            @Override
            public void onItemEvent(int method, int code, Object body) {
                AccountIntegralModel model = parse(code, body, AccountIntegralModel.class);
                if (model != null) {
                    integralView.setText("积分 " + model.getMsg().getTotal());
                }
            }
        });
    }

    /** The reply's model when its state is 1; else the failure is shown and null returned. */
    private <T extends BaseModel> T parse(int code, Object body, Class<T> type) {
        // Code -100 shows the network-error toast and returns null before any parsing.
        if (code == -100) {
            LoadingDialogs.showToast(R.string.network_request_error);
            return null;
        }
        // The body is taken as a JSON string and parsed into the caller's model type, which
        // extends BaseModel so getState and getError are available.
        T model = gson.fromJson((String) body, type);
        // State 2 sends the app's action broadcast without a toast; both it and any other non-1
        // state return null, e.g. state 0 toasts the error and returns null.
        if (model.getState() == 2) {
            activity.sendBroadcast(new Intent("com.dhfcompany.cloudmaster.action"));
        } else if (model.getState() != 1) {
            LoadingDialogs.showToast(model.getError());
        }
        return model.getState() == 1 ? model : null;
    }

    /**
     * Reloads the whole header, account info first.
     */
    public void refreshData() {
        loadData();
    }

    /**
     * The result data is not read; any result passed here reloads the header.
     */
    public void handleResult(Intent data) {
        loadData();
    }

    /**
     * The id stored as UUID in the ACCOUNTFILENAME preferences; sent as id_v2 and as the homepage
     * screen's accountId extra.
     */
    private String getAccountId() {
        return PreferenceHelper.getString(activity, "ACCOUNTFILENAME", "UUID");
    }

    /**
     * The promotion screen gets the account's invite link (RegisterUrl) in its "generalize" extra.
     */
    private void openGeneralize() {
        // The promotion screen opens only after the invite link arrives; failures get the same
        // toasts and state 2 broadcast as in parse.
        FormDataHolder data = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
                "https://app.cloudservice.example:10092/v1/user/GetRegisterUrl"));
        ListFetcher.getInstance().fetchItem(data, new IndexedEventListener() {
            @Override
            public void onItemEvent(int method, int code, Object body) {
                if (code == -100) {
                    LoadingDialogs.showToast(R.string.network_request_error);
                    return;
                }
                GeneralizeInviteModel model = gson.fromJson((String) body, GeneralizeInviteModel.class);
                if (model.getState() == 1) {
                    activity.startActivity(new Intent(activity, GeneralizeActivity.class).putExtra("generalize", model.getMsg()));
                } else if (model.getState() == 2) {
                    activity.sendBroadcast(new Intent("com.dhfcompany.cloudmaster.action"));
                } else {
                    LoadingDialogs.showToast(model.getError());
                }
            }
        });
    }

    /**
     * Maps each row's view id to a screen; any id not listed, which among the bound rows is the
     * settings row, falls through to default.
     */
    private class RowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.tv_me_homepage:
                    intent = new Intent(activity, HomePageActivity.class);
                    intent.putExtra("accountId", getAccountId());
                    break;
                case R.id.tv_me_order:
                    intent = new Intent(activity, AccountOrderActivity.class);
                    break;
                case R.id.tv_me_course:
                    intent = new Intent(activity, AccountCloudClassActivity.class);
                    break;
                case R.id.tv_me_collect:
                    intent = new Intent(activity, AccountCollectActivity.class);
                    break;
                case R.id.tv_me_document:
                    intent = new Intent(activity, AccountCloudDocumentActivity.class);
                    break;
                case R.id.tv_me_service:
                    intent = new Intent(activity, AccountOnlineServiceActivity.class);
                    break;
                // The promotion row starts no activity here; openGeneralize does so once its reply
                // succeeds.
                case R.id.tv_me_generalize:
                    openGeneralize();
                    return;
                // Opens the account information screen with the name currently displayed, started
                // from the fragment with request 100 so the result is delivered to the fragment.
                default:
                    intent = new Intent(activity, AccountInformationActivity.class);
                    intent.putExtra("name", nameView.getText().toString());
                    fragment.startActivityForResult(intent, 100);
                    return;
            }
            // Reached by every case that ends with break; these screens are started without
            // expecting a result.
            activity.startActivity(intent);
        }
    }
}
