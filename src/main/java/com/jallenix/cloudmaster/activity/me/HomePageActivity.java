/*
 * Shows a profile page for the account id passed in the "accountId" extra: avatar, name, level,
 * intro, follow and fan counts, up to three labels and a three-column grid filled through
 * UserPagePresenter. onCreate asks the presenter to load the page, and the public methods
 * showAccountInfo, showAttentionInfo and toggleAttention write results into the views.
 * attentionResult is the shared state: showAttentionInfo stores it and only then attaches the
 * click listeners that read it, and updateRelationship and toggleAttention change it in place.
 * Editing the intro goes out through startActivityForResult with request code 1018 and comes back
 * through onActivityResult.
 */
package com.jallenix.cloudmaster.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseActivity;
import com.jallenix.cloudmaster.immersionbar.ImmersionBar;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.homePage.HomePageAccountInfoResult;
import com.jallenix.cloudmaster.model.homePage.HomePageAttentionResult;
import com.jallenix.cloudmaster.model.homePage.HomePageLabelResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.homepage.UserPagePresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class HomePageActivity extends BaseActivity {

    private ImageView avatarImage, composeButton, attentionIcon;
    private LinearLayout attentionLayout, labelLayout;
    private TextView nameText, levelText, introText, attentionText, attentionCountText, beanVermicelliCountText;
    private LinearLayout attentionCountLayout, beanVermicelliCountLayout;
    private PTRLayoutView refreshView;
    private SPRecycleView recyclerView;
    /**
     * Holds the counts, labels and relationship code; it stays null until showAttentionInfo gets a
     * non-null result, and every reader assumes it is set.
     */
    private HomePageAttentionResult attentionResult;

    private TextView meQuantityText;

    private UserPagePresenter presenter;

    private class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            Intent intent2;
            switch (id) {
                case R.id.iv_home_page_compile:
                    // The tag carries the current intro text; showAccountInfo sets it, and
                    // onActivityResult refreshes it after an edit.
                    String intro = (String) composeButton.getTag();
                    intent2 = new Intent(HomePageActivity.this, HomePageIntroActivity.class);
                    intent2.putExtra("intro", intro);
                    intent2.putExtra("accountId", getIntent().getStringExtra("accountId"));
                    // onActivityResult acts on this request only when the result code is 1019.
                    startActivityForResult(intent2, 1018);
                    break;

                case R.id.ll_home_page_beanVermicelliCount:
                    intent2 = new Intent(HomePageActivity.this, HomePageBeanVermicelliActivity.class);
                    intent2.putExtra("count", attentionResult.getFans_count());
                    intent2.putExtra("accountId", getIntent().getStringExtra("accountId"));
                    // The relationship code goes out as "isMe"; the list screens pass it to
                    // FollowListPresenter.setListType.
                    intent2.putExtra("isMe", attentionResult.getRelationship());
                    startActivity(intent2);
                    break;

                case R.id.ll_home_page_attentionCount:
                    intent2 = new Intent(HomePageActivity.this, HomePageAttentionActivity.class);
                    intent2.putExtra("count", attentionResult.getFollow_count());
                    intent2.putExtra("accountId", getIntent().getStringExtra("accountId"));
                    intent2.putExtra("isMe", attentionResult.getRelationship());
                    startActivity(intent2);
                    break;

                case R.id.ll_home_page_attention:
                    int relationship = attentionResult.getRelationship();
                    // Codes 1 and 3 ask to follow (true); any other code, including 4 and 5, asks
                    // to unfollow (false). Example: relationship 3 calls toggleFollow(true).
                    if (relationship != 1 && relationship != 3) {
                        getPresenter().toggleFollow(false);
                    } else {
                        getPresenter().toggleFollow(true);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static flag is cleared before the reload, so a set flag causes one reload of labels
        // and fans on the next resume.
        if (AppContext.isUpdating) {
            AppContext.isUpdating = false;
            getPresenter().loadLabelsAndFans();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_page_layout;
    }

    @Override
    public int getBackButtonId() {
        return R.id.iv_home_page_back;
    }

    @Override
    public int getTitleViewId() {
        return 0;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public void initView() {
        ImmersionBar
                .with(this)
                .statusBarColor(AppContext.getColor(R.color.transparent))
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String intro;
        boolean change;
        if (requestCode == 1018 && resultCode == 1019) {
            // If the result omits "change", it defaults to true and the labels and fans are
            // reloaded.
            change = data.getBooleanExtra("change", true);
            intro = data.getStringExtra("intro");
            if (change) {
                getPresenter().loadLabelsAndFans();
            }
            // Both the visible text and the button tag are updated, so the next edit starts from
            // the new intro.
            introText.setText(intro);
            composeButton.setTag(intro);
        } else if (requestCode == 1020 && resultCode == 1021) {
            getPresenter().clearSkills();
        }
    }

    @Override
    public void initData() {
        avatarImage = findViewById(R.id.iv_home_page_icon);
        nameText = findViewById(R.id.tv_home_page_name);
        levelText = findViewById(R.id.tv_home_page_level);
        introText = findViewById(R.id.tv_home_page_intro);

        composeButton = findViewById(R.id.iv_home_page_compile);
        attentionLayout = findViewById(R.id.ll_home_page_attention);
        attentionIcon = findViewById(R.id.iv_home_page_attention);
        attentionText = findViewById(R.id.tv_home_page_attention);

        labelLayout = findViewById(R.id.ll_home_page_label);

        attentionCountText = findViewById(R.id.tv_home_page_attentionCount);
        beanVermicelliCountText = findViewById(R.id.tv_home_page_beanVermicelliCount);
        attentionCountLayout = findViewById(R.id.ll_home_page_attentionCount);
        beanVermicelliCountLayout = findViewById(R.id.ll_home_page_beanVermicelliCount);


        refreshView = findViewById(R.id.refresh_view);
        recyclerView = findViewById(R.id.rl_swipe_menu);

        meQuantityText = findViewById(R.id.tv_main_me_quantity);

        // Three columns with 4 dp transparent spacing; swipe menus and load-more are turned off on
        // this list.
        recyclerView.setLayoutManager(new GridLayoutManager(AppContext.getAppContext(), 3));
        recyclerView.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.transparent), AppContext.dp2px(4), AppContext.dp2px(4)));
        recyclerView.swipeMenuEnabled = false;
        recyclerView.loadMoreEnabled = false;

    }

    @Override
    public boolean handleBackKey() {
        finish();
        return false;
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public BasePresenter[] getListeners() {
        return new BasePresenter[]{presenter};
    }

    /**
     * Built lazily and only once. It takes refreshView and recyclerView, so the first call must
     * come after initData has assigned them, as loadData's call from onCreate does.
     */
    private UserPagePresenter getPresenter() {
        if (presenter == null) {
            presenter = new UserPagePresenter();

            presenter
                    .setActivity(this)
                    .setRefreshView(refreshView)
                    .setRecycleView(recyclerView)
                    .setAccountId(getIntent().getStringExtra("accountId"))
                    .setListener(presenter)
                    .init();
        }
        return presenter;
    }

    private void loadData() {
        getPresenter().loadUserPage();
    }

    /**
     * Makes tv_main_me_quantity visible; nothing else on the page changes.
     */
    public void initBackButton() {
        meQuantityText.setVisibility(View.VISIBLE);
    }

    /**
     * Applies a follow change locally without reloading: true adds one fan and sets code 4, false
     * removes one and sets code 1. Example: with 10 fans and code 1, toggleAttention(true) gives
     * 11 fans and code 4, so the button reads 已关注 and the next click unfollows.
     */
    public void toggleAttention(boolean b) {
        if (b) {
            attentionResult.setFans_count(attentionResult.getFans_count() + 1);
            attentionResult.setRelationship(4);
        } else {
            attentionResult.setFans_count(attentionResult.getFans_count() - 1);
            attentionResult.setRelationship(1);
        }
        updateRelationship(attentionResult.getRelationship());
        beanVermicelliCountText.setText("" + attentionResult.getFans_count());
    }

    public void showAccountInfo(BaseResultInterFace result) {
        // The cast assumes a HomePageAccountInfoResult; any other type throws ClassCastException.
        HomePageAccountInfoResult data = (HomePageAccountInfoResult) result;

        ((RequestBuilder) Glide
                .with(this)
                .load(data.getPortrait())
                .placeholder(R.mipmap.me_accountpicture))
                .into(avatarImage);
        // The attention layout's tag keeps the account's id_v2 value.
        attentionLayout.setTag(data.getId_v2());
        nameText.setText(data.getName());
        levelText.setText(data.getDan());
        introText.setText(data.getSynopsis());
        composeButton.setTag(data.getSynopsis());
    }

    public void showAttentionInfo(BaseResultInterFace result) {

        // On null nothing changes and no click listeners are attached, so the counts and the
        // follow button do not respond to clicks.
        if (result == null) {
            return;
        }

        attentionResult = (HomePageAttentionResult) result;
        attentionCountText.setText("" + attentionResult.getFollow_count());
        beanVermicelliCountText.setText("" + attentionResult.getFans_count());

        // Cleared first so that a reload, after onResume or an intro edit, replaces the labels
        // instead of adding to them.
        labelLayout.removeAllViews();
        for (int i = 0; i < attentionResult.getLabel().size(); i++) {
            // Caps the row at three labels: with five labels only indices 0 to 2 are added.
            if (i > 2) {
                break;
            }
            TextView label = (TextView) AppContext.inflateLayout(R.layout.item_label_layout);
            // The params are set first so that the cast below gets LinearLayout.LayoutParams and
            // can add the 10 dp left margin.
            label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            label.setTextColor(AppContext.getColor(R.color.home_page_home_content));
            label.setTextSize(14);
            label.setBackgroundResource(R.drawable.home_page_label_gray_bg_shape);
            label.setPadding(AppContext.dp2px(8), AppContext.dp2px(3), AppContext.dp2px(8), AppContext.dp2px(3));
            LinearLayout.LayoutParams clp = (LinearLayout.LayoutParams) label.getLayoutParams();
            clp.setMargins(AppContext.dp2px(10), 0, 0, 0);
            label.setLayoutParams(clp);
            label.setText(((HomePageLabelResult) attentionResult.getLabel().get(i)).getLabel_content());
            labelLayout.addView(label);

        }

        // Listeners are attached only here, after attentionResult is set, because the click
        // handler reads it.
        ActionClickListener actionClickListener = new ActionClickListener();
        attentionLayout.setOnClickListener(actionClickListener);
        attentionCountLayout.setOnClickListener(actionClickListener);
        beanVermicelliCountLayout.setOnClickListener(actionClickListener);
        composeButton.setOnClickListener(actionClickListener);
        // Disabled by default; updateRelationship enables it again only for code 2.
        composeButton.setEnabled(false);
        updateRelationship(attentionResult.getRelationship());
    }

    // 2: own page; 1 or 3: not followed yet; 4 or 5: already followed
    private void updateRelationship(int relationship) {
        // Stays 0 on other users' pages, so the intro may use the whole display width.
        int padding = 0;
        if (relationship == 2) {
            attentionLayout.setVisibility(View.GONE);
            composeButton.setVisibility(View.VISIBLE);
            composeButton.setEnabled(true);
            padding = AppContext.dp2px(90);
        } else {
            attentionLayout.setVisibility(View.VISIBLE);
            attentionIcon.setVisibility(View.VISIBLE);
            composeButton.setVisibility(View.GONE);
            composeButton.setEnabled(false);
            // Codes other than 1, 3, 4 and 5 still show the layout and icon but keep the previous
            // selected state and text.
            if (relationship == 1 || relationship == 3) {
                attentionLayout.setSelected(false);
                attentionText.setSelected(false);
                attentionText.setText("关注");
            } else if (relationship == 4 || relationship == 5) {
                attentionLayout.setSelected(true);
                attentionText.setSelected(true);
                attentionIcon.setVisibility(View.GONE);
                attentionText.setText("已关注");
            }
        }
        // Writes the code back so that later clicks and toggleAttention read the state just shown.
        attentionResult.setRelationship(relationship);

        // Example: on the user's own page, a 1080 px display with dp2px(90) = 270 gives the intro
        // a max width of 810 px; on other pages the max width is the full 1080 px.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        introText.setMaxWidth(width - padding);
    }
}
