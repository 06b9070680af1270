/*
 * Collects a service request (title, vehicle series, module, level, description, price, and at
 * least one of a video or pictures), uploads the media to object storage, then submits the request
 * and offers payment. A release click validates the form, checks the network and sends
 * "permission" to the presenter. The signature that comes back in onSignatureLoaded builds an
 * OssUploader on a worker thread, and the main-thread MessageHandler then starts the upload chain.
 * A video, if present, is transcoded with FFmpeg and uploaded first; pictures follow one at a
 * time, each success starting the next and writing its address into releaseParameter. After the
 * last upload the presenter's "add" request reports back through onReleaseResult, which either
 * resets for another try or opens the payment prompt.
 */
package com.jallenix.cloudmaster.activity.onlineService;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseBackDialogActivity;
import com.jallenix.cloudmaster.activity.payment.MethodOfPaymentActivity;
import com.jallenix.cloudmaster.activity.publics.BrandQueryActivity;
import com.jallenix.cloudmaster.activity.publics.ModuleQueryActivity;
import com.jallenix.cloudmaster.callbacks.OssUploadListener;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.onlineservice.presenter.ReleaseOnlineServicePresenter;
import com.jallenix.cloudmaster.picker.MediaPicker;
import com.jallenix.cloudmaster.picker.config.MediaPickerEnum;
import com.jallenix.cloudmaster.tools.loadImage.GlideEngine;
import com.jallenix.cloudmaster.tools.upload.OssUploader;
import com.jallenix.cloudmaster.util.AppConstants;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DigitInputFilter;
import com.jallenix.cloudmaster.util.FileUtils;
import com.jallenix.cloudmaster.util.ImageUtils;
import com.jallenix.cloudmaster.util.NetworkUtils;
import com.jallenix.cloudmaster.util.VideoUtils;
import com.jallenix.cloudmaster.util.ffmpeg.FfmpegCommands;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.base.VideoInfo;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceDanResult;
import com.jallenix.cloudmaster.model.onlineService.ReleaseOnlineServiceResult;
import com.jallenix.cloudmaster.model.onlineService.UploadServiceParameterResult;
import com.jallenix.cloudmaster.model.video.GenerateSignatureResult;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.util.List;

/**
 * videoInfo and ossUploader are assigned on worker threads, and the handler uses each only after
 * the message sent by the thread that set it.
 */
public class OnlineServiceReleaseActivity extends BaseBackDialogActivity {

    private TextView releaseButton;//发布按钮
    private EditText titleEdit;//标题
    private EditText remarkEdit;//备注
    private TextView seriesText;//车系
    private TextView moduleText;//模块
    private EditText priceEdit;//价格

    private RelativeLayout seriesLayout;
    private RelativeLayout moduleLayout;

    private RadioGroup levelGroup;
    private RadioButton levelOneButton;
    private RadioButton levelTwoButton;
    private RadioButton levelThreeButton;

    private ImageView videoImage;
    private ImageView pictureImage;
    private ImageView deleteVideoImage;
    private ImageView deletePictureImage;

    private MessageHandler messageHandler;
    private ReleaseOnlineServicePresenter presenter;

    /**
     * Request codes for the brand and module pickers. Codes 3 and 4 are stored in pickType
     * instead, because media picker results are recognised by pickType rather than by request
     * code.
     */
    private final int brandRequestCode = 1;
    private final int moduleRequestCode = 2;
    private final int videoPickCode = 3;
    private final int picturePickCode = 4;
    /**
     * 0 means no media pick is pending. It is set just before a picker starts and cleared when
     * that picker's result arrives.
     */
    private int pickType = 0;


    /**
     * Set on VideoLoadThread. hasVideo becomes true only when the handler processes
     * videoLoadedMessage, so the flag lags behind this field.
     */
    private VideoInfo videoInfo;
    /**
     * Holds every picked picture path, in upload order, although only the first one is previewed.
     */
    private List<String> pictureList;
    private boolean hasPicture;
    private boolean hasVideo;


    /**
     * One reference is reused for every dialog this screen opens (upload progress, network hints,
     * payment prompt, result), so each dismiss closes whichever dialog was shown last.
     */
    private Dialog loadingDialog;//加载框
    private NumberProgressBar uploadProgressBar;//上传进度
    private TextView dialogTitle;
    private TextView dialogPosition;

