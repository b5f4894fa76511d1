/*
 * Lets staff build or edit a stored-value package: card types, points, description, the top-up
 * amount and the amount given, an expiry in days and a list of bundled goods. Calling setmPackages
 * before the view is created switches the form to edit mode, fills every field from that package
 * and locks the two money fields. Card types and goods come back from picker activities through
 * onActivityResult into mPackages and mAddListDatas, the same list the swipe list adapter shows.
 * savePackages checks the fields, turns the goods into package items and posts everything, then
 * closes the activity when the server returns error code 0.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import wxsh.cardmanager.ui.fragment.adapter.StoreValueListAdapter;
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

public class StoreValueFragment extends BaseFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	
	private EditText mEtPackageName,mEtGiftIntegral,mEtPackageDesc,mEtInputMoney,mEtSendMoney,mEtAliveDay;
	private LinearLayout mLlMemberView;
	private TextView mTvMember,mTvAddItem;
	private CheckBox mCbBindMoney;
	private Button mBtnSave;
	
	private ScrollSwipeMenuListView mAddListView;
	
	private StoreValueListAdapter mAddStoreValueAdapter;
	
	/**
	 * Request codes that tell onActivityResult which picker answered: the card-type picker or the
	 * goods picker.
	 */
	private final int REQUEST_CODE_RANG = 810;
	private final int REQUEST_CODE_ITEM = 812;
	
	/**
	 * Rows of bundled goods, shared with the adapter; each Goods keeps its discount on a 0–10
	 * scale, where 10 means full price.
	 */
	private ArrayList<Goods> mAddListDatas = new ArrayList<Goods>();
	/**
	 * Filled from the package's comma-separated account_man string when editing.
	 */
	private ArrayList<String> bindPeopleIds = new ArrayList<String>();
	private SwipeMenuCreator mSwipeMenuCreator;
	private Packages mPackages;
	/**
	 * Set by iniEditMode: true when a package was supplied before the view was built.
	 */
	private boolean isEditePackages;
	private View mView;
	
	public Packages getmPackages() {
		return mPackages;
	}

	public void setmPackages(Packages mPackages) {
		this.mPackages = mPackages;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The steps must run in this order. The views are found first, and initDatas fills the
		// fields and creates the adapter. The swipe creator must exist before initOnMenuListener
		// hands it to the list, and iniEditMode applies its focus and enable settings after
		// initDatas.
		mView = inflater.inflate(R.layout.fragment_storevalue, container, false);
		initView(mView);
		isEditePackages = false;
		initListener();
		initDatas();
		initMenuCreator();
		initOnMenuListener();
		iniEditMode();
		return mView;
	}
	
	private void initView(View view) {
		mEtPackageName = (EditText) view.findViewById(R.id.fragment_stroevalue_packagename);
		mLlMemberView = (LinearLayout) view.findViewById(R.id.fragment_stroevalue_memberView);
		mTvMember = (TextView) view.findViewById(R.id.fragment_stroevalue_member);
		mEtGiftIntegral = (EditText) view.findViewById(R.id.fragment_stroevalue_giftIntegral);
		mEtPackageDesc = (EditText) view.findViewById(R.id.fragment_stroevalue_desc);
		mEtInputMoney = (EditText) view.findViewById(R.id.fragment_stroevalue_inputMoney);
		mEtSendMoney = (EditText) view.findViewById(R.id.fragment_stroevalue_sendMoney);
		mCbBindMoney = (CheckBox) view.findViewById(R.id.fragment_stroevalue_isbind);
		mEtAliveDay = (EditText) view.findViewById(R.id.fragment_stroevalue_aliveday);
		
		mAddListView = (ScrollSwipeMenuListView) view.findViewById(R.id.fragment_stroevalue_addStoreList);
		mTvAddItem = (TextView) view.findViewById(R.id.fragment_stroevalue_addItem);
		mBtnSave = (Button) view.findViewById(R.id.fragment_stroevalue_save);
	}
	
	private void initListener() {
		mLlMemberView.setOnClickListener(this);
		mCbBindMoney.setOnCheckedChangeListener(this);
		mTvAddItem.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
	}
	
	private void iniEditMode() {
		// Edit mode locks only the top-up and given amounts; the other controls keep whatever
		// state the layout and initDatas gave them.
		if(mPackages != null) {
			isEditePackages = true;
			mEtInputMoney.setFocusable(false);
			mEtSendMoney.setFocusable(false);
			mEtInputMoney.setEnabled(false);
			mEtSendMoney.setEnabled(false);
		}else {
			// Create mode turns focus and input on for every control, including the list rows, and
			// makes the add-goods and save controls visible.
			isEditePackages = false;
			mEtPackageName.setFocusable(true);
			mLlMemberView.setFocusable(true);
			mTvMember.setFocusable(true);
			mEtGiftIntegral.setFocusable(true);
			mEtPackageDesc.setFocusable(true);
			mEtInputMoney.setFocusable(true);
			mEtSendMoney.setFocusable(true);
			mCbBindMoney.setFocusable(true);
			mAddListView.setFocusable(true);
			mAddListView.setFocusable(true);
			mTvAddItem.setFocusable(true);
			mBtnSave.setFocusable(true);
			mEtPackageName.setEnabled(true);
			mLlMemberView.setEnabled(true);
			mTvMember.setEnabled(true);
			mEtGiftIntegral.setEnabled(true);
			mEtPackageDesc.setEnabled(true);
			mEtInputMoney.setEnabled(true);
			mEtSendMoney.setEnabled(true);
			mCbBindMoney.setEnabled(true);
			mAddListView.setEnabled(true);
			mAddListView.setEnabled(true);
			mTvAddItem.setEnabled(true);
			mBtnSave.setEnabled(true);
			mTvAddItem.setVisibility(View.VISIBLE);
			mBtnSave.setVisibility(View.VISIBLE);
			mAddListView.setFocusable(true);
			mAddListView.setEnabled(true);
			mAddListView.setItemsCanFocus(true);
		}
	}

	private void initDatas() {
		if(mPackages != null) {
			mEtPackageName.setText(mPackages.getPackage_name());
			// Card type ids arrive as one comma-separated string, e.g. "3,7" becomes ["3","7"] and
			// the label counts 2.
			String[] strs = mPackages.getCardtype_ids().split(",");
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < strs.length; i++) {
				list.add(strs[i]);
			}
			mPackages.setCardIds(list);
			mTvMember.setText("已选"+list.size()+"种卡类");
			mEtGiftIntegral.setText(String.valueOf(mPackages.getPoints()));
			mEtPackageDesc.setText(mPackages.getPackage_desc());
			mEtInputMoney.setText(String.valueOf(mPackages.getCondition_var()));
			mEtSendMoney.setText(String.valueOf(mPackages.getGive_var()));
			// An expiry of 0 is shown as an empty field, and savePackages sends "0" for an empty
			// field, so the value round-trips.
			if (mPackages.getAlive_day() == 0) {
				mEtAliveDay.setText("");
			}else {
				mEtAliveDay.setText(mPackages.getAlive_day() + "");
			}
			bindPeopleIds.clear();
			String[] bind = mPackages.getAccount_man().split(",");
			for (int i = 0; i < bind.length; i++) {
				bindPeopleIds.add(bind[i]);
			}
			// is_bundle 1 checks the box and turns off the goods list so its rows cannot be
			// focused.
			if(mPackages.getIs_bundle() == 1) {
				mCbBindMoney.setChecked(true);
				mAddListView.setFocusable(false);
				mAddListView.setEnabled(false);
				mAddListView.setItemsCanFocus(false);
			}else {
				mCbBindMoney.setChecked(false);
				mAddListView.setFocusable(true);
				mAddListView.setEnabled(true);
				mAddListView.setItemsCanFocus(true);
			}
			
			//商品列表
			mAddListDatas.clear();
			// Each package item becomes a Goods row. Its discount is multiplied by 10, e.g. 0.85
			// shows as 8.5, which is the scale savePackages divides back down. The item's own id
			// goes into packages_itemId, kept apart from the goods id, so a save sends it back.
			if(!CollectionUtil.isEmpty(mPackages.getItems())) {
				for (int i = 0; i < mPackages.getItems().size(); i++) {
					Goods mGoods = new Goods();
					mGoods.setId(mPackages.getItems().get(i).getGoods_id());
					mGoods.setPackages_itemId(mPackages.getItems().get(i).getId());
					mGoods.setGoods_name(mPackages.getItems().get(i).getGoods_name());
					mGoods.setDiscountPrice(mPackages.getItems().get(i).getPrice());
					mGoods.setDiscount(mPackages.getItems().get(i).getDiscount() * 10);
					mGoods.setGoods_price(mPackages.getItems().get(i).getOrigin_price());
					mGoods.setCount(mPackages.getItems().get(i).getQty());
					mGoods.setUnit(mPackages.getItems().get(i).getUnit());
					mGoods.setUnit_name(mPackages.getItems().get(i).getUnit_name());
					mAddListDatas.add(mGoods);
				}
			}
			
		}else {
			mCbBindMoney.setChecked(false);
		}
		initAddListAdapter();
	}
	
	private void initMenuCreator() {
		// The creator is built once and reused; each swipe menu gets a single red delete item 90
		// dp wide.
		if(mSwipeMenuCreator == null) {
			mSwipeMenuCreator = new SwipeMenuCreator() {
				
				@Override
				public void create(SwipeMenu menu) {
					SwipeMenuItem openItem = new SwipeMenuItem(AppVarManager.getInstance().getBaseContext());
                    openItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00,
                            0x00)));
                    openItem.setWidth(DensityUtil.dip2px(mContext, 90));
                    openItem.setTitle("删除");
                    openItem.setTitleSize(18);
                    openItem.setTitleColor(Color.WHITE);
                    menu.addMenuItem(openItem);
				}
			};
		}
	}
	
	private void initOnMenuListener() {
		 // set creator
		mAddListView.setMenuCreator(mSwipeMenuCreator);

        // listener item click event
		mAddListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            	// Only one menu item exists, so the index is not checked; a click removes the row
            	// at that position from the shared list and pushes the list to the adapter again.
            	mAddListDatas.remove(position);
            	if(mAddStoreValueAdapter != null) {
            		mAddStoreValueAdapter.setDatas(mAddListDatas);
            	}
                return false;
            }
        });
	}
	
	private void initAddListAdapter() {
		for (int i = 0; i < mAddListDatas.size(); i++) {
 			// The count of every item is kept as a whole number.
 			int discount = mAddListDatas.get(i).getCount();
 			mAddListDatas.get(i).setCount(discount);
 		}
		// The adapter receives the fragment itself and the shared list, and is created once; later
		// calls just hand it the list again.
		if (mAddStoreValueAdapter == null) {
			mAddStoreValueAdapter = new StoreValueListAdapter(this,mAddListDatas);
			mAddListView.setAdapter(mAddStoreValueAdapter);
		}else {
			mAddStoreValueAdapter.setDatas(mAddListDatas);
		}
	}
	
	
	/**
	 * Stores a row's discount on the 0–10 scale used by mAddListDatas; position must be a valid
	 * index, or ArrayList.get throws.
	 */
	public void setItemDiscount(int position,float count) {
		mAddListDatas.get(position).setDiscount(count);
	}
	
	private void savePackages() {
		// Checks run in this order: name, description, at least one card type, points, top-up
		// amount, given amount. The first empty one shows its message and returns before the
		// progress dialog appears.
		String packageName = mEtPackageName.getText().toString().trim();
		if(StringUtil.isEmpty(packageName)) {
			Toast.makeText(mContext, getResources().getString(R.string.empty_packages_name), Toast.LENGTH_SHORT).show();
			return;
		}
		
		String packageDesc = mEtPackageDesc.getText().toString().trim();
		if(StringUtil.isEmpty(packageDesc)) {
			Toast.makeText(mContext, getResources().getString(R.string.empty_packages_desc), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// For a new package, mPackages exists only after the card-type picker has returned, so
		// this check also covers a form where no card type was ever picked.
		if(mPackages == null || CollectionUtil.isEmpty(mPackages.getCardIds())) {
			Toast.makeText(mContext, getResources().getString(R.string.empty_packages_cardtype_ids), Toast.LENGTH_SHORT).show();
			return;
		}
		
		String giftIntegral = mEtGiftIntegral.getText().toString().trim();
		if(StringUtil.isEmpty(giftIntegral)) {
			Toast.makeText(mContext, getResources().getString(R.string.empty_packages_integral), Toast.LENGTH_SHORT).show();
			return;
		}
		
		String inputMoney = mEtInputMoney.getText().toString().trim();
		if(StringUtil.isEmpty(inputMoney)) {
			Toast.makeText(mContext, getResources().getString(R.string.empty_packages_inputmoney), Toast.LENGTH_SHORT).show();
			return;
		}
		
		String sendmoney = mEtSendMoney.getText().toString().trim();
		if(StringUtil.isEmpty(sendmoney)) {
			Toast.makeText(mContext, getResources().getString(R.string.empty_packages_sendmoney), Toast.LENGTH_SHORT).show();
			return;
		}
		
		mContext.showProgressDiag(getResources().getString(R.string.progress_submit));
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));
		ajParams.put("id", String.valueOf(mPackages.getId()));
		ajParams.put("package_name", packageName);
		ajParams.put("package_desc", packageDesc);
		if(StringUtil.isEmpty(mEtAliveDay.getText().toString().trim())) {
			ajParams.put("alive_day", "0");
		}else {
			ajParams.put("alive_day", mEtAliveDay.getText().toString().trim()); 
		}
		// Ids are joined with a trailing comma that the substring cuts off, e.g. ["3","7"] gives
		// "3,7," and then "3,7". The check above keeps the list non-empty, so the cut never runs
		// on an empty buffer.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mPackages.getCardIds().size(); i++) {
			sb.append(mPackages.getCardIds().get(i)).append(",");
		}
		ajParams.put("cardtype_ids", sb.substring(0, sb.length() - 1));
		ajParams.put("points", giftIntegral);
		ajParams.put("type", "002");
		ajParams.put("condition_var", inputMoney);
		ajParams.put("give_var", sendmoney);
		ajParams.put("is_bundle", String.valueOf(mCbBindMoney.isChecked() ? 1 : 0));
		// account_man is sent only, as an empty string, when the box is unchecked.
		if(!mCbBindMoney.isChecked()) {
			ajParams.put("account_man", "");
		}
		ajParams.put("last_user", String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
		
		// This check runs after the progress dialog is shown, so it must cancel the dialog itself
		// before returning.
		if(mCbBindMoney.isChecked() && CollectionUtil.isEmpty(mAddListDatas)) {
			Toast.makeText(mContext, getResources().getString(R.string.empty_packages), Toast.LENGTH_SHORT).show();
			mContext.cancelProgressDiag();
			return;
		}
		ArrayList<Packages.Item> mItemDatas = new ArrayList<Packages.Item>();
		if(!CollectionUtil.isEmpty(mAddListDatas)) {
			if(!CollectionUtil.isEmpty(mAddListDatas)) {
				for (int i = 0; i < mAddListDatas.size(); i++) {
					Packages.Item item = new Packages.Item();
					item.setId(mAddListDatas.get(i).getPackages_itemId());
					item.setGoods_id(mAddListDatas.get(i).getId());
					item.setGoods_name(mAddListDatas.get(i).getGoods_name());
					item.setOrigin_price(mAddListDatas.get(i).getGoods_price());
					// The stored discount is divided by 10 and passed with 2 to
					// Util.saveDataDecimal, and a result outside 0..1 stops the whole save.
					// Example: 8.5 / 10 = 0.85, which on an origin price of 40 gives a price of
					// 34.0. With qty fixed at 1, the total is also 34.0.
					float discount = Util.saveDataDecimal(mAddListDatas.get(i).getDiscount() / 10,2);
					if(discount > 1 || discount < 0) {
						mContext.cancelProgressDiag();
						Toast.makeText(mContext, "折扣率只能1~10", Toast.LENGTH_SHORT).show();
						return;
					}
					//优惠价格
					item.setPrice(mAddListDatas.get(i).getGoods_price()*discount);
					item.setDiscount(discount);
					item.setQty(1);
					item.setUnit(mAddListDatas.get(i).getUnit());
					item.setUnit_name(mAddListDatas.get(i).getUnit_name());
					item.setTotal_price(item.getPrice() * item.getQty());
					mItemDatas.add(item);
				}
			}
		}
		// The items go out as ArrayList.toString, which wraps each Item's own toString in brackets
		// separated by ", "; an empty list sends [].
		ajParams.put("items_json", mItemDatas.toString());
		Http.getInstance(mContext).postData(RequestBuilder.getInstance().getAddPackages(), ajParams, new RequestListener.OnResponseListener<String>() {
			
			@Override
			public void responseSuccess(String response) {
				mContext.cancelProgressDiag();
				try {
					Gson mGson = new Gson();
					BaseEntity mBaseEntity = mGson.fromJson(response, new TypeToken<BaseEntity>() {}.getType());
					// A response that parses to null shows nothing; a parse failure shows the save
					// error followed by the exception message.
					if(mBaseEntity != null) {
						// The activity only closes when errorCode is 0; any other code shows the
						// user a save error.
						if(mBaseEntity.getErrorCode() == 0) {
							Toast.makeText(mContext, getResources().getString(R.string.sucess_add), Toast.LENGTH_SHORT).show();
							mContext.finish();
						}else {
							Toast.makeText(mContext, getResources().getString(R.string.error_save), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, getResources().getString(R.string.error_save) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void responseError(String response) {
				// The error text is shown to the user as received.
				mContext.cancelProgressDiag();
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_stroevalue_memberView:
			Bundle bundle = new Bundle();
			// The current card-type ids go to the picker under array_list; with no package yet,
			// the bundle is empty.
			if(mPackages != null ) {
				bundle.putStringArrayList("array_list", mPackages.getCardIds());
			}
			Intent member = new Intent();
			member.setClass(mContext, ActiveRangSlectActivity.class);
			member.putExtras(bundle);
			startActivityForResult(member,REQUEST_CODE_RANG);
			break;

		case R.id.fragment_stroevalue_addItem:
			Bundle additem = new Bundle();
			// The goods picker receives the current rows under goods but answers under array_list,
			// which is the key onActivityResult reads.
			additem.putParcelableArrayList("goods", mAddListDatas);
			Intent giftItem = new Intent();
			giftItem.setClass(mContext, ProductItemSlectedActivity.class);
			giftItem.putExtras(additem);
			startActivityForResult(giftItem, REQUEST_CODE_ITEM);
			break;
		case R.id.fragment_stroevalue_save:
			savePackages();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null) {
			switch (requestCode) {
			//会员卡类
			case REQUEST_CODE_RANG:
				ArrayList<String> cardIds = data.getExtras().getStringArrayList("array_list");
				// Picking card types before any package exists creates a fresh Packages to hold
				// them. This does not switch the form to edit mode, which is decided only in
				// onCreateView.
				if(mPackages == null) {
					mPackages = new Packages();
				}
				mPackages.setCardIds(cardIds);
				mTvMember.setText("已选"+cardIds.size()+"种卡类");
				break;
			//添加商品
			case REQUEST_CODE_ITEM:
				ArrayList<Goods> mAddDatas = data.getExtras().getParcelableArrayList("array_list");
				// New goods start at discount 10, which is full price, and are appended to the
				// existing rows instead of replacing them.
				for (int i = 0; i < mAddDatas.size(); i++) {
					mAddDatas.get(i).setDiscount(10);
				}
				mAddListDatas.addAll(mAddDatas);
				if(mAddStoreValueAdapter != null) {
					mAddStoreValueAdapter.setDatas(mAddListDatas);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Toggling the box changes nothing else right away; savePackages reads its checked state when
	 * saving.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
}
