/*
 * Plays a recorded video full screen from the path passed in the "path" extra and lets the user
 * accept or discard it. onCreate finds the views and starts playback, and the back and OK buttons
 * get their click handler only once the video is prepared. OK deletes the three clip files named
 * in AppConstants, opens SkillsToMarketReleaseActivity with the video path as "outPath", and
 * finishes every activity in AppContext.activities as well as itself. Back opens a confirm dialog
 * whose buttons are handled by the same onClick, switched on view id.
 */
package com.jallenix.cloudmaster.activity.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.skill.SkillsToMarketReleaseActivity;
import com.jallenix.cloudmaster.util.ActivityStack;
import com.jallenix.cloudmaster.util.AppConstants;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;

import java.io.File;

public class VideoPreviewActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView backView, okView;
    private VideoView videoView;
    private String videoPath;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_preview_layout);
        initViews();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered with ActivityStack in onStart and removed again in onDestroy.
        ActivityStack.push(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes playback when the activity returns to the foreground; videoView is assigned by
        // initViews during onCreate.
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the first back key-up closes the preview, not auto-repeats, and it does so without
        // the discard dialog that the on-screen back button shows.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
    }

    private void initViews() {
        backView = (TextView) findViewById(R.id.tv_video_preview_back);
        okView = (TextView) findViewById(R.id.tv_video_preview_ok);
        videoView = (VideoView) findViewById(R.id.videoView_preview);
    }

    private void initData() {
        Intent intent = getIntent();
        // The caller's video file path; the same string is forwarded as "outPath" when the user
        // accepts.
        videoPath = intent.getStringExtra("path");
        playVideo(videoPath);
    }

    private void playVideo(String path) {
        videoView.setVideoPath(path);
        videoView.setMediaController(new MediaController(this));
        // start is requested before the player reports prepared; VideoView begins playing once
        // preparation finishes.
        videoView.start();
        // Places the video surface above the rest of the window's content.
        videoView.setZOrderOnTop(true);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Both buttons are wired only here, so taps made before the video is prepared do
                // nothing.
                okView.setOnClickListener(VideoPreviewActivity.this);
                backView.setOnClickListener(VideoPreviewActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_video_preview_back:
                showDiscardDialog();
                break;
            case R.id.tv_video_preview_ok:
                // Each of the three clip files is removed if it exists before the final video is
                // handed over.
                File file1 = new File(AppConstants.clipPath1);
                if (file1.exists()) file1.delete();
                File file2 = new File(AppConstants.clipPath2);
                if (file2.exists()) file2.delete();
                File file3 = new File(AppConstants.clipPath3);
                if (file3.exists()) file3.delete();

                // Disabled so a second tap cannot launch the release screen again while this
                // activity is finishing.
                okView.setEnabled(false);
                Intent intent = new Intent(VideoPreviewActivity.this,
                        SkillsToMarketReleaseActivity.class);
                intent.putExtra("outPath", videoPath);
                startActivity(intent);
                // Finishes every activity held in AppContext.activities and empties that list,
                // then finishes this one.
                for (Activity activity : AppContext.activities)
                    activity.finish();
                AppContext.activities.clear();
                finish();
                break;
            // Cancel and confirm come from the discard dialog, which registers this activity as
            // their click listener.
            case R.id.tv_custom_dialog_view_cancel:
                dialog.dismiss();
                break;
            case R.id.tv_custom_dialog_view_ok:
                dialog.dismiss();
                // Confirming the discard closes the dialog and then the preview.
                finish();
                break;
        }
    }

    private void showDiscardDialog() {
        // A new dialog view is inflated on each call; the local okView here is the dialog's
        // button, not the field.
        View view = AppContext.inflateLayout(R.layout.custom_hint_dialog_view_layout);
        TextView titleView = (TextView) view.findViewById(R.id.tv_custom_dialog_view_title);
        TextView cancelView = (TextView) view.findViewById(R.id.tv_custom_dialog_view_cancel);
        TextView okView = (TextView) view.findViewById(R.id.tv_custom_dialog_view_ok);
        titleView.setText("确定要放弃这一次的视频编辑");
        okView.setText("确定");
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
        // Stored in the field so that onClick can dismiss it.
        dialog = LoadingDialogs.create(this, view, Gravity.CENTER, true, true).show();
    }
}
