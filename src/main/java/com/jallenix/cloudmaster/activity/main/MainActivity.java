/*
 * Hosts the app's main screen: a ViewPager with four fragment pages, which cannot be swiped and is
 * driven by a bottom tab bar, plus a center camera tab that opens a popup instead of a page. Tab
 * clicks and page changes both update currentTab, which is 1-based (page index + 1), and
 * initBackButton then repaints the tab highlights from it. On startup setupPager also asks
 * VersionPresenter to check for updates, skipping this when the stored update date is less than a
 * day old. The popup's skill action checks permissions, then opens the media picker. Its result
 * returns through onActivityResult and, if every path is an mp4, goes on to the video compile
 * screen.
 */
package com.jallenix.cloudmaster.activity.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.BaseActivity;
import com.jallenix.cloudmaster.activity.document.CloudDocumentUploadActivity;
import com.jallenix.cloudmaster.activity.onlineService.OnlineServiceReleaseActivity;
import com.jallenix.cloudmaster.activity.skill.SkillsToMarketReleaseVideoCompileActivity;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.main.VersionPresenter;
import com.jallenix.cloudmaster.home.main.MainHomeFragment;
import com.jallenix.cloudmaster.home.main.MeFragment;
import com.jallenix.cloudmaster.home.main.MessageFragment;
import com.jallenix.cloudmaster.home.main.VinQueryFragment;
import com.jallenix.cloudmaster.immersionbar.ImmersionBar;
import com.jallenix.cloudmaster.picker.MediaPicker;
import com.jallenix.cloudmaster.picker.config.MediaPickerEnum;
import com.jallenix.cloudmaster.tools.loadImage.GlideEngine;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DateUtils;
import com.jallenix.cloudmaster.util.PreferenceHelper;
import com.jallenix.cloudmaster.view.MainPickerBottomView;
import com.jallenix.cloudmaster.view.MyIsCanScrollViewPage;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.jallenix.cloudmaster.view.popup.CustomPopup;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 首页，通过底部标签切换四个页面
 */

public class MainActivity extends BaseActivity {
    /**
     * Current camera popup, kept so showUpPop can refuse to open a second one while it is showing
     * and onPickerClick can dismiss it.
     */
    private CustomPopup popup;

    private LinearLayout homeTab;
    private LinearLayout vinTab;
    private LinearLayout messageTab;
    private LinearLayout meTab;

    private ImageView homeIcon;
    private ImageView vinIcon;

    private ImageView messageIcon;
    private ImageView meIcon;

    private TextView homeLabel;
    private TextView vinLabel;

    private TextView messageLabel;
    private TextView meLabel;

    /**
     * Permission request code used by checkPermissions; onRequestPermissionsResult compares
     * against the literal 100, and the requestCode parameter of onActivityResult shadows this
     * field.
     */
    private final int requestCode = 100;

    private FragmentManager fragmentManager;
    /**
     * Reassigned on every click handled by TabClickListener, whether from the tab bar or the exit
     * dialog.
     */
    private FragmentTransaction fragmentTransaction;

    // 当前选中的标签，从1开始
    private int currentTab = 1;


    /**
     * Created once with the activity and returned by MainPagerAdapter for indices 0 to 3, so the
     * pager always reuses these same instances.
     */
    private MainHomeFragment homeFragment = new MainHomeFragment();
    private VinQueryFragment vinFragment = new VinQueryFragment();
    private MessageFragment messageFragment = new MessageFragment();
    private MeFragment meFragment = new MeFragment();

    private MyIsCanScrollViewPage viewPager;

    private VersionPresenter versionPresenter;
    /**
     * Latest exit dialog, dismissed from TabClickListener; each back press replaces it with a new
     * one.
     */
    private Dialog dialog;
    private ImageView cameraIcon;
    /**
     * The camera tab has no page; clicking it opens the popup anchored on cameraIcon.
     */
    private LinearLayout cameraTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupPager and setupListeners dereference viewPager and the tab views that initData
        // looks up, so they must run only after those views are assigned.
        super.onCreate(savedInstanceState);

        setupPager();
        setupListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public int getTitleViewId() {
        return 0;
    }

