/*
 * Shows a document's details and wires its bottom action bar to three presenters:
 * details/purchase, comments, and favourite. loadData reads the document id first, because each
 * presenter receives it when it is lazily created. When the details arrive, showDetails fills the
 * views and only then binds the bottom bar and share icon. Buying is a confirm dialog followed by
 * buy(), and a success dialog whose button calls refresh(). Both dialogs share the single dialog
 * field.
 */
package com.jallenix.cloudmaster.activity.document;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.base.DetailsBaseCompatActivity;
import com.jallenix.cloudmaster.model.base.BaseResultInterFace;
import com.jallenix.cloudmaster.model.docment.CloudDocumentDetailsResult;
import com.jallenix.cloudmaster.presenter.base.BasePresenter;
import com.jallenix.cloudmaster.presenter.document.DocumentCollectPresenter;
import com.jallenix.cloudmaster.presenter.document.DocumentCommentPresenter;
import com.jallenix.cloudmaster.presenter.document.DocumentDetailsPresenter;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DateUtils;
import com.jallenix.cloudmaster.util.ShareDialog;
import com.jallenix.cloudmaster.view.DocumentDetailsButtomClickLayout;
import com.jallenix.cloudmaster.view.loadingdialog.LoadingDialogs;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class CloudDocumentDetailsActivity extends DetailsBaseCompatActivity {

    private ImageView shareIcon;
    private ScrollView scrollView;
    private DocumentDetailsButtomClickLayout bottomLayout;
    private TextView titleText;
    private ImageView typeIcon;
    private TextView seriesText;
    private TextView moduleText;
    private TextView dateText;
    private TextView introText;
    private TextView commentCountText;
    private SwipeRecyclerView commentList;
    private DocumentDetailsPresenter buyPresenter;
    private DocumentCommentPresenter commentPresenter;
    /**
     * Holds whichever dialog was shown last, either the buy confirmation or the purchase success
     * dialog. ActionClickListener dismisses through this field.
     */
    private Dialog dialog;
    private String documentId;
    private DocumentCollectPresenter collectPresenter;
    /**
     * Access level reported by the details result; it starts at 0 until showDetails or
     * setRelationship updates it.
     */
    private int relationship = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        scrollView = (ScrollView) findViewById(R.id.scroll);
        shareIcon = (ImageView) findViewById(R.id.iv_document_details_share);
        bottomLayout = (DocumentDetailsButtomClickLayout) findViewById( R.id.document_bottom_layout);
        titleText = (TextView) findViewById( R.id.tv_document_details_title);
        typeIcon = (ImageView) findViewById(R.id.iv_document_details_type);
        seriesText = (TextView) findViewById(R.id.tv_document_details_series);
        moduleText = (TextView) findViewById( R.id.tv_document_details_module);
        dateText = (TextView) findViewById( R.id.tv_document_details_date);
        introText = (TextView) findViewById(R.id.tv_document_Details_intro);
        commentCountText = (TextView) findViewById( R.id.tv_document_details_commentCount);
        commentList = (SwipeRecyclerView) findViewById( R.id.swipe_view);

        // Nested scrolling is turned off so the comment list scrolls together with the outer
        // ScrollView instead of on its own.
        commentList.setNestedScrollingEnabled(false);
        commentList.setHasFixedSize(true);
        commentList.setLayoutManager( new LinearLayoutManager( this));
        // Adds transparent spacing of 15dp between comment rows.
        commentList.addItemDecoration(new com.yanzhenjie.recyclerview.widget.DefaultItemDecoration( AppContext.getColor( R.color.transparent), -2, AppContext.dp2px( 15)));
    }

    @Override
    public int getBackButtonId() {
        return R.id.iv_actionbar_back;
    }

    @Override
    public int getTitleViewId() {
        return R.id.tv_actionbar_title;
    }

    @Override
    public boolean handleBackKey() {
        finish();
        return false;
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public BasePresenter[] getListeners() {
        return new BasePresenter[]{buyPresenter, commentPresenter, collectPresenter};
    }

    private DocumentDetailsPresenter getBuyPresenter() {
        if (buyPresenter == null) {
            buyPresenter = new DocumentDetailsPresenter();
            // Captures documentId at creation, so the call must come after loadData has read the
            // id from the intent.
            buyPresenter.setActivity( this)
                    .setBottomLayout( bottomLayout)
                    .setDocumentId( documentId)
                    .setListener( buyPresenter)
                    .clear();
        }
        return buyPresenter;
    }

    private DocumentCommentPresenter getCommentPresenter() {
        if ( commentPresenter == null) {
            commentPresenter = new DocumentCommentPresenter();
            // Besides the id, this presenter gets the ScrollView and comment list, which it uses
            // to display and position the comments.
            commentPresenter.setActivity(this)
                    .setBottomLayout(bottomLayout)
                    .setDocumentId( documentId)
                    .setScrollView( scrollView)
                    .setCommentList( commentList)
                    .setListener(commentPresenter)
                    .init();
        }
        return commentPresenter;
    }

    private DocumentCollectPresenter getCollectPresenter() {

        if ( collectPresenter == null) {
            collectPresenter = new DocumentCollectPresenter();
            collectPresenter.setActivity( this)
                    .setCollected( getIntent().getBooleanExtra("collect", false))
                    .setCollectButton(bottomLayout)
                    .setDocumentId( documentId)
                    .restoreCollectState();
        }
        return collectPresenter;
    }

    private void loadData() {

        // Must be read before any getXPresenter call, since each presenter copies the id when it
        // is built.
        documentId =  getIntent().getStringExtra("documentId");

        // The details, the first comment page and the favourite state are requested one after
        // another, each through its own presenter.
        getBuyPresenter().reload();
        getCommentPresenter().loadFirstPage();
        getCollectPresenter().start();

    }

    private void bindListeners() {
        // Called from showDetails, so the bottom bar and share icon react only after a details
        // result has been shown. A repeated result replaces the listeners.
        bottomLayout.setActivity(this);
        bottomLayout.setLayoutListener( new ButtonClickHandler());
        ActionClickListener clickListener = new ActionClickListener();
        shareIcon.setOnClickListener(clickListener);
    }

    public void showDetails(BaseResultInterFace result) {
        // A null result leaves the views empty and no click listeners are bound.
        if (result == null)
            return;
        bindListeners();
        CloudDocumentDetailsResult document = (CloudDocumentDetailsResult) result;

        relationship = document.getRelationship();

        titleText.setText( document.getTitle());
        seriesText.setText( document.getBrand_name());
        moduleText.setText( document.getModule_name());
        // create_time is treated as Unix time and shown as year, month and day.
        dateText.setText( DateUtils.formatUnixTime( document.getCreate_time(), "yyyy年MM月dd日"));
        introText.setText( document.getItem_name_duan());
        if( document.getTypes() == 2) {
            typeIcon.setImageResource(R.mipmap.me_favorite_pdf);
        } else {
            typeIcon.setImageResource(R.mipmap.me_favorite_word);
        }
        // The same relationship value controls both the check permission and whether the comment
        // input is enabled.
        bottomLayout.setCheckPermission( document.getRelationship());
        bottomLayout.setDownloadIntegral( document.getPrice());
        bottomLayout.setInputViewEnable( document.getRelationship());


    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    /**
     * Returns the stored relationship value, which may have been changed through setRelationship
     * after the details loaded.
     */
    public int initBackButton() {

        return relationship;
    }

    private void showBuyDialog() {
        View contentView = AppContext.inflateLayout( R.layout.custom_hint_dialog_view_layout);
        TextView titleText = ( TextView) contentView.findViewById( R.id.tv_custom_dialog_view_title);
        TextView cancelText = (TextView) contentView.findViewById( R.id.tv_custom_dialog_view_cancel);
        TextView okText = (TextView) contentView.findViewById( R.id.tv_custom_dialog_view_ok);

        titleText.setText("确定要购买此文档?");
        okText.setText("确定");

        ActionClickListener listener = new ActionClickListener();
        cancelText.setOnClickListener( listener);
        okText.setOnClickListener( listener);

        // Storing the dialog lets the cancel and OK handlers dismiss it.
        dialog = LoadingDialogs.createDialog(this, contentView, Gravity.CENTER).show();
    }

    /**
     * Shows the purchase success dialog. Its button is handled by ActionClickListener, which
     * dismisses the dialog and refreshes through the buy presenter.
     */
    public void initTitle() {
        View contentView = AppContext.inflateLayout( R.layout.single_botton_dialog_layout);
        TextView titleText = ( TextView) contentView.findViewById( R.id.tv_custom_dialog_single_title);
        TextView okText = (TextView) contentView.findViewById( R.id.tv_custom_dialog_single_ok);

        titleText.setText("购买成功,你可以点击查看文档进行文档浏览");
        okText.setOnClickListener(  new ActionClickListener());

        dialog = LoadingDialogs.createDialog(this, contentView, Gravity.CENTER).show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_document_details_layout;
    }

    @Override
    public String getTitleText() {
        return "文档详情";
    }

    class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick( View view) {
            switch ( view.getId()) {
                case R.id.iv_document_details_share:
                    ShareDialog.create( CloudDocumentDetailsActivity.this)
                            .setUrl("/pages/document/documentDetail?id=" + documentId)
                            .setTitle(getBuyPresenter().getTitle())
                            .setShareType(0).show();
                    break;
                case R.id.tv_custom_dialog_view_cancel:
                    dialog.dismiss();
                    break;
                case R.id.tv_custom_dialog_view_ok:
                    // The dialog is dismissed before buy() is called, so the confirmation is gone
                    // while the purchase runs.
                    dialog.dismiss();
                    getBuyPresenter().buy();
                    break;
                case R.id.tv_custom_dialog_single_ok:
                    dialog.dismiss();
                    getBuyPresenter().refresh();
                    break;
                default:
                    break;
            }
        }
    }

    private class ButtonClickHandler implements DocumentDetailsButtomClickLayout.DocumentDetailsLayoutListener {

        @Override
        public void onSend( String comment) {
            getCommentPresenter().postComment( comment);
        }

        @Override
        public void onCollectClick() {
            getCollectPresenter().toggleCollect();
        }

        @Override
        public void onDownloadClick() {
            // Refuses to open the buy dialog when the buy presenter reports that the user's points
            // do not cover the price.
            if ( !getBuyPresenter().canAfford()) {
                LoadingDialogs.showMessage("积分不足,无法购买");
                return;
            }
            showBuyDialog();
        }

        @Override
        public void onCheckClick() {
            BaseResultInterFace documentInterface = getBuyPresenter().getDocument();
            // The instanceof check also covers a null document, so the preview opens only once
            // details of the right type have loaded.
            if (!(documentInterface instanceof  CloudDocumentDetailsResult)){
                return;
            }

            CloudDocumentDetailsResult result = (CloudDocumentDetailsResult) documentInterface;

            Intent intent = new Intent( CloudDocumentDetailsActivity.this, CloudDocumentPreViewActivity.class);
            intent.putExtra("document", result);
            startActivity(intent);

        }
    }
}
