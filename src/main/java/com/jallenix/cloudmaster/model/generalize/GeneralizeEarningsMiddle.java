/*
 * Holds the list of GeneralizeEarningsResult records in the field cash_balance_record. The
 * no-argument constructor leaves that list null, so callers must check for null before iterating.
 */
package com.jallenix.cloudmaster.model.generalize;

import java.util.List;

public class GeneralizeEarningsMiddle {
    private List<GeneralizeEarningsResult> cash_balance_record;

    public GeneralizeEarningsMiddle() {
    }

    public GeneralizeEarningsMiddle(List<GeneralizeEarningsResult> cash_balance_record) {
        this.cash_balance_record = cash_balance_record;
    }

    public List<GeneralizeEarningsResult> getCash_balance_record() {
        return cash_balance_record;
    }

    public void setCash_balance_record(List<GeneralizeEarningsResult> cash_balance_record) {
        this.cash_balance_record = cash_balance_record;
    }
}
