/*
 * Inflates a search bar made of a hint block, a text input, a delete icon and a search button, and
 * forwards searches to a PageSource. Focus changes on the input toggle the hint and the delete
 * icon and call setPage. The search button and the keyboard's send, done or Enter key call
 * setPage(8) and then loadPage(0, text) with the current input. Any touch outside the input, and
 * outside the delete icon while it is shown, hides the soft keyboard before the touch is passed
 * on. setCall must supply a listener before the user interacts, since the search and focus paths
 * call it.
 */
package com.jallenix.cloudmaster.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.PageSource;

public class MainHomeSearchView extends LinearLayout implements View.OnClickListener {

    private LinearLayout searchHint;
    private EditText searchInput;
    private ImageView deleteButton;
    private Button searchButton;
    private InputMethodManager inputMethodManager;
    private PageSource searchListener;

    public MainHomeSearchView(Context context) {
        this(context, null);
    }

    public MainHomeSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainHomeSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as root and attach set to true puts the layout's views inside
        // this LinearLayout, so the lookups below search its children.
        View inflate = LayoutInflater.from(context).inflate(R.layout.main_home_search_view_layout, this, true);
        searchHint = inflate.findViewById(R.id.ll_main_home_search_hint);
        searchInput = inflate.findViewById(R.id.et_main_search_input);
        deleteButton = inflate.findViewById(R.id.iv_main_search_content_delete);
        searchButton = inflate.findViewById(R.id.btn_main_home_search);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        bindListeners();
    }

    /**
     * 判断当前点击坐标点是否在view的区域内
     *
     * @param v    目标控件
     * @param downX 绝对x坐标
     * @param downY 绝对y坐标
     * @return true:在区域内
     */
    private boolean isInView(View v, int downX, int downY) {
        // Compares raw screen coordinates with the view's screen position and measured size, with
        // edges included; a view at x 100 measured 200 wide accepts x from 100 to 300.
        if (v == null) {
            return false;
        }
        int[] left = new int[2];
        v.getLocationOnScreen(left);
        int top = left[1];
        int bottom = top + v.getMeasuredHeight();
        int left1 = left[0];
        int right = left1 + v.getMeasuredWidth();
        //判断当前点击坐标点在不在控件内
        if (downY >= top && downY <= bottom && downX >= left1 && downX <= right) {
            return true;
        }
        return false;
    }

    //点击位置在控件外时关闭输入法
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 及时关闭输入法
        int rawX = (int) ev.getRawX();//以屏幕左上角为原点，设备水平向右为x轴，垂直向下为y轴
        int rawY = (int) ev.getRawY();
        // The delete icon counts only while it is visible, so a touch where the hidden icon would
        // be still hides the keyboard.
        boolean inView = isInView(searchInput, rawX, rawY)
                || (deleteButton.getVisibility() == View.VISIBLE && isInView(deleteButton, rawX, rawY));
        if (!inView) {
            hideKeyboard();
        }
        // The event is passed on in every case, so hiding the keyboard never keeps the touch from
        // reaching children.
        return super.dispatchTouchEvent(ev);
    }

    private void bindListeners() {
        FocusAndEditorListener focusAndEditorListener = new FocusAndEditorListener();
        searchInput.setOnFocusChangeListener(focusAndEditorListener);
        searchInput.setOnEditorActionListener(focusAndEditorListener);
        deleteButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_main_search_content_delete:
                // Clearing the text leaves focus and the icon's visibility unchanged; the hint
                // returns only when the input loses focus while empty.
                searchInput.getText().clear();
                break;
            case R.id.btn_main_home_search:
                //搜索
                searchListener.setPage(8);
                hideKeyboard();
                String s = searchInput.getText().toString();
                searchListener.loadPage(0, s);
                break;
        }
    }

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    public void setInputText(String s) {
        searchInput.setText(s);
    }

    public void setCall(PageSource listener) {
        searchListener = listener;
    }

    /**
     * If the input had focus, clearing it runs the focus-loss branch below, which calls setPage(8)
     * and restores the hint when the text is empty. The keyboard is then hidden.
     */
    public void resetSearch(int emptyData) {
        searchInput.clearFocus();
        hideKeyboard();
    }

    /**
     * A single object serves both focus and editor events, so both paths share the same
     * searchListener calls.
     */
    class FocusAndEditorListener implements View.OnFocusChangeListener, TextView.OnEditorActionListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                searchHint.setVisibility(View.GONE);
                //设置删除按钮可见
                deleteButton.setVisibility(View.VISIBLE);
                // Gaining focus hides the hint and shows the delete icon at once, even before any
                // text is typed.
                searchListener.setPage(0);
            } else {
                searchListener.setPage(8);
                //失去焦点
                String s = searchInput.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    searchHint.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The Enter check requires a non-null event with ACTION_DOWN, so one key press starts
            // one search instead of a second search on release.
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null
                    && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                    && KeyEvent.ACTION_DOWN == event.getAction())) {
                hideKeyboard();
                //点击了键盘上的确认键 开始搜索
                searchListener.setPage(8);
                String s = searchInput.getText().toString();
                searchListener.loadPage(0, s);
                // Returning true consumes the action; any other action returns false so the
                // default handling runs.
                return true;
            }
            return false;
        }
    }
}
