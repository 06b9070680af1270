/*
 * Three fetch methods each send one request built from a FormDataHolder, using opTypes 406, 407
 * and 408. Each writes the holder's name and type to the singleton's baseUrl and requestKey, then
 * constructs one of three inner task classes. That task copies the fields and calls
 * HttpUtils.request with them in doInBackground. fetchDetail builds a PageTask and fetchPage
 * builds a DetailTask. Since all three classes have identical bodies, which class runs does not
 * change the request, and the opType is the only difference between the methods.
 */
package com.jallenix.cloudmaster.tools.fetch;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class DetailFetcher {

    private static DetailFetcher instance;
    private String baseUrl;
    private String requestKey;

    private DetailFetcher(){
        /* Inhibited instantiation for this class */
    }

    /**
     * Created on first use and reused afterwards, so every fetch shares the two request fields
     * until each task copies them.
     */
    public static DetailFetcher getInstance(){
        if(instance == null){
            instance = new DetailFetcher();
        }
        return instance;
    }

    public void fetchDetail(FormDataHolder formData,IndexedEventListener listener) {
        baseUrl = formData.getName();
        requestKey = formData.getType();
        // The assignments above must come first, since PageTask reads both fields while it is
        // constructed.
        PageTask task = new PageTask(406,listener);
        task.execute();
    }

    public void fetchList(FormDataHolder formData, IndexedEventListener listener) {
        baseUrl = formData.getName();
        requestKey = formData.getType();
        ListTask task = new ListTask(407,listener);
        task.execute();
    }

    public void fetchPage(FormDataHolder formData, IndexedEventListener listener) {
        baseUrl = formData.getName();
        requestKey = formData.getType();
        DetailTask task = new DetailTask(408,listener);
        task.execute();
    }

    class DetailTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = baseUrl, sentBody = requestKey;

        public DetailTask(int opType, IndexedEventListener listener) {
            super(opType, listener);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String rtnData = HttpUtils.request(sentUrl, sentBody);
            if(rtnData == null){     /*获取服务端数据失败*/
                // A null from HttpUtils.request sets errCode -100; otherwise the response is
                // stored unchanged in data.
                event.errCode = -100;
            }else {
                event.data = rtnData;
            }
            return  null;
        }
    }

    class ListTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = baseUrl, sentBody = requestKey;

        public ListTask(int opType, IndexedEventListener listener) {
            super(opType, listener);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String rtnData = HttpUtils.request(sentUrl, sentBody);
            if(rtnData == null){     /*获取服务端数据失败*/
                event.errCode = -100;
            }else {
                event.data = rtnData;
            }
            return null;
        }
    }

    /**
     * Declared last, but this is the class fetchDetail uses, with opType 406.
     */
    class PageTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = baseUrl, sentBody = requestKey;
        public PageTask(int opType, IndexedEventListener listener) {
            super(opType, listener);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String rtnData = HttpUtils.request(sentUrl, sentBody);
            if(rtnData == null){     /*获取服务端数据失败*/
                event.errCode = -100;
            }else {
                event.data = rtnData;
            }
            return null;
        }
    }
}
