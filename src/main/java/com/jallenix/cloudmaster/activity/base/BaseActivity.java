/*
 * Template base for the app's screens. onCreate sets the layout from getLayoutId, then calls the
 * subclass hooks initView and initData, then wires the optional back button and title using the
 * ids the subclass returns. Each started activity is pushed onto ActivityStack. On destroy it is
 * removed again and every presenter from getListeners is released. The back key and the back
 * button go to handleBackKey and onBackClick, so each subclass decides whether leaving needs
 * confirmation.
 */
package com.jallenix.cloudmaster.activity.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.util.ActivityStack;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init steps, because initBackButton and initTitle look
        // views up by id inside it.
        setContentView(getLayoutId());
        initView();
        initData();
        initBackButton();
        initTitle();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityStack.push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
        // getListeners may return null or hold null entries; both cases are skipped.
        if (getListeners() != null) {
            for (BasePresenter mListener : getListeners()) {
                if (mListener != null) {
                    mListener.release();
                }
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the first, non-repeated back key event is offered to handleBackKey. Returning true
        // consumes it; otherwise the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (handleBackKey())
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void initBackButton() {
        ImageView backView = (ImageView) this.findViewById(getBackButtonId());
        // A layout without this id gets no back button handling, and the view found under the id
        // must be an ImageView or the cast fails.
        if (backView == null)
            return;
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
    }

    private void initTitle() {
        TextView titleView = (TextView) this.findViewById(getTitleViewId());
        if(titleView==null)
            return;
        titleView.setText(getTitleText());
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract boolean handleBackKey();

    public abstract int getBackButtonId();

    public abstract int getTitleViewId();

    public abstract String getTitleText();

    public abstract void onBackClick();

    public abstract BasePresenter[] getListeners();


}
