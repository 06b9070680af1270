/*
 * Shows a list of collected skills through a SkillCollectionPresenter built on first use from this
 * fragment's views and released via getReleasables. lazyLoad marks the data as loaded and calls
 * the presenter's onResume to fill the list. requestDelete opens a confirm dialog, and confirming
 * passes the skill id to onDeleteSkill. A return from request 1020 with result 1021 tells the
 * presenter that its "skill" data changed.
 */
package com.jallenix.cloudmaster.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.SkillCollectionPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class SkillCollectFragment extends BaseLazyFragment {

    private View rootView;
    private PTRLayoutView refreshView;
    private SPRecycleView recyclerView;
    private Dialog dialog;
    private SkillCollectionPresenter presenter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1020 && resultCode == 1021){
            // Lets the presenter update itself after the launched screen reports a change, rather
            // than this fragment calling a refresh.
            getPresenter().onDataChanged("skill");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.pt_margin_black_layout, container,false);
        refreshView =  rootView.findViewById(R.id.refresh_view);
        recyclerView =  rootView.findViewById(R.id.rl_swipe_menu);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.skill_collect_item_lin), -2, 1));
        // Only swipe is disabled here; long-press drag keeps SPRecycleView's own setting, unlike
        // the other list fragments.
        recyclerView.swipeEnabled = false;
    }

    @Override
    public BasePresenter[] getReleasables() {
        return new BasePresenter[]{presenter};
    }

    @Override
    public void lazyLoad() {
        //加锁
        dataLoaded = true;
        // onResume is the presenter's entry point for loading, and the first call also builds the
        // presenter from the views.
        getPresenter().onResume();
    }

    private SkillCollectionPresenter getPresenter(){
        if(presenter == null){
            presenter = new SkillCollectionPresenter();
            // setNavigator is used here instead of setHostView, and the presenter is set as its
            // own parent.
            presenter.setActivity(getActivity())
                    .setNavigator(this)
                    .setRefreshLayout(refreshView)
                    .setRecyclerView(recyclerView)
                    .setParentPresenter(presenter)
                    .initView();
        }
        return presenter;
    }

    /**
     * skillId is final so the accept listener can capture it. Each call builds a fresh dialog and
     * overwrites the dialog field.
     */
    public void showDeleteFavoriteDialog(final String skillId){
        View dialogView = AppContext.inflateLayout(R.layout.custom_hint_dialog_view_layout);
        TextView title = dialogView.findViewById(R.id.tv_custom_dialog_view_title);
        TextView refuseTv = dialogView.findViewById(R.id.tv_custom_dialog_view_cancel);
        TextView acceptTv = dialogView.findViewById(R.id.tv_custom_dialog_view_ok);
        title.setText("\u786e\u5b9a\u5220\u9664\u6b64\u9879\u6536\u85cf");
        acceptTv.setText("\u786e\u5b9a");

        refuseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        acceptTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before deleting, so it is gone even if onDeleteSkill fails.
                dialog.dismiss();
                getPresenter().onDeleteSkill(skillId);
            }
        });
        // Uses the three-argument create without the two flags the other fragments pass.
        dialog = LoadingDialogs.create(getActivity(), dialogView, Gravity.CENTER).show();
    }


    /**
     * Public entry for delete requests; it only forwards the id to the confirm dialog.
     */
    public void requestDelete(String skillId) {
        showDeleteFavoriteDialog(skillId);
    }
}
