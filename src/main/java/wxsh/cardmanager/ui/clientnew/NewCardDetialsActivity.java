/*
 * Shows one membership card passed in the "card" extra: balance, points, store contact, store
 * images, coupons and current activities, plus buttons that open related screens. onCreate fills
 * the header from the card itself, and onResume calls loadVipInfo. Its result replaces vip and
 * storeId and then starts the image, coupon and activity requests, which depend on those two
 * values. Every request goes through load, which parses the common DataEntity wrapper and hands
 * only the data of a successful reply to a DataHandler. vip is the state passed on to child
 * screens, attached to each of them by openWithVip.
 */
package wxsh.cardmanager.ui.clientnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.Card;
import wxsh.cardmanager.beans.CardStore;
import wxsh.cardmanager.beans.Image;
import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.ActivesEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.StoreImagesEntity;
import wxsh.cardmanager.beans.staticbean.TicketEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.util.StringUtils;

/**
 * <p>会员卡详情：余额、积分、商家环境，以及该卡的账单、储值、优惠券、兑换、分店、活动</p>
 */
public class NewCardDetialsActivity extends NewBaseActivity implements View.OnClickListener {

    /** 商家信息及环境图片，ImageClickListener 读取 */
    StoreImagesEntity<Store, ArrayList<Image>> store;

    /**
     * Labels for coupon statuses 1 to 3, read at index status - 1; the array length also decides
     * which status loadCoupons asks for last.
     */
    private static final String[] COUPON_STATES = {"未使用", "已使用", "已过期"};

    private Card card;
    private Vips vip;
    /**
     * Store id used by the image, coupon and activity requests; it comes from the card at first
     * and is replaced by the store id in the getvipinfo reply.
     */
    private long storeId;

    private TextView titleView, cardView, balanceView, integralView, storeNameView, phoneView, addressView;
    private LinearLayout imagesView, couponsView, activesView;

    /** getvipinfo 的返回：门店，以及带余额、积分的会员卡 */
    static class VipCard extends CardStore {
        /**
         * new Gson() matches fields to JSON keys by their exact names, so this capitalised field
         * is filled only from a "Vip" key.
         */
        Vips Vip;
    }

    /**
     * load calls onData only when errorCode is 0 and data is non-null, so handlers never see an
     * error reply.
     */
    private interface DataHandler<T> {
        void onData(T data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            card = extras.getParcelable("card");
        }
        // A restored instance or a missing card closes the screen, since every later step reads
        // card.
        if (savedInstanceState != null || card == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_newcarddetials);
        titleView = (TextView) findViewById(R.id.activity_newcarddetials_title);
        cardView = (TextView) findViewById(R.id.activity_newcarddetials_card);
        balanceView = (TextView) findViewById(R.id.activity_newcarddetials_balance);
        integralView = (TextView) findViewById(R.id.activity_newcarddetials_integral);
        storeNameView = (TextView) findViewById(R.id.activity_newcarddetials_storename);
        phoneView = (TextView) findViewById(R.id.activity_newcarddetials_phone);
        addressView = (TextView) findViewById(R.id.activity_newcarddetials_address);
        imagesView = (LinearLayout) findViewById(R.id.activity_newcarddetials_images);
        couponsView = (LinearLayout) findViewById(R.id.activity_newcarddetials_coupons);
        activesView = (LinearLayout) findViewById(R.id.activity_newcarddetials_actives);
        int[] ids = {R.id.activity_newcarddetials_backview, R.id.activity_newcarddetials_bill, R.id.activity_newcarddetials_blance,
                R.id.activity_newcarddetials_exchange, R.id.activity_newcarddetials_branch, R.id.activity_newcarddetials_goods,
                R.id.activity_newcarddetials_trustee};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }

