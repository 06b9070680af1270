/*
 * Lets the user trim up to three videos passed in the intent's "path" list, then cuts each trimmed
 * range with FFmpeg and joins the pieces into one output that opens in a preview screen.
 * Thumbnails are decoded on one background thread per video and posted to a main-thread handler.
 * Each video has its own crop bar, whose callbacks record a start and a length in milliseconds per
 * clip. The single player shows only the selected clip and loops inside its stored range. On
 * "next", the clips are cut one after another, each cut started from the previous cut's finish
 * callback, and the collected outputs are concatenated; an exiting flag keeps the
 * release-and-finish path from running twice.
 */
package com.jallenix.cloudmaster.activity.video;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.crop.CropStateManager;
import com.jallenix.cloudmaster.crop.SpecialEffectsPlayView;
import com.jallenix.cloudmaster.crop.VideoCropViewBar;
import com.jallenix.cloudmaster.immersionbar.ImmersionBar;
import com.jallenix.cloudmaster.util.ActivityStack;
import com.jallenix.cloudmaster.util.AppConstants;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.FileUtils;
import com.jallenix.cloudmaster.util.VideoUtils;
import com.jallenix.cloudmaster.util.video.FfmpegCommands;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 视频裁剪界面
 */
public class VideoCropActivity extends AppCompatActivity {

    /**
     * Holds whichever dialog was shown last, either the discard dialog or the loading dialog; the
     * cancel, confirm and error paths all dismiss through this field.
     */
    private Dialog loadingDialog;                            //对话框
    private SpecialEffectsPlayView playView;                 //播放视频控件
    private VideoCropViewBar cropBar1;                       //裁剪视图1
    private VideoCropViewBar cropBar2;                       //裁剪视图2
    private VideoCropViewBar cropBar3;                       //裁剪视图3
    private TextView selectedTimeText;                       //选中区域时间
    private TextView backText;                               //返回
    private TextView nextText;                               //下一步

    private ImageView thumb1View;                            //展示视频1图片
    private ImageView thumb2View;                            //展示视频2图片
    private ImageView thumb3View;                            //展示视频3图片
    private ImageView banner1View;                           //展示视频1
    private ImageView banner2View;                           //展示视频2
    private ImageView banner3View;                           //展示视频3

    /**
     * Created in loadClips on the main thread, so bitmaps sent from the ClipCutThread workers are
     * applied to the views on that thread.
     */
    private ThumbnailHandler thumbnailHandler;               //加载图像桢的handler

    /**
     * The start and length fields for each clip are written only by onClipChanged; a clip whose
     * bar never reports keeps 0 for both, so it adds nothing to the total checked on "next".
     */
    private long firstClipStart;                             //切片1起始时间点(单位ms)
    private long secondClipStart;                            //切片2起始时间点
    private long thirdClipStart;                             //切片3起始时间点

    private long firstClipLength;                            //切片1长度(单位ms)
    private long secondClipLength;                           //切片2长度(单位ms)
    private long thirdClipLength;                            //切片3长度(单位ms)

    private String firstVideoPath;                           //截取视频1的路径
    private String secondVideoPath;                          //截取视频2的路径
    private String thirdVideoPath;                           //截取视频3的路径

    /**
     * Time of the last accepted thumbnail tap, in ms from Date.getTime; it starts at 0, so the
     * first tap always passes the 4000 ms check.
     */
    private long lastClickTime;                              //记录时间点

    /**
     * Set once, just before the player is released and the activity finishes; later back presses
     * or confirm taps return early instead of releasing again.
     */
    private boolean exiting;
    /**
     * Set in onStop and read in onStart, so playback is resumed only after a real stop.
     */
    private boolean paused;

    /**
     * These indexes match both the index given to each crop bar and the values of selectedClip,
     * which starts at FIRST_CLIP.
     */
    private final int FIRST_CLIP = 0;
    private final int SECOND_CLIP = 1;
    private final int THIRD_CLIP = 2;

    private int selectedClip = 0;                        //当前选中片段

