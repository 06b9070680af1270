/*
 * Shows attention entries as read-only rows, using the same row layout as the follow list with a
 * Glide-loaded portrait and name, but hiding its follow button on every bind. Items arrive through
 * setItems or addItems, and tapping a row hands its item to the listener's onSelected.
 */
package com.jallenix.cloudmaster.adapter.attention;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.SelectionListener;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.model.homePage.HomePageAttentionListResult;

import java.util.ArrayList;
import java.util.List;

public class SimpleAttentionAdapter extends RecyclerView.Adapter<SimpleAttentionHolder> {

    private SelectionListener listener;
    private List<HomePageAttentionListResult> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(SimpleAttentionHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public SimpleAttentionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Stores the passed list itself, so addItems later appends to the caller's list.
     */
    public void setItems(List<HomePageAttentionListResult> list) {
        items = list;
        notifyDataSetChanged();
    }

    public void addItems(List<HomePageAttentionListResult> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public SimpleAttentionHolder createHolder(ViewGroup parent, int viewType) {
        View view = AppContext.inflateLayoutWithParent(R.layout.item_home_page_attention_layout, parent, false);
        return new SimpleAttentionHolder(view);
    }

    public void bindHolder(SimpleAttentionHolder itemHolder, int position) {
        final HomePageAttentionListResult item = items.get(position);
        Glide.with(AppContext.getAppContext()).load(item.getPortrait()).placeholder(R.mipmap.me_accountpicture).into(itemHolder.icon);
        itemHolder.name.setText(item.getName());
        // Hidden on each bind because the shared layout contains the button.
        itemHolder.attentionButton.setVisibility(View.GONE);
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs setListener called beforehand; the item is the one captured when this row
                // was bound.
                listener.onSelected(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
