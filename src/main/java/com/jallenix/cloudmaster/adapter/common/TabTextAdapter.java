/*
 * Shows a list of strings and colors one of them as selected. The rows hold no click handler, so
 * the screen using this adapter maps taps to positions and calls setSelectedPosition, which
 * redraws every row.
 */
package com.jallenix.cloudmaster.adapter.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain text rows with one highlighted; taps are handled by the list's own item click.
 */
public class TabTextAdapter extends RecyclerView.Adapter<TabTextAdapter.TextHolder> {

    private List<String> data = new ArrayList<>();
    /**
     * -1 leaves every row in the normal color.
     */
    private int selectedPosition = -1;

    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextHolder(AppContext.inflateLayoutWithParent(R.layout.item_single_text_padding_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(TextHolder holder, int position) {
        holder.title.setText(data.get(position));
        // The color is chosen on every bind, so a recycled row never keeps the color of an earlier
        // selection.
        holder.title.setTextColor(AppContext.getColor(selectedPosition == position ? R.color.title_selected : R.color.title_normal));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class TextHolder extends RecyclerView.ViewHolder {
        TextView title;

        TextHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_single_item_title);
        }
    }
}
