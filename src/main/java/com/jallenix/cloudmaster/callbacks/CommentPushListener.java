/*
 * Receives each pushed comment message as a MessageCommentPushResult.
 */
package com.jallenix.cloudmaster.callbacks;

import com.jallenix.cloudmaster.model.message.MessageCommentPushResult;

public interface CommentPushListener {

    void onCommentPush(MessageCommentPushResult msg);
}
