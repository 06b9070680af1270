/*
 * Shows search results as rows with a PDF or document icon, a title, a short item name, a price in
 * points or free, and a download count shortened for large numbers. setDocuments and setData both
 * replace the list, and addDocuments and addData both append a page. A tap marks the row selected,
 * passes the document to the ItemBindListener and redraws, so only that row looks selected.
 */
package com.jallenix.cloudmaster.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.model.docment.CloudDocumentDetailsResult;
import com.jallenix.cloudmaster.util.AppContext;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SearchDocumentAdapter extends RecyclerView.Adapter {
    private List<CloudDocumentDetailsResult> documents = new ArrayList<>();
    private int selectedPosition = -1;
    private ItemBindListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((SearchDocumentViewHolder) holder, i);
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

    public void setData(List<CloudDocumentDetailsResult> documents) {
        setDocuments(documents);
    }

    public void addData(List<CloudDocumentDetailsResult> documents) {
        addDocuments(documents);
    }

    public void setClickListener(ItemBindListener listener) {
        this.listener = listener;
    }

    public SearchDocumentViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View view = AppContext.inflateLayoutWithParent(R.layout.item_query_cloud_document_layout, viewGroup, false);
        return new SearchDocumentViewHolder(view);
    }

    public void bindHolder(final SearchDocumentViewHolder holder, final int position) {
        final CloudDocumentDetailsResult document = documents.get(position);
        holder.titleView.setText(document.getTitle());
        holder.contentView.setText(document.getItem_name_duan());
        // A price of 0 shows 免费 (free); otherwise the number is followed by 积分, e.g. 20积分.
        if (document.getPrice() == 0) {
            holder.scoreView.setText("免费");
        } else {
            holder.scoreView.setText(document.getPrice() + "积分");
        }
        if (document.getTypes() == 2) {
            holder.iconView.setImageResource(R.mipmap.search_pdf);
        } else {
            holder.iconView.setImageResource(R.mipmap.search_doc);
        }
        // download counts above 10000 are shown in units of ten thousand ("w")
        int sales_volumes = document.getSales_volumes();
        // Example: 12345 becomes 1.2345 and formats with one decimal as 1.2w下载, while 99999 rounds
        // to 10.0w下载. Exactly 10000 takes the next branch, so it reads 1w rather than 1.0w.
        // Anything below shows the plain count, e.g. 9999下载.
        if (sales_volumes > 10000) {
            DecimalFormat formatter = new DecimalFormat("0.0");
            String result = formatter.format(sales_volumes / 10000.0);
            holder.downloadCountView.setText(result + "w" + "下载");
        } else if (sales_volumes == 10000) {
            holder.downloadCountView.setText("1" + "w" + "下载");
        } else {
            holder.downloadCountView.setText(sales_volumes + "下载");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The redraw after the listener call rebinds every row, moving the selected state
                // to this one.
                selectedPosition = position;
                listener.onItemBind(holder, document);
                notifyDataSetChanged();
            }
        });
        // The selected state is set on each bind, so a recycled view doesn't keep another row's
        // highlight.
        holder.itemView.setSelected(selectedPosition == position);
    }
}
