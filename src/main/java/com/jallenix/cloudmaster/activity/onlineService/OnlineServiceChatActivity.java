/*
 * Runs the chat screen for one online-service channel: stored messages are loaded from ChatDao
 * into a ChatMessageAdapter, incoming ones arrive through the ChatLongConnection taken from
 * AppContext, and the user can send text, image, audio and video. Each outgoing media message is
 * appended and stored locally first; if a valid GenerateSignatureResult is held it is uploaded at
 * once through OssUploader, otherwise MessageSender requests a signature, handleResult keeps it,
 * SignatureThread builds the uploader and posts the message to MessageHandler, which starts the
 * upload that matches its type. UploadListener turns the stored object key into a URL and sends
 * the final message, and upload failures come back through handleResult with key 0. A collapsible
 * info panel offers stop, finish, complaint and leave actions, each confirmed in a dialog that
 * sets a result code and finishes. On finish and on state saving the newest message is written
 * back to ChatDao.
 */
package com.jallenix.cloudmaster.activity.onlineService;

import android.app.Dialog;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseChatActivity;
import com.jallenix.cloudmaster.activity.me.HomePageActivity;
import com.jallenix.cloudmaster.activity.video.ShowImageActivity;
import com.jallenix.cloudmaster.activity.video.ShowVideoActivity;
import com.jallenix.cloudmaster.adapter.message.ChatMessageAdapter;
import com.jallenix.cloudmaster.callbacks.ChatMessageListener;
import com.jallenix.cloudmaster.callbacks.ChatViewCallback;
import com.jallenix.cloudmaster.callbacks.UploadCallback;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.chat.ChatIntentDataResult;
import com.jallenix.cloudmaster.model.chat.ChatMessageResult;
import com.jallenix.cloudmaster.model.chat.ChatTargetStateResult;
import com.jallenix.cloudmaster.model.chat.ImageLocationInfo;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceInfoResult;
import com.jallenix.cloudmaster.model.video.GenerateSignatureResult;
import com.jallenix.cloudmaster.picker.MediaPicker;
import com.jallenix.cloudmaster.picker.config.MediaPickerEnum;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.message.push.MessageSender;
import com.jallenix.cloudmaster.tools.loadImage.GlideEngine;
import com.jallenix.cloudmaster.tools.network.ChatLongConnection;
import com.jallenix.cloudmaster.tools.network.OssUploader;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DateUtils;
import com.jallenix.cloudmaster.util.FileUtils;
import com.jallenix.cloudmaster.util.ImageUtils;
import com.jallenix.cloudmaster.util.PreferenceHelper;
import com.jallenix.cloudmaster.util.VideoUtils;
import com.jallenix.cloudmaster.util2.JsonMessages;
import com.jallenix.cloudmaster.util2.SoundAnimator;
import com.jallenix.cloudmaster.chat.db.ChatDao;
import com.jallenix.cloudmaster.util.video.FfmpegCommands;
import com.jallenix.cloudmaster.view.ChatInputLayout;
import com.jallenix.cloudmaster.view.ChatViewHolder;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.jallenix.cloudmaster.view.recordBtn.AudioPlayer;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 聊天界面-在线服务界面
 */
public class OnlineServiceChatActivity extends BaseChatActivity{

    private LinearLayout infoLayout;
    private ImageView openButton;
    private TextView stateText;
    /**
     * Set only by showActionDialog; the dialog's OK and cancel handlers in ClickListener dismiss
     * it through this field.
     */
    private Dialog dialog;

    private ChatInputLayout inputLayout;
    /**
     * Created lazily by getMessageSender, so it stays null until the first send or signature
     * request, and getListeners returns whatever value it holds at that moment.
     */
    private MessageSender messageSender;
    /**
     * Assigned only in SignatureThread.run, built from the signature current at that time, and
     * read by every upload path.
     */
    private OssUploader messageUploader;
    private ChatLongConnection chatSocket;
    /**
     * Created in initTitle during onCreate, so it is bound to the main thread's looper and its
     * handleMessage runs on the UI thread even when SignatureThread posts to it.
     */
    private MessageHandler handler;

    private LinearLayoutManager layoutManager;
    private SwipeRecyclerView messageList;
    private SwipeRefreshLayout refreshLayout;
    private ChatMessageAdapter adapter;
    private ChatDao chatDatabase;

    private ChatIntentDataResult intentData;                                //从聊天列表点击获得的 具体数据
    private OnlineServiceInfoResult serviceInfo;                            //在线服务类型在线服务数据 类
    private GenerateSignatureResult signature;                              //上传资源签名数据 类
    private String sessionId;                                               //当前登录用户的令牌
    private String uuid;                                                    //当前用户唯一标识
    private String channelId;                                               //频道id
    /**
     * Starts at 0 and is updated only when a notification sound actually plays, so sounds are at
     * most one per 3000 ms window.
     */
    private long lastRingTime;                                              //最后的ring时间
    /**
     * FIFO of video messages whose transcode has been started; each transcode completion takes the
     * entry at index 0, and a transcode error removes that call's own message.
     */
    private List<ChatMessageResult> pendingResults = new ArrayList<>();     //等待压缩上传的视频消息 列表

    private final int REQUEST_PICK_IMAGE = 100;
    private final int REQUEST_PICK_VIDEO = 101;
    /**
     * Set by InputListener just before the picker launches and reset to 0 once a result is
     * consumed, so onActivityResult knows which media kind came back and handles a result only
     * once.
     */
    private int pendingRequestCode = 0;
    /**
     * dialogAction holds one of these codes: it selects the dialog title, and on confirmation the
     * result code passed to setResult (101, 102 or 103; leave sets none).
     */
    private final int ACTION_STOP = 1000, ACTION_FINISH = 1001, ACTION_COMPLAINT = 1002, ACTION_LEAVE = 1003;
    private int dialogAction = 0;

