/*
 * Shows a single-column list of fault-code entries by their getApplyto text, with one row
 * highlighted. setFaultCodes replaces the list and moves the highlight back to the first row. A
 * tap moves the highlight to the tapped row through setSelected, which redraws, and then passes
 * the entry to the ItemBindListener.
 */
package com.jallenix.cloudmaster.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.model.docment.CloudDocumentFaultCodeResult;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public class FaultCodeAdapter extends RecyclerView.Adapter {
    protected List<CloudDocumentFaultCodeResult> faultCodes = new ArrayList<>();
    /**
     * Starts at 0, so the first row is highlighted as soon as data is shown, unlike the other
     * lists here, which start at -1.
     */
    private int selectedPosition = 0;
    private ItemBindListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((FaultCodeViewHolder) holder, i);
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so setFaultCodes(null) shows an empty list rather than
        // failing on the count.
        return faultCodes != null ? faultCodes.size() : 0;
    }

    public void setFaultCodes(List<CloudDocumentFaultCodeResult> faultCodes) {
        this.faultCodes = faultCodes;
        setSelected(0);
    }

    public void setSelected(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setListener(ItemBindListener listener) {
        this.listener = listener;
    }

    public FaultCodeViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View view = AppContext.inflateLayoutWithParent(R.layout.item_single_text_padding_layout, viewGroup, false);
        return new FaultCodeViewHolder(view);
    }

    public void bindHolder(final FaultCodeViewHolder holder, final int position) {
        final CloudDocumentFaultCodeResult faultCode = faultCodes.get(position);
        holder.titleView.setText(faultCode.getApplyto());
        // Text size, centring and padding are set in code on every bind. setTextSize(12) is in sp,
        // and the padding of 20 on top and bottom is in pixels.
        holder.titleView.setTextSize(12);
        holder.titleView.setGravity(Gravity.CENTER);
        holder.titleView.setPadding(0, 20, 0, 20);
        holder.titleView.setTextColor(AppContext.getColor(selectedPosition == position ? R.color.cloud_document_fault_code_car_text_selected : R.color.cloud_document_fault_code_car_text_normal));
        holder.titleView.setBackgroundColor(AppContext.getColor(selectedPosition == position ? R.color.cloud_document_fault_code_car_bg : R.color.transparent));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(position);
                listener.onItemBind(holder, faultCode);
            }
        });
    }
}
