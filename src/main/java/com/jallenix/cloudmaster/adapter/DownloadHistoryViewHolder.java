/*
 * Looks up the four views of one download history row once, when the row is created, so binding
 * only sets their content.
 */
package com.jallenix.cloudmaster.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

class DownloadHistoryViewHolder extends RecyclerView.ViewHolder {
    public ImageView typeIcon;
    public TextView titleView;
    public TextView dateView;
    public TextView integralView;

    /**
     * Each id must exist in item_cloud_document_download_history_layout with a matching view type,
     * since every lookup is cast directly.
     */
    public DownloadHistoryViewHolder(View itemView) {
        super(itemView);
        typeIcon = (ImageView) itemView.findViewById(R.id.iv_download_document_item_type);
        titleView = (TextView) itemView.findViewById(R.id.tv_download_document_item_title);
        dateView = (TextView) itemView.findViewById(R.id.tv_download_document_item_date);
        integralView = (TextView) itemView.findViewById(R.id.tv_download_document_item_integral);
    }
}
