/*
 * Groups an expert's display data with their score record: an AccountLevelResult, the name and
 * portrait strings, and an OnlineServiceFractionResult under online_fraction.
 * OnlineServiceFractionModel carries one instance of this class as its msg.
 */
package com.jallenix.cloudmaster.model.onlineService;

import com.jallenix.cloudmaster.model.account.AccountLevelResult;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

/**
 * 创建 线上服务积分中间类
 */

public class OnlineServiceFractionMidlleResult implements BaseResultInterFace {
    private AccountLevelResult gaoshou;    // 高手信息
    private String name;   //高手名字
    private String portrait;  // 头像
    /**
     * The snake-case name carries into getOnline_fraction and setOnline_fraction; both nested
     * references are stored as given and stay null when the no-argument constructor is used.
     */
    private OnlineServiceFractionResult online_fraction;  // 积分类

    public OnlineServiceFractionMidlleResult() {
    }

    public OnlineServiceFractionMidlleResult(AccountLevelResult gaoshou, String name, String portrait, OnlineServiceFractionResult online_fraction) {
        this.gaoshou = gaoshou;
        this.name = name;
        this.portrait = portrait;
        this.online_fraction = online_fraction;
    }

    public AccountLevelResult getGaoshou() {
        return gaoshou;
    }

    public void setGaoshou(AccountLevelResult gaoshou) {
        this.gaoshou = gaoshou;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public OnlineServiceFractionResult getOnline_fraction() {
        return online_fraction;
    }

    public void setOnline_fraction(OnlineServiceFractionResult online_fraction) {
        this.online_fraction = online_fraction;
    }
}
