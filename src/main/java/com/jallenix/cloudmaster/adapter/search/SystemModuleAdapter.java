/*
 * Shows each system-module search result as one padded single-text row holding its name. The list
 * starts empty, so no rows show before setModules. setModules swaps in a new list and redraws
 * every row, and binding reads the name at each position.
 */
package com.jallenix.cloudmaster.adapter.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.model.search.SearchSystemModuleResult;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * System module names; taps are handled by the list's own item click.
 */
public class SystemModuleAdapter extends RecyclerView.Adapter<SystemModuleAdapter.ModuleHolder> {

    private List<SearchSystemModuleResult> modules = new ArrayList<>();

    /**
     * Keeps the caller's list object itself rather than a copy, so later changes to that list show
     * only after another notify call.
     */
    public void setModules(List<SearchSystemModuleResult> modules) {
        this.modules = modules;
        notifyDataSetChanged();
    }

    @Override
    public ModuleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ModuleHolder(AppContext.inflateLayoutWithParent(R.layout.item_single_text_padding_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ModuleHolder holder, int position) {
        // Fills the title view looked up once in the holder; nothing here sets a click listener on
        // the row.
        holder.title.setText(modules.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    static class ModuleHolder extends RecyclerView.ViewHolder {
        TextView title;

        ModuleHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_single_item_title);
        }
    }
}
