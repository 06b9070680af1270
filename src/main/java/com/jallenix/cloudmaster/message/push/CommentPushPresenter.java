/*
 * Shows the current user's comment push messages from a local database in a swipeable list, loads
 * more pages on scroll, and posts replies to them. Call setActivity and setCommentList before
 * initList, because initList reads the user id and creates the DAO and adapter that saveAndAdd,
 * removeResult and the reply path all use. A long press stores the chosen message in item.
 * sendReply then builds a skill, document or course request from that item's ids and shows a
 * loading dialog. CommentSubmitCallback handles the answer: on success it appends the reply text
 * to the item, refreshes the list and writes the reply back to the database.
 */
package com.jallenix.cloudmaster.message.push;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.cloudClass.CloudClassDetailsActivity;
import com.jallenix.cloudmaster.activity.document.CloudDocumentDetailsActivity;
import com.jallenix.cloudmaster.activity.message.MessageCommentActivity;
import com.jallenix.cloudmaster.activity.skill.SkillsToMarketDetailsCommentActivity;
import com.jallenix.cloudmaster.activity.skill.SkillsToMarketDetailsCommentReplyActivity;
import com.jallenix.cloudmaster.adapter.message.CommentAdapter;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ViewHolderActionListener;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.message.base.BasePresenter;
import com.jallenix.cloudmaster.message.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Poster;
import com.jallenix.cloudmaster.util.PreferenceHelper;
import com.jallenix.cloudmaster.chat.db.CommentDao;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.base.BaseModel;
import com.jallenix.cloudmaster.model.message.MessageCommentPushResult;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

/**
 * 处理评论推送presenter
 */
public class CommentPushPresenter implements BasePresenter {
	/**
	 * Must be a MessageCommentActivity, since the item callbacks cast it to that type.
	 */
	private Activity activity;
	private BasePresenter listener;
	private Dialog loadDialog;
	private Gson gson = new Gson();
	private int pageIndex = 1;
	/**
	 * The user's row count when initList ran; each load-more subtracts it from the count read at
	 * scroll time.
	 */
	private int tempHasRead = 0;
	private SwipeRecyclerView swipeRecyclerView;
	private CommentAdapter noticeAdapter;
	private String currentUuid;
	private CommentDao dao;
	/**
	 * Message last long-pressed; it is the target of the next reply and of the reply update on
	 * success. While it is null, sendReply posts nothing.
	 */
	private BaseResultInterFace item;
	/**
	 * Reply text from the latest sendReply, read again when the server answers.
	 */
	private String content;

	/**
	 * Setters return this so they can be chained before initList.
	 */
	public CommentPushPresenter setActivity(Activity activity) {
		this.activity = activity;
		return this;
	}

	public CommentPushPresenter setCommentList(SwipeRecyclerView commentList) {
		this.swipeRecyclerView = commentList;
		return this;
	}

