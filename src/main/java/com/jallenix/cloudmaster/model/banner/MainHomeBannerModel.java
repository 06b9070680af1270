package com.jallenix.cloudmaster.model.banner;

import com.jallenix.cloudmaster.model.base.BaseModel;

import java.util.List;

/**
 * Reply of GetBanner: the banner pictures in display order.
 */
public class MainHomeBannerModel extends BaseModel {

    private List<MainHomeBannerResult> msg;

    public List<MainHomeBannerResult> getMsg() {
        return msg;
    }
}
