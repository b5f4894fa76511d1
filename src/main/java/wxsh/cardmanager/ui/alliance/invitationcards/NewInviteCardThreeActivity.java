/*
 * Shows a two-page invitation card (a cover page with the shop logo, and a content page with an
 * editable title, shop name and address) and drives the last step of sending an invitation. Its
 * parameters come either from intent extras, when a "from" extra is present, or from a sticky
 * InvitationEvent. An invitation id that is empty or "0" means a new card, which is styled and
 * filled from the current store. Any other id locks the title and loads the card through
 * InviteCardPresenter. The next button creates the card if needed, and onInvitationCreated then
 * either posts an event back and closes, or routes by invite type to alliance choice, direct
 * sending or sharing.
 */
package wxsh.cardmanager.ui.alliance.invitationcards;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Share;
import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.alliance.ReceiveInviteCardBean;
import wxsh.cardmanager.beans.alliance.WeiXinShareBean;
import wxsh.cardmanager.beans.alliance.invitationcard.InvitationEvent;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.modules.alliance.invitation.InviteCardPresenter;
import wxsh.cardmanager.mvp.modules.alliance.invitation.InviteCardView;
import wxsh.cardmanager.ui.adapter.ViewAdapter;
import wxsh.cardmanager.ui.alliance.ChooseAllianceActivity;
import wxsh.cardmanager.util.ShareHelper;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.ToastUtil;
import wxsh.cardmanager.util.ViewUtil;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.ActivityStack;
import wxsh.cardmanager.util.dialog.DialogUtils;
import wxsh.cardmanager.view.RoundImageView;
import wxsh.cardmanager.view.popup.SharePopupWindow;
import wxsh.cardmanager.view.alliance.AllianceLogoTransform;

/**
 * 邀请逻辑：
 * 1、有ID，不可修改
 * 2、新创建，没ID状态，可编辑
 */
public class NewInviteCardThreeActivity extends MvpActivity implements InviteCardView, SharePopupWindow.ShareListener {

    /**
     * These title bar and pager fields are assigned by NewInviteCardThreeActivity_ViewBinding,
     * which also routes clicks on the right text to changeStyle and clicks on the back view to
     * onBack.
     */
    @BindView(R.id.commonbar_title)
    TextView mTvTitle;
    @BindView(R.id.commonbar_right_text)
    TextView mTvRight;
    @BindView(R.id.my_view_paper)
    ViewPager my_view_paper;

    /**
     * The views from here to nextButton live inside the two pager pages inflated in initViews, so
     * they are found on those pages instead of on the activity layout.
     */
    EditText titleEdit;//邀请标题
    LinearLayout contentLayout;//内容区域的背景
    RelativeLayout coverLayout;//封面的背景
    RoundImageView shopLogo;
    TextView shopNameText;
    TextView addressText;
    TextView titleText;
    Button nextButton;

    View firstPageView;
    View secondPageView;
    private ViewAdapter pagerAdapter;

    /**
     * Holds 0 or 1. changeStyle toggles it, a loaded card sets it, and it is sent as a string to
     * createInvitationCard and returned to the caller on back.
     */
    private int styleIndex = 0;
    /**
     * Type codes drive the switches below: "002"/"003" open alliance choice, "0012" sends to
     * stores, "0013" sends to members, and "004" shares. Any other value matches no case there, so
     * those switches do nothing.
     */
    private String inviteType = null;
    private String fromActivity;//从哪里来
    private String distanceRestrict;
    private List<String> districtIds = new ArrayList<>();//商圈
    private List<String> storeClasses = new ArrayList<>();//跨界
    private String industryRestrictType;//限制类型
    private ArrayList<Store> storeList = new ArrayList<>();
    private ArrayList<Vips> vipsList = new ArrayList<>();
    /**
     * A null, empty or "0" value all mean that the card has not been created yet.
     */
    private String invitationId = null;

    private String invitationContent;

    /**
     * The share fields are filled by onShareInfoLoaded and read by onShareTypeSelected when the
     * user picks a target.
     */
    private String shareUrl;
    private String shareHead;
    private String shareContent;
    private String shareImage;
    private SharePopupWindow shareWindow;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives share result
     * broadcasts while this activity exists.
     */
    private WxReceiver wxReceiver;

