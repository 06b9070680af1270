/*
 * Checks for a newer app version: checkUpdate sends the request through Submitter and
 * UpdateCallback handles the reply. On state 1 the current time is saved under UPDATEDATE in the
 * ACCOUNTFILENAME preferences, and a two-button dialog appears only when the server's version is
 * higher than the installed versionCode; its update button opens the server's URL with
 * ACTION_VIEW.
 */
package com.jallenix.cloudmaster.presenter.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.model.base.AppUpdateResult;
import com.jallenix.cloudmaster.model.base.BaseModel;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.submit.Submitter;
import com.jallenix.cloudmaster.util.DateUtils;
import com.jallenix.cloudmaster.util.PreferenceHelper;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

import java.util.Date;

/**
 * Update check of the main screen: asks for the newest version, notes the day in UPDATEDATE and
 * offers the download when it is newer than the installed one.
 */
public class VersionPresenter implements BasePresenter {
    private Activity activity;
    private BasePresenter listener;

    public VersionPresenter with(Activity activity) {
        this.activity = activity;
        return this;
    }

    public VersionPresenter setListener(BasePresenter listener) {
        this.listener = listener;
        return this;
    }

    public void build() {
    }

    @Override
    public void release() {
        listener = null;
    }

    public void checkUpdate() {
        FormDataHolder holder = RequestPacker.pack(RequestBuilder.buildRequest(new RequestParams(),
                "https://app.service.example:10086/api/v1/App/User/GetVersion"));
        Submitter.getInstance().submitPair(holder.getName(), holder.getType(), new UpdateCallback());
    }

    /**
     * Falls back to 0 when the package is not found, so any server version above 0 then counts as
     * newer.
     */
    private int installedVersion() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Reply shape: Gson fills msg by field name, besides what BaseModel supplies.
     */
    private static class AppUpdateModel extends BaseModel {
        private AppUpdateResult msg;
    }

    private class UpdateCallback implements IndexedEventListener {
        @Override
        public void onItemEvent(int index, int resultCode, Object resultData) {
            // A failed check stays silent and is repeated on the next start.
            if (resultCode == -100) {
                return;
            }
            AppUpdateModel model = new Gson().fromJson((String) resultData, AppUpdateModel.class);
            // Any state other than 1 also returns silently, before the date is saved.
            if (model.getState() != 1) {
                return;
            }
            // The date is recorded for every successful reply, whether or not an update is
            // offered.
            PreferenceHelper.saveString(activity, "ACCOUNTFILENAME", "UPDATEDATE", DateUtils.formatDateTime(new Date()));
            final AppUpdateResult update = model.msg;
            // Offered only for a strictly higher number: server 12 against installed 11 shows the
            // dialog, 11 against 11 does not.
            if (update.getVersion() > installedVersion()) {
                LoadingDialogs.showChoiceDialog(activity, update.getTitle(), update.getBody(), "以后再说",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }, "立即更新", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Hands the server's URL to the system as a view intent.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getUrl())));
                            }
                        }, true);
            }
        }
    }
}
