/*
 * Caches the five views of a search result row, so each bind only sets text and images on them.
 */
package com.jallenix.cloudmaster.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

class SearchDocumentViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView titleView;
    public TextView contentView;
    public TextView downloadCountView;
    public TextView scoreView;

    /**
     * Each id must be present in item_query_cloud_document_layout with the cast type, or the row
     * fails when it is created.
     */
    public SearchDocumentViewHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.iv_search_document_icon);
        titleView = (TextView) itemView.findViewById(R.id.tv_search_docment_title);
        contentView = (TextView) itemView.findViewById(R.id.tv_search_docment_content);
        downloadCountView = (TextView) itemView.findViewById(R.id.tv_search_docment_downloadCount);
        scoreView = (TextView) itemView.findViewById(R.id.tv_search_docment_score);
    }


}
