/*
 * Lists earnings records, and each record's type picks both its layout and its labels: type 0 is a
 * heading row, type 1 an earnings entry and any other type a withdrawal entry. getItemViewType
 * hands the record type to createHolder, which is why bindHolder can cast the holder it gets back
 * to the matching subclass.
 */
package com.jallenix.cloudmaster.adapter.earnings;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DateUtils;
import com.jallenix.cloudmaster.model.generalize.GeneralizeEarningsResult;

import java.util.ArrayList;
import java.util.List;

public class EarningsAdapter extends RecyclerView.Adapter<BaseEarningsHolder> {

    private List<GeneralizeEarningsResult> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(BaseEarningsHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public BaseEarningsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setItems(List<GeneralizeEarningsResult> list) {
        items = list;
        notifyDataSetChanged();
    }

    public void addItems(List<GeneralizeEarningsResult> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public BaseEarningsHolder createHolder(ViewGroup parent, int viewType) {
        // Type 0 gets the heading layout; every other type, including 1 and 2, shares the entry
        // layout.
        if (viewType == 0) {
            View view = AppContext.inflateLayoutWithParent(R.layout.item_generalize_earnings_head_layout, parent, false);
            return new EarningsHeadHolder(view);
        } else {
            View view = AppContext.inflateLayoutWithParent(R.layout.item_generalize_earnings_layout, parent, false);
            return new EarningsItemHolder(view);
        }
    }

    /**
     * The cast in each branch holds only because the view type came from the same record's type.
     */
    public void bindHolder(BaseEarningsHolder holder, int position) {
        GeneralizeEarningsResult entry = items.get(position);
        if (entry.getType() == 0) {
            EarningsHeadHolder headHolder = (EarningsHeadHolder) holder;
            headHolder.title.setText(entry.getContent());
        } else if (entry.getType() == 1) {
            // Formats the record's create time as year-month-day and 24-hour time with seconds.
            String date = DateUtils.formatUnixTime(entry.getCreate_date_int(), "yyyy-MM-dd HH:mm:ss");
            EarningsItemHolder itemHolder = (EarningsItemHolder) holder;
            itemHolder.title.setText("收益");
            itemHolder.dateRemark.setText("收益时间");
            itemHolder.date.setText(date);
            // The amount is shown after a yuan sign and a space, using getSpend_f as it comes.
            itemHolder.money.setText("￥ " + entry.getSpend_f());
            itemHolder.state.setText(entry.getRemarks());
        } else {
            EarningsItemHolder itemHolder = (EarningsItemHolder) holder;
            String date = DateUtils.formatUnixTime(entry.getCreate_date_int(), "yyyy-MM-dd HH:mm:ss");
            itemHolder.title.setText("提现");
            itemHolder.dateRemark.setText("提现时间");
            itemHolder.date.setText(date);
            itemHolder.money.setText("￥ " + entry.getSpend_f());
            itemHolder.state.setText(entry.getRemarks());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
