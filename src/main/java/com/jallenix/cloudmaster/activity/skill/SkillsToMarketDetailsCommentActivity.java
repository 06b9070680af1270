/*
 * Lists the comments on one skill and lets the user post new ones when the opener passed
 * relationship 2. onCreate relies on the views already being found. It then reads the relationship
 * extra, shows the input row if posting is allowed and builds a SkillCommentPresenter around the
 * list, asking it to refresh. Last, it wires the send button. Sending passes the typed text to
 * that same presenter, which is also the only entry getListeners returns.
 */
package com.jallenix.cloudmaster.activity.skill;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.skill.SkillCommentPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class SkillsToMarketDetailsCommentActivity extends BaseNormalActivity {

    private LinearLayout commentInputLayout;
    private EditText commentInput;
    private TextView sendButton;
    private int relationship;
    private SkillCommentPresenter commentPresenter;
    private SwipeRecyclerView commentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent();
        initListener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_skills_to_market_details_comment_layout;
    }

    @Override
    public String getTitleText() {
        return "评论";
    }

    @Override
    public void initData() {
        commentList = findViewById(R.id.swipe_skill_comment);

        commentList.setLayoutManager(new LinearLayoutManager(SkillsToMarketDetailsCommentActivity.this));
        // Items in the list are separated by a transparent decoration sized with a 10 dp value.
        commentList.addItemDecoration(new com.yanzhenjie.recyclerview.widget.DefaultItemDecoration(AppContext.getColor(R.color.transparent),
                -2, AppContext.dp2px(10)));

        commentInputLayout = findViewById(R.id.ll_skill_comment_input);
        commentInput = findViewById(R.id.et_skill_comment_input);
        sendButton = findViewById(R.id.tv_skill_comment_send);
    }

    @Override
    public BasePresenter[] getListeners() {
        return new BasePresenter[]{commentPresenter};
    }

    /**
     * Built once and bound to commentList, so initData must have run before the first call; later
     * calls reuse the same presenter.
     */
    private SkillCommentPresenter getCommentPresenter() {
        if (commentPresenter == null) {
            commentPresenter = new SkillCommentPresenter();
            commentPresenter.setActivity(this)
                    .setCommentList(commentList)
                    .setSkillId(getIntent().getStringExtra("skillId"))
                    .setListener(commentPresenter)
                    .setupList();
        }
        return commentPresenter;
    }

    public int getRelationship() {
        return relationship;
    }

    private void initContent() {
        // A missing extra gives 0, which keeps the input row in its layout-defined state.
        relationship = getIntent().getIntExtra("relationship", 0);

        // only a skill the user has bought can be commented on
        if (relationship == 2) {
            commentInputLayout.setVisibility(View.VISIBLE);
        }
        getCommentPresenter().refreshComments();
    }

    private void initListener() {
        SendClickListener sendListener = new SendClickListener();
        sendButton.setOnClickListener(sendListener);
    }

    private class SendClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_skill_comment_send) {
                String content = commentInput.getText().toString();
                // Empty text only shows a toast (您还没有输入内容, saying nothing was entered) and sends
                // nothing.
                if (TextUtils.isEmpty(content)) {
                    LoadingDialogs.showToast("您还没有输入内容");
                    return;
                }
                // The input is cleared before publishing; the text was already copied into
                // content, so it is still what gets sent.
                commentInput.getText().clear();
                getCommentPresenter().publishComment(content);
            }
        }
    }

}
