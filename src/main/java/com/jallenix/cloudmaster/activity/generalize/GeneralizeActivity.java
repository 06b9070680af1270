/*
 * Drives the promotion home screen: a balance summary, an earnings area chart, a date-range
 * picker, and buttons for sharing an invite link, viewing earnings details and withdrawing. The
 * invite data arrives as the "generalize" intent extra. GeneralizeHomePresenter loads recent home
 * data and any chosen date range, and showHomeData renders each result. View tags carry state
 * between steps: recommendView holds the invite result, and withDrawView holds the balance as a
 * String. That balance is passed to WithDrawActivity and reduced when it returns result 1023 for
 * request 1022.
 */
package com.jallenix.cloudmaster.activity.generalize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.generalize.GeneralizeHomePresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DateUtils;
import com.jallenix.cloudmaster.util.ScreenUtils;
import com.jallenix.cloudmaster.util.ShareDialog;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.generalize.GeneralizeHomeMiddle;
import com.jallenix.cloudmaster.model.generalize.GeneralizeHomeTableResult;
import com.jallenix.cloudmaster.model.generalize.GeneralizeInviteResult;
import com.jallenix.cloudmaster.xclcharts.view.AreaChart01View;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：推广版块主界面
 */

public class GeneralizeActivity extends BaseNormalActivity {

    /**
     * 控件
     */
    private TextView recommendView;
    private TextView earningsView;
    private TextView withDrawView;
    private TextView balanceView;
    private TextView eydView;
    private TextView inviteCountView;
    private CheckBox dateCheckBox;
    private HorizontalScrollView chartScroll;
    private LinearLayout chartContainer;
    /**
     * Kept so the date items' click handler can dismiss the open popup; replaced each time the
     * picker opens.
     */
    private PopupWindow datePopup;

