/*
 * Result record for one withdrawal entry: id, order number, payment account fields, amount, a
 * status code with its message, a receipt and two time strings. The no-arg constructor leaves the
 * strings null and the numbers 0, and setters fill each field on its own.
 */
package com.jallenix.cloudmaster.model.account;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

public class AccountOrderDetailsResult implements BaseResultInterFace
{
    //获取 提现记录详情 返回对象

    private int Id; //int ID

    private String OrderId; //string 订单号

    /**
     * A separate field from Alipay below; the two are stored and returned independently.
     */
    private String AliPayId;

    private String Alipay; //String	支付宝地址

    private String RealName; //String	支付宝姓名

    /**
     * Stored as a double, so decimal amounts such as 0.1 are binary approximations and may show
     * rounding when summed or compared.
     */
    private double Payment; //Double	提现金额

    /**
     * Pairs with SubMsg; both are kept as raw strings and never checked here.
     */
    private String SubCode;

    private String SubMsg; //String	错误信息

    private String Receipt; //String	收款收据

    /**
     * Both timestamps stay strings with no parsing, so their format is whatever the supplier of
     * the data used.
     */
    private String CreateDate;

    private String CreateOrderTime;

    public AccountOrderDetailsResult(){}

    /**
     * Arguments follow the field order; aliPayId comes before alipay, and the two are easy to swap
     * by mistake.
     */
    public AccountOrderDetailsResult(int id, String orderId, String aliPayId, String alipay, String realName, double payment, String subCode, String subMsg, String receipt, String createDate, String createOrderTime)
    {
        Id = id;
        OrderId = orderId;
        AliPayId = aliPayId;
        Alipay = alipay;
        RealName = realName;
        Payment = payment;
        SubCode = subCode;
        SubMsg = subMsg;
        Receipt = receipt;
        CreateDate = createDate;
        CreateOrderTime = createOrderTime;
    }

    public int getId()
    {
        return Id;
    }

    public void setId(int id)
    {
        Id = id;
    }

    public String getOrderId()
    {
        return OrderId;
    }

    public void setOrderId(String orderId)
    {
        OrderId = orderId;
    }

    public String getAliPayId()
    {
        return AliPayId;
    }

    public void setAliPayId(String aliPayId)
    {
        AliPayId = aliPayId;
    }

    public String getAlipay()
    {
        return Alipay;
    }

    public void setAlipay(String alipay)
    {
        Alipay = alipay;
    }

    public String getRealName()
    {
        return RealName;
    }

    public void setRealName(String realName)
    {
        RealName = realName;
    }

    public double getPayment()
    {
        return Payment;
    }

    public void setPayment(double payment)
    {
        Payment = payment;
    }

    public String getSubCode()
    {
        return SubCode;
    }

    public void setSubCode(String subCode)
    {
        SubCode = subCode;
    }

    public String getSubMsg()
    {
        return SubMsg;
    }

    public void setSubMsg(String subMsg)
    {
        SubMsg = subMsg;
    }

    public String getReceipt()
    {
        return Receipt;
    }

    public void setReceipt(String receipt)
    {
        Receipt = receipt;
    }

    public String getCreateDate()
    {
        return CreateDate;
    }

    public void setCreateDate(String createDate)
    {
        CreateDate = createDate;
    }

    public String getCreateOrderTime()
    {
        return CreateOrderTime;
    }

    public void setCreateOrderTime(String createOrderTime)
    {
        CreateOrderTime = createOrderTime;
    }
}
