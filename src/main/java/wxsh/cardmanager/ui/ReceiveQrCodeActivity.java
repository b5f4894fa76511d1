/*
 * Shows a payment or shop QR code for the current store, fetched from the server, with options to
 * restyle, save or share it. onCreate reads the intent extras, binds the views, and then lets
 * applyMode post one message to messageHandler based on displayType. The handler starts the
 * matching network request. Each request callback stores the returned text in qrContent and posts
 * message 31, which draws the code with a logo and passes the same text to the print preview. The
 * finish button asks the server for the order status and closes the screen on success. The more
 * menu cycles captureLayout's background, saves a snapshot of it, or shares that snapshot to
 * WeChat.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitHelper;
import me.grantland.widget.AutofitTextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BaseData;
import wxsh.cardmanager.beans.BaseObject;
import wxsh.cardmanager.beans.Recharges;
import wxsh.cardmanager.beans.Share;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.constant.AppConstants;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.BitmapUtils;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.ShareHelper;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.ToastUtil;
import wxsh.cardmanager.util.ViewUtil;
import wxsh.cardmanager.view.QrcodePrintPreView;
import wxsh.cardmanager.view.popup.MorePopupWindow;
import wxsh.cardmanager.view.popup.SharePopupWindow;

/**
 * 
 * @description 创建一个二维码或条形码
 */
public class ReceiveQrCodeActivity extends BaseActivity implements View.OnClickListener, SharePopupWindow.ShareListener, MorePopupWindow.MoreMenuListener {

