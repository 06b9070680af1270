/*
 * Builds a two-level expandable list on the yanzhenjie ExpandableAdapter, with car types as the
 * groups and years as the children. Every group shows the same years list, because the child count
 * and the child lookup both ignore the group index. The adapter tracks one selected group and one
 * selected year, by position. Tapping a group clears the year and marks the group; tapping a year
 * marks the year. Either tap refreshes every row so the highlight colours are redrawn, and then
 * reports the item to the IndexedItemListener: onItemAdded for a group, onItemRemoved for a year.
 */
package com.jallenix.cloudmaster.search.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.IndexedItemListener;
import com.jallenix.cloudmaster.model.search.SearchBrandCarTypeResult;
import com.jallenix.cloudmaster.model.search.SearchBrandCarTypeYearsResult;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public class SearchCarTypeAdapter extends com.yanzhenjie.recyclerview.ExpandableAdapter {
    private IndexedItemListener listener;
    private List<SearchBrandCarTypeResult> carTypes = new ArrayList<>();
    private List<SearchBrandCarTypeYearsResult> years = new ArrayList<>();
    /**
     * -1 means nothing is selected. Since no row position is negative, no row matches the bind
     * comparisons while the value is -1.
     */
    private int selectedGroup = -1, selectedSub = -1;

    /**
     * Replaces the group list by reference and redraws. The selected indexes are kept, so a stale
     * index can highlight a row in the new list.
     */
    public void setCarTypes(List<SearchBrandCarTypeResult> carTypes) {
        this.carTypes = carTypes;
        notifyDataSetChanged();
    }

    /**
     * One years list serves every group. Replacing it changes the children under all groups at
     * once.
     */
    public void setYears(List<SearchBrandCarTypeYearsResult> years) {
        this.years = years;
        notifyDataSetChanged();
    }

    public void setListener(IndexedItemListener listener) {
        this.listener = listener;
    }

    /**
     * Public so a caller can preselect a group. The refresh makes bindParentHolder recolour every
     * group.
     */
    public void setSelectedGroup(int selectedGroup) {
        this.selectedGroup = selectedGroup;
        notifyDataSetChanged();
    }

    public void setSelectedSub(int selectedSub) {
        this.selectedSub = selectedSub;
        notifyDataSetChanged();
    }

    @Override
    public int parentItemCount() {
        return carTypes.size();
    }

    @Override
    public int childItemCount(int groupPosition) {
        // Returns the same count for every group. For example, 3 car types and 5 years give 3
        // groups, each with the same 5 children.
        return years.size();
    }

    /**
     * The library reserves its own default view types 1 and 2 and refuses them, so the rows use
     * others.
     */
    @Override
    public int parentItemViewType(int parentPosition) {
        return 3;
    }

    @Override
    public int childItemViewType(int parentPosition, int childPosition) {
        // Every year row shares type 4. This keeps it apart from the group type 3 and from the
        // values the library reserves.
        return 4;
    }

    @Override
    public com.yanzhenjie.recyclerview.ExpandableAdapter.ViewHolder createParentHolder(ViewGroup parent, int viewType) {
        View inflate = AppContext.inflateLayoutWithParent(R.layout.item_car_type_group_, parent, false);
        // Passing this links the holder to the adapter that created it, which the library base
        // holder expects.
        CarTypeGroupViewHolder groupViewHolder = new CarTypeGroupViewHolder(inflate, this);
        return groupViewHolder;
    }

    @Override
    public com.yanzhenjie.recyclerview.ExpandableAdapter.ViewHolder createChildHolder(ViewGroup parent, int viewType) {
        View inflate = AppContext.inflateLayoutWithParent(R.layout.item_car_type_sub_layout, parent, false);
        CarTypeSubViewHolder viewHolder = new CarTypeSubViewHolder(inflate, this);
        return viewHolder;
    }

    @Override
    public void bindParentHolder(final com.yanzhenjie.recyclerview.ExpandableAdapter.ViewHolder holder, final int position) {
        CarTypeGroupViewHolder groupViewHolder = (CarTypeGroupViewHolder) holder;
        final SearchBrandCarTypeResult carType = carTypes.get(position);

        groupViewHolder.titleView.setText(carType.getName());

        // The selected group gets a dark background and a white title. Every other group is set
        // back to the normal colours. Both branches are needed because a recycled holder may still
        // carry the selected colours from an earlier row.
        if(selectedGroup == position){
            groupViewHolder.itemView.setBackgroundColor(AppContext.getColor(R.color.black_selected));
            groupViewHolder.titleView.setTextColor(AppContext.getColor(R.color.white));
        }else{
            groupViewHolder.itemView.setBackgroundColor(AppContext.getColor(R.color.search_series_bg));
            groupViewHolder.titleView.setTextColor(AppContext.getColor(R.color.search_series_title));
        }

        groupViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedSub is cleared directly, before setSelectedGroup, so the single refresh
                // inside that call redraws both changes. Without this, a year index chosen under
                // the previous group would stay highlighted under the new one.
                selectedSub = -1;
                setSelectedGroup(position);
                // The listener gets the group position and the car type after the redraw has been
                // queued.
                listener.onItemAdded(position, carType);
            }
        });
    }

    @Override
    public void bindChildHolder(com.yanzhenjie.recyclerview.ExpandableAdapter.ViewHolder holder, final int groupPosition, final int childPosition) {
        CarTypeSubViewHolder subViewHolder = (CarTypeSubViewHolder)holder;
        // The year is looked up by child index alone, which is why every group lists the same
        // years.
        final SearchBrandCarTypeYearsResult year = years.get(childPosition);
        subViewHolder.subTitleView.setText(year.getName());
        // The comparison uses childPosition only. For example, selectedSub 2 highlights the third
        // year under every expanded group. Only the text colour changes, and both branches set it
        // so recycled rows lose any stale highlight.
        if(selectedSub == childPosition){
            subViewHolder.subTitleView.setTextColor(AppContext.getColor(R.color.search_series_sub_selected_title));
        }else{
            subViewHolder.subTitleView.setTextColor(AppContext.getColor(R.color.search_series_sub_normal_title));
        }

        subViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setSelectedSub refreshes all rows first. The listener then gets the child index
                // and the year.
                setSelectedSub(childPosition);
                listener.onItemRemoved(childPosition, year);
            }
        });
    }
}
