/*
 * Builds a lazily loaded, paged list of recommended documents whose two sort values travel in the
 * fragment's arguments. On first show, on pull-to-refresh and on load-more, load() sends the page
 * number and both sort values. onItemEvent then parses the reply into the adapter, starting over
 * on page 1 and appending on later pages. A tap opens the document's detail screen. A state 2
 * reply broadcasts the action that MyApplication turns into a return to login, and other failures
 * show a message and step the page back.
 */
package com.jallenix.cloudmaster.fragment.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.document.CloudDocumentDetailsActivity;
import com.jallenix.cloudmaster.adapter.SearchDocumentAdapter;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.model.docment.CloudDocumentDetailsResult;
import com.jallenix.cloudmaster.model.docment.CloudDocumentQueryModel;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Requester;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

/**
 * Tabs of recommended documents, ordered by date ("desc") or by sales ("desc"); the other order is
 * sent empty.
 */
public class DocumentListFragmentFactory {

    /**
     * Both values go to the server unchanged under the keys date and sale; load() reads them back
     * from the arguments on every request.
     */
    public static Fragment create(String date, String sale) {
        DocumentListFragment fragment = new DocumentListFragment();
        Bundle args = new Bundle();
        args.putString("date", date);
        args.putString("sale", sale);
        fragment.setArguments(args);
        return fragment;
    }

    public static class DocumentListFragment extends BaseLazyFragment implements IndexedEventListener {

        private View rootView;
        private PTRLayoutView refreshView;
        private SPRecycleView recyclerView;
        private SearchDocumentAdapter adapter;
        /**
         * The 1-based page to request. Refresh resets it to 1, and load-more raises it before
         * loading.
         */
        private int page = 1;

        @Override
        public View getContentView() {
            return rootView;
        }

        @Override
        public void createView(LayoutInflater inflater, ViewGroup container) {
            rootView = inflater.inflate(R.layout.pt_margin_black_layout, container, false);
            refreshView = rootView.findViewById(R.id.refresh_view);
            recyclerView = rootView.findViewById(R.id.rl_swipe_menu);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new SearchDocumentAdapter();
            adapter.setClickListener(new ItemBindListener() {
                @Override
                public void onItemBind(RecyclerView.ViewHolder holder, Object data) {
                    Intent intent = new Intent(getActivity(), CloudDocumentDetailsActivity.class);
                    intent.putExtra("documentId", ((CloudDocumentDetailsResult) data).getDocument_id());
                    startActivity(intent);
                }
            });
            recyclerView.setAdapter(adapter);
            refreshView.setOnRefreshListener(new PTRLayoutView.OnRefreshListener() {
                @Override
                public void onRefresh(PTRLayoutView view) {
                    page = 1;
                    load();
                }

                @Override
                public void onLoadMore(PTRLayoutView view) {
                    page++;
                    load();
                }
            });
        }

        @Override
        public void lazyLoad() {
            dataLoaded = true;
            load();
        }

        @Override
        public BasePresenter[] getReleasables() {
            // Returns null because this fragment holds no presenter.
            return null;
        }

        private void load() {
            Requester.getInstance().send(RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
                    "https://app.cloudservice.example:10090/v2/User/RecommendedDocuments", "number", page,
                    "date", getArguments().getString("date"), "sale", getArguments().getString("sale"))), this);
        }

        @Override
        public void onItemEvent(int id, int code, Object data) {
            // Read before page changes, so a failed load-more is still reported to the load-more
            // footer below.
            boolean first = page == 1;
            // Code -100 marks a network failure that has no body to parse, so the model stays
            // null.
            CloudDocumentQueryModel model = code == -100 ? null : new Gson().fromJson((String) data, CloudDocumentQueryModel.class);
            if (model != null && model.getState() == 1) {
                if (first)
                    adapter.setDocuments(model.getMsg());
                else
                    adapter.addDocuments(model.getMsg());
                // More pages remain only while the server's page count exceeds the current page:
                // with 3 pages, page 3 sets hasMore to false.
                recyclerView.hasMore = model.getPage_count() > page;
            } else if (model != null && model.getState() == 2) {
                // This is the action MyApplication listens for; its receiver clears the token and
                // opens the login screen.
                getActivity().sendBroadcast(new Intent("com.dhfcompany.cloudmaster.action"));
            } else {
                LoadingDialogs.showMessage(model == null ? getString(R.string.network_request_error) : model.getError());
                // Undoing the increment from onLoadMore makes the next load-more ask for the same
                // page again.
                if (!first)
                    page--;
            }
            // Only a state 1 reply gives 0; everything else, state 2 included, passes 1 to
            // whichever of refresh or load-more ran.
            int state = model == null || model.getState() != 1 ? 1 : 0;
            if (first)
                refreshView.refreshState(state);
            else
                refreshView.loadMoreState(state);
        }
    }
}
