/*
 * Shows the recording overlay and switches its icon, level image and tip text between recording,
 * too-short and cancel states. show must come first: it inflates a new layout and creates a new
 * Dialog each time, and every state method does nothing unless that dialog is showing. dismiss
 * drops the dialog so a later show starts fresh.
 */
package com.jallenix.cloudmaster.view.recordBtn;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;

public class RecordDialog
{
	
	private Dialog dialog;
	private ImageView voiceIcon;
	private ImageView levelImage;
	private TextView tipText;
	private Context context;
	private LayoutInflater inflater;
	
	public RecordDialog(Context context)
	{
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}
	
	public void show()
	{
		View view = inflater.inflate(R.layout.dialog_audio_record_button, null);
		dialog = new Dialog(context, R.style.Theme_Audio_Record_Button);
		dialog.setContentView(view);
		voiceIcon = (ImageView) dialog.findViewById(R.id.iv_record);
		levelImage = (ImageView) dialog.findViewById(R.id.iv_voice_level);
		tipText = (TextView) dialog.findViewById(R.id.tv_dialog_tip);
		dialog.show();
	}
	
	public void showRecording()
	{
		
		if (dialog != null && dialog.isShowing())
		{
			voiceIcon.setImageResource(R.drawable.recorder);
			levelImage.setVisibility(View.VISIBLE);
			tipText.setText(context.getString(R.string.move_up_cancel));
		}
	}
	
	public void showToShort()
	{
		if (dialog != null && dialog.isShowing())
		{
			voiceIcon.setImageResource(R.drawable.voice_to_short);
			levelImage.setVisibility(View.GONE);
			tipText.setText(context.getString(R.string.record_to_short));
		}
	}
	
	public void showCancel()
	{
		if (dialog != null && dialog.isShowing())
		{
			voiceIcon.setImageResource(R.drawable.cancel);
			levelImage.setVisibility(View.GONE);
			tipText.setText(context.getString(R.string.release_cancel));
		}
	}

	public void setVoiceLevel(int level)
	{
		if (dialog != null && dialog.isShowing())
		{
			// Looks up a drawable by name, so level 3 loads v3; a name with no matching drawable
			// gives id 0.
			int resId = context.getResources().getIdentifier("v" + level, "drawable", context.getPackageName());
			levelImage.setImageResource(resId);
		}
	}
	
	public void dismiss()
	{
		if (dialog != null)
		{
			dialog.dismiss();
			// Nulled so the state methods and a second dismiss become no-ops.
			dialog = null;
		}
	}
}
