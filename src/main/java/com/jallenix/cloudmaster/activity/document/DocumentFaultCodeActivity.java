/*
 * Looks up a fault code the user enters and shows its details, or a hint when nothing is found.
 * query checks the input and hands it to the lazily built FaultCodeLoader, which is given carList.
 * The loader's answer arrives through showResult, which picks the visible section with showState
 * and fills the text fields.
 */
package com.jallenix.cloudmaster.activity.document;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.document.FaultCodeLoader;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.docment.CloudDocumentFaultCodeResult;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class DocumentFaultCodeActivity extends BaseNormalActivity {

    //点击按钮查询故障码
    //如果为空,提示不能为空
    //如果查询不到结果就提示 查询不到对应的结果

    private LinearLayout carLayout;

    /**
     * hintLayout and hintText are the only content shown in the normal and none states.
     */
    private LinearLayout hintLayout;
    private TextView hintText;

    private EditText faultCodeInput;

    private ScrollView contentScroll;
    private TextView rangeText;
    private TextView chineseText;
    private TextView auditText;
    private TextView causeText;
    private TextView proposalText;
    /**
     * List of vehicles for the found code; the loader is given this view so that it can fill it.
     */
    private SwipeRecyclerView carList;

    private FaultCodeLoader faultCodeLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts in the "not queried yet" state and stays there until a query returns.
        showState("normal");
    }

    @Override
    public void initData() {
        faultCodeInput = (EditText) findViewById(R.id.et_fault_code_input);     //输入框
        contentScroll = (ScrollView) findViewById(R.id.sv_fault_content);       //基本内容

        rangeText = (TextView) findViewById(R.id.tv_fault_code_range);          //范围
        chineseText = (TextView) findViewById(R.id.tv_fault_code_chinese);      //中文定义
        auditText = (TextView) findViewById(R.id.tv_fault_code_audit);          //背景
        causeText = (TextView) findViewById(R.id.tv_fault_code_cause);          //原因
        proposalText = (TextView) findViewById(R.id.tv_fault_code_proposal);    //建议

        carLayout = (LinearLayout) findViewById(R.id.ll_car);       //车辆的区域
        carList = (SwipeRecyclerView) findViewById(R.id.swipe_car); //车辆
        carList.setLayoutManager(new LinearLayoutManager(this));
        // Puts a divider 1 pixel high, in the fault-code line colour, between vehicle rows.
        carList.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.cloud_document_fault_code_lin), 0, 1));

        hintLayout = (LinearLayout) findViewById(R.id.ll_fault_code_hint);  //无内容提示的布局
        hintText = (TextView) findViewById(R.id.tv_fault_code_hint);      //无内容提示
    }

    @Override
    public BasePresenter[] getListeners() {
        return new BasePresenter[]{faultCodeLoader};
    }

    /**
     * Built on the first query, after initData has set carList, so the loader receives a non-null
     * list.
     */
    private FaultCodeLoader getPresenter() {
        if (faultCodeLoader == null) {
            faultCodeLoader = new FaultCodeLoader();
            faultCodeLoader.setActivity(this).setRecyclerView(carList)
                    .setCallback(faultCodeLoader).build();
        }
        return faultCodeLoader;
    }

    //根据不同的状态显示的界面不一样

    //"normal"一般情况下的显示 "data"数据显示上面 "none"没有查询到对应的信息显示

    private void showState(String state) {
        // Any state other than normal or none, such as data, shows the content and vehicle
        // sections and hides the hint, leaving the hint text as it was.
        if (state.equals("normal")) {
            contentScroll.setVisibility(View.GONE);     //基本内容
            carLayout.setVisibility(View.GONE);         //车辆数据
            hintLayout.setVisibility(View.VISIBLE);     //提示布局
            hintText.setText("你还没有查询,暂无内容");     //提示正文
        } else if (state.equals("none")) {
            contentScroll.setVisibility(View.GONE);     //基本内容
            carLayout.setVisibility(View.GONE);         //车辆数据
            hintLayout.setVisibility(View.VISIBLE);     //提示布局
            hintText.setText("查询不到您要的内容");     //提示正文
        } else {
            contentScroll.setVisibility(View.VISIBLE);  //基本内容
            carLayout.setVisibility(View.VISIBLE);      //车辆数据
            hintLayout.setVisibility(View.GONE);        //提示布局;
        }
    }

    //判断是否有输入,如果有参数传入请求
    public void query(View view) {
        String faultCodeString = faultCodeInput.getText().toString();
        // Only an empty string is rejected; input made only of spaces is sent as it is.
        if (TextUtils.isEmpty(faultCodeString)) {
            LoadingDialogs.showToast("请输入故障码");
            return;
        }
        getPresenter().queryFaultCode(faultCodeString);
    }


    //显示查询的结果
    public void showResult(BaseResultInterFace bean) {
        // A null result means nothing matched, so the none hint is shown.
        if (bean == null) {
            showState("none");
            return;
        }
        showState("data");
        // Any non-null bean must be a CloudDocumentFaultCodeResult, or this cast throws
        // ClassCastException.
        CloudDocumentFaultCodeResult faultCodeResult = (CloudDocumentFaultCodeResult) bean;
        rangeText.setText(faultCodeResult.getRange());           //范围
        chineseText.setText(faultCodeResult.getChinesedefine()); //中文定义
        auditText.setText(faultCodeResult.getBackground());   //背景
        causeText.setText(faultCodeResult.getCausesandeffects());      //原因及影响
        proposalText.setText(faultCodeResult.getProposedsolution());  //建议
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_document_fault_code_layout;
    }

    @Override
    public String getTitleText() {
        return "故障码查询";
    }

}
