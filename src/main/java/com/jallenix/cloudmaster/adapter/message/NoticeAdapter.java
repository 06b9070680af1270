package com.jallenix.cloudmaster.adapter.message;

/**
 * 系统通知列表适配器
 */
public class NoticeAdapter extends NoticeMessageAdapter {
}
