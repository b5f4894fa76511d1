/*
 * Shows one coupon's details and lets staff change its publish count and end date, hand it out, or
 * share it. The coupon arrives as a parcelable under "coupon". Each onResume reloads it from the
 * server, and refreshView copies it into the views, while a separately loaded channel list
 * supplies the display name of its obtain way. Edits to the count or end date first update the
 * in-memory ticket and then post both values together. SharePopup callbacks land here: QQ and
 * Qzone shares are built from the ticket fields, links are copied or opened, and an SMS command
 * text is fetched for a copy dialog.
 */
package wxsh.cardmanager.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BaseListItem;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.beans.ProChannel;
import wxsh.cardmanager.beans.Share;
import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.ProChannelEntity;
import wxsh.cardmanager.beans.staticbean.TicketEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.ui.adapter.CouponProductAdapter;
import wxsh.cardmanager.ui.fragment.updata.dialog.DialogTypeFragment;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.DateUtil;
import wxsh.cardmanager.util.KeyboardUtil;
import wxsh.cardmanager.util.LinkUtil;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.ShareHelper;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.ToastUtil;
import wxsh.cardmanager.util.ViewUtil;
import wxsh.cardmanager.util.picker.TimePicker;
import wxsh.cardmanager.view.MyListView;
import wxsh.cardmanager.view.popup.ItemPopup;
import wxsh.cardmanager.view.popup.SharePopup;

