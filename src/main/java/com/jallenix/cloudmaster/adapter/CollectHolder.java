/*
 * Caches the views of one collected-document row: the type icon, title, download count, points
 * price and the delete control. CollectAdapter routes clicks on the delete control to onItemSwipe.
 * All lookups happen once, in the constructor, so binding only sets values and listeners.
 */
package com.jallenix.cloudmaster.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

/**
 * @description 云资料--个人中心--我的收藏ViewHolder
 */
class CollectHolder extends RecyclerView.ViewHolder {
    public ImageView type;
    public TextView title;
    public TextView downCount;
    public TextView integral;
    public LinearLayout deleteButton;

    public CollectHolder(View itemView) {
        super(itemView);
        type = (ImageView) itemView.findViewById(R.id.iv_document_collect_item_type);
        title = (TextView) itemView.findViewById(R.id.tv_document_collect_item_title);
        downCount = (TextView) itemView.findViewById(R.id.tv_document_collect_item_downCount);
        integral = (TextView) itemView.findViewById(R.id.tv_document_collect_item_integral);
        deleteButton = (LinearLayout) itemView.findViewById(R.id.ll_document_collect_item_delete);
    }
}
