/*
 * Shows the detail page for one account order. The order summary arrives as a serialized "order"
 * extra, and a detail record is fetched through an OrderDetailsPresenter keyed by that order's id.
 * onCreate reads the extra and starts the load. showOrderDetails then fills the screen: product
 * type, status, payment type, title and cover come from the extra, while amount, receipt, dates,
 * settlement code and payee come from the fetched result. The views it writes to are bound in
 * initData, so they must be set before any result is shown.
 */
package com.jallenix.cloudmaster.activity.me;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.model.account.AccountOrderDetailsResult;
import com.jallenix.cloudmaster.model.account.AccountOrderResult;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.me.order.OrderDetailsPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DateUtils;

public class AccountOrderDetailsActivity extends BaseNormalActivity {

    private TextView productTypeView;
    private TextView priceView;
    private ImageView productCoverView;
    private TextView titleView;
    private TextView numberView;
    private TextView paymentTypeView;
    private TextView createDateView;
    private TextView paymentDateView;
    private TextView alipayNameView;
    private TextView orderTypeView;
    private TextView paymentStateView;
    private TextView stateMsgView;
    /**
     * Order summary from the caller. It is null until initTitle reads the "order" extra, and
     * getPresenter needs it for the order id.
     */
    private AccountOrderResult orderResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTitle starts a load whose result is written into the views initData binds, so it
        // comes after super.onCreate.
        initTitle();
    }


    @Override
    public void initData() {
        productTypeView = (TextView) findViewById(R.id.tv_order_details_productType);
        priceView = (TextView) findViewById(R.id.tv_order_details_price);
        productCoverView = (ImageView) findViewById(R.id.iv_order_details_cover);
        titleView = (TextView) findViewById(R.id.tv_order_details_title);
        numberView = (TextView) findViewById(R.id.tv_order_details_number);
        paymentTypeView = (TextView) findViewById(R.id.tv_order_details_paymentType);
        createDateView = (TextView) findViewById(R.id.tv_order_details_createDate);
        paymentDateView = (TextView) findViewById(R.id.tv_order_details_paymentDate);
        alipayNameView = (TextView) findViewById(R.id.tv_order_details_alipayName);
        orderTypeView = (TextView) findViewById(R.id.tv_order_Details_orderType);
        paymentStateView = (TextView) findViewById(R.id.tv_order_Details_paymentState);
        stateMsgView = (TextView) findViewById(R.id.tv_order_Details_stateMsg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_order_details_layout;
    }

    @Override
    public String getTitleText() {
        return "订单详情";
    }

    /**
     * Created lazily by getPresenter. Until then this field is null, and getListeners returns an
     * array holding null.
     */
    private OrderDetailsPresenter orderDetailsPresenter;

    @Override
    public BasePresenter[] getListeners() {
        return new BasePresenter[]{orderDetailsPresenter};
    }

    /**
     * Builds the presenter once and reuses it. The order id is read from orderResult on the first
     * call only, so later changes to orderResult never reach the presenter.
     */
    private OrderDetailsPresenter getPresenter() {
        if (orderDetailsPresenter == null) {
            orderDetailsPresenter = new OrderDetailsPresenter();
            orderDetailsPresenter
                    .setActivity(this)
                    .setOrderId(orderResult.getOrder_id())
                    .onDestroy();
        }
        return orderDetailsPresenter;
    }

    private void initTitle() {
        // The extra must be present and must be an AccountOrderResult. The cast fails on any other
        // type, and getPresenter reads the id from it right after.
        orderResult = (AccountOrderResult) getIntent().getSerializableExtra("order");
        getPresenter().loadOrderDetails();
    }

    /**
     * Callback with the fetched detail. A null result leaves every view unchanged. Any non-null
     * value is cast to AccountOrderDetailsResult, so a different result type throws here.
     */
    public void showOrderDetails(BaseResultInterFace baseResult) {
        if (baseResult == null)
            return;
        AccountOrderDetailsResult orderDetailsResult = (AccountOrderDetailsResult) baseResult;
        // The heading depends on product type. Type 1 is a purchased skill. Type 2 is a service: a
        // refund request when status is 7 or 8, otherwise completed. Every other value, 0
        // included, is a purchased course.
        if (orderResult.getProduct_type() == 1) {
            productTypeView.setText("被购买的技能");
        } else if (orderResult.getProduct_type() == 2) {
            if (orderResult.getStatus() == 7 || orderResult.getStatus() == 8) {
                productTypeView.setText("申请的服务退款");
            } else {
                productTypeView.setText("已完成的服务");
            }
        } else {
            productTypeView.setText("被购买的课程");
        }
        titleView.setText(orderResult.getTitle());
        priceView.setText("￥" + orderDetailsResult.getPayment());
        numberView.setText(orderDetailsResult.getAliPayId());
        // Only status 5 or 8 together with payment type 1 shows WeChat with "returned the original
        // way". For example, status 8 with type 2 takes the else branch and shows Alipay with the
        // payee name from the detail.
        if ((orderResult.getStatus()==5||orderResult.getStatus()==8)&&orderResult.getPayment_type()==1) {
            paymentTypeView.setText("微信");
            alipayNameView.setText("原路退回");
        }else {
            paymentTypeView.setText("支付宝");
            alipayNameView.setText(orderDetailsResult.getAlipay());
        }
        // DateUtils parses and reformats both timestamps. The created line uses the detail's
        // createOrderTime, and the payment line uses its createDate.
        createDateView.setText(DateUtils.formatDateTime(DateUtils.parseDateTime(orderDetailsResult.getCreateOrderTime())));
        paymentDateView.setText(DateUtils.formatDateTime(DateUtils.parseDateTime(orderDetailsResult.getCreateDate())));

        // This is an exact, case-sensitive match. Only "Success" shows settled in the success
        // colour. "success" or any other code shows unsettled and failed in the error colour.
        if (orderDetailsResult.getSubCode().equals("Success")) {
            orderTypeView.setText("已结算");
            orderTypeView.setTextColor(AppContext.getColor(R.color.order_details_success));
            paymentStateView.setText("结算成功");
        } else {
            orderTypeView.setText("未结算");
            orderTypeView.setTextColor(AppContext.getColor(R.color.order_item_error));
            paymentStateView.setText("结算失败");
        }
        stateMsgView.setText(orderDetailsResult.getReceipt());

        // The cover comes from the summary, not the detail. The loading image shows until Glide
        // finishes, and the error image replaces it if the load fails.
        Glide.with(this)
                .load(orderResult.getConver_img())
                .placeholder(R.mipmap.cloud_class_loading)
                .error(R.mipmap.cloud_class_load_error)
                .into(productCoverView);
    }
}
