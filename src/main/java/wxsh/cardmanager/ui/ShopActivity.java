/*
 * Shows the current store's header and three grids of platform modules, and routes taps on them to
 * the matching feature screens. Each onResume posts message 10 with a 200 ms delay, and the
 * handler then starts a ShopDataLoader on the module list file. onShopDataLoaded parses the JSON,
 * attaches icons, patches type 102 links, splits the items by the first digit of their module type
 * and rebinds the three adapters. shopItems holds the parsed list, while topItems, middleItems and
 * bottomItems are rebuilt from it on every load and shared with the adapters.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.MainItem;
import wxsh.cardmanager.beans.ShopItem;
import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.MainEntity;
import wxsh.cardmanager.config.AppConstants;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.module.ModuleIconMapper;
import wxsh.cardmanager.task.ShopDataLoader;
import wxsh.cardmanager.ui.adapter.ShopIconAdapter;
import wxsh.cardmanager.ui.adapter.ShopModuleAdapter;
import wxsh.cardmanager.ui.adapter.ShopServiceAdapter;
import wxsh.cardmanager.ui.alliance.AllianceNewMainActivity;
import wxsh.cardmanager.ui.food_accounts.CheckoutDemoFoodAccountActivity;
import wxsh.cardmanager.ui.food_accounts.SetServiceHostActivity;
import wxsh.cardmanager.ui.inventory.InventoryMainActivity;
import wxsh.cardmanager.ui.paymentcenter.PaymentCenterMainActivity;
import wxsh.cardmanager.ui.smallroutine.activity.SRExpressModelActivity;
import wxsh.cardmanager.ui.smallroutine.activity.SRMainActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.view.MyGridView;
import wxsh.cardmanager.view.alliance.AllianceLogoTransform;

/**
 * 平台辅助功能页面
 */
public class ShopActivity extends BaseActivity implements  View.OnClickListener,ShopIconAdapter.OnModuleClickListener {
	
	private LinearLayout backView;
	private MyGridView shoppingGrid;//默认控件
	private ShopModuleAdapter topAdapter;//adapter适配器
	private MyGridView middleGrid;//默认控件
	private ShopIconAdapter middleAdapter;//adapter适配器
	private MyGridView bottomGrid;//本地默认控件
	private ShopServiceAdapter bottomAdapter;//adapter适配器
	
	/**
	 * The full parsed list; onShopDataLoaded replaces this reference rather than filling it.
	 */
	private ArrayList<ShopItem> shopItems = new ArrayList<ShopItem>();//list模块
	/**
	 * Items whose module type starts with 1; their copies keep link and bdcode for the top grid.
	 */
	private ArrayList<ShopItem> topItems = new ArrayList<ShopItem>();//list模版，最上面的提示
	/**
	 * Types starting with 2 or 3, shown through ShopIconAdapter, whose taps arrive in
	 * onModuleClick.
	 */
	private ArrayList<ShopItem> middleItems = new ArrayList<ShopItem>();//list模块
	/**
	 * Types starting with 5, padded with blank entries up to a multiple of four.
	 */
	private ArrayList<ShopItem> bottomItems = new ArrayList<ShopItem>();//list模块
	
