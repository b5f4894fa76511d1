/*
 * Lets the current store pick allied stores or members to invite, searching by keyword or by an
 * 11-digit number over a paged pull-to-refresh list, then sends the invitations through
 * AllySearchPresenter. onCreate reads the invite type and filter extras. Every search call then
 * passes the same keyword, own store id, type, filter JSON, distance, pageIndex and pageSize.
 * Results come back through the AllySearchView callbacks, which append to storeList or vipList and
 * create or refresh the matching adapter. Selection changes arrive through onCheckChanged and
 * drive the counter, the select-all label and the send button. After a send, a dialog offers to
 * publish an activity or to finish the invitation flow.
 */
package wxsh.cardmanager.ui.alliance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.Gson;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.alliance.SearchStoreOrVipResponse;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.alliance.AllySearchPresenter;
import wxsh.cardmanager.mvp.alliance.AllySearchView;
import wxsh.cardmanager.ui.adapter.allyadapter.StoreAdapter;
import wxsh.cardmanager.ui.adapter.allyadapter.VipAdapter;
import wxsh.cardmanager.ui.alliance.coupons.AllyCouponAddOrEditActivity;
import wxsh.cardmanager.ui.alliance.invitationcards.NewInviteCardOneActivity;
import wxsh.cardmanager.ui.alliance.invitationcards.NewInviteCardThreeActivity;
import wxsh.cardmanager.ui.paymentcenter.industry.PaymentBackupMoneyRechargeActivity;
import wxsh.cardmanager.util.ActivityStack;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.ToastUtil;
import wxsh.cardmanager.util.dialog.DialogUtils;

/**
 * The activity is its own search view, list item click listener and store selection listener, so
 * the presenter and both adapters call back into it rather than into separate objects.
 */
public class ChooseAllianceActivity extends MvpActivity implements AdapterView.OnItemClickListener, AllySearchView, StoreAdapter.AllyStoreSelectListener {

    private String logTag = ChooseAllianceActivity.class.getSimpleName();

    /**
     * 状态
     * 加载了默认界面
     */
    private final int STATE_DEFAULT = 1;
    /**
     * 打开了键盘 用户正在输入
     */
    private final int STATE_TYPING = 2;
    /**
     * 输入了搜索内容,正在加载数据
     */
    private final int STATE_LOADING = 3;
    /**
     * 输入的搜索内容，获取到搜索结果
     */
    private final int STATE_RESULT = 4;
    /**
     * 搜索结果为空
     */
    private final int STATE_EMPTY = 5;
    /**
     * Filled with the screen title in initTitle.
     */
    @BindView(R.id.commonbar_title)
    TextView commonTitle;
    /**
     * 搜索框
     */
    @BindView(R.id.alli_search_edit)
    EditText mEtSearch;
    /**
     * 搜索框中删除按钮
     */
    @BindView(R.id.alli_search_edit_del_img)
    ImageView mIvSearchDel;
    /**
     * 邀请列表view
     */
    @BindView(R.id.alli_invitations_list_ll_layout)
    LinearLayout invitationsListLL;
    /**
     * Shows either storeList through storeAdapter or vipList through vipAdapter; whichever adapter
     * was attached last is the one displayed.
     */
    @BindView(R.id.fragment_pulltorefresh_listview)
    PullToRefreshListView pullToRefreshListView;
    /**
     * 底部的搜索结果栏
     */
    @BindView(R.id.alli_search_result_const_layout)
    ConstraintLayout chosenTextLayout;
    /**
     * 选中的位数text
     */
    @BindView(R.id.alli_search_result_chosen_number_text)
    TextView chosenNumberText;
    /**
     * 搜索结果,商家或者会员text
     */
    @BindView(R.id.alli_search_result_chosen_type_text)
    TextView alli_search_result_chosen_type_text;
    /**
     * 合作盟友列表中的 发送邀请 按钮
     */
    @BindView(R.id.activity_alli_search_result_btn)
    Button resultBtn;
    /**
     * 显示 全选 的text
     */
    @BindView(R.id.alli_search_result_choose_all_text)
    TextView chooseAllText;
    /**
     * 搜索结果为空时显示的界面
     */
    @BindView(R.id.ally_search_empty_linear_layout)
    LinearLayout emptyLinearLayout;

