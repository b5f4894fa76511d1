/*
 * Holds one process-wide AppVarManager reached through getInstance. setBaseContext must run before
 * any saved value is read, because it attaches the context and calls restore to load the last
 * session from the "app_session" preferences. Each setter for a saved field updates the field and
 * then writes it through save. Fields in the in-memory section, the screen facts and the version
 * facts are plain fields and are lost when the process ends. Many getters and setters are aliases
 * that read or write the same field, so a change made under one name shows under all of them.
 */
package wxsh.cardmanager.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.beans.BindInfo;
import wxsh.cardmanager.beans.CardAppInfo;
import wxsh.cardmanager.beans.LoginInfo;
import wxsh.cardmanager.beans.MainItem;
import wxsh.cardmanager.beans.ShopItem;
import wxsh.cardmanager.beans.Staff;
import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.alliance.AlliGood;
import wxsh.cardmanager.beans.alliance.AllyMessage;
import wxsh.cardmanager.config.AppConstants;

/**
 * The app's shared state: the application context, request queue, screen and version facts, and
 * the logged-in session (token, staff, store, member, store list, permissions and switches). The
 * session is kept in SharedPreferences, so a login survives a restart until logout.
 */
public class AppVarManager {

	/**
	 * Name of the SharedPreferences file that holds the session; clear empties the whole file, so
	 * any key put in it is lost on logout.
	 */
	private static final String PREFS = "app_session";

	private static AppVarManager instance;

	private BaseApplication mBaseContext;
	private RequestQueue mRequestQueue;
	/**
	 * A single Gson shared by save and load, turning objects and lists into JSON strings and back.
	 */
	private final Gson mGson = new Gson();

	private int mScreenWidth;
	private int mScreenHeight;
	private float mDeviceDensity;
	private String mVersionName;
	private int mVersionCode;
	private String mPackageName;

	// session, saved
	private String mToken;
	/**
	 * From the token down to mIs_vipupdate, each field is read back in restore under its own key,
	 * and a missing key reads back as null, false or 0.
	 */
	private boolean mLoggedIn;
	private String mAuthType;
	private Staff mStaff;
	private Store mStore;
	private Store mSelectedStore;
	private Vips mMember;
	private List<Store> mStoreList;
	private List<MainItem> mCustomMenus;
	private boolean mPrinterEnabled;
	private boolean mMemberCert;
	private boolean mVoucherVoice;
	private boolean mCardLogPermission;
	private boolean mBoundBluetooth;
	private String mBluetoothAddress;
	private int mIsFriends;
	private int mIs_vipupdate;

	// in memory only
	private BluetoothDevice mBluetoothDevice;
	private CardAppInfo mCardAppInfo;
	private AllyMessage mAllyMessage;
	private AlliGood mAlliGood;
	private BindInfo mBindInfo;
	/**
	 * Though listed here, the invoice is saved by setInvoice and restored under "invoice", like
	 * the session fields.
	 */
	private LoginInfo.Invoice mInvoice;
	/**
	 * The list instance itself does not change: getSelectedItems hands out this same list for
	 * callers to fill, and clear empties it in place.
	 */
	private final ArrayList<ShopItem> mSelectedItems = new ArrayList<ShopItem>();
	private String mSharePoint;
	private String mLatitude;
	private String mLongitude;
	private String mOrderId;
	private String mPayMoney;
	private String mPageCode;
	private String mExtraData;
	private String mErrorCode;
	private String mPermissionIdUrl;
	private int mPayState;
	private int mPayStatus;
	private int mPayType;
	private int mQrCodeState;
	private int mRefreshFlag;
	private int mRefreshTag;
	private int mAllyFlag;
	private int mInviteStatus;
	private boolean mCheckoutFlag;
	private boolean mRunning;
	private boolean mSecondServiceEnabled;

	/**
	 * Created lazily under the class lock, so two threads asking at the same time get the same
	 * instance.
	 */
	public static synchronized AppVarManager getInstance() {
		if (instance == null) {
			instance = new AppVarManager();
		}
		return instance;
	}

	// ---------- persistence ----------

