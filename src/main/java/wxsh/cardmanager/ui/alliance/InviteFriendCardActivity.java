/*
 * Builds and sends an invitation card: onCreate fills the heading, body text and shop footer
 * according to the invite type in the launching Intent, and two popups let the user choose target
 * areas and industries. Loading runs as a chain of presenter callbacks: addresses first, then
 * industries, then the stored card when a card id was passed in, whose choices are pushed back
 * into both popups. The popup callbacks write the shared selection fields, and nextStep sends them
 * to createInviteCard. When onCardCreated receives an id, the invite type and launch source decide
 * between returning it, opening ChooseAllianceActivity, sharing, or sending invitations directly.
 */
package wxsh.cardmanager.ui.alliance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.IndustryTypeBean;
import wxsh.cardmanager.beans.Share;
import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.beans.StoreClassBean;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.alliance.AllianceAddressEntity;
import wxsh.cardmanager.beans.alliance.AllianceSelectBean;
import wxsh.cardmanager.beans.alliance.ReceiveInviteCardBean;
import wxsh.cardmanager.beans.alliance.WeiXinShareBean;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.alliance.InviteCardPresenter;
import wxsh.cardmanager.mvp.alliance.InviteCardView;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.ui.alliance.coupons.AllyCouponRegulationDetailActivity;
import wxsh.cardmanager.util.ShareHelper;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.ToastUtil;
import wxsh.cardmanager.util.ViewUtil;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.dialog.DialogUtils;
import wxsh.cardmanager.view.popup.SharePopupWindow;
import wxsh.cardmanager.view.popup.AddressPopup;
import wxsh.cardmanager.view.popup.IndustryPopup;

public class InviteFriendCardActivity extends MvpActivity implements InviteCardView, SharePopupWindow.ShareListener, AddressPopup.OnAddressPopupListener, IndustryPopup.OnIndustryPopupListener {

    private String tag = "";

    /**
     * Receiver for the two share result actions; it is created and registered in onCreate and
     * unregistered in onDestroy, so the two calls must stay paired in those lifecycle methods.
     */
    private WxReceiver wxReceiver;

    @BindView(R.id.commonbar_title)
    TextView commonTitle;
    @BindView(R.id.alliance_invite_shop_title)
    TextView alliance_invite_shop_title;
    @BindView(R.id.alliance_invite_content)
    EditText alliance_invite_content;
    @BindView(R.id.alliance_invite_shop_name)
    TextView alliance_invite_shop_name;
    @BindView(R.id.alliance_invite_shop_address)
    TextView alliance_invite_shop_address;
    @BindView(R.id.alliance_invite_next)
    Button alliance_invite_next;
    @BindView(R.id.invited_city_title)
    TextView invited_city_title;
    @BindView(R.id.invited_industry_title)
    TextView invited_industry_title;
    @BindView(R.id.invite_all_ll)
    LinearLayout invite_all_ll;
    @BindView(R.id.invite_card_address_industry_select_ll)
    LinearLayout invite_card_address_industry_select_ll;
    @BindView(R.id.invite_card_rl)
    RelativeLayout invite_card_rl;


    private SharePopupWindow sharePopup;
    /**
     * These popups are built lazily on the first click, but the address and industry load
     * callbacks also build them and replace any earlier instance, so the popup shown uses the
     * lists filled by the latest load.
     */
    private AddressPopup addressPopup;
    private IndustryPopup industryPopup;

