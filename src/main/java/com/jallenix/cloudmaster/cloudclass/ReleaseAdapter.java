package com.jallenix.cloudmaster.cloudclass;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ViewHolderEventListener;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassPublicResult;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 云课--个人中心--发布课程列表适配器
 */
public class ReleaseAdapter extends RecyclerView.Adapter<ReleaseHolder> {
    /**
     * Lists published courses with a cover image and a title. It routes three kinds of tap to one
     * ViewHolderEventListener: the edit control to onItemLongClick, the delete control to
     * onItemSwipe and the row itself to onItemClick. It keeps no selection highlight and does not
     * redraw on a tap. Only setItems changes the list, and it redraws every row. setListener has
     * to be called before any tap.
     */
    private List<CloudClassPublicResult> items = new ArrayList<>();
    /**
     * Stores the row whose delete control was last pressed; it starts at 0, not -1.
     */
    private int clickedPosition = 0;
    private ViewHolderEventListener listener;

    public void setItems(List<CloudClassPublicResult> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(ViewHolderEventListener listener) {
        this.listener = listener;
    }

    @Override
    public ReleaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = AppContext.inflateLayoutWithParent(R.layout.item_cloud_class_me_release_layout,
                parent, false);
        return new ReleaseHolder(view);
    }

    @Override
    public void onBindViewHolder(final ReleaseHolder holder, final int position) {
        final CloudClassPublicResult item = items.get(position);
        Glide.with(AppContext.getAppContext())
                .load(item.getConver_img())
                .placeholder(R.mipmap.cloud_class_loading)
                .error(R.mipmap.cloud_class_load_error)
                .into(holder.icon);
        holder.title.setText(item.getTitle());

        holder.compileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit control is reported as a long click, so the listener tells editing from
                // opening by which callback fires.
                listener.onItemLongClick(holder, item);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is stored before the delete is reported, so it already names this
                // row while the listener runs.
                clickedPosition = position;
                listener.onItemSwipe(holder, item);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list passed to setItems shows as zero rows.
        return items != null ? items.size() : 0;
    }
}
