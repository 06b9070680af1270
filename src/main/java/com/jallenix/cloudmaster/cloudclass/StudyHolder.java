/*
 * Caches the rounded cover, title and progress views of one in-progress course row. They are found
 * once from the inflated layout so that StudyAdapter only fills them on each bind.
 */
package com.jallenix.cloudmaster.cloudclass;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;

class StudyHolder extends RecyclerView.ViewHolder {
    public SelectableRoundedImageView icon;
    public TextView title;
    public TextView schedule;

    public StudyHolder(View itemView) {
        super(itemView);

        icon = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_study_cloudClass_item_icon);
        title = (TextView) itemView.findViewById(R.id.tv_study_cloudClass_item_title);
        schedule = (TextView) itemView.findViewById(R.id.tv_study_cloudClass_item_schedule);
    }
}
