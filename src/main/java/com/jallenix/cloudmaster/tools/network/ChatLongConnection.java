/*
 * Keeps a chain of chat polling requests running. Each request posts the token and current
 * serialNumber from a new thread. Its reply comes back through handler, which parses it, updates
 * the shared online state and serialNumber, delivers messages to the listener and then starts the
 * next request. Messages of a media type are downloaded first and delivered with the local file
 * path, while a failed download delivers the message as it arrived. setListener must be called
 * before a reply can arrive, because the handler calls the listener without a null check.
 */
package com.jallenix.cloudmaster.tools.network;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jallenix.cloudmaster.callbacks.ChatMessageListener;
import com.jallenix.cloudmaster.model.chat.ChatMessageModel;
import com.jallenix.cloudmaster.model.chat.ChatMessageResult;
import com.jallenix.cloudmaster.tools.task.HttpUtils;
import com.jallenix.cloudmaster.util.AppConstants;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DateUtils;
import com.jallenix.cloudmaster.util.FileUtils;
import com.jallenix.cloudmaster.util.ImageUtils;
import com.jallenix.cloudmaster.chat.db.ChatDao;
import com.jallenix.cloudmaster.download.DownloadTask;
import com.jallenix.cloudmaster.download.FileDownloader;
import com.jallenix.cloudmaster.download.RxSchedulers;
import com.google.gson.Gson;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatLongConnection {

    private Thread pollThread;
    private String token;
    private ChatMessageListener listener;
    private JSONObject requestBody;
    private Runnable pollTask;
    private String pollUrl;
    /**
     * Message.what codes: 200 carries the reply body in obj, and 201 marks a request that returned
     * null with no body. Both still reach the re-poll check, so a failed request is sent again at
     * once.
     */
    private int whatData = 200;
    private int whatError = 201;
    /**
     * Latest message with a nonzero id, replaced on each such reply.
     */
    private ChatMessageResult lastMessage = new ChatMessageResult();
    private boolean running = false;
    /**
     * Incremented by each start that begins a new chain. Each request and its reply carry the
     * value current when it was sent, so after stop then start only replies from the newest chain
     * schedule another poll.
     */
    private int generation = 0;
    //存放当前serial_number
    private int serialNumber;
    private Gson gson = new Gson();

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so
     * replies, shared fields and listener calls are all handled there while the HTTP call runs on
     * its own thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == whatData) {
                String json = (String) message.obj;
                final ChatMessageModel response = gson.fromJson(json, ChatMessageModel.class);
                // State 2 ends polling: running is cleared before delivery, so the poll call at
                // the end of this method returns at once.
                if (response.getState() == 2) {
                    running = false;
                    listener.onMessageReceived(response.getMsg());
                } else {
                    // A message with id 0 is delivered as received and leaves serialNumber alone.
                    // Any other id moves serialNumber forward, so the next request sends it.
                    if (response.getMsg().getId() == 0) {
                        listener.onMessageReceived(response.getMsg());
                        AppContext.chatTargetStates = response.getMsg().getOnline_state();
                    } else if (response.getMsg().getId() != 0) {
                        AppContext.chatTargetStates = response.getMsg().getOnline_state();
                        lastMessage = response.getMsg();
                        serialNumber = lastMessage.getId();
                        // msg_id values 1, 2 and 3 go to downloadVideo, downloadImage and
                        // downloadFile, which deliver later. Any other value is delivered now
                        // through onMessageSent.
                        if (lastMessage.getMsg_id() == 1) {
                            downloadVideo(lastMessage);
                        } else if (lastMessage.getMsg_id() == 2) {
                            downloadImage(lastMessage);
                        } else if (lastMessage.getMsg_id() == 3) {
                            downloadFile(lastMessage);
                        } else {
                            listener.onMessageSent(lastMessage);
                        }
                    }
                }
            }
            // poll again after every reply of the current chain while running
            if (message.arg1 == generation)
                poll();
            super.handleMessage(message);
        }
    };

    public void setListener(ChatMessageListener listener) {
        this.listener = listener;
    }

    public ChatLongConnection() {
        token = AppContext.getToken();
        // The token is read once here. serialNumber starts from the DAO's pending count and is
        // sent as serial_number until a reply with a nonzero id replaces it.
        serialNumber = ChatDao.getInstance().getPendingCount();
    }

    /**
     * Builds the body from the current token and serialNumber and posts it on a new thread. The
     * result returns to handler tagged with the generation captured here. Does nothing while not
     * running.
     */
    private void poll() {
        if (!running) {
            return;
        }
        final int gen = generation;
        requestBody = new JSONObject();
        try {
            requestBody.put("token", token);
            requestBody.put("serial_number", serialNumber);
            pollUrl = "https://app.service.example:10091/v1/User/LongConnection";
            pollTask = new Runnable() {
                @Override
                public void run() {
                    String json = HttpUtils.postJson(pollUrl, requestBody.toString());
                    if (json == null) {
                        Message message = new Message();
                        message.what = whatError;
                        message.arg1 = gen;
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = whatData;
                        message.arg1 = gen;
                        message.obj = json;
                        handler.sendMessage(message);
                    }
                }
            };
            pollThread = new Thread(pollTask);
            pollThread.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stops further requests. A request already in flight still finishes, and its reply is
     * still parsed and delivered, but the poll that follows it returns at once.
     */
    public void stop() {
        running = false;
        pollTask = null;
    }

    /**
     * Has no effect while already running. Bumping generation before polling stops replies still
     * in flight from an earlier chain from polling again.
     */
    public void start() {
        if (!running) {
            running = true;
            generation++;
            poll();
        }
    }

    public void connect() {
        start();
    }

    /**
     * Both paths are resolved canonically, so "..", "." and symlinks apply before comparing. With
     * base /d/img and a channel id of ../x, the target becomes /d/x/name and the check fails. The
     * added separator also rejects a sibling such as /d/img2/name. An IOException counts as
     * outside.
     */
    private static boolean staysInside(String base, String dir, String name) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(basePath + File.separator);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * A failed download still delivers its message, with the remote key it came with.
     */
    private Consumer<Throwable> deliverOnError(final ChatMessageResult chatMessageResult) {
        // Serves as the error consumer for all three download chains below.
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                listener.onMessageSent(chatMessageResult);
            }
        };
    }

    /**
     * 下载视频资源
     */
    private void downloadVideo(final ChatMessageResult chatMessageResult) {
        io.reactivex.Observable.create(new ObservableOnSubscribe<DownloadTask>() {
            @Override
            public void subscribe(final ObservableEmitter<DownloadTask> e) throws Exception {
                final DownloadTask downloadTask = new DownloadTask();
                // The local name joins token, DateUtils.now() and the remote key's extension,
                // inside a folder named by channel id under audioPath. A path that leaves
                // audioPath makes subscribe return without emitting, so neither consumer runs and
                // this message is not delivered.
                String videoName = token + DateUtils.now() + FileUtils.getFileExtension(chatMessageResult.getWmm_key());
                String videoDir = AppConstants.audioPath + File.separator + chatMessageResult.getChannel_id();
                if (!staysInside(AppConstants.audioPath, videoDir, videoName)) {
                    return;
                }
                // The downloader's callbacks drive the emitter: success emits the task once and
                // completes, failure goes to deliverOnError, and progress is ignored.
                FileDownloader.getInstance().download(chatMessageResult.getWmm_key(), videoDir, videoName, new FileDownloader.DownloadListener() {
                    @Override
                    public void onSuccess(File file) {
                        downloadTask.setFile(file);
                        e.onNext(downloadTask);
                        e.onComplete();
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onError(Exception ex) {
                        e.onError(ex);
                    }
                });
            }
        }).compose(RxSchedulers.<DownloadTask>ioMainTransformer())
                .subscribe(new Consumer<DownloadTask>() {
                    @Override
                    public void accept(DownloadTask downloadTask) throws Exception {
                        // Duration is read only when the task reports completion. The retriever is
                        // released in finally even if reading throws, and an empty or null value
                        // leaves duration unchanged.
                        if (downloadTask.isCompleted()) {
                            MediaMetadataRetriever retr = new MediaMetadataRetriever();
                            String timeString = null;
                            try {
                                retr.setDataSource(downloadTask.getFile().getPath());//设置数据源
                                timeString = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//播放时长单位为毫秒
                            } catch (RuntimeException ex) {
                                Log.e("ChatLongConnection", "read video metadata failed", ex);
                            } finally {
                                retr.release();
                            }
                            if (!TextUtils.isEmpty(timeString)) {
                                long videoDuration = Long.parseLong(timeString);
                                chatMessageResult.setDuration(videoDuration);
                            }
                        }
                        // The local path replaces the remote key and isRead becomes 1 whether or
                        // not a duration was read.
                        chatMessageResult.setWmm_key(downloadTask.getFile().getPath());
                        chatMessageResult.setIsRead(1);
                        listener.onMessageSent(chatMessageResult);
                    }
                }, deliverOnError(chatMessageResult));
    }

    /**
     * 下载图片资源
     */
    private void downloadImage(final ChatMessageResult chatMessageResult) {
        io.reactivex.Observable.create(new ObservableOnSubscribe<DownloadTask>() {
            @Override
            public void subscribe(final ObservableEmitter<DownloadTask> e) throws Exception {
                final DownloadTask downloadTask = new DownloadTask();
                // Same naming and containment check as downloadVideo, rooted at imagePath.
                final String photoName = token + DateUtils.now() + FileUtils.getFileExtension(chatMessageResult.getWmm_key());
                String photoDir = AppConstants.imagePath + File.separator + chatMessageResult.getChannel_id();
                if (!staysInside(AppConstants.imagePath, photoDir, photoName)) {
                    return;
                }
                FileDownloader.getInstance().download(chatMessageResult.getWmm_key(),photoDir, photoName, new FileDownloader.DownloadListener() {
                    @Override
                    public void onSuccess(File file) {
                        downloadTask.setFile(file);
                        e.onNext(downloadTask);
                        e.onComplete();
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onError(Exception ex) {
                        e.onError(ex);
                    }
                });
            }
        }).compose(RxSchedulers.<DownloadTask>ioMainTransformer()).subscribe(new Consumer<DownloadTask>() {
            @Override
            public void accept(DownloadTask downloadTask) {
                // The EXIF rotation is only logged. The message is delivered with the local path
                // and loadingType 1.
                Log.e("下载图片的角度", ImageUtils.readExifRotation(downloadTask.getFile().getPath()) + "");
                chatMessageResult.setWmm_key(downloadTask.getFile().getPath());
                chatMessageResult.setLoadingType(1);
                listener.onMessageSent(chatMessageResult);
            }
        }, deliverOnError(chatMessageResult));
    }

    /**
     * 下载文件
     */
    private void downloadFile(final ChatMessageResult chatMessageResult) {
        io.reactivex.Observable.create(new ObservableOnSubscribe<DownloadTask>() {
            @Override
            public void subscribe(final ObservableEmitter<DownloadTask> e) throws Exception {
                final DownloadTask downloadTask = new DownloadTask();
                String videoName = token + DateUtils.now() + FileUtils.getFileExtension(chatMessageResult.getWmm_key());
                // Stored by channel id under videoPath, with the same naming and containment check
                // as the other downloads.
                String fileDir = AppConstants.videoPath + File.separator + chatMessageResult.getChannel_id();
                if (!staysInside(AppConstants.videoPath, fileDir, videoName)) {
                    return;
                }
                FileDownloader.getInstance().download(chatMessageResult.getWmm_key(), fileDir, videoName, new FileDownloader.DownloadListener() {
                    @Override
                    public void onSuccess(File file) {
                        downloadTask.setFile(file);
                        e.onNext(downloadTask);
                        e.onComplete();
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onError(Exception ex) {
                        e.onError(ex);
                    }
                });
            }
        }).compose(RxSchedulers.<DownloadTask>ioMainTransformer())
                .subscribe(new Consumer<DownloadTask>() {
                    @Override
                    public void accept(DownloadTask downloadTask) {
                        chatMessageResult.setWmm_key(downloadTask.getFile().getPath());
                        chatMessageResult.setLoadingType(1);
                        listener.onMessageSent(chatMessageResult);
                    }
                }, deliverOnError(chatMessageResult));
    }
}
