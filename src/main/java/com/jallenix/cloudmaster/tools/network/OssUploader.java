/*
 * Uploads chat files to Alibaba OSS with a client built from the temporary STS credentials,
 * endpoint and bucket in one GenerateSignatureResult. Three upload methods each build a
 * PutObjectRequest for that bucket and call asyncPutObject. Each forwards the outcome, together
 * with the chat message it was given, to an UploadCallback. On success the first argument is 3, 2
 * or 1 depending on which method ran, which lets the callback tell video, image and audio uploads
 * apart. uploadImage, uploadAudio and uploadVideo only delegate to those three.
 */
package com.jallenix.cloudmaster.tools.network;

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
import com.jallenix.cloudmaster.callbacks.UploadCallback;
import com.jallenix.cloudmaster.model.chat.ChatMessageResult;
import com.jallenix.cloudmaster.model.video.GenerateSignatureResult;
import com.jallenix.cloudmaster.util.AppContext;

public class OssUploader {
    private OSS ossClient;
    /**
     * Fixed after construction and read by initClient and by every upload for the bucket name.
     */
    private GenerateSignatureResult signature;

    public OssUploader(GenerateSignatureResult signature) {
        this.signature = signature;
        initClient();
    }

    /**
     * 初始化oss客户端对象
     */
    public void initClient() {
        // Public, so it can be called again; each call builds a fresh client from the same
        // signature and replaces the old one.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                signature.getAccessKeyId(),
                signature.getAccessKeySecret(),
                signature.getSecurityToken());
        ClientConfiguration conf = new ClientConfiguration();
        // 150 * 1000 ms is 150 seconds, used for both the connect and the socket timeout.
        conf.setConnectionTimeout(150 * 1000); // 连接超时
        conf.setSocketTimeout(150 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        String endPoint = "http://" + signature.getEndPoint();
        ossClient = new OSSClient(AppContext.getAppContext(), endPoint, credentialProvider, conf);
    }


    // 带进度回调上传
    public void uploadWithProgress(final String filePath, final String objectKey, final ChatMessageResult chatMessageResult, final UploadCallback callback) {
        // Argument order here is file path then object key, the reverse of uploadBasic and
        // uploadPlain.
        PutObjectRequest put = new PutObjectRequest(signature.getBucketName(), objectKey, filePath);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // 进度不做处理
            }
        });
        // Success reports type 3 with the request, the result and the same chat message. Failure
        // forwards both exception arguments as received.
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                notifySuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                notifyFailure(request, clientException, serviceException);
            }

            public void notifySuccess(PutObjectRequest request, PutObjectResult result) {
                callback.onUploadSuccess(3, request, result, chatMessageResult);
            }

            public void notifyFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                callback.onUploadFailure(request, clientException, serviceException, chatMessageResult);
            }
        });
    }

    // 基本上传api
    public void uploadBasic(final String objectKey, String path, final ChatMessageResult chatMessageResult, final UploadCallback callback) {
        // Reports type 2 on success, and failure goes through the same onUploadFailure as the
        // other uploads.
        PutObjectRequest put = new PutObjectRequest(signature.getBucketName(), objectKey, path);
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                notifySuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                notifyFailure(request, clientException, serviceException);
            }

            public void notifySuccess(PutObjectRequest request, PutObjectResult result) {
                callback.onUploadSuccess(2, request, result, chatMessageResult);
            }

            public void notifyFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                callback.onUploadFailure(request, clientException, serviceException, chatMessageResult);
            }
        });
    }

    // 基本上传，上传完成时回调类型为1
    public void uploadPlain(final String objectKey, String text, final ChatMessageResult chatMessageResult, final UploadCallback callback) {
        // This PutObjectRequest overload treats its String third argument as a local file path, so
        // text must name a file, as uploadAudio supplies.
        PutObjectRequest put = new PutObjectRequest(signature.getBucketName(), objectKey, text);
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                notifySuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                notifyFailure(request, clientException, serviceException);
            }

            public void notifySuccess(PutObjectRequest request, PutObjectResult result) {
                callback.onUploadSuccess(1, request, result, chatMessageResult);
            }

            public void notifyFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                callback.onUploadFailure(request, clientException, serviceException, chatMessageResult);
            }
        });
    }

    /**
     * Delegates to uploadBasic, so success reports type 2.
     */
    public void uploadImage(String objectKey, String path, ChatMessageResult chatMessageResult, UploadCallback callback) {
        uploadBasic(objectKey, path, chatMessageResult, callback);
    }

    /**
     * Delegates to uploadPlain, so success reports type 1.
     */
    public void uploadAudio(String objectKey, String path, ChatMessageResult chatMessageResult, UploadCallback callback) {
        uploadPlain(objectKey, path, chatMessageResult, callback);
    }

    /**
     * Delegates to uploadWithProgress in the same argument order, so success reports type 3.
     */
    public void uploadVideo(String filePath, String objectKey, ChatMessageResult chatMessageResult, UploadCallback callback) {
        uploadWithProgress(filePath, objectKey, chatMessageResult, callback);
    }
}
