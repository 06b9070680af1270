/*
 * Presenter for a paged list of cash-balance records: it fetches records page by page, groups each
 * page under month header rows, and shows them in an EarningsAdapter behind a pull-to-refresh
 * layout. Callers set the activity and views, call init to create the adapter and refresh
 * listener, then call refresh for the first load. Replies come back through PageResponseHandler,
 * which replaces the list for first-page replies and appends for later ones. Two fields link the
 * requests: page, which load-more advances and failures step back, and lastRecord, which carries
 * the previous page's last record into groupByMonth so month headers continue across pages.
 */
package com.jallenix.cloudmaster.presenter.generalize;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.adapter.earnings.EarningsAdapter;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.generalize.GeneralizeEarningsModel;
import com.jallenix.cloudmaster.model.generalize.GeneralizeEarningsResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.fetch2.ProfileFetcher;
import com.jallenix.cloudmaster.util.DateUtils;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CashRecordPresenter implements BasePresenter {

    private int page = 1;

    private Activity activity;
    private BasePresenter listener;
    private Gson gson = new Gson();

    private Dialog loadingDialog;

    private PTRLayoutView refreshLayout;
    private SPRecycleView recyclerView;
    private EarningsAdapter adapter;
    /**
     * Last record of the most recently grouped page; null means the next grouping starts fresh and
     * opens with a month header.
     */
    private GeneralizeEarningsResult lastRecord;

    public CashRecordPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public CashRecordPresenter setRefreshLayout(PTRLayoutView refreshLayout) {
        this.refreshLayout = refreshLayout;
        return this;
    }

    public CashRecordPresenter setRecyclerView(SPRecycleView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public CashRecordPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void release() {
        if (listener != null) listener = null;
    }

    public void init() {
        this.adapter = new EarningsAdapter();
        // Requires setRecyclerView and setRefreshLayout to have been called first.
        this.recyclerView.setAdapter(adapter);
        setupRefresh();
    }

    public void refresh() {
        // Shows a dialog that the first-page handler dismisses; page and lastRecord are not reset
        // here, only in onRefresh.
        loadingDialog = LoadingDialogs.create(activity, "正在加载...", false, false, true)
                .show();

        loadRecords();
    }

    private void setupRefresh() {
        this.refreshLayout.setOnRefreshListener(new PTRLayoutView.OnRefreshListener() {
            /**
             * 下拉刷新监听
             */
            @Override
            public void onRefresh(PTRLayoutView view) {
                // Clearing lastRecord makes the regrouped first page start with its own month
                // header.
                lastRecord = null;
                page = 1;
                loadRecords();
            }

            /**
             * 上拉加载回调
             */
            @Override
            public void onLoadMore(PTRLayoutView view) {
                // Advance before requesting; failed replies step it back, but never below 1.
                page++;
                loadMoreRecords();
            }
        });
    }

    /**
     * 按月分组
     *
     * @param records 数据源
     */
    private List<GeneralizeEarningsResult> groupByMonth(List<GeneralizeEarningsResult> records) {
        // Returns a new list mixing header rows (type 0, month text as content) with the original
        // records, each record also receiving its formatted date.
        List<GeneralizeEarningsResult> results = new ArrayList<>();
        if (records == null || records.size() == 0) return results;

        Date dateBoundary = null;
        for (int i = 0; i < records.size(); i++) {
            GeneralizeEarningsResult earnings = records.get(i);
            long create_date_int = earnings.getCreate_date_int();
            String formatDate = DateUtils.formatUnixTime(create_date_int, "MM-dd  HH:mm");
            earnings.setFormatDate(formatDate);

            // Month text comes from the first two characters of the date with any leading zero
            // dropped: "03-15  10:20" gives "3月" and "11-02  08:00" gives "11月".
            String substring = formatDate.substring(0, 1);
            String month;
            if (substring.equals("0"))
                month = formatDate.substring(1, 2) + "月";
            else
                month = formatDate.substring(0, 2) + "月";

            // 第一条数据的处理
            if (i == 0) {
                // Only a fresh grouping puts a header before the first record; on a later page the
                // boundary comes from the previous page's last record, so a page that continues
                // the same month adds no header.
                if (lastRecord == null) {
                    GeneralizeEarningsResult title = new GeneralizeEarningsResult();
                    title.setType(0);
                    title.setContent(month);

                    results.add(title);

                    dateBoundary = DateUtils.startOfMonth(new Date(create_date_int * 1000));
                } else {
                    long last_create_date_int = lastRecord.getCreate_date_int();
                    dateBoundary = DateUtils.startOfMonth(new Date(last_create_date_int * 1000));
                }
            }

            // Timestamps are in seconds, so they are multiplied by 1000 for Date; when
            // compareTimes returns 3 against the current boundary, a header for this record's
            // month is inserted and the boundary moves to that month's start.
            Date createDate = new Date(create_date_int * 1000);
            int result = DateUtils.compareTimes(createDate, dateBoundary);
            if (result == 3) {
                GeneralizeEarningsResult title = new GeneralizeEarningsResult();
                title.setType(0);
                title.setContent(month);

                results.add(title);

                dateBoundary = DateUtils.startOfMonth(createDate);
            }

            // 正常累加数据
            results.add(earnings);
        }

        // Reached only for a non-empty list, because null or empty input returns early and leaves
        // lastRecord unchanged.
        lastRecord = records.get(records.size() - 1);

        return results;
    }

    /**
     * 加载余额记录
     */
    private void loadRecords() {
        RequestParams params = new RequestParams();
        FormDataHolder holder = RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://app.cloudservice.example:10092/v1/user/GetCashBalanceRecord",
                "number", page));

        // Same request as loadMoreRecords, but sent through fetchProfile, while loadMoreRecords
        // uses fetchDetail.
        ProfileFetcher.getInstance().fetchProfile(holder, new PageResponseHandler());
    }

    /**
     * 加载更多
     */
    private void loadMoreRecords() {
        RequestParams params = new RequestParams();
        FormDataHolder holder = RequestPacker.pack(RequestBuilder.buildRequest(params,
                "https://app.cloudservice.example:10092/v1/user/GetCashBalanceRecord",
                "number", page));

        ProfileFetcher.getInstance().fetchDetail(holder, new PageResponseHandler());
    }

    private void broadcastAction() {
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    private class PageResponseHandler implements IndexedEventListener {

        @Override
        public void onItemEvent(int type, int code, Object result) {
            // Other type codes are ignored; code -100 takes each handler's failure path.
            switch (type) {
                case 1100:
                    handleFirstPage(code, result);
                    break;

                case 1101:
                    handleNextPage(code, result);
                    break;
            }
        }

        private void handleFirstPage(int code, Object result) {
            // Dismissed on every outcome; refreshFinish gets 0 on success and 1 on a failure,
            // state 2 or any other state.
            DialogDismisser.dismissDelayed(loadingDialog);
            if (code == -100) {
                refreshLayout.refreshFinish(1);
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }

            String data = (String) result;
            GeneralizeEarningsModel model = gson.fromJson(data, GeneralizeEarningsModel.class);
            if (model.getState() == 1) {
                // Unlike the next-page handler, an empty record list is not treated specially;
                // groupByMonth turns it into an empty list.
                List<GeneralizeEarningsResult> dataList = groupByMonth(model.getMsg().getCash_balance_record());

                adapter.setItems(dataList);
                refreshLayout.refreshFinish(0);
            } else if (model.getState() == 2) {
                refreshLayout.refreshFinish(1);
                broadcastAction();
            } else {
                refreshLayout.refreshFinish(1);
                LoadingDialogs.showToast(model.getError());
            }
        }

        private void handleNextPage(int code, Object result) {
            if (code == -100) {
                // The guard keeps page at 1 or above while stepping back, so the next load-more
                // asks for the same page again.
                if (page > 1) page--;
                refreshLayout.loadMoreFinish(1);
                return;
            }

            String data = (String) result;
            GeneralizeEarningsModel model = gson.fromJson(data, GeneralizeEarningsModel.class);
            if (model.getState() == 1 && model.getMsg().getCash_balance_record().size() != 0) {
                List<GeneralizeEarningsResult> dataList = groupByMonth(model.getMsg().getCash_balance_record());

                adapter.addItems(dataList);
                refreshLayout.loadMoreFinish(0);
            } else if (model.getState() == 1 && model.getMsg().getCash_balance_record().size() == 0) {
                // An empty page finishes with 2 and keeps the advanced page number.
                refreshLayout.loadMoreFinish(2);
            } else if (model.getState() == 2) {
                if (page > 1) page--;
                refreshLayout.loadMoreFinish(1);
                broadcastAction();
            } else {
                if (page > 1) page--;
                refreshLayout.loadMoreFinish(1);
                LoadingDialogs.showToast(model.getError());
            }
        }
    }
}
