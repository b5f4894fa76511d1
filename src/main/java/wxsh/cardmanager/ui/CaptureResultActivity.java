/*
 * Routes a scanned QR payload, received in the "capture" extra, to the right action. Payloads
 * prefixed "bd." are split into lottery, member-join and member-pay commands that call the server.
 * Any other string is treated as a URL: it is either verified as a short link, opened in a web
 * view, or shown as an error. onCreate binds the views and wires the back button before
 * dispatching, so the view fields are set before any title or error text is written. Each
 * request's callback parses the JSON with Gson into a DataEntity wrapper, then either starts
 * another activity (usually finishing this one) or replaces the content area with error text.
 */
package wxsh.cardmanager.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BaseVip;
import wxsh.cardmanager.beans.Capture;
import wxsh.cardmanager.beans.Card;
import wxsh.cardmanager.beans.MemberVerifyInfo;
import wxsh.cardmanager.beans.OrderCheckVip;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.CaptureEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.VipEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.ui.clientnew.MemberWebViewActivity;
import wxsh.cardmanager.ui.clientnew.NewCardDetialsActivity;
import wxsh.cardmanager.ui.clientnew.PaymentActivity;
import wxsh.cardmanager.ui.fragment.updata.capture.BaseCaptureFragment;
import wxsh.cardmanager.ui.fragment.updata.capture.CaptureTurntableFragment;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.LinkUtil;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.ToastUtil;
import wxsh.cardmanager.util.ViewUtil;
import wxsh.cardmanager.view.popup.AddMemberPopup;

/**
 * Acts as the back button's click listener and as the AddMemberPopup listener, so the popup can
 * call openNewCard and hideBottomBar on this activity.
 */
public class CaptureResultActivity extends BaseActivity implements View.OnClickListener, AddMemberPopup.AddMemberListener {

	private LinearLayout backView;
	private TextView titleView;
	/**
	 * Container that showErrorMessage clears and refills with a single TextView, and into which
	 * showGift adds the prize fragment.
	 */
	private LinearLayout contentView;

	/**
	 * Assigned only in showGift, and only when the scanned text contains "lottery@".
	 */
	private BaseCaptureFragment captureFragment;

