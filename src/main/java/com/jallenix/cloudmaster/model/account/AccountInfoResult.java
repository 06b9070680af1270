package com.jallenix.cloudmaster.model.account;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

/**
 * The account's own fields: returned after an update (the phone) and on the account screen.
 */
public class AccountInfoResult implements BaseResultInterFace
{
    private String phone;
    private String name;
    private String company;
    private String address;
    private String email;
    private String alipay;

    public String getPhone()
    {
        return phone;
    }

    public String getName()
    {
        return name;
    }

    public String getCompany()
    {
        return company;
    }

    public String getAddress()
    {
        return address;
    }

    public String getEmail()
    {
        return email;
    }

    public String getAlipay()
    {
        return alipay;
    }
}
