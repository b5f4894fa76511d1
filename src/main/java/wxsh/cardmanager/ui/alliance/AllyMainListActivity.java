/*
 * Shows the store's alliance partners in a swipe-menu list with search, a news header and payment
 * flows, as the view half of an MVP pair with AllyMainPresenter. User actions such as resuming,
 * tapping a swipe menu, picking an option or receiving an EventBus event call presenter methods.
 * The presenter answers through the AllyMainView callbacks below, which hide the loading dialog
 * and refresh the screen. A successful friends load rebuilds the adapter and restores the last
 * idle scroll position, while an empty or failed load opens the alliance introduction page and
 * finishes this screen. pendingAction and selectedStoreId carry state from a swipe-menu tap to the
 * later balance and purchase callbacks.
 */
package wxsh.cardmanager.ui.alliance;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenu;
import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator;
import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem;
import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.AlliNewsBean;
import wxsh.cardmanager.beans.alliance.AlliGood;
import wxsh.cardmanager.beans.alliance.AlliPayBean;
import wxsh.cardmanager.beans.alliance.AllyFriend;
import wxsh.cardmanager.beans.alliance.AllyFriendsBaseBean;
import wxsh.cardmanager.beans.alliance.AllyMessage;
import wxsh.cardmanager.holders.PlaceholderModel;
import wxsh.cardmanager.module.PhoneHelper;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.impl.alliance.AllyMainPresenter;
import wxsh.cardmanager.mvp.impl.alliance.AllyMainView;
import wxsh.cardmanager.ui.clientnew.MemberWebViewActivity;
import wxsh.cardmanager.ui.fragment.adapter.AllyFriendAdapter;
import wxsh.cardmanager.ui.paymentcenter.industry.PaymentBackupMoneyRechargeActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.DensityUtil;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.ToastUtil;
import wxsh.cardmanager.util.dialog.DialogUtils;
import wxsh.cardmanager.util.dialog.LoadingDialog;
import wxsh.cardmanager.util.dialog.picker.OptionPickerDialog;
import wxsh.cardmanager.view.AlliNewsListView;
import wxsh.cardmanager.view.AllySearchResultView;

public class AllyMainListActivity extends MvpActivity implements AdapterView.OnItemClickListener,AllyMainView {

    /**
     * Created anew on each successful friends load and null before the first one.
     */
    private AllyFriendAdapter adapter;
    private SwipeMenuCreator menuCreator;//滑动删除item

    @BindView(R.id.commonbar_title)
    TextView mTvTitle;
    @BindView(R.id.alli_main_introduce)
    View mRLIntroduce;
    @BindView(R.id.alliance_introduce_image)
    ImageView introduce;
    @BindView(R.id.alli_search_edit)
    EditText mETSearch;
    @BindView(R.id.ally_search_result_view)
    AllySearchResultView mSRSearchResult;
    @BindView(R.id.alli_search_edit_del_img)
    ImageView mIvSearchDel;
    @BindView(R.id.alli_list_layout)
    RelativeLayout mRLAllyList;
    @BindView(R.id.header_ally_news)
    ImageView mIvAllyNews;
    @BindView(R.id.header_alli_introduce)
    ImageView ivIntroduce;
    @BindView(R.id.header_ally_news_count)
    TextView mTvNewsCount;
    @BindView(R.id.ally_list_news)
    AlliNewsListView mNewsList;
    @BindView(R.id.ally_swipe_listview)
    SwipeMenuListView mListView;

    /**
     * Set by a swipe-menu tap before checkBalance; onBalanceChecked compares it to choose between
     * the purchase picker and the recharge screen.
     */
    private String pendingAction;
    /**
     * First visible row, saved when scrolling stops and reapplied after the list is rebuilt.
     */
    private int scrollPosition = 0;
    /**
     * Index last picked in the option picker.
     */
    private int selectedOption = 1;
    /**
     * Store id of the row whose swipe menu started a balance check; showOptionPicker later sends
     * it to purchase.
     */
    private String selectedStoreId;
    private LoadingDialog progressDialog;
    /**
     * Unfiltered list from the last successful load; search filters a copy of it, so the source
     * list stays intact.
     */
    private List<AllyFriend> friends = new ArrayList<AllyFriend>();
    private AlliPayBean payBean;

