/*
 * Shows a download history list. Each row gets the document's title, creation date, a points
 * charge and a PDF or Word icon. setDocuments replaces the list and addDocuments appends a page,
 * each redrawing all rows. A tap records the row as selected, passes the document to the
 * ItemBindListener and redraws, so only that row is drawn selected.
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

public class DownloadHistoryAdapter2 extends RecyclerView.Adapter {
    /**
     * Public, so outside code can read or change the rows directly; such changes are not drawn
     * until a notify call.
     */
    public List<CloudDocumentDetailsResult> documents = new ArrayList<>();
    private ItemBindListener listener;
    private int selectedPosition = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((DownloadHistoryViewHolder) holder, i);
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    public void setDocuments(List<CloudDocumentDetailsResult> documents) {
        this.documents = documents;
        notifyDataSetChanged();
    }

    public void addDocuments(List<CloudDocumentDetailsResult> documents) {
        this.documents.addAll(documents);
        notifyDataSetChanged();
    }

    public void setListener(ItemBindListener listener) {
        this.listener = listener;
    }

    public DownloadHistoryViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View view = AppContext.inflateLayoutWithParent(R.layout.item_cloud_document_download_history_layout, viewGroup, false);
        return new DownloadHistoryViewHolder(view);
    }

    public void bindHolder(final DownloadHistoryViewHolder holder, final int position) {
        final CloudDocumentDetailsResult document = documents.get(position);
        holder.titleView.setText(document.getTitle());
        // Only the date part is shown, in yyyy-MM-dd form.
        holder.dateView.setText(DateUtils.formatDateString(document.getCreat_date(), "yyyy-MM-dd"));
        // The price follows 积分- (points), e.g. a price of 5 reads 积分-5.
        holder.integralView.setText("积分-" + document.getPrice());
        // Here the file type is judged from the file name, not from getTypes: any name containing
        // .pdf anywhere gets the PDF icon.
        if (document.getFile_name().contains(".pdf")) {
            holder.typeIcon.setImageResource(R.mipmap.me_favorite_pdf);
        } else {
            holder.typeIcon.setImageResource(R.mipmap.me_favorite_word);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                listener.onItemBind(holder, document);
                notifyDataSetChanged();
            }
        });
        holder.itemView.setSelected(selectedPosition == position);
    }
}
