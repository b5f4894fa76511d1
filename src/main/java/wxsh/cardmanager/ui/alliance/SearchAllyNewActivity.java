/*
 * Drives the screen for finding stores or members to invite as allies, and for starting an
 * invitation by store, by member or through WeChat. Typing in the search box, pulling the list, or
 * tapping select-all each sends a search to the presenter. The results come back through
 * onSearchSuccess, onSearchEmpty or showError, which fill storeList or vipList in place and switch
 * panels with setViewState. pageIndex, pullUpPending and selectingAll are shared by those callers
 * and callbacks, so each callback can undo or continue the paging that a caller started. Selected
 * entries are packed into a sticky InvitationEvent before the next invitation screen opens.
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

import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.alliance.SearchStoreOrVipResponse;
import wxsh.cardmanager.beans.alliance.invitationcard.InvitationEvent;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.alliance.search.AllyView;
import wxsh.cardmanager.mvp.alliance.search.SearchAllyPresenter;
import wxsh.cardmanager.ui.adapter.allyadapter.StoreAdapter;
import wxsh.cardmanager.ui.adapter.allyadapter.VipAdapter;
import wxsh.cardmanager.ui.alliance.invitationcards.NewInviteCardOneActivity;
import wxsh.cardmanager.ui.alliance.invitationcards.NewInviteCardThreeActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.ToastUtil;
import wxsh.cardmanager.util.dialog.DialogUtils;

/**
 * 邀请盟友的入口
 */
