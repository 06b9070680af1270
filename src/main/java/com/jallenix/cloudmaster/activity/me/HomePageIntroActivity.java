/*
 * Lets the user edit a profile introduction and pick up to three labels. On creation it fills the
 * intro box from the "intro" extra and asks the label presenter to load data.
 * onRecommendLabelsLoaded stores the recommended labels and enables the add and save buttons.
 * Adding opens a dialog where a label is typed or picked; its text is kept in pendingLabel and
 * sent to the presenter, and onCustomLabelSaved then shows it as a deletable item counted in
 * selectedLabels. One watcher class serves both text inputs, switched by addingCustomLabel, and
 * leaving returns the edited intro and a change flag with result code 1019.
 */
package com.jallenix.cloudmaster.activity.me;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.model.base.BaseModel;
import com.jallenix.cloudmaster.model.homePage.HomePageRecommendLabelModel;
import com.jallenix.cloudmaster.model.homePage.HomePageRecommendLabelResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.homepage.HomePageLabelPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.view.FlowLayout;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 个人简介界面
 */

public class HomePageIntroActivity extends BaseNormalActivity {
    /**
     * Holds one inflated item per added label; its child count decides when the add entry is
     * hidden.
     */
    private LinearLayout customLabelLayout;//自定义标签区域

    private EditText introInput;//个人简介输入框
    private TextView introCount;//个人简介输入字符计数
    private TextView labelCount;//标签计数
    private RelativeLayout addLabelLayout;//增加标签
    private TextView saveButton;

    private FlowLayout labelFlowLayout;//推荐标签输入区域(推荐标签布局)
    private EditText labelInput;//标签输入
    private TextView labelInputCount;//标签输入字符计数

    /**
     * Five colors, indexed by randomColorIndex, which returns 0 to 4, so the array must keep five
     * entries.
     */
    private int[] labelTextColors = {//标签文本颜色
            AppContext.getColor(R.color.label_text_blue),
            AppContext.getColor(R.color.label_text_purple),
            AppContext.getColor(R.color.label_text_green),
            AppContext.getColor(R.color.label_text_yellow),
            AppContext.getColor(R.color.label_text_orange),};

    /**
     * Five entries with the same index range as the text colors; used as the background of
     * selected labels.
     */
    private int[] labelBackgrounds = {//标签背景资源
            R.drawable.label_blue_bg_shape, R.drawable.label_purple_bg_shape,
            R.drawable.label_green_bg_shape, R.drawable.label_yellow_bg_shape,
            R.drawable.label_orange_bg_shape};

    /**
     * A new dialog is built each time showAddLabelDialog runs; cancel, OK or a recommended-label
     * click dismisses it.
     */
    private Dialog labelDialog;//标签添加对话框
    /**
     * Capped at three by toggleLabel and by the add-label click; contains and remove match by
     * TextView identity.
     */
    private List<TextView> selectedLabels = new ArrayList<>();//选中的标签集合
    /**
     * Null until onRecommendLabelsLoaded runs; the add entry stays disabled until then, so
     * addRecommendLabels never sees it unset.
     */
    private List<HomePageRecommendLabelResult> recommendLabels;//推荐标签集合

    private HomePageLabelPresenter labelPresenter;//标签P层

    /**
     * Set by the dialog's OK or a recommended-label click just before addLabel; onCustomLabelSaved
     * reads it back to build the item, so it must hold the label that was sent.
     */
    private String pendingLabel;//等待保存的标签
    /**
     * Set when an item's delete icon is clicked; onCustomLabelSaved removes it from
     * customLabelLayout on failure.
     */
    private RelativeLayout pendingLabelView;//等待删除的自定义标签
    /**
     * True while the add dialog is open; TextCountWatcher reads it to choose which counter to
     * update.
     */
    private boolean addingCustomLabel = false;//正在添加自定义标签
    /**
     * Set on every onCustomLabelSaved call and returned as the "change" extra.
     */
    private boolean introChanged = false;//个人简介改动

    private String intro = "";

