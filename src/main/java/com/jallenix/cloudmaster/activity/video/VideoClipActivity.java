/*
 * Lets the user trim up to three local videos, passed as the "path" string list, then cuts each
 * one and opens a preview of the first result. loadVideos fills slots 1 to 3 with the path, info
 * and thumbnail for each video, and sets each clip end to the full duration in seconds.
 * setupPlayer plays the slot named by selectedIndex and binds that slot's range bar. The range
 * listener stores start and end seconds for the selected slot, and progressChecker polls once a
 * second, pausing playback once it reaches that end. "Next" runs Mp4Cutter on a worker thread for
 * each non-empty slot and reports to messageHandler with what 111 on success or 110 on
 * IOException.
 */
package com.jallenix.cloudmaster.activity.video;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.util.ActivityStack;
import com.jallenix.cloudmaster.util.AppConstants;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.VideoUtils;
import com.jallenix.cloudmaster.video.Mp4Cutter;
import com.jallenix.cloudmaster.model.base.VideoInfo;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class VideoClipActivity extends AppCompatActivity implements View.OnClickListener {
    private Dialog loadingDialog;
    private ImageView thumbnail1;
    private ImageView thumbnail2;
    private ImageView thumbnail3;
    private ImageView banner1;
    private ImageView banner2;
    private ImageView banner3;
    private VideoView videoView;
    private MediaController mediaController;
    private CrystalRangeSeekbar rangeSeekBar1;
    private CrystalRangeSeekbar rangeSeekBar2;
    private CrystalRangeSeekbar rangeSeekBar3;
    private TextView duration1Text;
    private TextView duration2Text;
    private TextView duration3Text;
    private TextView backText;
    private TextView nextText;
    /**
     * An empty string marks an unused slot; the cutting thread skips slots still equal to "".
     */
    private String path1 = "";
    private String path2 = "";
    private String path3 = "";
    private VideoInfo video1Info;
    private VideoInfo video2Info;
    private VideoInfo video3Info;
    /**
     * Clip bounds are in seconds, converted from millisecond durations and bar values by dividing
     * by 1000. Starts default to 0, so an untouched bar cuts the whole video.
     */
    private double clip1Start;
    private double clip1End;
    private double clip2Start;
    private double clip2End;
    private double clip3Start;
    private double clip3End;
    /**
     * Slot 1 to 3 that is playing and whose bar is shown; it starts at 1, so the first setupPlayer
     * call plays the first video.
     */
    private int selectedIndex = 1;
    /**
     * Set in onPause and cleared in onResume; while it is true, progressChecker returns without
     * rescheduling, which ends its polling chain.
     */
    private boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_clip_layout);
        initViews();
        loadVideos();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pushed on start and removed only in onDestroy.
        ActivityStack.push(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.start();
        }
        paused = false;
        // Each resume starts the once-per-second polling of progressChecker.
        messageHandler.post(progressChecker);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A first back release asks for confirmation through the discard dialog instead of closing
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showDiscardDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void initViews() {
        videoView = (VideoView) findViewById(R.id.videoView);
        rangeSeekBar1 = (CrystalRangeSeekbar) findViewById(R.id.seekBar1);
        rangeSeekBar2 = (CrystalRangeSeekbar) findViewById(R.id.seekBar2);
        rangeSeekBar3 = (CrystalRangeSeekbar) findViewById(R.id.seekBar3);
        duration1Text = (TextView) findViewById(R.id.tv_duration1);
        duration2Text = (TextView) findViewById(R.id.tv_duration2);
        duration3Text = (TextView) findViewById(R.id.tv_duration3);
        thumbnail1 = (ImageView) findViewById(R.id.iv_thumbnail1);
        thumbnail2 = (ImageView) findViewById(R.id.iv_thumbnail2);
        thumbnail3 = (ImageView) findViewById(R.id.iv_thumbnail3);
        banner1 = (ImageView) findViewById(R.id.iv_banner1);
        banner2 = (ImageView) findViewById(R.id.iv_banner2);
        banner3 = (ImageView) findViewById(R.id.iv_banner3);

        backText = (TextView) findViewById(R.id.tv_back);
        nextText = (TextView) findViewById(R.id.tv_next);

        backText.setOnClickListener(this);
        nextText.setOnClickListener(this);

    }

    private void loadVideos() {
        mediaController = new MediaController(this);
        // Only the first three entries are used; any more are ignored, and fewer leave the
        // remaining slots at "".
        ArrayList<String> videoPath = getIntent().getStringArrayListExtra("path");
        for (int i = 0; i < videoPath.size(); i++) {
            if (i == 0) {
                path1 = videoPath.get(i);
                video1Info = VideoUtils.getVideoInfo(path1);
                thumbnail1.setImageBitmap(video1Info.getBitmap());
                thumbnail1.setOnClickListener(this);
                // Duration is in milliseconds, so 12500 ms gives a clip end of 12.5 s.
                clip1End = video1Info.getDuration() / 1000.0;
            } else if (i == 1) {
                path2 = videoPath.get(i);
                video2Info = VideoUtils.getVideoInfo(path2);
                thumbnail2.setImageBitmap(video2Info.getBitmap());
                thumbnail2.setOnClickListener(this);
                clip2End = video2Info.getDuration() / 1000.0;
            } else if (i == 2) {
                path3 = videoPath.get(i);
                video3Info = VideoUtils.getVideoInfo(path3);
                thumbnail3.setImageBitmap(video3Info.getBitmap());
                thumbnail3.setOnClickListener(this);
                clip3End = video3Info.getDuration() / 1000.0;
            }
        }

        setupPlayer();
    }

    protected void setupPlayer() {
        if (selectedIndex == 1) {
            videoView.setVideoPath(path1);
            // The bar works in milliseconds (0 to the duration), while the clip fields hold
            // seconds.
            rangeSeekBar1.setMaxValue(video1Info.getDuration());
            rangeSeekBar1.setMinValue(0.0F);
            rangeSeekBar1.setOnRangeSeekbarChangeListener(rangeChangeListener);
            rangeSeekBar1.setOnRangeSeekbarFinalValueListener(seekFinishListener);
        } else if (selectedIndex == 2) {
            videoView.setVideoPath(path2);
            rangeSeekBar2.setMaxValue(video2Info.getDuration());
            rangeSeekBar2.setMinValue(0.0F);
            rangeSeekBar2.setOnRangeSeekbarChangeListener(rangeChangeListener);
            rangeSeekBar2.setOnRangeSeekbarFinalValueListener(seekFinishListener);
        } else if (selectedIndex == 3) {
            videoView.setVideoPath(path3);
            rangeSeekBar3.setMaxValue(video3Info.getDuration());
            rangeSeekBar3.setMinValue(0.0F);
            rangeSeekBar3.setOnRangeSeekbarChangeListener(rangeChangeListener);
            rangeSeekBar3.setOnRangeSeekbarFinalValueListener(seekFinishListener);
        }

        // The controller is attached but hidden, so no stock playback controls appear.
        mediaController.setVisibility(View.GONE);
        videoView.setMediaController(mediaController);
        videoView.start();
        // VideoView is a SurfaceView; this places its surface above the window's other content.
        videoView.setZOrderOnTop(true);
    }

    /**
     * Only the selected slot's bar, banner and duration label stay visible; onClick calls this
     * after every click.
     */
    private void updateSeekBarVisibility() {
        rangeSeekBar1.setVisibility(selectedIndex == 1 ? View.VISIBLE : View.GONE);
        banner1.setVisibility(selectedIndex == 1 ? View.VISIBLE : View.GONE);
        duration1Text.setVisibility(selectedIndex == 1 ? View.VISIBLE : View.GONE);

        rangeSeekBar2.setVisibility(selectedIndex == 2 ? View.VISIBLE : View.GONE);
        banner2.setVisibility(selectedIndex == 2 ? View.VISIBLE : View.GONE);
        duration2Text.setVisibility(selectedIndex == 2 ? View.VISIBLE : View.GONE);

        rangeSeekBar3.setVisibility(selectedIndex == 3 ? View.VISIBLE : View.GONE);
        banner3.setVisibility(selectedIndex == 3 ? View.VISIBLE : View.GONE);
        duration3Text.setVisibility(selectedIndex == 3 ? View.VISIBLE : View.GONE);
    }

    /**
     * Show discard dialog.
     */
    private void showDiscardDialog() {
        // The dialog's cancel and ok views send clicks to this activity's onClick, where they are
        // told apart by id.
        View view = AppContext.inflateLayout(R.layout.custom_hint_dialog_view_layout);

        TextView hintTitleText = (TextView) view.findViewById(R.id.tv_custom_dialog_view_title);
        TextView cancel = (TextView) view.findViewById(R.id.tv_custom_dialog_view_cancel);
        TextView confirm = (TextView) view.findViewById(R.id.tv_custom_dialog_view_ok);

        hintTitleText.setText("确定放弃当前视频内容");
        confirm.setText("确定");

        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);

        // Stored in loadingDialog so the cancel and ok cases can dismiss it; the same field later
        // holds the progress dialog opened by "next".
        loadingDialog = LoadingDialogs.createCustomDialog(this, view, Gravity.CENTER, true, true).show();
    }

    private void showErrorDialog() {
        // On confirm, the error dialog closes this activity.
        LoadingDialogs.showHintDialog(this, "视频格式存在问题，执行失败", "确定", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 节点检测
     */
    private Runnable progressChecker = new Runnable() {
        // Playback position in milliseconds.
        int position;

        @Override
        public void run() {
            if (paused) return;

            position = videoView.getCurrentPosition();
            if (videoView != null) {
                // The clip end is in seconds, so it is scaled to milliseconds: an end of 8.2 s
                // pauses once the position reaches 8200. Because polling runs once a second, the
                // pause can land up to a second past the end.
                if (selectedIndex == 1 && clip1End * 1000 <= position) {
                    videoView.pause();
                }else if (selectedIndex == 2 && clip2End * 1000 <= position) {
                    videoView.pause();
                }else if (selectedIndex == 3 && clip3End * 1000 <= position) {
                    videoView.pause();
                }
            }
            // Reschedules itself on the main handler, so every check runs on the UI thread.
            messageHandler.postDelayed(progressChecker, 1000L);
        }
    };

    private Thread progressThread = new Thread(progressChecker);

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 110: clipping failed, 111: clipping finished
            if (msg.what == 110) {
                loadingDialog.dismiss();
                showErrorDialog();

            } else if (msg.what == 111) {
                loadingDialog.dismiss();
                // Output paths in slot order, only for slots that were cut; only the first is
                // opened in VideoPreviewActivity.
                ArrayList<String> paths = (ArrayList<String>) msg.obj;
                Intent intent = new Intent(VideoClipActivity.this, VideoPreviewActivity.class);
                intent.putExtra("path", paths.get(0));
                startActivity(intent);
            }
            super.handleMessage(msg);
        }
    };

    private OnRangeSeekbarChangeListener rangeChangeListener = new OnRangeSeekbarChangeListener() {
        @Override
        public void valueChanged(Number minValue, Number maxValue) {
            if (selectedIndex == 1) {
                // The bar reports milliseconds: min 1500 and max 9800 give a clip of 1.5 to 9.8 s,
                // labelled 8.3.
                clip1Start = minValue.doubleValue() / 1000.0;
                clip1End = maxValue.doubleValue() / 1000.0;
                double duration = clip1End - clip1Start;
                // The pattern "0.0" rounds the selected length to one decimal place.
                DecimalFormat df = new DecimalFormat("0.0");
                String result = df.format(duration);
                duration1Text.setText("已选取 " + result + "s");
            } else if (selectedIndex == 2) {
                clip2Start = minValue.doubleValue() / 1000.0;
                clip2End = maxValue.doubleValue() / 1000.0;
                double duration = clip2End - clip2Start;
                DecimalFormat df = new DecimalFormat("0.0");
                String result = df.format(duration);
                duration2Text.setText("已选取 " + result + "s");
            } else if (selectedIndex == 3) {
                clip3Start = minValue.doubleValue() / 1000.0;
                clip3End = maxValue.doubleValue() / 1000.0;
                double duration = clip3End - clip3Start;
                DecimalFormat df = new DecimalFormat("0.0");
                String result = df.format(duration);
                duration3Text.setText("已选取 " + result + "s");
            }
        }
    };

    private OnRangeSeekbarFinalValueListener seekFinishListener = new OnRangeSeekbarFinalValueListener() {
        @Override
        public void finalValue(Number minValue, Number maxValue) {
            if (videoView != null) {
                // The bar's minimum is already in milliseconds, the unit seekTo expects, so
                // playback restarts at the clip start when the user lets go.
                int seekPosition = minValue.intValue();
                videoView.seekTo(seekPosition);
                videoView.start();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                showDiscardDialog();
                break;

            case R.id.tv_next:
                AppContext.activities.add(this);
                loadingDialog = LoadingDialogs.createLoadingDialog(this, "请稍后...", false, false, true).show();
                // Filled only on the worker thread and read on the main thread only after the
                // message carrying it arrives.
                final ArrayList<String> list = new ArrayList<>();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!path1.equals("")) {
                                // Any earlier output at this fixed path is deleted first, so the
                                // cut always writes a fresh file.
                                File file1 = new File(AppConstants.clipPath1);
                                if (file1.exists()) {
                                    file1.delete();
                                }
                                // Slots are cut one after another; an IOException in any slot
                                // skips the remaining slots and sends what 110 instead.
                                Mp4Cutter.cut(path1, clip1Start, clip1End, AppConstants.clipPath1);
                                list.add(AppConstants.clipPath1);
                            }
                            if (!path2.equals("")) {
                                File file2 = new File(AppConstants.clipPath2);
                                if (file2.exists()) {
                                    file2.delete();
                                }
                                Mp4Cutter.cut(path2, clip2Start, clip2End, AppConstants.clipPath2);
                                list.add(AppConstants.clipPath2);
                            }
                            if (!path3.equals("")) {
                                File file3 = new File(AppConstants.clipPath3);
                                if (file3.exists()) {
                                    file3.delete();
                                }
                                Mp4Cutter.cut(path3, clip3Start, clip3End, AppConstants.clipPath3);
                                list.add(AppConstants.clipPath3);
                            }

                            Message message = new Message();
                            message.obj = list;
                            message.what = 111;
                            // Sent from the worker thread; handleMessage runs on the thread the
                            // handler was created on, where it dismisses the dialog and starts the
                            // preview.
                            messageHandler.sendMessage(message);

                        } catch (IOException e) {
                            e.printStackTrace();
                            Message message = new Message();
                            message.what = 110;
                            messageHandler.sendMessage(message);
                        }
                    }
                }).start();
                break;

            case R.id.iv_thumbnail1:
                selectedIndex = 1;
                // Switching slots reloads the player from the start of that video, not from its
                // clip start, and rebinds the listeners to that slot's bar.
                setupPlayer();
                break;

            case R.id.iv_thumbnail2:
                selectedIndex = 2;
                setupPlayer();
                break;

            case R.id.iv_thumbnail3:
                selectedIndex = 3;
                setupPlayer();
                break;

            case R.id.tv_custom_dialog_view_cancel:
                // Cancel closes only the discard dialog; ok below also closes the activity.
                loadingDialog.dismiss();
                break;

            case R.id.tv_custom_dialog_view_ok:
                loadingDialog.dismiss();
                finish();
                break;
        }
        // Runs after every click, including back and next, so the visible bar always matches
        // selectedIndex.
        updateSeekBarVisibility();
    }
}