    @Override
    protected BasePresenter createPresenterFactory() {
        // Every call site casts the presenter to InviteCardPresenter, so an override of
        // createPresenter must return that type.
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_invite_card_three);
        // initViews must come before the branches below, because they read titleEdit and the other
        // page views that it creates.
        initViews();
        Intent intent = getIntent();
        inviteType = intent.getStringExtra("key_bundler_ally_selected_invite_type");
        fromActivity = intent.getStringExtra("key_bundle_ally_setting_to_invite_card");
        invitationId = intent.getStringExtra("key_bundle_ally_invitation_cad_id");
        wxReceiver = new WxReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wxsh.cardmanager.ACTION_SUCCESS");
        intentFilter.addAction("wxsh.cardmanager.ACTION_FAIL");
        registerReceiver(wxReceiver, intentFilter);
        // A non-empty "from" extra means the caller passed everything through the intent.
        // Otherwise the activity waits for a sticky InvitationEvent, which getInvitaionEvent
        // handles with the same branching.
        if (!StringUtils.isEmpty(fromActivity)) {
            initTitleBar();
            // This is an existing card: its title cannot be edited, its data arrives later in
            // onInviteCardLoaded, and the pager jumps to the content page at index 1.
            if (!StringUtils.isEmpty(invitationId) && !"0".equals(invitationId)) {
                titleEdit.setEnabled(false);
                ((InviteCardPresenter) presenter).loadInviteCard(invitationId);
                my_view_paper.setCurrentItem(1);
            } else {
                applyCardStyle();
                showShopInfo();
            }
        } else {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        unregisterReceiver(wxReceiver);
    }

