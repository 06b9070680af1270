/*
 * Five fetch methods each send one request from a FormDataHolder, under opTypes 400, 401, 402, 404
 * and 405, all through the same inner Task class. Each stores the holder's name and type on the
 * singleton and constructs a Task that copies them, then passes them to HttpUtils.request in
 * doInBackground. The five methods after fetchMeta are named wrappers that forward their arguments
 * unchanged to one fetch method each and add no behaviour of their own.
 */
package com.jallenix.cloudmaster.tools.fetch;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class ListFetcher {

    private static ListFetcher instance;
    private String baseUrl;
    private String requestKey;

    private ListFetcher(){
        /* Inhibited instantiation for this class */
    }

    public static ListFetcher getInstance(){
        if(instance == null){
            instance = new ListFetcher();
        }
        return instance;
    }

    public void fetchHeader(FormDataHolder formData,IndexedEventListener listener) {
        baseUrl = formData.getName();
        requestKey = formData.getType();
        Task task = new Task(400,listener);
        task.execute();
    }

    public void fetchFooter(FormDataHolder formData,IndexedEventListener listener) {
        baseUrl = formData.getName();
        requestKey = formData.getType();
        Task task = new Task(401,listener);
        task.execute();
    }

    public void fetchBody(FormDataHolder formData, IndexedEventListener listener) {
        baseUrl = formData.getName();
        requestKey = formData.getType();
        Task task = new Task(402,listener);
        task.execute();
    }

    public void fetchSummary(FormDataHolder formData, IndexedEventListener listener) {
        baseUrl = formData.getName();
        requestKey = formData.getType();
        Task task = new Task(404,listener);
        task.execute();
    }

    public void fetchMeta(FormDataHolder formData, IndexedEventListener listener) {
        baseUrl = formData.getName();
        requestKey = formData.getType();
        Task task = new Task(405,listener);
        task.execute();
    }

    /**
     * Equivalent to fetchHeader, so the task runs with opType 400 and sends the holder's name and
     * type as they are.
     */
    public void getCollectionCourses(FormDataHolder holder, IndexedEventListener listener) {
        fetchHeader(holder, listener);
    }

    public void loadMoreCollectionCourses(FormDataHolder holder, IndexedEventListener listener) {
        fetchFooter(holder, listener);
    }

    public void getMyRelease(FormDataHolder holder, IndexedEventListener listener) {
        fetchBody(holder, listener);
    }

    public void getMyBuy(FormDataHolder holder, IndexedEventListener listener) {
        fetchSummary(holder, listener);
    }

    /**
     * Forwards to fetchMeta. Like loadMoreCollectionCourses, which goes through fetchFooter with
     * 401, this load-more variant uses a different opType from its first-page counterpart: 405
     * against getMyBuy's 404.
     */
    public void loadMoreMyBuy(FormDataHolder holder, IndexedEventListener listener) {
        fetchMeta(holder, listener);
    }

    /**
     * Each instance calls HttpUtils.request once with the values copied at construction; a null
     * response becomes errCode -100.
     */
    class Task extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = baseUrl, sentBody = requestKey;

        public Task(int opType, IndexedEventListener listener) {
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
