/*
 * Shows one comment with its author, text and time, above a list of replies run by
 * CloudClassCommentReplyPresenter. initTitle reads the serialized comment and a relation code from
 * the intent, fills the header, then creates the presenter with that comment and starts loading
 * replies. The reply box is shown only for relation 1 or 2, and sending hands the text to the
 * presenter. The presenter's onItemRemoved callback opens the author's home page.
 */
package com.jallenix.cloudmaster.activity.cloudClass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.activity.me.HomePageActivity;
import com.jallenix.cloudmaster.callbacks.ItemChangeListener;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassCommentResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.cloudclass.CloudClassCommentReplyPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DateUtils;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class CloudClassDetailsCommentReplyActivity extends BaseNormalActivity {

    private SelectableRoundedImageView authorIcon;
    private TextView authorName;
    private TextView commentContent;
    private TextView commentDate;
    private EditText replyInput;
    private TextView sendButton;
    private LinearLayout inputLayout;
    private SwipeRecyclerView recyclerView;

    private CloudClassCommentResult comment;
    /**
     * Relation code from the intent, defaulting to 0; only 1 or 2 shows the reply input.
     */
    private int relation;

    private CloudClassCommentReplyPresenter replyPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because showComment and the presenter use views that initData
        // assigns.
        initTitle();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_document_comment_reply_layout;
    }


    @Override
    public void initData() {
        authorIcon = (SelectableRoundedImageView) findViewById(R.id.iv_document_comment_reply_icon);
        authorName = (TextView) findViewById(R.id.tv_document_comment_reply_name);
        commentContent = (TextView) findViewById(R.id.tv_document_comment_reply_content);
        commentDate = (TextView) findViewById(R.id.tv_document_comment_reply_date);
        replyInput = (EditText) findViewById(R.id.et_document_comment_reply_input);
        sendButton = (TextView) findViewById(R.id.tv_document_comment_reply_send);
        inputLayout = (LinearLayout) findViewById(R.id.ll_comment_reply_input);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.swipe_document_comment_reply);
        // One span with vertical orientation makes the staggered grid act as a single-column list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.transparent),-2,AppContext.dp2px(20)));
    }

    @Override
    public BasePresenter[] getListeners() {
        return new BasePresenter[]{
                replyPresenter
        };
    }

    /**
     * Created lazily and bound to the comment and recyclerView present at first call, so comment
     * must already be read from the intent, as initTitle does.
     */
    public CloudClassCommentReplyPresenter getPresenter() {
        if (replyPresenter == null) {
            replyPresenter = new CloudClassCommentReplyPresenter();
            replyPresenter
                    .setActivity(this)
                    .setRecyclerView(recyclerView)
                    .setComment(comment)
                    .setItemChangeListener(new AuthorClickHandler())
                    .setPresenter(replyPresenter)
                    .onStart();
        }
        return replyPresenter;
    }

    @Override
    public String getTitleText() {
        return "评论";
    }

    /**
     * Order matters: the comment is read first, then shown, then the presenter is created with it
     * and told to load replies.
     */
    private void initTitle() {
        this.comment = (CloudClassCommentResult) getIntent().getSerializableExtra("comment");
        this.relation = getIntent().getIntExtra("relation", 0);
        showComment(comment);
        getPresenter().loadComments();
    }

    private void showComment(BaseResultInterFace data) {
        // Assumes the intent held a CloudClassCommentResult under "comment"; any other type fails
        // this cast.
        CloudClassCommentResult comment = (CloudClassCommentResult) data;
        // 加载用户头像
        Glide.with(this)
                .load(comment.getFormImg())
                .placeholder(R.mipmap.me_accountpicture)
                .into(authorIcon);
        // 用户昵称
        authorName.setText(comment.getFormName());
        commentContent.setText(comment.getContent());
        // Shows month-day, two spaces, then 24-hour hour:minute; the year is left out.
        commentDate.setText(DateUtils.formatDateString(comment.getDate(), "MM-dd  HH:mm"));

        // Relations 1 and 2 both show the reply input; every other value hides it.
        if (relation == 2 || relation == 1) {
            //参与
            inputLayout.setVisibility(View.VISIBLE);
        } else {
            inputLayout.setVisibility(View.GONE);
        }

        SendClickListener listener = new SendClickListener();
        sendButton.setOnClickListener(listener);
    }

    private class SendClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_document_comment_reply_send) {
                String inputContent = replyInput.getText().toString();
                // Empty input only shows "请输入回复内容" (please enter a reply) and sends nothing.
                if (TextUtils.isEmpty(inputContent)) {
                    LoadingDialogs.showMessage("请输入回复内容");
                    return;
                }
                // The box is cleared before sending, with the text already copied into
                // inputContent.
                replyInput.getText().clear();
                //回复
                getPresenter().sendReply(inputContent);
            }
        }
    }

    private class AuthorClickHandler implements ItemChangeListener {
        @Override
        public void onItemAdded(Object data) {

        }

        /**
         * Despite its name, this callback opens the home page of the comment's author, using
         * getFormIdV2 as "accountId".
         */
        @Override
        public void onItemRemoved(Object data) {
            CloudClassCommentResult comment = (CloudClassCommentResult) data;
            Intent intent = new Intent(CloudClassDetailsCommentReplyActivity.this, HomePageActivity.class);
            intent.putExtra("accountId", comment.getFormIdV2());
            startActivity(intent);
        }
    }

}
