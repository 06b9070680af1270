/*
 * A bottom action bar for a class details screen. It builds its layout and forwards consult,
 * collect, share, send and apply taps to a ClassDetailsLayoutListener. Which widgets show depends
 * on mode and subMode from setMode: with both equal to 2 a text input row appears, and otherwise
 * the compile row is shown. Touching the input shows the send button in place of apply and raises
 * the keyboard, and a non-empty send swaps them back. setActivity must be called before anything
 * checks the keyboard, and setMode should run before refreshState so the stored modes are current.
 */
package com.jallenix.cloudmaster.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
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
import com.jallenix.cloudmaster.util.ScreenUtils;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;

/**
 * 班级详情按钮
 */

public class ClassDetailsButtomClickLayout extends RelativeLayout implements View.OnClickListener {

    private EditText inputEdit;
    private LinearLayout compileLayout;
    private LinearLayout consultLayout;
    private LinearLayout collectLayout;
    private ImageView collectImage;
    private LinearLayout shareLayout;
    private LinearLayout inputLayout;
    private TextView sendView;           // 发送按钮
    /**
     * Its tag holds the state integer given to setApplyButton and is passed to onApplyClick.
     */
    private TextView applyView;
    private InputMethodManager inputMethodManager;
    private ClassDetailsLayoutListener listener;


    private Activity activity;

    /**
     * Both start at 0 and change only in setMode. refreshState reads them again to decide what to
     * show.
     */
    private int mode = 0;
    private int subMode = 0;


    public ClassDetailsButtomClickLayout(Context context) {
        this(context, null);
    }

    public ClassDetailsButtomClickLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassDetailsButtomClickLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.cloud_class_details_bottom_layout, this, true);
        inputEdit = (EditText) view.findViewById(R.id.et_class_details_bottom_input);
        compileLayout = (LinearLayout) view.findViewById(R.id.ll_class_details_bottom_compile);
        consultLayout = (LinearLayout) view.findViewById(R.id.ll_class_details_bottom_conrult);
        collectLayout = (LinearLayout) view.findViewById(R.id.ll_class_details_bottom_collect);
        collectImage = (ImageView) view.findViewById(R.id.iv_class_details_bottom_collect);
        shareLayout = (LinearLayout) view.findViewById(R.id.ll_class_details_bottom_share);
        inputLayout = (LinearLayout) view.findViewById(R.id.ll_class_details_bottom_input);
        sendView = (TextView) view.findViewById(R.id.tv_class_details_bottom_send);
        applyView = (TextView) view.findViewById(R.id.tv_class_details_bottom_apply);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Listeners are bound in the constructor, so taps work before setActivity. Only the
        // keyboard check needs the Activity.
        bindListeners();
    }


    //设置监听
    private void bindListeners() {
        inputEdit.setOnTouchListener(new ClassDetailsTouchListener());
        consultLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        sendView.setOnClickListener(this);
        applyView.setOnClickListener(this);

    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // With no listener every tap is ignored, including send, and the input text is left as it
        // is.
        if (listener == null) return;
        switch (v.getId()) {
            case R.id.ll_class_details_bottom_conrult://请教
                listener.onConsultClick();
                break;
            case R.id.ll_class_details_bottom_collect://收藏
                listener.onCollectClick();
                break;
            case R.id.ll_class_details_bottom_share://分享
                listener.onShareClick();
                break;
            case R.id.tv_class_details_bottom_send://发送
                Log.e("","11111");
                String message = inputEdit.getText().toString();
                // The field is cleared before the empty check. Only zero-length text is rejected,
                // so text made only of spaces is still sent.
                inputEdit.getText().clear();
                if (TextUtils.isEmpty(message)) {
                    // Empty input shows a LoadingDialogs message and returns with no callback,
                    // leaving the send button visible.
                    LoadingDialogs.show("");
                    return;
                }
                hideKeyboard();
                // After a real send the bar returns from typing to the apply button.
                sendView.setVisibility(View.GONE);
                applyView.setVisibility(View.VISIBLE);// 显示申请或者退出按钮

                listener.onSend(message);
                break;
            case R.id.tv_class_details_bottom_apply://点击申请
                // The tag is set by setApplyButton. If that was never called the tag is null and 0
                // is passed.
                Integer tag =(Integer) applyView.getTag();
                listener.onApplyClick(tag == null ? 0 : tag);
                break;
        }
    }


    /**
     * Focus is taken first, and the show request is posted so it runs after pending layout
     * changes.
     */
    private void showKeyboard() {
        inputEdit.requestFocus();
        inputEdit.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(inputEdit, 0);
            }
        });
    }

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    private boolean isKeyboardShowing() {
        return ScreenUtils.getKeyboardHeight(activity) != 0;
    }


    /**
     * Hides the keyboard, then restores the non-typing widgets that match the stored mode.
     */
    public void refreshState() {
        if (isKeyboardShowing()) {
            hideKeyboard();
        }

        // mode 2 with subMode 2 hides compile and send and shows apply. mode 2 with any other
        // subMode changes nothing beyond the keyboard.
        if(mode == 2){

                if(subMode == 2){

                    if (compileLayout.isShown()){
                        compileLayout.setVisibility(GONE);
                    }

                    if (sendView.isShown()) {
                        sendView.setVisibility(View.GONE);
                    }

                if (!applyView.isShown()) {
                    applyView.setVisibility(View.VISIBLE);
                }
                }

        }else{

            // Every mode other than 2 hides the whole input row, the field and send, then shows
            // apply.
            if (inputLayout.isShown()){
                inputLayout.setVisibility(GONE);
            }

            if(sendView.isShown()){
                sendView.setVisibility(GONE);
            }

            if(inputEdit.isShown()){
                inputEdit.setVisibility(GONE);
            }

            if (!sendView.isShown()) {
                applyView.setVisibility(View.VISIBLE);
            }

        }


    }

    public void setLayoutListener(ClassDetailsLayoutListener listener) {
        this.listener = listener;
    }

    // 设置收藏状态
    public void setCollectImageViewState(boolean collectState){
        collectImage.setSelected(collectState);
    }

    /**
     * Only enables or disables the field; its visibility is handled by setMode.
     */
    public void  setInputViewEnable(boolean enable){
        inputEdit.setEnabled(enable);
    }

    /**
     * The state is kept as the view tag, and a later apply tap passes it back.
     */
    public void setApplyButton(String text,int state){
        applyView.setText(text);
        applyView.setTag(state);
    }

    /**
     * On touch-down, send replaces apply and the keyboard is raised. Consuming the event skips the
     * field's own touch handling.
     */
    private class ClassDetailsTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {


            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (applyView.isShown()) {
                    applyView.setVisibility(View.GONE);
                    sendView.setVisibility(View.VISIBLE);
                    showKeyboard();
                }else{
                    sendView.setVisibility(View.VISIBLE);
                    showKeyboard();
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Traces: setMode(2,2) shows the input row and hides compile and send. setMode(2,1) hides the
     * input row and shows compile. setMode(0,x) shows compile and apply and closes the keyboard.
     * In mode 2 applyView is left as it was.
     */
    public void setMode( int mode,int subMode){
        this.mode = mode;
        this.subMode = subMode;

        if (mode == 2){
                if(subMode == 2){
                    inputLayout.setVisibility(VISIBLE);
                            inputEdit.setVisibility(VISIBLE);
                            compileLayout.setVisibility(GONE);
                          sendView.setVisibility(GONE);

                }else{
                    inputLayout.setVisibility(GONE);
                    inputEdit.setVisibility(GONE);
                    compileLayout.setVisibility(VISIBLE);
                    sendView.setVisibility(GONE);
                }
        }else{
                    inputLayout.setVisibility(GONE);
                    inputEdit.setVisibility(GONE);

                    sendView.setVisibility(GONE);
                    compileLayout.setVisibility(VISIBLE);

                    applyView.setVisibility(VISIBLE);
            if (isKeyboardShowing()) {
                hideKeyboard();
            }

        }



    }


    /**
     * onApplyClick receives the apply button's tag, or 0 when none was set.
     */
    public interface ClassDetailsLayoutListener {
        void onSend(String message);

        void onCollectClick();

        void onConsultClick();

        void onShareClick();

        void onApplyClick(int type);

    }

}
