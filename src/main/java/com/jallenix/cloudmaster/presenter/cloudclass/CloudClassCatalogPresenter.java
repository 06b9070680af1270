/*
 * Lists a course's lessons in a RecyclerView and, when a lesson is opened, asks the server for its
 * video address and hands the answer to the lesson fragment. showLessons builds a LessonAdapter
 * whose click listener, like loadVideo, ends in requestVideoUrl. requestVideoUrl packs the lesson
 * id into a form and passes it to the shared DetailFetcher with a new VideoResponseCallback. That
 * callback reacts only to event code 407 and reads the JSON reply's state: 1 delivers msg to the
 * fragment's lesson-info listener, 2 sends the refresh broadcast, and anything else shows the
 * error as a toast. setActivity, setNavigator and setRecyclerView must be called first, and the
 * navigator must be a ClassLessonFragment.
 */
package com.jallenix.cloudmaster.presenter.cloudclass;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jallenix.cloudmaster.adapter.cloudclass.LessonAdapter;
import com.jallenix.cloudmaster.callbacks.FormDataHolder;
import com.jallenix.cloudmaster.callbacks.IndexedEventListener;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.classdetails.ClassLessonFragment;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassCatalogLessonModel;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassDetailsResult;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassLessonResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.base.RequestParams;
import com.jallenix.cloudmaster.params.RequestBuilder;
import com.jallenix.cloudmaster.request.RequestPacker;
import com.jallenix.cloudmaster.tools.fetch.DetailFetcher;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;

/*
*   课程目录的业务逻辑。
*
* */
public class CloudClassCatalogPresenter implements BasePresenter{


    private Activity activity;
    private BasePresenter presenter;
    private BaseLazyFragment navigator;
    private SPRecycleView recyclerView;
    /**
     * Created anew by each showLessons call and null until then; requestVideoUrl checks for null
     * before selecting a row.
     */
    private LessonAdapter lessonAdapter;
    /**
     * One Gson instance per presenter, reused to parse every JSON reply.
     */
    private Gson gson = new Gson();

    public CloudClassCatalogPresenter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public CloudClassCatalogPresenter setNavigator(BaseLazyFragment navigator){
        this.navigator = navigator;
        return this;
    }

    public CloudClassCatalogPresenter setRecyclerView(SPRecycleView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public CloudClassCatalogPresenter setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
        return this;
    }

    @Override
    public void detach() {
        if(presenter !=null){
            presenter =null;
        }
    }


    /**
     * result must be a CloudClassDetailsResult or the cast throws ClassCastException, and the
     * recycler view must already be set; each call replaces the adapter with a new one.
     */
    public void showLessons(BaseResultInterFace result){
        CloudClassDetailsResult model = (CloudClassDetailsResult)result;
        //课程列表
        lessonAdapter = new LessonAdapter();
        lessonAdapter.setItems(model.getLesson_list());
        lessonAdapter.setItemClickListener(new LessonClickListener());
        recyclerView.setAdapter(lessonAdapter);
    }

    /**
     * With flag true, the first row (index 0) is marked selected before the request, but only once
     * lessons have been shown; with false only the request is sent.
     */
    public void loadVideo(String lessonId,boolean flag){
        requestVideoUrl(lessonId,flag);
    }

    public void onStart() {}

    //点击目录，请求课程视频地址
    private class LessonClickListener implements ItemBindListener {

        @Override
        public void onItemBind(RecyclerView.ViewHolder holder, Object obj) {
            //如果还没报名，则提示
            if(((ClassLessonFragment)navigator).getRelationship()==3){
                LoadingDialogs.showToast("报名之后才能观看");
                return;
            }
            CloudClassLessonResult model = (CloudClassLessonResult) obj;
            // Clicks pass false, so tapping a row never resets the selection to index 0.
            requestVideoUrl(model.getLesson_id(),false);
        }
    }

    //课程视频地址回调
    private class VideoResponseCallback implements IndexedEventListener {

        @Override
        public void onItemEvent(int eventCode, int actionType, Object obj) {
            // Codes other than 407 are ignored.
            switch (eventCode){
                case 407:
                    handleLessonResult(actionType,obj);
                    break;
                default:
                    break;
            }

        }

        private void handleLessonResult(int actionType,Object obj) {
            // An actionType of -100 ends the handling with no toast and no change to the fragment.
            if (actionType == -100) {
                //网络错误时不提示
            } else {
                String result = (String) obj;
                // obj is cast to String, so any reply other than -100 must carry the raw JSON
                // text.
                CloudClassCatalogLessonModel model = gson.fromJson(result,CloudClassCatalogLessonModel.class);
                if(model.getState()==1){
                    ClassLessonFragment fragment = (ClassLessonFragment) navigator;
                    // The fragment's lesson-info listener may be unset, and the msg is then
                    // dropped.
                    if (fragment.getLessonInfo()!=null) {
                        fragment.getLessonInfo().onResult(model.getMsg());
                    }
                }else if(model.getState()==2){
                    sendRefreshBroadcast();
                }else{
                    LoadingDialogs.showToast(model.getError());
                }
            }

        }

    }

    private void sendRefreshBroadcast(){
        // The broadcast carries only a fixed action string and no extras; receivers registered for
        // that action decide how to refresh.
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        activity.sendBroadcast(intent);
    }

    //请求课程视频地址
    private void requestVideoUrl(String lessonId,boolean flag){
        if (flag&&lessonAdapter != null)
        {lessonAdapter.setSelection(0);}
        // The form holds a single lesson_id field; RequestPacker wraps the built params into the
        // holder the fetcher accepts.
        FormDataHolder holder = RequestPacker.pack(
                RequestBuilder.buildRequest(
                        new RequestParams(),
                        "https://app.host.example:10088/v1/user/GetVideoUrl",
                        "lesson_id",
                        lessonId
                )
        );
        // A new callback is created per request, so each reply is parsed by its own listener
        // instance.
        DetailFetcher.getInstance().fetchList(holder,new VideoResponseCallback());
    }
}
