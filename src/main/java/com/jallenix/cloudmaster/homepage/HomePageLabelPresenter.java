/*
 * Drives a profile screen that shows the user's own labels and the recommended labels, adds and
 * deletes labels, and saves an intro text, all through form requests to a remote API. Each public
 * method packs a request and usually shows a loading dialog stored in loadingDialog. It then hands
 * the request to a query executor together with a new LabelCallback. The callback routes each
 * response by action id to a handler, which parses the JSON with Gson and updates the hosting
 * HomePageIntroActivity. The changed flag and the intro field outlive single calls, so a
 * successful save can return both to the previous screen. setActivity must be called before any
 * request, and setUserId before refresh.
 */
package com.jallenix.cloudmaster.homepage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.me.HomePageIntroActivity;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.homePage.HomePageAddLabelModel;
import com.jallenix.cloudmaster.model.homePage.HomePageAttentionModel;
import com.jallenix.cloudmaster.model.homePage.HomePageDeleteLabelModel;
import com.jallenix.cloudmaster.model.homePage.HomePageLabelResult;
import com.jallenix.cloudmaster.model.homePage.HomePageRecommendLabelModel;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.query.SearchExecutor;
import com.jallenix.cloudmaster.tools.query.CountExecutor;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

public class HomePageLabelPresenter
        implements BasePresenter {

    /**
     * The label handlers cast this to HomePageIntroActivity, so for those responses it must be
     * that type. It also supplies setResult, finish and sendBroadcast.
     */
    private Activity activity;
    private BasePresenter listener;
    /**
     * A single Gson instance is used by every handler in LabelCallback.
     */
    private Gson gson = new Gson();

    public HomePageLabelPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Returns this so it can be chained with setActivity and setListener. The id is sent as id_v2
     * when the user's labels are loaded.
     */
    public HomePageLabelPresenter setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    private String userId;
    /**
     * Only the most recently shown loading dialog is kept here. Every handler except the
     * recommended-labels one dismisses whatever this field refers to when its response arrives.
     */
    private Dialog loadingDialog;

    public HomePageLabelPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void detach() {
        if(listener != null) {
            listener = null;
        }
    }

    public void onDestroy() {

    }

    /**
     * Starts two independent requests, and their responses may arrive in either order. Only the
     * user-label request shows a loading dialog.
     */
    public void refresh() {
        loadUserLabels();
        loadRecommendLabels();
    }

    public void addLabel(final String label) {
        postAddLabel(label);
    }

    public void deleteLabel(int labelId) {
        postDeleteLabel(labelId);
    }

    /**
     * The intro is stored before sending so that handleSaveResponse can put the same text into the
     * result intent after a successful save.
     */
    public void saveSynopsis(String intro) {
        this.intro = intro;
        postSynopsis(intro);
    }

    /**
     * No loading dialog is shown here, so handleRecommendResponse has nothing to dismiss.
     */
    private void loadRecommendLabels() {
        FormDataHolder formDataHolder = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
                "https://app.example:10086/api/v1/App/User/GetRecommendLabelAll"));
        CountExecutor.getInstance().countFirst(formDataHolder, new LabelCallback());
    }

    private void loadUserLabels() {

        FormDataHolder formDataHolder = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
                "https://app.example:10086/api/v1/App/User/GetUserLabelAndFans", "id_v2", userId));
        loadingDialog = LoadingDialogs.create(activity, "加载中...", false, false, true).show();
        SearchExecutor.getInstance().searchSecond(formDataHolder, new LabelCallback());
    }

    private void postAddLabel(String label) {
        FormDataHolder formDataHolder =
                RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
                        "https://app.example:10086/api/v1/App/User/UserAddLabel",
                        "label", label));
        loadingDialog = LoadingDialogs.create(activity, "正在添加...", false, false, true).show();
        CountExecutor.getInstance().countSecond(formDataHolder, new LabelCallback());
    }

    /**
     * Holds the last text passed to saveSynopsis; it is returned to the caller as the intro extra.
     */
    private String intro = "";

    private void postSynopsis(String intro) {
        FormDataHolder formDataHolder =
                RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
                        "https://app.example:10086/api/v1/App/User/UserAddLabel",
                        "synopsis", intro));
        loadingDialog = LoadingDialogs.create(activity, "请稍后...", false, false, true).show();
        SearchExecutor.getInstance().searchThird(formDataHolder, new LabelCallback());
    }

    private void postDeleteLabel(int id) {
        FormDataHolder formDataHolder =
                RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
                        "https://app.example:10086/api/v1/App/User/UserDeleteLabel"
                        , "id", id));
        loadingDialog = LoadingDialogs.create(activity, "请稍后...", false, false, true).show();
        CountExecutor.getInstance().countThird(formDataHolder, new LabelCallback());
    }

    /**
     * Set to true after any successful add or delete and never reset by this class. It is sent as
     * the change extra when the intro is saved, so the calling screen can tell that labels were
     * edited while this screen was open.
     */
    private boolean changed = false;

    /**
     * A new instance is created per request, but every instance reads and writes the presenter's
     * fields. A response therefore acts on the same dialog, flag and activity whichever call
     * issued it.
     */
    private class LabelCallback
            implements IndexedEventListener {
        @Override
        public void onItemEvent(int actionId, int whatValue, Object object) {

            // Action ids other than the five handled below are ignored.
            switch (actionId) {

                case 908:
                    //获取个人中心标签列表回调；
                    handleLabelList(whatValue, object);
                    break;
                case 909:
                    //保存简介回调；
                    handleSaveResponse(whatValue, object);
                    break;
                case 910:
                    //获取推荐标签回调；
                    handleRecommendResponse(whatValue, object);
                    break;
                case 911:
                    //添加标签回调
                    handleAddLabelResponse(whatValue, object);
                    break;

                case 912:
                    //删除标签回调
                    handleDeleteLabelResponse(whatValue, object);
                    break;

                default:
                    break;
            }
        }

        private void handleLabelList(int whatValue, Object object) {

            // The dialog is dismissed before the result is checked, so it closes on failure as
            // well as on success.
            DialogDismisser.dismissDelayed(loadingDialog);
            // A whatValue of -100 is treated as a failed request: a toast is shown and object is
            // never parsed as JSON.
            if (whatValue == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }
            String json = (String) object;

            HomePageAttentionModel labelModel = gson.fromJson(json, HomePageAttentionModel.class);

            // State 1 is success, state 2 sends the update broadcast, and any other state shows
            // the server's error text. The other handlers follow the same three-way split.
            if (labelModel.getState() == 1) {
                for (int i = 0; i < labelModel.getMsg().getLabel().size(); i++) {
                    // Only indices 0, 1 and 2 are shown. With five labels returned, the loop adds
                    // three views and breaks when i reaches 3. With an empty list it adds nothing.
                    if (i > 2) {
                        break;
                    }
                    HomePageLabelResult labelResult = labelModel.getMsg().getLabel().get(i);
                    ((HomePageIntroActivity) activity).addCustomLabelView(labelResult.getLabel_content(),
                            labelResult.getId());
                }
            }
            else if (labelModel.getState() == 2) {
                sendUpdateBroadcast();
            } else {
                LoadingDialogs.showToast(labelModel.getError());
            }
        }

        private void handleRecommendResponse(int whatValue, Object object) {

            if (whatValue == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }
            String json = (String) object;

            HomePageRecommendLabelModel recommendLabelResult = gson.fromJson(json, HomePageRecommendLabelModel.class);

            // The whole parsed model is handed to the activity, which reads the recommended labels
            // from it.
            if (recommendLabelResult.getState() == 1) {
                ((HomePageIntroActivity) activity).onRecommendLabelsLoaded(recommendLabelResult);
            }
            else if (recommendLabelResult.getState() == 2) {
                sendUpdateBroadcast();
            } else {
                LoadingDialogs.showToast(recommendLabelResult.getError());
            }
        }

        private void handleAddLabelResponse(int whatValue, Object object) {

            DialogDismisser.dismissDelayed(loadingDialog);
            if (whatValue == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }
            String json = (String) object;

            HomePageAddLabelModel homePageAddLabel = gson.fromJson(json, HomePageAddLabelModel.class);

            // On success the toast comes first, then the activity gets true with the returned msg,
            // and then changed is set so a later save reports the edit.
            if (homePageAddLabel.getState() == 1) {
                LoadingDialogs.showToast("添加成功");
                ((HomePageIntroActivity) activity).onCustomLabelSaved(true, homePageAddLabel.getMsg());
                changed = true;
            }
            else if (homePageAddLabel.getState() == 2) {
                sendUpdateBroadcast();
            }
            else {
                LoadingDialogs.showToast(homePageAddLabel.getError());
            }
        }

        private void handleDeleteLabelResponse(int whatValue, Object object) {

            DialogDismisser.dismissDelayed(loadingDialog);
            if (whatValue == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }
            String json = (String) object;

            HomePageDeleteLabelModel deleteLabel = gson.fromJson(json, HomePageDeleteLabelModel.class);

            // The activity is notified with false and 0, in contrast to the add handler's true and
            // returned msg.
            if (deleteLabel.getState() == 1) {
                LoadingDialogs.showToast(deleteLabel.getMsg());
                ((HomePageIntroActivity) activity).onCustomLabelSaved(false, 0);
                changed = true;
            }
            else if (deleteLabel.getState() == 2) {
                sendUpdateBroadcast();
            }
            else {
                LoadingDialogs.showToast(deleteLabel.getError());
            }
        }


        private void handleSaveResponse(int whatValue, Object object) {

            DialogDismisser.dismissDelayed(loadingDialog);
            if (whatValue == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }
            String json = (String) object;

            // The save response is parsed with the delete-label model class; only its state and
            // error are read here.
            HomePageDeleteLabelModel saveIntro = gson.fromJson(json, HomePageDeleteLabelModel.class);

            if (saveIntro.getState() == 1) {
                LoadingDialogs.showToast("保存成功");
                Intent intent = new Intent();
                intent.putExtra("change", changed);
                intent.putExtra("intro", intro);
                // The caller receives result code 1019 with both extras. setResult must stay
                // before finish so the result is in place when the screen closes.
                activity.setResult(1019, intent);
                activity.finish();
            }
            else if (saveIntro.getState() == 2) {
                sendUpdateBroadcast();
            }
            else {
                LoadingDialogs.showToast(saveIntro.getError());
            }
        }
    }

    private void sendUpdateBroadcast() {
        // The action string starts with "com.dhfcompany", not the "com.jallenix" package name.
        // Receivers must match this literal exactly.
        Intent fullUpdateIntent = new Intent("com.dhfcompany.cloudmaster.action");
        // Sent through the activity, so activity must still be set when a state-2 response
        // arrives.
        activity.sendBroadcast(fullUpdateIntent);
    }
}
