/*
 * Drives two paged document lists on the account screen, the download history and the user's own
 * documents, and also loads the integral total and deletes documents. The host wires views through
 * the chained setters and calls initDownloadView or initMyDocumentsView once to bind an adapter
 * and a pull-up listener. It then calls loadTab or handleAction to start requests. Each request
 * gets a fresh DocumentResponseHandler, which routes the reply by request code to a handler that
 * parses the JSON with the shared Gson and updates the adapter, the footer and the load-more flag.
 * The requests and their handlers share pageNumber, footerView and loadingDialog.
 */
package com.jallenix.cloudmaster.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.document.CloudDocumentCompileActivity;
import com.jallenix.cloudmaster.activity.document.CloudDocumentDetailsActivity;
import com.jallenix.cloudmaster.activity.me.AccountCloudDocumentActivity;
import com.jallenix.cloudmaster.adapter.DocumentDownloadAdapter;
import com.jallenix.cloudmaster.adapter.DocumentUploadAdapter;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ViewHolderEventListener;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.fragment.DocumentUploadFragment;
import com.jallenix.cloudmaster.model.account.AccountIntegralModel;
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
import com.jallenix.cloudmaster.model.docment.CloudDocumentDetailsResult;
import com.jallenix.cloudmaster.model.docment.CloudDocumentDownloadHistoryModel;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.request.AccountRequest;
import com.jallenix.cloudmaster.tools.document.FileOpener;
import com.jallenix.cloudmaster.tools.document.SectionOpener;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

public class DocumentPresenter implements BasePresenter {
	
	/**
	 * Only release() touches this field; nothing else in this class reads it.
	 */
	private BasePresenter parentPresenter;
	/**
	 * Serves as the dialog owner, the broadcast sender and the Intent context. handleIntegral
	 * casts it to AccountCloudDocumentActivity, so it must be one whenever the home tab is loaded.
	 */
	private Activity activity;
	/**
	 * Fragment that launches the detail and edit screens; onItemSwipe casts it to
	 * DocumentUploadFragment.
	 */
	private BaseLazyFragment navigator;
	private PTRLayoutView refreshLayout;
	private SPRecycleView recyclerView;
	
	private Gson gson = new Gson();
	/**
	 * Holds only the most recently shown loading dialog. The first-load and delete handlers
	 * dismiss whatever this field points to when their reply arrives, and load-more requests show
	 * no dialog.
	 */
	private Dialog loadingDialog;
	/**
	 * End-of-list marker, added to the recycler view once a reply shows that no further page
	 * exists.
	 */
	private View footerView;
	
	private DocumentDownloadAdapter downloadAdapter;
	private DocumentUploadAdapter documentAdapter;
	
	/**
	 * One-based page sent as the number parameter by every list request. onLoadMore increments it
	 * before building the request, so with page 1 shown a pull-up asks for page 2.
	 */
	private int pageNumber = 1;
	
	/**
	 * Each setter returns this so the host can chain them. The view setters must run before the
	 * init methods, which dereference recyclerView and refreshLayout.
	 */
	public DocumentPresenter setActivity(Activity activity) {
		this.activity = activity;
		return this;
	}
	
	public DocumentPresenter setNavigator(BaseLazyFragment navigator) {
		this.navigator = navigator;
		return this;
	}
	
	public DocumentPresenter setRefreshLayout(PTRLayoutView refreshLayout) {
		this.refreshLayout = refreshLayout;
		return this;
	}
	
	public DocumentPresenter setRecyclerView(SPRecycleView recyclerView) {
		this.recyclerView = recyclerView;
		return this;
	}
	
	public DocumentPresenter setParentPresenter(BasePresenter parentPresenter) {
		this.parentPresenter = parentPresenter;
		return this;
	}
	
	@Override
	public void release() {
		if (parentPresenter != null) {
			parentPresenter = null;
		}
	}
	
	/**
	 * Binds the download-history adapter and its pull-up listener but fetches nothing;
	 * loadTab("download") starts the first load.
	 */
	public void initDownloadView() {
		footerView = AppContext.inflateLayout(R.layout.recylerview_footer_view);
		downloadAdapter = new DocumentDownloadAdapter();
		downloadAdapter.setItemClickListener(new DocumentItemClickListener());
		recyclerView.setAdapter(downloadAdapter);
		refreshLayout.setOnRefreshListener(new PTRLayoutView.OnRefreshListener() {
			
			@Override
			public void onLoadMore(PTRLayoutView view) {
				// 上拉：加载更多
				pageNumber++;
				// The incremented pageNumber is read when the request is built, so the increment
				// must come first.
				loadMoreDownloadHistory();
			}
			
			@Override
			public void onRefresh(PTRLayoutView view) {
				
			}
		});
	}
	
