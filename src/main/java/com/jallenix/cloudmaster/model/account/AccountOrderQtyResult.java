/*
 * Result record holding two order counts as plain ints, with snake_case field names and matching
 * accessors such as getSettlement_order_number. Both counts are 0 after the no-arg constructor,
 * and nothing here derives a total or checks that they are non-negative.
 */
package com.jallenix.cloudmaster.model.account;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

public class AccountOrderQtyResult implements BaseResultInterFace
{
    //已结算订单数量    未结算订单数量
    private int settlement_order_number;
    private int no_settlement_order_number;

    public AccountOrderQtyResult(){}

    /**
     * Argument order is settled count first, then unsettled count.
     */
    public AccountOrderQtyResult(int settlement_order_number, int no_settlement_order_number)
    {
        this.settlement_order_number = settlement_order_number;
        this.no_settlement_order_number = no_settlement_order_number;
    }

    public int getSettlement_order_number()
    {
        return settlement_order_number;
    }

    public void setSettlement_order_number(int settlement_order_number)
    {
        this.settlement_order_number = settlement_order_number;
    }

    public int getNo_settlement_order_number()
    {
        return no_settlement_order_number;
    }

    public void setNo_settlement_order_number(int no_settlement_order_number)
    {
        this.no_settlement_order_number = no_settlement_order_number;
    }
}
