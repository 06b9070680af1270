/*
 * Runs the course detail screen: a video player on top, three tabs (lessons, details, comments)
 * and a bottom action bar. onCreate calls loadClass, which reads the course id and lazily creates
 * the details and collect presenters that load data. Loaded details come back through showDetails,
 * which rebuilds the player controller and the bottom button every time but builds the tabs only
 * once. Picking a lesson in the catalog tab plays its video and sets the lesson that new comments
 * attach to. Paid sign-up opens the payment screen with request 1015, and a result of 1014 with
 * state 1 refreshes the enroll count and reloads the details.
 */
package com.jallenix.cloudmaster.activity.cloudClass;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.DetailsBaseCompatActivity;
import com.jallenix.cloudmaster.activity.payment.MethodOfPaymentActivity;
import com.jallenix.cloudmaster.callbacks.ResultCallback;
import com.jallenix.cloudmaster.classdetails.ClassDetailsListFragment;
import com.jallenix.cloudmaster.classdetails.ClassIntroFragment;
import com.jallenix.cloudmaster.classdetails.ClassLessonFragment;
import com.jallenix.cloudmaster.immersionbar.ImmersionBar;
import com.jallenix.cloudmaster.immersionbar.OnKeyboardChangeListener;
import com.jallenix.cloudmaster.magic.MagicIndicatorBinder;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassCatalogLessonResult;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassDetailsResult;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassLessonResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.cloudclass.CloudClassCollectPresenter;
import com.jallenix.cloudmaster.presenter.cloudclass.CloudClassDetailsPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.ShareDialog;
import com.jallenix.cloudmaster.view.ClassDetailsButtomClickLayout;
import com.jallenix.cloudmaster.view.MyIsCanScrollViewPage;
import com.jallenix.cloudmaster.view.RatingBar;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videocontroller.component.CompleteView;
import com.dueeeke.videocontroller.component.ErrorView;
import com.dueeeke.videocontroller.component.GestureView;
import com.dueeeke.videocontroller.component.PrepareView;
import com.dueeeke.videocontroller.component.TitleView;
import com.dueeeke.videocontroller.component.VodControlView;
import com.dueeeke.videoplayer.player.ProgressManager;
import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class CloudClassDetailsActivity extends DetailsBaseCompatActivity {

    private VideoView videoPlayer;
    private MagicIndicator magicIndicator;
    private MyIsCanScrollViewPage viewPager;
    private ClassDetailsButtomClickLayout bottomLayout;

    /**
     * Tab titles and fragments are kept in the same order, and onSend relies on the comment list
     * being the last fragment.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Non-null once the tabs have been built, so showDetails uses it as a build-once flag.
     */
    private ClassLessonFragment catalogFragment;

    private CloudClassDetailsResult details;
    private String classId;

    private Dialog evaluateDialog;
    private RatingBar ratingBar;

    private CloudClassDetailsPresenter detailsPresenter;
    private CloudClassCollectPresenter collectPresenter;

    /**
     * Empty until a lesson is picked; onSend passes this id with every new comment.
     */
    private String currentLessonId = "";

    /**
     * Kept so setListeners can remove the old page listener before adding a new one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because loadClass uses bottomLayout, which initData assigns.
        loadClass();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_class_details_layout;
    }

    @Override
    public void initView() {
        // Gives a transparent status bar with light text and lets the layout adjust for the soft
        // keyboard; the keyboard callback does nothing.
        ImmersionBar.with(this).statusBarColor(AppContext.getColor(R.color.transparent)).statusBarDarkFont(false).keyboardEnable(true).setOnKeyboardListener(new OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChange(boolean isPopup, int keyboardHeight) {

            }
        }).init();
    }

    @Override
    public void initData() {
        videoPlayer = (VideoView) findViewById(R.id.video_player);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (MyIsCanScrollViewPage) findViewById(R.id.view_pager);
        bottomLayout = (ClassDetailsButtomClickLayout) findViewById(R.id.class_bottom_layout);
        viewPager.setScanScroll(false);
    }

    /**
     * In full screen, back first returns a landscape screen to portrait and leaves full screen,
     * returning true without closing. Otherwise the activity finishes.
     */
    @Override
    public boolean handleBackKey() {
        if (videoPlayer.isFullScreen()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            videoPlayer.stopFullScreen();
            return true;
        } else {
            finish();
            return false;
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public int getBackButtonId() {
        return R.id.iv_home_cloudClass_details_back;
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
    public BasePresenter[] getListeners() {
        // Returns the fields as they stand; both are filled by loadClass during onCreate, not by
        // the lazy getters here.
        return new BasePresenter[]{
                detailsPresenter,
                collectPresenter
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player when the screen goes away, after the pause in onPause.
        videoPlayer.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1015 is the payment launch in onApplyClick. Only result 1014 carrying "state" ==
        // 1 counts as paid; a missing extra reads as 0 and is ignored.
        if (requestCode == 1015 && resultCode == 1014) {
            int state = data.getIntExtra("state", 0);
            if (state == 1) {
                updateSalesVolume();
                //刷新
                getDetailsPresenter().loadDetails();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Built lazily on first use and bound to classId at that moment, so classId must be read from
     * the intent before the first call, as loadClass does.
     */
    public CloudClassDetailsPresenter getDetailsPresenter() {
        if (detailsPresenter == null) {
            detailsPresenter = new CloudClassDetailsPresenter();
            detailsPresenter
                    .setActivity(this)
                    .setCourseId(classId)
                    .setPresenter(detailsPresenter)
                    .onStart();
        }
        return detailsPresenter;
    }

    /**
     * The initial collected flag comes from the "collect" intent extra and defaults to false; the
     * presenter also gets bottomLayout to update the collect button.
     */
    public CloudClassCollectPresenter getCollectPresenter() {
        if (collectPresenter == null) {
            collectPresenter = new CloudClassCollectPresenter();
            collectPresenter
                    .setActivity(this)
                    .setBottomLayout(bottomLayout)
                    .setCourseId(classId)
                    .setCollected(getIntent().getBooleanExtra("collect", false))
                    .setPresenter(collectPresenter)
                    .onStart();
        }
        return collectPresenter;
    }

    private void loadClass() {
        // Must come before the presenter getters below, which capture classId when they first
        // create the presenters.
        this.classId = getIntent().getStringExtra("classId");
        bottomLayout.setActivity(this);
        getDetailsPresenter().loadDetails();
        getCollectPresenter().loadCollectState();
    }

    public void showDetails(CloudClassDetailsResult details) {
        // A null result leaves the screen as it was.
        if (details == null) {
            return;
        }
        // Runs on every successful load, so a reload after payment replaces the page listener.
        setListeners();
        this.details = details;

        //配置视频管理器
        StandardVideoController controller = new StandardVideoController(this);
        PrepareView prepareView = new PrepareView(this);
        ImageView thumb = prepareView.findViewById(R.id.thumb);
        View startPlay = prepareView.findViewById(R.id.start_play);
        // Hides the prepare view's own start button, so playback starts only through playVideo
        // when a lesson is chosen.
        startPlay.setVisibility(View.GONE);
        CompleteView completeView = new CompleteView(this);
        ErrorView errorView = new ErrorView(this);
        VodControlView vodControlView = new VodControlView(this);
        GestureView gestureView = new GestureView(this);
        TitleView titleView = new TitleView(this);
        titleView.setTitle(details.getTitle());
        controller.addControlComponent(prepareView, completeView, errorView, vodControlView, gestureView, titleView);
        controller.setCanChangePosition(true);
        // A fresh controller is built and set on each load, so a reload also refreshes the title
        // overlay.
        videoPlayer.setVideoController(controller);
        //设置缩略图
        Glide.with(this).load(details.getConver_img()).placeholder(R.mipmap.banner_loading).error(R.mipmap.banner_load_error).into(thumb);

        // Relationship 1 shows "无需报名" (no sign-up needed), 2 shows "去评价" (go rate), and any other
        // value shows "立即报名" (sign up now). The raw code is passed along for the layout's own use.
        if (details.getRelationship() == 1) {
            bottomLayout.setApplyButton("无需报名", details.getRelationship());
        } else if (details.getRelationship() == 2) {
            bottomLayout.setApplyButton("去评价", details.getRelationship());
        } else {
            bottomLayout.setApplyButton("立即报名", details.getRelationship());
        }

        // On later loads, such as the reload after payment, the existing tabs are kept and only
        // the player and button above are refreshed.
        if (catalogFragment != null) {
            return;
        }

        titles.clear();
        fragments.clear();

        String strTest = "";
        // The count is capped in the tab label: 1200 comments give "评论(999+)", while 42 gives
        // "评论(42)".
        if (details.getComments_number() > 999) {
            strTest = "评论(999+)";
        } else {
            strTest = "评论(" + details.getComments_number() + ")";
        }

        this.titles.add("课程");
        this.titles.add("详情");
        this.titles.add(strTest);

        // All three fragments receive the same bundle, with the details stored under "info".
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", details);

        catalogFragment = new ClassLessonFragment();
        catalogFragment.setArguments(bundle);
        catalogFragment.setLessonInfo(new LessonSelectHandler());

        this.fragments.add(catalogFragment);

        ClassIntroFragment introFragment = new ClassIntroFragment();
        introFragment.setArguments(bundle);
        this.fragments.add(introFragment);

        ClassDetailsListFragment detailsListFragment = new ClassDetailsListFragment();
        detailsListFragment.setArguments(bundle);
        this.fragments.add(detailsListFragment);

        // The binder wires the indicator, pager, titles and fragments together; titles and
        // fragments must match in count and order.
        MagicIndicatorBinder binder = new MagicIndicatorBinder();
        binder.setContext(this);
        binder.setFragmentManager(getSupportFragmentManager());
        binder.setViewPager(viewPager);
        binder.setMagicIndicator(magicIndicator);
        binder.setTitles(titles);
        binder.setFragments(fragments);
        binder.setTextSize(18);
        binder.setNormalColor(AppContext.getColor(R.color.cloud_class_details_navigation_normal));
        binder.setSelectedColor(AppContext.getColor(R.color.cloud_class_details_navigation_selected));
        binder.setBackgroundColor(AppContext.getColor(R.color.main_home_bg));
        binder.bind();

    }

    /**
     * Does nothing if details are not loaded, the course has no lessons, or the tabs are not built
     * yet. Otherwise it reloads the first lesson with the flag true and shows sales_volumes + 1,
     * so 10 becomes 11. The cached details are not changed, so repeated calls show the same
     * number.
     */
    private void updateSalesVolume() {
        if (details == null) {
            return;
        }
        if (details.getLesson_list().size() == 0) {
            return;
        }
        if (catalogFragment != null) {
            CloudClassLessonResult lesson = (CloudClassLessonResult) details.getLesson_list().get(0);
            String lessonId = lesson.getLesson_id();
            catalogFragment.loadLessons(lessonId, true);
            catalogFragment.showEnrollCount(details.getSales_volumes() + 1);
        }
    }


    /**
     * Called on every load. Removing the previous page listener keeps repeated loads from stacking
     * handlers.
     */
    private void setListeners() {
        bottomLayout.setLayoutListener(new ButtonClickHandler());
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reads the details field when a page is selected, so the bottom bar mode follows
                // the most recently loaded relationship.
                bottomLayout.setMode(position, details.getRelationship());
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Builds the rating dialog. A nonzero stored fraction means the course was already rated: the
     * stars are preset and both the stars and the OK button are disabled. Scores 1 to 5 map to
     * labels from "差!" (poor) to "非常好!" (excellent); any other value leaves the text as it is.
     */
    private void showEvaluateDialog() {
        View view = AppContext.inflateLayout(R.layout.class_info_evaluate_layout);
        // Stored in a field so EvaluateClickListener can read the chosen score after the dialog is
        // shown.
        ratingBar = (RatingBar) view.findViewById(R.id.cloudClass_info_evaluate_ratingBar);
        final TextView textView = (TextView) view.findViewById(R.id.tv_cloudClass_info_evaluate_text);
        final TextView textView2 = (TextView) view.findViewById(R.id.tv_cloudClass_info_evaluate_ok);
        textView2.setOnClickListener(new EvaluateClickListener());

        if (details.getFraction() != 0) {
            ratingBar.setSelectedNumber(details.getFraction());
            if (details.getFraction() == 1) {
                textView.setText("差!");
            } else if (details.getFraction() == 2) {
                textView.setText("一般!");
            } else if (details.getFraction() == 3) {
                textView.setText("好!");
            } else if (details.getFraction() == 4) {
                textView.setText("很好!");
            } else if (details.getFraction() == 5) {
                textView.setText("非常好!");
            }
            ratingBar.setEnable(false);
            textView2.setEnabled(false);
        }

        ratingBar.setOnStarChangeListener(new RatingBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark, int currentIndex) {

                // Only whole-number marks from 1 to 5 change the label; any other mark leaves the
                // previous text.
                if (mark == 1.0) {
                    textView.setText("差!");
                } else if (mark == 2.0) {
                    textView.setText("一般!");
                } else if (mark == 3.0) {
                    textView.setText("好!");
                } else if (mark == 4.0) {
                    textView.setText("很好!");
                } else if (mark == 5.0) {
                    textView.setText("非常好!");
                }
            }
        });
        // The dialog is kept so the OK handler can dismiss it before submitting.
        evaluateDialog = LoadingDialogs.create(this, view, Gravity.CENTER, true, true).show();
    }

    /**
     * Marks the user as enrolled locally, without a reload: relationship becomes 2, so the button
     * switches to "去评价" and the catalog is updated, then the enroll count is bumped. Assumes
     * details and the catalog fragment already exist.
     */
    public void onSignUpSuccess() {
        LoadingDialogs.showMessage("报名成功");
        details.setRelationship(2);
        bottomLayout.setApplyButton("去评价", details.getRelationship());
        catalogFragment.setRelationship(2);
        updateSalesVolume();
    }

    private void playVideo(String path) {
        // Releases any current playback before switching the URL, so each lesson starts on a fresh
        // player state.
        videoPlayer.release();
        videoPlayer.setUrl(path);
        // Saves nothing and always reports 0, so every lesson plays from the start.
        videoPlayer.setProgressManager(new ProgressManager() {
            @Override
            public void saveProgress(String url, long progress) {

            }

            @Override
            public long getSavedProgress(String url) {
                return 0;
            }
        });
        videoPlayer.start();
    }

    /**
     * Receives the bottom bar's actions; each one works on the currently loaded details.
     */
    private class ButtonClickHandler implements ClassDetailsButtomClickLayout.ClassDetailsLayoutListener {

        @Override
        public void onApplyClick(int relation) {
            // Chooses the action from details.getRelationship() rather than the relation argument.
            // A rated-state course (2) opens the rating dialog; otherwise a price of 0 goes
            // through loadRecommended and any other price opens payment.
            if (details == null) {
                return;
            }
            if (details.getRelationship() == 2) {
                showEvaluateDialog();
                //去评价
            } else {
                //判断是否需要去支付
                if (details.getPrice() == 0) {
                    //免费
                    getDetailsPresenter().loadRecommended();
                } else {
                    Intent intent = new Intent(CloudClassDetailsActivity.this, MethodOfPaymentActivity.class);
                    // The price is sent as a string built by concatenation, along with the title,
                    // the course id and type 2.
                    intent.putExtra("payment", "" + details.getPrice());
                    intent.putExtra("title", details.getTitle());
                    intent.putExtra("classId", details.getCourse_id());
                    intent.putExtra("type", 2);
                    startActivityForResult(intent, 1015);
                }
            }

        }

        @Override
        public void onSend(String commentContent) {
            // Before the tabs exist there is no comment list, so the comment is dropped.
            if (fragments.size() == 0) {
                return;
            }
            // Relies on the comment list being the last tab, as added in showDetails.
            Fragment detailsFragment = fragments.get(fragments.size() - 1);
            if (detailsFragment instanceof ClassDetailsListFragment) {
                ((ClassDetailsListFragment) detailsFragment).loadItems(currentLessonId, commentContent);
            }
        }

        @Override
        public void onCollectClick() {
            // The presenter holds the collected state and flips it.
            getCollectPresenter().toggleCollect();
        }

        @Override
        public void onConsultClick() {
            LoadingDialogs.showMessage("敬请期待");
        }

        @Override
        public void onShareClick() {
            // The share path embeds classId as its id query parameter and reads the title from
            // details, so it needs loaded details.
            ShareDialog
                    .create(CloudClassDetailsActivity.this)
                    .setUrl("/pages/classroom/classroomDetail/classroomDetail?id=" + classId)
                    .setTitle(details.getTitle())
                    .setShareType(0)
                    .show();
        }
    }

    private class EvaluateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A score of 0 means no star was picked, so the user is prompted and the dialog stays
            // open.
            if (v.getId() == R.id.tv_cloudClass_info_evaluate_ok) {
                int rating = ratingBar.getSelectedNumber();
                if (rating == 0) {
                    LoadingDialogs.showMessage("请选择星级");
                } else {
                    evaluateDialog.dismiss();
                    //提交评价
                    getDetailsPresenter().submitEvaluation(rating);
                }
            }
        }
    }

    /**
     * Receives lesson picks from the catalog tab.
     */
    private class LessonSelectHandler implements ResultCallback {
        @Override
        public void onResult(Object data) {
            CloudClassCatalogLessonResult lessonResult = (CloudClassCatalogLessonResult) data;
            // Stored before playback so comments sent later attach to this lesson.
            currentLessonId = lessonResult.getLesson_id();
            playVideo(lessonResult.getVideo());
        }
    }
}
