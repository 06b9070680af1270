/*
 * Sets up a screen holding a single-column vertical list that shows lesson items from a
 * LessonVideoAdapter, with a light gray 10dp divider and the title "添加小章节" ("add sub-chapter").
 * The list view is looked up and styled in initData, and the adapter is attached in initBackButton
 * after super.onCreate.
 */
package com.jallenix.cloudmaster.activity.cloudClass;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.cloudclass.LessonVideoAdapter;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class CloudClassAddLessonActivity extends BaseNormalActivity{

    private LessonVideoAdapter adapter;
    private SwipeRecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, because recyclerView is only assigned in initData during the
        // base setup; called earlier, setAdapter would hit a null view.
        initBackButton();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_class_add_video_layout;
    }


    @Override
    public void initData() {
        recyclerView = findViewById(R.id.swipe_recyView_addVideo);
        // One span with vertical orientation makes the staggered grid behave as a plain vertical
        // list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.ededed), AppContext.dp2px(10), AppContext.dp2px(10)));
    }

    @Override
    public BasePresenter[] getListeners() {
        // No presenters are registered, so this screen only shows an empty adapter.
        return new BasePresenter[0];
    }

    @Override
    public String getTitleText() {
        return "添加小章节";
    }

    private void initBackButton() {
        adapter = new LessonVideoAdapter();
        recyclerView.setAdapter(adapter);
    }


}
