/*
 * Feeds a RecyclerView a list of document types, each row showing a name and an icon. setTypes
 * swaps in the list and redraws. onCreateViewHolder inflates one row layout, and bindHolder fills
 * the title and icon and wires the row's click to the ItemBindListener given through setListener.
 * The listener is read when a row is tapped, not when it is bound, so setListener can come after
 * setTypes as long as it comes before the first tap.
 */
package com.jallenix.cloudmaster.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.model.docment.CloudDocumentTypeResult;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public class CloudClassTypeAdapter extends RecyclerView.Adapter {
    private List<CloudDocumentTypeResult> types = new ArrayList<>();
    private ItemBindListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((ItemTypeHolder) holder, i);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes the caller makes to it
     * show up on the next redraw.
     */
    public void setTypes(List<CloudDocumentTypeResult> types) {
        this.types = types;
        notifyDataSetChanged();
    }

    public void setListener(ItemBindListener listener) {
        this.listener = listener;
    }

    public ItemTypeHolder createHolder(ViewGroup viewGroup, int viewType) {
        View view = AppContext.inflateLayoutWithParent(R.layout.item_cloud_class_home_type_layout, viewGroup, false);
        return new ItemTypeHolder(view);
    }

    public void bindHolder(final ItemTypeHolder holder, final int position) {
        final CloudDocumentTypeResult type = types.get(position);
        holder.title.setText(type.getName());
        // Glide shows the type_normal image until the icon from getIcon() has finished loading.
        Glide.with(AppContext.getAppContext()).load(type.getIcon()).placeholder(R.mipmap.type_normal)
                .into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemBind(holder, type);
            }
        });
    }
}
