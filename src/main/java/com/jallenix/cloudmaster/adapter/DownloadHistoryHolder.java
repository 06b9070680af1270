/*
 * Caches the type icon, title, date and points views of one download-history row. The views are
 * looked up once from the inflated layout, and DownloadHistoryAdapter then only writes text and
 * images into them on each bind.
 */
package com.jallenix.cloudmaster.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

class DownloadHistoryHolder extends RecyclerView.ViewHolder {
    public ImageView type;
    public TextView title;
    public TextView date;
    public TextView integral;

    public DownloadHistoryHolder(View itemView) {
        super(itemView);
        type = (ImageView) itemView.findViewById(R.id.iv_download_document_item_type);
        title = (TextView) itemView.findViewById(R.id.tv_download_document_item_title);
        date = (TextView) itemView.findViewById(R.id.tv_download_document_item_date);
        integral = (TextView) itemView.findViewById(R.id.tv_download_document_item_integral);
    }
}
