/*
 * Shows one online service order, identified by the onlineId launch extra, and adapts its buttons
 * to the viewer's role and the order's state. onCreate reads the launch extras and asks the
 * details presenter for data. Public callbacks such as onDetailsLoaded, onChatChannelLoaded,
 * onStateChanged and setStopReasons take results back, update the shared relationship, onlineState
 * and detailsInfo fields, and call updateButtonVisibility to work out again which views show. User
 * actions go through ClickHandler, either into three lazily built presenters (details, bid list,
 * operations) or into dialogs that share the single dialog handle. On leaving, the activity
 * returns a result code chosen by chatMode and channelJoined.
 */
package com.jallenix.cloudmaster.activity.onlineService;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.DetailsBaseCompatActivity;
import com.jallenix.cloudmaster.activity.me.HomePageActivity;
import com.jallenix.cloudmaster.activity.video.ShowImageActivity;
import com.jallenix.cloudmaster.activity.video.ShowVideoActivity;
import com.jallenix.cloudmaster.adapter2.ResourceAdapter;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.immersionbar.ImmersionBar;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.chat.ChatIntentDataResult;
import com.jallenix.cloudmaster.model.chat.ImageLocationInfo;
import com.jallenix.cloudmaster.model.onlineService.AddOnlineEvaluateParameter;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceChatChanlResult;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceInfoResult;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceStopReasonModel;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceVideoResult;
import com.jallenix.cloudmaster.onlineservice.presenter.OnlineServiceDetailPresenter;
import com.jallenix.cloudmaster.onlineservice.presenter.OnlineServiceListPresenter;
import com.jallenix.cloudmaster.onlineservice.presenter.OperatePresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DateUtils;
import com.jallenix.cloudmaster.view.RatingBar;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.dou361.dialogui.DialogUIUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class OnlineServiceDetailsActivity extends DetailsBaseCompatActivity {
    private TextView titleView;
    private TextView priceView;
    private TextView danView;
    private TextView robView;
    /**
     * Visible only when relationship is 2 and onlineState is 1; robView, by contrast, is handed to
     * the bid list presenter as its count text.
     */
    private TextView robOkView;//抢单
    private TextView dateView;
    private TextView introView;
    private RatingBar personRatingBar;
    private SelectableRoundedImageView userIconView;
    private SelectableRoundedImageView personIconView;
    private TextView userNameView;
    private TextView mustRobView;
    private TextView completeView;//已完成
    private TextView finishView;//已终止
    private TextView stopView;//服务终止
    private TextView startView;//接受服务
    private TextView historyView;//历史聊天
    private TextView compileView;//发布者服务完成编辑
    private TextView complaintView;//投诉
    private TextView evaluateView;//评价
    private TextView personNameView;//人员名字
    private TextView personChatView;//人员聊天
    private TextView takeStateView;//接单状态
    private TextView personDegreeView;//好评数
    private TextView personOrderView;//接单数
    private TextView leaveMessageView;//留言
    private ImageView refreshIcon;
    private ImageView shareIcon;
    private ScrollView scrollView;
    private LinearLayout haveBeenLayout;//已成单
    private LinearLayout acceptLayout;
    private LinearLayout stopLayout;//终止按钮
    private LinearLayout personInfoLayout;//对方信息
    /**
     * Three-column staggered grid of the order's image and video items, filled by setupVideoList
     * on each details load.
     */
    private SwipeRecyclerView resourceList;
    /**
     * Vertical bid list; it is given to the bid list presenter together with scrollView and
     * robView.
     */
    private SwipeRecyclerView robList;
    /**
     * Holds whichever dialog was shown last. Every show method overwrites it, and every dismiss in
     * ClickHandler and in the evaluate commit acts on it, so only the most recent dialog can be
     * closed through this field.
     */
    private Dialog dialog;
    /**
     * Valid only after showRobDialog has inflated its layout; the rob commit case reads it.
     */
    private EditText robInputEdit;
    private RadioButton cannotCompleteRadio, timeLongRadio, otherReasonRadio;
   /**
    * complaintRemarkEdit and the three radios above are set by showComplaintDialog and read by the
    * complaint commit case.
    */
   private EditText complaintRemarkEdit;
   /**
    * Set from the checked radio's tag by StopReasonCheckedListener and never reset in this class,
    * so a choice persists across reopenings of the reason dialog.
    */
   private OnlineServiceStopReasonModel.MsgBean selectedStopReason;
    /**
     * The three presenters stay null until their getters first build them.
     */
    private OnlineServiceDetailPresenter detailsTask;
    private OnlineServiceListPresenter robTask;
    private OperatePresenter actionTask;
    private List<OnlineServiceVideoResult> onlineVideos;

    /**
     * The last loaded result. The state callbacks change it in place (online_state, relationship,
     * evaluate), and it is returned as the "info" extra when leaving.
     */
    private OnlineServiceInfoResult detailsInfo;


    /**
     * Read by the hint dialog's confirm: 1001 dispatches "complete" to the action presenter, 1000
     * dispatches "picker" to the bid list presenter, and any other value only dismisses the
     * dialog.
     */
    private int pendingAction = 0;
    private int relationship = 0;//0-游客，1-发布者，2-接单者
    /**
     * onStateChanged(3) also sets 7, which matches none of the visibility rules and only triggers
     * the channel removal broadcast.
     */
    private int onlineState = 0;//1-待抢单，2-已接单，3-已完成，4-已终止
    /**
     * From the "type" extra; handleInitialAction opens a dialog for 1001, 1002 or 1000 after each
     * details load.
     */
    private int intentType = 0;

    /**
     * The chat fields stay null until onChatChannelLoaded runs; the chat buttons copy them into
     * ChatIntentDataResult.
     */
    private ChatIntentDataResult chatIntentData;
    private String imChannel;
    private String otherImg;
    private String otherName;


    /**
     * Set by onChannelJoined; when chatMode is false it makes leaving return result 1013 with no
     * data.
     */
    private boolean channelJoined = false;//是否加入群聊
    /**
     * From the "chat" extra; in chat mode the chat, start and history buttons finish this screen
     * instead of opening a chat.
     */
    private boolean chatMode = false;//是否是聊天模式
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launch extras are parsed here, so relationship, chatMode and intentType are set
        // before any presenter callback reads them.
        loadDetails();//请求服务详细数据
    }

    @Override
    public void initView() {
        ImmersionBar.a(OnlineServiceDetailsActivity.this)
                .a(AppContext.getColor(R.color.black_selected))
                .b(false)
                .a();
    }

    @Override
    public void initData() {
        // Only looks up views and sets up the two lists; click listeners are attached later by
        // bindClickListeners, called from onDetailsLoaded.
        refreshIcon = findViewById(R.id.iv_onlineService_info_refrensh);
        shareIcon = findViewById(R.id.iv_onlineService_info_share);

        titleView = findViewById(R.id.tv_onlineService_info_title);
        priceView = findViewById(R.id.tv_onlineService_info_price);
        danView = findViewById(R.id.tv_onlineService_info_dan);

        robView = findViewById(R.id.tv_onlineService_info_rob);
        robOkView = findViewById(R.id.tv_onlineService_info_robOk);

        dateView = findViewById(R.id.tv_onlineService_info_date);
        introView = findViewById(R.id.tv_onlineService_info_intro);

        userIconView = findViewById(R.id.iv_onlineService_info_user_icon);
        userNameView = findViewById(R.id.tv_onlineService_info_user_name);

        mustRobView = findViewById(R.id.tv_onlineService_info_mustRob);
        haveBeenLayout = findViewById(R.id.ll_onlineService_info_haveBeen);
        completeView = findViewById(R.id.tv_onlineService_info_complete);
        finishView = findViewById(R.id.tv_onlineService_info_finish);

        stopView = findViewById(R.id.tv_onlineService_info_stop);
        startView = findViewById(R.id.tv_onlineService_info_start);
        historyView = findViewById(R.id.tv_onlineService_info_history);
        acceptLayout = findViewById(R.id.ll_onlineService_info_accept);
        stopLayout = findViewById(R.id.ll_onlineService_info_stop);

        compileView = findViewById(R.id.tv_onlineService_info_serviceCompileBtn);
        complaintView = findViewById(R.id.tv_onlineService_info_complaint);
        resourceList = findViewById(R.id.lv_onlineService_info_resoure);
        robList = findViewById(R.id.lv_onlineService_info_rob);
        scrollView = findViewById(R.id.scroll_view);
        personInfoLayout = findViewById(R.id.ll_onlineService_info_takePersonInfo);
        personIconView = findViewById(R.id.iv_onlineService_info_person_icon);
        personNameView = findViewById(R.id.tv_onlineService_info_person_name);
        personChatView = findViewById(R.id.tv_onlineService_info_person_chat);

        takeStateView = findViewById(R.id.tv_onlineService_info_takeState);
        evaluateView = findViewById(R.id.tv_onlineService_info_evaluate);

        personDegreeView = findViewById(R.id.tv_onlineService_info_person_degree);
        personOrderView = findViewById(R.id.tv_onlineService_info_person_order);

        leaveMessageView = findViewById(R.id.tv_onlineService_info_person_leaveMessage);

        personRatingBar = findViewById(R.id.onlineService_info_person_ratingBar);

        // Three columns with 10dp transparent gaps both ways between media items.
        resourceList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        resourceList.addItemDecoration(new
                DefaultItemDecoration(AppContext.getColor(R.color.transparent), AppContext.dp2px(10), AppContext.dp2px(10)));
        // Nested scrolling is turned off so the list moves with the surrounding scrollView instead
        // of scrolling on its own.
        robList.setNestedScrollingEnabled(false);
        robList.setHasFixedSize(true);
        robList.setLayoutManager(new LinearLayoutManager(this));
        // Divider of zero width and 6dp height, in the bid line colour, between bid rows.
        robList.addItemDecoration(new
                DefaultItemDecoration(AppContext.getColor(R.color.online_service_details_rob_item_lin), 0, AppContext.dp2px(6)));

    }

    /**
     * Picks the result: chatMode gives 2001 with the info extra; otherwise channelJoined gives
     * 1013 with no data; otherwise 2004 with info. It finishes itself and returns false.
     */
    @Override
    public boolean handleBackKey() {
        if (chatMode) {
            Intent data = new Intent();
            data.putExtra("info", detailsInfo);
            setResult(2001, data);
        } else if (channelJoined) {
            setResult(1013);
        } else {
            Intent data = new Intent();
            data.putExtra("info", detailsInfo);
            setResult(2004, data);
        }
        finish();
        return false;
    }

    /**
     * Uses the same result selection as handleBackKey, so toolbar back and hardware back return
     * identical results.
     */
    @Override
    public void onBackClick() {
        if (chatMode) {
            Intent data = new Intent();
            data.putExtra("info", detailsInfo);
            setResult(2001, data);
        } else if (channelJoined) {
            setResult(1013);
        } else {
            Intent data = new Intent();
            data.putExtra("info", detailsInfo);
            setResult(2004, data);
        }
        finish();
    }

    @Override
    public BasePresenter[] getListeners() {
        // Any presenter not yet built by its getter appears here as null.
        return new BasePresenter[]{detailsTask, robTask, actionTask};
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //退出通道
        Intent intent = new Intent("com.dhfcompany.cloudmaster.addChannel");
        intent.putExtra("channel", imChannel);
        intent.putExtra("isAdd", false);
        sendBroadcast(intent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is the chat screen started by the chat and start buttons. Its result
        // chooses a follow-up: 102 opens the completion confirm, 103 the complaint form, 101 the
        // stop reasons.
        if (requestCode == 100 && resultCode == 102) {
            pendingAction = 1001;//掉起服务结束dialog提示
            showHintDialog("再次确认此服务是否完成");
        } else if (requestCode == 100 && resultCode == 103) {
            showComplaintDialog();//掉起投诉dialog
        } else if (requestCode == 100 && resultCode == 101) {
            // stopReasons stays empty until setStopReasons fills it, so the first stop request
            // goes to the action presenter and later ones reuse the cached list.
            if (stopReasons.size() == 0) {
                getActionTask().dispatch("reason", null);//掉起服务终止dialog
            } else {
                showStopReasonDialog(stopReasons);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 详情
     */
    private OnlineServiceDetailPresenter getDetailsTask() {
        // Built on first use with this activity and the onlineId extra; later calls return the
        // same instance.
        if (detailsTask == null) {
            detailsTask = new OnlineServiceDetailPresenter();
            detailsTask.setActivity(this).setOnlineId(getIntent().getStringExtra("onlineId")).setPresenter(detailsTask).release();
        }
        return detailsTask;
    }

    /**
     * 任务列表
     */
    private OnlineServiceListPresenter getRobTask() {
        // Built on first use, so setUserRole takes relationship as it is at that moment; later
        // changes such as onRelationshipAccepted are not passed on to it.
        if (robTask == null) {
            robTask = new OnlineServiceListPresenter();
            robTask.setActivity(this).setOnlineId(getIntent().getStringExtra("onlineId")).setUserRole(relationship).setScrollView(scrollView).setRecyclerView(robList).setCountText(robView).setPresenter(robTask).init();
        }
        return robTask;
    }

    /**
     * 动作
     */
    private OperatePresenter getActionTask() {
        // Built on first use with the onlineId extra and itself as listener; it receives every
        // "reason", "complete", "stop", "complain" and "evaluate" dispatch.
        if (actionTask == null) {
            actionTask = new OperatePresenter();
            actionTask.setActivity(this).setOnlineId(getIntent().getStringExtra("onlineId")).setListener(actionTask).reset();
        }
        return actionTask;
    }

    /*****************************************载入数据**********************************************/
    private String sessionKey;

    /**
     * A viewer with isMe 0 requests "relation" first; any other value requests "info". A non-zero
     * relationship can still be replaced by the loaded result in bindInfoState.
     */
    private void loadDetails() {
        sessionKey = AppContext.getToken();
        relationship = getIntent().getIntExtra("isMe", 0);
        chatMode = getIntent().getBooleanExtra("chat", false);
        intentType = getIntent().getIntExtra("type", 0);
        if (relationship == 0) {
            getDetailsTask().loadByType("relation");
        } else {
            getDetailsTask().loadByType("info");
        }
    }

    /*******************************************交互UI************************************************/
    private void bindClickListeners() {
        // Runs on every details load, and setOnClickListener replaces earlier listeners, so each
        // reload swaps in a fresh handler instead of stacking handlers.
        ClickHandler clickHandler = new ClickHandler();
        refreshIcon.setOnClickListener(clickHandler);
        shareIcon.setOnClickListener(clickHandler);
        userIconView.setOnClickListener(clickHandler);
        mustRobView.setOnClickListener(clickHandler);
        stopView.setOnClickListener(clickHandler);
        startView.setOnClickListener(clickHandler);
        compileView.setOnClickListener(clickHandler);
        complaintView.setOnClickListener(clickHandler);
        personChatView.setOnClickListener(clickHandler);
        historyView.setOnClickListener(clickHandler);
        evaluateView.setOnClickListener(clickHandler);
    }
    /**
     * A null result leaves the screen unchanged. Order matters: bindInfoState sets relationship,
     * onlineState, detailsInfo and onlineVideos, which the later steps read. handleInitialAction
     * runs on every load, so a refresh opens the dialog for the launch type again.
     */
    public void onDetailsLoaded(BaseResultInterFace baseResult) {
        if (baseResult == null) return;
        OnlineServiceInfoResult data = (OnlineServiceInfoResult) baseResult;
        bindClickListeners();
        bindInfoState(data);
        bindInfoViews(data);
        updateButtonVisibility();
        setupVideoList();
        handleInitialAction();
        syncChannelState();
    }
    /**
     * Sets the viewer to taker (2) locally and redraws; detailsInfo must already be loaded,
     * because it is written here.
     */
    public void onRelationshipAccepted() {
        relationship = 2;
        detailsInfo.setRelationship(relationship);
        updateButtonVisibility();
    }
    /**
     * Requests channel data, then marks the order as taken (2) locally and redraws; it needs
     * detailsInfo from an earlier load.
     */
    public void onChannelJoined() {
        getDetailsTask().loadByType("channel");
        channelJoined = true;
        onlineState = 2;
        detailsInfo.setOnline_state(onlineState);
        updateButtonVisibility();
    }
    /**
     * Lets outside code decide what the hint dialog's confirm does, for example 1000 to send
     * "picker" to the bid list presenter.
     */
    public void setPendingAction(int action) {
        this.pendingAction = action;
    }
    /**
     * Stores the counterpart's channel, image and name for the chat buttons and fills the
     * counterpart panel. Here the panel is shown for a publisher (1) regardless of state, but the
     * next updateButtonVisibility also applies the state check.
     */
    public void onChatChannelLoaded(BaseResultInterFace baseResult) {
        if (baseResult == null) return;
        OnlineServiceChatChanlResult data = (OnlineServiceChatChanlResult) baseResult;
        imChannel = data.getImChannel();
        otherImg = data.getImg();
        otherName = data.getName();
        personInfoLayout.setVisibility(relationship == 1 ? View.VISIBLE : View.GONE);
        Glide.with(this).load(data.getImg()).placeholder(R.mipmap.me_accountpicture).into(personIconView);
        personNameView.setText(otherName);
        if (data.getGeneralIntroduction().getOrder_quantity() == 0) {
            personRatingBar.setSelectedNumber(0);
        } else {
            // Average rating by integer division, which truncates: a fraction of 23 over 5 orders
            // gives 4. The zero-order branch above avoids dividing by zero.
            int score = data.getGeneralIntroduction().getFraction() / data.getGeneralIntroduction().getOrder_quantity();
            personRatingBar.setSelectedNumber(score);
        }
        personDegreeView.setText("好评数  " + data.getGeneralIntroduction().getDegree_quantity());
        personOrderView.setText("接单数  " + data.getGeneralIntroduction().getOrder_quantity());
        leaveMessageView.setText(data.getGeneralIntroduction().getLeaving_message());
    }
    /**
     * stateType 1 sets state 4, stateType 2 sets state 3, stateType 3 sets state 7, and stateType
     * 4 marks the evaluation done and hides only its button without a full redraw. Other values
     * change nothing.
     */
    public void onStateChanged(int stateType) {
        if (stateType == 1) {
            onlineState = 4;
            detailsInfo.setOnline_state(onlineState);
            updateButtonVisibility();
        } else if (stateType == 2) {
            // The evaluate dialog opens before the state moves to 3. If the viewer is the
            // publisher and evaluate is still 0, the redraw also shows the evaluate button.
            showEvaluateDialog();
            onlineState = 3;
            detailsInfo.setOnline_state(onlineState);
            updateButtonVisibility();
        } else if (stateType == 3) {
            onlineState = 7;
            detailsInfo.setOnline_state(onlineState);
            updateButtonVisibility();
        } else if (stateType == 4) {
            detailsInfo.setEvaluate(1);
            evaluateView.setVisibility(View.GONE);
        }
    }
    /**
     * Caches the reasons so later stop requests reuse them without another fetch, then opens the
     * selection dialog.
     */
    public void setStopReasons(List<OnlineServiceStopReasonModel.MsgBean> reasons) {
        this.stopReasons = reasons;
        showStopReasonDialog(stopReasons);
    }
    /**
     * 绑定服务详情
     */
    private void bindInfoState(BaseResultInterFace baseResult) {
        OnlineServiceInfoResult data = (OnlineServiceInfoResult) baseResult;
        // A relationship of -1 in the result keeps the current value, taken from the isMe extra or
        // an earlier update.
        if (data.getRelationship() != -1) {
            relationship = data.getRelationship();
        }
        detailsInfo = data;
        onlineVideos = data.getOnline_video();
        onlineState = data.getOnline_state();
    }
    private void bindInfoViews(BaseResultInterFace baseResult) {
        OnlineServiceInfoResult data = (OnlineServiceInfoResult) baseResult;
        titleView.setText(data.getTitle());
        priceView.setText("￥" + data.getPayment());
        danView.setText(data.getDan());
        dateView.setText(DateUtils.timeAgo(data.getCreat_date()) + "发布");
        introView.setText(data.getIntro());
        Glide.with(this).load(data.getUser_info().getPortrait()).placeholder(R.mipmap.me_accountpicture).into(userIconView);
        userNameView.setText(data.getUser_info().getName());
    }
    private void setupVideoList() {
        // A new adapter replaces the old one on each load; ResourceItemClickHandler is passed to
        // it as its listener.
        ResourceAdapter adapter = new ResourceAdapter();
        adapter.setResources(onlineVideos);
        adapter.setListener(new ResourceItemClickHandler());
        resourceList.setAdapter(adapter);
    }
    /**
     * 按启动类型调起对应对话框
     */
    private void handleInitialAction() {
        // Mirrors onActivityResult, keyed by the type extra: 1001 completion confirm, 1002
        // complaint, 1000 stop reasons.
        if (intentType == 1001) {
            pendingAction = 1001;//掉起服务结束dialog提示
            showHintDialog("再次确认此服务是否完成");
        } else if (intentType == 1002) {
            showComplaintDialog();//掉起投诉dialog
        } else if (intentType == 1000) {
            if (stopReasons.size() == 0) {
                getActionTask().dispatch("reason", null);//掉起服务终止dialog
            } else {
                showStopReasonDialog(stopReasons);
            }
        }
    }
    /**
     * Taken, completed and terminated orders (2, 3, 4) fetch "channel" data; only waiting orders
     * (1) fetch the bid list; other states fetch neither.
     */
    private void syncChannelState() {
        //请求通道，并请求聊天人员信息。
        if (onlineState == 2 || onlineState == 3 || onlineState == 4) {
            getDetailsTask().loadByType("channel");
        }

        //获得rob列表
        if (onlineState == 1) {
            getRobTask().dispatch("list", null);
        }
    }
    /**
     * Every visibility is recomputed from relationship, onlineState and detailsInfo.getEvaluate,
     * so detailsInfo must be loaded. For a waiting order (1), a visitor sees the rob button and a
     * taker the bid badge. For a taken order (2), the publisher sees the counterpart panel,
     * complaint and order badge, and the taker the accept area. For a completed order (3), the
     * publisher sees the evaluate button until evaluated.
     */
    private void updateButtonVisibility() {
        //抢单可见
        mustRobView.setVisibility(relationship == 0 && onlineState == 1 ? View.VISIBLE : View.GONE);
        //抢单了
        robOkView.setVisibility(relationship == 2 && onlineState == 1 ? View.VISIBLE : View.GONE);
        //对方信息
        personInfoLayout.setVisibility(relationship == 1 && (onlineState == 2 || onlineState == 3) ? View.VISIBLE : View.GONE);
        //评价
        evaluateView.setVisibility(relationship == 1 && onlineState == 3 && detailsInfo.getEvaluate() == 0 ? View.VISIBLE : View.GONE);
        //投诉
        complaintView.setVisibility(relationship == 1 && onlineState == 2 ? View.VISIBLE : View.GONE);
        //接受服务
        acceptLayout.setVisibility(relationship == 2 && onlineState == 2 ? View.VISIBLE : View.GONE);

        //已成单
        haveBeenLayout.setVisibility(relationship == 1 && onlineState == 2 ? View.VISIBLE : View.GONE);

        //终止按钮
        stopLayout.setVisibility(onlineState == 3 || onlineState == 4 ? View.VISIBLE : View.GONE);
        //完成按钮
        completeView.setVisibility((relationship == 1 || relationship == 2) && onlineState == 3 ? View.VISIBLE : View.GONE);
        // Completed (3) and terminated (4) badges and the history button show for either party; a
        // visitor (0) sees none of them.
        finishView.setVisibility((relationship == 1 || relationship == 2) && onlineState == 4 ? View.VISIBLE : View.GONE);

        //历史按钮
        historyView.setVisibility((relationship == 1 || relationship == 2) && (onlineState == 3 || onlineState == 4) ? View.VISIBLE : View.GONE);
        //接单状态字段
        if (onlineState == 2) {
            // Only states 2, 3 and 4 write this label, so for 1 and 7 it keeps its earlier text
            // and colour.
            takeStateView.setText("已接单");
            takeStateView.setTextColor(AppContext.getColor(R.color.title_selected));
        } else if (onlineState == 3) {
            takeStateView.setText("已完成");
            takeStateView.setTextColor(AppContext.getColor(R.color.green));
        } else if (onlineState == 4) {
            takeStateView.setText("已终止");
            takeStateView.setTextColor(AppContext.getColor(R.color.title_normal));
        }

        //移除通讯channel
        if (onlineState == 3 || onlineState == 4 || onlineState == 7) {//已完成，终止
            // In states 3, 4 and 7 the chat channel is dropped with the same broadcast onDestroy
            // sends; this runs on each redraw in those states, so the broadcast can repeat.
            Intent intent = new Intent("com.dhfcompany.cloudmaster.addChannel");
            intent.putExtra("channel", imChannel);
            intent.putExtra("isAdd", false);
            sendBroadcast(intent);
        }
    }
    /**
     * 必须抢
     */
    private void showRobDialog() {
        // The rob commit case later reads robInputEdit and requires non-empty text before
        // dispatching "rob".
        View view = AppContext.inflateLayout(R.layout.online_service_rob_input_layout);
        robInputEdit = (EditText) view.findViewById(R.id.et_online_service_rob_input);
        TextView ok = view.findViewById(R.id.tv_online_service_rob_commit);
        ok.setOnClickListener(new ClickHandler());
        dialog = LoadingDialogs.showCustomDialog(this, view).show();
    }

    /**
     * 服务终止原因选择
     */
    private void showStopReasonDialog(List<OnlineServiceStopReasonModel.MsgBean> stopReasons) {
        // One radio button is built per reason, each tagged with its MsgBean, which
        // StopReasonCheckedListener copies into selectedStopReason. With an empty list the dialog
        // has no choices, and commit passes only if an earlier selection remains.
        View view = AppContext.inflateLayout(R.layout.online_service_details_stop_reason_layout);
        RadioGroup rg = view.findViewById(R.id.rg_onlineService_info_stop_reason);
        TextView ok = view.findViewById(R.id.tv_onlineService_info_stop_reason_commit);
        StopReasonCheckedListener checkedListener = new StopReasonCheckedListener();
        ok.setOnClickListener(new ClickHandler());
        rg.setOnCheckedChangeListener(checkedListener);
        rg.removeAllViews();
        for (OnlineServiceStopReasonModel.MsgBean stopReason : stopReasons) {
            RadioButton button = (RadioButton) AppContext.inflateLayout(R.layout.item_radio_button_layout);
            button.setText(stopReason.getContent());
            button.setTag(stopReason);
            rg.addView(button);
        }
        dialog = DialogUIUtils.showCustomAlert(this, view, Gravity.CENTER, false, true).show();
    }
    /**
     * 终止确认对话框
     */
    private void showStopConfirmDialog() {
        View ver = AppContext.inflateLayout(R.layout.online_service_details_stop_layout);
        TextView title = ver.findViewById(R.id.tv_onlineService_info_stop_title);
        TextView ok = ver.findViewById(R.id.tv_onlineService_info_stop_ok);
        TextView cancel = ver.findViewById(R.id.tv_onlineService_info_stop_cancel);
        // The commit case opens this dialog only after checking selectedStopReason is not null.
        String titleStr = selectedStopReason.getContent();
        String h = "服务终止的原因为：\n";
        SpannableString spannableString = new SpannableString(h + titleStr);
        // The prefix h is 10 characters including the newline, so a 4-character reason gets the
        // blue, underlined, 1.08× size span over indices 10 to 14.
        spannableString.setSpan(new ForegroundColorSpan(AppContext.getColor(R.color.blue)), h.length(), h.length() + titleStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), h.length(), h.length() + titleStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.08f), h.length(), h.length() + titleStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setText(spannableString);
        title.setMovementMethod(LinkMovementMethod.getInstance());
        ClickHandler clickHandler = new ClickHandler();
        ok.setOnClickListener(clickHandler);
        cancel.setOnClickListener(clickHandler);
        dialog = LoadingDialogs.showCustomAlert(this, ver, Gravity.CENTER, false, false).show();
    }

    /**
     * 通用提示对话
     */
    public void showHintDialog(String title) {
        // Its confirm case acts on pendingAction, so callers set pendingAction before showing it.
        View ver = AppContext.inflateLayout(R.layout.custom_hint_dialog_view_layout);
        TextView titleView=ver.findViewById(R.id.tv_custom_dialog_view_title);
        TextView no = ver.findViewById(R.id.tv_custom_dialog_view_cancel);
        TextView ok = ver.findViewById(R.id.tv_custom_dialog_view_ok);
        titleView.setText(title);
        ok.setText("确认");
        ClickHandler clickHandler = new ClickHandler();
        no.setOnClickListener(clickHandler);
        ok.setOnClickListener(clickHandler);
        dialog = LoadingDialogs.showCustomAlert(this, ver, Gravity.CENTER, false, false).show();
    }
    /**
     * 投诉
     */
    private void showComplaintDialog() {
        // Each opening inflates new widgets and repoints the complaint fields to them.
        View view = AppContext.inflateLayout(R.layout.online_service_details_complaint_layout);
        TextView commit = view.findViewById(R.id.tv_onlineService_info_complaint_commit);
        complaintRemarkEdit = view.findViewById(R.id.et_onlineService_info_complaint_remark);
        cannotCompleteRadio = view.findViewById(R.id.rb_cause_cannot_complete);
        timeLongRadio = view.findViewById(R.id.rb_cause_time_long);
        otherReasonRadio = view.findViewById(R.id.rb_cause_other);
        commit.setOnClickListener(new ClickHandler());
        dialog = LoadingDialogs.showCustomAlert(this, view, Gravity.CENTER, false, true).show();
    }
    /**
     * 评价
     */
    private void showEvaluateDialog() {
        View view = AppContext.inflateLayout(R.layout.online_service_details_evaluate_layout);
        RadioGroup degreeRdoGroup = view.findViewById(R.id.rg_onlineService_evaluate_degree);
        com.jallenix.cloudmaster.view.RatingBar fractionRatingBar = view.findViewById(R.id.rb_onlineService_info_evaluate_fraction);
        com.jallenix.cloudmaster.view.RatingBar attitudeRatingBar = view.findViewById(R.id.rb_onlineService_info_evaluate_attitude);
        com.jallenix.cloudmaster.view.RatingBar levelRatingBar = view.findViewById(R.id.rb_onlineService_info_evaluate_level);
        EditText remarkInp = view.findViewById(R.id.et_online_service_rob_input);
        CheckBox annoCb = view.findViewById(R.id.cb_onlineService_info_evaluate_anonymity);
        TextView commit = view.findViewById(R.id.tv_onlineService_info_evaluate_ok);

        // Stores the checked button's tag on the group, and the commit reads the choice back from
        // the group tag.
        degreeRdoGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = group.findViewById(checkedId);
                Object tag = rb.getTag();
                degreeRdoGroup.setTag(tag);
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Degree comes from a String tag parsed to an int; a missing or non-String tag
                // leaves 0, and the submit is refused with a toast. A non-empty remark is also
                // required.
                int degree = 0;
                Object tag = degreeRdoGroup.getTag();
                if (tag instanceof String) {
                    degree = Integer.valueOf((String) tag);
                }
                if (degree == 0) {
                    LoadingDialogs.showToast("请选择对服务者的满意度");
                    return;
                }
                int fraction = fractionRatingBar.getSelectedNumber();
                int attitude = attitudeRatingBar.getSelectedNumber();
                int level = levelRatingBar.getSelectedNumber();
                String s = remarkInp.getText().toString();
                boolean checked = annoCb.isChecked();
                if (TextUtils.isEmpty(s)) {
                    LoadingDialogs.showToast("简单说一下对服务者的意见和建议");
                    return;
                }
                dialog.dismiss();
                // Degree, attitude, level, fraction and remark go to the action presenter as the
                // "evaluate" action.
                AddOnlineEvaluateParameter evaluateBean = new AddOnlineEvaluateParameter();
                evaluateBean.setDegree(degree);
                evaluateBean.setAttitude(attitude);
                evaluateBean.setLevel(level);
                evaluateBean.setFraction(fraction);
                evaluateBean.setContent(s);
                getActionTask().dispatch("evaluate", evaluateBean);
            }
        });
        dialog = LoadingDialogs.showCustomAlert(this, view, Gravity.CENTER, false, false).show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_online_service_details_layout;
    }

    @Override
    public int getBackButtonId() {
        return R.id.iv_actionbar_back;
    }

    @Override
    public int getTitleViewId() {
        return R.id.tv_actionbar_title;
    }

    @Override
    public String getTitleText() {
        return "服务详情";
    }
    /*****************************************资源**************************************************/

    /**
     * 资源点击事件
     */
    private class ResourceItemClickHandler implements ItemBindListener {
        @Override
        public void onItemBind(RecyclerView.ViewHolder holder, Object item) {
            // Only the "img" and "video" types start a viewer; any other type does nothing. The
            // item's screen position and size are sent along with its URL.
            OnlineServiceVideoResult videoResult = (OnlineServiceVideoResult) item;
            String type = videoResult.getType();
            switch (type) {
                case "img":
                    int[] img_location = new int[2];
                    // For images the item view is cast to RelativeLayout, which throws
                    // ClassCastException if it is any other view type.
                    RelativeLayout relativeLayout = (RelativeLayout) holder.itemView;
                    relativeLayout.getLocationOnScreen(img_location);
                    ImageLocationInfo imageLocation = new ImageLocationInfo();
                    imageLocation.setHeight(relativeLayout.getHeight());
                    imageLocation.setWidth(relativeLayout.getWidth());
                    imageLocation.setX(img_location[0]);
                    imageLocation.setY(img_location[1]);
                    imageLocation.setImgUrl(videoResult.getUrl());
                    Intent intent = new Intent(OnlineServiceDetailsActivity.this, ShowImageActivity.class);
                    intent.putExtra("image", imageLocation);
                    startActivity(intent);
                    // overridePendingTransition(0, 0) turns off the window animation for this
                    // launch.
                    OnlineServiceDetailsActivity.this.overridePendingTransition(0, 0);
                    break;
                case "video":
                    int[] video_location = new int[2];
                    View textView = holder.itemView;
                    textView.getLocationOnScreen(video_location);
                    ImageLocationInfo videoLocation = new ImageLocationInfo();
                    videoLocation.setHeight(textView.getHeight());
                    videoLocation.setWidth(textView.getWidth());
                    videoLocation.setX(video_location[0]);
                    videoLocation.setY(video_location[1]);
                    videoLocation.setVideoUrl(videoResult.getUrl());
                    Intent videoIntent = new Intent(OnlineServiceDetailsActivity.this, ShowVideoActivity.class);
                    videoIntent.putExtra("video", videoLocation);
                    startActivity(videoIntent);
                    OnlineServiceDetailsActivity.this.overridePendingTransition(0, 0);
                    break;
            }
        }
    }
    /**
     * RadioGroup选择事件
     */
    private class StopReasonCheckedListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Only MsgBean tags are kept; a button without one leaves the previous selection in
            // place.
            RadioButton b = group.findViewById(checkedId);
            Object tag = b.getTag();
            if (tag instanceof OnlineServiceStopReasonModel.MsgBean) {
                selectedStopReason = (OnlineServiceStopReasonModel.MsgBean) tag;
            }
        }
    }
    /**
     * Empty until setStopReasons fills it; its size decides whether a stop request fetches reasons
     * or reuses them.
     */
    private List<OnlineServiceStopReasonModel.MsgBean> stopReasons = new ArrayList<>();

    /**
     * 点击事件
     */
    private class ClickHandler implements View.OnClickListener {
        /**
         * Shared by all cases of one handler instance; each case assigns it before use.
         */
        Intent intent;

        @Override
        public void onClick(View v) {
            // One handler serves the main screen and all dialogs, told apart by view id; dialog
            // cases dismiss the shared dialog field.
            switch (v.getId()) {
                case R.id.tv_custom_dialog_view_cancel:
                    dialog.dismiss();
                    break;
                case R.id.tv_custom_dialog_view_ok:
                    dialog.dismiss();
                    if (pendingAction == 1001) {
                        getActionTask().dispatch("complete", null);
                    } else if (pendingAction == 1000) {
                        getRobTask().dispatch("picker", null);
                    }
                    break;
                case R.id.iv_onlineService_info_refrensh:
                    getDetailsTask().loadByType("info");//详细信息
                    break;
                case R.id.tv_onlineService_info_person_chat:
                    // In chat mode this only finishes. Otherwise it opens the chat as the
                    // publisher (setMe true) with request code 100, so its result reaches
                    // onActivityResult.
                    if (chatMode) {
                        OnlineServiceDetailsActivity.this.finish();
                    } else {
                        chatIntentData = new ChatIntentDataResult();
                        chatIntentData.setChannel(imChannel);
                        chatIntentData.setMe(true);
                        chatIntentData.setResult(detailsInfo);
                        chatIntentData.setMeImg(detailsInfo.getUser_info().getPortrait());
                        chatIntentData.setOtherImg(otherImg);
                        chatIntentData.setOtherName(otherName);
                        chatIntentData.setTitle(detailsInfo.getTitle());
                        intent = new Intent(OnlineServiceDetailsActivity.this, OnlineServiceChatActivity.class);
                        intent.putExtra("datas", chatIntentData);
                        startActivityForResult(intent, 100);
                    }
                    break;
                case R.id.iv_onlineService_info_user_icon:
                    intent = new Intent(OnlineServiceDetailsActivity.this, HomePageActivity.class);
                    intent.putExtra("accountId", detailsInfo.getUser_info().getId_v2());
                    startActivity(intent);
                    break;
                case R.id.tv_onlineService_info_mustRob:
                    showRobDialog();
                    break;
                case R.id.tv_onlineService_info_stop:
                    getActionTask().dispatch("reason", null);//请求终止原因
                    break;
                case R.id.tv_onlineService_info_start:

                    // Only a taker (2) on a taken order (2) opens the chat. The images are the
                    // reverse of the publisher path: meImg is the channel's counterpart image and
                    // otherImg is the publisher's portrait.
                    if (chatMode) {
                        OnlineServiceDetailsActivity.this.finish();
                    } else {
                        //如果是接单者
                        if (relationship == 2 && onlineState == 2) {
                            chatIntentData = new ChatIntentDataResult();
                            chatIntentData.setChannel(imChannel);
                            chatIntentData.setMe(false);
                            chatIntentData.setResult(detailsInfo);
                            chatIntentData.setMeImg(otherImg);
                            chatIntentData.setOtherImg(detailsInfo.getUser_info().getPortrait());
                            chatIntentData.setOtherName(detailsInfo.getUser_info().getName());
                            chatIntentData.setTitle(detailsInfo.getTitle());
                            intent = new Intent(OnlineServiceDetailsActivity.this, OnlineServiceChatActivity.class);
                            intent.putExtra("datas", chatIntentData);
                            startActivityForResult(intent, 100);
                        }
                    }
                    break;
                case R.id.tv_onlineService_info_history:
                    // In chat mode this returns 2001 with info, as back does. Otherwise it opens
                    // the chat with startActivity, so no result comes back to onActivityResult.
                    if (chatMode) {
                        Intent data = new Intent();
                        data.putExtra("info", detailsInfo);
                        setResult(2001, data);
                        OnlineServiceDetailsActivity.this.finish();
                    } else {
                        chatIntentData = new ChatIntentDataResult();
                        chatIntentData.setChannel(imChannel);
                        chatIntentData.setMe(true);
                        chatIntentData.setResult(detailsInfo);
                        chatIntentData.setMeImg(detailsInfo.getUser_info().getPortrait());
                        chatIntentData.setOtherImg(otherImg);
                        chatIntentData.setOtherName(otherName);
                        chatIntentData.setTitle(detailsInfo.getTitle());
                        intent = new Intent(OnlineServiceDetailsActivity.this, OnlineServiceChatActivity.class);
                        intent.putExtra("datas", chatIntentData);
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_online_service_rob_commit://抢单确认
                    String str = robInputEdit.getText().toString();
                    if (TextUtils.isEmpty(str)) {
                        LoadingDialogs.showToast("简单说一下你的优势");
                        return;
                    }
                    dialog.dismiss();
                    // The trimmed check above only rejects empty text; the raw input string is
                    // sent as the bid message.
                    getRobTask().dispatch("rob", str);
                    break;
                case R.id.tv_onlineService_info_stop_reason_commit://服务终止原因提交
                    if (selectedStopReason == null) {
                        LoadingDialogs.showToast("请选择终止原因");
                        return;
                    }
                    dialog.dismiss();
                    showStopConfirmDialog();
                    break;
                case R.id.tv_onlineService_info_stop_cancel://服务终止确认取消
                    dialog.dismiss();
                    break;
                case R.id.tv_onlineService_info_stop_ok://服务终止确认
                    dialog.dismiss();
                    // Only the reason id is sent with the "stop" action.
                    getActionTask().dispatch("stop", selectedStopReason.getId());
                    break;
                case R.id.tv_onlineService_info_serviceCompileBtn:
                    pendingAction = 1001;//掉起服务结束dialog提示
                    showHintDialog("再次确认此服务是否完成");
                    break;
                case R.id.tv_onlineService_info_complaint:
                    showComplaintDialog();
                    break;
                case R.id.tv_onlineService_info_complaint_commit://提交投诉
                    String val = complaintRemarkEdit.getText().toString();
                    // A preset reason with remark "x" gives the preset text followed by "(x)". A
                    // remark alone is required only when neither preset radio is checked.
                    if (cannotCompleteRadio.isChecked()) {
                        String des = "服务者无法完成本次任务";
                        if (!TextUtils.isEmpty(val)) {
                            des = des + "(" + val + ")";
                        }
                        val = des;
                    } else if (timeLongRadio.isChecked()) {
                        String des = "服务者长时间无响应";
                        if (!TextUtils.isEmpty(val)) {
                            des = des + "(" + val + ")";
                        }
                        val = des;
                    } else if (TextUtils.isEmpty(val)) {
                        LoadingDialogs.showToast("请输入投诉原因");
                        return;
                    }
                    dialog.dismiss();
                    getActionTask().dispatch("complain", val);
                    break;
                case R.id.tv_onlineService_info_evaluate://评价
                    showEvaluateDialog();
                    break;
            }
        }
    }
}
