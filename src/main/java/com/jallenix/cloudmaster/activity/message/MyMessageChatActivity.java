/*
 * Runs the chat screen for one channel. It loads stored messages from ChatDao 20 at a time, shows
 * messages arriving on the shared long connection, and sends text, audio, image and video
 * messages. Each outgoing message is first added to the list and the database; media then needs an
 * upload signature. A cached one is reused, otherwise MessageSender requests one, and the result
 * goes through handleResult, UploadThread and MessageHandler to an OssUploader upload, with video
 * compressed by ffmpeg first. UploadCallback then sends the remote URL through MessageSender,
 * whose status codes come back to handleResult(result, int) to update the message's loading type.
 * A service-info panel leads through a confirmation dialog to a details screen, whose result
 * refreshes the panel.
 */
package com.jallenix.cloudmaster.activity.message;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import com.jallenix.cloudmaster.activity.onlineService.OnlineServiceDetailsActivity;
import com.jallenix.cloudmaster.activity.video.ShowImageActivity;
import com.jallenix.cloudmaster.activity.video.ShowVideoActivity;
import com.jallenix.cloudmaster.adapter.message.ChatMessageAdapter;
import com.jallenix.cloudmaster.callbacks.ChatMessageListener;
import com.jallenix.cloudmaster.callbacks.ChatViewCallback;
import com.jallenix.cloudmaster.home.main.MessageFragment;
import com.jallenix.cloudmaster.message.base.BasePresenter;
import com.jallenix.cloudmaster.message.push.MessageSender;
import com.jallenix.cloudmaster.message.push.OnlineServicePresenter;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.chat.ChatIntentDataResult;
import com.jallenix.cloudmaster.model.chat.ChatMessageResult;
import com.jallenix.cloudmaster.model.chat.ChatTargetStateResult;
import com.jallenix.cloudmaster.model.chat.ImageLocationInfo;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceInfoResult;
import com.jallenix.cloudmaster.model.video.GenerateSignatureResult;
import com.jallenix.cloudmaster.picker.MediaPicker;
import com.jallenix.cloudmaster.picker.config.MediaPickerEnum;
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

