/*
 * Shows the course introduction screen titled "介绍" (introduction): a three-column vertical grid
 * filled by a ClassIntroduceAdapter. initData finds and styles the list during the base setup, and
 * initBackButton attaches the adapter once super.onCreate has returned.
 */
package com.jallenix.cloudmaster.activity.cloudClass;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.cloudclass.ClassIntroduceAdapter;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class CloudClassReleaseIntroduceActivity extends BaseNormalActivity {



    private SwipeRecyclerView recyclerView;
    private ClassIntroduceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate, because recyclerView is assigned in initData; called
        // earlier, setAdapter would hit a null view.
        initBackButton();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_class_introduce_layout;
    }

    @Override
    public void initData() {
        recyclerView = findViewById(R.id.swipe_recyView_class_introduce);
        // Three spans lay items out three per row, with a transparent 10dp gap and 0dp on the
        // other side.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.transparent), AppContext.dp2px(10), AppContext.dp2px(0)));
    }

    @Override
    public BasePresenter[] getListeners() {
        return new BasePresenter[0];
    }

    @Override
    public String getTitleText() {
        return "介绍";
    }

    private void initBackButton() {
        adapter = new ClassIntroduceAdapter();
        recyclerView.setAdapter(adapter);
    }
}
