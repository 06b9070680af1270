/*
 * Downloads a document from a URL into AppConstants.documentPath and hands the resulting file to a
 * FileCallback. download wraps the FileDownloader callback in an RxJava Observable. A successful
 * download emits one DownloadTask carrying the file, and the subscriber passes it to openDocument.
 * A failure ends the stream with an error that shows a toast. Progress updates from the downloader
 * go separately through reportProgress to the same callback, which later receives onFileReady.
 */
package com.jallenix.cloudmaster.tools.document;

import android.os.Bundle;
import android.util.Log;

import com.jallenix.cloudmaster.callbacks.FileCallback;
import com.jallenix.cloudmaster.download.DownloadTask;
import com.jallenix.cloudmaster.download.FileDownloader;
import com.jallenix.cloudmaster.download.RxSchedulers;
import com.jallenix.cloudmaster.util.AppConstants;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

public class DocumentLoader {
    private FileCallback listener;
    private FileDownloader downloader;

    public DocumentLoader(FileCallback listener) {
        this.listener = listener;
        this.downloader = FileDownloader.getInstance();
    }

    /**
     * 下载文档,下载完成后打开文档的阅读视图
     *
     * @param fileName 文档名
     */
    public void download(final String url, final String fileName) {
        //异步下载
        Observable.create(new ObservableOnSubscribe<DownloadTask>() {
            @Override
            public void subscribe(final io.reactivex.ObservableEmitter<DownloadTask> emitter) throws Exception {
                // A new task is created for each subscription and filled only on success. Because
                // onNext is followed directly by onComplete, at most one value reaches the
                // subscriber.
                final DownloadTask task = new DownloadTask();
                downloader.download(url, AppConstants.documentPath, fileName, new FileDownloader.DownloadListener() {
                    @Override
                    public void onSuccess(File file) {         //下载成功
                        task.setFile(file);
                        emitter.onNext(task);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(Exception e) {         //下载失败
                        // The exception reaches the second Consumer below, which shows a failure
                        // toast and does not log it.
                        emitter.onError(e);
                    }

                    @Override
                    public void onProgress(final int progress) {       //下载中
                        // Progress does not travel through this emitter; each value starts its own
                        // short Observable in reportProgress.
                        reportProgress(progress);
                    }
                });
            }
        }).compose(RxSchedulers.<DownloadTask>ioMainTransformer()).subscribe(new io.reactivex.functions.Consumer<DownloadTask>() {
            @Override
            public void accept(DownloadTask task) {
                openDocument(task);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Any Throwable from the stream ends up here, including an exception thrown inside
                // subscribe, so the user sees only this toast.
                LoadingDialogs.showToast("文档下载失败");
            }
        });
    }

    /**
     * 报告文件加载and下载进度
     */
    private void reportProgress(final int progress) {
        Observable.just(progress).compose(RxSchedulers.<Integer>ioMainTransformer()).subscribe(new io.reactivex.functions.Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                // Each call emits a single value, so the listener gets one onProgress per
                // downloader update.
                listener.onProgress(progress);
            }
        });
    }

    /**
     * 打开文档
     */
    private void openDocument(DownloadTask task) {
        //临时文件夹不存在时,先创建文件夹
        File temp = task.getFile();
        String tempPath = AppConstants.documentPath;
        File tbsReaderTemp = new File(tempPath);
        // mkdir creates only the last path segment and returns false if a parent is missing or the
        // directory cannot be made. That failure is only logged, and the file is still handed on.
        if (!tbsReaderTemp.exists()) {
            boolean flag = tbsReaderTemp.mkdir();
            if (!flag) {
                Log.d("print", "创建/TbsReaderTemp失败！！！！！");
            }
        }
        Bundle bundle = new Bundle();
        // The callback receives the downloaded file's path under "filePath" and the download
        // directory under "tempPath", with the same File passed as the first argument.
        bundle.putString("filePath", temp.toString());
        bundle.putString("tempPath", AppConstants.documentPath);
        listener.onFileReady(temp, bundle);
    }
}
