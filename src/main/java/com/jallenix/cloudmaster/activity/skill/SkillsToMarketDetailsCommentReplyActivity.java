/*
 * Shows one comment with its replies and lets the user post a reply to it. onCreate reads the
 * relation extra, hooks up the send button and asks a lazily built CommentPresenter to load the
 * comment. The presenter is configured from the skillId and commentId extras and the reply list,
 * and showComment fills the header views from the loaded result. The views bound in initData must
 * already exist when onCreate continues past super.onCreate, because initTitle uses sendButton and
 * replyList.
 */
package com.jallenix.cloudmaster.activity.skill;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.skill.CommentPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DateUtils;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.base.InfoCommentResult;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/** 评论回复 */
public class SkillsToMarketDetailsCommentReplyActivity extends BaseNormalActivity {

    private SelectableRoundedImageView avatarView;
    private TextView nameView;
    private TextView contentView;
    private TextView dateView;

    private SwipeRecyclerView replyList;

    private EditText replyInput;
    private TextView sendButton;
    private LinearLayout replyInputLayout;
    private CommentPresenter presenter;
    /**
     * Taken from the "relation" extra, 0 when absent; only 1 and 2 make the reply input visible in
     * showComment.
     */
    private int relation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs the views already bound by initData, since initTitle sets a listener on sendButton
        // and hands replyList to the presenter.
        initTitle();
    }

    @Override
    public void initData() {
        avatarView = findViewById(R.id.iv_skill_info_comment_icon);
        nameView = findViewById(R.id.tv_skill_info_comment_name);
        contentView = findViewById(R.id.tv_skill_info_comment_cotent);
        dateView = findViewById(R.id.tv_skill_info_comment_date);

        replyList = findViewById(R.id.swipe_skill_comment_reply);

        replyInput = findViewById(R.id.et_comment_reply_input);
        sendButton = findViewById(R.id.tv_comment_reply_send);
        replyInputLayout = findViewById(R.id.ll_comment_reply_input);

        // Replies are laid out as a vertical list, separated by a transparent decoration 16dp
        // tall.
        replyList.setLayoutManager(new LinearLayoutManager(this));
        replyList.addItemDecoration(new com.yanzhenjie.recyclerview.widget.DefaultItemDecoration(AppContext.getColor(R.color.transparent),
        		-2, AppContext.dp2px(16)));
    }

    @Override
    public BasePresenter[] getListeners() {
        // Returns the field as it stands, which holds the presenter only after getPresenter has
        // built it.
        return new BasePresenter[]{presenter};
    }

    /**
     * Builds the presenter once and reuses it afterwards; it is registered as its own listener,
     * and commentId falls back to 0 when the extra is absent.
     */
    private CommentPresenter getPresenter() {
        if (presenter == null) {
            presenter = new CommentPresenter();
            presenter.setActivity(this)
                    .setSkillId(getIntent().getStringExtra("skillId"))
                    .setCommentId(getIntent().getIntExtra("commentId",0))
                    .setRecyclerView(replyList)
                    .setListener(presenter)
                    .init();
        }
        return presenter;
    }

    private void initTitle() {
        relation = getIntent().getIntExtra("relation", 0);

        ReplyClickListener clickListener = new ReplyClickListener();
        sendButton.setOnClickListener(clickListener);

        // The load starts here, so the input row's visibility is only decided later, in
        // showComment.
        getPresenter().loadComment();
    }

    @Override
    public String getTitleText() {
        return "评论";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_skill_details_comment_reply_layout;
    }

    /**
     * Expects an InfoCommentResult; any other result type fails the cast. The avatar shows the
     * placeholder image until loading completes, and the date is reformatted to month-day
     * hour:minute.
     */
    public void showComment(BaseResultInterFace resultInterFace) {
        InfoCommentResult commentResult = (InfoCommentResult) resultInterFace;
        ((RequestBuilder) Glide.with(this)
                .load(commentResult.getFormImg())
                .placeholder(R.mipmap.me_accountpicture))
                .into(avatarView);
        nameView.setText(commentResult.getFormName());
        contentView.setText(commentResult.getContent());
        dateView.setText(DateUtils.formatDateString(commentResult.getDate(), "MM-dd HH:mm"));

        // With the default relation of 0 the input row is hidden, so the comment can only be read.
        if (relation == 1 || relation == 2) {
            replyInputLayout.setVisibility(View.VISIBLE);
        } else {
            replyInputLayout.setVisibility(View.GONE);
        }
    }

    private class ReplyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_comment_reply_send) {
                String msg = replyInput.getText().toString();
                if (TextUtils.isEmpty(msg)) {
                    LoadingDialogs.showMessage("请输入回复内容");
                    return;
                }
                // The input is cleared before submitting, so this code keeps no copy of the text
                // if the submit does not go through.
                replyInput.getText().clear();
                getPresenter().submitComment(msg);
            }
        }
    }

}