    /**
     * Animates the sound icon of the audio message that is playing; isRecording is true only
     * between AudioPlayer's start callback and its completion or error callback, and
     * recordingMessageId holds that message's id as text so a second tap on it stops playback.
     */
    private SoundAnimator audioPlayer;
    private boolean isRecording = false;
    /**
     * otherUserId is filled on the first profile tap from the database and reused after that.
     */
    private String recordingMessageId = "", otherUserId = "";
    private Gson gson = new Gson();
    /**
     * Copied from the intent data; bindInfoPopup uses it to choose between the stop button and the
     * haveBeen panel.
     */
    private boolean isMe=false;


    /**
     * setupViews reads the views found in initData and the intent data read by initTitle, so both
     * must be in place before it runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AudioPlayer is used statically, so playback is paused, resumed and released along with
        // this screen's lifecycle.
        AudioPlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AudioPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioPlayer.release();
    }

    /**
     * 基类方法
     * 初始化窗口
     */
    @Override
    public void initView() {
        //内容显示在状态栏
        com.jallenix.cloudmaster.immersionbar.ImmersionBar.a(this).a(AppContext.getColor(R.color.black_selected)).b(false).a();
    }

    /**
     * 基类方法
     * 初始化数据
     */
    @Override
    public void initData() {

        //TODO  1—初始化控件
        stateText = findViewById(R.id.tv_chat_state);
        // These views are used by setupViews and the listeners, so this lookup has to happen
        // before setupViews.
        messageList = findViewById(R.id.rcv_msg_list);
        inputLayout = findViewById(R.id.input_layout);
        infoLayout = findViewById(R.id.ll_chat_onlineService_info);
        refreshLayout = findViewById(R.id.refresh_layout);
        openButton = findViewById(R.id.iv_chat_pop_open);

        //TODO 2—设置RecyclerView的 LayoutManager
        layoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        // Stacking from the end keeps a short history pinned to the bottom, next to the input bar.
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);

