/*
 * Shows a service provider's rating summary and a filterable list of their reviews, for the user
 * whose id arrives in the "id_v2" intent extra. onCreate builds one EvaluateListPresenter, wires
 * it to this screen's refresh layout and recycler view, and asks it to refresh. showFractionInfo
 * fills the header scores and showEvaluateInfo fills the per-degree counts, each from a result
 * object. Picking a degree button stores the choice in selectedDegree and sends it to the same
 * presenter through filterByDegree, so all loading and filtering goes through that single
 * presenter.
 */
package com.jallenix.cloudmaster.activity.onlineService;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseActivity;
import com.jallenix.cloudmaster.activity.me.HomePageActivity;
import com.jallenix.cloudmaster.immersionbar.ImmersionBar;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceEvaluateMiddleResult;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceFractionMidlleResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.onlineservice.presenter.EvaluateListPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.RatingBar;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class EvaluateListActivity extends BaseActivity{
    //头像
    private SelectableRoundedImageView avatarView;
    //等级
    private TextView levelText;
    //姓名
    private TextView nameText;
    //好评率
    private TextView degreeText;
    //态度
    private RatingBar attitudeRatingBar;
    //专业
    private RatingBar levelRatingBar;
    //评价等级筛选
    private RadioGroup degreeGroup;
    //高评
    private RadioButton highDegreeButton;
    //中评
    private RadioButton middleDegreeButton;
    //差评
    private RadioButton lowDegreeButton;
    //无评论
    private TextView noDataText;
    //列表数据
    private SPRecycleView recyclerView;
    /**
     * Handed to the presenter as its refresh layout; showEvaluateInfo hides it together with the
     * filter when every review count is zero.
     */
    private PTRLayoutView refreshView;

    /**
     * Created on first use by initBackButton and reused for every later refresh and filter call.
     */
    private EvaluateListPresenter presenter;

    /**
     * Codes passed to filterByDegree, with 0 meaning no filter; 1 to 3 follow getDegree_1 to
     * getDegree_3, which showEvaluateInfo shows as low, middle and high ratings.
     */
    private final int DEGREE_ALL = 0;
    private final int DEGREE_LOW = 1;
    private final int DEGREE_MIDDLE = 2;
    private final int DEGREE_HIGH = 3;

    //当前选中的评分等级
    private int selectedDegree = DEGREE_ALL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is given refreshView and recyclerView, so this call needs initData to have
        // assigned them first; otherwise it is wired to null views.
        initTitle();
    }

    @Override
    public void initView()
    {
        ImmersionBar.a(this).a(AppContext.getColor(R.color.transparent)).b(false).a();
    }

    @Override
    public void initData()
    {
        refreshView = (PTRLayoutView) findViewById(R.id.refresh_view);
        recyclerView = (SPRecycleView) findViewById(R.id.lv_swipe_menu);
        levelText = (TextView) findViewById(R.id.tv_onlineService_evaluate_level);
        avatarView = (SelectableRoundedImageView) findViewById(R.id.iv_onlineService_evaluate_icon);
        attitudeRatingBar = (RatingBar) findViewById(R.id.ratingBar_onlineService_evaluate_attitude);
        levelRatingBar = (RatingBar) findViewById(R.id.ratingBar_onlineService_evaluate_level);
        degreeText = (TextView) findViewById(R.id.tv_onlineService_evaluate_degree);
        nameText = (TextView) findViewById(R.id.tv_onlineService_evaluate_name);
        degreeGroup = (RadioGroup) findViewById(R.id.rb_onlineService_evaluate_degree);
        highDegreeButton = (RadioButton) findViewById(R.id.rb_onlineService_info_evaluateList_highDegree);
        middleDegreeButton = (RadioButton) findViewById(R.id.rb_onlineService_info_evaluateList_middleDegree);
        lowDegreeButton = (RadioButton) findViewById(R.id.rb_onlineService_info_evaluateList_lowDegree);
        noDataText = (TextView) findViewById(R.id.tv_onlineService_evaluate_no);
        recyclerView.setBackgroundColor(AppContext.getColor(R.color.main_home_bg));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addDivider(new DefaultItemDecoration(AppContext.getColor(R.color.online_service_evaluate_item_lin), -1, 1));
        recyclerView.pullDownEnabled = false;
        recyclerView.pullUpEnabled = false;
    }

    @Override
    public boolean handleBackKey()
    {
        // The back key closes the screen at once, without any confirmation.
        finish();
        return false;
    }

    @Override
    public void onBackClick()
    {
        finish();
    }

    @Override
    public BasePresenter[] getListeners() {
        // The array holds whatever presenter exists at call time, so it contains null if asked for
        // before initBackButton has run.
        return new BasePresenter[]{presenter};
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluate_list_layout;
    }

    @Override
    public int getBackButtonId() {
        return R.id.iv_onlineService_evaluate_back;
    }

    @Override
    public int getTitleViewId() {
        return 0;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    /**
     * Builds and initialises the presenter only when none exists and returns the cached one
     * afterwards, so repeated refresh and filter calls share one presenter and its state.
     */
    private EvaluateListPresenter initBackButton()
    {
        if (presenter == null) {
            presenter = new EvaluateListPresenter();
            // The user id comes from the same "id_v2" extra that the avatar click later forwards
            // as "accountId".
            presenter.setActivity(this)
                    .setRefreshLayout(refreshView)
                    .setRecyclerView(recyclerView)
                    .setUserId(getIntent().getStringExtra("id_v2"))
                    .setListener(presenter).init();
        }
        return presenter;
    }

    private void initTitle() {
       initBackButton().refresh();
    }

    //显示评分信息
    public void showFractionInfo(BaseResultInterFace result)
    {
        if (result == null)  return;

        // The cast assumes the caller passes a fraction result; any other BaseResultInterFace type
        // throws ClassCastException here.
        OnlineServiceFractionMidlleResult fractionMidlleResult = (OnlineServiceFractionMidlleResult)result;
        levelText.setText(fractionMidlleResult.getGaoshou().getTitle());
        ((RequestBuilder) Glide.with(this)
                .load(fractionMidlleResult.getPortrait())
                .placeholder(R.mipmap.me_accountpicture)).into(avatarView);
        // No orders shows zero stars without dividing by the order count.
        if (fractionMidlleResult.getOnline_fraction().getOrderQuantity() == 0) {
            attitudeRatingBar.setSelectedNumber(0);
            levelRatingBar.setSelectedNumber(0);
        } else {
            attitudeRatingBar.setSelectedNumber(fractionMidlleResult.getOnline_fraction().getAttitude() / fractionMidlleResult.getOnline_fraction().getOrderQuantity());
            levelRatingBar.setSelectedNumber(fractionMidlleResult.getOnline_fraction().getLevel() / fractionMidlleResult.getOnline_fraction().getOrderQuantity());
        }

        // The same zero-order guard keeps the approval rate from dividing by zero.
        if (fractionMidlleResult.getOnline_fraction().getOrderQuantity() == 0) {
            degreeText.setText("0%");
        } else {
            // Casting both counts to double keeps the fraction before scaling, and the int cast
            // below truncates rather than rounds: 7 good reviews out of 9 orders gives 77.77...,
            // shown as "77%".
            double degree = (((double)fractionMidlleResult.getOnline_fraction().getDegreeQuantity() / (double)fractionMidlleResult.getOnline_fraction().getOrderQuantity())) * 100;
            int percent = (int)degree;
            degreeText.setText(percent + "%");
        }
        nameText.setText(fractionMidlleResult.getName());
        // Attached only once fraction data has arrived, so tapping the avatar does nothing before
        // then; each call replaces the previous listener.
        avatarView.setOnClickListener(new AvatarClickListener());

    }

    //显示评价信息
    public void showEvaluateInfo(BaseResultInterFace result)
    {
        if (result == null) return;

        OnlineServiceEvaluateMiddleResult middleResult = (OnlineServiceEvaluateMiddleResult)result;

        // All three counts at zero means there are no reviews, so the empty-state text replaces
        // the filter and the list.
        if (middleResult.getDegree_1() == 0 && middleResult.getDegree_2() == 0 && middleResult.getDegree_3() == 0) {
            noDataText.setVisibility(View.VISIBLE);
            degreeGroup.setVisibility(View.GONE);
            refreshView.setVisibility(View.GONE);
        } else {
            noDataText.setVisibility(View.GONE);
            degreeGroup.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.VISIBLE);
            // Each degree button is hidden when its count is zero and otherwise labelled with that
            // count; for example getDegree_3 of 4 shows "好评  4". Degree 3 drives the high button,
            // 2 the middle and 1 the low one. The all-degree button is never touched here.
            if (middleResult.getDegree_3() == 0) {
                highDegreeButton.setVisibility(View.GONE);
            } else {
                highDegreeButton.setVisibility(View.VISIBLE);
                highDegreeButton.setText("好评  " + middleResult.getDegree_3());
            }


            if (middleResult.getDegree_2() == 0) {
                middleDegreeButton.setVisibility(View.GONE);
            } else {
                middleDegreeButton.setVisibility(View.VISIBLE);
                middleDegreeButton.setText("中评  " + middleResult.getDegree_2());
            }

            if (middleResult.getDegree_1() == 0) {
                lowDegreeButton.setVisibility(View.GONE);
            } else {
                lowDegreeButton.setVisibility(View.VISIBLE);
                lowDegreeButton.setText("差评  " + middleResult.getDegree_1());
            }
            // The filter listener is attached only when reviews exist, so radio changes made
            // earlier never reach the presenter.
            degreeGroup.setOnCheckedChangeListener(new DegreeCheckedListener());
        }
    }

    private class AvatarClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            // The id check limits this listener to the avatar view it is set on.
            if (v.getId() == R.id.iv_onlineService_evaluate_icon) {
                Intent intent = new Intent(EvaluateListActivity.this, HomePageActivity.class);
                intent.putExtra("accountId", EvaluateListActivity.this.getIntent().getStringExtra("id_v2"));
                startActivity(intent);
            }
        }
    }

    private class DegreeCheckedListener implements RadioGroup.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            // Any other id, such as -1 after the group is cleared, leaves selectedDegree
            // unchanged, yet filterByDegree is still called below with the previous value.
            if (checkedId == R.id.rb_onlineService_info_evaluateList_allDegree) {
                selectedDegree = DEGREE_ALL;
            } else if (checkedId == R.id.rb_onlineService_info_evaluateList_highDegree) {
                selectedDegree = DEGREE_HIGH;
            } else if (checkedId == R.id.rb_onlineService_info_evaluateList_middleDegree) {
                selectedDegree = DEGREE_MIDDLE;
            } else if (checkedId == R.id.rb_onlineService_info_evaluateList_lowDegree) {
                selectedDegree = DEGREE_LOW;
            }
            initBackButton().filterByDegree(selectedDegree);
        }
    }
}
