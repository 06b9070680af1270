/*
 * Sends six kinds of service request in the background through one shared instance. Each of
 * fetchOne through fetchSix copies the holder's name and type into the shared fields, then starts
 * a ServiceTask with its own event code, 100 through 105 in that order. The six descriptively
 * named methods forward to them unchanged, so the event code alone distinguishes the requests.
 * ServiceTask copies the fields when it is built and passes them to HttpUtils.request.
 */
package com.jallenix.cloudmaster.tools.requests;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

/**
 * 服务请求类
 */

public class ServiceRequester {

    private String firstParam;
    private String secondParam;
    private static ServiceRequester instance;

    /**
     * Private, so instances come only from getInstance.
     */
    private ServiceRequester() {
    }

    /**
     * The instance is created lazily on the first call and reused afterwards.
     */
    public static ServiceRequester getInstance() {
        if (instance == null) {
            instance = new ServiceRequester();
        }
        return instance;
    }

    public void fetchOne(FormDataHolder holder, IndexedEventListener listener) {
        // The assignments precede construction so that the ServiceTask captures this call's
        // values; getUserPublished also ends up here and produces code 100.
        firstParam = holder.getName();
        secondParam = holder.getType();
        new ServiceTask(100, listener).execute();
    }

    public void fetchTwo(FormDataHolder holder, IndexedEventListener listener) {
        firstParam = holder.getName();
        secondParam = holder.getType();
        new ServiceTask(101, listener).execute();
    }

    public void fetchThree(FormDataHolder holder, IndexedEventListener listener) {
        firstParam = holder.getName();
        secondParam = holder.getType();
        new ServiceTask(102, listener).execute();
    }

    public void fetchFour(FormDataHolder holder, IndexedEventListener listener) {
        firstParam = holder.getName();
        secondParam = holder.getType();
        new ServiceTask(103, listener).execute();
    }

    public void fetchFive(FormDataHolder holder, IndexedEventListener listener) {
        firstParam = holder.getName();
        secondParam = holder.getType();
        new ServiceTask(104, listener).execute();
    }

    public void fetchSix(FormDataHolder holder, IndexedEventListener listener) {
        firstParam = holder.getName();
        secondParam = holder.getType();
        new ServiceTask(105, listener).execute();
    }

    /**
     * Each of the six named methods forwards to one numbered method: getUserPublished to fetchOne
     * (100), getMoreUserPublished to fetchTwo (101), and so on down to fetchMoreOwnedSkills to
     * fetchSix (105).
     */
    public void getUserPublished(FormDataHolder holder, IndexedEventListener listener) {
        fetchOne(holder, listener);
    }

    public void getMoreUserPublished(FormDataHolder holder, IndexedEventListener listener) {
        fetchTwo(holder, listener);
    }

    public void fetchPublishedWork(FormDataHolder holder, IndexedEventListener listener) {
        fetchThree(holder, listener);
    }

    public void fetchMorePublishedWork(FormDataHolder holder, IndexedEventListener listener) {
        fetchFour(holder, listener);
    }

    public void fetchOwnedSkills(FormDataHolder holder, IndexedEventListener listener) {
        fetchFive(holder, listener);
    }

    public void fetchMoreOwnedSkills(FormDataHolder holder, IndexedEventListener listener) {
        fetchSix(holder, listener);
    }

    /**
     * One task class serves all six requests. Its field initializers run right after super, so
     * sentUrl and sentBody hold the fields as set by whichever method constructed it.
     */
    class ServiceTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = firstParam, sentBody = secondParam;

        public ServiceTask(int eventCode, IndexedEventListener listener) {
            super(eventCode, listener);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String string = HttpUtils.request(sentUrl, sentBody);
            // When the request yields null, only errCode -100 is set. Otherwise the reply string
            // is stored as data.
            if (string == null) {
                event.errCode = -100;
            } else {
                event.data = string;
            }
            return null;
        }
    }

}
