/*
 * Shows a pull-to-refresh list whose loading and item actions are handed to an
 * OwnedOnlineServicePresenter. That presenter is built on first use from this fragment's views and
 * returned through getReleasables so the base class can release it. The list first loads only when
 * the lazy-load base calls lazyLoad. Results from launched screens either open a one-button dialog
 * that refreshes the list when tapped, or refresh the list when an item's online state has
 * changed. The presenter calls showActionDialog with a numeric type, and the confirm button turns
 * that type into an action name sent back to the presenter.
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
import com.jallenix.cloudmaster.onlineservice.presenter.OwnedOnlineServicePresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class OnlineServiceFragment extends BaseLazyFragment {

    private View rootView;
    private PTRLayoutView refreshView;
    private SPRecycleView recyclerView;
    private Dialog dialog;
    private OwnedOnlineServicePresenter presenter;

    /**
     * Holds the action code between showActionDialog and the confirm click. Only 100 and 101 lead
     * to a presenter action; 0 or any other value makes confirm just close the dialog.
     */
    private int actionType = 0;

    @Override
    public View getView() {
        // Returns null until createView has run, because the field is only assigned there.
        return rootView;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container) {
        // The layout is not attached to the container here. refreshView and recyclerView must be
        // looked up before getPresenter first runs, because the presenter captures them when it is
        // built.
        rootView = inflater.inflate(R.layout.pt_margin_black_layout, container, false);
        refreshView =  rootView.findViewById(R.id.refresh_view);
        recyclerView =  rootView.findViewById(R.id.rl_swipe_menu);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.me_home_lin), -2, 1));
        // Rows can be neither swiped nor dragged by long press in this list.
        recyclerView.swipeEnabled = false;
        recyclerView.longPressDragEnabled = false;
    }

    @Override
    public BasePresenter[] getReleasables() {
        // The array can hold null if lazyLoad never ran, because the presenter is created lazily.
        return new BasePresenter[]{presenter};
    }

    @Override
    public void lazyLoad() {
        //加锁
        dataLoaded = true;
        // This first call also builds the presenter, so createView must already have filled the
        // view fields.
        getPresenter().refresh();
    }

    private OwnedOnlineServicePresenter getPresenter(){
        // The presenter is built once and reused. It is passed to setCallback as its own callback,
        // and initView runs last, after every view has been attached.
        if(presenter == null){
            presenter = new OwnedOnlineServicePresenter();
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
        // Only request 1015 paired with result 1014 is handled here. A "state" extra of 1 opens
        // the notice; a missing extra defaults to 0 and shows nothing.
        if(requestCode == 1015 && resultCode == 1014){
            int state = data.getIntExtra("state", 0);
            if(state == 1){
                showSingleButtonDialog("\u652f\u4ed8\u6210\u529f,\u8ba2\u5355\u6b63\u5728\u7b49\u5f85\u63a5\u53d7");
            }
        }
        else if(requestCode == 2003 && resultCode == 2004){
            OnlineServiceInfoResult result = (OnlineServiceInfoResult) data.getSerializableExtra("info");
            // Compares the returned item's online state with the item the presenter had selected,
            // so the list reloads only when the other screen changed it. For example, 0 in the
            // list and 1 returned triggers a refresh, while 1 and 1 does nothing.
            if(result.getOnline_state() != getPresenter().getSelectedInfo().getOnline_state()){
                getPresenter().refresh();
            }
        }
        // Every code pair, handled here or not, is still passed on to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showActionDialog(int type, String hint){
        // The type is stored because the click listener reads the field later, not this argument.
        actionType = type;
        showConfirmDialog(hint);
    }

    private void showSingleButtonDialog(String message){
        View dialogView = AppContext.inflateLayout(R.layout.single_botton_dialog_layout);
        TextView tvMessage = dialogView.findViewById(R.id.tv_custom_dialog_single_title);
        TextView tvOk = dialogView.findViewById(R.id.tv_custom_dialog_single_ok);

        tvMessage.setText(message);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the dialog field at click time, so it closes the most recently shown
                // dialog. The list is then reloaded.
                dialog.dismiss();
                getPresenter().refresh();
            }
        });

        // Created with both flags false, whereas the confirm dialog passes true, true.
        dialog = LoadingDialogs.create(getActivity(), dialogView, Gravity.CENTER, false, false).show();
    }

    private void showConfirmDialog(String message){
        View dialogView = AppContext.inflateLayout(R.layout.custom_hint_dialog_view_layout);
        TextView tvMessage = dialogView.findViewById(R.id.tv_custom_dialog_view_title);
        TextView tvCancel = dialogView.findViewById(R.id.tv_custom_dialog_view_cancel);
        TextView tvOk = dialogView.findViewById(R.id.tv_custom_dialog_view_ok);

        tvMessage.setText(message);
        tvOk.setText("\u786e\u5b9a");

        // A single listener serves both buttons and tells them apart by view id.
        ActionDialogListener listener = new ActionDialogListener();
        tvCancel.setOnClickListener(listener);
        tvOk.setOnClickListener(listener);

        dialog = LoadingDialogs.create(getActivity(), dialogView, Gravity.CENTER, true, true).show();
    }

    private class ActionDialogListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_custom_dialog_view_cancel:
                    dialog.dismiss();
                    break;
                case R.id.tv_custom_dialog_view_ok:
                    // Both buttons close the dialog first; confirm then maps actionType to the
                    // presenter's action name.
                    dialog.dismiss();
                    //100 对应 delete, 101 对应 sold
                    if(actionType == 100)
                        getPresenter().onAction("delete");
                    else if(actionType == 101)
                        getPresenter().onAction("sold");
                    break;
            }
        }

    }

}
