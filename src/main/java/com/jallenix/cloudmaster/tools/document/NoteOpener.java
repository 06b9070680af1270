/*
 * Sends one request built from a FormDataHolder on a CallbackTask under opType 313. loadNote
 * stores the holder's name and type on the singleton, and the task copies both while it is
 * constructed, then passes them to HttpUtils.request in doInBackground.
 */
package com.jallenix.cloudmaster.tools.document;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class NoteOpener {
    private static NoteOpener instance;
    private String baseUrl;
    private String requestKey;

    private NoteOpener(){
        /* Inhibited instantiation for this class */
    }

    public static NoteOpener getInstance(){
        if(instance == null){
            instance = new NoteOpener();
        }
        return instance;
    }


    public void loadNote(FormDataHolder formData, IndexedEventListener listener) {
        baseUrl = formData.getName();
        requestKey = formData.getType();
        // The fields must be set before this line, because Task's field initializers read them
        // when it is created; otherwise the previous call's values would be sent.
        Task task = new Task(313,listener);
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
                // A null response is recorded as errCode -100 and leaves data unset; any non-null
                // response goes into data unchanged.
                event.errCode = -100;
            }else {
                event.data = rtnData;
            }
            return null;
        }
    }
}
