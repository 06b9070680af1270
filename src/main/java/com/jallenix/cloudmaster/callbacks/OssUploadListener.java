/*
 * Listener for an OSS put-object upload with three callbacks: progress with the uploaded and total
 * amounts, a finish callback carrying the request and any client or service exception, and a
 * success callback with the request and its PutObjectResult.
 */
package com.jallenix.cloudmaster.callbacks;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public interface OssUploadListener {

    void onUploadProgress(boolean uploading, long uploaded, long total);

    void onUploadFinished(boolean finished, PutObjectRequest request, ClientException clientException,
                          ServiceException serviceException);

    void onUploadSuccess(boolean finished, PutObjectRequest request, PutObjectResult result);
}
