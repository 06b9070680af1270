/*
 * Lets the user hold up to three videos in fixed slots, then passes the filled ones to
 * VideoCropActivity under the "path" extra. Paths arrive first from the launching intent and later
 * from MediaPicker results. Each accepted path is stored in its slot field and the slot's add
 * layout is disabled. A ThumbnailLoadThread then builds a 200x200 thumbnail off the UI thread and
 * posts it to ThumbnailHandler, which shows the image and the slot's delete button. Delete clears
 * the field and re-enables the slot, and selectedIndex, set by a slot click before the picker
 * opens, tells onActivityResult which slot the result fills.
 */
package com.jallenix.cloudmaster.activity.skill;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseBackDialogActivity;
import com.jallenix.cloudmaster.activity.video.VideoCropActivity;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.picker.MediaPicker;
import com.jallenix.cloudmaster.picker.config.MediaPickerEnum;
import com.jallenix.cloudmaster.tools.loadImage.GlideEngine;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.VideoUtils;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 选择上传的视频，最少一个视频
 *
 */

public class SkillsToMarketReleaseVideoCompileActivity extends BaseBackDialogActivity {

    /**
     * Slot numbers: they match the position in the incoming "path" list and serve as the
     * Message.what value for thumbnails.
     */
    private int firstIndex = 0;
    private int secondIndex = 1;
    private int thirdIndex = 2;
    /**
     * Slot picked by the last add-layout click; onActivityResult reads it, so it must be set
     * before openMediaPicker is called.
     */
    private int selectedIndex = 0;

    private RelativeLayout addVideo1Layout,addVideo2Layout,addVideo3Layout;
    private TextView compileButton;
    private ImageView picture1,picture2,picture3;
    private ImageView delete1,delete2,delete3;

    /**
     * A null field marks an empty slot, and the compile click skips nulls.
     */
    private String firstVideoPath;
    private String secondVideoPath;
    private String thirdVideoPath;

    /**
     * Created in initTitle before any thumbnail thread starts, because those threads post to it.
     */
    private ThumbnailHandler thumbnailHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initBackButton dereferences views that only initData assigns, so they must already be
        // found by the time super.onCreate returns.
        super.onCreate(savedInstanceState);
        initBackButton();
        initTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the button that the compile click disables before starting VideoCropActivity,
        // so coming back here allows another compile.
        compileButton.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 解析选择的资源信息
        ArrayList<String> videoList = (ArrayList<String>) MediaPicker.obtainResult(this, requestCode, resultCode, data);
        // A null or empty picker result leaves every slot as it is.
        if (videoList != null && videoList.size() > 0) {
            for (String videoPath : videoList) {
                // A case-insensitive substring test. One path without "mp4" anywhere in it rejects
                // the whole result, and no slot changes.
                if (!videoPath.toLowerCase(Locale.ROOT).contains("mp4")) {
                    LoadingDialogs.showMessage("视频中包含除mp4外的特殊视频类型，请重新选择");
                    return;
                }
            }

            // Only the first path of the result is used, even if the picker returned several; it
            // goes into the slot named by selectedIndex.
            String videoPath = videoList.get(0);
            if (selectedIndex == firstIndex) {
                addVideo1Layout.setEnabled(false);
                firstVideoPath = videoPath;
            } else if (selectedIndex == secondIndex) {
                addVideo2Layout.setEnabled(false);
                secondVideoPath = videoPath;
            } else if (selectedIndex == thirdIndex) {
                addVideo3Layout.setEnabled(false);
                thirdVideoPath = videoPath;
            }

            // The thumbnail is loaded for the same index, so the handler updates the slot that was
            // just filled.
            new ThumbnailLoadThread(videoPath,selectedIndex).start();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_skills_to_market_release_video_compile_layout;
    }

    @Override
    public String getTitleText() {
        return "视频编辑";
    }

    @Override
    public void initData() {
        compileButton = findViewById(R.id.tv_release_skill_videoCompile);

        addVideo1Layout = findViewById(R.id.rl_release_skill_addVideo1);
        picture1 = findViewById(R.id.iv_release_skill_picture1);
        delete1 = findViewById(R.id.iv_release_skill_delete1);

        addVideo2Layout = findViewById(R.id.rl_release_skill_addVideo2);
        picture2 = findViewById(R.id.iv_release_skill_picture2);
        delete2 = findViewById(R.id.iv_release_skill_delete2);

        addVideo3Layout = findViewById(R.id.rl_release_skill_addVideo3);
        picture3 = findViewById(R.id.iv_release_skill_picture3);
        delete3 = findViewById(R.id.iv_release_skill_delete3);
    }

    @Override
    public BasePresenter[] getListeners() {
        return null;
    }

    private void initBackButton(){
        ClickListener clickListener = new ClickListener();
        compileButton.setOnClickListener(clickListener);
        addVideo1Layout.setOnClickListener(clickListener);
        delete1.setOnClickListener(clickListener);
        addVideo2Layout.setOnClickListener(clickListener);
        delete2.setOnClickListener(clickListener);
        addVideo3Layout.setOnClickListener(clickListener);
        delete3.setOnClickListener(clickListener);
    }

    private void initTitle(){
        // The launching intent must carry a "path" string list, since a null list throws at
        // paths.size(). Entries at index 3 or beyond set no field, and their threads post nothing
        // because loadThumbnail matches only 0 to 2.
        List<String> paths = getIntent().getStringArrayListExtra("path");
        // Must come before the thread starts below. Handler's no-argument constructor binds to the
        // calling thread's Looper, here the main thread, so handleMessage runs where views may be
        // touched.
        thumbnailHandler = new ThumbnailHandler();
        for (int i= 0; i < paths.size();i++){
            if (i == firstIndex){
                firstVideoPath = paths.get(i);
                addVideo1Layout.setEnabled(false);
            }else if (i == secondIndex){
                secondVideoPath = paths.get(i);
                addVideo2Layout.setEnabled(false);
            }else if (i == thirdIndex){
                thirdVideoPath = paths.get(i);
                addVideo3Layout.setEnabled(false);
            }
            new ThumbnailLoadThread(paths.get(i),i).start();
        }
    }

