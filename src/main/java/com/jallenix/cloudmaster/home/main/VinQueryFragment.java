/*
 * Runs a vehicle lookup screen keyed by a 17-character VIN, which the user types, picks from a
 * history screen, or attaches as a photo. createView inflates the layout and binds every view.
 * lazyLoad then starts the recommendation and banner loads and attaches the click listeners, so
 * taps and keyboard hiding only work once lazyLoad has run. Searches go through
 * SkillsToMarketPresenter.searchVin, and the public showQueryResult and showVinContent methods
 * each replace the recommendation area with a page of vehicle data. Engine oil lists and the model
 * id are passed to other activities as intent extras, and the camera is used only after a runtime
 * permission round trip.
 */
package com.jallenix.cloudmaster.home.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.jallenix.cloudmaster.activity.vin.ConfigurationDetailsActivity;
import com.jallenix.cloudmaster.activity.vin.EngineOliRecommendActivity;
import com.jallenix.cloudmaster.activity.vin.VinQueryHistoryActivity;
import com.jallenix.cloudmaster.lazyload.BaseLazyFragment;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.vin.VinContentResult;
import com.jallenix.cloudmaster.model.vin.VinQueryResult;
import com.jallenix.cloudmaster.presenter.banner.BannerPresenter;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter2.SkillsToMarketPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.ImagePicker;
import com.jallenix.cloudmaster.util.TextTransformation;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;
import com.jallenix.cloudmaster.view.loadingdialog.ActionSheetDialog;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.youth.banner.Banner;

import java.io.Serializable;
import java.util.List;

public class VinQueryFragment extends BaseLazyFragment{

    private View                    rootView;
    private TextView                queryHistoryText;    //历史查询
    private RelativeLayout          pictureLayout;       //显示照片布局
    private ImageView               showPictureView;     //显示图片
    private ImageView               closePictureView;    //关闭图片
    private ImageView               pickPictureView;     //拍照

    private EditText vinInput;                              //VIN码
    private Banner banner;                      //顶部轮播
    private LinearLayout bannerPageLayout;                //顶部轮播
    private LinearLayout recommendLayout;               //推荐内容
    private SwipeRecyclerView skillRecyclerView;        //推荐


    private ScrollView resultScrollView;                //查询结果
    private LinearLayout firstPageLayout;               //查询结果第一页
    private LinearLayout secondPageLayout;               //查询结果第二页
    private TextView brandText;                        //品牌
    private TextView seriesText;                        //车系
    private TextView modelText;                        //车型
    private TextView saleNameText;                        //销售名称
    private TextView carTypeText;                        //车辆类型
    private TextView madeYearText;                        //出厂年份
    private TextView madeMonthText;                        //出厂月份
    private TextView stopYearText;                        //停售年份
    private TextView yearText;                        //年款
    private TextView engineTypeText;                        //发动机类型
    private TextView powerText;                        //最大功率
    private TextView jetTypeText;                        //进气方式
    private TextView cylinderNumberText;                        //气缸数量
    private TextView cylinderFormText;                        //气缸形式
    private TextView transmissionTypeText;                        //变速箱类型
    private TextView driveStyleText;                        //驱动类型
     private TextView gearsNumberText;                        //档位个数
    private TextView fuelTypeText;                        //燃料形式
    private TextView fuelNumText;                        //燃油标号
    private TextView outputVolumeText;                        //排量
    private TextView effluentStandardText;                        //排放标准
    private TextView airBagText;                        //安全气囊个数
    private TextView seatNumText;                        //出厂座位数
    private TextView doorNumText;                        //出厂门数
    private TextView vehicleLevelText;                        //整车级别
    private TextView carBodyText;                        //车身性质
    private TextView carWeightText;                        //整车重量
    private TextView manufacturerText;                        //生产厂商
    private TextView assemblyFactoryText;                        //装配工厂
    private TextView guidingPriceText;                        //指导价格
    private TextView remarkText;                        //theRemarks
    private LinearLayout engineOilLayout;                       //機油推薦
    private View engineOilLine;                       //機油推薦
    private TextView engineOilText;                        //機油推薦

    private SelectableRoundedImageView vinPictureView;     //車輛圖片


