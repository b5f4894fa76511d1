/*
 * Shows a payment QR code for one order and lets the cashier switch between two codes: one fetched
 * for the existing order (getOrderQrCode) and one produced by a prepay request (prePay). Intent
 * extras fill the fields, then hideBottomBar looks up views, showBottomBar wires clicks, and
 * handleBack picks the first code to load by posting message 34 or 35 to the handler. Each fetched
 * string is cached in qrCode or alipayQrCode, so the replace button redraws without a second
 * request. Leaving cancels the prepay or checks order status, and requestPayCode sets a shared pay
 * state that onDestroy resets.
 */
package wxsh.cardmanager.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BaseData;
import wxsh.cardmanager.beans.Order;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.util.ActivityStack;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.BitmapUtils;
import wxsh.cardmanager.util.StringUtils;

public class CollectionCodeActivity extends BaseActivity implements View.OnClickListener{
	private ImageView qrCodeView;
	/**
	 * Last QR string drawn; it is overwritten by whichever request succeeded most recently.
	 */
	private String qrUrl = "";
	private Vips vips;
	/**
	 * Only 103 makes handleBack load a code; any other value, including the default 0, leaves the
	 * QR view empty.
	 */
	private int code;
	private String payMoney;
	private String type;
	private TextView retryView;
	private ImageView iconView;
	private String orderId;
	private TextView replaceView;
	private DisplayImageOptions displayOptions;
	private LinearLayout backView;
	private TextView barcodeTextView;
	private TextView titleView;
	private TextView payMoneyView;
	private ImageView albumView;
	private LinearLayout finishLayout;
	private String typeStatus;
	private String goods;
	/**
	 * Read from the "keycode" extra; 36 changes what leaving does. onKeyDown's parameter shadows
	 * it, so that method reads this.keyCode.
	 */
	private int keyCode;
	/**
	 * Order code cached by loadQrCode; while null, switching to the order code triggers a request
	 * instead of a redraw.
	 */
	private String qrCode;
	/**
	 * Prepay code cached by requestPayCode, used the same way as qrCode for the other side of the
	 * toggle.
	 */
	private String alipayQrCode;
	/**
	 * From the "Vchanges" extra; true starts on the order code, false on the prepay code.
	 */
	private boolean vchanges;
	/**
	 * True while the order code is shown; it decides what replace, back and finish do.
	 */
	private boolean isBdPay = false;
	/**
	 * Read by the checkOrderStatus callback: when true a paid result only shows a toast instead of
	 * opening checkout, and an unpaid result stays silent.
	 */
	private boolean leaving = false;
	