    /**
     * searchEdit 下面的 loadingview
     */
    @BindView(R.id.search_result_start_loading_lin)
    LinearLayout loadingLinearLayout;
    @BindView(R.id.alli_search_edit_const_layout)
    ConstraintLayout searchLayout;
    @BindView(R.id.notice_text)
    TextView emptyNoticeText;


    /**
     * 会员列表的adapter
     */
    private VipAdapter vipAdapter;
    /**
     * Created on the first non-empty store page and kept afterwards; it stays null until then, so
     * every use is guarded by a null check.
     */
    private StoreAdapter storeAdapter;
    /**
     * Backing lists handed to the adapters; they are always cleared and refilled in place, never
     * replaced, so an adapter keeps seeing the same list object.
     */
    private List<Store> storeList = new ArrayList<>();
    private List<Vips> vipList = new ArrayList<>();
    /**
     * Rebuilt from the rows' selection flags on each send click and read later by submitSelected.
     */
    private ArrayList<Store> chosenStores = new ArrayList<>();
    private ArrayList<Vips> chosenVips = new ArrayList<>();

    /**
     * 上次点击发送邀请时间,用于控制点击enable 的时间
     */
    private long lastClickTime = 0;
    /**
     * 分页
     */
    private int pageIndex = 1;
    /**
     * Ten rows per page normally; clickSelectAll raises it to 1000 so that loading every page
     * takes fewer requests.
     */
    private int pageSize = 10;

    /**
     * Read from the extras and passed unchanged to every sendInvitation call.
     */
    private String invitationCardId = "";
    /**
     * 搜索的内容
     */
    private String searchKeyword = "";
    /**
     * 邀请类型：商家或会员
     */
    private String inviteType = "";

    /**
     * 键盘管理器
     */
    private InputMethodManager inputMethodManager;

    /**
     * 数据来自邀请函页面
     */
    private boolean fromInviteCard = false;
    /**
     * Filled from string extras in onCreate and sent as JSON arrays on every search; when the
     * extras are absent they stay empty and serialize as [].
     */
    private ArrayList<Integer> storeClassIds = new ArrayList<>();
    private ArrayList<Integer> districtIds = new ArrayList<>();
    /**
     * Defaults to an empty string when the extra is missing, so the search call never receives
     * null from the default path.
     */
    private String distance = "";



    /**
     * 点击全选按钮时，加载完数据后需要立即全选，此为标记
     */
    private boolean selectAllPending = false;
    /**
     * Set while a pull-up page request is outstanding.
     */
    private boolean pullUpPending = false;

    /**
     * Message 0 is posted by onSearchSuccess once select-all has loaded its last page. It toggles
     * each adapter rather than forcing it on, so an adapter that already reports all selected ends
     * up deselected.
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 全选数据加载完毕，切换选中状态
                case 0:
                {
                    // Both adapters can exist if earlier searches returned stores and later ones
                    // returned members; each is toggled on its own.
                    if(storeAdapter != null)
                    {
                        if(storeAdapter.isAllSelected()){
                            storeAdapter.setAllSelected(false);
                        }else{
                            storeAdapter.setAllSelected(true);
                        }
                    }
                    if(vipAdapter != null){
                        if(vipAdapter.isAllSelected()){
                            vipAdapter.setAllSelected(false);
                        }else{
                            vipAdapter.setAllSelected(true);
                        }
                    }
                    // Ends the loading indicator started by clickSelectAll and by each select-all
                    // paging step.
                    dismissLoading();
                    break;
                }

            }

        }
    };

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to createAllyPresenter so the base class holds an AllySearchPresenter in
        // mPresenter; the rest of the activity relies on that when it casts mPresenter.
        return createAllyPresenter();
    }

    /**
     * Protected, so a subclass can return its own AllySearchPresenter without overriding
     * createPresenter.
     */
    protected AllySearchPresenter createAllyPresenter() {
        return new AllySearchPresenter(this);
    }

