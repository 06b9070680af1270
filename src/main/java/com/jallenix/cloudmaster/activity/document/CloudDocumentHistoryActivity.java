/*
 * Shows two tabs of download records, one backed by ClassMaterialFragment and one by
 * ClassResourceFragment, switched through a ViewPager and a MagicIndicator. initData finds the
 * pager and the indicator. onCreate then calls initBackButton, which fills title and fragment
 * lists in matching order and hands them, along with colours and text size, to a
 * MagicIndicatorBinder.
 */
package com.jallenix.cloudmaster.activity.document;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseNormalActivity;
import com.jallenix.cloudmaster.classdetails.ClassMaterialFragment;
import com.jallenix.cloudmaster.classdetails.ClassResourceFragment;
import com.jallenix.cloudmaster.magic.MagicIndicatorBinder;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 文档下载完成界面（已下载记录以及被下载记录）
 */
public class CloudDocumentHistoryActivity extends BaseNormalActivity {


    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    private MagicIndicator indicator;
    private ViewPager viewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBackButton();
    }

    @Override
    public void initData() {
        indicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    /**
     * Binds the two record tabs to the indicator and the pager
     */
    private void initBackButton() {
        // Titles are added in the same order as the fragments, so each title sits at the same
        // index as its fragment.
        fragments.add(new ClassMaterialFragment());
        fragments.add(new ClassResourceFragment());
        titles.add("下载记录");
        titles.add("被下载记录");
        MagicIndicatorBinder binder = new MagicIndicatorBinder();
        binder.setContext(this);
        binder.setFragmentManager(getSupportFragmentManager());
        // viewPager and indicator are assigned only in initData, so that must have run before this
        // method.
        binder.setViewPager(viewPager);
        binder.setMagicIndicator(indicator);
        binder.setTitles(titles);
        binder.setFragments(fragments);
        binder.setTextSize(18);
        binder.setNormalColor(AppContext.getColor(R.color.cloud_document_navigation_normal));
        binder.setSelectedColor(AppContext.getColor(R.color.cloud_document_navigation_selected));
        binder.setBackgroundColor(AppContext.getColor(R.color.black_selected));
        // bind is called last, after every setter, so the binder has the full configuration when
        // it binds.
        binder.bind();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_document_download_layout;
    }

    @Override
    public String getTitleText() {
        return "下载记录";
    }

    @Override
    public BasePresenter[] getListeners() {
        return null;
    }
}