    /**
     * Output paths of finished cuts, in cut order, passed to concatClips; the list is cleared
     * before each new run of the cut chain.
     */
    private ArrayList<String> clipPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: views must be bound before loadClips uses the crop bars and player,
        // and click listeners are attached last.
        ImmersionBar.with(this).statusBarColor(AppContext.getColor(R.color.transparent)).statusBarDarkFont(false).fullScreen(false).init();
        setContentView(R.layout.activity_tidal_pat_video_crop);
        bindViews();
        loadClips();
        bindClickListeners();
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Resumes only when onStop ran before, so the first onStart after creation does not call
        // resume.
        if (paused) {
            playView.resume();
        }
        paused = false;
        ActivityStack.push(this);
    }

    @Override
    protected void onStop(){
        super.onStop();
        // paused is still set while exiting, but the pause is skipped because releasePlayer has
        // already reset and released the player.
        paused = true;
        if (exiting) {
            return;
        }
        playView.pause();
    }

    @Override
    public void finish() {
        // Crop bars are released on every finish path, including the ones that pass through
        // onBackPressed.
        cropBar1.release();
        cropBar2.release();
        cropBar3.release();
        super.finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
        // A back release with no key repeat asks for confirmation through the discard dialog;
        // returning true keeps the superclass from handling the key.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            showDiscardDialog(); // 弹出消息对话框
            return true;
        }
        return super.onKeyUp(keyCode,event);
    }

    @Override
    public void onBackPressed(){
        // Also reached from the crop bar finish callback and the error dialog; the flag turns any
        // second call into a no-op.
        if (exiting){
            return;
        }
        exiting = true;
        releasePlayer();
        finish();
    }

    /**
     * 释放播放视频控件
     */
    private void releasePlayer() {
        // Exceptions from reset or release are only printed, so CropStateManager.reset still runs.
        try {
            playView.reset();
            playView.release();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        CropStateManager.reset();
    }

    /**
     * 绑定视图控件
     */
    private void bindViews(){
        playView = findViewById(R.id.tidal_pat_crop_video_pv);
        thumb1View = findViewById(R.id.iv_thumb1);
        thumb2View = findViewById(R.id.iv_thumb2);
        thumb3View = findViewById(R.id.iv_thumb3);
        banner1View = findViewById(R.id.iv_banner1);
        banner2View = findViewById(R.id.iv_banner2);
        banner3View = findViewById(R.id.iv_banner3);
        cropBar1 = findViewById(R.id.tidal_pat_video_crop_crop_view1);
        cropBar2 = findViewById(R.id.tidal_pat_video_crop_crop_view2);
        cropBar3 = findViewById(R.id.tidal_pat_video_crop_crop_view3);
        selectedTimeText = findViewById(R.id.tidal_pat_video_crop_selected_time_txt);
        backText = findViewById(R.id.tv_back);
        nextText = findViewById(R.id.tv_next);
    }

    /**
     * 加载片段(缩略图\cropView)
     */
    private void loadClips(){
        thumbnailHandler = new ThumbnailHandler();
        // Local list read from the intent, separate from the clipPaths field that collects cut
        // outputs. Every entry gets its own thumbnail thread, but only indexes 0 to 2 are stored
        // and bound to a crop bar; with two paths, thirdVideoPath stays null, and that later ends
        // the cut chain after the second clip.
        ArrayList<String> clipPaths = getIntent().getStringArrayListExtra("path");
        for(int i= 0 ;i< clipPaths.size();i++) {
            ClipCutThread clipCutThread = new ClipCutThread(clipPaths.get(i),i);
            clipCutThread.start();
            if (i == 0){
                firstVideoPath = clipPaths.get(i);
                cropBar1.setVideoCropViewBarListener(this.cropBarListener);
            } else if (i == 1){
                secondVideoPath = clipPaths.get(i);
                cropBar2.setVideoCropViewBarListener(this.cropBarListener);
                cropBar2.loadVideo(secondVideoPath,1);
            } else if (i == 2){
                thirdVideoPath = clipPaths.get(i);
                cropBar3.setVideoCropViewBarListener(this.cropBarListener);
                cropBar3.loadVideo(thirdVideoPath,2);
            }
        }
        // Looping is turned on; the clip range itself is enforced by onPlayProgress seeking back
        // to the clip start.
        playView.setLooping(true);
        playView.setNeedCallBackFinish(true);
        CropStateManager.register(playView);
        // The first crop bar is loaded after the loop and the player starts on the first video,
        // matching the initial selectedClip of 0.
        cropBar1.loadVideo(firstVideoPath,0);
        playView.setVideoPath(firstVideoPath);
        playView.setSpecialEffectsPlayViewListener(this.playViewListener);
    }

    /**
     * 绑定监听事件
     */
    private void bindClickListeners(){
        ClickHandler clickListener = new ClickHandler();
        thumb1View.setOnClickListener(clickListener);
        thumb2View.setOnClickListener(clickListener);
        thumb3View.setOnClickListener(clickListener);
        backText.setOnClickListener(clickListener);
        nextText.setOnClickListener(clickListener);
    }

    /**
     * 加载视频缩略图
     * @param path 影片地址
     */
    private void loadThumbnail(int num,String path) {
        // Runs on a ClipCutThread, not the main thread. The bitmap is handed over in a Message
        // whose what is the clip index; indexes other than 0 to 2 send nothing, and all three
        // branches decode at the same 165 by 248 size.
        Bitmap bitmap = null;
        if (num == 0){
            bitmap = VideoUtils.getVideoThumbnail(path, 165, 248);
            Message message = new Message();
            message.what = num;
            message.obj = bitmap;
            thumbnailHandler.sendMessage(message);
        } else if (num == 1){
            bitmap = VideoUtils.getVideoThumbnail(path, 165, 248);
            Message message = new Message();
            message.what = num;
            message.obj = bitmap;
            thumbnailHandler.sendMessage(message);
        } else if (num == 2){
            bitmap = VideoUtils.getVideoThumbnail(path, 165, 248);
            Message message = new Message();
            message.what = num;
            message.obj = bitmap;
            thumbnailHandler.sendMessage(message);
        }
    }

    /**
     * 设置片段视图显示
     */
    private void updateClipVisibility(){
        // Only the selected clip's crop bar and banner stay visible; the others become GONE, so
        // they take no layout space.
        cropBar1.setVisibility(selectedClip == FIRST_CLIP ? View.VISIBLE : View.GONE);
        banner1View.setVisibility(selectedClip == FIRST_CLIP ? View.VISIBLE : View.GONE);
        cropBar2.setVisibility(selectedClip == SECOND_CLIP ? View.VISIBLE : View.GONE);
        banner2View.setVisibility(selectedClip == SECOND_CLIP ? View.VISIBLE : View.GONE);
        cropBar3.setVisibility(selectedClip == THIRD_CLIP ? View.VISIBLE : View.GONE);
        banner3View.setVisibility(selectedClip == THIRD_CLIP ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the dialog in loadingDialog so the cancel and confirm handlers in ClickHandler can
     * dismiss it later.
     */
    private void showDiscardDialog(){
        View view = AppContext.inflateLayout(R.layout.custom_hint_dialog_view_layout);
        TextView title = view.findViewById(R.id.tv_custom_dialog_view_title);
        TextView cancel = view.findViewById(R.id.tv_custom_dialog_view_cancel);
        TextView ok = view.findViewById(R.id.tv_custom_dialog_view_ok);
        title.setText("确定放弃当前视频内容");
        ok.setText("确定");
        ClickHandler clickListener = new ClickHandler();
        cancel.setOnClickListener(clickListener);
        ok.setOnClickListener(clickListener);
        Dialog dialog = LoadingDialogs.createDialog(VideoCropActivity.this,view,
                Gravity.CENTER,true,true).show();
        loadingDialog = dialog;
    }

    /**
     * Shown when a cut fails; confirming goes through onBackPressed, which releases the player and
     * finishes the screen.
     */
    private void showErrorDialog(){
        LoadingDialogs.createConfirmDialog(this,"视频格式存在问题，执行失败", "确定", false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VideoCropActivity.this.onBackPressed();
                    }
                });
    }

    /**
     * One thread per input video, so thumbnails decode in parallel and may arrive in any order;
     * the handler places each bitmap by its index.
     */
    private class ClipCutThread extends Thread{

        private String clipPath;
        private int clipIndex;

        public ClipCutThread(String clipPath,int clipIndex){
            this.clipPath = clipPath;
            this.clipIndex = clipIndex;
        }

        @Override
        public void run(){
            loadThumbnail(clipIndex,clipPath);
        }
    }

    /**
     * Index 0 also shows banner1View because the first clip is the selected one while loading.
     */
    private class ThumbnailHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            int index = msg.what;
            Bitmap bitmap = (Bitmap)msg.obj;
            if (index == 0){
                thumb1View.setImageBitmap(bitmap);
                thumb1View.setVisibility(View.VISIBLE);
                banner1View.setVisibility(View.VISIBLE);
            } else if(index == 1){
                thumb2View.setImageBitmap(bitmap);
                thumb2View.setVisibility(View.VISIBLE);
            } else if(index == 2){
                thumb3View.setImageBitmap(bitmap);
                thumb3View.setVisibility(View.VISIBLE);
            }
        }
    }

    private VideoCropViewBar.CropBarListener cropBarListener = new VideoCropViewBar.CropBarListener(){

        @Override
        public void onBarProgress(long progress, int index) {

        }

        @Override
        public void onDragStart() {
            // Playback is paused while a range is dragged and resumed when the drag ends.
            playView.pause();
        }

        @Override
        public void onDragEnd() {
            playView.resume();
        }

        @Override
        public void onClipChanged(long clipStart, long clipLength,int clipIndex) {
            // The selected-time text shows whole seconds by integer division, so a clipLength of
            // 12500 ms gives 12. The player then seeks to the new start, scaled by 1000 from the
            // stored ms value.
            if (clipIndex == 0){
                firstClipStart = clipStart;
                firstClipLength = clipLength;
                selectedTimeText.setText(getApplication().getString(R.string.tidal_pat_crop_video_selected_time, clipLength / 1000));
                playView.seekTo(clipStart*1000);
            } else if (clipIndex == 1){
                secondClipStart = clipStart;
                secondClipLength = clipLength;
                selectedTimeText.setText(getApplication().getString(R.string.tidal_pat_crop_video_selected_time, clipLength / 1000));
                playView.seekTo(clipStart*1000);
            } else if (clipIndex == 2){
                thirdClipStart = clipStart;
                thirdClipLength = clipLength;
                selectedTimeText.setText(getApplication().getString(R.string.tidal_pat_crop_video_selected_time, clipLength / 1000));
                playView.seekTo(clipStart*1000);
            }
        }

        @Override
        public void onBarFinish(String tempFilePath) {
            // The temp file path is ignored; the screen leaves through onBackPressed.
            VideoCropActivity.this.onBackPressed();
        }
    };

    private SpecialEffectsPlayView.PlayViewListener playViewListener = new SpecialEffectsPlayView.PlayViewListener() {

        @Override
        public void onPositionChanged(long position) {
            // Any reported position change sends the player back to the start of the currently
            // selected clip.
            if (selectedClip == FIRST_CLIP){
                playView.seekTo(firstClipStart * 1000);
            } else if(selectedClip == SECOND_CLIP){
                playView.seekTo(secondClipStart * 1000);
            } else if(selectedClip == THIRD_CLIP){
                playView.seekTo(thirdClipStart * 1000);
            }
        }

        @Override
        public void onPlayProgress(long currentPosition) {
            // Keeps playback inside the selected range by comparing the position against start
            // plus length in ms. Example: start 2000 and length 8000 give an end of 10000, so a
            // position of 10001 seeks back to 2000, passed as 2000000.
            if (selectedClip == FIRST_CLIP){
                if(currentPosition > firstClipStart + firstClipLength)
                    playView.seekTo(firstClipStart * 1000);
            }else if(selectedClip == SECOND_CLIP){
                if(currentPosition >  secondClipStart + secondClipLength)
                    playView.seekTo(secondClipStart * 1000);
            }else if(selectedClip == THIRD_CLIP){
                if(currentPosition > thirdClipStart + thirdClipLength)
                    playView.seekTo(thirdClipStart * 1000);
            }
        }

        @Override
        public void onPlayStart() {

        }

        @Override
        public void onPlayEnd() {

        }

        @Override
        public void onPlayPause() {

        }

        @Override
        public void onPlayResume() {

        }
    };

    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Thumbnail taps within 4000 ms of the last accepted one are dropped; a tap 3.5 s
            // later is ignored. The back, next and dialog buttons skip this check.
            long currentTime = new Date().getTime();
            switch (view.getId()) {
                case R.id.iv_thumb1:
                    if (currentTime - lastClickTime < 4000) {
                        return;
                    }
                    lastClickTime = currentTime;
                    selectedClip = FIRST_CLIP;
                    cropBar1.setVisibility(View.VISIBLE);
                    cropBar2.setVisibility(View.GONE);
                    cropBar3.setVisibility(View.GONE);
                    // Switching clips resets the player and the state manager, registers the
                    // player again, loads that clip's video, and restores its stored length text
                    // and start position.
                    playView.reset();
                    CropStateManager.reset();
                    CropStateManager.register(playView);
                    playView.setVideoPath(firstVideoPath);
                    selectedTimeText.setText(getApplication().getString(R.string.tidal_pat_crop_video_selected_time,firstClipLength / 1000));
                    playView.seekTo(firstClipStart * 1000);
                    updateClipVisibility();
                    break;
                case R.id.iv_thumb2:
                    if (currentTime - lastClickTime < 4000) {
                        return;
                    }
                    lastClickTime = currentTime;
                    lastClickTime = currentTime;
                    selectedClip = SECOND_CLIP;
                    cropBar1.setVisibility(View.GONE);
                    cropBar2.setVisibility(View.VISIBLE);
                    cropBar3.setVisibility(View.GONE);
                    playView.reset();
                    CropStateManager.reset();
                    CropStateManager.register(playView);
                    playView.setVideoPath(secondVideoPath);
                    selectedTimeText.setText(getApplication().getString(R.string.tidal_pat_crop_video_selected_time, secondClipLength / 1000));
                    playView.seekTo(secondClipStart * 1000);
                    updateClipVisibility();
                    break;
                case R.id.iv_thumb3:
                    if (currentTime - lastClickTime < 4000) {
                        return;
                    }
                    lastClickTime = currentTime;
                    selectedClip = THIRD_CLIP;
                    cropBar1.setVisibility(View.GONE);
                    cropBar2.setVisibility(View.GONE);
                    cropBar3.setVisibility(View.VISIBLE);
                    playView.reset();
                    CropStateManager.reset();
                    CropStateManager.register(playView);
                    playView.setVideoPath(thirdVideoPath);
                    selectedTimeText.setText(getApplication().getString(R.string.tidal_pat_crop_video_selected_time,thirdClipLength / 1000));
                    playView.seekTo(thirdClipStart * 1000);
                    updateClipVisibility();
                    break;
                case R.id.tv_back:
                    showDiscardDialog();
                    break;
                case R.id.tv_next:
                    // The summed lengths in ms must lie between 10000 and 300000 inclusive.
                    // Example: 4000 + 3000 + 2000 = 9000 is rejected, while 60000 + 0 + 0 passes.
                    long totalClipLength = firstClipLength + secondClipLength + thirdClipLength;
                    if (totalClipLength < 10000){
                        LoadingDialogs.showToast("视频低于10秒,请重新剪切!");
                        return;
                    } else if (totalClipLength > 300000){
                        LoadingDialogs.showToast("视频超过5分钟,请重新剪切!");
                        return;
                    }
                    AppContext.activities.add(VideoCropActivity.this);
                    loadingDialog = LoadingDialogs.createLoadingDialog(VideoCropActivity.this,"请稍后...",
                            false,false,true).show();
                    // The chain starts with the first clip and nextStep 1; the loading dialog
                    // stays up until openPreview or an error dismisses it.
                    clipPaths.clear();
                    cutClip(firstVideoPath, AppConstants.clipPath1,firstClipStart,firstClipLength,1);
                    break;
                case R.id.tv_custom_dialog_view_cancel:
                    // Dismisses whatever loadingDialog currently holds, which is the discard
                    // dialog when these buttons come from it.
                    loadingDialog.dismiss();
                    break;
                case R.id.tv_custom_dialog_view_ok:
                    loadingDialog.dismiss();
                    if (exiting){
                        return;
                    }
                    exiting = true;
                    releasePlayer();
                    finish();
                    break;
            }
        }
    }

    /**
     * Start and length are turned into whole seconds by integer division before the command is
     * built, so a 2500 ms start and a 9800 ms length cut from 2 s for 9 s. nextStep tells the
     * finish callback which clip just ended: steps 1 and 2 go on to the next video if its path is
     * set and otherwise concatenate, and step 3 always concatenates.
     */
    private void cutClip(String path,String outputPath,long startTime,long clipLength,final int nextStep) {
        String[] cmd = FfmpegCommands.cutCommand(path,(int)(startTime/1000),(int)(clipLength/1000),outputPath);
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(cmd).subscribe(new RxFFmpegSubscriber() {
            @Override
            public void onFinish() {
                //加入下一片段
                if (nextStep == 1) {
                    // Outputs are added in the order 1, 2, 3 because each cut starts only after
                    // the previous one finishes.
                    clipPaths.add(outputPath);
                    if (secondVideoPath == null) {
                        concatClips(clipPaths);
                    } else {
                        cutClip(secondVideoPath, AppConstants.clipPath2, secondClipStart, secondClipLength, 2);
                    }
                } else if (nextStep == 2){
                    clipPaths.add(outputPath);
                    if (thirdVideoPath == null) {
                        concatClips(clipPaths);
                    } else {
                        cutClip(thirdVideoPath, AppConstants.clipPath3, thirdClipStart, thirdClipLength, 3);
                    }
                } else if (nextStep == 3){
                    clipPaths.add(outputPath);
                    concatClips(clipPaths);
                }
            }
            @Override
            public void onProgress(int progress, long progressTime) { }
            @Override
            public void onCancel() { }
            @Override
            public void onError(String message) {
                // Any cut error stops the chain: the loading dialog closes, the error dialog
                // opens, and later clips are not cut.
                loadingDialog.dismiss();
                showErrorDialog();
            }
        });
    }

    private void concatClips(List<String> clipPaths) {
        // Any earlier output file is deleted first so the concat writes a fresh one; with no
        // collected paths the method returns after the delete and runs nothing.
        File file = new File(AppConstants.outputVideoPath);
        if (file.exists()){
            file.delete();
        }
        if (clipPaths.size() == 0){
            return;
        }
        // The clip list is written to a text file for FFmpeg's concat input; an empty returned
        // path skips the concat step.
        String txtpath = FileUtils.createConcatList(clipPaths);
        if (!TextUtils.isEmpty(txtpath)) {
            String[] cmd = FfmpegCommands.concatCommand(txtpath, AppConstants.outputVideoPath);
            RxFFmpegInvoke.getInstance()
                    .runCommandRxJava(cmd).subscribe(new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    openPreview(AppConstants.outputVideoPath);
                }
                @Override
                public void onProgress(int progress, long progressTime) { }

                @Override
                public void onCancel() { }

                @Override
                public void onError(String message) {
                    // On a concat failure the FFmpeg message is shown as a toast and this screen
                    // stays open.
                    loadingDialog.dismiss();
                    LoadingDialogs.showToast(message);
                }
            });
        }
    }

    /**
     * Closes the loading dialog and passes the output under the same "path" key that this screen
     * reads; this activity is not finished here.
     */
    private void openPreview(String path){
        loadingDialog.dismiss();
        Intent intent = new Intent(this,VideoPreviewActivity.class);
        intent.putExtra("path",path);
        startActivity(intent);
    }
}
