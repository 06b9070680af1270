/*
 * loadBanners sends the banner type to GetBanner through Submitter, passing the URL and JSON body
 * that RequestParams keeps under getName and getType. BannerCallback parses the answer, collects
 * each picture URL in the server's order and calls showBanners. showBanners rebuilds the dot row
 * in the layout and starts the banner with those URLs. setActivity, setBannerView and setLayout
 * must all be called before the answer comes, since showBanners uses all three. The listener is
 * only stored and cleared.
 */
package com.jallenix.cloudmaster.presenter.banner;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.banner.MainHomeBannerModel;
import com.jallenix.cloudmaster.model.banner.MainHomeBannerResult;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.loadImage.GlideImageLoader;
import com.jallenix.cloudmaster.tools.submit.Submitter;
import com.jallenix.cloudmaster.util.AppContext;
import com.google.gson.Gson;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a banner with the pictures of one banner type, with one dot per picture in the layout.
 */
public class BannerPresenter implements BasePresenter {
    private Activity activity;
    private Banner banner;
    private LinearLayout layout;
    private BasePresenter listener;
    /**
     * One dot per picture, rebuilt on each showBanners; the page listener indexes it by position.
     */
    private ImageView[] dots;

    public BannerPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public BannerPresenter setBannerView(Banner banner) {
        this.banner = banner;
        return this;
    }

    public BannerPresenter setLayout(LinearLayout layout) {
        this.layout = layout;
        return this;
    }

    public BannerPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Ends the set-up; loadBanners fetches the pictures.
     */
    public void load() {
    }

    @Override
    public void detach() {
        listener = null;
    }

    public void loadBanners(String type) {
        FormDataHolder holder = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
                "https://app.service.example:10086/api/v1/App/User/GetBanner", "type", type));
        Submitter.getInstance().submitPair(holder.getName(), holder.getType(), new BannerCallback());
    }

    private void showBanners(List<String> urls) {
        // Old dots are removed first, so a second load replaces the row instead of adding to it.
        layout.removeAllViews();
        // With three URLs, dots[0] gets the selected icon banner_icon_c2, and dots[1] and dots[2]
        // get banner_icon_c1.
        dots = new ImageView[urls.size()];
        for (int i = 0; i < urls.size(); i++) {
            dots[i] = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppContext.dp2px(8), AppContext.dp2px(8));
            // The size is converted from dp, but these margins are passed straight as pixels.
            params.setMargins(7, 10, 7, 10);
            dots[i].setLayoutParams(params);
            dots[i].setBackgroundResource(i == 0 ? R.mipmap.banner_icon_c2 : R.mipmap.banner_icon_c1);
            layout.addView(dots[i]);
        }
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(urls);
        banner.setBannerStyle(0);
        banner.setDelayTime(3000);
        banner.start();
        // The listener is set after start(). Each page change clears every dot and then marks only
        // dots[position], so selecting page 2 of three leaves dots[2] highlighted.
        banner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (ImageView dot : dots) {
                    dot.setBackgroundResource(R.mipmap.banner_icon_c1);
                }
                dots[position].setBackgroundResource(R.mipmap.banner_icon_c2);
            }
        });
    }

    private class BannerCallback implements IndexedEventListener {
        @Override
        public void onItemEvent(int index, int resultCode, Object resultData) {
            // No dialog is open for the banner, and a failed request leaves it empty.
            if (resultCode == -100) {
                return;
            }
            MainHomeBannerModel model = new Gson().fromJson((String) resultData, MainHomeBannerModel.class);
            // A state other than 1 leaves the banner as it was, and an empty msg list gives no
            // dots and no pictures.
            if (model.getState() == 1) {
                List<String> urls = new ArrayList<>();
                for (MainHomeBannerResult result : model.getMsg()) {
                    urls.add(result.getUrl());
                }
                showBanners(urls);
            }
        }
    }
}