    /**
     * presenter
     */
    private GeneralizeHomePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTitle and loadInviteData use views assigned in initData, so initData must have run
        // by this point.
        initTitle();
        loadInviteData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_generalize_layout;
    }

    @Override
    public String getTitleText() {
        return "我的推广";
    }

    @Override
    public void initData() {
        earningsView = (TextView) findViewById(R.id.tv_generalize_home_earnings);
        recommendView = (TextView) findViewById(R.id.tv_generalize_home_recommend);
        withDrawView = (TextView) findViewById(R.id.tv_generalize_home_withDraw);
        dateCheckBox = (CheckBox) findViewById(R.id.cb_generalize_home_date);
        balanceView = (TextView) findViewById(R.id.tv_generalize_home_balance);
        eydView = (TextView) findViewById(R.id.tv_generalize_home_eyd);
        inviteCountView = (TextView) findViewById(R.id.tv_generalize_home_inviteCount);
        chartScroll = (HorizontalScrollView) findViewById(R.id.hs_v);
        chartContainer = (LinearLayout) findViewById(R.id.ll_add_chart);
        chartScroll.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
    }

    @Override
    public BasePresenter[] getListeners() {
        // Null until getPresenter first runs.
        return new BasePresenter[]{presenter};
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a withdrawal started from this screen (request 1022) that comes back with result
        // 1023 changes the shown balance.
        if (requestCode == 1022 && resultCode == 1023) {
            // Subtracts the withdrawn amount from the balance in withDrawView's tag, working in
            // hundredths. Example: tag "12.5" and money 2.25 give (1250 - 225) / 100 = 10.25.
            // Storing the result back in the tag makes the next withdrawal start from the new
            // balance.
            double money = (Double.valueOf((String) withDrawView.getTag()) * 100 - data.getDoubleExtra("money", 0) * 100) / 100;
            balanceView.setText("" + money);
            withDrawView.setTag("" + money);
        }
    }

    /*****************************************************************************************
     * Presenter相关
     *****************************************************************************************
     */
    private GeneralizeHomePresenter getPresenter() {
        if (presenter == null) {
            presenter = new GeneralizeHomePresenter();
            presenter
                    .setActivity(this)
                    .setListener(presenter)
                    .pause();
        }
        return presenter;
    }

    /**
     * 初始化点击事件 && 改变日期
     */
    private void initTitle() {
        // One listener serves all three buttons and tells them apart by view id.
        GeneralizeClickListener listener = new GeneralizeClickListener();
        recommendView.setOnClickListener(listener);
        earningsView.setOnClickListener(listener);
        withDrawView.setOnClickListener(listener);
        // Checking the box opens the date popup. The box is disabled until the popup's touch
        // handler, a choice or its dismissal re-enables it, so it cannot be opened twice.
        dateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dateCheckBox.setEnabled(false);
                    showDatePicker(buttonView);
                }
            }
        });
    }

    /**
     * 加载邀请用的基本信息
     */
    private void loadInviteData() {
        // Null when the extra is missing; the share button then ignores clicks because its tag
        // stays null.
        GeneralizeInviteResult result = (GeneralizeInviteResult) getIntent().getSerializableExtra("generalize");
        recommendView.setTag(result);
        getPresenter().loadRecentHome();
    }

    /**
     * 展示home界面数据
     *
     * @param result GeneralizeHomeMiddle
     */
    public void showHomeData(BaseResultInterFace result) {
        // A null result leaves the current figures and chart unchanged.
        if (result == null) {
            return;
        }
        GeneralizeHomeMiddle middle = (GeneralizeHomeMiddle) result;
        //基础数据
        balanceView.setText("" + middle.getCash_balance());
        eydView.setText("昨日收益   " + middle.getYesterday_balance());
        inviteCountView.setText("已邀请   " + middle.getUser_number());

        //提现信息
        withDrawView.setTag("" + middle.getCash_balance());

        //折线图
        List<Double> bs = new ArrayList<>();
        List<String> lbs = new ArrayList<>();
        // Every gain becomes a chart value, but only index 0 and each multiple of 3 get a date
        // label; the others get an empty label. Example: seven gains are labelled at indexes 0, 3
        // and 6.
        for (int j = 0; j < middle.getRecent_gains().size(); j++) {
            GeneralizeHomeTableResult gain = middle.getRecent_gains().get(j);
            String date = DateUtils.formatUnixTime(gain.getCreate_date_int(), "MM-dd");
            bs.add(gain.getCash_balance_f());
            if (j == 0) {
                lbs.add(date);
            } else {
                if (j % 3 == 0) {
                    lbs.add(date);
                } else {
                    lbs.add("");
                }
            }
        }
        double ma = getMaxGain(middle.getRecent_gains());
        AreaChart01View v = (AreaChart01View) AppContext.inflateLayout(R.layout.chart_layout);
        ViewGroup.LayoutParams lps = v.getLayoutParams();
        // The inflated view may carry no layout params yet, so a placeholder is created to hold
        // the size.
        if (lps == null) {
            lps = new ViewGroup.LayoutParams(0, 0);
        }
        //折线图一个模块的宽度
        int itemWidth;
        // This counts only real data points, because the padding below has not been added yet;
        // more than 15 points get the narrower 25dp slots.
        if (lbs.size() <= 15) {
            itemWidth = AppContext.dp2px(40);
        } else {
            itemWidth = AppContext.dp2px(25);
        }
        //计算屏幕一屏排布的模块数量
        int itemCount = ScreenUtils.getScreenWidth((Context) this) / itemWidth;
        //如果日期没有足够的数据,用空填充
        if (lbs.size() < itemCount) {
            int d = itemCount - lbs.size();
            for (int i = 0; i < d; i++) {
                lbs.add("");
            }
        }
        lps.width = itemWidth * lbs.size();
        // The height is fixed at 700 pixels whatever the data.
        lps.height = 700;
        v.setLayoutParams(lps);
        // The axis maximum comes from getMaxGain, and the second value is a tenth of it.
        v.setAxisRange(ma, ma / 10);
        v.setChartData(bs, lbs);
        v.renderChart();
        // Clearing first makes each new result replace the previous chart rather than add a second
        // one.
        chartContainer.removeAllViews();
        chartContainer.addView(v);

    }

    /**
     * 获取折线图的Y轴最大值(实际最大值按最高位向上取整,最小为0.1)
     *
     * @param data List<GeneralizeHomeTableResult>
     * @return double
     */
    private double getMaxGain(List<GeneralizeHomeTableResult> data) {
        // Null or empty data returns the floor value 0.1 without scanning.
        if (data == null || data.size() == 0) {
            return 0.1;
        }
        double max = data.get(0).getCash_balance_f();
        for (int i = 0; i < data.size(); i++) {
            if (max < data.get(i).getCash_balance_f()) {
                max = data.get(i).getCash_balance_f();
            }
        }
        // The top gain is scaled to hundredths and rounded up to the next step of its leading
        // digit. Example: 3.5 becomes 350, which has three digits, so ten = 100 and (350 - 50 +
        // 100) / 100 = 4.0. An exact 3.0 also steps up to 4.0.
        max = max * 100;
        // The int cast drops any fraction, so length counts the digits of the whole hundredths
        // only.
        String maxString = String.valueOf((int) max);
        int length = maxString.length();
        int ten = 1;
        // Leaves ten at 10 to the power (digits - 1), the place value of the leading digit.
        for (int i = 1; i < length; i++) {
            ten = ten * 10;
        }
        max = (max - max % ten + ten) / 100;
        // Small maxima are raised to 0.1. Example: a top gain of 0.05 gives (5 - 0 + 1) / 100 =
        // 0.06, which returns 0.1.
        return max < 0.1 ? 0.1 : max;
    }

    /**
     * 展示日期选择器
     *
     * @param act 弹窗的锚点View
     */
    private void showDatePicker(View act) {
        // Nothing opens without an anchor; the popup takes the anchor's width and drops down
        // beneath it.
        if (act == null) {
            return;
        }
        View dialogView = AppContext.inflateLayout(R.layout.date_short_cut_layout);
        TextView sevenView = (TextView) dialogView.findViewById(R.id.tv_date_picker_7);
        TextView fifteenView = (TextView) dialogView.findViewById(R.id.tv_date_picker_15);
        TextView thirtyView = (TextView) dialogView.findViewById(R.id.tv_date_picker_30);
        // The date items share GeneralizeClickListener with the home buttons, which tells them
        // apart by view id.
        GeneralizeClickListener listener = new GeneralizeClickListener();
        sevenView.setOnClickListener(listener);
        fifteenView.setOnClickListener(listener);
        thirtyView.setOnClickListener(listener);
        // Created focusable so it takes input while shown, with touches outside it allowed.
        datePopup = new PopupWindow(dialogView, act.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        datePopup.setTouchable(true);
        datePopup.setOutsideTouchable(true);
        datePopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch routed to the popup resets the box. Unchecking calls the checked
                // listener with false, which does nothing. Returning false lets the popup still
                // handle the touch.
                dateCheckBox.setChecked(false);
                dateCheckBox.setEnabled(true);
                return false;
            }
        });
        datePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissal by any route leaves the box unchecked and usable again.
                dateCheckBox.setChecked(false);
                dateCheckBox.setEnabled(true);
            }
        });
        datePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popu_check_background));
        datePopup.showAsDropDown(act);
    }

    /*****************************************************************************************
     * 监听事件
     *****************************************************************************************
     */
    private class GeneralizeClickListener implements View.OnClickListener {

        /**
         * Shared by the branches that start another screen; reassigned on each such click.
         */
        Intent intent;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_generalize_home_recommend:
                    // The tag is set from the invite extra in loadInviteData; without it the click
                    // is ignored.
                    if (recommendView.getTag() == null) {
                        return;
                    }
                    if (recommendView.getTag() instanceof GeneralizeInviteResult) {
                        GeneralizeInviteResult result = (GeneralizeInviteResult) recommendView.getTag();
                        ShareDialog.create(GeneralizeActivity.this)
                                .setUrl(result.getRegisterUrl())
                                .setShareType(1)
                                .show();
                    }
                    break;
                case R.id.tv_generalize_home_earnings:
                    intent = new Intent(GeneralizeActivity.this, EarningsDetailsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_generalize_home_withDraw:
                    // This is the balance string stored by showHomeData or onActivityResult, and
                    // it becomes WithDrawActivity's "money" extra.
                    Object obj = v.getTag();
                    if (obj == null) {
                        return;
                    }
                    if (obj instanceof String) {
                        String money = (String) obj;
                        intent = new Intent(GeneralizeActivity.this, WithDrawActivity.class);
                        intent.putExtra("money", money);
                        // Request code 1022 lets onActivityResult recognise the return from this
                        // screen.
                        startActivityForResult(intent, 1022);
                    }
                    break;
                case R.id.tv_date_picker_7:
                    TextView sevenView = (TextView) v;
                    // Shows the chosen range as the box text, re-enables the box and closes the
                    // popup. It then asks the presenter for data from the date 8 days back, turned
                    // from milliseconds into whole seconds as an int.
                    dateCheckBox.setText(sevenView.getText());
                    dateCheckBox.setEnabled(true);
                    datePopup.dismiss();
                    getPresenter().loadHomeFrom((int) (DateUtils.dateAfterDays(-8).getTime() / 1000));
                    break;
                case R.id.tv_date_picker_15:
                    TextView fifteenView = (TextView) v;
                    // Same steps as the first range, from 16 days back.
                    dateCheckBox.setText(fifteenView.getText());
                    dateCheckBox.setEnabled(true);
                    datePopup.dismiss();
                    getPresenter().loadHomeFrom((int) (DateUtils.dateAfterDays(-16).getTime() / 1000));
                    break;
                case R.id.tv_date_picker_30:
                    TextView thirtyView = (TextView) v;
                    // Same steps as the first range, from 31 days back.
                    dateCheckBox.setText(thirtyView.getText());
                    dateCheckBox.setEnabled(true);
                    datePopup.dismiss();
                    getPresenter().loadHomeFrom((int) (DateUtils.dateAfterDays(-31).getTime() / 1000));
                    break;
            }
        }
    }
}
