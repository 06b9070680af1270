/*
 * Records microphone audio into a new UUID-named file under a directory fixed by the first
 * getInstance call, through one shared instance. startRecord builds a fresh MediaRecorder each
 * time and reports the output path through onRecordFinished as soon as recording starts;
 * stopRecord or cancelRecord must follow, the latter also deleting the file.
 */
package com.jallenix.cloudmaster.view.recordBtn;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class AudioRecorder {

	private static AudioRecorder instance;
	private MediaRecorder recorder;
	private String outputPath;
	private boolean recording = false;
	private String saveDir;
	public interface AudioStateListener
	{
		void onRecordFinished(String audioPath);
		void onRecordError(String errorMsg);
	}
	
	private AudioStateListener stateListener;
	
	public void setAudioStateListener(AudioStateListener listener)
	{stateListener=listener;}
	
	
	private AudioRecorder(String audioSaveDir){
		saveDir = audioSaveDir;
	}
	
	/**
	 * Later calls return the existing instance and ignore their dir argument.
	 */
	public static AudioRecorder getInstance(String dir){
		if (instance==null){
			synchronized (AudioRecorder.class){
				if (instance==null){
					instance=new AudioRecorder(dir);
				}
			}
		}
		return instance;
	}
	public void startRecord(){
		try{
			recording = false;
			File dir=new File(saveDir);
			if (!dir.exists()){
				dir.mkdirs();
			}
			recorder=new MediaRecorder();
			String filename= UUID.randomUUID().toString()+".mp3";
			File file=new File(dir,filename);
			outputPath=file.getAbsolutePath();
			recorder.setOutputFile(outputPath);
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.prepare();
			recorder.start();
			recording = true;
			if(stateListener!=null){
				stateListener.onRecordFinished(outputPath);
			}
		}catch (IOException e){
			recorder.release();
			recorder=null;
			if(stateListener!=null){
				stateListener.onRecordError(e.getMessage());
			}
			e.printStackTrace();
		}
	}
	public int getVoiceLevel(int maxLevel){
		try{
			if(recording) {
				// getMaxAmplitude tops out at 32767, so the result runs from 1 to maxLevel; for
				// maxLevel 7 and amplitude 16384, 7*16384/32768+1 gives 4.
				return maxLevel * recorder.getMaxAmplitude() / 32768 + 1;
			}
		}catch (Exception e){}
		return 1;

	}
	

	  public void stopRecord(){
		  try {
			  // stop throws a RuntimeException when no valid audio was captured, for example if
			  // called right after start; the recorder is still released below.
			  recorder.stop();
		  } catch (RuntimeException e) {
			  e.printStackTrace();
		  }
		  recorder.release();
		  recorder=null;
		  recording=false;
	  }
	
	  public void cancelRecord(){
		  stopRecord();
		  if (outputPath!=null) {
			  new File(outputPath).delete();
		  }
	  }
	
}