    @Override
    public void onRetry() {
        // Stops any spinner before the retry dialog, which is given this activity's class as its
        // target.
        dismissLoading();
        restorePullUpPage();
        DialogUtils.showRetryDialog(this,ChooseAllianceActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews configures views from this layout, so it runs only after the content view is
        // set.
        setContentView(R.layout.activity_alli_search_ally_new);
        initViews();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Any extras at all mark the screen as opened from the invitation-card flow, even when the
        // filter lists themselves are missing.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            invitationCardId = extras.getString("key_bundle_ally_invitation_cad_id");
            inviteType = extras.getString("key_bundler_ally_selected_invite_type");
            //来自邀请函页面要搜索盟友时传递过来的参数
            distance = extras.getString("KEY_BUNDLE_ALLY_DATA_FROM_CARD_DISTANCE","");
            // The ids arrive as strings; Integer.valueOf throws NumberFormatException on any entry
            // that is not a plain integer.
            final ArrayList<String> storeIds = extras.getStringArrayList("KEY_BUNDLE_ALLY_DATA_FROM_CARD_STORE_CLASS");
            final ArrayList<String> districts = extras.getStringArrayList("KEY_BUNDLE_ALLY_DATA_FROM_CARD_DISTRICT_ID");
            fromInviteCard = true;
            if(storeIds != null) {
                for(String innerStoreId : storeIds) {
                    storeClassIds.add(Integer.valueOf(innerStoreId));
                }
            }
            if(districts != null) {
                for(String innerDistrictIds : districts) {
                    districtIds.add(Integer.valueOf(innerDistrictIds));
                }
            }
            // "002" selects the store wording and "003" the member wording for the empty notice
            // and search hint; any other type keeps the layout defaults.
            switch (inviteType) {
                case "002":
                    emptyNoticeText.setText("没有匹配的商家");
                    mEtSearch.setHint("搜索商家名称/手机号邀请");
                    break;
                case "003":
                    emptyNoticeText.setText("没有匹配的会员");
                    mEtSearch.setHint("搜索会员名称/手机号邀请");
                    break;
            }
        }
        // The send button starts disabled and is only enabled by onCheckChanged once at least
        // one row is checked.
        resultBtn.setClickable(false);
        resultBtn.setEnabled(false);
        // The first load uses an empty keyword, so only the filter extras narrow the first page.
        searchAlly();
    }

    /**
     * Always sends an empty keyword, unlike the paging and typing paths, which send searchKeyword;
     * it serves the initial load and the reload after the box is cleared.
     */
    private void searchAlly() {
        ((AllySearchPresenter) mPresenter).search("", String.valueOf(AppVarManager.getInstance().getStore()
                .getId()), inviteType, fromInviteCard,
                new Gson().toJson(storeClassIds), new Gson().toJson(districtIds), distance,
                pageIndex, pageSize);
    }

    @Override
    protected void initTitle() {
        commonTitle.setText("邀请盟友");
    }

