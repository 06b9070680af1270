/*
 * Lists collected documents in a RecyclerView, showing for each a PDF or Word icon, its title, its
 * download count and its price in points. Tapping a row or its delete control stores that row in
 * selectedPosition. The tap then passes the holder and document to a ViewHolderEventListener, as
 * onItemClick or as onItemSwipe. The listener can later call removeSelected to drop that stored
 * row. setDocuments replaces the list, appendDocuments adds a further page to it, and each change
 * redraws every row.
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

/**
 * @description 云资料--个人中心--我的收藏适配器
 */
public class CollectAdapter extends RecyclerView.Adapter<CollectHolder> {
    private List<CloudDocumentDetailsResult> documents = new ArrayList<>();
    /**
     * Index of the row last tapped, or of the row whose delete control was last pressed; -1 means
     * none, which is also what removeSelected resets it to.
     */
    private int selectedPosition = -1;
    private ViewHolderEventListener listener;

    public void setDocuments(List<CloudDocumentDetailsResult> documents) {
        this.documents = documents;
        notifyDataSetChanged();
    }

    public void appendDocuments(List<CloudDocumentDetailsResult> documents) {
        this.documents.addAll(documents);
        notifyDataSetChanged();
    }

    public void setListener(ViewHolderEventListener listener) {
        this.listener = listener;
    }

    /**
     * Needs a prior tap, because with selectedPosition at -1 List.remove throws
     * IndexOutOfBoundsException. As an int, selectedPosition makes remove delete by index. It is
     * reset here, so no row is highlighted after the refresh.
     */
    public void removeSelected() {
        documents.remove(selectedPosition);
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public CollectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = AppContext.inflateLayoutWithParent(
                R.layout.item_cloud_document_collect_layout, parent, false);
        return new CollectHolder(view);
    }

    @Override
    public void onBindViewHolder(final CollectHolder holder, final int position) {
        final CloudDocumentDetailsResult item = documents.get(position);
        int type = item.getTypes();
        // Only type 2 gets the PDF icon; every other value, unknown ones included, falls back to
        // the Word icon.
        if (type == 2) {
            holder.type.setImageResource(R.mipmap.me_favorite_pdf);
        } else {
            holder.type.setImageResource(R.mipmap.me_favorite_word);
        }

        holder.title.setText(item.getTitle());
        // Concatenating with an empty string hands setText a String; a bare int there would be
        // read as a string resource id.
        holder.downCount.setText(""+ item.getSales_volumes());
        // The price is followed by the points label, so a price of 20 reads 20积分.
        holder.integral.setText(item.getPrice() + "积分");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                listener.onItemClick(holder, item);
                notifyDataSetChanged();
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is stored before the listener runs, so a listener that confirms the
                // delete can call removeSelected and hit this exact row.
                selectedPosition = position;
                listener.onItemSwipe(holder, item);
                notifyDataSetChanged();
            }
        });

        // The highlight is set on every bind so that a recycled holder shows the current
        // selection, not the state of the row it showed before.
        holder.itemView.setSelected(selectedPosition == position);
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }
}
