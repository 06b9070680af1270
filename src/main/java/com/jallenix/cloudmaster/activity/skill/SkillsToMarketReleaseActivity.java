/*
 * Collects a skill video's title, description, price, brand and module and publishes the video. On
 * create, the video named by the "outPath" extra is read on a worker thread, and message 101 on
 * the UI handler then shows its frame and records its duration. Pressing release validates the
 * form, checks the network, compresses the video with FFmpeg and then starts the presenter.
 * Message 100 delivers the upload signature; the compressed video is uploaded, then a PNG cover,
 * and after that submitRelease sends uploadResult. initTitle ends the flow by deleting the local
 * files and closing the screen.
 */
package com.jallenix.cloudmaster.activity.skill;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseBackDialogActivity;
import com.jallenix.cloudmaster.activity.publics.BrandQueryActivity;
import com.jallenix.cloudmaster.activity.publics.ModuleQueryActivity;
import com.jallenix.cloudmaster.callbacks.OssUploadListener;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.skill.SkillReleasePresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DigitInputFilter;
import com.jallenix.cloudmaster.util.FileUtils;
import com.jallenix.cloudmaster.util.ImageUtils;
import com.jallenix.cloudmaster.util.NetworkUtils;
import com.jallenix.cloudmaster.util.VideoUtils;
import com.jallenix.cloudmaster.util.ffmpeg.FfmpegCommands;
import com.jallenix.cloudmaster.tools.upload.OssUploader;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.jallenix.cloudmaster.model.base.VideoInfo;
import com.jallenix.cloudmaster.model.video.GenerateSignatureResult;
import com.jallenix.cloudmaster.model.video.UploadOSSResult;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;

/** 发布技能视频 */
public class SkillsToMarketReleaseActivity extends BaseBackDialogActivity {

    private RelativeLayout seriesLayout;
    private RelativeLayout moduleLayout;

    private EditText titleInput;
    private EditText descInput;
    private EditText priceInput;
    private ImageView coverImage;

    private TextView releaseButton;
    private TextView seriesText;
    private TextView moduleText;

    /**
     * Gathers the form values and the uploaded URLs and is the object finally passed to
     * submitRelease. Brand and module ids stay 0 until picked, and validation treats 0 as not
     * chosen.
     */
    private UploadOSSResult uploadResult = new UploadOSSResult();

    private SkillReleasePresenter presenter;

    /**
     * Null until VideoLoadThread finishes. It is written on that worker thread and read on the UI
     * thread, so the release button reports a missing video until loading completes.
     */
    private VideoInfo videoInfo;
    /**
     * The login token. The uploaded video and cover names are made from it.
     */
    private String uploadKey;

    private NumberProgressBar progressBar;
    private TextView progressText;

    private Dialog progressDialog;

    private OssUploader uploader;
    /**
     * Set by message 100 and used to build both upload target paths and both public URLs.
     */
    private GenerateSignatureResult signature;

    private UiHandler uiHandler;

