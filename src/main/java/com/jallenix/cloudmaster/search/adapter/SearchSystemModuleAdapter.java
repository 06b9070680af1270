/*
 * Shows system modules as single-line title rows and reports a tapped row to an ItemBindListener
 * with its holder and module. RecyclerView's create and bind callbacks forward to
 * createModuleViewHolder and bindModule. setModules swaps the list and refreshes every row.
 */
package com.jallenix.cloudmaster.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.model.search.SearchSystemModuleResult;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public class SearchSystemModuleAdapter extends RecyclerView.Adapter {
    private ItemBindListener listener;
    private List<SearchSystemModuleResult> modules = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindModule((SystemModuleViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createModuleViewHolder(parent, viewType);
    }

    /**
     * Stores the caller's list by reference. getItemCount reads its size directly, so the adapter
     * expects a non-null list; pass an empty one when there are no modules.
     */
    public void setModules(List<SearchSystemModuleResult> modules) {
        this.modules = modules;
        notifyDataSetChanged();
    }

    public void setListener(ItemBindListener listener) {
        this.listener = listener;
    }

    public SystemModuleViewHolder createModuleViewHolder(ViewGroup parent, int viewType) {
        View inflate = AppContext.inflateLayoutWithParent(R.layout.item_single_text_padding_layout, parent, false);
        return new SystemModuleViewHolder(inflate);
    }

    public void bindModule(final SystemModuleViewHolder holder, int position) {
        final SearchSystemModuleResult module = this.modules.get(position);
        holder.titleView.setText(module.getName());
        // The handler captures the holder and module from this bind. A refresh rebinds the row, so
        // the handler always matches the row's current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemBind(holder, module);
            }
        });
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }
}