    /**
     * createPresenter delegates here; every presenter call below casts the base presenter field to
     * AllyMainPresenter.
     */
    protected AllyMainPresenter newPresenter() {
        return new AllyMainPresenter(this);
    }

    /**
     * Binds the layout, registers for EventBus and loads goods once; the friends list loads in
     * onResume instead, so it refreshes every time the screen returns to the front.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_ally_main);
        initListView();
        mTvTitle.setText("");
        // Paired with unregister in onDestroy; without it getBEStateEventsBE never receives
        // events.
        EventBus.getDefault().register(this);
        // One dialog, reused by showLoading and hideLoading for all requests.
        progressDialog = new LoadingDialog(this).setMessage("");
        ((AllyMainPresenter) presenter).loadGoods();
        initSearchInput();
        initScrollListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismissed later by onFriendsLoaded or onFriendsLoadFailed.
        showDefaultLoading();
        ((AllyMainPresenter) presenter).loadFriends();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any PlaceholderModel posted on EventBus triggers a friends reload on the main thread,
     * without showing the loading dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBEStateEventsBE(PlaceholderModel data) {
        ((AllyMainPresenter) presenter).loadFriends();
    }

    private void initListView() {
        mListView.setOnItemClickListener(this);
        mListView.setMAX_Y(500);
        mListView.setSmoothMenuFullToOpen(false);
    }

    /**
     * Records where the user stopped scrolling, so onFriendsLoaded can keep their place after the
     * adapter is replaced.
     */
    private void initScrollListener() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the idle state is recorded, so positions passed during a fling are ignored.
                if (scrollState == SCROLL_STATE_IDLE) {
                    scrollPosition = mListView.getFirstVisiblePosition();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void initSearchInput() {        //初始化搜索框
        mETSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke: a friend stays only if the query occurs in its store
                // name or its store phone. Example: query "138" keeps a friend with phone
                // 13800001111 even if the name lacks it, and drops one where neither contains it.
                List<AllyFriend> result = new ArrayList<AllyFriend>(friends);
                // Walks the source list while removing from the copy, so the loop never modifies
                // the list it iterates.
                for(AllyFriend friend : friends){
                    if(!friend.getStore_name().contains(s) && !friend.getStore_phone().contains(s)){
                        result.remove(friend);
                    }
                }
                // Before the first successful load there is no adapter, so typing filters nothing.
                if(adapter != null){
                    adapter.setFriends(result);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the field holds text; clickClearSearchInput
                // empties the field, which hides the button again through this same callback.
                if (!StringUtils.isEmpty(s.toString())) {
                    mIvSearchDel.setVisibility(View.VISIBLE);
                } else {
                    mIvSearchDel.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * 滑动删除初始化
     */
    private void initMenuCreator() {
        // Created only once; later loads reuse it, and the list asks it to build each row's menu
        // through buildSwipeMenu.
        if (menuCreator == null) {
            menuCreator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    buildSwipeMenu(menu);
                }
            };
        }
    }

    /**
     * Builds one row's menu from the status of the friend at that row's position; a row gets at
     * most one red item, 80 dp wide, and the return branch leaves it with none.
     */
    private void buildSwipeMenu(SwipeMenu menu) {
        // The item is built with the application context, while its width is converted from dp to
        // pixels with this activity's context.
        SwipeMenuItem openItem = new SwipeMenuItem(AppVarManager.getInstance().getAppContext());
        openItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
        openItem.setWidth(DensityUtil.dip2px(context, 80.0F));

        // 状态为9、6、7的条目不添加菜单项
        if (adapter.getFriend(menu.getViewPosition()).getStatus() == 5 || adapter.getFriend(menu.getViewPosition()).getStatus() == 8) {
            openItem.setTitle("");
            openItem.setTitleSize(18);
            openItem.setTitleColor(0xFFFFFFFF);
            menu.addMenuItem(openItem);
        } else if (adapter.getFriend(menu.getViewPosition()).getStatus() == 3) {
            openItem.setTitle("");
            openItem.setTitleSize(18);
            openItem.setTitleColor(0xFFFFFFFF);
            menu.addMenuItem(openItem);
        } else if (adapter.getFriend(menu.getViewPosition()).getStatus() == 4) {
            openItem.setTitle("");
            openItem.setTitleSize(18);
            openItem.setTitleColor(0xFFFFFFFF);
            menu.addMenuItem(openItem);
        } else if (adapter.getFriend(menu.getViewPosition()).getStatus() == 9 || adapter.getFriend(menu.getViewPosition()).getStatus() == 6 || adapter.getFriend(menu.getViewPosition()).getStatus() == 7) {
            return;
        } else {
            // Any status not matched above, including unknown values, still gets an item.
            openItem.setTitle("");
            openItem.setTitleSize(18);
            openItem.setTitleColor(0xFFFFFFFF);
            menu.addMenuItem(openItem);
        }
    }

    /**
     * Attaches the shared creator and a handler that dispatches on the tapped item's title to
     * delete, balance check then purchase, confirm or cancel invite; runs on every successful load
     * and replaces the previous listener.
     */
    private void setupSwipeMenu() {
        mListView.setMenuCreator(menuCreator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                if (menu.getMenuItems().get(index).getTitle().equals("")) {
                    deleteFriend(position);
                } else if (menu.getMenuItems().get(index).getTitle().equals("")) {
                    // Both fields must be set before checkBalance, because onBalanceChecked and
                    // the picker read them when the presenter answers.
                    pendingAction = "";
                    selectedStoreId = adapter.getFriend(position).getStore_id();
                    showDefaultLoading();
                    ((AllyMainPresenter) presenter).checkBalance(position);
                } else if (menu.getMenuItems().get(index).getTitle().equals("")) {
                    showConfirmDialog(position);

                } else if (menu.getMenuItems().get(index).getTitle().equals("")) {
                    cancelInvite(position);
                }
                return false;
            }
        });
    }

