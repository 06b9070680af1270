// Plain stand-in for RxFFmpeg (not served by the registry); it does no real work here: no video is decoded or encoded.
// Only the members this app calls.
package io.microshow.rxffmpeg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;

/**
 * Runs a command "... -i in ... out" by copying in to out, on the caller's thread, then reports
 * progress 100 and finish. For "-f concat" the input is the list file, and its first entry is copied.
 */
public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public Flowable<Integer> runCommandRxJava(final String[] command) {
        return Flowable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws IOException {
                copy(command);
                return 100;
            }
        });
    }

    public void runCommandAsync(String[] command, IFFmpegListener listener) {
        try {
            copy(command);
        } catch (IOException e) {
            listener.onError(e.getMessage());
            return;
        }
        listener.onProgress(100, 0);
        listener.onFinish();
    }

    private static void copy(String[] command) throws IOException {
        File in = new File(command[Arrays.asList(command).indexOf("-i") + 1]);
        if (Arrays.asList(command).contains("concat")) {
            BufferedReader reader = new BufferedReader(new FileReader(in));
            String line = reader.readLine();
            reader.close();
            in = new File(in.getParentFile(), line.substring(line.indexOf('\'') + 1, line.lastIndexOf('\'')));
        }
        InputStream input = new FileInputStream(in);
        OutputStream output = new FileOutputStream(command[command.length - 1]);
        byte[] buffer = new byte[8192];
        for (int n; (n = input.read(buffer)) > 0; ) {
            output.write(buffer, 0, n);
        }
        input.close();
        output.close();
    }

    public interface IFFmpegListener {
        void onFinish();

        void onProgress(int progress, long progressTime);

        void onCancel();

        void onError(String message);
    }
}
