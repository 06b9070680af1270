/*
 * Runs a search screen over four kinds of content (skills, courses, documents and online
 * services), with a search box, a type picker, a filter layer and a sorted, paged result list. On
 * creation it fetches the brand list; the brand reply then starts the module fetch, and the two
 * fill the filter layer's selectable grids. A search posts one shared JSON body built from the
 * query text, the filter ids, the sort strings and the page number. The reply handler swaps the
 * container from the filter layer to the result layer. Pull-to-refresh and load-more later repost
 * that same body with only the page number changed, so a search must have run first.
 */
package com.jallenix.cloudmaster.activity.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.adapter.common.TabTextAdapter;
import com.jallenix.cloudmaster.adapter.cloudClass.MainClassAdapter;
import com.jallenix.cloudmaster.adapter.document.DocumentListAdapter;
import com.jallenix.cloudmaster.adapter.search.BrandSeriesAdapter;
import com.jallenix.cloudmaster.adapter.search.SystemModuleAdapter2;
import com.jallenix.cloudmaster.adapter.skill.SkillListAdapter;
import com.jallenix.cloudmaster.adapter.onlineService.OnlineServiceAdapter;
import com.jallenix.cloudmaster.activity.cloudClass.CloudClassDetailsActivity;
import com.jallenix.cloudmaster.activity.document.CloudDocumentDetailsActivity;
import com.jallenix.cloudmaster.activity.main.BaseCompatActivity;
import com.jallenix.cloudmaster.activity.me.HomePageActivity;
import com.jallenix.cloudmaster.activity.onlineService.OnlineServiceDetailsActivity;
import com.jallenix.cloudmaster.activity.skill.SkillsToMarketDetailsActivity;
import com.jallenix.cloudmaster.callback.BrandSelectCallback;
import com.jallenix.cloudmaster.callback.HttpCallback;
import com.jallenix.cloudmaster.callback.ItemClickListener;
import com.jallenix.cloudmaster.callback.ObjectClickListener;
import com.jallenix.cloudmaster.util.ActivityRegistry;
import com.jallenix.cloudmaster.util.AppUtils;
import com.jallenix.cloudmaster.model.cloudClass.CloudClassPublicResult;
import com.jallenix.cloudmaster.model.cloudClass.MainHomeClassModel;
import com.jallenix.cloudmaster.model.docment.CloudDocumentDetailsResult;
import com.jallenix.cloudmaster.model.docment.CloudDocumentQueryModel;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceInfoResult;
import com.jallenix.cloudmaster.model.onlineService.SearchOnlineServiceModel;
import com.jallenix.cloudmaster.model.search.SearchBrandCarTypeResult;
import com.jallenix.cloudmaster.model.search.SearchBrandCarTypeYearsResult;
import com.jallenix.cloudmaster.model.search.SearchBrandSeriesModel;
import com.jallenix.cloudmaster.model.search.SearchBrandSeriesResult;
import com.jallenix.cloudmaster.model.search.SearchSystemModuleModel;
import com.jallenix.cloudmaster.model.search.SearchSystemModuleResult;
import com.jallenix.cloudmaster.model.skill.SkillsToMarketInfoResult;
import com.jallenix.cloudmaster.model.skill.SkillsToMarketRecommentModel;
import com.jallenix.cloudmaster.tools.HttpClient2;
import com.jallenix.cloudmaster.view.listview.PTRLayoutView;
import com.jallenix.cloudmaster.view.listview.SPRecycleView;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all screen state in fields shared by the inner listener and callback classes.
 * conditionContainer shows exactly one of two inflated layers at a time: conditionView for filters
 * or contentView for results.
 */
public class SearchQueryActivity extends BaseCompatActivity {
    /**
     * Selects the active sort tab: 0 initial, 1 scale/sales, 2 price, 3 time, 4 the filter tab. It
     * drives both the tab highlight in updateTabState and the order strings in updateSortParams.
     */
    private int sortMode = 0;
    private ImageView backButton;
    private ImageView clearButton;
    private EditText searchInput;
    private CheckBox pickerCheck;
    private TextView screenText;
    private TextView brandAllText;
    private TextView selectedBrandText;
    private CheckBox scaleCheck;
    private CheckBox priceCheck;
    private CheckBox timeCheck;
    private TextView resetButton;
    private TextView okButton;

    private LinearLayout conditionContainer;
    private PTRLayoutView refreshLayout;
    private SPRecycleView swipeMenuList;
    private PopupWindow popupWindow;
    private SwipeRecyclerView brandList;
    private SwipeRecyclerView moduleList;
    private SwipeRecyclerView resultList;

    private View conditionView;
    private View contentView;
    private View recyclerLayout;
    /**
     * Marks the end of the results; it is added only when the last page is reached and removed
     * once more pages can load.
     */
    private View footerView;

    /**
     * Replaced wholesale by the brand reply and handed to a new BrandSeriesAdapter, so the initial
     * empty list only matters until that reply arrives.
     */
    private List<SearchBrandSeriesResult> brandSeriesList = new ArrayList<>();
    private List<SearchSystemModuleResult> systemModuleList = new ArrayList<>();
    private BrandSeriesAdapter brandAdapter;
    private SystemModuleAdapter2 moduleAdapter;
    private MainClassAdapter classAdapter;
    private SkillListAdapter skillAdapter;
    private DocumentListAdapter documentAdapter;
    private OnlineServiceAdapter onlineAdapter;

    /**
     * Index into the picker lists: 0 skills, 1 courses, 2 documents, 3 online services. doSearch
     * and the reply routing both branch on it.
     */
    private int tabIndex = 0;
    /**
     * Set by doSearch and reused unchanged by loadMore, so paging always hits the endpoint of the
     * last search.
     */
    private String requestUrl = "";
    private String requestBody = "";
    private Gson gson;
    /**
     * Reused across requests: doSearch writes every key, while loadMore overwrites only "number",
     * so paging keeps the query text and filters of the last search.
     */
    private JSONObject requestParams;
    /**
     * Created in doSearch just before the first-page post and dismissed when that reply is
     * handled.
     */
    private Dialog loadingDialog;

    private HttpClient2 httpRequester;

    /**
     * Filter ids sent with each search; 0 is the value resetFilters writes and the value for
     * levels a brand pick does not reach.
     */
    private int brandId = 0;
    private int seriesId = 0;
    private int subSeriesId = 0;
    private int carId = 0;
    private int moduleId = 0;
    /**
     * Only one of these three is non-empty after updateSortParams, holding "asc" or "desc"; the
     * other two are sent as empty strings.
     */
    private String saleOrder = "";   // 销量
    private String dateOrder = "";   // 时间
    private String priceOrder = "";  // 价格
    /**
     * One-based page sent as "number": doSearch resets it to 1, load-more increments it, and a
     * failed load-more decrements it back.
     */
    private int pageNumber = 1;
    /**
     * Tells the page-reply handlers whether to replace the list (true, after a refresh) or append
     * to it (false, after a load-more).
     */
    private boolean isRefreshing = false;