	/**
	 * Raw scanned text; it stays null when the intent carries no extras, and then
	 * handleCaptureResult returns at once, leaving the inflated layout unchanged.
	 */
	private String captureData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_captureresult);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			captureData = bundle.getString("capture");
		}

		// Order matters here: the view lookups must happen before the click wiring and the
		// dispatch, both of which use the fields they fill.
		handleBack();
		showBottomBar();
		handleCaptureResult();
	}

	/**
	 * Only looks up the back view, title and content container; it handles no back navigation
	 * itself.
	 */
	public void handleBack() {
		backView = (LinearLayout) findViewById(R.id.activity_captureresult_backview);
		titleView = (TextView) findViewById(R.id.activity_captureresult_title);
		contentView = (LinearLayout) findViewById(R.id.activity_captureresult_contentview);
	}

	private void showBottomBar() {
		backView.setOnClickListener(this);
	}


	/**
	 * Example: "bd.lottery@12,ABC" becomes "lottery@12,ABC", then "12,ABC", then ["12","ABC"]; if
	 * the staff's store id is 12, requestGiftByCode("ABC") is called, otherwise the not-this-store
	 * message is shown.
	 */
	private void handleCaptureResult(){

		if(StringUtils.isEmpty(captureData)) {
			return;
		}
		try {
			if (captureData.startsWith("bd.")) {  //不是http开头的普通二维码
				String qrCodeRest = captureData.replace("bd.", "");
				if (qrCodeRest.startsWith("lottery@")) {  //转盘
					String lotteryRest = qrCodeRest.replace("lottery@", "");
					if(StringUtils.isEmpty(lotteryRest)) {
						showErrorMessage("无法识别此二维码");
						return;
					}
					String[] array = lotteryRest.split(",");
					// The store id is compared as text with the first comma-separated field, so a
					// staff in store 12 rejects a code that starts "13,".
					String store_id = String.valueOf(AppVarManager.getInstance().getStaff().getStore_id());
					if (!store_id.equals(array[0])) {
						showErrorMessage("此二维码不是本店的奖品");
						return;
					}else{
						// A second field, the gift code, is required; any fields after it are
						// ignored.
						if(array.length > 1){
							requestGiftByCode(array[1]);
						}else{
							showErrorMessage("无法识别此二维码");
							return;
						}
					}
				}else if(qrCodeRest.startsWith("member@")){  //会员加盟
					String memberRest = qrCodeRest.replace("member@", "");
					if(StringUtils.isEmpty(memberRest)) {
						showErrorMessage("无法识别此二维码");
						return;
					}

					String[] array = memberRest.split(",");
					// Exactly one field is accepted: "5" is looked up as a member id, while "5,6"
					// is rejected.
					if(array.length == 1){
						handleMemberScan(array[0]);
					}else{
						showErrorMessage("无法识别此二维码");
						return;
					}
				}else if(qrCodeRest.startsWith("memberpay@")){  //会员支付
					// The payment title is set before validation, so even an empty payload's error
					// screen shows it.
					titleView.setText(getResources().getString(R.string.text_open_pay));
					String memberRest = qrCodeRest.replace("memberpay@", "");
					if(StringUtils.isEmpty(memberRest)) {
						showErrorMessage("无法识别此二维码");
						return;
					}
					checkPayOrder(memberRest);
				}else{  //无法识别
					showErrorMessage("无法识别此二维码");
				}
			
			} else {
				// URL handling: proper-domain links are tested first, then real-domain links, and
				// anything else is shown verbatim as the error text.
				if(LinkUtil.isProperDomain(captureData)){
					//验证短连接地址
					if (captureData.contains("purpose=certmoney") || captureData.contains("https://w.url.cn") || captureData.contains("MyShop/MiddleZhan")) {
						//验促销短链
						verifyShortUrl(captureData, String.valueOf(AppVarManager.getInstance().getMember().getId()), String.valueOf(AppVarManager.getInstance().getStaff().getId()));
					}else{
						// Proper-domain links that match none of the promotion markers open in the
						// member web view, which also finishes this activity.
						Log.e("CaptureResultActivity","isProperDomain bug not payQrCode"+captureData);
						openMemberWebView(captureData);
					}
				}else{
					// These URLs open in the generic WebViewActivity, and this activity is not
					// finished, so Back returns to the result screen.
					if(LinkUtil.isRealDomain(captureData)){
						Log.e("CaptureResultActivity","URLUtil.isRealDomain(capture_str) =" + captureData);
						Bundle bundle = new Bundle();
						bundle.putString("web_url", captureData);
						Intent intent = new Intent();
						intent.setClass(context, WebViewActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}else{
						//说明不存在快连接或者二维码内容
						showErrorMessage(captureData);
					}
				}
			}
		}catch (Exception e){
			// Any runtime failure during dispatch, such as an absent staff or member in
			// AppVarManager, ends in the generic unrecognized-code message.
			showErrorMessage("无法识别此二维码");
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the message from the error_capture format string with str substituted, then swaps it
	 * in for everything in the content view; exceptions are swallowed so that showing an error
	 * cannot itself crash the screen.
	 */
	private void showErrorMessage(String str) {
		Log.e("CaptureResultActivity","initEmptyData  str =" +str);
		try {
			LinearLayout.LayoutParams apl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			apl.leftMargin = 20;
			TextView textView = new TextView(this);
			textView.setText(String.format(getResources().getString(R.string.error_capture),str));
			textView.setTextSize(20);
			textView.setLayoutParams(apl);
			// setTextIsSelectable only exists from API 11, so older devices get plain,
			// non-selectable text.
			if (Build.VERSION.SDK_INT >= 11) {
				textView.setTextIsSelectable(true);
			}
			contentView.removeAllViews();
			contentView.addView(textView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * GETs the prize for the code; only errorCode 0 with non-null data and gift shows the prize,
	 * and every other reply shows error_prompt followed by the raw response text.
	 */
	private void requestGiftByCode(String code){
		ResponseCallbacks.ResponseCallback callback = new ResponseCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object error) {
				String msg = (String) error;
				onError(msg);
			}
			@Override
			public void onSuccess(Object response) {
				String responseString = (String) response;
				onResponse(responseString);
			}
			public void onResponse(String responseString) {
				try {
					// The anonymous TypeToken subclass keeps the nested generic types, so Gson
					// builds a Capture gift rather than a generic map.
					DataEntity<CaptureEntity<Capture>> entity = new Gson().fromJson(responseString, new TypeToken<DataEntity<CaptureEntity<Capture>>>() {}.getType());
					if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null && entity.getData().getGift() != null) {
						showGift(entity.getData().getGift());
					}else{
						showErrorMessage(getResources().getString(R.string.error_prompt)+responseString);
					}
				} catch (Exception e) {
					showErrorMessage(e.getMessage());
				}
			}
			public void onError(String responseString) {
				showErrorMessage(responseString);
			}
		};
		HttpRequester.getInstance(this).getString(ApiClient.getInstance().getLotteryDrawByCode(code), callback);
	}

	/**
	 * commitAllowingStateLoss lets the fragment be added even if the reply arrives after the
	 * activity saved its state; the commit is skipped once the fragment manager is destroyed.
	 */
	private void showGift(Capture capture){
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// Re-reads the shared captureData to choose the fragment and title for the prize.
		if(captureData.contains("lottery@")) {
			captureFragment = new CaptureTurntableFragment();
			titleView.setText("奖品");
		}
		captureFragment.setCapture(capture);
		fragmentTransaction.add(R.id.activity_captureresult_contentview, captureFragment);
		if (!getSupportFragmentManager().isDestroyed()) {
			fragmentTransaction.commitAllowingStateLoss();
		}

	}

	/**
	 * Posts the store, member and staff ids to the scan-to-join endpoint; the reply is first
	 * parsed loosely to learn whether successCode is plain text before a typed reparse.
	 */
	private void handleMemberScan(String member_id){

		RequestParams requestParams = new RequestParams();
		// store_id is sent as an empty string when no staff is stored.
		requestParams.put("store_id", AppVarManager.getInstance().getStaff() == null ? "" : String.valueOf(AppVarManager.getInstance().getStaff().getStore_id()));
		requestParams.put("member_id", member_id);
		requestParams.put("last_user", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
		ResponseCallbacks.ResponseCallback callback = new ResponseCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object error) {
				String msg = (String) error;
				onError(msg);
			}
			@Override
			public void onSuccess(Object response) {
				String responseString = (String) response;
				onResponse(responseString);
			}
			public void onResponse(String responseString) {
				try {
					DataEntity<VipEntity> entity = new Gson().fromJson(responseString, new TypeToken<DataEntity<VipEntity>>() {}.getType());
                      //判断是个字符串还是对象
					if(entity.getData().getSuccessCode() != null && StringUtils.isValid(entity.getData().getSuccessCode().toString())){
						showAddMemberPopup(entity.getData().getSuccessCode().toString());
						System.out.print(entity.getData().getSuccessCode());
					}else {
						// The second parse uses the Vips-typed entity so that getVip returns an
						// object that can be put into a Bundle as a parcelable.
						DataEntity<VipEntity<Vips>> entity2 = new Gson().fromJson(responseString, new TypeToken<DataEntity<VipEntity<Vips>>>() {}.getType());
						if (entity2 != null && entity2.getErrorCode() == 0 && entity2.getData() != null && entity2.getData().getVip() != null && entity2.getData().getSuccessCode() == null) {
							System.out.println(entity2.getData().getSuccessCode() + "     添加会员");
							Toast.makeText(CaptureResultActivity.this, getResources().getString(R.string.sucess_add_isVip), Toast.LENGTH_SHORT).show();
							Bundle bundle = new Bundle();
							bundle.putParcelable("vips", entity2.getData().getVip());
							Intent intent = new Intent();
							intent.setClass(CaptureResultActivity.this.context, RechargePayActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						} else if (entity2 != null && entity2.getErrorCode() == 0 && entity2.getData() != null && entity2.getData().getVip() != null && entity2.getData().getSuccessCode().toString().equals("VIP_EXIST")) {
							System.out.println(entity2.getData().getSuccessCode() + "       会员已存在");
							Toast.makeText(CaptureResultActivity.this, getResources().getString(R.string.sucess_add_isVip), Toast.LENGTH_SHORT).show();
							Bundle bundle = new Bundle();
							bundle.putParcelable("vips", entity2.getData().getVip());
							Intent intent = new Intent();
							intent.setClass(CaptureResultActivity.this.context, MemberDetialsActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							// Any other reply shows the error_scan_addmember toast.
							Toast.makeText(CaptureResultActivity.this, getResources().getString(R.string.error_scan_addmember), Toast.LENGTH_SHORT).show();
						}
					    // finish runs after every branch of the typed reparse, so this screen
					    // never stays open once that path is taken.
					    finish();
					}
				} catch (Exception e) {
					showErrorMessage(getResources().getString(R.string.error_prompt)+e.getMessage());
				}
			}
			public void onError(String responseString) {
				showErrorMessage(responseString);
			}
		};
		HttpRequester.getInstance(this).postParams(ApiClient.getInstance().scanToJoin(), requestParams, callback);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Only the back view is registered with this listener, so only its id is handled.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.activity_captureresult_backview){
			finish();
		}
	}

	private AddMemberPopup addMemberPopup;
	/**
	 * Hides the soft keyboard, reuses one popup instance across scans, shows it at the bottom of
	 * the window and dims the background to 0.6 alpha.
	 */
	private void showAddMemberPopup(String member_id){
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		if(null == addMemberPopup){
			addMemberPopup = new AddMemberPopup(this,this);
		}
		addMemberPopup.setMemberId(member_id);
		addMemberPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		ViewUtil.setBackgroundAlpha(this,0.6f);
	}

	@Override
	public void openNewCard(String member_id) {
		Bundle bundle = new Bundle();
		bundle.putString("phone",member_id);
		Intent intent = new Intent();
		intent.setClass(CaptureResultActivity.this,OpenNewCardActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	public void hideBottomBar() {
		if(null != addMemberPopup && addMemberPopup.isShowing()){
			addMemberPopup.dismiss();
		}
	}


	/**
	 * Compared with MemberVerifyInfo.getType in verifyShortUrl to decide whether the reply holds a
	 * web address to open.
	 */
	private String urlType = "ShowUrl";
	private String storeViewType = "ShowStoreView";

	/**
	 * 验证短链是否合法
	 * @param shortUrl
	 * @param menber_id
	 * @param staff_id
	 */
	private void verifyShortUrl(final String shortUrl,String menber_id,String staff_id){
		// The three values are posted in the body and also passed to processUrlWithParams to build
		// the request URL.
		RequestParams requestParams = new RequestParams();
		requestParams.put("member_id", menber_id);
		requestParams.put("staff_id", staff_id);
		requestParams.put("shorturl", shortUrl);
		Log.e("ajParams",requestParams.toString());
		ResponseCallbacks.ResponseCallback callback = new ResponseCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object error) {
				String msg = (String) error;
				onError(msg);
			}

			@Override
			public void onSuccess(Object response) {
				String responseString = (String) response;
				onResponse(responseString);
			}

			public void onResponse(String responseString) {
				try {
					DataEntity<MemberVerifyInfo> entity = new Gson().fromJson(responseString, new TypeToken<DataEntity<MemberVerifyInfo>>() {}.getType());
					if (entity != null) {
						if (entity.getErrorCode() == 0 && entity.getData() != null) {
							// Any type other than ShowUrl is treated as a store view; its
							// jsonString must contain a "vip" object with an "id" string, so
							// {"vip":{"id":"42"}} opens card 42. Parse failures fall through to
							// the catch, which shows the network toast and finishes.
							if(urlType.equals(entity.getData().getType())){
								//验证成功，打开返回的网页
								String webUrl = entity.getData().getUri();
								// An empty uri only triggers a toast, and the activity stays open.
								if(StringUtils.isEmpty(webUrl)){
									ToastUtil.show("无效二维码");
								}else{
									openMemberWebView(webUrl);
								}
							}else{
								//验证成功，跳商家详情
								JSONObject jsonObject = new JSONObject(entity.getData().getJsonString());
								JSONObject vipObject = jsonObject.getJSONObject("vip");
								String vipId = vipObject.getString("id");
								Card card = new Card();
								card.setId(Long.parseLong(vipId));
								card.setStore_name("商家详情");
								Bundle bundle = new Bundle();
								bundle.putParcelable("card", card);
								Intent intent = new Intent();
								intent.putExtras(bundle);
								intent.setClass(context, NewCardDetialsActivity.class);
								context.startActivity(intent);
								finish();
							}
						}else{
							// Server-side errors show the server's own message and keep this
							// screen open.
							if(entity.getErrorCode() == 989) {
								ToastUtil.show(entity.getErrorMessage());
							}else {
								ToastUtil.show(entity.getErrorMessage());
							}
						}
					}else {
						// A null entity, as produced by an empty reply, is treated as a network
						// failure and the screen closes.
						ToastUtil.show("网络连接失败，请检查网络设置后重试");
						finish();
					}

				} catch (Exception e) {
					ToastUtil.show("网络连接失败，请检查网络设置后重试");
					finish();
				}
			}

			// Unlike the other flows, transport failures here show a toast and close the screen
			// instead of rendering error text.
			public void onError(String responseString) {
				ToastUtil.show(responseString);
				finish();
			}
		};
		HttpRequester.getInstance(this).postParams(ApiClient.getInstance().processUrlWithParams(shortUrl,menber_id,staff_id), requestParams, callback);
	}

	/**
	 * 跳转到会员的webview
	 *
	 * @param webUrl
	 */
	public void openMemberWebView(String webUrl) {
		// The URL travels under "web_url", and the activity finishes so that Back from the web
		// view skips this screen.
		Bundle bundle = new Bundle();
		bundle.putString("web_url", webUrl);
		Intent intent = new Intent();
		intent.setClass(this, MemberWebViewActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * 验证订单有效性
	 *
	 * @param wx_ens
	 */
	private void checkPayOrder(final String wx_ens) {
		// Posts the encrypted order number with the member id; errorCode 0 hands the returned
		// order and vip to PaymentActivity as parcelables.
		RequestParams requestParams = new RequestParams();
		requestParams.put("en_ordersn", wx_ens);
		requestParams.put("member_id", String.valueOf(AppVarManager.getInstance().getMember().getId()));
		ResponseCallbacks.ResponseCallback callback = new ResponseCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object error) {
				String msg = (String) error;
				onError(msg);
			}

			@Override
			public void onSuccess(Object response) {
				String responseString = (String) response;
				onResponse(responseString);
			}

			public void onResponse(String responseString) {
				try {
					DataEntity<OrderCheckVip<BaseVip>> entity = new Gson().fromJson(responseString, new TypeToken<DataEntity<OrderCheckVip<BaseVip>>>() {
					}.getType());
					if (entity != null && entity.getErrorCode() == 0) {
						Intent intent = new Intent();
						intent.setClass(CaptureResultActivity.this, PaymentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("order", entity.getData().getOrder());
						bundle.putParcelable("viporder", entity.getData().getVip());
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Toast.makeText(CaptureResultActivity.this, getResources().getString(R.string.errir_join_pay), Toast.LENGTH_SHORT).show();

					}
					// Closes the screen after both the payment navigation and the failure toast.
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					showErrorMessage(getResources().getString(R.string.error_prompt)+e.getMessage());
				}
			}

			// Transport failures render the error text and leave the screen open, so the user can
			// read it and press Back.
			public void onError(String responseString) {
				showErrorMessage(responseString);
			}
		};
		HttpRequester.getInstance(this).postParams(ApiClient.getInstance().getOrderByEncryptId(), requestParams, callback);
	}

}
