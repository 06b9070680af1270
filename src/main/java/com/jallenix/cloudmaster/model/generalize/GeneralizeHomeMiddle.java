/*
 * Summary block of cash_balance and yesterday_balance as doubles, user_number as an int, and
 * recent_gains, a list of GeneralizeHomeTableResult rows. GeneralizeHomeModel carries it as its
 * msg field.
 */
package com.jallenix.cloudmaster.model.generalize;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

import java.util.List;

public class GeneralizeHomeMiddle implements BaseResultInterFace {
    /**
     * This cash_balance is a double, whereas each row in recent_gains stores cash_balance as an
     * int beside a separate double cash_balance_f.
     */
    private double cash_balance;
    private int user_number;
    private double yesterday_balance;
    /**
     * Null after the no-argument constructor until the full constructor or setRecent_gains
     * supplies a list, which is then stored without copying.
     */
    private List<GeneralizeHomeTableResult> recent_gains;


    public GeneralizeHomeMiddle() {
    }


    public GeneralizeHomeMiddle(double cash_balance, int user_number, double yesterday_balance, List<GeneralizeHomeTableResult> recent_gains) {
        this.cash_balance = cash_balance;
        this.user_number = user_number;
        this.yesterday_balance = yesterday_balance;
        this.recent_gains = recent_gains;
    }

    public double getCash_balance() {
        return cash_balance;
    }

    public void setCash_balance(double cash_balance) {
        this.cash_balance = cash_balance;
    }

    public int getUser_number() {
        return user_number;
    }

    public void setUser_number(int user_number) {
        this.user_number = user_number;
    }

    public double getYesterday_balance() {
        return yesterday_balance;
    }

    public void setYesterday_balance(double yesterday_balance) {
        this.yesterday_balance = yesterday_balance;
    }

    public List<GeneralizeHomeTableResult> getRecent_gains() {
        return recent_gains;
    }

    public void setRecent_gains(List<GeneralizeHomeTableResult> recent_gains) {
        this.recent_gains = recent_gains;
    }
}