	/**
	 * Same wiring for the user's own documents, plus the listener for tap, long press and swipe.
	 */
	public void initMyDocumentsView() {
		footerView = AppContext.inflateLayout(R.layout.recylerview_footer_view);
		documentAdapter = new DocumentUploadAdapter();
		recyclerView.setAdapter(documentAdapter);
		documentAdapter.setListener(new DocumentActionListener());
		refreshLayout.setOnRefreshListener(new PTRLayoutView.OnRefreshListener() {
			
			@Override
			public void onLoadMore(PTRLayoutView view) {
				// 上拉：加载更多
				pageNumber++;
				loadMoreMyDocuments();
			}
			
			@Override
			public void onRefresh(PTRLayoutView view) {
				
			}
		});
	}
	
	/**
	 * "home" loads the integral and "download" loads the history; any other value, including an
	 * unknown one, loads the user's documents. tab must not be null.
	 */
	public void loadTab(String tab) {
		if (tab.equals("home")) {
			loadIntegral();
		} else if (tab.equals("download")) {
			loadDownloadHistory();
		} else {
			loadMyDocuments();
		}
	}
	
	/**
	 * Only the "upload" action is acted on, by deleting documentId; every other action is ignored.
	 */
	public void handleAction(String action, String documentId) {
		if (action.equals("upload")) {
			deleteDocument(documentId);
		}
	}
	
	/**
	 * 发送应用广播
	 */
	private void sendUpdateBroadcast() {
		// The app-wide action broadcast that each handler sends when a reply has state 2.
		Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
		activity.sendBroadcast(intent);
	}
	
