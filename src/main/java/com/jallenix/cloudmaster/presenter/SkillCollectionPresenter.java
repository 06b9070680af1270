/*
 * Shows the user's paged list of collected skills and removes skills from it. The host chains the
 * setters, calls initView once, and every onResume then reloads the current page behind a loading
 * dialog. A pull-up increments pageNumber and fetches the next page. Each request carries a fresh
 * SkillResponseHandler that dispatches by request code to the first-load, load-more and delete
 * handlers. These handlers parse the JSON and update the adapter, the footer and the load-more
 * flag, sharing pageNumber, footerView and loadingDialog with the request methods.
 */
package com.jallenix.cloudmaster.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.skill.SkillsToMarketDetailsActivity;
import com.jallenix.cloudmaster.skill.adapter.SkillCollectAdapter;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ViewHolderEventListener;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.fragment.SkillCollectFragment;
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
import com.jallenix.cloudmaster.model.skill.SkillsToMarketInfoResult;
import com.jallenix.cloudmaster.model.skill.SkillsToMarketRecommentModel;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Syncer;
import com.jallenix.cloudmaster.tools.requests.ServiceRequester;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

public class SkillCollectionPresenter implements BasePresenter {
	
	/**
	 * Only release() touches this field; nothing else in this class reads it.
	 */
	private BasePresenter parentPresenter;
	private Activity activity;
	private BaseLazyFragment navigator;
	private PTRLayoutView refreshLayout;
	private SPRecycleView recyclerView;
	
	/**
	 * The most recent dialog from a first load or a delete; the handlers for those two requests
	 * dismiss it.
	 */
	private Dialog loadingDialog;
	private Gson gson = new Gson();
	
	private SkillCollectAdapter skillAdapter;
	private View footerView;
	/**
	 * One-based page sent as the number parameter. It is incremented before a load-more request
	 * and stepped back if that request fails.
	 */
	private int pageNumber = 1;
	
	/**
	 * Setters return this for chaining. recyclerView and refreshLayout must be set before
	 * initView, which dereferences them.
	 */
	public SkillCollectionPresenter setActivity(Activity activity) {
		this.activity = activity;
		return this;
	}
	
	public SkillCollectionPresenter setNavigator(BaseLazyFragment navigator) {
		this.navigator = navigator;
		return this;
	}
	
	public SkillCollectionPresenter setRefreshLayout(PTRLayoutView refreshLayout) {
		this.refreshLayout = refreshLayout;
		return this;
	}
	
	public SkillCollectionPresenter setRecyclerView(SPRecycleView recyclerView) {
		this.recyclerView = recyclerView;
		return this;
	}
	
