/*
 * loadReport, loadMemo and loadLetter each send one request built from a FormDataHolder, differing
 * only in task class and opType: 307, 308 and 309. Each stores the holder's name as baseUrl and
 * its type as requestKey on the shared singleton. It then constructs a task that copies both
 * values and executes it. In doInBackground the task passes them to HttpUtils.request and records
 * either the response or an error code on its inherited event.
 */
package com.jallenix.cloudmaster.tools.document;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class ReportOpener {
    private static ReportOpener instance;
    private String baseUrl;
    private String requestKey;

    private ReportOpener(){
        /* Inhibited instantiation for this class */
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards, so baseUrl
     * and requestKey are shared by every caller.
     */
    public static ReportOpener getInstance(){
        if(instance == null){
            instance = new ReportOpener();
        }
        return instance;
    }

    public void loadReport(FormDataHolder formData, IndexedEventListener listener) {
        baseUrl = formData.getName();
        requestKey = formData.getType();
        // Built after both assignments so that ListTask's initializers capture this call's values.
        ListTask task = new ListTask(307,listener);
        task.execute();

    }

    public void loadMemo(FormDataHolder formData, IndexedEventListener listener) {
        baseUrl = formData.getName();
        requestKey = formData.getType();
        DetailTask task = new DetailTask(308,listener);
        task.execute();

    }

    public void loadLetter(FormDataHolder formData, IndexedEventListener listener) {
        baseUrl = formData.getName();
        requestKey = formData.getType();
        PageTask task = new PageTask(309,listener);
        task.execute();

    }

    /**
     * PageTask, DetailTask and ListTask have identical bodies, so the request sent is the same
     * whichever one runs and only the opType differs.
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
                event.errCode = -100;
            }else {
                event.data = rtnData;
            }
            // As in the other tasks, this returns null; the outcome is carried in event, not in
            // the return value.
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
}
