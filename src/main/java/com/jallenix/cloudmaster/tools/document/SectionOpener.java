/*
 * Six load methods, loadSection through loadAbstract, share one inner Task class and differ only
 * in the opType they pass: 300 to 305 in declaration order. Each copies the holder's name and type
 * into the singleton's baseUrl and requestKey, then builds and executes a Task. That Task
 * snapshots the two fields at construction and passes them to HttpUtils.request in doInBackground.
 */
package com.jallenix.cloudmaster.tools.document;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

public class SectionOpener {

    private static SectionOpener instance;
    private String baseUrl;
    private String requestKey;

      private SectionOpener(){
        /* Inhibited instantiation for this class */
    }

    public static SectionOpener getInstance(){
        if(instance == null){
            instance = new SectionOpener();
        }
        return instance;
    }

    /**
     * Example: loadSection with a holder whose name is U and type is K builds Task(300), which
     * calls request(U, K) and stores the result, or errCode -100 on null, in its event.
     */
    public void loadSection(FormDataHolder formData, IndexedEventListener listener) {
        baseUrl = formData.getName();
        requestKey = formData.getType();
        Task task = new Task(300,listener);
        task.execute();
    }

    public void loadChapter(FormDataHolder formData, IndexedEventListener listener) {
        baseUrl = formData.getName();
        requestKey = formData.getType();
        Task task = new Task(301,listener);
        task.execute();
    }

    public void loadAppendix(FormDataHolder formData, IndexedEventListener listener) {
        baseUrl = formData.getName();
        requestKey = formData.getType();
        Task task = new Task(302,listener);
        task.execute();
    }

    public void loadIndex(FormDataHolder formData, IndexedEventListener listener) {
        baseUrl = formData.getName();
        requestKey = formData.getType();
        Task task = new Task(303,listener);
        task.execute();
    }

    public void loadGlossary(FormDataHolder formData, IndexedEventListener listener) {
        baseUrl = formData.getName();
        requestKey = formData.getType();
        Task task = new Task(304,listener);
        task.execute();
    }


    public void loadAbstract(FormDataHolder formData, IndexedEventListener listener) {
        baseUrl = formData.getName();
        requestKey = formData.getType();
        Task task = new Task(305,listener);
        task.execute();
    }

    /**
     * sentUrl and sentBody are final. A task therefore keeps its own call's values even if another
     * load method overwrites the outer fields before doInBackground runs.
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
                // Only a null response counts as failure here.
                event.errCode = -100;
            }else {
                event.data = rtnData;
            }
            return null;
        }
    }
}
