/*
 * Lists documents, each row showing a file-type icon, review status, title and download count,
 * plus compile and delete areas. Data comes in through setDocuments, or through addDocuments and
 * appendDocuments. A tap on a row, or on its compile or delete area, records that row in
 * selectedPosition, hands the document to the ViewHolderEventListener and redraws. removeSelected
 * then drops the row recorded by the last tap, so a caller reacting to a delete tap can confirm
 * first and remove the row later.
 */
package com.jallenix.cloudmaster.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ViewHolderEventListener;
import com.jallenix.cloudmaster.model.docment.CloudDocumentDetailsResult;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public class DocumentUploadAdapter extends RecyclerView.Adapter {
    private List<CloudDocumentDetailsResult> documents = new ArrayList<>();
    private int mode = 0;
    /**
     * -1 means no row is selected; bindHolder marks a row selected only when its position equals
     * this value.
     */
    private int selectedPosition = -1;
    private ViewHolderEventListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((DocumentUploadViewHolder) holder, i);
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }


    /**
     * Holds the given list itself, so a later addDocuments appends into the caller's list.
     */
    public void setDocuments(List<CloudDocumentDetailsResult> documents) {
        this.documents = documents;
        notifyDataSetChanged();
    }

    public void addDocuments(List<CloudDocumentDetailsResult> documents) {
        this.documents.addAll(documents);
        notifyDataSetChanged();
    }

    public void appendDocuments(List<CloudDocumentDetailsResult> documents) {
        addDocuments(documents);
    }

    public void setListener(ViewHolderEventListener listener) {
        this.listener = listener;
    }

    /**
     * Expects selectedPosition to hold the index recorded by an earlier tap. It then clears the
     * selection and redraws, so the remaining rows rebind with their new positions.
     */
    public void removeSelected() {
        documents.remove(selectedPosition);
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public DocumentUploadViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View view = AppContext.inflateLayoutWithParent(R.layout.item_cloud_document_upload_layout, viewGroup, false);
        return new DocumentUploadViewHolder(view);
    }

    public void bindHolder(final DocumentUploadViewHolder holder, final int position) {
        final CloudDocumentDetailsResult document = documents.get(position);
        // A types value of 2 gets the PDF icon; any other value gets the me_favorite_word icon.
        if (document.getTypes() == 2) {
            holder.typeIcon.setImageResource(R.mipmap.me_favorite_pdf);
        } else {
            holder.typeIcon.setImageResource(R.mipmap.me_favorite_word);
        }
        // Status 2 shows 审核中 (under review) and 3 shows 审核未通过 (review failed); any other status
        // hides the label with GONE so it takes no space.
        if (document.getIs_status() == 2) {
            holder.auditView.setVisibility(View.VISIBLE);
            holder.auditView.setText("审核中");
        } else if (document.getIs_status() == 3) {
            holder.auditView.setVisibility(View.VISIBLE);
            holder.auditView.setText("审核未通过");
        } else {
            holder.auditView.setVisibility(View.GONE);
        }
        holder.titleView.setText(document.getTitle());
        holder.downloadCountView.setText("下载量: " + "  " + document.getSales_volumes());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is recorded before the listener runs, so a handler can call
                // removeSelected right away. The redraw afterwards moves the selected state to
                // this row.
                selectedPosition = position;
                listener.onItemClick(holder, document);
                notifyDataSetChanged();
            }
        });
        holder.compileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                listener.onItemLongClick(holder, document);
                notifyDataSetChanged();
            }
        });

        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                listener.onItemSwipe(holder, document);
                notifyDataSetChanged();
            }
        });
        holder.itemView.setSelected(selectedPosition == position);

    }
}
