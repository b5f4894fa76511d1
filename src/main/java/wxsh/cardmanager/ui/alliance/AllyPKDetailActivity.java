/*
 * Shows the PK ranking for one alliance shop. The activity reads the shop from its starting intent
 * and asks the presenter to load PK data for that shop's id. The presenter answers through the
 * AllyPKDetailView callbacks: showPkData binds the mytickets list to pkMy and the ftickets list to
 * pkAlly, each with the same shop, while showError and onSessionExpired end the loading state and
 * report instead. The view fields are filled by the generated binding class from the inflated
 * layout.
 */
package wxsh.cardmanager.ui.alliance;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.alliance.AlliShop;
import wxsh.cardmanager.beans.alliance.AllyFriendsBaseBean;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.module.alliance.AllyPKDetailPresenter;
import wxsh.cardmanager.mvp.module.alliance.AllyPKDetailView;
import wxsh.cardmanager.util.dialog.DialogUtils;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.view.PKDetailNewShowView;

/**
 * des:联盟pk排行详情页
 */
public class AllyPKDetailActivity extends MvpActivity implements AllyPKDetailView {

    /**
     * Filled by AllyPKDetailActivity_ViewBinding, which fails at bind time if any of these ids is
     * missing from the layout.
     */
    @BindView(R.id.commonbar_title)
    TextView commonTitle;
    @BindView(R.id.pk_show_my)
    PKDetailNewShowView pkMy;
    @BindView(R.id.pk_show_ally)
    PKDetailNewShowView pkAlly;

    @BindView(R.id.ally_pk_detail_content)
    LinearLayout mLinContent;

    /**
     * Shop passed in by the caller; it is used both for the load request and for binding both
     * panels.
     */
    private AlliShop store;

    @Override
    protected BasePresenter createPresenter() {
        return createAllyPKPresenter();
    }

    /**
     * Returns the concrete presenter type; createPresenter delegates here, and onCreate casts
     * presenter back to AllyPKDetailPresenter.
     */
    protected AllyPKDetailPresenter createAllyPKPresenter() {
        return new AllyPKDetailPresenter(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ally_pk_detail);
        // The starting intent must carry an AlliShop under this key, because its fstore id is read
        // right away to start the load.
        store = (AlliShop) getIntent().getSerializableExtra("key_pk_store_info");
        ((AllyPKDetailPresenter) presenter).loadPkData(store.getFstore_id());
    }

    @Override
    protected void initTitle() {
        commonTitle.setText("贡献排行榜");
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View v){
        onBackPressed();
    }

    /**
     * Ends the loading state before showing the relogin dialog, which also receives this
     * activity's class.
     */
    @Override
    public void onSessionExpired() {
        hideLoading();
        DialogUtils.showReloginDialog(this, AllyPKDetailActivity.class);
    }

    @Override
    public void showPkData(AllyFriendsBaseBean bean) {
        hideLoading();
        // Both branches do the same work, so each panel is shown and bound even when its list is
        // empty; true marks the own list and false the partner list.
        if(!ListUtil.isEmpty(bean.getMytickets())){
            pkMy.setVisibility(View.VISIBLE);
            pkMy.bindData(bean.getMytickets(), true, store);
        }else{
            pkMy.setVisibility(View.VISIBLE);
            pkMy.bindData(bean.getMytickets(), true, store);
        }
        if(!ListUtil.isEmpty(bean.getFtickets())){
            pkAlly.setVisibility(View.VISIBLE);
            pkAlly.bindData(bean.getFtickets(), false, store);
        }else{
            pkAlly.setVisibility(View.VISIBLE);
            pkAlly.bindData(bean.getFtickets(), false, store);
        }

        // Only when both lists are empty is the content area hidden and a toast shown; for
        // example, an empty mytickets with two ftickets entries keeps it visible.
        if(ListUtil.isEmpty(bean.getMytickets()) && ListUtil.isEmpty(bean.getFtickets())){
            showToast("暂无数据");
            mLinContent.setVisibility(View.GONE);
        }else
            mLinContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String error) {
        hideLoading();
        showToast(error);
    }
}
