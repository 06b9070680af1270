/*
 * Keeps a skill's collected flag in step with the server for the skill details screen.
 * checkCollected asks the server only while the flag is false. toggleCollection sends a remove
 * request when the flag is true and an add request otherwise. All three requests go through the
 * Syncer singleton, each with a new CollectionCallback that routes the reply by action number. The
 * flag changes only when the server confirms, and each change is pushed to the activity, which
 * must be a SkillsToMarketDetailsActivity. For example: the flag is false, toggle sends add, add
 * succeeds and the flag becomes true, so the next toggle sends remove.
 */
package com.jallenix.cloudmaster.skill;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.skill.SkillsToMarketDetailsActivity;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.base.PublicServiceResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.network2.Syncer;
import com.jallenix.cloudmaster.utils.DialogDismisser;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

public class CollectionPresenter implements BasePresenter {

    private Gson gson = new Gson();
    private Activity activity;
    /**
     * Set by add and remove. The query shows no dialog, so its handler leaves this field alone.
     */
    private Dialog loadingDialog;

    private BasePresenter listener;
    private String skillId;
    /**
     * Starts from setCollected, or from the default false. A failed add or remove leaves it
     * unchanged, so the next toggle repeats the same operation.
     */
    private boolean collected;

    public CollectionPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public CollectionPresenter setSkillId(String skillId) {
        this.skillId = skillId;
        return this;
    }

    public CollectionPresenter setCollected(boolean collected) {
        this.collected = collected;
        return this;
    }

    public CollectionPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only clears listener; activity stays referenced.
     */
    @Override
    public void release() {
        if (listener != null) {
            listener = null;
        }
    }

    public void init() {}

    public void onDestroy() {

    }

    public void checkCollected() {
        // No query is sent when the caller already reports the skill as collected. A false value
        // can only be corrected toward true by the server reply.
        if (!collected) {
            queryCollected();
        }
    }

    public void toggleCollection() {
        if (collected) {
            removeCollection();
        } else {
            addCollection();
        }
    }

    private void addCollection() {
        FormDataHolder params = RequestBuilder.buildRequest(new RequestParams(), "https://app.backend.example:10087/v1/user/AddCollectionSkill",
                "skill_id", skillId);
        FormDataHolder dataHolder = RequestPacker.pack(params);
        loadingDialog = LoadingDialogs.create(activity, "收藏中...", false, false, true).show();
        Syncer.getInstance().sendFirst(dataHolder, new CollectionCallback());
    }

    private void removeCollection() {
        FormDataHolder params = RequestBuilder.buildRequest(new RequestParams(), "https://app.backend.example:10087/v1/user/DelCollectionSkill",
                "skill_id", skillId);
        FormDataHolder dataHolder = RequestPacker.pack(params);
        loadingDialog = LoadingDialogs.create(activity, "取消中...", false, false, true).show();
        Syncer.getInstance().sendSecond(dataHolder, new CollectionCallback());
    }

    private void queryCollected() {
        FormDataHolder params = RequestBuilder.buildRequest(new RequestParams(), "https://app.backend.example:10087/v1/user/IsGetCollectionSkill",
                "skill_id", skillId);
        FormDataHolder dataHolder = RequestPacker.pack(params);
        // The query uses sendThird and shows no loading dialog.
        Syncer.getInstance().sendThird(dataHolder, new CollectionCallback());
    }

    private class CollectionCallback implements IndexedEventListener {

        @Override
        public void onItemEvent(int action, int code, Object response) {
            // The action number decides which handler runs; any other action is ignored.
            switch (action) {
                case 208:
                    handleAddResult(code, response);
                    break;
                case 209:
                    handleRemoveResult(code, response);
                    break;
                case 210:
                    handleQueryResult(code, response);
                    break;
            }
        }

        private void handleQueryResult(int code, Object response) {
            // A failed query is dropped silently and the current flag is kept.
            if (code == -100) {
                return;
            }
            String json = (String) response;
            PublicServiceResult publicServiceResult = gson.fromJson(json, PublicServiceResult.class);
            // This reply reports its answer in msg, not in state. msg must be non-null. Only "1"
            // changes anything, so this path never sets the flag back to false.
            String state = publicServiceResult.getMsg();
            if (state.equals("1")) {
                collected = true;
                ((SkillsToMarketDetailsActivity) activity).setCollectState(collected);
            }
        }

        private void handleAddResult(int code, Object response) {
            // The dialog is dismissed before the result is checked, so it closes on every outcome,
            // failures included.
            DialogDismisser.dismissDelayed(loadingDialog);
            if (code == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }
            String json = (String) response;
            PublicServiceResult publicServiceResult = gson.fromJson(json, PublicServiceResult.class);
            int state = publicServiceResult.getState();
            if (state == 1) {
                collected = true;
                ((SkillsToMarketDetailsActivity) activity).setCollectState(collected);
            } else if (state == 2) {
                // State 2 sends the refresh broadcast and leaves the flag as it was.
                sendRefreshBroadcast();
            } else {
                LoadingDialogs.showMessage(publicServiceResult.getError());
            }
        }

        private void handleRemoveResult(int code, Object response) {
            DialogDismisser.dismissDelayed(loadingDialog);
            if (code == -100) {
                LoadingDialogs.showMessage(R.string.network_request_error);
                return;
            }
            String json = (String) response;
            PublicServiceResult publicServiceResult = gson.fromJson(json, PublicServiceResult.class);
            int state = publicServiceResult.getState();
            if (state == 1) {
                // The flag is cleared only after the server confirms the removal.
                collected = false;
                ((SkillsToMarketDetailsActivity) activity).setCollectState(collected);
            } else if (state == 2) {
                sendRefreshBroadcast();
            } else {
                LoadingDialogs.showMessage(publicServiceResult.getError());
            }
        }
    }

    private void sendRefreshBroadcast() {
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }
}
