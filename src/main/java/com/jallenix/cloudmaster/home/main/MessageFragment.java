/*
 * Shows the message list screen and keeps it fed from three push sources: a chat connection, a
 * comment poller and a notice poller, each taken from AppContext. createView inflates the views
 * and then runs lazyLoad, which builds the presenter, registers broadcast receivers and starts the
 * sources. Every push goes through a handler that may play the notification sound and then hands
 * the data to the shared MessagePresenter. The network receiver starts or stops all sources
 * together. onDestroyView unregisters the receivers, then stops and clears the AppContext
 * managers.
 */
package com.jallenix.cloudmaster.home.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ChatMessageListener;
import com.jallenix.cloudmaster.callbacks.CommentPushListener;
import com.jallenix.cloudmaster.callbacks.NoticePushListener;
import com.jallenix.cloudmaster.callbacks.VisibilityListener;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.model.chat.ChatMessageResult;
import com.jallenix.cloudmaster.model.message.MessageCommentPushResult;
import com.jallenix.cloudmaster.model.message.MessageNoticePushResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.message.push.MessagePresenter;
import com.jallenix.cloudmaster.receiver.NetWorkChangReceiver;
import com.jallenix.cloudmaster.tools.network.ChatLongConnection;
import com.jallenix.cloudmaster.tools.polling.CommentPoller;
import com.jallenix.cloudmaster.tools.polling.NoticePoller;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DateUtils;
import com.jallenix.cloudmaster.util.PreferenceHelper;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;

public class MessageFragment extends BaseLazyFragment {
    /**
     * Request and result codes come in pairs. onActivityResult acts only when both codes of a pair
     * match, for example 102 with 103 for comments.
     */
    public static int REQUEST_CHAT_MESSAGE = 100;
    public static int RESULT_CHAT_MESSAGE = 101;
    public static int REQUEST_COMMENT = 102;
    public static int RESULT_COMMENT = 103;
    public static int REQUEST_NOTICE = 104;
    public static int RESULT_NOTICE = 105;

    /**
     * 根视图
     */
    private View rootView;
    private SPRecycleView messageList;
    private LinearLayout loadingLayout;

    private ChatLongConnection chatMessageManager;
    private CommentPoller commentMessageManager;
    private NoticePoller noticeMessageManager;
    /**
     * 广播接收器
     */
    private BroadcastReceiver messageReceiver;
    private NetWorkChangReceiver networkReceiver;
    private BroadcastReceiver addChannelReceiver;

    /**
     * Shared by all three push handlers, so at most one sound plays per 3000 window across chat,
     * comment and notice pushes. Example: a comment at 10000 rings, a notice at 11500 stays silent
     * (1500 is not over 3000), and a chat push at 13001 rings (3001 is over 3000).
     */
    private long lastRingTime;
    /**
     * Compared in onShow against 1000*60*10 = 600000. Example: after a refresh at 1000000, a show
     * at 1500000 is skipped (500000), and a show at 1600001 refreshes.
     */
    private long lastRefreshTime;

