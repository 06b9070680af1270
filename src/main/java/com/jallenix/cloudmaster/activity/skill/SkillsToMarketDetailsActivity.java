/*
 * Shows one marketplace skill: its video player, cover, author, price, score, rating panel and
 * description, with a bottom bar for collecting, sharing, deleting, commenting and paying.
 * Creation asks a lazily built SkillDetailPresenter to load everything. onSkillInfoLoaded takes
 * the result, keeps it in skillInfo, attaches the click listeners and fills the views, so until
 * then no click handler set here is active. Clicks toggle panels, open other screens or call back
 * into the detail or collection presenter. Paid access goes through the payment screen started
 * with request code 1015, and a successful result reloads the skill info.
 */
package com.jallenix.cloudmaster.activity.skill;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.DetailsBaseCompatActivity;
import com.jallenix.cloudmaster.activity.me.HomePageActivity;
import com.jallenix.cloudmaster.activity.payment.MethodOfPaymentActivity;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.skill.CollectionPresenter;
import com.jallenix.cloudmaster.skill.SkillDetailPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.ShareDialog;
import com.jallenix.cloudmaster.immersionbar.ImmersionBar;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.skill.SkillsToMarketInfoResult;
import com.jallenix.cloudmaster.view.RatingBar;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;
import com.jallenix.cloudmaster.view.SkillInfoButtomClickLayout;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videocontroller.component.CompleteView;
import com.dueeeke.videocontroller.component.ErrorView;
import com.dueeeke.videocontroller.component.GestureView;
import com.dueeeke.videocontroller.component.PrepareView;
import com.dueeeke.videocontroller.component.TitleView;
import com.dueeeke.videocontroller.component.VodControlView;
import com.dueeeke.videoplayer.player.VideoView;

public class SkillsToMarketDetailsActivity extends DetailsBaseCompatActivity {

    private ImageView playButton;
    private LinearLayout describeLayout;
    private TextView describeView;
    private SelectableRoundedImageView userIconView;
    private TextView userNameView;
    private TextView paymentView;
    private TextView scoreView;
    private TextView titleView;
    private LinearLayout evaluateLayout;
    private RatingBar evaluateRatingBar;
    private TextView evaluateTextView;
    private TextView evaluateOkView;

    /**
     * Holds the OK view of the most recent confirm dialog so ClickListener can read the tag set on
     * it; each new dialog replaces it.
     */
    private TextView dialogOkView;
    /**
     * The dialog currently shown, dismissed by its cancel and OK clicks; it stays null until
     * showConfirmDialog has run once.
     */
    private Dialog dialog;
    private SkillInfoButtomClickLayout bottomLayout;

