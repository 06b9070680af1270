/*
 * A Serializable holder of one order's ids, codes, title, picture, date and amounts. With no
 * setters, its fields are filled only by deserialization, so keep the field names as they are.
 */
package com.jallenix.cloudmaster.model.account;

import java.io.Serializable;

/**
 * One order row of the account order lists; passed whole to the details screen in the "order" extra.
 */
public class AccountOrderResult implements Serializable
{
    private String order_id;
    private int product_type;
    private int status;
    private int payment_type;
    private String title;
    private String conver_img;
    /**
     * Kept as the server's text, not parsed into a date.
     */
    private String create_date;
    private double payment;
    private double settle_accounts;

    public String getOrder_id()
    {
        return order_id;
    }

    public int getProduct_type()
    {
        return product_type;
    }

    public int getStatus()
    {
        return status;
    }

    public int getPayment_type()
    {
        return payment_type;
    }

    public String getTitle()
    {
        return title;
    }

    public String getConver_img()
    {
        return conver_img;
    }

    public String getCreate_date()
    {
        return create_date;
    }

    public double getPayment()
    {
        return payment;
    }

    public double getSettle_accounts()
    {
        return settle_accounts;
    }
}
