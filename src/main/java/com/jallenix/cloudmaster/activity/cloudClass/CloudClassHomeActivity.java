/*
 * Shows the class home screen: a header with back, search and release buttons, an auto-playing
 * image banner with its own row of page dots, and two tabbed list fragments under a
 * MagicIndicator. onCreate finds the views, builds the tabs and click handling, then posts a
 * banner request. BannerLoadCallback parses the JSON reply with Gson, appends image URLs to
 * bannerUrls and starts the banner. setupDots fills dotViews, which the banner's page-change
 * listener recolours on every page change. The activity registers itself with ActivityRegistry in
 * onStart and unregisters in onDestroy.
 */
package com.jallenix.cloudmaster.activity.cloudClass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.main.BaseCompatActivity;
import com.jallenix.cloudmaster.activity.search.SearchQueryActivity;
import com.jallenix.cloudmaster.callback.HttpCallback;
import com.jallenix.cloudmaster.fragment.list.ClassListFragmentFactory;
import com.jallenix.cloudmaster.util.ActivityRegistry;
import com.jallenix.cloudmaster.util.AppUtils;
import com.jallenix.cloudmaster.model.banner.MainHomeBannerModel;
import com.jallenix.cloudmaster.model.banner.MainHomeBannerResult;
import com.jallenix.cloudmaster.tools.ApiClient;
import com.jallenix.cloudmaster.tools.loadImage.GlideImageLoader;
import com.jallenix.cloudmaster.magic.MagicIndicatorHelper;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudClassHomeActivity extends BaseCompatActivity {
    private ImageView backView;
    private RelativeLayout searchLayout;
    private ImageView releaseView;
    private Banner banner;
    private LinearLayout pageLayout;
    /**
     * One dot per banner image, built by setupDots; it stays null when a reply carries fewer than
     * two images.
     */
    private ImageView[] dotViews;
    /**
     * Filled by the banner callback and handed to the Banner; each successful reply appends to it
     * and nothing here clears it.
     */
    List<String> bannerUrls = new ArrayList<>();

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    /**
     * Kept parallel with titles by index: index 0 is the "最新" tab and index 1 the "最热" tab.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_class_home_layout);
        // Views must be looked up before the tabs and listeners use them, and the banner request
        // goes last because its callback writes into banner and pageLayout.
        initViews();
        initTabs();
        bindClickListeners();

        loadBanner();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart can run several times for one instance, so register may be called again before
        // the single unregister in onDestroy.
        ActivityRegistry.register(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the first key-up of a back press finishes; auto-repeated events skip finish, but
        // every event still reaches the superclass.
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
        backView = findViewById(R.id.iv_home_cloudClass_back);
        searchLayout = findViewById(R.id.rl_home_cloudClass_search);
        releaseView = findViewById(R.id.iv_home_cloudClass_realese);

        banner = findViewById(R.id.banner_home_cloudClass_pic);
        pageLayout = findViewById(R.id.ll_home_cloudClass_page);

        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
    }

    private void bindClickListeners() {
        // One listener instance serves all three header views and tells them apart by view id.
        CloudClassClickListener cloudClassClickListener = new CloudClassClickListener();
        backView.setOnClickListener(cloudClassClickListener);
        searchLayout.setOnClickListener(cloudClassClickListener);
        releaseView.setOnClickListener(cloudClassClickListener);
    }

    class CloudClassClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_home_cloudClass_back:
                    finish();
                    break;
                case R.id.rl_home_cloudClass_search:
                    Intent searchIntent = new Intent(CloudClassHomeActivity.this, SearchQueryActivity.class);
                    // Passes 1 for the "position" extra, where the document home passes 2.
                    searchIntent.putExtra("position",1);
                    startActivity(searchIntent);
                    break;
                case R.id.iv_home_cloudClass_realese:
                    // Release opens no screen; a tap only shows a message.
                    LoadingDialogs.showMessage("敬请期待");
                    break;
                default:
                    break;
            }
        }
    }

    private void loadBanner() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The body is {"type":"classroom"}; if put throws, the exception is only logged and no
            // request is sent.
            jsonObject.put("type", "classroom");
            String requestBody = jsonObject.toString();
            // The reply arrives later in BannerLoadCallback rather than as a return value.
            ApiClient.getInstance().post("https://api.service.example:10086/api/v1/AppService/User/GetBanner", requestBody,
                    new BannerLoadCallback());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class BannerLoadCallback implements HttpCallback {
        @Override
        public void onResponse(int requestId, int code, Object data) {
            // only the banner request is handled here
            if (requestId == 104) {
                handleResponse(code, data);
            }
        }

        private void handleResponse(int code, Object data) {
            // A code of -100 ends handling before data is cast to String, so the banner stays
            // empty.
            if (code == -100) {
                return;
            }
            String json = (String) data;
            // A state of 1 carries the image list in msg, a state of 2 sends a broadcast, and any
            // other state shows the model's error text.
            MainHomeBannerModel bannerModel = new Gson().fromJson(json, MainHomeBannerModel.class);
            if (bannerModel.getState() == 1) {
                for (MainHomeBannerResult bannerResult: bannerModel.getMsg()) {
                    bannerUrls.add(bannerResult.getUrl());
                }
                showBanner();
            } else if (bannerModel.getState() == 2) {
                // An implicit broadcast with a fixed action; whatever receiver listens for that
                // action handles it.
                Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
                sendBroadcast(intent);
            } else {
                LoadingDialogs.showMessage(bannerModel.getError());
            }
        }

        private void showBanner() {
            // The dots are built before the listener is set, because onPageSelected indexes
            // dotViews.
            setupDots(bannerUrls.size());
            banner.setImageLoader(new GlideImageLoader());
            banner.setImages(bannerUrls);
            banner.setBannerStyle(0);
            // With a 3000 ms delay the banner advances to the next image every three seconds.
            banner.setDelayTime(3000);
            banner.start();
            // Keeps the custom dot row in step with the page the banner shows.
            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // highlight only the dot of the selected page
                    for (int i = 0; i < dotViews.length; i++) {
                        dotViews[i].setBackgroundResource(R.mipmap.banner_icon_c1);
                    }
                    // Example: with three images and position 2, dots 0 and 1 get c1 and dot 2
                    // gets c2.
                    dotViews[position].setBackgroundResource(R.mipmap.banner_icon_c2);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    private void initTabs() {
        // The two tabs differ only in which factory argument carries "desc": the first argument
        // for the first tab, the second argument for the second.
        fragments.add(ClassListFragmentFactory.create("desc", ""));
        fragments.add(ClassListFragmentFactory.create("", "desc"));

        titles.add("最新");
        titles.add("最热");

        // apply() is called after every setter, so it sees the full set of titles, fragments,
        // sizes and colours.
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

    private void setupDots(int dotCount) {
        // no page dots for zero or one banner
        if (dotCount == 0 || dotCount == 1) {
            return;
        }
        // Example: four URLs give four 8 dp dots with the first highlighted; removeAllViews first
        // drops dots left from an earlier call.
        dotViews = new ImageView[dotCount];

        pageLayout.removeAllViews();
        for (int i = 0; i < dotCount; i++) {
            ImageView imageView = new ImageView(AppUtils.getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(8), AppUtils.dpToPx(8));
            // The margins are raw pixels (7 left and right, 10 top and bottom), while the 8 dp
            // size goes through dpToPx.
            layoutParams.setMargins(7, 10, 7, 10);
            imageView.setLayoutParams(layoutParams);
            dotViews[i] = imageView;
            if (i == 0) {
                // The first dot starts highlighted to match the banner's first page.
                dotViews[i].setBackgroundResource(R.mipmap.banner_icon_c2);
            } else {
                dotViews[i].setBackgroundResource(R.mipmap.banner_icon_c1);
            }
            pageLayout.addView(dotViews[i]);
        }
    }
}
