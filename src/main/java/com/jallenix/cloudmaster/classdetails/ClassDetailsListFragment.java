/*
 * Shows a class's comment list inside a lazily loaded page. createView builds a single-column list
 * with pull gestures turned off. lazyLoad runs once the page is both created and visible; it reads
 * the course details from the "info" argument and asks the presenter to load comments. The
 * presenter is built on first use and bound to the list view, so createView must have run before
 * getPresenter or loadItems is called. Touches on the list reset the state of the host activity's
 * bottom bar.
 */
package com.jallenix.cloudmaster.classdetails;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.cloudclass.CloudClassCommentPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassDetailsResult;
import com.jallenix.cloudmaster.view.ClassDetailsButtomClickLayout;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class ClassDetailsListFragment extends BaseLazyFragment {

    private PTRLayoutView refreshView;
    private SPRecycleView recyclerView;
    private View rootView;

    private CloudClassCommentPresenter presenter;

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.ptrlayout_recyclerview_black, container, false);
        refreshView = (PTRLayoutView) rootView.findViewById(R.id.refresh_view);
        recyclerView = (SPRecycleView) rootView.findViewById(R.id.rl_swipe_menu);
        // A staggered grid with one span acts as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));// 布局管理器。

        // A transparent decoration with zero width and 10dp height spaces the comment items apart.
        recyclerView.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.transparent), 0, AppContext.dp2px(10)));
        recyclerView.pullRefreshEnabled = false;
        recyclerView.pullLoadEnabled = false;
        recyclerView.setOnTouchListener(new BottomTouchListener());
    }

    @Override
    public void lazyLoad() {
        // Set before loading because the base class never sets this flag itself; without it, a
        // later visibility change would load the comments again.
        dataLoaded = true;
        CloudClassDetailsResult details = null;
        if (null != getArguments()) {
            details = (CloudClassDetailsResult) getArguments().getSerializable("info");
        }
        // With no arguments or no serialized "info" object, nothing is loaded and the list stays
        // empty.
        if (null != details) {
            getPresenter().setRelation(details.getRelationship()).setCourseId(details.getCourse_id()).loadComments();
        }
    }

    @Override
    public BasePresenter[] getReleasables() {
        return new BasePresenter[]{presenter};
    }

    /**
     * Created once and reused afterwards; it receives recyclerView, which is null until createView
     * runs.
     */
    private CloudClassCommentPresenter getPresenter() {
        if (null == presenter) {
            presenter = new CloudClassCommentPresenter();
            presenter
                    .setActivity(getActivity())
                    .setNavigator(this)
                    .setCommentList(recyclerView)
                    .setPresenter(presenter)
                    .setupAdapter();
        }
        return presenter;
    }

    /**
     * Passes the course and video ids to the presenter's addComment; if the page has not loaded
     * yet, this call also creates the presenter.
     */
    public void loadItems(String courseId, String videoId) {
        getPresenter().addComment(courseId, videoId);
    }

    private class BottomTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the press that starts a gesture triggers the reset, not every move or release.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ClassDetailsButtomClickLayout linearLayout =
                        (ClassDetailsButtomClickLayout) getActivity().findViewById(R.id.class_bottom_layout);
                linearLayout.refreshState();
            }
            // Returning false leaves the event unconsumed, so the list still receives the touch
            // and scrolls normally.
            return false;
        }
    }
}