	private SharedPreferences prefs() {
		// Throws if called before setBaseContext; save checks for that, but load and restore rely
		// on their callers having set the context.
		return mBaseContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Picks the editor method by runtime type. Null removes the key; String, Boolean and Integer
	 * are stored natively. Anything else, such as a Store or a List<Store>, is stored as its Gson
	 * JSON text, which load later parses back.
	 */
	private void save(String key, Object value) {
		// Before setBaseContext, a set value stays only in memory, and the restore run by
		// setBaseContext then overwrites it with whatever was saved.
		if (mBaseContext == null) {
			return;
		}
		SharedPreferences.Editor editor = prefs().edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			editor.putString(key, mGson.toJson(value));
		}
		// commit writes synchronously, so the value is on disk when the setter returns.
		editor.commit();
	}

	private <T> T load(String key, Type type) {
		String json = prefs().getString(key, null);
		try {
			// A missing key and JSON that no longer fits the type both give null rather than an
			// exception.
			return json == null ? null : mGson.<T>fromJson(json, type);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Rebuilds every saved field from preferences, overwriting the in-memory values; right after
	 * clear the file is empty, so each one becomes null, false or 0.
	 */
	private void restore() {
		SharedPreferences p = prefs();
		mToken = p.getString("token", null);
		mLoggedIn = p.getBoolean("logged_in", false);
		mAuthType = p.getString("auth_type", null);
		mStaff = load("staff", Staff.class);
		mStore = load("store", Store.class);
		mSelectedStore = load("selected_store", Store.class);
		mMember = load("member", Vips.class);
		// The TypeToken keeps the list's element type, which Gson needs to rebuild Store objects
		// rather than maps.
		mStoreList = load("store_list", new TypeToken<List<Store>>() {}.getType());
		mCustomMenus = load("custom_menus", new TypeToken<List<MainItem>>() {}.getType());
		mPrinterEnabled = p.getBoolean("printer", false);
		mMemberCert = p.getBoolean("member_cert", false);
		mVoucherVoice = p.getBoolean("voucher_voice", false);
		mCardLogPermission = p.getBoolean("card_log", false);
		mBoundBluetooth = p.getBoolean("bound_bluetooth", false);
		mBluetoothAddress = p.getString("bluetooth_address", null);
		mIsFriends = p.getInt("is_friends", 0);
		mIs_vipupdate = p.getInt("is_vipupdate", 0);
		mInvoice = load("invoice", LoginInfo.Invoice.class);
	}

	/** 退出登录：清除登录信息（设备与屏幕信息保留） */
	public void clear() {
		if (mBaseContext != null) {
			// Wipes the whole preferences file, then restore resets the saved fields to their
			// defaults through the same code used at start-up.
			prefs().edit().clear().commit();
			restore();
		}
		// restore does not touch in-memory fields, so the ones reset on logout are cleared here by
		// hand.
		mBluetoothDevice = null;
		mCardAppInfo = null;
		mAllyMessage = null;
		mSelectedItems.clear();
		mSharePoint = null;
		mOrderId = null;
	}

	public void clearUserData() {
		clear();
	}

	// ---------- application ----------

	public void setBaseContext(BaseApplication context) {
		mBaseContext = context;
		// Must run before any saved value is read, because it loads the last session into memory.
		restore();
	}

	public Context getBaseContext() {
		return mBaseContext;
	}

	public Context getContext() {
		return mBaseContext;
	}

	public Context getAppContext() {
		return mBaseContext;
	}

	/** The activity on top of the app's stack. */
	public Activity getCurrentActivity() {
		// Delegates to ActivityStack, which returns null when no activity is open.
		return ActivityStack.getInstance().currentActivity();
	}

	/** Bottom tab showing now: 0 首页, 1 营销, 2 店铺, 3 我的 (-1 when none is open). */
	public int getCurrentTabIndex() {
		return ActivityStack.getInstance().currentTabIndex();
	}

	public DisplayImageOptions getImageOptions() {
		// Needs setBaseContext to have run, as prefs does.
		return mBaseContext.getDefaultOption();
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public void setRequestQueue(RequestQueue requestQueue) {
		mRequestQueue = requestQueue;
	}

	public int getScreenWidth() {
		return mScreenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		mScreenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return mScreenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		mScreenHeight = screenHeight;
	}

	public float getDeviceDensity() {
		return mDeviceDensity;
	}

	public void setDeviceDensity(float deviceDensity) {
		mDeviceDensity = deviceDensity;
	}

	public String getVersionName() {
		return mVersionName;
	}

	public void setVersionName(String versionName) {
		mVersionName = versionName;
	}

	public int getVersionCode() {
		return mVersionCode;
	}

	public void setVersionCode(int versionCode) {
		mVersionCode = versionCode;
	}

	public void setPcakageName(String packageName) {
		mPackageName = packageName;
	}

	public CardAppInfo getCardAppInfo() {
		return mCardAppInfo;
	}

	public void setCardAppInfo(CardAppInfo cardAppInfo) {
		mCardAppInfo = cardAppInfo;
	}

	// ---------- session ----------

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token;
		// A null token removes the "token" key instead of storing a value.
		save("token", token);
	}

	public boolean isLoggedIn() {
		return mLoggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		mLoggedIn = loggedIn;
		save("logged_in", loggedIn);
	}

	public void setLogin(boolean login) {
		setLoggedIn(login);
	}

	public void setRunning(boolean running) {
		mRunning = running;
	}

	/** Marks the account kind ("is_not_store_auth" / "is_only_store_auth") of this login. */
	public void clearFlag(String authType) {
		// Persisted under "auth_type" and read back by both getAccountAuthType and getAuthType.
		mAuthType = authType;
		save("auth_type", authType);
	}

	public String getAccountAuthType() {
		return mAuthType;
	}

	public String getAuthType() {
		return mAuthType;
	}

	public Staff getmStaff() {
		return mStaff;
	}

	public Staff getStaff() {
		return mStaff;
	}

	public Staff getLoginUser() {
		return mStaff;
	}

	public Staff getUser() {
		return mStaff;
	}

	public void setStaff(Staff staff) {
		mStaff = staff;
		save("staff", staff);
	}

	public boolean isAdmin() {
		// False when no staff is set; otherwise the Staff's superAdmin decides.
		return mStaff != null && mStaff.superAdmin();
	}

	/** The store logged in to; a member without one gets the chosen or first store of the list. */
	public Store getmStore() {
		// The order is the login store, then the chosen store, then the list's first entry. With
		// no login store, none chosen and a list [A, B], A is returned; with all three empty the
		// result is null.
		if (mStore != null) {
			return mStore;
		}
		if (mSelectedStore != null) {
			return mSelectedStore;
		}
		return CollectionUtil.isEmpty(mStoreList) ? null : mStoreList.get(0);
	}

	/** Never null: without a store its callers read an empty one (getCurrentStore stays null). */
	public Store getStore() {
		Store store = getmStore();
		// The empty Store is created anew on each call and not kept, so writes to it are lost.
		return store == null ? new Store() : store;
	}

	public Store getCurrentStore() {
		return getmStore();
	}

	public Store getLoginStore() {
		return getmStore();
	}

	public Store getStoreInfo() {
		return getmStore();
	}

	public Store getShopInfo() {
		return getmStore();
	}

	public Store getAllyInfo() {
		return getmStore();
	}

	public Store getBdStore() {
		return getmStore();
	}

	public Store getInventoryStore() {
		return getmStore();
	}

	/** Contract fields (is_sign, contract_link) come with the store. */
	public Store getContractInfo() {
		return getmStore();
	}

	public void setStore(Store store) {
		mStore = store;
		save("store", store);
	}

	public void setmStore(Store store) {
		setStore(store);
	}

	public void setLoginStore(Store store) {
		setStore(store);
	}

	public void saveStore(Store store) {
		setStore(store);
	}

	public String getStoreId() {
		Store store = getmStore();
		// Gives "" when there is no store, otherwise the store's id as text, so id 12 gives "12".
		return store == null ? "" : String.valueOf(store.getId());
	}

	public String getStoreCode() {
		return getStoreId();
	}

	/** The store id saved at the last store login. */
	public String getStoreIdSaved() {
		// A saved id of 0 counts as none and falls back to the current store's id.
		long id = PrefsUtil.getLong(mBaseContext, "store_id");
		return id != 0 ? String.valueOf(id) : getStoreId();
	}

	/** 资料完善：店名、电话、地址都已填写 */
	public boolean isShopInfoPerfected() {
		Store store = getmStore();
		// False when there is no store or when any one of name, phone or address is empty.
		return store != null && !StringUtils.isEmpty(store.getStore_name())
				&& !StringUtils.isEmpty(store.getPhone()) && !StringUtils.isEmpty(store.getAddress());
	}

	public Store getSelectedStore() {
		return mSelectedStore;
	}

	public void setSelectedStore(Store store) {
		mSelectedStore = store;
		save("selected_store", store);
	}

	public List<Store> getStoreList() {
		return mStoreList;
	}

	public List<Store> getStores() {
		return mStoreList;
	}

	public void setStoreList(List<Store> storeList) {
		mStoreList = storeList;
		save("store_list", storeList);
	}

	public Vips getMember() {
		return mMember;
	}

	public Vips getMemberInfo() {
		return mMember;
	}

	public Vips getCurrentMember() {
		return mMember;
	}

	public Vips getCurrentUser() {
		return mMember;
	}

	public void setMember(Vips member) {
		mMember = member;
		save("member", member);
	}

	/** 首页自定义菜单 */
	public List<MainItem> getMainItems() {
		return mCustomMenus;
	}

	public void setCustomMenus(List<MainItem> customMenus) {
		mCustomMenus = customMenus;
		save("custom_menus", customMenus);
	}

	public int getIsFriends() {
		return mIsFriends;
	}

	public void setIsFriends(int isFriends) {
		mIsFriends = isFriends;
		save("is_friends", isFriends);
	}

	public LoginInfo.Invoice getInvoiceInfo() {
		return mInvoice;
	}

	public void setInvoice(LoginInfo.Invoice invoice) {
		mInvoice = invoice;
		save("invoice", invoice);
	}

	public AllyMessage getAllyMessage() {
		return mAllyMessage;
	}

	public void setAllyMessage(AllyMessage allyMessage) {
		mAllyMessage = allyMessage;
	}

	public void setMessages(AllyMessage messages) {
		setAllyMessage(messages);
	}

	public void setAlliGood(AlliGood alliGood) {
		mAlliGood = alliGood;
	}

	public int getIs_vipupdate() {
		return mIs_vipupdate;
	}

	public void setIs_vipupdate(int is_vipupdate) {
		mIs_vipupdate = is_vipupdate;
		save("is_vipupdate", is_vipupdate);
	}

	// ---------- store switches and permissions ----------

	/** 小票打印 */
	public boolean isOpen_billprint() {
		return mPrinterEnabled;
	}

	public boolean isBillPrintEnabled() {
		return mPrinterEnabled;
	}

	public void setPrinterEnabled(boolean enabled) {
		mPrinterEnabled = enabled;
		save("printer", enabled);
	}

	public void setUsePrinter(boolean enabled) {
		setPrinterEnabled(enabled);
	}

	public void setBillPrintEnabled(boolean enabled) {
		setPrinterEnabled(enabled);
	}

	/** 会员认证 */
	public boolean isMemberVerifyEnabled() {
		return mMemberCert;
	}

	public void setMemberCert(boolean enabled) {
		mMemberCert = enabled;
		save("member_cert", enabled);
	}

	public void setMemberCertEnabled(boolean enabled) {
		setMemberCert(enabled);
	}

	public void setMemberVerifyEnabled(boolean enabled) {
		setMemberCert(enabled);
	}

	public void setVoucherVoice(boolean enabled) {
		mVoucherVoice = enabled;
		save("voucher_voice", enabled);
	}

	/** 优惠券语音提醒: the store's voucher_voice, set at store login */
	public boolean isEnsureCouponEnabled() {
		return mVoucherVoice;
	}

	public void setEnsureCouponEnabled(boolean enabled) {
		setVoucherVoice(enabled);
	}

	/** 对账权限 (permission "cardLog") */
	public boolean isHasBillPermission() {
		return mCardLogPermission;
	}

	public void setCardLog(boolean has) {
		mCardLogPermission = has;
		save("card_log", has);
	}

	public void setCardLogEnabled(boolean has) {
		setCardLog(has);
	}

	public void setCardLogPermission(boolean has) {
		setCardLog(has);
	}

	public void setSecondServiceEnabled(boolean enabled) {
		mSecondServiceEnabled = enabled;
	}

	public void setPermissionIdUrl(String permissionIdUrl) {
		mPermissionIdUrl = permissionIdUrl;
	}

	// ---------- bluetooth printer ----------

	public boolean isOpen_bluetooth() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// False on devices without a Bluetooth adapter as well as when it is switched off.
		return adapter != null && adapter.isEnabled();
	}

	public boolean isBound_bluetooth() {
		return mBoundBluetooth;
	}

	public void setBound_bluetooth(boolean bound) {
		mBoundBluetooth = bound;
		save("bound_bluetooth", bound);
	}

	public boolean isBluetoothConnected() {
		// Worked out from local state only: the adapter is on, the printer is marked bound, and a
		// device is known or can be rebuilt from its saved address.
		return isOpen_bluetooth() && mBoundBluetooth && getBluetooth_device() != null;
	}

	/** The bound printer; after a restart it is found again by its saved address. */
	public BluetoothDevice getBluetooth_device() {
		// When nothing is cached, the device is rebuilt from the saved address, but only while the
		// adapter is on; the result is then cached for later calls.
		if (mBluetoothDevice == null && mBluetoothAddress != null && isOpen_bluetooth()) {
			mBluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mBluetoothAddress);
		}
		return mBluetoothDevice;
	}

