/*
 * Shows the lesson tab of a class: a header with title, price, enrolment count and score, above a
 * lesson list that the catalog presenter fills. lazyLoad reads the "info" details argument once
 * the page is visible. bindDetails writes the header and hands the same details to the presenter's
 * showLessons. The fragment also keeps a relationship value and a ResultCallback that other code
 * can set and read. loadLessons and showEnrollCount let callers refresh the list and the enrolment
 * text after the first load.
 */
package com.jallenix.cloudmaster.classdetails;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.cloudclass.CloudClassCatalogPresenter;
import com.jallenix.cloudmaster.callbacks.ResultCallback;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassDetailsResult;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class ClassLessonFragment extends BaseLazyFragment {

    private View rootView;
    private TextView titleView;
    private TextView priceView;
    private TextView salesView;
    private TextView evaluateScoreView;

    private SPRecycleView recyclerView;
    private PTRLayoutView refreshView;

    private CloudClassCatalogPresenter presenter;

    /**
     * Stays 0 until bindDetails or setRelationship replaces it.
     */
    private int relationship = 0;
    /**
     * Only stored and returned here; nothing in this class calls it.
     */
    private ResultCallback lessonInfo;

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.cloud_class_lesson_layout, container, false);
        titleView = (TextView) rootView.findViewById(R.id.tv_class_details_title);
        priceView = (TextView) rootView.findViewById(R.id.tv_class_details_price);
        salesView = (TextView) rootView.findViewById(R.id.tv_class_details_sale);
        evaluateScoreView = (TextView) rootView.findViewById(R.id.tv_class_details_evaluateScore);

        refreshView = (PTRLayoutView) rootView.findViewById(R.id.refresh_view);
        recyclerView = (SPRecycleView) rootView.findViewById(R.id.rl_swipe_menu);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));// 布局管理器。

        // One-pixel lines in the section divider colour separate the lessons.
        recyclerView.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.cloud_class_details_section_lin), 0, 1));
        recyclerView.pullLoadEnabled = false;
        recyclerView.pullRefreshEnabled = false;
    }

    @Override
    public void lazyLoad() {
        // Set first because only subclasses set this flag, and the base class checks it before
        // each lazyLoad.
        dataLoaded = true;
        CloudClassDetailsResult details = null;
        if (null != getArguments()) {
            details = (CloudClassDetailsResult) getArguments().getSerializable("info");
        }
        bindDetails(details);
    }

    @Override
    public BasePresenter[] getReleasables() {
        return new BasePresenter[]{presenter};
    }

    /**
     * Public, unlike the other tabs' presenters, so outside code can reach it. It needs
     * recyclerView from createView, which is null before that runs.
     */
    public CloudClassCatalogPresenter getPresenter() {
        if (null == presenter) {
            presenter = new CloudClassCatalogPresenter();
            presenter
                    .setActivity(getActivity())
                    .setNavigator(this)
                    .setRecyclerView(recyclerView)
                    .setPresenter(presenter)
                    .onStart();
        }

        return presenter;
    }

    public void setRelationship(int r) {
        relationship = r;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setLessonInfo(ResultCallback info) {
        lessonInfo = info;
    }

    public ResultCallback getLessonInfo() {
        return lessonInfo;
    }

    public void showEnrollCount(int enrollCount) {
        // Gives, for example, "12人已报名" for 12; the int concatenation produces a string, not a
        // resource id.
        salesView.setText(enrollCount + "人已报名");
    }

    public void loadLessons(String courseId, boolean upToDate) {
        // Creates the presenter if needed, then passes the course id and the upToDate flag to
        // loadVideo.
        getPresenter().loadVideo(courseId, upToDate);
    }

    private void bindDetails(BaseResultInterFace info) {
        if (null == info) {
            return;
        }

        CloudClassDetailsResult details = (CloudClassDetailsResult) info;
        relationship = details.getRelationship();
        titleView.setText(details.getTitle());
        // A price of exactly 0.0 reads as free. Otherwise the raw double is appended, so 99.5
        // shows as "￥99.5" and 100 shows as "￥100.0".
        if (details.getPrice() == 0.0) {
            priceView.setText("免费");
        } else {
            priceView.setText("￥" + details.getPrice());
        }
        salesView.setText(details.getSales_volumes() + "人已报名");
        evaluateScoreView.setText(details.getReturn_score().getScore());
        // Runs last, so the header is filled before the presenter gets the same details for the
        // list.
        getPresenter().showLessons(details);
    }
}
