/*
 * Sends chat messages and requests upload signatures, each as an async request tagged with its
 * ChatMessageResult so the reply can be matched to its message. Both callbacks turn the reply into
 * a handleResult call on activity, so setActivity or attachView must be called before any send.
 * release() clears only listener and leaves activity set.
 */
package com.jallenix.cloudmaster.message.push;

import com.jallenix.cloudmaster.activity.base.BaseChatActivity;
import com.jallenix.cloudmaster.callbacks.EventCallback;
import com.jallenix.cloudmaster.message.base.BasePresenter;
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
import com.jallenix.cloudmaster.model.chat.ChatMessageResult;
import com.jallenix.cloudmaster.model.video.GenerateSignatureModel;
import com.jallenix.cloudmaster.presenter.base.RequestJson;
import com.jallenix.cloudmaster.tools.network2.Requester;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息发送presenter
 * 结果交给BaseChatActivity.handleResult: 0 网络失败, 1 成功, 2 登录失效, 3 其他错误
 */
public class MessageSender implements BasePresenter {
	private static final String SEND_URL = "https://app.service.example:10091/v1/User/SendMessage";
	private static final String SIGNATURE_URL = "https://app.service.example:10086/api/v1/AutomobileService/User/GenerateSignatureUrl";

	private BaseChatActivity activity;
	private BasePresenter listener;
	private Gson gson = new Gson();

	public MessageSender setActivity(BaseChatActivity activity) {
		this.activity = activity;
		return this;
	}

	public MessageSender attachView(BaseChatActivity activity) {
		return setActivity(activity);
	}

	public MessageSender setListener(BasePresenter listener) {
		this.listener = listener;
		return this;
	}

	public MessageSender attachPresenter(BasePresenter listener) {
		return setListener(listener);
	}

	public void prepare() {
	}

	public void start() {
		prepare();
	}

	@Override
	public void release() {
		listener = null;
	}

	/**
	 * 发送消息 (json 为 JsonMessages 生成的消息体)
	 */
	public void sendMessage(String json, ChatMessageResult message) {
		// The message is the request tag; SendCallback gets it back to report which message
		// finished.
		Requester.getInstance().sendWithTag(SEND_URL, json, new SendCallback(), message);
	}

	/**
	 * 获取上传资源签名
	 */
	public void requestSignature(ChatMessageResult message) {
		// A JSONException from put is only printed, and the request is still sent.
		JSONObject object = RequestJson.create();
		try {
			object.put("type", "chat");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Requester.getInstance().sendWithTag(SIGNATURE_URL, object.toString(), new SignatureCallback(), message);
	}

	private class SendCallback implements EventCallback {

		@Override
		public void onEvent(int eventId, int status, Object data, Object tag) {
			ChatMessageResult message = (ChatMessageResult) tag;
			if (status == -100) {
				activity.handleResult(message, 0);
				return;
			}
			PublicServiceResult result = gson.fromJson((String) data, PublicServiceResult.class);
			// Maps the server state to a result: 1 stays 1, 2 stays 2, and any other state, such
			// as 5, becomes 3.
			activity.handleResult(message, result.getState() == 1 ? 1 : result.getState() == 2 ? 2 : 3);
		}
	}

	private class SignatureCallback implements EventCallback {

		@Override
		public void onEvent(int eventId, int status, Object data, Object tag) {
			ChatMessageResult message = (ChatMessageResult) tag;
			if (status == -100) {
				activity.handleResult(message, 0);
				return;
			}
			GenerateSignatureModel result = gson.fromJson((String) data, GenerateSignatureModel.class);
			if (result.getState() == 1) {
				// On success the signature msg goes to the other handleResult overload, together
				// with the original tag.
				activity.handleResult(result.getMsg(), tag);
			} else {
				// Failures use the same 2-or-3 mapping as SendCallback.
				activity.handleResult(message, result.getState() == 2 ? 2 : 3);
			}
		}
	}
}
