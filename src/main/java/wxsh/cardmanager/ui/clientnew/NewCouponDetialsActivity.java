/*
 * Shows one coupon's details and lets the user share it. onCreate reads the vip, coupon and status
 * extras, looks up the views, then requests fresh ticket info by store id and ticket id. A
 * successful response replaces the coupon and store name before refreshCouponView and
 * fillCouponInfo render them, so every displayed field comes from the coupon field. The share
 * popup calls back here for QQ, Qzone, SMS, copy link and share code. QQ and Qzone results arrive
 * in shareListener through onActivityResult, and completed shares are reported with
 * reportShareSuccess; command SMS text kept in smsContent is used later by onDialogConfirm.
 */
package wxsh.cardmanager.ui.clientnew;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.CouponDetial;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.beans.Share;
import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.TicketEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.ui.ActiveShareCodeActivity;
import wxsh.cardmanager.ui.adapter.CouponGoodsAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.DateUtil;
import wxsh.cardmanager.util.LinkUtil;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.ShareHelper;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.ViewUtil;
import wxsh.cardmanager.view.MemberDialogTypeFragment;
import wxsh.cardmanager.view.MyListView;
import wxsh.cardmanager.view.popup.SharePopupWindow;

public class NewCouponDetialsActivity extends NewBaseActivity implements View.OnClickListener, MemberDialogTypeFragment.OnDialogConfirmListener, SharePopupWindow.OnShareClickListener{
	private LinearLayout backView; // 返回按钮
	private LinearLayout couponBackground;
	private LinearLayout shareView;
	
	private TextView couponNameView;
	private TextView moneyView;
	private TextView timeView;
	private TextView conditionView;
	private TextView limitTitleView;
	private View limitLineView;
	private MyListView goodsListView;
	private TextView remarkView;
	private CouponGoodsAdapter goodsAdapter;

	private ArrayList<Goods> goods = new ArrayList<Goods>();

	private Vips vip;
	/**
	 * Starts as the parcelable from the extras and is replaced by the server copy on a successful
	 * load; loadCouponDetail dereferences it at once, so the coupon extra must be present.
	 */
	private Ticket coupon;
	private SharePopupWindow shareDialog;
	/**
	 * Set only by a successful detail response, so buildShareTitle sees null before then.
	 */
	private String storeName;
	
	private TextView itemNameView;
	private TextView itemTimeView;
	private TextView itemDescView;
	private LinearLayout itemMarkView;
	private TextView itemMarkMoneyView;
	
	private LinearLayout contentLayout;
	private ImageView backgroundImage;
	private DisplayImageOptions imageOptions;
	/**
	 * Command SMS text from requestCommandSms; onDialogConfirm copies and shares only when this is
	 * non-empty.
	 */
	private String  smsContent;
	/**
	 * The vip's store id, or 0 without a vip; used for the detail request and for the QQ share
	 * URL.
	 */
	private long storeId;
	private String smsText;
	
	/**
	 * Selects the card background in refreshCouponView. If extras exist but lack "status", getInt
	 * returns 0 and the default case leaves the layout's backgrounds unchanged; the initial 1 only
	 * survives when there are no extras.
	 */
	private int status = 1;
	/**
	 * Bits OR'd into the QQ "cflag"; onQQShareClick sets bit 2, and because OR is idempotent,
	 * repeated shares keep the value at 2.
	 */
	private int shareFlags = 0;
	private boolean initialized = false;

