/*
 * Press-to-talk button. ACTION_DOWN starts recording and shows the dialog; moving the finger more
 * than 50 px above the button switches to cancel; UP or CANCEL ends the take. The recorder signals
 * through onRecordFinished that recording has begun, which sets the recording flag.
 * finishRecording then cancels, rejects a take shorter than one second, or stops and hands the
 * path and length to the listener. A repeating task updates the voice level every 100 ms while the
 * flag is set.
 */
package com.jallenix.cloudmaster.view.recordBtn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * 按住说话: records while pressed (AudioRecorder) and shows RecordDialog; sliding up cancels,
 * releasing sends a recording of one second or more.
 */
public class AudioRecordButton extends Button implements AudioRecorder.AudioStateListener {

    /**
     * Milliseconds, measured from ACTION_DOWN rather than from when the recorder reports that it
     * has started.
     */
    private static final int MIN_RECORD_TIME = 1000;
    /**
     * Pixels above the button's top edge; view-local Y is negative above the view.
     */
    private static final int CANCEL_DISTANCE = 50;

    private String audioPath;
    private AudioRecorder recorder;
    private RecordDialog recordDialog;
    private RecordingListener listener;
    private String recordingPath;
    private long startTime;
    private boolean recording;
    private boolean cancel;

    /**
     * Re-posts itself every 100 ms only while recording is true, so clearing the flag in
     * finishRecording or onRecordError ends the loop; if the flag is not yet set on the first run,
     * the loop stops at once.
     */
    private final Runnable levelTask = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                recordDialog.setVoiceLevel(recorder.getVoiceLevel(7));
                postDelayed(this, 100);
            }
        }
    };

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        recordDialog = new RecordDialog(context);
        setText("按住 说话");
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setRecordingListener(RecordingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRecordFinished(String path) {
        // AudioRecorder reports here once recording has begun
        recordingPath = path;
        recording = true;
    }

    @Override
    public void onRecordError(String errorMsg) {
        // Clearing the flag makes the next ACTION_UP only dismiss the dialog.
        recording = false;
        if (listener != null) {
            listener.onRecordStarted(errorMsg);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Looked up again on every press, so a path set with setAudioPath after
                // construction is used.
                recorder = AudioRecorder.getInstance(audioPath);
                recorder.setAudioStateListener(this);
                // cancel is reset on each press; setting recording is left to the recorder's
                // callback.
                cancel = false;
                startTime = System.currentTimeMillis();
                setText("松开 结束");
                recordDialog.show();
                recordDialog.showRecording();
                recorder.startRecord();
                post(levelTask);
                return true;
            case MotionEvent.ACTION_MOVE:
                // For example, with the finger at y = -60 the gesture is in the cancel zone; at y
                // = -40 it is not.
                boolean outside = event.getY() < -CANCEL_DISTANCE;
                // The dialog is switched only when the zone changes, not on every move.
                if (outside != cancel) {
                    cancel = outside;
                    if (cancel) {
                        recordDialog.showCancel();
                    } else {
                        recordDialog.showRecording();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setText("按住 说话");
                finishRecording();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void finishRecording() {
        // If the recorder never reported a start, or reported an error, there is nothing to stop.
        if (!recording) {
            recordDialog.dismiss();
            return;
        }
        recording = false;
        // For example, a press held for 800 ms falls under MIN_RECORD_TIME: the take is dropped
        // and the too-short notice stays up for one second.
        long time = System.currentTimeMillis() - startTime;
        if (cancel) {
            recorder.cancelRecord();
            recordDialog.dismiss();
        } else if (time < MIN_RECORD_TIME) {
            recorder.cancelRecord();
            recordDialog.showToShort();
            // Delayed so the too-short notice stays visible for a second before the dialog closes.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    recordDialog.dismiss();
                }
            }, 1000);
        } else {
            // Only this branch calls the listener, passing the path saved from the recorder's
            // callback and the measured length.
            recorder.stopRecord();
            recordDialog.dismiss();
            if (listener != null) {
                listener.onRecordFinished(recordingPath, time);
            }
        }
    }

    public interface RecordingListener {
        void onRecordFinished(String path, long time);

        void onRecordStarted(String path);
    }
}
