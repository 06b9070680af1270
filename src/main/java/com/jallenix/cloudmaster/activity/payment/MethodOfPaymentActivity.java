/*
 * Runs a checkout screen that pays for one order through Alipay or WeChat and reports the outcome
 * to the caller. initTitle reads the order kind, id, amount and title from intent extras. A shared
 * PaymentClickListener handles choosing a method, confirming and the exit dialog, and confirming
 * asks a PaymentPresenter, built on first use, to pay. onWeChatPrepayResult and startAlipayPay
 * hand the order to PayManager, whose callbacks set state and swap payContainer between the
 * payment form and a success or failure page. state decides whether leaving opens a confirmation
 * dialog or finishes with result code 1014 and a "state" extra of 1 for paid or 0 otherwise.
 */
package com.jallenix.cloudmaster.activity.payment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.callbacks.TabListener;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.pay.PayOfWeChatPrepayIDResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.payment.PaymentPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.SdkManager;
import com.jallenix.cloudmaster.pay.AlipayTask;
import com.jallenix.cloudmaster.pay.PayManager;
import com.jallenix.cloudmaster.pay.WechatPay;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;

public class MethodOfPaymentActivity extends BaseNormalActivity {
    //支付宝布局
    private RelativeLayout alipayLayout;
    //微信布局
    private RelativeLayout wechatLayout;
    //支付宝选择框
    private RadioButton alipayRadio;
    //微信选择框
    private RadioButton wechatRadio;
    //确定按钮
    private TextView confirmButton;
    //价格
    private TextView priceText;
    //标题名称
    private TextView titleNameText;
    //标题
    private TextView titleContentText;
    //订单号
    private TextView orderNumberText;
    //支付容器
    private LinearLayout payContainer;
    //支付布局
    private View payView;
    //对话框
    private Dialog dialog;
    /**
     * Built on the first confirm click by initBackButton, so getListeners returns an array holding
     * null until then.
     */
    private PaymentPresenter presenter;
    //支付状态，待支付，支付成功，支付失败
    private int STATE_PENDING = 100;
    /**
     * Together with STATE_PENDING, these are the only values ever assigned to state, and both back
     * handlers branch on them.
     */
    private int STATE_SUCCESS = 101;
    private int STATE_FAILED = 102;
    //当前的支付状态
    private int state = STATE_PENDING;
    //支付类型(课程，服务，技能)
    private int payType;
    //订单类型
    private String orderType;
    //订单id
    private String orderId;
    //支付金额
    private String price;

