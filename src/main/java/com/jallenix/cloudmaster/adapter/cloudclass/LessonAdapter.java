/*
 * Lists a course's lessons numbered from 1 and marks one row as selected. The selection lives in
 * selectedPosition. setSelection sets it from outside. A tap sets it, tells the ItemBindListener
 * the holder and lesson, and redraws all rows, so each bind applies the selected state again.
 */
package com.jallenix.cloudmaster.adapter.cloudclass;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassLessonResult;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The lessons of one course; the lesson playing is shown selected.
 */
public class LessonAdapter extends RecyclerView.Adapter<LessonAdapter.LessonHolder> {
    private List<CloudClassLessonResult> items = new ArrayList<>();
    /**
     * -1 means no row is selected, since it matches no position.
     */
    private int selectedPosition = -1;
    private ItemBindListener listener;

    public void setItems(List<CloudClassLessonResult> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemBindListener listener) {
        this.listener = listener;
    }

    public void setSelection(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public LessonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = AppContext.inflateLayoutWithParent(R.layout.item_cloud_class_lesson_layout, parent, false);
        return new LessonHolder(view);
    }

    @Override
    public void onBindViewHolder(final LessonHolder holder, final int position) {
        final CloudClassLessonResult item = items.get(position);
        // Position 0 with the title "Intro" shows "1. Intro".
        holder.title.setText((position + 1) + ". " + item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // Called before the redraw, so the listener runs with the new selection already
                // stored.
                listener.onItemBind(holder, item);
                notifyDataSetChanged();
            }
        });
        // Set on every bind, so a recycled row drops a selection it showed for another position.
        holder.itemView.setSelected(selectedPosition == position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class LessonHolder extends RecyclerView.ViewHolder {
        TextView title;

        LessonHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_class_lesson_item_title);
        }
    }
}
