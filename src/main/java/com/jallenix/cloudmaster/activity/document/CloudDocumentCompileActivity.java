/*
 * Edits an existing cloud document's metadata and submits it through a lazily created
 * DocumentUpdatePresenter. The "document" intent extra is copied into uploadResult and shown in
 * the form. The series and module pickers are started for a result and write the chosen values
 * back into uploadResult and the labels. On submit, the title and score are checked first, then
 * written into uploadResult, which is sent as one object. Fields the user did not change keep the
 * values loaded from the intent.
 */
package com.jallenix.cloudmaster.activity.document;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseBackDialogActivity;
import com.jallenix.cloudmaster.model.docment.CloudDocumentDetailsResult;
import com.jallenix.cloudmaster.model.docment.UploadDocumentOSSResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.document.DocumentUpdatePresenter;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;

/**
 * 文档编辑
 */

public class CloudDocumentCompileActivity extends BaseBackDialogActivity {
    private TextView seriesText;
    private TextView moduleText;
    private EditText titleInput;
    private EditText contentInput;
    private EditText scoreInput;
    private TextView submitText;
    private TextView fileNameText;
    private ImageView fileTypeIcon;
    private DocumentUpdatePresenter uploadPresenter;
    /**
     * Single request object shared by the intent copy, both picker results and the submit handler,
     * so each step only overwrites its own fields.
     */
    private UploadDocumentOSSResult uploadResult = new UploadDocumentOSSResult();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initTitle and initFromIntent use the view fields, so initData must already have looked
        // them up; otherwise the setText and setOnClickListener calls throw NullPointerException.
        super.onCreate(savedInstanceState);
        initTitle();
        initFromIntent();
    }

    @Override
    public void initData() {
        fileTypeIcon = (ImageView) findViewById(R.id.iv_home_cloudDocment_addFile);
        titleInput = (EditText) findViewById( R.id.et_cloudDocment_upload_title);
        contentInput = (EditText) findViewById( R.id.et_cloudDocment_upload_content);
        scoreInput = (EditText) findViewById(R.id.et_teacher_introduce_score);
        fileNameText = (TextView) findViewById( R.id.tv_cloudDocment_upload_fileName);
        submitText = (TextView) findViewById( R.id.tv_cloudDocment_upload_ok);
        seriesText = (TextView) findViewById(R.id.tv_cloudDocument_upload_series);
        moduleText = (TextView) findViewById( R.id.tv_cloudDocument_upload_module);
    }

    @Override
    public BasePresenter[] getListeners() {
        // Holds null until the first submit calls getPresenter, because the presenter is created
        // lazily.
        return new BasePresenter[]{uploadPresenter};
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code pairs with a startActivityForResult call in CompileClickListener: 1026
        // is the series picker and 1010 is the module picker. A result is accepted only when the
        // picker returns the matching result code.
        if (requestCode == 1026 && resultCode == 1027) {

            String brandId = data.getStringExtra("brand_id");
            String brandName = data.getStringExtra("brand_name");

            // The brand id is stored as class_line, the same field initFromIntent fills from the
            // document, so the new pick replaces the loaded one.
            uploadResult.setClass_line(brandId);
            uploadResult.setBrand_name(brandName);

            seriesText.setText(brandName);
        } else if (requestCode == 1010 && resultCode == 1003) {
            // Falls back to 0 when the picker returns no "module_id" extra.
            int moduleId = data.getIntExtra("module_id", 0);
            String moduleName = data.getStringExtra("module_name");
            uploadResult.setModule_id(moduleId);
            uploadResult.setModule_name(moduleName);
            moduleText.setText(moduleName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private DocumentUpdatePresenter getPresenter() {
        // Created on first use and then reused, so every submit goes through the same presenter
        // instance.
        if (uploadPresenter == null) {
            uploadPresenter = new DocumentUpdatePresenter();
            uploadPresenter.setActivity(this)
                    .setListener(uploadPresenter)
                    .clear();
        }
        return uploadPresenter;
    }

    private void initTitle() {
        CompileClickListener listener = new CompileClickListener();
        submitText.setOnClickListener(listener);
        seriesText.setOnClickListener(listener);
        moduleText.setOnClickListener(listener);

    }

    private void initFromIntent() {
        // Every field the update needs is seeded from the original document here. The submit
        // handler later overwrites only title and price, and the pickers overwrite only brand and
        // module.
        CloudDocumentDetailsResult document = (CloudDocumentDetailsResult) getIntent().getSerializableExtra("document");
        uploadResult.setDoc_id( document.getDocument_id());

        uploadResult.setTitle( document.getTitle());
        uploadResult.setBrand_name( document.getBrand_name());
        uploadResult.setClass_line( document.getClass_line());
        uploadResult.setModule_name( document.getModule_name());
        uploadResult.setModule_id( document.getModule_id());
        uploadResult.setItem_name_duan( document.getItem_name_duan());
        uploadResult.setPrice( document.getPrice());

        showDocument( document);
    }

    private void showDocument(CloudDocumentDetailsResult document) {
        titleInput.setText( document.getTitle());
        contentInput.setText( document.getItem_name_duan());
        // Concatenating with an empty string turns the numeric price into text, for example 20
        // becomes "20".
        scoreInput.setText("" + document.getPrice());
        seriesText.setText( document.getBrand_name());
        moduleText.setText( document.getModule_name());
        fileNameText.setText( document.getFile_name());
        fileNameText.setVisibility(View.VISIBLE);
        // Type 2 shows the PDF icon and any other value shows the Word icon.
        if( document.getTypes() == 2) {
            fileTypeIcon.setImageResource(R.mipmap.me_favorite_pdf);
        } else {
            fileTypeIcon.setImageResource(R.mipmap.me_favorite_word);
        }
        // Disabled because the file itself cannot be replaced when editing; only the metadata
        // changes.
        fileTypeIcon.setEnabled(false);
        submitText.setText("确定");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_document_upload_layout;
    }

    @Override
    public String getTitleText() {
        return "文档编辑";
    }

    // 提交、系列、模块点击事件
    class CompileClickListener implements View.OnClickListener {

        @Override
        public void onClick( View view) {
            Intent intent;
            switch ( view.getId()) {
                case R.id.tv_cloudDocment_upload_ok:
                    // The title must be non-empty and at least 5 characters long. For example,
                    // "abcd" (4 characters) is rejected and "abcde" is accepted.
                    String title = titleInput.getText().toString();
                    if ( TextUtils.isEmpty(title)) {
                        LoadingDialogs.showMessage("请输入标题");
                        return;
                    } else if ( title.length() < 5) {
                        LoadingDialogs.showMessage("请输入不少于5字的标题");
                        return;
                    }
                    //  文档积分
                    String s = scoreInput.getText().toString();
                    if (TextUtils.isEmpty(s)) {
                        LoadingDialogs.showMessage("请填写下载所需的积分");
                        return;
                    }
                    int price;
                    try {
                        // A non-integer such as "1.5", or a value beyond the int range such as
                        // "99999999999", throws and gets the same prompt as an empty field. A
                        // negative number such as "-3" parses and passes.
                        price = Integer.parseInt(s);
                    } catch (NumberFormatException e) {
                        LoadingDialogs.showMessage("请填写下载所需的积分");
                        return;
                    }

                    // Title and price are written only after every check passes, so a rejected
                    // submit leaves uploadResult unchanged.
                    uploadResult.setTitle(title);
                    uploadResult.setPrice(price);

                    getPresenter().updateDocument(uploadResult);
                    break;
                case R.id.tv_cloudDocument_upload_series:
                    intent = new Intent( CloudDocumentCompileActivity.this, DocumentPickerBrandActivity.class);
                    // Tells DocumentPickerBrandActivity to return its choice via the result
                    // instead of continuing elsewhere.
                    intent.putExtra("key", "back");
                    startActivityForResult(intent, 1026);
                    break;
                case R.id.tv_cloudDocument_upload_module:
                    intent = new Intent( CloudDocumentCompileActivity.this, DocumentModuleActivity.class);
                    startActivityForResult(intent, 1010);
                    break;
                default:
                    break;
            }
        }
    }
}
