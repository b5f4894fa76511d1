/*
 * Shows the alliance PK ranking in a RecyclerView. onCreate sets the layout manager, shows loading
 * and asks the presenter for the list. showPkList then either binds a new adapter or shows a
 * no-data toast. Item clicks come back through the adapter's listener and open the PK detail
 * screen for the tapped entry.
 */
package wxsh.cardmanager.ui.alliance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.alliance.AllyPkBean;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.contract.alliance.AllyPkPresenter;
import wxsh.cardmanager.mvp.contract.alliance.AllyPkView;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.ui.adapter.alliance.AllyPkAdapter;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.dialog.DialogUtils;
import wxsh.cardmanager.view.layoutmanager.FullyLinearLayoutManager;

/**
 * 功能描述：盟友pk榜
 */
public class AllyPKActivity extends MvpActivity implements AllyPkView,AllyPkAdapter.AllyPkItemListener {

    @BindView(R.id.commonbar_title)
    TextView commonTitle;
    @BindView(R.id.ally_pk_recycle)
    RecyclerView mRvList;

    private AllyPkAdapter pkAdapter;
    /**
     * The last list given to showPkList; onItemClick reads entries from it by adapter position.
     */
    private List<AllyPkBean> pkList;
    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    protected AllyPkPresenter buildPresenter(){
        return new AllyPkPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ally_pk);
        // The layout manager is set before the presenter is asked for data, so it is in place when
        // an adapter arrives.
        initRecyclerView();
        showLoading();
        ((AllyPkPresenter) presenter).loadPkList();
    }

    @Override
    protected void initTitle() {
        commonTitle.setText("盟友PK榜");
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View v){
        onBackPressed();
    }

    private void initRecyclerView(){
        mRvList.setLayoutManager(new FullyLinearLayoutManager(context, LinearLayoutManager.VERTICAL,false));

    }

    @Override
    public void reloadSelf() {
        hideLoading();
        DialogUtils.reloadActivity(this,AllyPKActivity.class);
    }

    @Override
    public void showPkList(List<AllyPkBean> list) {
        hideLoading();
        pkList = list;
        // When the list is empty, no adapter is set and only a no-data toast is shown.
        if (!ListUtil.isEmpty(list)){
            pkAdapter = new AllyPkAdapter(context,list);
            // The activity itself receives item clicks through AllyPkItemListener.
            pkAdapter.setOnItemClickListener(this);
            mRvList.setAdapter(pkAdapter);
        }else {
            showToast("暂无数据");
        }
    }

    @Override
    public void showError(String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    public void onItemClick(View v, int pos) {
        Intent i = new Intent(context,AllyPKDetailActivity.class);
        // The tapped bean is passed whole as an extra under key_pk_store_info; pos must be a valid
        // index into pkList.
        i.putExtra("key_pk_store_info",pkList.get(pos));
        startActivity(i);
    }
}