    /**
     * Allows one presenter restart after a service error per publish attempt; compressVideo resets
     * it to false at the start of each attempt.
     */
    private boolean signatureRetried;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // uiHandler is created here, on the main thread, before the loader thread starts, because
        // that thread posts to it; the presenter also receives it on first use.
        initUploadConfig();
        bindListeners();
    }

    @Override
    public void initData() {
        seriesLayout = findViewById(R.id.rl_release_skill_video_series);
        moduleLayout = findViewById(R.id.rl_release_skill_video_module);
        titleInput = findViewById(R.id.et_release_skill_video_title);
        descInput = findViewById(R.id.et_release_skill_video_content);
        priceInput = findViewById(R.id.et_release_skill_video_price);
        coverImage = findViewById(R.id.iv_release_skill_video_video);
        releaseButton = findViewById(R.id.tv_release_skill_video_release);

        seriesText = findViewById(R.id.tv_release_skill_video_series);
        moduleText = findViewById(R.id.tv_release_skill_video_module);
    }

    @Override
    public BasePresenter[] getListeners() {
        return new BasePresenter[]{presenter};
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both pickers are launched with request code 1002, so the result code tells them apart:
        // 1001 means brand and 1003 means module.
        if (requestCode == 1002 && resultCode == 1001) {//选择品牌
            int id = data.getIntExtra("brand_id", 0);
            String name = data.getStringExtra("brand_name");
            uploadResult.setBrand_id(id);
            uploadResult.setBrand_name(name);
            seriesText.setText(name);
        } else if (requestCode == 1002 && resultCode == 1003) {//选择模块
            int id = data.getIntExtra("module_id", 0);
            String name = data.getStringExtra("module_name");
            uploadResult.setModule_id(id);
            uploadResult.setModule_name(name);
            moduleText.setText(name);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Built once. The handler passed in is uiHandler, so initUploadConfig must run first or the
     * presenter would receive null.
     */
    private SkillReleasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new SkillReleasePresenter();
            presenter.setActivity(this)
                    .setHandler(uiHandler)
                    .setListener(presenter)
                    .init();
        }
        return presenter;
    }

    /**
     * Only retitles the progress dialog; progressText exists only after showProgressDialog has
     * run.
     */
    public void initBackButton() {
        progressText.setText("正在发布...");
    }

    /**
     * Deletes the original and the compressed video files when they exist, shows a success
     * message, then returns result code 1017 to the caller and closes.
     */
    public void initTitle() {
        if (videoInfo != null) {
            File compress = new File(videoInfo.getCompressPath());
            if (compress.exists()) compress.delete();
            File file = new File(videoInfo.getFilePath());
            if (file.exists()) file.delete();
        }
        LoadingDialogs.showMessage("发布成功");
        AppContext.isLoggedIn = true;
        setResult(1017);
        finish();
    }

    private void initUploadConfig() {
        uploadKey = AppContext.getToken();
        uiHandler = new UiHandler();
        String path = getIntent().getStringExtra("outPath");
        // Reading the video info runs off the main thread, and message 101 signals that it is
        // done.
        new VideoLoadThread(path).start();
    }

    private void bindListeners() {
        ClickHandler clickHandler = new ClickHandler();
        coverImage.setOnClickListener(clickHandler);
        seriesLayout.setOnClickListener(clickHandler);
        releaseButton.setOnClickListener(clickHandler);
        moduleLayout.setOnClickListener(clickHandler);

        DigitInputFilter inputFilter = new DigitInputFilter();
        inputFilter.setDecimalPlaces(2);
        priceInput.setFilters(new InputFilter[]{inputFilter});
    }

    /**
     * Handles the form's controls and also the buttons of the network dialogs, because those
     * dialogs register this same instance.
     */
    class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_release_skill_video_release://发布技能视频
                    // Checks run in a fixed order and stop at the first failure: title,
                    // description, brand, module, price, loaded video, then the video file still
                    // on disk.
                    String title = titleInput.getText().toString();
                    if (TextUtils.isEmpty(title)) {
                        LoadingDialogs.showMessage("请输入技能的标题");
                        return;
                    }
                    String desc = descInput.getText().toString();
                    if (TextUtils.isEmpty(desc)) {
                        LoadingDialogs.showMessage("请描述一下你的技能视频");
                        return;
                    }
                    if (uploadResult != null && uploadResult.getBrand_id() == 0) {
                        LoadingDialogs.showMessage("请选择车系");
                        return;
                    }
                    if (uploadResult != null && uploadResult.getModule_id() == 0) {
                        LoadingDialogs.showMessage("请选择模块");
                        return;
                    }
                    String price = priceInput.getText().toString();
                    if (TextUtils.isEmpty(price)) {
                        LoadingDialogs.showMessage("请输入该视频的价格");
                        return;
                    }
                    if (videoInfo == null) {
                        LoadingDialogs.showMessage("请添加要发布的视频");
                        return;
                    }
                    if (!new File(videoInfo.getFilePath()).exists()) {
                        LoadingDialogs.showMessage("视频已删除或不存在");
                        return;
                    }
                    // The price text is parsed into a double, e.g. "12.5" becomes 12.5, and the
                    // form values are stored in uploadResult before any upload starts.
                    double costPrice = Double.valueOf(price);
                    uploadResult.setTitle(title);
                    uploadResult.setIntro(desc);
                    uploadResult.setPrice(costPrice);

                    int networkType = NetworkUtils.getNetworkType(AppContext.getAppContext());
                    // -1 shows a one-button "network unavailable" notice and stops; 0 asks whether
                    // to continue off WiFi; any other value starts compression at once.
                    if (networkType == -1) {//显示网络不可用对话框
                        View dialogView = AppContext.inflateLayout(R.layout.single_botton_dialog_layout);
                        progressDialog = LoadingDialogs.createDialog(SkillsToMarketReleaseActivity.this, dialogView,
                                Gravity.CENTER, false, false).show();
                        TextView single = dialogView.findViewById(R.id.tv_custom_dialog_single_ok);
                        TextView content = dialogView.findViewById(R.id.tv_custom_dialog_single_title);
                        content.setText("当前网络环境不可用,请检查网络状态");
                        single.setOnClickListener(this);
                    } else if (networkType == 0) {
                        View dialogView = AppContext.inflateLayout(R.layout.network_state_hint_layout);
                        progressDialog = LoadingDialogs.createDialog(SkillsToMarketReleaseActivity.this, dialogView,
                                Gravity.CENTER, false, true).show();
                        TextView titleView = dialogView.findViewById(R.id.tv_custom_dialog_networkState_title);
                        TextView ok = dialogView.findViewById(R.id.tv_custom_dialog_networkState_ok);
                        TextView cancel = dialogView.findViewById(R.id.tv_custom_dialog_networkState_cancel);
                        titleView.setText("当前非WiFi环境,是否继续发布");
                        ok.setText("继续");
                        cancel.setOnClickListener(this);
                        ok.setOnClickListener(this);
                    } else {
                        compressVideo(videoInfo);
                    }
                    break;
                case R.id.tv_custom_dialog_single_ok://确定
                    // progressDialog here is the network dialog created above. Each of these cases
                    // only dismisses it, except "continue", which then starts compression.
                    progressDialog.dismiss();
                    break;
                case R.id.tv_custom_dialog_networkState_ok://继续
                    progressDialog.dismiss();
                    compressVideo(videoInfo);
                    break;
                case R.id.tv_custom_dialog_networkState_cancel://取消

                    progressDialog.dismiss();
                    break;
                case R.id.rl_release_skill_video_series://车系
                    Intent brand = new Intent(SkillsToMarketReleaseActivity.this, BrandQueryActivity.class);
                    startActivityForResult(brand, 1002);
                    break;
                case R.id.rl_release_skill_video_module://模块
                    Intent module = new Intent(SkillsToMarketReleaseActivity.this, ModuleQueryActivity.class);
                    startActivityForResult(module, 1002);
                    break;
            }
        }
    }

    /**
     * Creates a new dialog on each call and rebinds progressBar and progressText to it, replacing
     * the previous progressDialog reference.
     */
    private void showProgressDialog() {
        View view = AppContext.inflateLayout(R.layout.upload_video_to_oss_layout);
        progressBar = view.findViewById(R.id.number_progress_bar);
        progressText = view.findViewById(R.id.tv_dialog_title);
        progressDialog = LoadingDialogs.createDialog(this, view,
                Gravity.CENTER, false, false).show();
    }

    /**
     * Transcodes from the original file path to the compress path. Only when FFmpeg reports finish
     * does the presenter start; the same bar shows compression progress here and upload progress
     * later.
     */
    private void compressVideo(VideoInfo videoInfo) {
        signatureRetried = false;
        showProgressDialog();
        progressText.setText("正在压缩...");
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(FfmpegCommands.transcodeCommand(videoInfo.getFilePath(), videoInfo.getCompressPath()))
                .subscribe(new RxFFmpegSubscriber() {
                    @Override
                    public void onFinish() {
                        getPresenter().start();
                    }

                    @Override
                    public void onProgress(int progress, long progressTime) {
                        progressBar.setProgress(progress);
                    }

                    @Override
                    public void onError(String message) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        LoadingDialogs.showMessage("发布失败");
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    public String getTitleText() {
        return "发布技能";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_skill_market_add_layout;
    }

    private class VideoLoadThread extends Thread {

        private String path;

        public VideoLoadThread(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            // Runs on this worker thread; views are touched only after message 101 reaches
            // uiHandler.
            videoInfo = VideoUtils.getVideoInfo(path);
            uiHandler.sendEmptyMessage(101);
        }
    }

    private class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // Message 100 must carry a GenerateSignatureResult in obj. The object name is built
            // from the original file path and uploadKey, while the bytes uploaded come from the
            // compressed file.
            if (msg.what == 100) {
                signature = (GenerateSignatureResult) msg.obj;
                String fileName = FileUtils.buildFileName(videoInfo.getFilePath(), uploadKey);
                uploader = getPresenter().getUploader();
                uploader.uploadString(videoInfo.getCompressPath(), signature.getVideoUrl() + fileName, new UploadCallback());
            } else if (what == 101) {
                // Shows the extracted frame as the cover preview and records the duration for the
                // release.
                coverImage.setImageBitmap(videoInfo.getBitmap());
                uploadResult.setPlay_time(videoInfo.getDuration());
            }
        }
    }

    private class UploadCallback implements OssUploadListener {

        @Override
        public void onUploadProgress(boolean isVideo, long current, long max) {
            // Only the video upload moves the bar, and its max and current values are narrowed to
            // int.
            if (isVideo) {
                progressBar.setMax((int) max);
                progressBar.setProgress((int) current);
            }
        }

        @Override
        public void onUploadSuccess(boolean isVideo, PutObjectRequest request, PutObjectResult result) {
            if (isVideo) {
                uploadResult.setSkill_video("http://" + request.getBucketName() + "." + signature.getEndPoint() + "/" + request.getObjectKey());

                // The cover is named like the video, with ".png". The frame is first compressed
                // with 500 passed as the limit in KB.
                String fileName = signature.getImgUrl() + FileUtils.buildFileName(".png", uploadKey);
                Bitmap bitmap = videoInfo.getBitmap();
                bitmap = ImageUtils.compressToMaxKb(bitmap, 500);
                uploader.uploadBytes(fileName, ImageUtils.bitmapToBytes(bitmap, Bitmap.CompressFormat.PNG), new UploadCallback());
            } else {
                // The cover is the last upload, so uploadResult is now complete and is submitted.
                uploadResult.setCover_img("http://" + request.getBucketName() + "." + signature.getEndPoint() + "/" + request.getObjectKey());
                getPresenter().submitRelease(uploadResult);
            }
        }

        @Override
        public void onUploadFinished(boolean isVideo, PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
            // The toasts and the retry are posted with runOnUiThread, while this dismiss runs
            // directly on the thread the callback is called on.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (clientExcepion != null) {
                Log.e("本地", clientExcepion.getMessage());
                clientExcepion.printStackTrace();
                runOnUiThread(() -> LoadingDialogs.showMessage("发布失败"));
            }
            // A service error restarts from the presenter once, with a new progress dialog and
            // without compressing again; a second service error in the same attempt only reports
            // failure.
            if (serviceException != null) {
                runOnUiThread(() -> {
                    if (!signatureRetried) {
                        signatureRetried = true;
                        showProgressDialog();
                        getPresenter().start();
                    } else {
                        LoadingDialogs.showMessage("发布失败");
                    }
                });
            }
        }
    }

}
