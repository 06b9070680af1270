/*
 * Collects a document's title, reward points, series, module and file, checks them, then uploads
 * the file to OSS and submits its details. The picker screens return their choices through
 * onActivityResult into the shared result object and selectedFile. The submit click validates
 * these, may ask about the network, then shows a progress dialog and asks the UploadLoader for a
 * signature. The signature comes back as message 122 on handler, which starts OssUploader with
 * UploadProgressListener. That listener fills the progress bar, builds the document URL and
 * submits result on success, and after the first service failure of a submit it requests a fresh
 * signature.
 */
package com.jallenix.cloudmaster.activity.document;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.activity.main.ProtocolActivity;
import com.jallenix.cloudmaster.callbacks.OssUploadListener;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.document.UploadLoader;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.FileUtils;
import com.jallenix.cloudmaster.util.NetworkUtils;
import com.jallenix.cloudmaster.model.base.AddFileInfoResult;
import com.jallenix.cloudmaster.model.docment.UploadDocumentOSSResult;
import com.jallenix.cloudmaster.model.video.GenerateSignatureResult;
import com.jallenix.cloudmaster.tools.upload.OssUploader;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;

import java.util.Locale;

public class CloudDocumentUploadActivity extends BaseNormalActivity {

    /**
     * Created lazily by getPresenter and stays null until then; getListeners returns whatever it
     * holds when it is called.
     */
    private UploadLoader uploader;

    private ImageView addFileView;
    private EditText titleInput;    //标题输入框
    private EditText contentInput;  //内容输入框
    private EditText scoreInput;  //悬赏积分输入框

    private TextView fileNameText;  //选择后的文件名称
    private TextView submitText;    //提交上传

    private AddFileInfoResult selectedFile; //选择的文件

    /**
     * Filled in step by step by the picker results and the submit click, then sent whole by
     * submitDocument. Its class line and module id also serve as the "chosen yet" checks, with a
     * module id of 0 meaning no module.
     */
    private UploadDocumentOSSResult result = new UploadDocumentOSSResult();//上传的参数
    /**
     * Kept after message 122 because onUploadSuccess needs its endpoint to build the document URL.
     */
    private GenerateSignatureResult signature;  //等获取到签名之后用
    private OssUploader ossUploader;
    /**
     * Set back to false at every fresh submit, so each submit gets at most one signature retry
     * after a service failure.
     */
    private boolean signatureRetried;   //本次提交是否已因服务端异常重新获取过签名

    //系列、模块
    private TextView seriesText;
    private TextView moduleText;

    //协议
    private RelativeLayout protocolLayout;

    /**
     * progressBar and dialogTitleText belong to the dialog built by showProgressDialog and are
     * replaced each time it runs.
     */
    private NumberProgressBar progressBar;//上传进度

    /**
     * One field shared by the network prompts and the progress dialog, so every dismiss call acts
     * on whichever dialog was shown last.
     */
    private Dialog dialog;
    private TextView dialogTitleText;//dialog的标题


    /**
     * Receives the presenter's signature result on the main thread and acts only on what 122.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 122) {
                //获取到上传文档需要的签名
                signature = (GenerateSignatureResult) msg.obj;
                //确定该文件的objectKey
                String token = AppContext.getToken();
                // The object key is built from the local path and the user token, then appended to
                // the signature's document URL prefix to form the upload target.
                String objectKey = FileUtils.buildFileName(selectedFile.getPath(), token); //获取该文件保存的名称
                //传入上传需要的信息
                ossUploader = getPresenter().getOssUploader();
                ossUploader.upload(signature.getDocumentUrl() + objectKey,
                        selectedFile.getPath(), new UploadProgressListener());
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化所有控件的点击监听
        bindClickListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch pairs a request code passed to startActivityForResult in ClickHandler with
        // the result code that picker sends back: 1007/1008 for the file, 1026/1027 for the
        // series, 1010/1003 for the module.
        if (requestCode == 1007 && resultCode == 1008) {
            selectedFile = (AddFileInfoResult) data.getSerializableExtra("fileInfo");
            if (selectedFile != null) {
                //根据选择的文件设置相应的图标
                if (selectedFile.getName().contains("pdf") || selectedFile.getName().contains("PDF")) {
                    addFileView.setImageResource(R.mipmap.me_favorite_pdf);
                } else {
                    addFileView.setImageResource(R.mipmap.me_favorite_word);
                }
                //如果选择了文件那么显示文件名字
                fileNameText.setVisibility(View.VISIBLE);   //显示文件名称
                fileNameText.setText(selectedFile.getName());
            }
        } else if (requestCode == 1026
                && resultCode == 1027) {
            //选择车系的返回值
            String brand_id = data.getStringExtra("brand_id");
            String brand_name = data.getStringExtra("brand_name");
            // Writing into result here is what lets the submit check see a series as chosen.
            result.setClass_line(brand_id);
            result.setBrand_name(brand_name);
            seriesText.setText(brand_name);
        } else if (requestCode == 1010
                && resultCode == 1003) {
            //模块的返回值
            int moduleId = data.getIntExtra("module_id", 0);
            String moduleName = data.getStringExtra("module_name");
            result.setModule_id(moduleId);
            result.setModule_name(moduleName);
            moduleText.setText(moduleName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initData() {
        addFileView = (ImageView) findViewById(R.id.iv_home_cloudDocment_addFile);      //添加文件
        titleInput = (EditText) findViewById(R.id.et_cloudDocment_upload_title);        //标题输入框
        contentInput = (EditText) findViewById(R.id.et_cloudDocment_upload_content);    //内容输入框
        scoreInput = (EditText) findViewById(R.id.et_teacher_introduce_score);    //悬赏积分输入框

        fileNameText = (TextView) findViewById(R.id.tv_cloudDocment_upload_fileName);   //选择后的文件名称
        submitText = (TextView) findViewById(R.id.tv_cloudDocment_upload_ok);           //提交上传

        seriesText = (TextView) findViewById(R.id.tv_cloudDocument_upload_series);   //选择系列
        moduleText = (TextView) findViewById(R.id.tv_cloudDocument_upload_module);  //选择模块

        protocolLayout = (RelativeLayout) findViewById(R.id.rl_document_upload_protocol);   //协议
    }

    @Override
    public BasePresenter[] getListeners() {
        // Wraps the loader in an array for the base class; the entry is null until getPresenter
        // first builds the loader.
        return new BasePresenter[]{uploader};
    }

    private UploadLoader getPresenter() {
        if (uploader == null) {
            uploader = new UploadLoader();
            //签名结果通过handler返回
            uploader.setActivity(this).setHandler(handler).setCallback(uploader).build();
        }
        return uploader;
    }

    /**
     * Only works after showProgressDialog has set dialogTitleText.
     */
    public void initBackButton() {
        dialogTitleText.setText("正在上传...");
    }


