/*
 * Shows one comment with its replies and posts new replies on the comment reply screen. After the
 * setters, init must run before loadComment or submitComment: it needs the recycler view, and the
 * result handlers fill the adapter it creates. loadComment sends the OneComment request with a
 * loading dialog, and submitComment posts a reply. The GetComment request is sent only from the
 * action 214 handler. Each request goes through the Poster singleton with a fresh CommentCallback
 * that routes replies by action number. The handlers cast the activity to
 * SkillsToMarketDetailsCommentReplyActivity, add a posted reply to the adapter and append reply
 * lists to it.
 */
package com.jallenix.cloudmaster.skill;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.me.HomePageActivity;
import com.jallenix.cloudmaster.activity.skill.SkillsToMarketDetailsCommentReplyActivity;
import com.jallenix.cloudmaster.skill.adapter.ReplyCommentAdapter;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ItemChangeListener;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.base.InfoAddCommentModel;
import com.jallenix.cloudmaster.model.base.InfoAddCommentResult;
import com.jallenix.cloudmaster.model.base.InfoCommentModel;
import com.jallenix.cloudmaster.model.base.InfoCommentResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Poster;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class CommentPresenter implements BasePresenter {

    private Gson gson = new Gson();
    private Activity activity;
    private ReplyCommentAdapter adapter;
    /**
     * Sent as comments_id in every request; together with skillId it names the comment shown.
     */
    private int commentId;
    private SwipeRecyclerView recyclerView;
    /**
     * Used by the OneComment and Comment requests; fetchComment shows no dialog.
     */
    private Dialog loadingDialog;

    private BasePresenter listener;


    public CommentPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public CommentPresenter setRecyclerView(SwipeRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public CommentPresenter setSkillId(String skillId) {
        this.skillId = skillId;
        return this;
    }

    public CommentPresenter setCommentId(int commentId) {
        this.commentId = commentId;
        return this;
    }

    public CommentPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only clears listener.
     */
    @Override
    public void release() {
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * Set by setSkillId and sent as skill_id in all three requests.
     */
    private String skillId;

    /**
     * recyclerView must be set first. The adapter created here is what the result handlers fill,
     * so this must run before any request.
     */
    public void init() {
        adapter = new ReplyCommentAdapter();
        adapter.setListener(new CommentItemListener());
        recyclerView.setAdapter(adapter);
    }

    public void loadComment() {
        requestOneComment();
    }

    public void submitComment(String content) {
        postComment(content);
    }

    private void requestOneComment() {
        FormDataHolder params = RequestBuilder.buildRequest(new RequestParams(), "https://app.backend.example:10087/v1/user/OneComment",
                "skill_id", skillId,
                "comments_id", commentId
        );
        FormDataHolder dataHolder = RequestPacker.pack(params);
        loadingDialog = LoadingDialogs.create(activity, "正在加载...", false, false, true).show();
        // Sent with sendFourth; the reply is handled by its action number, not by which call sent
        // it.
        Poster.getInstance().sendFourth(dataHolder, new CommentCallback());
    }

    /**
     * Called only from handleFetchResult. It shows no dialog, so the dialog from the earlier
     * request is still the one held in loadingDialog.
     */
    private void fetchComment() {
        FormDataHolder params = RequestBuilder.buildRequest(new RequestParams(), "https://app.backend.example:10087/v1/user/GetComment",
                "skill_id", skillId,
                "comments_id", commentId
        );
        FormDataHolder dataHolder = RequestPacker.pack(params);
        Poster.getInstance().sendSecond(dataHolder, new CommentCallback());
    }

    private void postComment(String content) {
        FormDataHolder params = RequestBuilder.buildRequest(new RequestParams(), "https://app.backend.example:10087/v1/user/Comment",
                "skill_id", skillId,
                "comments_id", commentId,
                "content", content
        );
        FormDataHolder dataHolder = RequestPacker.pack(params);
        loadingDialog = LoadingDialogs.create(activity, "请稍后...", false, false, true).show();
        Poster.getInstance().sendFirst(dataHolder, new CommentCallback());
    }

    private class CommentCallback implements IndexedEventListener {

        @Override
        public void onItemEvent(int action, int code, Object response) {
            // Any action other than 211, 212 or 214 is ignored, which leaves a shown dialog open.
            switch (action) {
                case 211:
                    handleAddResult(code, response);
                    break;
                case 212:
                    handleOneCommentResult(code, response);
                    break;
                case 214:
                    handleFetchResult(code, response);
                    break;
            }
        }

        // Result of the single-comment request; also starts loading the reply list.
        private void handleFetchResult(int code, Object response) {
            // This runs before the code is checked, so GetComment is requested even after a failed
            // (-100) reply.
            fetchComment();
            if (code == -100) {
                DialogDismisser.dismissDelayed(loadingDialog);
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }
            String json = (String) response;
            InfoCommentModel infoCommentModel = gson.fromJson(json, InfoCommentModel.class);
            int state = infoCommentModel.getState();
            // On state 1 the dialog stays open; every other outcome dismisses it. msg must hold at
            // least one item, because only its first element is shown and get(0) throws on an
            // empty list.
            if (state == 1) {
                ((SkillsToMarketDetailsCommentReplyActivity) activity).showComment((BaseResultInterFace) infoCommentModel.getMsg().get(0));
            } else if (state == 2) {
                DialogDismisser.dismissDelayed(loadingDialog);
                sendRefreshBroadcast();
            } else {
                DialogDismisser.dismissDelayed(loadingDialog);
                LoadingDialogs.showMessage(infoCommentModel.getError());
            }
        }

        private void handleAddResult(int code, Object response) {
            DialogDismisser.dismissDelayed(loadingDialog);
            if (code == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }
            String json = (String) response;
            InfoAddCommentModel infoAddCommentModel = gson.fromJson(json, InfoAddCommentModel.class);
            int state = infoAddCommentModel.getState();
            if (state == 1) {
                LoadingDialogs.showMessage("回复成功");
                InfoAddCommentResult result = infoAddCommentModel.getMsg();
                // The saved reply is copied into an InfoCommentResult, the type that
                // CommentItemListener casts adapter items to. The twelve values must stay in the
                // constructor's parameter order.
                InfoCommentResult newResult = new InfoCommentResult(result.getId(), result.getItemId(),
                        result.getFormName(), result.getToName(), result.getFormImg(), result.getToImg(),
                        result.getIsParent(), result.getContent(), result.getDate(), result.getReply(),
                        result.getFormIdV2(), result.getToIdV2());
                adapter.addComment(newResult);
            } else if (state == 2) {
                sendRefreshBroadcast();
            } else {
                LoadingDialogs.showMessage(infoAddCommentModel.getError());
            }
        }

        // Result of the reply list request.
        private void handleOneCommentResult(int code, Object response) {
            DialogDismisser.dismissDelayed(loadingDialog);
            if (code == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }
            String json = (String) response;
            InfoCommentModel infoCommentModel = gson.fromJson(json, InfoCommentModel.class);
            int state = infoCommentModel.getState();
            if (state == 1) {
                // The whole msg list is appended after any items already in the adapter; the
                // dialog was already dismissed above.
                adapter.appendComments(infoCommentModel.getMsg());
            } else if (state == 2) {
                sendRefreshBroadcast();
            } else {
                LoadingDialogs.showMessage(infoCommentModel.getError());
            }
        }
    }

    private class CommentItemListener implements ItemChangeListener {

        /**
         * Nothing is done when an item is added.
         */
        @Override
        public void onItemAdded(Object data) {

        }

        @Override
        public void onItemRemoved(Object data) {
            // Items reaching this listener must be InfoCommentResult. It opens HomePageActivity
            // with the item's getFormIdV2 value under the accountId extra.
            InfoCommentResult item = (InfoCommentResult) data;
            Intent intent = new Intent(activity, HomePageActivity.class);
            intent.putExtra("accountId", item.getFormIdV2());
            activity.startActivity(intent);
        }
    }

    /**
     * Broadcast with no extras; the other presenters here send the same action.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }
}
