/*
 * A chat input bar that builds its own layout and lets the user type text, record voice, insert
 * emoji or open an extension panel with image and video entries. Every result goes to one optional
 * ChatInputLayoutListener, and each callback is skipped while it is null. init must run with the
 * host Activity before the bar is used, because the keyboard check and the microphone permission
 * check both go through that Activity. The toggle methods close whichever of the keyboard, emoji
 * panel or extension panel is open before opening another one. The expression icon shows the
 * keyboard image while the emoji panel is up and the enjoy image otherwise.
 */
package com.jallenix.cloudmaster.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.util.AppConstants;
import com.jallenix.cloudmaster.util.ScreenUtils;
import com.jallenix.cloudmaster.model.emoji.EmojiBean;
import com.jallenix.cloudmaster.view.emoji.EmojiUtils;
import com.jallenix.cloudmaster.view.emoji.ExpressLayout;
import com.jallenix.cloudmaster.view.recordBtn.AudioRecordButton;

import java.io.File;

public class ChatInputLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Set only by init. It is null until then, and isKeyboardShowing and toggleVoice both use it.
     */
    private Activity activity;
    private InputMethodManager inputMethodManager;
    /**
     * Replaced or cleared through setLayoutListener; every use below is guarded for null.
     */
    private ChatInputLayoutListener listener;

    private ImageView inputTypeView;
    private EditText messageInput;
    private AudioRecordButton audioRecordButton;
    private ImageView expressionView;
    private ImageView moreView;
    private TextView sendView;

    /**
     * The toggle methods open at most one of these two panels at a time, and they close the soft
     * keyboard when opening either one.
     */
    private RelativeLayout extensionLayout;
    private ExpressLayout expressLayout;
    private LinearLayout imageLayout;
    private LinearLayout videoLayout;

    public ChatInputLayout(Context context) {
        this(context, null);
    }

    public ChatInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true makes this layout the parent, so the returned view is
        // this layout and each lookup below searches its children.
        View view = LayoutInflater.from(context).inflate(R.layout.online_service_chat_bottom_input_layout, this, true);
        inputTypeView = (ImageView) view.findViewById(R.id.iv_input_type);
        messageInput = (EditText) view.findViewById(R.id.et_chat_message);
        audioRecordButton = (AudioRecordButton) view.findViewById(R.id.btn_audio_record);
        expressionView = (ImageView) view.findViewById(R.id.iv_expression);
        moreView =(ImageView) view.findViewById(R.id.iv_more);
        sendView = (TextView) view.findViewById(R.id.tv_btn_send);
        extensionLayout = (RelativeLayout) view.findViewById(R.id.layout_extension);
        expressLayout = (ExpressLayout) view.findViewById(R.id.layout_express);
        imageLayout = (LinearLayout) view.findViewById(R.id.layout_image);
        videoLayout = (LinearLayout) view.findViewById(R.id.layout_video);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Stores the Activity and wires every listener. voiceName becomes the file name under
     * AppConstants.audioPath for recordings.
     */
    public void init(Activity activity, String voiceName) {
        this.activity = activity;
        bindListeners(voiceName);
    }

    private void bindListeners(String voiceName) {
        messageInput.setOnTouchListener(new InputTouchListener());
        // The path is AppConstants.audioPath, the platform separator, then voiceName. A name of
        // voice1 gives audioPath/voice1.
        audioRecordButton.setAudioPath(AppConstants.audioPath + File.separator + voiceName);
        audioRecordButton.setRecordingListener(new AudioRecordButton.RecordingListener() {
            @Override
            public void onRecordFinished(String url, long time) {
                if (listener != null) {
                    listener.onRecordFinished(url, time);
                }
            }

            @Override
            public void onRecordStarted(String url) {
                if (listener != null) {
                    listener.onRecordStart(url);
                }
            }
        });
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text swaps the more button for the send button. Emptying the field
                // swaps them back, and that includes the clear done in sendMessage.
                if (s.toString().length() > 0) {
                    moreView.setVisibility(GONE);
                    sendView.setVisibility(VISIBLE);
                } else {
                    moreView.setVisibility(VISIBLE);
                    sendView.setVisibility(GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        expressLayout.setOnExpressSelListener(new ExpressLayout.OnExpressSelListener() {
            @Override
            public void onEmojiSelected(EmojiBean emojiBean) {
                // Example: with text "hello" and the cursor at 2, the emoji name is inserted
                // between "he" and "llo" as plain text before conversion.
                int selection = messageInput.getSelectionStart();
                StringBuilder sb = new StringBuilder(messageInput.getText().toString());
                sb.insert(selection, emojiBean.getEmojiName());
                // The full text, not only the new name, goes through EmojiUtils.replaceWithEmoji.
                // The result replaces the field contents, which also runs the text watcher above.
                SpannableString spannableString = EmojiUtils.replaceWithEmoji(getContext(), sb.toString(),
                        messageInput.getTextSize());
                messageInput.setText(spannableString);
                // The cursor moves past the inserted name: a cursor at 3 with a 5-character name
                // ends at 8.
                messageInput.setSelection(selection + emojiBean.getEmojiName().length());
            }

            @Override
            public void onDelete() {
                // A KEYCODE_DEL key-down is sent to the field, so deletion from the panel takes
                // the same path as a keyboard backspace.
                messageInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        });

        inputTypeView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        expressionView.setOnClickListener(this);
        sendView.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        imageLayout.setOnClickListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only growth in height triggers the callback. On the first layout oldh is 0, so any
        // positive height reports the keyboard as shown.
        if (h > oldh) {
            if (listener != null) {
                listener.onKeyboardShown();
            }
        }
    }

    /**
     * Switches between text entry and the hold-to-record button. The visibility of messageInput
     * acts as the mode flag.
     */
    public void toggleVoice() {
        //检查权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // Without RECORD_AUDIO, the permission is requested with request code 1 and nothing is
            // toggled. The user has to tap again after granting it.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }
        // Closes at most one open surface before switching modes, checking the extension panel,
        // then the emoji panel, then the keyboard.
        if (extensionLayout.isShown()) {
            extensionLayout.setVisibility(GONE);
        } else if (expressLayout.isShown()) {
            expressLayout.setVisibility(GONE);
            expressionView.setImageResource(R.mipmap.message_enjoy);
        } else if (isKeyboardShowing()) {
            hideKeyboard();
        }
        // A visible field means text mode, so this branch enters voice mode and the icon then
        // offers the keyboard back.
        if (messageInput.isShown()) {
            messageInput.setVisibility(GONE);
            audioRecordButton.setVisibility(VISIBLE);
            inputTypeView.setImageResource(R.mipmap.message_keyboard);
        } else {
            audioRecordButton.setVisibility(GONE);
            messageInput.setVisibility(VISIBLE);
            inputTypeView.setImageResource(R.mipmap.message_voice);
            // Going back to text mode raises the keyboard at once.
            showKeyboard();
        }
    }

    /**
     * Cycles the extension panel. From the emoji panel or the keyboard it opens the extension
     * panel, and from the open extension panel it hands over to the keyboard.
     */
    public void toggleExtension() {
        if (expressLayout.isShown()) {
            expressLayout.setVisibility(GONE);
            expressionView.setImageResource(R.mipmap.message_enjoy);
            extensionLayout.setVisibility(VISIBLE);
        } else if (extensionLayout.isShown()) {
            extensionLayout.setVisibility(GONE);
            showKeyboard();
        } else if (isKeyboardShowing()) {
            hideKeyboard();
            extensionLayout.setVisibility(VISIBLE);
        } else {
            extensionLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Cycles the emoji panel against the keyboard and the extension panel, in the same pattern as
     * toggleExtension.
     */
    public void toggleExpression() {
        // Emoji are inserted into the text field, so voice mode is left first.
        if (audioRecordButton.isShown()) {
            audioRecordButton.setVisibility(GONE);
            inputTypeView.setImageResource(R.mipmap.message_voice);
            messageInput.setVisibility(VISIBLE);
        }
        if (extensionLayout.isShown()) {
            extensionLayout.setVisibility(GONE);
            expressLayout.setVisibility(VISIBLE);
            // The expression icon shows the keyboard image whenever the emoji panel is open, as a
            // way back to typing.
            expressionView.setImageResource(R.mipmap.message_keyboard);
        } else if (expressLayout.isShown()) {
            expressLayout.setVisibility(GONE);
            expressionView.setImageResource(R.mipmap.message_enjoy);
            showKeyboard();
        } else if (isKeyboardShowing()) {
            hideKeyboard();
            expressLayout.setVisibility(VISIBLE);
            expressionView.setImageResource(R.mipmap.message_keyboard);
        } else {
            expressLayout.setVisibility(VISIBLE);
            expressionView.setImageResource(R.mipmap.message_keyboard);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_input_type:
                toggleVoice();
                break;
            case R.id.iv_more:
                toggleExtension();
                break;
            case R.id.iv_expression:
                toggleExpression();
                break;
            case R.id.tv_btn_send:
                sendMessage();
                break;
            case R.id.layout_image:
                onImageClick();
                break;
            case R.id.layout_video:
                onVideoClick();
                break;
        }
    }

    /**
     * Text is not checked for emptiness here, because the send button is only visible while the
     * field has text.
     */
    public void sendMessage() {
        String message = messageInput.getText().toString();
        // The field is cleared before the callback, so the listener gets the captured string while
        // the field is already empty and the more button is back.
        messageInput.getText().clear();
        if (listener != null) {
            listener.onSend(message);
        }
    }

    public void onImageClick() {
        // Keyboard and panels are closed before the listener handles the request.
        hidePanels();
        if (listener != null) {
            listener.onImageRequested();
        }
    }

    public void onVideoClick() {
        hidePanels();
        if (listener != null) {
            listener.onVideoRequested();
        }
    }

    /**
     * focus is taken at once, but showSoftInput is posted so it runs after pending visibility and
     * layout changes, such as the field having just been made visible in toggleVoice.
     */
    private void showKeyboard() {
        messageInput.requestFocus();
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(messageInput, 0);
            }
        });
    }

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
    }

    /**
     * Relies on ScreenUtils measuring a non-zero keyboard height for the Activity given to init.
     */
    private boolean isKeyboardShowing() {
        return ScreenUtils.getKeyboardHeight(activity) != 0;
    }

    public void setLayoutListener(ChatInputLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * Each check is independent, so anything that is open is closed. The expression icon is reset
     * together with the emoji panel.
     */
    public void hidePanels() {
        if (isKeyboardShowing()) {
            hideKeyboard();
        }
        if (expressLayout.isShown()) {
            expressLayout.setVisibility(GONE);
            expressionView.setImageResource(R.mipmap.message_enjoy);
        }
        if (extensionLayout.isShown()){
            extensionLayout.setVisibility(GONE);
        }
    }

    /**
     * Touching the field closes an open panel and raises the keyboard instead.
     */
    private class InputTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (expressLayout.isShown()) {
                    expressLayout.setVisibility(GONE);
                    expressionView.setImageResource(R.mipmap.message_enjoy);
                    showKeyboard();
                } else if (extensionLayout.isShown()){
                    extensionLayout.setVisibility(GONE);
                    showKeyboard();
                }else {
                    showKeyboard();
                }
                // Consuming ACTION_DOWN means the field's own touch handling, such as cursor
                // placement, does not run for this gesture.
                return true;
            }
            return false;
        }
    }

    public interface ChatInputLayoutListener {
        void onSend(String messageContent);

        void onImageRequested();

        void onVideoRequested();

        /**
         * voicePath and duration are passed on unchanged from AudioRecordButton.
         */
        void onRecordFinished(String voicePath, long duration);

        /**
         * Receives the url that the record button reports when recording starts.
         */
        void onRecordStart(String voiceName);

        void onKeyboardShown();

    }
}