    /**
     * Filled by onShareDataLoaded and read by onShareTypeSelected, so a share carries data only
     * after the share info has loaded.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    private String shareImage;

    /**
     * addressList and industryList are passed to the popups as references, and entries are
     * appended to them only in the load callbacks.
     */
    private List<AllianceSelectBean> addressList = new ArrayList<>();//地址List
    /**
     * Holds every industry except the current store's own class, as built in onIndustriesLoaded.
     */
    private List<AllianceSelectBean> filteredIndustryList = new ArrayList<>();//去调选当前行业后List
    private List<AllianceSelectBean> industryList = new ArrayList<>();//行业List
    /**
     * districtIds and industryIds are only cleared and refilled, never reassigned, so they stay
     * the ArrayList instances that onCardCreated casts when it puts them into a Bundle.
     */
    private List<String> districtIds = new ArrayList<>();//地址id集合
    private List<String> industryIds = new ArrayList<>();//行业id集合
    /**
     * Set only when the address popup reports an empty title, which is single-choice mode, and
     * then holds the chosen item's class id; otherwise it is null and districtIds is used.
     * onAddressSelected resets both, so at most one of the two is filled.
     */
    private String distance;
    /**
     * Invite type taken from the Intent; the codes compared against it choose the heading, the
     * visible sections and what happens after the card is created.
     */
    private String inviteType;//邀请的类型
    /**
     * Null until the first address selection. nextStep treats an empty title as distance mode, and
     * anything else, including null, as district mode.
     */
    private String addressName;//地址名称
    private String industryRange;//行业范围

    /**
     * Empty or "0" means a new card; any other value makes onIndustriesLoaded request that card.
     * onCardCreated overwrites it with the id it receives.
     */
    private String invitationCardId = "";


    /**
     * Replaced by the Intent's parcelable lists when extras exist, and then null if a key is
     * absent, which is why onCardCreated checks for null before sending.
     */
    private ArrayList<Store> selectedStores = new ArrayList<>();//选择的商家列表
    private ArrayList<Vips> selectedVips = new ArrayList<>();//选择的 会员列表


    private String merchantTitle = "尊敬的商家：";//邀请商家的标题
    private String shopTitle = "";
    private String friendTitle = "尊敬的好友：";//邀请好友的标题
    private String merchantContent = "    ”一个好汉三个帮“ 欢迎关注我店*欢乐盟*的合作规则,我们可以利用移动互联网技术拓展关系，用更加优质的服务回馈客户，共同开发巿场，一起壮大。";//邀请商家的内容描述
    private String storeContent = "    非常感谢您对本店的认可和支持。“一个好汉三个帮＂如果您也是开店做生意的话。 欢迎关注我店*欢乐盟*的合作规则,我们可以利用移动互联网技术拓展关系，用更加优质的服务回馈客户，共同开发巿场，一起壮大。";//邀请会员的内容描述
    private String friendContent = "    非常感谢您对本店的认可和支持。“一个好汉三个帮＂如果您也是开店做生意的话。 欢迎关注我店*欢乐盟*的合作规则,我们可以利用移动互联网技术拓展关系，用更加优质的服务回馈客户，共同开发巿场，一起壮大。";//邀请好友的内容描述
    /**
     * Compared with "AllySettingsActivity"; that value blanks the next button text and makes
     * onCardCreated return the card id as the activity result instead of continuing.
     */
    private String sourceActivity = "";//判断跳转来源的界面

