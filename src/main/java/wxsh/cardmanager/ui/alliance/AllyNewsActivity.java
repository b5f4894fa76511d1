/*
 * Lists alliance messages in a pull-to-refresh list with swipe menus, paging through the
 * presenter's loadNews with a page number and a page size of 10. Loads start on resume, on pull
 * down, on pull up and after a send succeeds. Each result arrives in showNewsList, which replaces
 * or extends newsList according to the refreshing and refreshFlag flags, builds a new adapter on
 * page 1 and then advances pageNum. Tapping an item marks it read and opens a screen chosen by its
 * show type; the swipe menu offers a restore action for show type 4.
 */
package wxsh.cardmanager.ui.alliance;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.dialog.listener.OnBtnClickL;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView;
import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenu;
import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator;
import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem;
import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.alliance.AllianceNewMessageBean;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.contract.alliance.AllyNewsPresenter;
import wxsh.cardmanager.mvp.contract.alliance.AllyNewsView;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.ui.alliance.invitationcards.NewReceiveCardTwoActivity;
import wxsh.cardmanager.ui.fragment.adapter.NewsListAdapter;
import wxsh.cardmanager.ui.paymentcenter.industry.PaymentBackupMoneyRechargeActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.DensityUtil;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.ToastUtil;
import wxsh.cardmanager.util.dialog.DialogUtils;

/**
 * 功能描述：商业联盟的消息页面
 */
public class AllyNewsActivity extends MvpActivity implements AllyNewsView, NewsListAdapter.NewsAdapterCallback {

    @BindView(R.id.commonbar_title)
    TextView commonTitle;
    @BindView(R.id.ally_swipe_listview)
    PullToRefreshSwipemenuListView mPullToRsl;
    @BindView(R.id.ally_news_empty_notice)
    TextView mTvEmpty;

