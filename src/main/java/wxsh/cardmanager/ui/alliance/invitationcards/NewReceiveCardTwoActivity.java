/*
 * Shows a received alliance invitation card on two pager pages, a cover with the shop logo and a
 * content page with the card text and refuse and accept buttons. onCreate reads the launch extras
 * and asks the presenter to load the card, and the presenter answers through the view callbacks
 * below. showCard stores the card and styles and fills both pages, then turns to the content page
 * after two seconds. Button clicks call presenter actions chosen by enterType, and the result
 * callbacks close the loading dialog, then grey out the buttons or move to the alliance news
 * screen.
 */
package wxsh.cardmanager.ui.alliance.invitationcards;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.alliance.ReceiveInviteCardBean;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.mvp.MvpActivity;
import wxsh.cardmanager.mvp.contract.alliance.invitation.InviteCardPresenter2;
import wxsh.cardmanager.mvp.contract.alliance.invitation.InviteCardView2;
import wxsh.cardmanager.ui.adapter.ViewAdapter;
import wxsh.cardmanager.ui.alliance.AllyDetailActivity;
import wxsh.cardmanager.ui.alliance.AllyNewsActivity;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.ToastUtil;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.dialog.DialogUtils;
import wxsh.cardmanager.util.ActivityStack;
import wxsh.cardmanager.view.RoundImageView;
import wxsh.cardmanager.view.alliance.AllianceLogoTransform;

/**
 * 接收邀请卡activity
 */
public class NewReceiveCardTwoActivity extends MvpActivity implements InviteCardView2 {

    /**
     * Both buttons sit on the second pager page and get their listeners in initViews rather than
     * by annotation binding; they are disabled by a grey background plus setClickable(false).
     */
    Button receiveButton;//接受、同意按钮
    Button refuseButton;//拒绝按钮

    TextView shopNameView;//店铺名称文本
    TextView addressView;//店铺地址文本
    TextView contentTitleView;//卡片标题文本
    TextView contentView;//卡片内容文本
    LinearLayout contentLayout;

    RelativeLayout coverLayout;
    RoundImageView shopLogoView;
    /**
     * Read from the launch extras; when it is null, onCreate starts no load and the refuse and
     * accept requests have no message id to send.
     */
    private String shopMessageId;
    private String memberId;
    @BindView(R.id.commonbar_title)
    TextView commonTitle;
    View inviteCardPage;
    View receiveCardPage;
    /**
     * initViews calls setAdapter on this right after setContentView, so it must already be bound
     * by then.
     */
    @BindView(R.id.my_view_paper)
    ViewPager my_view_paper;
    private ViewAdapter pagerAdapter;
    //顶部布局
    LinearLayout topLayout;
    TextView topTextView;

    /**
     * Written only by showButtonState; bindCardData passes it back to showButtonState on the "003"
     * own-card path, and the default 0 matches no case there.
     */
    private int cardState;//对方选择的状态
    private ReceiveInviteCardBean receiveInviteCard;
    private String topTipText;
    /**
     * Chooses which store name becomes the card title and, for "003", whether the top tip bar is
     * shown.
     */
    private boolean isOwnCard;
    private String extraInfo;//额外的扩展信息
    /**
     * "002" and "003" load through loadInviteCard, while any other value, null included, loads
     * through loadReceiveCard.
     */
    private String enterType;//进入类型：001、002、003
    /**
     * Only the exact empty string disables the buttons for "001"; null leaves them active.
     */
    private String isProcess;

    /**
     * Page order matters: index 0 is the cover and index 1 the content page that showCard turns
     * to.
     */
    private List<View> pageViews = new ArrayList<>();



    /**
     * Taken from the card's show index; only 0 and 1 have a style, and other values keep the
     * layouts' own look.
     */
    private int cardStyle = 0; //卡片类型  默认为0


    @Override
    protected BasePresenter createPresenter() {
        // The casts of mPresenter to InviteCardPresenter2 elsewhere in this class depend on this
        // returning that type.
        return buildPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_receive_card_two);

