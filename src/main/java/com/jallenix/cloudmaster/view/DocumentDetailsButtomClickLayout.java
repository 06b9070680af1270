/*
 * A bottom action bar for a document details screen. It offers a comment input with a send button,
 * a collect toggle, and either a view button or download entries chosen by a permission value.
 * Touching the input hides the other-actions row, shows send and raises the keyboard. A non-empty
 * send or resetInputState returns to the other-actions row. Taps go to a
 * DocumentDetailsLayoutListener and are dropped while none is set, and setActivity must run before
 * resetInputState because the keyboard check uses that Activity.
 */
package com.jallenix.cloudmaster.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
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

public class DocumentDetailsButtomClickLayout extends RelativeLayout implements View.OnClickListener {

    private EditText inputEdit;
    private LinearLayout otherLayout;   // 其他
    private LinearLayout collectLayout; // 收藏
    private ImageView collectImage;     // 是否收藏
    private TextView sendView;          // 发送按钮
    private TextView checkView;        // 查看
    private TextView downloadView;     //   下载
    private TextView integralView;     // 积分


    private InputMethodManager inputMethodManager;
    private DocumentDetailsLayoutListener listener;


    /**
     * Used only by isKeyboardShowing. It stays null until setActivity is called.
     */
    private Activity activity;


    public DocumentDetailsButtomClickLayout(Context context) {
        this(context, null);
    }

    public DocumentDetailsButtomClickLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DocumentDetailsButtomClickLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.cloud_document_details_bottom_layout, this, true);
        inputEdit = (EditText) view.findViewById(R.id.et_document_bottom_input);
        otherLayout = (LinearLayout) view.findViewById(R.id.ll_document_bottom_other);
        collectLayout = (LinearLayout) view.findViewById(R.id.ll_document_bottom_collect);
        collectImage = (ImageView) view.findViewById(R.id.iv_document_bottom_collect);
        sendView = (TextView) view.findViewById(R.id.tv_document_bottom_send);
        checkView = (TextView) view.findViewById(R.id.tv_document_details_check);
        downloadView = (TextView) view.findViewById(R.id.tv_document_details_download);
        integralView = (TextView) view.findViewById(R.id.tv_document_details_integral);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Binding in the constructor means taps work as soon as the view is inflated.
        bindListeners();
    }


    //设置监听
    private void bindListeners() {
        inputEdit.setOnTouchListener(new DocumentDetailsTouchListener());
        collectLayout.setOnClickListener(this);
        sendView.setOnClickListener(this);
        checkView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        integralView.setOnClickListener(this);

    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // Without a listener no tap has any effect, so a pending message stays in the field.
        if (listener == null) return;
        switch (v.getId()) {
            case R.id.ll_document_bottom_collect://收藏
                listener.onCollectClick();
                break;
            case R.id.tv_document_bottom_send://发送
                String message = inputEdit.getText().toString();
                // The text is checked before clearing, so an empty send leaves the field and the
                // send button unchanged. Only zero-length text counts as empty.
                if (TextUtils.isEmpty(message)) {
                    LoadingDialogs.show("");
                    return;
                }
                hideKeyboard();
                sendView.setVisibility(View.GONE);
                otherLayout.setVisibility(View.VISIBLE);
                // The field is cleared after the text is captured, so the listener still receives
                // it.
                inputEdit.getText().clear();
                listener.onSend(message);
                break;
            case R.id.tv_document_details_check://查看
                listener.onCheckClick();
               break;
            case R.id.tv_document_details_download:  // 下载
                listener.onDownloadClick();
                break;
            // The integral label is a second way into the same download callback.
            case R.id.tv_document_details_integral: // 下载
                listener.onDownloadClick();
                break;
        }
    }


    /**
     * Focus is taken first, and showSoftInput is posted so it runs after the visibility changes
     * made in the touch listener.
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
     * Closes the keyboard and brings back the other-actions row in place of send, the same end
     * state as a successful send.
     */
    public void resetInputState() {
        if (isKeyboardShowing()) {
            hideKeyboard();
        }
        if (sendView.isShown()) {
            sendView.setVisibility(View.GONE);
        }

        if (!otherLayout.isShown()) {
            otherLayout.setVisibility(View.VISIBLE);
        }

    }

    public void setLayoutListener(DocumentDetailsLayoutListener listener) {
        this.listener = listener;
    }

    // 设置收藏状态
    public void setCollectImageViewState(boolean collectState) {
        collectImage.setSelected(collectState);
    }

    /**
     * Permission 2 shows the input. Any other value hides it rather than disabling it.
     */
    public void setInputViewEnable(int permission) {
       if(permission ==2){
           inputEdit.setVisibility(VISIBLE);
       }else{
           inputEdit.setVisibility(GONE);
       }


    }

    public void setCheckPermission(int permission){
        // Values 1 and 2 show the check button and hide both download entries. Any other value,
        // such as 0, shows download and integral instead.
        if(permission ==1||permission ==2){ // 查看权限

            checkView.setVisibility(VISIBLE);

            downloadView.setVisibility(GONE);
            integralView.setVisibility(GONE);

        }else{  // 没有观看权限


            checkView.setVisibility(GONE);

            downloadView.setVisibility(VISIBLE);
            integralView.setVisibility(VISIBLE);



        }


    }

    public void setDownloadIntegral(int integral){
        // Joining with empty strings turns the int into its decimal text, so 30 becomes "30".
        integralView.setText(""+integral+"");


    }


    /**
     * On touch-down, send replaces the other-actions row if that row is showing, and the keyboard
     * is always raised. Consuming the event skips the field's own touch handling.
     */
    private class DocumentDetailsTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (otherLayout.isShown()) {
                    otherLayout.setVisibility(View.GONE);
                    sendView.setVisibility(View.VISIBLE);
                    showKeyboard();
                } else {
                    showKeyboard();
                }
                return true;
            }
            return false;
        }
    }


    /**
     * onDownloadClick is fired by both the download and the integral views.
     */
    public interface DocumentDetailsLayoutListener {
        void onSend(String message);

        void onCollectClick();

        void onCheckClick();

        void onDownloadClick();

    }

}
