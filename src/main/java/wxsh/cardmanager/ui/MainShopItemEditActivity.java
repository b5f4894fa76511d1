/*
 * Manages which modules appear on the home grid. The mapper's full module list is ordered and
 * grouped into categories with the current home items marked, and shown in a four-column recycler
 * below the home grid. The title-bar text toggles edit mode: while editing, taps add or remove
 * home entries matched by module name, and leaving edit mode saves the home list through
 * ModuleIconMapper and rebuilds categories and adapters. Outside edit mode, taps open the module's
 * screen chosen by its module type, and the payment center opens only after a permission request
 * succeeds.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.base.BaseNewActivity;
import wxsh.cardmanager.beans.MenuCategory;
import wxsh.cardmanager.beans.ShopItem;
import wxsh.cardmanager.config.AppConstants;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.module.ModuleIconMapper;
import wxsh.cardmanager.ui.active.DiscountListActivity;
import wxsh.cardmanager.ui.adapter.menu.MenuCategoryAdapter;
import wxsh.cardmanager.ui.adapter.ShopMenuAdapter;
import wxsh.cardmanager.ui.alliance.AllianceNewMainActivity;
import wxsh.cardmanager.ui.food_accounts.CheckoutDemoFoodAccountActivity;
import wxsh.cardmanager.ui.food_accounts.SetServiceHostActivity;
import wxsh.cardmanager.ui.inventory.InventoryMainActivity;
import wxsh.cardmanager.ui.paymentcenter.PaymentCenterMainActivity;
import wxsh.cardmanager.ui.smallroutine.activity.SRExpressModelActivity;
import wxsh.cardmanager.ui.smallroutine.activity.SRMainActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.LinkUtil;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.view.MyGridView;

public class MainShopItemEditActivity extends BaseNewActivity {
	
	@InjectView(R.id.commonbar_title)
	private TextView tv_title;
	/**
	 * clickRightTopBtn reads this text to decide the current mode, so the text and isEdit must
	 * change together.
	 */
	@InjectView(R.id.commonbar_right_text)
	private TextView tv_edit;
	@InjectView(R.id.main_se_homepage)
	private MyGridView widgetGridView;
	@InjectView(R.id.menu_edit_recycle)
	private RecyclerView menuEditRecycle;

	/**
	 * allItems is a reordered copy of every module, homeItems is the list shown in the home grid
	 * and edited in place, and categories is rebuilt from both whenever editing ends.
	 */
	private ArrayList<ShopItem> allItems;
	private ArrayList<ShopItem> homeItems;	//首页菜单数据
	private List<MenuCategory> categories;

	private ShopMenuAdapter gridViewAdapter;
	private MenuCategoryAdapter menuCategoryAdapter;
	/**
	 * Mirrors the title-bar text: true while it reads "完成".
	 */
	private boolean isEdit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_shopitem_edit);
		buildMenuDialog();
	}
	
	@Override
	public void onWindowAttached() {
		tv_title.setText("管理应用");
		// "编辑" is the text that clickRightTopBtn treats as not editing.
		tv_edit.setText("编辑");
		tv_edit.setVisibility(View.VISIBLE);
	}

	private void buildMenuDialog() {
		//初始化数据
		allItems = new ArrayList<>();
		allItems.addAll(ModuleIconMapper.getInstance().getAllItems());
		allItems = ModuleIconMapper.getInstance().orderItems(allItems);
		homeItems = ModuleIconMapper.getInstance().getHomeItems();

		// Categories are built after homeItems is loaded so they can reflect which modules are on
		// the home grid; adapters must exist before bindListeners, which sets a listener on
		// menuCategoryAdapter.
		categories = ModuleIconMapper.getInstance().buildCategories(allItems, homeItems);
		setupAdapters();
		bindListeners();
	}

	private void bindListeners() {
		widgetGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// A home tap in edit mode removes that entry: the flag is cleared on it and on
				// every category item with the same module name, since those may be separate
				// objects, and only then is it removed by position, because the name loop still
				// reads homeItems.get(position). Both adapters are then told to redraw.
				if (isEdit) { //去除
					homeItems.get(position).setHomeMenu(false);
					for (MenuCategory category : categories) {
						List<ShopItem> menus = category.getMenus();
						for (ShopItem shopItem : menus) {
							if (StringUtils.isEqual(shopItem.getModule_name(), homeItems.get(position).getModule_name())) {
								shopItem.setHomeMenu(false);
							}
						}
					}
					homeItems.remove(position);
			   		gridViewAdapter.notifyDataSetChanged();
					menuCategoryAdapter.notifyChanged();
				} else {
					String module_type = homeItems.get(position).getModule_type();
					openModuleByType(homeItems.get(position), module_type);
				}
			}
		});

		menuCategoryAdapter.setItemClickListener(new MenuCategoryAdapter.ItemClickListener() {
			@Override
			public void onItemClick(int groupPos, int childPos) {
				ShopItem shopItem = categories.get(groupPos).getMenus().get(childPos);
				// Adding marks the item and appends it unless a home entry already carries its
				// name, so names stay unique in homeItems. Removing deletes every home entry with
				// that name, walking backwards so removals do not shift indices still to be
				// visited, then clears the flag.
				if (isEdit) {
					boolean isHome = shopItem.isHomeMenu();
					List<String> homeMenus = new ArrayList<>();
					for (ShopItem item : homeItems) {
						homeMenus.add(item.getModule_name());
					}
					if (!isHome) {
						shopItem.setHomeMenu(true);
						if (!homeMenus.contains(shopItem.getModule_name())) {
							homeItems.add(shopItem);
						}
					} else {
						for (int i = homeItems.size() - 1; i >= 0; i--) {
							ShopItem item = homeItems.get(i);
							if (shopItem.getModule_name().equals(item.getModule_name())) {
								homeItems.remove(item);
							}
						}
						shopItem.setHomeMenu(false);
						homeItems.remove(shopItem);
					}
					gridViewAdapter.notifyDataSetChanged();
					menuCategoryAdapter.notifyChanged();
				} else {
					openModuleByType(shopItem, shopItem.getModule_type());
				}
			}
		});
	}

	/**
	 * Creates fresh adapters on each call; since the recycler adapter is replaced, bindListeners
	 * has to run again afterwards to give the new one a click listener.
	 */
	private void setupAdapters() {
		gridViewAdapter = new ShopMenuAdapter(activity, homeItems);
		widgetGridView.setAdapter(gridViewAdapter);

		menuCategoryAdapter = new MenuCategoryAdapter(activity, categories);
		// Four columns; the same layout manager goes to the adapter as well as to the recycler.
		GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
		menuEditRecycle.setLayoutManager(layoutManager);
		menuCategoryAdapter.setGridLayoutManager(layoutManager);
		menuCategoryAdapter.setExpandable(true);
		menuCategoryAdapter.setShowHeaders(false);
		menuEditRecycle.setAdapter(menuCategoryAdapter);
	}

	@OnClick(R.id.commonbar_btn_back)
	void clickBack(View v) {
		onBackPressed();
	}

	@OnClick(R.id.commonbar_right_text)
	void clickRightTopBtn() {
		// The mode is read from the button text rather than from isEdit. Leaving edit mode saves
		// homeItems, then rebuilds categories from it and recreates adapters and listeners.
		if (tv_edit.getText().toString().equals("编辑")) {
			isEdit = true;
			tv_edit.setText("完成");
			gridViewAdapter.setEditMode(true);
			menuCategoryAdapter.setEditMode(true);
		} else {
			isEdit = false;
			tv_edit.setText("编辑");
			gridViewAdapter.setEditMode(false);
			ModuleIconMapper.getInstance().saveHomeItems(homeItems);
			categories.clear();
			categories = ModuleIconMapper.getInstance().buildCategories(allItems, homeItems);
			setupAdapters();
			bindListeners();
		}
	}

	/**
	 * 根据模块类型打开对应页面
	 */
	private void openModuleByType(ShopItem item, String module_type) {
		// One Bundle is shared and filled only by branches that pass extras. Comparisons put the
		// literal first, so a null module_type matches no branch and nothing opens, as with any
		// unlisted type. Several types share a screen and differ only in the extra: 401 to 404
		// send pid 1 to 4 to ActiveNewActivity, and 204, 205, 206 send pid 1, 3, 2 to
		// ProductManageActivity.
		Bundle bundle = new Bundle();
		if ("212".equals(module_type)) {
			startActivity(new Intent(this, SRExpressModelActivity.class));
		}
		//餐饮点单
		else if ("213".equals(module_type)) {
			//判断是否已经设置服务地址
			String serviceHost = AppConstants.getServiceHost();
			// Without a stored service host the setup screen opens instead of checkout.
			if (StringUtils.isEmpty(serviceHost)) {
				startActivity(new Intent(activity, SetServiceHostActivity.class));
			} else {
				startActivity(new Intent(activity, CheckoutDemoFoodAccountActivity.class));
			}
		}
		//联盟
		else if ("406".equals(module_type)) {
			startActivity(new Intent(this, AllianceNewMainActivity.class));
		}
		//优惠券
		else if ("400".equals(module_type)) {
			startActivity(new Intent(activity, CouponActivity.class));
		}
		else if ("401".equals(module_type)) {
			Intent i = new Intent(context, ActiveNewActivity.class);
			bundle.putString("pid", String.valueOf(1));
			i.putExtras(bundle);
			startActivity(i);
		}
		else if ("402".equals(module_type)) {
			Intent i = new Intent(context, ActiveNewActivity.class);
			bundle.putString("pid", String.valueOf(2));
			i.putExtras(bundle);
			startActivity(i);
		}
		else if ("403".equals(module_type)) {
			Intent i = new Intent(context, ActiveNewActivity.class);
			bundle.putString("pid", String.valueOf(3));
			i.putExtras(bundle);
			startActivity(i);
		}
		else if ("404".equals(module_type)) {
			Intent i = new Intent(context, ActiveNewActivity.class);
			bundle.putString("pid", String.valueOf(4));
			i.putExtras(bundle);
			startActivity(i);
		}
		//折扣
		else if ("405".equals(module_type)) {
			startActivity(new Intent(context, DiscountListActivity.class));
		}
		//账单
		else if ("100".equals(module_type)) {
			Intent i = new Intent(context, BillActivity.class);
			bundle.putString("pid", String.valueOf(1));
			i.putExtras(bundle);
			startActivity(i);
		}
		else if ("101".equals(module_type)) {
			Intent i = new Intent(context, BillActivity.class);
			bundle.putString("pid", String.valueOf(2));
			i.putExtras(bundle);
			startActivity(i);
		}
		//店铺账单
		else if ("103".equals(module_type)) {
			startActivity(new Intent(this, ShopBillActivity.class));
		}
		//商店信息
		else if ("201".equals(module_type)) {
			startActivity(new Intent(this, ShopDetialsActivity.class));
		}
		//产品管理
		else if ("202".equals(module_type)) {
			startActivity(new Intent(this, ProductManageActivity.class));
		}
		else if ("203".equals(module_type)) {
			// ListActivity is told which list to show through index_type: 203 sends 402, 501 sends
			// 406, and 503 sends 400.
			bundle.putInt("index_type", 402);
			Intent i = new Intent(this, ListActivity.class);
			i.putExtras(bundle);
			startActivity(i);
		}
		else if ("204".equals(module_type)) {
			Intent i = new Intent(context, ProductManageActivity.class);
			bundle.putString("pid", String.valueOf(1));
			i.putExtras(bundle);
			startActivity(i);
		}
		else if ("205".equals(module_type)) {
			Intent i = new Intent(context, ProductManageActivity.class);
			bundle.putString("pid", String.valueOf(3));
			i.putExtras(bundle);
			startActivity(i);
		}
		else if ("206".equals(module_type)) {
			Intent i = new Intent(context, ProductManageActivity.class);
			bundle.putString("pid", String.valueOf(2));
			i.putExtras(bundle);
			startActivity(i);
		}
		else if ("207".equals(module_type)){
			Intent i = new Intent(context, ManagerActivity.class);
			bundle.putString("pid", String.valueOf(1));
			i.putExtras(bundle);
			startActivity(i);
		}
		else if ("208".equals(module_type)){
			Intent i = new Intent(context, ManagerActivity.class);
			bundle.putString("pid", String.valueOf(2));
			i.putExtras(bundle);
			startActivity(i);
		}
		//用户信息
		else if ("209".equals(module_type)){
			startActivity(new Intent(this, UserInfoActivity.class));
		}
		// 积分
		else if ("300".equals(module_type)) {
			Intent i = new Intent(context, IntegralManagerActivity.class);
			bundle.putString("pid", String.valueOf(1));
			i.putExtras(bundle);
			startActivity(i);
		}
		else if ("301".equals(module_type)) {
			Intent i = new Intent(context, IntegralManagerActivity.class);
			bundle.putString("pid", String.valueOf(2));
			i.putExtras(bundle);
			startActivity(i);
		}
		// 交易查询
		else if ("302".equals(module_type)) {
			startActivity(new Intent(this, TradListActivity.class));
		} else if ("501".equals(module_type)) {
			bundle.putInt("index_type", 406);
			Intent i = new Intent(this, ListActivity.class);
			i.putExtras(bundle);
			startActivity(i);
		}
		//用户反馈
		else if ("502".equals(module_type)) {
			startActivity(new Intent(this, UserFeedBackActivity.class));
		}
		else if ("503".equals(module_type)) {
			bundle.putInt("index_type", 400);
			Intent i = new Intent(this, ListActivity.class);
			i.putExtras(bundle);
			startActivity(i);
		}
		else if ("504".equals(module_type)) {
			startActivity(new Intent(this, DepositMessageActivity.class));
		} else if ("102".equals(module_type)) {
			//自定义链接
			if (StringUtils.isEmpty(item.getModule_link())) {
				Toast.makeText(this, getResources().getString(R.string.error_link), Toast.LENGTH_SHORT).show();
				return;
			}
			String url = LinkUtil.normalizeLink(item.getModule_link());
			// The openid is appended with the right separator: page becomes page?openid=X, while
			// page?b=1 becomes page?b=1&openid=X.
			if (!url.contains("?")) {
				url = url + "?";
			} else {
				url = url + "&";
			}
			url = url + "openid=" + AppVarManager.getInstance().getUser().getOpenid();
			bundle.putString("web_url", url);
			bundle.putString("bdcode", item.getBdcode());
			Intent wenIntent = new Intent(activity, WebViewActivity.class);
			wenIntent.putExtras(bundle);
			startActivity(wenIntent);
		} else if ("211".equals(module_type)) {
			startActivity(new Intent(this, SRMainActivity.class));
		}
		//库存
		else if ("210".equals(module_type)) {
			Intent inventory = new Intent(MainShopItemEditActivity.this, InventoryMainActivity.class);
			startActivity(inventory);
		}
		else if ("303".equals(module_type)){
			openPaymentCenter();
		}
	}

	/**
	 * 校验权限后打开收款中心
	 */
	private void openPaymentCenter(){
		// Shows a loading dialog and posts to the store payment permission endpoint, and both
		// callbacks dismiss the dialog. Reaching onSuccess opens the payment center, while
		// onFailure shows a no-permission toast.
		showLoadingDialog("加载中...");
		HttpRequester.getInstance(this).postString(ApiClient.getInstance().getStorePaymentPermissions(), new ResponseCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object obj) {
				navigateToPaymentCenter((String) obj);
			}
			@Override
			public void onFailure(Object obj) {
				showNoPermission((String) obj);
			}
			public void navigateToPaymentCenter(String result){
				MainShopItemEditActivity.this.dismissLoadingDialog();
				MainShopItemEditActivity.this.startActivity(new Intent(MainShopItemEditActivity.this, PaymentCenterMainActivity.class));
			}
			public void showNoPermission(String result){
				MainShopItemEditActivity.this.dismissLoadingDialog();
				MainShopItemEditActivity.this.showCenterToast("没有权限操作");
			}
		});
	}
}