	public SkillCollectionPresenter setParentPresenter(BasePresenter parentPresenter) {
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
	 * The footer is inflated last, so footerView stays null until initView has run.
	 */
	public void initView() {
		skillAdapter = new SkillCollectAdapter();
		skillAdapter.setListener(new SkillActionListener());
		recyclerView.setAdapter(skillAdapter);
		refreshLayout.setOnRefreshListener(new PTRLayoutView.OnRefreshListener() {
			
			@Override
			public void onLoadMore(PTRLayoutView view) {
				// 上拉：加载更多
				pageNumber++;
				loadMoreCollectionSkills();
			}
			
			@Override
			public void onRefresh(PTRLayoutView view) {
				
			}
		});
		footerView = AppContext.inflateLayout(R.layout.recylerview_footer_view);
	}
	
	/**
	 * Reloads on every resume with the current pageNumber; it is not reset to 1.
	 */
	public void onResume() {
		loadCollectionSkills();
	}
	
	/**
	 * Entry point after delete confirmation; the id is sent as skill_id.
	 */
	public void onDeleteSkill(String id) {
		deleteSkill(id);
	}
	
	/**
	 * Only the "skill" tab is acted on, by removing the adapter's selected row; tab must not be
	 * null.
	 */
	public void onDataChanged(String tab) {
		if (tab.equals("skill")) {
			skillAdapter.removeSelected();
		}
	}
	
	/**
	 * 发送应用广播
	 */
	private void sendUpdateBroadcast() {
		Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
		activity.sendBroadcast(intent);
	}
	
	private void loadCollectionSkills() {
		FormDataHolder request =
				RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
						"https://app.service.example:10087/v1/user/GetCollectionSkill", "number", pageNumber));
		loadingDialog =
				LoadingDialogs.create(activity, "正在加载...", false, false, true).show();
		ServiceRequester.getInstance().fetchOne(request, new SkillResponseHandler());
	}
	
	private void loadMoreCollectionSkills() {
		FormDataHolder request =
				RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
						"https://app.service.example:10087/v1/user/GetCollectionSkill", "number", pageNumber));
		// Shows no dialog; the handler ends the pull-up layout's progress with finishLoadMore.
		ServiceRequester.getInstance().fetchTwo(request, new SkillResponseHandler());
	}
	
	private void deleteSkill(String id) {
		FormDataHolder request =
				RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
						"https://app.service.example:10087/v1/user/DelCollectionSkill", "skill_id", id));
		loadingDialog =
				LoadingDialogs.create(activity, "删除中...", false, false, true).show();
		Syncer.getInstance().sendSecond(request, new SkillResponseHandler());
	}
	
	/**
	 * Requests codes other than the three listed are ignored.
	 */
	private class SkillResponseHandler implements IndexedEventListener {
		
		@Override
		public void onItemEvent(int requestCode, int result, Object object) {
			switch (requestCode) {
				case 100: {
					// 首次加载
					handleCollectionSkills(result, object);
				}
				break;
				case 101: {
					// 上拉加载更多
					handleMoreCollectionSkills(result, object);
				}
				break;
				case 209: {
					// 删除
					handleDelete(result, object);
				}
				break;
			}
		}
		
		private void handleCollectionSkills(int responseResult, Object object) {
			// Dismissed before any check, so the dialog closes on every outcome, failure included.
			DialogDismisser.dismissDelayed(loadingDialog);
			if (responseResult == -100) {
				// 网络请求失败
				LoadingDialogs.showToast(R.string.network_request_error);
				return;
			}
			String json = (String) object;
			SkillsToMarketRecommentModel response =
					new Gson().fromJson(json, SkillsToMarketRecommentModel.class);
			if (response.getState() == 1 && response.getMsg().size() != 0) {
				skillAdapter.setSkills(response.getMsg());
				// Only an exact match marks the last page. With page_count 3, pageNumber 3 adds
				// the footer, while pageNumber 1 leaves loadMoreEnabled unchanged.
				if (response.getPage_count() == pageNumber) {
					// 最后一页
					recyclerView.loadMoreEnabled = false;
					recyclerView.addFooterView(footerView);
				}
			} else if (response.getState() == 1 && response.getMsg().size() == 0) {
				LoadingDialogs.showToast("暂无相关数据");
			} else if (response.getState() == 2) {
				sendUpdateBroadcast();
			} else {
				LoadingDialogs.showToast(response.getError());
			}
		}
		
		/**
		 * 上拉加载更多
		 */
		private void handleMoreCollectionSkills(int responseResult, Object object) {
			// On a network failure the page is stepped back, so the next pull-up retries the same
			// page: if page 2 fails, pageNumber returns to 1 and pulling again asks for 2.
			if (responseResult == -100) {
				// 网络请求失败
				pageNumber--;
				refreshLayout.finishLoadMore(1);
				return;
			}
			String json = (String) object;
			SkillsToMarketRecommentModel response =
					gson.fromJson(json,
							SkillsToMarketRecommentModel.class);
			// Any state-1 reply is appended, even an empty list, and paging ends only when
			// page_count equals pageNumber.
			if (response.getState() == 1) {
				skillAdapter.appendSkills(response.getMsg());
				if (response.getPage_count() == pageNumber) {
					// 最后一页
					recyclerView.loadMoreEnabled = false;
					recyclerView.addFooterView(footerView);
				}
				// Finished after the footer update, whether or not this was the last page.
				refreshLayout.finishLoadMore(0);
			} else if (response.getState() == 2) {
				sendUpdateBroadcast();
				refreshLayout.finishLoadMore(1);
			} else {
				LoadingDialogs.showToast(response.getError());
				refreshLayout.finishLoadMore(1);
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
				// Removes the adapter's selected row; the id that was sent is not consulted.
				skillAdapter.removeSelected();
			} else if (response.getState() == 2) {
				sendUpdateBroadcast();
			} else {
				LoadingDialogs.showToast(response.getError());
			}
		}
	}
	
	/**
	 * A tap opens the details screen marked as a collected skill, a long press does nothing, and a
	 * swipe asks the fragment to confirm deletion.
	 */
	private class SkillActionListener implements ViewHolderEventListener {
		
		@Override
		public void onItemClick(RecyclerView.ViewHolder viewHolder, Object object) {
			// 点击item，查看详情
			SkillsToMarketInfoResult result = (SkillsToMarketInfoResult) object;
			Intent intent = new Intent(activity, SkillsToMarketDetailsActivity.class);
			intent.putExtra("skillId", result.getSkill_id());
			intent.putExtra("collect", true);
			navigator.startActivityForResult(intent, 1020);
		}
		
		@Override
		public void onItemLongClick(RecyclerView.ViewHolder viewHolder, Object object) {
			// 点击编辑，无
		}
		
		/**
		 * navigator must be a SkillCollectFragment. No request is sent until onDeleteSkill is
		 * called.
		 */
		@Override
		public void onItemSwipe(RecyclerView.ViewHolder viewHolder, Object object) {
			// 点击删除
			SkillsToMarketInfoResult result = (SkillsToMarketInfoResult) object;
			((SkillCollectFragment) navigator).showDeleteFavoriteDialog(result.getSkill_id());
		}
	}
}
