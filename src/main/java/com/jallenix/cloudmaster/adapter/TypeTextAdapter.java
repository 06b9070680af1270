/*
 * Lists document types as plain text rows in the shared single-text layout, showing only each
 * type's name and not its icon. setTypes replaces the list and redraws. A tap hands the type to
 * the ItemBindListener.
 */
package com.jallenix.cloudmaster.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.model.docment.CloudDocumentTypeResult;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public class TypeTextAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty, so the list can be shown before setTypes is called; setTypes then holds the
     * caller's list itself.
     */
    private List<CloudDocumentTypeResult> types = new ArrayList<>();
    private ItemBindListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because createHolder is the only place holders for this adapter are made.
        bindHolder((SingleItemHolder) holder, i);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    public void setTypes(List<CloudDocumentTypeResult> types) {
        this.types = types;
        notifyDataSetChanged();
    }

    public void setListener(ItemBindListener listener) {
        this.listener = listener;
    }

    public SingleItemHolder createHolder(ViewGroup viewGroup, int viewType) {
        View view = AppContext.inflateLayoutWithParent(R.layout.item_single_text_padding_layout, viewGroup, false);
        return new SingleItemHolder(view);
    }


    public void bindHolder(final SingleItemHolder holder, final int position) {
        final CloudDocumentTypeResult type = types.get(position);
        holder.title.setText(type.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check here, so setListener must run before a row can be tapped.
                listener.onItemBind(holder, type);
            }
        });
    }
}
