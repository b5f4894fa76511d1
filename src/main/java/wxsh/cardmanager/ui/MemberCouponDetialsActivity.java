/*
 * Shows one coupon. The "coupon" extra provides a ticket whose id is sent to the ticket-info
 * endpoint and which also serves as a fallback. A successful reply with a ticket replaces the
 * passed one. Parse errors and request failures draw the passed ticket, while a reply with a
 * non-zero error code or no data block ends without drawing. showTicket fills the name, amount,
 * date range, use condition, status background and memo, then showItems turns the ticket's items
 * into Goods for a CouponProductAdapter.
 */
package wxsh.cardmanager.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.TicketEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.ui.adapter.CouponProductAdapter;
import wxsh.cardmanager.util.DateUtil;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.view.MyListView;

/**
 * 优惠券详情
 */
public class MemberCouponDetialsActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout backView;													//返回

    /**
     * Its background is switched by status in showTicket.
     */
    private LinearLayout couponBgView;

    private TextView couponNameView; 												//名字

    private TextView moneyView;														//金额

    private TextView timeView;														//时间

    private TextView conditionView;													//使用条件

    /**
     * The title and the divider below are shown or hidden together with the product list,
     * depending on whether the ticket has items.
     */
    private TextView limitTitleView;

    private View limitLineView;

    private MyListView itemsListView;												//产品列表

    private TextView remarkView; 													//备注

    private CouponProductAdapter adapter;

    /**
     * Reused across loads: cleared and refilled in showItems, and the same list object goes to the
     * adapter.
     */
    private ArrayList<Goods> goods = new ArrayList<Goods>();

    private Vips vip;

    /**
     * Starts as the ticket from the extra and may be replaced by the server's copy.
     */
    private Ticket ticket;

    /**
     * 1, 2 or 3 selects the coupon background; it is 1 when the extras lack the key and stays 0
     * when there are no extras, which sets no background.
     */
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membercoupondetials);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            vip = bundle.getParcelable("vips");
            // The ticket's id is read in showBottomBar, so the "coupon" extra must be present.
            ticket = bundle.getParcelable("coupon");
            if (bundle.containsKey("status")) {
                status = bundle.getInt("status");
            }else{
                status = 1;
            }
        }

        handleBack();

        hideBottomBar();

        showBottomBar();
    }

    /**
     * 初始化控件
     */
    public void handleBack() {
        // View lookups only; hideBottomBar and showTicket depend on these fields.
        backView = (LinearLayout) findViewById(R.id.activity_membercoupondetials_backview);
        couponBgView = (LinearLayout) findViewById(R.id.activity_membercoupondetials_couponbg);
        couponNameView = (TextView) findViewById(R.id.activity_membercoupondetials_couponname);
        moneyView = (TextView) findViewById(R.id.activity_membercoupondetials_money);
        timeView = (TextView) findViewById(R.id.activity_membercoupondetials_time);
        conditionView = (TextView) findViewById(R.id.activity_membercoupondetials_condition);
        limitTitleView = (TextView) findViewById(R.id.activity_membercoupondetials_limittitle);
        limitLineView = findViewById(R.id.activity_membercoupondetials_limitline);
        itemsListView = (MyListView) findViewById(R.id.view_mylistview);
        remarkView = (TextView) findViewById(R.id.activity_membercoupondetials_remark);
    }

    /**
     * 设置点击监听
     */
    private void hideBottomBar() {
        backView.setOnClickListener(this);
    }

    /**
     * 加载优惠券详情
     */
    private void showBottomBar() {

        HttpRequester.getInstance(this).getString(
                ApiClient.getInstance().getTicketInfo(ticket.getTicket_id()),
                new ResponseCallbacks.ResponseCallback() {

                    @Override
                    public void onFailure(Object result) {
                        handleFailure((String) result);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((String) result);
                    }
                    // 处理成功响应
                    public void handleSuccess(String json) {

                        try {
                            DataEntity<TicketEntity<Ticket>> data = new Gson()
                                    .fromJson(
                                            json,
                                            new TypeToken<DataEntity<TicketEntity<Ticket>>>() {
                                            }.getType());
                            // An error code or a missing data block returns without calling
                            // showTicket, so nothing is drawn in that case.
                            if (data == null || data.getErrorCode() != 0
                                    || data.getData() == null) {
                                return;
                            }
                            // A reply without a ticket keeps the one from the intent rather than
                            // clearing it.
                            if (data
                                    .getData().getTicket() != null) {
                                ticket = data.getData().getTicket();
                            }
                            showTicket();
                        } catch (Exception e) {

                            // A parse error still draws the ticket from the intent.
                            showTicket();
                        }
                    }

                    public void handleFailure(String json) {

                        // On failure the ticket from the intent is drawn, so a passed-in ticket is
                        // still shown.
                        showTicket();
                    }
                });


    }

    private void showTicket() {

        if (ticket == null) {
            return;
        }

        // An empty name leaves the layout's existing text in place.
        if (!StringUtils.isEmpty(ticket.getTicket_name())) {
            couponNameView.setText(ticket.getTicket_name());
        }

        moneyView.setText(StringUtils.formatMoney(ticket.getTicket_money()));

        // Both ends of the validity range are formatted as yyyy.MM.dd and put into the coupon_time
        // string.
        String begin = DateUtil.format(ticket.getBegin_time(), "yyyy.MM.dd");
        String end = DateUtil.format(ticket.getEnd_time(), "yyyy.MM.dd");
        timeView.setText(String.format(getResources().getString(R.string.coupon_time), begin, end));

        // Four condition texts: a condition_money of 0 means no minimum and gives the all-used or
        // bind-used-all text; otherwise the formatted minimum fills the condition or bind format,
        // and is_boundle 1 picks the bind variants.
        if (ticket.getCondition_money() == 0) {
            if (ticket.getIs_boundle() == 1) {
                conditionView.setText(getResources().getString(R.string.coupon_bind_used_all));
            }else{
                conditionView.setText(getResources().getString(R.string.coupon_all_used));
            }
        }else{
            if (ticket.getIs_boundle() == 1) {
                conditionView.setText(String.format(getResources().getString(R.string.coupon_bind_used), StringUtils.formatMoney(ticket.getCondition_money())));
            }else{
                conditionView.setText(String.format(getResources().getString(R.string.coupon_condition_used), StringUtils.formatMoney(ticket.getCondition_money())));
            }
        }

        // Status 1 uses coupon_unused, 2 coupon_gray and 3 coupon_orange; any other value keeps
        // the current background.
        switch (status){
            case 1:
                couponBgView.setBackgroundResource(R.drawable.coupon_unused);
                break;
            case 2:
                couponBgView.setBackgroundResource(R.drawable.coupon_gray);
                break;
            case 3:
                couponBgView.setBackgroundResource(R.drawable.coupon_orange);
                break;
        }

        if(StringUtils.isEmpty(ticket.getMemo())){
            remarkView.setVisibility(View.GONE);
        }else{
            // The memo goes on its own line after the label.
            remarkView.setText("备注：\n"+ticket.getMemo());
            remarkView.setVisibility(View.VISIBLE);
        }

        // Runs last and reads ticket.getItems(), and is only reached with a non-null ticket.
        showItems();
    }

    private void showItems() {

        // No items hides the title, divider and list together.
        if (ListUtil.isEmpty(ticket.getItems())) {
            limitTitleView.setVisibility(View.GONE);
            limitLineView.setVisibility(View.GONE);
            itemsListView.setVisibility(View.GONE);
        }else{
            limitTitleView.setVisibility(View.VISIBLE);
            limitLineView.setVisibility(View.VISIBLE);
            itemsListView.setVisibility(View.VISIBLE);
            goods.clear();
            // Each item becomes a Goods with the item's goods_id as id, goods_name as name, and
            // the item's own id stored in ticket_id.
            for (int i=0;i<ticket.getItems().size();i++) {
                Goods tmp = new Goods();
                tmp.setId(ticket.getItems().get(i).getGoods_id());
                tmp.setGoods_name(ticket.getItems().get(i).getGoods_name());
                tmp.setTicket_id(ticket.getItems().get(i).getId());
                goods.add(tmp);
            }
            bindItemsAdapter();
        }


    }

    private void bindItemsAdapter() {
        // The adapter is created once; later calls hand it the refilled goods list.
        if (adapter == null) {
            adapter = new CouponProductAdapter(this, goods);
            itemsListView.setAdapter(adapter);
        } else {
            adapter.setGoods(goods);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_membercoupondetials_backview:
                finish();
                break;
        }
    }
}