	private void loadIntegral() {
		FormDataHolder request =
				RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
						"https://app.service.example:10086/api/v1/App/User/GetUserIntegral"));
		// This request shows no loading dialog, so handleIntegral has nothing to dismiss.
		AccountRequest.getInstance().login(request, new DocumentResponseHandler());
	}
	
	private void loadDownloadHistory() {
		FormDataHolder request =
				RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
						"https://app.service.example:10090/v2/User/DownloadHistory", "number", pageNumber));
		loadingDialog =
				LoadingDialogs.create(activity, "正在加载...", false, false, true).show();
		SectionOpener.getInstance().loadGlossary(request, new DocumentResponseHandler());
	}
	
	private void loadMoreDownloadHistory() {
		FormDataHolder request =
				RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
						"https://app.service.example:10090/v2/User/DownloadHistory", "number", pageNumber));
		// Shows no dialog, because the pull-up layout shows progress, and the load-more handler
		// ends it with finishLoadMore.
		SectionOpener.getInstance().loadAbstract(request, new DocumentResponseHandler());
	}
	
	private void loadMyDocuments() {
		// A reload (after an edit) starts the list again with a new end-of-list footer.
		recyclerView.removeFooterView(footerView);
		footerView = AppContext.inflateLayout(R.layout.recylerview_footer_view);
		FormDataHolder request =
				RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
						"https://app.service.example:10090/v2/user/GetMyDocument", "number", pageNumber));
		loadingDialog =
				LoadingDialogs.create(activity, "正在加载...", false, false, true).show();
		SectionOpener.getInstance().loadAppendix(request, new DocumentResponseHandler());
	}
	
	private void loadMoreMyDocuments() {
		FormDataHolder request =
				RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
						"https://app.service.example:10090/v2/user/GetMyDocument", "number", pageNumber));
		SectionOpener.getInstance().loadIndex(request, new DocumentResponseHandler());
	}
	
	/**
	 * The id is sent as doc_id. On success, handleDelete removes the adapter's selected row rather
	 * than a row looked up by this id.
	 */
	private void deleteDocument(String documentId) {
		FormDataHolder request =
				RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
						"https://app.service.example:10090/v2/user/DelMyDocument", "doc_id", documentId));
		loadingDialog =
				LoadingDialogs.create(activity, "正在删除...", false, false, true).show();
		FileOpener.getInstance().loadSlide(request, new DocumentResponseHandler());
	}
	
	/**
	 * Nothing reloads on resume; loads start only from loadTab or the pull-up listeners.
	 */
	public void onResume() {
	}
	
	/**
	 * One instance per request. The requester reports which call produced the reply through
	 * requestCode, and codes not listed below are ignored.
	 */
	private class DocumentResponseHandler implements IndexedEventListener {
		
		@Override
		public void onItemEvent(int requestCode, int result, Object object) {
			switch (requestCode) {
				case 802: {
					// 积分
					handleIntegral(result, object);
				}
				break;
				case 302: {
					// 我的资料首次加载
					handleMyDocuments(result, object);
				}
				break;
				case 303: {
					// 我的资料上拉加载更多
					handleMoreMyDocuments(result, object);
				}
				break;
				case 304: {
					// 下载记录首次加载
					handleDownloadHistory(result, object);
				}
				break;
				case 305: {
					// 下载记录上拉加载更多
					handleMoreDownloadHistory(result, object);
				}
				break;
				case 312: {
					// 删除
					handleDelete(result, object);
				}
				break;
			}
		}
		
		/**
		 * A failed request returns without any message. State 1 passes the total to the activity.
		 */
		private void handleIntegral(int responseResult, Object object) {
			if (responseResult == -100) {
				// 网络请求失败
				return;
			}
			// object is read as the raw JSON string whenever the request did not fail.
			String json = (String) object;
			AccountIntegralModel response = gson.fromJson(json, AccountIntegralModel.class);
			if (response.getState() == 1) {
				((AccountCloudDocumentActivity) activity).showIntegral(response.getMsg()
						.getTotal());
			} else if (response.getState() == 2) {
				sendUpdateBroadcast();
			} else {
				LoadingDialogs.showToast(response.getError());
			}
		}
		
		/**
		 * 下载记录(首次加载)
		 */
		private void handleDownloadHistory(int responseResult, Object object) {
			// Dismissed before any check, so the dialog closes on every outcome, failure included.
			DialogDismisser.dismissDelayed(loadingDialog);
			if (responseResult == -100) {
				// 网络请求失败
				LoadingDialogs.showToast(R.string.network_request_error);
				return;
			}
			String json = (String) object;
			CloudDocumentDownloadHistoryModel response =
					gson.fromJson(json, CloudDocumentDownloadHistoryModel.class);
			// A successful but empty page only shows a toast, and the adapter keeps whatever it
			// already held.
			if (response.getState() == 1 && response.getMsg().size() != 0) {
				downloadAdapter.setDocuments(response.getMsg());
				// With page_count 3 and pageNumber 1, pull-up is enabled. With page_count 1 this
				// is the only page, so the footer is added and loadMoreEnabled keeps its current
				// value.
				if (response.getPage_count() > pageNumber) {
					// 下一页还有数据
					recyclerView.loadMoreEnabled = true;
				} else {
					recyclerView.addFooterView(footerView);
				}
			} else if (response.getState() == 1 && response.getMsg().size() == 0) {
				LoadingDialogs.showToast(R.string.data_empty);
			} else if (response.getState() == 2) {
				sendUpdateBroadcast();
			} else {
				LoadingDialogs.showToast(response.getError());
			}
		}
		
		/**
		 * 下载记录上拉加载更多
		 */
		private void handleMoreDownloadHistory(int responseResult, Object object) {
			if (responseResult == -100) {
				// 网络请求失败
				refreshLayout.finishLoadMore(1);
				return;
			}
			String json = (String) object;
			CloudDocumentDownloadHistoryModel response =
					gson.fromJson(json, CloudDocumentDownloadHistoryModel.class);
			// 0=正常无需更新，1=加载失败，2=数据为空
			if (response.getState() == 1 && response.getMsg().size() != 0) {
				// 加载更多(上拉)
				downloadAdapter.appendDocuments(response.getMsg());
				refreshLayout.finishLoadMore(0);
				// After pulling up to pageNumber 2, a page_count of 2 gives 2 <= 2, so this was
				// the last page: pull-up is disabled and the footer appears.
				if (response.getPage_count() <= pageNumber) {
					// 最后一页
					recyclerView.loadMoreEnabled = false;
					recyclerView.addFooterView(footerView);
				}
			} else if (response.getState() == 1 && response.getMsg().size() == 0) {
				// 没有数据了
				refreshLayout.finishLoadMore(2);
				// An empty page also ends paging, whatever page_count said.
				recyclerView.loadMoreEnabled = false;
				recyclerView.addFooterView(footerView);
			} else if (response.getState() == 2) {
				sendUpdateBroadcast();
				refreshLayout.finishLoadMore(1);
			} else {
				LoadingDialogs.showToast(response.getError());
				refreshLayout.finishLoadMore(1);
			}
		}
		
		/**
		 * 我的资料上拉加载更多
		 */
		private void handleMoreMyDocuments(int responseResult, Object object) {
			if (responseResult == -100) {
				// 网络请求失败
				refreshLayout.finishLoadMore(1);
				return;
			}
			String json = (String) object;
			// The user's documents are parsed with the same download-history model as the history
			// list.
			CloudDocumentDownloadHistoryModel response =
					gson.fromJson(json, CloudDocumentDownloadHistoryModel.class);
			// 0=正常无需更新，1=加载失败，2=数据为空
			if (response.getState() == 1 && response.getMsg().size() != 0) {
				// 加载更多(上拉)
				documentAdapter.addDocuments(response.getMsg());
				refreshLayout.finishLoadMore(0);
				// Same last-page test as the history list: page_count at or below the requested
				// page ends paging.
				if (response.getPage_count() <= pageNumber) {
					// 最后一页
					recyclerView.loadMoreEnabled = false;
					recyclerView.addFooterView(footerView);
				}
			} else if (response.getState() == 1 && response.getMsg().size() == 0) {
				// 没有数据了
				refreshLayout.finishLoadMore(2);
				recyclerView.loadMoreEnabled = false;
				recyclerView.addFooterView(footerView);
			} else if (response.getState() == 2) {
				sendUpdateBroadcast();
				refreshLayout.finishLoadMore(1);
			} else {
				LoadingDialogs.showToast(response.getError());
				refreshLayout.finishLoadMore(1);
			}
		}
		
		private void handleMyDocuments(int responseResult, Object object) {
			DialogDismisser.dismissDelayed(loadingDialog);
			if (responseResult == -100) {
				// 网络请求失败
				LoadingDialogs.showToast(R.string.network_request_error);
				return;
			}
			String json = (String) object;
			CloudDocumentDownloadHistoryModel response =
					gson.fromJson(json, CloudDocumentDownloadHistoryModel.class);
			if (response.getState() == 1 && response.getMsg().size() != 0) {
				documentAdapter.setDocuments(response.getMsg());
				// Sets loadMoreEnabled in both branches, so a reload that finds more pages
				// re-enables pull-up after an earlier last page had disabled it.
				if (response.getPage_count() <= pageNumber) {
					// 最后一页
					recyclerView.loadMoreEnabled = false;
					recyclerView.addFooterView(footerView);
				} else {
					recyclerView.loadMoreEnabled = true;
				}
			} else if (response.getState() == 1 && response.getMsg().size() == 0) {
				LoadingDialogs.showToast(R.string.data_empty);
			} else if (response.getState() == 2) {
				sendUpdateBroadcast();
			} else {
				LoadingDialogs.showToast(response.getError());
			}
		}
		
		private void handleDelete(int responseResult, Object object) {
			DialogDismisser.dismissDelayed(loadingDialog);
			if (responseResult == -100) {
				// 网络请求失败
				LoadingDialogs.showToast(R.string.network_request_error);
				return;
			}
			String json = (String) object;
			PublicServiceResult response = gson.fromJson(json, PublicServiceResult.class);
			if (response.getState() == 1) {
				// Removes the adapter's currently selected row; documentId is not consulted here.
				documentAdapter.removeSelected();
			} else if (response.getState() == 2) {
				sendUpdateBroadcast();
			} else {
				LoadingDialogs.showToast(response.getError());
			}
		}
	}
	
	/**
	 * Download-history rows report taps through onItemBind, and each tap opens the details screen
	 * for that row's document id.
	 */
	private class DocumentItemClickListener implements ItemBindListener {
		
		@Override
		public void onItemBind(RecyclerView.ViewHolder holder, Object object) {
			CloudDocumentDetailsResult result = (CloudDocumentDetailsResult) object;
			// 跳转资料详情
			Intent intent = new Intent(activity, CloudDocumentDetailsActivity.class);
			intent.putExtra("documentId", result.getDocument_id());
			navigator.startActivity(intent);
		}
		
	}
	
	/**
	 * Handles rows in the user's own list: a tap opens the details, a long press opens the edit
	 * screen and a swipe asks the fragment to confirm deletion.
	 */
	private class DocumentActionListener implements ViewHolderEventListener {
		
		@Override
		public void onItemClick(RecyclerView.ViewHolder viewHolder, Object object) {
			// 点击item，跳转资料详情
			CloudDocumentDetailsResult result = (CloudDocumentDetailsResult) object;
			Intent intent = new Intent(activity, CloudDocumentDetailsActivity.class);
			intent.putExtra("documentId", result.getDocument_id());
			navigator.startActivity(intent);
		}
		
		@Override
		public void onItemLongClick(RecyclerView.ViewHolder viewHolder, Object object) {
			// 编辑，跳转资料编辑
			CloudDocumentDetailsResult result = (CloudDocumentDetailsResult) object;
			Intent intent = new Intent(activity, CloudDocumentCompileActivity.class);
			intent.putExtra("document", result);
			// Started for a result, so the fragment receives the outcome of the edit under
			// REQUEST_UPLOAD.
			navigator.startActivityForResult(intent, DocumentUploadFragment.REQUEST_UPLOAD);
		}
		
		@Override
		public void onItemSwipe(RecyclerView.ViewHolder viewHolder, Object object) {
			// 点击删除
			CloudDocumentDetailsResult result = (CloudDocumentDetailsResult) object;
			((DocumentUploadFragment) navigator).showDeleteDialog(result.getDocument_id());
		}
	}
}
