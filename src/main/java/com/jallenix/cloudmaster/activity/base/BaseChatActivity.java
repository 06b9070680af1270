package com.jallenix.cloudmaster.activity.base;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

/**
 * 聊天界面基类
 * 定义消息处理规则
 */
public abstract class BaseChatActivity extends BaseActivity {

    /**
     * 处理无参数的消息
     */
    public abstract void handleResult(BaseResultInterFace result ,int what) ;

    /**
     * 处理有参数的消息
     */
    public abstract void handleResult(BaseResultInterFace result ,Object o);

}
