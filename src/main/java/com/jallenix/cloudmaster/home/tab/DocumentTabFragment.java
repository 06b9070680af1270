/*
 * Shows the document home page: a single-column list with pull-to-refresh whose header holds a
 * points text, download-history and upload buttons, and a four-column grid of document types. A
 * DocumentListPresenter, built on first use and given this fragment through setView, runs the
 * list, while showDocumentTypes and setIntegral fill the header. Header buttons open the history
 * or upload screen, and the type adapter's item listener opens either the fault code screen or the
 * brand picker.
 */
package com.jallenix.cloudmaster.home.tab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.document.CloudDocumentHistoryActivity;
import com.jallenix.cloudmaster.activity.document.CloudDocumentUploadActivity;
import com.jallenix.cloudmaster.activity.document.DocumentFaultCodeActivity;
import com.jallenix.cloudmaster.activity.document.DocumentPickerBrandActivity;
import com.jallenix.cloudmaster.adapter.CloudClassTypeAdapter;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.model.base.BaseModel;
import com.jallenix.cloudmaster.model.docment.CloudDocumentTypeModel;
import com.jallenix.cloudmaster.model.docment.CloudDocumentTypeResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.document.DocumentListPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

/**
 * 名    称： 云档首页
 */
public class DocumentTabFragment extends BaseLazyFragment {

    private View rootView;

    // Presenter
    private DocumentListPresenter presenter;

    // 主要列表
    private PTRLayoutView refreshView;
    /**
     * Main list; the header view is added to it, so the header scrolls with the list.
     */
    private SPRecycleView menuView;

    // UI
    private SwipeRecyclerView typeList;
    /**
     * These views belong to the separately inflated header, not to rootView, so they are found
     * through headView.
     */
    private TextView integralText;
    private LinearLayout historyButton;
    private LinearLayout uploadButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View getView() {
        return rootView;
    }

    // 页面恢复时按标记重新加载积分
    @Override
    public void onResume() {
        super.onResume();
        // The AppContext flag acts as a one-shot trigger here: when it is set, it is cleared and
        // the points are reloaded, so later resumes skip the reload until something sets the flag
        // again.
        if (AppContext.isDebugMode) {
            AppContext.isDebugMode = false;
            getPresenter().loadIntegral();
        }
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup group) {
        rootView = inflater.inflate(R.layout.fragment_home_document, group, false);

        // 初始化刷新控件和主列表
        View headView = AppContext.inflateLayout(R.layout.cloud_document_list_head);
        // The header is inflated on its own, and its views are looked up before it is added to
        // menuView.
        historyButton = headView.findViewById(R.id.ll_home_cloudDocment_downloadHistory);
        uploadButton = headView.findViewById(R.id.ll_home_cloudDocment_upload);
        integralText = headView.findViewById(R.id.tv_document_account_integral);
        typeList = headView.findViewById(R.id.swipe_document_type);

        refreshView = rootView.findViewById(R.id.refresh_view);
        menuView = rootView.findViewById(R.id.rl_swipe_menu);

        menuView.addHeaderView(headView);
        menuView.setLayoutManager(new LinearLayoutManager(getActivity()));
        com.yanzhenjie.recyclerview.widget.DefaultItemDecoration divider = new com.yanzhenjie.recyclerview.widget.DefaultItemDecoration(AppContext.getColor(R.color.cloud_document_item_lin),
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        menuView.addItemDecoration(divider);

        // Document types are laid out four per row, with a transparent decoration of 10 and 10 for
        // spacing.
        typeList.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        com.yanzhenjie.recyclerview.widget.DefaultItemDecoration divider1 = new com.yanzhenjie.recyclerview.widget.DefaultItemDecoration(AppContext.getColor(R.color.transparent), 10, 10);
        typeList.addItemDecoration(divider1);

    }

    @Override
    public void lazyLoad() {
        dataLoaded = true;

        // Starts the list load first, then wires the header buttons.
        getPresenter().refresh();
        bindHeaderClicks();
    }

    @Override
    public BasePresenter[] getReleasables() {
        // Holds null if the presenter was never created.
        return new BasePresenter[]{presenter};
    }


    private DocumentListPresenter getPresenter() {
        if (presenter == null) {
            presenter = new DocumentListPresenter();
            // Built once from the views of createView with null query info, so createView must
            // have run.
            presenter.setActivity(getActivity())
                    .setView(this)
                    .setRefreshLayout(refreshView)
                    .setRecyclerView(menuView)
                    .setQueryInfo(null)
                    .setListener(presenter)
                    .setupViews();
        }
        return presenter;
    }

    /**
     * Forwards a keyword from the home search to this page's presenter.
     */
    public void search(String searchKey) {
        getPresenter().search(searchKey);
    }

    // 添加头部点击事件
    private void bindHeaderClicks() {
        HeaderClickListener clickListener = new HeaderClickListener();
        historyButton.setOnClickListener(clickListener);
        uploadButton.setOnClickListener(clickListener);
    }

    private class HeaderClickListener implements View.OnClickListener {
        /**
         * Reused across clicks; each click assigns a new Intent before starting it.
         */
        Intent target;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_home_cloudDocment_downloadHistory:
                    // 下载历史
                    target = new Intent(getActivity(), CloudDocumentHistoryActivity.class);
                    startActivity(target);
                    break;

                case R.id.ll_home_cloudDocment_upload:
                    // 上传文件
                    target = new Intent(getActivity(), CloudDocumentUploadActivity.class);
                    startActivity(target);
                    break;
            }
        }
    }


    // 展示文档类型列表
    public void showDocumentTypes(BaseModel info) {
        // Null input, or a model whose message list is null, leaves the current type grid as it
        // is; any other input must be a CloudDocumentTypeModel because of the cast below.
        if (info == null)
            return;
        CloudDocumentTypeModel model = (CloudDocumentTypeModel) info;
        if (model.getMsg() == null)
            return;

        List<CloudDocumentTypeResult> documentType = model.getMsg();
        CloudClassTypeAdapter adapter = new CloudClassTypeAdapter();
        adapter.setTypes(documentType);
        adapter.setListener(new DocumentItemClickListener());
        // Each call installs a new adapter in place of any earlier one.
        typeList.setAdapter(adapter);
    }

    // 类型列表点击事件
    private class DocumentItemClickListener implements ItemBindListener {

        @Override
        public void onItemBind(RecyclerView.ViewHolder holder, Object data) {
            // data is cast to CloudDocumentTypeResult, so the adapter must pass items of that
            // type; remarks containing "gu_zhang_ma" open the fault code screen with no extras.
            CloudDocumentTypeResult item = (CloudDocumentTypeResult) data;
            Intent target;

            // 故障码查询
            if (item.getRemarks().contains("gu_zhang_ma")) {
                target = new Intent(getActivity(), DocumentFaultCodeActivity.class);
                startActivity(target);
            }
            // 其他
            else {
                target = new Intent(getActivity(), DocumentPickerBrandActivity.class);
                // Every other type opens the brand picker with the type id under "id" and the
                // fixed value "go" under "key".
                target.putExtra("id", item.getId());
                target.putExtra("key", "go");

                startActivity(target);
            }
        }
    }

    public void setIntegral(int integral) {
        // Concatenating with an empty string passes a String, because setText with a bare int
        // would be read as a resource id.
        integralText.setText("" + integral);
    }
}
