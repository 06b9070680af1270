/*
 * Drives a home screen that shows a banner carousel, a pager of the newest entries and a pageable
 * list, all filled from HTTP requests whose responses arrive through one callback and are routed
 * by result code. onCreate builds the views, binds the listeners and sends the banner and newest
 * requests. The handler for result code 126 fills the pager and, unless a manual refresh is
 * running, chains a list request; codes 127 and 128 go to handleFirstPage and handleRefreshResult.
 * pageNumber, isManualRefresh and needReload are shared by the request builders, the
 * pull-to-refresh listener, onActivityResult and the handlers, so their values when a response
 * arrives decide which branch it takes.
 */
package com.jallenix.cloudmaster.activity.onlineService;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.adapter.onlineService.OnlineServiceListAdapter;
import com.jallenix.cloudmaster.adapter.onlineService.OnlineServicePagerAdapter;
import com.jallenix.cloudmaster.activity.main.BaseCompatActivity;
import com.jallenix.cloudmaster.activity.me.AccountOnlineServiceActivity;
import com.jallenix.cloudmaster.activity.me.HomePageActivity;
import com.jallenix.cloudmaster.activity.search.SearchQueryActivity;
import com.jallenix.cloudmaster.callback.HttpCallback;
import com.jallenix.cloudmaster.callback.ItemClickListener;
import com.jallenix.cloudmaster.util.ActivityRegistry;
import com.jallenix.cloudmaster.util.AppUtils;
import com.jallenix.cloudmaster.model.banner.MainHomeBannerModel;
import com.jallenix.cloudmaster.model.banner.MainHomeBannerResult;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceInfoResult;
import com.jallenix.cloudmaster.model.onlineService.SearchOnlineServiceModel;
import com.jallenix.cloudmaster.tools.ApiClient;
import com.jallenix.cloudmaster.tools.loadImage.GlideImageLoader;
import com.jallenix.cloudmaster.tools.SearchRequestManager;
import com.jallenix.cloudmaster.view.MyTextView;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineServiceHomeActivity extends BaseCompatActivity {

    /**
     * Set by loadNewest when it shows the progress dialog; handleFirstPage dismisses it, and so
     * does the code-126 branch, but only during a manual refresh.
     */
    private Dialog loadingDialog;
    /**
     * Page sent as "number" by the list requests, starting at 1; onLoadMore raises it before
     * sending, and handleRefreshResult lowers it again when a later page fails.
     */
    private int pageNumber = 1;
    private Gson gson = new Gson();
    /**
     * True only between a tap on the refresh layout and the next code-126 response, which then
     * closes the dialog instead of requesting the list again.
     */
    private boolean isManualRefresh = false;
    /**
     * Set by onActivityResult so that the next code-126 response clears isManualRefresh and always
     * requests the list again.
     */
    private boolean needReload = false;
    /**
     * URLs are only ever appended here, by handleBanners, then handed to the banner as its image
     * list.
     */
    List<String> bannerUrls = new ArrayList<>();
    private SearchRequestManager httpManager;
    private OnlineServicePagerAdapter newAdapter;
    private View footerView;
    /**
     * One dot per banner image, built by addPageIndicators and recoloured on each page change.
     */
    private ImageView[] pageIndicators;

    private ImageView backButton;//返回
    private ImageView releaseButton;//发布
    private TextView meText;//我的
    private RelativeLayout searchLayout;//搜索
    private Banner bannerView;//banner的轮播图
    private LinearLayout refreshLayout;//刷新
    private LinearLayout bannerPageLayout;//banner底部的点
    private MyTextView newTitleView;//最新标题
    private ViewPager newViewPager;//最新viewpager
    private SPRecycleView recycleView;
    private PTRLayoutView refreshView;//刷新
    private OnlineServiceListAdapter listAdapter;
    private OnlineServiceInfoResult selectedInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById below reads from it.
        setContentView(R.layout.activity_oline_service_home_layout);
        initViews();
        bindListeners();
        initContent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on every start and removed only in onDestroy.
        ActivityRegistry.add(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A repeat count of 0 means only the first release of the back key finishes the screen;
        // the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.remove(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both pairs, a detail or user screen started with 1011 returning 1013 and the release
        // screen started with 1014 returning 1015, reset to page 1 and set needReload, so the
        // pager and the list are both loaded again.
        if (requestCode == 1011 && resultCode == 1013) {
            pageNumber = 1;
            needReload = true;
            loadNewest();
        } else if (requestCode == 1014 && resultCode == 1015) {
            pageNumber = 1;
            needReload = true;
            loadNewest();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_home_onlineService_back);
        releaseButton = (ImageView)findViewById(R.id.iv_home_onlineService_realese);
        meText = (TextView) findViewById(R.id.tv_home_onlineService_me);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_home_onlineService_search);
        bannerView = (Banner) findViewById(R.id.banner_home_onlineService_pic);
        refreshLayout = (LinearLayout) findViewById(R.id.ll_home_onlineService_refrensh);
        bannerPageLayout = (LinearLayout) findViewById(R.id.ll_home_onlineService_banner_page);
        newTitleView = (MyTextView) findViewById(R.id.tv_home_onlineService_new);
        newViewPager = (ViewPager) findViewById(R.id.vp_home_onlineService_new);

        // The title colour runs start, middle, start at positions 0, 0.5 and 1, so it is brightest
        // at the centre; CLAMP keeps the end colour past either edge.
        newTitleView.setColors(new int[]{AppUtils.getColor(R.color.start), AppUtils.getColor(R.color.middle), AppUtils.getColor(R.color.start)});
        newTitleView.setPositions(new float[]{0.0f, 0.5f, 1.0f});
        newTitleView.setTileMode(Shader.TileMode.CLAMP);
        newTitleView.setText("- 最新需求 -");

        recycleView = (SPRecycleView) findViewById(R.id.rl_swipe_menu);
        refreshView = (PTRLayoutView) findViewById(R.id.refresh_view);

        // Inflated once and reused, which lets the footer checks in the handlers add and remove
        // the same view.
        footerView = AppUtils.inflate(R.layout.recylerview_footer_view);
    }

    private void bindListeners() {

        // One listener serves all five controls and tells them apart by view id.
        NavClickListener b = new NavClickListener();
        meText.setOnClickListener(b);
        backButton.setOnClickListener(b);
        releaseButton.setOnClickListener(b);
        searchLayout.setOnClickListener(b);
        refreshLayout.setOnClickListener(b);

        refreshView.setOnRefreshListener(new PTRLayoutView.PullRefreshListener() {

            @Override
            public void onRefresh(PTRLayoutView pullRefreshLayout) {
                // A pull-down always asks for page 1, so handleRefreshResult replaces the list
                // instead of appending to it.
                pageNumber = 1;
                reloadOnlineList();
            }

            @Override
            public void onLoadMore(PTRLayoutView pullRefreshLayout) {
                // The page number is raised before the request; if the request fails,
                // handleRefreshResult lowers it again, so the next pull asks for the same page.
                pageNumber = pageNumber + 1;
                reloadOnlineList();
            }
        });
    }

    class NavClickListener implements View.OnClickListener{
        /**
         * Reused by each case; a click on the back or refresh control leaves it unchanged.
         */
        Intent intent;
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_home_onlineService_back:
                    finish();
                    break;
                case R.id.iv_home_onlineService_realese:
                    intent = new Intent(OnlineServiceHomeActivity.this,OnlineServiceReleaseActivity.class);
                    // Started for a result so that a 1015 reply makes onActivityResult reload.
                    startActivityForResult(intent, 1014);
                    break;
                case R.id.tv_home_onlineService_me:
                    intent = new Intent(OnlineServiceHomeActivity.this, AccountOnlineServiceActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_home_onlineService_search:
                    intent = new Intent(OnlineServiceHomeActivity.this, SearchQueryActivity.class);
                    // The search screen gets a fixed position extra of 3.
                    intent.putExtra("position", 3);
                    startActivity(intent);
                    break;
                case R.id.ll_home_onlineService_refrensh:
                    // Set before the request so that the code-126 handler sees it and closes the
                    // dialog instead of chaining a list request.
                    isManualRefresh = true;
                    loadNewest();
                    break;
            }
        }
    }

    private void initContent() {
        // The banner and newest requests are sent here; the list adapter is attached only later,
        // by handleFirstPage.
        loadBanners();
        loadNewest();

        // A staggered grid with one column lays items out as a single vertical list.
        recycleView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recycleView.addItemDecoration(new com.yanzhenjie.recyclerview.widget.DefaultItemDecoration(AppUtils.getColor(R.color.ededed), -2, 1));
    }

    private void addPageIndicators(LinearLayout ll, int size) {
        // No dots are drawn for zero or one image, and the layout keeps whatever children it had
        // before.
        if (size == 0 || size == 1) {
            return;
        }

        pageIndicators = new ImageView[size];
        // Existing dots are cleared before new ones are added, so they don't pile up.
        ll.removeAllViews();
        for (int i= 0; i< size; i++) {
            ImageView imageView = new ImageView(AppUtils.getContext());

            // Each dot is 8 dp square, with margins given in raw pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dp2px(8), AppUtils.dp2px(8));
            params.setMargins(7, 10, 7, 10);
            imageView.setLayoutParams(params);

            pageIndicators[i] = imageView;
            // The first dot starts in the c2 (selected) image, matching the banner's first page.
            if (i == 0) {
                pageIndicators[i].setBackgroundResource(R.mipmap.banner_icon_c2);
            } else {
                pageIndicators[i].setBackgroundResource(R.mipmap.banner_icon_c1);
            }
            ll.addView(pageIndicators[i]);
        }
    }


    /*banner 轮播图 适配图片*/
    private void loadBanners() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The body asks for banners of type "online"; its response is handled under result
            // code 104.
            jsonObject.put("type", "online");
            String jsonStr = jsonObject.toString();

            ApiClient.getInstance().post("https://app.service.example:10086/api/v1/AppService/User/GetBanner",
                    jsonStr, new HttpResponseHandler());
        } catch (JSONException e) {
            // If the JSON can't be built, no request is sent and the error is only printed.
            e.printStackTrace();
        }
    }

    private void loadNewest() {
        String token = AppUtils.getToken();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            // The newest query always asks for page 1 sorted by date, descending, whatever
            // pageNumber holds.
            jsonObject.put("number", 1);
            jsonObject.put("date", "desc");

            String jsonStr = jsonObject.toString();
            // The dialog opened here is closed by the code-126 branch when a manual refresh is
            // running, and otherwise by handleFirstPage.
            loadingDialog = LoadingDialogs.createLoadingDialog(OnlineServiceHomeActivity.this, "正在加载...", false, false, true).show();
            httpManager = SearchRequestManager.getInstance();
            httpManager.requestNewest("https://app.service.example:10093/v1/User/SearchOnline",
                    jsonStr, new HttpResponseHandler());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestOnlineList() {
        // Sends the same body as reloadOnlineList (token, the current pageNumber, price
        // descending) but through requestList.
        String token = AppUtils.getToken();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("number", pageNumber);
            jsonObject.put("price", "desc");

            String jsonStr = jsonObject.toString();
            httpManager = SearchRequestManager.getInstance();
            httpManager.requestList("https://app.service.example:10093/v1/User/SearchOnline",
                    jsonStr, new HttpResponseHandler());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the pull-to-refresh listener; it differs from requestOnlineList only in calling
     * requestRefresh.
     */
    private void reloadOnlineList() {
        String token = AppUtils.getToken();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("number", pageNumber);
            jsonObject.put("price", "desc");

            String jsonStr = jsonObject.toString();
            httpManager = SearchRequestManager.getInstance();
            httpManager.requestRefresh("https://app.service.example:10093/v1/User/SearchOnline",
                    jsonStr, new HttpResponseHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendReloginBroadcast() {
        // Every handler that gets state 2 sends this broadcast with a fixed action string.
        Intent messageIntent = new Intent("com.dhfcompany.cloudmaster.action");
        sendBroadcast(messageIntent);
    }

    /**
     * Responses are dispatched on resultCode; requestMode is passed on to the handlers, which
     * treat -100 as a failed request.
     */
    private class HttpResponseHandler implements HttpCallback {

        @Override
        public void onResult(int resultCode, int requestMode, Object object) {
            switch (resultCode) {
                case 126 :
                    // Returning from a detail or release screen forces a fresh list request even
                    // if a manual refresh flag is still set.
                    if (needReload) {
                        needReload = false;
                        isManualRefresh = false;
                        requestOnlineList();
                    } else {
                        // A manual refresh reloads only the pager and closes the dialog here; in
                        // any other case the list is requested as well.
                        if (isManualRefresh) {
                            if (null != loadingDialog) {
                                loadingDialog.dismiss();
                            }
                            isManualRefresh = false;
                        } else {
                            requestOnlineList();
                        }
                    }
                    // The pager is refilled on every code-126 response, whichever branch ran
                    // above.
                    handleSearchResult(requestMode, object);
                    break;
                case 127:
                    handleFirstPage(requestMode, object);
                    break;
                case 128:
                    handleRefreshResult(requestMode, object);
                    break;
                case 104:
                    handleBanners(requestMode, object);
                    break;
            }
        }

        private void handleBanners(int requestCode, Object object) {
            // A failed banner request is dropped without any message.
            if (requestCode == -100) {
                return;
            }
            String str = (String) object;

            MainHomeBannerModel pojo = gson.fromJson(str, MainHomeBannerModel.class);

            // State 1 appends the URLs and starts the carousel, state 2 sends the broadcast, and
            // any other state shows the server's error text.
            if (pojo.getState() == 1) {
                for (MainHomeBannerResult result :  pojo.getMsg()) {
                    bannerUrls.add(result.getUrl());
                }
                showBanners();
            } else if (pojo.getState() == 2) {
                sendReloginBroadcast();
            } else {
                LoadingDialogs.showToast(pojo.getError());
            }
        }

        private void showBanners() {
            // Dots are built before the banner starts, so onPageSelected has an array to index.
            addPageIndicators(bannerPageLayout, bannerUrls.size());

            bannerView.setImageLoader(new GlideImageLoader());
            //设置图片集合
            bannerView.setImages(bannerUrls);
            // Style 0 is passed to the banner library; the dots drawn here show the page instead.
            // Pages change every 3000 ms.
            bannerView.setBannerStyle(0);
            bannerView.setDelayTime(3000);
            bannerView.start();
            bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int position) {
                    //高亮当前页对应的指示点
                    for(int i=0; i<pageIndicators.length; i++) {
                        pageIndicators[i].setBackgroundResource(R.mipmap.banner_icon_c1);
                    }
                    pageIndicators[position].setBackgroundResource(R.mipmap.banner_icon_c2);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        }

        private void handleSearchResult(int requestCode, Object object) {
            if (requestCode == -100) {
                LoadingDialogs.showToastRes(R.string.network_request_error);
                return ;
            }
            String str = (String) object;
            SearchOnlineServiceModel pojo = gson.fromJson(str, SearchOnlineServiceModel.class);

            if (pojo.getState() == 1) {

                // A new adapter is built on every success instead of reusing the old one; the
                // offscreen limit of 2 keeps two pages on each side alive for the zoom effect.
                newAdapter = new OnlineServicePagerAdapter();
                newAdapter.setItemClickListener(new OnlineItemClickHandler());
                newViewPager.setAdapter(newAdapter);
                newViewPager.setPageTransformer(true, new ZoomPageTransformer());
                newViewPager.setOffscreenPageLimit(2);
                newViewPager.setCurrentItem(0);

                // Data is set after the adapter is attached, so the pager starts at item 0 with
                // the new list.
                newAdapter.setData(pojo.getMsg());
            } else if (pojo.getState() == 2) {
                sendReloginBroadcast();
            } else {
                LoadingDialogs.showToast(pojo.getError());
            }
        }

        private void handleFirstPage(int requestCode, Object object) {
            String str;
            // The dialog is closed first, so it goes away on failure and on every server state.
            loadingDialog.dismiss();

            if (requestCode == -100) {
                LoadingDialogs.showToastRes(R.string.network_request_error);
                return ;
            }

            str = (String) object;
            SearchOnlineServiceModel pojo = gson.fromJson(str, SearchOnlineServiceModel.class);

            // Success with items fills the list; success with an empty list only shows a toast and
            // leaves the adapter as it was.
            if (pojo.getState() == 1 && pojo.getMsg().size() != 0) {
                // The adapter is created and attached only once; later pages and refreshes reuse
                // it.
                if (listAdapter == null) {
                    listAdapter = new OnlineServiceListAdapter();
                    recycleView.setAdapter(listAdapter);
                    listAdapter.setItemClickListener(new OnlineItemClickHandler());
                }
                listAdapter.setData(pojo.getMsg());

                // When the current page equals page_count, the last page is shown: load-more is
                // turned off and the end footer is added, at most once because of the footer count
                // check. For example, page_count 1 with pageNumber 1 shows the footer at once.
                if (pojo.getPage_count() == pageNumber) {
                    recycleView.loadMoreEnabled = false;
                    if (recycleView.getFooterCount() == 0) {
                        recycleView.addFooterView(footerView);
                    }
                } else {
                    recycleView.loadMoreEnabled = true;
                    if (recycleView.getFooterCount() != 0) {
                        recycleView.removeFooterView(footerView);
                    }
                }
            } else if (pojo.getState() == 1 && pojo.getMsg().size() == 0) {
                LoadingDialogs.showToastRes(R.string.data_empty);
            } else if (pojo.getState() == 2) {
                sendReloginBroadcast();
            } else {
                LoadingDialogs.showToast(pojo.getError());
            }
        }

        private void handleRefreshResult(int requestCode, Object object) {
            String str;

            // On failure, a refresh of page 1 is ended with status 1; a load-more is ended with
            // status 1 and pageNumber is lowered, so that after a failed page 3 the counter is
            // back at 2.
            if (requestCode == -100) {
                if (pageNumber == 1) {
                    refreshView.refreshFinish(1);
                } else {
                    refreshView.loadMoreFinish(1);
                    pageNumber = pageNumber - 1;
                }
                return ;
            }
            str = (String) object;

            SearchOnlineServiceModel pojo = gson.fromJson(str, SearchOnlineServiceModel.class);

            if (pojo.getState() == 1) {

                // Page 1 replaces the items and later pages append to them; nothing is shown if
                // handleFirstPage has not created the adapter yet.
                if (listAdapter != null) {
                    if (pageNumber == 1) {
                        listAdapter.setData(pojo.getMsg());
                    } else {
                        listAdapter.addData(pojo.getMsg());
                    }
                }
                // Both refresh and load-more are ended with status 0, whichever one started the
                // request.
                refreshView.refreshFinish(0);
                refreshView.loadMoreFinish(0);
                // An empty page 1 only removes the footer and leaves loadMoreEnabled as it was;
                // otherwise reaching page_count turns load-more off and shows the footer, and any
                // earlier page turns it on and hides the footer.
                if (pageNumber == 1 && pojo.getMsg().size() == 0 && recycleView.getFooterCount() != 0) {
                    recycleView.removeFooterView(footerView);
                } else if (pojo.getPage_count() == pageNumber) {
                    recycleView.loadMoreEnabled = false;
                    if (recycleView.getFooterCount() == 0) {
                        recycleView.addFooterView(footerView);
                    }
                } else {
                    recycleView.loadMoreEnabled = true;
                    if (recycleView.getFooterCount() != 0) {
                        recycleView.removeFooterView(footerView);
                    }
                }
            } else if (pojo.getState() == 2) {
                refreshView.refreshFinish(1);
                refreshView.loadMoreFinish(1);
                // pageNumber is lowered only above 1, so it never drops below the first page.
                if (pageNumber > 1) {
                    pageNumber = pageNumber - 1;
                }

                sendReloginBroadcast();
            } else {
                refreshView.refreshFinish(1);
                refreshView.loadMoreFinish(1);
                if (pageNumber > 1) {
                    pageNumber = pageNumber - 1;
                }

                LoadingDialogs.showToast(pojo.getError());
            }

        }
    }

    /**
     * Scales each page by its distance from the centre: a page at position 0 gets 1.0, at ±0.5
     * gets 0.95, and at ±1 or beyond gets 0.9, so there is no jump when a page leaves the [-1,1]
     * band.
     */
    private class ZoomPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setScaleX(0.9f);
                view.setScaleY(0.9f);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = (1 - Math.abs(position)) * (1 - 0.9f) + 0.9f;
                view.setScaleX(scaleFactor);

                if (position > 0) {
                    // Pages to the right are moved left by twice the factor in pixels (about 1.9
                    // px at position 0.5), and pages to the left are moved right; the centred page
                    // keeps whatever translation it already had.
                    view.setTranslationX(-scaleFactor * 2);
                }
                else if (position < 0) {
                    view.setTranslationX(scaleFactor * 2);
                }
                view.setScaleY(scaleFactor);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setScaleX(0.9f);
                view.setScaleY(0.9f);
            }
        }
    }

    /**
     * Both clicks start their screen with request code 1011, so a 1013 result from either one
     * reloads the pager and the list.
     */
    private class OnlineItemClickHandler implements ItemClickListener {

        @Override
        public void onItemClick(Object object) {
            // The clicked item is kept in selectedInfo; only its online id is passed on.
            selectedInfo = (OnlineServiceInfoResult) object;
            Intent intent = new Intent(OnlineServiceHomeActivity.this, OnlineServiceDetailsActivity.class);
            intent.putExtra("onlineId", selectedInfo.getOnline_id());
            startActivityForResult(intent, 1011);
        }

        @Override
        public void onUserClick(Object object) {
            selectedInfo = (OnlineServiceInfoResult) object;

            Intent intent = new Intent(OnlineServiceHomeActivity.this, HomePageActivity.class);
            // The user click passes the id_v2 of the item's user info, not the item's own id.
            intent.putExtra("accountId", selectedInfo.getUser_info().getId_v2());
            startActivityForResult(intent, 1011);
        }
    }
}