    /**
     * The handler's what values; they only need to differ from each other.
     */
    private final int uploadMessage = 5;
    private final int videoLoadedMessage = 6;

    private OssUploader ossUploader;
    private GenerateSignatureResult signatureResult;
    /**
     * Cleared in showUploadDialog, so each new release attempt allows one signature retry.
     */
    private boolean signatureRetried;   //本次发布是否已因服务端异常重新获取过签名

    /**
     * Accumulates the whole request: brand and module from picker results, level from the radio
     * group, title, intro and payment on release, and the video and picture addresses as uploads
     * finish. It is the object sent with "add".
     */
    private UploadServiceParameterResult releaseParameter = new UploadServiceParameterResult();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindListeners dereferences the views found in initData, so initData must have run before
        // this call.
        initTitle();
    }

    @Override
    public void initData() {
        releaseButton = findViewById(R.id.tv_home_onlineService_release_release);
        titleEdit = findViewById(R.id.et_home_onlineService_release_title);
        remarkEdit = findViewById(R.id.et_home_onlineService_release_remark);

        seriesText = findViewById(R.id.tv_home_onlineService_release_series);
        moduleText = findViewById(R.id.tv_home_onlineService_release_module);

        seriesLayout = findViewById(R.id.rl_onlineService_release_series);
        moduleLayout = findViewById(R.id.rl_onlineService_release_module);

        priceEdit = findViewById(R.id.et_home_onlineService_release_price);
        videoImage = findViewById(R.id.iv_home_onlineService_release_video);
        pictureImage = findViewById(R.id.iv_home_onlineService_release_picture);
        levelGroup = findViewById(R.id.rg_home_onlineService_release_level);
        levelOneButton = findViewById(R.id.rb_home_onlineService_release_level1);
        levelTwoButton = findViewById(R.id.rb_home_onlineService_release_level2);
        levelThreeButton = findViewById(R.id.rb_home_onlineService_release_level3);

        deleteVideoImage = findViewById(R.id.iv_home_onlineService_deleteVideo);
        deletePictureImage = findViewById(R.id.iv_home_onlineService_deletePicture);

    }

    @Override
    public BasePresenter[] getListeners() {
        // Returns the field as it stands; it stays null until getPresenter has run once, which
        // initTitle does.
        return new BasePresenter[]{presenter};
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result 1014 on request 1015 comes from the payment screen started in
        // showPaySuccessDialog. A missing "state" extra defaults to 0 and is reported as a failed
        // payment.
        if (requestCode == 1015 && resultCode == 1014) {//处理支付结果
            int state = data.getIntExtra("state", 0);
            String message = state == 0 ? "付款失败,请到个人中心我的服务中完成支付" : "发布成功,服务已上架,正在等待抢单";
            showResultDialog(message);
        } else if (requestCode == brandRequestCode && resultCode == 1001) {//车系选择
            // A missing id defaults to 0, which the release check treats as no series chosen.
            int brandId = data.getIntExtra("brand_id", 0);
            String brandName = data.getStringExtra("brand_name");
            this.releaseParameter.setBrand_id(brandId);
            this.releaseParameter.setVehicle(brandName);
            seriesText.setText(brandName);
        } else if (requestCode == moduleRequestCode && resultCode == 1003) {//模块选择
            // As with the brand, a missing id stays 0 and fails the module check on release.
            int moduleId = data.getIntExtra("module_id", 0);
            String moduleName = data.getStringExtra("module_name");
            this.releaseParameter.setModule_id(moduleId);
            moduleText.setText(moduleName);
        } else if (resultCode == Activity.RESULT_OK && pickType == videoPickCode) {//视频选择
            pickType = 0;
            List<String> mSelectPath = MediaPicker.obtainResult(this, requestCode, resultCode, data);
            // An empty selection returns early and leaves any earlier video in place.
            if (mSelectPath.size() == 0) return;
            String path = mSelectPath.get(0);
            // Reading the video's info and thumbnail happens on VideoLoadThread;
            // videoLoadedMessage then updates the view on the main thread.
            new VideoLoadThread(path).start();
        } else if (resultCode == Activity.RESULT_OK && pickType == picturePickCode) {//图片选择
            pickType = 0;
            List<String> picturePathList = MediaPicker.obtainResult(OnlineServiceReleaseActivity.this, requestCode, resultCode, data);
            if (picturePathList.size() == 0) return;
            String path = picturePathList.get(0);
            // Only the first path is decoded for the preview, but the whole list is kept and
            // uploaded.
            pictureImage.setImageBitmap(BitmapFactory.decodeFile(path));
            deletePictureImage.setVisibility(View.VISIBLE);
            pictureList = picturePathList;
            hasPicture = true;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取service签名回调
     */
    public void onSignatureLoaded(BaseResultInterFace data) {
        // A null result returns here and leaves the upload chain unstarted.
        if (data == null) return;
        signatureResult = (GenerateSignatureResult) data;
        dialogTitle.setText("正在发布...");
        // Building the uploader happens on UploaderInitThread, which then sends uploadMessage so
        // the uploads start on the main thread.
        new UploaderInitThread(signatureResult).start();
    }

    /**
     * Code 0 clears state for another attempt: the upload counters and the collected picture
     * addresses are reset, and the compressed video file is removed. Code 1 carries the created
     * service and leads to payment.
     */
    public void onReleaseResult(int requestCode, BaseResultInterFace data) {
        if (requestCode == 0) {
            uploadCount = 0;
            // The image address list is then emptied by removing its first entry until none
            // remain, so the next attempt does not append to old addresses.
            pictureIndex = 0;
            while (releaseParameter.getImgUrl().length() > 0) releaseParameter.getImgUrl().remove(0);
            if (videoInfo != null) {
                // Only the compressed copy is deleted; the source video chosen in the picker is
                // left alone.
                File file = new File(videoInfo.getCompressPath());
                if (file.exists()) file.delete();
            }
            if (loadingDialog != null) loadingDialog.dismiss();
        } else if (requestCode == 1) {
            showPaySuccessDialog((ReleaseOnlineServiceResult) data);
        }
    }

    /**
     * Fills at most three level buttons in list order, each with its entry's title and the entry
     * itself as its tag. Entries past the third are ignored, and unused buttons keep their layout
     * visibility. The listener is attached only after the tags are set.
     */
    public void showLevels(List<OnlineServiceDanResult> danList) {
        for (int i = 0; i < danList.size(); i++) {
            OnlineServiceDanResult dan = danList.get(i);
            if (i == 0) {
                levelOneButton.setText(dan.getTitle());
                levelOneButton.setVisibility(View.VISIBLE);
                levelOneButton.setTag(dan);
            } else if (i == 1) {
                levelTwoButton.setText(dan.getTitle());
                levelTwoButton.setVisibility(View.VISIBLE);
                levelTwoButton.setTag(dan);
            } else if (i == 2) {
                levelThreeButton.setText(dan.getTitle());
                levelThreeButton.setVisibility(View.VISIBLE);
                levelThreeButton.setTag(dan);
            }
        }

        levelGroup.setOnCheckedChangeListener(new LevelCheckedListener());
    }


    private ReleaseOnlineServicePresenter getPresenter() {
        // Created once, on first use, and wired to this activity before any dispatch.
        if (presenter == null) {
            presenter = new ReleaseOnlineServicePresenter();
            presenter.setActivity(this).setPresenter(presenter).release();
        }
        return presenter;
    }

    @Override
    public String getTitleText() {
        return "发布服务需求";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_online_service_release_layout;
    }

    private void initTitle() {
        messageHandler = new MessageHandler();
        bindListeners();
        // The "dan" request is the first one sent to the presenter, right after the listeners are
        // bound.
        getPresenter().dispatch("dan", null);
    }

    private void bindListeners() {
        ClickListener listener = new ClickListener();
        releaseButton.setOnClickListener(listener);
        seriesLayout.setOnClickListener(listener);
        moduleLayout.setOnClickListener(listener);
        videoImage.setOnClickListener(listener);
        pictureImage.setOnClickListener(listener);
        deleteVideoImage.setOnClickListener(listener);
        deletePictureImage.setOnClickListener(listener);

        // The price text passes through DigitInputFilter set to two decimal places; the release
        // check later parses this text with Double.valueOf.
        DigitInputFilter inputFilter = new DigitInputFilter();
        inputFilter.setDecimalPlaces(2);
        priceEdit.setFilters(new InputFilter[]{inputFilter});

    }

    private class LevelCheckedListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The checked button's tag is the level entry set in showLevels. A button without such
            // a tag leaves the level in releaseParameter unchanged.
            RadioButton radioButton = group.findViewById(checkedId);
            Object data = radioButton.getTag();
            if (data instanceof OnlineServiceDanResult) {
                OnlineServiceDanResult dan = (OnlineServiceDanResult) data;
                releaseParameter.setDan_id(dan.getId());
                releaseParameter.setDan(dan.getTitle());
            }
        }
    }

    /**
     * Shown once "add" succeeds. Cancel closes the screen and leaves payment for later; confirm
     * opens the payment screen with request 1015, whose result onActivityResult handles.
     */
    private void showPaySuccessDialog(final ReleaseOnlineServiceResult result) {
        View contentView = AppContext.inflateLayout(R.layout.custom_hint_dialog_view_layout);
        TextView firstTitle = contentView.findViewById(R.id.tv_custom_dialog_view_title);
        TextView cancelText = contentView.findViewById(R.id.tv_custom_dialog_view_cancel);
        TextView okText = contentView.findViewById(R.id.tv_custom_dialog_view_ok);
        firstTitle.setText("提交成功,只有付款成功,别人才能看到你的服务,是否立即支付");
        okText.setText("确定");
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.dismiss();
                finish();
                LoadingDialogs.showHint("您可以去个人中心完成支付");
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OnlineServiceReleaseActivity.this, MethodOfPaymentActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("title", result.getTitle());
                // The payment amount is passed as a string, made by concatenating the number with
                // "".
                intent.putExtra("payment", result.getPayment() + "");
                intent.putExtra("onlineId", result.getOnlineId());
                // The prompt is dismissed after the payment screen is started, and this activity
                // stays open to receive its result.
                startActivityForResult(intent, 1015);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
        loadingDialog = LoadingDialogs.createDialog(OnlineServiceReleaseActivity.this, contentView, Gravity.CENTER, true, true).show();
    }

    private void showResultDialog(String title) {

        View contentView = AppContext.inflateLayout(R.layout.single_botton_dialog_layout);
        TextView firstTitle = contentView.findViewById(R.id.tv_custom_dialog_single_title);
        TextView firstCancel = contentView.findViewById(R.id.tv_custom_dialog_single_ok);
        firstTitle.setText(title);
        firstCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
                // Result code 1015 is set for the caller whichever payment outcome was shown.
                setResult(1015);
                finish();
            }
        });
        loadingDialog = LoadingDialogs.createDialog(this, contentView, Gravity.CENTER, false, false).show();
    }


    /**
     * Created in initTitle during onCreate, so the no-argument Handler constructor binds it to the
     * main thread's looper. Worker threads and upload callbacks reach the views through it.
     */
    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == uploadMessage) {
                // uploadCount is recomputed from the current flags. For example, a video plus
                // three pictures gives 1 + 3 = 4, and a fresh attempt (pictureIndex 0) shows
                // "1/4".
                uploadCount = 0;
                if (hasVideo) uploadCount++;
                if (hasPicture) uploadCount += pictureList.size();
                dialogPosition.setText((pictureIndex + 1) + "/" + uploadCount);
                // When a video is present it goes first and the pictures follow from
                // onUploadSuccess. Without a video, the picture at pictureIndex is uploaded
                // straight from its file path.
                if (hasVideo) {
                    compressAndUploadVideo(videoInfo);
                } else if (hasPicture) {
                    String picturePath = pictureList.get(pictureIndex);
                    String fileName = FileUtils.buildFileName(picturePath, AppContext.getToken());
                    ossUploader.uploadFile(signatureResult.getImgUrl() + fileName, picturePath, new UploadCallback());
                }
            } else if (msg.what == videoLoadedMessage) {
                // hasVideo is set here on the main thread, only once videoInfo has been filled by
                // the worker.
                videoImage.setImageBitmap(videoInfo.getBitmap());
                hasVideo = true;
                deleteVideoImage.setVisibility(View.VISIBLE);
            }
        }
    }


    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_home_onlineService_release_release:
                    // Checks run in form order and stop at the first failure with a toast, so each
                    // later step may rely on the earlier fields being filled.
                    String title = titleEdit.getText().toString();
                    if (TextUtils.isEmpty(title)) {
                        LoadingDialogs.showToast("请输入标题");
                        return;
                    }
                    // brand_id and module_id stay 0 until a picker result sets them.
                    if (releaseParameter != null && releaseParameter.getBrand_id() == 0) {
                        LoadingDialogs.showToast("请选择车系");
                        return;
                    }
                    if (releaseParameter != null && releaseParameter.getModule_id() == 0) {
                        LoadingDialogs.showToast("请选择模块");
                        return;
                    }
                    String remark = remarkEdit.getText().toString();
                    if (TextUtils.isEmpty(remark)) {
                        LoadingDialogs.showToast("您还没有对描述遇到的问题哦");
                        return;
                    }
                    String priceText = priceEdit.getText().toString();
                    if (priceText.isEmpty()) {
                        LoadingDialogs.showToast("填写服务所需的价格");
                        return;
                    }
                    double price = Double.valueOf(priceText);
                    // Any text that parses to zero, such as "0" or "0.00", is rejected.
                    if (price == 0) {
                        LoadingDialogs.showToast("价格不能设为0");
                        return;
                    }
                    // This check uses videoInfo and pictureList rather than the has flags; the
                    // delete buttons null both fields.
                    if (videoInfo == null && pictureList == null) {
                        LoadingDialogs.showToast("视频和图片至少上传一种");
                        return;
                    }

                    // Title, intro and payment are written into the request only after every check
                    // has passed.
                    releaseParameter.setTitle(title);
                    releaseParameter.setIntro(remark);
                    releaseParameter.setPayment(price);

                    //检查网络
                    int networkType = NetworkUtils.getNetworkType(AppContext.getAppContext());
                    // Going by the dialog texts, -1 shows a no-network notice and stops, and 0
                    // asks for confirmation on a non-WiFi connection. Any other value starts the
                    // release at once.
                    if (networkType == -1) {
                        View contentView = AppContext.inflateLayout(R.layout.single_botton_dialog_layout);
                        loadingDialog = LoadingDialogs.createDialog(OnlineServiceReleaseActivity.this, contentView, Gravity.CENTER, false, false).show();
                        TextView cancel = contentView.findViewById(R.id.tv_custom_dialog_single_ok);
                        TextView content = contentView.findViewById(R.id.tv_custom_dialog_single_title);
                        content.setText("当前网络环境不可用,请检查网络状态");
                        // The single button reuses this listener; its id lands in the
                        // tv_custom_dialog_single_ok case, which only dismisses.
                        cancel.setOnClickListener(this);
                    } else if (networkType == 0) {
                        View contentView = AppContext.inflateLayout(R.layout.network_state_hint_layout);
                        loadingDialog = LoadingDialogs.createDialog(OnlineServiceReleaseActivity.this, contentView, Gravity.CENTER, false, true).show();
                        TextView title2 = contentView.findViewById(R.id.tv_custom_dialog_networkState_title);
                        TextView okText = contentView.findViewById(R.id.tv_custom_dialog_networkState_ok);
                        TextView cancelText = contentView.findViewById(R.id.tv_custom_dialog_networkState_cancel);
                        title2.setText("当前非WiFi环境,是否继续发布");
                        okText.setText("继续");
                        cancelText.setOnClickListener(this);
                        okText.setOnClickListener(this);
                    } else {
                        getPresenter().dispatch("permission", null);
                        // showUploadDialog assigns dialogTitle, so it must run before the text is
                        // set on the next line.
                        showUploadDialog();
                        dialogTitle.setText("准备中...");
                    }
                    break;
                case R.id.rl_onlineService_release_series://车系查询
                    Intent queryIntent = new Intent(OnlineServiceReleaseActivity.this, BrandQueryActivity.class);
                    startActivityForResult(queryIntent, brandRequestCode);
                    break;
                case R.id.rl_onlineService_release_module://module查询
                    Intent moduleIntent = new Intent(OnlineServiceReleaseActivity.this, ModuleQueryActivity.class);
                    startActivityForResult(moduleIntent, moduleRequestCode);
                    break;
                case R.id.iv_home_onlineService_release_video:
                    // pickType is set before the picker starts so that onActivityResult can
                    // recognise the result.
                    pickType = videoPickCode;
                    MediaPicker.with(OnlineServiceReleaseActivity.this).selectCount(0)
                            .mediaType(1)
                            .showGif(false)
                            .maxVideoDuration(600 * 1000)
                            .maxVideoSize(200)
                            .imageEngine(new GlideEngine())
                            .pickerType(MediaPickerEnum.BOTH)
                            .build().start();
                    break;
                case R.id.iv_home_onlineService_release_picture:
                    // All returned paths are kept in pictureList and uploaded in that order.
                    pickType = picturePickCode;
                    MediaPicker.with(OnlineServiceReleaseActivity.this).selectCount(4)
                            .mediaType(0)
                            .showGif(true)
                            .maxGifSize(10 * 1000)
                            .maxImageSize(10 * 1000)
                            .compressQuality(100)
                            .imageEngine(new GlideEngine()).pickerType(MediaPickerEnum.BOTH)
                            .build().start();
                    break;
                case R.id.iv_home_onlineService_deleteVideo://删除视频
                    // Clears both the flag and the info, so neither the release check nor the
                    // handler sees the removed video.
                    hasVideo = false;
                    videoInfo = null;
                    videoImage.setImageResource(R.mipmap.serve_video_add);
                    deleteVideoImage.setVisibility(View.GONE);
                    break;
                case R.id.iv_home_onlineService_deletePicture://删除图片
                    // Clears the flag and the list together; the release check reads the list and
                    // the handler reads the flag.
                    hasPicture = false;
                    pictureList = null;
                    pictureImage.setImageResource(R.mipmap.serve_image_add);
                    deletePictureImage.setVisibility(View.GONE);
                    break;
                case R.id.tv_custom_dialog_networkState_ok://非wifi继续
                    // Closes the non-WiFi prompt, then starts the release the same way as the
                    // direct path above.
                    if (loadingDialog != null) loadingDialog.dismiss();
                    getPresenter().dispatch("permission", null);
                    showUploadDialog();
                    dialogTitle.setText("准备中...");
                    break;
                case R.id.tv_custom_dialog_networkState_cancel://非wifi取消
                    loadingDialog.dismiss();
                    break;
                case R.id.tv_custom_dialog_single_ok:
                    loadingDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }


    private void showUploadDialog() {
        // Each new upload dialog allows one signature retry again and replaces dialogTitle,
        // dialogPosition and uploadProgressBar with its own views.
        signatureRetried = false;
        View contentView = AppContext.inflateLayout(R.layout.upload_video_to_oss_layout);
        uploadProgressBar = contentView.findViewById(R.id.number_progress_bar);
        dialogTitle = contentView.findViewById(R.id.tv_dialog_title);
        dialogPosition = contentView.findViewById(R.id.tv_dialog_positon);
        loadingDialog = LoadingDialogs.createDialog(OnlineServiceReleaseActivity.this, contentView, Gravity.CENTER, false, false).show();
    }


    /**
     * Any earlier output at compressPath is deleted first, then FFmpeg transcodes the original
     * into it. Only on onFinish is the compressed file uploaded, under the signature's video
     * prefix plus a name built from the path and token.
     */
    private void compressAndUploadVideo(final VideoInfo videoInfo) {
        dialogTitle.setText("正在压缩...");

        File outFile = new File(videoInfo.getCompressPath());
        if (outFile.exists()) outFile.delete();

        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(FfmpegCommands.transcodeCommand(videoInfo.getFilePath(), videoInfo.getCompressPath()))
                .subscribe(new RxFFmpegSubscriber() {
                    @Override
                    public void onFinish() {
                        dialogTitle.setText("正在发布...");
                        String fileName = FileUtils.buildFileName(videoInfo.getCompressPath(), AppContext.getToken());
                        ossUploader.uploadString(videoInfo.getCompressPath(), signatureResult.getVideoUrl() + fileName, new UploadCallback());
                    }

                    @Override
                    public void onProgress(int progress, long progressTime) {
                        // Transcoding progress drives the same bar that upload progress uses
                        // afterwards.
                        uploadProgressBar.setProgress(progress);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(String message) {
                        // A transcoding error closes the dialog without calling onReleaseResult,
                        // so the counters and addresses are not reset here.
                        if (loadingDialog != null) loadingDialog.dismiss();
                        LoadingDialogs.showToast("发布失败");
                    }
                });
    }

    /**
     * uploadCount is the number of files in the current attempt, and pictureIndex is the position
     * of the next picture to upload. onReleaseResult(0) resets both to 0.
     */
    private int uploadCount;
    private int pictureIndex = 0;


    /**
     * Builds the uploader off the main thread. The field is written before uploadMessage is sent,
     * so the handler sees it.
     */
    private class UploaderInitThread extends Thread {
        private GenerateSignatureResult signature;

        public UploaderInitThread(GenerateSignatureResult signature) {
            this.signature = signature;
        }

        @Override
        public void run() {
            ossUploader = new OssUploader(signature);
            messageHandler.sendEmptyMessage(uploadMessage);
        }
    }


    /**
     * Fills videoInfo off the main thread, then signals the handler to show its bitmap.
     */
    private class VideoLoadThread extends Thread {
        private String path;

        public VideoLoadThread(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            videoInfo = VideoUtils.getVideoInfo(path);
            messageHandler.sendEmptyMessage(videoLoadedMessage);
        }
    }

    /** The storage SDK calls back on its worker thread: each call's work runs on the main thread. */
    private class UploadCallback implements OssUploadListener {

        @Override
        public void onUploadProgress(boolean flag, long currentSize, long totalSize) {
            // Only calls with flag true update the bar, and both long sizes are cast to int for
            // it.
            messageHandler.post(() -> {
                if (flag) {
                    uploadProgressBar.setMax((int) totalSize);
                    uploadProgressBar.setProgress((int) currentSize);
                }
            });
        }

        @Override
        public void onUploadSuccess(boolean flag, PutObjectRequest req, PutObjectResult result) {
            messageHandler.post(() -> {
                if (flag) {//视频上传完成
                    releaseParameter.setVideo("http://" + req.getBucketName() + "." + signatureResult.getEndPoint() + "/" + req.getObjectKey());
                    // With no pictures, the file at AppConstants.compressOutputPath is deleted and
                    // "add" is sent. Otherwise the first picture starts as compressed bytes, and
                    // pictureIndex is not advanced yet.
                    if (pictureList == null || pictureList.size() == 0) {
                        File file = new File(AppConstants.compressOutputPath);
                        if (file.exists()) file.delete();
                        getPresenter().dispatch("add", releaseParameter);
                    } else {
                        String picturePath = pictureList.get(pictureIndex);
                        String fileName = FileUtils.buildFileName(picturePath, AppContext.getToken());
                        ossUploader.uploadBytes(signatureResult.getImgUrl() + fileName, ImageUtils.compressFileToBytes(picturePath), new UploadCallback());
                    }
                } else {//图片上传完成
                    // pictureIndex is advanced before the bound check. With three pictures, the
                    // third success makes it 3, which is not below 3, so "add" is sent.
                    pictureIndex++;
                    releaseParameter.getImgUrl().put("http://" + req.getBucketName() + "." + signatureResult.getEndPoint() + "/" + req.getObjectKey());
                    if (pictureIndex < pictureList.size()) {
                        // The position shows pictureIndex + 1, so after the first picture succeeds
                        // with uploadCount 4 it reads "2/4".
                        dialogPosition.setText((pictureIndex + 1) + "/" + uploadCount);
                        String picturePath = pictureList.get(pictureIndex);
                        String fileName = FileUtils.buildFileName(picturePath, AppContext.getToken());
                        ossUploader.uploadFile(signatureResult.getImgUrl() + fileName, picturePath, new UploadCallback());
                    } else {
                        getPresenter().dispatch("add", releaseParameter);
                    }
                }
            });
        }

        @Override
        public void onUploadFinished(boolean isFailed, PutObjectRequest request, ClientException exception, ServiceException serviceException) {
            messageHandler.post(() -> {
                // Every call closes the current dialog first.
                if (loadingDialog != null) loadingDialog.dismiss();
                // A client-side error resets for another attempt through onReleaseResult(0, null).
                if (exception != null) {
                    exception.printStackTrace();
                    onReleaseResult(0, null);
                    LoadingDialogs.showToast("发布失败");
                }
                //上传返回错误时重新请求服务
                if (serviceException != null) {
                    // The first service-side error of a release asks for a new signature, which
                    // rebuilds the uploader and restarts the upload from onSignatureLoaded.
                    if (!signatureRetried) {
                        // The retry path does not reset the counters or the collected picture
                        // addresses. Without a video, the restarted handler therefore resumes at
                        // the current pictureIndex.
                        signatureRetried = true;
                        getPresenter().dispatch("permission", null);
                    } else {
                        // A second service-side error in the same attempt stops retrying and
                        // resets.
                        onReleaseResult(0, null);
                        LoadingDialogs.showToast("发布失败");
                    }
                }
            });
        }

    }
}