        // The views must exist before the load is started, because the callbacks write straight
        // into them.
        initViews();
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            enterType = bundle.getString("key_bundle_ally_enter_type");
            shopMessageId = bundle.getString("key_bundle_ally_shop_messgae_id");
            memberId = bundle.getString("member_id");
            isProcess = bundle.getString("key_bundle_is_process");
        }
        // For example, "003" with a message id calls loadInviteCard, while "001" or a missing type
        // calls loadReceiveCard.
        if ("002".equals(enterType) || "003".equals(enterType)) {
            if (shopMessageId != null) {
                // The dialog stays up until one of the presenter callbacks dismisses it.
                showCancelableLoadingDialog("", false);
                ((InviteCardPresenter2) mPresenter).loadInviteCard(shopMessageId);
            }
        } else {
            if (shopMessageId != null) {
                showCancelableLoadingDialog("", false);
                ((InviteCardPresenter2) mPresenter).loadReceiveCard(shopMessageId);
            }
        }
    }

    private void initViews() {
        LayoutInflater inflater = getLayoutInflater(); //引入到ViewPager中
        // Inflated without a parent; the pages reach the pager only through pageViews and
        // ViewAdapter.
        inviteCardPage = inflater.inflate(R.layout.invite_view_paper_1, null);
        receiveCardPage = inflater.inflate(R.layout.receive_view_paper_1, null);
        // Only the logo and the cover come from the first page; every other view is on the content
        // page.
        shopLogoView = (RoundImageView) inviteCardPage.findViewById(R.id.alliance_shop_logo);
        coverLayout = (RelativeLayout) inviteCardPage.findViewById(R.id.invitation_cover);

        contentLayout = (LinearLayout) receiveCardPage.findViewById(R.id.invitation_content);

        contentTitleView = (TextView) receiveCardPage.findViewById(R.id.invitation_content_title_tv);
        contentView = (TextView) receiveCardPage.findViewById(R.id.invitation_content_tv);
        shopNameView = (TextView) receiveCardPage.findViewById(R.id.invitation_content_shop_name_tv);
        addressView = (TextView) receiveCardPage.findViewById(R.id.invitation_content_address_tv);

        refuseButton = (Button) receiveCardPage.findViewById(R.id.alliance_invite_refuse);
        receiveButton = (Button) receiveCardPage.findViewById(R.id.alliance_invite_receive);

        topLayout = (LinearLayout) receiveCardPage.findViewById(R.id.receive_invite_top_ll);
        topTextView = (TextView) receiveCardPage.findViewById(R.id.receive_invite_top_tv);



        // The click handlers ignore their View argument, so null is passed.
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefuseClick(null);
            }
        });
        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReceiveClick(null);
            }
        });
        shopNameView.setOnClickListener(new View.OnClickListener() {//意向加盟店(进入该店详情)
            @Override
            public void onClick(View view) {
                // Does nothing until showCard has stored a card.
                if (receiveInviteCard == null) return;
                Intent intent = new Intent();
                intent.setClass(NewReceiveCardTwoActivity.this, AllyDetailActivity.class);
                intent.putExtra("enter_type", "enter_type_nomal");
                intent.putExtra("key_store_guid", receiveInviteCard.getStore_id());
                startActivity(intent);
            }
        });


        pageViews.add(inviteCardPage);
        pageViews.add(receiveCardPage);
        pagerAdapter = new ViewAdapter(pageViews);
        my_view_paper.setAdapter(pagerAdapter); //相当于listView的Adapter
    }


    private void applyCardStyle() {
        switch (cardStyle) {
            case 0:
                addressView.setTextColor(getResources().getColor(R.color.white));
                contentTitleView.setTextColor(getResources().getColor(R.color.white));
                contentView.setTextColor(getResources().getColor(R.color.white));
                contentLayout.setBackground(getResources().getDrawable(R.drawable.invitation_card_back_1));
                coverLayout.setBackground(getResources().getDrawable(R.drawable.invitation_cover_1));
                break;
            case 1:

                addressView.setTextColor(getResources().getColor(R.color.text_main));
                contentTitleView.setTextColor(getResources().getColor(R.color.text_main));
                contentView.setTextColor(getResources().getColor(R.color.text_main));
                contentLayout.setBackground(getResources().getDrawable(R.drawable.invitation_card_back_2));
                coverLayout.setBackground(getResources().getDrawable(R.drawable.invitation_cover_2));
                break;
            default:
                break;
        }
    }



    protected InviteCardPresenter2 buildPresenter() {
        return new InviteCardPresenter2(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        commonTitle.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Requires receiveInviteCard to be set, which holds because it is called only from showCard
     * after the assignment.
     */
    private void bindCardData() {
        // Styling runs first so it reads the cardStyle that showCard has just set.
        applyCardStyle();
        contentView.setText(receiveInviteCard.getInvitation_card_content());
        shopNameView.setText(receiveInviteCard.getInvitation_card_tail1());
        addressView.setText(receiveInviteCard.getInvitation_card_tail2());
        // A card from another store shows the current store's name as its title; an own card shows
        // the card's store name.
        if (!isOwnCard) {
            contentTitleView.setText("" + AppVarManager.getInstance().getCurrentStore().getStore_name() + "");
        } else {
            contentTitleView.setText("" + receiveInviteCard.getStore_name() + "");
        }
        // For "001" the buttons stay active unless a message id exists and isProcess is the empty
        // string.
        if ("001".equals(enterType)) {
            refuseButton.setText("");
            receiveButton.setText("");
            if (shopMessageId != null && "".equals(isProcess)) {
                receiveButton.setBackgroundColor(getResources().getColor(R.color.ally_coupon_gray));
                refuseButton.setBackgroundColor(getResources().getColor(R.color.ally_coupon_gray));
                receiveButton.setClickable(false);
                refuseButton.setClickable(false);
            }
        } else if ("002".equals(enterType)) {
            refuseButton.setText("");
            refuseButton.setBackgroundColor(getResources().getColor(R.color.ally_coupon_gray));
            receiveButton.setBackgroundColor(getResources().getColor(R.color.ally_coupon_gray));
            refuseButton.setClickable(false);
            receiveButton.setClickable(false);
        } else if ("003".equals(enterType)) {
            // Only an own card with a non-empty tip shows the top bar and reapplies the stored
            // cardState; otherwise the top bar is left as the layout has it.
            if (isOwnCard) {
                if (!StringUtils.isEmpty(topTipText)) {
                    topLayout.setVisibility(View.VISIBLE);
                    topTextView.setText(topTipText);//设置顶部提示文字
                    showButtonState(cardState);//根据加盟店对邀请的返回状态设置页面
                }
            }
        }
    }

    /**
     * 根据加盟店状态设置页面
     *
     * @param state 状态
     */
    @Override
    public void showButtonState(int state) {
        // Stored so bindCardData can reapply it later; states other than 1 and 2 are stored
        // without changing any view.
        cardState = state;
        switch (state) {
            case 1:
                refuseButton.setText("");
                receiveButton.setText("");
                refuseButton.setBackgroundColor(getResources().getColor(R.color.ally_coupon_gray));
                receiveButton.setBackgroundColor(getResources().getColor(R.color.ally_coupon_gray));
                refuseButton.setClickable(false);
                receiveButton.setClickable(false);
                break;
            case 2:
                refuseButton.setText("");
                refuseButton.setBackgroundColor(getResources().getColor(R.color.ally_coupon_gray));
                receiveButton.setBackgroundColor(getResources().getColor(R.color.ally_coupon_gray));
                receiveButton.setText("");
                refuseButton.setClickable(false);
                receiveButton.setClickable(false);
                break;
        }
    }

    //拒绝按钮
    void onRefuseClick(View view) {
        // "003" refuses on behalf of the card's store, "001" on behalf of the member; any other
        // type does nothing.
        if ("003".equals(enterType)) {
            if (receiveInviteCard == null) return;
            showCancelableLoadingDialog("", false);
            ((InviteCardPresenter2) mPresenter).refuseInvite(receiveInviteCard.getStore_id(), shopMessageId);
        } else if ("001".equals(enterType)) {
            if (memberId != null && shopMessageId != null) {
                showCancelableLoadingDialog("", false);
                ((InviteCardPresenter2) mPresenter).memberRefuseInvite(memberId, shopMessageId);
            } else {
                ToastUtil.show("");
            }
        }
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view) {
        onBackPressed();
    }

    //同意按钮
    void onReceiveClick(View view) {
        // Only "003" sends an accept request; every other type opens NewReceiveCardThreeActivity
        // with no extras.
        if ("003".equals(enterType)) {
            if (receiveInviteCard == null) return;
            showCancelableLoadingDialog("", false);
            ((InviteCardPresenter2) mPresenter).acceptInvite(receiveInviteCard.getStore_id(), shopMessageId);
        } else {
            startActivity(new Intent(this, NewReceiveCardThreeActivity.class));
        }
    }


    /**
     * The amount is formatted to two decimals with half-up rounding, for example 3.456 gives
     * "3.46".
     */
    private void showBalanceDialog(double amount) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        String balance = decimalFormat.format(amount);
        com.flyco.dialog.widget.NormalDialog dialog = DialogUtils.createTwoButtonDialog(this,
                "",
                "\u60a8\u7684\u4f59\u989d\u4e0d\u8db3\uff0c\u7ee7\u7eed\u9080\u8bf7\u8bf7\u70b9\u51fb\u8d2d\u4e70\u3002\uff0810\u5143/\u5bb6/\u5e74\u529f\u80fd\u8d39\u7528\uff09",
                "",
                "");
        dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{});
        dialog.show();
    }

    @Override
    public void showError(String error) {//显示提示
        dismissLoadingDialog();
        // An empty error string opens the balance dialog with a fixed amount of 10, "NetWorkError"
        // opens the network dialog, and anything else is toasted.
        if ("".equals(error)) {//余额不足
            showBalanceDialog(10);
        } else if ("NetWorkError".equals(error)) {
            DialogUtils.showNetworkErrorDialog(this);
        } else {
            ToastUtil.show(error);
        }
    }

    @Override
    public void onBalanceInsufficient(double amount) {//余额不足
        dismissLoadingDialog();
        showBalanceDialog(amount);
    }

    @Override
    public void showAllyDialog(int type, String msg) {//显示结盟提示对话框

        dismissLoadingDialog();
        // The single button runs the same success steps as onAllySuccess, except that
        // NewReceiveCardOneActivity is not closed.
        DialogUtils.createOneButtonDialog(this,
                "",
                msg,
                "")
                .setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{
                        new com.flyco.dialog.listener.OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                AllyNewsActivity.refreshFlag = true;
                                ToastUtil.show("\u606d\u559c\u8054\u76df\u6210\u529f");
                                NewReceiveCardTwoActivity.this.startActivity(new Intent(NewReceiveCardTwoActivity.this, AllyNewsActivity.class));
                                NewReceiveCardTwoActivity.this.finish();
                            }
                        },
                });
    }

    @Override
    public void onAllySuccess() {//加盟成功
        dismissLoadingDialog();
        // Sets the news screen's static refresh flag before starting it, then asks ActivityStack
        // to finish NewReceiveCardOneActivity so both card screens leave.
        AllyNewsActivity.refreshFlag = true;
        ToastUtil.show("\u606d\u559c\u8054\u76df\u6210\u529f");
        startActivity(new Intent(this, AllyNewsActivity.class));
        ActivityStack.getInstance().finishActivity(NewReceiveCardOneActivity.class);
        finish();
    }

    @Override
    public void onRefuseSuccess() {
        dismissLoadingDialog();
        AllyNewsActivity.refreshFlag = true;
        refuseButton.setText("");
        refuseButton.setBackgroundColor(getResources().getColor(R.color.ally_coupon_gray));
        receiveButton.setBackgroundColor(getResources().getColor(R.color.ally_coupon_gray));
        ToastUtil.show("");
        refuseButton.setClickable(false);
        receiveButton.setClickable(false);
        ActivityStack.getInstance().finishActivity(NewReceiveCardOneActivity.class);
    }

    @Override
    public void showMessage(String message) {
        dismissLoadingDialog();
        ToastUtil.show(message);
    }

    @Override  //会员拒绝结盟成功
    public void onMemberRejectSuccess() {
        dismissLoadingDialog();
        ToastUtil.show("\u4f1a\u5458\u62d2\u7edd\u7ed3\u76df\u6210\u529f");
        refuseButton.setBackgroundColor(getResources().getColor(R.color.ally_coupon_gray));
        receiveButton.setBackgroundColor(getResources().getColor(R.color.ally_coupon_gray));
        refuseButton.setText("");
        refuseButton.setClickable(false);
        receiveButton.setClickable(false);
        ActivityStack.getInstance().finishActivity(NewReceiveCardOneActivity.class);
    }

    @Override
    public void onDataError(String errorMsg) {
        dismissLoadingDialog();
        ToastUtil.show("");
    }

    @Override //展示卡片
    public void showCard(ReceiveInviteCardBean data, String topTip, boolean isOwnCard, String extraInfo) {
        dismissLoadingDialog();
        receiveInviteCard = data;
        topTipText = topTip;
        this.isOwnCard = isOwnCard;
        this.extraInfo = extraInfo;
        // The logo goes into the cover page, and the transform is given the store name as well as
        // the image.
        Glide.with(this).load(data.getLogo_img()).transform(AllianceLogoTransform.create(this, data.getStore_name())).dontAnimate().skipMemoryCache(false).into(shopLogoView);

        // Must be set before bindCardData, because applyCardStyle reads it.
        cardStyle = data.getShow_index();
        bindCardData(); //设置卡片 卡片展示
        // The cover page stays visible for 2000 ms before the pager turns to the content page at
        // index 1.
        my_view_paper.postDelayed(new Runnable() {
            @Override
            public void run() {
                my_view_paper.setCurrentItem(1);
            }
        }, 2000);
    }

    @Override
    public void showWarning(String warning) {//提示后不关闭界面
        dismissLoadingDialog();
        ToastUtil.show(warning);
    }

    @Override
    public void onSessionExpired() {
        dismissLoadingDialog();
        // Passes this class to the session-expired dialog.
        DialogUtils.showSessionExpiredDialog(this, NewReceiveCardTwoActivity.class);
    }
}
