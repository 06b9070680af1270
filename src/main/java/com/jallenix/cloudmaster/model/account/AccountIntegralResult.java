/*
 * Result record that pairs an int Id with an int Total. The no-arg constructor leaves both at 0
 * until the setters fill them.
 */
package com.jallenix.cloudmaster.model.account;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

public class AccountIntegralResult implements BaseResultInterFace
{
    private int Id;

    private int Total;

    public AccountIntegralResult(){}

    public AccountIntegralResult(int id, int total)
    {
        Id = id;
        Total = total;
    }

    public int getId()
    {
        return Id;
    }

    public void setId(int id)
    {
        Id = id;
    }

    public int getTotal()
    {
        return Total;
    }

    public void setTotal(int total)
    {
        Total = total;
    }
}
