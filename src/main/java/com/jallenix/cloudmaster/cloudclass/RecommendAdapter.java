package com.jallenix.cloudmaster.cloudclass;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassPublicResult;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows recommended courses in a RecyclerView. Each row has a cover image loaded by Glide, a
 * title, a lecture line, a price and a learner count. A tap stores the row as selected and hands
 * the holder and course to the ItemBindListener from setItemClickListener. It then redraws every
 * row so that only the tapped row stays highlighted. setItems replaces the list and appendItems
 * adds to it, and both redraw.
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecommendHolder> {
    private List<CloudClassPublicResult> items = new ArrayList<>();
    /**
     * -1 means no row is selected, because no position equals it.
     */
    private int selectedPosition = -1;
    private ItemBindListener listener;

    public void setItems(List<CloudClassPublicResult> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void appendItems(List<CloudClassPublicResult> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemBindListener listener) {
        this.listener = listener;
    }

    @Override
    public RecommendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = AppContext.inflateLayoutWithParent(
                R.layout.item_cloud_class_recommend_layout, parent, false);
        return new RecommendHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecommendHolder holder, final int position) {
        final CloudClassPublicResult item = items.get(position);
        // Glide shows the loading image while the cover downloads and the error image if the load
        // fails.
        Glide.with(AppContext.getAppContext())
                .load(item.getConver_img())
                .placeholder(R.mipmap.cloud_class_loading)
                .error(R.mipmap.cloud_class_load_error)
                .into(holder.icon);

        // The intro view gets the course title and the title view gets the lecture field.
        holder.intro.setText(item.getTitle());
        holder.title.setText(item.getLecture());

        // A price of exactly 0 reads 免费; any other price is prefixed with ￥, so 30 shows as ￥30.
        if (item.getPrice() == 0) {
            holder.price.setText("免费");
        } else {
            holder.price.setText("￥" + item.getPrice());
        }
        // The sales volume is shown as the number of learners, so 12 reads 12人已学习.
        holder.studyCount.setText(item.getSales_volumes() + "人已学习");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                listener.onItemBind(holder, item);
                notifyDataSetChanged();
            }
        });

        // The highlight is set on every bind so that recycled holders match the current selection.
        holder.itemView.setSelected(selectedPosition == position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