    @Override
    public int getBackButtonId() {
        return 0;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public void onBackClick() {
    }

    @Override
    public void initView() {
        ImmersionBar.a(this).a(AppContext.getColor(R.color.black_selected)).c(true).a();
    }

    @Override
    public void initData() {
        viewPager = findViewById(R.id.vp_main);

        homeTab = findViewById(R.id.ll_main_home);
        vinTab = findViewById(R.id.ll_main_vin);
        cameraTab = findViewById(R.id.ll_main_camera);
        messageTab = findViewById(R.id.ll_main_message);
        meTab = findViewById(R.id.ll_main_me);

        homeIcon = findViewById(R.id.iv_main_home);
        vinIcon = findViewById(R.id.iv_main_vin);
        messageIcon = findViewById(R.id.iv_main_message);
        meIcon = findViewById(R.id.iv_main_me);

        homeLabel = findViewById(R.id.tv_main_home);
        vinLabel = findViewById(R.id.tv_main_vin);
        messageLabel = findViewById(R.id.tv_main_message);
        meLabel = findViewById(R.id.tv_main_me);

        cameraIcon = findViewById(R.id.iv_main_camera);
    }

    @Override
    public boolean handleBackKey() {
        // Back only shows the confirmation; the activity finishes from that dialog's OK button.
        showExitDialog();
        return true;
    }

    @Override
    public BasePresenter[] getListeners() {
        // Holds whatever versionPresenter is at call time; the field stays null until getPresenter
        // first runs.
        return new BasePresenter[]{versionPresenter};
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1016 is the request code used when launching the compile screen; returning from it while
        // logged in switches to the Me page (index 3), and onPageSelected updates currentTab when
        // the page actually changes.
        if (requestCode == 1016 && AppContext.isLoggedIn) {
            viewPager.setCurrentItem(3);
            initBackButton();
        } else if (resultCode == Activity.RESULT_OK) {
            // Any other successful result is treated as media picker output.
            ArrayList<String> pathList = (ArrayList<String>) MediaPicker.obtainResult(this, requestCode, resultCode, data);
            if (pathList != null && pathList.size() > 0) {
                for (String s : pathList) {
                    // Every path must contain "mp4", ignoring case: "clip.MP4" passes, but a
                    // single "clip.mov" shows the toast and drops the whole selection.
                    if (!s.toLowerCase(Locale.ROOT).contains("mp4")) {
                        LoadingDialogs.showToast("视频中包含除mp4外的特殊视频类型，请重新选择");
                        return;
                    }
                }
                Intent intent = new Intent(this, SkillsToMarketReleaseVideoCompileActivity.class);
                intent.putStringArrayListExtra("path", pathList);
                startActivityForResult(intent, 1016);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private VersionPresenter getPresenter() {
        // Created lazily on first use and registered as its own listener.
        if (versionPresenter == null) {
            versionPresenter = new VersionPresenter();
            versionPresenter.with(this).setListener(versionPresenter).build();
        }
        return versionPresenter;
    }

    private void setupPager() {

        fragmentManager = getSupportFragmentManager();
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // 设置预留两个fragment缓存
        viewPager.setOffscreenPageLimit(2);
        // Starts on the home page; initBackButton then highlights tab 1, matching currentTab's
        // initial value.
        viewPager.setCurrentItem(0);
        initBackButton();
        Date date = DateUtils.parseDateTime(PreferenceHelper.getString(this, "ACCOUNTFILENAME", "UPDATEDATE"));
        // A null date always triggers a check; otherwise one runs only when at least one day has
        // passed, e.g. 0 days returns early while 1 or more calls checkUpdate.
        if (date == null) {
            getPresenter().checkUpdate();
        } else {
            int days = DateUtils.daysBetween(date, new Date());
            if (days < 1) {
                return;
            } else {
                getPresenter().checkUpdate();
            }
        }

    }

    private void setupListeners() {
        TabClickListener clickListener = new TabClickListener();
        homeTab.setOnClickListener(clickListener);
        vinTab.setOnClickListener(clickListener);
        cameraTab.setOnClickListener(clickListener);
        messageTab.setOnClickListener(clickListener);
        meTab.setOnClickListener(clickListener);

        // viewpager禁止滑动
        viewPager.setScanScroll(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Keeps the 1-based currentTab in step with the 0-based page index, e.g. page 2
                // becomes tab 3.
                currentTab = i + 1;
                initBackButton();
                // Every page except the last (index 3, the Me page) gets the black_selected color;
                // the last gets transparent with different flags.
                if (i != viewPager.getAdapter().getCount() - 1) {
                    ImmersionBar.a(MainActivity.this).a(AppContext.getColor(R.color.black_selected)).c(true).b(false).a();
                } else
                    ImmersionBar.a(MainActivity.this).a(AppContext.getColor(R.color.transparent)).c(false).b(false).a();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
        });
    }

    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Begun on every click; only the four page-switching cases commit it.
            fragmentTransaction = fragmentManager.beginTransaction();
            switch (view.getId()) {
                case R.id.ll_main_home:
                    currentTab = 1;
                    viewPager.setCurrentItem(0);
                    fragmentTransaction.commit();
                    initBackButton();
                    break;
                case R.id.ll_main_vin:
                    currentTab = 2;
                    viewPager.setCurrentItem(1);
                    fragmentTransaction.commit();
                    initBackButton();
                    break;
                case R.id.ll_main_camera:
                    // Leaves currentTab and the current page unchanged.
                    showUpPop(cameraIcon);
                    break;
                case R.id.ll_main_message:
                    currentTab = 3;
                    viewPager.setCurrentItem(2);
                    fragmentTransaction.commit();
                    initBackButton();
                    break;
                case R.id.ll_main_me:
                    currentTab = 4;
                    viewPager.setCurrentItem(3);
                    fragmentTransaction.commit();
                    initBackButton();
                    break;
                // These cases handle the exit dialog's buttons, which showExitDialog wires to this
                // same listener, and they dereference the dialog field.
                case R.id.tv_custom_dialog_view_cancel:
                    dialog.dismiss();
                    break;
                case R.id.tv_custom_dialog_view_ok:
                    dialog.dismiss();
                    // Dismisses the dialog first, then finishes the activity.
                    finish();
                    break;
                case R.id.iv_system_notice_close:
                    dialog.dismiss();
                    break;
            }
        }
    }


    /**
     * 当前显示标签设为选中状态,其他设为非选中
     */
    public void initBackButton() {
        // Each tab is marked selected and given the selected color only when its number equals
        // currentTab; the camera tab is never touched here.
        homeIcon.setSelected(currentTab == 1);
        homeLabel.setTextColor(currentTab == 1 ?
                AppContext.getColor(R.color.main_bottom_tab_selected) :
                AppContext.getColor(R.color.main_bottom_tab_normal));

        vinIcon.setSelected(currentTab == 2);
        vinLabel.setTextColor(currentTab == 2 ?
                AppContext.getColor(R.color.main_bottom_tab_selected) :
                AppContext.getColor(R.color.main_bottom_tab_normal));

        messageIcon.setSelected(currentTab == 3);
        messageLabel.setTextColor(currentTab == 3 ?
                AppContext.getColor(R.color.main_bottom_tab_selected) :
                AppContext.getColor(R.color.main_bottom_tab_normal));

        meIcon.setSelected(currentTab == 4);
        meLabel.setTextColor(currentTab == 4 ?
                AppContext.getColor(R.color.main_bottom_tab_selected) :
                AppContext.getColor(R.color.main_bottom_tab_normal));
    }

    private void showExitDialog() {
        View dialogView = AppContext.inflate(R.layout.custom_hint_dialog_view_layout);
        TextView title = dialogView.findViewById(R.id.tv_custom_dialog_view_title);
        TextView cancel = dialogView.findViewById(R.id.tv_custom_dialog_view_cancel);
        TextView sure = dialogView.findViewById(R.id.tv_custom_dialog_view_ok);
        title.setText("确定退出云修高手吗？");
        sure.setText("确定");
        // Reuses the tab listener so the cancel and OK ids are handled by its switch.
        TabClickListener listener = new TabClickListener();
        cancel.setOnClickListener(listener);
        sure.setOnClickListener(listener);
        // Stored so the listener can dismiss it later.
        dialog = LoadingDialogs.createDialog(this, dialogView, Gravity.CENTER, true, true).show();
    }


    private class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Index i maps to tab i + 1; any index outside 0 to 3 falls back to the home fragment.
            switch (i) {
                case 0:
                    return homeFragment;
                case 1:
                    return vinFragment;
                case 2:
                    return messageFragment;
                case 3:
                    return meFragment;
            }
            return homeFragment;
        }

