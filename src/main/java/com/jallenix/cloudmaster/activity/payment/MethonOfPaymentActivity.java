/*
 * Lets the user pay for one order, an online service, a skill or a course chosen by the "type"
 * extra, with either WeChat or Alipay. onCreate builds the selection view, wires every button to
 * one ClickHandler and turns the intent extras into orderJson. Confirming posts orderJson to the
 * backend; PaymentRequestCallback reads the reply's state and either starts the payment through
 * PayManager, sends a broadcast or shows the error. The payment callbacks then swap the
 * container's child for a success or failure page, whose buttons finish with result code 1014 and
 * a "state" extra. The container, contentView, loadingDialog and orderJson fields are shared by
 * all these steps.
 */
package com.jallenix.cloudmaster.activity.payment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.main.BaseCompatActivity;
import com.jallenix.cloudmaster.listener.HttpCallback;
import com.jallenix.cloudmaster.listener.WeChatPayListener;
import com.jallenix.cloudmaster.util.ActivityRegistry;
import com.jallenix.cloudmaster.util.AppUtils;
import com.jallenix.cloudmaster.util.pay.AliPayRequest;
import com.jallenix.cloudmaster.util.pay.PayJsonParser;
import com.jallenix.cloudmaster.util.pay.PayManager;
import com.jallenix.cloudmaster.util.pay.WeChatPayRequest;
import com.jallenix.cloudmaster.model.base.ByPayTypeEnum;
import com.jallenix.cloudmaster.model.pay.PayOfAliPayPrepayIDModel;
import com.jallenix.cloudmaster.model.pay.PayOfWeChatPrepayIDModel;
import com.jallenix.cloudmaster.model.pay.PayOfWeChatPrepayIDResult;
import com.jallenix.cloudmaster.tools.HttpRequestManager;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MethonOfPaymentActivity extends BaseCompatActivity {

    /**
     * Request body built once by initOrderData and sent unchanged by both submit methods; stays
     * null if building the JSON throws.
     */
    private String orderJson;

    private Gson gson;

    /**
     * 付款方式控件
     **/
    private RelativeLayout alipayLayout;
    private RelativeLayout wechatLayout;
    private RadioButton alipayRadio;
    private RadioButton wechatRadio;
    private TextView okButton;
    private TextView priceText;
    private TextView titleNameText;
    private TextView titleContentText;
    private TextView orderNumberText;
    private ImageView backButton;
    /**
     * Selection view kept so the retry button on the failure page can put it back without
     * re-inflating, which also keeps the radio choice.
     */
    private View contentView;

    /**
     * Host whose single child is swapped between the selection, success and failure views.
     */
    private LinearLayout container;

    /**
     * Holds whichever dialog was shown last, the request spinner or the exit confirmation.
     * Response handlers and dialog buttons dismiss through it, so showing one dialog replaces the
     * reference to the other.
     */
    private Dialog loadingDialog;
    /**
     * Read from the "type" extra with -1 as the default, which matches none of the three order
     * branches.
     */
    @ByPayTypeEnum private int payType;

    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout supplies the ll_base container that initViews fills.
        this.setContentView(R.layout.base_ll_layout);
        gson = new Gson();
        // Must run before bindClickListeners and initOrderData, which both dereference the view
        // fields it sets.
        initViews();
        bindClickListeners();
        initOrderData();

    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityRegistry.addActivity(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the first key-up of Back is taken. Returning true skips the default handling that
        // would finish the activity, so leaving goes through the confirmation dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            showExitDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.removeActivity(this);

        if (broadcastReceiver != null) {
            this.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    private void initViews() {
        container = (LinearLayout) this.findViewById(R.id.ll_base);
        // Inflated without attaching, then added after removeAllViews, so the container holds
        // exactly this view.
        contentView = AppUtils.inflate(R.layout.activity_payment_layout, container, false);
        backButton = (ImageView) contentView.findViewById(R.id.iv_methon_payment_back);
        alipayLayout = (RelativeLayout) contentView.findViewById(R.id.rl_methon_payment_alipay);
        alipayRadio = (RadioButton) contentView.findViewById(R.id.rb_methon_payment_alipay);
        wechatLayout = (RelativeLayout) contentView.findViewById(R.id.rl_methon_payment_wechat);
        wechatRadio = (RadioButton) contentView.findViewById(R.id.rb_methon_payment_wecht);
        okButton = (TextView) contentView.findViewById(R.id.tv_methon_payment_ok);
        priceText = (TextView) contentView.findViewById(R.id.tv_methon_payment_price);
        titleNameText = (TextView) contentView.findViewById(R.id.tv_methon_payment_titleName);
        titleContentText = (TextView) contentView.findViewById(R.id.tv_methon_payment_titleContent);
        orderNumberText = (TextView) contentView.findViewById(R.id.tv_methon_payment_orderNumber);

        container.removeAllViews();
        container.addView(contentView);
    }

    private void initOrderData() {
        // Each branch reads the payment, title and an id extra, shows them and stores the id under
        // a type-specific key. For example, SKILL with skillId "42" shows 42 as the order number
        // and produces a body with the token plus "skills_id":"42". Any other type sends only the
        // token.
        payType = this.getIntent().getIntExtra("type", -1);
        String token = AppUtils.getToken();
        JSONObject object = new JSONObject();
        try {
            object.put("token", token);
            if (payType == ByPayTypeEnum.ONLINESERVICE) {
                String payMent = this.getIntent().getStringExtra("payment");
                String title = this.getIntent().getStringExtra("title");
                String onlineid = this.getIntent().getStringExtra("onlineId");
                priceText.setText("￥" + payMent);
                titleNameText.setText("服务标题:");
                titleContentText.setText(title);
                orderNumberText.setText(onlineid);
                object.put("online_id", onlineid);
            } else if (payType == ByPayTypeEnum.SKILL) {
                String payMent = this.getIntent().getStringExtra("payment");
                String title = this.getIntent().getStringExtra("title");
                String skillId = this.getIntent().getStringExtra("skillId");
                priceText.setText("￥" + payMent);
                titleNameText.setText("技能标题:");
                titleContentText.setText(title);
                orderNumberText.setText(skillId);
                object.put("skills_id", skillId);
            } else if (payType == ByPayTypeEnum.CLOUDCLASS) {
                String payMent = this.getIntent().getStringExtra("payment");
                String title = this.getIntent().getStringExtra("title");
                String classId = this.getIntent().getStringExtra("classId");
                priceText.setText("￥" + payMent);
                titleNameText.setText("课程标题:");
                titleContentText.setText(title);
                orderNumberText.setText(classId);
                object.put("course_id", classId);
            }
            // Assigned only when every put has succeeded.
            orderJson = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindClickListeners() {
        ClickHandler clickListener = new ClickHandler();
        backButton.setOnClickListener(clickListener);
        alipayLayout.setOnClickListener(clickListener);
        wechatLayout.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
    }


    /**
     * One handler for views on the selection page, the result pages and the exit dialog,
     * dispatched by view id. New instances are created for each page, but they keep no state and
     * act only on the outer fields.
     */
    class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_methon_payment_back:
                    showExitDialog();
                    break;
                // Back on the failure page returns state 0. The success-page buttons return state
                // 1, and the exit-dialog confirm also returns state 0.
                case R.id.iv_payment_back:
                    Intent intent2 = new Intent();
                    intent2.putExtra("state", 0);
                    MethonOfPaymentActivity.this.setResult(1014, intent2);
                    finish();
                    break;
                case R.id.iv_payment_back1:
                    Intent intent1 = new Intent();
                    intent1.putExtra("state", 1);
                    MethonOfPaymentActivity.this.setResult(1014, intent1);
                    finish();
                    break;
                // The two rows behave as a radio group because each click checks one button and
                // clears the other.
                case R.id.rl_methon_payment_alipay:
                    alipayRadio.setChecked(true);
                    wechatRadio.setChecked(false);
                    break;
                case R.id.rl_methon_payment_wechat:
                    wechatRadio.setChecked(true);
                    alipayRadio.setChecked(false);
                    break;
                case R.id.tv_methon_payment_ok:
                    // WeChat is checked first. When AppUtils reports WeChat as unavailable, this
                    // branch submits nothing.
                    if (wechatRadio.isChecked()) {
                        if (AppUtils.isWeChatAvailable())
                            submitWeChatOrder();
                    } else if (alipayRadio.isChecked()) {
                        submitAliPayOrder();
                    } else
                        LoadingDialogs.showToast("请选择支付方式");
                    break;

                case R.id.tv_payment_ok:
                    Intent it = new Intent();
                    it.putExtra("state", 1);
                    MethonOfPaymentActivity.this.setResult(1014, it);
                    finish();
                    break;

                // Retry restores the saved selection view. Nothing is requested again until OK is
                // pressed.
                case R.id.tv_payment_re:
                    container.removeAllViews();
                    container.addView(contentView);
                    break;

                // Both dialog buttons dismiss through loadingDialog, which showExitDialog set when
                // it opened this dialog.
                case R.id.tv_custom_dialog_view_cancel:
                    loadingDialog.dismiss();
                    break;
                case R.id.tv_custom_dialog_view_ok:
                    loadingDialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("state", 0);
                    MethonOfPaymentActivity.this.setResult(1014, intent);
                    finish();
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * A "what" value of 300 goes to the WeChat handler and 301 to the Alipay handler; any other
     * value is ignored.
     */
    class PaymentRequestCallback implements HttpCallback {

        @Override
        public void onResponse(int what, int code, Object obj) {
            switch (what) {
                case 300:
                    handleWeChatResponse(code, obj);
                    break;
                case 301:
                    handleAliPayResponse(code, obj);
                    break;
            }
        }

        //请求失败返回值 -100 状态码
        private void handleWeChatResponse(int code, Object obj) {
            // Dismissed first so the spinner closes on every outcome, including a failed request.
            loadingDialog.dismiss();
            // On -100 it returns without a toast and without parsing the reply.
            if (code == -100) {
                return;
            }
            String response = (String) obj;
            PayOfWeChatPrepayIDModel model = gson.fromJson(response, PayOfWeChatPrepayIDModel.class);
            // On state 1, msg is turned into JSON by PayJsonParser and then mapped onto the result
            // fields the payment request needs. State 2 only sends the broadcast, and any other
            // state shows the model's error text.
            if (model.getState() == 1) {
                JSONObject object = PayJsonParser.parse(model.getMsg());
                PayOfWeChatPrepayIDResult result = gson.fromJson(object.toString(), PayOfWeChatPrepayIDResult.class);
                startWeChatPay(result);//拉取支付
            } else if (model.getState() == 2) {
                sendPayStateBroadcast();
            } else {
                LoadingDialogs.showToast(model.getError());
            }
        }

        private void handleAliPayResponse(int code, Object obj) {
            loadingDialog.dismiss();
            // Unlike the WeChat handler, a failed request here shows a network error toast.
            if (code == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
            } else {
                // On any code other than -100, obj is cast to String and parsed.
                String response = (String) obj;
                PayOfAliPayPrepayIDModel model = gson.fromJson(response, PayOfAliPayPrepayIDModel.class);
                if (model.getState() == 1) {
                    // Alipay's msg is passed directly as orderInfo, with no further parsing.
                    startAliPay(model.getMsg());//拉取支付
                } else if (model.getState() == 2) {
                    sendPayStateBroadcast();
                } else {
                    LoadingDialogs.showToast(model.getError());
                }
            }
        }
    }

    /**
     * ===============================微信支付==================================
     **/

    private class WeChatPayCallback implements WeChatPayListener {

        @Override
        public void showSucceedPage(int code) {
            View vi = AppUtils.inflate(R.layout.activity_payment_complete_succeed_layout);

            container.removeAllViews();
            container.addView(vi);
            TextView okButton = (TextView) vi.findViewById(R.id.tv_payment_ok);
            ImageView backButton2 = (ImageView) vi.findViewById(R.id.iv_payment_back1);
            ClickHandler clickListener = new ClickHandler();
            okButton.setOnClickListener(clickListener);
            backButton2.setOnClickListener(clickListener);
        }

        @Override
        public void showFailPage(int code) {
            View v = AppUtils.inflate(R.layout.activity_payment_complete_fail_layout);
            container.removeAllViews();
            container.addView(v);
            TextView againButton = (TextView) v.findViewById(R.id.tv_payment_re);
            ImageView backButton1 = (ImageView) v.findViewById(R.id.iv_payment_back);
            ClickHandler clickListener = new ClickHandler();
            againButton.setOnClickListener(clickListener);
            backButton1.setOnClickListener(clickListener);
        }

        @Override
        public void onPayCancel(int code) {
            Log.e("微信支付取消", code + "");
        }
    }


    //发起网络请求得到后台返回的prepay_id
    private void submitWeChatOrder() {
        // The spinner is shown before the request and stored so the response handler can dismiss
        // it.
        loadingDialog = LoadingDialogs.createLoadingDialog(this, "请稍后...", false, false, true).show();
        HttpRequestManager.getInstance().requestWeChatPrepayId("https://app.example:10092/v1/User/RecommendedDocuments", orderJson, new PaymentRequestCallback());
    }

    //开启微信支付
    private void startWeChatPay(PayOfWeChatPrepayIDResult result) {
        // Every field except the package value comes from the server result; the package is fixed
        // to "Sign=WXPay" and the signature is taken from new_sign.
        WeChatPayRequest request = new WeChatPayRequest.WeChatPayRequestBuilder()
                .setContext(this)
                .setAppId(result.getAppid())
                .setPartnerId(result.getMch_id())
                .setPrepayId(result.getPrepay_id())
                .setNonceStr(result.getNonce_str())
                .setPackageValue("Sign=WXPay")
                .setTimeStamp(result.getTime_stamp())
                .setSign(result.getNew_sign())
                .build();
        request.setPayListener(new WeChatPayCallback());
        PayManager.getInstance().payWithWeChat(request);
    }

    /**
     * =============================支付宝支付====================================
     **/
    class PayResultCallback implements AliPayRequest.AliPayCallback {

        @Override
        public void showSucceedPage(String resultStatus) {
            View vi = AppUtils.inflate(R.layout.activity_payment_complete_succeed_layout);

            container.removeAllViews();
            container.addView(vi);
            TextView okButton = (TextView) vi.findViewById(R.id.tv_payment_ok);
            ImageView backButton2 = (ImageView) vi.findViewById(R.id.iv_payment_back1);
            ClickHandler clickListener = new ClickHandler();
            okButton.setOnClickListener(clickListener);
            backButton2.setOnClickListener(clickListener);
        }

        @Override
        public void showFailPage(String resultStatus) {
            View v = AppUtils.inflate(R.layout.activity_payment_complete_fail_layout);
            container.removeAllViews();
            container.addView(v);
            TextView againButton = (TextView) v.findViewById(R.id.tv_payment_re);
            ImageView backButton1 = (ImageView) v.findViewById(R.id.iv_payment_back);
            ClickHandler clickListener = new ClickHandler();
            againButton.setOnClickListener(clickListener);
            backButton1.setOnClickListener(clickListener);
        }

        @Override
        public void onPayPending(String resultStatus) {

        }

        @Override
        public void onPayUnknown(String resultStatus) {

        }
    }

    //发起网络请求得到后台返回的支付宝签名后完整订单信息orderInfo
    private void submitAliPayOrder() {
        // Same pattern as submitWeChatOrder, but the reply is handled as the Alipay order info.
        loadingDialog = LoadingDialogs.createLoadingDialog(this, "请稍后...", false, false, true).show();
        HttpRequestManager.getInstance().requestAliPayOrderInfo("https://app.example:10092/v1/User/RecommendedAli", orderJson, new MethonOfPaymentActivity.PaymentRequestCallback());
    }

    //开启支付宝支付
    private void startAliPay(String orderInfo) {
        AliPayRequest request = new AliPayRequest.AliPayRequestBuilder()
                .setContext(this)
                .setOrderInfo(orderInfo)
                .build();
        request.setPayCallback(new PayResultCallback());
        PayManager.getInstance().payWithAliPay(request);
    }

    /**
     * 退出对话框提示
     */
    private void showExitDialog() {
        // The dialog's cancel and ok ids are handled by the matching ClickHandler cases.
        View view = AppUtils.inflate(R.layout.custom_hint_dialog_view_layout);
        TextView titleText = (TextView) view.findViewById(R.id.tv_custom_dialog_view_title);
        TextView cancelButton = (TextView) view.findViewById(R.id.tv_custom_dialog_view_cancel);
        TextView okButton = (TextView) view.findViewById(R.id.tv_custom_dialog_view_ok);
        titleText.setText("你还有没有支付，确定退出吗?");
        okButton.setText("确定");
        ClickHandler clickListener = new ClickHandler();
        cancelButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        // Stored in loadingDialog, which replaces any earlier spinner reference.
        loadingDialog = LoadingDialogs.createCustomDialog(this, view, Gravity.CENTER, true, true).show();
    }

    private void sendPayStateBroadcast() {
        // The broadcast carries only the action string and no extras.
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        sendBroadcast(intent);
    }
}