	// 34: load the order QR code, 35: request the Alipay pay code
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread after onCreate returns, so the network calls start once the
			// views and listeners are ready.
			super.handleMessage(msg);
			switch (msg.what) {
			case 34:
				// An empty order id skips the order-code request entirely, leaving the view blank.
				if (!StringUtils.isEmpty(orderId))
					loadQrCode(orderId);
				break;
			case 35:
				requestPayCode();
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay_colletion);
		// Missing keys keep defaults: code and keyCode 0, vchanges false, strings null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("vips")) {
				vips = bundle.getParcelable("vips");
			}
			if (bundle.containsKey("code")) {
				code = bundle.getInt("code");
			}
			if (bundle.containsKey("pay_money")) {
				payMoney = bundle.getString("pay_money");
			}
			if (bundle.containsKey("type")) {
				type = bundle.getString("type");
			}
			if (bundle.containsKey("order_id")) {
				orderId = bundle.getString("order_id");
			}
			if (bundle.containsKey("typestatues")) {
				typeStatus = bundle.getString("typestatues");
			}
			if (bundle.containsKey("goods")) {
				goods = bundle.getString("goods");
			}
			if (bundle.containsKey("keycode")) {
				keyCode = bundle.getInt("keycode");
			}
			if(bundle.containsKey("Vchanges")){
				vchanges = bundle.getBoolean("Vchanges");
			}
		}
		// Order matters: the views looked up here are used by showBottomBar and handleBack, which
		// would throw NullPointerException on null fields if run first.
		hideBottomBar();
		showBottomBar();
		handleBack();
	}
	
	private void handleBack(){
		// Both branches set the toggle state and header to match the code being requested, so the
		// replace button starts from the correct side.
		if (code == 103) {
			if(payMoney !=null){
				payMoneyView.setText(payMoney);
			}
			titleView.setText(getResources().getString(R.string.text_qrcode_alipay_vipcard));
			if(vchanges){
				isBdPay = true;
				barcodeTextView.setText(getResources().getString(R.string.text_alipay_BdPay));
				albumView.setBackgroundResource(R.drawable.icon_bd_top);
				if (handler != null) {
					handler.sendEmptyMessage(34);
				}
			}else{
				isBdPay = false;
				barcodeTextView.setText(getResources().getString(R.string.text_alipay_ment));
				albumView.setBackgroundResource(R.drawable.icon_alipay_top);
				if (handler != null) {
					handler.sendEmptyMessage(35);
				}
			}
		} 
	}

	private void hideBottomBar() {
		backView = (LinearLayout) findViewById(R.id.activity_colletion_backview);
		titleView = (TextView) findViewById(R.id.activity_colletion_title);
		qrCodeView = (ImageView) findViewById(R.id.activity_colletion_qrcode);
		payMoneyView = (TextView) findViewById(R.id.activity_colletion_pyamoney);
		barcodeTextView = (TextView) findViewById(R.id.activity_colletion_barcodetext);
		albumView = (ImageView) findViewById(R.id.activity_colletion_album);
		finishLayout = (LinearLayout) findViewById(R.id.linear_colletion_finish);
		retryView = (TextView) findViewById(R.id.activity_colletion_retry);
		replaceView = (TextView) findViewById(R.id.activity_colletion_replace);
		iconView = (ImageView) findViewById(R.id.activity_colletion_icon);
		
		initImageOptions();
	}

	private void showBottomBar() {
		replaceView.setOnClickListener(this);
		finishLayout.setOnClickListener(this);
		backView.setOnClickListener(this);
		// The finish button is made visible only when a "typestatues" extra was supplied.
		if(!StringUtils.isEmpty(typeStatus)){
			finishLayout.setVisibility(View.VISIBLE);
		}
		
	}
	
	private void loadQrCode(String order_id){
		HttpRequester
		.getInstance(CollectionCodeActivity.this).getString(ApiClient.getInstance()
				.getOrderQrCode(order_id), new ResponseCallbacks.ResponseCallback() {

			@Override
			public void onFailure(Object result) {
				showError((String)result);
			}

			@Override
			public void onSuccess(Object result) {
				handleResponse((String)result);
			}
			
			public void handleResponse(String result){
				try{
					Gson gson = new Gson();
					DataEntity<BaseData> entity = gson.fromJson(result,new TypeToken<DataEntity<BaseData>>() {}.getType());
					if(entity != null && entity.getErrorCode() == 0 && entity.getData() != null){
						qrCode = entity.getData().getQRCode();
						if(!StringUtils.isEmpty(orderId)){
							// Once the order code is obtained, the order id is cleared from the
							// shared AppVarManager.
							AppVarManager.getInstance().clearOrderId(orderId);
						}
						qrUrl = entity.getData().getQRCode();
						// A successful response without a code still shows the error toast rather
						// than drawing an empty bitmap. The code is drawn only while the order side
						// is shown; replace draws it from qrCode later.
						if(qrUrl != null){
							if(isBdPay){
								qrCodeView.setImageBitmap(BitmapUtils.createQrBitmap(qrUrl));
							}
						}else{
							Toast.makeText(
									CollectionCodeActivity.this,
									getResources().getString(R.string.error_get_qrcode),
									Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(
								CollectionCodeActivity.this,
								getResources().getString(R.string.error_get_qrcode),
								Toast.LENGTH_SHORT).show();
					}
				}catch (Exception e) {
					Toast.makeText(
							CollectionCodeActivity.this,
						getResources().getString(R.string.error_get_qrcode),
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			
			public void showError(String error){
				Toast.makeText(CollectionCodeActivity.this, error,Toast.LENGTH_SHORT).show();
			}
		
		});
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_colletion_backview:
			// With keyCode 36 and the order code shown, leaving only checks status (leaving=true)
			// instead of cancelling the prepay; every other case cancels it.
			if (keyCode == 36) {
				if(isBdPay){
					leaving = true;
					checkOrderStatus("002");
				}else{
					reportOrder(orderId);
				}
			} else {
				reportOrder(orderId);
			}
			// The activity closes at once; the request started above completes in the background.
			finish();
			break;
		case R.id.activity_colletion_replace:
			// Each branch uses its cached code if present, otherwise posts the matching message to
			// fetch it.
			if (!isBdPay) {
				isBdPay = true;
				barcodeTextView.setText(getResources().getString(R.string.text_alipay_BdPay));
				albumView.setBackgroundResource(R.drawable.icon_bd_top);
				if(qrCode==null){
					if (handler != null) {
						handler.sendEmptyMessage(34);
					}
				}else{
					qrCodeView.setImageBitmap(BitmapUtils.createQrBitmap(qrCode));
				}
			} else {
				isBdPay = false;
				barcodeTextView.setText(getResources().getString(R.string.text_alipay_ment));
				albumView.setBackgroundResource(R.drawable.icon_alipay_top);
				if(alipayQrCode==null){
					if (handler != null) {
						handler.sendEmptyMessage(35);
					}
				}else{
					qrCodeView.setImageBitmap(BitmapUtils.createQrBitmap(alipayQrCode));
				}
			}
			break;
		case R.id.linear_colletion_finish:
			// On the order code the status is checked with leaving=false, so a paid order opens
			// checkout; on the prepay code the server is asked via confirmOrder.
			if(isBdPay){
				leaving = false;
				checkOrderStatus("002");
			}else{
				confirmOrder(orderId);
			}
			break;
		}
	}
	
	/**
	 * Calls checkAliStatus for the order; only errorCode 0 with data shows the server's success
	 * message and closes the screen, while any other reply changes nothing. A null entity throws
	 * inside the try and is only logged.
	 */
	private void confirmOrder(String order_id){
		HttpRequester
		.getInstance(CollectionCodeActivity.this).getString(ApiClient.getInstance()
				.checkAliStatus(order_id), new ResponseCallbacks.ResponseCallback() {

			@Override
			public void onFailure(Object result) {
				showError((String)result);
			}

			@Override
			public void onSuccess(Object result) {
				handleResponse((String)result);
			}
			
			public void handleResponse(String result){
				try{

					Gson gson = new Gson();
					DataEntity<BaseData> entity = gson.fromJson(result,new TypeToken<DataEntity<BaseData>>() {}.getType());
					if (entity.getData() != null
							&& entity.getErrorCode() == 0) {
						Toast.makeText(context, entity.getSuccessMessage(),
								Toast.LENGTH_SHORT).show();
						finish();
					}
				
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			public void showError(String error){
				Toast.makeText(CollectionCodeActivity.this, error,Toast.LENGTH_SHORT).show();
			}
		
		});
	}
	
	/**
	 * Posts cancelPrePay with the store id, the given order id and pay_type "alipay"; the reply is
	 * printed and parsed, but nothing on screen changes on success.
	 */
	private void reportOrder(String order){
		RequestParams params = new RequestParams();
		params.put("store_id", String.valueOf(AppVarManager.getInstance().getStore().getStore_id()));
		params.put("order_id", order);
		params.put("pay_type", "alipay");
		HttpRequester
		.getInstance(CollectionCodeActivity.this).postParams(ApiClient.getInstance().cancelPrePay(),
				params, new ResponseCallbacks.ResponseCallback() {

			@Override
			public void onFailure(Object result) {
				showError((String)result);
			}

			@Override
			public void onSuccess(Object result) {
				handleResponse((String)result);
			}
			
			public void handleResponse(String result){
				System.out.println("获取数据"+result);
				try{
					Gson gson = new Gson();
					DataEntity<BaseData> entity = gson.fromJson(result,new TypeToken<DataEntity<BaseData>>() {}.getType());
					if(entity.getData() != null){
						entity.getErrorCode();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			public void showError(String error){
				Toast.makeText(CollectionCodeActivity.this, error,Toast.LENGTH_SHORT).show();
			}
		
		});
	}
	
	/**
	 * 请求收款码
	 */
	private void requestPayCode() {
		// pay_money and total_money both carry payMoney; order_id is sent only when one was passed
		// in the extras.
		RequestParams params = new RequestParams();
		params.put("store_id", String.valueOf(AppVarManager.getInstance().getStore().getStore_id()));
		if (orderId != null) {
			params.put("order_id", orderId);
		}
		params.put("pay_money", payMoney);
		params.put("total_money", payMoney);
		params.put("body", "ZHIFUBAO");
		params.put("type", type);
		params.put("pay_type", "alipay");
		params.put("good", goods);
		params.put("pay_name", "alipay");
		HttpRequester
		.getInstance(context).postParams(ApiClient.getInstance().prePay(),
					params, new ResponseCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object result) {
						showError((String)result);
					}

					@Override
					public void onSuccess(Object result) {
						handleResponse((String)result);
					}
					
					public void handleResponse(String result){
						try{
							Gson gson = new Gson();
							DataEntity<BaseData> entity = gson.fromJson(result,new TypeToken<DataEntity<BaseData>>() {}.getType());
							if(entity != null && entity.getErrorCode() == 0 && entity.getData() != null){
								qrUrl = entity.getData().getCode_url();
								alipayQrCode = qrUrl;
								// Drawn only while the prepay side is shown; replace draws it later.
								if(!isBdPay){
									qrCodeView.setImageBitmap(BitmapUtils.createQrBitmap(qrUrl));
								}
								// Pay state 1 and pay type 2 are written to the shared
								// AppVarManager; onDestroy sets state 1 back to 0 when this screen
								// closes, so a reply arriving after that writes nothing.
								if(isDestroyed()) return;
								AppVarManager.getInstance().setPayState(1);
								AppVarManager.getInstance().setPayType(2);
								if(payMoney != null){
									AppVarManager.getInstance().setPayMoney(payMoney);
								}
							}else{
								Toast.makeText(
										CollectionCodeActivity.this,
										getResources().getString(R.string.error_get_qrcode),
										Toast.LENGTH_SHORT).show();
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					public void showError(String error){
						Toast.makeText(context, error,Toast.LENGTH_LONG).show();
					}
					
					
				});

	}

	/**
	 * Pending 34 and 35 messages are dropped so no request starts after teardown, and nulling the
	 * handler makes the later null checks skip posting.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeMessages(35);
			handler.removeMessages(34);
			handler = null;
		}
		if(AppVarManager.getInstance().getPayState() == 1){
			AppVarManager.getInstance().setPayState(0);
		}
	}
	
	private void initImageOptions(){
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_loading) // resource or drawable
		.showImageForEmptyUri(R.drawable.icon_loading_fail)// resource or drawable
		.showImageOnFail(R.drawable.icon_loading_fail) // resource or drawable
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.delayBeforeLoading(200).displayer(new RoundedBitmapDisplayer(5))
		.build(); 
	}
	
	
	/**
	 * Mirrors the back view: the same cancel-or-check choice, then finish; returning true consumes
	 * the key so the default back handling does not also run.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 这里屏蔽返回键
			if (this.keyCode == 36) {
				if(isBdPay){
					leaving = true;
					checkOrderStatus("002");
				}else{
					reportOrder(orderId);
				}
			} else {
				reportOrder(orderId);
			}
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	

	/**
	 * 监测记录是否支付
	 */
	private void checkOrderStatus(String order_id) {
		HttpRequester
		.getInstance(CollectionCodeActivity.this).getString(ApiClient.getInstance().checkStatus(order_id, orderId),
	
				new ResponseCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object result) {
						showError((String)result);
					}

					@Override
					public void onSuccess(Object result) {
						handleResponse((String)result);
					}
					
					public void handleResponse(String result){
						try{
							Gson gson = new Gson();
							DataEntity<BaseData> entity = gson.fromJson(result,new TypeToken<DataEntity<BaseData>>() {}.getType());
							if (entity.getData() != null && entity.getErrorCode() == 0) {
								// getStatus() must be non-null here; a null throws and is only
								// logged.
								if (entity.getData().getStatus().equals(String.valueOf(2))) {
									if(!leaving){
										Intent intent = new Intent(CollectionCodeActivity.this, CheckOutDetialsActivity.class);
										Order order = new Order();
										order.setOrder_id(orderId);
										
										Bundle bundle = new Bundle();
										bundle.putString("typeid", "1");
										bundle.putParcelable("order", order);
										intent.putExtras(bundle);
										startActivity(intent);
									}else{
										Toast.makeText(context, getResources().getString(R.string.sucess_payment),Toast.LENGTH_SHORT).show();
									}
								} else if (entity.getData().getStatus().equals(String.valueOf(1))) {
									if(!leaving){
										Toast.makeText(context, "订单未付款！",Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(context, "订单已取消！",Toast.LENGTH_SHORT).show();
									ActivityStack.getInstance().removeActivity(CollectionCodeActivity.class);
									finish();
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					public void showError(String error){
						Toast.makeText(context, error,Toast.LENGTH_SHORT).show();
					}
				
				});
	}
}