        // 详情未返回前，先用卡包里的数据
        storeId = card.getStore_id();
        // Minimal vip holding only the card id and store id, so the buttons can open child screens
        // before the detail reply arrives.
        vip = new Vips();
        vip.setId(card.getId());
        vip.setStore_id(storeId);
        titleView.setText(StringUtils.toSafeString(card.getStore_name()));
        cardView.setText(StringUtils.toSafeString(card.getCardtype_name()) + "  " + StringUtils.toSafeString(card.getCard_no()));
        balanceView.setText("余额：" + StringUtils.toSafeString(card.getBalanceArray()));
        phoneView.setText(StringUtils.toSafeString(card.getStore_tel()));
        addressView.setText(StringUtils.toSafeString(card.getAddress()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a child screen fetches balance, coupons and
        // activities again.
        if (card != null) {
            loadVipInfo();
        }
    }

    private void loadVipInfo() {
        showProgress(getResources().getString(R.string.progress_loading));
        load(ApiClient.getInstance().getVipInfo(card.getId()), new TypeToken<DataEntity<VipCard>>() {
        }.getType(), new DataHandler<VipCard>() {
            @Override
            public void onData(VipCard data) {
                // The vip from the reply replaces the minimal one, but its id is set back to the
                // card id, because the coupon and activity requests and the child screens all read
                // vip.getId().
                if (data.Vip != null) {
                    vip = data.Vip;
                    vip.setId(card.getId());
                    cardView.setText(StringUtils.toSafeString(vip.getCardtype_name()) + "  " + StringUtils.toSafeString(vip.getCard_no()));
                    balanceView.setText("余额：￥" + StringUtils.formatMoney(vip.getBalance_money()));
                    integralView.setText("积分：" + StringUtils.formatNumber(vip.getEnd_integral()));
                }
                Store s = data.getStore();
                if (s != null) {
                    storeId = s.getId();
                    titleView.setText(StringUtils.toSafeString(s.getStore_name()));
                    storeNameView.setText(StringUtils.toSafeString(s.getStore_name()));
                    // Shows tel, falling back to phone when tel is empty.
                    phoneView.setText(StringUtils.toSafeString(StringUtils.isEmpty(s.getTel()) ? s.getPhone() : s.getTel()));
                    addressView.setText(StringUtils.toSafeString(s.getAddress()));
                }
                // A vip whose store id is 0 gets storeId copied in, so child screens receive a
                // store.
                if (vip.getStore_id() == 0) {
                    vip.setStore_id(storeId);
                }
                // These start only after getvipinfo succeeds, because they read the storeId and
                // vip id set above; if that request fails, none of them is sent.
                loadImages();
                loadCoupons();
                loadActives();
            }
        });
    }

    private void loadImages() {
        load(ApiClient.getInstance().getStoreInfo(storeId), new TypeToken<DataEntity<StoreImagesEntity<Store, ArrayList<Image>>>>() {
        }.getType(), new DataHandler<StoreImagesEntity<Store, ArrayList<Image>>>() {
            @Override
            public void onData(StoreImagesEntity<Store, ArrayList<Image>> data) {
                // Stored in the field that ImageClickListener reads, since each listener holds
                // only this activity and the tapped index.
                store = data;
                // Clears first because this runs on every resume and would otherwise add the
                // images again.
                imagesView.removeAllViews();
                if (data.getImages() == null) {
                    return;
                }
                // 80 dp converted to pixels; at density 2.0 each thumbnail is 160 × 160 px.
                int size = (int) (80 * getResources().getDisplayMetrics().density);
                for (int i = 0; i < data.getImages().size(); i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setPadding(4, 4, 4, 4);
                    // Each thumbnail's listener keeps its index into data.getImages().
                    ImageClickListener listener = new ImageClickListener();
                    listener.owner = NewCardDetialsActivity.this;
                    listener.position = i;
                    imageView.setOnClickListener(listener);
                    imagesView.addView(imageView, new LinearLayout.LayoutParams(size, size));
                    ImageLoader.getInstance().displayImage(data.getImages().get(i).getThumb_url(), imageView,
                            BaseApplication.getInstance().getDefaultOption());
                }
            }
        });
    }

    private void loadCoupons() {
        // Cleared once here rather than in each status pass, because all three passes append rows
        // to the same layout.
        couponsView.removeAllViews();
        loadCoupons(1);
    }

    /**
     * 依次拉取未使用(1)、已使用(2)、已过期(3)的优惠券，各行标出状态
     */
    private void loadCoupons(final int status) {
        // Each pass requests one status and starts the next only from its onData, giving the order
        // 1, 2, 3. A reply that fails or carries an error ends the chain at that status.
        load(ApiClient.getInstance().getVipTicketsByToken(storeId, vip.getId(), status, 1), new TypeToken<DataEntity<TicketEntity<ArrayList<Ticket>>>>() {
        }.getType(), new DataHandler<TicketEntity<ArrayList<Ticket>>>() {
            @Override
            public void onData(TicketEntity<ArrayList<Ticket>> data) {
                if (data.getTickets() != null) {
                    for (Ticket ticket : data.getTickets()) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("coupon", ticket);
                        bundle.putInt("status", status);
                        // The label comes from COUPON_STATES[status - 1], so status 2 gives 已使用;
                        // the status also goes into the bundle for the coupon detail screen.
                        addRow(couponsView, COUPON_STATES[status - 1] + "  " + StringUtils.toSafeString(ticket.getTicket_name()) + "  ￥"
                                + StringUtils.formatMoney(ticket.getTicket_money()), NewCouponDetialsActivity.class, bundle);
                    }
                }
                // With three labels, status 3 is the last pass, and the "暂无优惠券" row is added only
                // when all three passes added no rows.
                if (status < COUPON_STATES.length) {
                    loadCoupons(status + 1);
                } else if (couponsView.getChildCount() == 0) {
                    addRow(couponsView, "暂无优惠券", null, null);
                }
            }
        });
    }

