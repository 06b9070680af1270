/*
 * Caches the views of one published-course row: the rounded cover, the title, and the edit and
 * delete controls that ReleaseAdapter wires to separate listener callbacks. All four views are
 * found once, in the constructor.
 */
package com.jallenix.cloudmaster.cloudclass;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;

class ReleaseHolder extends RecyclerView.ViewHolder {
    public SelectableRoundedImageView icon;
    public TextView title;
    public LinearLayout compileButton;
    public LinearLayout deleteButton;

    public ReleaseHolder(View itemView) {
        super(itemView);
        icon = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_release_cloudClass_item_icon);
        title = (TextView) itemView.findViewById(R.id.tv_release_cloudClass_item_title);
        compileButton = (LinearLayout) itemView.findViewById(R.id.ll_release_cloudClass_item_compile);
        deleteButton = (LinearLayout) itemView.findViewById(R.id.ll_release_cloudClass_item_delete);
    }
}