	public void setBluetooth_device(BluetoothDevice device) {
		mBluetoothDevice = device;
		// Only the address is saved; passing null removes it, so after a restart there is no
		// device to rebuild.
		mBluetoothAddress = device == null ? null : device.getAddress();
		save("bluetooth_address", mBluetoothAddress);
	}

	// ---------- web pages ----------

	public String getMemberWebUrl() {
		// Each page URL is built on every call from AppConstants.getBaseUrl plus a fixed path.
		return AppConstants.getBaseUrl() + "/mobile/member/index.html";
	}

	public String getOpenStoreUrl() {
		return AppConstants.getBaseUrl() + "/mobile/store/open.html";
	}

	public String getAllianceIntroduceUrl() {
		return AppConstants.getBaseUrl() + "/mobile/coalition/sys_1.html";
	}

	public String getAdUrl() {
		return AppConstants.getBaseUrl() + "/mobile/coalition/ad.html";
	}

	// ---------- screen to screen values ----------

	public ArrayList<ShopItem> getSelectedItems() {
		// Returns the live shared list, not a copy.
		return mSelectedItems;
	}

	public BindInfo getmBindInfo() {
		return mBindInfo;
	}

	public void setmBindInfo(BindInfo bindInfo) {
		mBindInfo = bindInfo;
	}

