/*
 * Screen for looking up a vehicle by its 17-character frame number and showing the decoded result,
 * with a banner carousel and a two-column list of recommended skills shown before any query. On
 * create it binds views, attaches listeners, then requests banners and recommendations. A query
 * comes from the query button or from a VIN picked on the history screen, and is posted as JSON
 * with the user's token. Every response reaches an ApiResponseHandler, which routes it by request
 * id and parses the string with the shared Gson; state 1 fills either the fixed field table or a
 * picture-plus-rows detail view, state 2 sends a refresh broadcast, and other states show the
 * server's error text. A picture can be chosen from the album or taken with the camera through
 * CameraPicker, behind a runtime camera permission check, and is shown in a panel the user can
 * close.
 */
package com.jallenix.cloudmaster.activity.vin;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.adapter.skill.SkillsRecommendAdapter;
import com.jallenix.cloudmaster.activity.main.BaseCompatActivity;
import com.jallenix.cloudmaster.activity.skill.SkillsToMarketDetailsActivity;
import com.jallenix.cloudmaster.listener.HttpCallback;
import com.jallenix.cloudmaster.listener.ObjectClickListener;
import com.jallenix.cloudmaster.utils.ActivityRegistry;
import com.jallenix.cloudmaster.utils.AppUtils;
import com.jallenix.cloudmaster.utils.CameraPicker;
import com.jallenix.cloudmaster.utils.InputTransformationMethod;
import com.jallenix.cloudmaster.model.banner.MainHomeBannerModel;
import com.jallenix.cloudmaster.model.banner.MainHomeBannerResult;
import com.jallenix.cloudmaster.model.skill.SkillsToMarketInfoResult;
import com.jallenix.cloudmaster.model.skill.SkillsToMarketRecommentModel;
import com.jallenix.cloudmaster.model.vin.VinContentResult;
import com.jallenix.cloudmaster.model.vin.VinQueryModel;
import com.jallenix.cloudmaster.model.vin.VinQueryResult;
import com.jallenix.cloudmaster.tools.ApiClient;
import com.jallenix.cloudmaster.tools.VinApiClient;
import com.jallenix.cloudmaster.tools.HomeApiClient;
import com.jallenix.cloudmaster.tools.loadImage.GlideImageLoader;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;
import com.jallenix.cloudmaster.view.loadingdialog.ActionSheetDialog;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.youth.banner.Banner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are looked up once in initViews and kept in fields. Before a query recommendLayout is
 * visible; after one, contentScroll shows either resultLayout or detailLayout, never both.
 */
public class VinQueryActivity extends BaseCompatActivity {
    private ImageView backButton;
    private TextView titleText,historyText;
    private RelativeLayout picturePanel;
    private ImageView showPictureImage, closePictureButton,pickPictureButton;
    private EditText vinInput;
    private TextView queryButton;

    private LinearLayout recommendLayout;
    //推荐内容
    private Banner bannerView;
    /**
     * One indicator per banner image, in page order; rebuilt by setupBannerDots and recoloured in
     * onPageSelected, so its length has to match the image count.
     */
    private ImageView[] bannerDots;
    private LinearLayout bannerDotLayout;
    private SwipeRecyclerView skillRecyclerView;
    private SkillsRecommendAdapter skillAdapter;

    private ScrollView contentScroll;
    //查询结果
    private LinearLayout resultLayout;
    private TextView brandText,seriesText,moduleText,scaleNameText,carTypeText,madeYearText,madeMonthText,stopYearText,
            yearText,engineTypeText,powerText,jetTypeText,cylinderNumberText,cylinderFormText,transmissionTypeText,
            driveStyleText,gearsNumberText,fuelTypeText,fuelNumText,outputVolumeText,effluentStandardText,airBagText,
            seatNumText,doorNumText,vehicleLevelText,carBodyText,carWeightText,manufacturerText,assemblyFactoryText,
            guidingPriceText,remarkText;
    private LinearLayout engineOilLayout;
    private View engineOilDivider;
    private TextView engineOilText;
    //详细内容
    private LinearLayout detailLayout;
    private SelectableRoundedImageView vinPictureView;
    private LinearLayout contentContainer;