        //TODO 3—设置RecyclerView的 布局
        messageList.addItemDecoration(new com.yanzhenjie.recyclerview.widget.DefaultItemDecoration(AppContext.getColor(R.color.transparent), -2, 15));
    }

    /**
     * 重写返回键,把事件交给activity处理
     * @return
     */
    @Override
    public boolean handleBackKey() {

        // finish saves the newest message and sends the refresh broadcast before the screen
        // closes.
        finish();
        return false;
    }

    /**
     * 获取Title的名字
     * @return
     */
    @Override
    public String getTitleText() {

        // Reads the "datas" extra directly instead of intentData, so the title does not depend on
        // initTitle having run.
        return ((ChatIntentDataResult) getIntent().getSerializableExtra("datas")).getOtherName();
    }

    /**
     * 返回键被点击
     */
    @Override
    public void onBackClick() {

        finish();
    }

    /**
     * 获取需要绑定的presenter
     * @return
     */
    @Override
    public BasePresenter[] getListeners() {

        // Returns a one-element array whose element is null if no message has been sent and no
        // signature requested yet.
        return new BasePresenter[]{messageSender};
    }

    /**
     * 选择媒体文件后的回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //TODO—1 上传视频文件.发送
        if (resultCode == RESULT_OK && pendingRequestCode == REQUEST_PICK_VIDEO) {

            // Cleared first so a later result cannot be taken for a video pick again.
            pendingRequestCode = 0;                                             //清空请求码
            // The picker result is a list of local paths, and only the first one is sent.
            ArrayList<String> videoUrl = (ArrayList<String>) MediaPicker.obtainResult(this, requestCode, resultCode, data);

            //判断影像的Url路径集合是否存在
            if (videoUrl != null && videoUrl.size() > 0) {

                String videoPath = videoUrl.get(0);                             //选择第一组的Url影像路径

                //定义视频上传的 JSON对象
                JSONObject message = JsonMessages.buildKeyCancelMessage(sessionId, videoPath, channelId);

                //构建视频消息并添加到列表
                ChatMessageResult messageResult = appendMessage(message);

                // The local path is kept on the message because MessageHandler and the transcode
                // callback both read getVideoPath to find the source file.
                messageResult.setVideoPath(videoPath);                              //设置 影像路径

                //签名有效时直接压缩上传
                if (isSignatureValid()) compressVideoAndUpload(videoPath, messageResult);//压缩影像并上传
                else getMessageSender().requestSignature(messageResult);                   //内部获取 签名资源
            }
        }

        //TODO—2 上传图片文件.发送
        else if (resultCode == RESULT_OK && pendingRequestCode == REQUEST_PICK_IMAGE) {

            pendingRequestCode = 0;
            ArrayList<String> imageUrl = (ArrayList<String>) MediaPicker.obtainResult(this, requestCode, resultCode, data);

            //判断图片的Url路径集合是否存在
            if (imageUrl != null && imageUrl.size() > 0) {

                //压缩图片并保存到本地
                String imagePath = ImageUtils.compressAndSave(imageUrl.get(0), channelId);

                //定义Json图片格式的 消息体
                JSONObject object = JsonMessages.buildKeyMessage(sessionId, imagePath, channelId);

                //构建图片消息并添加到列表
                ChatMessageResult messageResult = appendMessage(object);

                // Images also keep their local path in videoPath, since MessageHandler reads
                // getVideoPath for every message type.
                messageResult.setVideoPath(imagePath);            //把路径托管给 视频路径

                //传递到签名以及获取文件的上传路径的 地方
                if (isSignatureValid()) {

                    // The object key is the signature's image prefix plus a name built from the
                    // local path and the session token.
                    String fileName = FileUtils.buildFileName(imagePath, sessionId);
                    messageUploader.uploadImage(signature.getImgUrl() + fileName,imagePath, messageResult, new UploadListener());
                }
                else getMessageSender().requestSignature(messageResult);
            }
        }
        // Falls through to the base class for every request, including results that neither branch
        // consumed.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 授权权限结果
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A toast appears unless this is request code 1 and its first grant result is 0
        // (PackageManager.PERMISSION_GRANTED); an empty result array counts as a refusal.
        if (requestCode != 1 || grantResults.length == 0 || grantResults[0] != 0) {
            LoadingDialogs.showToast("\u60a8\u62d2\u7edd\u4e86\u6743\u9650\u7533\u8bf7,\u6682\u4e0d\u80fd\u4f7f\u7528\u5f55\u97f3\u529f\u80fd");
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 重写onSaveInstanceState()方法保存数据
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the newest message is saved, with the other party's name and portrait and the
        // user's own image attached; unlike finish, no title is set here.
        if (adapter.getMessageCount()!=0){
            ChatMessageResult messageResult = (ChatMessageResult) adapter.getMessages().get(adapter.getMessageCount()-1);
            messageResult.setFrom_name(intentData.getOtherName());
            messageResult.setFrom_portrait(intentData.getOtherImg());
            messageResult.setMeImg(intentData.getMeImg());
            chatDatabase.saveMessage(messageResult, true);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * 重写finish()方法 在返回时绑定保存
     */
    @Override
    public void finish() {
        // Same save as onSaveInstanceState, plus the title from the intent data.
        if (adapter.getMessageCount()!=0){
            ChatMessageResult messageResult = (ChatMessageResult) adapter.getMessages().get(adapter.getMessageCount()-1);
            messageResult.setFrom_name(intentData.getOtherName());
            messageResult.setFrom_portrait(intentData.getOtherImg());
            messageResult.setMeImg(intentData.getMeImg());
            messageResult.setTitle(intentData.getTitle());
            chatDatabase.saveMessage(messageResult, true);
        }
        // A broadcast with no extras goes out before the screen closes.
        Intent intent = new Intent("com.dhfcompany.cloudmaster.message");
        sendBroadcast(intent);
        super.finish();
    }

    /**
     * 基类方法
     * 签名数据从网络获取后的数据的回调
     */
    @Override
    public void handleResult(BaseResultInterFace baseResultInterFace, Object object) {

        // A null result leaves the current signature untouched and starts no upload.
        if (baseResultInterFace == null) return;

        signature = (GenerateSignatureResult) baseResultInterFace; //获取签名资源对象
        // The object is the pending message given to requestSignature; building the uploader and
        // posting it back happen off the UI thread in SignatureThread.
        new SignatureThread(object).start();
    }

    @Override
    public void handleResult(BaseResultInterFace baseResultInterFace, int key) {

        // The key selects the new loading type, which is set both on the object and in its
        // database row; key 0 comes from an upload failure, keys 0, 2 and 3 set type 2, and key 1
        // sets type 1.
        ChatMessageResult messageResult = (ChatMessageResult) baseResultInterFace;
        if (key == 0) {

            messageResult.setLoadingType(2);
            chatDatabase.updateLoadingType(messageResult.get_id(), 2);
            // Only this branch checks for a null adapter; the notify at the end of the method runs
            // for every key.
            if (adapter!=null)adapter.notifyDataSetChanged();

        } else if (key == 1) {

            messageResult.setLoadingType(1);
            chatDatabase.updateLoadingType(messageResult.get_id(),1);

        }else if (key ==2){

            messageResult.setLoadingType(2);                                                           //存储发送结果
            chatDatabase.updateLoadingType(messageResult.get_id(),2);
            // Key 2 alone sends this broadcast in addition to the loading-type update.
            Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
            sendBroadcast(intent);

        } else if (key == 3) {

            messageResult.setLoadingType(2);
            chatDatabase.updateLoadingType(messageResult.get_id(),2);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Creates the sender once, attaches this activity as its view and the sender as its own
     * presenter, then starts it; later calls return the same instance.
     */
    private MessageSender getMessageSender() {

        if (messageSender == null) {

            messageSender = new MessageSender();
            messageSender.attachView(this).attachPresenter(messageSender).start();
        }

        return messageSender;
    }

    /**
     * Reads the session token, the stored UUID, the intent data and the database instance that the
     * rest of the screen relies on; if the "datas" extra is absent, getChannel throws a
     * NullPointerException.
     */
    private void initTitle() {

        //获取跳转的界面登录用户的sessionId
        sessionId = AppContext.getToken();
        //获取用户的UUID
        uuid = PreferenceHelper.getString(this,"ACCOUNTFILENAME","UUID");
        //非控件处理器
        handler = new MessageHandler();
        //获取点击聊天列表item时的意图数据
        intentData = (ChatIntentDataResult) getIntent().getSerializableExtra("datas");
        //要进行聊天的通道id、
        channelId = intentData.getChannel();
        //判断聊天列表发布信息是否自己发布的
        isMe = intentData.isMe();
        //获取请求通道的返回数据
        serviceInfo = intentData.getResult();
        //获取数据库工具类的实例
        chatDatabase = ChatDao.getInstance();
    }

    private void setupViews() {

        // With online state 3 or 4 the input bar and the online label are hidden; if the state is
        // also 2 the info panel stops responding to taps.
        if (serviceInfo != null && (serviceInfo.getOnline_state()== 3 || serviceInfo.getOnline_state()== 4)){

            inputLayout.setVisibility(View.GONE);
            stateText.setVisibility(View.GONE);

            if (serviceInfo.getState()==2){
                infoLayout.setEnabled(false);
            }
        }
        //目标对象的当前状态
        updateTargetState(AppContext.chatTargetStates);
        //绑定聊天中的控件
        bindListeners();
        //绑定当前界面的数据
        if (serviceInfo != null) {
            // The info panel is shown and bound only when the intent carried service data; without
            // it bindInfoPopup would dereference a null serviceInfo.
            infoLayout.setVisibility(View.VISIBLE);
            bindInfoPopup();                    //绑定聊天弹出式当前服务详情界面
        }

        // The adapter must exist before loadMessages and before the connection listener can
        // deliver messages, since both add to it.
        adapter = new ChatMessageAdapter(this, intentData.getMeImg(),intentData.getOtherImg());
        adapter.setOnItemClickListener(new ViewCallback());
        messageList.setAdapter(adapter);
        loadMessages(true);

        // The listener is set before connect so messages that arrive right after connecting are
        // not missed.
        chatSocket = AppContext.getDataManager();
        chatSocket.setListener(new MessageListener());
        chatSocket.connect();
    }

    private void bindListeners() {

        ClickListener listener = new ClickListener();
        openButton.setOnClickListener(listener);
        infoLayout.setOnClickListener(listener);

        inputLayout.init(this, channelId);
        inputLayout.setLayoutListener(new InputListener());
        messageList.setOnTouchListener(new TouchListener());

        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Older messages are loaded 1500 ms after the pull gesture, and loadMessages then
                // stops the spinner.
                messageList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMessages(false);
                    }
                }, 1500);
            }
        };
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    /**
     * The first load takes the latest 20 stored messages for this channel and user; a refresh
     * takes 20 older than the _id of the first adapter item, and does nothing if the adapter is
     * empty.
     */
    private void loadMessages(boolean isInit) {

        List<ChatMessageResult> messages = new ArrayList<>();

        if (isInit) {

            messages = chatDatabase.getRecentMessages(channelId, uuid, 20);
        }else {

            //加载列表第一条之前的消息
            if (adapter.getMessageCount()!=0){
                ChatMessageResult result = (ChatMessageResult) adapter.getMessages().get(0);
                messages = chatDatabase.getMessagesBefore(channelId, uuid, 20,result.get_id());
            }
        }

        // Captured before adding, so the scroll to the bottom below happens only when the list
        // held nothing before this load.
        boolean isEmpty = adapter.getMessages().isEmpty();

        if (!messages.isEmpty()) {

            adapter.addMessages(messages);
            adapter.notifyDataSetChanged();
            // Puts the item at index messages.size() at the top; after a 20-message load that is
            // position 20.
            layoutManager.scrollToPositionWithOffset(messages.size(), 0);
        }

        if (isEmpty) {
            layoutManager.smoothScrollToPosition(messageList, new RecyclerView.State(), adapter.getMessageCount());
        }

        // Runs in every case, including an empty result, so the refresh spinner never stays on.
        refreshLayout.setRefreshing(false);
    }

    /**
     * The other party counts as online if any entry in the list carries this screen's channel id;
     * otherwise the label shows the offline style.
     */
    private void updateTargetState(List<ChatTargetStateResult> chatTargetStates) {

        if (chatTargetStates == null) return;

        boolean online = false;

        for (ChatTargetStateResult chatTargetState : chatTargetStates) {
            if (chatTargetState.getChannel_id().equals(channelId)) {
                online = true;
                break;
            }
        }

        if (online) {

            stateText.setText("在线");
            stateText.setTextColor(AppContext.getColor(R.color.white));
            stateText.setBackgroundResource(R.drawable.label_blue_bg_shape);
        }else {

            stateText.setText("离线");
            stateText.setTextColor(AppContext.getColor(R.color.off_line_color));
            stateText.setBackgroundResource(R.drawable.label_lightgray_bg_shape);
        }
    }

    /**
     * Turns the outgoing JSON into a ChatMessageResult with Gson, marks it as sent (direct 1),
     * stamps the formatted and raw time, the user id and the display fields, shows it, then stores
     * it.
     */
    private ChatMessageResult appendMessage(JSONObject message) {
        //获取当前的时间
        long now = DateUtils.now();
        //获取构建的 消息对象
        ChatMessageResult messageResult = gson.fromJson(message.toString(), ChatMessageResult.class);
        //消息流向 0-接收 1-发送
        messageResult.setDirect(1);
        //格式化的发送时间
        messageResult.setTime(DateUtils.formatTime(now));
        //设置发送的标准时间
        messageResult.setPost_data_int(now);
        //获取发送消息的用户标识
        messageResult.setId_v2(uuid);
        //设置原消息发布者的信息
        messageResult.setFrom_name(intentData.getOtherName());
        messageResult.setFrom_portrait(intentData.getOtherImg());
        messageResult.setMeImg(intentData.getMeImg());
        messageResult.setTitle(intentData.getTitle());
        //添加到列表
        adapter.addMessage(messageResult);
        //item项更新
        adapter.notifyItemInserted(adapter.getMessageCount());
        //item项更新之后 列表移动到 更新位置
        layoutManager.smoothScrollToPosition(messageList, new RecyclerView.State(), adapter.getMessageCount());
        //聊天信息实体类的 id初始化
        messageResult.set_id(chatDatabase.insertRecord(messageResult));
        //标记消息
        chatDatabase.saveMessage(messageResult, true);
        return messageResult;
    }


    /**
     * 绑定聊天弹出式服务对象具体信息界面
     */
    private void bindInfoPopup() {
        // Binds the service summary and chooses which actions the panel shows from online_state
        // and isMe.
        TextView hintTitle = findViewById(R.id.tv_onlineService_chat_hint_title);              //标题
        TextView hintDate = findViewById(R.id.tv_onlineService_chat_hint_date);                  //发布时间
        TextView hintDan = findViewById(R.id.tv_onlineService_chat_hint_dan);                  //单价
        TextView hintPayment = findViewById(R.id.tv_onlineService_chat_hint_payment);      //支付总数
        LinearLayout hintHaveBeen = findViewById(R.id.ll_onlineService_chat_hint_haveBeen);

        ImageView popClose = findViewById(R.id.iv_onlineService_info_pop_close);//关闭
        TextView popStop = findViewById(R.id.tv_onlineService_info_pop_stop);    //停止
        TextView popCompile = findViewById(R.id.tv_onlineService_info_pop_compile);
        TextView popComplaint = findViewById(R.id.tv_onlineService_info_pop_complaint); //投诉
        TextView popFinish = findViewById(R.id.tv_onlineService_info_pop_finish);
        TextView popComplete = findViewById(R.id.tv_onlineService_info_pop_complete);
        //标题
        hintTitle.setText(serviceInfo.getTitle());
        //发布时间
        hintDate.setText(DateUtils.timeAgo(serviceInfo.getCreat_date()));
        //单价
        hintDan.setText(serviceInfo.getDan());
        //支付总数
        hintPayment.setText(serviceInfo.getPayment()+"");
        // Stop is shown only to the other side (isMe false) while online_state is 2; the haveBeen
        // panel only to the user's own service in that state.
        popStop.setVisibility(!isMe && serviceInfo.getOnline_state()==2?View.VISIBLE:View.GONE);
        hintHaveBeen.setVisibility(isMe && serviceInfo.getOnline_state()==2?View.VISIBLE:View.GONE);
        // Finish is shown for states 4, 5 and 6 and complete for state 3; neither gets a click
        // listener below.
        popFinish.setVisibility(serviceInfo.getOnline_state()==4||serviceInfo.getOnline_state()==5||serviceInfo.getOnline_state()==6?View.VISIBLE:View.GONE);
        popComplete.setVisibility(serviceInfo.getOnline_state()==3?View.VISIBLE:View.GONE);

        // Close, stop, compile and complaint share one ClickListener that switches on the view id.
        ClickListener listener = new ClickListener();
        //点击关闭按钮
        popClose.setOnClickListener(listener);
        //点击停止按钮
        popStop.setOnClickListener(listener);
        popCompile.setOnClickListener(listener);
        //点击投诉按钮
        popComplaint.setOnClickListener(listener);
    }

    /**
     * Inflates a fresh dialog view on each call; the title follows dialogAction, and
     * ACTION_COMPLAINT falls into the final else branch.
     */
    private void showActionDialog() {

        View dialogView = AppContext.inflateLayout(R.layout.custom_hint_dialog_view_layout);
        TextView dialogTitle = dialogView.findViewById(R.id.tv_custom_dialog_view_title);
        TextView dialogCancel = dialogView.findViewById(R.id.tv_custom_dialog_view_cancel);
        TextView dialogOk = dialogView.findViewById(R.id.tv_custom_dialog_view_ok);

        if (dialogAction == ACTION_LEAVE) {

            dialogTitle.setText("\u786e\u5b9a\u79bb\u5f00\u5f53\u524d\u9875\u9762,\u67e5\u770b\u670d\u52a1\u8be6\u60c5");
            dialogOk.setText("确定");
        } else if (dialogAction == ACTION_STOP) {

            dialogTitle.setText("\u662f\u5426\u79bb\u5f00\u5f53\u524d\u9875\u9762,\u8fdb\u884c\u670d\u52a1\u7ec8\u6b62?");
            dialogOk.setText("确定");
        } else if (dialogAction == ACTION_FINISH) {

            dialogTitle.setText("\u662f\u5426\u79bb\u5f00\u5f53\u524d\u9875\u9762,\u8fdb\u884c\u670d\u52a1\u5b8c\u6210?");
            dialogOk.setText("确定");
        } else {

            dialogTitle.setText("\u662f\u5426\u79bb\u5f00\u5f53\u524d\u9875\u9762,\u8fdb\u884c\u6295\u8bc9?");
            dialogOk.setText("确定");
        }

        ClickListener listener = new ClickListener();
        dialogCancel.setOnClickListener(listener);
        dialogOk.setOnClickListener(listener);

        // Kept in the field so the OK and cancel handlers can dismiss it.
        dialog = LoadingDialogs.createDialog(this, dialogView, Gravity.CENTER, false, false).show();
    }

    /**
     * 对于签名有效时间的判断
     */
    private boolean isSignatureValid() {

        // Valid only when a signature is held and DateUtils.compareMinutes returns 3 for the
        // current time against the expiration time.
        if (signature == null) {
            return false;
        } else {

            //格式化当前时间
            String time = DateUtils.formatDateTime(new Date());

            //把秒转毫秒
            String targetTime = DateUtils.formatDateTimeMillis(((long) signature.getExpirationInt()) * 1000);
            return DateUtils.compareMinutes(time, targetTime) == 3;
        }
    }

    /**
     * 播放语音消息,再次点击正在播放的消息时停止
     * @param holder
     * @param messageResult
     */
    private void playAudioMessage(ChatViewHolder holder, ChatMessageResult messageResult) {

        // A tap while audio is playing always stops the current playback; if the tapped message is
        // the one playing, the method returns there, so a second tap works as a toggle.
        if (isRecording) {
            AudioPlayer.pause();
            AudioPlayer.release();
            // audioPlayer is non-null here, because isRecording only becomes true in onPlayStart
            // after the animator has been created below.
            audioPlayer.stop();

            isRecording = false;
            if ((messageResult.getId()+"").equals(recordingMessageId)) {
                recordingMessageId = "";
                return;
            }
        }

        if (audioPlayer == null) audioPlayer = new SoundAnimator();

        // wmm_key is treated as a local file path; if the file is missing, an empty toast is shown
        // and nothing plays.
        File audioFile = new File(messageResult.getWmm_key());
        if (!audioFile.exists()) {
            LoadingDialogs.showToast("");
            return;
        }

        ImageView soundAnimation = holder.getView(R.id.iv_audio_sound);
        // Received messages (direct 0) animate on the right-hand variant.
        boolean showRight = messageResult.getDirect() == 0;

        AudioPlayer.play(this, audioFile.getPath(), new AudioPlayer.PlayCallback() {
            @Override
            public void onPlayStart() {
                isRecording = true;
                recordingMessageId = messageResult.getId()+"";
                audioPlayer.start(soundAnimation, showRight);
            }

            @Override
            public void onPlayComplete() {
                isRecording = false;
                recordingMessageId = "";
                audioPlayer.stop();
            }

            @Override
            public void onPlayError(String s) {
                isRecording = false;
                recordingMessageId = "";
                audioPlayer.stop();
                LoadingDialogs.showToast(s);
            }
        });
    }

    /**
     * Records the compressed output path on the message and queues it before starting the
     * asynchronous transcode, because the completion callback finds its message through the queue.
     */
    private void compressVideoAndUpload(final String videoPath, final ChatMessageResult chatMessage) {

        final String mp4Path = VideoUtils.buildCompressPath(videoPath, channelId);
        chatMessage.setCompressPath(mp4Path);
        pendingResults.add(chatMessage);

        RxFFmpegInvoke.getInstance().runCommandAsync(FfmpegCommands.transcodeCommand(videoPath, mp4Path), new RxFFmpegInvoke.IFFmpegListener() {
            //转码完成,将转码后的文件上传到服务器
            @Override
            public void onFinish() {

                // Completion takes the oldest queued message rather than the chatMessage captured
                // by this call, then uploads its compressed file under the signature's video
                // prefix.
                if (pendingResults.size()!=0){

                    ChatMessageResult messageResult = pendingResults.get(0);
                    pendingResults.remove(0);

                    String fileName = FileUtils.buildFileName(messageResult.getVideoPath(), sessionId);
                    messageUploader.uploadVideo(messageResult.getCompressPath(), signature.getVideoUrl() + fileName, messageResult, new UploadListener());
                }
            }

            //取消压缩 未处理
            @Override
            public void onCancel() {

            }
            //转码出错
            @Override
            public void onError(String s) {
                // On a transcode error the message only leaves the queue; its loading type and
                // database row are not changed.
                pendingResults.remove(chatMessage);
            }
            @Override
            public void onProgress(int i, long l) {

            }
        });
    }

    /**
     * onCreat的layout资源文件 id
     * @return
     */
    @Override
    public int getLayoutId() {

        return R.layout.activity_online_service_chat_layout;
    }

    /**
     * onCreat的返回按钮 id
     * @return
     */
    @Override
    public int getBackButtonId() {

        return R.id.iv_chat_back;
    }

    /**
     * onCreat的Title设置 id
     * @return
     */
    @Override
    public int getTitleViewId() {

        return R.id.tv_chat_name;
    }

    /**
     * Runs on the UI thread after SignatureThread has built the uploader, and resumes the upload
     * that was waiting for a signature; msg_id 2 is an image, 1 audio and 3 video, and any other
     * id is ignored.
     */
    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            ChatMessageResult messageResult = (ChatMessageResult) msg.obj;
            // Every media type keeps its local source path in videoPath, set when the message was
            // appended.
            String sourceUrl = messageResult.getVideoPath();
            if (messageResult.getMsg_id()==2) {
                //获取上传的文件名字
                String fileName = FileUtils.buildFileName(sourceUrl, sessionId);
                //imgUrl + fileName 上传图片的地址
                //sourceUrl 本地路径
                messageUploader.uploadImage(signature.getImgUrl() + fileName,sourceUrl, messageResult, new UploadListener());
            }
            else if (messageResult.getMsg_id()==1) {
                String fileName = FileUtils.buildFileName(sourceUrl, sessionId);
                messageUploader.uploadAudio(signature.getAuduUrl() + fileName, sourceUrl, messageResult, new UploadListener());
            }
            else if (messageResult.getMsg_id()==3) compressVideoAndUpload(sourceUrl, messageResult);//压缩影像并上传
            super.handleMessage(msg);
        }
    }

    /**
     * Builds the OssUploader from the new signature off the UI thread, then hands the pending
     * message to MessageHandler.
     */
    private class SignatureThread extends Thread {

        private Object object;

        public SignatureThread(Object object) {
            this.object = object;
        }


        @Override
        public void run() {
            //用签名数据初始化上传工具
            messageUploader = new OssUploader(signature);
            // The message carries only obj; MessageHandler checks no what code.
            Message message = new Message();

            message.obj = object;
            handler.sendMessage(message);
        }
    }

    private class InputListener implements ChatInputLayout.ChatInputLayoutListener {

        /**
         * Text goes to MessageSender at once, since it needs no upload or signature.
         */
        @Override
        public void onSend(String text) {

            //定义文字消息的 JSON对象
            JSONObject object = JsonMessages.buildTextMessage(text, sessionId, channelId);

            //构建JSON 发送文字消息
            ChatMessageResult messageResult = appendMessage(object);

            //通过MessageSender 发送
            getMessageSender().sendMessage(object.toString(), messageResult);
        }

        @Override
        public void onImageRequested() {

            // The request code is recorded before launching, because onActivityResult picks its
            // branch from it rather than from its requestCode argument.
            pendingRequestCode = REQUEST_PICK_IMAGE;
            MediaPicker.with(OnlineServiceChatActivity.this).
                    mediaType(1).
                    launchMode(0).
                    scaleByRatio(true).
                    scaleWidth(10000).                                            //缩放的宽度
                    scaleHeight(10000).                                           //缩放的高度
                    requestCode(100).
                    imageEngine(new GlideEngine()).                               //图片的加载框架
                    mode(MediaPickerEnum.BOTH).
                    build().
                    start();                                                      //多媒体启动
        }

        @Override
        public void onVideoRequested() {
            // The video picker sets no requestCode, so onActivityResult relies on
            // pendingRequestCode alone.
            pendingRequestCode = REQUEST_PICK_VIDEO;
            MediaPicker.with(OnlineServiceChatActivity.this).
                    mediaType(0).
                    launchMode(1).
                    maxRecordTime(600000).                                        //录制时间
                    minRecordTime(1000).                                          //最小录制时间
                    imageEngine(new GlideEngine()).                               //图片的加载框架
                    mode(MediaPickerEnum.BOTH).
                    build().
                    start();                                                      //多媒体启动
        }

        @Override
        public void onRecordFinished(String filePath, long duration) {

            //定义录音的 JSON对象
            JSONObject object = JsonMessages.buildKeyQueryMessage(sessionId, filePath, channelId);

            //构建JSON 消息体
            ChatMessageResult messageResult = appendMessage(object);
            // Duration and path are set after appendMessage, so the row stored there does not yet
            // include them.
            messageResult.setDuration(duration);
            messageResult.setVideoPath(filePath);

            //签名有效时直接上传
            if (isSignatureValid()){

                String fileName = FileUtils.buildFileName(filePath, sessionId);
                messageUploader.uploadAudio(signature.getAuduUrl() + fileName, filePath, messageResult, new UploadListener());
            }
            else getMessageSender().requestSignature(messageResult);
        }

        @Override
        public void onRecordStart(String message) {
            // Concatenating with "" shows "null" rather than throwing when the message is null.
            LoadingDialogs.showToast(""+message);
        }

        @Override
        public void onKeyboardShown() {
            //adapter.getMessageCount() item的总数
            layoutManager.scrollToPosition(adapter.getMessageCount());
        }
    }

    /**
     * Registered as the adapter's item click listener, so onMessageBind runs when a message is
     * tapped.
     */
    private class ViewCallback implements ChatViewCallback {

        @Override
        public void onMessageBind(ChatViewHolder viewHolder, ChatMessageResult messageResult) {

            // Audio (1) is marked read in memory and in the database, its unread dot is hidden and
            // playback toggles; image (2) and video (3) open full-screen viewers.
            switch (messageResult.getMsg_id()) {
                case 1:
                    messageResult.setIsRead(0);
                    chatDatabase.markRead(messageResult.get_id());
                    viewHolder.setVisible(R.id.iv_msg_read, false);
                    playAudioMessage(viewHolder, messageResult);
                    break;

                case 2:
                    //坐标
                    int[] location = new int[2];
                    //获取ChatVie圆形图片
                    SelectableRoundedImageView imageView = (SelectableRoundedImageView) viewHolder.getView(R.id.iv_msg_img);
                    //获取图片在屏幕中的坐标
                    imageView.getLocationOnScreen(location);
                    //图片的相关信息
                    ImageLocationInfo imageLocationInfo = new ImageLocationInfo();
                    //图片高
                    imageLocationInfo.setHeight(imageView.getHeight());
                    //图片宽
                    imageLocationInfo.setWidth(imageView.getWidth());
                    //图片x坐标
                    imageLocationInfo.setX(location[0]);
                    //图片y坐标
                    imageLocationInfo.setY(location[1]);
                    //图片的Url
                    imageLocationInfo.setImgUrl(messageResult.getWmm_key());
                    //界面的跳转
                    Intent intent = new Intent(OnlineServiceChatActivity.this, ShowImageActivity.class);
                    intent.putExtra("image", imageLocationInfo);
                    OnlineServiceChatActivity.this.startActivity(intent);
                    //关闭切换动画
                    OnlineServiceChatActivity.this.overridePendingTransition(0, 0);
                    break;

                case 3:
                    //坐标
                    int[] location1 = new int[2];
                    //获取ChatVie圆形图片
                    SelectableRoundedImageView imageView1 = (SelectableRoundedImageView) viewHolder.getView(R.id.iv_video_cover);
                    //获取图片在屏幕中的坐标
                    imageView1.getLocationOnScreen(location1);
                    //图片的相关信息
                    ImageLocationInfo locationInfo = new ImageLocationInfo();
                    //图片高
                    locationInfo.setHeight(imageView1.getHeight());
                    //图片宽
                    locationInfo.setWidth(imageView1.getWidth());
                    //图片x坐标
                    locationInfo.setX(location1[0]);
                    //图片y坐标
                    locationInfo.setY(location1[1]);
                    //图片的Url
                    locationInfo.setImgUrl(messageResult.getMsg_text());
                    //视频Url
                    locationInfo.setVideoUrl(messageResult.getWmm_key());
                    //界面的跳转
                    Intent intentVideo = new Intent(OnlineServiceChatActivity.this, ShowVideoActivity.class);
                    intentVideo.putExtra("video", locationInfo);
                    OnlineServiceChatActivity.this.startActivity(intentVideo);
                    //关闭切换动画
                    OnlineServiceChatActivity.this.overridePendingTransition(0, 0);
                    break;
            }
        }

        @Override
        public void onRefresh() {

            // The other user's id is looked up once from a stored message of this channel and
            // cached in otherUserId.
            if (TextUtils.isEmpty(otherUserId)) {
                ChatMessageResult result = chatDatabase.getMessage(channelId, uuid);
                otherUserId = result.getFrom_id_v2();
            }
            Intent intent = new Intent(OnlineServiceChatActivity.this, HomePageActivity.class);
            intent.putExtra("accountId", otherUserId);
            startActivity(intent);
        }
    }

    /**
     * onMessageSent handles messages pushed by the connection, and onMessageReceived only
     * refreshes the online label.
     */
    private class MessageListener implements ChatMessageListener {
        //收到新消息
        @Override
        public void onMessageSent(ChatMessageResult  chatMessageResult) {

            long now = DateUtils.now();
            // Sound plays at most once per 3000 ms: with messages at t, t+2000 and t+3500, only t
            // and t+3500 ring.
            if (now - lastRingTime > 3000) {
                lastRingTime = now;
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone ringtone = RingtoneManager.getRingtone(AppContext.getAppContext(), uri);
                ringtone.play();
            }

            updateTargetState(chatMessageResult.getOnline_state());
            //发送状态
            chatMessageResult.setLoadingType(1);
            chatMessageResult.setId_v2(uuid);

            // Messages for this channel are shown; messages for other channels go to saveMessage
            // with false instead.
            if (chatMessageResult.getChannel_id().equals(channelId)) {
                adapter.addMessage(chatMessageResult);
                adapter.notifyItemInserted(adapter.getMessageCount());
                layoutManager.smoothScrollToPosition(messageList, new RecyclerView.State(), adapter.getMessageCount());

            } else {
                chatDatabase.saveMessage(chatMessageResult, false);
            }
            //表中的行的初始id
            chatMessageResult.set_id(chatDatabase.insertRecord(chatMessageResult));
        }

        @Override
        public void onMessageReceived(ChatMessageResult chatMessageResult) {
            updateTargetState(chatMessageResult.getOnline_state());
        }
    }

    private class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The input panels close on the first touch of the list, and returning false lets the
            // list still scroll.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                inputLayout.hidePanels();
            }
            return false;
        }
    }

    /**
     * One handler serves the panel toggle, the popup buttons and the dialog buttons; each call
     * site creates its own instance, but behaviour depends only on the view id and dialogAction.
     */
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_chat_back:
                    finish();
                    break;

                case R.id.iv_chat_pop_open:

                    // Toggles the info panel.
                    if (infoLayout.isShown()) {
                        infoLayout.setVisibility(View.GONE);
                    }else{
                        infoLayout.setVisibility(View.VISIBLE);
                    }

                    break;

                case R.id.iv_onlineService_info_pop_close:

                    infoLayout.setVisibility(View.GONE);
                    break;

                case R.id.tv_onlineService_info_pop_stop:

                    dialogAction = ACTION_STOP;
                    showActionDialog();
                    break;

                case R.id.tv_onlineService_info_pop_complaint:

                    dialogAction = ACTION_COMPLAINT;
                    showActionDialog();
                    break;

                // Tapping the summary panel asks whether to leave the page.
                case R.id.ll_chat_onlineService_info:

                    dialogAction = ACTION_LEAVE;
                    showActionDialog();
                break;

                case R.id.tv_custom_dialog_view_ok:

                    dialog.dismiss();
                    // Leave closes with no result code; stop, finish and complaint set 101, 102
                    // and 103 before finish.
                    if (dialogAction == ACTION_LEAVE){
                        finish();
                    }
                    else if (dialogAction == ACTION_STOP) {
                        OnlineServiceChatActivity.this.setResult(101);
                        finish();
                    } else if (dialogAction == ACTION_FINISH) {
                        OnlineServiceChatActivity.this.setResult(102);
                        finish();
                    } else {
                        OnlineServiceChatActivity.this.setResult(103);
                        finish();
                    }
                    break;

                case R.id.tv_custom_dialog_view_cancel:

                    dialog.dismiss();
                    break;

                // The compile button maps to ACTION_FINISH.
                case R.id.tv_onlineService_info_pop_compile:

                    dialogAction = ACTION_FINISH;
                    showActionDialog();
                    break;

            }
        }
    }

    /**
     * Upload type 1 is sent as an audio message, 2 as an image and any other value as a video,
     * each carrying the uploaded file's URL built from scheme, bucket name, a dot, the signature
     * endpoint, a slash and the object key.
     */
    private class UploadListener implements UploadCallback {

        //上传成功后,拼接资源地址并发送消息
        @Override
        public void onUploadSuccess(int type, PutObjectRequest putObjectRequest, PutObjectResult putObjectResult, ChatMessageResult chatMessageResult) {
            if (type == 1) {

                //拼接上传服务的链接
                String uriDefault = "http://" + putObjectRequest.getBucketName() + "." +signature.getEndPoint() + "/" + putObjectRequest.getObjectKey();
                //发送音频的指令
                String command = JsonMessages.buildKeyQueryMessage(sessionId, uriDefault, channelId).toString();
                //发送录音的消息
                getMessageSender().sendMessage(command, chatMessageResult);
            }
            else if (type == 2) {

                //拼接上传服务的链接
                String uriDefault = "http://" + putObjectRequest.getBucketName() + "." + signature.getEndPoint() + "/" + putObjectRequest.getObjectKey();

                //发送图片的指令
                String message = JsonMessages.buildKeyMessage(sessionId, uriDefault, channelId).toString();

                //发送图片的消息
                getMessageSender().sendMessage(message, chatMessageResult);
            }
            else {

                //拼接上传服务的链接
                String uriDefault2 = "http://" + putObjectRequest.getBucketName() + "." + signature.getEndPoint() + "/" + putObjectRequest.getObjectKey();
                //发送视频的指令
                String command2 = JsonMessages.buildKeyCancelMessage(sessionId, uriDefault2, channelId).toString();
                getMessageSender().sendMessage(command2, chatMessageResult);
            }

        }

        //上传失败,消息标记为发送失败
        @Override
        public void onUploadFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1, final ChatMessageResult chatMessageResult) {
            // handleResult notifies the adapter, so the failure is handled on the UI thread; key 0
            // sets loading type 2 in memory and in the database.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleResult(chatMessageResult, 0);
                }
            });
        }

    }

}
