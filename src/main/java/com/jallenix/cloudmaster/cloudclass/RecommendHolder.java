/*
 * Holds the views of one recommended-course row: a rounded cover image, a title, an intro line, a
 * price and a learner count. RecommendAdapter puts the lecture in title and the course title in
 * intro. All views are looked up once when the holder is constructed.
 */
package com.jallenix.cloudmaster.cloudclass;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;

class RecommendHolder extends RecyclerView.ViewHolder {
    public SelectableRoundedImageView icon;
    public TextView title;
    public TextView intro;
    public TextView price;
    public TextView studyCount;

    public RecommendHolder(View itemView) {
        super(itemView);
        icon = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_home_class_item_icon);
        title = (TextView) itemView.findViewById(R.id.tv_home_class_item_title);
        intro = (TextView) itemView.findViewById(R.id.tv_home_class_item_intr);
        price = (TextView) itemView.findViewById(R.id.tv_home_class_item_price);
        studyCount = (TextView) itemView.findViewById(R.id.tv_home_class_item_study);
    }
}