    private void initViews() {
        //发送邀请按钮NAME
        resultBtn.setText("发送邀请");
        invitationsListLL.setVisibility(View.GONE);

        //pull to refresh listview
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullUpPending = false;
                pageIndex = 1;
                storeList.clear();
                vipList.clear();
                AllySearchPresenter presenter = (AllySearchPresenter) mPresenter;
                 presenter.search(searchKeyword, String.valueOf(AppVarManager.getInstance().getStore().getId()), inviteType, fromInviteCard,
                        new Gson().toJson(storeClassIds), new Gson().toJson(districtIds), distance,
                        pageIndex, pageSize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests the next page; if that page comes back empty, onSearchSuccess
                // steps pageIndex back, e.g. an empty page 3 leaves pageIndex at 2.
                pullUpPending = true;
                pageIndex++;
                ((AllySearchPresenter) mPresenter).search(searchKeyword, String.valueOf(AppVarManager.getInstance().getStore().getId()),inviteType, fromInviteCard,
                        new Gson().toJson(storeClassIds), new Gson().toJson(districtIds), distance,
                        pageIndex, pageSize);
            }
        });

        pullToRefreshListView.setOnItemClickListener(this);

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit restarts paging at page 1 and records the keyword that later
                // pull-to-refresh calls reuse.
                pageIndex = 1;
                searchKeyword = s.toString();
                if (!StringUtils.isEmpty(s.toString())) {
                    showState(STATE_TYPING);
                    storeList.clear();
                    vipList.clear();
                    // The lists were cleared in place, so the adapters are told at once to drop
                    // the old rows instead of waiting for the response.
                    if (storeAdapter != null) {
                        storeAdapter.notifyDataSetChanged();
                    }
                    if (vipAdapter != null) {
                        vipAdapter.notifyDataSetChanged();
                    }

                    // Input made only of digits is treated as a phone number: 1 to 10 digits
                    // trigger no request, exactly 11 digits search, and 12 or more only show a
                    // toast. Text with any other character searches on every change.
                    if (StringUtils.isNumeric(s.toString())) {
                        if (s.length() == 11) {
                            ((AllySearchPresenter) mPresenter).search(searchKeyword, String.valueOf(AppVarManager.getInstance().getStore().getId()), inviteType, fromInviteCard,
                                    new Gson().toJson(storeClassIds), new Gson().toJson(districtIds), distance,
                                    pageIndex, pageSize);
                        } else if (s.length() > 11) {
                            ToastUtil.showMessage("手机号不能超过11位");
                        }
                    } else {
                        ((AllySearchPresenter) mPresenter).search(searchKeyword, String.valueOf(AppVarManager.getInstance().getStore().getId()), inviteType, fromInviteCard,
                                new Gson().toJson(storeClassIds), new Gson().toJson(districtIds), distance,
                                pageIndex, pageSize);
                    }
                } else {
                    // Clearing the text returns to the default layout and reloads the unfiltered
                    // first page.
                    showState(STATE_DEFAULT);
                    searchAlly();
                }
            }
        });

        //收回键盘
        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // The search key only hides the keyboard, because afterTextChanged has already issued
            // the request; returning false leaves the default editor handling in place.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (null != inputMethodManager) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }
            return false;
        });


    }

    /**
     * 软键盘收起
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch first clears focus from the focused view. If that view is an EditText the
        // keyboard is left open; otherwise the keyboard is hidden. The event is always passed on
        // to super.
        View view = getCurrentFocus();
        Log.d(logTag, "dispatchTouchEvent");
        if (null != inputMethodManager && view != null) {
            view.clearFocus();
            Log.d(logTag, "clearFocus");
            if (view instanceof EditText) {
                Log.d(logTag, "is EditText");
                if (view.equals(mEtSearch)) {
                    return super.dispatchTouchEvent(event);
                }
                return super.dispatchTouchEvent(event);
            } else {
                // 焦点不在输入框时收起软键盘
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @OnClick(R.id.back_linear_layout)
    void clickBack(View view) {
        // Calls the base back handling directly, skipping any onBackPressed override in this
        // class.
        super.onBackPressed();
    }

    @OnClick(R.id.alli_search_edit_del_img)
    void clickSearchDel(View v) {
        // setText("") also fires afterTextChanged, which shows the default state and runs its own
        // searchAlly before the lists are cleared here.
        mEtSearch.setText("");
        storeList.clear();
        vipList.clear();
        if (vipAdapter != null) {
            vipAdapter.notifyDataSetInvalidated();
        }
        if (storeAdapter != null) {
            storeAdapter.notifyDataSetInvalidated();
        }
        searchAlly();
    }

    @OnClick(R.id.activity_alli_search_result_btn)
    void clickResultBtn() {
        // Clicks that come within 1000 ms of the last accepted one are dropped; with an accepted
        // click at 5000 ms, one at 5600 ms is ignored and one at 6100 ms goes through.
        long current = Calendar.getInstance().getTimeInMillis();
        if (current - lastClickTime < 1000) {
            return;
        } else {
            lastClickTime = current;
        }
        // Chosen rows come from the isSelectedInAlly flags of the loaded lists, so only rows on
        // pages already fetched can be sent.
        switch (inviteType) {
            case "002":
                chosenStores.clear();
                for (Store store : storeList) {
                    if (store.isSelectedInAlly()) {
                        chosenStores.add(store);
                    }
                }
                if(!chosenStores.isEmpty()) {
                    submitSelected(0);
                }else{
                    ToastUtil.showMessage("请选择商家");
                }
                break;
            case "003":
                chosenVips.clear();
                for (Vips vips : vipList) {
                    if (vips.isSelectedInAlly()) {
                        chosenVips.add(vips);
                    }
                }
                if(!chosenVips.isEmpty()) {
                    submitSelected(0);
                }else{
                    ToastUtil.showMessage("请选择会员");
                }
                break;
        }
    }


    @OnClick(R.id.add_invitation_type_merchant_linear)
    void clickInvitationByStore(View v) {
        // Each of the three entries opens InviteFriendCardActivity with a different invite type
        // string under the same key that onCreate reads.
        Intent intent = new Intent(this, InviteFriendCardActivity.class);
        intent.putExtra("key_bundler_ally_selected_invite_type", "shopInvite");

        startActivity(intent);
    }

    @OnClick(R.id.add_invitation_type_vip_linear)
    void clickInvitationByVip(View v) {
        Intent intent = new Intent(this, InviteFriendCardActivity.class);
        intent.putExtra("key_bundler_ally_selected_invite_type", "vipInvite");
        startActivity(intent);
    }

    @OnClick(R.id.add_invitation_type_wechat_linear)
    void clickInvitationByWeChat(View v) {
        Intent intent = new Intent(this, InviteFriendCardActivity.class);
        intent.putExtra("key_bundler_ally_selected_invite_type", "weChatInvite");
        startActivity(intent);
    }

    @OnClick(R.id.alli_search_result_choose_all_text)
    void clickSelectAll(View v) {
        // Decides by the label that onCheckChanged writes: when it reads as cancel-all,
        // everything is already selected and is cleared locally without a request.
        if("取消全选".equals(chooseAllText.getText().toString())){
            if(null != storeAdapter){
                storeAdapter.setAllSelected(false);
            }
            if(null != vipAdapter){
                vipAdapter.setAllSelected(false);
            }
        }else{
            // 文本标题应该显示为全选, 且要实现加载所有分页数据下来
            pageIndex = 1;
            pageSize = 1000;
            selectAllPending = true;
            showLoading();
            ((AllySearchPresenter) mPresenter).search(searchKeyword, String.valueOf(AppVarManager.getInstance().getStore().getId()), inviteType, fromInviteCard,
                    new Gson().toJson(storeClassIds), new Gson().toJson(districtIds), distance,
                    pageIndex, pageSize);
        }
    }

    @Override
    public void onSearchSuccess(String keyWord, SearchStoreOrVipResponse response) {
        // Stops the pull-to-refresh indicator whatever the response holds.
        pullToRefreshListView.onRefreshComplete();
        pullUpPending = false;
        // An empty page after page 1 means the end of the data, so pageIndex returns to the last
        // page that had rows. A pending select-all is finished through the Handler; otherwise the
        // user is told there is no more data.
        if (1 < pageIndex
                && ListUtil.isEmpty(response.getStores())
                && ListUtil.isEmpty(response.getVips())) {
            pageIndex--;
            // 点击了全选且数据已全部加载完毕时，切换全选状态
            if(selectAllPending) {
                Message message = uiHandler.obtainMessage();
                message.what = 0;
                uiHandler.sendMessage(message);

                selectAllPending = false;
            } else {
                showToast("没有数据了");
            }
            return;
        }
        // A page-1 response resets the lists, the chosen counter and the adapters' selections, so
        // a new search starts with nothing chosen.
        if (1 == response.getCurrentIndex()) {
            pageIndex = response.getCurrentIndex();
            storeList.clear();
            vipList.clear();
            chosenNumberText.setText("0位");
            if(null != storeAdapter) {
                storeAdapter.clearSelection();
            }
            if(null != vipAdapter) {
                vipAdapter.clearSelection();
            }
        }

        // Stores take precedence: when a response carries both stores and members, only the stores
        // are added.
        if (ListUtil.isEmpty(response.getStores()) && ListUtil.isEmpty(response.getVips())) {
            //隐藏整个listview,显示暂无数据图片
            showState(STATE_EMPTY);
        } else if (!ListUtil.isEmpty(response.getStores())) {
            alli_search_result_chosen_type_text.setText("商家");
            storeList.addAll(response.getStores());
            showState(STATE_RESULT);
            if (storeAdapter != null) {
                storeAdapter.notifyDataSetChanged();
            } else {
                // The adapter is built once around storeList and attached to the list; later pages
                // only notify it.
                storeAdapter = new StoreAdapter(mContext, storeList,this);
                pullToRefreshListView.setAdapter(storeAdapter);
            }
        }else if (!ListUtil.isEmpty(response.getVips())) {
            alli_search_result_chosen_type_text.setText("会员");
            vipList.addAll(response.getVips());
            showState(STATE_RESULT);
            if (vipAdapter != null) {
                vipAdapter.notifyDataSetChanged();
            } else {
                // Built once around vipList; attaching it replaces any store adapter the list was
                // showing.
                vipAdapter = new VipAdapter(mContext, vipList,this);
                pullToRefreshListView.setAdapter(vipAdapter);
            }
        }
        // 如果点击了全选 ,则要继续加载下一分页，直到全部数据加载完毕
        if(selectAllPending) {
            pageIndex ++;
            showLoading();
            ((AllySearchPresenter) mPresenter).search(searchKeyword, String.valueOf(AppVarManager.getInstance().getStore().getId()), inviteType, fromInviteCard,
                    new Gson().toJson(storeClassIds), new Gson().toJson(districtIds), distance,
                    pageIndex, pageSize);
        }
    }


    @Override
    public void onSearchEmpty(String keyWord) {
        // Resets paging to the first page and shows the empty view in place of the list.
        pageIndex = 1;
        pullUpPending = false;
        pullToRefreshListView.onRefreshComplete();
        showState(STATE_EMPTY);
    }

    private void restorePullUpPage() {
        pullToRefreshListView.onRefreshComplete();
        if (pullUpPending && pageIndex > 1) {
            pageIndex--;
        }
        pullUpPending = false;
    }

    @Override
    public void onInviteError(String msg) {
        // Clearing the box also triggers the default reload through afterTextChanged. The invite
        // status is set to 1 and the flow still ends in onInviteResult, so the publish dialog also
        // appears after a failed invitation.
        mEtSearch.setText("");
        dismissLoading();
        ToastUtil.showMessage(msg);
        AppVarManager.getInstance().setInviteStatus(1);
        onInviteResult(false);
    }

    @Override
    public void onRequestError(String msg) {
        // The "NetWorkError" message opens the network dialog, any other non-empty message is
        // shown as an error, and a null or empty message falls back to a generic send-failed
        // error.
        dismissLoading();
        restorePullUpPage();
        if(!StringUtils.isEmpty(msg)) {
        if("NetWorkError".equals(msg)){
                    DialogUtils.showNetErrorDialog(this);
        }else{
        ToastUtil.showError(msg);
        }
        }else{
        ToastUtil.showError("发送失败,请重试");
        }
    }

    @Override
    public void showInsufficientBalance(int error_code) {
        dismissLoading();
        // The amount is error_code times 10, formatted to two decimals with half-up rounding, e.g.
        // 3 gives "30.00"; it is passed to the recharge screen as the minimum amount.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        final String money = decimalFormat.format(error_code * 10);
        // The left button only dismisses and the right one opens the recharge screen; the dialog
        // is made non-cancelable, so one of the buttons must be used.
        final NormalDialog dialog = DialogUtils.createTwoButtonDialog(this, "提示", "您的余额不足，继续邀请请点击购买。（10元/家/功能费用）", "下次", "购买");
        dialog.setOnBtnClickL(dialog::dismiss, () -> {
            Intent intent = new Intent(this, PaymentBackupMoneyRechargeActivity.class);
            intent.putExtra("key_bundler_ally_money_at_least", money);
            startActivity(intent);
            dialog.dismiss();
        });
        dialog.show();
        dialog.setCancelable(false);
    }
    @Override
    public void showInsufficientBalance(double error_code) {
        dismissLoading();
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        // Formats the value as given, with two decimals and half-up rounding, e.g. 7.125 gives
        // "7.13".
        final String money = decimalFormat.format(error_code);
        final NormalDialog dialog = DialogUtils.createTwoButtonDialog(this, "提示", "您的余额不足，继续邀请请点击购买。（10元/家/功能费用）", "下次", "购买");
        dialog.setOnBtnClickL(dialog::dismiss, () -> {
            Intent intent = new Intent(this, PaymentBackupMoneyRechargeActivity.class);
            intent.putExtra("key_bundler_ally_money_at_least", money);
            startActivity(intent);
            dialog.dismiss();
        });
        dialog.show();
        dialog.setCancelable(false);
    }

    public void submitSelected(double pay) {
        dismissLoading();
        // Member types put each chosen member into a map of member_id, phone and name. Store types
        // send two parallel lists in which index i holds the store id and phone of the same store.
        // Any other type sends nothing.
        if ("003".equals(inviteType) || "0013".equals(inviteType)) {
            ArrayList<HashMap<String, String>> members = new ArrayList<>();
            for (Vips vips : chosenVips) {
                HashMap<String, String> map1 = new HashMap<>();
                map1.put("member_id", String.valueOf(vips.getId()));
                map1.put("phone", vips.getPhone());
                map1.put("name", vips.getMember_name());
                members.add(map1);
            }
            // The loading shown here is ended by the result callbacks, onInviteResult,
            // onInviteError or onRequestError.
            showLoading();
            AllySearchPresenter presenter = (AllySearchPresenter) mPresenter;
            presenter.sendInvitation(null, null, invitationCardId, members);

        } else if ("002".equals(inviteType) || "0012".equals(inviteType)) {
            ArrayList<String> idGuanIds = new ArrayList<String>();
            ArrayList<String> phones = new ArrayList<>();
            for (Store store : chosenStores) {
                idGuanIds.add(store.getStore_id());
                phones.add(store.getStore_phone());
            }
            showLoading();
            AllySearchPresenter presenter = (AllySearchPresenter) mPresenter;
            presenter.sendInvitation(idGuanIds,phones,invitationCardId, null);
        }
    }


    public void onInviteResult(Boolean isSuccess) {
        // Ignores isSuccess, so the publish dialog follows every result passed in.
        dismissLoading();
        showPublishDialog();
    }

    @Override
    public void onCheckChanged(int checkedSize) {
        Log.d(logTag, "onCheckChanged checkedSize=" + checkedSize);
        //发送邀请按钮可用属性与 选项位数是否有关
        String checkedNumStr = String.valueOf(checkedSize) + "位";
        chosenNumberText.setText(checkedNumStr);
        //根据列表是否已全选切换 全选 文字
        if(null != storeAdapter){
            if(storeAdapter.isAllSelected()){
                chooseAllText.setText("取消全选");
            }else{
                chooseAllText.setText("全选");
            }
        }
        // The member adapter is checked last, so when it holds rows its state decides the label.
        if(null != vipAdapter && !vipList.isEmpty()){
            if(vipAdapter.isAllSelected()){
                chooseAllText.setText("取消全选");
            }else{
                chooseAllText.setText("全选");
            }
        }
        // The send button is enabled exactly when at least one row is checked.
        if (checkedSize == 0) {
            resultBtn.setClickable(false);
            resultBtn.setEnabled(false);
        } else {
            resultBtn.setClickable(true);
            resultBtn.setEnabled(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(logTag, "onItemClick position=" + position);
        // Only store rows open a detail page; with no stores loaded the click does nothing.
        if (ListUtil.isEmpty(storeList)) {
            return;
        }
        Intent intent = new Intent(mContext, AllyDetailActivity.class);
        intent.putExtra("enter_type", "enter_type_nomal");
        // Positions are one-based against storeList, so position 1 opens storeList.get(0). A
        // position beyond the list opens the detail screen without a store id.
        if (position <= storeList.size()) {
            intent.putExtra("key_store_guid", String.valueOf(storeList.get(position - 1).getStore_id()));
        }
        startActivity(intent);
    }

    /**
     * The delete icon and the invitations list look the same in every state; the states differ
     * only in the loading view, the empty view, the result bar and the send button. Unknown values
     * change nothing.
     */
    private void showState(int state) {
        switch (state) {
            case STATE_DEFAULT://用户点击了搜索框并且输入字符为空时
                mIvSearchDel.setVisibility(View.VISIBLE);
                invitationsListLL.setVisibility(View.GONE);
                chosenTextLayout.setVisibility(View.GONE);
                loadingLinearLayout.setVisibility(View.GONE);
                emptyLinearLayout.setVisibility(View.GONE);
                resultBtn.setVisibility(View.VISIBLE);
                break;
            case STATE_TYPING://用户正在输入
                mIvSearchDel.setVisibility(View.VISIBLE);
                invitationsListLL.setVisibility(View.GONE);
                loadingLinearLayout.setVisibility(View.GONE);
                emptyLinearLayout.setVisibility(View.GONE);
                resultBtn.setVisibility(View.GONE);
                chosenTextLayout.setVisibility(View.GONE);
                break;
            case STATE_LOADING:
                mIvSearchDel.setVisibility(View.VISIBLE);
                invitationsListLL.setVisibility(View.GONE);
                loadingLinearLayout.setVisibility(View.VISIBLE);
                emptyLinearLayout.setVisibility(View.GONE);
                resultBtn.setVisibility(View.GONE);
                chosenTextLayout.setVisibility(View.GONE);
                break;
            case STATE_RESULT:
                mIvSearchDel.setVisibility(View.VISIBLE);
                invitationsListLL.setVisibility(View.GONE);
                loadingLinearLayout.setVisibility(View.GONE);
                emptyLinearLayout.setVisibility(View.GONE);
                resultBtn.setVisibility(View.VISIBLE);
                chosenTextLayout.setVisibility(View.VISIBLE);
                break;
            case STATE_EMPTY:
                mIvSearchDel.setVisibility(View.VISIBLE);
                invitationsListLL.setVisibility(View.GONE);
                loadingLinearLayout.setVisibility(View.GONE);
                emptyLinearLayout.setVisibility(View.VISIBLE);
                resultBtn.setVisibility(View.VISIBLE);
                chosenTextLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    private void showPublishDialog() {
        // The left button opens the coupon editor with entry type 201; the right one closes the
        // invitation-card screens held in ActivityStack and then this activity.
        final  NormalDialog dialog = DialogUtils.createTwoButtonDialog(mContext, "提示",
                getString(R.string.ally_search_dialog_publish_activities), "发布活动", "继续邀请");
        dialog.setOnBtnClickL(
                () -> {
                    dialog.dismiss();
                    Intent intent = new Intent(ChooseAllianceActivity.this, AllyCouponAddOrEditActivity.class);
                    intent.putExtra("key_bundle_ally_enter_coupon_edit_type",
                            201);
                    startActivity(intent);
                },
                () -> {
                    dialog.dismiss();
                    ActivityStack.getInstance().finishActivity(NewInviteCardOneActivity.class);
                    ActivityStack.getInstance().finishActivity(NewInviteCardThreeActivity.class);
                    finish();
                });
        dialog.show();
        // Non-cancelable, so the user must choose one of the two actions.
        dialog.setCancelable(false);
    }

}
