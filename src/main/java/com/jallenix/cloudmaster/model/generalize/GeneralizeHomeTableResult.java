/*
 * One row of the recent_gains list in GeneralizeHomeMiddle, holding id and user_id, an amount as
 * an int cash_balance and a double cash_balance_f, and CreateDate as a string with create_date_int
 * as an int. Getters and setters pass the values through unchanged.
 */
package com.jallenix.cloudmaster.model.generalize;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

public class GeneralizeHomeTableResult implements BaseResultInterFace {
    private int id;
    private int user_id;
    /**
     * cash_balance and cash_balance_f are independent, and nothing here derives one from the
     * other, so a caller that changes one must set the other itself to keep them in step.
     */
    private int cash_balance;
    private double cash_balance_f;
    /**
     * Capitalised like the field in GeneralizeEarningsResult; the constructor and setter assign it
     * without "this." because the parameter createDate differs by case.
     */
    private String CreateDate;
    private int create_date_int;

    public GeneralizeHomeTableResult() {
    }

    /**
     * The three leading ints id, user_id and cash_balance can be passed in the wrong order without
     * a compile error.
     */
    public GeneralizeHomeTableResult(int id, int user_id, int cash_balance, double cash_balance_f, String createDate, int create_date_int) {
        this.id = id;
        this.user_id = user_id;
        this.cash_balance = cash_balance;
        this.cash_balance_f = cash_balance_f;
        CreateDate = createDate;
        this.create_date_int = create_date_int;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getCash_balance() {
        return cash_balance;
    }

    public void setCash_balance(int cash_balance) {
        this.cash_balance = cash_balance;
    }

    public double getCash_balance_f() {
        return cash_balance_f;
    }

    public void setCash_balance_f(double cash_balance_f) {
        this.cash_balance_f = cash_balance_f;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public int getCreate_date_int() {
        return create_date_int;
    }

    public void setCreate_date_int(int create_date_int) {
        this.create_date_int = create_date_int;
    }
}