    /**
     * Uses the view fields that initData assigns, so those must already be set when onCreate calls
     * this.
     */
    private void bindClickListeners() {
        ClickHandler clickHandler = new ClickHandler();
        addFileView.setOnClickListener(clickHandler);
        submitText.setOnClickListener(clickHandler);

        seriesText.setOnClickListener(clickHandler);
        moduleText.setOnClickListener(clickHandler);

        protocolLayout.setOnClickListener(clickHandler);
    }


    /**
     * Serves both the screen's own views and the buttons inside the dialogs, which is why the
     * dialog button ids appear as cases here.
     */
    class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.iv_home_cloudDocment_addFile:
                    intent = new Intent(CloudDocumentUploadActivity.this, CloudDocumentFilePickerActivity.class);
                    startActivityForResult(intent, 1007);
                    break;
                case R.id.tv_cloudDocment_upload_ok:
                    //上传文件之前需要判断是否符合条件
                    //标题不能为空,并且字数至少为5个
                    String title = titleInput.getText().toString();
                    if (TextUtils.isEmpty(title)) {
                        LoadingDialogs.showToast("请输入标题");
                        return;
                    } else {
                        if (title.length() < 5) {
                            LoadingDialogs.showToast("请输入不少于5字的标题");
                            return;
                        }
                    }
                    //车系必须选择
                    if (TextUtils.isEmpty(result.getClass_line())) {
                        LoadingDialogs.showToast("请选择车系");
                        return;
                    }

                    //模块必须选择
                    if (result.getModule_id() == 0) {
                        LoadingDialogs.showToast("请选择模块");
                        return;
                    }

                    //悬赏积分,不填默认为0
                    String scoreString = scoreInput.getText().toString();
                    int score;
                    if (TextUtils.isEmpty(scoreString)) {
                        score = 0;
                    } else {
                        try {
                            score = Integer.parseInt(scoreString);
                        } catch (NumberFormatException e) {
                            LoadingDialogs.showToast("请填写悬赏积分");
                            return;
                        }
                    }
                    //最后校验文件是否为空
                    if (selectedFile == null) {
                        LoadingDialogs.showToast("请选择要上传的文档");
                        return;
                    }
                    //合法之后设置其他的参数