	private LinearLayout backLayout;
	private TextView titleText;
	/**
	 * Holds the encoded text shared between the request callbacks, the drawing methods and the
	 * enlarge and print paths. It stays empty until a request succeeds, so setTranslucentStatus
	 * does nothing before then.
	 */
	private String qrContent = "";// 二维码、条形码的内容
	private ImageView qrcodeImage;// 二维码
	private ImageView barcodeImage;// 条形码
	private TextView barcodeText;// 条形码内容
	private LinearLayout styleLayout;// 底部背景
	private RelativeLayout captureLayout;// 截图布局
	private LinearLayout moreLayout;// 更多
	private ImageView shopCodeImage;// 店铺信息水印logo
	private AutofitTextView shopNameOne;
	private AutofitTextView shopNameTwo;
	/**
	 * Selects the title and the request that applyMode posts: 100 is the shop code, and 101 to 103
	 * are the payment variants. Any other value, such as the default 32, matches no case, so no
	 * code is requested.
	 */
	private int displayType; // 进入该界面的显示入口类型
	private boolean isShopMode; // 是否是店铺的二维码
	private ScrollView topScrollView;
	private ScrollView bottomScrollView;
	private LinearLayout retryLayout;// 重试文字布局
	private TextView retryText;// 重试
	private LinearLayout finishLayout;// 订单完成
	private LinearLayout cancelLayout;// 撤销
	/**
	 * When this is empty, the order paths fall back to baseObject.getOrderID(), so order modes
	 * need either the order_id extra or a base_object extra.
	 */
	private String orderId;// 传过来的订单ID
	private QrcodePrintPreView printPreView;// 打印预览控件
	private boolean isOrdinary;
	private Vips vips;
	private BaseObject baseObject;
	private String payMoney;// 所要支付金额
	private String goods;
	private String payType;
	private String typeStatus;
	/**
	 * When the intent has no extras, displayType stays 0 and applyMode requests nothing. The setup
	 * calls must run in this order, because each later step dereferences views that handleBack
	 * looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode_new);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isOrdinary = bundle.getBoolean("ordinary");
			baseObject = bundle.getParcelable("base_object");
			// Vips and recharges are read only for ordinary entries. Every recharge is marked
			// selected (1) before being copied into rechargeList, which was already created when
			// the activity was constructed.
			if (isOrdinary) {
				vips = bundle.getParcelable("vips");
				ArrayList<Recharges> list = bundle.getParcelableArrayList("recharges");
				if (!ListUtil.isEmpty(list)) {
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setSelected(1);
					}
					rechargeList.addAll(list);
				}
			}
			if (bundle.containsKey("code")) {
				displayType = bundle.getInt("code");
			} else {
				displayType = 32;
			}
			if (bundle.containsKey("pay_money")) {
				payMoney = bundle.getString("pay_money");
			}
			if (bundle.containsKey("goods")) {
				goods = bundle.getString("goods");
			}
			if (bundle.containsKey("type")) {
				payType = bundle.getString("type");
			}
			if (bundle.containsKey("order_id")) {
				orderId = bundle.getString("order_id");
			}
			if (bundle.containsKey("typestatues")) {
				typeStatus = bundle.getString("typestatues");
			}
		}
		handleBack();
		showBottomBar();
		applyMode();
		hideBottomBar();
	}
	/**
	 * Calls printPreView.setPrintContentByType(false). It needs printPreView, so it must run after
	 * handleBack.
	 */
	private void hideBottomBar() {
		printPreView.setPrintContentByType(false);
	}
	/**
	 * Looks up every view this screen uses by id, and attaches AutofitHelper to both shop-name
	 * texts so their font size fits the available width.
	 */
	public void handleBack() {
		backLayout = (LinearLayout) findViewById(R.id.activity_qrcode_backview);
		titleText = (TextView) findViewById(R.id.activity_qrcode_title);
		qrcodeImage = (ImageView) findViewById(R.id.activity_qrcode_qrcode);
		styleLayout = (LinearLayout) findViewById(R.id.linear_style);
		captureLayout = (RelativeLayout) findViewById(R.id.rl_jietu);
		moreLayout = (LinearLayout) findViewById(R.id.activity_shopdetial_ellpsis);
		shopCodeImage = (ImageView) findViewById(R.id.activity_qrcode_shopcode);
		shopNameOne = (AutofitTextView) findViewById(R.id.shop_name_one);
		AutofitHelper.create(shopNameOne);
		shopNameTwo = (AutofitTextView) findViewById(R.id.shop_name_two);
		AutofitHelper.create(shopNameTwo);
		topScrollView = (ScrollView) findViewById(R.id.ScrollViewtop);
		bottomScrollView = (ScrollView) findViewById(R.id.Scrollviewbottom);
		cancelLayout = (LinearLayout) findViewById(R.id.activity_qrcode_cancel);
		finishLayout = (LinearLayout) findViewById(R.id.linear_qrcode_finish);
		printPreView = (QrcodePrintPreView) findViewById(R.id.store_payqcode_info_print_preview);
	}
	private void showBottomBar() {
		cancelLayout.setOnClickListener(this);
		finishLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		qrcodeImage.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		// The finish button is made visible only when the typestatues extra is non-empty.
		// Otherwise its visibility comes from the layout.
		if (!StringUtils.isEmpty(typeStatus)) {
			finishLayout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 将界面按模式显示
	 */
	private void applyMode() {
		// Each case posts a message instead of calling the request directly. The message runs on
		// the handler's looper after onCreate returns, and all views are bound by then. Case 100
		// shows an empty shop name when there is no current store, and reveals the more menu.
		switch (displayType) {
		case 100:
			isShopMode = false;
			titleText.setText(getResources().getString(R.string.text_qrcode_shop));
			styleLayout.setBackgroundColor(getResources().getColor(R.color.white));
			shopNameOne.setText((AppVarManager.getInstance().getCurrentStore() == null ? "" : AppVarManager.getInstance().getCurrentStore().getStore_name()));
			moreLayout.setVisibility(View.VISIBLE);
			// messageHandler is set to null in onDestroy, so every post checks for null first.
			if (messageHandler != null) {
				messageHandler.sendEmptyMessage(32);
			}
			break;
		case 101:
			titleText.setText(getResources().getString(R.string.text_qrcode_pay));
			if (messageHandler != null) {
				messageHandler.sendEmptyMessage(33);
			}
			break;
		case 102:
			titleText.setText(getResources().getString(R.string.text_qrcode_Rec));
			if (messageHandler != null) {
				messageHandler.sendEmptyMessage(34);
			}
			break;
		case 103:
			titleText.setText(getResources().getString(R.string.text_qrcode_alipay_stripcode));
			if (messageHandler != null) {
				messageHandler.sendEmptyMessage(35);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * The single dispatcher for this screen. Codes 32, 34 and 35 start the shop, order and Alipay
	 * requests. Code 31 draws the code from qrContent, and code 30 shows the barcode variant. It
	 * is built with the no-argument Handler constructor, so it runs on the thread that created the
	 * activity.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 31:
				// 画二维码，显示二维码
				drawQrCodeWithLogo();
				printPreView.setPrintContent(qrContent);
				break;
			case 30:
				// 画条形码，显示条形码
				showQrCode();
				break;
			case 32:
				// 请求获取店铺收钱码
				requestQrCode();
				break;
			case 34:
				// 请求获取商户订单二维码
				String orderId2 = !StringUtils.isEmpty(orderId) ? orderId : baseObject.getOrderID();
				requestOrderQrCode(orderId2);
				break;
			case 35:
				// 请求支付宝收款码
				requestAlipayQrCode();
				break;
			default:
				break;
			}
		}
	};
	// 换背景
	private int[] backgroundIds = { R.drawable.qrcode_background_1, R.drawable.qrcode_background_2, R.drawable.qrcode_background_3, R.drawable.qrcode_background_4, R.drawable.qrcode_background_5,
			R.drawable.qrcode_background_6, R.drawable.qrcode_background_7, R.drawable.qrcode_background_8, R.drawable.qrcode_background_9, R.drawable.qrcode_background_10, R.drawable.qrcode_background_11,
			R.drawable.qrcode_background_12, R.drawable.qrcode_background_13, R.drawable.qrcode_background_14, R.drawable.qrcode_background_15, R.drawable.qrcode_background_16, R.drawable.qrcode_background_17,
			R.drawable.qrcode_background_18, R.drawable.qrcode_background_19, R.drawable.qrcode_background_20, R.drawable.qrcode_background_21, R.drawable.qrcode_background_22, R.drawable.qrcode_background_23,
			R.drawable.qrcode_background_24, R.drawable.qrcode_background_25 };
	/**
	 * Index of the next background to apply. It starts at 1, so the first "换个样式" tap shows the
	 * second drawable.
	 */
	private int backgroundIndex = 1;
	private ArrayList<Recharges> rechargeList = new ArrayList<Recharges>();

	/**
	 * 接口请求
	 */
	private void requestQrCode() {
		// Requests the store's receive code with a GET. A reply with error code 0 and non-null
		// data puts QRCodeData into qrContent and triggers drawing. Any other reply, or a parse
		// exception, shows the generic error toast.
		String url = ApiClient.getInstance().getStoreQrCode();
		HttpRequester.getInstance(this).getString(url, new ResponseCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object msg) {
				showError((String) msg);
			}
			@Override
			public void onSuccess(Object response) {
				handleResponse((String) response);
			}
			public void handleResponse(String response) {
				try {
					DataEntity<BaseData> jsonObject = new Gson().fromJson(response, new TypeToken<DataEntity<BaseData>>() {
					}.getType());
					// Reaching the end of this block means the reply was rejected, so control
					// falls through to the error toast below. The early return skips that toast on
					// success.
					if (jsonObject != null && jsonObject.getErrorCode() == 0) {
						if (jsonObject.getData() != null) {
							qrContent = jsonObject.getData().getQRCodeData();
							if (messageHandler != null) {
								messageHandler.sendEmptyMessage(31);
							}
							return;
						}
					}
					Toast.makeText(ReceiveQrCodeActivity.this, getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Toast.makeText(ReceiveQrCodeActivity.this, getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			public void showError(String msg) {
				Toast.makeText(ReceiveQrCodeActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 接口请求 --获取商户的二维码图片
	 */
	private void requestOrderQrCode(String orderID) {
		// Requests the QR code for one order. On success it first records the order id in
		// AppVarManager, then draws from the reply's QRCode field rather than QRCodeData.
		String url = ApiClient.getInstance().getOrderQrCode(orderID);
		HttpRequester.getInstance(this).getString(url, new ResponseCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object msg) {
				showError((String) msg);
			}
			@Override
			public void onSuccess(Object response) {
				handleResponse((String) response);
			}
			public void handleResponse(String response) {
				try {
					DataEntity<BaseData> jsonObject = new Gson().fromJson(response, new TypeToken<DataEntity<BaseData>>() {
					}.getType());

					if (jsonObject != null && jsonObject.getErrorCode() == 0) {
						if (jsonObject.getData() != null) {
							// 记录当前订单号
							if (!StringUtils.isEmpty(orderId)) {
								String orderId = ReceiveQrCodeActivity.this.orderId;
								AppVarManager.getInstance().setOrderId(orderId);
							} else {
								// The fallback id from baseObject is recorded only when it is
								// non-null.
								String orderId = baseObject.getOrderID();
								if (baseObject.getOrderID() != null) {
									AppVarManager.getInstance().setOrderId(orderId);
								}
							}

							qrContent = jsonObject.getData().getQRCode();
							if (messageHandler != null) {
								messageHandler.sendEmptyMessage(31);
							} else {
								Toast.makeText(ReceiveQrCodeActivity.this, getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();
							}
							return;
						}
					}
					Toast.makeText(ReceiveQrCodeActivity.this, getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Toast.makeText(ReceiveQrCodeActivity.this, getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			public void showError(String msg) {
				Toast.makeText(ReceiveQrCodeActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Posts a prepay request for an Alipay code. pay_money and total_money both carry payMoney,
	 * and the order id falls back to baseObject when the field is null. On success the reply's
	 * code_url becomes qrContent. A parse exception shows the generic error toast.
	 */
	private void requestAlipayQrCode() {
		RequestParams params = new RequestParams();
		// getLoginStore() must return a store, because its id is read without a null check.
		params.put("store_id", String.valueOf(AppVarManager.getInstance().getLoginStore().getStore_id()));
		if (orderId != null) {
			params.put("order_id", orderId);
		} else {
			params.put("order_id", baseObject.getOrderID());
		}
		params.put("pay_money", payMoney);
		params.put("total_money", payMoney);
		params.put("body", "ZHIFUBAO");
		params.put("type", payType);
		params.put("pay_type", "alipay");
		params.put("good", goods);
		params.put("pay_name", "支付宝");
		HttpRequester.getInstance(context).postParams(ApiClient.getInstance().prePay(), params, new ResponseCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object msg) {
				showError((String) msg);
			}
			@Override
			public void onSuccess(Object response) {
				handleResponse((String) response);
			}
			public void handleResponse(String response) {
				try {
					DataEntity<BaseData> jsonObject = new Gson().fromJson(response, new TypeToken<DataEntity<BaseData>>() {
					}.getType());
					if (jsonObject != null && jsonObject.getErrorCode() == 0 && jsonObject.getData() != null) {
						qrContent = jsonObject.getData().getCode_url();
						if (messageHandler != null) {
							messageHandler.sendEmptyMessage(31);
						} else {
							Toast.makeText(ReceiveQrCodeActivity.this, getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(ReceiveQrCodeActivity.this, getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(ReceiveQrCodeActivity.this, getResources().getString(R.string.error_get_qrcode), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			public void showError(String msg) {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Shows the barcode form of qrContent with its text underneath, and resets the retry text to
	 * its idle, clickable state.
	 */
	private void showQrCode() {

		retryLayout.setVisibility(View.VISIBLE);
		retryText.setVisibility(View.VISIBLE);
		retryText.setText(getResources().getString(R.string.text_retry));
		retryText.setEnabled(true);
		retryText.setFocusable(true);
		barcodeImage.setVisibility(View.VISIBLE);

		barcodeText.setVisibility(View.VISIBLE);
		barcodeText.setText(qrContent);
		barcodeImage.setImageBitmap(BitmapUtils.createBarcode(qrContent));
	}
	/**
	 * Encodes qrContent with BitmapUtils.createQrCode, then overlays the qrcode_logo drawable on
	 * it before display.
	 */
	private void drawQrCodeWithLogo() {
		qrcodeImage.setVisibility(View.VISIBLE);
		qrcodeImage.setImageBitmap(BitmapUtils.addLogo(BitmapUtils.createQrCode(qrContent), BitmapFactory.decodeResource(getResources(), R.drawable.qrcode_logo)));
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (messageHandler != null) {
			messageHandler.removeMessages(30);
			messageHandler.removeMessages(31);
			messageHandler.removeMessages(32);
			messageHandler.removeMessages(33);
			messageHandler.removeMessages(34);
			messageHandler.removeMessages(35);
			messageHandler = null;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_qrcode_backview:
			finish();
			break;
		case R.id.activity_qrcode_barcode:
			// Tapping either image opens the enlarged view. The flag tells setTranslucentStatus
			// whether to send the barcode type (81) or the QR type (82).
			setTranslucentStatus(false);
			break;
		case R.id.activity_qrcode_qrcode:
			setTranslucentStatus(true);
			break;
		case R.id.activity_qrcode_retry:
			// Disables the retry text while a retry is pending, so repeated taps are ignored. It
			// also clears queued draw and request messages before reposting 33, so no stale
			// message runs after the retry.
			if (messageHandler != null) {
				retryText.setText(getResources().getString(R.string.text_retry_doing));
				retryText.setEnabled(false);
				retryText.setFocusable(false);
				messageHandler.removeMessages(30);
				messageHandler.removeMessages(31);
				messageHandler.removeMessages(32);
				messageHandler.removeMessages(33);
				messageHandler.sendEmptyMessage(33);
			}
			break;
		case R.id.activity_shopdetial_ellpsis:
			showMoreMenu();
			break;
		case R.id.linear_qrcode_finish:

			// Uses the passed order id, or baseObject's id when it is empty.
			String orderId = !StringUtils.isEmpty(this.orderId) ? this.orderId : baseObject.getOrderID();
			completeOrder(orderId);

		}
	}
	/**
	 * Asks the server for the order's payment status. Only error code 0 with non-null data shows
	 * the server's success message and closes the screen. Other replies leave the screen open with
	 * no message, and parse failures are only logged.
	 */
	private void completeOrder(String orderId) {
		HttpRequester.getInstance(this).getString(ApiClient.getInstance().checkAliStatus(orderId), new ResponseCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object msg) {
				showError((String) msg);
			}
			@Override
			public void onSuccess(Object response) {
				handleResponse((String) response);
			}
			public void handleResponse(String response) {
				try {
					DataEntity<BaseData> jsonObject = new Gson().fromJson(response, new TypeToken<DataEntity<BaseData>>() {
					}.getType());
					if (jsonObject.getData() != null && (jsonObject.getErrorCode() == 0)) {
						Toast.makeText(context, jsonObject.getSuccessMessage(), Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			public void showError(String msg) {
				Toast.makeText(ReceiveQrCodeActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});

	}
	/**
	 * Opens QrBigImageActivity with a zoom transition, passing qrContent and a type of 82 for the
	 * QR code or 81 for the barcode. It returns early while no code is loaded, or in shop mode
	 * (100).
	 */
	private void setTranslucentStatus(boolean isQrcodeShow) {
		if (StringUtils.isEmpty(qrContent)) {
			return;
		}
		if (displayType == 100) {
			return;
		}
		Intent intent = new Intent(this, QrBigImageActivity.class);
		Bundle bundle = new Bundle();
		if (isQrcodeShow) {// 二维码
			bundle.putInt("type", 82);
		} else {// 条形码
			bundle.putInt("type", 81);
		}
		bundle.putString("code", qrContent);

		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.act_zoomin, R.anim.act_zoomout);
	}
	private MorePopupWindow morePopup;
	private SharePopupWindow sharePopup;

	@Override
	public void onMoreMenuSelected(int index) {
		switch (index) {
		case 0:
			// 换个样式
			captureLayout.setBackgroundResource(backgroundIds[backgroundIndex]);
			// Wraps around the 25 drawables. With backgroundIndex at 24, the call applies
			// qrcode_background_25 and resets the index to 0, so the next tap applies
			// qrcode_background_1.
			if (backgroundIndex == backgroundIds.length - 1) {
				backgroundIndex = 0;
			} else {
				backgroundIndex++;
			}
			break;
		case 1:
			// 保存二维码
			saveImage();
			break;
		case 2:
			// 分享二维码
			showSharePopup();
			break;
		}
	}
	/**
	 * Rebuilds the three item labels on every call but reuses one popup, then dims the window to
	 * 0.6 alpha while the popup is open.
	 */
	private void showMoreMenu() {
		String[] menuArray = { "换个样式", "保存图片", "分享二维码" };
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < menuArray.length; i++) {
			list.add(menuArray[i]);
		}
		if (morePopup == null) {
			morePopup = new MorePopupWindow(this, this);
		}
		morePopup.setItems(list, 0);
		morePopup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		ViewUtil.setBackgroundAlpha(this, 0.6f);
	}

	private void saveImage() {
		// Captures captureLayout exactly as it is drawn now, including the chosen background, at
		// its current pixel size.
		Bitmap b = Bitmap.createBitmap(captureLayout.getWidth(), captureLayout.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(b);
		captureLayout.draw(canvas);
		try {

			String savepath;
			File path = new File(Environment.getExternalStorageDirectory() + java.io.File.separator + Environment.DIRECTORY_DCIM + java.io.File.separator + "Camera");
			// The millisecond timestamp gives each save a distinct name, for example
			// "/mmexport1500000000000.png".
			String saveimagename = "/mmexport" + System.currentTimeMillis() + ".png";
			savepath = AppConstants.imageSavePath + saveimagename;
			File imageFile = new File(savepath);
			if (!path.exists()) {
				path.mkdirs();
			}
			if (!imageFile.exists()) {
				imageFile.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(imageFile);
			if (out != null) {
				// PNG is lossless, so Android ignores the quality value of 90 for this format.
				b.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				out.close();
				Toast.makeText(context, "二维码已成功保存相册", Toast.LENGTH_LONG).show();
			}
			//在文本、图片插入系统相册中同步显示
			Intent ints = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			ints.setData(Uri.fromFile(imageFile));
			sendBroadcast(ints);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("QrCodeActivity", "GetandSaveCurrentImage ERROR");
		}
	}

	/**
	 * Created once and reused. The window is dimmed while the popup is open, as with the more
	 * menu.
	 */
	private void showSharePopup() {
		if (sharePopup == null) {
			sharePopup = new SharePopupWindow(this, this);
		}
		sharePopup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		ViewUtil.setBackgroundAlpha(this, 0.6f);
	}

	@Override
	public void onShareTypeSelected(int index) {
		switch (index) {

		case 0:
			// 分享到朋友
			try {
				Bitmap b = Bitmap.createBitmap(captureLayout.getWidth(), captureLayout.getHeight(), Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(b);
				captureLayout.draw(canvas);
				byte[] imageData = BitmapUtils.toBytes(b);
				byte[] thumbData = BitmapUtils.toThumbBytes(b);
				Share share = new Share();
				ShareHelper.getInstance(this).shareToWechat(share, imageData, thumbData);
			} catch (Exception e) {
				ToastUtil.showToast("分享失败");
			}
			break;
		case 1:
			// 分享到朋友圈
			try {
				Bitmap b = Bitmap.createBitmap(captureLayout.getWidth(), captureLayout.getHeight(), Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(b);
				captureLayout.draw(canvas);
				byte[] imageData = BitmapUtils.toBytes(b);
				byte[] thumbData = BitmapUtils.toThumbBytes(b);
				Share share = new Share();
				ShareHelper.getInstance(this).shareToTimeline(share, imageData, thumbData);
			} catch (Exception e) {
				ToastUtil.showToast("分享失败");
			}
			break;
		}
	}
}
