/*
 * Drives the message list screen: build() attaches a MessageAdapter to the list, loadMessages()
 * fetches the user's channels, and showMessages() fills the adapter with each channel's latest
 * chat plus the notice and comment unread counts. Incoming notices, comments and chats are first
 * stored under uuid; then only the counts or the list are redrawn, and a chat from an unknown
 * channel triggers a fresh channel fetch. Tapping an entry marks it read and starts the matching
 * screen for a result through the fragment. The setters and build() must run before any load or
 * add call, because every redraw writes to adapter.
 */
package com.jallenix.cloudmaster.message.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.message.MessageCommentActivity;
import com.jallenix.cloudmaster.activity.message.MyMessageChatActivity;
import com.jallenix.cloudmaster.activity.message.PushNoticeMessageActivity;
import com.jallenix.cloudmaster.adapter.message.MessageAdapter;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.chat.db.ChatDao;
import com.jallenix.cloudmaster.chat.db.CommentDao;
import com.jallenix.cloudmaster.chat.db.NoticeDao;
import com.jallenix.cloudmaster.home.main.MessageFragment;
import com.jallenix.cloudmaster.message.base.RequestParams;
import com.jallenix.cloudmaster.model.chat.ChatIntentDataResult;
import com.jallenix.cloudmaster.model.chat.ChatMessageResult;
import com.jallenix.cloudmaster.model.chat.GetAllChannelModel;
import com.jallenix.cloudmaster.model.chat.GetAllChannelResult;
import com.jallenix.cloudmaster.model.message.MessageCommentPushResult;
import com.jallenix.cloudmaster.model.message.MessageNoticePushResult;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Requester;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表presenter
 * 两个固定入口(评论、推送)加上各频道的最新会话
 */
public class MessagePresenter implements BasePresenter {
	/**
	 * Used to build intents and to send the broadcast, so it must be set before a channel reply
	 * arrives.
	 */
	private Context context;
	private SPRecycleView listView;
	private Fragment fragment;
	/**
	 * The current user's id: it is stamped on every stored notice, comment and chat message, and
	 * it scopes the unread counts and latest messages.
	 */
	private String uuid;
	/**
	 * The user's own avatar, handed to the chat screen through setMeImg.
	 */
	private String icon;
	private BasePresenter callback;
	private MessageAdapter adapter;
	/**
	 * The last channel list from the server. It starts empty and is replaced whole on each
	 * successful fetch, so addChatMessage and showMessages see only the latest set.
	 */
	private List<GetAllChannelResult> channels = new ArrayList<>();
	private Gson gson = new Gson();

	public MessagePresenter setContext(Context context) {
		this.context = context;
		return this;
	}

	public MessagePresenter setListView(SPRecycleView listView) {
		this.listView = listView;
		return this;
	}

	public MessagePresenter setFragment(Fragment fragment) {
		this.fragment = fragment;
		return this;
	}

	public MessagePresenter setUuid(String uuid) {
		this.uuid = uuid;
		return this;
	}

	public MessagePresenter setIcon(String icon) {
		this.icon = icon;
		return this;
	}

	public MessagePresenter setCallback(BasePresenter callback) {
		this.callback = callback;
		return this;
	}

	/**
	 * Must run after setListView and before any load or add call, since showMessages and
	 * showUnreadCounts write to adapter.
	 */
	public void build() {
		adapter = new MessageAdapter();
		adapter.setListener(new ItemListener());
		listView.setAdapter(adapter);
	}

	@Override
	public void release() {
		callback = null;
	}

	/**
	 * 获取频道列表后显示各频道最新会话
	 */
	public void loadMessages() {
		// The request is async; the reply lands in ChannelCallback, which replaces channels and
		// redraws.
		RequestParams params = RequestBuilder.buildRequest(new RequestParams(), "https://app.service.example:10091/v1/User/GetAllChannel");
		Requester.getInstance().send(RequestPacker.pack(params), new ChannelCallback());
	}

	public void refreshMessages() {
		loadMessages();
	}

	/**
	 * 聊天界面返回后刷新会话
	 */
	public void updateMessage(Object message) {
		showMessages();
	}

	/**
	 * 频道变化后重新获取频道列表
	 */
	public void addChannel(Intent intent) {
		loadMessages();
	}

