/*
 * Shows a single document comment and the replies to it, and lets the user post a reply or open
 * the commenter's home page. onCreate reads the "comment" and "relation" extras and hands them to
 * showComment. showComment starts a lazily created CommentPresenter, which loads the replies into
 * replyList. The presenter is bound to the document id and the parent comment. The relation value
 * decides whether the reply input is shown.
 */
package com.jallenix.cloudmaster.activity.document;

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
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.base.InfoCommentResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.document.CommentPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DateUtils;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class CloudDocumentDetailsCommentReplyActivity extends BaseNormalActivity {

    private TextView nameText;
    private TextView contentText;
    private TextView dateText;
    private EditText replyInput;
    private TextView sendText;
    private LinearLayout inputLayout;
    private SelectableRoundedImageView avatarImage;
    private SwipeRecyclerView replyList;
    private CommentPresenter replyPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
    }

    @Override
    public void initData() {
        avatarImage = (SelectableRoundedImageView) findViewById(R.id.iv_document_comment_reply_icon);
        nameText = (TextView) findViewById( R.id.tv_document_comment_reply_name);
        contentText = (TextView) findViewById(R.id.tv_document_comment_reply_content);
        dateText = (TextView) findViewById( R.id.tv_document_comment_reply_date);
        replyInput = (EditText) findViewById( R.id.et_document_comment_reply_input);
        sendText = (TextView) findViewById( R.id.tv_document_comment_reply_send);
        inputLayout = (LinearLayout) findViewById( R.id.ll_comment_reply_input);
        replyList = (SwipeRecyclerView) findViewById( R.id.swipe_document_comment_reply);

        // A staggered grid with a single vertical span lays the replies out as a one-column list.
        replyList.setLayoutManager( new StaggeredGridLayoutManager( 1, StaggeredGridLayoutManager.VERTICAL));
        replyList.addItemDecoration(new com.yanzhenjie.recyclerview.widget.DefaultItemDecoration( AppContext.getColor( R.color.transparent), -2, AppContext.dp2px(20)));
    }

    @Override
    public BasePresenter[] getListeners() {
        return new BasePresenter[]{ replyPresenter};
    }

    private CommentPresenter getPresenter() {
        if ( replyPresenter == null) {
            replyPresenter = new CommentPresenter();
            // Built from the same intent extras as showComment, so the presenter and the header
            // refer to the same parent comment.
            replyPresenter.setActivity(this)
                    .setRecyclerView(replyList)
                    .setDocumentId( getIntent().getStringExtra("documentId"))
                    .setBaseResult((InfoCommentResult) getIntent().getSerializableExtra("comment"))
                    .setPresenter(replyPresenter)
                    .setupAdapter();
        }
        return replyPresenter;
    }

    private void initTitle() {
        // The comment may be null when the extra is missing. In that case showComment returns
        // before starting the presenter or binding any listener.
        InfoCommentResult comment = (InfoCommentResult) getIntent().getSerializableExtra("comment");
        int relation = getIntent().getIntExtra("relation", 0);
        showComment( comment, relation);

    }

    private void showComment(BaseResultInterFace result, int relation) {
        if ( result == null)
            return;

        // Loading the replies starts before the header views are filled, and only when a comment
        // exists.
        getPresenter().start();

        InfoCommentResult comment = (InfoCommentResult) result;
        // The commenter's id is kept on the avatar view, so the click handler can read it without
        // holding the comment.
        avatarImage.setTag( R.id.tag_one, comment.getFormIdV2());
        Glide.with(this)
                .load(comment.getFormImg())
                .placeholder(R.mipmap.me_accountpicture)
                .into( avatarImage);
        nameText.setText( comment.getFormName());
        contentText.setText( comment.getContent());
        dateText.setText( DateUtils.formatDateString( comment.getDate(), "MM-dd  HH:mm"));
        // Only relation values 1 and 2 show the reply input. Any other value, including the
        // default 0, hides it.
        if( relation == 2 || relation == 1) {
            inputLayout.setVisibility(View.VISIBLE);
        } else {
            inputLayout.setVisibility(View.GONE);
        }
        ReplyClickListener listener = new ReplyClickListener();
        sendText.setOnClickListener( listener);
        avatarImage.setOnClickListener( listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_document_comment_reply_layout;
    }

    @Override
    public String getTitleText() {
        return "评论";
    }

    private class ReplyClickListener implements View.OnClickListener {

        @Override
        public void onClick( View view) {
            switch ( view.getId()) {
                case R.id.tv_document_comment_reply_send:
                    String comment = replyInput.getText().toString();
                    if ( TextUtils.isEmpty(comment)) {
                        LoadingDialogs.showMessage("请输入回复内容");
                        return;
                    }
                    // The input is cleared after its text has been copied into comment, so the
                    // text passed to submitComment is unaffected.
                    replyInput.getText().clear();
                    getPresenter().submitComment(comment);
                    break;
                case R.id.iv_document_comment_reply_icon:
                    Object tag = avatarImage.getTag(R.id.tag_one);
                    // A missing or non-String tag (no commenter id) ignores the click instead of
                    // opening an empty home page.
                    if (!( tag instanceof String))
                        return;
                    Intent intent = new Intent( CloudDocumentDetailsCommentReplyActivity.this, HomePageActivity.class);
                    intent.putExtra("accountId", (String) tag);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