public class SearchAllyNewActivity extends MvpActivity
        implements AdapterView.OnItemClickListener, AllyView, StoreAdapter.AllyStoreSelectListener {

    /**
     * Tag for the Log calls in onCheckChanged and onItemClick.
     */
    private String TAG = "SearchAllyNewActivity";
    private InputMethodManager imm;
    /**
     * This list object is given to StoreAdapter when the adapter is built, and it is only cleared
     * and appended to after that, never reassigned; vipList is used the same way with VipAdapter.
     */
    private ArrayList<Store> storeList = new ArrayList<>();
    private ArrayList<Vips> vipList = new ArrayList<>();
    private String invitationId;
    /**
     * Set by each of the three invitation-row click handlers before requestInvitationId is called,
     * because onInvitationIdGot chooses where to go by this view's id.
     */
    private View clickedView;
    private StoreAdapter storeAdapter;
    private VipAdapter vipAdapter;

    /**
     * Records which list the last non-empty search filled, so clickResultBtn knows which selected
     * entries to send and onCheckChanged knows which adapter's select-all state to show.
     */
    private int resultType = 0;
    private final int TYPE_NONE = 0;
    private final int TYPE_VIP = 1;
    private final int TYPE_STORE = 2;

    /**
     * Panel states that setViewState accepts.
     */
    private final int STATE_IDLE = 1;
    private final int STATE_SEARCHING = 2;
    private final int STATE_LOADING = 3;
    private final int STATE_RESULT = 4;
    private final int STATE_EMPTY = 5;

    /**
     * One-based page number for the next search. Pull-up and the select-all loop increase it, and
     * empty or failed pages step it back.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Time of the last accepted tap on the result button, used for the 1000 ms debounce in
     * clickResultBtn.
     */
    private long lastClickTime      = 0;

    /**
     * True while select-all is fetching pages one after another; onSearchSuccess keeps requesting
     * the next page until a later page comes back without stores.
     */
    private boolean selectingAll = false;
    /**
     * Set while a pull-up page request is outstanding.
     */
    private boolean pullUpPending = false;

    @BindView(R.id.commonbar_title)
    TextView commonTitle;
    @BindView(R.id.commonbar_right_btn)
    ImageView settingsIV;
    @BindView(R.id.alli_search_edit)
    EditText mEtSearch;
    @BindView(R.id.alli_search_edit_del_img)
    ImageView mIvSearchDel;

    @BindView(R.id.search_result_start_loading_lin)
    LinearLayout loadingLinearLayout;
    @BindView(R.id.ally_search_empty_linear_layout)
    LinearLayout emptyLinearLayout;
    @BindView(R.id.alli_invitations_list_ll_layout)
    LinearLayout        invitationsListLL;

    @BindView(R.id.alli_search_result_const_layout)
    ConstraintLayout    chosenTextLayout;
    @BindView(R.id.alli_search_result_chosen_type_text)
    TextView            chosenTypeText;
    @BindView(R.id.alli_search_result_choose_all_text)
    TextView            chooseAllText;
    @BindView(R.id.alli_search_result_chosen_number_text)
    TextView            chosenNumberText;

    @BindView(R.id.fragment_pulltorefresh_listview)
    PullToRefreshListView pullToRefreshListView;

    @BindView(R.id.activity_alli_search_result_btn)
    Button resultBtn;

    /**
     * The other methods cast presenter to SearchAllyPresenter, so whatever createAllyPresenter
     * returns must be of that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createAllyPresenter();
    }

    /**
     * Closes the progress display and rolls back a pending pull-up page before offering the retry
     * dialog, so a retry does not skip a page.
     */
    @Override
    public void onRetry() {
        hideProgress();
        restorePullUpPage();
        DialogUtils.showRetryDialog(this, SearchAllyNewActivity.class);
    }

    protected SearchAllyPresenter createAllyPresenter(){
        return new SearchAllyPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alli_search_ally_new);
        // Kept in a field for dispatchTouchEvent, which hides the keyboard through it.
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        initViews();
        loadData();
    }

    @Override
    protected void initTitleBar() {
        commonTitle.setText("邀请盟友");
        settingsIV.setVisibility(View.VISIBLE);
        settingsIV.setImageResource(R.drawable.food_account_set_host);
        // Sizes the settings icon to 20 dp, converted to pixels for this screen's density.
        settingsIV.getLayoutParams().width = wxsh.cardmanager.util.DensityUtil.dip2px(this, 20);
        settingsIV.getLayoutParams().height = wxsh.cardmanager.util.DensityUtil.dip2px(this, 20);
    }

    private void initViews() {
        resultBtn.setText("下一步");
        pullToRefreshListView.setVisibility(View.GONE);

        //刷新模式  上拉下拉都能刷新
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-down restarts from page 1 and empties both lists; onSearchSuccess also
                // resets the selection when the reply reports page 1.
                pullUpPending = false;
                pageIndex = 1;
                storeList.clear();
                vipList.clear();

                ((SearchAllyPresenter) presenter).searchStoreOrVip(mEtSearch.getText().toString(), AppVarManager.getInstance().getCurrentStore().getId()+"", pageIndex, pageSize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Marks the request as a pull-up so that restorePullUpPage can undo the increment
                // if it fails; for example, page 2 becomes 3, and an error sets it back to 2.
                pullUpPending = true;
                pageIndex++;
                ((SearchAllyPresenter) presenter).searchStoreOrVip(mEtSearch.getText().toString(), AppVarManager.getInstance().getCurrentStore().getId()+"", pageIndex, pageSize);
            }
        });

        pullToRefreshListView.setOnItemClickListener(this);

        //设置搜索文本输入框监听
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {

                // Every change in the text starts a new search from the first page.
                pageIndex = 1;

                String keyword = s.toString();
                // An empty box hides the result list and shows the invitation rows again, and no
                // request is sent.
                if (StringUtils.isEmpty(keyword)) {
                    pullToRefreshListView.setVisibility(View.GONE);
                    setViewState(STATE_IDLE);
                    return;
                }

                setViewState(STATE_SEARCHING);
                pullToRefreshListView.setVisibility(View.VISIBLE);

                // Old results are cleared and the adapters refreshed before the reply arrives, so
                // entries from the previous keyword do not stay on screen.
                storeList.clear();
                vipList.clear();
                if (storeAdapter != null) {
                    storeAdapter.notifyDataSetChanged();
                }
                if (vipAdapter != null) {
                    vipAdapter.notifyDataSetChanged();
                }

                // A keyword made only of digits is treated as a phone number. Only exactly 11
                // digits sends a search. A shorter one such as 1380013 (7 digits) sends nothing
                // and leaves the list empty, and more than 11 digits shows a toast instead.
                if (StringUtils.isNumeric(keyword)) {
                    if (keyword.length() == 11) {

                        ((SearchAllyPresenter) presenter).searchStoreOrVip(keyword, AppVarManager.getInstance().getCurrentStore().getId()+"", pageIndex, pageSize);
                    } else if (keyword.length() > 11){
                        ToastUtil.showToast("手机号不能超过11位");
                    }
                } else {
                    ((SearchAllyPresenter) presenter).searchStoreOrVip(keyword, AppVarManager.getInstance().getCurrentStore().getId()+"", pageIndex, pageSize);
                }

                // Keeps the cursor at the end of the typed text.
                mEtSearch.setSelection(keyword.length());
            }
        });
    }

    /**
     * Returns true only when v is an EditText and the touch falls outside its rectangle in the
     * window. The comparisons are strict, so a touch exactly on an edge counts as outside, and a
     * null or non-EditText view gives false.
     */
    public static boolean isTouchOutsideEditText(View v, MotionEvent event) {

        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN outside the focused EditText, the keyboard is hidden. The event is
        // always passed to super afterwards, so the touched view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev) && imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                return super.dispatchTouchEvent(ev);
            }
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @OnClick(R.id.commonbar_right_btn)
    void clickSetting(View view) {
        startActivity(new Intent(this, AllySettingsActivity.class));
    }

    @OnClick(R.id.commonbar_back_btn)
    void clickBack(View view) {
        onBackPressed();
    }

    @OnClick(R.id.alli_search_edit_del_img)
    void clickSearchDel(View view){
        // Clearing the text runs afterTextChanged with an empty keyword, which returns the screen
        // to the idle state.
        mEtSearch.setText("");
        storeList.clear();
        vipList.clear();
        if (vipAdapter!=null) {
            vipAdapter.notifyDataSetInvalidated();
        }
        if (storeAdapter!=null) {
            storeAdapter.notifyDataSetInvalidated();
        }
    }

    @OnClick(R.id.activity_alli_search_result_btn)
    void clickResultBtn(){
        //取当前系统时间，当两次点击间隔不小于1000，执行
        long currentTime = Calendar.getInstance()
                .getTimeInMillis();
        // Ignores taps that come less than 1000 ms after the last accepted one; for example, taps
        // at 5000 and 5600 ms run once, and a third tap at 6000 ms runs again.
        if (currentTime - lastClickTime >= 1000) {
            lastClickTime = currentTime;
        } else {
            return;
        }

        // Only entries whose isSelectedInAlly flag is set are sent. With TYPE_NONE the tap does
        // nothing.
        switch (resultType){
            case TYPE_NONE:
                break;
            case TYPE_VIP:

                ArrayList<Vips> vipses = new ArrayList<>();
                for (Vips vip : vipList){
                    if (vip.isSelectedInAlly()){
                        vipses.add(vip);
                    }
                }
                if (!vipses.isEmpty()) {
                    InvitationEvent event = new InvitationEvent();
                    event.setVipsList(vipses);
                    // The invite type code differs between the member branch and the store branch
                    // and travels with the event.
                    event.setInviteType("0013");
                    // Posted sticky so the event is still held by EventBus when the activity
                    // started next registers to receive it.
                    org.greenrobot.eventbus.EventBus.getDefault().postSticky(event);
                    startActivity(new Intent(context, NewInviteCardThreeActivity.class));
                    // The search box is cleared 100 ms after the next screen is started, which
                    // runs afterTextChanged and resets this screen to idle.
                    mEtSearch.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEtSearch.setText("");
                        }
                    }, 100);
                } else {
                    ToastUtil.showToast("请选择会员");
                }
                break;
            case TYPE_STORE:

                ArrayList<Store> stores = new ArrayList<>();
                for (Store store : storeList){
                    if (store.isSelectedInAlly()){
                        stores.add(store);
                    }
                }
                if (!stores.isEmpty()) {
                    InvitationEvent event = new InvitationEvent();
                    event.setStoreList(stores);
                    event.setInviteType("0012");
                    org.greenrobot.eventbus.EventBus.getDefault().postSticky(event);
                    startActivity(new Intent(context, NewInviteCardThreeActivity.class));
                    mEtSearch.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEtSearch.setText("");
                        }
                    }, 100);
                } else {
                    ToastUtil.showToast("请选择商家");
                }
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.alli_invitation_by_store_ll_layout)
    void clickInvitationByStore(View sourceView) {

        // The view is remembered and the result arrives later in onInvitationIdGot; all three
        // invitation rows follow this same pattern.
        clickedView = sourceView;
        ((SearchAllyPresenter) presenter).requestInvitationId();
    }

    @OnClick(R.id.alli_invitation_by_vip_ll_layout)
    void clickInvitationByVip(View sourceView) {

        clickedView = sourceView;
        ((SearchAllyPresenter) presenter).requestInvitationId();
    }

    @OnClick(R.id.alli_invitation_by_weChat_ll_layout)
    void clickInvitationByWeChat(View sourceView) {

        clickedView = sourceView;
        ((SearchAllyPresenter) presenter).requestInvitationId();
    }

    /**
     * The current label decides the action. The deselect-all label clears every selection in both
     * adapters at once. Otherwise the whole result is fetched again from page 1 in pages of 1000,
     * and onSearchSuccess continues the loop.
     */
    @OnClick(R.id.alli_search_result_choose_all_text)
    void clickSelectAll(View sourceView) {

        String keyword = mEtSearch.getText().toString().trim();

        if ("取消全选".equals(chooseAllText.getText().toString())) {
            if (storeAdapter != null) {
                storeAdapter.setAllSelected(false);
            }
            if (vipAdapter != null) {
                vipAdapter.setAllSelected(false);
            }
        } else {
            pageIndex = 1;
            // Nothing sets pageSize back, so later searches on this screen also ask for 1000
            // entries per page.
            pageSize = 1000;

            // The progress shown here stays up until uiHandler hides it after the last page, or
            // until an error or toast callback hides it.
            showProgress();
            selectingAll = true;
            ((SearchAllyPresenter) presenter).searchStoreOrVip(keyword, AppVarManager.getInstance().getCurrentStore().getId()+"", pageIndex, pageSize);
        }
    }

    @Override
    public void onSearchSuccess(String keyword, SearchStoreOrVipResponse response) {

        // The refresh indicator and the pull-up flag are reset first, whichever branch follows.
        pullToRefreshListView.onRefreshComplete();
        pullUpPending = false;

        // A page after the first with no stores means paging has ended, so the increment is
        // undone. For example, pageIndex 3 with no stores becomes 2. After that, select-all hands
        // off to uiHandler and ends its loop, and ordinary paging shows a no-more-data message.
        if (1 < pageIndex && ListUtil.isEmpty(response.getStores())) {

            pageIndex--;

            if (selectingAll) {
                Message message = uiHandler.obtainMessage();
                message.what = 0;
                uiHandler.sendMessage(message);
                selectingAll = false;
            } else {
                showMessage("没有数据了");
            }
        } else {
            // When the server reports page 1, the result is a new one. The lists, the chosen-count
            // text and the adapters' selections are reset before the new entries are appended.
            if (1 == response.getCurrentIndex()) {
                pageIndex = response.getCurrentIndex();
                storeList.clear();
                vipList.clear();
                chosenNumberText.setText("0位");
                if (storeAdapter != null) {
                    storeAdapter.clearSelection();
                }
                if (vipAdapter != null) {
                    vipAdapter.clearSelection();
                }
            }

            // Stores take priority: when both stores and members are present, only the stores are
            // shown and resultType becomes TYPE_STORE.
            if (ListUtil.isEmpty(response.getStores()) && response.getVip() == null) {
                setViewState(STATE_EMPTY);
                resultType = TYPE_NONE;
            } else if (! ListUtil.isEmpty(response.getStores())) {
                //商家搜索
                chosenTypeText.setText("商家");
                storeList.addAll(response.getStores());
                setViewState(STATE_RESULT);
                resultType = TYPE_STORE;
                if (storeAdapter != null) {
                    storeAdapter.notifyDataSetChanged();
                    // The adapter is attached again on every result, because the list view may be
                    // showing the other adapter from an earlier search.
                    pullToRefreshListView.setAdapter(storeAdapter);

                } else {
                    storeAdapter = new StoreAdapter(context, storeList, this);
                    pullToRefreshListView.setAdapter(storeAdapter);
                }
            } else if (!ListUtil.isEmpty(response.getVips())){
                //手机号会员搜索
                chosenTypeText.setText("会员");
                vipList.addAll(response.getVips());
                setViewState(STATE_RESULT);
                resultType = TYPE_VIP;
                if (vipAdapter != null) {
                    vipAdapter.notifyDataSetChanged();
                    pullToRefreshListView.setAdapter(vipAdapter);
                } else {
                    vipAdapter = new VipAdapter(context, vipList, this);
                    pullToRefreshListView.setAdapter(vipAdapter);
                }
            }

            // Select-all asks for the next page right away. The loop ends only when a page after
            // the first returns no stores, which is the branch above.
            if (selectingAll) {
                pageIndex++;
                ((SearchAllyPresenter) presenter).searchStoreOrVip(mEtSearch.getText().toString().trim(), AppVarManager.getInstance().getCurrentStore().getId()+"", pageIndex, pageSize);
            }
        }

    }

    @Override
    public void onSearchEmpty(String keyword) {
        // An empty reply puts paging back to the first page and clears the pull-up flag, so the
        // next pull starts over.
        pageIndex = 1;
        pullUpPending = false;
        pullToRefreshListView.onRefreshComplete();
        setViewState(STATE_EMPTY);
    }

    /**
     * Undoes the page increment of a failed pull-up and never goes below page 1; for example,
     * pageIndex 3 with a pending pull-up becomes 2. When no pull-up is pending, the index is left
     * as it is.
     */
    private void restorePullUpPage() {
        pullToRefreshListView.onRefreshComplete();
        if (pullUpPending && pageIndex > 1) {
            pageIndex--;
        }
        pullUpPending = false;
    }

    @Override
    public void showError(String error) {
        hideProgress();
        restorePullUpPage();
        ToastUtil.showErrorToast(error);
    }

    @Override
    public void onInvitationCheckFail(int status, String message) {
        hideProgress();
        if (! StringUtils.isEmpty(message)) {
            DialogUtils.showTipDialog(context, "邀请提示", message);
        }
    }

    @Override
    public void onInvitationIdGot(String invitationId) {

        hideProgress();
        this.invitationId = invitationId;
        switch (clickedView.getId()){
            case R.id.alli_invitation_by_store_ll_layout:
                // An empty or "0" id opens NewInviteCardOneActivity with the type code as an
                // extra. Any other id is posted sticky in an InvitationEvent and
                // NewInviteCardThreeActivity opens. The member row follows the same rule with its
                // own code.
                if (StringUtils.isEmpty(invitationId) || "0".equals(invitationId)) {

                    Intent intent = new Intent(this, NewInviteCardOneActivity.class);
                    intent.putExtra("key_bundler_ally_selected_invite_type", "002");
                    startActivity(intent);
                } else {
                    InvitationEvent event = new InvitationEvent();
                    event.setInvitation_id(invitationId);
                    event.setInviteType("002");
                    org.greenrobot.eventbus.EventBus.getDefault().postSticky(event);
                    Intent intent = new Intent(this, NewInviteCardThreeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.alli_invitation_by_vip_ll_layout:
                if (StringUtils.isEmpty(invitationId) || "0".equals(invitationId)) {

                    Intent intent = new Intent(this, NewInviteCardOneActivity.class);
                    intent.putExtra("key_bundler_ally_selected_invite_type", "003");
                    startActivity(intent);
                } else {
                    InvitationEvent event = new InvitationEvent();
                    event.setInvitation_id(invitationId);
                    event.setInviteType("003");
                    org.greenrobot.eventbus.EventBus.getDefault().postSticky(event);
                    Intent intent = new Intent(this, NewInviteCardThreeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.alli_invitation_by_weChat_ll_layout:
                // The WeChat row always opens the first card screen, whatever id came back.
                Intent intent = new Intent(this, NewInviteCardOneActivity.class);
                intent.putExtra("key_bundler_ally_selected_invite_type", "004");
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    @Override
    public void showToast(String toast) {
        // Hides any progress first, because this callback can end a request that showed it.
        hideProgress();
        ToastUtil.showToast(toast);
    }

    @Override
    public void onCheckChanged(int checkNum) {
        Log.d(TAG, "onCheckChanged");
        String checkNumber = String.valueOf(checkNum)+"位";
        chosenNumberText.setText(checkNumber);
        if (storeAdapter != null && resultType == TYPE_STORE) {
            if (storeAdapter.isAllSelected()) {
                chooseAllText.setText("取消全选");
            } else {
                chooseAllText.setText("全选");
            }
        }
        if (vipAdapter != null && resultType == TYPE_VIP) {
            if (vipAdapter.isAllSelected()) {
                chooseAllText.setText("取消全选");
            } else {
                chooseAllText.setText("全选");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Log.d(TAG, "onItemClick position=" + position);
        // Does nothing when storeList is empty, which is also the case when only member results
        // are shown.
        if (ListUtil.isEmpty(storeList)) {
            return;
        }
        Intent intent = new Intent(context, AllyDetailActivity.class);
        intent.putExtra("enter_type", "enter_type_nomal");

        // Positions are treated as one-based, so position p opens storeList entry p-1; for
        // example, with 5 stores, position 1 opens entry 0. A position past the list size starts
        // the detail screen without a store id.
        if (position <= storeList.size()) {
            intent.putExtra("key_store_guid", String.valueOf(storeList.get(position-1).getStore_id()));
        }

        startActivity(intent);
    }

    /**
     * Sets the visibility of the delete icon, invitation rows, selection bar, loading and empty
     * panels, and result button. The result list itself is shown or hidden by the callers.
     */
    private void setViewState(int viewState){

        switch (viewState){
            case STATE_IDLE:
                mIvSearchDel.setVisibility(View.GONE);
                invitationsListLL.setVisibility(View.VISIBLE);
                chosenTextLayout.setVisibility(View.GONE);
                loadingLinearLayout.setVisibility(View.GONE);
                emptyLinearLayout.setVisibility(View.GONE);
                resultBtn.setVisibility(View.GONE);
                break;
            case STATE_SEARCHING:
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
                // The empty state hides the selection bar but still shows the result button.
                resultBtn.setVisibility(View.VISIBLE);
                chosenTextLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the thread that creates the
     * activity. Message 0 is sent only when the select-all loop ends; it flips the all-selected
     * flag of each existing adapter and then hides the progress started in clickSelectAll.
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    if (storeAdapter != null) {
                        if (storeAdapter.isAllSelected()) {
                            storeAdapter.setAllSelected(false);
                        } else {
                            storeAdapter.setAllSelected(true);
                        }
                    }
                    if (vipAdapter != null) {
                        if (vipAdapter.isAllSelected()) {
                            vipAdapter.setAllSelected(false);
                        } else {
                            vipAdapter.setAllSelected(true);
                        }
                    }

                    hideProgress();

                    break;

                default:
                    break;
            }
        }
    };

    private void loadData(){
        // The dialog cannot be cancelled, and it stays up until a presenter callback hides the
        // progress.
        showProgressDialog("加载中...", false);
        ((SearchAllyPresenter) presenter).loadInitialData();
    }
}