    SwipeMenuListView listView;
    private NewsListAdapter newsAdapter;
    /**
     * Backing list for the adapter and the source for every position lookup in item clicks, swipe
     * menus and the recharge callback.
     */
    private List<AllianceNewMessageBean> newsList = new ArrayList<>();
    private int pageOffset = 0;
    /**
     * Next page to request. It is reset to 1 on resume and after a pull-down result, and raised
     * after each non-empty page is shown: resume loads page 1 and leaves 2, so the next pull up
     * asks for page 2.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Set before a pull-down or post-send reload, so that the next result replaces the list
     * instead of being appended to it.
     */
    private boolean refreshing = false;
    /**
     * Static, so it is shared by every instance. onResume sets it so that the next result replaces
     * the list, and showNewsList clears it again.
     */
    public static boolean refreshFlag = false;
    /**
     * Created on the first result and reused by every later showNewsList call.
     */
    private SwipeMenuCreator swipeMenuCreator;

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    protected AllyNewsPresenter buildPresenter() {
        return new AllyNewsPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ally_news);
        showLoading();
        // The pull-to-refresh wrapper holds the SwipeMenuListView. The adapter, the menu creator
        // and the click listeners are set on that inner list.
        listView = (SwipeMenuListView) mPullToRsl.getRefreshableView();
        mPullToRsl.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                showLoadingDialog("正在刷新数据");
                // Pull down always asks for page 1. The refreshing flag makes showNewsList replace
                // the list and reset pageNum.
                refreshing = true;
                ((AllyNewsPresenter) presenter).loadNews(1, pageSize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull up requests the current pageNum, which showNewsList has already moved past
                // the last page shown.
                showLoadingDialog("正在刷新数据");
                ((AllyNewsPresenter) presenter).loadNews(pageNum, pageSize);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLoadingDialog("正在刷新数据");
        // Every return to the screen reloads from page 1, and refreshFlag makes that result
        // replace the list rather than extend it.
        pageNum = 1;
        refreshFlag = true;
        ((AllyNewsPresenter) presenter).loadNews(pageNum, pageSize);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void initTitle() {
        commonTitle.setText("商业联盟");
    }

    @Override
    public void reloadSelf() {
        hideLoading();
        DialogUtils.reloadActivity(this, AllyNewsActivity.class);
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view) {
        onBackPressed();
    }

    @Override
    public void showNewsList(List<AllianceNewMessageBean> newsList) {
        // Ends the pull animation whatever the result.
        mPullToRsl.onRefreshComplete();
        // A null list is taken as no more data, and the current list and pageNum are left as they
        // are.
        if (newsList == null) {
            hideLoading();
            ToastUtil.showToast("没有更多数据了");
        } else {
            hideLoading();
            mTvEmpty.setVisibility(View.GONE);
            // After a pull-down, the page replaces the list. Otherwise it is appended unless
            // refreshFlag is set, in which case the block below replaces the list instead.
            if (refreshing) {
                this.newsList = newsList;
                pageNum = 1;
                refreshing = false;
            } else if (!refreshFlag) {
                this.newsList.addAll(newsList);
            }

            if (refreshFlag) {
                this.newsList = newsList;
                refreshFlag = false;
            }
            // The creator is built only once, but the creator and the menu click listener are set
            // on the list after every non-null result.
            initSwipeMenuCreator();
            initMenuListener();
            // Tests the page just received, not the whole list. An empty page after page 1
            // therefore leaves the adapter and pageNum unchanged.
            if (!ListUtil.isEmpty(newsList)) {
                // Page 1 gets a new adapter over newsList; later pages hand the grown list to the
                // existing adapter.
                if (pageNum == 1) {
                    newsAdapter = new NewsListAdapter(context, this.newsList,this);
                    listView.setAdapter(newsAdapter);
                } else {
                    newsAdapter.setData(this.newsList);
                }
                // Set again after each non-empty page. It reads newsList at click time, so it sees
                // the list as it stands then.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ((AllyNewsPresenter) presenter).markRead(AllyNewsActivity.this.newsList.get(position - 1).getId());
                        // Click positions are one greater than the newsList index, so each lookup
                        // subtracts 1.
                        switch (AllyNewsActivity.this.newsList.get(position - 1).getShowType()) {
                            // Show types 1 to 4 open the alliance detail screen in normal mode for
                            // the message's store.
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                Intent intent = new Intent();
                                intent.setClass(AllyNewsActivity.this, AllyDetailActivity.class);
                                intent.putExtra("enter_type", "enter_type_nomal");
                                intent.putExtra("key_store_guid", AllyNewsActivity.this.newsList.get(position - 1).getFstore_id());
                                startActivity(intent);
                                break;
                            case 5:
                                // Within show type 5, type "006" opens the detail screen in
                                // invitation mode; any other type opens the card receive screen
                                // with enter type "003" and the message id.
                                if ("006".equals(AllyNewsActivity.this.newsList.get(position - 1).getType())) {
                                    Intent intent2 = new Intent(AllyNewsActivity.this, AllyDetailActivity.class);
                                    intent2.putExtra("enter_type", "enter_type_invitation");
                                    intent2.putExtra("key_store_guid", AllyNewsActivity.this.newsList.get(position - 1).getFstore_id());
                                    startActivity(intent2);
                                } else {
                                    Intent i = new Intent(AllyNewsActivity.this, NewReceiveCardTwoActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("key_bundle_ally_enter_type", "003");
                                    bundle.putString("key_bundle_ally_shop_messgae_id", AllyNewsActivity.this.newsList.get(position - 1).getId());
                                    i.putExtras(bundle);
                                    startActivity(i);
                                }
                                break;
                            // Any other show type only gets an error toast, although the message
                            // has already been marked read above.
                            default:
                                ToastUtil.showToast("状态有误，请检查");
                                break;
                        }
                    }
                });
                // Raised only after a non-empty page, so the next pull up asks for the page after
                // it.
                pageNum++;
            } else {
                // An empty first page shows the no-invitations dialog, and its button closes the
                // activity.
                if (pageNum == 1) {
                    DialogUtils.showConfirmDialog(context, "邀请提示", "您还没有收到任何邀请", "知道了").setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            finish();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void showErrorMessage(String message) {
        hideLoading();
        ToastUtil.showToast(message);
    }

    @Override
    public void onSendSuccess() {
        hideLoading();
        ToastUtil.showSuccess("发送成功");
        // Reloads page 1 the way a pull-down does, so the result replaces the list.
        refreshing = true;
        ((AllyNewsPresenter) presenter).loadNews(1, pageSize);
    }

    @Override
    public void onInvitationExhausted() {
        hideLoading();
        ToastUtil.showToast("你的邀请名额已用完");
    }

    @Override
    public void showNetError(String message) {
        hideLoading();
        // The exact text "NetWorkError" opens the network error dialog; any other message is shown
        // as a failure toast.
        if("NetWorkError".equals(message)) {
            DialogUtils.showNetworkError(AllyNewsActivity.this);
        } else {
            ToastUtil.showFailure(message);
        }
    }

    @Override
    public void goToRecharge(double value, int position) {
        hideLoading();
        // Two decimals, rounded half up: 0.125 becomes "0.13" and 3 becomes "3.00".
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        String atLeastVal = df.format(value);
        Intent i = new Intent(this, PaymentBackupMoneyRechargeActivity.class);
        i.putExtra("key_bundler_ally_money_at_least", atLeastVal);
        // Here position is used directly as the newsList index, with no offset.
        i.putExtra("key_bundler_ally_messgae_id", newsList.get(position).getId());
        i.putExtra("key_bundle_ally_petty_cash_not_enough", newsList.get(position).getFstore_id());
        startActivity(i);
    }

    @Override
    public void showWarning(String message) {
        hideLoading();
        ToastUtil.showToast(message);
    }

    /**
     * Only builds the creator; initMenuListener attaches it to the list.
     */
    private void initSwipeMenuCreator() {
        if (swipeMenuCreator == null) {
            swipeMenuCreator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    buildSwipeMenu(menu);
                }
            };
        }
    }

    /**
     * menu.getViewPosition() is used as the newsList index. Only entries with showType 4 get the red
     * 80dp "恢复" item; the others get an empty menu.
     */
    private void buildSwipeMenu(SwipeMenu menu) {
        // The background and width are set before the show-type check, so they take effect only
        // when the item is added.
        SwipeMenuItem openItem = new SwipeMenuItem(
                AppVarManager.getInstance().getContext());
        // set item background
        openItem.setBackground(new ColorDrawable(Color.rgb(0xff, 0x00,
                0x00)));
        // set item width
        openItem.setWidth(DensityUtil.dipToPx(context,80.0F));
        if (newsList.get(menu.getViewPosition()).getShowType() == 4){
            // set item title
            openItem.setTitle("恢复");
            // set item title fontsize
            openItem.setTitleSize(18);
            // set item title font color
            openItem.setTitleColor(0xFFFFFFFF);
            // add to menu
            menu.addMenuItem(openItem);
        }
    }

    /**
     * Picks the action by the tapped item's title, so "恢复" here must match the title set in
     * buildSwipeMenu.
     */
    private void initMenuListener() {
        listView.setMenuCreator(swipeMenuCreator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (menu.getMenuItems().get(index).getTitle()){
                    case "恢复":
                        restoreItem(position);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * position is used directly as the newsList index. A message with no store id does nothing;
     * otherwise a progress dialog is shown and the presenter is asked to recover that store.
     */
    private void restoreItem(int position){
        if (!StringUtils.isEmpty(newsList.get(position).getFstore_id())){
            showLoadingDialog("恢复中...");
            ((AllyNewsPresenter) presenter).recoverStore(newsList.get(position).getFstore_id());
        }
    }

    /**
     * Adapter callback that passes the given store id to markRead.
     */
    @Override
    public void restoreStore(String storeId) {
        ((AllyNewsPresenter) presenter).markRead(storeId);
    }

    /**
     * Adapter callback that shows loading and forwards the position to the presenter's loadPage.
     */
    @Override
    public void loadPage(int position) {
        showLoading();
        ((AllyNewsPresenter) presenter).loadPage(position);
    }
}
