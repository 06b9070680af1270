/*
 * Receives each pushed notice message as a MessageNoticePushResult.
 */
package com.jallenix.cloudmaster.callbacks;

import com.jallenix.cloudmaster.model.message.MessageNoticePushResult;

public interface NoticePushListener {

    void onNoticePush(MessageNoticePushResult msg);
}
