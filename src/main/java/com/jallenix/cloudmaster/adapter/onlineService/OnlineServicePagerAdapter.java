/*
 * Builds one page per online service for a ViewPager, showing the title, price, two detail fields,
 * and the poster's name and portrait. Each page is inflated on demand, added to the container,
 * returned as its own key and removed again in destroyItem. Taps on the page go to onItemClick and
 * taps on the portrait go to onUserClick.
 */
package com.jallenix.cloudmaster.adapter.onlineService;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callback.ItemClickListener;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceInfoResult;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新线上服务翻页适配器
 */
public class OnlineServicePagerAdapter extends PagerAdapter {

    private List<OnlineServiceInfoResult> data = new ArrayList<>();
    private ItemClickListener listener;

    public void setData(List<OnlineServiceInfoResult> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The list is empty before setData, which gives zero pages.
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the view itself, so identity decides the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final OnlineServiceInfoResult info = data.get(position);
        // Inflated without attaching, so the explicit addView below is the only add. The price row
        // shows the payment after "￥"; a payment of 50 shows "￥50".
        View view = AppContext.inflateLayoutWithParent(R.layout.item_query_online_service_layout, container, false);
        ((TextView) view.findViewById(R.id.tv_search_service_item_title)).setText(info.getTitle());
        ((TextView) view.findViewById(R.id.tv_search_service_item_price)).setText("￥" + info.getPayment());
        ((TextView) view.findViewById(R.id.tv_search_service_item_dan)).setText(info.getDan());
        ((TextView) view.findViewById(R.id.tv_search_service_item_vehicle)).setText(info.getVehicle());
        ((TextView) view.findViewById(R.id.tv_search_service_item_name)).setText(info.getUser_info().getName());
        ImageView portrait = view.findViewById(R.id.iv_search_service_item_icon);
        Glide.with(AppContext.getAppContext())
                .load(info.getUser_info().getPortrait())
                .placeholder(R.mipmap.me_accountpicture)
                .into(portrait);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it can be set after pages exist; while it
                // is null, taps are ignored.
                if (listener != null) {
                    listener.onItemClick(info);
                }
            }
        });
        // The portrait has its own handler, so a tap on it reports onUserClick instead of the
        // page's onItemClick.
        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClick(info);
                }
            }
        });
        // The container must hold the view before the view is returned as the page key.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
