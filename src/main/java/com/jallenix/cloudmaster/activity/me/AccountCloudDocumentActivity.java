/*
 * Builds a two-tab pager of uploaded and downloaded documents and shows the user's points.
 * onCreate lets the base class finish first and then calls initTitle, which puts the fragments and
 * titles into a MagicIndicatorBinder. initTitle reads viewPager and magicIndicator, so initData
 * must have assigned them before it runs, which here means during super.onCreate. initTitle also
 * creates the DocumentPresenter and asks it to load the "home" tab. showIntegral is the public way
 * to write a points value into the header text.
 */
package com.jallenix.cloudmaster.activity.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.fragment.DocumentUploadFragment;
import com.jallenix.cloudmaster.fragment.DownloadFragment;
import com.jallenix.cloudmaster.magic.MagicIndicatorBinder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.DocumentPresenter;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class AccountCloudDocumentActivity extends BaseNormalActivity {
    private TextView integralText;
    private DocumentPresenter documentHelper;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitle();
    }

    @Override
    public void initData() {
        integralText = (TextView) findViewById(R.id.tv_my_document_integral);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    public BasePresenter[] getListeners() {
        // Returns the field as it stands rather than going through getPresenter, so the array
        // holds null until getPresenter has run once.
        return new BasePresenter[]{documentHelper};
    }

    /**
     * Creates the presenter on first use, links it to this activity, makes it its own parent and
     * calls onResume once; later calls return the same instance.
     */
    private DocumentPresenter getPresenter() {
        if (documentHelper == null) {
            documentHelper = new DocumentPresenter();
            documentHelper.setActivity(this).setParentPresenter(documentHelper).onResume();
        }
        return documentHelper;
    }

    private void initTitle() {
        // The fragment list and the title list are paired by index, so the first title labels the
        // upload fragment and the second labels the download fragment; adding to only one list
        // would mislabel the tabs.
        DocumentUploadFragment uploadFragment = new DocumentUploadFragment();
        DownloadFragment downloadFragment = new DownloadFragment();
        fragments.add(uploadFragment);
        fragments.add(downloadFragment);
        titles.add("我上传的");
        titles.add("我下载的");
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
        getPresenter().loadTab("home");
    }

    public void showIntegral(int integral) {
        // Puts the points label in front of the number, so a value of 120 shows the label followed
        // by 120.
        integralText.setText("积分:" + integral);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_document_me_layout;
    }

    @Override
    public String getTitleText() {
        return "我的文档";
    }
}