                    //判断文档类型
                    if (selectedFile.getName().toLowerCase(Locale.ROOT).contains(".pdf")) {
                        result.setTypes(2);
                    } else {
                        result.setTypes(102);
                    }
                    result.setFile_name(selectedFile.getName());
                    result.setTitle(title);
                    result.setPrice(score);
                    //判断网络是否可用,之后根据网络类型弹出提示(-1为无网络,0为非WiFi)
                    int networkState = NetworkUtils.getNetworkState(AppContext.getAppContext());
                    if (networkState == -1) {
                        View networkStateView = AppContext.inflateLayout(R.layout.single_botton_dialog_layout);
                        dialog = LoadingDialogs.createDialog(CloudDocumentUploadActivity.this,
                                networkStateView, Gravity.CENTER, false, false).show();
                        TextView ok = networkStateView.findViewById(R.id.tv_custom_dialog_single_ok);
                        TextView title2 = networkStateView.findViewById(R.id.tv_custom_dialog_single_title);
                        title2.setText("当前网络环境不可用,请检查网络状态");
                        ok.setOnClickListener(this);
                    } else if (networkState == 0 && selectedFile.getSize() > 10*1024*1024) {
                        View networkStateView = AppContext.inflateLayout(R.layout.network_state_hint_layout);
                        dialog = LoadingDialogs.createDialog(CloudDocumentUploadActivity.this,
                                networkStateView, Gravity.CENTER, false, true).show();
                        TextView title2 = networkStateView.findViewById(R.id.tv_custom_dialog_networkState_title);
                        TextView ok = networkStateView.findViewById(R.id.tv_custom_dialog_networkState_ok);
                        TextView cancel = networkStateView.findViewById(R.id.tv_custom_dialog_networkState_cancel);
                        title2.setText("当前非WiFi环境,是否继续发布");
                        ok.setText("继续");
                        cancel.setOnClickListener(this);
                        ok.setOnClickListener(this);
                    } else {
                        // The progress dialog must exist before its title is set, because
                        // showProgressDialog is what assigns dialogTitleText.
                        showProgressDialog();
                        dialogTitleText.setText("准备中...");
                        signatureRetried = false;
                        getPresenter().requestSignature();
                    }
                    break;
                case R.id.tv_custom_dialog_networkState_cancel:
                    dialog.dismiss();
                    break;
                // Continue on the non-WiFi prompt runs the same start sequence as the direct path,
                // including resetting the retry flag.
                case R.id.tv_custom_dialog_networkState_ok:
                    dialog.dismiss();
                    showProgressDialog();
                    dialogTitleText.setText("准备中...");
                    signatureRetried = false;
                    getPresenter().requestSignature();
                    break;
                case R.id.tv_cloudDocument_upload_series:
                    intent = new Intent(CloudDocumentUploadActivity.this, DocumentPickerBrandActivity.class);
                    // The brand picker passes this key on to the car type screen.
                    intent.putExtra("key", "back");
                    startActivityForResult(intent, 1026);
                    break;
                case R.id.tv_cloudDocument_upload_module:
                    intent = new Intent(CloudDocumentUploadActivity.this, DocumentModuleActivity.class);
                    startActivityForResult(intent, 1010);
                    break;
                case R.id.rl_document_upload_protocol:
                    intent = new Intent(CloudDocumentUploadActivity.this, ProtocolActivity.class);
                    intent.putExtra("protocol", 5);
                    startActivity(intent);
                    break;
                case R.id.tv_custom_dialog_view_cancel:
                    dialog.dismiss();
                    break;
                // Besides closing the dialog, this also finishes this screen.
                case R.id.tv_custom_dialog_view_ok:
                    dialog.dismiss();
                    finish();
                    break;
                case R.id.tv_custom_dialog_single_ok:
                    dialog.dismiss();
                    break;
            }
        }
    }

    //显示上传文档的进度,这里封装成dialog显示
    private void showProgressDialog() {
        // Inflates a fresh layout on each call, so the progress bar and title fields always point
        // at the dialog currently shown.
        View view = AppContext.inflateLayout(R.layout.upload_video_to_oss_layout);
        progressBar = view.findViewById(R.id.number_progress_bar);
        dialogTitleText = view.findViewById(R.id.tv_dialog_title);
        dialog = LoadingDialogs.createDialog(this, view, Gravity.CENTER, false, false).show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_document_upload_layout;
    }

    @Override
    public String getTitleText() {
        return "上传文档";
    }

    class UploadProgressListener implements OssUploadListener {

        @Override
        public void onUploadProgress(boolean shareStatus, long progress, long max) {
            // Max and progress are both set on every callback, so the bar follows whatever total
            // the uploader reports.
            progressBar.setMax((int) max);
            progressBar.setProgress((int) progress);
        }

        @Override
        public void onUploadSuccess(boolean shareStatus, PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {

            //文档上传成功之后获取文档的url保存
            result.setDoc_url("http://" + putObjectRequest.getBucketName() + "." + signature.getEndPoint() + "/" + putObjectRequest.getObjectKey());
            //提交文档信息
            getPresenter().submitDocument(result);
        }

        @Override
        public void onUploadFinished(boolean shareStatus, PutObjectRequest putObjectRequest, ClientException clientExcepion, ServiceException serviceException) {
            // Closes whichever dialog is current before looking at the errors.
            if (dialog != null) {
                dialog.dismiss();
            }
            if (clientExcepion != null) {
                Log.e("本地", clientExcepion.getMessage());
                clientExcepion.printStackTrace();
            }
            // The first service failure of a submit requests a new signature, which restarts the
            // upload when message 122 arrives. A client-only failure just logs and stops.
            if (serviceException != null && !signatureRetried) {
                signatureRetried = true;
                //服务端异常,重新获取签名
                getPresenter().requestSignature();
            }

        }
    }
}
