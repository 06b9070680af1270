/*
 * Lists the user's collected courses, each row showing a cover image, title and lecture text
 * beside a delete button. A row tap and a delete tap both record the row's position in
 * selectedPosition before handing the holder and course to the ViewHolderEventListener. Once the
 * caller has handled the event it calls refresh(), which removes that recorded row and clears the
 * mark. setItems replaces the list and appendItems adds a further page to it.
 */
package com.jallenix.cloudmaster.cloudclass;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ViewHolderEventListener;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassPublicResult;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Collected courses: a tap opens the course (onItemClick), the delete button asks to remove it
 * (onItemSwipe); refresh() drops that row once the server has removed it.
 */
public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.CollectionHolder> {
    private ViewHolderEventListener listener;
    private List<CloudClassPublicResult> items = new ArrayList<>();
    /**
     * Index of the last tapped row, or -1 when no row is marked for removal.
     */
    private int selectedPosition = -1;

    public void setListener(ViewHolderEventListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the given list itself, so appendItems later adds to the caller's list.
     */
    public void setItems(List<CloudClassPublicResult> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void appendItems(List<CloudClassPublicResult> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void refresh() {
        // The bounds check skips removal when no row is marked or when the list has shrunk below
        // the mark, for example after setItems with a shorter list. The redraw still happens in
        // both cases.
        if (selectedPosition >= 0 && selectedPosition < items.size()) {
            items.remove(selectedPosition);
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    @Override
    public CollectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = AppContext.inflateLayoutWithParent(R.layout.item_cloud_class_collect_layout, parent, false);
        return new CollectionHolder(view);
    }

    @Override
    public void onBindViewHolder(final CollectionHolder holder, final int position) {
        final CloudClassPublicResult item = items.get(position);
        // Loads the cover through Glide, showing the loading image until it arrives and the error
        // image if loading fails.
        Glide.with(AppContext.getAppContext())
                .load(item.getConver_img())
                .placeholder(R.mipmap.cloud_class_loading)
                .error(R.mipmap.cloud_class_load_error)
                .into(holder.icon);
        holder.title.setText(item.getTitle());
        holder.lecture.setText(item.getLecture());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both handlers record this row so that the next refresh() removes it. The
                // listener must be set before any tap.
                selectedPosition = position;
                listener.onItemClick(holder, item);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                listener.onItemSwipe(holder, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class CollectionHolder extends RecyclerView.ViewHolder {
        SelectableRoundedImageView icon;
        TextView title;
        TextView lecture;
        LinearLayout delete;

        CollectionHolder(View itemView) {
            super(itemView);
            icon = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_collect_cloudClass_item_icon);
            title = (TextView) itemView.findViewById(R.id.tv_collect_cloudClass_item_title);
            lecture = (TextView) itemView.findViewById(R.id.tv_collect_cloudClass_item_lecture);
            delete = (LinearLayout) itemView.findViewById(R.id.ll_collect_cloudClass_item_delete);
        }
    }
}
