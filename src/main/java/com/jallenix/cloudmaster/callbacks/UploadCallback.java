package com.jallenix.cloudmaster.callbacks;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jallenix.cloudmaster.model.chat.ChatMessageResult;

/**
 * OSS upload outcome. Success carries a request id and the chat message; failure carries the
 * client or service exception and the chat message.
 */
public interface UploadCallback {

    void onUploadSuccess(int requestId, PutObjectRequest request, PutObjectResult result, ChatMessageResult msg);

    void onUploadFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException, ChatMessageResult msg);

}
