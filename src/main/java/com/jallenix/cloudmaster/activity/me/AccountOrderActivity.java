/*
 * Lists the user's orders in a settled tab and an unsettled tab that share one search box and one
 * date-filter check box. onCreate asks the presenter for order counts. onQtyLoaded takes that
 * result, enables the controls and builds the tabs with the counts in their titles. Each tab keeps
 * its own keyword and date label in separate fields, and these are copied into the shared controls
 * whenever the page changes. A submitted keyword or a chosen date range goes to whichever public
 * TripleStringCallback field matches currentTab, as (start, stop, keyword). Touching outside a
 * focused EditText hides the soft keyboard.
 */
package com.jallenix.cloudmaster.activity.me;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.callbacks.TripleStringCallback;
import com.jallenix.cloudmaster.fragment.MyOrderFragment;
import com.jallenix.cloudmaster.fragment.OrderListFragment;
import com.jallenix.cloudmaster.magic.MagicIndicatorBinder;
import com.jallenix.cloudmaster.model.account.AccountOrderQtyResult;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.me.order.OrderPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DateUtils;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class AccountOrderActivity extends BaseNormalActivity {
    private OrderPresenter orderHelper;
    private EditText searchEdit;
    private CheckBox dateCheckBox;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private Dialog datePickerDialog;
    private View datePickerView;
    private TextView allText;
    private TextView monthText;
    private TextView dayText;
    private TextView startText;
    private TextView stopText;
    private TextView okText;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /**
     * selectedType holds the numeric tag of the last option handled by selectDateType, and is 0
     * until one is tapped. The settled fields belong to tab 0 and the unsettled fields to tab 1.
     * Both date labels start as the all-orders label, so a tab shows that label until a filter is
     * chosen on it.
     */
    private int selectedType = 0;
    private String settledKeyword = "";
    private String settledDateText = "全部订单";
    private String unsettledKeyword = "";
    private String unsettledDateText = "全部订单";
    private int currentTab = 0;

    /**
     * These are public so they can be assigned from outside. Each receives onComplete(start, stop,
     * keyword) for its tab, and while one is null, filter actions on that tab call nothing.
     */
    public TripleStringCallback settledFragment;
    public TripleStringCallback unsettledFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the count request happens here. Tabs and listeners are set up later in onQtyLoaded,
        // so the pager has no pages until that method is called with a result.
        getPresenter().requestOrderQty();
    }

    @Override
    public void initData() {
        searchEdit = (EditText) findViewById(R.id.et_my_order_search);
        dateCheckBox = (CheckBox) findViewById(R.id.cb_order_date_picker);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    public BasePresenter[] getListeners() {
        // Returns the field directly; it is non-null once onCreate has run, because getPresenter
        // is called there.
        return new BasePresenter[]{orderHelper};
    }

    public OrderPresenter getPresenter() {
        // Created on first use, bound to this activity with itself as parent, and resumed once;
        // later calls reuse the same instance.
        if (orderHelper == null) {
            orderHelper = new OrderPresenter();
            orderHelper.setActivity(this).setParentPresenter(orderHelper).onResume();
        }
        return orderHelper;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger-down, a touch outside the focused EditText hides the keyboard, and normal
        // dispatch then continues so the tap still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go straight to the window and then to onTouchEvent, which are the same
        // steps Activity.dispatchTouchEvent takes for them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    private boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        // Compares the touch with the view's bounds in window coordinates. The edges are
        // exclusive, so a touch exactly on the border counts as outside. For example, left 20, top
        // 100, width 300 and height 50 give right 320 and bottom 150, so a touch at (200, 160)
        // lies below 150 and the method returns true. A null or non-EditText focus returns false
        // and leaves the keyboard alone.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

    public void onQtyLoaded(BaseResultInterFace result) {
        // With a null result the pager gets no pages and the search box and check box get no
        // listeners.
        if (result == null) {
            return;
        }
        AccountOrderQtyResult orderResult = (AccountOrderQtyResult) result;
        searchEdit.setEnabled(true);
        // The two SearchInputListener instances are separate objects, but neither keeps state of
        // its own; both read and write the activity's fields.
        searchEdit.setOnEditorActionListener(new SearchInputListener());
        searchEdit.addTextChangedListener(new SearchInputListener());
        dateCheckBox.setOnClickListener(new DatePickerClickListener());
        // These locals share their names with the callback fields but do not assign them; they
        // only become pages of the pager.
        MyOrderFragment settledFragment = new MyOrderFragment();
        OrderListFragment unsettledFragment = new OrderListFragment();
        fragments.add(settledFragment);
        fragments.add(unsettledFragment);

        // A count of zero shows the bare title; any other count is added in brackets, so 5 settled
        // orders gives the settled title followed by (5).
        if (orderResult.getSettlement_order_number() == 0) {
            titles.add("已结算");
        } else {
            titles.add("已结算(" + orderResult.getSettlement_order_number() + ")");
        }
        if (orderResult.getNo_settlement_order_number() == 0) {
            titles.add("未结算");
        } else {
            titles.add("未结算(" + orderResult.getNo_settlement_order_number() + ")");
        }

        // Titles and fragments are paired by index, so the settled entries must stay first to
        // match tab 0 in the currentTab checks.
        MagicIndicatorBinder binder = new MagicIndicatorBinder();
        binder.setContext(this);
        binder.setFragmentManager(getSupportFragmentManager());
        binder.setViewPager(viewPager);
        binder.setMagicIndicator(magicIndicator);
        binder.setTitles(titles);
        binder.setFragments(fragments);
        binder.setTextSize(18);
        binder.setNormalColor(AppContext.getColor(R.color.me_home_normal_title));
        binder.setSelectedColor(AppContext.getColor(R.color.me_home_selected_title));
        binder.setBackgroundColor(AppContext.getColor(R.color.magic_bg));
        binder.bind();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // currentTab must be updated before setText, because setText fires onTextChanged,
                // which saves the text as the keyword of currentTab. With the new index already
                // set, the restored keyword is written back to its own tab instead of overwriting
                // the other tab's keyword.
                currentTab = position;
                if (currentTab == 0) {
                    searchEdit.setText(settledKeyword);
                    dateCheckBox.setText(settledDateText);
                } else {
                    searchEdit.setText(unsettledKeyword);
                    dateCheckBox.setText(unsettledDateText);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * On the first call this inflates the date-filter layout and wires its six option views to one
     * shared listener; later calls reuse them. The dialog is also built once and simply shown
     * again afterwards, so text in the custom start and stop fields stays between openings.
     */
    private void initTitle() {
        if (datePickerView == null) {
            datePickerView = AppContext.inflateLayout(R.layout.my_order_date_picker_layout);
            allText = (TextView) datePickerView.findViewById(R.id.tv_order_picker_all);
            monthText = (TextView) datePickerView.findViewById(R.id.tv_order_picker_month);
            dayText = (TextView) datePickerView.findViewById(R.id.tv_order_picker_day);
            startText = (TextView) datePickerView.findViewById(R.id.tv_order_picker_start);
            stopText = (TextView) datePickerView.findViewById(R.id.tv_order_picker_stop);
            okText = (TextView) datePickerView.findViewById(R.id.tv_order_picker_ok);
            DatePickerClickListener clickListener = new DatePickerClickListener();
            allText.setOnClickListener(clickListener);
            monthText.setOnClickListener(clickListener);
            dayText.setOnClickListener(clickListener);
            startText.setOnClickListener(clickListener);
            stopText.setOnClickListener(clickListener);
            okText.setOnClickListener(clickListener);
        }
        if (datePickerDialog == null) {
            // The value returned by show() is kept as the dialog, so later openings and the
            // dismiss calls in selectDateType all use this same instance.
            datePickerDialog = LoadingDialogs.buildCustomDialog(this, datePickerView, Gravity.CENTER, true, true).show();
        } else {
            datePickerDialog.show();
        }
    }

    private void selectDateType(TextView view) {
        // The view's tag must be a numeric string. The code treats 1 as all orders, 2 as this
        // month, 3 as today, 4 as the start field, 5 as the stop field and 6 as confirm. A missing
        // or non-numeric tag throws NumberFormatException.
        selectedType = Integer.valueOf((String) view.getTag());
        // Only the three preset options can be highlighted, so tapping start, stop or confirm
        // removes the highlight from all three.
        allText.setSelected(selectedType == 1);
        monthText.setSelected(selectedType == 2);
        dayText.setSelected(selectedType == 3);
        allText.setTextColor(selectedType == 1 ? AppContext.getColor(R.color.white) : AppContext.getColor(R.color.black_nomal));
        monthText.setTextColor(selectedType == 2 ? AppContext.getColor(R.color.white) : AppContext.getColor(R.color.black_nomal));
        dayText.setTextColor(selectedType == 3 ? AppContext.getColor(R.color.white) : AppContext.getColor(R.color.black_nomal));
        String start, stop, selectedDate;
        start = stop = selectedDate = "";
        // Each preset clears the custom fields and closes the dialog. All orders sends an empty
        // start and stop, this month sends the month's first day to today, and today sends today's
        // date as both ends.
        if (selectedType == 1) {
            selectedDate = "全部订单";
            startText.setText(null);
            stopText.setText(null);
            datePickerDialog.dismiss();
        } else if (selectedType == 2) {
            start = DateUtils.formatDate(DateUtils.currentMonthStart());
            stop = DateUtils.formatDate(new Date());
            selectedDate = "本月订单";
            startText.setText(null);
            stopText.setText(null);
            datePickerDialog.dismiss();
        } else if (selectedType == 3) {
            start = stop = DateUtils.formatDate(new Date());
            selectedDate = "本日订单";
            startText.setText(null);
            stopText.setText(null);
            datePickerDialog.dismiss();
        } else if (selectedType == 4) {
            // the start field only opens its date picker
            return;
        } else if (selectedType == 5) {
            // the stop field only opens its date picker
            return;
        } else if (selectedType == 6) {
            // Confirm reads the custom fields as text, so they must already hold dates written by
            // pickDate.
            start = startText.getText().toString();
            stop = stopText.getText().toString();
            if (TextUtils.isEmpty(start)) {
                LoadingDialogs.showToast("请选择开始时间");
                return;
            }
            if (TextUtils.isEmpty(stop)) {
                LoadingDialogs.showToast("请选择结束时间");
                return;
            }
            // Only an interval of 3 or more passes. Anything lower shows the start-later-than-end
            // message and keeps the dialog open.
            int interval = DateUtils.compareDays(start, stop);
            if (interval < 3) {
                LoadingDialogs.showToast("开始时间不能晚于结束时间");
                return;
            }
            // The label shows start and stop on two separate lines in the check box.
            selectedDate = start + "\n" + stop;
            datePickerDialog.dismiss();
        }
        // This point is reached by the presets, by a valid confirm, and by any tag outside 1 to 6
        // (which arrives with empty strings). The label is also saved for the current tab, so
        // switching away and back shows it again.
        dateCheckBox.setText(selectedDate);
        if (currentTab == 0) {
            settledDateText = selectedDate;
        } else {
            unsettledDateText = selectedDate;
        }
        // A date filter sends an empty keyword, just as a search sends empty dates, so each
        // onComplete call carries only one kind of filter.
        if (currentTab == 0 && settledFragment != null) {
            settledFragment.onComplete(start, stop, "");
        } else if (currentTab == 1 && unsettledFragment != null) {
            unsettledFragment.onComplete(start, stop, "");
        }
    }

    private void pickDate(TextView view) {
        // The tag sets the default date, seven days back for the start field and now for the stop
        // field, and it is also passed as the picker's tag.
        int startStop = Integer.valueOf((String) view.getTag());
        DialogUIUtils.showDatePick(this, Gravity.BOTTOM, null, startStop == 4 ? DateUtils.dateAfterDays(-7).getTime() : DateUtils.now(), 1, startStop, new DialogUIDateTimeSaveListener() {
            @Override
            public void onSaveSelectedDate(int tag, String selectedDate) {
                // The chosen date is written to the start field for tag 4 and to the stop field
                // for any other tag.
                if (tag == 4) {
                    startText.setText(selectedDate);
                } else {
                    stopText.setText(selectedDate);
                }
            }
        }).show();
    }

    /**
     * One class does both jobs: it submits the keyword on an IME action or an Enter press, and it
     * records every edit for the current tab.
     */
    private class SearchInputListener implements TextView.OnEditorActionListener, TextWatcher {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Send, Done and a hardware Enter press all hide the keyboard and pass the box's
            // current text to the current tab's callback, with empty start and stop.
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE) {
                // hide virtual keyboard
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                String keyword = searchEdit.getText().toString();
                if (currentTab == 0 && settledFragment != null) {
                    settledFragment.onComplete("", "", keyword);
                } else if (currentTab == 1 && unsettledFragment != null) {
                    unsettledFragment.onComplete("", "", keyword);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
            if (event != null) {
                // Only the key-down event of Enter submits; the matching key-up event falls
                // through to the final return without sending anything.
                if (KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    String keyword = searchEdit.getText().toString();
                    if (currentTab == 0 && settledFragment != null) {
                        settledFragment.onComplete("", "", keyword);
                    } else if (currentTab == 1 && unsettledFragment != null) {
                        unsettledFragment.onComplete("", "", keyword);
                    }
                    return false;
                }
            }
            return false;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every edit is saved for the current tab, but nothing is sent to the fragments until
            // the keyword is submitted.
            if (currentTab == 0) {
                settledKeyword = s.toString();
            } else {
                unsettledKeyword = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class DatePickerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The check box and all six dialog options share this listener and are told apart by
            // id; the check box id opens the dialog.
            switch (view.getId()) {
                case R.id.cb_order_date_picker:
                    initTitle();
                    break;
                case R.id.tv_order_picker_all:
                    selectDateType(allText);
                    break;
                case R.id.tv_order_picker_month:
                    selectDateType(monthText);
                    break;
                case R.id.tv_order_picker_day:
                    selectDateType(dayText);
                    break;
                case R.id.tv_order_picker_start:
                    // selectDateType runs first for start and stop only to remove the preset
                    // highlight, since it returns early for these tags; pickDate then opens the
                    // picker.
                    selectDateType(startText);
                    pickDate(startText);
                    break;
                case R.id.tv_order_picker_stop:
                    selectDateType(stopText);
                    pickDate(stopText);
                    break;
                case R.id.tv_order_picker_ok:
                    // Confirm runs the empty-field and interval checks in selectDateType before
                    // any range is applied.
                    selectDateType(okText);
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_order_layout;
    }

    @Override
    public int getBackButtonId() {
        return R.id.iv_my_order_back;
    }

    @Override
    public int getTitleViewId() {
        return 0;
    }

    @Override
    public String getTitleText() {
        return null;
    }
}