public class CouponDetialsActivity extends BaseActivity implements View.OnClickListener,
		DialogTypeFragment.OnTypeConfirmListener, SharePopup.ShareCallback, ItemPopup.Listener {
	
	/**
	 * Current coupon. It starts as the intent copy and is replaced by the server copy in
	 * loadTicket; refreshes, edits and shares all read this one object.
	 */
	private Ticket ticket;

	private LinearLayout backView;
	private ImageView rightView;
	private LinearLayout receiveView;
	private TextView receiveText;
	private LinearLayout useView;
	private TextView useText;
	private TextView nameText;
	private TextView parValueText;
	private TextView conditionText;
	private TextView proWayText;
	private TextView memberRangeText;
	private TextView startTimeText;
	private TextView endTimeText;
	private TextView circulationText;
	private TextView limitText;
	private TextView remarkText;
	private TextView productDetailText;
	private TextView productLimitText; 
	private TextView publicNumEdit;
	private TextView endTimeEdit;
	private View productLimitLine;
	private MyListView goodsListView;
	private ImageView statusImage;
	
	private CouponProductAdapter goodsAdapter;
	/**
	 * Rows built from the ticket's items; this same list instance is handed to the adapter.
	 */
	private ArrayList<Goods> goodsList = new ArrayList<Goods>();
	/**
	 * Member card types split from card_type, cleared and refilled on every refresh and stored
	 * back on the ticket.
	 */
	private ArrayList<String> vipList = new ArrayList<String>();
	private ItemPopup popupMenu;
	
	/**
	 * Obtain-way channels from the server, used only to turn the ticket's obtain_way into a
	 * display name.
	 */
	private List<ProChannel> channelList = new ArrayList<ProChannel>();
	/**
	 * Popup menu entries, rebuilt by refreshActionItems; id 0 means handout and id 1 means share.
	 */
	private List<BaseListItem> itemList = new ArrayList<BaseListItem>();

	private SharePopup shareDialog;
	private Tencent tencentApi;
	/**
	 * Command text from the last successful loadCommondSms; onTypeDialogConfirm copies it to the
	 * clipboard.
	 */
	private String commondSms;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupondetials);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			ticket = (Ticket) bundle.getParcelable("coupon");
		}
		// Views are only found and wired here; nothing is filled yet, because the first
		// refreshView comes from the loadTicket call in onResume.
		handleBack();
		bindListeners();
		// Runs alongside the ticket load. Whichever response arrives second fills proWayText,
		// because updateProWay is called from both paths.
		loadChannels();
	}

	public void handleBack() {
		backView = (LinearLayout) findViewById(R.id.activity_coupondetials_backview);
		rightView = (ImageView) findViewById(R.id.activity_coupondetials_rightview);
		receiveView = (LinearLayout) findViewById(R.id.activity_coupondetials_receiveview);
		receiveText = (TextView) findViewById(R.id.activity_coupondetials_receive);
		useView = (LinearLayout) findViewById(R.id.activity_coupondetials_useview);
		useText = (TextView) findViewById(R.id.activity_coupondetials_use);
		nameText = (TextView) findViewById(R.id.activity_coupondetials_name);
		parValueText = (TextView) findViewById(R.id.activity_coupondetials_parvalue);
		conditionText = (TextView) findViewById(R.id.activity_coupondetials_condition);
		proWayText = (TextView) findViewById(R.id.activity_coupondetials_proway);
		memberRangeText = (TextView) findViewById(R.id.activity_coupondetials_memberrang);
		startTimeText = (TextView) findViewById(R.id.activity_coupondetials_starttime);
		endTimeText = (TextView) findViewById(R.id.activity_coupondetials_endtime);
		circulationText = (TextView) findViewById(R.id.activity_coupondetials_circulation);
		limitText = (TextView) findViewById(R.id.activity_coupondetials_limit);
		remarkText = (TextView) findViewById(R.id.activity_coupondetials_remark);
		productDetailText = (TextView) findViewById(R.id.activity_coupondetials_product_detail);
		productLimitText = (TextView) findViewById(R.id.activity_coupondetials_product_limit);
		productLimitLine = findViewById(R.id.activity_coupondetials_product_limitline);
		goodsListView = (MyListView) findViewById(R.id.view_mylistview);
		statusImage = (ImageView) findViewById(R.id.activity_coupondetials_statusimg);
		endTimeEdit = (TextView) findViewById(R.id.coupon_edit_endtime);
		publicNumEdit = (TextView) findViewById(R.id.coupon_edit_public_num);
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		rightView.setOnClickListener(this);
		receiveView.setOnClickListener(this);
		useView.setOnClickListener(this);
		publicNumEdit.setOnClickListener(this);
		endTimeEdit.setOnClickListener(this);
	}

	/** 加载优惠券分发渠道 */
	private void loadChannels() {
		HttpRequester.getInstance(this).getString(
				ApiClient.getInstance().getTicketWays(), new ResponseCallbacks.ResponseCallback() {
					@Override
					public void onFailure(Object object) {
						handleChannelError((String) object);
					}

					@Override
					public void onSuccess(Object object) {
						handleChannels((String) object);
					}

					private void handleChannels(String result) {
						try {
							Gson gson = new Gson();
							DataEntity<ProChannelEntity<List<ProChannel>>> response = gson
									.fromJson(
											result,
											new TypeToken<DataEntity<ProChannelEntity<List<ProChannel>>>>() {
											}.getType());
							// Only a successful, non-empty list replaces the channels; an error
							// code, an empty list or a parse exception keeps the previous list.
							if (response != null && response.getErrorCode() == 0
									&& response.getData() != null
									&& !ListUtil.isEmpty(response.getData().getTypeList())) {
								channelList.clear();
								channelList.addAll(response.getData().getTypeList());
								updateProWay();
							}
						} catch (Exception e) {
						}
					}

					private void handleChannelError(String error) {
					}
				});
	}
	
	private void loadTicket() {
		// Fetches the latest copy of the ticket by the id of the ticket already held, so a ticket
		// must be present before onResume.
		HttpRequester.getInstance(this).getString(ApiClient.getInstance().getTicketInfo(ticket.getId()),
				new ResponseCallbacks.ResponseCallback() {
					@Override
					public void onFailure(Object object) {
						handleTicketError((String) object);
					}

					@Override
					public void onSuccess(Object object) {
						handleTicket((String) object);
					}

					private void handleTicket(String result) {
						try {
							Gson gson = new Gson();
							DataEntity<TicketEntity<Ticket>> response = gson.fromJson(result,
									new TypeToken<DataEntity<TicketEntity<Ticket>>>() {}.getType());
							// An error code or a missing data block returns without refreshing, so
							// the views keep what they showed before.
							if (response == null || response.getErrorCode() != 0 || response.getData() == null)
								return;
							// A response without a ticket keeps the current object but still
							// refreshes the views from it.
							if(response.getData().getTicket() != null) {
								ticket = response.getData().getTicket();
							}
							refreshView();
						} catch (Exception e) {
							// A parse failure or network failure still redraws from the ticket
							// already held, so the intent copy is shown when the server cannot be
							// reached.
							refreshView();
						}
					}

					private void handleTicketError(String error) {
						refreshView();
					}
				});
	}
	
	/**
	 * Copies every ticket field into its view, then rebuilds the channel name, menu items and
	 * goods list; it returns silently while ticket is null.
	 */
	private void refreshView() {
		if (ticket == null)
			return;
		receiveText.setText(String.valueOf(ticket.getOut_num()));
		useText.setText(String.valueOf(ticket.getUse_num()));
		// The same status value 3 also makes refreshActionItems hide the menu button.
		if (ticket.getStatus() == 3) {
			statusImage.setVisibility(View.VISIBLE);
		} else {
			statusImage.setVisibility(View.GONE);
		}
		// An empty name leaves the layout's text in place instead of blanking it.
		if (StringUtils.isEmpty(ticket.getTicket_name())) {
		} else {
			nameText.setText(ticket.getTicket_name());
		}
		parValueText.setText(StringUtils.formatMoney(ticket.getTicket_money()));
		// A condition of 0 shows a fixed text; any other amount, for example 50, is passed through
		// formatMoney into the coupon_condition_used pattern.
		if (ticket.getCondition_money() == 0) {
			conditionText.setText("不限");
		} else {
			conditionText.setText(String.format(getResources().getString(R.string.coupon_condition_used),StringUtils.formatMoney(ticket.getCondition_money())));
		}
		// Example: card_type "1,4,7" gives three entries, so the text_group pattern is formatted
		// with 3.
		String[] strLists = ticket.getCard_type().split(",");
		vipList.clear();
		for (int i = 0; i < strLists.length; i++) {
			vipList.add(strLists[i]);
		}
		ticket.setVipLists(vipList);
		memberRangeText.setText(String.format(getResources().getString(R.string.text_group),vipList.size()));
		// Both dates are shown at day precision only.
		String begints = DateUtil.format(ticket.getBegin_time(), "yyyy-MM-dd");
		startTimeText.setText(begints);
		String endts = DateUtil.format(ticket.getEnd_time(), "yyyy-MM-dd");
		endTimeText.setText(endts);
		circulationText.setText(String.valueOf(ticket.getPublish_num()));
		limitText.setText(String.valueOf(ticket.getAvg_num()));
		if(!StringUtils.isEmpty(ticket.getMemo())){
			remarkText.setText(ticket.getMemo());
		}
		// Covers the case where the channel list arrived before the ticket; the channel callback
		// covers the reverse order.
		updateProWay();
		refreshActionItems();
		refreshGoods();
		refreshGoodsAdapter();
	}

	/**
	 * Searches linearly and takes the first channel whose type_id equals obtain_way; no match
	 * leaves the previous text unchanged.
	 */
	private void updateProWay() {
		if (ListUtil.isEmpty(channelList)) {
			return;
		}
		if (ticket != null && !StringUtils.isEmpty(ticket.getObtain_way())) {
			for(int i = 0; i < channelList.size(); i ++) {
				if (ticket.getObtain_way().equals(channelList.get(i).getType_id())) {
					proWayText.setText(channelList.get(i).getType_name());
					break;
				}
			}
		}
	}

	private void refreshGoods() {
		// With no items, the product limit header and divider are hidden, and goodsList is
		// emptied and shown empty before the method returns.
		if(ListUtil.isEmpty(ticket.getItems())) {
			productLimitText.setVisibility(View.GONE);
			productLimitLine.setVisibility(View.GONE);
			goodsList.clear();
			refreshGoodsAdapter();
			return;
		} else{
			productLimitText.setVisibility(View.VISIBLE);
			productLimitLine.setVisibility(View.VISIBLE);
		}
		goodsList.clear();
		for (int i = 0; i < ticket.getItems().size(); i ++) {
			// Each ticket item becomes a Goods carrying the goods id and name, with the item's own
			// id stored as ticket_id.
			Goods mGood = new Goods();
			mGood.setId(ticket.getItems().get(i).getGoods_id());
			mGood.setGoods_name(ticket.getItems().get(i).getGoods_name());
			mGood.setTicket_id(ticket.getItems().get(i).getId());
			goodsList.add(mGood);
		}
		refreshGoodsAdapter();
	}
	
	private void refreshGoodsAdapter() {
		// The adapter is created once, on the first refresh; later refreshes only hand it the list
		// again.
		if(goodsAdapter == null) {
			goodsAdapter = new CouponProductAdapter(this, goodsList);
			goodsListView.setAdapter(goodsAdapter);
		} else {
			goodsAdapter.setGoods(goodsList);
		}
	}

	/**
	 * Rebuilds the popup entries from the ticket. Example: obtain_way "002" with default_vip_id 5
	 * gives handout (id 0) and share (id 1); status 3 gives none and hides the button.
	 */
	private void refreshActionItems() {
		itemList.clear();
		if (ticket.getStatus() == 3) {
			rightView.setVisibility(View.GONE);
			return;
		}
		if("002".equals(ticket.getObtain_way())) {
			BaseListItem handout = new BaseListItem();
			handout.setName("发放");
			handout.setId(0);
			itemList.add(handout);
		}
		if (ticket.getDefault_vip_id() > 0) {
			rightView.setVisibility(View.VISIBLE);
			BaseListItem share = new BaseListItem();
			share.setName("分享");
			share.setId(1);
			itemList.add(share);
		}
		// With neither entry added, the menu button is hidden, so an empty popup cannot be opened.
		if(itemList.size() == 0) {
			rightView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume means changes made on screens opened from here show up on
		// return.
		loadTicket();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_coupondetials_backview:
			finish();
			break;

		case R.id.activity_coupondetials_receiveview:
			// Both count views open the same result screen with the ticket id; the receive view
			// passes status 0 and the use view passes status 2.
			Bundle rcbundle = new Bundle();
			rcbundle.putInt("status", 0);
			rcbundle.putLong("ticket", ticket.getId());
			Intent rcintent = new Intent();
			rcintent.setClass(CouponDetialsActivity.this, CouponResultActivity.class);
			rcintent.putExtras(rcbundle);
			startActivity(rcintent);
			break;
		case R.id.activity_coupondetials_useview:
			Bundle bundle = new Bundle();
			bundle.putInt("status", 2);
			bundle.putLong("ticket", ticket.getId());
			Intent intent = new Intent();
			intent.setClass(CouponDetialsActivity.this, CouponResultActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.activity_coupondetials_rightview:
			showPopupMenu();
			break;
		case R.id.coupon_edit_endtime:
			// The picked end time is written to the ticket and shown at once, then submitted
			// without further confirmation.
			TimePicker.getInstance().show(this, new TimePicker.OnTimeSetListener() {

				@Override
				public void onTimeSet(int endTime) {
					ticket.setEnd_time(endTime);
					endTimeText.setText(DateUtil.format(ticket.getEnd_time(), "yyyy-MM-dd"));
					submitTicketChanges();
				}
			}, 432000000);
			break;
		case R.id.coupon_edit_public_num:
			showPublishNumDialog(String.valueOf(ticket.getPublish_num()));
			break;
		default:
			break;
		}

	}
	
	/**
	 * Posts the id together with the current publish_num and end_time, so each single edit resends
	 * both values. The id falls back to "0" when there is no ticket.
	 */
	private void submitTicketChanges() {
		showLoadingWithMessage("提交中");
		RequestParams params = new RequestParams();
		params.put("ticket_id", ticket == null ? "0" : String.valueOf(ticket.getId()));
		params.put("publish_num",String.valueOf(ticket.getPublish_num()));
		params.put("end_time",String.valueOf(ticket.getEnd_time()));
		HttpRequester.getInstance(context).postParams(ApiClient.getInstance().updateTicketEndTimeV2(), params,
				new ResponseCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object object) {
						// The loading indicator is dismissed on both outcomes before any message
						// is shown.
						dismissProgress();
						Toast.makeText(context, (String)object, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(Object object) {
						dismissProgress();
						BaseEntity respone = new Gson().fromJson(
								(String) object,
								new TypeToken<BaseEntity>() {
								}.getType());
						// Error code 0 shows a success toast, any other code shows the server's
						// message, and a null parse result shows nothing.
						if(respone != null && respone.getErrorCode() == 0) {
							ToastUtil.show("修改成功");									
						}
						else if (respone != null) {
							ToastUtil.show(respone.getErrorMessage());
						}
					}
				});
	}
	
	/**
	 * Opens an input dialog prefilled with the current publish count; confirming stores the number
	 * and submits it, while cancel only hides the keyboard and closes.
	 */
	private void showPublishNumDialog(String publishNum) {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_modify_public_no, null);
		final Dialog dialog = new android.support.v7.app.AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		// Clearing these two flags lets the EditText take focus and receive soft keyboard input
		// inside the dialog window.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		final EditText publish_num = (EditText) layout.findViewById(R.id.fragmen_dialog_paypwd_pwd);
		if (!StringUtils.isEmpty(publishNum))
			publish_num.setText(publishNum);
		Button confirm = (Button) layout.findViewById(R.id.fragmen_dialog_paypwd_confirm);
		Button cancel = (Button) layout.findViewById(R.id.fragmen_dialog_paypwd_cancel);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String publishNum = publish_num.getText().toString();
				// Empty input only shows a toast and keeps the dialog open.
				if (StringUtils.isEmpty(publishNum)) {
					ToastUtil.show("请输入发行量");
					return;
				}
				KeyboardUtil.hideKeyboard(publish_num, CouponDetialsActivity.this);
				dialog.dismiss();
				// The ticket and the visible count are updated before the request is sent.
				ticket.setPublish_num(Integer.valueOf(publishNum));
				circulationText.setText(String.valueOf(ticket.getPublish_num()));
				submitTicketChanges();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyboardUtil.hideKeyboard(publish_num, CouponDetialsActivity.this);
				dialog.dismiss();
			}
		});
		// Focus and the keyboard are requested right away, so the user can type without tapping
		// the field.
		publish_num.requestFocus();
		KeyboardUtil.showKeyboard(publish_num, this);
	}
	
	private void showPopupMenu() {
		// Rebuilds the entries if they are empty, for example when the menu opens before any
		// refresh has run.
		if (ListUtil.isEmpty(itemList)) {
			refreshActionItems();
		}
		if (popupMenu == null) {
			popupMenu = new ItemPopup(this, this);
		}
		popupMenu.setAnimationStyle(-1);
		// The popup is twice as wide as the icon; for example, a 48 px icon gives a 96 px popup.
		popupMenu.setPopupWidth(rightView.getWidth() * 2);
		popupMenu.setItems(itemList);
		popupMenu.showAsDropDown(rightView, 0, 0);
	}
	
	@Override
	public void onPopupItemSelected(int popupId, int position) {
		// Dispatches on the item id, not the position. Without the handout entry, share sits at
		// position 0 but still has id 1.
		if (itemList.get(position).getId() == 0) {
			Bundle bundle = new Bundle();
			// The handout screen receives the whole current ticket under the same "coupon" key
			// this screen reads.
			bundle.putParcelable("coupon", ticket);
			Intent intent = new Intent();
			intent.setClass(CouponDetialsActivity.this, CouponHandoutActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (itemList.get(position).getId() == 1) {
			hideBottomBar();
		}
	}
	
	/**
	 * Shows the share popup at the bottom of the window and dims the activity to 0.6 alpha; the
	 * popup is created once and reused.
	 */
	public void hideBottomBar() {
		if(shareDialog == null) {
			shareDialog = new SharePopup(this, this);
		}
		shareDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		ViewUtil.setBackgroundAlpha(this, 0.6f);
	}

	/**
	 * Set with bit 2 before each QQ share and never cleared, so from the first QQ share on
	 * it stays 2.
	 */
	private int shareFlags = 0;

	@Override
	public void showBottomBar() {
		loadCommondSms();
	}

	@Override
	public void onShareSmsAgain() {
		loadCommondSms();
	}

	/**
	 * Builds the QQ share. The memo is the summary, falling back to the title when empty, and
	 * the link is built from link_url, store_id and "other". All values are put even if empty.
	 */
	@Override
	public void onShareQq() {
		try {
			if (tencentApi == null) {
				tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", context);
			}
			Share share = new Share();
			share.setTitle(buildShareTitle());
			if (ticket.getMemo() == null || "".equals(ticket.getMemo())) {
				share.setContent(buildShareTitle());
			} else {
				share.setContent(ticket.getMemo());
			}
			share.setShareUrl(LinkUtil.buildShareLink( ticket.getLink_url(),ticket.getStore_id(),"other"));
			share.setShareImage(ticket.getThumb());
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", share.getTitle());
			params.putString("summary", share.getContent());
			params.putString("targetUrl", share.getShareUrl());
			params.putString("imageUrl", share.getShareImage());
			params.putString("appName",AppVarManager.getInstance().getStore().getStore_name());
			shareFlags |= 2;
			params.putInt("cflag", shareFlags);
			shareToQq(params);	
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Builds the Qzone share from the same fields, but adds title, summary, link and image only
	 * when non-empty. The single thumb is wrapped in a one-element list under imageUrl.
	 */
	@Override
	public void onShareQzone() {
		try {
			if (tencentApi == null) {
				tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", context);
			}
			Share share = new Share();
			share.setTitle(buildShareTitle());
			if (ticket.getMemo() == null || "".equals(ticket.getMemo())) {
				share.setContent(buildShareTitle());
			} else {
				share.setContent(ticket.getMemo());
			}
			share.setShareUrl(LinkUtil.buildShareLink( ticket.getLink_url(),ticket.getStore_id(),"other"));
			ArrayList<String> arr = new ArrayList<String>();
			arr.clear();
			arr.add(ticket.getThumb());
			share.setShareImages(arr);

			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("appName",AppVarManager.getInstance().getStore().getStore_name());
			if (!TextUtils.isEmpty(share.getTitle())) {
				params.putString("title", share.getTitle());
			}
			if (!TextUtils.isEmpty(share.getContent())) {
				params.putString("summary", share.getContent());
			}
			if (!TextUtils.isEmpty(share.getShareUrl())) {
				params.putString("targetUrl", share.getShareUrl());
			}
			if (!ListUtil.isEmpty(share.getShareImages())) {
				params.putStringArrayList("imageUrl",share.getShareImages());
			}
			shareToQzone(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void shareToQq(final Bundle params) {
        // The share call is posted as a Runnable rather than run inline, and it is skipped while
        // tencentApi is still null.
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (tencentApi != null) {
					tencentApi.shareToQQ(CouponDetialsActivity.this, params, shareListener);
                }
            }
        });
    }


	private void shareToQzone (final Bundle params) {
        // Same posting pattern as shareToQq, with the Qzone parameters and the same listener.
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (tencentApi != null) {
					tencentApi.shareToQzone(CouponDetialsActivity.this,params, shareListener);
                }
            }
        });
    }

	/**
	 * Each of the three overrides only shows a toast: a cancel message, an error message with text
	 * from the error object, or a success message with the response text.
	 */
	com.tencent.tauth.IUiListener shareListener = new com.tencent.tauth.IUiListener() {
        @Override
        public void onCancel() {
            Toast.makeText(context, "取消分享！", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onError(UiError e) {
            Toast.makeText(context, "分享错误：" + e.errorMessage, Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onComplete(Object response) {
            Toast.makeText(context, "分享成功：" + response.toString(), Toast.LENGTH_SHORT).show();
        }
    };

	/**
	 * Example: ticket name "Spring" gives "~Spring" as the second argument to the
	 * text_coupon_sharetitle pattern, after the store name.
	 */
	private String buildShareTitle() {
		return String.format(getResources().getString(R.string.text_coupon_sharetitle),AppVarManager.getInstance().getStore().getStore_name(),"~" + ticket.getTicket_name());
	}
	@Override
	public void onShareLink() {
		// Does nothing when the link is empty; otherwise opens the link screen with the link and
		// the ticket id under activity_id.
		if (!StringUtils.isEmpty(ticket.getLink_url())) {
			Bundle bundle = new Bundle();
			bundle.putString("link", ticket.getLink_url());
			bundle.putString("activity_id",  String.valueOf(ticket.getId()));
			Intent intent = new Intent(context, ActiveNewUserActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onCopyLink() {
		// Copies the link and confirms with a toast; an empty link shows the failure toast
		// instead.
		if (!StringUtils.isEmpty(ticket.getLink_url())) {
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(ticket.getLink_url());
			Toast.makeText(context, context.getResources().getString(R.string.text_baseactive_copy), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.text_baseactive_fail), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onShareCode() {
		// Does nothing when the link is empty; note that the ticket name is passed under the key
		// store_name.
		if (!StringUtils.isEmpty(ticket.getLink_url())) {
			Bundle bundle = new Bundle();
			bundle.putString("link", ticket.getLink_url());
			bundle.putString("store_name", ticket.getTicket_name());
			Intent intent = new Intent(context, ActiveShareCodeActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private void loadCommondSms() {
		// Requests the command text for this ticket's id. Code 0 stores it in commondSms and opens
		// the copy dialog; failures and parse errors are ignored without any message.
		HttpRequester.getInstance(context).getString(ApiClient.getInstance().getBdVipCommand(String.valueOf(ticket.getId())), new ResponseCallbacks.ResponseCallback() {

			@Override
			public void onFailure(Object object) {
				handleCommondSmsError((String) object);
			}

			@Override
			public void onSuccess(Object object) {
				handleCommondSms((String) object);
			}

			private void handleCommondSms(String result) {
				try {
					Gson gson = new Gson();
					DataEntity<Share> response = gson.fromJson( result, new TypeToken<DataEntity<Share>>() {}.getType());
					if (response == null || response.getErrorCode() != 0)
						return;
					commondSms = response.getData().getCommondSMS();
					showCopyDialog(commondSms);
				} catch (Exception e) {
				}
			}

			private void handleCommondSmsError(String error) {}

		});

	}
	/**
	 * Puts the ticket link on the clipboard first, then shows the dialog with the given text;
	 * confirming replaces the clipboard with commondSms.
	 */
	public void showCopyDialog(String numbers) {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(ticket.getLink_url());
		DialogTypeFragment mDialogTypeEditFragment = DialogTypeFragment.newInstance(this,
				getResources().getString(R.string.text_product_copy), 64, "", numbers,33, 49,
				CouponDetialsActivity.this);
		mDialogTypeEditFragment.show(getSupportFragmentManager(), "mDialogTypeEditFragment");
	}

	@Override
	public void onTypeDialogConfirm(int type, int position, String money) {
		if(!StringUtils.isEmpty(commondSms)) {
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(commondSms);
			ShareHelper.getInstance(CouponDetialsActivity.this).showCopySuccess();
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.text_baseactive_fail), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onPlaceholderAction() {
	}
}
