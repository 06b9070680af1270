/*
 * Lists attention entries, each row showing a Glide-loaded portrait, a name and a follow button. A
 * row tap reports its item through onSelected. A button tap records the row position and reports
 * the item through onDeselected, and a later updateAttention writes the new state at that recorded
 * position and redraws the list.
 */
package com.jallenix.cloudmaster.adapter.attention;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.SelectionListener;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.model.homePage.HomePageAttentionListResult;

import java.util.ArrayList;
import java.util.List;

public class AttentionAdapter extends RecyclerView.Adapter<AttentionItemHolder> {

    /**
     * Takes View visibility constants and is applied to each button on bind; the setter does not
     * notify, so only rows bound afterwards pick it up.
     */
    private int buttonVisibility;
    private SelectionListener listener;
    private List<HomePageAttentionListResult> attentionList = new ArrayList<>();
    /**
     * Starts at 0, so updateAttention before any button tap changes row 0 if it exists.
     */
    private int clickedPosition = 0;

    @Override
    public void onBindViewHolder(AttentionItemHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public AttentionItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Keeps the given list itself, so later addItems calls append to the caller's list.
     */
    public void setItems(List<HomePageAttentionListResult> list) {
        attentionList = list;
        notifyDataSetChanged();
    }

    public void addItems(List<HomePageAttentionListResult> list) {
        attentionList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * if the attention button of an item is clicked, this method should be called
     * @param attention attention state to be set to
     */
    public void updateAttention(boolean attention) {
        // Skips the write when the recorded index no longer fits, for example after setItems with
        // a shorter list; the redraw happens either way.
        if(clickedPosition >= 0 && clickedPosition < attentionList.size()) {
            attentionList.get(clickedPosition).setAttention(attention);
        }
        notifyDataSetChanged();
    }

    public void setButtonVisibility(int visibility) {
        this.buttonVisibility = visibility;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public AttentionItemHolder createHolder(ViewGroup parent, int viewType) {
        View view = AppContext.inflateLayoutWithParent(R.layout.item_home_page_attention_layout, parent, false);
        return new AttentionItemHolder(view);
    }

    public void bindHolder(AttentionItemHolder itemHolder, final int position) {
        final HomePageAttentionListResult item = attentionList.get(position);
        Glide.with(AppContext.getAppContext()).load(item.getPortrait()).placeholder(R.mipmap.me_accountpicture).into(itemHolder.icon);
        itemHolder.name.setText(item.getName());
        itemHolder.attentionButton.setSelected(item.isAttention());
        itemHolder.attentionButton.setVisibility(buttonVisibility);
        // The label follows isAttention, in step with the button's selected state.
        if(item.isAttention()) {
            itemHolder.attentionButton.setText("已关注");
        } else {
            itemHolder.attentionButton.setText("+ 关注");
        }
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelected(item);
            }
        });
        itemHolder.attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is the one captured at bind time; a listener must be set before any
                // tap.
                clickedPosition = position;
                listener.onDeselected(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return attentionList.size();
    }

}