public class MyMessageChatActivity extends BaseChatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFields reaches views assigned in initData, such as nameText and messageList, through
        // setupChatView, so those views must already be bound when it runs after super.onCreate.
        initFields();

    }

    /**
     * Playback follows the screen's lifecycle through the static AudioPlayer: it pauses in
     * onPause, resumes here and is released in onDestroy.
     */
    @Override
    protected void onResume() {
        super.onResume();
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
     * Handles three results: request 2000 from the details screen, and picker results for an image
     * or a video, told apart by pendingRequestCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2000 is started by the dialog's OK button in ClickListener, and result code 2001
        // carries refreshed service info under the "info" extra.
        if (requestCode == 2000 && resultCode == 2001) {
            OnlineServiceInfoResult result = (OnlineServiceInfoResult) data.getSerializableExtra("info");
            // The returned info takes the relationship of the info already stored on the panel
            // tag, and showOnlineServiceInfo uses that relationship to choose the stop and
            // completed controls.
            if (onlineInfoLayout.getTag() instanceof OnlineServiceInfoResult) {
                result.setRelationship(((OnlineServiceInfoResult) onlineInfoLayout.getTag()).getRelationship());
            }
            showOnlineServiceInfo(result);
            if (result.getOnline_state() == 3 || result.getOnline_state() == 4) {
                inputLayout.setVisibility(View.GONE);
            }

        } else if (resultCode == RESULT_OK && pendingRequestCode == videoRequestCode) {
            pendingRequestCode = 0;
            List<String> paths = MediaPicker.obtainResult(this, requestCode, resultCode, data);
            // Only the first picked path is used; a null or empty list adds no message.
            if (paths != null && paths.size() > 0) {
                String videoPath = paths.get(0);
                JSONObject json = JsonMessages.buildVideo(userToken, videoPath, channelId);
                ChatMessageResult message = addLocalMessage(json);
                // The local path is stored before the signature branch because transcodeVideo and
                // MessageHandler read it back from the message.
                message.setVideoPath(videoPath);

                //检查签名是否过期
                if (isSignatureExpiring()) {
                    transcodeVideo(videoPath, message);
                } else {
                    getMessageSender().requestSignature(message);
                }
            }

        } else if (resultCode == RESULT_OK && pendingRequestCode == imageRequestCode) {
            pendingRequestCode = 0;
            List<String> paths = MediaPicker.obtainResult(this, requestCode, resultCode, data);
            if (paths != null && paths.size() > 0) {
                String imagePath = paths.get(0);
                // The compressed copy is the one shown, stored and uploaded. The object's file
                // name is still built from the original path.
                String compressedPath = ImageUtils.compressAndSave(imagePath, channelId);
                JSONObject json = JsonMessages.buildImage(userToken, compressedPath, channelId);
                ChatMessageResult message = addLocalMessage(json);
                message.setVideoPath(compressedPath);

                if (isSignatureExpiring()) {
                    String fileName = FileUtils.buildFileName(imagePath, userToken);
                    // The object key is the image prefix from the signature plus the generated
                    // file name.
                    ossUploader.uploadBasic(signature.getImgUrl() + fileName, compressedPath, message, new UploadCallback());
                } else {
                    getMessageSender().requestSignature(message);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The toast appears whenever the result is not a granted request with code 1, including an
        // empty grantResults array from an interrupted request.
        if (requestCode != 1 || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            LoadingDialogs.showToast("您拒绝了权限申请,暂不能使用录音功能");
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Before state is saved, the newest message is stamped with the peer's name and portrait
        // and the user's image, then saved to ChatDao.
        if (adapter.getMessageCount() != 0) {
            ChatMessageResult message = adapter.getMessages().get(adapter.getMessageCount() - 1);
            message.setFrom_name(intentData.getOtherName());
            message.setFrom_portrait(intentData.getOtherImg());
            message.setMeImg(intentData.getMeImg());
            chatDao.saveMessage(message, true);
        }

        super.onSaveInstanceState(outState);

    }

    @Override
    public void finish() {
        // The newest message goes back to the caller under RESULT_CHAT_MESSAGE. The broadcast is
        // sent even when the list is empty.
        if (adapter.getMessageCount() != 0) {
            ChatMessageResult message = adapter.getMessages().get(adapter.getMessageCount() - 1);
            Intent intent = new Intent();
            intent.putExtra("message", message);
            setResult(MessageFragment.RESULT_CHAT_MESSAGE, intent);
        }
        sendBroadcast(new Intent("com.dhfcompany.cloudmaster.message"));
        super.finish();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_online_service_chat_layout;
    }

    @Override
    public int getBackButtonId() {
        return R.id.iv_chat_back;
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
        com.jallenix.cloudmaster.immersionbar.ImmersionBar.a(this).a(AppContext.getColor(R.color.black_selected)).b(false).a();
    }

    @Override
    public void initData() {
        // Binds the views that setupChatView and the listeners use later.
        popOpenButton = findViewById(R.id.iv_chat_pop_open);
        nameText = findViewById(R.id.tv_chat_name);
        stateText = findViewById(R.id.tv_chat_state);
        messageList = findViewById(R.id.rcv_msg_list);
        onlineInfoLayout = findViewById(R.id.ll_chat_onlineService_info);
        inputLayout = findViewById(R.id.input_layout);
        refreshLayout = findViewById(R.id.refresh_layout);

        // Stays hidden until showOnlineServiceInfo receives service info.
        popOpenButton.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Stacking from the end keeps a short conversation at the bottom of the list, next to the
        // input bar.
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);

        //设置分隔线
        messageList.addItemDecoration(new com.yanzhenjie.recyclerview.widget.DefaultItemDecoration(AppContext.getColor(R.color.transparent), -2, 15));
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
        // Returns the fields as they stand. messageSender stays null until getMessageSender first
        // runs, while onlinePresenter is created during setupChatView.
        return new BasePresenter[]{messageSender, onlinePresenter};
    }

    /**
     * Receives a signature; tag is the message that was passed to requestSignature. A null result
     * stops here, so no upload starts for that message.
     */
    @Override
    public void handleResult(BaseResultInterFace result, Object tag) {
        if (result == null) {
            return;
        }
        signature = (GenerateSignatureResult) result;
        // The uploader is built on a worker thread, and the upload itself starts back on the
        // handler's thread.
        new UploadThread(tag).start();

    }

    @Override
    public void handleResult(BaseResultInterFace result, int resultCode) {
        ChatMessageResult messageResult = (ChatMessageResult) result;
        // Code 1 sets loading type 0x01; codes 0, 2 and 3 set 0x02. Each change is also written to
        // ChatDao by record id. UploadCallback.onUploadFailure reports through code 0.
        if (resultCode == 0) {
            messageResult.setLoadingType(0x02);
            chatDao.updateLoadingType(messageResult.get_id(), 0x02);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        } else if (resultCode == 1) {
            messageResult.setLoadingType(0x01);
            chatDao.updateLoadingType(messageResult.get_id(), 0x01);

        } else if (resultCode == 2) {
            messageResult.setLoadingType(0x02);
            chatDao.updateLoadingType(messageResult.get_id(), 0x02);

            // Only code 2 also sends the action broadcast.
            final Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
            sendBroadcast(intent);

        } else if (resultCode == 3) {
            messageResult.setLoadingType(0x02);
            chatDao.updateLoadingType(messageResult.get_id(), 0x02);

        }
        // The list is refreshed for every code, including codes not handled above.
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds an OssUploader from the current signature, then posts its message object to
     * messageHandler.
     */
    private class UploadThread extends Thread {

        private Object data;

        public UploadThread(Object object) {
            this.data = object;
        }

        @Override
        public void run() {
            // ossUploader is assigned on this thread and read in MessageHandler only after the
            // posted message arrives.
            ossUploader = new OssUploader(signature);
            Message message = new Message();
            message.obj = data;
            messageHandler.sendMessage(message);
        }
    }

    /**
     * Created on first use. The sender is set as its own listener before prepare runs.
     */
    private MessageSender getMessageSender() {
        if (messageSender == null) {
            messageSender = new MessageSender();
            messageSender.setActivity(this).setListener(messageSender).prepare();
        }
        return messageSender;
    }

    /**
     * Built the same way as getMessageSender; setupChatView triggers the first creation.
     */
    private OnlineServicePresenter getOnlinePresenter() {
        if (onlinePresenter == null) {
            onlinePresenter = new OnlineServicePresenter();
            onlinePresenter.setActivity(this).setListener(onlinePresenter).prepare();
        }
        return onlinePresenter;
    }


    /**
     * Order matters: channelId, uuid and chatDao must be set before setupChatView, which queries
     * messages with them.
     */
    private void initFields() {
        userToken = AppContext.getToken();
        // uuid filters every ChatDao query here and is stamped as id_v2 on local and incoming
        // messages.
        uuid =  PreferenceHelper.getString(this, "ACCOUNTFILENAME", "UUID");
        // The Handler is created on the thread running onCreate, so handleMessage runs there as
        // well.
        messageHandler = new MessageHandler();
        intentData = (ChatIntentDataResult) getIntent().getSerializableExtra("datas");
        channelId = intentData.getChannel();
        chatDao = ChatDao.getInstance();

        //加载数据
        setupChatView();
    }

    /**
     * The adapter must exist before loadMessages, which reads and fills it. The connection
     * listener is attached after the first load.
     */
    private void setupChatView() {
        nameText.setText(intentData.getOtherName());
        // Uses the app-wide list of channel states until a message brings a newer one.
        updateOnlineState(AppContext.chatTargetStates);
        setupListeners();
        getOnlinePresenter().loadOnlineInfo(channelId);
        adapter = new ChatMessageAdapter(this, intentData.getMeImg(), intentData.getOtherImg());
        adapter.setOnItemClickListener(new ItemListener());
        messageList.setAdapter(adapter);
        //首次加载后显示20条
        loadMessages(true);
        chatConnection = AppContext.getDataManager();
        // Replaces whatever listener the shared connection had, so messages now reach this
        // screen's ReceiverListener.
        chatConnection.setListener(new ReceiverListener());
        chatConnection.start();

    }

    private void setupListeners() {
        ClickListener clickListener = new ClickListener();
        popOpenButton.setOnClickListener(clickListener);
        onlineInfoLayout.setOnClickListener(clickListener);
        inputLayout.init(this, channelId);
        inputLayout.setLayoutListener(new InputListener());
        messageList.setOnTouchListener(new TouchListener());
        // Pulling down waits 1500 ms and then loads the 20 messages older than the oldest one
        // shown.
        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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
     * firstLoad reads the 20 most recent messages. Otherwise it reads 20 older than the first
     * adapter item's _id, and does nothing when the adapter is empty.
     */
    private void loadMessages(boolean firstLoad) {
        List<ChatMessageResult> messages = new ArrayList<>();
        if (firstLoad) {
            messages = chatDao.getRecentMessages(channelId, uuid, 20);

        } else {
            if (adapter.getMessageCount() != 0) {
                ChatMessageResult firstMessage = adapter.getMessages().get(0);
                messages = chatDao.getMessagesBefore(channelId, uuid, 20, firstMessage.get_id());
            }
        }
        // Captured before adding, so the scroll to the end below happens only when the list
        // started out empty.
        boolean isEmpty = adapter.getMessages().isEmpty();
        if (!messages.isEmpty()) {
            adapter.addMessages(messages);
            adapter.notifyDataSetChanged();
            // Anchors the view at index messages.size(). For example, 20 loaded messages put index
            // 20 at the top.
            layoutManager.scrollToPositionWithOffset(messages.size(), 0);
        }

        if (isEmpty) {
            //如果开始消息为空用下面的方法
            layoutManager.smoothScrollToPosition(messageList, new RecyclerView.State(), adapter.getMessageCount());

        }
        // The refresh spinner is stopped on every path, even when nothing was loaded.
        refreshLayout.setRefreshing(false);
    }

    /**
     * A channel counts as online when any entry's channel id equals channelId; an empty list shows
     * offline. A null list leaves the label unchanged.
     */
    private void updateOnlineState(List<ChatTargetStateResult> onlineStates) {
        if (onlineStates == null) {
            return;
        }
        boolean online = false;
        for (ChatTargetStateResult stateResult : onlineStates) {
            if (stateResult.getChannel_id().equals(channelId)) {
                online = true;
                break;
            }
        }
        if (online) {
            stateText.setText("在线");
            stateText.setTextColor(AppContext.getColor(R.color.white));
            stateText.setBackgroundResource(R.drawable.label_blue_bg_shape);

        } else {
            stateText.setText("离线");
            stateText.setTextColor(AppContext.getColor(R.color.off_line_color));
            stateText.setBackgroundResource(R.drawable.label_lightgray_bg_shape);
        }
    }

    /**
     * Opens or plays a message when its view is acted on, and opens the peer's home page.
     */
    private class ItemListener implements ChatViewCallback {

        @Override
        public void onMessageBind(ChatViewHolder holder, ChatMessageResult message) {
            // Chooses by msg_id: 1 plays audio, 2 opens the image viewer and 3 opens the video
            // viewer. Other ids do nothing.
            int viewId = message.getMsg_id();
            ImageLocationInfo imageLocationInfo;

            switch (viewId) {
                case 1:
                    // Playing a clip clears its read flag in memory and in ChatDao, and hides the
                    // unread dot before playback starts.
                    message.setIsRead(0);
                    chatDao.markRead(message.get_id());
                    holder.setVisible(R.id.iv_msg_read, false);
                    playAudio(holder, message);
                    break;
                case 2:
                    // The thumbnail's screen position and size go to the viewer together with the
                    // media key. The transition animation is turned off.
                    int[] location = new int[2];
                    SelectableRoundedImageView view = (SelectableRoundedImageView) holder.getView(R.id.iv_msg_img);
                    view.getLocationOnScreen(location);
                    imageLocationInfo = new ImageLocationInfo();
                    imageLocationInfo.setHeight(view.getHeight());
                    imageLocationInfo.setWidth(view.getWidth());
                    imageLocationInfo.setX(location[0]);
                    imageLocationInfo.setY(location[1]);
                    imageLocationInfo.setImgUrl(message.getWmm_key());

                    Intent showImage = new Intent(MyMessageChatActivity.this, ShowImageActivity.class);
                    showImage.putExtra("image", imageLocationInfo);
                    startActivity(showImage);
                    overridePendingTransition(0, 0);
                    break;
                case 3:
                    int[] location2 = new int[2];
                    SelectableRoundedImageView view2 = (SelectableRoundedImageView) holder.getView(R.id.iv_video_cover);
                    view2.getLocationOnScreen(location2);
                    imageLocationInfo = new ImageLocationInfo();
                    imageLocationInfo.setHeight(view2.getHeight());
                    imageLocationInfo.setWidth(view2.getWidth());
                    imageLocationInfo.setX(location2[0]);
                    imageLocationInfo.setY(location2[1]);
                    imageLocationInfo.setVideoUrl(message.getWmm_key());

                    Intent showVideo = new Intent(MyMessageChatActivity.this, ShowVideoActivity.class);
                    showVideo.putExtra("video", imageLocationInfo);
                    startActivity(showVideo);
                    overridePendingTransition(0, 0);
                    break;

            }

        }

        /**
         * peerAccountId is looked up from ChatDao only while it is empty. After that the cached or
         * last received sender id is used.
         */
        @Override
        public void onRefresh() {
            if (TextUtils.isEmpty(peerAccountId)) {
                ChatMessageResult message = chatDao.getMessage(channelId, uuid);
                peerAccountId = message.getFrom_id_v2();
            }
            Intent intent = new Intent(MyMessageChatActivity.this, HomePageActivity.class);
            intent.putExtra("accountId", peerAccountId);
            startActivity(intent);
        }
    }

    /**
     * onMessageReceived only refreshes the online label, while onMessageSent adds the message to
     * the screen and stores it.
     */
    private class ReceiverListener implements ChatMessageListener {

        @Override
        public void onMessageReceived(ChatMessageResult message) {
            updateOnlineState(message.getOnline_state());

        }

        @Override
        public void onMessageSent(ChatMessageResult message) {
            updateOnlineState(message.getOnline_state());
            // Rings at most once per 3000 ms. With a ring at 0 ms, a message at 2500 ms stays
            // silent and one at 3100 ms rings. lastRingTime starts at 0, so the first message
            // rings.
            long now = DateUtils.now();
            // 提示音最多每3秒响一次
            if (now - lastRingTime > 3000L) {
                lastRingTime = now;
                Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                RingtoneManager.getRingtone(AppContext.getContext(), ringUri).play();
            }
            // The message is stamped with this account's uuid, so uuid-filtered queries return it
            // later.
            message.setLoadingType(0x01);
            message.setId_v2(uuid);
            // Only messages for this channel are shown and update peerAccountId. Other channels
            // are still stored as received, using saveMessage(..., false).
            if (message.getChannel_id().equals(channelId)) {
                peerAccountId = message.getFrom_id_v2();
                adapter.addMessage(message);
                adapter.notifyItemInserted(adapter.getMessageCount());
                layoutManager.smoothScrollToPosition(messageList, new RecyclerView.State(), adapter.getMessageCount());
                chatDao.saveMessage(message, true);
            } else {
                chatDao.saveMessage(message, false);
            }
            // The record id is assigned after the message is already in the adapter, which holds
            // the same object, so the listed item gets the id too.
            message.set_id(chatDao.insertRecord(message));
        }
    }

    private class InputListener implements ChatInputLayout.ChatInputLayoutListener {

        @Override
        public void onSend(String text) {
            // Text messages skip the upload path and are sent as JSON right away.
            JSONObject json = JsonMessages.buildText(text, userToken, channelId);
            ChatMessageResult message = addLocalMessage(json);
            getMessageSender().sendMessage(json.toString(), message);
        }

        @Override
        public void onImageRequested() {
            // Set before the picker starts, so onActivityResult can tell an image pick from a
            // video pick.
            pendingRequestCode = imageRequestCode;
            MediaPicker.with(MyMessageChatActivity.this)
                    .imageCount(1)
                    .videoCount(0)
                    .showCamera(false)
                    .maxWidth(10000)
                    .maxHeight(10000)
                    .imageQuality(100)
                    .imageEngine(new GlideEngine())
                    .mediaType(MediaPickerEnum.BOTH)
                    .build()
                    .start();
        }

        @Override
        public void onVideoRequested() {
            // Same as onImageRequested, but the picker allows one video and no images.
            pendingRequestCode = videoRequestCode;
            MediaPicker.with(MyMessageChatActivity.this)
                    .imageCount(0)
                    .videoCount(1)
                    .showCamera(false)
                    .maxVideoDuration(600000)
                    .videoQuality(100)
                    .imageEngine(new GlideEngine())
                    .mediaType(MediaPickerEnum.BOTH)
                    .build()
                    .start();
        }

        @Override
        public void onRecordFinished(String wavPath, long duration) {
            // Follows the image flow, with the recorded file uploaded by uploadPlain under the
            // audio URL prefix. The duration is kept on the message for display.
            JSONObject json = JsonMessages.buildAudio(userToken, wavPath, channelId);
            ChatMessageResult message = addLocalMessage(json);
            message.setVideoPath(wavPath);
            message.setDuration(duration);

            if (isSignatureExpiring()) {
                String fileName = FileUtils.buildFileName(wavPath, userToken);
                ossUploader.uploadPlain(signature.getAuduUrl() + fileName, wavPath, message, new UploadCallback());
            } else {
                getMessageSender().requestSignature(message);
            }
        }

        @Override
        public void onRecordStart(String message) {
            // Shows a recording-error toast with the text passed in.
            LoadingDialogs.showToast("录音出错:" + message);
        }

        @Override
        public void onKeyboardShown() {
            layoutManager.scrollToPosition(adapter.getMessageCount());
        }
    }

    /**
     * Runs the upload for a message once its signature is ready, choosing by msg_id: 2 goes to
     * uploadBasic with the image prefix, 1 to uploadPlain with the audio prefix and 3 to
     * transcodeVideo. Other ids upload nothing.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            ChatMessageResult dataBean = (ChatMessageResult) msg.obj;
            String path = dataBean.getVideoPath();
            if (dataBean.getMsg_id() == 2) {
                String fileName = FileUtils.buildFileName(path, userToken);
                ossUploader.uploadBasic(signature.getImgUrl() + fileName, path, dataBean, new UploadCallback());

            } else if (dataBean.getMsg_id() == 1) {
                String fileName = FileUtils.buildFileName(path, userToken);
                ossUploader.uploadPlain(signature.getAuduUrl() + fileName, path, dataBean, new UploadCallback());

            } else if (dataBean.getMsg_id() == 3) {
                transcodeVideo(path, dataBean);

            }
            super.handleMessage(msg);
        }
    }

    /**
     * On success it rebuilds the message JSON with the remote URL in place of the local path and
     * sends it with the local message object, which later receives the send status.
     */
    private class UploadCallback implements com.jallenix.cloudmaster.callbacks.UploadCallback {

        @Override
        public void onUploadSuccess(int code, PutObjectRequest request, PutObjectResult result, ChatMessageResult message) {
            if (code == 1) {
                String videoUrl = ("http://" + request.getBucketName() + "."
                        + signature.getEndPoint() + "/" + request.getObjectKey());

                JSONObject json = JsonMessages.buildAudio(userToken, videoUrl, channelId);
                getMessageSender().sendMessage(json.toString(), message);

            } else if (code == 2) {
                String imgUrl = ("http://" + request.getBucketName() + "."
                        + signature.getEndPoint() + "/" + request.getObjectKey());

                JSONObject json = JsonMessages.buildImage(userToken, imgUrl, channelId);
                getMessageSender().sendMessage(json.toString(), message);

            } else {
                String imgUrl = ("http://" + request.getBucketName() + "."
                        + signature.getEndPoint() + "/" + request.getObjectKey());

                JSONObject json = JsonMessages.buildVideo(userToken, imgUrl, channelId);
                getMessageSender().sendMessage(json.toString(), message);
            }
        }

        @Override
        public void onUploadFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException, final ChatMessageResult message) {
            // handleResult refreshes the adapter, so the failure is posted to the UI thread. Code
            // 0 marks the message with loading type 0x02.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleResult(message, 0);
                }
            });
        }
    }

    /**
     * One listener type serves the header button, the panel buttons and the dialog buttons.
     * dialogType carries the chosen action from a panel button through the dialog to the OK
     * branch.
     */
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_chat_pop_open:
                    if (onlineInfoLayout.isShown()) {
                        onlineInfoLayout.setVisibility(View.GONE);
                    } else {
                        onlineInfoLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.iv_onlineService_info_pop_close:
                    onlineInfoLayout.setVisibility(View.GONE);
                    break;
                case R.id.tv_onlineService_info_pop_stop:
                    // dialogType values: 1000 stop, 1001 complete, 1002 complaint and 1003 view
                    // details. Each picks the dialog title and is passed to the details screen as
                    // "type".
                    dialogType = 1000;
                    showExitDialog();
                    break;
                case R.id.tv_onlineService_info_pop_compile:
                    dialogType = 1001;
                    showExitDialog();
                    break;
                case R.id.tv_onlineService_info_pop_complaint:
                    dialogType = 1002;
                    showExitDialog();
                    break;
                case R.id.tv_custom_dialog_view_cancel:
                    dialog.dismiss();
                    break;
                case R.id.tv_custom_dialog_view_ok:
                    dialog.dismiss();
                    // OK needs the info stored on the panel tag by showOnlineServiceInfo; without
                    // it the dialog just closes.
                    Object tag = onlineInfoLayout.getTag();
                    if (!(tag instanceof OnlineServiceInfoResult)) {
                        return;
                    }
                    OnlineServiceInfoResult info = (OnlineServiceInfoResult) tag;
                    Intent intent = new Intent(MyMessageChatActivity.this, OnlineServiceDetailsActivity.class);
                    intent.putExtra("isMe", info.getRelationship());
                    intent.putExtra("onlineId", info.getOnline_id());
                    intent.putExtra("chat", true);
                    intent.putExtra("type", dialogType);
                    // The result comes back to onActivityResult as request 2000.
                    startActivityForResult(intent, 2000);
                    break;
                case R.id.ll_chat_onlineService_info:
                    dialogType = 1003;
                    showExitDialog();
                    break;

            }
        }
    }

    /**
     * Hides the input panels when a touch starts on the message list. Returning false lets the
     * list still scroll.
     */
    private class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                inputLayout.hidePanels();
            }
            return false;
        }
    }

    /**
     * Fills the service panel and its controls from the info. The info is stored on the panel tag
     * for the click handlers and onActivityResult.
     */
    public void showOnlineServiceInfo(BaseResultInterFace result) {
        if (result == null) {
            return;
        }
        OnlineServiceInfoResult info = (OnlineServiceInfoResult) result;
        //因为在点击时需要用
        onlineInfoLayout.setTag(info);

        onlineInfoLayout.setVisibility(View.VISIBLE);
        popOpenButton.setVisibility(View.VISIBLE);
        TextView titleText = findViewById(R.id.tv_onlineService_chat_hint_title);
        TextView dateText = findViewById(R.id.tv_onlineService_chat_hint_date);
        TextView danText = findViewById(R.id.tv_onlineService_chat_hint_dan);
        TextView paymentText = findViewById(R.id.tv_onlineService_chat_hint_payment);
        LinearLayout haveBeenCompletedLayout = findViewById(R.id.ll_onlineService_chat_hint_haveBeen);
        ImageView closeIcon = findViewById(R.id.iv_onlineService_info_pop_close);
        TextView stopText = findViewById(R.id.tv_onlineService_info_pop_stop);
        TextView compileText = findViewById(R.id.tv_onlineService_info_pop_compile);
        TextView complaintText = findViewById(R.id.tv_onlineService_info_pop_complaint);
        TextView compileText2 = findViewById(R.id.tv_onlineService_info_pop_finish);
        TextView completeText = findViewById(R.id.tv_onlineService_info_pop_complete);
        TextView complaintingText = findViewById(R.id.tv_onlineService_info_pop_complainting);

        titleText.setText(info.getTitle());
        dateText.setText(DateUtils.timeAgo(info.getCreat_date()));
        danText.setText(info.getDan());
        paymentText.setText("￥" + info.getPayment());

        // Controls depend on relationship and online_state. With state 2, relationship 2 shows
        // stop and relationship 1 shows the completed block. States 4 to 6 show the finish label,
        // 3 shows complete and 7 shows the complaint label. For example, state 5 shows only the
        // finish label and hides the input bar.
        stopText.setVisibility(info.getRelationship() == 2 && info.getOnline_state() == 2 ? View.VISIBLE : View.GONE);
        haveBeenCompletedLayout.setVisibility(info.getRelationship() == 1 && info.getOnline_state() == 2 ? View.VISIBLE : View.GONE);
        if (info.getOnline_state() == 4 || info.getOnline_state() == 5 || info.getOnline_state() == 6) {
            compileText2.setVisibility(View.VISIBLE);
        } else {
            compileText2.setVisibility(View.GONE);
        }
        completeText.setVisibility(info.getOnline_state() == 3 ? View.VISIBLE : View.GONE);
        //如果服务已经在投诉
        complaintingText.setVisibility(info.getOnline_state() == 7 ? View.VISIBLE : View.GONE);
        inputLayout.setVisibility(info.getOnline_state() == 3 || info.getOnline_state() == 4
                || info.getOnline_state() == 5 || info.getOnline_state() == 6 ? View.GONE : View.VISIBLE);


        // Listeners are attached again on each call with a fresh ClickListener, which replaces the
        // earlier ones.
        ClickListener listener = new ClickListener();
        closeIcon.setOnClickListener(listener);
        stopText.setOnClickListener(listener);
        compileText.setOnClickListener(listener);
        complaintText.setOnClickListener(listener);
        complaintingText.setOnClickListener(listener);
    }

    //对话框中的视图
    private void showExitDialog() {
        // Builds the confirmation dialog for the current dialogType, with cancel and OK wired to
        // ClickListener.
        View view = AppContext.inflateLayout(R.layout.custom_hint_dialog_view_layout);
        TextView titleText = view.findViewById(R.id.tv_custom_dialog_view_title);
        TextView cancelText = view.findViewById(R.id.tv_custom_dialog_view_cancel);
        TextView okText = view.findViewById(R.id.tv_custom_dialog_view_ok);

        if (dialogType == 1003) {
            titleText.setText("确定离开当前页面,查看服务详情");
            okText.setText("确定");

        } else if (dialogType == 1000) {
            titleText.setText("是否离开当前页面,进行服务终止?");
            okText.setText("确定");

        } else if (dialogType == 1001) {
            titleText.setText("是否离开当前页面,进行服务完成?");
            okText.setText("确定");

        } else {
            titleText.setText("是否离开当前页面,进行投诉?");
            okText.setText("确定");
        }

        ClickListener listener = new ClickListener();
        cancelText.setOnClickListener(listener);
        okText.setOnClickListener(listener);
        // The dialog is kept in a field so the cancel and OK clicks can dismiss it.
        dialog = LoadingDialogs.createDialog(this, view, Gravity.CENTER, false, false).show();
    }

    /**
     * A tap while audio plays stops the current clip. The tapped one then starts only if it
     * is not the clip that was playing. A missing file shows a toast and plays nothing.
     */
    public void playAudio(ChatViewHolder viewHolder, ChatMessageResult message) {
        if (playingAudio) {
            AudioPlayer.pause();
            AudioPlayer.release();
            soundAnimator.stop();
            playingAudio = false;
            // This is a reference comparison, so the tap only stops playback when it is on the
            // same message object that is playing.
            if (message == playingMessage) {
                return;
            }
        }
        if (soundAnimator == null) {
            soundAnimator = new SoundAnimator();
        }
        // Wmm_key is used as a local file path here.
        File wavFile = new File(message.getWmm_key());
        if (!wavFile.exists()) {
            LoadingDialogs.showToast("音频附件失效，播放失败！");
            return;
        }
        ImageView soundIcon = viewHolder.getView(R.id.iv_audio_sound);
        // The direct flag is passed to the animator; a value of 0 counts as self.
        boolean isSelf = message.getDirect() == 0;
        playingMessage = message;
        AudioPlayer.play(this, wavFile.getPath(), new AudioPlayer.PlayCallback() {
            @Override
            public void onPlayStart() {
                // playingAudio becomes true only once playback has actually started. Completion
                // and errors both clear it and stop the animation.
                playingAudio = true;
                soundAnimator.start(soundIcon, isSelf);
            }

            @Override
            public void onPlayComplete() {
                playingAudio = false;
                soundAnimator.stop();
            }

            @Override
            public void onPlayError(String message) {
                playingAudio = false;
                soundAnimator.stop();
            }
        });
    }

    /**
     * Turns the built JSON into a message, fills in local fields, appends it to the list and
     * stores it. It returns the same object, so later uploads and status updates change the listed
     * item.
     */
    private ChatMessageResult addLocalMessage(JSONObject json) {
        long time = DateUtils.now();
        // Gson fills the message from the same JSON that is sent for text, so the local copy
        // matches what is sent.
        ChatMessageResult message = gson.fromJson(json.toString(), ChatMessageResult.class);
        message.setDirect(1);
        message.setTime(DateUtils.formatTime(time));
        message.setId_v2(uuid);
        message.setPost_data_int(time);
        message.setFrom_name(intentData.getOtherName());
        message.setFrom_portrait(intentData.getOtherImg());
        message.setMeImg(intentData.getMeImg());
        adapter.addMessage(message);

        adapter.notifyItemInserted(adapter.getMessageCount());

        layoutManager.smoothScrollToPosition(messageList, new RecyclerView.State(), adapter.getMessageCount());
        // The record id is set before saveMessage and is later used by handleResult to update the
        // loading type.
        long recordId = chatDao.insertRecord(message);
        message.set_id(recordId);
        chatDao.saveMessage(message, true);
        return message;
    }

    /**
     * Returns true only when signature is non-null and compareMinutes gives exactly 3. On true, the
     * cached signature and ossUploader are reused. On false, callers request a fresh signature.
     * With no signature yet (null), the first upload always goes through requestSignature.
     */
    private boolean isSignatureExpiring() {
        if (signature == null) {
            return false;
        }
        String nowTime = DateUtils.formatDateTime(new Date());
        // The expiration is in seconds and is multiplied by 1000 for milliseconds; for example, 60
        // becomes 60000.
        String expTime = DateUtils.formatDateTimeMillis(signature.getExpirationInt() * 1000L);
        // Both times are formatted as strings and compared by DateUtils in minutes.
        int days = DateUtils.compareMinutes(nowTime, expTime);
        return days == 3;
    }


    /**
     * Video compression runs asynchronously. Each message is queued in pendingVideos before the
     * command starts. Every onFinish takes the oldest queued message, whichever command finished.
     * Cancel leaves its message in the queue, so a later onFinish picks it up. Error removes its
     * message from the queue.
     */
    private void transcodeVideo(String videoPath, ChatMessageResult message) {
        // The compressed output path is stored on the message, and onFinish uploads that file.
        String compressedPath = VideoUtils.buildCompressPath(videoPath, channelId);
        message.setCompressPath(compressedPath);
        pendingVideos.add(message);
        // The final copy lets onError remove exactly the message of this command.
        final ChatMessageResult videoMessage = message;
        RxFFmpegInvoke.getInstance().runCommandAsync(FfmpegCommands.buildCompressCommand(videoPath, compressedPath), new RxFFmpegInvoke.IFFmpegListener() {
            @Override
            public void onFinish() {
                // If the queue is already empty, the finish does nothing.
                if (pendingVideos.size() != 0) {
                    ChatMessageResult msg = pendingVideos.get(0);
                    pendingVideos.remove(0);
                    String fileName = FileUtils.buildFileName(msg.getVideoPath(), userToken);
                    // The object key uses the video prefix and a name built from the original
                    // video path, while the file uploaded is the compressed one.
                    ossUploader.uploadWithProgress(msg.getCompressPath(), signature.getVideoUrl() + fileName, msg, new UploadCallback());

                }
            }

            @Override
            public void onProgress(int progress, long progressTime) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(String message) {
                pendingVideos.remove(videoMessage);
            }
        });
    }


    private SwipeRecyclerView messageList;
    private TextView nameText;
    private TextView stateText;
    private ImageView popOpenButton;
    private Dialog dialog;
    private LinearLayout onlineInfoLayout;
    private SwipeRefreshLayout refreshLayout;
    private ChatInputLayout inputLayout;
    private LinearLayoutManager layoutManager;
    private ChatMessageAdapter adapter;

    private MessageSender messageSender;
    private OnlineServicePresenter onlinePresenter;
    private ChatLongConnection chatConnection;
    private ChatDao chatDao;
    private SoundAnimator soundAnimator;
    private MessageHandler messageHandler;
    private OssUploader ossUploader;

    private GenerateSignatureResult signature;
    private ChatIntentDataResult intentData;

    /**
     * Both codes are compared only with pendingRequestCode, never with the requestCode that
     * onActivityResult receives.
     */
    private final int imageRequestCode = 100;
    private final int videoRequestCode = 101;
    /**
     * A value of 0 means no picker result is expected.
     */
    private int pendingRequestCode = 0;
    private int dialogType = 0;
    /**
     * The time of the last notification sound, for the 3000 ms limit in onMessageSent.
     */
    private long lastRingTime;
    private String userToken;
    private String uuid;
    /**
     * Shared by playAudio and its callbacks to decide whether a tap stops playback.
     */
    private boolean playingAudio = false;
    private ChatMessageResult playingMessage;
    private Gson gson = new Gson();
    private String channelId = "";
    /**
     * Empty until the first lookup in ItemListener.onRefresh or until a message for this channel
     * arrives.
     */
    private String peerAccountId = "";
    /**
     * FIFO queue of videos waiting for compression to finish, read and changed by the callbacks in
     * transcodeVideo.
     */
    private List<ChatMessageResult> pendingVideos = new ArrayList<>();
}
