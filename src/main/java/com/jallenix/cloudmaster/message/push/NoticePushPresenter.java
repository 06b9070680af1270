/*
 * Shows the current user's notice push messages from a local database in a pull-to-refresh list.
 * initList needs setActivity, setRefreshLayout and setRecyclerView to be called first. It creates
 * the DAO and adapter, loads the first page and wires up refresh and load-more, each of which
 * queries 2000 ms after the gesture. markAsRead stores an incoming notice as read for the user and
 * shows it; clearAll empties both the list and the user's rows.
 */
package com.jallenix.cloudmaster.message.push;

import android.app.Activity;
import android.os.Handler;

import com.jallenix.cloudmaster.adapter.message.NoticeAdapter;
import com.jallenix.cloudmaster.message.base.BasePresenter;
import com.jallenix.cloudmaster.util.PreferenceHelper;
import com.jallenix.cloudmaster.chat.db.NoticeDao;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.message.MessageNoticePushResult;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;

import java.util.List;

/**
 * 通知推送presenter
 */
public class NoticePushPresenter implements BasePresenter {
	private Activity activity;
	private BasePresenter listener;
	private PTRLayoutView refreshLayout;
	private SPRecycleView noticeList;
	private int pageIndex = 1;
	/**
	 * The user's row count at the last initList or refresh; load-more passes the current count
	 * minus this value to queryPage.
	 */
	private int tempHasRead = 0;
	private NoticeAdapter noticeAdapter;
	private String currentUuid;
	private NoticeDao dao;

	public NoticePushPresenter setActivity(Activity activity) {
		this.activity = activity;
		return this;
	}

	public NoticePushPresenter setRefreshLayout(PTRLayoutView refreshLayout) {
		this.refreshLayout = refreshLayout;
		return this;
	}

	public NoticePushPresenter setRecyclerView(SPRecycleView recyclerView) {
		this.noticeList = recyclerView;
		return this;
	}

	public NoticePushPresenter setListener(BasePresenter listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public void release() {
		if (null != listener) {
			listener = null;
		}
	}

	/**
	 * 初始化数据
	 */
	public void initList() {
		currentUuid = PreferenceHelper.getString(activity, "ACCOUNTFILENAME", "UUID");
		dao = NoticeDao.getInstance();
		noticeAdapter = new NoticeAdapter();
		noticeList.setAdapter(noticeAdapter);
		tempHasRead = dao.countByUuid(currentUuid);
		List<MessageNoticePushResult> results = dao.queryPage(currentUuid, pageIndex, 0);
		noticeAdapter.setNotices(results);
		refreshLayout.setOnRefreshListener(new PTRLayoutView.OnRefreshListener() {
			@Override
			public void onRefresh(PTRLayoutView ptrLayoutView) {
				// Refresh restarts paging at page 1 and captures the count again, so later
				// load-more offsets start from 0.
				pageIndex = 1;
				tempHasRead = dao.countByUuid(currentUuid);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						List<MessageNoticePushResult> newNotice = dao.queryPage(currentUuid, pageIndex, 0);
						// refreshFinish(0) is called before the list is replaced with the new
						// first page.
						refreshLayout.refreshFinish(0);
						noticeAdapter.setNotices(newNotice);
					}
				}, 2000);
			}

			@Override
			public void onLoadMore(PTRLayoutView ptrLayoutView) {
				pageIndex += 1;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Unlike refresh, the count is read when the delayed task runs. Example:
						// 15 rows at the last refresh plus 2 notices marked since give 17 - 15 =
						// 2.
						int count = dao.countByUuid(currentUuid);
						List<MessageNoticePushResult> newNotice = dao.queryPage(currentUuid, pageIndex, count - tempHasRead);
						// An empty page ends loading with 2 and adds nothing; otherwise loading
						// ends with 0 and the page is appended. pageIndex has already advanced in
						// both cases.
						if (newNotice.size() == 0) {
							refreshLayout.loadMoreFinish(2);
						} else {
							refreshLayout.loadMoreFinish(0);
							noticeAdapter.addNotices(newNotice);
						}
					}
				}, 2000);
			}
		});
	}

	/**
	 * 标记为已读
	 *
	 * @param result
	 */
	public void markAsRead(BaseResultInterFace result) {
		// A null notice is ignored.
		if (null == result) {
			return;
		}
		MessageNoticePushResult resultFinal = (MessageNoticePushResult) result;
		resultFinal.setRead(1);
		resultFinal.setUuid(currentUuid);
		// The returned id is not read, and the notice is added to the list whether or not the
		// insert succeeds.
		dao.insert(resultFinal);
		noticeAdapter.addNotice(resultFinal);
	}

	/**
	 * 清空全部消息
	 */
	public void clearAll() {
		// The list is cleared before the user's rows are deleted.
		noticeAdapter.clearNotices();
		dao.deleteByUuid(currentUuid);
	}

}