    private MessagePresenter messagePresenter;

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container) {
        // messageList must be assigned before lazyLoad runs, because getPresenter passes it to the
        // presenter through setListView.
        rootView = inflater.inflate(R.layout.main_message_layout, container, false);
        messageList = rootView.findViewById(R.id.rl_swipe_menu);
        loadingLayout = rootView.findViewById(R.id.ll_message_loading);
        messageList.setLayoutManager(new LinearLayoutManager(getActivity()));
        messageList.addItemDecoration(new com.yanzhenjie.recyclerview.widget.DefaultItemDecoration(AppContext.getColor(R.color.message_item_lin),
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        this.lazyLoad();
    }

    @Override
    public void lazyLoad() {
        // Sets the inherited dataLoaded flag before any loading starts.
        this.dataLoaded = true;
        // This first getPresenter call builds the presenter, so it must run after createView has
        // found messageList.
        getPresenter().loadMessages();
        // Receivers are registered before any source exists, so a network broadcast can arrive
        // while the manager fields are still null. NewWorkHandler checks for that.
        registerReceivers();
        initNoticeMessages();
        initCommentMessages();
        initChatMessages();
    }

    @Override
    public BasePresenter[] getReleasables() {
        // The array's single element is null if getPresenter has never run.
        return new BasePresenter[]{messagePresenter};
    }

    @Override
    public void onShow() {
        /*
        继续刷新
         */
        final long nowTime = DateUtils.now();
        // Refreshes only while userVisible is set and more than 600000 has passed since the last
        // refresh. lastRefreshTime starts at 0, so the first visible show is measured from 0.
        if (userVisible && nowTime - lastRefreshTime > 1000 * 60 * 10) {
            lastRefreshTime = nowTime;
            this.loadingLayout.setVisibility(View.GONE);
            getPresenter().refreshMessages();
        }
        // The base class onShow runs whether or not a refresh happened.
        super.onShow();
    }

    @Override
    public void onDestroyView() {
        // Each receiver is unregistered only when its field is non-null and is then set to null,
        // so a second call skips it instead of unregistering twice.
        if (messageReceiver != null) {
            getActivity().unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
        if (networkReceiver != null) {
            getActivity().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (addChannelReceiver != null) {
            getActivity().unregisterReceiver(addChannelReceiver);
            addChannelReceiver = null;
        }
        // The managers live in static AppContext fields. Stopping them and setting the fields to
        // null ends their work with this view, and later code sees null.
        if (AppContext.dataManager != null) {
            AppContext.dataManager.stop();
            AppContext.dataManager = null;
        }
        if (AppContext.netManager != null) {
            AppContext.netManager.stop();
            AppContext.netManager = null;
        }
        if (AppContext.mediaManager != null) {
            AppContext.mediaManager.stop();
            AppContext.mediaManager = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*
        聊天详情返回处理
         */
        if (requestCode == REQUEST_CHAT_MESSAGE && resultCode == RESULT_CHAT_MESSAGE) {
            // Expects the chat screen to return its ChatMessageResult under the "message" extra,
            // which is then merged into the list by the presenter.
            ChatMessageResult chatMessage = (ChatMessageResult)
                    data.getSerializableExtra("message");
            getPresenter().updateMessage((Object) chatMessage);
        }
        /*
        评论返回处理
         */
        else if (requestCode == REQUEST_COMMENT && resultCode == RESULT_COMMENT) {
            // After returning from a comment screen, a new CommentPushHandler is attached to the
            // existing poller. The poller is not restarted.
            commentMessageManager.setListener(new CommentPushHandler());
        }
        /*
        提醒返回处理
         */
        else if (requestCode == REQUEST_NOTICE && resultCode == RESULT_NOTICE) {
            noticeMessageManager.setListener(new NoticePushHandler());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates the presenter on first use and reuses it afterwards. The UUID and ICON values come
     * from the "ACCOUNTFILENAME" preferences. The presenter is also passed as its own callback.
     */
    private MessagePresenter getPresenter() {
        if (messagePresenter == null) {
            final String uuid = PreferenceHelper.getString(getActivity(),
                    "ACCOUNTFILENAME", "UUID");
            final String icon = PreferenceHelper.getString(getActivity(),
                    "ACCOUNTFILENAME", "ICON");
            messagePresenter = new MessagePresenter();
            messagePresenter
                    .setContext(getActivity())
                    .setListView(messageList)
                    .setFragment(this)
                    .setUuid(uuid)
                    .setIcon(icon)
                    .setCallback(messagePresenter)
                    .build();
        }
        return messagePresenter;
    }

    /**
     * 初始化聊天消息
     */
    private void initChatMessages() {
        // The listener is set before start so that pushes arriving right after the start reach the
        // handler.
        chatMessageManager = AppContext.getDataManager();
        chatMessageManager.setListener(new ChatMessageHandler());
        chatMessageManager.start();
    }

    /**
     * 初始化评论消息
     */
    private void initCommentMessages() {
        commentMessageManager = AppContext.getNetManager();
        commentMessageManager.setListener(new CommentPushHandler());
        commentMessageManager.start();
    }

    /**
     * 初始化通知消息
     */
    private void initNoticeMessages() {
        noticeMessageManager = AppContext.getMediaManager();
        noticeMessageManager.setListener(new NoticePushHandler());
        noticeMessageManager.start();
    }

    /**
     * 注册广播
     */
    private void registerReceivers() {
        // On the message broadcast, the chat manager is fetched from AppContext again, given a
        // fresh handler and started.
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                chatMessageManager = AppContext.getDataManager();
                chatMessageManager.setListener(new ChatMessageHandler());
                chatMessageManager.start();
            }
        };
        final IntentFilter messageFilter = new IntentFilter("com.dhfcompany.cloudmaster.message");
        getActivity().registerReceiver(messageReceiver, messageFilter);

        /*
         * 注册添加频道广播
         */
        addChannelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The raw intent goes to the presenter, which reads the channel from it.
                getPresenter().addChannel(intent);
            }
        };
        final IntentFilter addChannelFilter = new IntentFilter("com.dhfcompany.cloudmaster.addChannel");
        getActivity().registerReceiver(addChannelReceiver, addChannelFilter);

        /*
         * 注册网络变化广播
         */
        networkReceiver = new NetWorkChangReceiver();
        final IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        networkFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(networkReceiver, networkFilter);
        // The listener is attached after registration, so a broadcast delivered before this line
        // would have no listener set.
        networkReceiver.setListener(new NewWorkHandler());
    }

    /**
     * 网络变化处理
     */
    private class NewWorkHandler implements VisibilityListener {
        @Override
        public void onShow() {
            if (chatMessageManager != null)
                chatMessageManager.start();
            if (commentMessageManager != null)
                commentMessageManager.start();
            if (noticeMessageManager != null)
                noticeMessageManager.start();
        }

        @Override
        public void onHide() {
            if (chatMessageManager != null)
                chatMessageManager.stop();
            if (commentMessageManager != null)
                commentMessageManager.stop();
            if (noticeMessageManager != null)
                noticeMessageManager.stop();
        }
    }

    /**
     * 提醒消息处理
     */
    private class NoticePushHandler implements NoticePushListener {
        @Override
        public void onNoticePush(MessageNoticePushResult messageNoticePushResult) {
            final long nowTime = DateUtils.now();
            if (nowTime - lastRingTime > 3000) {
                lastRingTime = nowTime;
                final Uri notification = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                final Ringtone r = RingtoneManager.getRingtone(AppContext.getAppContext(), notification);
                r.play();
            }
            getPresenter().addNotice(messageNoticePushResult);
        }
    }

    /**
     * 评论消息处理
     */
    private class CommentPushHandler implements CommentPushListener {
        @Override
        public void onCommentPush(MessageCommentPushResult messageCommentPushResult) {
            final long nowTime = DateUtils.now();
            if (nowTime - lastRingTime > 3000) {
                lastRingTime = nowTime;
                final Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                final Ringtone r = RingtoneManager.getRingtone(AppContext.getAppContext(), notification);
                r.play();
            }
            getPresenter().addComment(messageCommentPushResult);
        }
    }

    /**
     * 聊天消息处理
     */
    private class ChatMessageHandler implements ChatMessageListener {

        @Override
        public void onMessageSent(ChatMessageResult messageResult) {
            final long nowTime = DateUtils.now();
            if (nowTime - lastRingTime > 3000) {
                lastRingTime = nowTime;
                final Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                final Ringtone r = RingtoneManager.getRingtone(AppContext.getAppContext(), notification);
                r.play();
            }
            getPresenter().addChatMessage(messageResult);
        }

        @Override
        public void onMessageReceived(ChatMessageResult messageResult) {
            // A heartbeat only hides the loading layout. It is not added to the list here.
            loadingLayout.setVisibility(View.GONE);
        }
    }
}
