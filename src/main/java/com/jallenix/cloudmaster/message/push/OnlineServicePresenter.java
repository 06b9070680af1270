/*
 * Loads online service details for a chat through two chained requests. loadOnlineInfo posts the
 * user id; on state 1 the returned info is kept in onlineInfo and its online id is sent in a
 * second request. A state 1 answer to that second request is set as the info's relationship, and
 * then the activity shows it. Both requests use OnlineServiceCallback, which routes answers by
 * request code, and a state 2 answer in either step sends the update broadcast.
 */
package com.jallenix.cloudmaster.message.push;

import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseChatActivity;
import com.jallenix.cloudmaster.activity.message.MyMessageChatActivity;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.message.base.BasePresenter;
import com.jallenix.cloudmaster.message.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.http.SyncManager;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceInfoModel;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceInfoResult;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceJubgeIsMeResult;
import com.google.gson.Gson;

/**
 * 在线客服presenter
 */
public class OnlineServicePresenter implements BasePresenter {
	/**
	 * Must be a MyMessageChatActivity by the time the second answer arrives, since
	 * handleJudgeResult casts it.
	 */
	private BaseChatActivity activity;
	private BasePresenter listener;
	private Gson gson = new Gson();
	/**
	 * Set by the first answer and completed by the second; handleJudgeResult needs it to be set.
	 */
	private OnlineServiceInfoResult onlineInfo;

	public OnlineServicePresenter setActivity(BaseChatActivity activity) {
		this.activity = activity;
		return this;
	}

	public OnlineServicePresenter setListener(BasePresenter listener) {
		this.listener = listener;
		return this;
	}

	public void prepare() {
	}

	/**
	 * Only the listener is dropped; the activity reference stays set.
	 */
	@Override
	public void release() {
		if (null != listener) {
			listener = null;
		}
	}

	/**
	 * 获取在线客服信息
	 */
	public void loadOnlineInfo(String userId) {
		requestOnlineInfo(userId);
	}


	/**
	 * 发送账户更新广播
	 */
	private void sendBroadcastUpdate() {
		// The intent has a fixed action and no extras; it is sent on state 2 in either step.
		Intent accountUpdateIntent = new Intent("com.dhfcompany.cloudmaster.action");
		activity.sendBroadcast(accountUpdateIntent);
	}

	/**
	 * 请求在线客服信息
	 */
	private void requestOnlineInfo(String userId) {
		RequestParams params = new RequestParams();
		// The given user id is sent as the only parameter, im_channel.
		params = RequestBuilder.buildRequest(params, "https://app.service.example:10093/v1/User/GetOnlineInfo", "im_channel", userId);
		FormDataHolder data = RequestPacker.pack(params);
		// Each request gets a new callback, and either instance can handle either answer because
		// dispatch goes by request code.
		SyncManager.getInstance().syncProfile(data, new OnlineServiceCallback());
	}


	/**
	 * 判读是否是在线客服自己
	 */
	private void requestJudgeIsMe(String onlineInfoId) {
		RequestParams params = new RequestParams();
		params = RequestBuilder.buildRequest(params, "https://app.service.example:10093/v1/User/JudgeMy", "online_id", onlineInfoId);
		FormDataHolder data = RequestPacker.pack(params);
		// This request goes through syncStatus, while the first one uses syncProfile.
		SyncManager.getInstance().syncStatus(data, new OnlineServiceCallback());

	}


	private class OnlineServiceCallback implements IndexedEventListener {

		@Override
		public void onItemEvent(int requestCode, int responseCode, Object object) {
			// 506 goes to the first step and 508 to the second; other codes are ignored.
			switch (requestCode) {
				case 506:
					handleOnlineInfo(responseCode, object);
					break;
				case 508:
					handleJudgeResult(responseCode, object);
					break;
				default:
					break;
			}
		}

		private void handleOnlineInfo(int responseCode, Object object) {
			// On -100 a network error is shown and no second request is made.
			if (responseCode == -100) {
				LoadingDialogs.showMessage(R.string.network_request_error);
			} else {
				String jsonData = (String) object;
				OnlineServiceInfoModel infoModel = gson.fromJson(jsonData, OnlineServiceInfoModel.class);
				if (infoModel.getState() == 1) {//正确返回
					onlineInfo = infoModel.getMsg();
					// The second request is sent only on state 1, using the online id from the
					// same answer.
					requestJudgeIsMe(infoModel.getMsg().getOnline_id());
				} else if (infoModel.getState() == 2) {
					sendBroadcastUpdate();
				} else {
					LoadingDialogs.showMessage(infoModel.getError());
				}
			}
		}

		private void handleJudgeResult(int responseCode, Object object) {
			// A -100 here is ignored: nothing is shown and the activity is not updated.
			if (responseCode == -100) {
			} else {
				String jsonData = (String) object;
				OnlineServiceJubgeIsMeResult isMe = gson.fromJson(jsonData, OnlineServiceJubgeIsMeResult.class);
				if (isMe.getState() == 1) {//正确返回
					// The relationship comes from the second answer's msg, so the info is shown
					// only after both requests return state 1.
					onlineInfo.setRelationship(isMe.getMsg());
					((MyMessageChatActivity) activity).showOnlineServiceInfo(onlineInfo);
				} else if (isMe.getState() == 2) {
					sendBroadcastUpdate();
				}
			}
		}

	}
}