	/**
	 * A stored notice only changes the unread counts, so the chat rows are not rebuilt.
	 */
	public void addNotice(MessageNoticePushResult notice) {
		notice.setUuid(uuid);
		NoticeDao.getInstance().insert(notice);
		showUnreadCounts();
	}

	public void addComment(MessageCommentPushResult comment) {
		comment.setUuid(uuid);
		CommentDao.getInstance().insert(comment);
		showUnreadCounts();
	}

	/**
	 * 收到新聊天消息: 存为未读, 新频道则重新获取频道列表
	 */
	public void addChatMessage(ChatMessageResult message) {
		// Tags the message and saves it to the message store and the record table; the id returned
		// by insertRecord is written back so the object matches its row.
		message.setLoadingType(1);
		message.setId_v2(uuid);
		ChatDao.getInstance().saveMessage(message, false);
		message.set_id(ChatDao.getInstance().insertRecord(message));
		// For a known channel a redraw is enough. For an unknown one, the channels are refetched
		// and the callback redraws. Example: with channels A and B, a message for C goes to
		// loadMessages.
		for (GetAllChannelResult channel : channels) {
			if (channel.getChannelId().equals(message.getChannel_id())) {
				showMessages();
				return;
			}
		}
		loadMessages();
	}

	private void showMessages() {
		// Rows come from ChatDao for the current channels, and the counts are refreshed in the
		// same pass so both stay in step.
		adapter.setMessages(ChatDao.getInstance().getLatestMessages(channels, uuid));
		showUnreadCounts();
	}

	private void showUnreadCounts() {
		adapter.setUnreadCounts(NoticeDao.getInstance().countUnread(uuid), CommentDao.getInstance().countUnread(uuid));
	}

	private class ChannelCallback implements IndexedEventListener {

		@Override
		public void onItemEvent(int requestCode, int status, Object object) {
			// On status -100 a network error toast is shown, and the method returns before the
			// reply is parsed.
			if (status == -100) {
				LoadingDialogs.showToast(R.string.network_request_error);
				return;
			}
			GetAllChannelModel model = gson.fromJson((String) object, GetAllChannelModel.class);
			if (model.getState() == 1) {
				// A null msg becomes an empty list, so later loops over channels never meet null.
				channels = model.getMsg() == null ? new ArrayList<GetAllChannelResult>() : model.getMsg();
				showMessages();
			} else if (model.getState() == 2) {
				// State 2 sends the app's action broadcast instead of showing an error text.
				context.sendBroadcast(new Intent("com.dhfcompany.cloudmaster.action"));
			} else {
				LoadingDialogs.showToast(model.getError());
			}
		}
	}

	/**
	 * 0 评论, 1 推送, 其余为会话
	 */
	private class ItemListener implements ItemBindListener {

		@Override
		public void onItemBind(RecyclerView.ViewHolder holder, Object data) {
			// Chat rows carry a ChatMessageResult; the two fixed entries carry an Integer, where 0
			// opens comments and any other value opens notices.
			if (data instanceof ChatMessageResult) {
				ChatMessageResult message = (ChatMessageResult) data;
				// The channel's unread count is cleared before the chat opens, so the row reads as
				// read on return.
				ChatDao.getInstance().clearUnreadCount(message.getChannel_id(), uuid);
				ChatIntentDataResult result = new ChatIntentDataResult();
				result.setChannel(message.getChannel_id());
				result.setTitle(message.getTitle());
				result.setMeImg(icon);
				result.setOtherImg(message.getFrom_portrait());
				result.setOtherName(message.getFrom_name());
				Intent intent = new Intent(context, MyMessageChatActivity.class);
				intent.putExtra("datas", result);
				// Started through the fragment, so the result comes back to it under
				// REQUEST_CHAT_MESSAGE.
				fragment.startActivityForResult(intent, MessageFragment.REQUEST_CHAT_MESSAGE);
			} else if ((Integer) data == 0) {
				// Marks this user's comments read before opening the comment list.
				CommentDao.getInstance().markRead(uuid);
				fragment.startActivityForResult(new Intent(context, MessageCommentActivity.class), MessageFragment.REQUEST_COMMENT);
			} else {
				// Marks notices read before opening the notice list.
				NoticeDao.getInstance().markAllRead();
				fragment.startActivityForResult(new Intent(context, PushNoticeMessageActivity.class), MessageFragment.REQUEST_NOTICE);
			}
		}
	}
}
