/*
 * Shows image and video resources, each loaded through Glide into a rounded picture, with a play
 * icon shown over every entry that is not an image. createHolder and bindHolder build and fill
 * ResourceViewHolder rows, and a tap on a row passes its holder and resource to the
 * ItemBindListener given to setListener. getItemViewType splits rows into two view types by
 * resource type, though both use the same layout.
 */
package com.jallenix.cloudmaster.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceVideoResult;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public class ResourceAdapter extends RecyclerView.Adapter {
    private List<OnlineServiceVideoResult> resources = new ArrayList<>();

    /**
     * Read at click time without a null check, so setListener must be called before any row can be
     * tapped.
     */
    private ItemBindListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ResourceViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setResources(List<OnlineServiceVideoResult> resources) {
        this.resources = resources;
        notifyDataSetChanged();
    }

    public void setListener(ItemBindListener listener) {
        this.listener = listener;
    }

    public ResourceViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = AppContext
                .inflateLayoutWithParent(
                        R.layout.item_online_service_details_resource_layout,
                        parent,
                        false);
        return new ResourceViewHolder(itemView);
    }

    public void bindHolder(final ResourceViewHolder holder, int position) {
        final OnlineServiceVideoResult resource = resources.get(position);
        // Glide shows the loading placeholder until the URL loads and the error image if it fails;
        // calling into() again on a recycled view replaces its earlier request, so the row shows
        // this resource.
        Glide.with(AppContext.getAppContext())
                .load(resource.getUrl())
             .placeholder(R.mipmap.cloud_class_loading)
             .error(R.mipmap.cloud_class_load_error)
                .into(holder.picture);

        // Only the exact, case-sensitive type "img" hides the play icon; every other value shows
        // it. getType must not return null, here or in getItemViewType.
        if(resource.getType().equals("img")) {
            holder.playIcon.setVisibility(View.GONE);
        } else {
            holder.playIcon.setVisibility(View.VISIBLE);
        }

        // A new listener is made on each bind, capturing this row's holder and resource, so a
        // recycled row reports the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemBind(holder, resource);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        OnlineServiceVideoResult resource = resources.get(position);
        if(resource.getType().equals("img")) {
            return 1;
        }
        return 2;
    }

    @Override
    public int getItemCount() {
        return resources.size();
    }
}