	/**
	 * Created lazily on the first QQ or Qzone share and reused afterwards; the posted share
	 * runnables skip the call while it is null.
	 */
	public Tencent tencent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupondetials_new);
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			vip = extra.getParcelable("vip");
			coupon = extra.getParcelable("coupon");
			status = extra.getInt("status");
		}
		// Views must be looked up before loadCouponDetail, because its callbacks write to them.
		buildDialog();
		bindListeners();
		loadCouponDetail();
	}

	/**
	 * Looks up every view the activity writes to. The content card starts invisible and is shown
	 * only after a successful detail response, so a failed load fills just the header fields from
	 * the passed-in coupon.
	 */
	public void buildDialog() {

		backView = (LinearLayout) findViewById(R.id.activity_coupondetials_backview);
		couponBackground = (LinearLayout) findViewById(R.id.activity_coupondetials_couponbg);
		shareView = (LinearLayout) findViewById(R.id.activity_coupondetials_shareview);

		couponNameView = (TextView) findViewById(R.id.activity_coupondetials_couponname);
		moneyView = (TextView) findViewById(R.id.activity_coupondetials_money);
		timeView = (TextView) findViewById(R.id.activity_coupondetials_time);
		conditionView = (TextView) findViewById(R.id.activity_coupondetials_condition);
		limitTitleView = (TextView) findViewById(R.id.activity_coupondetials_limittitle);
		limitLineView = findViewById(R.id.activity_coupondetials_limitline);
		goodsListView = (MyListView) findViewById(R.id.view_mylistview);
		remarkView = (TextView) findViewById(R.id.activity_coupondetials_remark);
		
		itemNameView = (TextView) findViewById(R.id.listview_coupon_item_namedf);
		itemTimeView = (TextView) findViewById(R.id.listview_coupon_item_timedf);
		itemDescView = (TextView) findViewById(R.id.listview_coupon_item_descdf);
		itemMarkView = (LinearLayout) findViewById(R.id.listview_coupon_item_markviewdf);
		itemMarkMoneyView = (TextView) findViewById(R.id.listview_coupon_item_markmoneydf);
		contentLayout = (LinearLayout) findViewById(R.id.linear_coupont);
		contentLayout.setVisibility(View.INVISIBLE);
		backgroundImage = (ImageView) findViewById(R.id.coupon_image_background);
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		shareView.setOnClickListener(this);
	}

	/**
	 * The store id comes from the vip when one was passed; otherwise 0 is sent with the coupon's
	 * ticket id.
	 */
	private void loadCouponDetail() {
		if(vip!=null){
			storeId = vip.getStore_id();
		}else{
			storeId =0;
		}
		HttpRequester.getInstance(this).request(ApiClient.getInstance().getTicketInfoByToken(storeId, coupon.getTicket_id()), new ResponseCallbacks.ResponseCallback() {
			
			@Override
			public void onFailure(Object message) {
				handleFailure((String)message);
			}
			
			@Override
			public void onSuccess(Object error) {
				handleSuccess((String)error);
			}
			
			public void handleSuccess(final String data) {
				try {
					Gson gson = new Gson();
					DataEntity<TicketEntity<Ticket>> list = gson.fromJson(data, new TypeToken<DataEntity<TicketEntity<Ticket>>>() {}.getType());
					// Only a zero error code with a data object counts as success. If that data
					// has no ticket, the passed-in coupon and null store name are kept, but the
					// content card is still shown.
					if (list != null && list.getErrorCode() == 0 && list.getData() != null) {
						if(list.getData().getTicket() != null) {
							coupon = list.getData().getTicket();
							storeName = list.getData().getStore_name();
						}
						
						contentLayout.setVisibility(View.VISIBLE);
						refreshCouponView();
						fillCouponInfo();
					}
				} catch (Exception e) {
					// A parse error falls back to rendering the passed-in coupon, and the content
					// card stays hidden.
					refreshCouponView();
				}
				
			}
			public void handleFailure(final String message) {
				// Network failure is handled like a parse error: the header is drawn from the
				// existing coupon and nothing is shown to the user.
				refreshCouponView();
			}
		});
	}
	
	/**
	 * Fills the second card inside the content layout. It uses dashed dates where the header uses
	 * dotted ones, and repeats the header's condition rules.
	 */
	private void fillCouponInfo()
	{
		if (this.coupon != null) {
			itemNameView.setText(coupon.getTicket_name());
			String begDate = DateUtil.formatDate(coupon.getBegin_time(),"yyyy-MM-dd");
			String endDate = DateUtil.formatDate(coupon.getEnd_time(),"yyyy-MM-dd");
			itemTimeView.setText(String.format(context.getResources().getString(R.string.text_coupon_time), begDate, endDate));
			// A condition of 0 means no minimum spend, and is_boundle 1 selects the bound variant.
			// For example, condition_money 100 with is_boundle 0 uses text_coupon_condition_used
			// filled with formatMoney(100).
			if(this.coupon.getCondition_money() == 0)
			{
				if(this.coupon.getIs_boundle() == 1){
					itemDescView.setText(context.getResources().getString(R.string.text_coupon_bind_used_all));
				}else
				{
					itemDescView.setText(context.getResources().getString(R.string.text_coupon_all_used));
				}
			}else
			{
				if(this.coupon.getIs_boundle() == 1){
					itemDescView.setText(String.format(context.getResources().getString(R.string.text_coupon_bind_used),StringUtils.formatMoney(this.coupon.getCondition_money())));
				}else
				{
					itemDescView.setText(String.format(context.getResources().getString(R.string.text_coupon_condition_used),StringUtils.formatMoney(this.coupon.getCondition_money())));
				}
			}
			itemMarkMoneyView.setText(StringUtils.formatMoney(this.coupon.getTicket_money()));
			// The background image is loaded only when the coupon has a thumbnail URL; otherwise
			// the layout's image stays.
			if(!StringUtils.isEmpty(this.coupon.getThumb()))
			{
				ImageLoader.getInstance().displayImage(this.coupon.getThumb(),backgroundImage,imageOptions);
				
			}
		}
		
	}

	// 刷新控件
	private void refreshCouponView() {
		// Guards every field below; with no coupon the header keeps its layout text.
		if (coupon == null)
			return;

		if (!StringUtils.isEmpty(coupon.getTicket_name())) {
			couponNameView.setText(coupon.getTicket_name());
		}
		
		// The share entry is shown only for coupons with a nonzero default vip id.
		if(coupon.getDefault_vip_id() == 0){
			shareView.setVisibility(View.GONE);
		}else{
			shareView.setVisibility(View.VISIBLE);
		}
		

		// 优惠劵金额
		moneyView.setText(StringUtils.formatMoney(coupon.getTicket_money()));
		// 有效时间

		String begDate = DateUtil.formatDate(coupon.getBegin_time(),
				"yyyy.MM.dd");
		String endDate = DateUtil.formatDate(coupon.getEnd_time(),
				"yyyy.MM.dd");
		timeView.setText(String.format(getResources().getString(R.string.text_coupon_time), begDate, endDate));
		// 使用条件
		if(coupon.getCondition_money() == 0)
		{
			if(coupon.getIs_boundle() == 1){
				conditionView.setText(getResources().getString(R.string.text_coupon_bind_used_all));
			}else
			{
				conditionView.setText(getResources().getString(R.string.text_coupon_all_used));
			}
		}else
		{
			if(coupon.getIs_boundle() == 1){
				conditionView.setText( String.format(getResources().getString(R.string.text_coupon_bind_used),StringUtils.formatMoney(coupon.getCondition_money())));
			}else
			{
				conditionView.setText( String.format(getResources().getString(R.string.text_coupon_condition_used),StringUtils.formatMoney(coupon.getCondition_money())));
			}
		}
		
		// 1, 2 and 3 pick matching background and mark drawables for both cards; any other status
		// leaves both as they are.
		switch (status) {
		case 1:
			couponBackground.setBackgroundResource(R.drawable.coupon_unused);
			itemMarkView.setBackgroundResource(R.drawable.icon_coupon_used);
			break;
		case 2:
			couponBackground.setBackgroundResource(R.drawable.coupon_gray);
			itemMarkView.setBackgroundResource(R.drawable.icon_coupon_done);
			break;
		case 3:
			couponBackground.setBackgroundResource(R.drawable.coupon_orange);
			itemMarkView.setBackgroundResource(R.drawable.icon_coupon_orange);
			break;
		default:
			break;
		}

		// 备注
		if (StringUtils.isEmpty(coupon.getMemo())) {
			// An empty memo hides the remark view instead of showing an empty label.
			remarkView.setVisibility(View.GONE);
		} else {
			remarkView.setText("备注：\n" + coupon.getMemo());
			remarkView.setVisibility(View.VISIBLE);
		}
		
		// 单品列表
		refreshGoodsList();
	}

	// 刷新单品列表
	private void refreshGoodsList() {
		// A null or empty item list hides the title, divider and list together, so no empty
		// section is left on screen.
		if (ListUtil.isEmpty(coupon.getItems())) {
			limitTitleView.setVisibility(View.GONE);
			limitLineView.setVisibility(View.GONE);
			goodsListView.setVisibility(View.GONE);
			return;
		}

		limitTitleView.setVisibility(View.VISIBLE);
		limitLineView.setVisibility(View.VISIBLE);
		goodsListView.setVisibility(View.VISIBLE);

		// Cleared before rebuilding, so repeated refreshes do not duplicate rows. Each item's
		// goods_id becomes the Goods id, and the item's own id becomes its ticket_id.
		goods.clear();
		for (int i = 0; i < coupon.getItems().size(); i++) {
			Goods g = new Goods();
			g.setId(coupon.getItems().get(i).getGoods_id());
			g.setGoods_name(coupon.getItems().get(i).getGoods_name());
			g.setTicket_id(coupon.getItems().get(i).getId());
			goods.add(g);
		}

		updateGoodsAdapter();
	}

	// 更新单品列表适配器
	private void updateGoodsAdapter() {
		// The adapter is created once over the shared goods list; later refreshes hand it the
		// rebuilt list through setData.
		if (goodsAdapter == null) {
			goodsAdapter = new CouponGoodsAdapter(this, goods);
			goodsListView.setAdapter(goodsAdapter);
		} else {
			goodsAdapter.setData(goods);
		}

	}

	// 弹出分享窗口
	private void showShareDialog() {
		if (coupon == null)
			return;

		if (shareDialog == null) {
			shareDialog = new SharePopupWindow(this, this);
		}

		// Anchored to the window's decor view at the bottom with no offset.
		shareDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		
		// Dims the activity to 60% alpha while the popup is open.
		ViewUtil.setBackgroundAlpha(this, 0.6f);
	}

	/******* OnClick Event Method *******/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_coupondetials_backview:
			finish();
			break;
		case R.id.activity_coupondetials_shareview:
			// Cleared first, so a coupon without a share point does not leave an earlier coupon's
			// value in the global state.
			AppVarManager.getInstance().setSharePoint(null);
			if(coupon.getShare_point() != null){
				AppVarManager.getInstance().setSharePoint(coupon.getShare_point());
			}
			showShareDialog();
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void hideBottomView() {
		// Starts the command SMS flow: fetch text, show the dialog, and on confirm copy the text
		// and share it.
		requestCommandSms();
	}
	
	@Override
	public void onWechatShareClick() {
		
	}
	
	@Override
	public void onSmsShareClick() {
		// SMS sharing needs a link URL; without one the click does nothing.
		if(!StringUtils.isEmpty(coupon.getLink_url())){
			requestSmsText();
		}
	}
	
	@Override
	public void onQQShareClick() {
		// Title comes from buildShareTitle; content is the memo, or the title when the memo is
		// empty. The URL uses storeId and "other", and a single image URL string is sent. The
		// bundle goes to shareToQzone, which calls Tencent.shareToQQ. Any exception is only
		// printed.
		try {
			if(tencent==null){
				tencent = Tencent.createInstance("YOUR_QQ_APP_ID",context);
			}
			Share share=new Share();
			share.setTitle(buildShareTitle());
			if(coupon.getMemo()!=null&&!"".equals(coupon.getMemo())){
				share.setContent(coupon.getMemo());
			}else
			{
				share.setContent(buildShareTitle());
			}
			
			share.setShareUrl(LinkUtil.buildShareUrl(coupon.getLink_url(), storeId, "other"));
			share.setShareImage(coupon.getThumb());
			final Bundle params = new Bundle();
			params.putInt("req_type" , 1);
			if(!TextUtils.isEmpty(share.getContent()))
			{
				params.putString("summary" , share.getContent());
			}
			params.putString("title" , share.getTitle());
			params.putString("summary" , share.getContent());
			params.putString("targetUrl" , share.getShareUrl());
			params.putString("imageUrl",share.getShareImage());
			params.putString("appName", AppVarManager.getInstance().getMemberInfo().getMember_name());
			shareFlags |= 2;
			params.putInt("cflag" , shareFlags);
			shareToQzone(params);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same title and content rules as the QQ path, but the URL uses the coupon's own store id and
	 * the image is sent as a list under "imageUrl". Only non-empty values are put in the bundle,
	 * which goes to shareToQQ, which calls Tencent.shareToQzone.
	 */
	@Override
	public void onQzoneShareClick() {
		try {
			if(tencent==null){
				tencent=Tencent.createInstance("YOUR_QQ_APP_ID",context);
			}
			Share share = new Share();
			share.setTitle(buildShareTitle());
			if(coupon.getMemo()!=null&&!"".equals(coupon.getMemo())){
				share.setContent(coupon.getMemo());
			}else
			{
				share.setContent(buildShareTitle());
			}
			
			share.setShareUrl(LinkUtil.buildShareUrl(coupon.getLink_url(), coupon.getStore_id(), "other"));
			ArrayList<String> shareImages = new ArrayList<String>();
			shareImages.clear();
			
			shareImages.add(StringUtils.isEmpty(coupon.getThumb())?coupon.getThumb():coupon.getThumb());
			share.setShareImages(shareImages);
			
			final Bundle params = new Bundle();
			params.putInt("req_type" , 1);
			params.putString("appName", AppVarManager.getInstance().getMemberInfo().getMember_name());
			if(!TextUtils.isEmpty(share.getTitle()))
				params.putString("title" , share.getTitle());
			if(!TextUtils.isEmpty(share.getContent()))
				params.putString("summary" , share.getContent());
			if(!TextUtils.isEmpty(share.getShareUrl()))
				params.putString("targetUrl" , share.getShareUrl());
			if(!ListUtil.isEmpty(share.getShareImages()))
				params.putStringArrayList("imageUrl", share.getShareImages());		
			shareToQQ(params);
		}catch(Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Posts to the SDK's main-thread handler and calls Tencent.shareToQzone with shareListener,
	 * which receives the outcome.
	 */
	private void shareToQQ(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if(NewCouponDetialsActivity.this.tencent!=null){
					tencent.shareToQzone(NewCouponDetialsActivity.this, params, shareListener);
				}
			}
		});
	}
	
	/**
	 * Posts to the SDK's main-thread handler and calls Tencent.shareToQQ with shareListener.
	 */
	private void shareToQzone(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if(NewCouponDetialsActivity.this.tencent!=null){
					tencent.shareToQQ(NewCouponDetialsActivity.this, params, shareListener);
					
				}
			}
		});
	}
	
	/**
	 * 上报分享成功
	 */
	private void reportShareSuccess() {
		// Sends the coupon id, plus the vip id when a vip was passed, to the share endpoint.
		// Called from shareListener.onComplete, onDialogConfirm and CouponReceiver.
		RequestParams params = new RequestParams();
		params.put("ticket_id", String.valueOf(coupon.getId()));
		if(vip!=null){
			params.put("vip_id", String.valueOf(vip.getId()));
		}
		HttpRequester.getInstance(this).requestWithParams(ApiClient.getInstance().shareTicket(), params,
				new ResponseCallbacks.ResponseCallback() {
					
					@Override
					public void onFailure(Object message) {
						handleFailure((String)message);
					}
					
					@Override
					public void onSuccess(Object error) {
						handleSuccess((String)error);
					}
					
					public void handleSuccess(final String data) {

						try {
							Gson gson = new Gson();
							DataEntity<CouponDetial> list = gson.fromJson(data, new TypeToken<DataEntity<CouponDetial>>() {}.getType());
							// A nonzero error code shows the generic data error; parse exceptions
							// are only printed.
							if (list.getErrorCode() == 0) {
								if(coupon.getShare_point() != null){
									double share_point = Double.valueOf(coupon.getShare_point());
									
									if(AppVarManager.getInstance().getPoint() != null){
										double point = Double.valueOf(AppVarManager.getInstance().getPoint());
									}
								}
								
							} else {
								Toast.makeText(context, getResources().getString(R.string.error_data), Toast.LENGTH_SHORT).show();
							}
							
							System.out.print(data);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					public void handleFailure(final String message) {
						// Network failure shows the message returned by the requester.
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					};
				});
	}
	
	@Override
	public void onCopyLinkClick() {
		// Puts the link URL on the clipboard; an empty link shows the failure toast instead.
		if(!StringUtils.isEmpty(coupon.getLink_url())){
			ClipboardManager copy = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			copy.setText(coupon.getLink_url());
			Toast.makeText(context, context.getResources().getString(R.string.text_baseactive_copy), Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(context, context.getResources().getString(R.string.text_baseactive_fail), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onShareCodeClick() {
		// Opens the share code screen with the link, the ticket name under "store_name", the
		// coupon id as "activity_id", and the vip id only when a vip exists. An empty link does
		// nothing.
		if(!StringUtils.isEmpty(coupon.getLink_url())){
			Bundle bundle=new Bundle();
			bundle.putString("link",coupon.getLink_url());
			bundle.putString("store_name",coupon.getTicket_name());
			bundle.putString("activity_id",String.valueOf(coupon.getId()));
			if(vip!=null){
				bundle.putString("vip_id",String.valueOf(vip.getId()));
			}
			Intent it=new Intent(context,ActiveShareCodeActivity.class);
			it.putExtras(bundle);
			startActivity(it);
		}
	}

	/**
	 * QQ分享完成(无论是否取消)后的回调
	 */
	IUiListener shareListener = new IUiListener() {

		// Reports the share to the server before telling the user it succeeded.
		@Override
		public void onComplete(Object o) {
			reportShareSuccess();
			Toast.makeText(NewCouponDetialsActivity.this, "分享成功!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError error) {
			// Shows the SDK's error message; nothing is reported to the server.
			Toast.makeText(NewCouponDetialsActivity.this, "分享错误：" + error.errorMessage, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(NewCouponDetialsActivity.this, "取消分享！", Toast.LENGTH_SHORT).show();
		}



	};
	/**
	 * 将返回结果交给QQ SDK处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands results back to the Tencent SDK, which then calls shareListener for shares that
		// returned to this activity.
		Tencent.onActivityResultData(requestCode,resultCode,data,shareListener);
	}

	private String buildShareTitle() {
		// The second argument is the ticket name prefixed with "~"; for a ticket named "Tea" it is
		// "~Tea". storeName stays null until a detail load succeeds.
		return String.format(getResources().getString(R.string.text_coupon_sharetitle),storeName,"~"+coupon.getTicket_name());
	}
	
	
	public class CouponReceiver extends BroadcastReceiver {
		NewCouponDetialsActivity activity;
	
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this exact action string triggers the report; other broadcasts are ignored.
			if ("wxsh.cardmanager.ACTION_SUCCESS".equals(intent.getAction())) {
				activity.reportShareSuccess();
			}
		}
	}
	
	public void handleBack() {
		
	}
	
	/**
	 * An empty text shows a toast and sends nothing; otherwise the SMS composer opens through
	 * ACTION_SENDTO with the body in "sms_body". The text must not be null.
	 */
	public static void sendSms(String smstext, Activity context){
		if(smstext.length() == 0){
			Toast.makeText(context, "短信分享内容为空", Toast.LENGTH_SHORT).show();
			return;
		}
		Uri uri = Uri.parse("smsto:");
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", smstext);
		context.startActivity(it);
	}
	
	private void requestCommandSms() {
		// Requests the command text for the coupon id. Only a zero error code stores smsContent
		// and opens the dialog; parse errors and network failures are silently ignored.
		HttpRequester.getInstance(context).request(ApiClient.getInstance().getBdVipCommand(String.valueOf(coupon.getId())),	new ResponseCallbacks.ResponseCallback() {

							@Override
							public void onFailure(Object message) {
								handleFailure((String) message);
							}

							@Override
							public void onSuccess(Object error) {
								handleSuccess((String) error);
							}

							public void handleSuccess(final String data) {
								try {
									Gson gson = new Gson();
									DataEntity<Share> dataE = gson
											.fromJson(data,
													new TypeToken<DataEntity<Share>>() {
													}.getType());

									if (dataE != null
											&& dataE.getErrorCode() == 0) {
										smsContent = dataE.getData().getCommondSMS();
										showCopyLinkDialog(smsContent);
									}
								} catch (Exception e) {
									// 解析失败时不做处理
								}
							}

							public void handleFailure(String message) {
								
							}
						});
	}
	
	/**
	 * Copies the link URL to the clipboard first, then shows the dialog with the SMS text and this
	 * activity as the confirm listener, which leads to onDialogConfirm.
	 */
	public void showCopyLinkDialog(String smsStr){
		ClipboardManager copy = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		copy.setText(coupon.getLink_url());
		MemberDialogTypeFragment mDialogTypeEditFragment = MemberDialogTypeFragment.newInstance(NewCouponDetialsActivity.this, "", "", "", "", 69, smsStr,NewCouponDetialsActivity.this);
		mDialogTypeEditFragment.show(getSupportFragmentManager(),"mDialogTypeEditFragment");
	}

	@Override
	public void onDialogConfirm(int event, int id, String data) {
		// With command text present, reports the share, replaces the clipboard link with the
		// command text, then starts ShareHelper's share. Without it, shows the failure toast.
		if(!StringUtils.isEmpty(smsContent)){
			ClipboardManager copy = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			reportShareSuccess();
			copy.setText(smsContent);
			ShareHelper.getInstance(NewCouponDetialsActivity.this).share();
		}else{
			Toast.makeText(context, context.getResources().getString(R.string.text_baseactive_fail), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 请求短信分享内容
	 */
	private void requestSmsText(){
		// A progress indicator is shown here and dismissed on every path below.
		showProgress(getResources().getString(R.string.progress_submit));
		RequestParams params = new RequestParams();
		params.put("activity_id", String.valueOf(coupon.getId()));
		HttpRequester.getInstance(context).requestWithParams(ApiClient.getInstance().getActivitySms(),params, new ResponseCallbacks.ResponseCallback() {

			@Override
			public void onFailure(Object message) {
				handleFailure((String) message);
			}

			@Override
			public void onSuccess(Object error) {
				handleSuccess((String) error);
			}

			public void handleSuccess(final String data) {
				// Dismissed first, so every success path hides the progress, including parse
				// failures.
				dismissProgress();
				try {
					Gson gson = new Gson();
					DataEntity<Share> dataE = gson.fromJson(data,new TypeToken<DataEntity<Share>>(){}.getType());

					if (dataE != null
							&& dataE.getErrorCode() == 0) {
						// An empty sms_str ends silently after the progress is dismissed;
						// otherwise the text is stored and the SMS composer opens.
						if(!StringUtils.isEmpty(dataE.getData().getSms_str())){
							smsText = dataE.getData().getSms_str();
							sendSms(dataE.getData().getSms_str(),NewCouponDetialsActivity.this);
						}
					} else {
						dismissProgress();
					}
				} catch (Exception e) {
					dismissProgress();
				}
			}

			public void handleFailure(String message) {
				dismissProgress();
				// Network failure also shows the requester's message.
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
