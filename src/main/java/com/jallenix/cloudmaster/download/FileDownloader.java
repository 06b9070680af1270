/*
 * Downloads a URL over HTTP with OkHttp and streams the response body into a file under a given
 * folder, reporting through a listener. A single shared downloader, created on first call to
 * getInstance, reuses one OkHttpClient. The request is queued asynchronously, so the listener
 * methods are called on OkHttp's background thread, not the caller's thread. Each download ends in
 * exactly one of onSuccess or onError, with onProgress calls in between for each chunk written.
 */
package com.jallenix.cloudmaster.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Created lazily by getInstance; later calls return the same object.
     */
    private static FileDownloader instance;

    public static FileDownloader getInstance() {
        if (instance == null)
            instance = new FileDownloader();
        return instance;
    }

    public interface DownloadListener {
        void onSuccess(File file);

        void onProgress(int progress);

        void onError(Exception e);
    }

    /**
     * Returns at once; the result arrives only through the listener.
     */
    public void download(String url, final String saveDir, final String filename, final DownloadListener listener) {
        final Request request = new Request.Builder().url(url).build();
        this.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures such as no connection or timeout end here without any file
                // being created.
                listener.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] buf = new byte[2048];
                // The save folder and any missing parents are created before the body is read.
                File file = new File(saveDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File saveFile = new File(file, filename);
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // A non-2xx status is turned into an exception so the catch below reports it
                    // through onError, before any file is opened.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected HTTP status " + response.code());
                    }
                    // OkHttp gives -1 here when the server sends no length.
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(saveFile);
                    long sum = 0;
                    int len = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percent of bytes written so far; for example with total 4096, the first
                        // 2048-byte chunk gives 2048 / 4096 * 100 = 50.
                        int progress = (int) (sum * 1.0f / total * 100);
                        listener.onProgress(progress);
                    }
                    fos.flush();
                    // Reached only after every byte is written and flushed.
                    listener.onSuccess(saveFile);
                } catch (Exception e) {
                    listener.onError(e);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        // 忽略关闭输入输出流时的异常
                    }
                }
            }
        });
    }
}
