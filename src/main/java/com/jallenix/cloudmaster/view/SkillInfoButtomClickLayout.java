/*
 * Bottom action bar for a skill page. The constructor inflates skill_info_bottom_layout, finds
 * each control and registers this view as their click listener. onClick sends each control's id to
 * one SkillInfoClickListener method. setPayState shows at most one of delete, evaluate and pay by
 * relationship, while the comment count and collect state are set from outside.
 */
package com.jallenix.cloudmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

/**
 * 技能详情底部按钮: comments, collect, share, describe, and by relationship delete (1, own skill),
 * evaluate (2, bought) or pay (3, not bought).
 */
public class SkillInfoButtomClickLayout extends RelativeLayout implements View.OnClickListener {

    private LinearLayout commentLayout;
    private TextView commentCountView;
    private LinearLayout collectLayout;
    private ImageView collectImage;
    private LinearLayout shareLayout;
    private TextView describeView;
    private TextView evaluateView;
    private TextView deleteView;
    private TextView payView;
    /**
     * Null until setLayoutListener is called; onClick checks it.
     */
    private SkillInfoClickListener listener;

    public SkillInfoButtomClickLayout(Context context) {
        this(context, null);
    }

    public SkillInfoButtomClickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.skill_info_bottom_layout, this, true);
        commentLayout = (LinearLayout) view.findViewById(R.id.ll_skill_bottom_comment);
        commentCountView = (TextView) view.findViewById(R.id.tv_skill_bottom_commentCount);
        collectLayout = (LinearLayout) view.findViewById(R.id.ll_skill_bottom_collect);
        collectImage = (ImageView) view.findViewById(R.id.iv_skill_bottom_collect);
        shareLayout = (LinearLayout) view.findViewById(R.id.ll_skill_bottom_share);
        describeView = (TextView) view.findViewById(R.id.tv_skill_bottom_describe);
        evaluateView = (TextView) view.findViewById(R.id.tv_skill_bottom_evaluate);
        deleteView = (TextView) view.findViewById(R.id.tv_skill_bottom_delete);
        payView = (TextView) view.findViewById(R.id.tv_skill_bottom_pay);
        // All seven controls, the three layouts and the four text views, send their clicks to the
        // single onClick below.
        commentLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        describeView.setOnClickListener(this);
        evaluateView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        payView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks made before setLayoutListener is called are dropped.
        if (listener == null) return;
        switch (v.getId()) {
            case R.id.ll_skill_bottom_comment:
                listener.openComments();
                break;
            case R.id.ll_skill_bottom_collect:
                listener.onCollectClick();
                break;
            case R.id.ll_skill_bottom_share:
                listener.shareToMiniProgram();
                break;
            case R.id.tv_skill_bottom_describe:
                listener.showDescribe();
                break;
            case R.id.tv_skill_bottom_evaluate:
                listener.showEvaluate();
                break;
            case R.id.tv_skill_bottom_delete:
                listener.showDeleteDialog();
                break;
            case R.id.tv_skill_bottom_pay:
                listener.onPayClick();
                break;
        }
    }

    public void setLayoutListener(SkillInfoClickListener listener) {
        this.listener = listener;
    }

    // 设置收藏状态
    public void setCollectImageViewState(boolean collectState) {
        // Sets the image's selected state, which a state-list drawable can show as collected.
        collectImage.setSelected(collectState);
    }

    public void setPayState(int relationship, double price) {
        // 1, 2 and 3 each show one of delete, evaluate and pay; any other value hides all three.
        deleteView.setVisibility(relationship == 1 ? VISIBLE : GONE);
        evaluateView.setVisibility(relationship == 2 ? VISIBLE : GONE);
        payView.setVisibility(relationship == 3 ? VISIBLE : GONE);
        // The price is appended as a double, e.g. 10 gives 购买 ￥10.0 and 9.9 gives 购买 ￥9.9; exactly
        // 0 shows 免费获取. The label is set even when pay is hidden.
        payView.setText(price == 0 ? "免费获取" : "购买 ￥" + price);
    }

    public void setTv_bottom_commentCount(int count) {
        // Concatenated into a String because setText(int) would treat the count as a string
        // resource id.
        commentCountView.setText("" + count);
    }

    /**
     * Each method matches one control; onClick calls one of them per click.
     */
    public interface SkillInfoClickListener {
        void onCollectClick();

        void shareToMiniProgram();

        void showDeleteDialog();

        void showEvaluate();

        void showDescribe();

        void openComments();

        void onPayClick();
    }
}