    /**
     * Set each time a recommendation or VIN request starts and dismissed by the matching response
     * handler.
     */
    private Dialog loadingDialog;
    /**
     * Null until the pick-picture button is tapped; onActivityResult forwards to it only once it
     * exists, and the permission callback uses it to open the camera.
     */
    private CameraPicker cameraPicker;
    /**
     * Shared parser for every response string and for the nested "more" list.
     */
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vin_query_layout);
        // Order matters: the listeners and the request code use the fields that initViews fills.
        initViews();
        initListeners();
        initData();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister call in onDestroy.
        ActivityRegistry.register(this);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the first key-up of a back press finishes the screen; auto-repeated events (repeat
        // count above zero) fall through to the default handling.
        if (keyCode== KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.unregister(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1024 is the request code the history entry starts with; a 1025 result is read as a
        // chosen VIN, which is written to the input and queried at once, passing the same length
        // check as a typed one.
        if (requestCode==1024 && resultCode==1025){
            String vin = data.getStringExtra("vin");
            vinInput.setText(vin);
            queryVin(vin);
        }else if (cameraPicker!=null) {
            Bitmap bitmap = cameraPicker.handleActivityResult(requestCode, resultCode, data);
            if (bitmap!=null) {
                picturePanel.setVisibility(View.VISIBLE);
                Glide.with(this).load(bitmap).into(showPictureImage);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_actionbar_back);
        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        historyText= (TextView) findViewById(R.id.tv_vin_query_history);
        picturePanel = (RelativeLayout) findViewById(R.id.rl_show_picture);
        showPictureImage = (ImageView) findViewById(R.id.iv_show_picture);
        closePictureButton = (ImageView) findViewById(R.id.iv_close_picture);
        pickPictureButton = (ImageView) findViewById(R.id.iv_vin_home_pikPic);
        vinInput = (EditText) findViewById(R.id.et_vin_home_input);
        queryButton = (TextView) findViewById(R.id.tv_vin_home_query);

        recommendLayout = (LinearLayout) findViewById(R.id.ll_vin_home_recommend);
        bannerView = (Banner) findViewById(R.id.banner_vin_home_pic);
        bannerDotLayout = (LinearLayout) findViewById(R.id.ll_vin_home_page);
        skillRecyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerView_vin_home_skill);
        // Two columns scrolling vertically; the decoration adds transparent 10dp gaps between
        // items.
        skillRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        skillRecyclerView.addItemDecoration(new com.yanzhenjie.recyclerview.widget.DefaultItemDecoration(AppUtils.getColor(R.color.transparent), AppUtils.dpToPx(10),AppUtils.dpToPx(10)));
        skillRecyclerView.setFocusable(false);

        titleText.setText("车架号查询");
        //查询结果
        contentScroll= (ScrollView) findViewById(R.id.sv_vin_query_content);
        resultLayout = (LinearLayout) findViewById(R.id.ll_vin_home_content1);
        brandText= (TextView) findViewById(R.id.tv_vin_query_brand);
        seriesText= (TextView) findViewById(R.id.tv_vin_query_series);
        moduleText= (TextView) findViewById(R.id.tv_vin_query_module);
        scaleNameText= (TextView) findViewById(R.id.tv_vin_query_scaleName);
        carTypeText= (TextView) findViewById(R.id.tv_vin_query_carType);
        madeYearText= (TextView) findViewById(R.id.tv_vin_query_madeYear);
        madeMonthText= (TextView) findViewById(R.id.tv_vin_query_madeMonth);
        stopYearText= (TextView) findViewById(R.id.tv_vin_query_stopYear);
        yearText= (TextView) findViewById(R.id.tv_vin_query_year);
        engineTypeText= (TextView) findViewById(R.id.tv_vin_query_engineType);
        powerText= (TextView) findViewById(R.id.tv_vin_query_power);
        jetTypeText= (TextView) findViewById(R.id.tv_vin_query_jetType);
        cylinderNumberText= (TextView) findViewById(R.id.tv_vin_query_cylinderNumber);
        cylinderFormText= (TextView) findViewById(R.id.tv_vin_query_cylinderForm);
        transmissionTypeText= (TextView) findViewById(R.id.tv_vin_query_transmissionType);
        driveStyleText= (TextView) findViewById(R.id.tv_vin_query_driveStyle);
        gearsNumberText= (TextView) findViewById(R.id.tv_vin_query_gearsNumber);
        fuelTypeText= (TextView) findViewById(R.id.tv_vin_query_fuelType);
        fuelNumText= (TextView) findViewById(R.id.tv_vin_query_fuelNum);
        outputVolumeText= (TextView) findViewById(R.id.tv_vin_query_outputVolume);
        effluentStandardText= (TextView) findViewById(R.id.tv_vin_query_effluentStandard);
        airBagText= (TextView) findViewById(R.id.tv_vin_query_airBag);
        seatNumText= (TextView) findViewById(R.id.tv_vin_query_seatNum);
        doorNumText= (TextView) findViewById(R.id.tv_vin_query_doorNum);
        vehicleLevelText= (TextView) findViewById(R.id.tv_vin_query_vehicleLevel);
        carBodyText= (TextView) findViewById(R.id.tv_vin_query_carBody);
        carWeightText= (TextView) findViewById(R.id.tv_vin_query_carWeight);
        manufacturerText= (TextView) findViewById(R.id.tv_vin_query_manufacturer);
        assemblyFactoryText= (TextView) findViewById(R.id.tv_vin_query_assemblyFactory);
        guidingPriceText= (TextView) findViewById(R.id.tv_vin_query_guidingPrice);
        remarkText= (TextView) findViewById(R.id.tv_vin_query_remark);
        engineOilLayout= (LinearLayout) findViewById(R.id.ll_vin_query_engine_oil);
        // Shown and hidden together with engineOilLayout.
        engineOilDivider= findViewById(R.id.v_lin);
        engineOilText= (TextView) findViewById(R.id.tv_vin_query_engine_oil);
        //图片详情
        detailLayout = (LinearLayout) findViewById(R.id.ll_vin_home_content2);
        vinPictureView = (SelectableRoundedImageView) findViewById(R.id.iv_vin_home_vinPicture);
        contentContainer = (LinearLayout) findViewById(R.id.ll_vin_home_add);
    }

    private void initListeners() {
        ViewClickListener clickListener = new ViewClickListener();
        backButton.setOnClickListener(clickListener);
        historyText.setOnClickListener(clickListener);
        pickPictureButton.setOnClickListener(clickListener);
        queryButton.setOnClickListener(clickListener);
        closePictureButton.setOnClickListener(clickListener);
        // A TransformationMethod only changes what is drawn; getText still returns the typed
        // characters, which is what the query sends.
        vinInput.setTransformationMethod(new InputTransformationMethod());
    }
    private void initData() {
        // Both requests go out on every create without waiting for each other, and their replies
        // arrive independently through ApiResponseHandler.
        requestBanners();
        requestSelectedVideos();
    }

    /**
     * One instance serves all the fixed buttons; showQueryResult creates another for the engine
     * oil row.
     */
    private class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_actionbar_back:
                    finish();
                    break;
                case R.id.tv_vin_query_history: {//查询历史
                    Intent intent = new Intent(VinQueryActivity.this,VinQueryHistoryActivity.class);
                    // onActivityResult matches request code 1024 to receive the chosen VIN.
                    startActivityForResult(intent,1024) ;
                    break;
                }
                case R.id.iv_close_picture:
                    picturePanel.setVisibility(View.GONE);
                    break;
                case R.id.iv_vin_home_pikPic:
                    // A fresh picker is made on every tap, so later activity results and
                    // permission callbacks reach the most recent one.
                    cameraPicker = new CameraPicker(VinQueryActivity.this);
                    cameraPicker.init();
                    showImagePicker();
                    break;
                case R.id.tv_vin_home_query://车架号查询
                    String vinNumber = vinInput.getText().toString();
                    // The raw text is passed on unchanged; queryVin does the validation.
                    queryVin(vinNumber);
                    break;
                case R.id.tv_vin_query_engine_oil: {//点击意机油推荐
                    // The tags are set in showQueryResult; the type checks skip navigation when
                    // they are absent, e.g. both tags null.
                    Object json = engineOilText.getTag(R.id.tag_one);
                    Object title = engineOilText.getTag(R.id.tag_two);
                    if (json instanceof List && title instanceof String) {
                        List msg = (List) json;
                        String name = (String) title;
                        Intent intent = new Intent(VinQueryActivity.this, EngineOliRecommendActivity.class);
                        // The cast throws if the list's runtime class is not Serializable.
                        intent.putExtra("list", (Serializable) msg);
                        intent.putExtra("title", name);
                        startActivity(intent);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Each request creates its own handler, but all of them share the activity's views and gson;
     * the ids follow the case labels.
     */
    private class ApiResponseHandler implements HttpCallback {
        @Override
        public void onResponse(int id, int code, Object obj) {
            // Unknown ids are ignored.
            switch (id) {
                case 241://vin服务解析
                    handleVinResponse(code, obj);
                    break;
                case 113:   // 课程推荐
                    handleSkillsResponse(code, obj);
                    break;
                case 104: // banner
                    handleBannerResponse(code, obj);
                    break;
                default:
                    break;
            }
        }

        /**
         * 查询结果
         */
        private void handleVinResponse(int code, Object obj) {
            // Re-enabled before any check, so a failed or rejected query still leaves the button
            // usable.
            queryButton.setEnabled(true);
            loadingDialog.dismiss();
            // -100 marks a failed request, and obj is not read then.
            if (code == -100) {
                LoadingDialogs.showToast(R.string.network_request_error);
                return;
            }
            String responseString = (String) obj;
            VinQueryModel responseData = gson.fromJson(responseString, VinQueryModel.class);
            // On state 1 an empty "more" picks the fixed field table and anything else picks the
            // picture detail view; e.g. more = "[]" is not empty, so it goes to showDetailContent.
            if (responseData.getState() == 1) {
                if(TextUtils.isEmpty(responseData.getMsg().getMore())){
                    showQueryResult(responseData.getMsg());
                }else{
                    showDetailContent(responseData.getMsg());
                }
            } else if (responseData.getState() == 2){
                sendRefreshBroadcast();
            } else {
                LoadingDialogs.showToast(responseData.getError());
            }
        }
        /**
         * 课程推荐
         */
        private void handleSkillsResponse(int code, Object obj) {
            // Dismisses the dialog shown by requestSelectedVideos; a network failure stays silent
            // here, unlike in the VIN handler.
            loadingDialog.dismiss();
            if (code == -100) {
                return;
            }
            String responseString = (String) obj;
            SkillsToMarketRecommentModel responseData = gson.fromJson(responseString,
                    SkillsToMarketRecommentModel.class);
            // A new adapter replaces any earlier one; an empty list on state 1 leaves the list as
            // it was.
            if (responseData.getState() == 1 &&
                    responseData.getMsg().size() != 0) {
                skillAdapter = new SkillsRecommendAdapter();
                skillAdapter.setData(responseData.getMsg());
                SkillItemClickListener listener = new SkillItemClickListener();
                skillAdapter.setListener(listener);
                skillRecyclerView.setAdapter(skillAdapter);
            } else if (responseData.getState() == 1 &&
                    responseData.getMsg().size() == 0){
                //推荐为空时不处理
            } else if (responseData.getState() == 2){
                sendRefreshBroadcast();
            } else {
                LoadingDialogs.showToast(responseData.getError());
            }
        }
        /**
         * banner
         */
        private void handleBannerResponse(int code, Object obj) {
            // No loading dialog belongs to this request, so nothing is dismissed.
            if (code == -100) {
                return;
            }
            String responseString = (String) obj;
            MainHomeBannerModel responseData = gson.fromJson(responseString, MainHomeBannerModel.class);
            if (responseData.getState() == 1) {
                // Only the URLs are kept, in server order, and the dot indices follow that order.
                List<String> imageList = new ArrayList<>();
                for(MainHomeBannerResult result : responseData.getMsg()) {
                    imageList.add(result.getUrl());
                }
                setupBanner(imageList);
            } else if (responseData.getState() == 2){
                sendRefreshBroadcast();
            } else {
                LoadingDialogs.showToast(responseData.getError());
            }
        }
        /**
         * 设置banner图
         */
        private void setupBanner(List<String> list) {
            // Dots are built before the pager listener is attached, so onPageSelected can index
            // them.
            setupBannerDots(list.size());
            bannerView.setImageLoader(new GlideImageLoader());
            bannerView.setImages(list);
            bannerView.setBannerStyle(0);
            bannerView.setDelayTime(3000);
            bannerView.start();
            bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int i) {

                }
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }
                @Override
                public void onPageSelected(int i) {
                    // 滑动图片设置圆点
                    for (int j=0; j<bannerDots.length; j++) {
                        bannerDots[j].setBackgroundResource(R.mipmap.banner_icon_c1);
                    }
                    // After the loop resets every dot to c1, only the selected page's dot gets c2;
                    // e.g. with three images, selecting page 2 leaves dots 0 and 1 as c1 and dot 2
                    // as c2.
                    bannerDots[i].setBackgroundResource(R.mipmap.banner_icon_c2);
                }
            });
        }
    }

    /**
     * 课程推荐点击后跳转
     */
    private class SkillItemClickListener implements ObjectClickListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder vh, Object data) {
            // The adapter hands its item over as Object, and the cast expects
            // SkillsToMarketInfoResult; only the skill id travels to the details screen.
            SkillsToMarketInfoResult result = (SkillsToMarketInfoResult) data;
            Intent intent = new Intent(VinQueryActivity.this, SkillsToMarketDetailsActivity.class);
            intent.putExtra("skillId", result.getSkill_id());
            startActivity(intent);
        }
    }

    private void setupBannerDots(int count) {
        // Zero or one image gets no indicator row, and both bannerDots and the existing dot views
        // stay as they were.
        if (count == 0 || count == 1) {
            return;
        }
        bannerDots = new ImageView[count];
        // Clears the dots from an earlier banner response before adding new ones.
        bannerDotLayout.removeAllViews();
        for (int i=0; i<count; i++) {
            ImageView view = new ImageView(AppUtils.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(8),
                    AppUtils.dpToPx(8));
            // The margins are raw pixels, while the 8 by 8 size is converted from dp.
            params.setMargins(7, 10, 7, 10);
            view.setLayoutParams(params);
            bannerDots[i] = view;
            // Page 0 starts selected, matching the banner's first image.
            if (i == 0) {
                bannerDots[i].setBackgroundResource(R.mipmap.banner_icon_c2);
            } else {
                bannerDots[i].setBackgroundResource(R.mipmap.banner_icon_c1);
            }
            bannerDotLayout.addView(bannerDots[i]);
        }
    }

    /**
     * 获取banner
     */
    private void requestBanners() {
        JSONObject json = new JSONObject();
        try {
            // The body is {"type":"home"}; banners are requested without a token.
            json.put("type", "home");
            String jsonString = json.toString();
            ApiClient.getInstance().post("https://app.service.example:10086/api/v1/App/User/GetBanner", jsonString,
                    new ApiResponseHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取技能推荐
     */
    private void requestSelectedVideos() {
        String token = AppUtils.getToken();
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            // Shown before posting; handleSkillsResponse dismisses it.
            loadingDialog = LoadingDialogs
                    .showLoading(this, "正在加载...", false, false, true)
                    .show();
            String jsonString = json.toString();
            HomeApiClient.getInstance().post("https://app.service.example:10087/v1/user/HomeSelectedVideo",
                    jsonString, new ApiResponseHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询vin码服务结果
     */
    private void queryVin(String vin) {
        // Null, empty or any length other than 17 is rejected with a toast before anything
        // changes; e.g. 16 characters stop here, while any 17 characters pass.
        if (TextUtils.isEmpty(vin)||vin.length()!=17){
            LoadingDialogs.showToast("请输入正确的17位车架号");
            return;
        }
        // Stays disabled until handleVinResponse runs, which blocks repeat taps while a query is
        // in flight.
        queryButton.setEnabled(false);
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(vinInput.getWindowToken(), 0 );
        String token = AppUtils.getToken();
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("vin", vin);
            // Shown before the post; handleVinResponse dismisses it.
            loadingDialog = LoadingDialogs
                    .showLoading(this, "正在加载...", false, false, true)
                    .show();
            String jsonString = json.toString();
            VinApiClient.getInstance().post("https://app.service.example:10089/v1/User/VinService",
                    jsonString, new ApiResponseHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示查询结果
     */
    private void showQueryResult(VinQueryResult obj){
        if (obj==null){
            return;
        }
        // Switches from the recommendation view to the table and hides the detail view that an
        // earlier query may have shown.
        recommendLayout.setVisibility(View.GONE);
        contentScroll.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
        detailLayout.setVisibility(View.GONE);
        brandText.setText(obj.getBrand_name());
        seriesText.setText(obj.getCar_line());
        moduleText.setText(obj.getModel_name());
        scaleNameText.setText(obj.getSale_name());
        carTypeText.setText(obj.getCar_type());
        madeYearText.setText(obj.getMade_year());
        madeMonthText.setText(obj.getMade_month());
        stopYearText.setText(obj.getStop_year());
        yearText.setText(obj.getYear());
        engineTypeText.setText(obj.getEngine_type());
        powerText.setText(obj.getPower());
        jetTypeText.setText(obj.getJet_type());
        cylinderNumberText.setText(obj.getCylinder_number());
        cylinderFormText.setText(obj.getCylinder_form());
        transmissionTypeText.setText(obj.getTransmission_type());
        driveStyleText.setText(obj.getDrive_style());
        gearsNumberText.setText(obj.getGears_num());
        fuelTypeText.setText(obj.getFuel_Type());
        fuelNumText.setText(obj.getFuel_num());
        outputVolumeText.setText(obj.getOutput_volume());
        effluentStandardText.setText(obj.getEffluent_standard());
        airBagText.setText(obj.getAir_bag());
        seatNumText.setText(obj.getSeat_num());
        doorNumText.setText(obj.getDoor_num());
        vehicleLevelText.setText(obj.getVehicle_level());
        carBodyText.setText(obj.getCar_body());
        carWeightText.setText(obj.getCar_weight());
        manufacturerText.setText(obj.getManufacturer());
        assemblyFactoryText.setText(obj.getAssembly_factory());
        guidingPriceText.setText(obj.getGuiding_price());
        remarkText.setText(obj.getRemark());
        // The oil row appears only for a non-empty list; its data rides on the text view's tags
        // for ViewClickListener to read.
        if (obj.getEngine_oil().size() == 0) {
            engineOilLayout.setVisibility(View.GONE);
            engineOilDivider.setVisibility(View.GONE);
        } else {
            engineOilLayout.setVisibility(View.VISIBLE);
            engineOilDivider.setVisibility(View.VISIBLE);
            ViewClickListener listener = new ViewClickListener();
            engineOilText.setOnClickListener(listener);
            engineOilText.setTag(R.id.tag_one, obj.getEngine_oil());
            engineOilText.setTag(R.id.tag_two, obj.getModel_name());
        }
    }

    /**
     * 展示图片详情
     */
    private void showDetailContent(VinQueryResult obj) {
        if (obj==null){
            return;
        }
        // Same visibility switch as showQueryResult, but with detailLayout shown instead of
        // resultLayout.
        recommendLayout.setVisibility(View.GONE);
        contentScroll.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
        Glide.with(this).load(obj.getPic())
                .placeholder(R.mipmap.image_de)
                .into(vinPictureView);
       // "more" holds a JSON array of VinContentResult entries; the TypeToken lets Gson build a
       // typed list.
       List<VinContentResult> list = gson.fromJson(obj.getMore(), new TypeToken<List<VinContentResult>>(){}.getType());
        // Cleared first so that repeated queries do not stack rows.
        contentContainer.removeAllViews();
        for (VinContentResult result : list) {
            // Only entries with an empty url become key/value rows; entries with a url are
            // skipped.
            if (TextUtils.isEmpty(result.getUrl())) {
                View contentView = AppUtils.inflateView(R.layout.item_home_vin_content_layout);
                TextView itemKey = contentView.findViewById(R.id.tv_vin_item_key);
                TextView itemValue = contentView.findViewById(R.id.tv_vin_item_value);
                itemKey.setText(result.getKey());
                itemValue.setText(result.getValue());
                contentContainer.addView(contentView);
            }
        }
        // Here the oil click captures obj directly instead of reading tags.
        if (obj.getEngine_oil().size() != 0) {
            View view = AppUtils.inflateView(R.layout.item_home_vin_content_layout);
            TextView keyText = view.findViewById(R.id.tv_vin_item_key);
            TextView valueText = view.findViewById(R.id.tv_vin_item_value);
            keyText.setText("机油推荐");
            valueText.setText("点击查询 >");
            valueText.setTextColor(AppUtils.getColor(R.color.label_query_color));
            contentContainer.addView(view);
            valueText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VinQueryActivity.this, EngineOliRecommendActivity.class);
                    intent.putExtra("list", (Serializable) obj.getEngine_oil());
                    intent.putExtra("title", obj.getModel_name());
                    startActivity(intent);

                }
            });
        }
        // The configuration button is always appended last, after the rows and the oil row.
        TextView button =new TextView(this);
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,AppUtils.dpToPx(40)));
        button.setGravity(Gravity.CENTER);
        button.setText("查看配置详情");
        button.setTextSize(14);
        button.setBackgroundResource(R.drawable.white_bg_shape);
        button.setTextColor(AppUtils.getColor(R.color.vin_title));
        button.getPaint().setFakeBoldText(true);
        contentContainer.addView(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VinQueryActivity.this, ConfigurationDetailsActivity.class);
                // Concatenating with "" turns model_id into a String extra.
                intent.putExtra("model_id", obj.getModel_id()+"");
                startActivity(intent);
            }
        });
    }

    /**
     * 发送广播事件
     */
    private void sendRefreshBroadcast() {
        // Sent for every state 2 reply from the three handlers.
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        sendBroadcast(intent);
    }

    /**
     * 运行时权限检查
     */
    public boolean checkPermission(Activity activity, String permission, int requestCode) {
        // Levels from M upwards request at runtime, while levels below M return true at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When not yet granted it asks and returns false, so the caller has to wait for
            // onRequestPermissionsResult instead of carrying on.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{permission}, requestCode);
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is not checked. The first granted entry opens the camera and returns,
        // skipping the super call, and each denied entry before it shows the settings toast; the
        // single camera request produces one entry.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    cameraPicker.openCamera();
                    return;
                } else {
                    LoadingDialogs.showToast("如使用此功能，请去设置中开启相机权限");
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 点击图标弹出选择图片框
     */
    private void showImagePicker() {
        // 相册
        ActionSheetDialog.ActionSheetMenuListener albumListener = new ActionSheetDialog.ActionSheetMenuListener() {
            @Override
            public void onItemClick(int i) {
                // The album path opens without any permission check.
                cameraPicker.openAlbum();
            }
        };
        // 相机
        ActionSheetDialog.ActionSheetMenuListener cameraListener = new ActionSheetDialog.ActionSheetMenuListener() {
            @Override
            public void onItemClick(int i) {
                // check permission
                if (checkPermission(VinQueryActivity.this, Manifest.permission.CAMERA, 200)) {
                    // The camera opens here only when permission is already held; otherwise
                    // onRequestPermissionsResult opens it once the user allows.
                    cameraPicker.openCamera();
                }
            }
        };
        // Album is the first menu item and camera the second.
        LoadingDialogs.showActionSheet(this, "图片选择", "相册", albumListener, "相机", cameraListener);
    }
}
