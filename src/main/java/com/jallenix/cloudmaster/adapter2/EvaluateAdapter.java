/*
 * Shows a list of service evaluations in a RecyclerView, one row per OnlineServiceEvaluateResult.
 * onCreateViewHolder and onBindViewHolder hand off to createHolder and bindHolder, which inflate
 * one fixed row layout and fill an EvaluateViewHolder from the item at the given position.
 * setItems replaces the backing list and addItems appends to it, and both refresh every row.
 */
package com.jallenix.cloudmaster.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceEvaluateResult;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class EvaluateAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty so getItemCount returns 0 before data arrives; setItems keeps the caller's list
     * object itself, so a later addItems appends into that same list.
     */
    private List<OnlineServiceEvaluateResult> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders for this adapter.
        bindHolder((EvaluateViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setItems(List<OnlineServiceEvaluateResult> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<OnlineServiceEvaluateResult> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public EvaluateViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = AppContext
                .inflateLayoutWithParent(
                        R.layout.item_online_service_evaluate_layout,
                        parent,
                        false);
        return new EvaluateViewHolder(itemView);
    }

    public void bindHolder(EvaluateViewHolder holder, int position) {
        OnlineServiceEvaluateResult evaluate = items.get(position);
        // Every row shows the same fixed anonymous-user label; no name field of the item is read.
        holder.nameText.setText("匿名用户");
        holder.dateText.setText(DateUtils.formatDateFromString(evaluate.getCreat_date()));
        // Average of the three scores, rounded to the nearest star
        int evaluateNumber = (int) ((evaluate.getFraction() + evaluate.getAttitude() + evaluate.getLevel()) / 3f + 0.5);
        // Worked rounding: scores 5, 4, 4 sum to 13, 13 / 3 = 4.33, plus 0.5 is 4.83, which the
        // int cast truncates to 4; scores 5, 5, 4 give 4.67 + 0.5 = 5.17, so 5.
        holder.ratingBar.setSelectedNumber(evaluateNumber);
        // Degree 1 and 2 pick the two lower satisfaction labels; any other value, including 0,
        // shows the highest label.
        if(evaluate.getDegree() == 1) {
            holder.degreeText.setText("不满意");
        } else if(evaluate.getDegree() == 2) {
            holder.degreeText.setText("比较满意");
        } else {
            holder.degreeText.setText("非常满意");
        }
        holder.contentText.setText(evaluate.getContent());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