	public CommentPushPresenter setListener(BasePresenter listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Only the listener reference is dropped; the activity, adapter and DAO stay set.
	 */
	@Override
	public void release() {
		if (null != listener) {
			listener = null;
		}

	}

	/**
	 * 初始化数据,列表
	 */
	public void initList() {
		//获取当前用户id
		currentUuid = PreferenceHelper.getString(activity, "ACCOUNTFILENAME", "UUID");
		//数据库操作对象
		dao = CommentDao.getInstance();
		// Captured before the first page loads, so a later count minus this value is the net
		// number of rows added since then.
		tempHasRead = dao.countByUuid(currentUuid);
		noticeAdapter = new CommentAdapter();
		swipeRecyclerView.setAdapter(noticeAdapter);
		noticeAdapter.setListener(new CommentItemCallback());
		// The first page is queried with 0 as the third argument, since no rows have been added
		// yet.
		List<MessageCommentPushResult> results = dao.queryPage(currentUuid, pageIndex, 0);
		noticeAdapter.setComments(results);
		//分页
		swipeRecyclerView.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				pageIndex += 1;
				// The count is read when the scroll happens, before the delay. Example: 20 rows at
				// initList plus 3 replies saved by saveAndAdd give 23 - 20 = 3 as the third
				// argument of queryPage.
				final int count = dao.countByUuid(currentUuid);
				// The Handler is bound to the calling thread's looper, so the page is read and
				// appended 2000 ms after the scroll.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						List<MessageCommentPushResult> newComment = dao.queryPage(currentUuid, pageIndex, count - tempHasRead);
						noticeAdapter.addComments(newComment);
					}
				}, 2000);
			}
		});
	}

	/**
	 * 发送回复
	 *
	 * @param value
	 */
	public void sendReply(String value) {
		// Stored so handleResponse can build the reply text when the asynchronous answer arrives.
		content = value;
		handleReply(value);
	}

	/**
	 * 标记为已读
	 *
	 * @param result
	 */
	public void saveAndAdd(BaseResultInterFace result) {
		// Only MessageCommentPushResult is accepted; any other type throws ClassCastException.
		MessageCommentPushResult resultFinal = (MessageCommentPushResult) result;
		// Saved as read and tagged with the current user id used by the by-uuid queries.
		resultFinal.setRead(1);
		resultFinal.setUuid(currentUuid);
		long id = dao.insert(resultFinal);
		// A return of -1 from insert leaves _id unset, but the item is still added to the list.
		if (-1 != id) {
			resultFinal.set_id(id);
		}
		noticeAdapter.addComment(resultFinal);
	}

	/**
	 * 删除数据
	 *
	 * @param result
	 */
	public void removeResult(BaseResultInterFace result) {
		// Null means delete everything: the adapter is emptied and all rows for the current user
		// are removed.
		if (null == result) {
			noticeAdapter.clearComments();
			dao.deleteByUuid(currentUuid);
		} else {
			MessageCommentPushResult finalResult = (MessageCommentPushResult) result;
			dao.delete(finalResult);
			noticeAdapter.removeComment(finalResult);
		}
	}


	/**
	 * 发送账户更新广播
	 */
	private void sendBroadcastUpdate() {
		// Sent when a reply answer has state 2; the intent carries no extras.
		Intent accountUpdateIntent = new Intent("com.dhfcompany.cloudmaster.action");
		activity.sendBroadcast(accountUpdateIntent);
	}

	//----------------------------------------------------------------------------------------------
	private void handleReply(String content) {
		// If no message has been long-pressed, nothing is posted and no dialog is shown.
		if (null == item) {
			return;
		}
		// Ids are checked skill first, then document; anything else goes to the course request. A
		// message with both a document and a course id is answered on the document, while
		// onItemClick opens the course page for it.
		MessageCommentPushResult resultFinal = (MessageCommentPushResult) item;
		//技能
		if (!TextUtils.isEmpty(resultFinal.getSkill_id())) {
			//技能评论
			postSkillsToMarketCommentAdd(content);
		} else if (!TextUtils.isEmpty(resultFinal.getDocument_id())) {
			postDocumentCommentAdd(content);
		} else {
			postCourseCommentAdd(content);
		}
	}

	private void postDocumentCommentAdd(String content) {
		MessageCommentPushResult resultFinal = (MessageCommentPushResult) item;
		RequestParams requestParams = new RequestParams();
		// Sends the document id, the id of the comment being answered and the reply text.
		requestParams = RequestBuilder.buildRequest(requestParams, "https://app.service.example:10090/v2/user/Comment", "document_id", resultFinal.getDocument_id()
				, "comments_id", resultFinal.getComment_id(), "content", content);
		FormDataHolder data = RequestPacker.pack(requestParams);
		// The dialog is kept in loadDialog so handleResponse can dismiss it; each post replaces
		// the previous reference.
		loadDialog = LoadingDialogs.create(activity, "请稍后...", false, false, true).show();
		Poster.getInstance().sendFirst(data, new CommentSubmitCallback());
	}

	/**
	 * 发送课程评论回复
	 *
	 * @param content 回复内容
	 */
	private void postCourseCommentAdd(String content) {
		MessageCommentPushResult resultFinal = (MessageCommentPushResult) item;
		RequestParams requestParams = new RequestParams();
		// Course replies also carry the lesson id.
		requestParams = RequestBuilder.buildRequest(requestParams, "https://app.service.example:10088/v1/user/Comment", "course_id", resultFinal.getCourse_id()
				, "lesson_id", resultFinal.getLesson_id(), "comments_id", resultFinal.getComment_id(), "content", content);
		FormDataHolder data = RequestPacker.pack(requestParams);
		loadDialog = LoadingDialogs.create(activity, "请稍后...", false, false, true).show();
		Poster.getInstance().sendFirst(data, new CommentSubmitCallback());
	}

	/**
	 * 发送技能评论
	 */
	private void postSkillsToMarketCommentAdd(String content) {
        /*
         * 请求地址：[POST] /v1/user/Comment
         参数：skill_id：技能id，comments_id：回复对象id
         content：评论内容
         */
		MessageCommentPushResult resultFinal = (MessageCommentPushResult) item;
		RequestParams requestParams = new RequestParams();
		requestParams = RequestBuilder.buildRequest(requestParams, "https://app.service.example:10087/v1/user/Comment", "skill_id", resultFinal.getSkill_id()
				, "comments_id", resultFinal.getComment_id(), "content", content);
		FormDataHolder data = RequestPacker.pack(requestParams);
		loadDialog = LoadingDialogs.create(activity, "请稍后...", false, false, true).show();
		Poster.getInstance().sendFirst(data, new CommentSubmitCallback());

	}

	//----------------------------------------------------------------------------------------------
	private class CommentItemCallback implements ViewHolderActionListener {


		/**
		 * Calls initBackButton on the host activity first, then opens a page chosen by the ids:
		 * skill, then course, otherwise document.
		 */
		@Override
		public void onItemClick(RecyclerView.ViewHolder holder, Object data) {
			//跳转至它所指定的内容页
			((MessageCommentActivity) activity).initBackButton();
			MessageCommentPushResult result = (MessageCommentPushResult) data;
			//判断跳转的类型
			//判断技能id是否为空
			if (!TextUtils.isEmpty(result.getSkill_id())) {//技能
				//判断评论的类型
				if (result.getIs_parent() == 1) {//评论
					// is_parent 1 opens the skill's comment page with relationship 1; any other
					// value opens the reply page for that comment with relation 2.
					Intent intent = new Intent(activity, SkillsToMarketDetailsCommentActivity.class);
					intent.putExtra("skillId", result.getSkill_id());
					//1.评论 2.回复评论
					intent.putExtra("relationship", 1);
					activity.startActivity(intent);
				} else {//回复评论
					Intent intent = new Intent(activity, SkillsToMarketDetailsCommentReplyActivity.class);
					intent.putExtra("skillId", result.getSkill_id());
					intent.putExtra("commentId", result.getComment_id());
					//1.评论 2.回复评论
					intent.putExtra("relation", 2);
					activity.startActivity(intent);
				}
			} else if (!TextUtils.isEmpty(result.getCourse_id())) {
				//云课
				Intent intent = new Intent(activity, CloudClassDetailsActivity.class);
				intent.putExtra("classId", result.getCourse_id());
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent(activity, CloudDocumentDetailsActivity.class);
				intent.putExtra("documentId", result.getDocument_id());
				activity.startActivity(intent);
			}

		}

		/**
		 * The message is stored as the reply target before the activity shows the input, so a
		 * later sendReply answers this message.
		 */
		@Override
		public void onItemLongClick(RecyclerView.ViewHolder holder, Object data) {
			item = (MessageCommentPushResult) data;
			((MessageCommentActivity) activity).showReplyInput(holder);
		}

		/**
		 * Nothing is deleted here; the message is only passed to the activity's delete dialog.
		 */
		@Override
		public void onItemSwipe(RecyclerView.ViewHolder holder, Object data) {
			((MessageCommentActivity) activity).showDeleteDialog(data);
		}
	}

	private class CommentSubmitCallback implements IndexedEventListener {

		@Override
		public void onItemEvent(int requestCode, int responseCode, Object object) {
			// Only request code 211 is handled; other codes are ignored.
			switch (requestCode) {
				case 211:
					handleResponse(responseCode, object);
					break;
				default:
					break;
			}
		}

		private void handleResponse(int responseCode, Object object) {
			// The dialog is dismissed first, whatever the outcome.
			DialogDismisser.dismissDelayed(loadDialog);
			// On -100 a network error is shown and the item is left unchanged.
			if (responseCode == -100) {
				LoadingDialogs.showMessage(R.string.network_request_error);
			} else {
				String str = (String) object;
				// a class's thread answers with a list, skills and documents with the comment: only the state is read
				BaseModel model = gson.fromJson(str, BaseModel.class);
				if (model.getState() == 1) {//返回数据为正确
					MessageCommentPushResult itemFinal = (MessageCommentPushResult) item;
					// Replies build up in one string joined by "split". Example: an empty reply
					// plus content "ok" gives "ok", and an existing "hi" plus "ok" gives
					// "hisplitok".
					String replys = TextUtils.isEmpty(itemFinal.getReply()) ? content : itemFinal.getReply() + "split" + content;
					itemFinal.setReply(replys);
					// The item is changed in place, so the list is refreshed before the same
					// object is written to the database.
					noticeAdapter.refresh();
					//更新数据库
					dao.updateReply(itemFinal);
					item = itemFinal;
				} else if (model.getState() == 2) {
					// State 2 sends the update broadcast; any other state shows the server's error
					// text.
					sendBroadcastUpdate();
				} else {
					LoadingDialogs.showMessage(model.getError());
				}

			}
		}
	}
}