        @Override
        public int getCount() {
            // Must stay in step with getItem and with onPageSelected, which treats index
            // getCount() - 1 as the Me page.
            return 4;
        }
    }

    private void openMediaPicker() {
        // Selections come back to onActivityResult with RESULT_OK. The limits are at most 3 items,
        // a max duration of 30*60*1000 = 1,800,000 and a max size of 5*60 = 300, in whatever units
        // MediaPicker uses.
        MediaPicker.with(this)
                .setSelectMode(0)
                .setMaxCount(3)
                .setShowCamera(true)
                .setMaxDuration(30 * 60 * 1000)
                .setMaxSize(5 * 60)
                .setImageLoader(new GlideEngine())
                .setMediaType(MediaPickerEnum.BOTH)
                .build()
                .start();
    }

    /**
     * 检查权限
     */
    private void checkPermissions() {
        // Runtime permissions exist only from API 23; older versions open the picker directly.
        if (Build.VERSION.SDK_INT >= 23) {//请求录像和相机权限
            int checkAudioPermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            int checkCameraPermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            // If either permission is missing, both are requested; the answer arrives in
            // onRequestPermissionsResult, which opens the picker when both are granted.
            if (checkAudioPermission != PackageManager.PERMISSION_GRANTED || checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
                android.support.v4.app.ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, requestCode);
            } else {
                openMediaPicker();
            }
        } else openMediaPicker();
    }

    /**
     * 显示弹出框
     *
     * @param view 锚点视图
     */
    public void showUpPop(View view) {
        // Prevents stacking a second popup while one is visible.
        if (popup != null && popup.isShowing()) {
            return;
        }
        popup = new CustomPopup.Builder(this)
                .setContentView(R.layout.main_bottom_popup_view)
                .setSize(AppContext.dp2px(180), AppContext.dp2px(100))
                .setCallback(new PopupInitListener())
                .build();
        // Drops down below the camera icon, shifted 66 dp to the left.
        popup.showAsDropDown(view, AppContext.dp2px(-66), 0);
    }


    private class PopupInitListener implements CustomPopup.OnPopupViewListener {
        @Override
        public void onPopupView(View view, int layoutResId) {
            MainPickerBottomView mainPickerBottomView = view.findViewById(R.id.main_bottom_picker_view);
            // Routes the popup's buttons to PickerActionListener.
            mainPickerBottomView.setListener(new PickerActionListener());
        }
    }

    private class PickerActionListener implements MainPickerBottomView.OnPickerListener {

        @Override
        public void onSkillClick() {
            // Skill release needs camera and audio permissions before the picker can open.
            checkPermissions();
        }

        @Override
        public void onDocumentClick() {
            Intent intent = new Intent(MainActivity.this, CloudDocumentUploadActivity.class);
            startActivity(intent);
        }

        @Override
        public void onServiceClick() {
            Intent intent = new Intent(MainActivity.this, OnlineServiceReleaseActivity.class);
            startActivity(intent);
        }

        @Override
        public void onPickerClick() {
            // Only this action dismisses the popup; the other actions leave it showing.
            popup.dismiss();
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Both permissions were requested, so at least two results are expected; otherwise nothing
        // is done here.
        if ((requestCode == 100) && (grantResults.length >= 2)) {
            // Counts denials: e.g. audio granted and camera denied gives 0 + 1 = 1, so the toast
            // is shown instead of the picker.
            int requestResult = ((grantResults[0] == PackageManager.PERMISSION_GRANTED)) ? 0 : 1;
            requestResult += ((grantResults[1] == PackageManager.PERMISSION_GRANTED)) ? 0 : 1;
            if (requestResult == 0) {
                openMediaPicker();
            } else {
                LoadingDialogs.showToast("请到设置-权限管理中开启");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
