/*
 * Caches the views of one document row, including the two LinearLayout areas that the adapter
 * attaches its compile and delete click handlers to.
 */
package com.jallenix.cloudmaster.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

/**
 * Fields are public so DocumentUploadAdapter can read them directly while binding and wiring
 * clicks.
 */
class DocumentUploadViewHolder extends RecyclerView.ViewHolder {
    public ImageView typeIcon;
    public TextView titleView;
    public TextView downloadCountView;
    public TextView auditView;
    public LinearLayout compileLayout;
    public LinearLayout deleteLayout;

    public DocumentUploadViewHolder(View itemView) {
        super(itemView);
        typeIcon = ((ImageView) itemView.findViewById(R.id.iv_document_upload_item_type));
        titleView = ((TextView) itemView.findViewById(R.id.tv_document_upload_item_title));
        downloadCountView = ((TextView) itemView.findViewById(R.id.tv_document_upload_item_downCount));
        auditView = ((TextView) itemView.findViewById(R.id.tv_document_upload_item_audit));
        // These two are cast to LinearLayout, so the layout must declare them as that type, or a
        // subclass of it, under these ids.
        compileLayout = (LinearLayout) itemView.findViewById(R.id.ll_document_upload_item_compile);
        deleteLayout = (LinearLayout) itemView.findViewById(R.id.ll_document_upload_item_delete);
    }
}