    /**
     * Runs on a ThumbnailLoadThread. Extracts a 200x200 frame through VideoUtils and posts it with
     * what set to the slot index; the three branches do the same work, so an index outside 0 to 2
     * sends nothing.
     */
    private void loadThumbnail(int index,String path){
        if (index == firstIndex){
            Bitmap bitmap = VideoUtils.getVideoThumbnail(path,200,200);
            Message message = new Message();
            message.what = index;
            message.obj = bitmap;
            thumbnailHandler.sendMessage(message);
        }else if (index == secondIndex){
            Bitmap bitmap = VideoUtils.getVideoThumbnail(path,200,200);
            Message message = new Message();
            message.what = index;
            message.obj = bitmap;
            thumbnailHandler.sendMessage(message);
        }else if (index == thirdIndex){
            Bitmap bitmap = VideoUtils.getVideoThumbnail(path,200,200);
            Message message = new Message();
            message.what = index;
            message.obj = bitmap;
            thumbnailHandler.sendMessage(message);
        }
    }

    private class ClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_release_skill_videoCompile:
                    // Collects filled slots in slot order and closes gaps: with only slots one and
                    // three filled the list is [firstVideoPath, thirdVideoPath], size 2.
                    ArrayList<String> videoList = new ArrayList<>();
                    if (null != firstVideoPath){
                        videoList.add(firstVideoPath);
                    }
                    if (null != secondVideoPath){
                        videoList.add(secondVideoPath);
                    }
                    if (null != thirdVideoPath){
                        videoList.add(thirdVideoPath);
                    }
                    if (videoList.size() == 0){
                        LoadingDialogs.showMessage("请先选择视频");
                        return;
                    }

                    // Disabled before launching so a second tap cannot start a second
                    // VideoCropActivity; onResume enables it again.
                    compileButton.setEnabled(false);

                    // Registers this activity in the shared AppContext.activities list before
                    // leaving it.
                    AppContext.activities.add(SkillsToMarketReleaseVideoCompileActivity.this);
                    Intent intent = new Intent(SkillsToMarketReleaseVideoCompileActivity.this,VideoCropActivity.class);
                    intent.putStringArrayListExtra("path",videoList);
                    startActivity(intent);
                    break;
                case R.id.rl_release_skill_addVideo1:
                    // 打开媒体选择器
                    selectedIndex = firstIndex;
                    openMediaPicker();
                    break;
                case R.id.rl_release_skill_addVideo2:
                    // 打开媒体选择器
                    selectedIndex = secondIndex;
                    openMediaPicker();
                    break;
                case R.id.rl_release_skill_addVideo3:
                    // 打开媒体选择器
                    selectedIndex = thirdIndex;
                    openMediaPicker();
                    break;
                case R.id.iv_release_skill_delete1:
                    // Clearing the field drops the slot from the compile list; the placeholder
                    // image, hidden delete button and re-enabled layout let the slot be filled
                    // again.
                    firstVideoPath = null;
                    picture1.setImageResource(R.mipmap.serve_video_add);
                    delete1.setVisibility(View.GONE);
                    addVideo1Layout.setEnabled(true);
                    break;
                case R.id.iv_release_skill_delete2:
                    secondVideoPath = null;
                    picture2.setImageResource(R.mipmap.serve_video_add);
                    delete2.setVisibility(View.GONE);
                    addVideo2Layout.setEnabled(true);
                    break;
                case R.id.iv_release_skill_delete3:
                    thirdVideoPath = null;
                    picture3.setImageResource(R.mipmap.serve_video_add);
                    delete3.setVisibility(View.GONE);
                    addVideo3Layout.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts the picker whose result comes back through onActivityResult. 30 * 60 * 1000 evaluates
     * to 1,800,000 for maxVideoDuration.
     */
    private void openMediaPicker() {
        MediaPicker.with(this)
                .selectMode(0)
                .imageSelectMode(1)
                .showCamera(false)
               .maxVideoDuration(30 * 60 * 1000)
                .compressThreshold(300)
                .imageEngine(new GlideEngine()) // 注入图片加载框架
                .mediaType(MediaPickerEnum.BOTH)
                .build() // 构造媒体选择器
                .start();
    }

    /**
     * Runs on the main thread (see initTitle) and maps msg.what to the slot's image and delete
     * views, so a slot's delete button appears only once its thumbnail has arrived.
     */
    private class ThumbnailHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Bitmap bitmap = (Bitmap) msg.obj;
            if (what == firstIndex){
                picture1.setImageBitmap(bitmap);
                delete1.setVisibility(View.VISIBLE);
            }else if (what == secondIndex){
                picture2.setImageBitmap(bitmap);
                delete2.setVisibility(View.VISIBLE);
            }else if (what == thirdIndex){
                picture3.setImageBitmap(bitmap);
                delete3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One short-lived thread per path, carrying only the path and index into loadThumbnail.
     */
    private class ThumbnailLoadThread extends Thread{
        private String path;
        private int index;

        public ThumbnailLoadThread(String path,int index){
            this.path = path;
            this.index = index;
        }

        @Override
        public void run() {
            loadThumbnail(index,path);
        }
    }
}
