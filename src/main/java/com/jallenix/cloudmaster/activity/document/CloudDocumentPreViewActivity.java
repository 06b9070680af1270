/*
 * Previews the document passed in the "document" extra inside a TbsReaderView. The local copy's
 * name is "y_x_g_s_" plus the file name taken from the document URL, under
 * AppConstants.documentPath. If that file exists it is opened at once. Otherwise DocumentLoader
 * downloads it, and DownloadCallback moves the progress bar and opens the file when it is ready.
 * initData creates and attaches the reader view before initBackButton runs. onDestroy stops the
 * reader view and clears the field, so later download callbacks do nothing.
 */
package com.jallenix.cloudmaster.activity.document;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.callbacks.FileCallback;
import com.jallenix.cloudmaster.model.docment.CloudDocumentDetailsResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.tools.document.DocumentLoader;
import com.jallenix.cloudmaster.util.AppConstants;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.FileUtils;
import com.jallenix.cloudmaster.util.file.FileTypeUtils;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * 文档预览界面
 */
public class CloudDocumentPreViewActivity extends BaseNormalActivity implements TbsReaderView.ReaderCallback {

    private FrameLayout container;
    private NumberProgressBar progressBar;
    private TbsReaderView readerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBackButton();
    }

    @Override
    public void initData() {
        container = (FrameLayout) findViewById(R.id.fl_document_preview);
        progressBar = (NumberProgressBar) findViewById(R.id.number_progress_bar);
        readerView = new TbsReaderView(this, this);
        readerView.setBackgroundColor(AppContext.getColor(R.color.main_home_bg));
        container.addView(readerView);
    }

    @Override
    public int getTitleViewId() {
        TextView titleView = (TextView) findViewById(R.id.tv_actionbar_title);
        // Limits the title to a single line at most 200dp wide with text size 14, so long document
        // titles fit the action bar.
        titleView.setMaxWidth(AppContext.dp2px(200));
        titleView.setTextSize(14);
        titleView.setSingleLine();
        return R.id.tv_actionbar_title;
    }

    @Override
    public String getTitleText() {
        // Reads the same "document" extra as initBackButton, and expects it to be present.
        CloudDocumentDetailsResult bean = (CloudDocumentDetailsResult) getIntent().getSerializableExtra("document");
        return bean.getTitle();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing readerView is what makes onFileReady ignore a download that completes after the
        // screen is destroyed.
        readerView.onStop();
        readerView = null;
    }

    /**
     * Opens the local copy of the document, or downloads it first
     */
    private void initBackButton() {
        final CloudDocumentDetailsResult bean = (CloudDocumentDetailsResult) getIntent().getSerializableExtra("document");
        String substringStr = FileUtils.getFileNameFromUrl(bean.getUrl());
        // The prefix marks files saved for this screen. CloudDocumentFilePickerActivity's scan
        // skips names containing it.
        String fileName = "y_x_g_s_" + substringStr;
        String fullDirectory = AppConstants.documentPath + "/" + fileName;
        File bookFile = new File(fullDirectory);
        if (bookFile.exists()) {
            if (readerView == null) {
                readerView = new TbsReaderView(this, this);
            }
            // preOpen is given the type derived from the path. If it returns false, the file is
            // not opened and nothing is shown.
            boolean result = readerView.preOpen(FileTypeUtils.getFileType(bookFile.toString()), false);
            if (!result) {
                return;
            }
            Bundle bundle = new Bundle();
            // filePath is the document to show. tempPath is set to the same download directory.
            bundle.putString("filePath", bookFile.toString());
            bundle.putString("tempPath", AppConstants.documentPath);
            readerView.openFile(bundle);
        } else {
            DocumentLoader loader = new DocumentLoader(new DownloadCallback());
            // DownloadCallback receives the download's progress updates and the finished file.
            loader.download(bean.getUrl(), fileName);
        }
    }

    private class DownloadCallback implements FileCallback {
        @Override
        public void onProgress(int progress) {
            progressBar.setProgress(progress);
        }

        @Override
        public void onFileReady(File file, Bundle bundle) {
            if (readerView == null) {
                return;
            }
            boolean result = readerView.preOpen(FileTypeUtils.getFileType(file.toString()), false);
            if (!result) {
                return;
            }
            // The bundle comes from DocumentLoader and is passed to the reader unchanged.
            readerView.openFile(bundle);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_document_preview_layout;
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o2) {

    }

    @Override
    public BasePresenter[] getListeners() {
        return null;
    }


}