    /**
     * Kept so the next doSearch can remove it before adding a new one; otherwise spacing would
     * stack on every search.
     */
    private DefaultItemDecoration itemDecoration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before listeners are bound, because initListeners dereferences them.
        // initData runs last because it starts the brand request, whose reply needs the lists to
        // exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_query_layout);
        this.gson = new Gson();
        this.requestParams = new JSONObject();
        this.initViews();
        this.initListeners();
        this.initData();
    }

    /**
     * Registers on every start but unregisters only in onDestroy, so the registry may see this
     * activity more than once.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityRegistry.addActivity(this);
    }


    /**
     * Back with results showing returns to the filter layer and is consumed; back on the filter
     * layer finishes the activity. The repeat-count check ignores auto-repeated key events.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 监听手机返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && contentView.isShown()) {
            // Mode 4 clears all three order strings and highlights only the filter tab before the
            // filter layer is shown again.
            sortMode = 4;
            updateSortParams();
            updateTabState();
            conditionContainer.removeAllViews();
            conditionContainer.addView(conditionView);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.removeActivity(this);
    }


    /**
     * Ids are copied straight from the returned Serializable extras, so each level's extra must be
     * present when its level is sent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000/1001 comes from BrandQueryActivity, started by the all-brands tap. level tells how
        // deep the pick went and which extra holds it. Level 0 is a brand, 1 a car type that adds
        // series and sub-series, 2 a year that also adds the car id. Ids the chosen level does not
        // set go back to 0.
        if (requestCode == 1000 && resultCode == 1001) {
            String name = data.getStringExtra("brand");
            int finalIndex = data.getIntExtra("level", 0);
            if (finalIndex == 0) {
                SearchBrandSeriesResult brand = (SearchBrandSeriesResult) data.getSerializableExtra("brandResult");
                brandId = brand.getBrand_id();
                seriesId = 0;
                subSeriesId = 0;
                carId = 0;
            } else if (finalIndex == 1) {
                SearchBrandCarTypeResult searchBrand = (SearchBrandCarTypeResult) data.getSerializableExtra("carTypeResult");
                brandId = searchBrand.getBrand_id();
                seriesId = searchBrand.getSeries_id();
                subSeriesId = searchBrand.getSub_series_id();
                carId = 0;
            } else if (finalIndex == 2) {
                SearchBrandCarTypeYearsResult carYear = (SearchBrandCarTypeYearsResult) data.getSerializableExtra("yearResult");
                brandId = carYear.getBrand_id();
                seriesId = carYear.getSeries_id();
                subSeriesId = carYear.getSub_series_id();
                carId = carYear.getCar_id();
            }
            // The chosen name replaces the brand grid, and resetFilters swaps them back.
            brandList.setVisibility(View.GONE);
            selectedBrandText.setVisibility(View.VISIBLE);
            selectedBrandText.setText(name);
        } else if (requestCode == 1020 && resultCode == 1021) {
            // Result 1021 from the skill details screen started with request 1020 makes the skill
            // list refresh; skillAdapter is null if no skill search has shown results yet.
            if (skillAdapter != null) {
                skillAdapter.refresh();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Colours the tab matching sortMode and unchecks the other sort boxes. The active box keeps
     * its checked state, so updateSortParams can read it as the direction; in modes 0 and 4 all
     * three boxes are unchecked.
     */
    public void updateTabState() {
        // 规模
        scaleCheck.setTextColor(sortMode == 1 ?
                AppUtils.getColor(R.color.title_selected) : AppUtils.getColor(R.color.title_normal));
        // 价格
        priceCheck.setTextColor(sortMode == 2 ?
                AppUtils.getColor(R.color.title_selected) : AppUtils.getColor(R.color.title_normal));
        // 时间
        timeCheck.setTextColor(sortMode == 3 ?
                AppUtils.getColor(R.color.title_selected) : AppUtils.getColor(R.color.title_normal));
        // 筛选
        screenText.setTextColor(sortMode == 4 ?
                AppUtils.getColor(R.color.title_selected) : AppUtils.getColor(R.color.title_normal));

        // For example, with sortMode 2 only scaleCheck and timeCheck are set to false and
        // priceCheck is left as the user toggled it.
        if (sortMode == 1) {
            priceCheck.setChecked(sortMode == 2);
            timeCheck.setChecked(sortMode == 3);
        } else if (sortMode == 2) {
            scaleCheck.setChecked(sortMode == 1);
            timeCheck.setChecked(sortMode == 3);
        } else if (sortMode == 3) {
            scaleCheck.setChecked(sortMode == 1);
            priceCheck.setChecked(sortMode == 2);
        } else {
            scaleCheck.setChecked(sortMode == 1);
            priceCheck.setChecked(sortMode == 2);
            timeCheck.setChecked(sortMode == 3);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // 搜索类型选择列表
        recyclerLayout = AppUtils.inflate(R.layout.single_recyclerview_layout);
        // The same RecyclerView later becomes the content of the type-picker popup, listing the
        // four search types in one column.
        this.resultList = recyclerLayout.findViewById(R.id.recyclerView);
        this.resultList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        // 搜索框及视图
        this.conditionContainer = this.findViewById(R.id.ll_search_condition_content);
        this.backButton = findViewById(R.id.iv_main_search_back);
        this.clearButton = findViewById(R.id.iv_main_search_content_delete);
        this.pickerCheck = findViewById(R.id.cb_main_search_picker);
        this.searchInput = findViewById(R.id.et_main_search_input);

        // 搜索条件层
        conditionView = AppUtils.inflate(R.layout.search_query_condition_layout);
        // These grids live inside conditionView, so they are looked up there rather than in the
        // activity layout.
        this.brandList = conditionView.findViewById(R.id.rl_search_condition_brand);
        this.moduleList = conditionView.findViewById(R.id.rl_search_condition_system);
        // The filter layer is what the screen shows first; contentView is attached only when a
        // search returns rows.
        this.conditionContainer.addView(conditionView);
        this.brandAllText = conditionView.findViewById(R.id.tv_search_condition_brandAll);
        this.selectedBrandText = conditionView.findViewById(R.id.tv_search_condition_selectedBrand);
        this.resetButton = conditionView.findViewById(R.id.tv_search_condition_reset);
        this.okButton = conditionView.findViewById(R.id.tv_search_condition_ok);

        // Two horizontal rows that scroll sideways, with 10dp transparent gaps between items.
        brandList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
        brandList.addItemDecoration(new DefaultItemDecoration(AppUtils.getColor(R.color.transparent),
                AppUtils.dp2px(10), AppUtils.dp2px(10)));

        moduleList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
        moduleList.addItemDecoration(new DefaultItemDecoration(AppUtils.getColor(R.color.transparent),
                AppUtils.dp2px(10), AppUtils.dp2px(10)));

        // 内容层
        contentView = AppUtils.inflate(R.layout.search_query_content_layout);
        // The sort boxes and refresh views belong to contentView, which is not attached yet, so
        // they are looked up on the detached inflated view.
        this.scaleCheck = contentView.findViewById(R.id.cb_search_by_scale);
        this.priceCheck = contentView.findViewById(R.id.cb_search_by_price);
        this.timeCheck = contentView.findViewById(R.id.cb_search_by_time);

        this.screenText = this.contentView.findViewById(R.id.tv_search_by_screen);
        this.refreshLayout = this.contentView.findViewById(R.id.refresh_view);
        this.swipeMenuList = this.contentView.findViewById(R.id.rl_swipe_menu);
        // Inflated once and added or removed as needed, so footer counts stay at zero or one.
        this.footerView = AppUtils.inflate(R.layout.recylerview_footer_view);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // The "position" extra must be 0 to 3, because it indexes the four-entry label and hint
        // lists below.
        tabIndex = this.getIntent().getIntExtra("position", 0);

        // Labels and hints share indexes with tabIndex, so the two lists must stay in the same
        // order.
        List<String> tabList = new ArrayList<>();
        tabList.add("技能");
        tabList.add("课程");
        tabList.add("文档");
        tabList.add("服务");

        List<String> hintList = new ArrayList<>();
        hintList.add("搜索你想知道的技能");
        hintList.add("搜索你想知道的课程");
        hintList.add("搜索你想知道的文档");
        hintList.add("搜索你想知道的服务");
        this.pickerCheck.setText(tabList.get(tabIndex));
        this.searchInput.setHint(hintList.get(tabIndex));

        // The tab adapter's selected position starts at the adapter's default, not at tabIndex
        // from the intent.
        final TabTextAdapter tabAdapter = new TabTextAdapter();
        tabAdapter.setData(tabList);
        resultList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Closes the popup and re-enables the picker, which was disabled while the popup
                // was open.
                tabAdapter.setSelectedPosition(position);
                popupWindow.dismiss();
                pickerCheck.setChecked(false);
                pickerCheck.setEnabled(true);
                pickerCheck.setText(tabList.get(position));
                searchInput.setHint(hintList.get(position));
                // Switching to another type hides the old type's results by showing the filter
                // layer. The filter ids and sort strings carry over to the next search.
                if (tabIndex != position) {
                    conditionContainer.removeAllViews();
                    conditionContainer.addView(conditionView);
                }
                tabIndex = position;
            }
        });
        resultList.setAdapter(tabAdapter);
        // Starts the chained setup: the brand reply triggers requestModules.
        this.requestBrands();
    }

    /**
     * 为控件绑定监听器
     */
    private void initListeners() {
        // One listener serves every clickable view and tells them apart by view id in onClick.
        ConditionClickListener clickListener = new ConditionClickListener();
        this.backButton.setOnClickListener(clickListener);
        this.clearButton.setOnClickListener(clickListener);
        this.pickerCheck.setOnClickListener(clickListener);
        this.brandAllText.setOnClickListener(clickListener);
        this.resetButton.setOnClickListener(clickListener);
        this.okButton.setOnClickListener(clickListener);

        this.scaleCheck.setOnClickListener(clickListener);
        this.priceCheck.setOnClickListener(clickListener);
        this.timeCheck.setOnClickListener(clickListener);
        this.screenText.setOnClickListener(clickListener);

        // The same handler serves both focus changes and the keyboard action key.
        FocusEditHandler focusEditHandler = new FocusEditHandler();
        this.searchInput.setOnFocusChangeListener(focusEditHandler);
        this.searchInput.setOnEditorActionListener(focusEditHandler);
        this.refreshLayout.setOnRefreshListener(new PTRLayoutView.PullRefreshListener() {
            @Override
            public void onRefresh(PTRLayoutView view) {
                // A refresh reloads from page 1 and sets the flag so the reply replaces the list
                // rather than appending to it.
                pageNumber = 1;
                isRefreshing = true;
                loadMore();
            }

            @Override
            public void onLoadMore(PTRLayoutView view) {
                // Incremented before sending; if the page reply reports failure the handlers roll
                // it back, so for example a failed load of page 3 leaves pageNumber at 2.
                pageNumber++;
                isRefreshing = false;
                loadMore();
            }
        });
    }


    /**
     * 重置筛选条件
     */
    private void resetFilters() {
        // Shows reset as the active button and ok as inactive; the ok branch in onClick swaps
        // these colours back.
        resetButton.setBackgroundColor(AppUtils.getColor(R.color.black_selected));
        resetButton.setTextColor(AppUtils.getColor(R.color.white));
        okButton.setBackgroundColor(AppUtils.getColor(R.color.white));
        okButton.setTextColor(AppUtils.getColor(R.color.title_selected));
        // Hides any brand name picked through BrandQueryActivity and shows the brand grid again.
        selectedBrandText.setVisibility(View.GONE);
        selectedBrandText.setText("");
        // -1 clears the highlight; the adapters are null until their replies have arrived.
        if (brandAdapter != null) {
            brandAdapter.setSelectedPosition(-1);
        }
        if (moduleAdapter != null) {
            moduleAdapter.setSelectedPosition(-1);
        }
        brandList.setVisibility(View.VISIBLE);
        // Clears every filter id and every order string but leaves sortMode as it is, so the tab
        // highlight stays until the next updateTabState.
        brandId = 0;
        seriesId = 0;
        subSeriesId = 0;
        carId = 0;
        moduleId = 0;
        saleOrder = "";
        dateOrder = "";
        priceOrder = "";
    }

    /**
     * 更新排序方式
     */
    private void updateSortParams() {
        // Reads the direction from the checkbox of the active mode: checked gives "desc" and
        // unchecked gives "asc". The click that selected the mode has already toggled the box, so
        // for example a first tap on price sends price=desc.
        if (sortMode == 1) {
            dateOrder = "";
            priceOrder = "";
            saleOrder = scaleCheck.isChecked() ? "desc" : "asc";
        } else if (sortMode == 2) {
            dateOrder = "";
            saleOrder = "";
            priceOrder = priceCheck.isChecked() ? "desc" : "asc";
        } else if (sortMode == 3) {
            priceOrder = "";
            saleOrder = "";
            dateOrder = timeCheck.isChecked() ? "desc" : "asc";
        } else {
            priceOrder = "";
            saleOrder = "";
            dateOrder = "";
        }
    }

    /**
     * A new popup is built on each open, sized to the width of the anchor view and focusable.
     */
    private void showPopup(View v) {
        popupWindow = new PopupWindow(recyclerLayout, v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Any touch that reaches the popup re-enables the picker. Returning false lets the popup
        // still handle the touch, so outside taps dismiss it as usual.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pickerCheck.setChecked(false);
                pickerCheck.setEnabled(true);
                return false;
            }
        });
        // A background drawable is set, which outside-touch dismissal needs on older platform
        // versions.
        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.popu_check_background));
        popupWindow.showAsDropDown(v);
    }


    /**
     * 请求品牌数据
     */
    private void requestBrands() {
        // Only the token is sent; the reply is routed to the brand handler by its "what" value.
        String token = AppUtils.getToken();
        JSONObject params = new JSONObject();
        try {
            params.put("token", token);
            String requestBody = params.toString();
            String requestUrl = "https://app.service.example:10089/v1/User/GetAllBrand";
            // The local requestBody and requestUrl shadow the search fields, so this call leaves
            // the search state untouched.
            HttpClient2.getInstance().postBrandList(requestUrl, requestBody, new ResponseHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 请求模块数据
     */
    private void requestModules() {
        // Called from the brand reply handler whether or not the brand request succeeded.
        String token = AppUtils.getToken();
        JSONObject params = new JSONObject();
        try {
            params.put("token", token);
            String requestBody = params.toString();
            String requestUrl = "https://app.service.example:10089/v1/User/GetModules";
            // Uses a fresh ResponseHandler; every instance works on the same outer fields.
            HttpClient2.getInstance().postModuleList(requestUrl, requestBody, new ResponseHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback对象
     */
    private class ResponseHandler implements HttpCallback {

        /**
         * Dispatches on "what": 117 is handled as a first-page search reply, 114 as the brand
         * list, 118 as a refresh or load-more page, and 119 as the module list. Result parsing is
         * chosen by tabIndex at the moment the reply arrives.
         */
        @Override
        public void onResult(int what, int code, Object result) {
            switch (what) {
                case 117:
                    // loadingDialog was shown by the doSearch call that issued this request, and
                    // it is dismissed before any parsing.
                    loadingDialog.dismiss(); // 加载完成隐藏
                    // 服务不显示规模
                    if (tabIndex == 3) { // 服务
                        // The service type hides the scale sort, and the document type relabels
                        // the price sort; both labels are set before the results are shown.
                        scaleCheck.setVisibility(View.GONE);
                    } else {
                        scaleCheck.setVisibility(View.VISIBLE);
                    }

                    // 文档显示积分，课程、技能都是价格
                    if (tabIndex == 2) { // 文档
                        priceCheck.setText("积分");
                    } else {
                        priceCheck.setText("价格");
                    }
                    // Each type has its own model class and adapter, so the reply must reach the
                    // handler for the current tab.
                    if (tabIndex == 0) {
                        handleSkillResponse(code, result);
                    } else if (tabIndex == 1) {
                        handleClassResponse(code, result);
                    } else if (tabIndex == 2) {
                        handleDocumentResponse(code, result);
                    } else {
                        handleOnlineResponse(code, result);
                    }
                    break;
                case 114:
                    // 品牌列表返回后，请求系统模块列表
                    requestModules();
                    // requestModules is called before the brand reply is parsed, so the module
                    // grid loads even when the brand reply failed.
                    handleBrandResponse(code, result);
                    break;
                case 118:
                    // 下拉刷新或上拉加载更多的数据
                    if (tabIndex == 0) {
                        handleSkillPageResponse(code, result);
                    } else if (tabIndex == 1) {
                        handleClassPageResponse(code, result);
                    } else if (tabIndex == 2) {
                        handleDocumentPageResponse(code, result);
                    } else {
                        handleOnlinePageResponse(code, result);
                    }
                    break;
                case 119: // 系统模块列表返回
                    // The ok button is enabled when any module reply arrives, including a failed
                    // one.
                    okButton.setEnabled(true);
                    handleModuleResponse(code, result);
                    break;
                default:
                    break;
            }
        }

        // 品牌列表返回结果
        private void handleBrandResponse(int code, Object result) {
            // 接口请求失败
            if (code == -100) {
                return;
            }
            // A -100 code returns without a message, unlike the other handlers. Otherwise the
            // result is parsed as a JSON string; state 1 fills the grid, state 2 broadcasts, and
            // any other state shows the server error.
            String jsonStr = (String) result;
            SearchBrandSeriesModel brandResult = gson.fromJson(jsonStr, SearchBrandSeriesModel.class);
            if (brandResult.getState() == 1) {
                brandSeriesList = brandResult.getMsg();
                brandAdapter = new BrandSeriesAdapter();
                brandAdapter.setData(brandSeriesList);
                brandAdapter.setOnSelectListener(new BrandSelectHandler());
                brandList.setAdapter(brandAdapter);
            } else if (brandResult.getState() == 2) {
                // State 2 only sends the app broadcast; the brand grid stays as it was.
                sendActionBroadcast();
            } else {
                LoadingDialogs.showMessage(brandResult.getError());
            }
        }

        // 系统模块列表返回结果
        private void handleModuleResponse(int code, Object result) {
            // 接口请求失败
            if (code == -100) {
                LoadingDialogs.showMessageRes(R.string.network_request_error);
                return;
            }
            // Parses with the module model; on state 1 a new adapter replaces any earlier one.
            String jsonStr = (String) result;
            SearchSystemModuleModel brandResult = gson.fromJson(jsonStr, SearchSystemModuleModel.class);
            if (brandResult.getState() == 1) {
                systemModuleList = brandResult.getMsg();
                moduleAdapter = new SystemModuleAdapter2();
                moduleAdapter.setData(systemModuleList);
                // The module grid shares the brand selection handler, which tells the two apart by
                // the type of the selected object.
                moduleAdapter.setOnSelectListener(new BrandSelectHandler());
                moduleList.setAdapter(moduleAdapter);
            } else if (brandResult.getState() == 2) {
                sendActionBroadcast();
            } else {
                LoadingDialogs.showMessage(brandResult.getError());
            }
        }

        /***********************************************  以下处理搜索结果列表  ******************************************************/
        // 返回匹配的技能列表数据
        private void handleSkillResponse(int code, Object result) {
            // 接口请求失败
            if (code == -100) {
                // On a network failure the filter layer stays visible and the earlier results are
                // kept.
                LoadingDialogs.showMessageRes(R.string.network_request_error);
                return;
            }
            String jsonStr = (String) result;
            SkillsToMarketRecommentModel brandResult = gson.fromJson(jsonStr, SkillsToMarketRecommentModel.class);
            // Only a non-empty first page switches to the result layer; an empty list leaves the
            // filter layer visible and shows the empty-data message.
            if (brandResult.getState() == 1 && brandResult.getMsg().size() != 0) {
                conditionContainer.removeAllViews();
                conditionContainer.addView(contentView);
                // A new adapter is built for each search, so the old list is dropped rather than
                // merged.
                skillAdapter = new SkillListAdapter();
                skillAdapter.setData(brandResult.getMsg());
                skillAdapter.setItemClickListener(new ItemClickHandler());
                swipeMenuList.setAdapter(skillAdapter);
                // pageNumber is 1 here, so a one-page result disables load-more and shows the
                // footer at once. The footer-count checks keep the single footer from being added
                // twice or removed when absent.
                if (brandResult.getPage_count() == pageNumber) {
                    swipeMenuList.loadMoreEnabled = false;
                    if (swipeMenuList.getFooterCount() == 0) {
                        swipeMenuList.addFooterView(footerView);
                    }
                } else {
                    swipeMenuList.loadMoreEnabled = true;
                    if (swipeMenuList.getFooterCount() != 0) {
                        swipeMenuList.removeFooterView(footerView);
                    }
                }
            } else if (brandResult.getState() == 1 && brandResult.getMsg().size() == 0) {
                LoadingDialogs.showMessageRes(R.string.data_empty);  // 数据为空
            } else if (brandResult.getState() == 2) {
                sendActionBroadcast();
            } else {
                LoadingDialogs.showMessage(brandResult.getError());
            }
        }

        // 返回跟多技能数据
        private void handleSkillPageResponse(int code, Object result) {
            // 接口请求失败
            if (code == -100) {
                // A failed refresh keeps the page at 1; a failed load-more restores the previous
                // page so the next pull asks for the same page again.
                if (isRefreshing) {
                    refreshLayout.refreshFinish(1);
                } else {
                    pageNumber--;
                    refreshLayout.loadMoreFinish(1);
                }
                return;
            }
            // Both branches below work only on the existing adapter; if none exists the data is
            // dropped but the refresh indicator still finishes.
            String jsonStr = (String) result;
            SkillsToMarketRecommentModel brandResult = gson.fromJson(jsonStr, SkillsToMarketRecommentModel.class);
            // 下拉刷新的数据，需要清空原有的数据
            if (brandResult.getState() == 1 && isRefreshing) {
                if (skillAdapter != null) {
                    skillAdapter.setData(brandResult.getMsg());
                }
                refreshLayout.refreshFinish(0);
                // 刷新成功，移除footerView恢复上拉加载更多
                if (swipeMenuList.getFooterCount() != 0 && brandResult.getPage_count() != 1) {
                    // The footer is removed only when more than one page exists; for a one-page
                    // result it stays and load-more remains disabled.
                    swipeMenuList.loadMoreEnabled = true;
                    swipeMenuList.removeFooterView(footerView);
                }
                // 上拉加载的数据
            } else if (brandResult.getState() == 1 && !isRefreshing) {
                // Appends the new page; when page_count equals pageNumber, for example page 4 of
                // 4, load-more is disabled and the footer is added.
                if (skillAdapter != null) {
                    skillAdapter.addData(brandResult.getMsg());
                }
                refreshLayout.loadMoreFinish(0);
                // 加载完最后一页，加入footerView并禁止上拉加载更多
                if (brandResult.getPage_count() == pageNumber) {
                    // This branch adds the footer without checking the footer count; it is reached
                    // only while load-more is still enabled.
                    swipeMenuList.loadMoreEnabled = false;
                    swipeMenuList.addFooterView(footerView);
                }
            } else if (brandResult.getState() == 2) {
                // Both the refresh and the load-more indicators are finished with failure, since
                // either one may be in progress.
                refreshLayout.refreshFinish(1);
                refreshLayout.loadMoreFinish(1);
                sendActionBroadcast();
            } else {
                refreshLayout.refreshFinish(1);
                refreshLayout.loadMoreFinish(1);
                LoadingDialogs.showMessage(brandResult.getError());
            }
        }

        // 返回匹配的课程列表数据
        private void handleClassResponse(int code, Object result) {
            // 接口请求失败
            if (code == -100) {
                // Same flow as the skill handler, using the course model and adapter.
                LoadingDialogs.showMessageRes(R.string.network_request_error);
                return;
            }
            String jsonStr = (String) result;
            MainHomeClassModel brandResult = gson.fromJson(jsonStr, MainHomeClassModel.class);
            if (brandResult.getState() == 1 && brandResult.getMsg().size() != 0) {
                conditionContainer.removeAllViews();
                conditionContainer.addView(contentView);
                classAdapter = new MainClassAdapter();
                classAdapter.setData(brandResult.getMsg());
                swipeMenuList.setAdapter(classAdapter);
                // The click listener is set after the adapter is attached; the skill handler sets
                // it before, which the order of these two calls does not depend on.
                classAdapter.setItemClickListener(new ItemClickHandler());

                if (brandResult.getPage_count() == pageNumber) {
                    swipeMenuList.loadMoreEnabled = false;
                    if (swipeMenuList.getFooterCount() == 0) {
                        swipeMenuList.addFooterView(footerView);
                    }
                } else {
                    swipeMenuList.loadMoreEnabled = true;
                    if (swipeMenuList.getFooterCount() != 0) {
                        swipeMenuList.removeFooterView(footerView);
                    }
                }
            } else if (brandResult.getState() == 1 && brandResult.getMsg().size() == 0) {
                LoadingDialogs.showMessageRes(R.string.data_empty);  // 数据为空
            } else if (brandResult.getState() == 2) {
                sendActionBroadcast();
            } else {
                LoadingDialogs.showMessage(brandResult.getError());
            }
        }

        // 返回更多课程数据
        private void handleClassPageResponse(int code, Object result) {
            // 接口请求失败
            if (code == -100) {
                // Same rollback rule as for skill pages: only a failed load-more decrements
                // pageNumber.
                if (isRefreshing) {
                    refreshLayout.refreshFinish(1);
                } else {
                    pageNumber--;
                    refreshLayout.loadMoreFinish(1);
                }
                return;
            }
            String jsonStr = (String) result;
            MainHomeClassModel brandResult = gson.fromJson(jsonStr, MainHomeClassModel.class);
            // 下拉刷新的数据，需要清空原有的数据
            if (brandResult.getState() == 1 && isRefreshing) {
                // Replaces the course list on refresh; load-more appends through addData.
                if (classAdapter != null) {
                    classAdapter.setData(brandResult.getMsg());
                }
                refreshLayout.refreshFinish(0);
                // 刷新成功，移除footerView恢复上拉加载更多
                if (swipeMenuList.getFooterCount() != 0 && brandResult.getPage_count() != 1) {
                    swipeMenuList.removeFooterView(footerView);
                    swipeMenuList.loadMoreEnabled = true;
                }
                // 上拉加载的数据
            } else if (brandResult.getState() == 1 && !isRefreshing) {
                if (classAdapter != null) {
                    classAdapter.addData(brandResult.getMsg());
                }
                refreshLayout.loadMoreFinish(0);
                // 加载完最后一页，加入footerView并禁止上拉加载更多
                if (brandResult.getPage_count() == pageNumber) {
                    swipeMenuList.loadMoreEnabled = false;
                    swipeMenuList.addFooterView(footerView);
                }
            } else if (brandResult.getState() == 2) {
                refreshLayout.refreshFinish(1);
                refreshLayout.loadMoreFinish(1);
                sendActionBroadcast();
            } else {
                refreshLayout.refreshFinish(1);
                refreshLayout.loadMoreFinish(1);
                LoadingDialogs.showMessage(brandResult.getError());
            }
        }

        // 返回匹配的文档列表数据
        private void handleDocumentResponse(int code, Object result) {
            // 接口请求失败
            if (code == -100) {
                LoadingDialogs.showMessageRes(R.string.network_request_error);
                return;
            }
            String jsonStr = (String) result;
            CloudDocumentQueryModel brandResult = gson.fromJson(jsonStr, CloudDocumentQueryModel.class);
            // Document rows use setClickListener rather than setItemClickListener;
            // ItemClickHandler serves both callback types.
            if (brandResult.getState() == 1 && brandResult.getMsg().size() != 0) {
                conditionContainer.removeAllViews();
                conditionContainer.addView(contentView);
                documentAdapter = new DocumentListAdapter();
                documentAdapter.setData(brandResult.getMsg());
                documentAdapter.setClickListener(new ItemClickHandler());
                swipeMenuList.setAdapter(documentAdapter);
                if (brandResult.getPage_count() == pageNumber) {
                    swipeMenuList.loadMoreEnabled = false;
                    if (swipeMenuList.getFooterCount() == 0) {
                        swipeMenuList.addFooterView(footerView);
                    }
                } else {
                    swipeMenuList.loadMoreEnabled = true;
                    if (swipeMenuList.getFooterCount() != 0) {
                        swipeMenuList.removeFooterView(footerView);
                    }
                }
            } else if (brandResult.getState() == 1 && brandResult.getMsg().size() == 0) {
                LoadingDialogs.showMessageRes(R.string.data_empty);  // 数据为空
            } else if (brandResult.getState() == 2) {
                sendActionBroadcast();
            } else {
                LoadingDialogs.showMessage(brandResult.getError());
            }
        }

        /**
         * Handles refresh and load-more pages for documents with the same footer and rollback
         * rules as the skill pages.
         */
        private void handleDocumentPageResponse(int code, Object result) {
            // 接口请求失败
            if (code == -100) {
                if (isRefreshing) {
                    refreshLayout.refreshFinish(1);
                } else {
                    // Restores the page number so a retried load-more asks for the same page
                    // again.
                    pageNumber--;
                    refreshLayout.loadMoreFinish(1);
                }
                return;
            }
            String jsonStr = (String) result;
            CloudDocumentQueryModel brandResult = gson.fromJson(jsonStr, CloudDocumentQueryModel.class);
            // 下拉刷新的数据，需要清空原有的数据
            if (brandResult.getState() == 1 && isRefreshing) {
                // A missing adapter skips the data update, but the refresh is still marked
                // successful.
                if (documentAdapter != null) {
                    documentAdapter.setData(brandResult.getMsg());
                }
                refreshLayout.refreshFinish(0);
                // 刷新成功，移除footerView恢复上拉加载更多
                if (swipeMenuList.getFooterCount() != 0 && brandResult.getPage_count() != 1) {
                    swipeMenuList.removeFooterView(footerView);
                    swipeMenuList.loadMoreEnabled = true;
                }
                // 上拉加载的数据
            } else if (brandResult.getState() == 1 && !isRefreshing) {
                if (documentAdapter != null) {
                    documentAdapter.addData(brandResult.getMsg());
                }
                refreshLayout.loadMoreFinish(0);
                // 加载完最后一页，加入footerView并禁止上拉加载更多
                if (brandResult.getPage_count() == pageNumber) {
                    swipeMenuList.loadMoreEnabled = false;
                    swipeMenuList.addFooterView(footerView);
                }
            } else if (brandResult.getState() == 2) {
                refreshLayout.refreshFinish(1);
                refreshLayout.loadMoreFinish(1);
                sendActionBroadcast();
            } else {
                refreshLayout.refreshFinish(1);
                refreshLayout.loadMoreFinish(1);
                LoadingDialogs.showMessage(brandResult.getError());
            }
        }

        // 返回匹配的在线服务列表数据
        private void handleOnlineResponse(int code, Object result) {
            // 接口请求失败
            if (code == -100) {
                // Same first-page flow, using the online-service model.
                LoadingDialogs.showMessageRes(R.string.network_request_error);
                return;
            }

            String jsonStr = (String) result;
            SearchOnlineServiceModel brandResult = gson.fromJson(jsonStr, SearchOnlineServiceModel.class);
            if (brandResult.getState() == 1 && brandResult.getMsg().size() != 0) {
                conditionContainer.removeAllViews();
                conditionContainer.addView(contentView);
                onlineAdapter = new OnlineServiceAdapter();
                // Fills the new adapter with addData; on an empty adapter this gives the same rows
                // as setData.
                onlineAdapter.addData(brandResult.getMsg());
                onlineAdapter.setItemClickListener(new ItemClickHandler());
                swipeMenuList.setAdapter(onlineAdapter);
                if (brandResult.getPage_count() == pageNumber) {
                    swipeMenuList.loadMoreEnabled = false;
                    if (swipeMenuList.getFooterCount() == 0) {
                        swipeMenuList.addFooterView(footerView);
                    }
                } else {
                    swipeMenuList.loadMoreEnabled = true;
                    if (swipeMenuList.getFooterCount() != 0) {
                        swipeMenuList.removeFooterView(footerView);
                    }
                }
            } else if (brandResult.getState() == 1 && brandResult.getMsg().size() == 0) {
                LoadingDialogs.showMessageRes(R.string.data_empty);  // 数据为空
            } else if (brandResult.getState() == 2) {
                sendActionBroadcast();
            } else {
                LoadingDialogs.showMessage(brandResult.getError());
            }
        }

        // 返回更多在线服务数据
        private void handleOnlinePageResponse(int code, Object result) {
            // 接口请求失败
            if (code == -100) {
                // Same rollback rule as for the other types' pages.
                if (isRefreshing) {
                    refreshLayout.refreshFinish(1);
                } else {
                    pageNumber--;
                    refreshLayout.loadMoreFinish(1);
                }
                return;
            }
            String jsonStr = (String) result;
            SearchOnlineServiceModel brandResult = gson.fromJson(jsonStr, SearchOnlineServiceModel.class);
            // 下拉刷新的数据，需要清空原有的数据
            if (brandResult.getState() == 1 && isRefreshing) {
                // Refresh replaces the service rows; load-more appends through addData.
                if (onlineAdapter != null) {
                    onlineAdapter.setData(brandResult.getMsg());
                }
                refreshLayout.refreshFinish(0);
                // 刷新成功，移除footerView恢复上拉加载更多
                if (swipeMenuList.getFooterCount() != 0 && brandResult.getPage_count() != 1) {
                    swipeMenuList.removeFooterView(footerView);
                    swipeMenuList.loadMoreEnabled = true;
                }
                // 上拉加载的数据
            } else if (brandResult.getState() == 1 && !isRefreshing) {
                if (onlineAdapter != null) {
                    onlineAdapter.addData(brandResult.getMsg());
                }
                refreshLayout.loadMoreFinish(0);
                // 加载完最后一页，加入footerView并禁止上拉加载更多
                if (brandResult.getPage_count() == pageNumber) {
                    swipeMenuList.loadMoreEnabled = false;
                    swipeMenuList.addFooterView(footerView);
                }
            } else if (brandResult.getState() == 2) {
                refreshLayout.refreshFinish(1);
                refreshLayout.loadMoreFinish(1);
                sendActionBroadcast();
            } else {
                refreshLayout.refreshFinish(1);
                refreshLayout.loadMoreFinish(1);
                LoadingDialogs.showMessage(brandResult.getError());
            }
        }
    }

    /**
     * 品牌选中监听器
     */
    private class BrandSelectHandler implements BrandSelectCallback {

        /**
         * Shared by the brand and module grids. Picking a brand here sets only brandId and leaves
         * series, sub-series and car ids from an earlier BrandQueryActivity pick unchanged.
         */
        @Override
        public void onSelect(Object obj) {
            if (obj instanceof SearchBrandSeriesResult) {
                SearchBrandSeriesResult result = (SearchBrandSeriesResult) obj;
                brandId = result.getBrand_id();
            } else if (obj instanceof SearchSystemModuleResult) {
                SearchSystemModuleResult series = (SearchSystemModuleResult) obj;
                moduleId = series.getId();
            }
        }
    }


    // 发送广播
    private void sendActionBroadcast() {
        // Sent whenever a reply carries state 2; the fixed action string must match what the
        // receivers register for.
        Intent intent = new Intent("com.dhfcompany.cloudmaster.action");
        SearchQueryActivity.this.sendBroadcast(intent);
    }

    /**
     * 搜索框焦点及输入法动作监听
     */
    class FocusEditHandler implements View.OnFocusChangeListener, TextView.OnEditorActionListener {
        // 获取焦点
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Focusing the search box always brings back the filter layer, even while results are
            // showing.
            if (hasFocus) {
                clearButton.setVisibility(View.VISIBLE);
                conditionContainer.removeAllViews();
                conditionContainer.addView(conditionView);
            } else if (TextUtils.isEmpty(searchInput.getText().toString())) {
                // The clear button hides on blur only when the box is empty, so typed text keeps
                // its clear control.
                clearButton.setVisibility(View.GONE);
            }
        }

        /**
         * Triggers on the send or done action, or on an Enter key-down; other keys fall through.
         * Returning false leaves the event to the default handling.
         */
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // 隐藏键盘
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                    && event.getAction() == KeyEvent.ACTION_DOWN)) {
                // Hides the keyboard using the decor view's window token, so it does not matter
                // which view holds focus.
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                // 发起网络搜索请求
                if (tabIndex == 3) {
                    // Only the highlighted tab changes here: services default to time, the other
                    // types to scale. The order strings sent are whatever updateSortParams or
                    // resetFilters last left.
                    sortMode = 3;
                } else {
                    sortMode = 1;
                }
                // doSearch resets the page to 1 and rebuilds the whole request body.
                doSearch();
            }
            return false;
        }
    }

    /**
     * 搜索条件点击监听器
     */
    class ConditionClickListener implements View.OnClickListener {

        /**
         * Branches on view id; ids not listed fall through with no effect.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_main_search_back:
                    // The on-screen back button behaves like the hardware back key in onKeyUp.
                    if (contentView.isShown()) {
                        sortMode = 4;
                        updateSortParams();
                        updateTabState();
                        conditionContainer.removeAllViews();
                        conditionContainer.addView(conditionView);
                    } else {
                        finish();
                    }
                    break;
                case R.id.iv_main_search_content_delete: // 清空文字
                    searchInput.setText("");
                    break;
                case R.id.cb_main_search_picker:  // 列表切换
                    // Disabled first so repeated taps cannot open a second popup; the popup's
                    // touch interceptor re-enables it.
                    pickerCheck.setEnabled(false);
                    showPopup(pickerCheck);
                    break;

                case R.id.tv_search_by_screen: // 高级筛选
                    // Returns to the filter layer and clears all sort orders without sending a
                    // request.
                    sortMode = 4;
                    updateSortParams();
                    updateTabState();
                    conditionContainer.removeAllViews();
                    conditionContainer.addView(conditionView);
                    break;
                case R.id.tv_search_condition_brandAll: // 品牌选择
                    // The reply comes back through onActivityResult with request code 1000.
                    Intent intent = new Intent(SearchQueryActivity.this, BrandQueryActivity.class);
                    startActivityForResult(intent, 1000);
                    break;
                case R.id.tv_search_condition_reset: // 重置条件
                    resetFilters();
                    break;
                case R.id.tv_search_condition_ok: // 确定
                    // Swaps the button colours so ok looks active, the reverse of resetFilters.
                    okButton.setBackgroundColor(AppUtils.getColor(R.color.black_selected));
                    okButton.setTextColor(AppUtils.getColor(R.color.white));
                    resetButton.setBackgroundColor(AppUtils.getColor(R.color.white));
                    resetButton.setTextColor(AppUtils.getColor(R.color.title_selected));
                    // 隐藏键盘并发起搜索
                    ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    // Picks the default tab per type as in onEditorAction; the sort strings are
                    // not recomputed here.
                    if (tabIndex == 3) {
                        sortMode = 3;
                    } else {
                        sortMode = 1;
                    }
                    doSearch();
                    break;
                case R.id.cb_search_by_scale: // 按规模
                    // Each sort tap sets the mode, rebuilds the order strings from the toggled
                    // box, and runs a fresh search from page 1.
                    sortMode = 1;
                    updateSortParams();
                    doSearch();
                    break;
                case R.id.cb_search_by_price: // 按价格
                    sortMode = 2;
                    updateSortParams();
                    doSearch();
                    break;
                case R.id.cb_search_by_time: // 按时间
                    sortMode = 3;
                    updateSortParams();
                    doSearch();
                    break;
            }
        }
    }


    /**
     * 发起网络请求开始搜索
     */
    private void doSearch() {
        // Starts a new search from page 1 and clears the result list's views before the layout
        // changes.
        pageNumber = 1;
        swipeMenuList.removeAllViews();
        // Removes the previous decoration so the gaps do not accumulate across searches.
        if (itemDecoration != null) {
            swipeMenuList.removeItemDecoration(itemDecoration);
        }

        // Layout per type: skills and courses use two staggered columns with 10dp and 15dp gaps,
        // documents a vertical list with a divider decoration, and services a single column.
        if (tabIndex == 0) {
            itemDecoration = new DefaultItemDecoration(AppUtils.getColor(R.color.transparent),
                    AppUtils.dp2px(10), AppUtils.dp2px(10));
            swipeMenuList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            swipeMenuList.addItemDecoration(itemDecoration);
            requestUrl = "https://app.service.example:10087/v1/user/SearchSkills";
        } else if (tabIndex == 1) {
            itemDecoration = new DefaultItemDecoration(AppUtils.getColor
                    (R.color.transparent), AppUtils.dp2px(15), AppUtils.dp2px(15));
            swipeMenuList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            swipeMenuList.addItemDecoration(itemDecoration);
            requestUrl = "https://app.service.example:10088/v1/user/SearchCourse";
        } else if (tabIndex == 2) {
            // The divider decoration uses the arguments -2 and 1 as they stand, unlike the
            // dp-based gaps of the other types.
            itemDecoration = new DefaultItemDecoration(AppUtils.getColor(R.color.ededed), -2, 1);
            swipeMenuList.setLayoutManager(new LinearLayoutManager(this));
            swipeMenuList.addItemDecoration(itemDecoration);
            requestUrl = "https://app.service.example:10090/v1/User/SearchDocument";
        } else {
            itemDecoration = new DefaultItemDecoration(AppUtils.getColor(R.color.transparent),
                    AppUtils.dp2px(10), AppUtils.dp2px(10));
            swipeMenuList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            swipeMenuList.addItemDecoration(itemDecoration);
            requestUrl = "https://app.service.example:10093/v1/User/SearchOnline";
        }
        // Applies the highlight for the sortMode chosen by the caller before the request is sent.
        updateTabState(); // 更新tab状态

        String token = AppUtils.getToken();
        String queryInfo = searchInput.getText().toString();
        try {
            // Every key is written on each search, so values from a previous search are
            // overwritten rather than left behind.
            requestParams.put("token", token);
            requestParams.put("query_info", queryInfo);
            // Ids left at 0 and empty order strings are still sent, so the body always has the
            // same set of keys.
            requestParams.put("brand_id", brandId);
            requestParams.put("series_id", seriesId);
            requestParams.put("sub_series_id", subSeriesId);
            requestParams.put("car_id", carId);
            requestParams.put("module_id", moduleId);
            requestParams.put("sale", saleOrder);
            requestParams.put("date", dateOrder);
            requestParams.put("price", priceOrder);
            // Always 1 here, because pageNumber was reset at the top of this method.
            requestParams.put("number", pageNumber);
            // Shown before posting; the case 117 branch dismisses it.
            loadingDialog = LoadingDialogs.createBuilder(SearchQueryActivity.this, "正在加载...",
                    false, false, true).show();

            // Kept in the field for inspection, but loadMore rebuilds the body itself from
            // requestParams.
            requestBody = requestParams.toString();
            httpRequester = HttpClient2.getInstance();
            // The reply returns to onResult, which routes it by tabIndex.
            httpRequester.postSearch(requestUrl, requestBody, new ResponseHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 滑动到最下面上拉更多和下拉刷新
     */
    private void loadMore() {
        // Reuses requestParams and requestUrl from the last doSearch; before any search,
        // requestUrl is still empty.
        try {
            // Only the page changes, so the query text, filters and sort orders stay those of the
            // last search.
            requestParams.put("number", pageNumber);
            requestBody = requestParams.toString();
            httpRequester = HttpClient2.getInstance();
            // Uses the paging call, whose reply is handled by the page handlers that check
            // isRefreshing.
            httpRequester.postSearchPage(requestUrl, requestBody, new ResponseHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 结果列表的点击事件监听
     */
    private class ItemClickHandler implements ItemClickListener, ObjectClickListener {

        /**
         * 列表条目点击监听
         */
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder, Object data) {
            // Opens the details screen that matches the runtime type of the clicked row; rows of
            // other types do nothing here.
            if (data instanceof SkillsToMarketInfoResult) {
                SkillsToMarketInfoResult result = (SkillsToMarketInfoResult) data;
                Intent intent = new Intent(SearchQueryActivity.this, SkillsToMarketDetailsActivity.class);
                intent.putExtra("skillId", result.getSkill_id());
                // Started for a result so that the skill details screen can ask for a list refresh
                // by returning 1021 for request 1020.
                SearchQueryActivity.this.startActivityForResult(intent, 1020);
            } else if (data instanceof CloudDocumentDetailsResult) {
                CloudDocumentDetailsResult result = (CloudDocumentDetailsResult) data;
                Intent intent1 = new Intent(SearchQueryActivity.this, CloudDocumentDetailsActivity.class);
                intent1.putExtra("documentId", result.getDocument_id());
                SearchQueryActivity.this.startActivity(intent1);
            } else if (data instanceof CloudClassPublicResult) {
                CloudClassPublicResult result = (CloudClassPublicResult) data;
                Intent intent2 = new Intent(SearchQueryActivity.this, CloudClassDetailsActivity.class);
                intent2.putExtra("classId", result.getCourse_id());
                SearchQueryActivity.this.startActivity(intent2);
            }
        }

        /**
         * 打开在线服务详情
         */
        @Override
        public void onServiceClick(Object item) {
            // The item must be an OnlineServiceInfoResult, since it is cast without a check.
            OnlineServiceInfoResult result = (OnlineServiceInfoResult) item;
            Intent intent = new Intent(SearchQueryActivity.this, OnlineServiceDetailsActivity.class);
            intent.putExtra("onlineId", result.getOnline_id());
            SearchQueryActivity.this.startActivity(intent);
        }

        /**
         * 打开在线服务用户主页
         */
        @Override
        public void onUserClick(Object item) {
            OnlineServiceInfoResult result = (OnlineServiceInfoResult) item;
            Intent intent = new Intent(SearchQueryActivity.this, HomePageActivity.class);
            // Passes the id_v2 of the service owner's user info as "accountId" for the home page
            // screen.
            intent.putExtra("accountId", result.getUser_info().getId_v2());
            SearchQueryActivity.this.startActivity(intent);
        }
    }

}
