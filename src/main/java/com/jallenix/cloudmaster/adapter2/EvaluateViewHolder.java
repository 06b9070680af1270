/*
 * Looks up the five views of one evaluation row once, when the row is created, so
 * EvaluateAdapter.bindHolder can set them directly on every rebind.
 */
package com.jallenix.cloudmaster.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.view.RatingBar;

class EvaluateViewHolder extends RecyclerView.ViewHolder {

    public TextView nameText;

    public TextView dateText;

    public RatingBar ratingBar;

    public TextView degreeText;

    public TextView contentText;

    /**
     * Each lookup is cast to its field's type, so the row layout must hold each of these ids with
     * the matching view type, the rating view being the app's own RatingBar class.
     */
    public EvaluateViewHolder(View itemView) {
        super(itemView);
        nameText = (TextView) itemView.findViewById(R.id.tv_evaluate_item_name);
        dateText = (TextView) itemView.findViewById(R.id.tv_evaluate_item_date);
        ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar_evaluate_item_degree);
        degreeText = (TextView) itemView.findViewById(R.id.tv_evaluate_item_degree);
        contentText = (TextView) itemView.findViewById(R.id.tv_evaluate_item_content);
    }
}
