/*
 * Shows alliance use-status rows in a vertical RecyclerView, above a text view that cycles through
 * notice lines. All rows come from a list built in onCreate. The DealRecordPresenter is created
 * for the base class, but nothing here calls it, and showErrorView is the only view callback
 * written here.
 */
package wxsh.cardmanager.ui.paymentcenter.industry;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.industry.AllianceUseStatusBean;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.payment.DealRecordPresenter;
import wxsh.cardmanager.mvp.payment.DealRecordView;
import wxsh.cardmanager.ui.adapter.industry.AllianceUseStatusAdapter;
import wxsh.cardmanager.util.AutoRollTextController;
import wxsh.cardmanager.view.AutoVerticalScrollTextView;
import wxsh.cardmanager.view.SpacingItemDecoration;

/**
 *  商业联盟使用状态
 */
public class AllianceUseStatusActivity extends MvpActivity implements DealRecordView {

    @BindView(R.id.commonbar_title)
    TextView commonTitle;

    @BindView(R.id.alliance_use_status_recycle)
    RecyclerView alliance_use_status_recycle;

    @BindView(R.id.tv_auto_roll)
    AutoVerticalScrollTextView verticalScrollTV;

    private AllianceUseStatusAdapter adapter;

    /**
     * Backing data for the adapter; it is filled once in onCreate, before the adapter is built
     * from it.
     */
    private List<AllianceUseStatusBean> statusList=new ArrayList<>();

    private AutoRollTextController scrollController;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to providePresenter, so a subclass can change the presenter through that one
        // method.
        return providePresenter();
    }

    protected DealRecordPresenter providePresenter() {
        return new DealRecordPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alliance_use_status);

        // Builds ten identical rows from empty strings and a true flag before the adapter is
        // attached, so the first layout already shows them.
        for (int i=0;i<10;i++){
            AllianceUseStatusBean bean=new AllianceUseStatusBean("","","","",true);
            statusList.add(bean);
        }

        alliance_use_status_recycle.setLayoutManager(new LinearLayoutManager(this));
        adapter=new AllianceUseStatusAdapter(this,statusList);
        alliance_use_status_recycle.setAdapter(adapter);
        // The divider spacing uses mContext from the base class with a value of 1.
        alliance_use_status_recycle.addItemDecoration(new SpacingItemDecoration(mContext,1));

        ArrayList<String> tagList = new ArrayList<>();
        tagList.add("商业联盟功能费用于邀请新盟友和自动续年费");
        tagList.add("因您未续费，与晨光书屋(东门店)联盟无法使用");
        tagList.add("因您和对方都未续费，与悦来小馆联盟无法使用");
        // The controller drives verticalScrollTV through the three lines, and startRoll begins
        // cycling at once; it needs the view that setContentView bound above.
        scrollController = new AutoRollTextController(verticalScrollTV, tagList);
        scrollController.startRoll();

    }

    @Override
    protected void initTitle() {
        commonTitle.setText("");
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view) {
        onBackPressed();
    }

    @Override
    public void showErrorView() {
        // Clears the loading state before the base class swaps in its error layout.
        hideLoading();
        showErrorLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
