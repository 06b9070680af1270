/*
 * Uploads local files or byte arrays to an OSS bucket using temporary STS credentials and forwards
 * progress and outcome to an OssUploadListener. The signature result supplies the key id, secret,
 * token, endpoint and bucket name. The one-argument constructor stores it and builds the OSS
 * client, which every upload method then uses. Each upload builds a PutObjectRequest, attaches a
 * progress callback and starts an asynchronous put whose success or failure is reported to the
 * listener. Only uploadString sets the listener's first boolean argument to true.
 */
package com.jallenix.cloudmaster.tools.upload;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jallenix.cloudmaster.callbacks.OssUploadListener;
import com.jallenix.cloudmaster.model.video.GenerateSignatureResult;
import com.jallenix.cloudmaster.util.AppContext;

/**
 * OSS Resource Uploader
 */

public class OssUploader {
    private OSS ossClient;
    private GenerateSignatureResult signatureResult;

    /**
     * Leaves signatureResult and ossClient null. Every upload method dereferences both, so an
     * uploader meant for use must be made with the other constructor.
     */
    public OssUploader() {
    }

    public OssUploader(GenerateSignatureResult signatureResult) {
        this.signatureResult = signatureResult;
        initClient();
    }

    public void initClient() {
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                signatureResult.getAccessKeyId(),
                signatureResult.getAccessKeySecret(),
                signatureResult.getSecurityToken());
        ClientConfiguration conf = new ClientConfiguration();
        // Both timeouts are in milliseconds, so 150000 allows 150 seconds each for connecting and
        // for socket reads.
        conf.setConnectionTimeout(150000);
        conf.setSocketTimeout(150000);
        // At most 5 requests run at once, and a failed one is retried up to 2 more times, giving
        // up to 3 attempts in all.
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        ossClient = new OSSClient(AppContext.getAppContext(), "https://" +
                signatureResult.getEndPoint(), credentialProvider, conf);
    }

    /**
     * Despite its name, this passes imagePath to the PutObjectRequest constructor that takes a
     * local file path, so it uploads a file just as uploadFile does. It differs only in argument
     * order, with objectKey second, and in passing true as the listener's first argument.
     */
    public void uploadString(String imagePath, String objectKey, final OssUploadListener listener) {
        PutObjectRequest putRequest = new PutObjectRequest(signatureResult.getBucketName(), objectKey, imagePath);
        putRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                listener.onUploadProgress(true, currentSize, totalSize);
            }
        });
        ossClient.asyncPutObject(putRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                listener.onUploadSuccess(true, request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Failure goes to onUploadFinished, with both exceptions passed through for the
                // listener to inspect.
                listener.onUploadFinished(true, request, clientException, serviceException);
            }
        });
    }

    /**
     * Uploads the in-memory array under objectKey. Progress and outcome are reported with false as
     * the first argument, the same flag uploadFile uses.
     */
    public void uploadBytes(String objectKey, byte[] bytes, final OssUploadListener listener) {
        PutObjectRequest putRequest = new PutObjectRequest(signatureResult.getBucketName(), objectKey, bytes);
        putRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                listener.onUploadProgress(false, currentSize, totalSize);
            }
        });
        ossClient.asyncPutObject(putRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                listener.onUploadSuccess(false, request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                listener.onUploadFinished(false, request, clientException, serviceException);
            }
        });
    }

    public void uploadFile(String objectKey, String filePath, final OssUploadListener listener) {
        PutObjectRequest putRequest = new PutObjectRequest(signatureResult.getBucketName(), objectKey, filePath);
        putRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                listener.onUploadProgress(false, currentSize, totalSize);
            }
        });
        ossClient.asyncPutObject(putRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                listener.onUploadSuccess(false, request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                listener.onUploadFinished(false, request, clientException, serviceException);
            }
        });
    }

    /**
     * Same as uploadFile, with identical arguments.
     */
    public void upload(String objectKey, String filePath, OssUploadListener listener) {
        uploadFile(objectKey, filePath, listener);
    }
}
