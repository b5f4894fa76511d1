/*
 * Lets staff create a buy-and-gift package, or view an existing one read-only, on one form. If a
 * Packages object is set before the view is built, initDatas fills the fields from it, splits its
 * items into billed goods (is_gift 0) and gift goods (any other value), and iniEditMode locks the
 * form; otherwise every field stays editable. Card types and goods picked in other activities come
 * back through onActivityResult and are added to two lists that the two adapters display, and the
 * public count and price methods change the billed list in place. savePackages checks the inputs,
 * turns both lists into Packages.Item rows, and posts them; a reply with error code 0 closes the
 * host activity.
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
import wxsh.cardmanager.ui.fragment.adapter.BuyGiftAddListAdapter;
import wxsh.cardmanager.ui.fragment.adapter.BuyGiftSendListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.DensityUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.Util;
import wxsh.cardmanager.view.listview.swipemenu.ScrollSwipeMenuListView;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenu;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenuCreator;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenuItem;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenuListView;

/**
 * @ClassName: BuyGiftFragment
 * @Description: 买赠折扣
 *
 */
public class BuyGiftFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Request codes tell onActivityResult which picker is returning: card types, billed goods or
	 * gift goods.
	 */
	private final int REQUEST_CODE_RANG = 610;
	private final int REQUEST_CODE_ADDITEM = 611;
	private final int REQUEST_CODE_GIFTITEM = 612;
	
	private EditText mEtName;
	private LinearLayout mLlMemberView;
	private TextView mTvMember;
	private EditText mEtGiftIntegral;
	private EditText mEtDesc;
	private ScrollSwipeMenuListView mAddListView;
	private TextView mTvAddItem;
	private ScrollSwipeMenuListView mGiftListView;
	private TextView mTvGiftItem;
	private Button mBtnSave;
	
	private View mView;

	/**
	 * Null means add mode when the view is built. In add mode onActivityResult creates it only to
	 * hold the chosen card ids, and savePackages refuses to submit while it is null or has no card
	 * ids.
	 */
	private Packages mPackages;

	private BuyGiftAddListAdapter mAddBuyGiftAdapter;
	private BuyGiftSendListAdapter mGiftBuyGiftAdapter;
	/**
	 * Billed and gift goods given to the two adapters. A swipe deletion replaces each reference
	 * with the adapter's own list, so later saves and pickers see the list after the deletion.
	 */
	private ArrayList<Goods> mAddListDatas = new ArrayList<Goods>();
	private ArrayList<Goods> mGiftListDatas = new ArrayList<Goods>();
	
	private SwipeMenuCreator mSwipeMenuCreator;

	/**
	 * 标记 ：是否可编辑
	 */
	private boolean isEdit = true;
	
	public Packages getmPackages() {
		return mPackages;
	}

	/**
	 * Only initDatas reads this, so it must be called before onCreateView for view mode and
	 * pre-filled fields to take effect; a later call does not refresh the screen.
	 */
	public void setmPackages(Packages mPackages) {
		this.mPackages = mPackages;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_buygift, container, false);
		// initView must run first because every later step uses the looked-up widgets.
		initView(mView);
		initListener();
		initDatas();
		// initMenuCreator must come before initOnMenuListener, which passes mSwipeMenuCreator to
		// both lists; reversed, they would receive null.
		initMenuCreator();
		initOnMenuListener();
		return mView;
	}

	/**  
	 * initView:(初始化组件) 
	 */
	private void initView(View view) {
		mEtName = (EditText) view.findViewById(R.id.fragment_buygift_name);
		mLlMemberView = (LinearLayout) view.findViewById(R.id.fragment_buygift_memberView);
		mTvMember = (TextView) view.findViewById(R.id.fragment_buygift_member);
		mEtGiftIntegral = (EditText) view.findViewById(R.id.fragment_buygift_giftIntegral);
		mEtDesc = (EditText) view.findViewById(R.id.fragment_buygift_desc);
		
		mAddListView = (ScrollSwipeMenuListView) view.findViewById(R.id.fragment_buygift_addListview);
		mTvAddItem = (TextView) view.findViewById(R.id.fragment_buygift_addItem);
		mGiftListView = (ScrollSwipeMenuListView) view.findViewById(R.id.fragment_buygift_giftlistview);
		mTvGiftItem = (TextView) view.findViewById(R.id.fragment_buygift_giftItem);
		mBtnSave = (Button) view.findViewById(R.id.fragment_buygift_save);
	}

	/**  
	 * initListener:(初始化监听) 
	 */
	private void initListener() {
		mLlMemberView.setOnClickListener(this);
		mTvAddItem.setOnClickListener(this);
		mTvGiftItem.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
	}

	/**  
	 * initDatas:(初始化数据) 
	 */
	private void initDatas() {
		
		if (mPackages != null) {
			mEtName.setText(mPackages.getPackage_name());

			// Card types are stored as one comma-separated string; for example "3,7,12" becomes
			// three ids, the label shows "已选3种卡类", and the list is stored back as the card ids
			// used by the picker and by savePackages.
			String[] strs = mPackages.getCardtype_ids().split(",");
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < strs.length; i++) {
				list.add(strs[i]);
			}
			mPackages.setCardIds(list);
			
			mTvMember.setText("已选" + list.size() + "种卡类");
			mEtGiftIntegral.setText(String.valueOf(mPackages.getPoints()));
			mEtDesc.setText(mPackages.getPackage_desc());
			
			mAddListDatas.clear();
			mGiftListDatas.clear();
			// Item fields map onto Goods as price to discount price and origin_price to
			// goods_price. A flag of 0 goes to the billed list and any other value goes to the
			// gift list.
			if (!CollectionUtil.isEmpty(mPackages.getItems())) {
				for (int i = 0; i < mPackages.getItems().size(); i++) {
					Goods mGoods = new Goods();
					mGoods.setId(mPackages.getItems().get(i).getGoods_id());
					mGoods.setGoods_name(mPackages.getItems().get(i).getGoods_name());
					mGoods.setDiscountPrice(mPackages.getItems().get(i).getPrice());
					mGoods.setGoods_price(mPackages.getItems().get(i).getOrigin_price());
					mGoods.setCount(mPackages.getItems().get(i).getQty());
					mGoods.setUnit(mPackages.getItems().get(i).getUnit());
					mGoods.setUnit_name(mPackages.getItems().get(i).getUnit_name());
					mGoods.setIs_Gift(mPackages.getItems().get(i).getIs_gift());
					if (mPackages.getItems().get(i).getIs_gift() == 0) {// 计费商品
						mAddListDatas.add(mGoods);
					} else {// 赠送商品
						mGiftListDatas.add(mGoods);
					}
				}
			}

		}
		// Edit mode must be decided before the adapters are built, because each adapter gets
		// isEdit only when it is constructed.
		iniEditMode();
		initAddListAdapter();
		initGiftListAdapter();
	}

	/**  
	 * iniEditMode:(初始化是编辑还是查看) 
	 */
	private void iniEditMode() {
		// View mode disables and hides the add and save controls. mLlMemberView only loses focus
		// and keeps its click listener, so it can still open the card-type picker, which then gets
		// is_edit false.
		if (mPackages != null) {// 查看模式，不可编辑
			isEdit = false;
			mEtName.setFocusable(false);
			mLlMemberView.setFocusable(false);
			mTvMember.setFocusable(false);
			mEtGiftIntegral.setFocusable(false);
			mEtDesc.setFocusable(false);
			mAddListView.setFocusable(false);
			mTvAddItem.setFocusable(false);
			mGiftListView.setFocusable(false);
			mTvGiftItem.setFocusable(false);
			mBtnSave.setFocusable(false);

			mEtName.setEnabled(false);
			mEtGiftIntegral.setEnabled(false);
			mEtDesc.setEnabled(false);
			mAddListView.setEnabled(false);
			mTvAddItem.setEnabled(false);
			mGiftListView.setEnabled(false);
			mTvGiftItem.setEnabled(false);
			mBtnSave.setEnabled(false);

			mTvAddItem.setVisibility(View.GONE);
			mTvGiftItem.setVisibility(View.GONE);
			mBtnSave.setVisibility(View.GONE);

			mAddListView.setEnabled(false);
			mAddListView.setFocusable(false);
			mAddListView.setClickable(false);
			mAddListView.setItemsCanFocus(false);

			mGiftListView.setClickable(false);
			mGiftListView.setEnabled(false);
			mGiftListView.setFocusable(false);
			mGiftListView.setItemsCanFocus(false);
		} else {// 添加模式，均可编辑
			isEdit = true;
			mEtName.setFocusable(true);
			mLlMemberView.setFocusable(true);
			mTvMember.setFocusable(true);
			mEtGiftIntegral.setFocusable(true);
			mEtDesc.setFocusable(true);
			mAddListView.setFocusable(true);
			mTvAddItem.setFocusable(true);
			mGiftListView.setFocusable(true);
			mTvGiftItem.setFocusable(true);
			mBtnSave.setFocusable(true);

			mEtName.setEnabled(true);
			mLlMemberView.setEnabled(true);
			mTvMember.setEnabled(true);
			mEtGiftIntegral.setEnabled(true);
			mEtDesc.setEnabled(true);
			mAddListView.setEnabled(true);
			mTvAddItem.setEnabled(true);
			mGiftListView.setEnabled(true);
			mTvGiftItem.setEnabled(true);
			mBtnSave.setEnabled(true);

			mTvAddItem.setVisibility(View.VISIBLE);
			mTvGiftItem.setVisibility(View.VISIBLE);
			mBtnSave.setVisibility(View.VISIBLE);

			mAddListView.setEnabled(true);
			mAddListView.setFocusable(true);
			mAddListView.setClickable(true);
			mAddListView.setItemsCanFocus(true);
			mGiftListView.setClickable(true);
			mGiftListView.setEnabled(true);
			mGiftListView.setFocusable(true);
			mGiftListView.setItemsCanFocus(true);

		}
	}
	
	/**  
	 * initMenuCreator:(初始化滑动菜单项) 
	 */
	private void initMenuCreator(){
		// Built once. Each swipe row gets a single red "删除" item 90dp wide.
		if (mSwipeMenuCreator == null) {
			mSwipeMenuCreator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					SwipeMenuItem openItem = new SwipeMenuItem(AppVarManager
							.getInstance().getBaseContext());
					openItem.setBackground(new ColorDrawable(Color.rgb(255, 0, 0)));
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
	 * initOnMenuListener:(为两个列表设置滑动删除菜单) 
	 */
	private void initOnMenuListener() {
		// 为listview设置滑动菜单
		mAddListView.setMenuCreator(mSwipeMenuCreator);
		// Deletes the swiped row in the adapter, then points the field at the adapter's list so
		// savePackages and the goods picker work from the remaining rows.
		mAddListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				mAddBuyGiftAdapter.removePosition(position);
				mAddListDatas = mAddBuyGiftAdapter.getDatas();
				return false;
			}
		});

		mGiftListView.setMenuCreator(mSwipeMenuCreator);
		mGiftListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				mGiftBuyGiftAdapter.removePosition(position);
				mGiftListDatas = mGiftBuyGiftAdapter.getDatas();
				return false;
			}
		});

	}

	private void initAddListAdapter() {
		// The first call builds the adapter with the current list and mode; later calls only push
		// the list. The billed adapter gets this fragment, while the gift adapter below gets only
		// mContext.
		if (mAddBuyGiftAdapter == null) {
			mAddBuyGiftAdapter = new BuyGiftAddListAdapter(this, mAddListDatas);
			mAddBuyGiftAdapter.setIsEdit(isEdit);
			mAddListView.setAdapter(mAddBuyGiftAdapter);
		} else {
			mAddBuyGiftAdapter.setDatas(mAddListDatas);
		}
	}

	private void initGiftListAdapter() {
		if (mGiftBuyGiftAdapter == null) {
			mGiftBuyGiftAdapter = new BuyGiftSendListAdapter(mContext,
					mGiftListDatas);
			mGiftBuyGiftAdapter.setIsEdit(isEdit);
			mGiftListView.setAdapter(mGiftBuyGiftAdapter);
		} else {
			mGiftBuyGiftAdapter.setDatas(mGiftListDatas);
		}
	}

	private void savePackages() {
		// Checks run in order: name, description, card types, points, then at least one billed
		// good. The first failure shows a toast and returns before the progress dialog starts. The
		// gift list may be empty.
		String packageName = mEtName.getText().toString().trim();
		if (StringUtil.isEmpty(packageName)) {
			Toast.makeText(mContext,
					getResources().getString(R.string.empty_packages_name),
					Toast.LENGTH_SHORT).show();
			return;
		}
		String packageDesc = mEtDesc.getText().toString().trim();
		if (StringUtil.isEmpty(packageDesc)) {
			Toast.makeText(mContext,
					getResources().getString(R.string.empty_packages_desc),
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (mPackages == null || CollectionUtil.isEmpty(mPackages.getCardIds())) {
			Toast.makeText(mContext,
					getResources().getString(R.string.empty_packages_cardtype_ids),
					Toast.LENGTH_SHORT).show();
			return;
		}
	
		String giftIntegral = mEtGiftIntegral.getText().toString().trim();
		if (StringUtil.isEmpty(giftIntegral)) {
			Toast.makeText(mContext,
					getResources().getString(R.string.empty_packages_integral),
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (CollectionUtil.isEmpty(mAddListDatas)) {
			Toast.makeText(mContext,
					getResources().getString(R.string.empty_packages),
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The dialog stays up until one of the response callbacks cancels it.
		mContext.showProgressDiag(getResources().getString(R.string.progress_submit));
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id",
				String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));
		ajParams.put("package_name", packageName);
		ajParams.put("package_desc", packageDesc);
		// Each id is followed by a comma and the last character is cut off; for example ["3","7"]
		// gives "3,7," and then "3,7". The card-id check above keeps the list non-empty.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mPackages.getCardIds().size(); i++) {
			sb.append(mPackages.getCardIds().get(i)).append(",");
		}
		ajParams.put("cardtype_ids",
				sb.substring(0, sb.length() - 1));
		ajParams.put("points", giftIntegral);
		ajParams.put("type", "001");
		ajParams.put("last_user",
				String.valueOf(AppVarManager.getInstance().getmStaff().getId()));// 当前用户的id

		//套餐选中的商品
		ArrayList<Packages.Item> mItemDatas = new ArrayList<Packages.Item>();
		for (int i = 0; i < mAddListDatas.size(); i++) {
			Packages.Item item = new Packages.Item();
			item.setGoods_id(mAddListDatas.get(i).getId());
			item.setGoods_name(mAddListDatas.get(i).getGoods_name());
			item.setOrigin_price(mAddListDatas.get(i).getGoods_price());
			item.setPrice(mAddListDatas.get(i).getDiscountPrice());
			// The discount is whatever Util.getDecimalData returns for the discount price and the
			// original price.
			item.setDiscount(Util.getDecimalData(mAddListDatas.get(i).getDiscountPrice(), mAddListDatas.get(i).getGoods_price()));
			item.setQty(mAddListDatas.get(i).getCount());
			item.setUnit(mAddListDatas.get(i).getUnit());
			item.setUnit_name(mAddListDatas.get(i).getUnit_name());
			// Line total is discount price times quantity; for example 12.5 times 3 gives 37.5.
			double d=mAddListDatas.get(i).getCount();
			item.setTotal_price((mAddListDatas.get(i).getDiscountPrice()) * d);//优惠价*数量
			item.setIs_gift(mAddListDatas.get(i).getIs_Gift());
			mItemDatas.add(item);
		}
		// Gift rows are read back from the adapter and converted the same way as billed rows. They
		// keep the is_gift value they were loaded or picked with.
		if (mGiftBuyGiftAdapter != null) {
			mGiftListDatas = mGiftBuyGiftAdapter.getDatas();
			for (int i = 0; i < mGiftListDatas.size(); i++) {
				Packages.Item item = new Packages.Item();
				item.setGoods_id(mGiftListDatas.get(i).getId());
				item.setGoods_name(mGiftListDatas.get(i).getGoods_name());
				item.setOrigin_price(mGiftListDatas.get(i).getGoods_price());
				item.setPrice(mGiftListDatas.get(i).getDiscountPrice());
				item.setDiscount(Util.getDecimalData(mGiftListDatas.get(i).getDiscountPrice(), mGiftListDatas.get(i).getGoods_price()));
				item.setQty(mGiftListDatas.get(i).getCount());
				item.setUnit(mGiftListDatas.get(i).getUnit());
				item.setUnit_name(mGiftListDatas.get(i).getUnit_name());
				double d=mGiftListDatas.get(i).getCount();
				item.setTotal_price((mGiftListDatas.get(i).getDiscountPrice()) * d);//优惠价*数量
				item.setIs_gift(mGiftListDatas.get(i).getIs_Gift());
				mItemDatas.add(item);
			}
		}
		
		//新建套餐
		ajParams.put("items_json", mItemDatas.toString());
	
		Http.getInstance(mContext).postData(
				RequestBuilder.getInstance().getAddPackages(), ajParams, new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						// The dialog is dismissed first on every success path. If parsing gives
						// null, no message is shown. If parsing throws, the save-error toast also
						// shows the exception message.
						mContext.cancelProgressDiag();
						try {
							Gson mGson = new Gson();
							BaseEntity mBaseEntity = mGson.fromJson(response,new TypeToken<BaseEntity>(){}.getType());
							if(mBaseEntity != null ){
								// Only error code 0 closes the screen; any other code leaves it
								// open with a save error.
								if (mBaseEntity.getErrorCode() == 0) {
									Toast.makeText(mContext, getResources().getString(R.string.sucess_add), Toast.LENGTH_SHORT).show();	
									mContext.finish();
								} else {
									Toast.makeText(mContext, getResources().getString(R.string.error_save), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(mContext, getResources().getString(R.string.error_save)+e.getMessage(), Toast.LENGTH_SHORT).show();	
						}
						
					}

					@Override
					public void responseError(String response) {
						mContext.cancelProgressDiag();
						// The error text passed to the callback is shown to the user unchanged.
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();	
					}

				});

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_buygift_memberView:
			Bundle bundle = new Bundle();
			// Card ids and mode go to the picker only when a package exists; in add mode before
			// the first pick, the bundle is empty.
			if (mPackages != null) {
				bundle.putStringArrayList("array_list", mPackages.getCardIds());
				bundle.putBoolean("is_edit", isEdit);
			}
			Intent member = new Intent();
			member.setClass(mContext, ActiveRangSlectActivity.class);
			member.putExtras(bundle);
			startActivityForResult(member, REQUEST_CODE_RANG);
			break;
		case R.id.fragment_buygift_addItem:
		{
			Bundle add = new Bundle();
			// The current billed list goes out under "goods". The picked goods come back under
			// "array_list" and are handled in onActivityResult.
			add.putParcelableArrayList("goods", mAddListDatas);
			Intent additem = new Intent();
			additem.setClass(mContext, ProductItemSlectedActivity.class);
			additem.putExtras(add);
			startActivityForResult(additem, REQUEST_CODE_ADDITEM);
		}
			break;
		case R.id.fragment_buygift_giftItem:
		{
			Bundle gift = new Bundle();
			// Same picker as for billed goods, but it gets the gift list and a separate request
			// code, so the result goes to the gift list.
			gift.putParcelableArrayList("goods", mGiftListDatas);
			Intent giftItem = new Intent();
			giftItem.setClass(mContext, ProductItemSlectedActivity.class);
			giftItem.putExtras(gift);
			startActivityForResult(giftItem, REQUEST_CODE_GIFTITEM);
		}
			break;
		case R.id.fragment_buygift_save:
			savePackages();// 提交修改保存
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker that returns without an Intent, such as a cancelled one, changes nothing.
		if (data == null) {
			return;
		}
		switch(requestCode){
		case REQUEST_CODE_RANG:
			// A card-type result is ignored in view mode. In add mode the first result creates
			// mPackages so the ids have somewhere to live.
			if(isEdit){
				ArrayList<String> cardIds = data.getExtras().getStringArrayList("array_list");
				if (mPackages == null) {
					mPackages = new Packages();
				}
				mPackages.setCardIds(cardIds);
				mTvMember.setText("已选" + cardIds.size() + "种卡类");
			}
		break;
		case REQUEST_CODE_ADDITEM:
			// 将选中的计费商品加入列表，优惠价默认为原价
			ArrayList<Goods> mAddDatas = data.getExtras().getParcelableArrayList("array_list");
			// Picked goods are added after the existing rows, flagged billed (0), and their
			// discount price is set to the original price; for example a 20.0 item starts at 20.0
			// until setBuyDiscountPrice changes it.
			for (int i = 0; i < mAddDatas.size(); i++) {
				mAddDatas.get(i).setIs_Gift(0);
				double price = mAddDatas.get(i).getGoods_price();
				mAddDatas.get(i).setDiscountPrice(price);
			}
			mAddListDatas.addAll(mAddDatas);
			if (mAddBuyGiftAdapter != null) {
				mAddBuyGiftAdapter.setDatas(mAddListDatas);
			}
			break;
		case REQUEST_CODE_GIFTITEM:
			// 将选中的赠送商品加入列表
			ArrayList<Goods> mGiftDatas = data.getExtras().getParcelableArrayList("array_list");
			// Gift picks are flagged 1 and keep the prices they came back with before being
			// appended.
			for (int i = 0; i < mGiftDatas.size(); i++) {
				mGiftDatas.get(i).setIs_Gift(1);
			}
			mGiftListDatas.addAll(mGiftDatas);
			if (mGiftBuyGiftAdapter != null) {
				mGiftBuyGiftAdapter.setDatas(mGiftListDatas);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 
	 * @方法描述 减去要买的商品的数量
	 */
	public void reduceBuyCount (int position) {
		// Keeps the quantity at 1 or more. At 1, 1 - 1 = 0 triggers the toast and leaves the count
		// alone; at 3 it becomes 2. After a change the list is pushed to the adapter and the row
		// is selected again.
		int reducecount = mAddListDatas.get(position).getCount();
		if ((reducecount - 1) <= 0) {
			Toast.makeText(AppVarManager.getInstance().getBaseContext(),
					"亲，已经最少了！！", Toast.LENGTH_SHORT).show();
		} else {
			mAddListDatas.get(position).setCount(reducecount - 1);
			if (mAddBuyGiftAdapter != null) {
				mAddBuyGiftAdapter.setDatas(mAddListDatas);
			}
			mAddListView.setSelection(position);
			mAddListView.requestFocus();
		}
	}
	/**
	 * 
	 * @方法描述 增加要买的商品的数量
	 */
	public void addBuyCount (int position) {
		// No upper limit; for example 4 becomes 5. The refreshed list is pushed and the row is
		// selected again.
		int addcount = mAddListDatas.get(position).getCount() + 1;
		mAddListDatas.get(position).setCount(addcount);
		if (mAddBuyGiftAdapter != null) {
			mAddBuyGiftAdapter.setDatas(mAddListDatas);
		}
		mAddListView.setSelection(position);
		mAddListView.requestFocus();
	}
	/**
	 * 
	 * @方法描述 设置商品折扣
	 */
	public void setBuyDiscountPrice (int position, double money) {
		// Only the model changes and the adapter is not refreshed. savePackages later uses this
		// value for the item price, its discount and its line total.
		mAddListDatas.get(position).setDiscountPrice(money);
	}
	
}
