package com.jallenix.cloudmaster.message.push;

import com.jallenix.cloudmaster.activity.base.BaseChatActivity;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.message.base.BasePresenter;
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
import com.jallenix.cloudmaster.model.chat.ChatMessageResult;
import com.jallenix.cloudmaster.model.video.GenerateSignatureModel;
import com.jallenix.cloudmaster.presenter.base.RequestJson;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;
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
		new PostTask(SEND_URL, json, new SendCallback(message)).execute();
	}

	/**
	 * 获取上传资源签名
	 */
	public void requestSignature(ChatMessageResult message) {
		JSONObject object = RequestJson.create();
		try {
			object.put("type", "chat");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new PostTask(SIGNATURE_URL, object.toString(), new SignatureCallback(message)).execute();
	}

	private class SendCallback implements IndexedEventListener {
		private ChatMessageResult message;

		SendCallback(ChatMessageResult message) {
			this.message = message;
		}

		@Override
		public void onItemEvent(int requestCode, int responseCode, Object object) {
			if (responseCode == -100) {
				activity.handleResult(message, 0);
				return;
			}
			PublicServiceResult result = gson.fromJson((String) object, PublicServiceResult.class);
			activity.handleResult(message, result.getState() == 1 ? 1 : result.getState() == 2 ? 2 : 3);
		}
	}

	private class SignatureCallback implements IndexedEventListener {
		private ChatMessageResult message;

		SignatureCallback(ChatMessageResult message) {
			this.message = message;
		}

		@Override
		public void onItemEvent(int requestCode, int responseCode, Object object) {
			if (responseCode == -100) {
				activity.handleResult(message, 0);
				return;
			}
			GenerateSignatureModel result = gson.fromJson((String) object, GenerateSignatureModel.class);
			if (result.getState() == 1) {
				activity.handleResult(result.getMsg(), (Object) message);
			} else {
				activity.handleResult(message, result.getState() == 2 ? 2 : 3);
			}
		}
	}

	private static class PostTask extends CallbackTask {
		private String url;
		private String body;

		PostTask(String url, String body, IndexedEventListener listener) {
			super(0, listener);
			this.url = url;
			this.body = body;
		}

		@Override
		protected Void doInBackground(Void... params) {
			String result = HttpUtils.postJson(url, body);
			if (result == null) {
				event.errCode = -100;
			} else {
				event.data = result;
			}
			return null;
		}
	}
}
