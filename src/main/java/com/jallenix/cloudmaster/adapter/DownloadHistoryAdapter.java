/*
 * Lists download-history documents in a RecyclerView with title, creation date, points and a PDF
 * or Word icon for each. The list and the selected index are the adapter's only state.
 * setDocuments replaces the list and appendDocuments adds another page, and both redraw every row.
 * A tap stores the row as selected and hands the holder and document to the ItemBindListener from
 * setListener. It then redraws every row so that the highlight moves to the tapped row.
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

/**
 * @description 云资料--个人中心下载历史适配器
 */
public class DownloadHistoryAdapter extends RecyclerView.Adapter<DownloadHistoryHolder> {
    private List<CloudDocumentDetailsResult> documents = new ArrayList<>();
    /**
     * -1 means no row is selected, since no position equals it.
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

    public void setListener(ItemBindListener listener) {
        this.listener = listener;
    }

    @Override
    public DownloadHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = AppContext.inflateLayoutWithParent(
                R.layout.item_cloud_document_download_history_layout, parent, false);
        return new DownloadHistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(final DownloadHistoryHolder holder, final int position) {
        final CloudDocumentDetailsResult item = documents.get(position);
        holder.title.setText(item.getTitle());
        holder.date.setText(DateUtils.formatDateString(item.getCreat_date(), "yyyy-MM-dd"));
        // The price follows the points label and a plus sign, so a price of 5 reads 积分+5.
        holder.integral.setText("积分+" + item.getPrice());

        int type = item.getTypes();
        // Type 2 shows the PDF icon; any other value falls back to the Word icon.
        if (type == 2) {
            holder.type.setImageResource(R.mipmap.me_favorite_pdf);
        } else {
            holder.type.setImageResource(R.mipmap.me_favorite_word);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is stored before the listener runs and the redraw follows, so the
                // highlight is already correct when rows rebind.
                selectedPosition = position;
                listener.onItemBind(holder, item);
                notifyDataSetChanged();
            }
        });

        // The highlight is applied on each bind so that recycled holders never keep a stale
        // selection.
        holder.itemView.setSelected(selectedPosition == position);
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }
}
