/*
 * Drives the merchant home screen: the store title, a header image, a row of fixed shortcut
 * buttons, and a draggable grid of module shortcuts whose module_type string picks the screen to
 * open. On create it wires views and listeners, starts background startup work, checks for a newer
 * app version, loads grid items and home info, and may show guide, alliance-message and new-store
 * dialogs. Grid items come from ModuleIconMapper, get a trailing edit entry on each resume, and
 * are saved back when removed or changed; a long press toggles an item's bdcode flag and the click
 * that follows it is ignored. Tapping the title opens a store picker, and choosing a store
 * re-sends the login request for that store, refreshes session state in the AppVarManager
 * singleton, saves returned permissions to a local database on a background task, then rebuilds
 * the grid.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.CardAppInfo;
import wxsh.cardmanager.beans.HomeInfo;
import wxsh.cardmanager.beans.LoginInfo;
import wxsh.cardmanager.beans.Permissions;
import wxsh.cardmanager.beans.ShopItem;
import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.beans.alliance.AllyMessage;
import wxsh.cardmanager.beans.staticbean.CardAppInfoEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.config.AppConstants;
import wxsh.cardmanager.db.DatabaseHelper;
import wxsh.cardmanager.db.PermissionDao;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks.ResponseCallback;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.module.ModuleIconMapper;
import wxsh.cardmanager.server.push.PushManager2;
import wxsh.cardmanager.task.StartupTask;
import wxsh.cardmanager.ui.active.DiscountListActivity;
import wxsh.cardmanager.ui.adapter.ShopGridAdapter;
import wxsh.cardmanager.ui.alliance.AllianceNewMainActivity;
import wxsh.cardmanager.ui.clientnew.MemberWebViewActivity;
import wxsh.cardmanager.ui.clientnew.NewMyAccountActivity;
import wxsh.cardmanager.ui.food_accounts.CheckoutDemoFoodAccountActivity;
import wxsh.cardmanager.ui.food_accounts.FoodAccountManager;
import wxsh.cardmanager.ui.food_accounts.SetServiceHostActivity;
import wxsh.cardmanager.ui.fragment.updata.UpdateDialog;
import wxsh.cardmanager.ui.inventory.InventoryMainActivity;
import wxsh.cardmanager.ui.paymentcenter.PaymentCenterMainActivity;
import wxsh.cardmanager.ui.perfectshopinfo.ShopAddressPerfectActivity;
import wxsh.cardmanager.ui.smallroutine.activity.SRExpressModelActivity;
import wxsh.cardmanager.ui.smallroutine.activity.SRMainActivity;
import wxsh.cardmanager.ui.store_user.NewStorePayQcodeActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.LinkUtil;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.MoneyUtil;
import wxsh.cardmanager.util.PrefsUtil;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.dialog.DialogUtils;
import wxsh.cardmanager.util.dialog.widget.FirstOpenDialog;
import wxsh.cardmanager.view.DragGridView;
import wxsh.cardmanager.view.MyImageView;
import wxsh.cardmanager.view.popup.StoreSelectPopup;

/**
 * The activity is its own listener for view clicks, grid item clicks and long clicks,
 * pull-to-refresh, adapter change callbacks and store-picker selections, so all those events land
 * in the methods below.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener<ScrollView>,
		ShopGridAdapter.OnShopItemsChangedListener, StoreSelectPopup.StoreSelectListener {

	private LinearLayout scanViewLayout;
	private LinearLayout payCodeLayout;
	private TextView titleView;
	private MyImageView titleImg;
	private LinearLayout rechargeLayout;
	private LinearLayout checkoutLayout;
	private LinearLayout activeLayout;
	private LinearLayout receivablesLayout;
	private DragGridView gridView;
	private ShopGridAdapter moduleAdapter;
	private LinearLayout backView;
	/**
	 * Last parsed response from loadHomeInfo; only its data's index image is used, through
	 * applyHomeImage.
	 */
	private DataEntity<HomeInfo> homeInfoEntity;
	/**
	 * Filled from the global store list in loginStore when that list is non-empty; together with
	 * the saved account name it decides whether a loading dialog is shown or the account screen is
	 * opened.
	 */
	private List<Store> stores;
	private StoreSelectPopup storeSelectPopup;
	/**
	 * Built once in bindViews and reused: shown when the store's is_newstore value is 1, dismissed
	 * in onResume once shop info counts as perfected.
	 */
	private NormalDialog newStoreDialog;

	/**
	 * Backing list for the grid; setupModuleAdapter wraps this same list each time. After
	 * refreshShopItems its last element is the edit entry with type 002, which onItemLongClick and
	 * handleBack treat specially.
	 */
	private ArrayList<ShopItem> shopItems = new ArrayList<ShopItem>();
	/**
	 * Set by a long press and cleared by the next item click, so that click opens nothing.
	 */
	private boolean suppressItemClick = false;

	/**
	 * Starts as an empty Store and is replaced in selectStore; loginStore reads its id for the
	 * request and its name for saved prefs.
	 */
	private Store selectedStore = new Store();

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_main, false, false);
		// Assigns the shared context field so intents, prefs and toasts below, including those in
		// anonymous callbacks, use this activity.
		context = this;

		// bindViews must run before setListeners and before anything that touches titleView or
		// newStoreDialog, or those calls hit null views.
		bindViews();
		setListeners();
		fetchCardAppInfo();

		runStartupTask();

		sendReportBroadcast();

		highlightNavItem(0);

		// Appends the mapper's items and, through refreshTitle, sets the title and requests home
		// info; onResume then clears the list and rebuilds it with the trailing edit entry.
		loadShopItems();

		PushManager2.init(false);
		FoodAccountManager.getInstance().initialize();

		// These three calls can each open a dialog, so on a first launch for a new store several
		// dialogs may stack on top of each other.
		showFirstTimeGuide();
		showBottomBar();
		hideBottomBar();
	}

	/** 新店开张提示 */
	private void hideBottomBar() {
		// Shows the new-store prompts from the login store's is_newstore value: 1 opens the
		// reusable prompt whose button leads to address completion, 2 opens a non-cancelable
		// dialog with no button callbacks set here, and any other value shows nothing. loginStore
		// repeats the same switch for a newly chosen store.
		if (AppVarManager.getInstance().getLoginStore() != null) {
			switch (AppVarManager.getInstance().getLoginStore().getIs_newstore()) {
			case 1:
				newStoreDialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL() {

					@Override
					public void onBtnClick() {
						startActivity(new Intent(MainActivity.this, ShopAddressPerfectActivity.class));
					}
				});
				newStoreDialog.show();
				break;
			case 2:
				NormalDialog newStoreCreateDialog = DialogUtils.createNormalDialog(MainActivity.this, "", "恭喜您新店开张，快来发布新的优惠券吧~", "");
				newStoreCreateDialog.setCancelable(false);
				newStoreCreateDialog.setCanceledOnTouchOutside(false);
				newStoreCreateDialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[] {});
				newStoreCreateDialog.show();
				break;
			default:
				break;
			}
		}
	}

	/** 显示联盟消息提醒 */
	private void showBottomBar() {

		if (AppVarManager.getInstance().getAllyMessage() != null) {
			// 显示新消息提醒
			AllyMessage allyMessage = AppVarManager.getInstance().getAllyMessage();

			// The stored alliance message is shown only when its store_id equals the selected
			// store's id as a string, and is then cleared so it appears once; a message for
			// another store stays stored for a later call.
			if (allyMessage.getStore_id().equals(String.valueOf(AppVarManager.getInstance().getSelectedStore().getId()))) {
				NormalDialog allyMessageDialog = DialogUtils.createTwoButtonDialog(MainActivity.this, "", allyMessage.getContent(), "", "");
				allyMessageDialog.dismissAnim((com.flyco.animation.BaseAnimatorSet) null);
				allyMessageDialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[] {});
				allyMessageDialog.show();

				AppVarManager.getInstance().setAllyMessage((AllyMessage) null);
			}
		}

	}

	/** 显示初次打开引导提示 */
	private void showFirstTimeGuide() {

		// The default of true makes a fresh install show the guide, and the flag is written false
		// right after showing, so it appears only once while the prefs survive.
		if (PrefsUtil.getBoolean(this, "first_time_open_v1", true)) {

			FirstOpenDialog mFirstOpenDialog = new FirstOpenDialog(this);
			mFirstOpenDialog.setCanceledOnTouchOutside(false);
			mFirstOpenDialog.dismissAnim(null);
			mFirstOpenDialog.show();

			PrefsUtil.putBoolean(this, "first_time_open_v1", false);
		}
	}

	private void loadShopItems() {
		// Appends without clearing, so this is only correct while the list is still empty, as it
		// is during onCreate.
		shopItems.addAll(ModuleIconMapper.getInstance().getShopItems());
		refreshTitle();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Rebuilding on every resume picks up grid changes made in other screens, such as the edit
		// screen opened by the 002 entry.
		refreshShopItems();
		// Same title rule as refreshTitle but without the home info request: the login store's
		// name if present and non-empty, otherwise the default title string.
		if (AppVarManager.getInstance().getLoginStore() != null && !StringUtils.isEmpty(AppVarManager.getInstance().getLoginStore().getStore_name())) {
			titleView.setText(AppVarManager.getInstance().getLoginStore().getStore_name());
		} else {
			titleView.setText(getResources().getString(R.string.title_act_main));
		}

		// Closes the new-store prompt once the shop info has been completed elsewhere, so
		// returning from the address screen removes it.
		if (AppVarManager.getInstance().isShopInfoPerfected()) {
			newStoreDialog.dismiss();
		}
	}

	private void refreshShopItems() {
		// Clears and reloads from the mapper, then appends an entry with an empty name and type
		// 002 as the last item, which onItemClick maps to the edit screen; the adapter is rebuilt
		// so the grid shows the new list.
		if (shopItems != null) {
			shopItems.clear();

			shopItems.addAll(ModuleIconMapper.getInstance().getShopItems());
			ShopItem shopItem = new ShopItem();
			shopItem.setModule_name("");
			shopItem.setModule_type("002");
			shopItems.add(shopItem);
			setupModuleAdapter();

		}

	}

	public void requestStoreData(String store_id) {

		// Sends the staff id and the selected store's id, plus fstore_id only when the argument is
		// non-empty, to the ignore-friend-message endpoint.
		RequestParams params = new RequestParams();
		params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
		params.put("store_id", String.valueOf(AppVarManager.getInstance().getSelectedStore().getId()));

		if (!StringUtils.isEmpty(store_id)) {
			params.put("fstore_id", store_id);
		}

		HttpRequester.getInstance(this).post(ApiClient.getInstance().ignoreFriendMessage(), params, new ResponseCallback() {

			// The local handleSuccess and handleFailure hooks are empty; onSuccess and onFailure
			// cast the result to String and forward to them, so nothing is done with this
			// response.
			public void handleSuccess(String result) {
			};

			public void handleFailure(String result) {

			};

			@Override
			public void onFailure(Object result) {
				handleFailure((String) result);

			}

			@Override
			public void onSuccess(Object result) {
				handleSuccess((String) result);

			};
		});
	}

	private void sendReportBroadcast() {

		// Fires a broadcast with this action once per create; this screen does not wait for or
		// read any result.
		Intent intent = new Intent("wxsh.cardmanager.server.report.notify.reportlog");
		sendBroadcast(intent);
	}

	private void bindViews() {
		backView = (LinearLayout) findViewById(R.id.activity_homeage_backview);
		scanViewLayout = (LinearLayout) findViewById(R.id.activity_main_scanview);
		payCodeLayout = (LinearLayout) findViewById(R.id.activity_main_paycode);
		titleView = (TextView) findViewById(R.id.activity_main_title);
		titleImg = (MyImageView) findViewById(R.id.activity_main_titleImg);
		rechargeLayout = (LinearLayout) findViewById(R.id.activity_main_recharge);
		checkoutLayout = (LinearLayout) findViewById(R.id.activity_main_checkout);

		activeLayout = (LinearLayout) findViewById(R.id.activity_main_active);
		receivablesLayout = (LinearLayout) findViewById(R.id.activity_main_receivables);
		gridView = (DragGridView) findViewById(R.id.activity_main_gridview);

		// Created once here so onCreate, onResume and loginStore all show or dismiss the same
		// dialog instance; it cannot be cancelled by back press or outside taps.
		newStoreDialog = DialogUtils.createPromptDialog(MainActivity.this, "", "恭喜您新店开张，赶紧去完善您的店铺信息吧~", "");
		newStoreDialog.setCancelable(false);
		newStoreDialog.setCanceledOnTouchOutside(false);
	}

	private void setListeners() {
		titleView.setOnClickListener(this);
		backView.setOnClickListener(this);
		scanViewLayout.setOnClickListener(this);
		payCodeLayout.setOnClickListener(this);
		activeLayout.setOnClickListener(this);
		rechargeLayout.setOnClickListener(this);
		checkoutLayout.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		receivablesLayout.setOnClickListener(this);
	}

	private void setupModuleAdapter() {
		// A new adapter is built over the same shopItems list on every call, which is how bdcode
		// toggles and removals become visible in the grid.
		moduleAdapter = new ShopGridAdapter(this, shopItems);
		moduleAdapter.setItemsListener(this);
		gridView.setAdapter(moduleAdapter);
	}

	private void runStartupTask() {
		new StartupTask().execute();
	}

	private void fetchCardAppInfo() {
		// Fetches app info and parses it into DataEntity of CardAppInfoEntity of CardAppInfo with
		// Gson's TypeToken so the nested generic types are kept.
		HttpRequester.getInstance(this).get(ApiClient.getInstance().getCardAppInfo(), new ResponseCallback() {

			public void handleSuccess(String result) {
			};

			public void handleFailure(String result) {
			};

			@Override
			public void onFailure(Object result) {
				handleFailure((String) result);
			};

			@Override
			public void onSuccess(Object result) {
				handleSuccess((String) result);

				try {

					DataEntity<CardAppInfoEntity<CardAppInfo>> entity = new Gson().fromJson(
							(String) result, new TypeToken<DataEntity<CardAppInfoEntity<CardAppInfo>>>() {
							}.getType());

					// Only when the body parsed, errorCode is 0 and both data levels are present
					// is the info stored globally and compared against the installed version;
					// otherwise nothing is shown.
					if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null && entity.getData().getCardAppInfo() != null) {
						AppVarManager.getInstance().setCardAppInfo(entity.getData().getCardAppInfo());
						if (MoneyUtil.hasNewVersion()) {
							showUpdateDialog();
						}
					}

				} catch (Exception e) {
					// Parse errors are only printed; the user sees no message.
					e.printStackTrace();

				}
			}
		});
	}

	private void checkPaymentPermission() {
		// Shows a loading dialog that both callbacks close before acting.
		showLoadingWithMessage("");
		HttpRequester.getInstance(this).getAuthorized(ApiClient.getInstance().getStorePaymentPermissions(), new ResponseCallback() {

			public void handleSuccess(String result) {
			};

			public void handleFailure(String result) {
			};

			@Override
			public void onFailure(Object result) {
				handleFailure((String) result);

				dismissProgress();
				// Any request failure is treated as lacking permission.
				showTopToast("没有权限操作");
			};

			@Override
			public void onSuccess(Object result) {
				handleSuccess((String) result);

				dismissProgress();
				// Any successful response opens the payment center; the body is not examined.
				startActivity(new Intent(MainActivity.this, PaymentCenterMainActivity.class));

			}

		});
	}

	private void showUpdateDialog() {
		// Reads the CardAppInfo stored just before in fetchCardAppInfo, so it must run after
		// setCardAppInfo.
		UpdateDialog mUpdateDialog = new UpdateDialog(this, AppVarManager.getInstance().getCardAppInfo());
		mUpdateDialog.show(getSupportFragmentManager(), "mUpdateDialog");
	}

	private void refreshTitle() {
		if (AppVarManager.getInstance().getLoginStore() != null && !StringUtils.isEmpty(AppVarManager.getInstance().getLoginStore().getStore_name())) {
			titleView.setText(AppVarManager.getInstance().getLoginStore().getStore_name());
		} else {
			titleView.setText(getResources().getString(R.string.title_act_main));
		}
		// Chains the home info request after the title update, so each title refresh also reloads
		// the header image.
		loadHomeInfo();
	}

	private void loadHomeInfo() {

		String staff_id = "";

		if (AppVarManager.getInstance().getStaff() != null) {
			// Builds the id by string concatenation from the staff's store_id; a store_id of 12
			// gives "12", and with no staff the request uses an empty string.
			staff_id = staff_id + AppVarManager.getInstance().getStaff().getStore_id();
		}

		HttpRequester.getInstance(MainActivity.this).get(ApiClient.getInstance().getStoreIndex(staff_id), new ResponseCallback() {

			public void handleSuccess(String result) {
			};

			public void handleFailure(String result) {
			};

			@Override
			public void onFailure(Object result) {
				handleFailure((String) result);

				dismissProgress();
				// The raw failure result is shown as the toast text.
				Toast.makeText(MainActivity.this, (String) result, Toast.LENGTH_SHORT).show();
			};

			@Override
			public void onSuccess(Object result) {

				handleSuccess((String) result);
				dismissProgress();

				try {

					homeInfoEntity = new Gson().fromJson((String) result, new TypeToken<DataEntity<HomeInfo>>() {
					}.getType());
					// errorCode 0 with data present is the only success case; any other parsed
					// response shows the home info error toast.
					if (homeInfoEntity != null && homeInfoEntity.getErrorCode() == 0 && homeInfoEntity.getData() != null) {
						applyHomeImage(homeInfoEntity.getData());
					} else {
						Toast.makeText(MainActivity.this, getResources().getString(R.string.error_homeinfo), Toast.LENGTH_SHORT).show();

					}
				} catch (Exception e) {
					// Parse exceptions close the loading dialog and show the generic error prefix
					// followed by the exception message.
					dismissProgress();
					Toast.makeText(MainActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();

				}
			};
		});
	}

	private void applyHomeImage(HomeInfo homeInfo) {

		if (homeInfo != null) {
			// Only the index image is taken from the home info; other fields are not used here.
			titleImg.setImage(homeInfo.getIndexImage());

		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> parent) {
		// A pull-to-refresh reloads only the home info and header image, not the grid.
		loadHomeInfo();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving this screen marks the session as logged out and resets the page code through
		// logout.
		AppVarManager.getInstance().setLoggedIn(false);
		logout();
	}

	private void logout() {
		// Only resets the page code to 001; no network request is made.
		AppVarManager.getInstance().setPageCode("001");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// When a long press just happened, this click is skipped and the flag reset in the else
		// branch below.
		if (!suppressItemClick) {
			// Dispatches on the tapped item's module_type string; a type matching none of the
			// branches does nothing.
			if ("400".equals(shopItems.get(position).getModule_type())) {

				startActivity(new Intent(MainActivity.this, CouponActivity.class));
			} else if ("401".equals(shopItems.get(position).getModule_type())) {
				// Types 401, 402, 403 and 404 all open ActiveNewActivity, passing pid as the
				// strings "1", "2", "3" and "4" respectively.
				Intent intent = new Intent(context, ActiveNewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("pid", String.valueOf(1));
				intent.putExtras(bundle);
				startActivity(intent);
			} else if ("402".equals(shopItems.get(position).getModule_type())) {

				Intent intent = new Intent(context, ActiveNewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("pid", String.valueOf(2));
				intent.putExtras(bundle);
				startActivity(intent);
			} else if ("403".equals(shopItems.get(position).getModule_type())) {

				Intent intent = new Intent(context, ActiveNewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("pid", String.valueOf(3));
				intent.putExtras(bundle);
				startActivity(intent);
			}

			else if ("405".equals(shopItems.get(position).getModule_type())) {

				startActivity(new Intent(context, DiscountListActivity.class));
			}

			else if ("404".equals(shopItems.get(position).getModule_type())) {

				Intent intent = new Intent(context, ActiveNewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("pid", String.valueOf(4));
				intent.putExtras(bundle);
				startActivity(intent);
			}

			else if ("100".equals(shopItems.get(position).getModule_type())) {
				// Types 100 and 101 open BillActivity with pid "1" and "2".
				Intent intent = new Intent(context, BillActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("pid", String.valueOf(1));
				intent.putExtras(bundle);
				startActivity(intent);

			} else if ("101".equals(shopItems.get(position).getModule_type())) {

				Intent intent = new Intent(context, BillActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("pid", String.valueOf(2));
				intent.putExtras(bundle);
				startActivity(intent);
			}

			else if ("103".equals(shopItems.get(position).getModule_type())) {

				startActivity(new Intent(MainActivity.this, ShopBillActivity.class));
			} else if ("201".equals(shopItems.get(position).getModule_type())) {

				startActivity(new Intent(MainActivity.this, ShopDetialsActivity.class));

			} else if ("202".equals(shopItems.get(position).getModule_type())) {
				startActivity(new Intent(MainActivity.this, ProductManageActivity.class));

			}

			else if ("203".equals(shopItems.get(position).getModule_type())) {

				Bundle bundle = new Bundle();
				// ListActivity takes index_type as an int: 402 for type 203, 406 for 501 and 400
				// for 503.
				bundle.putInt("index_type", 402);
				Intent intent = new Intent(MainActivity.this, ListActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}

			else if ("204".equals(shopItems.get(position).getModule_type())) {

				// ProductManageActivity gets pid "1" for type 204, "3" for 205 and "2" for 206;
				// type 202 opens it with no extras.
				Intent intent = new Intent(context, ProductManageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("pid", String.valueOf(1));
				intent.putExtras(bundle);
				startActivity(intent);
			}

			else if ("205".equals(shopItems.get(position).getModule_type())) {

				Intent intent = new Intent(context, ProductManageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("pid", String.valueOf(3));
				intent.putExtras(bundle);
				startActivity(intent);
			}

			else if ("206".equals(shopItems.get(position).getModule_type())) {
				Intent intent = new Intent(context, ProductManageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("pid", String.valueOf(2));
				intent.putExtras(bundle);
				startActivity(intent);
			}

			else if ("207".equals(shopItems.get(position).getModule_type())) {
				// Types 207 and 208 open ManagerActivity with pid "1" and "2".
				Intent intent = new Intent(context, ManagerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("pid", String.valueOf(1));
				intent.putExtras(bundle);
				startActivity(intent);
			}

			else if ("208".equals(shopItems.get(position).getModule_type())) {
				Intent intent = new Intent(context, ManagerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("pid", String.valueOf(2));
				intent.putExtras(bundle);
				startActivity(intent);
			}

			else if ("209".equals(shopItems.get(position).getModule_type())) {

				startActivity(new Intent(MainActivity.this, UserInfoActivity.class));

			} else if ("300".equals(shopItems.get(position).getModule_type())) {
				// Types 300 and 301 open IntegralManagerActivity with pid "1" and "2".
				Intent intent = new Intent(context, IntegralManagerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("pid", String.valueOf(1));
				intent.putExtras(bundle);
				startActivity(intent);
			}

			else if ("301".equals(shopItems.get(position).getModule_type())) {

				Intent intent = new Intent(context, IntegralManagerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("pid", String.valueOf(2));
				intent.putExtras(bundle);
				startActivity(intent);
			}

			else if ("302".equals(shopItems.get(position).getModule_type())) {

				startActivity(new Intent(MainActivity.this, TradListActivity.class));
			}

			else if ("501".equals(shopItems.get(position).getModule_type())) {

				Bundle bundle = new Bundle();
				bundle.putInt("index_type", 406);
				Intent intent = new Intent(MainActivity.this, ListActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}

			else if ("502".equals(shopItems.get(position).getModule_type())) {
				startActivity(new Intent(MainActivity.this, UserFeedBackActivity.class));
			}

			else if ("503".equals(shopItems.get(position).getModule_type())) {

				Bundle bundle = new Bundle();
				bundle.putInt("index_type", 400);
				Intent intent = new Intent(MainActivity.this, ListActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}

			else if ("504".equals(shopItems.get(position).getModule_type())) {
				startActivity(new Intent(MainActivity.this, DepositMessageActivity.class));

			} else if ("102".equals(shopItems.get(position).getModule_type())) {
				// A web-link item with no link shows an error toast and opens nothing.
				if (StringUtils.isEmpty(shopItems.get(position).getModule_link())) {
					Toast.makeText(MainActivity.this, getResources().getString(R.string.error_link), Toast.LENGTH_SHORT).show();
					return;
				}

				// After normalizing, the staff openid is appended with & when the link already has
				// a query and with ? otherwise, so a link without ? ends with ?openid= followed by
				// the openid.
				String module_link = LinkUtil.normalizeLink(shopItems.get(position).getModule_link());

				if (module_link.contains("?")) {
					module_link = module_link + "&" + "openid=" + AppVarManager.getInstance().getStaff().getOpenid();
				} else {
					module_link = module_link + "?" + "openid=" + AppVarManager.getInstance().getStaff().getOpenid();
				}
				Bundle bundle = new Bundle();
				bundle.putString("web_url", module_link);
				// The item's bdcode goes along with the url to the web view screen.
				bundle.putString("bdcode", shopItems.get(position).getBdcode());
				Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}

			else if ("002".equals(shopItems.get(position).getModule_type())) {

				// Type 002 is the trailing entry appended by refreshShopItems and opens the grid
				// edit screen.
				Intent intent = new Intent(MainActivity.this, MainShopItemEditActivity.class);
				startActivity(intent);

			} else if ("210".equals(shopItems.get(position).getModule_type())) {
				startActivity(new Intent(MainActivity.this, InventoryMainActivity.class));
			} else if ("211".equals(shopItems.get(position).getModule_type())) {
				startActivity(new Intent(MainActivity.this, SRMainActivity.class));
			} else if ("212".equals(shopItems.get(position).getModule_type())) {
				startActivity(new Intent(MainActivity.this, SRExpressModelActivity.class));
			} else if ("213".equals(shopItems.get(position).getModule_type())) {
				// With no service host configured, the host setup screen opens first instead of
				// the food checkout screen.
				if (StringUtils.isEmpty(AppConstants.getServiceHost())) {
					startActivity(new Intent(MainActivity.this, SetServiceHostActivity.class));
				} else {
					startActivity(new Intent(MainActivity.this, CheckoutDemoFoodAccountActivity.class));
				}

			} else if ("406".equals(shopItems.get(position).getModule_type())) {
				startActivity(new Intent(MainActivity.this, AllianceNewMainActivity.class));
			} else if ("303".equals(shopItems.get(position).getModule_type())) {
				// Type 303 opens the payment center only after checkPaymentPermission's request
				// succeeds.
				checkPaymentPermission();
			}

		} else {
			suppressItemClick = false;
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.activity_homeage_backview:
			// Accounts whose auth type is null or equals is_only_store_auth get a toast and stay
			// here; others go through returnToMain and then reset the page code.
			if ("is_only_store_auth".equals(AppVarManager.getInstance().getAccountAuthType()) || null == AppVarManager.getInstance().getAccountAuthType()) {
				showTopToast("该账号无会员卡");
				return;
			}
			returnToMain();
			logout();
			break;
		case R.id.activity_main_scanview:
			Bundle bundle = new Bundle();
			// Passes capture as 210 to the scanner screen.
			bundle.putInt("capture", 210);
			intent = new Intent(this, CaptureActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.activity_main_paycode:
			intent = new Intent(this, NewStorePayQcodeActivity.class);
			startActivity(intent);
			break;

		case R.id.activity_main_title:

			// The store picker opens only when the global store list has at least one store.
			if (!ListUtil.isEmpty(AppVarManager.getInstance().getStoreList())) {
				// 切换店铺
				showStoreSwitcher();
			}
			break;

		case R.id.activity_main_recharge:

			startActivity(new Intent(MainActivity.this, OpenCardActivity.class));

			break;

		case R.id.activity_main_checkout:
			startActivity(new Intent(MainActivity.this, CheckoutDemoActivity.class));

			break;

		case R.id.activity_main_receivables:
			startActivity(new Intent(MainActivity.this, ReceivablesActivity.class));

			break;

		default:
			break;
		}
	}

	private void showStoreSwitcher() {
		// The popup is created on first use and reused afterwards; its store list is rebuilt on
		// every open.
		if (storeSelectPopup == null) {
			storeSelectPopup = new StoreSelectPopup(this, this);
		}

		List<Store> stores = new ArrayList<Store>();
		List<Store> localStores = AppVarManager.getInstance().getStoreList();

		// A placeholder with an empty name sits at index 0, ahead of the real stores, so picker
		// positions are one higher than store list indexes; onStoreSelected undoes that offset.
		Store store = new Store();
		store.setStore_name("");
		stores.add(store);

		for (int j = 0; j < localStores.size(); j++) {
			stores.add(localStores.get(j));
		}

		// Flags each entry whose name matches the current title text; the real stores are the same
		// objects as in the global list, so these flags persist there too, and selectStore clears
		// them.
		for (int i = 0; i < stores.size(); i++) {
			if (stores.get(i).getStore_name().equals(titleView.getText())) {
				stores.get(i).setSelected(true);
			}

		}
		storeSelectPopup.setStores(stores);
		storeSelectPopup.showAsDropDown(titleView, 0, 0);

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Marks the next item click to be skipped.
		suppressItemClick = true;
		// Toggles bdcode: "1" becomes "0", any other non-empty value becomes "1", and an empty or
		// null value becomes "1".
		if (!StringUtils.isEmpty(shopItems.get(position).getBdcode())) {
			if (shopItems.get(position).getBdcode().equals("1")) {
				shopItems.get(position).setBdcode("0");
			} else {
				shopItems.get(position).setBdcode("1");
			}

		} else {
			shopItems.get(position).setBdcode("1");
		}

		// The last item, the edit entry after refreshShopItems, is forced back to "0" so it never
		// stays flagged.
		if (position == shopItems.size() - 1) {
			shopItems.get(position).setBdcode("0");
		}

		setupModuleAdapter();

		// Returning false leaves the long press unconsumed; suppressItemClick is what keeps the
		// click that follows from opening a screen.
		return false;
	}

	public void removeShopItem(int position) {
		// Removes the item and saves the whole list at once, so the removal survives the reload in
		// the next onResume.
		shopItems.remove(position);
		ModuleIconMapper.getInstance().saveShopItems(shopItems);
		setupModuleAdapter();
	}

	public void handleBack() {

		// Resets bdcode to "0" on every item except the last, leaving the edit entry untouched.
		for (int i = 0; i < shopItems.size() - 1; i++) {
			shopItems.get(i).setBdcode(String.valueOf(0));
		}

		setupModuleAdapter();
	}

	@Override
	public void onItemsChanged(ArrayList<ShopItem> _shopItems) {
		// Saves the list the adapter reports, so the next refreshShopItems reloads it from
		// ModuleIconMapper.
		ModuleIconMapper.getInstance().saveShopItems(_shopItems);
	}

	@Override
	public void onStoreSelected(int position) {
		// Position 0 is the placeholder row and opens the member web page; any other position maps
		// to store index position minus 1, e.g. position 2 selects the second store.
		if (position == 0) {
			Bundle bundle = new Bundle();
			bundle.putString("web_url", AppVarManager.getInstance().getMemberWebUrl());
			Intent intent = new Intent();
			intent.setClass(this, MemberWebViewActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			selectStore(position - 1);
		}
	}

	/**
	 * 选择店铺
	 * 
	 * @param index
	 *            选中的店位置
	 */
	private void selectStore(int index) {
		// Clears every selection flag before setting the chosen one, so exactly one store in the
		// global list is flagged afterwards.
		for (int i = 0; i < AppVarManager.getInstance().getStoreList().size(); i++) {
			if (AppVarManager.getInstance().getStoreList().get(i).isSelected()) {
				AppVarManager.getInstance().getStoreList().get(i).setSelected(false);
			}
		}
		AppVarManager.getInstance().getStoreList().get(index).setSelected(true);
		// Keeps a reference to the same Store object, sets it as the global selected store and
		// shows its name before logging in to it.
		selectedStore = AppVarManager.getInstance().getStoreList().get(index);

		AppVarManager.getInstance().setSelectedStore(selectedStore);
		titleView.setText(selectedStore.getStore_name());

		loginStore();
	}

	/**
	 * 重新登陆,获取用户信息
	 */
	private synchronized void loginStore() {
		try {
			// A non-empty global store list replaces the stores field; an empty one leaves the
			// previous value.
			if (!ListUtil.isEmpty(AppVarManager.getInstance().getStoreList())) {
				stores = AppVarManager.getInstance().getStoreList();
			}

			String account_name = PrefsUtil.getString(context, "account_name");

			// With stores and a saved account name a loading dialog is shown; otherwise the
			// account screen opens, but the login request below is still sent.
			if (!ListUtil.isEmpty(stores) && !StringUtils.isEmpty(account_name)) {
				showLoadingWithMessage(getResources().getString(R.string.progress_login));
			} else {
				startActivity(new Intent(context, NewMyAccountActivity.class));
			}

			// The request combines the saved account name with the newly selected store's id.
			String api = ApiClient.getInstance().verifyLoginMerge(account_name, String.valueOf(selectedStore.getId()));

			HttpRequester.getInstance(MainActivity.this).get(api, new ResponseCallback() {

				public void handleSuccess(String result) {
				};

				public void handleFailure(String result) {
				};

				@Override
				public void onFailure(Object result) {
					handleFailure((String) result);

					dismissProgress();
					// A failed request closes loading and shows the shared request-failed dialog.
					DialogUtils.showRequestFailed(MainActivity.this);
				};

				@Override
				public void onSuccess(Object result) {
					handleSuccess((String) result);

					try {
						DataEntity<LoginInfo> entity = new Gson().fromJson((String) result, new TypeToken<DataEntity<LoginInfo>>() {
						}.getType());

						// errorCode 0 is success; the chosen store's name and id are saved to
						// prefs even if the data turns out to be empty.
						if (entity != null && entity.getErrorCode() == 0) {
							PrefsUtil.putString(context, "store_name", selectedStore.getStore_name());
							PrefsUtil.putNumber(context, "store_id", selectedStore.getId());

							if (entity.getData() != null) {
								// Session state is replaced from the response: staff, then push
								// setup for that staff, login store, logged-in flag, friend flag,
								// token and custom menus.
								AppVarManager.getInstance().setStaff(entity.getData().getStaff());
								PushManager2.init(false);
								AppVarManager.getInstance().setLoginStore(entity.getData().getStore());
								AppVarManager.getInstance().setLoggedIn(true);
								AppVarManager.getInstance().setIsFriends(entity.getData().getIsFriends());
								AppVarManager.getInstance().setToken(entity.getData().getToken());
								AppVarManager.getInstance().setCustomMenus(entity.getData().getCustomMenus());

								// Voucher voice is on only when the store has extras and
								// voucher_voice is 1.
								if (entity.getData().getStore().getStoreExtra() != null
										&& entity.getData().getStore().getStoreExtra().getVoucher_voice() == 1) {
									AppVarManager.getInstance().setVoucherVoice(true);
								} else {
									AppVarManager.getInstance().setVoucherVoice(false);
								}

								// Same new-store prompts as hideBottomBar, driven by the newly
								// logged-in store.
								switch (entity.getData().getStore().getIs_newstore()) {
								case 1:
									newStoreDialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL() {

										@Override
										public void onBtnClick() {
											MainActivity.this.startActivity(new Intent(MainActivity.this, ShopAddressPerfectActivity.class));
										}
									});
									newStoreDialog.show();
									break;
								case 2:
									NormalDialog newStoreCreateDialog = DialogUtils.createNormalDialog(MainActivity.this, "", "恭喜您新店开张，快来发布新的优惠券吧~", "");
									newStoreCreateDialog.setCancelable(false);
									newStoreCreateDialog.setCanceledOnTouchOutside(false);
									newStoreCreateDialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[] {});
									newStoreCreateDialog.show();
									break;
								default:
									break;
								}

								// A returned message is stored and passed to showBottomBar, which
								// shows it only if it belongs to the selected store.
								if (entity.getData().getMessages() != null) {
									AppVarManager.getInstance().setAllyMessage(entity.getData().getMessages());
									showBottomBar();
								}

								if (entity.getData().getStore().getStoreExtra() != null) {
									// Printer and member-cert flags are each true only when extras
									// exist and the matching field is 1.
									AppVarManager.getInstance().setPrinterEnabled(entity.getData().getStore().getStoreExtra().getIs_printer() == 1);
								} else {
									AppVarManager.getInstance().setPrinterEnabled(false);
								}

								if (entity.getData().getInvoice() != null) {
									AppVarManager.getInstance().setInvoice(entity.getData().getInvoice());
								}

								if (entity.getData().getStore().getStoreExtra() != null) {
									AppVarManager.getInstance().setMemberCertEnabled(entity.getData().getStore().getStoreExtra().getMember_cert() == 1);
								} else {
									AppVarManager.getInstance().setMemberCertEnabled(false);
								}

								// 有权限列表时先存入数据库，结束后再关闭加载框
								AppVarManager.getInstance().setCardLogPermission(false);
								// The cardLog flag is reset before the task so it reflects only
								// this response; with permissions the task closes loading when it
								// finishes, without them loading closes at once.
								if (!ListUtil.isEmpty(entity.getData().getPermissions())) {
									new LoadPermissionsTask().execute(new List[] { entity.getData().getPermissions() });
								} else {
									dismissLoading();
								}

								// The grid is rebuilt for the new login.
								refreshShopItems();
							} else {
								dismissProgress();
								Toast.makeText(context, getResources().getString(R.string.error_straffinfo), Toast.LENGTH_SHORT).show();
							}
						} else if (entity != null && entity.getErrorCode() == 4) {
							dismissProgress();
						} else {
							dismissProgress();
							Toast.makeText(context, getResources().getString(R.string.error_straffinfo), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						// Parse errors and a response with data but no store, whose getStore()
						// calls throw, end here: loading closes and the message is shown.
						dismissProgress();
						e.printStackTrace();
						Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				};
			});

		} catch (Exception e) {

			// Errors thrown while building the request are only printed; no loading dialog has to
			// be closed here when the throw comes before it is shown.
			e.printStackTrace();

		}
	}

	private void dismissLoading() {
		dismissProgress();
	}

	/**
	 * Raw AsyncTask: doInBackground receives the permissions list as the first element of the
	 * parameter array and rewrites the permission table; onPostExecute then closes the loading
	 * dialog.
	 */
	public class LoadPermissionsTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return savePermissions((List<Permissions>[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onPermissionsSaved((String) result);
		}

		protected String savePermissions(List<Permissions>... params) {
			List<Permissions> permissions = params[0];
			// Deletes every stored row before inserting, so the table ends up holding only this
			// response's permissions.
			PermissionDao permissionDao = new PermissionDao(OpenHelperManager.getHelper(context, DatabaseHelper.class));
			permissionDao.deleteAll(permissionDao.queryAll());
			for (int i = 0; i < permissions.size(); i++) {
				// Any permission with id cardLog turns the global cardLog flag on; duplicates just
				// set it again.
				if ("cardLog".equals(permissions.get(i).getPermission_id())) {
					AppVarManager.getInstance().setCardLogPermission(true);
				}

				permissionDao.insert(permissions.get(i));
			}
			// Always returns null, which onPostExecute casts to String without error.
			return null;
		}

		protected void onPermissionsSaved(String result) {
			// Runs on the UI thread after the database work, so loading closes only once the
			// permissions are saved.
			super.onPostExecute(result);
			dismissLoading();
		}

	}
}
