/*
 * Lists courses in progress, each with a cover image loaded by Glide, its title and a
 * learning-progress percentage. A tap stores the row as selected, hands the holder and course to
 * the ItemBindListener from setListener, and redraws every row so that only that row is
 * highlighted. setItems replaces the list and appendItems extends it, and both redraw.
 */
package com.jallenix.cloudmaster.cloudclass;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassPublicResult;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 云课--个人中心--正在学习适配器
 */
public class StudyAdapter extends RecyclerView.Adapter<StudyHolder> {
    private List<CloudClassPublicResult> items = new ArrayList<>();
    /**
     * -1 means nothing is selected yet.
     */
    private int selectedPosition = -1;
    private ItemBindListener listener;

    public void setItems(List<CloudClassPublicResult> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void appendItems(List<CloudClassPublicResult> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setListener(ItemBindListener listener) {
        this.listener = listener;
    }

    @Override
    public StudyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = AppContext.inflateLayoutWithParent(R.layout.item_cloud_class_study_layout,
                parent, false);
        return new StudyHolder(view);
    }

    @Override
    public void onBindViewHolder(final StudyHolder holder, final int position) {
        final CloudClassPublicResult item = items.get(position);
        Glide.with(AppContext.getAppContext())
                .load(item.getConver_img())
                .placeholder(R.mipmap.cloud_class_loading)
                .error(R.mipmap.cloud_class_load_error)
                .into(holder.icon);
        holder.title.setText(item.getTitle());
        // The progress value is followed by a percent sign, so 40 shows as 学习进度：40%.
        holder.schedule.setText("学习进度：" + item.getProgress() +"%");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                listener.onItemBind(holder, item);
                notifyDataSetChanged();
            }
        });

        // The highlight is set on every bind so that a recycled holder reflects the current
        // selection.
        holder.itemView.setSelected(selectedPosition == position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