    /**
     * Builds the pager pages by hand. Page 0 is the cover with the logo, and page 1 is the content
     * page with the title editor and the next button.
     */
    private void initViews() {
        LayoutInflater inflater = getLayoutInflater();
        firstPageView = inflater.inflate(R.layout.invite_view_paper_1, null);
        secondPageView = inflater.inflate(R.layout.invite_view_paper_2, null);
        contentLayout = (LinearLayout) secondPageView.findViewById(R.id.invitation_content);
        titleEdit = (EditText) secondPageView.findViewById(R.id.invitation_content_title_et);
        titleText = (TextView) secondPageView.findViewById(R.id.invitation_content_title_tv);
        shopNameText = (TextView) secondPageView.findViewById(R.id.invitation_content_shop_name_tv);
        addressText = (TextView) secondPageView.findViewById(R.id.invitation_content_address_tv);
        nextButton = (Button) secondPageView.findViewById(R.id.alliance_invite_next);
        coverLayout = (RelativeLayout) firstPageView.findViewById(R.id.invitation_cover);
        shopLogo = (RoundImageView) firstPageView.findViewById(R.id.alliance_shop_logo);

        // The order in which pages are added sets their pager index, which is why
        // setCurrentItem(1) shows the content page.
        pages.add(firstPageView);
        pages.add(secondPageView);
        pagerAdapter = new ViewAdapter(pages);
        my_view_paper.setAdapter(pagerAdapter);
        // The next button sits inside an inflated page, so it is wired here and not through the
        // bindings. It passes null because onNextClick ignores its argument.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextClick(null);
            }
        });
    }

    protected InviteCardPresenter createPresenter() {
        return new InviteCardPresenter(this);
    }

    protected void initTitleBar() {
        mTvTitle.setText("");
        mTvRight.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(invitationId) || "0".equals(invitationId)) {
            mTvRight.setText("");
        } else {
            mTvRight.setText("");
        }
        // Underlines the shop name by setting the paint flags directly.
        shopNameText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Fills the content page from AppVarManager's current store, picks the second title line by
     * invite type, and sets the button label. It runs after invitationContent is known, so loaded
     * or passed content fills the editor.
     */
    private void showShopInfo() {
        Glide.with(this).load(AppVarManager.getInstance().getCurrentStore().getLogo_img()).transform(AllianceLogoTransform.create(this)).dontAnimate().skipMemoryCache(false).into(shopLogo);
        // For example, store name "A" with class name "B" is shown as "A(B)".
        shopNameText.setText(AppVarManager.getInstance().getCurrentStore().getStore_name() + "(" + AppVarManager.getInstance().getCurrentStore().getClass_name() + ")");
        addressText.setText(AppVarManager.getInstance().getCurrentStore().getAddress());
        switch (inviteType) {
            case "002":
            case "0012":
                titleText.setText("");
                break;
            case "0013":
            case "003":
                titleText.setText("" + AppVarManager.getInstance().getCurrentStore().getStore_name() + "");
                break;
            case "004":
                titleText.setText("");
                break;
        }
        if (!StringUtils.isEmpty(fromActivity) && "AllySettingsActivity".equals(fromActivity)) {
            nextButton.setText("");
        }
        if (!StringUtils.isEmpty(invitationContent)) {
            titleEdit.setText(invitationContent);
        }
        // For these types this label is set after the AllySettingsActivity label, so it is the one
        // that shows.
        if ("0012".equals(inviteType) || "0013".equals(inviteType) || "004".equals(inviteType)) {
            nextButton.setText("");
        }
    }

    /**
     * Style 0 uses white text with the first pair of drawables, and style 1 uses the main text
     * colour with the second pair. Any other index leaves the views as they are.
     */
    private void applyCardStyle() {
        switch (styleIndex) {
            case 0:
                addressText.setTextColor(getResources().getColor(R.color.white));
                titleText.setTextColor(getResources().getColor(R.color.white));
                titleEdit.setTextColor(getResources().getColor(R.color.white));
                contentLayout.setBackground(getResources().getDrawable(R.drawable.invitation_card_back_1));
                coverLayout.setBackground(getResources().getDrawable(R.drawable.invitation_cover_1));
                break;
            case 1:
                addressText.setTextColor(getResources().getColor(R.color.text_main));
                titleText.setTextColor(getResources().getColor(R.color.text_main));
                titleEdit.setTextColor(getResources().getColor(R.color.text_main));
                contentLayout.setBackground(getResources().getDrawable(R.drawable.invitation_card_back_2));
                coverLayout.setBackground(getResources().getDrawable(R.drawable.invitation_cover_2));
                break;
        }
    }

    /**
     * A field initializer runs when the instance is constructed, before onCreate, so initViews can
     * fill this list even though it is declared further down.
     */
    private List<View> pages = new ArrayList<>();

    @OnClick(R.id.commonbar_back)
    void onBack(View view) {
        // Both back paths return the current style index with result code 200 before finishing.
        Intent data = new Intent();
        data.putExtra("key_bundle_invitation_card_back_index", styleIndex);
        setResult(200, data);
        finish();
    }

    @OnClick(R.id.commonbar_right_text)
    void changeStyle(View view) {
        // For a saved card, the right text opens NewInviteCardOneActivity with the same type, id
        // and origin. For a new card, it cycles the style instead.
        if (!StringUtils.isEmpty(invitationId) && !"0".equals(invitationId)) {
            Intent newIntent = new Intent(this, NewInviteCardOneActivity.class);
            newIntent.putExtra("key_bundler_ally_selected_invite_type", inviteType);
            newIntent.putExtra("key_bundle_ally_invitation_cad_id", invitationId);
            newIntent.putExtra("key_bundle_ally_setting_to_invite_card", fromActivity);
            startActivity(newIntent);
        } else {
            // Cycles the style: 0 becomes 1, and 1 becomes 0.
            if (styleIndex == 1) {
                styleIndex = 0;
            } else {
                styleIndex++;
            }
            applyCardStyle();
        }
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("key_bundle_invitation_card_back_index", styleIndex);
        setResult(200, data);
        finish();
    }

    @Override
    public void onSaveFailed(String msg) {
        // Sets the refresh tag to 1, shows the message, and then, through handleFinish(false),
        // opens the publish dialog instead of closing.
        hideLoading();
        AppVarManager.getInstance().setRefreshTag(1);
        ToastUtil.show(msg);
        handleFinish(false);
    }

    @Override
    public void onProgress(int progress) {
        hideLoading();
        // Passes the progress multiplied by 10 as the balance, so a progress of 3 shows the dialog
        // with 30.0.
        showBalanceDialog((double) (progress * 10));
    }

    @Override
    public void onRequestFailed(String msg) {
        hideLoading();
        // The sentinel "NetWorkError" gets the network dialog, and any other message is shown as
        // an error toast.
        if ("NetWorkError".equals(msg)) {
            DialogUtils.showNetworkErrorDialog(this);
        } else {
            ToastUtil.showError(msg);
        }
    }

    @Override
    public void onBalanceLoaded(double balance) {
        hideLoading();
        showBalanceDialog(balance);
    }

    /**
     * 流程结束
     */
    public void handleFinish(boolean isStayForNext) {
        hideLoading();
        if (!isStayForNext) {
            showPublishDialog();
        } else {
            finish();
        }
    }

    /**
     * @param totalCost 金额
     */
    public void submitInvitation(double totalCost) {
        hideLoading();
        //发送
        if ("0012".equals(inviteType)) {
            //商家
            ArrayList<String> storeIds = new ArrayList<>();
            ArrayList<String> storePhones = new ArrayList<>();
            for (Store store : storeList) {
                storeIds.add(store.getStore_id());
                storePhones.add(store.getStore_phone());
            }
            ((InviteCardPresenter) presenter).sendInvitation(storeIds, storePhones, invitationId, null);
        } else if ("0013".equals(inviteType)) {
            //会员
            ArrayList<HashMap<String, String>> members = new ArrayList<>();
            for (Vips vips : vipsList) {
                HashMap<String, String> member = new HashMap<>();
                // Each member map has the keys member_id (converted with String.valueOf), phone
                // and name.
                member.put("member_id", String.valueOf(vips.getMember_id()));
                member.put("phone", vips.getMember_phone());
                member.put("name", vips.getMember_name());
                members.add(member);
            }
            ((InviteCardPresenter) presenter).sendInvitation(null, null, invitationId, members);
        }
    }

    private void showPublishDialog() {
        com.flyco.dialog.widget.NormalDialog materialDialog = DialogUtils.createNormalDialog(context, "", getString(R.string.ally_search_dialog_publish_activities), "", "");
        materialDialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{});
        materialDialog.show();
    }

    private void showBalanceDialog(double balance) {
        // Formats to two decimals with HALF_UP, so 12.345 becomes "12.35" and 5 becomes "5.00".
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        String cost = df.format(balance);
        com.flyco.dialog.widget.NormalDialog dialog = DialogUtils.createNormalDialog(this, "", "您的余额不足，继续邀请请点击购买。（10元/家/功能费用）", "", "");
        dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{});
        dialog.show();
    }

    @Override
    public void onInvitationCreated(String invitationcardID) {
        hideLoading();
        // The returned id is adopted only when the activity had none, so an existing id is never
        // replaced.
        if (StringUtils.isEmpty(invitationId) || "0".equals(invitationId)) {
            invitationId = invitationcardID;
        }
        // When opened from the ally settings screen, posts the type and id as an InvitationEvent,
        // finishes the step-one activity, removes this one from the stack and closes.
        if (!StringUtils.isEmpty(fromActivity) && "AllySettingsActivity".equals(fromActivity)) {
            //跳转回铺子设置界面
            InvitationEvent event = new InvitationEvent();
            event.setInviteType(inviteType);
            event.setInvitation_id(invitationcardID);
            org.greenrobot.eventbus.EventBus.getDefault().post(event);
            ActivityStack.getInstance().finishActivity(NewInviteCardOneActivity.class);
            ActivityStack.getInstance().removeActivity(NewInviteCardThreeActivity.class);
            finish();
            return;
        }
        navigateToNextStep();
    }

    private void navigateToNextStep() {
        // Routes by type after the card exists. The casts below require districtIds and
        // storeClasses to be ArrayList instances, whether they came from the event or the
        // presenter.
        switch (inviteType) {
            case "002":
            case "003":
                Intent targetIntent = new Intent(this, ChooseAllianceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("KEY_BUNDLE_ALLY_DATA_FROM_CARD_STORE_CLASS", (ArrayList<String>) storeClasses);
                bundle.putStringArrayList("KEY_BUNDLE_ALLY_DATA_FROM_CARD_DISTRICT_ID", (ArrayList<String>) districtIds);
                bundle.putString("KEY_BUNDLE_ALLY_DATA_FROM_CARD_DISTANCE", distanceRestrict);
                bundle.putString("key_bundler_ally_selected_invite_type", inviteType);
                bundle.putString("key_bundle_ally_invitation_cad_id", invitationId);
                targetIntent.putExtras(bundle);
                // Opened with request code 0, and the selected type and id travel in the bundle.
                startActivityForResult(targetIntent, 0);
                break;
            case "0012":
                // An empty or null selection only shows a toast, and nothing is sent.
                if (storeList != null && storeList.size() != 0) {
                    showLoading("", false);
                    submitInvitation(0.0);
                } else {
                    ToastUtil.show("请选择邀请的商家");
                }
                break;
            case "0013":
                if (vipsList != null && vipsList.size() != 0) {
                    showLoading("", false);
                    submitInvitation(0.0);
                } else {
                    ToastUtil.show("请选择邀请的会员");
                }
                break;
            case "004":
                // For "004", loads share data for the current store, and onShareInfoLoaded then
                // opens the share popup.
                showLoading("", false);
                ((InviteCardPresenter) presenter).loadShareInfo(invitationId, AppVarManager.getInstance().getCurrentStore().getStore_name());
                break;
        }
    }

    @Override
    public void onWarning(String msg) {
        hideLoading();
        ToastUtil.show(msg);
    }

    private void showShareDialog() {
        // The popup is created once and reused on later calls.
        if (shareWindow == null) {
            shareWindow = new SharePopupWindow(this, this);
        }
        shareWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Dims the window to 0.6 alpha while the popup shows. This method does not restore the
        // alpha.
        ViewUtil.setBackgroundAlpha(this, 0.6f);
    }

    @Override
    public void onShareInfoLoaded(WeiXinShareBean bean) {
        hideLoading();
        shareUrl = bean.getUrl();
        shareHead = bean.getHead();
        shareContent = bean.getContent();
        shareImage = bean.getImg();
        showShareDialog();
    }

    @Override
    public void onLoadFailed(String msg) {
        hideLoading();
        ToastUtil.show(msg);
    }

    @Override
    public void onInviteCardLoaded(ReceiveInviteCardBean bean, List<String> districtId, String distance, List<String> ids) {
        hideLoading();
        distanceRestrict = distance;
        districtIds = districtId;
        storeClasses = ids;
        industryRestrictType = bean.getIndustry_restrict_type();
        invitationContent = bean.getInvitation_card_content();
        styleIndex = bean.getShow_index();
        applyCardStyle();
        showShopInfo();
    }

    @Override
    public void onSubmitFailed(String msg) {
        hideLoading();
        ToastUtil.show(msg);
    }

    @Subscribe(sticky = true)
    public void getInvitaionEvent(InvitationEvent event) {
        if (event != null) {
            inviteType = event.getInviteType();
            distanceRestrict = event.getDistance_restrict();
            districtIds = event.getDistance_restrict2();
            storeClasses = event.getIndustry_restrict();
            industryRestrictType = event.getIndustry_restrict_type();
            storeList = event.getStoreList();
            vipsList = event.getVipsList();
            fromActivity = event.getFromActivity();
            invitationContent = event.getInvitation_content();
            invitationId = event.getInvitation_id();
            initTitleBar();
            if (!StringUtils.isEmpty(invitationId) && !"0".equals(invitationId)) {
                titleEdit.setEnabled(false);
                ((InviteCardPresenter) presenter).loadInviteCard(invitationId);
                my_view_paper.setCurrentItem(1);
            } else {
                applyCardStyle();
                showShopInfo();
            }
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onAuthRequired() {
        hideLoading();
        DialogUtils.showLoginDialog(this, NewInviteCardThreeActivity.class);
    }

    //点击下一步
    void onNextClick(View view) {
        String title = titleEdit.getText().toString().trim();
        if (StringUtils.isEmpty(title)) {
            ToastUtil.show("邀请函内容不能为空");
        } else {
            String second_title = titleText.getText().toString().trim();
            String store_name = shopNameText.getText().toString().trim();
            String store_address = addressText.getText().toString().trim();
            // "002", "003" and "004" send the distance, district and industry restrictions, while
            // "0012" and "0013" send nulls for them. Any other type does nothing.
            switch (inviteType) {
                case "002":
                case "003":
                case "004":
                    if (StringUtils.isEmpty(invitationId) || "0".equals(invitationId)) {
                        showLoading("", false);
                        ((InviteCardPresenter) presenter).createInvitationCard(title, second_title, store_name, store_address,
                                distanceRestrict, districtIds, storeClasses, industryRestrictType, styleIndex + "");
                    } else {
                        onInvitationCreated(invitationId);
                    }
                    break;
                case "0012":
                case "0013":
                    if (StringUtils.isEmpty(invitationId) || "0".equals(invitationId)) {
                        showLoading("", false);
                        ((InviteCardPresenter) presenter).createInvitationCard(title, second_title, store_name, store_address,
                                null, null, null, null, styleIndex + "");
                    } else {
                        onInvitationCreated(invitationId);
                    }
                    break;
            }
        }
    }

    @Override
    public void onShareTypeSelected(int shareType) {
        // 0 shares to a friend chat and 1 shares to moments, both built from the stored share
        // fields. Any other value does nothing.
        switch (shareType) {
            case 0:
                Share share_f = new Share();
                share_f.setShareUrl(shareUrl);
                share_f.setShareImage(shareImage);
                share_f.setContent(shareContent);
                share_f.setTitle(shareHead);
                ShareHelper.getInstance(NewInviteCardThreeActivity.this).shareToFriend(share_f, null, null);
                break;
            case 1:
                Share share_c = new Share();
                share_c.setShareUrl(shareUrl);
                share_c.setShareImage(shareImage);
                share_c.setContent(shareContent);
                share_c.setTitle(shareHead);
                ShareHelper.getInstance(NewInviteCardThreeActivity.this).shareToMoments(share_c, null, null);
                break;
        }
    }

    public class WxReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("wxsh.cardmanager.ACTION_SUCCESS".equals(action)) {
                handleFinish(false);
            } else {
                ToastUtil.show("");
            }
        }
    }
}
