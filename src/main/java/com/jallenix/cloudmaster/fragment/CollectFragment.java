/*
 * Shows the user's collected courses as a lazily loaded list and lets the user remove one after a
 * confirmation dialog. createView inflates the layout and configures the list. The first lazyLoad
 * then builds a CollectedCoursePresenter around those views and asks it for the first page.
 * showDeleteDialog reuses the same presenter to remove an entry, so getPresenter must not be
 * reached before createView has stored the views.
 */
package com.jallenix.cloudmaster.fragment;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.CollectedCoursePresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class CollectFragment extends BaseLazyFragment
{
    /**
     * Built on demand by getPresenter; it stays null until lazyLoad or a confirmed delete first
     * asks for it.
     */
    private CollectedCoursePresenter presenter;
    private View rootView;
    private PTRLayoutView refreshView;
    private SPRecycleView recyclerView;
    /**
     * Holds the most recently shown confirmation dialog; both button listeners read this field
     * when clicked, not when they are created.
     */
    private Dialog deleteDialog;

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup viewGroup) {
        rootView = inflater.inflate(R.layout.pt_margin_black_layout, viewGroup, false);
        refreshView = rootView.findViewById(R.id.refresh_view);
        recyclerView = rootView.findViewById(R.id.rl_swipe_menu);
        // 设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 设置间隔
        recyclerView.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.cloud_class_collect_item_lin), -2, 1));
        recyclerView.pullDownEnabled = false;
        recyclerView.pullUpEnabled = false;
    }

    @Override
    public void lazyLoad() {
        // Sets the inherited loaded flag first, then requests data through the lazily built
        // presenter.
        dataLoaded = true;
        getPresenter().loadFirstPage();
    }

    @Override
    public BasePresenter[] getReleasables() {
        // The single element is null until getPresenter has run once.
        return new BasePresenter[]{presenter};
    }

    private CollectedCoursePresenter getPresenter() {
        // Creation needs refreshView and recyclerView from createView, so it is deferred until
        // first use; the presenter is also passed to itself as the listener.
        if (presenter == null) {
            presenter = new CollectedCoursePresenter();
            presenter.setActivity(getActivity())
                    .setNavigator(this)
                    .setRefreshLayout(refreshView)
                    .setRecyclerView(recyclerView)
                    .setListener(presenter)
                    .initView();
        }
        return presenter;
    }

    /**
     * 显示删除收藏确认删除dialog
     */
    public void showDeleteDialog(String id) {
        View view = AppContext.inflateLayout(R.layout.custom_hint_dialog_view_layout);
        TextView title = view.findViewById(R.id.tv_custom_dialog_view_title);
        TextView cancel = view.findViewById(R.id.tv_custom_dialog_view_cancel);
        TextView ok = view.findViewById(R.id.tv_custom_dialog_view_ok);

        title.setText("确定删除此项收藏");
        ok.setText("确定");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the removal is requested, so it goes away however
                // the removal turns out.
                deleteDialog.dismiss();
                // id is captured from the enclosing call, so each dialog removes the entry it was
                // opened for.
                getPresenter().removeCollection(id);
            }
        });

        // The field is assigned as soon as show returns, and clicks are handled later on the UI
        // thread, so the listeners above find this dialog when they dismiss it.
        deleteDialog = LoadingDialogs.create(getActivity(), view, Gravity.CENTER).show();
    }
}