    /**
     * Null until onSkillInfoLoaded gets a non-null result; the click handlers dereference it, and
     * they are only attached after it is set.
     */
    private SkillsToMarketInfoResult skillInfo;
    /**
     * Both presenters are created on first use by their getters below; only getListeners reads
     * these fields directly.
     */
    private SkillDetailPresenter detailPresenter;
    private CollectionPresenter collectPresenter;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initContent reads bottomLayout, so the views must already have been looked up by the
        // time super.onCreate returns.
        super.onCreate(savedInstanceState);
        initContent();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_skill_market_details_layout;
    }

    @Override
    public int getTitleViewId() {
        return 0;
    }

    @Override
    public int getBackButtonId() {
        return R.id.iv_skill_info_back;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).a(AppContext.getColor(R.color.transparent)).b(false).init();
    }

    @Override
    public void initData() {

        bottomLayout = (SkillInfoButtomClickLayout) findViewById(R.id.bottom_layout);

        playButton = findViewById(R.id.iv_skill_info_play);
        videoView = findViewById(R.id.video_player);

        userIconView = findViewById(R.id.iv_skill_info_user_icon);
        userNameView = findViewById(R.id.tv_skill_info_user_name);
        paymentView = findViewById(R.id.tv_skill_info_payment);
        scoreView = findViewById(R.id.tv_skill_info_score);
        titleView = findViewById(R.id.tv_skill_info_title);

        evaluateLayout = findViewById(R.id.ll_skill_info_evaluate);
        evaluateRatingBar = findViewById(R.id.skill_info_evaluate_ratingBar);
        evaluateTextView = findViewById(R.id.tv_skill_info_evaluate_text);
        evaluateOkView = findViewById(R.id.tv_skill_info_evaluate_ok);

        describeLayout = findViewById(R.id.ll_skill_info_describe);
        describeView = findViewById(R.id.tv_skill_info_describe);

    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public BasePresenter[] getListeners() {
        // Reads the fields rather than the lazy getters, so an entry is null if that presenter has
        // not been created yet.
        return new BasePresenter[]{detailPresenter, collectPresenter};
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Playback follows the activity lifecycle: it resumes here, pauses in onPause and is
        // released in onDestroy, all on the videoView found in initData.
        videoView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.release();
    }

    @Override
    public boolean handleBackKey() {
        // Back first leaves fullscreen video and only closes the screen when the player is already
        // inline.
        if (videoView.isFullScreen()) {
            // Forces portrait before leaving fullscreen, so the inline layout is not left in
            // landscape.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            videoView.stopFullScreen();
            // Returning true reports that the key was consumed by leaving fullscreen; the other
            // branch finishes the activity and returns false.
            return true;
        } else {
            finish();
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result of the payment screen started with request code 1015
        if (requestCode == 1015 && resultCode == 1014) {
            // Only a state extra of 1 reloads the skill info through the detail presenter; any
            // other state, or a missing extra (default 0), changes nothing.
            if (data.getIntExtra("state", 0) == 1) {
                getDetailPresenter().loadInfo();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Builds the presenter once, bound to this activity and the skillId extra and acting as its
     * own listener; later calls return the same instance, so every load, evaluate and delete goes
     * through one object.
     */
    private SkillDetailPresenter getDetailPresenter() {
        if (detailPresenter == null) {
            detailPresenter = new SkillDetailPresenter();
            detailPresenter
                    .setActivity(this)
                    .setSkillId(getIntent().getStringExtra("skillId"))
                    .setListener(detailPresenter)
                    .init();
        }
        return detailPresenter;
    }

    /**
     * Built once like the detail presenter, and also seeded with the collect extra (false when
     * absent) as the starting collected state.
     */
    private CollectionPresenter getCollectPresenter() {
        if (collectPresenter == null) {
            collectPresenter = new CollectionPresenter();
            collectPresenter
                    .setActivity(this)
                    .setSkillId(getIntent().getStringExtra("skillId"))
                    .setCollected(getIntent().getBooleanExtra("collect", false))
                    .setListener(collectPresenter)
                    .init();
        }
        return collectPresenter;
    }


    private void initContent() {

        // The collected flag from the opening screen shows the collect icon at once, before
        // checkCollected runs in onSkillInfoLoaded.
        if (getIntent().getBooleanExtra("collect", false)) {
            bottomLayout.setCollectImageViewState(true);
        }
        // Starts the load whose result reaches onSkillInfoLoaded, where the listeners are
        // attached.
        getDetailPresenter().loadAll();
    }

    /**
     * Runs on every non-null load, so a reload installs fresh listener objects in place of the old
     * ones.
     */
    private void initListener() {

        bottomLayout.setLayoutListener(new ButtomLayoutListener());

        ClickListener b1 = new ClickListener();
        playButton.setOnClickListener(b1);
        userIconView.setOnClickListener(b1);
        evaluateLayout.setOnClickListener(b1);
        describeLayout.setOnClickListener(b1);

        userNameView.setOnClickListener(b1);
        evaluateOkView.setOnClickListener(b1);

        evaluateRatingBar.setOnStarChangeListener(new RatingBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float markNum, int totalNum) {
                // Whole star values 1 to 5 map to labels from 差 (poor) to 非常好 (very good); any
                // other value, such as 0 or 2.5, leaves the previous label in place.
                if (markNum == 1.0){
                    evaluateTextView.setText("差!");

                }else if (markNum == 2.0){
                    evaluateTextView.setText("一般!");

                }else if (markNum == 3.0){
                    evaluateTextView.setText("好!");

                }else if (markNum == 4.0){
                    evaluateTextView.setText("很好!");

                }else if (markNum == 5.0){
                    evaluateTextView.setText("非常好!");
                }
            }
        });
    }

    public void onSkillInfoLoaded(BaseResultInterFace info) {

        // Runs before the null check, so the collection state is checked even when the load
        // returned nothing.
        getCollectPresenter().checkCollected();

        if (info == null) {
            return;
        }

        initListener();

        // The cast assumes the result is a SkillsToMarketInfoResult; any other BaseResultInterFace
        // type throws ClassCastException here.
        skillInfo = (SkillsToMarketInfoResult) info;

        PrepareView prepareView = new PrepareView(this);//准备播放界面
        // Final so the Glide target below can set the cover on the player's prepare view.
        final ImageView thumb = prepareView.findViewById(R.id.thumb);//封面图

        //新建StandardVideoController实例
        StandardVideoController controller = new StandardVideoController(this);
        CompleteView completeView = new CompleteView(this);//自动完成播放界面
        ErrorView errorView = new ErrorView(this);//错误界面
        VodControlView vodControlView = new VodControlView(this);//点播控制条
        GestureView gestureView = new GestureView(this);//滑动控制视图
        TitleView titleComponent = new TitleView(this);//标题栏
        titleComponent.setTitle(skillInfo.getTitle());

//在控制器上添加以上组件
        controller.addControlComponent(prepareView, completeView, errorView,
                vodControlView, gestureView, titleComponent);

        // Allows seeking in the video through the controller.
        controller.setCanChangePosition(true);
//将控制器添加到播放器中
        videoView.setVideoController(controller);

        // The play button is made visible only when the cover finishes loading; a failed load does
        // not reach onResourceReady, so the button keeps its current visibility.
        Glide.with(this)
                .load(skillInfo.getCover_img())
                .placeholder(R.mipmap.skill_loading)
                .error(R.mipmap.skill_load_error)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        thumb.setImageDrawable(resource);
                        playButton.setVisibility(View.VISIBLE);
                    }
                });

        Glide.with(this)
                .load(skillInfo.getUser_info().getPortrait())
                .placeholder(R.mipmap.me_accountpicture)
                .into(userIconView);

        // A price of exactly 0.0 shows 免费 (free); anything else is prefixed with the yuan sign,
        // for example 9.9 becomes "￥9.9".
        if (skillInfo.getPrice() == 0.0) {
            paymentView.setText("免费");
        } else {
            paymentView.setText("￥" + skillInfo.getPrice());
        }
        userNameView.setText(skillInfo.getUser_info().getName());
        titleView.setText(skillInfo.getTitle());

        // The bottom bar chooses its pay or purchased display from the relationship value and the
        // price.
        bottomLayout.setPayState(skillInfo.getRelationship(), skillInfo.getPrice());

        bottomLayout.setTv_bottom_commentCount(skillInfo.getComments_count());

        describeView.setText(skillInfo.getIntro());

        // A non-zero fraction shows an existing rating: the stars and label are preset with the
        // same 1 to 5 mapping as the star listener, and then the bar and the OK view are disabled
        // so the rating cannot be changed.
        if (skillInfo.getFraction() != 0){

            evaluateRatingBar.setSelectedNumber(skillInfo.getFraction());

            if (skillInfo.getFraction() == 1){
                evaluateTextView.setText("差!");

            }else if (skillInfo.getFraction() == 2){
                evaluateTextView.setText("一般!");

            }else if (skillInfo.getFraction() == 3){
                evaluateTextView.setText("好!");

            }else if (skillInfo.getFraction() == 4){
                evaluateTextView.setText("很好!");

            }else if (skillInfo.getFraction() == 5){
                evaluateTextView.setText("非常好!");
            }

            evaluateRatingBar.setEnable(false);
            evaluateOkView.setEnabled(false);
        }

    }

    public void setCollectState(boolean state) {
        bottomLayout.setCollectImageViewState(state);
    }

    public void setRelationshipPurchased() {
        // Updates the cached relationship, which the play and comments handlers read, as well as
        // the bottom bar; 2 is also the value the comment screen requires before it shows its
        // input row.
        skillInfo.setRelationship(2);
        bottomLayout.setPayState(2, skillInfo.getPrice());
    }

    public void showScore(String score) {
        // Truncates toward zero, so "4.7" displays as 4; a non-numeric string throws
        // NumberFormatException.
        int s = (int) Double.valueOf(score).doubleValue();
        scoreView.setText("" + s);
    }

    private void showConfirmDialog(boolean isDelete, boolean isBuy) {
        View root = AppContext.inflate(R.layout.custom_hint_dialog_view_layout);
        TextView titleView = root.findViewById(R.id.tv_custom_dialog_view_title);
        TextView cancelView = root.findViewById(R.id.tv_custom_dialog_view_cancel);
        dialogOkView = root.findViewById(R.id.tv_custom_dialog_view_ok);

        // If both flags are true, the buy text and tag win because they are set last; with neither
        // flag the OK view has no tag, and its click only dismisses the dialog.
        if (isDelete) {
            titleView.setText("确定要删除该技能视频");
            dialogOkView.setText("确定");
            dialogOkView.setTag("delete");
        }
        if (isBuy) {
            titleView.setText("当前为收费视频,请购买后观看!");
            dialogOkView.setText("购买");
            dialogOkView.setTag("buy");
        }
        ClickListener b1 = new ClickListener();
        cancelView.setOnClickListener(b1);
        dialogOkView.setOnClickListener(b1);

        // Shows the root view centred; the new dialog replaces the field that the cancel and OK
        // clicks dismiss.
        dialog = LoadingDialogs.create(this, root, Gravity.CENTER, true, false)
                .show();
    }

    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // One listener serves the page views and the dialog buttons, so each case is chosen by
            // the clicked view's id.
            switch (v.getId()) {
                case R.id.ll_skill_info_describe:

                    describeLayout.setVisibility(View.GONE);
                    break;
                case R.id.ll_skill_info_evaluate:
                    evaluateLayout.setVisibility(View.GONE);

                    break;
                case R.id.tv_skill_info_evaluate_ok:
                    int s = evaluateRatingBar.getSelectedNumber();

                    // With no star selected the panel stays open and only a toast (请选择星级, asking
                    // the user to choose a rating) is shown.
                    if (s == 0){
                        LoadingDialogs.showToast("请选择星级");
                        return;
                    }
                    evaluateLayout.setVisibility(View.GONE);
                    // The panel is reset before the presenter call; the chosen count was already
                    // saved in s, so it is what gets submitted.
                    evaluateRatingBar.setSelectedNumber(0);
                    evaluateTextView.setText("");

                    getDetailPresenter().evaluate(s);

                    break;

                case R.id.tv_skill_info_user_name:
                case R.id.iv_skill_info_user_icon:
                    Intent in = new Intent(SkillsToMarketDetailsActivity.this, HomePageActivity.class);
                    // Both the author's name and icon open that author's home page by the id_v2
                    // value.
                    in.putExtra("accountId", skillInfo.getUser_info().getId_v2());
                    startActivity(in);
                    break;
                case R.id.iv_skill_info_play:

                    // With relationship 3, a free skill goes to loadRecommended and a paid one
                    // asks the user to buy; in both cases no video is loaded.
                    if (skillInfo.getRelationship() == 3) {

                        if (skillInfo.getPrice() == 0.0) {
                            getDetailPresenter().loadRecommended();
                        } else {
                            showConfirmDialog(false, true);
                        }
                        return;
                    }

                    getDetailPresenter().loadVideo();
                    break;

                case R.id.tv_custom_dialog_view_cancel:
                    dialog.dismiss();
                    break;
                case R.id.tv_custom_dialog_view_ok:
                    dialog.dismiss();
                    Object tag = dialogOkView.getTag();
                    // The instanceof check also covers a null tag, the case of a dialog opened
                    // with neither flag.
                    if (!(tag instanceof String)) {
                        return;
                    }
                    String o = (String) tag;
                    if (o.equals("delete")) {
                        getDetailPresenter().requestDelete();
                    } else if (o.equals("buy")) {

                        Intent intent = new Intent(SkillsToMarketDetailsActivity.this, MethodOfPaymentActivity.class);
                        // The price travels as a string, so 9.9 is sent as "9.9", and request code
                        // 1015 matches the check in onActivityResult.
                        intent.putExtra("payment", skillInfo.getPrice() + "");
                        intent.putExtra("title", skillInfo.getTitle());
                        intent.putExtra("skillId", skillInfo.getSkill_id());
                        intent.putExtra("type", 1);
                        SkillsToMarketDetailsActivity.this.startActivityForResult(intent, 1015);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void playVideo(String url) {
        // The player is released before the new url is set, so repeated calls reuse the same
        // VideoView.
        videoView.release();
        videoView.setUrl(url);
        videoView.start();
        playButton.setVisibility(View.GONE);

        videoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {

            }

            @Override
            public void onPlayStateChanged(int playState) {

            }
        });
    }

    private class ButtomLayoutListener implements SkillInfoButtomClickLayout.SkillInfoClickListener {

        @Override
        public void onCollectClick() {
            // Collection state lives in the collection presenter; the bottom bar's icon is changed
            // through setCollectState.
            getCollectPresenter().toggleCollection();
        }

        @Override
        public void shareToMiniProgram() {

            // The share path embeds the skill id as its id query parameter, with share type 0.
            ShareDialog.create(SkillsToMarketDetailsActivity.this)
                    .setUrl("/pages/skilDetail/skilDetail?id=" + skillInfo.getSkill_id())
                    .setTitle(skillInfo.getTitle())
                    .setShareType(0)
                    .show();
        }

        @Override
        public void showDeleteDialog() {
            showConfirmDialog(true, false);
        }

        @Override
        public void showEvaluate() {
            evaluateLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void showDescribe() {
            describeLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void openComments() {

            Intent in = new Intent(SkillsToMarketDetailsActivity.this, SkillsToMarketDetailsCommentActivity.class);
            // The comment screen reads relationship with a default of 0 and shows its input only
            // for 2.
            in.putExtra("skillId", skillInfo.getSkill_id());
            in.putExtra("relationship", skillInfo.getRelationship());
            startActivity(in);
        }

        @Override
        public void onPayClick() {
            // Follows the same free or paid split as the play button, but for a paid skill it goes
            // straight to payment without a confirm dialog.
            if (skillInfo.getPrice() == 0.0) {
                getDetailPresenter().loadRecommended();
            } else {
                Intent intent = new Intent(SkillsToMarketDetailsActivity.this, MethodOfPaymentActivity.class);
                intent.putExtra("payment", skillInfo.getPrice() + "");
                intent.putExtra("title", skillInfo.getTitle());
                intent.putExtra("skillId", skillInfo.getSkill_id());
                intent.putExtra("type", 1);
                SkillsToMarketDetailsActivity.this.startActivityForResult(intent, 1015);
            }

        }
    }
}