    private BroadcastReceiver payResultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both calls use views that initData assigns, so they need initData to have run first.
        bindClickListeners();
        initTitle();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregisters only while a receiver is held and then clears the field, so the receiver is
        // never unregistered twice.
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
            payResultReceiver = null;
        }
    }

    @Override
    public void initData() {
        payContainer = (LinearLayout) findViewById(R.id.ll_pay_add);
        payView = AppContext.inflateLayout(R.layout.pay_info_layout);
        alipayLayout = (RelativeLayout) payView.findViewById(R.id.rl_methon_payment_alipay);
        alipayRadio = (RadioButton) payView.findViewById(R.id.rb_methon_payment_alipay);
        wechatLayout = (RelativeLayout) payView.findViewById(R.id.rl_methon_payment_wechat);
        wechatRadio = (RadioButton) payView.findViewById(R.id.rb_method_payment_wechat);
        confirmButton = (TextView) payView.findViewById(R.id.tv_methon_payment_ok);
        priceText = (TextView) payView.findViewById(R.id.tv_methon_payment_price);
        titleNameText = (TextView) payView.findViewById(R.id.tv_methon_payment_titleName);
        titleContentText = (TextView) payView.findViewById(R.id.tv_methon_payment_titleContent);
        orderNumberText = (TextView) payView.findViewById(R.id.tv_methon_payment_orderNumber);
        payContainer.removeAllViews();
        payContainer.addView(payView);
    }

    @Override
    public boolean handleBackKey() {
        // While payment is pending, the screen stays open behind a confirmation dialog and true is
        // returned. After a finished payment, the screen closes with result code 1014 and "state"
        // set to 1 after success or 0 after failure, returning false.
        if (state == STATE_PENDING) {
            showExitDialog();
            return true;
        } else if (state == STATE_SUCCESS) {
            Intent intent = new Intent();
            intent.putExtra("state", 1);
            setResult(1014, intent);
            finish();
        } else if (state == STATE_FAILED) {
            Intent intent = new Intent();
            intent.putExtra("state", 0);
            setResult(1014, intent);
            finish();
        }
        return false;
    }

    @Override
    public void onBackClick() {
        // Follows the same rules as handleBackKey for the title back button, minus the return
        // value.
        if (state == STATE_PENDING) {
            showExitDialog();
        } else if (state == STATE_SUCCESS) {
            Intent intent = new Intent();
            intent.putExtra("state", 1);
            setResult(1014, intent);
            finish();
        } else if (state == STATE_FAILED) {
            Intent intent = new Intent();
            intent.putExtra("state", 0);
            setResult(1014, intent);
            finish();
        }
    }

    @Override
    public BasePresenter[] getListeners() {
        return new BasePresenter[]{presenter};
    }

    /**
     * Creates and initialises the presenter once, with the presenter as its own listener, and
     * returns that same instance on every later call.
     */
    private PaymentPresenter initBackButton () {
        if (presenter == null) {
            presenter = new PaymentPresenter();
            presenter.setActivity(this)
                    .setListener(presenter).init();
        }
        return presenter;
    }

    private void initTitle() {
        // The type extra defaults to 0 when missing. It decides which extra holds the order id and
        // which key orderType sends to pay: 0 reads "onlineId" as "online_id", 1 reads "skillId"
        // as "skills_id", 2 reads "classId" as "course_id".
        payType = getIntent().getIntExtra("type", 0);
        String amount = getIntent().getStringExtra("payment");
        String title = getIntent().getStringExtra("title");
        // A type other than 0, 1 or 2 sets none of the texts and leaves orderType and orderId
        // null, while price is still stored below.
        if (payType == 0) {
            String number = getIntent().getStringExtra("onlineId");
            priceText.setText("￥" + amount);
            titleNameText.setText("服务标题:");
            titleContentText.setText(title);
            orderNumberText.setText(number);
            orderType = "online_id";
            orderId = number;
        } else if (payType == 1) {
            String number = getIntent().getStringExtra("skillId");
            priceText.setText("￥" + amount);
            titleNameText.setText("技能标题:");
            titleContentText.setText(title);
            orderNumberText.setText(number);
            orderType = "skills_id";
            orderId = number;
        } else if (payType == 2) {
            String number = getIntent().getStringExtra("classId");
            priceText.setText("￥" + amount);
            titleNameText.setText("课程标题:");
            titleContentText.setText(title);
            orderNumberText.setText(number);
            orderType = "course_id";
            orderId = number;
        }
        // The raw amount string is kept so both result pages can show the same figure.
        price = amount;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_payment_layout;
    }

    @Override
    public String getTitleText() {
        return "收银台";
    }

    /**
     * One listener instance serves all three views and tells them apart by view id.
     */
    private void bindClickListeners() {
        PaymentClickListener clickListener = new PaymentClickListener();
        alipayLayout.setOnClickListener(clickListener);
        wechatLayout.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }

    public void onWeChatPrepayResult(BaseResultInterFace result) {
        // The cast assumes a WeChat prepay result; its fields map one to one onto the builder, and
        // the package value is fixed as "Sign=WXPay".
        PayOfWeChatPrepayIDResult wechatResult = (PayOfWeChatPrepayIDResult)result;
        WechatPay wechatPay = new WechatPay.WechatPayBuilder()
                .setActivity(this)
                .setAppId(wechatResult.getAppid())
                .setPartnerId(wechatResult.getMch_id())
                .setPrepayId(wechatResult.getPrepay_id())
                .setNonceStr(wechatResult.getNonce_str())
                .setPackageValue("Sign=WXPay")
                .setTimeStamp(wechatResult.getTime_stamp())
                .setSign(wechatResult.getNew_sign()).build();

        wechatPay.setCallback(new WeChatResultListener());
        PayManager.getInstance().payWechat(wechatPay);
    }

    public void startAlipayPay(String sign)
    {
        // The sign string is passed to the task as its order info.
        AlipayTask task = new AlipayTask.AlipayBuilder().setActivity(this).setOrderInfo(sign).build();
        task.setCallback(new AlipayResultListener());
        PayManager.getInstance().payAlipay(task);
    }

    private void showExitDialog() {
        View view = AppContext.inflateLayout(R.layout.custom_hint_dialog_view_layout);
        TextView titleText = (TextView) view.findViewById(R.id.tv_custom_dialog_view_title);
        TextView cancleText = (TextView) view.findViewById(R.id.tv_custom_dialog_view_cancel);
        TextView okText = (TextView) view.findViewById(R.id.tv_custom_dialog_view_ok);
        // The dialog's cancel and ok buttons are handled by PaymentClickListener, which dismisses
        // the dialog stored in the field below.
        titleText.setText("你还有没有支付，确定退出吗?");
        okText.setText("确定");
        PaymentClickListener clickListener = new PaymentClickListener();
        cancleText.setOnClickListener(clickListener);
        okText.setOnClickListener(clickListener);
        dialog = LoadingDialogs.createDialog(MethodOfPaymentActivity.this, view, Gravity.CENTER, true, true).show();
    }

    /**
     * Shared by the payment form, the exit dialog and both result pages; each case matches an id
     * from one of those layouts, and unlisted ids do nothing.
     */
    class PaymentClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_methon_payment_alipay:
                    // The two radio buttons sit in separate layouts, so exclusivity is kept by
                    // hand: checking one clears the other.
                    alipayRadio.setChecked(true);
                    wechatRadio.setChecked(false);
                    break;
                case R.id.rl_methon_payment_wechat:
                    wechatRadio.setChecked(true);
                    alipayRadio.setChecked(false);
                    break;
                case R.id.tv_custom_dialog_view_cancel:
                    // The dialog field is set only by showExitDialog, the only place these two ids
                    // get this listener.
                    dialog.dismiss();
                    break;
                case R.id.tv_custom_dialog_view_ok: {
                    // Leaving through the dialog reports "state" 0, the same as a failed payment.
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("state", 0);
                    setResult(1014, intent);
                    finish();
                }
                    break;
                case R.id.tv_methon_payment_ok:
                    if (wechatRadio.isChecked()) {
                        // If WeChat is not installed, no pay request is made from here.
                        if (SdkManager.checkWxInstalled()) { //是否安装了微信
                            initBackButton().pay(orderType, orderId, "wechat");
                        }
                    } else if (alipayRadio.isChecked()) {
                        initBackButton().pay(orderType, orderId, "alipay");
                    } else {
                        // With neither button checked, for example right after opening, a prompt
                        // is shown instead of paying.
                        LoadingDialogs.showMessage("请选择支付方式");
                    }
                    break;
                case R.id.tv_payment_ok: {
                    Intent intent = new Intent();
                    intent.putExtra("state", 1);
                    setResult(1014, intent);
                    finish();
                }
                break;
                case R.id.tv_payment_re: {
                    // Retry returns to pending and re-adds the same payView instance kept since
                    // initData, so the form comes back with its earlier radio choice intact.
                    state = STATE_PENDING;
                    payContainer.removeAllViews();
                    payContainer.addView(payView);
                }
                break;
            }
        }
    }

    //微信支付回调监听
    private class WeChatResultListener implements TabListener
    {
        /**
         * WeChat outcomes arrive through TabListener methods, each ignoring position:
         * onTabSelected is handled as success, onTabUnselected as a return to pending,
         * onTabReselected as failure. On success a fresh success page is inflated, whose ok button
         * finishes with "state" 1.
         */
        @Override
        public void onTabSelected(int position) {
            state = STATE_SUCCESS;
            View view = AppContext.inflateLayout(R.layout.activity_payment_complete_succeed_layout);
            payContainer.removeAllViews();
            payContainer.addView(view);
            TextView moneyText = (TextView) view.findViewById(R.id.tv_payment_success_money);
            TextView ok = (TextView) view.findViewById(R.id.tv_payment_ok);
            moneyText.setText("￥ " + price);
            ok.setOnClickListener(new PaymentClickListener());
        }

        @Override
        public void onTabUnselected(int position) {
            // Only the state changes; the payment form stays shown.
            state = STATE_PENDING;
        }

        @Override
        public void onTabReselected(int position) {
            state = STATE_FAILED;
            // The failure page's retry button maps to the tv_payment_re case, which restores the
            // payment form.
            View view = AppContext.inflateLayout(R.layout.activity_payment_complete_fail_layout);
            payContainer.removeAllViews();
            payContainer.addView(view);
            TextView moneyText = (TextView) view.findViewById(R.id.tv_payment_fail_money);
            TextView ok = (TextView) view.findViewById(R.id.tv_payment_re);
            moneyText.setText("￥ " + price);
            ok.setOnClickListener(new PaymentClickListener());
        }
    }

    //支付宝支付回调监听
    class AlipayResultListener implements AlipayTask.PayCallback {

        @Override
        public void onSuccess(String message) {
            state = STATE_SUCCESS;
            View view = AppContext.inflateLayout(R.layout.activity_payment_complete_succeed_layout);
            payContainer.removeAllViews();
            payContainer.addView(view);
            TextView moneyText = (TextView) view.findViewById(R.id.tv_payment_success_money);
            TextView okText = (TextView) view.findViewById(R.id.tv_payment_ok);
            moneyText.setText("￥ " + price);
            okText.setOnClickListener(new PaymentClickListener());
        }

        /**
         * This callback and onError change neither state nor the shown page, so the form stays up
         * and leaving still asks for confirmation.
         */
        @Override
        public void onProcessing(String message) {

        }

        @Override
        public void onCancel(String message) {
            // Cancelling only returns to pending and leaves the form in place.
            state = STATE_PENDING;
        }

        @Override
        public void onError(String message) {

        }

        @Override
        public void onFailure(String message) {
            // From here a back press finishes with "state" 0, unless the user taps retry on this
            // page to restore the form first.
            state = STATE_FAILED;
            View view = AppContext.inflateLayout(R.layout.activity_payment_complete_fail_layout);
            payContainer.removeAllViews();
            payContainer.addView(view);

            TextView moneyText = (TextView) view.findViewById(R.id.tv_payment_fail_money);
            TextView reText = (TextView) view.findViewById(R.id.tv_payment_re);
            moneyText.setText("￥ " + price);
            reText.setOnClickListener(new PaymentClickListener());
        }
    }
}
