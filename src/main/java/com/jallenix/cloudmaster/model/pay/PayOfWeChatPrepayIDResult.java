/*
 * Read-only holder of a WeChat payment's appid, mch_id, prepay_id, nonce_str, time_stamp and
 * new_sign, all filled from the server's reply.
 */
package com.jallenix.cloudmaster.model.pay;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

/**
 * The fields of a WeChat app payment, signed by the server in new_sign.
 */
public class PayOfWeChatPrepayIDResult implements BaseResultInterFace {
    private String appid;
    private String mch_id;
    private String prepay_id;
    private String nonce_str;
    private String time_stamp;
    /**
     * Every field is a String, time_stamp included, which matches the String setters of
     * WechatPay.WechatPayBuilder.
     */
    private String new_sign;

    public String getAppid() {
        return appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getTime_stamp() {
        return time_stamp;
    }

    public String getNew_sign() {
        return new_sign;
    }
}
