/*
 * Shows the series of one brand in a panel 60% of the screen wide, and turns a tapped series into
 * either a document query or a result for the caller. The brand comes from the launching intent's
 * "brand_id", "brand_name" and "key" extras. BrandLoader fetches the series into the list and
 * reports taps to SeriesItemListener. When "key" is "go" it starts DocumentQueryActivity;
 * otherwise it returns the choice with result code 1027 and closes.
 */
package com.jallenix.cloudmaster.activity.document;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.presenter.document.BrandLoader;
import com.jallenix.cloudmaster.util.ActivityStack;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.ScreenUtils;
import com.jallenix.cloudmaster.model.search.SeriesV2Result;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

public class DocumentPickerCarTypeActivity extends Activity {

    private LinearLayout pickerBg;
    private SwipeRecyclerView seriesList;
    private BrandLoader seriesLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_picker_car_type_layout);
        initViews();
        // The loader is created lazily in getSeriesLoader and binds to seriesList, so initViews
        // must run before this call.
        loadSeries();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in ActivityStack each time the activity starts, and removed only in
        // onDestroy.
        ActivityStack.push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
        // The loader exists only once loadSeries has run; destroy releases it when the screen goes
        // away.
        if (seriesLoader != null) {
            seriesLoader.destroy();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    private BrandLoader getSeriesLoader() {
        if (seriesLoader == null) {
            seriesLoader = new BrandLoader();
            // The loader serves as its own listener, while taps go to SeriesItemListener instead.
            seriesLoader.setActivity(this).setRecyclerView(seriesList).setListener(seriesLoader).setItemClickListener(new SeriesItemListener()).init();
        }
        return seriesLoader;
    }

    private void initViews() {
        pickerBg = (LinearLayout) findViewById(R.id.ll_picker_carType_bg);
        seriesList = (SwipeRecyclerView) findViewById(R.id.swipe_series);
        // The cast requires the panel's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pickerBg.getLayoutParams();
        // Example: on a 1080-pixel-wide screen the panel becomes 648 pixels wide.
        layoutParams.width = (int) (ScreenUtils.getScreenWidth((Context) this) * 0.6);
        pickerBg.setLayoutParams(layoutParams);
        seriesList.setLayoutManager(new LinearLayoutManager(this));
        seriesList.addItemDecoration(new DefaultItemDecoration(AppContext.getColor(R.color.search_series_item_lin), 0, 1));
    }

    private void loadSeries() {
        // A missing extra loads the series for brand 0.
        int brandId = getIntent().getIntExtra("brand_id", 0);
        getSeriesLoader().load("series", brandId);
    }

    private class SeriesItemListener implements ItemBindListener {
        @Override
        public void onItemBind(RecyclerView.ViewHolder vh, Object item) {
            // Runs for a tapped series, since this listener is registered as the item click
            // listener; item must be a SeriesV2Result.
            SeriesV2Result series = (SeriesV2Result) item;
            Intent intent = new Intent();
            // The "go" branch passes brand_id on as an int and the other branch as a String, so
            // each receiver must read the type its branch writes.
            if (getIntent().getStringExtra("key").equals("go")) {
                // A series with id 0 forwards the brand's own id and name unchanged; any other
                // series replaces the id with its own and joins the names with a dash, e.g.
                // "Brand-Series".
                if (series.getId() == 0) {
                    intent.putExtra("brand_id", getIntent().getIntExtra("brand_id", 0));
                    intent.putExtra("brand_name", getIntent().getStringExtra("brand_name"));
                } else {
                    String brandName = getIntent().getStringExtra("brand_name") + "-" + series.getItem_name();
                    intent.putExtra("brand_id", series.getId());
                    intent.putExtra("brand_name", brandName);
                }
                // The incoming "id" extra is passed through as is, defaulting to 0.
                intent.putExtra("id", getIntent().getIntExtra("id", 0));
                intent.setClass(DocumentPickerCarTypeActivity.this, DocumentQueryActivity.class);
                startActivity(intent);
            } else {
                if (series.getId() == 0) {
                    // Even for series id 0 the id is sent as a String, e.g. brand 12 gives "12".
                    intent.putExtra("brand_id", getIntent().getIntExtra("brand_id", 0) + "");
                    intent.putExtra("brand_name", getIntent().getStringExtra("brand_name"));
                } else {
                    // Example: brand 12 and series 305 give brand_id ",12,305," and brand_name
                    // "Brand/Series".
                    String brandId = "," + getIntent().getIntExtra("brand_id", 0) + "," + series.getId() + ",";
                    String brandName = getIntent().getStringExtra("brand_name") + "/" + series.getItem_name();
                    intent.putExtra("brand_id", brandId);
                    intent.putExtra("brand_name", brandName);
                }
                // The caller receives the choice under result code 1027; finishing returns control
                // to it.
                setResult(1027, intent);
                finish();
            }

        }
    }
}
