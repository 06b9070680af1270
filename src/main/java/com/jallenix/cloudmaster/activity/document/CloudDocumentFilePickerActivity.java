/*
 * Lets the user pick a local PDF or Word document and returns it to the calling screen. On start
 * it reads a comma-separated path list from ACache under "file". If the list is there, each path
 * that still exists becomes an AddFileInfoResult. Otherwise a ScanThread walks external storage
 * recursively while a loading dialog shows. The scan fills fileList and selectedPaths off the main
 * thread, then messages the handler, which shows the list and caches the paths so a later visit
 * can skip the scan. Tapping a row returns that entry as the "fileInfo" extra with result code
 * 1008 and finishes.
 */
package com.jallenix.cloudmaster.activity.document;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.adapter.document.FileListAdapter;
import com.jallenix.cloudmaster.model.base.AddFileInfoResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.ACache;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 已本地文件列表的文件
 */
public class CloudDocumentFilePickerActivity extends BaseNormalActivity {

    private FileListAdapter adapter;

    private SwipeRecyclerView recyclerView;
    private ACache cacheManager;
    private Dialog loadingDialog;

    /**
     * Backing list for the adapter. Item clicks index into it directly, so its order must match
     * what the adapter shows.
     */
    private List<AddFileInfoResult> fileList = new ArrayList<>();
    private String rootPath = Environment.getExternalStorageDirectory().toString() + File.separator;
    /**
     * Comma-terminated list of every path added to fileList, e.g. "/a.pdf,/b.doc,". The handler
     * drops the final comma before caching.
     */
    private String selectedPaths = "";

    /**
     * Created on the thread that constructs the activity, so handleMessage runs there and can
     * touch the dialog and adapter after the background scan ends.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // scan finished: show the result and cache the found paths
            if (msg.what == 1) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                adapter.setData(fileList);
                // Skipped when nothing was found, so an empty scan caches nothing and the next
                // visit scans again. Example: "/a.pdf,/b.doc," is stored as "/a.pdf,/b.doc" with
                // an expiry of 600.
                if (selectedPaths.length() != 0) {
                    cacheManager.putWithExpiry("file", selectedPaths.substring(0,
                            selectedPaths.length() - 1), 600);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initList uses recyclerView, which is assigned only in initData, so super.onCreate must
        // have run that first. initBackButton then needs the cacheManager and adapter that
        // initList sets up.
        initList();
        initBackButton();
    }

    @Override
    public void initData() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.swipe_rl_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.cloud_document_item_lin), -2, AppContext.dp2px(1)));
    }

    /**
     * init recycler view
     */
    private void initList() {
        cacheManager = ACache.getInstance(this);
        adapter = new FileListAdapter();
        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {
                Intent intent = new Intent();
                // adapterPosition is used directly as an index into fileList, the same list handed
                // to the adapter.
                intent.putExtra("fileInfo", (Serializable) fileList.get(adapterPosition));
                setResult(1008, intent);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Loads the cached file paths, or scans the storage when none are cached
     */
    public void initBackButton() {
        // A missing entry means there is no cached list, so storage is scanned. The loading dialog
        // is dismissed by the handler once ScanThread finishes.
        String historyPath = cacheManager.get("file");
        if (historyPath == null) {
            loadingDialog = LoadingDialogs.create(this, "请稍后...", false, false, true).show();
            new ScanThread().start();
        } else {
            // Paths were joined with commas, so splitting restores them. A cached path whose file
            // has since been deleted is dropped by the exists check.
            String[] path = historyPath.split(",");
            for (int i = 0; i < path.length; i++) {
                File file = new File(path[i]);
                if (file.exists()) {
                    AddFileInfoResult fileBean = new AddFileInfoResult();
                    try {
                        FileInputStream fis = new FileInputStream(file);
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat sf =
                                new SimpleDateFormat("yyyy-MM-dd");
                        String time = sf.format(new Date(file.lastModified()));
                        fileBean.setName(file.getName());
                        // The size recorded is what available() reports on a freshly opened stream
                        // for the file.
                        fileBean.setSize(fis.available());
                        fis.close();
                        fileBean.setTime(time);
                        fileBean.setPath(file.getAbsolutePath());
                        selectedPaths += file.getAbsolutePath() + ",";
                        fileList.add(fileBean);
                    } catch (Exception e) {

                        // A failing file is only logged and skipped; the rest are still shown.
                        e.printStackTrace();
                        continue;
                    }
                }
            }
        }
        // In the scan branch fileList is still empty here. The handler sets the filled list again
        // when the scan ends.
        adapter.setData(fileList);
    }

    /**
     * Recursively collects PDF and Word files
     *
     * @param path root path
     */
    private void scanDirectory(String path) {
        // Suffix checks are case-sensitive: "a.pdf" and "a.PDF" match, but "a.Pdf", "a.DOC" and
        // "a.DOCX" do not.
        String suffixPDF = ".pdf";
        String suffix_PDF = ".PDF";
        String suffix_DOC = ".doc";
        String suffix_DOCX = ".docx";

        File root = new File(path);
        if (!root.exists()) return;
        if (root.isDirectory()) {
            File[] files = root.listFiles();
            // listFiles returns null for a directory that cannot be read. Returning here keeps the
            // loop from dereferencing it.
            if (files == null) return;
            for (File file : files) {
                if (file.isDirectory()) {
                    // Depth-first: each subdirectory is scanned completely before the next sibling
                    // entry is looked at.
                    scanDirectory(file.getPath());
                } else {
                    String fileName = file.getName();
                    if (fileName.endsWith(suffixPDF) || fileName.endsWith(suffix_PDF)
                            || fileName.endsWith(suffix_DOC) || fileName.endsWith(suffix_DOCX)) {
                        // skip documents downloaded by the app itself
                        if (!fileName.contains("y_x_g_s_")) {
                            try {
                                long filesize;
                                FileInputStream fis = new FileInputStream(file);
                                AddFileInfoResult fileBean = new AddFileInfoResult();
                                @SuppressLint("SimpleDateFormat") SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                                String time = sf.format(new Date(file.lastModified()));
                                fileBean.setName(file.getName());
                                fileBean.setPath(file.getAbsolutePath());
                                fileBean.setTime(time);
                                filesize = fis.available();
                                fis.close();
                                fileBean.setSize(filesize);
                                // A file that fails to open is caught below and left out of both
                                // fileList and selectedPaths, since both are updated only after
                                // its stream is read and closed.
                                fileList.add(fileBean);
                                selectedPaths += file.getAbsolutePath() + ",";
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    class ScanThread extends Thread {
        @Override
        public void run() {
            // Runs the whole recursive scan on this background thread. The results reach the UI
            // only through the message sent afterwards.
            scanDirectory(rootPath);
            Message msg = new Message();
            // what = 1 is the only value the handler acts on.
            msg.what = 1;
            msg.obj = 1;
            CloudDocumentFilePickerActivity.this.handler.sendMessage(msg);
            super.run();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_document_add_layout;
    }

    @Override
    public String getTitleText() {
        return "文件";
    }

    @Override
    public BasePresenter[] getListeners() {
        return null;
    }
}