	/** Points a shared coupon is worth. */
	public String getPoint() {
		return mSharePoint;
	}

	public void setSharePoint(String point) {
		mSharePoint = point;
	}

	public String getLatitude() {
		return mLatitude;
	}

	public void setLatitude(String latitude) {
		mLatitude = latitude;
	}

	public String getLongitude() {
		return mLongitude;
	}

	public void setLongitude(String longitude) {
		mLongitude = longitude;
	}

	/** The Alipay order waiting for its result. */
	public void setOrderId(String orderId) {
		mOrderId = orderId;
	}

	public void clearOrderId(String orderId) {
		// Clears only when the id matches the one waiting, so a result for another order leaves
		// the current one set; a null id clears nothing.
		if (orderId != null && orderId.equals(mOrderId)) {
			mOrderId = null;
		}
	}

	public void setPayMoney(String payMoney) {
		mPayMoney = payMoney;
	}

	public int getPayState() {
		return mPayState;
	}

	public void setPayState(int payState) {
		mPayState = payState;
	}

	public void setPayStatus(int payStatus) {
		mPayStatus = payStatus;
	}

	public void setPayType(int payType) {
		mPayType = payType;
	}

	public int getQrCodeState() {
		return mQrCodeState;
	}

	public void setQrCodeState(int qrCodeState) {
		mQrCodeState = qrCodeState;
	}

	public void setPageCode(String pageCode) {
		mPageCode = pageCode;
	}

	public void setExtraData(String extraData) {
		mExtraData = extraData;
	}

	public void setErrorCode(String errorCode) {
		mErrorCode = errorCode;
	}

	public void setCheckoutFlag(boolean checkoutFlag) {
		mCheckoutFlag = checkoutFlag;
	}

	public void setRefreshFlag(int refreshFlag) {
		mRefreshFlag = refreshFlag;
	}

	public void setRefreshTag(int refreshTag) {
		mRefreshTag = refreshTag;
	}

	public void setAllyFlag(int allyFlag) {
		mAllyFlag = allyFlag;
	}

	public void setInviteStatus(int inviteStatus) {
		mInviteStatus = inviteStatus;
	}
}
