/*
 * Runs a form for creating a timed-gift package and posting it to the add-packages request. The
 * fields are name, description, card-type ids, points, price, a month input, a send-day input and
 * a list of gift goods. If setmPackages supplies a package with card-type ids before onCreateView,
 * the form is filled from it and locked read-only. Otherwise the user picks card types and goods
 * in two picker activities, whose results come back through onActivityResult. The fragment's goods
 * list and the TimingListAdapter's list are kept in step after deletes and picks, and the shared
 * isEdit flag decides whether deletes and card-type picks are accepted.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.beans.Packages;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.ActiveRangSlectActivity;
import wxsh.cardmanager.ui.ProductItemSlectedActivity;
import wxsh.cardmanager.ui.fragment.adapter.TimingListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.DensityUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.view.listview.swipemenu.ScrollSwipeMenuListView;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenu;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenuCreator;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenuItem;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenuListView;

public class TimingFragment extends BaseFragment implements View.OnClickListener{
	private EditText mEtPackageName;
	private LinearLayout mLlMemberView;
	private TextView mTvMember;
	private EditText mEtGiftIntegral;
	private EditText mEtPackageDesc;
	private EditText mEtInputMonth;
	private EditText mEtSendDay;
	private EditText mEtPackagesPrice;
	private ScrollSwipeMenuListView mAddListView;
	private SwipeMenuCreator mSwipeMenuCreator;
	private TimingListAdapter mAddTimingListAdapter;
	private TextView mTvAddItem;
	private Button mBtnSave;
	/**
	 * Holds the package being shown and its parsed card-type ids. It stays null for a new package
	 * until the card-type picker returns, and onActivityResult creates it then.
	 */
	private Packages mPackages;
	private View mView;
	/**
	 * The two request codes tell onActivityResult which picker is returning.
	 */
	private final int REQUEST_CODE_RANG = 910;
	private final int REQUEST_CODE_ITEM = 911;
	/**
	 * The gift goods shown in the list. It is handed to the adapter and replaced by the adapter's
	 * list after a swipe delete and before saving.
	 */
	private ArrayList<Goods> mAddListDatas = new ArrayList<Goods>();
	/**
	 * Defaults to editable. iniEditMode sets the real value once the view is built.
	 */
	private boolean isEdit = true;
	
	public Packages getmPackages() {
		return mPackages;
	}

	/**
	 * For the prefill and read-only mode to apply, this must be called before onCreateView. A
	 * later call only changes what the pickers and savePackages see.
	 */
	public void setmPackages(Packages mPackages) {
		this.mPackages = mPackages;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_timing, container, false);
		// Views must be bound before listeners, data and menus touch them. initMenuCreator must
		// run before initOnMenuListener, which installs the creator it builds. iniEditMode runs
		// last so its enabled and visibility states override everything before it.
		initView(mView);
		initListener();
		initDatas();
		initMenuCreator();
		initOnMenuListener();
		iniEditMode();
		return mView;
	}

	private void initView(View view) {
		mEtPackageName = (EditText) view.findViewById(R.id.fragment_timing_packagename);
		mLlMemberView = (LinearLayout) view.findViewById(R.id.fragment_timing_memberView);
		mTvMember = (TextView) view.findViewById(R.id.fragment_timing_member);
		mEtGiftIntegral = (EditText) view.findViewById(R.id.fragment_timing_giftIntegral);
		mEtPackageDesc = (EditText) view.findViewById(R.id.fragment_timing_desc);
		mEtInputMonth = (EditText) view.findViewById(R.id.fragment_timing_inputMonth);
		mEtSendDay = (EditText) view.findViewById(R.id.fragment_timing_sendDay);
		mEtPackagesPrice = (EditText) view.findViewById(R.id.fragment_timing_packagePrice);
		mAddListView = (ScrollSwipeMenuListView) view.findViewById(R.id.fragment_timing_addStoreList);
		mTvAddItem = (TextView) view.findViewById(R.id.fragment_timing_addItem);
		mBtnSave = (Button) view.findViewById(R.id.fragment_timing_save);
	}
	
	private void initListener(){
		mLlMemberView.setOnClickListener(this);
		mTvAddItem.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
	}
	
	/**
	 * A package with card-type ids at this point means an existing package is being viewed, so every
	 * input is disabled and the add and save controls are hidden. isEdit also gates menu deletes and
	 * card-type results later on.
	 */
	private void iniEditMode(){
		// Uses the same test as initDatas, so a prefilled form is always a read-only form.
		if(mPackages != null && mPackages.getCardtype_ids() != null){
			isEdit = false;
			// 控件的点击事件清空
			mEtPackageName.setFocusable(false);
			mLlMemberView.setFocusable(false);
			mTvMember.setFocusable(false);
			mEtGiftIntegral.setFocusable(false);
			mEtPackageDesc.setFocusable(false);
			mEtInputMonth.setFocusable(false);
			mEtSendDay.setFocusable(false);
			mEtPackagesPrice.setFocusable(false);
			mAddListView.setFocusable(false);
			mAddListView.setFocusable(false);
			mTvAddItem.setFocusable(false);
			mBtnSave.setFocusable(false);
			mEtPackageName.setEnabled(false);
			mEtGiftIntegral.setEnabled(false);
			mEtPackageDesc.setEnabled(false);
			mEtInputMonth.setEnabled(false);
			mEtSendDay.setEnabled(false);
			mEtPackagesPrice.setEnabled(false);
			mAddListView.setEnabled(false);
			mAddListView.setItemsCanFocus(false);
			mAddListView.setEnabled(false);
			mTvAddItem.setEnabled(false);
			mBtnSave.setEnabled(false);
			mTvAddItem.setVisibility(View.GONE);
			mBtnSave.setVisibility(View.GONE);	
			
			
			// Also blocks row clicks on the gift list, not just focus, in read-only mode.
			mAddListView.setClickable(false);
			mAddListView .setFocusable(false);
			mAddListView .setEnabled(false);
			mAddListView .setItemsCanFocus(false); 
			
		}else{
			isEdit = true;
			// 控件的点击事件打开
			mEtPackageName.setFocusable(true);
			mLlMemberView.setFocusable(true);
			mTvMember.setFocusable(true);
			mEtGiftIntegral.setFocusable(true);
			mEtPackageDesc.setFocusable(true);
			mEtInputMonth.setFocusable(true);
			mEtSendDay.setFocusable(true);
			mEtPackagesPrice.setFocusable(true);
			mAddListView.setFocusable(true);
			mAddListView.setFocusable(true);
			mTvAddItem.setFocusable(true);
			mBtnSave.setFocusable(true);
			mEtPackageName.setEnabled(true);
			mLlMemberView.setEnabled(true);
			mTvMember.setEnabled(true);
			mEtGiftIntegral.setEnabled(true);
			mEtPackageDesc.setEnabled(true);
			mEtInputMonth.setEnabled(true);
			mEtSendDay.setEnabled(true);
			mEtPackagesPrice.setEnabled(true);
			mAddListView.setEnabled(true);
			mAddListView.setEnabled(true);
			mTvAddItem.setEnabled(true);
			mBtnSave.setEnabled(true);
			mTvAddItem.setVisibility(View.VISIBLE);
			mBtnSave.setVisibility(View.VISIBLE);
			
			mAddListView.setClickable(true);
			mAddListView .setFocusable(true);
			mAddListView .setEnabled(true);
			mAddListView .setItemsCanFocus(true);
		}
	}

	private void initDatas(){
		// Without card-type ids nothing is prefilled, but the adapter is still attached below with
		// the empty list.
		if(mPackages != null && mPackages.getCardtype_ids() != null){
			mEtPackageName.setText(mPackages.getPackage_name());
			// 处理数据成为集合
			String[] strs = mPackages.getCardtype_ids().split(",");
			ArrayList<String> list = new ArrayList<String>();
			for(int i = 0 ;i < strs.length ; i++){
				list.add(strs[i]);
			}
			// The parsed list is kept on the package so the card-type picker and the save check
			// can use it.
			mPackages.setCardIds(list);
			mTvMember.setText("已选" + list.size() + "种卡类");
			mEtGiftIntegral.setText(String.valueOf(mPackages.getPoints()));
			mEtPackageDesc.setText(mPackages.getPackage_desc());
			mEtInputMonth.setText(String.valueOf(mPackages.getCondition_var()));
			mEtSendDay.setText(String.valueOf(mPackages.getGive_var()));
			mEtPackagesPrice.setText(String.valueOf(mPackages.getMoney()));
			
			// 解析赠送列表
			mAddListDatas.clear();
			// Converts each package item into a Goods row. Item price goes to discountPrice,
			// origin_price to goods_price, and qty to count.
			if (!CollectionUtil.isEmpty(mPackages.getItems())) {
				for (int i = 0; i < mPackages.getItems().size(); i++) {
					Goods mGoods = new Goods();
					mGoods.setId(mPackages.getItems().get(i).getGoods_id());
					mGoods.setGoods_name(mPackages.getItems().get(i).getGoods_name());
					mGoods.setDiscountPrice(mPackages.getItems().get(i).getPrice());
					mGoods.setDiscount(mPackages.getItems().get(i).getDiscount());
					mGoods.setGoods_price(mPackages.getItems().get(i).getOrigin_price());
					mGoods.setCount(mPackages.getItems().get(i).getQty());
					mGoods.setUnit(mPackages.getItems().get(i).getUnit());
					mGoods.setUnit_name(mPackages.getItems().get(i).getUnit_name());
					mAddListDatas.add(mGoods);
				}
			}			
		}		
		// Always runs, so the list has an adapter before any picker result or save reads
		// mAddTimingListAdapter.
		initAddListAdapter();
	}
	
	/**
	 * 初始化侧拉菜单内容
	 */
	private void initMenuCreator() {
		// The creator is built once and reused if this runs again.
		if (mSwipeMenuCreator == null) {
			mSwipeMenuCreator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					SwipeMenuItem openItem = new SwipeMenuItem(
							AppVarManager.getInstance()
									.getBaseContext());
					openItem.setBackground(new ColorDrawable(Color.rgb(
							0xFF, 0x00, 0x00)));
					// The delete button is 90 dp wide, converted to pixels for the current screen
					// density.
					openItem.setWidth(DensityUtil.dip2px(mContext, 90));
					openItem.setTitle("删除");
					openItem.setTitleSize(18);
					openItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(openItem);
				}
			};
		}
	}
	
	/**
	 * 初始化侧拉菜单的点击事件
	 */
	private void initOnMenuListener() {
		mAddListView.setMenuCreator(mSwipeMenuCreator);
		mAddListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(
					final int position,
					SwipeMenu menu,
					int index) {
				// In read-only mode a swipe delete is ignored and the row stays.
				if (isEdit) {
					mAddTimingListAdapter.removePosition(position);
					// Re-reads the adapter's list so that save and the goods picker see the
					// deleted row gone.
					mAddListDatas = mAddTimingListAdapter.getDatas();
				}
				return false;
			}
		});
	}
	
	/**
	 * The first call creates the adapter around mAddListDatas. Later calls hand it the current
	 * list and reattach it.
	 */
	private void initAddListAdapter(){
		if(mAddTimingListAdapter == null){
			mAddTimingListAdapter = new TimingListAdapter(mContext, mAddListDatas);
			mAddListView.setAdapter(mAddTimingListAdapter);
		}else {
			mAddTimingListAdapter.setDatas(mAddListDatas);
			mAddListView.setAdapter(mAddTimingListAdapter);
		}
	}
	
	/**
	 * Checks run in a fixed order: name, description, card types, points, price, month and send
	 * day. The first empty one shows its message and returns before any request is built.
	 */
	private void savePackages(){
		String packageName = mEtPackageName.getText().toString().trim();
		if(StringUtil.isEmpty(packageName)){
			Toast.makeText(mContext, getResources().getString(R.string.empty_packages_name), Toast.LENGTH_SHORT).show();
			return ;
		}
		String packageDesc = mEtPackageDesc.getText().toString().trim();
		if(StringUtil.isEmpty(packageDesc)){
			Toast.makeText(mContext, getResources().getString(R.string.empty_packages_desc), Toast.LENGTH_SHORT).show();
			return ;
		}
		// Card-type ids come either from initDatas for a prefilled package or from the card-type
		// picker result.
		if(mPackages == null || CollectionUtil.isEmpty(mPackages.getCardIds())){
			Toast.makeText(mContext, getResources().getString(R.string.empty_packages_cardtype_ids), Toast.LENGTH_SHORT).show();
			return ;			
		}
		String giftIntegral = mEtGiftIntegral.getText().toString().trim();
		if(StringUtil.isEmpty(giftIntegral)){
			Toast.makeText(mContext, getResources().getString(R.string.empty_packages_integral), Toast.LENGTH_SHORT).show();
			return ;
		}
		String packagePrice = mEtPackagesPrice.getText().toString().trim();
		if(StringUtil.isEmpty(packagePrice)){
			Toast.makeText(mContext, getResources().getString(R.string.empty_packages_price), Toast.LENGTH_SHORT).show();
			return ;
		}
		String inputMonth = mEtInputMonth.getText().toString().trim();
		if(StringUtil.isEmpty(inputMonth)){
			Toast.makeText(mContext, getResources().getString(R.string.empty_packages_inputmonth), Toast.LENGTH_SHORT).show();
			return ;
		}
		String sendDay = mEtSendDay.getText().toString().trim();
		if(StringUtil.isEmpty(sendDay)){
			Toast.makeText(mContext, getResources().getString(R.string.empty_packages_sendday), Toast.LENGTH_SHORT).show();
			return ;
		}
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));
		ajParams.put("package_name", packageName);
		ajParams.put("package_desc", packageDesc);
		
		//获得全部卡类id
		StringBuffer sb = new StringBuffer();
		// Joins the ids with a trailing comma and then cuts the last character: ["3","7"] gives
		// "3,7," and then "3,7". The check above guarantees at least one id, so the cut never
		// reaches an empty buffer.
		for(int i = 0 ;i < mPackages.getCardIds().size(); i ++){
			sb.append(mPackages.getCardIds().get(i)).append(",");
		}
		ajParams.put("cardtype_ids", sb.substring(0, sb.length() - 1));
		//赠送积分
		ajParams.put("points", giftIntegral);
		//赠送方式 定时赠送
		ajParams.put("type", "003");
		ajParams.put("condition_var", inputMonth);
		ajParams.put("give_var", sendDay);
		ajParams.put("money", packagePrice);
		// The progress dialog opens here. The empty-items return below and both response callbacks
		// are the paths that close it.
		mContext.showProgressDiag(getResources().getString(R.string.progress_submit));
		ajParams.put("last_user", String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
		ArrayList<Packages.Item> mItemDatas = new ArrayList<Packages.Item>();
		if(mAddTimingListAdapter != null){
			mAddListDatas = mAddTimingListAdapter.getDatas();
			if(!CollectionUtil.isEmpty(mAddListDatas)){
				// Each gift row becomes one item at quantity 1 with discount 1.0. origin_price,
				// price and total_price all take goods_price, so a row's discountPrice and count
				// are not sent.
				for(int i = 0 ;i < mAddListDatas.size(); i ++){
					// 赠送会员卡里面有下面的参数
					Packages.Item item = new Packages.Item();
					item.setGoods_id(mAddListDatas.get(i).getId());
					item.setGoods_name(mAddListDatas.get(i).getGoods_name());
					item.setOrigin_price(mAddListDatas.get(i).getGoods_price());
					item.setPrice(mAddListDatas.get(i).getGoods_price());
					item.setDiscount(1.0F);
					item.setQty(1);
					item.setUnit(mAddListDatas.get(i).getUnit());
					item.setUnit_name(mAddListDatas.get(i).getUnit_name());
					item.setTotal_price(mAddListDatas.get(i).getGoods_price());
					mItemDatas.add(item);
				}
			}
		}
		// At least one gift good is required. This check runs after the dialog has opened, so it
		// closes the dialog before returning.
		if(CollectionUtil.isEmpty(mItemDatas)){
			Toast.makeText(mContext, getResources().getString(R.string.empty_packages), Toast.LENGTH_SHORT).show();
			mContext.cancelProgressDiag();
			return ;
		}
		// items_json carries the list's toString output.
		ajParams.put("items_json", mItemDatas.toString());
		Http.getInstance(mContext).postData(RequestBuilder.getInstance().getAddPackages(), ajParams, new RequestListener.OnResponseListener<String>() {
			@Override
			public void responseSuccess(String response) {
				mContext.cancelProgressDiag();
				BaseEntity mBaseEntity;
				try {
					mBaseEntity = new Gson().fromJson(response,new TypeToken<BaseEntity>() {
							}.getType());
					// A null parse result shows no message. The dialog has already been closed
					// above.
					if (mBaseEntity != null) {
						// On success the host activity is closed. A non-zero error code shows a
						// save error and leaves the form open.
						if (mBaseEntity.getErrorCode() == 0) {
							Toast.makeText(mContext,getResources().getString(R.string.sucess_add),Toast.LENGTH_SHORT).show();
							mContext.finish();
						}else {
							Toast.makeText(mContext,getResources().getString(R.string.error_save),Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext,getResources().getString(R.string.error_save) + e.getMessage(),Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void responseError(String response) {
				mContext.cancelProgressDiag();
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();		
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_timing_memberView:
			// The card-type picker receives the current ids and the edit flag. For a new form with
			// no package yet, it gets an empty bundle.
			Bundle bundle = new Bundle();
			if(mPackages != null){
				bundle.putStringArrayList("array_list", mPackages.getCardIds());
				bundle.putBoolean("is_edit", this.isEdit);
			}
			Intent member = new Intent();
			member.setClass(mContext, ActiveRangSlectActivity.class);
			member.putExtras(bundle);
			startActivityForResult(member, REQUEST_CODE_RANG);
			break;
		case R.id.fragment_timing_addItem:
			Bundle additem = new Bundle();
			// The goods picker receives the goods already in the list.
			additem.putParcelableArrayList("goods", mAddListDatas);
			Intent giftItem = new Intent();
			giftItem.setClass(mContext, ProductItemSlectedActivity.class);
			giftItem.putExtras(additem);
			startActivityForResult(giftItem, REQUEST_CODE_ITEM);
			break;
		case R.id.fragment_timing_save:
			savePackages();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent, for example when a picker closes without returning data, is
		// ignored. resultCode is not checked.
		if (data != null) {
			switch (requestCode) {
			// 选择卡类
			case REQUEST_CODE_RANG:
				// In read-only mode a returned card-type selection is discarded.
				if (isEdit) {
					ArrayList<String> cardIds = data.getExtras().getStringArrayList("array_list");
					// Creating the package here lets a new form pass the card-type check in
					// savePackages.
					if (mPackages == null) {
						mPackages = new Packages();
					}
					mPackages.setCardIds(cardIds);
					mTvMember.setText("已选" + cardIds.size() + "种卡类");
				}
				break;
			// 赠送商品
			case REQUEST_CODE_ITEM:
				// Returned goods are appended to the current rows rather than replacing them.
				// Nothing here filters goods that were picked again.
				ArrayList<Goods> mAddDatas = data.getExtras().getParcelableArrayList("array_list");
				mAddListDatas.addAll(mAddDatas);
				// The adapter normally exists already, because initDatas attaches it in
				// onCreateView.
				if (mAddTimingListAdapter != null) {
					mAddTimingListAdapter.setDatas(mAddListDatas);
				}
				break;
			default:
				break;
			}
		}
	}
}
