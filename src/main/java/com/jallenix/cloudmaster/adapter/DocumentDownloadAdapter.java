/*
 * Shows documents in a RecyclerView, each row with a PDF or Word icon, its title and its creation
 * date trimmed to year-month-day. Rows use DocumentHistoryHolder with the download item layout. A
 * tap marks that row as selected and passes the holder and document to the ItemBindListener given
 * to setItemClickListener. It then redraws every row so that only the tapped row shows as
 * selected. setDocuments replaces the list and appendDocuments extends it.
 */
package com.jallenix.cloudmaster.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.model.docment.CloudDocumentDetailsResult;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class DocumentDownloadAdapter extends RecyclerView.Adapter<DocumentHistoryHolder> {
    private List<CloudDocumentDetailsResult> documents = new ArrayList<>();
    /**
     * -1 means nothing is selected yet, so no row is highlighted on first display.
     */
    private int selectedPosition = -1;
    private ItemBindListener listener;

    public void setDocuments(List<CloudDocumentDetailsResult> documents) {
        this.documents = documents;
        notifyDataSetChanged();
    }

    public void appendDocuments(List<CloudDocumentDetailsResult> documents) {
        this.documents.addAll(documents);
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemBindListener listener) {
        this.listener = listener;
    }

    @Override
    public DocumentHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = AppContext.inflateLayoutWithParent(
                R.layout.item_cloud_document_download_layout, parent, false);
        return new DocumentHistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(final DocumentHistoryHolder holder, final int position) {
        final CloudDocumentDetailsResult item = documents.get(position);
        int type = item.getTypes();
        // Only type 2 maps to the PDF icon; every other type shows the Word icon.
        if (type == 2) {
            holder.type.setImageResource(R.mipmap.me_favorite_pdf);
        } else {
            holder.type.setImageResource(R.mipmap.me_favorite_word);
        }

        holder.title.setText(item.getTitle());
        // The yyyy-MM-dd pattern keeps only the calendar day of the creation date and drops any
        // time of day.
        holder.date.setText(DateUtils.formatDateString(item.getCreat_date(), "yyyy-MM-dd"));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is stored before the redraw so that the bind pass that follows
                // highlights this row and clears the old one.
                selectedPosition = position;
                listener.onItemBind(holder, item);
                notifyDataSetChanged();
            }
        });

        // The highlight is set on every bind because holders are recycled between positions.
        holder.itemView.setSelected(selectedPosition == position);
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }
}
