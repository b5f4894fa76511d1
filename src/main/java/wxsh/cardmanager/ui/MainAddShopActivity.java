/*
 * Builds the module-picking screen: after each resume it loads the shop module list through
 * ShopDataLoader, parses the JSON result, marks modules already present in ModuleIconMapper as
 * selected, and sorts the rest of the work into four grids by the first character of each module
 * type. setItemSelected toggles a cell's count between 0 and 1 and redraws all grids. The finish
 * button copies every item whose count is 1 into the shared selected list held by AppVarManager.
 * The back button, the back key and the finish button each end the activity with result code 13.
 */
package wxsh.cardmanager.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ShopItem;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.MainEntity;
import wxsh.cardmanager.module.ModuleIconMapper;
import wxsh.cardmanager.task.ShopDataLoader;
import wxsh.cardmanager.ui.adapter.AddShopBottomAdapter;
import wxsh.cardmanager.ui.adapter.AddShopModuleAdapter;
import wxsh.cardmanager.ui.adapter.AddShopTypeAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.view.MyGridView;

/**
 * 功能模块添加页面
 */
public class MainAddShopActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout backView;
	private LinearLayout finishView;
	
	//全部数据
	private ArrayList<ShopItem> allItems=new ArrayList<ShopItem>();
	//顶部数据
	private ArrayList<ShopItem> topItems=new ArrayList<ShopItem>();
	//中部数据
	private ArrayList<ShopItem>middleItems=new ArrayList<ShopItem>();
	//底部数据
	private ArrayList<ShopItem> bottomItems=new ArrayList<ShopItem>();
	//营销数据
	private ArrayList<ShopItem>marketItems=new ArrayList<ShopItem>();
	
	/**
	 * Each grid shows one group list; initView must find them before any load finishes, because
	 * refreshGrids binds adapters to them.
	 */
	private MyGridView topGridView;
	private MyGridView middleGridView;
	private MyGridView marketGridView;
	private MyGridView bottomGridView;
	
	/**
	 * Created on the first refreshGrids and reused afterwards; the trailing number given to each
	 * (1 top, 2 middle, 3 market, 4 bottom) matches the gridPos cases in setItemSelected.
	 */
	private ShopItemAdapter shopGridAdapter;
	private AddShopModuleAdapter middleAdapter;
	private AddShopTypeAdapter marketAdapter;
	private AddShopBottomAdapter bottomAdapter;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_add);
		initView();
		setListener();
		handleBack();
	}
	
	private void initView() {
		backView=(LinearLayout)findViewById(R.id.activity_mainadd_backview);
		finishView=(LinearLayout)findViewById(R.id.linear_mainadd_finish);
		topGridView=(MyGridView)findViewById(R.id.activity_mainadd_gridview);
		middleGridView=(MyGridView)findViewById(R.id.activity_mainadd_middlegridview);
		marketGridView=(MyGridView)findViewById(R.id.activity_mainadd_marketgridview);
		bottomGridView=(MyGridView)findViewById(R.id.activity_mainadd_bottomgridview);
	}
	
	private ShopDataLoader loadTask;
	
	/**
	 * Keeps the running load in loadTask so that a later resume can request cancellation of an
	 * unfinished one before starting another.
	 */
	private void loadShopItems() {
		if(loadTask!=null&&loadTask.getStatus()!=AsyncTask.Status.FINISHED){
			loadTask.cancel(true);
		}
		loadTask=new ShopDataLoader(this);
		loadTask.execute("josn_shopitem.json");
	}
	
	private void refreshGrids() {
		// The first call creates each adapter; later calls hand it the same list again through
		// setItems and rebind it, since splitItems refills the group lists in place.
		if(shopGridAdapter==null){
			shopGridAdapter=new ShopItemAdapter(this, topItems, 1);
		}else{
			shopGridAdapter.setItems(topItems);
		}
		topGridView.setAdapter(shopGridAdapter);
		if(middleAdapter==null){
			middleAdapter=new AddShopModuleAdapter(this, middleItems, 2);
		}else{
			middleAdapter.setItems(middleItems);
		}
		middleGridView.setAdapter(middleAdapter);
		if(marketAdapter==null){
			marketAdapter=new AddShopTypeAdapter(this, marketItems, 3);
		}else{
			marketAdapter.setItems(marketItems);
		}
		marketGridView.setAdapter(marketAdapter);
		if(bottomAdapter==null){
			bottomAdapter=new AddShopBottomAdapter(this, bottomItems, 4);
		}else{
			bottomAdapter.setItems(bottomItems);
		}
		bottomGridView.setAdapter(bottomAdapter);
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		// The load starts 200 ms later through message 10; the null check skips posting once
		// onDestroy has dropped the handler.
		showLoadingWithMessage(getResources().getString(R.string.progress_loading));
		if(handler!=null){
			handler.sendEmptyMessageDelayed(10, 200);
		}
    }
	
	//获取全部数据之后，开始进行数据 分开
	private void splitItems() {
		// Clearing first keeps repeated loads from stacking duplicates.
		topItems.clear();
		bottomItems.clear();
		middleItems.clear();
		marketItems.clear();
		//按模块类型分组
		if(!ListUtil.isEmpty(allItems)){
			// Each item goes to the first prefix that matches, checked in the order 1, 4, 5, 2, 3;
			// a type starting with any other character is dropped, and a null type throws, which
			// parseShopData catches.
			for(int i=0;i<allItems.size();i++){
				if(allItems.get(i).getModule_type().startsWith("1",0)){
					addItemToGroup(i,1);
				}else if(allItems.get(i).getModule_type().startsWith("4",0)){
					addItemToGroup(i,4);
				}else if(allItems.get(i).getModule_type().startsWith("5",0)){
					addItemToGroup(i,5);
				}else if(allItems.get(i).getModule_type().startsWith("2",0)){
					addItemToGroup(i,2);
				}else if(allItems.get(i).getModule_type().startsWith("3",0)){
					addItemToGroup(i,3);
				}
			}
		}
		//补足为4的倍数
		if(!ListUtil.isEmpty(bottomItems)){
			// Pads to a multiple of four with blank items of type "002": 6 items give 6 % 4 = 2,
			// so 4 - 2 = 2 blanks are added, making 8. An empty list, or one already a multiple of
			// four, gets nothing.
			if(bottomItems.size()%4!=0){
				int yu=4-bottomItems.size()%4;
				for(int i=0;i<yu;i++){
					ShopItem item=new ShopItem();
					item.setModule_name("");
					item.setModule_type("002");
					bottomItems.add(item);
				}
			}
		}
		if(!ListUtil.isEmpty(marketItems)){
			if(marketItems.size()%4!=0){
				int yu=4-marketItems.size()%4;
				for(int i=0;i<yu;i++){
					ShopItem item=new ShopItem();
					item.setModule_name("");
					item.setModule_type("002");
					marketItems.add(item);
				}
			}
		}
	}
	
	/**
	 * Adds a copy of item i holding only name, type, count and order number, so later count
	 * changes in a group do not touch allItems. Groups 2 and 3 both land in middleItems; any other
	 * index adds nothing.
	 */
	public void addItemToGroup(int i,int groupIndex){
		ShopItem item=new ShopItem();
		item.setModule_name(allItems.get(i).getModule_name());
		item.setModule_type(allItems.get(i).getModule_type());
		item.setCount(allItems.get(i).getCount());
		item.setOrder_num(allItems.get(i).getOrder_num());
		switch (groupIndex) {
		case 1:
			topItems.add(item);
			break;
		case 2:
			middleItems.add(item);
			break;
		case 3:
			middleItems.add(item);
			break;
		case 4:
			bottomItems.add(item);
			break;
		case 5:
			marketItems.add(item);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Closes the progress dialog before parsing, so it goes away even when parsing throws; any
	 * exception is printed and the grids stay as they were. Only an errorCode of 0 with non-null
	 * data replaces allItems.
	 */
	@SuppressWarnings("unchecked")
	public void parseShopData(int requestCode,String result){
		try {
			dismissProgress();
			DataEntity<MainEntity<List<ShopItem>>> dataEntity = new Gson().fromJson(result, new TypeToken<DataEntity<MainEntity<List<ShopItem>>>>(){}.getType());
			if(dataEntity!=null&&dataEntity.getErrorCode()==0){
				//成功，刷新数据
				if(dataEntity.getData()!=null){
					allItems.clear();
					allItems=(ArrayList<ShopItem>) dataEntity.getData().getShopitem();
					//标记已选中的模块
					for(int i=0;i<allItems.size();i++){
						for(int j=0;j<ModuleIconMapper.getInstance().getShopItems().size()-1;j++){
							if(allItems.get(i).getModule_type().equals(ModuleIconMapper.getInstance().getShopItems().get(j).getModule_type())){
								allItems.get(i).setCount(1);
								allItems.get(i).setOrder_num(ModuleIconMapper.getInstance().getShopItems().get(j).getOrder_num());
							}
						}
					}
					// Splitting must come before refreshing because the grids bind the group lists
					// that splitItems fills.
					splitItems();
					refreshGrids();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removing pending messages and dropping the handler keeps a queued load from running after
	 * the activity is gone.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if(handler!=null){
			handler.removeMessages(10);
			handler.removeMessages(12);
			handler=null;
		}
	};

	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10:
				loadShopItems();
				break;
			default:
				break;
			}
		};
	};
	
	public void handleBack() {
	}
	
	/**
	 * selected is the cell's current count and is flipped before storing: 1 becomes 0, anything
	 * else becomes 1. gridPos picks the list (1 top, 2 middle, 3 market, 4 bottom), position must
	 * be valid in it, and every grid is then rebound.
	 */
	public void setItemSelected(int position,int selected,int gridPos){
		if(selected==1){
			selected=0;
		}else{
			selected=1;
		}
		switch (gridPos) {
		case 1:
			topItems.get(position).setCount(selected);
			break;
		case 2:
			middleItems.get(position).setCount(selected);
			break;
		case 3:
			marketItems.get(position).setCount(selected);
			break;
		case 4:
			bottomItems.get(position).setCount(selected);
			break;
		default:
			break;
		}
		refreshGrids();
	}
	
	private void setListener() {
		backView.setOnClickListener(this);
		finishView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_mainadd_backview:
			setResult(13);
			finish();
			break;
		case R.id.linear_mainadd_finish:
			try {
				// The shared list is emptied first, then filled group by group in the order
				// market, top, middle, bottom, which sets the list order. Only items with count 1
				// are copied; the order number is carried over only when positive, and both
				// branches append at the end. An exception stops the copy midway, but the activity
				// still closes with result 13.
				AppVarManager.getInstance().getSelectedItems().clear();
				for (int i = 0; i <marketItems.size(); i++) {
					if (marketItems.get(i).getCount()==1) {
						ShopItem item=new ShopItem();
						item.setModule_name(marketItems.get(i).getModule_name());
						item.setModule_type(marketItems.get(i).getModule_type());
						if (marketItems.get(i).getOrder_num()>0) {
							item.setOrder_num(marketItems.get(i).getOrder_num());
							AppVarManager.getInstance().getSelectedItems().add(item);
						}else {
							AppVarManager.getInstance().getSelectedItems().add(AppVarManager.getInstance().getSelectedItems().size(), item);
						}
					}
				}
				for (int i = 0; i <topItems.size(); i++) {
					if (topItems.get(i).getCount()==1) {
						ShopItem item=new ShopItem();
						item.setModule_name(topItems.get(i).getModule_name());
						item.setModule_type(topItems.get(i).getModule_type());
						if (topItems.get(i).getOrder_num()>0) {
							item.setOrder_num(topItems.get(i).getOrder_num());
							AppVarManager.getInstance().getSelectedItems().add(item);
						}else {
							AppVarManager.getInstance().getSelectedItems().add(AppVarManager.getInstance().getSelectedItems().size(), item);
						}
					}
				}
				for (int i = 0; i <middleItems.size(); i++) {
					if (middleItems.get(i).getCount()==1) {
						ShopItem item=new ShopItem();
						item.setModule_name(middleItems.get(i).getModule_name());
						item.setModule_type(middleItems.get(i).getModule_type());
						if (middleItems.get(i).getOrder_num()>0) {
							item.setOrder_num(middleItems.get(i).getOrder_num());
							AppVarManager.getInstance().getSelectedItems().add(item);
						}else {
							AppVarManager.getInstance().getSelectedItems().add(AppVarManager.getInstance().getSelectedItems().size(), item);
						}
					}
				}
				for (int i = 0; i <bottomItems.size(); i++) {
					if (bottomItems.get(i).getCount()==1) {
						ShopItem item=new ShopItem();
						item.setModule_name(bottomItems.get(i).getModule_name());
						item.setModule_type(bottomItems.get(i).getModule_type());
						if (bottomItems.get(i).getOrder_num()>0) {
							item.setOrder_num(bottomItems.get(i).getOrder_num());
							AppVarManager.getInstance().getSelectedItems().add(item);
						}else {
							AppVarManager.getInstance().getSelectedItems().add(AppVarManager.getInstance().getSelectedItems().size(), item);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			setResult(13);
			finish();
			break;	
		default:
			break;
		}
	}

	/**
	 * The back key ends the activity with the same result code 13 as the back button.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			setResult(13);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	};
	
}