    //初始化加载
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTitle uses introInput, addLabelLayout and saveButton, so those views must already be
        // bound by initData here.
        initTitle();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_page_intro_layout;
    }


    @Override
    public String getTitleText() {
        return "个人简介";
    }

    //初始化View绑定
    @Override
    public void initData() {
        customLabelLayout = (LinearLayout) findViewById(R.id.ll_homePage_intro_customLabel);
        introInput = (EditText) findViewById(R.id.et_homePage_intro_text);
        introCount = (TextView) findViewById(R.id.tv_homePage_intro_count);
        labelCount = (TextView) findViewById(R.id.tv_homePage_intro_labelCount);
        addLabelLayout = (RelativeLayout) findViewById(R.id.layout_homePage_intro_addLabel);
        saveButton = (TextView) findViewById(R.id.tv_homePage_intro_save);
    }

    /**
     * 返回本界面使用的P层
     */
    @Override
    public BasePresenter[] getListeners() {
        // Returns the field as it stands, so it is non-null only after getLabelPresenter has run
        // once.
        return new BasePresenter[]{labelPresenter};
    }

    //标签P层
    private HomePageLabelPresenter getLabelPresenter() {
        // Creates the presenter once, tied to this activity and the "accountId" extra; later calls
        // reuse the same instance.
        if (labelPresenter == null) {
            labelPresenter = new HomePageLabelPresenter();
            labelPresenter.setActivity(this).setListener(labelPresenter)
                    .setUserId(getIntent().getStringExtra("accountId"))
                    .onDestroy();
        }
        return labelPresenter;
    }

    private void initTitle() {
        String text = getIntent().getStringExtra("intro");//显示内容
        // Listeners are added before setText below, so the intro counter already reflects the
        // initial text.
        bindListeners();
        // The add and save buttons stay disabled until onRecommendLabelsLoaded enables them.
        getLabelPresenter().refresh();//加载标签数据
        introInput.setText(text);//设置介绍
    }


    //绑定监听
    private void bindListeners() {
        IntroClickListener clickListener = new IntroClickListener();
        TextCountWatcher textWatcher = new TextCountWatcher();
        introInput.addTextChangedListener(textWatcher);
        addLabelLayout.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        // Keeps the dialog from opening before recommendLabels has been set.
        addLabelLayout.setEnabled(false);
        saveButton.setEnabled(false);
    }

    //添加推荐标签
    private void addRecommendLabels() {
        // Each recommended label becomes a gray chip with a random text color inside the dialog's
        // flow layout.
        for (int i = 0; i < recommendLabels.size(); i++) {
            TextView labelView = (TextView) AppContext.inflateLayout(R.layout.item_label_layout);
            int textColorIndex = randomColorIndex();
            labelView.setTextColor(labelTextColors[textColorIndex]);
            labelView.setBackgroundResource(R.drawable.label_gray_bg_shape);
            labelView.setText(recommendLabels.get(i).getLabelContent());
            labelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a recommended label closes the dialog and takes the same path as
                    // typing one and pressing OK.
                    labelDialog.dismiss();
                    addingCustomLabel = false;
                    pendingLabel = labelView.getText().toString();//等待添加的标签赋值
                    getLabelPresenter().addLabel(pendingLabel);
                }
            });
            labelFlowLayout.addView(labelView);
        }
    }

    //随机色值索引
    private int randomColorIndex() {
        return new Random().nextInt(5);
    }

    /**
     * 切换标签选择
     */
    private void toggleLabel(final TextView label) {
        // A label already in the list is being removed; its tag is the id given to
        // addCustomLabelView and is passed to deleteLabel.
        if (selectedLabels.contains(label)) {//标签已选中(选中->未选中)

            int labelId = (int) label.getTag();
            selectedLabels.remove(label);
            getLabelPresenter().deleteLabel(labelId);
        } else {//标签未选中(未选中->选中)
            // With three labels selected, another add shows a toast and leaves the list and
            // counter unchanged.
            if (selectedLabels.size() >= 3) {//已有3标签,无法重新添加
                LoadingDialogs.showToast("标签最多可以选择3个");
                return;
            }
            selectedLabels.add(label);
            label.setBackgroundResource(labelBackgrounds[randomColorIndex()]);//随机背景色
            label.setTextColor(AppContext.getColor(R.color.white));//白色文字
        }
        // Example: after the second add the size is 2, so the text reads 2 labels added and 1 more
        // possible.
        int selectedLabelSize = selectedLabels.size();
        labelCount.setText(String.format("已添加%d个标签，还可添加%d个标签", selectedLabelSize, 3 -
                selectedLabelSize));
    }

    /**
     * 显示标签添加对话框
     */
    private void showAddLabelDialog() {
        // Set first so the watcher added below updates the label counter instead of the intro
        // counter.
        addingCustomLabel = true;
        View dialogView = AppContext.inflateLayout(R.layout.home_page_add_custom_label_layout);
        labelFlowLayout = (FlowLayout) dialogView.findViewById(R.id.flow_homePage_intro);
        labelInput = (EditText) dialogView.findViewById(R.id.et_homePage_intro_labelInput);
        labelInputCount = (TextView) dialogView.findViewById(R.id.tv_homePage_intro_inputCount);
        ImageView cancelIcon = (ImageView) dialogView.findViewById(R.id.iv_homePage_intro_addLabelCancel);
        TextView okButton = (TextView) dialogView.findViewById(R.id.tv_homePage_intro_addLabelOk);

        TextCountWatcher textWatcher = new TextCountWatcher();
        labelInput.addTextChangedListener(textWatcher);

        IntroClickListener clickListener = new IntroClickListener();
        okButton.setOnClickListener(clickListener);
        cancelIcon.setOnClickListener(clickListener);

        // A new dialog view is inflated on each opening, so the flow layout is filled from
        // recommendLabels every time.
        addRecommendLabels();//添加推荐标签

        labelDialog = LoadingDialogs.buildDialog(HomePageIntroActivity.this, dialogView, Gravity.CENTER, false,
                false).show();
    }


    /**
     * 添加自定义标签
     */
    public void addCustomLabelView(final String labelContent, int def) {
        // Builds one deletable item, appends it to customLabelLayout, then registers it as
        // selected through toggleLabel.
        final RelativeLayout itemView = (RelativeLayout) AppContext.inflateLayout(R.layout.item_custom_label_layout);
        final TextView labelText = (TextView) itemView.findViewById(R.id.tv_label_item_text);
        ImageView deleteIcon = (ImageView) itemView.findViewById(R.id.tv_label_item_delete);
        labelText.setText(labelContent);
        labelText.setTextColor(AppContext.getColor(R.color.home_page_home_content));
        labelText.setBackgroundResource(labelBackgrounds[randomColorIndex()]);
        // The tag carries the id from the save result; toggleLabel later casts it to int for
        // deleteLabel.
        labelText.setTag(def);//标签id
        deleteIcon.setVisibility(View.VISIBLE);

        //添加点击事件
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembered so that a failed onCustomLabelSaved can remove this item; the add
                // entry is shown again because the count drops below three.
                pendingLabelView = itemView;
                addLabelLayout.setVisibility(View.VISIBLE);
                toggleLabel(labelText);//删除标签
            }
        });
        customLabelLayout.addView(itemView);
        // Example: the third item brings the child count to 3 and hides the add entry.
        if (customLabelLayout.getChildCount() >= 3) {//子项达到3个时隐藏添加入口
            addLabelLayout.setVisibility(View.GONE);
        }
        toggleLabel(labelText);//添加标签
    }

    /**
     * Ignores a null model; otherwise it enables add and save and stores the list the dialog
     * shows.
     */
    public void onRecommendLabelsLoaded(BaseModel model) {
        if (model == null)
            return;
        HomePageRecommendLabelModel recommendLabelModel = (HomePageRecommendLabelModel) model;
        addLabelLayout.setEnabled(true);//可增加标签
        saveButton.setEnabled(true);//可保存个人简介
        recommendLabels = recommendLabelModel.getMsg();
    }

    /*保存自定义标签状态*/
    public void onCustomLabelSaved(boolean success, int def) {
        // Set whether or not the save succeeded.
        introChanged = true;//个人简介修改
        if (success) {
            // Builds the item from the text kept in pendingLabel and the id from the result.
            addCustomLabelView(pendingLabel, def);//添加(显示)自定义标签
        } else {
            customLabelLayout.removeView(pendingLabelView);//删除自定义标签
        }
    }

    //处理返回事件
    @Override
    public boolean handleBackKey() {
        // Same as onBackClick: returns the current intro text and the change flag under result
        // code 1019, then finishes.
        intro = introInput.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("change", introChanged);
        intent.putExtra("intro", intro);
        setResult(1019, intent);
        finish();
        return false;
    }

    //返回处理
    @Override
    public void onBackClick() {
        intro = introInput.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("change", introChanged);
        intent.putExtra("intro", intro);
        setResult(1019, intent);
        finish();
    }

    /**
     * 点击事件控件绑定
     */
    private class IntroClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // One listener class serves the page's add and save buttons and the dialog's OK and
            // cancel, so it dispatches by view id.
            switch (v.getId()) {
                case R.id.layout_homePage_intro_addLabel:
                    //添加自定义标签
                    int selectedLabelSize = selectedLabels.size();
                    if (selectedLabelSize >= 3) {
                        LoadingDialogs.showToast("已经添加了3个标签,无法继续添加");
                        break;
                    }
                    showAddLabelDialog();
                    break;
                case R.id.tv_homePage_intro_addLabelOk://确认增加标签
                    pendingLabel = labelInput.getText().toString();//获得标签内容
                    if (TextUtils.isEmpty(pendingLabel)) {
                        LoadingDialogs.showToast("请输入标签");
                        break;
                    }
                    // Matches the "/5" counter: six characters, for example, shows a toast and
                    // keeps the dialog open.
                    if (pendingLabel.length() > 5) {
                        LoadingDialogs.showToast("标签过长,请重新输入");
                        break;
                    }
                    // The dialog closes and the watcher switches back to the intro counter before
                    // the request is sent.
                    labelDialog.dismiss();
                    addingCustomLabel = false;
                    getLabelPresenter().addLabel(pendingLabel);//添加标签
                    break;
                case R.id.iv_homePage_intro_addLabelCancel://取消添加标签
                    labelDialog.dismiss();
                    addingCustomLabel = false;
                    break;
                case R.id.tv_homePage_intro_save:
                    intro = introInput.getText().toString();
                    // Only an empty intro is refused; no length limit is applied here, the 40 on
                    // the counter only changes its color.
                    if (TextUtils.isEmpty(intro)) {
                        LoadingDialogs.showToast("输入个人简介,再提交保存");
                        break;
                    }
                    getLabelPresenter().saveSynopsis(intro);
                    break;
            }
        }
    }

    /**
     * 文字监听
     */

    private class TextCountWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: six characters in the label box shows "6/5" in the over-limit color; the
            // text is not cut.
            if (addingCustomLabel) {//自定义标签计数
                int totalCount = s.length();
                if (totalCount > 5) {//添加超出
                    labelInputCount.setTextColor(AppContext.getColor(R.color
                            .home_page_input_out_index));
                } else {//可以添加
                    labelInputCount.setTextColor(AppContext.getColor(R.color
                            .home_page_home_title));
                }
                labelInputCount.setText(totalCount + "/5");
            } else {//个人简介计数
                int totalCount = s.length();
                // Example: 41 characters shows "41/40" in the over-limit color.
                if (totalCount > 40) {//添加超出
                    introCount.setTextColor(AppContext.getColor(R.color
                            .home_page_input_out_index));
                } else {//可以添加
                    introCount.setTextColor(AppContext.getColor(R.color
                            .home_page_home_title));
                }
                introCount.setText(totalCount + "/40");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