    private void loadActives() {
        // status 1：进行中；type 为空：全部类型
        load(ApiClient.getInstance().getActivityCommonListByToken(storeId, vip.getId(), 1, "", 1), new TypeToken<DataEntity<ActivesEntity<ArrayList<ActiveCommon>>>>() {
        }.getType(), new DataHandler<ActivesEntity<ArrayList<ActiveCommon>>>() {
            @Override
            public void onData(ActivesEntity<ArrayList<ActiveCommon>> data) {
                // Cleared inside the callback because a single request fills the whole list.
                activesView.removeAllViews();
                if (data.getActivityCommonList() == null || data.getActivityCommonList().isEmpty()) {
                    addRow(activesView, "暂无活动", null, null);
                    return;
                }
                for (ActiveCommon active : data.getActivityCommonList()) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("active", active);
                    // Uses the title, or the activity name when the title is empty.
                    addRow(activesView, StringUtils.isEmpty(active.getTitle()) ? active.getActivity_name() : active.getTitle(),
                            NewActiveNewDetialsActivity.class, bundle);
                }
            }
        });
    }

    /**
     * 列表行：点击后带上该卡的 vip 打开 target
     */
    private void addRow(LinearLayout parent, String text, final Class<?> target, final Bundle bundle) {
        TextView row = new TextView(context);
        // 12 dp of padding in pixels, for example 24 px at density 2.0.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setTextColor(getResources().getColor(R.color.text_main));
        row.setText(StringUtils.toSafeString(text));
        // Rows with a null target, such as the empty-list rows, get no click listener.
        if (target != null) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWithVip(target, bundle);
                }
            });
        }
        parent.addView(row);
    }

    private void openWithVip(Class<?> target, Bundle bundle) {
        // Reads vip at click time, so a click made after getvipinfo returns carries the fetched
        // vip. A row's bundle is reused on every click and its "vip" entry is overwritten each
        // time.
        bundle.putParcelable("vip", vip);
        Intent intent = new Intent(this, target);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Callers pass the full DataEntity<T> type because T is erased at runtime and Gson needs the
     * concrete shape. An error reply shows its message only when it has one. A parse exception
     * shows the error prompt plus the exception message, and a network failure shows the failure
     * message.
     */
    private <T> void load(String url, final Type type, final DataHandler<T> handler) {
        HttpRequester.getInstance(this).getString(url, new ResponseCallbacks.ResponseCallback<String>() {

            @Override
            public void onSuccess(String response) {
                // Dismissed on every reply, including replies to the image, coupon and activity
                // requests, which start without calling showProgress.
                dismissProgress();
                try {
                    DataEntity<T> entity = new Gson().fromJson(response, type);
                    if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
                        handler.onData(entity.getData());
                    } else if (entity != null && !StringUtils.isEmpty(entity.getErrorMessage())) {
                        Toast.makeText(context, entity.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String message) {
                dismissProgress();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_newcarddetials_backview:
                finish();
                break;
            case R.id.activity_newcarddetials_bill:
                openWithVip(NewBillActivity.class, new Bundle());
                break;
            case R.id.activity_newcarddetials_blance:
                openWithVip(NewBlanceDetialsActivity.class, new Bundle());
                break;
            case R.id.activity_newcarddetials_exchange:
                openWithVip(NewExchangeRecordActivity.class, new Bundle());
                break;
            case R.id.activity_newcarddetials_goods:
                openWithVip(MemberALLGoodActivity.class, new Bundle());
                break;
            case R.id.activity_newcarddetials_trustee:
                openWithVip(TrusteeActivity.class, new Bundle());
                break;
            // The branch screen gets the whole card under "card_content" instead of the vip.
            case R.id.activity_newcarddetials_branch:
                Bundle bundle = new Bundle();
                bundle.putParcelable("card_content", card);
                Intent intent = new Intent(this, NewBranchActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }
}