	private LinearLayout qrCodeView;
	private ImageView storeLogo;
	private TextView storeNameView,storeDescView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_shopping, false, false);
		context = this;
		// Views must be looked up before listeners are attached and before the store header is
		// filled, since both dereference them.
		hideBottomBar();
		showBottomBar();
		handleBack();
		//正常情况下，手动切换导航的chekedID
		highlightNavItem(2);
	}
	
	private void hideBottomBar() {
		backView = (LinearLayout)findViewById(R.id.activity_homeage_backview);
		//先初始化你需要的缺省模块各种，每个模块都预留自己的固定因子，今天我想调用哪个？怎么调用
		shoppingGrid = (MyGridView)findViewById(R.id.activity_shopping_gridview);
		middleGrid = (MyGridView)findViewById(R.id.activity_shopping_middlegridview);
		bottomGrid = (MyGridView)findViewById(R.id.activity_shopping_bottomgridview);
		storeLogo = (ImageView) findViewById(R.id.shoping_top_img);
		storeNameView = (TextView) findViewById(R.id.shoping_top_store_name);
		storeDescView = (TextView) findViewById(R.id.shoping_top_store_desc);
		qrCodeView = (LinearLayout) findViewById(R.id.shoping_top_rqcode);
	}
	
	//显示门店名称、logo和分类
	public void handleBack() {
		// Name and category are set only when non-empty, so the layout's text is kept otherwise;
		// the logo always goes to Glide with the alliance transform. Nothing is filled when no
		// store is held.
		Store store = AppVarManager.getInstance().getStore();
		if(store != null) {
			if (!StringUtils.isEmpty(store.getStore_name())) {
				storeNameView.setText(store.getStore_name());
			}
			Glide.with(this).load(store.getLogo_img()).transform(AllianceLogoTransform.create(this)).into(storeLogo);//为控件赋值
			if (!StringUtils.isEmpty(store.getClass_name())) {
				storeDescView.setText(store.getClass_name());
			}
		}
	}
	
	//为你点击的操作，设置监听器
	private void showBottomBar() {
		backView.setOnClickListener(this);
		qrCodeView.setOnClickListener(this);
	}
	
	private ShopDataLoader loadTask;
	/* 加载模块项 */
	private void loadShopItems() {
		// Any progress dialog is dismissed, and a previous task that is still pending or running
		// is cancelled so that only the newest task loads.
		dismissProgress();
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}
		loadTask = new ShopDataLoader(this);//后台载入进来
		loadTask.execute(new String[] {"josn_shopitem.json"});//执行异步任务
	}
	
	//刷新数据适配
	private void refreshAdapters() {
		//adapter的设置(必须设置adapter才能显示列表)，载入数据
		if(topAdapter == null) {
			topAdapter = new ShopModuleAdapter(this, topItems);
		} else {
			topAdapter.setItems(topItems);
		}
		shoppingGrid.setAdapter(topAdapter);//获取最顶部的适配器
		if(middleAdapter == null) {
			middleAdapter = new ShopIconAdapter(this, middleItems,this);
		} else {
			middleAdapter.setItems(middleItems);
		}
		middleGrid.setAdapter(middleAdapter);
		if(bottomAdapter == null) {
			bottomAdapter = new ShopServiceAdapter(this, bottomItems);
		} else {
			bottomAdapter.setItems(bottomItems);
		}
		bottomGrid.setAdapter(bottomAdapter);
	}
	
	//当我返回进入当前页面的时候
	@Override
	protected void onResume() {
		super.onResume();
		// The handler is null after onDestroy. The 200 ms delay defers the load until the screen
		// is up, and every resume reloads the modules.
		if(handler != null) {
			handler.sendEmptyMessageDelayed(10, 200);
		}	
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 10 is acted on; it runs loadShopItems on the main thread.
			switch(msg.what) {
			case 10:
				loadShopItems();
				break;
			}
		};
	};
	
	/* 模块分类 */ 
	private void classifyItems(ArrayList<ShopItem> presetItems) {
		// The three display lists are cleared first so repeated loads do not duplicate entries.
		// Items are read from the shopItems field and copied, so the adapters never hold the
		// parsed objects; types starting with any other digit are dropped.
		topItems.clear();
		bottomItems.clear();
		middleItems.clear();
		if (!ListUtil.isEmpty(shopItems)) {
			for (int i=0;i<shopItems.size();i++) {
				//按模块类型的首位数字分到各个业务模块
				if (shopItems.get(i).getModule_type().startsWith("1", 0)) {//特权、私人定制
					ShopItem shopItem = new ShopItem();
					shopItem.setModule_name(shopItems.get(i).getModule_name());
					shopItem.setModule_type(shopItems.get(i).getModule_type());
					shopItem.setCount(shopItems.get(i).getCount());
					shopItem.setModule_link(shopItems.get(i).getModule_link());
					shopItem.setBdcode(shopItems.get(i).getBdcode());
					topItems.add(shopItem);
				} else if (shopItems.get(i).getModule_type().startsWith("5", 0)) {//专项服务、一般80%的通用
					ShopItem shopItem = new ShopItem();
					shopItem.setModule_name(shopItems.get(i).getModule_name());
					shopItem.setModule_type(shopItems.get(i).getModule_type());
					shopItem.setCount(shopItems.get(i).getCount());
					bottomItems.add(shopItem);
				} else if (shopItems.get(i).getModule_type().startsWith("2", 0)) {//互动、卡券，一般写死
					ShopItem shopItem = new ShopItem();
					shopItem.setModule_name(shopItems.get(i).getModule_name());
					shopItem.setModule_type(shopItems.get(i).getModule_type());
					shopItem.setCount(shopItems.get(i).getCount());
					middleItems.add(shopItem);
				}
                else if (shopItems.get(i).getModule_type().startsWith("3", 0)) {//互动、卡券，一般写死
					ShopItem shopItem = new ShopItem();
					shopItem.setModule_name(shopItems.get(i).getModule_name());
					shopItem.setModule_type(shopItems.get(i).getModule_type());
					shopItem.setCount(shopItems.get(i).getCount());
					middleItems.add(shopItem);
				}
			}//for		
		}
		//补全成4的整数倍
		if (!ListUtil.isEmpty(bottomItems)) {
			if (bottomItems.size() % 4 != 0) {
				int fixed_count=4-bottomItems.size()%4;
				for (int i = 0; i <fixed_count; i++) {
					ShopItem shopItem = new ShopItem();
					shopItem.setModule_name("");
					shopItem.setModule_type("unknow");
					bottomItems.add(shopItem);
				}
			}
		}
	};
	
	/* 异步加载模块数据后的回调 */
	public void onShopDataLoaded(int syncId, String json) {
		try {
			// 解析返回的json,拿到shopitems
			Gson gson = new Gson();
			// The TypeToken keeps the nested generic type for Gson; the module list arrives
			// through getShopitem on the data object.
			DataEntity<MainEntity<List<ShopItem>>> mainItem = gson.fromJson(json,new TypeToken<DataEntity<MainEntity<List<ShopItem>>>>() {}.getType());
			// Lists and grids change only when parsing succeeded with error code 0 and a data
			// object; otherwise the previous content stays.
			if (null != mainItem && mainItem.getErrorCode() == 0&&mainItem.getData()!=null) {
				shopItems.clear();
				// Gson fills List fields with ArrayList by default, and this cast relies on that.
				shopItems = (ArrayList<ShopItem>) mainItem.getData().getShopitem();
				//加入图标
				shopItems = ModuleIconMapper.getInstance().mapIcons(shopItems);
				// Every type 102 item takes the link and QR code of the first main item; this step
				// is skipped when no main items are held.
				if(!ListUtil.isEmpty(AppVarManager.getInstance().getMainItems())) {
					//类型102的模块使用第一个主页项的链接和二维码
					for (int i=0;i<shopItems.size();i++){
						if (shopItems.get(i).getModule_type().equals("102")){
							shopItems.get(i).setModule_link(AppVarManager.getInstance().getMainItems().get(0).getModule_link());
							shopItems.get(i).setBdcode(AppVarManager.getInstance().getMainItems().get(0).getBdcode());
						}
					}
				}
				// 批分
				classifyItems(shopItems);
				// refresh all
				refreshAdapters();
			}
		} catch (Exception e) {
			// Malformed JSON or any failing step is only logged, and the current grids are kept.
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending messages are removed so a queued load cannot run after destruction, and the null
		// reference stops onResume from posting again.
		if (handler != null) {
			handler.removeMessages(10);
			handler.removeMessages(12);
			handler = null;
		}
	}
	
	//操作逻辑
	@Override
	public void onClick(View v) {
		// The back area returns through returnToMain; the QR area opens ReceiveQrCodeActivity with
		// code 100.
		switch(v.getId()) {
			case R.id.activity_homeage_backview:
				returnToMain();//在baseActivity中定义；
				break;
			case R.id.shoping_top_rqcode:
				Bundle bundle = new Bundle();
	        	bundle.putInt("code", 100);//点击的是二维码
	        	Intent intent = new Intent(this, ReceiveQrCodeActivity.class);
	        	intent.putExtras(bundle);
	        	startActivity(intent);
				break;
		}
	}

	@Override
	public void onModuleClick(int position,String moduleType) {
		// Dispatches on the tapped item's module type code, and the pid extra is always sent as a
		// string. For example, 204, 205 and 206 open ProductManageActivity with pid 1, 3 and 2,
		// while 207/208 and 300/301 send pid 1 or 2 to ManagerActivity and
		// IntegralManagerActivity. Codes not listed do nothing.
		if ("201".equals(moduleType)) {
			//微信商家管理--商家信息
			Intent storeIntent = new Intent(ShopActivity.this, ShopDetialsActivity.class);
			startActivity(storeIntent);
		} else if ("202".equals(moduleType)) {
		} else if ("203".equals(moduleType)) {
			//管理门店
			Bundle bundle = new Bundle();
			bundle.putInt("index_type", 402);
			Intent manageIntent = new Intent(ShopActivity.this, ListActivity.class);
			manageIntent.putExtras(bundle);
			startActivity(manageIntent);
		} else if ("204".equals(moduleType)) {
			Intent commModule_intent = new Intent(ShopActivity.this,ProductManageActivity.class);
			Bundle commModule_Bundle = new Bundle();
			commModule_Bundle.putString("pid", (1)+"");
			commModule_intent.putExtras(commModule_Bundle);
			startActivity(commModule_intent);
		} else if ("205".equals(moduleType)) {
			Intent commModule_intent = new Intent(ShopActivity.this,ProductManageActivity.class);
			Bundle commModule_Bundle = new Bundle();
			commModule_Bundle.putString("pid", (3)+"");
			commModule_intent.putExtras(commModule_Bundle);
			startActivity(commModule_intent);
		} else if ("206".equals(moduleType)) {
			Intent commModule_intent = new Intent(ShopActivity.this,ProductManageActivity.class);
			Bundle commModule_Bundle = new Bundle();
			commModule_Bundle.putString("pid", (2)+"");
			commModule_intent.putExtras(commModule_Bundle);
			startActivity(commModule_intent);
		} else if ("207".equals(moduleType)) {
			Intent couModule_intent = new Intent(ShopActivity.this,ManagerActivity.class);
			Bundle couModule_Bundle = new Bundle();
			couModule_Bundle.putString("pid", 1+"");
			couModule_intent.putExtras(couModule_Bundle);
			startActivity(couModule_intent);
		} else if ("208".equals(moduleType)) {
			Intent couModule_intent = new Intent(ShopActivity.this,ManagerActivity.class);
			Bundle couModule_Bundle = new Bundle();
			couModule_Bundle.putString("pid", 2+"");
			couModule_intent.putExtras(couModule_Bundle);
			startActivity(couModule_intent);
		} else if ("209".equals(moduleType)) {
			//微信商家管理--员工管理
			Intent empIntent = new Intent(ShopActivity.this, UserInfoActivity.class);
			startActivity(empIntent);
		} else if ("300".equals(moduleType)) {
			Intent inteModule_intent = new Intent(ShopActivity.this,IntegralManagerActivity.class);
			Bundle inteModule_Bundle = new Bundle();
			inteModule_Bundle.putString("pid", (1)+"");
			inteModule_intent.putExtras(inteModule_Bundle);
			startActivity(inteModule_intent);
		} else if ("301".equals(moduleType)) {
			Intent inteModule_intent = new Intent(ShopActivity.this,IntegralManagerActivity.class);
			Bundle inteModule_Bundle = new Bundle();
			inteModule_Bundle.putString("pid", (2)+"");
			inteModule_intent.putExtras(inteModule_Bundle);
			startActivity(inteModule_intent);
		} else if ("302".equals(moduleType)) {
			//微信商家管理--交易记录
			Intent tradeIntent = new Intent(ShopActivity.this, TradListActivity.class);
			startActivity(tradeIntent);
		} else if ("210".equals(moduleType)) {
			//进销存管理
			Intent inventoryMainIntent = new Intent(ShopActivity.this, InventoryMainActivity.class);
			startActivity(inventoryMainIntent);
		}else if("211".equals(moduleType)){
			startActivity(new Intent(this,SRMainActivity.class));
		}else if("212".equals(moduleType)){
			//快递模板
			startActivity(new Intent(this, SRExpressModelActivity.class));
		}else if("213".contentEquals(moduleType)){
			//餐饮开户
			if (StringUtils.isEmpty(AppConstants.getServiceHost())){
				startActivity(new Intent(this,SetServiceHostActivity.class));
			}else {
				startActivity(new Intent(this,CheckoutDemoFoodAccountActivity.class));
			}
		} else if ("406".equals(moduleType)) {
			//小商联盟
			Intent allianceIntent = new Intent(this, AllianceNewMainActivity.class);
			startActivity(allianceIntent);
		} else if ("303".equals(moduleType)) {
			//转账收款
			openPaymentCenter();
		}
	}
	
	//校验权限后进入支付中心
	private void openPaymentCenter() {
		// The loading indicator stays up until the request answers. Success opens
		// PaymentCenterMainActivity, failure shows a no-permission toast, and the response text is
		// not used otherwise.
		showLoadingWithMessage("加载中...");
		HttpRequester httpRequester = HttpRequester.getInstance(this);
		ApiClient client = ApiClient.getInstance();
		String url = client.getPaymentCenterUrl();
		httpRequester.sendRequest(url,new ResponseCallbacks.Callback() {
			
			@Override
			public void onFailure(Object obj) {
				onPaymentDenied((String) obj);
			}
			
			@Override
			public void onSuccess(Object obj) {
				onPaymentAllowed((String) obj);
			}
			
			public void onPaymentAllowed(String s) {
				dismissProgress();
				startActivity(new Intent(ShopActivity.this, PaymentCenterMainActivity.class));
			}
			
			public void onPaymentDenied(String s) {
				dismissProgress();
				showTopToast("没有权限操作"); 
			}
		});
	}
	
}