    private LinearLayout configLayout;               //車輛配置信息
    private TextView queryButton;                   //查詢

    /**
     * Null until the picture icon is first tapped; ClickListener builds a new one on every such
     * tap, and onActivityResult and onRequestPermissionsResult use whichever instance is current.
     */
    private ImagePicker imagePicker;                //拍照
    /**
     * Set in lazyLoad and used only by hideKeyboard, so hiding the keyboard before lazyLoad has
     * run would hit a null field.
     */
    private InputMethodManager inputMethodManager;


    /**
     * Created on demand by getSkillPresenter; it serves both the recommendation list and VIN
     * searches.
     */
    private SkillsToMarketPresenter skillPresenter; //推荐列表p
    /**
     * Created on demand by getBannerPresenter, which also starts its first load.
     */
    private BannerPresenter bannerPresenter; // banner p

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the view built in createView, so this is null until createView has run.
     */
    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1024 is the request sent by the history click in ClickListener, and 1025 is the
        // result the history screen must return with a "vin" extra. In that case the VIN is filled
        // in and searched at once, with no 17-character check.
        if (requestCode == 1024 && resultCode == 1025) {
            String vin = data.getStringExtra("vin");
            vinInput.setText(vin);
            getSkillPresenter().searchVin(vin);
        } else if (imagePicker != null) {
            Bitmap bitmap = imagePicker.onActivityResult(requestCode, resultCode, data);
            if (bitmap != null) {
                pictureLayout.setVisibility(View.VISIBLE);
                Glide.with(this).load(bitmap).into(showPictureView);
            }
        }
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container) {
        // Binds each view once per inflation; listeners are attached later in lazyLoad, not here.
        rootView = inflater.inflate(R.layout.main_fragment_vin_layout, container, false);
        queryHistoryText = rootView.findViewById(R.id.tv_vin_query_history);
        pictureLayout = rootView.findViewById(R.id.rl_show_picture);
        showPictureView = rootView.findViewById(R.id.iv_show_picture);
        closePictureView = rootView.findViewById(R.id.iv_close_picture);
        pickPictureView = rootView.findViewById(R.id.iv_vin_home_pikPic);
        vinInput = rootView.findViewById(R.id.et_vin_home_input);
        queryButton = rootView.findViewById(R.id.tv_vin_home_query);
        recommendLayout = rootView.findViewById(R.id.ll_vin_home_recommend);
        banner = rootView.findViewById(R.id.banner_vin_home_pic);
        bannerPageLayout = rootView.findViewById(R.id.ll_vin_home_page);
        skillRecyclerView = rootView.findViewById(R.id.recyclerView_vin_home_skill);
        // Two-column vertical staggered grid, with a transparent 10dp gap between items added by
        // the decoration below.
        skillRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        skillRecyclerView.addItemDecoration(new com.yanzhenjie.recyclerview.widget.DefaultItemDecoration(AppContext.getColor(R.color.transparent), AppContext.dp2px(10), AppContext.dp2px(10)));
        // Keeps the recommendation list from taking focus on the screen.
        skillRecyclerView.setFocusable(false);

        // Everything from here to engineOilText belongs to the first result page filled by
        // showQueryResult.
        resultScrollView = rootView.findViewById(R.id.sv_vin_query_content);
        firstPageLayout = rootView.findViewById(R.id.ll_vin_home_content1);
        brandText = rootView.findViewById(R.id.tv_vin_query_brand);
        seriesText = rootView.findViewById(R.id.tv_vin_query_series);
        modelText = rootView.findViewById(R.id.tv_vin_query_module);
        saleNameText = rootView.findViewById(R.id.tv_vin_query_scaleName);
        carTypeText = rootView.findViewById(R.id.tv_vin_query_carType);
        madeYearText = rootView.findViewById(R.id.tv_vin_query_madeYear);
        madeMonthText = rootView.findViewById(R.id.tv_vin_query_madeMonth);
        stopYearText = rootView.findViewById(R.id.tv_vin_query_stopYear);
        yearText = rootView.findViewById(R.id.tv_vin_query_year);
        engineTypeText = rootView.findViewById(R.id.tv_vin_query_engineType);
        powerText = rootView.findViewById(R.id.tv_vin_query_power);
        jetTypeText = rootView.findViewById(R.id.tv_vin_query_jetType);
        cylinderNumberText = rootView.findViewById(R.id.tv_vin_query_cylinderNumber);
        cylinderFormText = rootView.findViewById(R.id.tv_vin_query_cylinderForm);
        transmissionTypeText = rootView.findViewById(R.id.tv_vin_query_transmissionType);
        driveStyleText = rootView.findViewById(R.id.tv_vin_query_driveStyle);
        gearsNumberText = rootView.findViewById(R.id.tv_vin_query_gearsNumber);
        fuelTypeText = rootView.findViewById(R.id.tv_vin_query_fuelType);
        fuelNumText = rootView.findViewById(R.id.tv_vin_query_fuelNum);
        outputVolumeText = rootView.findViewById(R.id.tv_vin_query_outputVolume);
        effluentStandardText = rootView.findViewById(R.id.tv_vin_query_effluentStandard);
        airBagText = rootView.findViewById(R.id.tv_vin_query_airBag);
        seatNumText = rootView.findViewById(R.id.tv_vin_query_seatNum);
        doorNumText = rootView.findViewById(R.id.tv_vin_query_doorNum);
        vehicleLevelText = rootView.findViewById(R.id.tv_vin_query_vehicleLevel);
        carBodyText = rootView.findViewById(R.id.tv_vin_query_carBody);
        carWeightText = rootView.findViewById(R.id.tv_vin_query_carWeight);
        manufacturerText = rootView.findViewById(R.id.tv_vin_query_manufacturer);
        assemblyFactoryText = rootView.findViewById(R.id.tv_vin_query_assemblyFactory);
        guidingPriceText = rootView.findViewById(R.id.tv_vin_query_guidingPrice);
        remarkText = rootView.findViewById(R.id.tv_vin_query_remark);
        engineOilLayout = rootView.findViewById(R.id.ll_vin_query_engine_oil);
        engineOilLine = rootView.findViewById(R.id.v_lin);
        engineOilText = rootView.findViewById(R.id.tv_vin_query_engine_oil);

        // Second result page, filled by showVinContent; configLayout is rebuilt on each call.
        secondPageLayout = rootView.findViewById(R.id.ll_vin_home_content2);
        vinPictureView = rootView.findViewById(R.id.iv_vin_home_vinPicture);
        configLayout = rootView.findViewById(R.id.ll_vin_home_add);

    }

    @Override
    public void lazyLoad() {
        // Flags the data as loaded, presumably so the lazy-load base class does not repeat this
        // step.
        dataLoaded = true;
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Calling getSkillPresenter and getBannerPresenter here creates both presenters, and
        // creation itself triggers loadSkills and load before loadHomeVideos and
        // loadBanners("home") run.
        getSkillPresenter().loadHomeVideos();
        getBannerPresenter().loadBanners("home");
        bindClickListeners();
    }

    @Override
    public BasePresenter[] getReleasables() {
        // Hands both presenters to the base class so it can release them; either entry is whatever
        // the field holds at call time.
        return new BasePresenter[]{skillPresenter, bannerPresenter};
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera permission is ever requested, with code 200, so the array normally has
        // one entry. A grant takes the photo that showPhotoDialog could not take yet, and a denial
        // shows a hint to enable the camera in settings. requestCode is not checked.
        if (grantResults.length > 0) {
            for (int i : grantResults) {
                if (i == PackageManager.PERMISSION_GRANTED) {
                    imagePicker.takePhoto();
                    return;
                } else {
                    LoadingDialogs.showMessage("如使用此功能，请去设置中开启相机权限");
                }
            }
        }
    }

    /**
     * 获取VIN推荐信息
     */
    private SkillsToMarketPresenter getSkillPresenter() {
        // Created on first use and then reused. The chain wires the activity, this fragment as
        // view, the recommendation list and the presenter as its own listener, and then starts
        // loadSkills, so every later caller gets an already-loading presenter.
        if (skillPresenter == null) {
            skillPresenter = new SkillsToMarketPresenter();
            skillPresenter.setActivity(getActivity())
                    .setView(this)
                    .setRecyclerView(skillRecyclerView)
                    .setListener(skillPresenter)
                    .loadSkills();
        }
        return skillPresenter;
    }

    /**
     * 顶部滚动
     */
    private BannerPresenter getBannerPresenter() {
        // Same lazy pattern as getSkillPresenter: the first call wires the banner view and its
        // page-indicator layout and starts load, and later calls return the same instance.
        if (bannerPresenter == null) {
            bannerPresenter = new BannerPresenter();
            bannerPresenter.setActivity(getActivity())
                    .setBannerView(banner)
                    .setLayout(bannerPageLayout)
                    .setListener(bannerPresenter)
                    .load();
        }
        return bannerPresenter;
    }

    private void bindClickListeners() {
        // A single listener serves all four views and tells them apart by id in ClickListener.
        ClickListener clickListener = new ClickListener();
        queryHistoryText.setOnClickListener(clickListener);
        pickPictureView.setOnClickListener(clickListener);
        queryButton.setOnClickListener(clickListener);
        closePictureView.setOnClickListener(clickListener);
        // TextTransformation changes how the VIN field displays its text without changing the text
        // that getText returns for the query.
        vinInput.setTransformationMethod(new TextTransformation());
        // Any scroll of the result area hides the soft keyboard so it does not cover the results.
        resultScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                hideKeyboard();
            }
        });
    }

    /**
     * 获取照相权限
     *
     * @param context 上下文
     * @param param   权限值
     */
    private boolean checkCameraPermission(Context context, String param, int code) {
        // Runtime permissions exist only from API 23, so older devices fall through and return
        // true. When the permission is missing, the request is sent and false is returned; the
        // photo is then taken later in onRequestPermissionsResult instead of by the caller.
        if (Build.VERSION.SDK_INT >= 23) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(context, param) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{param}, code);
                return false;
            }
        }
        return true;
    }

    /**
     * 显示查询结果第一页
     */
    public void showQueryResult(BaseResultInterFace baseResultInterFace) {
        // Null input leaves the screen unchanged. Any other input must be a VinQueryResult, or the
        // cast throws.
        if (baseResultInterFace == null) return;
        VinQueryResult vinQueryResult = (VinQueryResult) baseResultInterFace;
        // Scrolls back to the top so a new result is not shown at the old scroll position. Unlike
        // showVinContent, this method does not make resultScrollView visible.
        resultScrollView.fullScroll(ScrollView.FOCUS_UP);
        recommendLayout.setVisibility(View.GONE);
        firstPageLayout.setVisibility(View.VISIBLE);
        //显示第一页
        secondPageLayout.setVisibility(View.GONE);
        brandText.setText(vinQueryResult.getBrand_name());
        seriesText.setText(vinQueryResult.getCar_line());
        modelText.setText(vinQueryResult.getModel_name());
        saleNameText.setText(vinQueryResult.getSale_name());
        carTypeText.setText(vinQueryResult.getCar_type());
        madeYearText.setText(vinQueryResult.getMade_year());
        madeMonthText.setText(vinQueryResult.getMade_month());
        stopYearText.setText(vinQueryResult.getStop_year());
        yearText.setText(vinQueryResult.getYear());
        engineTypeText.setText(vinQueryResult.getEngine_type());
        powerText.setText(vinQueryResult.getPower());
        jetTypeText.setText(vinQueryResult.getJet_type());
        cylinderNumberText.setText(vinQueryResult.getCylinder_number());
        cylinderFormText.setText(vinQueryResult.getCylinder_form());
        transmissionTypeText.setText(vinQueryResult.getTransmission_type());
        driveStyleText.setText(vinQueryResult.getDrive_style());
        gearsNumberText.setText(vinQueryResult.getGears_num());
        fuelTypeText.setText(vinQueryResult.getFuel_Type());
        fuelNumText.setText(vinQueryResult.getFuel_num());
        outputVolumeText.setText(vinQueryResult.getOutput_volume());
        effluentStandardText.setText(vinQueryResult.getEffluent_standard());
        airBagText.setText(vinQueryResult.getAir_bag());
        seatNumText.setText(vinQueryResult.getSeat_num());
        doorNumText.setText(vinQueryResult.getDoor_num());
        vehicleLevelText.setText(vinQueryResult.getVehicle_level());
        carBodyText.setText(vinQueryResult.getCar_body());
        carWeightText.setText(vinQueryResult.getCar_weight());
        manufacturerText.setText(vinQueryResult.getManufacturer());
        assemblyFactoryText.setText(vinQueryResult.getAssembly_factory());
        guidingPriceText.setText(vinQueryResult.getGuiding_price());
        remarkText.setText(vinQueryResult.getRemark());

        // An empty oil list hides the row and its divider. Otherwise the list and model name are
        // stored as view tags, and ClickListener reads them back when engineOilText is tapped.
        if (vinQueryResult.getEngine_oil().size() == 0){
            engineOilLayout.setVisibility(View.GONE);
            engineOilLine.setVisibility(View.GONE);
        }else {
            engineOilLayout.setVisibility(View.VISIBLE);
            engineOilLine.setVisibility(View.VISIBLE);
            // A fresh listener is attached on every non-empty result; it replaces the previous
            // one, so only one is active.
            VinQueryFragment.ClickListener clickListener = new VinQueryFragment.ClickListener();
            engineOilText.setOnClickListener(clickListener);
            engineOilText.setTag(R.id.tag_one,vinQueryResult.getEngine_oil());
            engineOilText.setTag(R.id.tag_two,vinQueryResult.getModel_name());
        }


    }

    /**
     * 显示第二页
     */
    public void showVinContent(BaseResultInterFace baseResultInterFace) {
        // Same null check and cast as showQueryResult. This page also forces the scroll area
        // visible and hides the first page.
        if (baseResultInterFace == null) return;
        VinQueryResult vinResult = (VinQueryResult) baseResultInterFace;
        resultScrollView.fullScroll(ScrollView.FOCUS_UP);
        recommendLayout.setVisibility(View.GONE);
        resultScrollView.setVisibility(View.VISIBLE); //显示查询结果
        firstPageLayout.setVisibility(View.GONE);
        secondPageLayout.setVisibility(View.VISIBLE);
        //显示第二页
        Glide.with(this) //绑定fragment
                .load(vinResult.getPic()) //加载图片
                .placeholder((R.mipmap.banner_loading)) //加载失败前显示的图片
                .error((R.mipmap.banner_load_error))   //加载失败后显示的图片
                .into(vinPictureView);



        Gson gson = new Gson();
        // getMore holds a JSON array that Gson turns into VinContentResult items; the anonymous
        // TypeToken keeps the generic List type at runtime.
        List<VinContentResult> vinContentResults = gson.fromJson(vinResult.getMore(),
                new TypeToken<List<VinContentResult>>() {
                }.getType());
        // Clears rows from any earlier result so that repeated queries do not stack their
        // configuration lists.
        configLayout.removeAllViews();
        for (VinContentResult result : vinContentResults) {
            // Only entries without a url become key/value rows; entries that carry a url are
            // skipped on this page.
            if (TextUtils.isEmpty(result.getUrl())){
                View inflate = AppContext.inflateLayout(R.layout.item_home_vin_content_layout);
                TextView key = inflate.findViewById(R.id.tv_vin_item_key);
                TextView value = inflate.findViewById(R.id.tv_vin_item_value);
                key.setText(result.getKey());
                value.setText(result.getValue());
                configLayout.addView(inflate);
            }
        }


        // Adds an oil recommendation row only when the list is non-empty. Its click opens
        // EngineOliRecommendActivity with the list and the model name as title; the Serializable
        // cast needs the list's runtime class to be serializable.
        if (vinResult.getEngine_oil().size() != 0){
            View inflate = AppContext.inflateLayout(R.layout.item_home_vin_content_layout);
            TextView key = inflate.findViewById(R.id.tv_vin_item_key);
            TextView value = inflate.findViewById(R.id.tv_vin_item_value);
            key.setText("机油推荐");
            value.setText("点击查询 >");
            value.setTextColor(AppContext.getColor(R.color.vin_query_query_oil));
            configLayout.addView(inflate);
            value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), EngineOliRecommendActivity.class);
                    intent.putExtra("list", (Serializable) vinResult.getEngine_oil());
                    intent.putExtra("title", vinResult.getModel_name());
                    startActivity(intent);
                }
            });
        }



        // The details button is built in code and always added as the last child, after the config
        // rows and the optional oil row.
        TextView textView = new TextView(getActivity());
        // Height is converted from 40dp, but setMargins takes raw pixels, so the 10 top margin is
        // 10px whatever the screen density.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppContext.dp2px(40));
        linearParams.setMargins(0, 10, 0, 0);
        textView.setLayoutParams(linearParams);
        textView.setGravity(Gravity.CENTER);
        textView.setText("查看配置详情");
        textView.setTextSize(14);
        textView.setBackgroundResource(R.drawable.vin_config_more_normal_bg_shape);
        textView.setTextColor(AppContext.getColor(R.color.vin_query_vin_text));
        textView.getPaint().setFakeBoldText(true);
        configLayout.addView(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ConfigurationDetailsActivity.class);
                // Concatenating with "" turns the id into a string; for example, an id of 123 is
                // sent as the extra "123".
                intent.putExtra("model_id", ""+vinResult.getModel_id());
                startActivity(intent);
            }
        });
    }

    public void setQueryEnabled(boolean enabled) {
        // The query click passes false before each search so repeat taps are ignored; this class
        // never passes true itself.
        queryButton.setEnabled(enabled);
    }

    /**
     * 选择图片
     */
    private void showPhotoDialog() {
        // Gallery picks right away. Camera goes through checkCameraPermission with request code
        // 200, which is the request onRequestPermissionsResult answers.
        LoadingDialogs.showActionSheet(getActivity(), null, "相册",
                new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        imagePicker.pickFromGallery();
                    }
                }, "相机", new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        if (checkCameraPermission(getContext(), Manifest.permission.CAMERA, 200)) {
                            imagePicker.takePhoto();
                        }
                    }
                });
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each case matches one bound view id; the engine oil id is bound only after
            // showQueryResult has shown a result with oil data.
            switch (v.getId()) {
                case R.id.tv_vin_query_history: {
                    Intent intent = new Intent(getActivity(), VinQueryHistoryActivity.class);
                    // 1024 is the request code that onActivityResult matches, together with result
                    // code 1025.
                    startActivityForResult(intent, 1024);
                }
                break;
                case R.id.tv_vin_home_query: {
                    String vinCode = vinInput.getText().toString();
                    // Only a code of exactly 17 characters is sent. A 16-character entry, for
                    // example, shows the "enter a correct 17-digit VIN" message and leaves the
                    // button enabled.
                    if (!TextUtils.isEmpty(vinCode) && vinCode.length() == 17) {
                        setQueryEnabled(false);
                        hideKeyboard();
                        getSkillPresenter().searchVin(vinCode);
                    } else {
                        LoadingDialogs.showMessage("请输入正确的17位车架号");
                    }
                }
                break;
                case R.id.iv_vin_home_pikPic: {
                    // A new picker with default cropping is built on each tap, which replaces any
                    // earlier one before the photo dialog opens.
                    imagePicker = new ImagePicker(VinQueryFragment.this);
                    imagePicker.setDefaultCrop();
                    showPhotoDialog();
                }
                break;
                case R.id.iv_close_picture:
                    pictureLayout.setVisibility(View.GONE);
                    break;
                case R.id.tv_vin_query_engine_oil:
                    Object one = engineOilText.getTag(R.id.tag_one);
                    Object two = engineOilText.getTag(R.id.tag_two);
                    // The type checks make sure both tags were set by showQueryResult before they
                    // are cast and sent to EngineOliRecommendActivity.
                    if (one instanceof List && two instanceof String){
                        List list = (List) one;
                        String title = (String) two;
                        Intent intent = new Intent(getActivity(), EngineOliRecommendActivity.class);
                        intent.putExtra("list", (Serializable) list);
                        intent.putExtra("title", title);
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * 关闭键盘事件
     */
    private void hideKeyboard() {
        // Uses the VIN field's window token, so the keyboard is hidden whichever view opened it in
        // the same window.
        inputMethodManager.hideSoftInputFromWindow(vinInput.getWindowToken(), 0);
    }
}
