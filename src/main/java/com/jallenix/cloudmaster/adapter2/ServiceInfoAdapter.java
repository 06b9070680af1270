/*
 * Lists OnlineServiceInfoResult entries, each row showing title, price, the dan value, the vehicle
 * and the name and portrait read from the item's user info. Rows come from setInfos or addInfos,
 * and both refresh every row. Taps on the reception button and on the portrait go to the
 * DataChangeListener from setItemClickListener as onDataAdded and onDataRemoved, and do nothing
 * while no listener is set.
 */
package com.jallenix.cloudmaster.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.DataChangeListener;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceInfoResult;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public class ServiceInfoAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty; setInfos keeps the passed list object itself, so addInfos appends into it.
     */
    private List<OnlineServiceInfoResult> infos = new ArrayList<>();

    private DataChangeListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ServiceInfoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setInfos(List<OnlineServiceInfoResult> infos) {
        this.infos = infos;
        notifyDataSetChanged();
    }

    public void addInfos(List<OnlineServiceInfoResult> infos) {
        this.infos.addAll(infos);
        notifyDataSetChanged();
    }

    public void setItemClickListener(DataChangeListener listener) {
        this.listener = listener;
    }

    public ServiceInfoViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = AppContext
                .inflateLayoutWithParent(
                        R.layout.item_query_online_service_layout,
                        parent,
                        false);
        return new ServiceInfoViewHolder(itemView);
    }

    public void bindHolder(ServiceInfoViewHolder holder, int position) {
        final OnlineServiceInfoResult info = infos.get(position);
        holder.titleText.setText(info.getTitle());
        // The payment is joined to a currency sign in its plain string form, so a payment of 25.5
        // shows as ￥25.5.
        holder.priceText.setText("￥" + info.getPayment());
        holder.danText.setText(info.getDan());
        // getUser_info must be non-null for every item, since both the name and the portrait read
        // from it.
        holder.nameText.setText(info.getUser_info().getName());
        holder.vehicleText.setText(info.getVehicle());
        // The portrait is loaded again on each bind, with the default account picture shown while
        // it loads.
        Glide.with(AppContext.getAppContext())
                .load(info.getUser_info().getPortrait())
                .placeholder(R.mipmap.me_accountpicture)
                .into(holder.portrait);

        // The listener is checked when the tap happens, not at bind time, so one set after the
        // rows were bound still receives taps.
        holder.receptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onDataAdded(info);
                }
            }
        });

        // A portrait tap reports onDataRemoved for the same item captured at this bind.
        holder.portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onDataRemoved(info);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }
}
