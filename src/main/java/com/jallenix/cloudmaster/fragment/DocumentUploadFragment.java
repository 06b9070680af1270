/*
 * Lists the documents the user has uploaded and deletes one after a confirmation dialog.
 * createView prepares the list views. lazyLoad builds a DocumentPresenter in its my-documents
 * configuration and loads the "upload" tab. The same tab is reloaded when the REQUEST_UPLOAD
 * request returns through onActivityResult. A confirmed delete goes to the presenter as an
 * "upload" action carrying the item id, and requestDelete is a public entry point that only opens
 * that dialog.
 */
package com.jallenix.cloudmaster.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.DocumentPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class DocumentUploadFragment extends BaseLazyFragment
{
    private DocumentPresenter presenter;
    private View rootView;
    private PTRLayoutView refreshView;
    private SPRecycleView recyclerView;
    /**
     * Holds the latest confirmation dialog; the button listeners dismiss whatever this field
     * points to when clicked.
     */
    private Dialog deleteDialog;
    /**
     * The request code that onActivityResult checks.
     */
    public static int REQUEST_UPLOAD = 100;
    /**
     * In onActivityResult this value is compared with the result code, not the request code.
     */
    public static int REQUEST_EDIT = 101;

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A reload happens only when request 100 comes back with result 101; any other pair
        // reaches just the super call.
        if (requestCode == REQUEST_UPLOAD) {
            if (resultCode == REQUEST_EDIT) getPresenter().loadTab("upload");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup viewGroup) {
        rootView = inflater.inflate(R.layout.pt_margin_black_layout, viewGroup, false);
        refreshView = rootView.findViewById(R.id.refresh_view);
        recyclerView = rootView.findViewById(R.id.rl_swipe_menu);
        // 设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 设置间隔
        recyclerView.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.me_home_lin), -2, 1));
        recyclerView.pullUpEnabled = false;
        recyclerView.pullDownEnabled = false;
    }

    @Override
    public void lazyLoad() {
        // The inherited flag is set before the "upload" tab is requested.
        dataLoaded = true;
        getPresenter().loadTab("upload");
    }

    @Override
    public BasePresenter[] getReleasables() {
        // The element is null until getPresenter has been called once.
        return new BasePresenter[]{presenter};
    }

    private DocumentPresenter getPresenter() {
        if (presenter == null) {
            presenter = new DocumentPresenter();
            // Uses initMyDocumentsView, whereas DownloadFragment uses initDownloadView, and passes
            // the presenter as its own parent; the views from createView must already exist.
            presenter.setActivity(getActivity())
                    .setNavigator(this)
                    .setRefreshLayout(refreshView)
                    .setRecyclerView(recyclerView)
                    .setParentPresenter(presenter)
                    .initMyDocumentsView();
        }
        return presenter;
    }

    /**
     * 显示删除文档确认dialog
     */
    public void showDeleteDialog(String id) {
        View view = AppContext.inflateLayout(R.layout.custom_hint_dialog_view_layout);
        TextView title = view.findViewById(R.id.tv_custom_dialog_view_title);
        TextView cancel = view.findViewById(R.id.tv_custom_dialog_view_cancel);
        TextView ok = view.findViewById(R.id.tv_custom_dialog_view_ok);

        title.setText("确定删除此项文档数据");
        ok.setText("确定");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before the delete request is issued.
                deleteDialog.dismiss();
                // The delete goes through the presenter's generic action handler with the "upload"
                // tab name and the id captured from showDeleteDialog.
                getPresenter().handleAction("upload", id);
            }
        });

        // The field is set as soon as show returns, before any click is handled, so the listeners
        // dismiss this dialog.
        deleteDialog = LoadingDialogs.create(getActivity(), view, Gravity.CENTER).show();
    }

    public void requestDelete(String id) {
        // Exists only as a public name for the same confirmation flow; the item is deleted only
        // after the user confirms.
        showDeleteDialog(id);
    }
}