    /**
     * Shows the picker, then attaches its listener. A pick closes the dialog and purchases for
     * selectedStoreId, so that field must already hold the store chosen through the swipe menu;
     * the result comes back through onPurchaseSuccess or onPurchaseFailed.
     */
    private void showOptionPicker() {
        final OptionPickerDialog picker = new OptionPickerDialog(context);
        picker.show();
        picker.setOnOptionPickedListener(new OptionPickerDialog.OnOptionPickedListener() {
            @Override
            public void onOptionPicked(int pos, float price) {
                picker.dismiss();
                selectedOption = pos;
                ((AllyMainPresenter) presenter).purchase(selectedStoreId, pos);
            }
        });
    }

    private void showConfirmDialog(int position) {
        com.flyco.dialog.widget.NormalDialog dialog = DialogUtils.createMessageDialog(context, "");
        dialog.dismissAnim((com.flyco.animation.BaseAnimatorSet) null);
        dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{});
    }

    /**
     * A friend is sent for deletion only when its store id is non-empty; otherwise nothing happens
     * and no loading dialog appears. onDeleteSuccess or onDeleteFailed dismisses the dialog.
     */
    private void deleteFriend(int position) {
        if (!StringUtils.isEmpty(adapter.getFriend(position).getStore_id())) {
            showLoading("");
            ((AllyMainPresenter) presenter).deleteAlly(adapter.getFriend(position).getStore_id());
        }
    }

    /**
     * Same guard as deleteFriend; onCancelInviteSuccess or onCancelInviteFailed dismisses the
     * dialog.
     */
    private void cancelInvite(int position) {
        if (!StringUtils.isEmpty(adapter.getFriend(position).getStore_id())) {
            showLoading("");
            ((AllyMainPresenter) presenter).cancelInvite(adapter.getFriend(position).getStore_id());
        }
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view) {
        onBackPressed();
    }

    @OnClick(R.id.alli_search_edit_del_img)
    void clickClearSearchInput(View view) {
        mETSearch.setText("");
    }

    /**
     * Setting the count to 0 hides the unread badge as soon as the news screen opens.
     */
    @OnClick(R.id.header_ally_news)
    void clickAllyNews(View view) {
        startActivity(new Intent(this, AllyNewsActivity.class));
        setNewsCount(0);
    }

    /**
     * Passes the introduction URL under the web_url key, as openMemberWeb does, but keeps this
     * screen open.
     */
    @OnClick(R.id.header_alli_introduce)
    void clickIntroduce(View view) {
        Intent intent = new Intent(this, MemberWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("web_url", AppVarManager.getInstance().getAllianceIntroduceUrl());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @OnClick(R.id.alliance_introduce_button)
    void inviteFriends(View view) {
        startActivity(new Intent(this, SearchAllyNewActivity.class));
    }

    /**
     * Dismisses any loading dialog before showing the relogin dialog, which is given this class.
     */
    @Override
    public void onSessionExpired() {
        hideLoading();
        DialogUtils.showReloginDialog(this, AllyMainListActivity.class);
    }

    /**
     * Shows the badge only for a positive count; 3 displays "3", while 0 or a negative value hides
     * it.
     */
    public void setNewsCount(int count) {
        if (count > 0) {
            mTvNewsCount.setVisibility(View.VISIBLE);
            mTvNewsCount.setText(String.valueOf(count));
        } else {
            mTvNewsCount.setVisibility(View.GONE);
        }
    }

    public void showNews(List<AlliNewsBean> news) {
        mNewsList.setNews(news);
    }

    /**
     * Copies the adapter's rows into a local list that shadows the field, then opens the detail
     * screen for the tapped row's store id. Because it reads the adapter, a tap while filtering
     * resolves to the filtered row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<AllyFriend> friends = new ArrayList<>();
        for (int index = 0; index < adapter.getCount(); index++) {
            friends.add(adapter.getFriend(index));
        }
        if (!ListUtil.isEmpty(friends)) {
            Intent intent = new Intent();
            intent.putExtra("enter_type", "enter_type_get_invitation");
            intent.putExtra("key_store_guid", friends.get(position).getStore_id());
            intent.setClass(context, AllyDetailActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The balance button calls checkBalance without setting pendingAction or selectedStoreId, and
     * the phone button dials the row's store phone.
     */
    public AllyFriendAdapter.OnActionListener createAdapterListener() {
        return new AllyFriendAdapter.OnActionListener() {
            @Override
            public void onBalanceClick(int position) {
                ((AllyMainPresenter) presenter).checkBalance(position);
            }

            @Override
            public void onPhoneClick(int position) {
                PhoneHelper.callPhone("",
                        "",
                        adapter.getFriend(position).getStore_phone(), context);
            }
        };
    }

    @Override
    public void onIgnoredMessage(String content) {
        //不处理
    }

    @Override
    public void onCancelInviteFailed(String content) {
        hideLoading();
        ToastUtil.showFailure("");
    }

    /**
     * Repeated calls while the dialog is up do nothing; an empty message shows the dialog with its
     * current text, otherwise the text is replaced first.
     */
    @Override
    public void showLoading(String message) {
        if (!progressDialog.isShowing()) {
            if (StringUtils.isEmpty(message)) {
                progressDialog.show();
            } else {
                progressDialog.setMessage(message).show();
            }
        }
    }

    @Override
    public void hideLoading() {
        // Tolerates a call when the dialog was never created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Caches the first goods entry app-wide; an empty list leaves the previously cached entry in
     * place.
     */
    @Override
    public void onGoodsLoaded(AllyFriendsBaseBean beanBase) {
        if (!ListUtil.isEmpty(beanBase.getGoods())) {
            AppVarManager.getInstance().setAlliGood(beanBase.getGoods().get(0));
        }
    }

    @Override
    public void onListChanged() {
        ((AllyMainPresenter) presenter).loadFriends();
    }

    @Override
    public void onShowMessage(String content) {
        showMessage(content);
    }

    /**
     * The presenter's second argument is used here as an adapter position. When pendingAction
     * matches, the price is cached as an AlliGood and the picker opens. Otherwise the price is
     * formatted to two decimals with half-up rounding (2.125 becomes "2.13", 3 becomes "3.00") and
     * sent to the recharge screen with that row's store id.
     */
    @Override
    public void onBalanceChecked(double price, int status) {
        hideLoading();
        if ("".equals(pendingAction)) {
            AlliGood goodPaymentType = new AlliGood();
            goodPaymentType.setPrice((float) price);
            AppVarManager.getInstance().setAlliGood(goodPaymentType);
            showOptionPicker();
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            String moneyString = decimalFormat.format(price);
            Intent intent = new Intent();
            intent.putExtra("key_bundle_ally_petty_cash_not_enough", adapter.getFriend(status).getStore_id());
            intent.putExtra("key_bundler_ally_money_at_least", moneyString);
            intent.setClass(this, PaymentBackupMoneyRechargeActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onPurchaseFailed(String message) {
        hideLoading();
        ToastUtil.showInfo(message);
    }

    /**
     * The loading dialog shown here stays until the reload reaches onFriendsLoaded or
     * onFriendsLoadFailed.
     */
    @Override
    public void onPurchaseSuccess() {
        showDefaultLoading();
        ((AllyMainPresenter) presenter).loadFriends();
    }

    @Override
    public void onBalanceNotEnough(double price) {
        hideLoading();
        showInsufficientBalanceDialog(price);
    }

    @Override
    public void onBalanceCheckFailed(String message) {
        ToastUtil.showInfo("");
    }

    @Override
    public void onCancelInviteSuccess() {
        hideLoading();
        ((AllyMainPresenter) presenter).loadFriends();
    }

    /**
     * A non-empty list swaps the introduction view for the list, sets the ally flag to 1 and
     * rebuilds the adapter; an empty list leaves this screen for the introduction page.
     */
    @Override
    public void onFriendsLoaded(AllyFriendsBaseBean baseBean) {
        hideLoading();
        if (!ListUtil.isEmpty(baseBean.getFriends())) {
            mRLIntroduce.setVisibility(View.GONE);
            mRLAllyList.setVisibility(View.VISIBLE);
            mIvAllyNews.setVisibility(View.VISIBLE);
            ivIntroduce.setVisibility(View.VISIBLE);
            mTvNewsCount.setVisibility(View.VISIBLE);
            AppVarManager.getInstance().setAllyFlag(1);
            // Search copies from this list from now on.
            friends = baseBean.getFriends();
            initMenuCreator(); //init swipemenu
            setupSwipeMenu(); //set swipemenu
            // A new adapter shows every friend even if the search field still holds text;
            // setSelection below then restores the saved scroll position.
            adapter = new AllyFriendAdapter(context, friends);
            adapter.setOnActionListener(createAdapterListener());
            mListView.setAdapter(adapter);
            mListView.setSelection(scrollPosition);
            // Each message's content becomes one news entry; with no messages the news list keeps
            // what it already showed.
            if (!ListUtil.isEmpty(baseBean.getMessages())) {
                List<AlliNewsBean> newsList = new ArrayList<>();
                for (AllyMessage message : baseBean.getMessages()) {
                    AlliNewsBean bean = new AlliNewsBean();
                    bean.setMessage(message.getContent());
                    newsList.add(bean);
                }
                showNews(newsList);
            }
            // Runs after the badge was made visible above, so a zero count hides it again.
            setNewsCount(baseBean.getNoreadmessagecount());
        } else {//没有人
            openMemberWeb();
        }
    }

    /**
     * A failed load is handled like an empty list.
     */
    @Override
    public void onFriendsLoadFailed(String message) {
        hideLoading();
        openMemberWeb();
    }

    /**
     * Finishes this activity after starting the page, so going back from the page skips this
     * screen.
     */
    public void openMemberWeb() {
        Intent intent = new Intent(this, MemberWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("web_url", AppVarManager.getInstance().getAllianceIntroduceUrl());
        intent.putExtras(bundle);
        startActivity(intent);
        this.finish();
    }

    /**
     * Reloads the list after the success toast without showing the loading dialog again.
     */
    @Override
    public void onDeleteSuccess() {
        hideLoading();
        ToastUtil.showSuccess("");
        ((AllyMainPresenter) presenter).loadFriends();
    }

    @Override
    public void onInviteQuotaUsedUp() {
        hideLoading();
        showInviteLimitDialog();
    }

    @Override
    public void onDeleteFailed(String message) {
        hideLoading();
        ToastUtil.showFailure(message);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    private void showInsufficientBalanceDialog(double price) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        String moneyString = decimalFormat.format(price);
        com.flyco.dialog.widget.NormalDialog dialog = DialogUtils.createDialog(this, "", "您的余额不足，继续邀请请点击购买。（10元/家/功能费用）", "","");
        dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{});
        dialog.show();
        // Once shown, the dialog cannot be cancelled by the back button or by an outside tap.
        dialog.setCancelable(false);
    }

    private void showInviteLimitDialog() {
        com.flyco.dialog.widget.NormalDialog dialog = DialogUtils.createStyledDialog(context, "", "您的邀请名额已经用完，继续邀请请点击购买。（10元/家/年功能费用）", "","");
        dialog.dismissAnim((com.flyco.animation.BaseAnimatorSet) null);
        dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{});
    }
}
