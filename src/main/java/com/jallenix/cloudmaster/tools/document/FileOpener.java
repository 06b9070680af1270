package com.jallenix.cloudmaster.tools.document;

import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.tools.task.CallbackTask;
import com.jallenix.cloudmaster.tools.task.HttpUtils;

/**
 * Singleton with three load methods. BookTask, SheetTask and SlideTask have identical bodies, so
 * opType 310, 311 or 312 is what separates their results.
 */
public class FileOpener {
    private static FileOpener instance;
    private String baseUrl;
    private String requestKey;

    private FileOpener(){
        /* Inhibited instantiation for this class */
    }

    /**
     * Created on the first call. Later calls return the same object, holding the last-written
     * baseUrl and requestKey.
     */
    public static FileOpener getInstance(){
        if(instance == null){
            instance = new FileOpener();
        }
        return instance;
    }


    public void loadBook(FormDataHolder formData, IndexedEventListener listener) {
        // getName() is passed to HttpUtils.request as its first argument and getType() as its
        // second.
        baseUrl = formData.getName();
        requestKey = formData.getType();
        BookTask task = new BookTask(310,listener);
        task.execute();
    }





    public void loadSheet(FormDataHolder formData, IndexedEventListener listener) {
        baseUrl = formData.getName();
        requestKey = formData.getType();
        SheetTask task = new SheetTask(311,listener);
        task.execute();
    }

    public void loadSlide(FormDataHolder formData, IndexedEventListener listener) {
        baseUrl = formData.getName();
        requestKey = formData.getType();
        SlideTask task = new SlideTask(312,listener);
        task.execute();

    }

    class SlideTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = baseUrl, sentBody = requestKey;

        public SlideTask(int opType, IndexedEventListener listener) {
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

    class SheetTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = baseUrl, sentBody = requestKey;

        public SheetTask(int opType, IndexedEventListener listener) {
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

    class BookTask extends CallbackTask {
        // What the manager held when this task was made; a later call may change it.
        private final String sentUrl = baseUrl, sentBody = requestKey;

        public BookTask(int opType, IndexedEventListener listener) {
            super(opType, listener);
        }

        /**
         * Only a null response counts as failure and gives -100. An empty string is still stored
         * as data.
         */
        @Override
        protected Void doInBackground(Void... params) {
            String rtnData = HttpUtils.request(sentUrl, sentBody);
            if (rtnData == null) {     /*获取服务端数据失败*/
                event.errCode = -100;
            } else {
                event.data = rtnData;
            }
            return null;
        }
    }
}
