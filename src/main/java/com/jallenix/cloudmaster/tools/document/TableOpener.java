/*
 * Sends one request for a table. loadTable stores the holder's name and type on the TableOpener
 * instance and runs a Task under opType 306, which snapshots both fields and calls
 * HttpUtils.request with them. The result string, or errCode -100 when the request returns null,
 * is written to the task's inherited event.
 */
package com.jallenix.cloudmaster.tools.document;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class TableOpener {

    private static TableOpener instance;
    private String baseUrl;
    private String requestKey;

    /**
     * Creates the instance on the first call and returns it afterwards, so all callers share
     * baseUrl and requestKey.
     */
    public static TableOpener getInstance() {
        if (instance == null) {
            instance = new TableOpener();
        }
        return instance;
    }

    public void loadTable(FormDataHolder holder,IndexedEventListener listener) {
        // opType 306 identifies the result.
        baseUrl = holder.getName();
        requestKey = holder.getType();
        Task task = new Task(306,listener);
        task.execute();
    }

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
            return  null;
        }
    }


}