    /**
     * Delegates to newPresenter so the concrete presenter is built in one place; every later call
     * casts presenter back to InviteCardPresenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected InviteCardPresenter newPresenter() {
        return new InviteCardPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(tag, "onCreate");
        setContentView(R.layout.activity_alliance_invite_friend_card_new);

        // The receiver only reacts to the success and failure actions added to this filter.
        wxReceiver = new WxReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wxsh.cardmanager.ACTION_SUCCESS");
        intentFilter.addAction("wxsh.cardmanager.ACTION_FAIL");
        registerReceiver(wxReceiver, intentFilter);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras both selection lists keep their empty defaults; with extras, a missing
        // key leaves that list null.
        if (null != bundle) {
            selectedStores = bundle.getParcelableArrayList("key_bundler_ally_selected_store_ids");
            selectedVips = bundle.getParcelableArrayList("key_bundler_ally_selected_vip_ids");
        }

        //获取intent传过来的数据：发邀请的类型，发布邀请函的id，跳到邀请函界面的来源
        inviteType = intent.getStringExtra("key_bundler_ally_selected_invite_type");
        sourceActivity = intent.getStringExtra("key_bundle_ally_setting_to_invite_card");
        invitationCardId = intent.getStringExtra("key_bundle_ally_invitation_cad_id");

        //邀请函标题内容显示：商家标题  好友标题
        if ("002".equals(inviteType) || "0012".equals(inviteType)) {
            // The 002 and 0012 codes get the same merchant heading and body. highlightContent is
            // given an empty target, which yields a zero-length span, so none of the body text
            // turns red.
            alliance_invite_shop_title.setText(merchantTitle);
            highlightContent(merchantContent, "");

        } else if ("003".equals(inviteType) || "0013".equals(inviteType)) {//会员
            // Member invites use the current store's name as the heading instead of a fixed
            // greeting.
            alliance_invite_shop_title.setText(AppVarManager.getInstance().getCurrentStore().getStore_name() + "");
            highlightContent(storeContent, "");

        } else if ("004".equals(inviteType)) {//好友
            alliance_invite_shop_title.setText(friendTitle);
            highlightContent(friendContent, "");
        }

        //邀请函底部内容：不显示地址、行业选择
        if ("0012".equals(inviteType)) {
            // nextStep reads this visibility to skip the area and industry checks and send nulls,
            // so hiding the section decides the shape of the create request.
            invite_card_address_industry_select_ll.setVisibility(View.GONE);
            alliance_invite_next.setText("");
        }

        if ("004".equals(inviteType)) {
            alliance_invite_next.setText("");
        }

        //邀请函的来源页面是同盟设置界面
        if ("AllySettingsActivity".equals(sourceActivity)) {
            alliance_invite_next.setText("");
        }

        // Shows "name(class)" with the bracketed class in red; for example, name Shop and class
        // Cafe give Shop(Cafe), with the span running from 4 to 10 over "(Cafe)".
        highlightShopName(AppVarManager.getInstance().getCurrentStore().getStore_name() + "(" + AppVarManager.getInstance().getCurrentStore().getClass_name() + ")", "(" + AppVarManager.getInstance().getCurrentStore().getClass_name() + ")");
        alliance_invite_shop_address.setText(AppVarManager.getInstance().getCurrentStore().getAddress());

        //以下为输入文字各种操作的EditText设置
        alliance_invite_content.addTextChangedListener(new AllyCouponRegulationDetailActivity.LengthLimitWatcher(alliance_invite_content, 300, null));
        // A 005 invite opened from the settings screen hides the card body layout entirely.
        if ("005".equals(inviteType) && "AllySettingsActivity".equals(sourceActivity)) {
            invite_card_rl.setVisibility(View.GONE);
        }
        // Starts the load chain. The dialog is closed by onIndustriesLoaded for a new card, by
        // onInviteCardLoaded for an existing one, or by an error callback.
        showCancelableLoadingDialog("", false);
        ((InviteCardPresenter) presenter).loadAddressList();
    }

    /**
     * 解除注册
     */
    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate. Unregistering the same receiver a
        // second time throws IllegalArgumentException, so this must run exactly once.
        super.onDestroy();
        unregisterReceiver(wxReceiver);
    }


    @Override
    protected void clearTitle() {
        commonTitle.setText("");
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View v) {
        onBackPressed();
    }

    /**
     * 选择城市
     */
    @OnClick(R.id.alliance_invite_address_select)
    void selectAddress(View v) {

        // Builds the popup only if the load callback has not already done so; this fallback uses
        // whatever addresses are present at that moment, which may be none.
        if (addressPopup == null) {
            addressPopup = new AddressPopup(this, addressList, this);
            addressPopup.init();
        }
        addressPopup.showAsDropDown(alliance_invite_content, 0, 0);
        // Dims the activity window to 0.6 alpha while the dropdown is anchored under the content
        // field.
        ViewUtil.setBackgroundAlpha(this, 0.6f);
    }

    /**
     * 选择行业
     */
    @OnClick(R.id.alliance_invite_industry_select)
    void selectIndustry(View v) {
        // Same lazy fallback as the address popup; the popup receives both the filtered list,
        // which lacks the store's own industry, and the full list.
        if (industryPopup == null) {
            industryPopup = new IndustryPopup(this, filteredIndustryList, industryList, this);
            industryPopup.init();
        }
        industryPopup.showAsDropDown(alliance_invite_content, 0, 0);
        ViewUtil.setBackgroundAlpha(this, 0.6f);
    }

    /**
     * 下一步
     */
    @OnClick(R.id.alliance_invite_next)
    void nextStep(View v) {
        // The content is trimmed, so text made only of spaces counts as empty and blocks
        // submission.
        String content = alliance_invite_content.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            ToastUtil.show("邀请函内容不能为空");
            return;
        }
        String title = alliance_invite_shop_title.getText().toString().trim();
        String tail1 = alliance_invite_shop_name.getText().toString().trim();
        String tail2 = alliance_invite_shop_address.getText().toString().trim();
        // When the selection section is hidden, no area or industry is sent, and the presenter
        // gets null for distance, district ids, industry ids and range.
        if (invite_card_address_industry_select_ll.getVisibility() == View.GONE) {//不需要选择地址区域和行业
            showCancelableLoadingDialog("", false);
            ((InviteCardPresenter) presenter).createInviteCard(content, title, tail1, tail2, null, null, null, null);
        } else {
            // The address mode follows the last popup title. An empty title means distance mode,
            // which needs a distance value; null or a non-empty title means district mode, which
            // needs at least one district id. For example, before the popup is ever used,
            // addressName is null and districtIds is empty, so the address toast is shown.
            if ("".equals(addressName)) {
                if (distance == null) {
                    ToastUtil.show("请选择地址信息");
                    return;
                }
            } else {
                if (districtIds != null && districtIds.size() == 0) {
                    ToastUtil.show("请选择地址信息");
                    return;
                }
            }
            // At least one industry id is required in both address modes.
            if (industryIds == null || industryIds.size() == 0) {
                ToastUtil.show("请选择行业信息");
                return;
            }
            showCancelableLoadingDialog("", false);
            ((InviteCardPresenter) presenter).createInviteCard(content, title, tail1, tail2, distance, districtIds, industryIds, industryRange);
        }
    }

    /**
     * Second link of the load chain: it requests the industries first, then turns each area into a
     * selected AllianceSelectBean, using the area number as its class id. Finally it rebuilds the
     * address popup from the whole accumulated list.
     */
    @Override
    public void onAddressesLoaded(List<AllianceAddressEntity.AllianceAddressSelectBean> list) {
        ((InviteCardPresenter) presenter).loadIndustryList();
        for (AllianceAddressEntity.AllianceAddressSelectBean address : list) {
            AllianceSelectBean addressOne = new AllianceSelectBean();
            addressOne.setAddress_name(address.getAreaname());
            addressOne.setSelect(true);
            addressOne.setClass_id(String.valueOf(address.getAreano()));
            addressList.add(addressOne);
        }
        addressPopup = new AddressPopup(this, addressList, InviteFriendCardActivity.this);
        addressPopup.init();
    }


    /**
     * Third link of the load chain. For a new card it closes the loading dialog; otherwise it
     * keeps a dialog up and requests the stored card. Every industry is added to industryList.
     * Each one except the store's own class is also added to filteredIndustryList as the result of
     * deepClone, not as the same instance. If cloning throws, that item is missing only from the
     * filtered list.
     */
    @Override
    public void onIndustriesLoaded(StoreClassBean result) {
        if (StringUtils.isEmpty(invitationCardId) || "0".equals(invitationCardId)) {
            dismissLoadingDialog();
        } else {
            showLoadingDialog("正在加载数据");
            ((InviteCardPresenter) presenter).loadInviteCard(invitationCardId);
        }
        for (IndustryTypeBean industryType : result.getList()) {
            AllianceSelectBean industryOne = new AllianceSelectBean();
            industryOne.setAddress_name(industryType.getClass_name());
            industryOne.setClass_id(industryType.getId());
            industryOne.setSelect(true);
            industryList.add(industryOne);
            // equals is called on the industry id, so each industry entry needs a non-null id.
            if (!industryType.getId().equals(result.getStore_class_id())) {
                try {
                    filteredIndustryList.add((AllianceSelectBean) industryOne.deepClone());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        industryPopup = new IndustryPopup(this, filteredIndustryList, industryList, this);
        industryPopup.init();
    }

    /**
     * A load failure only closes the dialog and shows the message; no further load step is
     * requested from here.
     */
    @Override
    public void onLoadError(String error) {
        dismissLoadingDialog();
        ToastUtil.show(error);
    }

    /**
     * Unlike the other failure callbacks, this one sets the app refresh flag to 1 and then goes
     * through onSubmitResult(false), which shows the publish dialog.
     */
    @Override
    public void onError(String tips) {
        dismissLoadingDialog();
        AppVarManager.getInstance().setRefreshFlag(1);
        ToastUtil.show(tips);
        onSubmitResult(false);
    }

    /**
     * Last step of the load chain for an existing card. It resets the heading for 002 and 003
     * only, sets the body behind a fixed run of leading spaces, and fills both footer lines,
     * re-coloring the bracketed part of the first. Both popups are dereferenced here, so this
     * relies on the address and industry callbacks having built them.
     */
    @Override
    public void onInviteCardLoaded(ReceiveInviteCardBean result, List<String> districtIds, String addressTitle, List<String> selectedIndustryIds) {
        dismissLoadingDialog();
        if ("002".equals(inviteType)) {
            alliance_invite_shop_title.setText(merchantTitle);
        } else if ("003".equals(inviteType)) {
            alliance_invite_shop_title.setText(result.getStore_name() + "");
        }
        alliance_invite_content.setText("              " + result.getInvitation_card_content());
        alliance_invite_shop_name.setText(result.getInvitation_card_tail1());
        highlightBrackets(alliance_invite_shop_name.getText().toString().trim());
        alliance_invite_shop_address.setText(result.getInvitation_card_tail2());
        addressPopup.setSelected(districtIds, addressTitle);
        industryPopup.setSelected(selectedIndustryIds, result.getIndustry_restrict_type());
    }

    @Override
    public void onPostFailed(String tips) {
        dismissLoadingDialog();
        ToastUtil.show(tips);
    }

    /**
     * An empty addressTitle marks single-choice mode: the first item's class id becomes distance
     * and its name becomes the label. Any other title fills districtIds from every item. The label
     * then shows the first two names followed by "..." when more than two are chosen, and
     * otherwise all names joined. For example, areas A, B and C give three district ids and the
     * label AB.... Resetting both fields first keeps the two modes exclusive.
     */
    @Override
    public void onAddressSelected(List<AllianceSelectBean> selectedList, String addressTitle, boolean isClearAll) {
        distance = null;
        districtIds.clear();
        addressName = addressTitle;
        if (("".equals(addressTitle))) {
            if (selectedList.size() != 0) {
                distance = selectedList.get(0).getClass_id();
                invited_city_title.setText(selectedList.get(0).getAddress_name());
            } else {
                ToastUtil.show("");
            }
        } else {
            for (AllianceSelectBean select : selectedList) {
                districtIds.add(select.getClass_id());
            }
            if (selectedList.size() > 2) {
                invited_city_title.setText(selectedList.get(0).getAddress_name() + "" + selectedList.get(1).getAddress_name() + "...");
            } else if (selectedList.size() == 0) {
                ToastUtil.show("");
            } else {
                invited_city_title.setText("");
                for (int i = 0; i < selectedList.size(); i++) {
                    if (i != selectedList.size() - 1) {
                        invited_city_title.append(selectedList.get(i).getAddress_name() + "");
                    } else {
                        invited_city_title.append(selectedList.get(i).getAddress_name());
                    }
                }
            }
            // With isClearAll, the ids gathered above are kept and only the label is cleared.
            if (true == isClearAll) {
                invited_city_title.setText("");
            }
        }
    }


    /**
     * Mirrors the district branch of onAddressSelected: industryRange takes the popup title,
     * industryIds is rebuilt from every item, and the label is built the same way. An empty
     * selection leaves industryIds empty, which nextStep then rejects.
     */
    @Override
    public void onIndustrySelected(List<AllianceSelectBean> selectedList, String addressTitle, boolean isClearAll) {
        industryRange = addressTitle;
        industryIds.clear();
        for (AllianceSelectBean select : selectedList) {
            industryIds.add(select.getClass_id());
        }

        if (selectedList.size() > 2) {
            invited_industry_title.setText(selectedList.get(0).getAddress_name() + "" + selectedList.get(1).getAddress_name() + "...");
        } else if (selectedList.size() == 0) {
            ToastUtil.show("请选择行业范围");
        } else {
            invited_industry_title.setText("");
            for (int i = 0; i < selectedList.size(); i++) {
                if (i != selectedList.size() - 1) {
                    invited_industry_title.append(selectedList.get(i).getAddress_name() + "");
                } else {
                    invited_industry_title.append(selectedList.get(i).getAddress_name());
                }
            }
        }
        if (isClearAll) {
            invited_industry_title.setText("");
        }
    }

    /**
     * Created once and reused; it is shown at the bottom of the decor view with the background
     * dimmed to 0.6.
     */
    private void showSharePopup() {
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(this, this);
        }
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ViewUtil.setBackgroundAlpha(this, 0.6f);
    }

    /**
     * The amount is the count times 10; for example, 3 gives 30.0, which showRechargeDialog
     * formats as 30.00.
     */
    @Override
    public void onBalanceInsufficient(int count) {
        dismissLoadingDialog();
        showRechargeDialog((double) (count * 10));
    }

    /**
     * Passes the fee unchanged to the same recharge dialog used for an insufficient balance.
     */
    @Override
    public void onBalanceChecked(double fee) {
        dismissLoadingDialog();
        showRechargeDialog(fee);
    }

    /**
     * The literal "NetWorkError" selects the network dialog; every other message is shown as an
     * error toast.
     */
    @Override
    public void onRequestError(String error) {
        dismissLoadingDialog();
        if ("NetWorkError".equals(error)) {
            DialogUtils.showNetworkErrorDialog(this);
        } else {
            ToastUtil.showError(error);
        }
    }

    /**
     * Success closes the screen; failure keeps it open and shows the publish dialog. onError and
     * the receiver also call this.
     */
    public void onSubmitResult(boolean isSuccess) {
        dismissLoadingDialog();
        if (!isSuccess) {
            showPublishDialog();
        } else {
            finish();
        }
    }

    @Override
    public void jumpToLogin() {
        dismissLoadingDialog();
        DialogUtils.showReLoginDialog(this, InviteFriendCardActivity.class);
    }

    @Override
    public void onUpdateFailed(String tips) {
        dismissLoadingDialog();
        ToastUtil.show(tips);
    }

    @Override
    public void onFetchFailed(String tips) {
        dismissLoadingDialog();
        ToastUtil.show(tips);
    }

    @Override
    public void onSubmitError(String tips) {
        dismissLoadingDialog();
        ToastUtil.show("");
    }

    /**
     * 高亮显示内容
     */
    private void highlightContent(String text, String targetText) {
        // Colors the first occurrence of targetText red. If the target is absent, start and end
        // are both 0, giving an empty span. With the empty targets passed from onCreate, indexOf
        // returns 0 and the span is also empty.
        boolean containTarget = text.contains(targetText);
        int start = containTarget ? text.indexOf(targetText) : 0;
        int end = containTarget ? (start + targetText.length()) : 0;
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alliance_invite_content.setText(style);
    }

    /**
     * 高亮显示商家的名字
     */
    private void highlightShopName(String text, String targetText) {
        // Same span logic as highlightContent, applied to the shop name line; for example,
        // Tea(Bar) with target (Bar) gives start 3 and end 8.
        boolean containTarget = text.contains(targetText);
        int start = containTarget ? text.indexOf(targetText) : 0;
        int end = containTarget ? (start + targetText.length()) : 0;
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alliance_invite_shop_name.setText(style);
    }

    /**
     * 高亮显示商家的名字中括号的内容
     */
    private void highlightBrackets(String text) {
        // Colors from the first "(" through the first ")", with end plus one so the closing
        // bracket is included; for example, Tea(Bar) gives indexes 3 and 7 and a span from 3 to 8.
        // If either bracket is missing, both indexes are 0 and the span covers only the first
        // character.
        boolean leftBrackets = text.contains("(");
        boolean rightdBrackets = text.contains(")");
        int start = (leftBrackets && rightdBrackets) ? text.indexOf("(") : 0;
        int end = (leftBrackets && rightdBrackets) ? text.indexOf(")") : 0;
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alliance_invite_shop_name.setText(style);
    }

    /**
     * 发布提示框
     */
    private void showPublishDialog() {
        // Built with the publish-activities string resource and shown immediately, with an empty
        // button listener array.
        NormalDialog commonDialog = DialogUtils.createNormalDialog(activity, "", getString(R.string.ally_search_dialog_publish_activities), "", "");
        commonDialog.setOnBtnClickL(new OnBtnClickL[]{});
        commonDialog.show();
    }

    /**
     * 余额不足提示框
     */
    private void showRechargeDialog(double money) {
        // Formats money to two decimals with half-up rounding; for example, 7.125 becomes 7.13 and
        // 30 becomes 30.00.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setRoundingMode(java.math.RoundingMode.HALF_UP);
        String p = decimalFormat.format(money);
        NormalDialog rechargeDialog = DialogUtils.createNormalDialog(this, "", "您的余额不足，继续邀请请点击购买。（10元/家/功能费用）", "", "");
        rechargeDialog.setOnBtnClickL(new OnBtnClickL[]{});
        rechargeDialog.show();

    }

    /**
     * 向选择的商家/会员发送邀请
     */
    public void submitInviteCard(double balance) {
        // A 0012 invite sends parallel lists of store ids and phones, so index i in both lists
        // refers to the same store. A 0013 invite sends one map per member, with member_id, phone
        // and name keys. Both use the current invitationCardId, so this must run after
        // onCardCreated has stored it; other types send nothing.
        dismissLoadingDialog();
        ArrayList<String> storeIds;
        ArrayList<String> phones;
        ArrayList<HashMap<String, String>> vipList;
        if ("0012".equals(inviteType)) {
            storeIds = new ArrayList<String>();
            phones = new ArrayList<String>();
            for (Store store : selectedStores) {
                storeIds.add(store.getStore_id());
                phones.add(store.getStore_phone());
            }
            ((InviteCardPresenter) presenter).sendInvitations(storeIds, phones, invitationCardId, null);
        } else if ("0013".equals(inviteType)) {
            vipList = new ArrayList<HashMap<String, String>>();
            for (Vips vip : selectedVips) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("member_id", String.valueOf(vip.getMember_id()));
                map.put("phone", vip.getMember_phone());
                map.put("name", vip.getMember_name());
                vipList.add(map);
            }
            ((InviteCardPresenter) presenter).sendInvitations(null, null, invitationCardId, vipList);
        }
    }

    /**
     * Stores the received id first so that submitInviteCard and later steps use it. A settings
     * launch returns the id as the result and finishes, whatever the type. For 002 and 003 it
     * passes the selected industries, districts and distance to ChooseAllianceActivity, and for
     * 004 it requests share data. For 0012 and 0013 it sends to the preselected stores or members,
     * or shows a toast when there are none.
     */
    @Override
    public void onCardCreated(String invitationCardId) {
        dismissLoadingDialog();
        this.invitationCardId = invitationCardId;
        //002/003：跳转选择同盟界面；004：获取分享内容；0012/0013：直接发送邀请
        if ("AllySettingsActivity".equals(sourceActivity)) {//系统设置界面跳转过来的只获取邀请函id,不进行其他操作
            Intent intent = new Intent();
            intent.putExtra("key_bundle_ally_invitation_cad_id", invitationCardId);
            setResult(RESULT_OK, intent);
            finish();
        } else if ("002".equals(inviteType) || "003".equals(inviteType)) {
            Intent intent = new Intent(this, ChooseAllianceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("KEY_BUNDLE_ALLY_DATA_FROM_CARD_STORE_CLASS", (ArrayList<String>) industryIds);
            bundle.putStringArrayList("KEY_BUNDLE_ALLY_DATA_FROM_CARD_DISTRICT_ID", (ArrayList<String>) districtIds);
            bundle.putString("KEY_BUNDLE_ALLY_DATA_FROM_CARD_DISTANCE", distance);
            bundle.putString("key_bundler_ally_selected_invite_type", inviteType);
            bundle.putString("key_bundle_ally_invitation_cad_id", invitationCardId);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if ("004".equals(inviteType)) {
            //获取分享内容
            showCancelableLoadingDialog("", false);
            ((InviteCardPresenter) presenter).loadShareInfo(invitationCardId, AppVarManager.getInstance().getCurrentStore().getStore_name());

        } else if ("0012".equals(inviteType)) {//直接向选择的商家发送邀请
            if (selectedStores == null || selectedStores.size() == 0) {
                ToastUtil.show("请选择邀请的商家");
            } else {
                showCancelableLoadingDialog("", false);
                submitInviteCard(0);
            }

        } else if ("0013".equals(inviteType)) {//直接向选择的会员发送邀请
            if (selectedVips == null || selectedVips.size() == 0) {
                ToastUtil.show("请选择邀请的会员");
            } else {
                showCancelableLoadingDialog("", false);
                submitInviteCard(0);
            }
        }
    }

    /**
     * Caches the four share values for onShareTypeSelected before opening the share popup.
     */
    @Override
    public void onShareDataLoaded(WeiXinShareBean weiXinShareBean) {
        dismissLoadingDialog();
        shareUrl = weiXinShareBean.getUrl();
        shareTitle = weiXinShareBean.getHead();
        shareContent = weiXinShareBean.getContent();
        shareImage = weiXinShareBean.getImg();
        showSharePopup();
    }

    /**
     * Platform 0 shares to a chat session and 1 to the timeline; any other value does nothing. The
     * Share object is built from the cached fields, which are null if share data never loaded.
     */
    @Override
    public void onShareTypeSelected(int platform) {
        Share info = new Share();
        info.setShareUrl(shareUrl);
        info.setShareImage(shareImage);
        info.setContent(shareContent);
        info.setTitle(shareTitle);
        switch (platform) {
            case 0:
                ShareHelper.getInstance(this).shareToSession(info, null, null);
                break;
            case 1:
                ShareHelper.getInstance(this).shareToTimeline(info, null, null);
                break;
            default:
                break;
        }
    }


    /**
     * An inner class, so it can call onSubmitResult on this activity. The success action goes to
     * onSubmitResult; the only other action in the filter, the failure action, shows a toast.
     */
    public class WxReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("wxsh.cardmanager.ACTION_SUCCESS".equals(intent.getAction())) {
                onSubmitResult(false);
            } else {
                ToastUtil.show("");
            }
        }
    }

}
