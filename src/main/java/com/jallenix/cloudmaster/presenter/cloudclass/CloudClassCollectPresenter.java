/*
 * Tracks whether one course is collected and mirrors that flag on the bottom layout's collect
 * icon. loadCollectState asks the server without a dialog, and toggleCollect calls the remove or
 * add endpoint by the current flag, with a dialog. All three go through send, which packs
 * course_id and picks a Syncer method. CollectCallback handles event 210 for the check and 208 or
 * 209 for add and remove, and changes the flag only on a successful answer. The setters must run
 * before onStart, which shows the flag given to setCollected.
 */
package com.jallenix.cloudmaster.presenter.cloudclass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Syncer;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.ClassDetailsButtomClickLayout;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

/*
*   课程收藏的业务逻辑
*
* */
public class CloudClassCollectPresenter implements BasePresenter {

    private Activity activity;
    private ClassDetailsButtomClickLayout bottomLayout;
    private String courseId;
    /**
     * Read by toggleCollect to choose the endpoint and written only by setState, so a second tap
     * before the answer calls the same endpoint again.
     */
    private boolean collected;
    private BasePresenter presenter;
    private Dialog loadingDialog;
    private Gson gson = new Gson();

    public CloudClassCollectPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public CloudClassCollectPresenter setBottomLayout(ClassDetailsButtomClickLayout bottomLayout) {
        this.bottomLayout = bottomLayout;
        return this;
    }

    public CloudClassCollectPresenter setCourseId(String courseId) {
        this.courseId = courseId;
        return this;
    }

    public CloudClassCollectPresenter setCollected(boolean collected) {
        this.collected = collected;
        return this;
    }

    public CloudClassCollectPresenter setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
        return this;
    }

    @Override
    public void detach() {
        if (presenter != null) {
            presenter = null;
        }
    }

    public void onStart() {
        bottomLayout.setCollectImageViewState(collected);
    }

    public void loadCollectState() {
        // A null text opens no dialog, which matches the 210 path never dismissing one.
        send("https://app.service.example:10088/v1/user/IsGetCollectionCourse", null, 3);
    }

    public void toggleCollect() {
        if (collected) {
            send("https://app.service.example:10088/v1/user/DelCollectionCourse", "取消中...", 2);
        } else {
            send("https://app.service.example:10088/v1/user/AddCollectionCourse", "收藏中...", 1);
        }
    }

    /**
     * which 1 uses sendFirst, 2 uses sendSecond, and any other value uses sendThird. For example,
     * toggleCollect with collected false sends AddCollectionCourse with 1.
     */
    private void send(String url, String loadingText, int which) {
        FormDataHolder holder = RequestPacker.pack(
                RequestBuilder.buildRequest(new RequestParams(), url, "course_id", courseId));
        if (loadingText != null) {
            loadingDialog = LoadingDialogs.create(activity, loadingText, false, false, true).show();
        }
        if (which == 1) {
            Syncer.getInstance().sendFirst(holder, new CollectCallback());
        } else if (which == 2) {
            Syncer.getInstance().sendSecond(holder, new CollectCallback());
        } else {
            Syncer.getInstance().sendThird(holder, new CollectCallback());
        }
    }

    private void sendRefreshBroadcast() {
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    private class CollectCallback implements IndexedEventListener {

        @Override
        public void onItemEvent(int eventCode, int actionType, Object obj) {
            // 208 collect, 209 uncollect, 210 check
            if (eventCode == 210) {
                // The check stays silent: a failure is ignored, msg "1" sets the flag true, and
                // any other msg leaves the flag as it was.
                if (actionType == -100) {
                    return;
                }
                PublicServiceResult result = gson.fromJson((String) obj, PublicServiceResult.class);
                if ("1".equals(result.getMsg())) {
                    setState(true);
                }
                return;
            }
            if (eventCode != 208 && eventCode != 209) {
                return;
            }
            // The dialog is dismissed before the network check so it closes on failure too.
            DialogDismisser.dismissDelayed(loadingDialog);
            if (actionType == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }
            PublicServiceResult result = gson.fromJson((String) obj, PublicServiceResult.class);
            if (result.getState() == 1) {
                // Event 209 with state 1 gives setState(false), and event 208 gives true.
                setState(eventCode == 208);
            } else if (result.getState() == 2) {
                sendRefreshBroadcast();
            } else {
                LoadingDialogs.showMessage(result.getError());
            }
        }

        /**
         * Keeps the field and the icon in step so the next toggle picks the right endpoint.
         */
        private void setState(boolean state) {
            collected = state;
            bottomLayout.setCollectImageViewState(state);
        }
    }
}
