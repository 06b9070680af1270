/*
 * Shows a pull-to-refresh list driven by a TakenOnlineServicePresenter. The presenter is created
 * on first use from this fragment's views and returned through getReleasables for release. Loading
 * waits until the lazy-load base calls lazyLoad. When a launched screen returns with request 2002
 * and result 2004, the list reloads only if the returned item's online state differs from the
 * presenter's selected item. The presenter opens a confirm dialog through showHintDialog, and
 * confirming sends the single action "delete" back to it.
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
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceInfoResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.onlineservice.presenter.TakenOnlineServicePresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class OnlineServiceStatusFragment extends BaseLazyFragment {

    private View rootView;
    private PTRLayoutView refreshView;
    private SPRecycleView recyclerView;
    private Dialog dialog;
    /**
     * Stays null until getPresenter first runs, so getReleasables may return an array holding
     * null.
     */
    private TakenOnlineServicePresenter presenter;

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container) {
        // The view fields must be set here before the presenter is built, because getPresenter
        // passes them in.
        rootView = inflater.inflate(R.layout.pt_margin_black_layout, container, false);
        refreshView =  rootView.findViewById(R.id.refresh_view);
        recyclerView =  rootView.findViewById(R.id.rl_swipe_menu);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.me_home_lin), -2, 1));
        recyclerView.swipeEnabled = false;
        recyclerView.longPressDragEnabled = false;
    }

    @Override
    public BasePresenter[] getReleasables() {
        return new BasePresenter[]{presenter};
    }

    @Override
    public void lazyLoad() {
        //加锁
        dataLoaded = true;
        // The first call creates the presenter and runs initView before the refresh.
        getPresenter().refresh();
    }

    private TakenOnlineServicePresenter getPresenter(){
        // Built once; the presenter is its own callback, and initView runs only after the
        // activity, host and views are attached.
        if(presenter == null){
            presenter = new TakenOnlineServicePresenter();
            presenter.setActivity(getActivity())
                    .setHostView(this)
                    .setRefreshLayout(refreshView)
                    .setRecyclerView(recyclerView)
                    .setCallback(presenter)
                    .initView();
        }
        return presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the pair request 2002 / result 2004 is checked. Other results fall through to the
        // base class unchanged.
        if(requestCode == 2002 && resultCode == 2004){
            OnlineServiceInfoResult result = (OnlineServiceInfoResult) data.getSerializableExtra("info");
            // For example, a selected item with state 0 coming back with state 1 reloads the list;
            // equal states leave it as it is.
            if(result.getOnline_state() != getPresenter().getSelectedInfo().getOnline_state()){
                getPresenter().refresh();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showHintDialog(String hint){
        // Unlike the owned-service list there is no action type here, because confirm always
        // deletes.
        showConfirmDialog(hint);
    }

    private void showConfirmDialog(String message){
        View dialogView = AppContext.inflateLayout(R.layout.custom_hint_dialog_view_layout);
        TextView tvMessage = dialogView.findViewById(R.id.tv_custom_dialog_view_title);
        TextView tvCancel = dialogView.findViewById(R.id.tv_custom_dialog_view_cancel);
        TextView tvOk = dialogView.findViewById(R.id.tv_custom_dialog_view_ok);

        tvMessage.setText(message);
        tvOk.setText("\u786e\u5b9a");

        DeleteDialogListener listener = new DeleteDialogListener();
        tvCancel.setOnClickListener(listener);
        tvOk.setOnClickListener(listener);

        // Stored in the shared field so the listener dismisses this instance; opening another
        // dialog replaces the reference.
        dialog = LoadingDialogs.create(getActivity(), dialogView, Gravity.CENTER, true, true).show();
    }

    private class DeleteDialogListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Cancel only closes the dialog. Ok closes it and then asks the presenter to delete.
            switch (v.getId()){
                case R.id.tv_custom_dialog_view_cancel:
                    dialog.dismiss();
                    break;
                case R.id.tv_custom_dialog_view_ok:
                    dialog.dismiss();
                    getPresenter().onAction("delete");
                    break;
            }
        }

    }

}
