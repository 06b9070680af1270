/*
 * Caches the type icon, title and date views of one document row. They are found once from the
 * inflated layout so that DocumentDownloadAdapter only sets their contents on each bind.
 */
package com.jallenix.cloudmaster.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

class DocumentHistoryHolder extends RecyclerView.ViewHolder {
    public ImageView type;
    public TextView title;
    public TextView date;

    public DocumentHistoryHolder(View itemView) {
        super(itemView);
        type = (ImageView) itemView.findViewById(R.id.iv_document_history_item_type);
        title = (TextView) itemView.findViewById(R.id.tv_document_history_item_title);
        date = (TextView) itemView.findViewById(R.id.tv_document_history_item_date);
    }
}
