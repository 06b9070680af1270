/*
 * Shows a Banner carousel of image URLs with a row of dot indicators built from the same list.
 * setImageUrls builds one dot per image, gives the banner a Glide loader and a 3000 ms delay,
 * starts it, and then listens for page changes to move the highlight. Dots and pages share
 * indexes, so the highlighted dot follows the selected position.
 */
package com.jallenix.cloudmaster.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.tools.loadImage.GlideImageLoader;
import com.youth.banner.Banner;

import java.util.List;

public class PageIndicatorView extends RelativeLayout {

    private Banner banner;
    private LinearLayout indicatorContainer;
    private ImageView[] indicators;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = AppContext.inflateLayoutWithParent(R.layout.banner_indicator_layout, this, true);
        banner = view.findViewById(R.id.banner_base);
        indicatorContainer = view.findViewById(R.id.ll_indicator);
    }


    private void setIndicatorCount(int count) {
        // With zero or one image no dots are built, and the container keeps whatever it already
        // held.
        if (count == 0 || count == 1) {
            return;
        }
        indicators = new ImageView[count];
        // Removing the old dots makes a repeated setImageUrls call replace the row instead of
        // adding to it.
        indicatorContainer.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(AppContext.getAppContext());
            // 指定父控件为 indicatorContainer
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    AppContext.dp2px(8), AppContext.dp2px(8));
            // 指定 indicator 之间的间距
            params.setMargins(7, 10, 7, 10);
            imageView.setLayoutParams(params);
            indicators[i] = imageView;
            if (i == 0) {
                // 第一个 indicator 是高亮的
                indicators[i].setBackgroundResource(R.mipmap.banner_icon_c2);
            } else {
                indicators[i].setBackgroundResource(R.mipmap.banner_icon_c1);
            }

            // 把 indicator 加入到容器里
            indicatorContainer.addView(indicators[i]);

        }
    }


    private void setLoadImages(List<String> list) {
        // The dots are built before the banner receives its images, so they exist before page
        // callbacks arrive.
        setIndicatorCount(list.size());

        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(list);
        banner.setBannerStyle(0);

        // Once start is called, pages advance every 3000 ms.
        banner.setDelayTime(3000);
        banner.start();

        // 設置當 banner page 改變時的回調
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < indicators.length; i++) {
                    // 不斷地儅前端圖片改變時，修改 indicators 的顯示狀態，其實就是修改 indicator 圖片
                    indicators[i].setBackgroundResource(R.mipmap.banner_icon_c1);
                }
                // 将当前的 indicator 设置高亮
                indicators[position].setBackgroundResource(R.mipmap.banner_icon_c2);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });
    }

    public void setImageUrls(List<String> list) {
        setLoadImages(list);
    }
}
