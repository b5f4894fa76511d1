/*
 * Runs the screen that creates a new coupon ticket or edits an existing one: it fills a form, lets
 * the user pick an obtain channel, member card types, a date range and applicable goods, validates
 * the input and posts it to the save endpoint. onCreate picks the mode, binds views and listeners,
 * then in edit mode fetches the ticket detail while the channel list is fetched at the same time.
 * Both responses end in initProChannelDatas, so whichever arrives second sets the channel label.
 * mTicket, index_channel, vipSeledted, mListDatas and the starttime/endtime fields are shared
 * state: pickers and result callbacks write them and onCouponSave reads them. Publishing runs only
 * after a successful save in edit mode.
 */
package wxsh.cardmanager.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.beans.ProChannel;
import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.ProChannelEntity;
import wxsh.cardmanager.beans.staticbean.TicketEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.CouponProductListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CalenderUtil;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.DensityUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;
import wxsh.cardmanager.util.ViewUtils;
import wxsh.cardmanager.view.listview.swipemenu.ScrollSwipeMenuListView;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenu;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenuCreator;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenuItem;
import wxsh.cardmanager.view.listview.swipemenu.SwipeMenuListView;
import wxsh.cardmanager.view.popuwindows.ProWayPopWindow;

/*****************************************************************
 * 优惠券添加/编辑
 ****************************************************************/
public class CouponAddEditActivity extends BaseActivity implements View.OnClickListener, ProWayPopWindow.CallBackProWayListener, CompoundButton.OnCheckedChangeListener
{
	/**
	 * Request codes that tell onActivityResult whether the result came from the goods selection
	 * screen or the card-type range screen.
	 */
	private static final int REQUEST_CODE_PRODUCT = 110;
	private static final int REQUEST_CODE_RANG = 111;
	
	private boolean addOrEdit;//true为添加，false为编辑
	private boolean publish;//编辑时保存后是否发布
	
	private LinearLayout mLlBack; //回退按钮
	private TextView mTvTitle; //标题 
	private EditText mEtName;//优惠券名称
	private EditText mEtParvalue;//优惠券面额
	private EditText mEtCondition;//使用金额限制
	private CheckBox mCbNoLimit;//不限制
	private TextView mTvProway;//获取途径
	private TextView mTvMemberRang;//会员等级适用范围
	private TextView mTvStartTime;//券开始时间
	private TextView mTvEndtime;//券结束时间
	private EditText mEtCirculation;//发行数量
	private EditText mEtLimitUnit;//单位用户限用
	private EditText mEtRemark;//备注
	
	private TextView mTvAddProduct;//添加优惠券适用产品 
	private ScrollSwipeMenuListView mListView;//产品显示列表，基于SwipeMenuListView
	private Button mBtnSave;//保存按钮
	private Button mBtnPublish;//发布按钮
	
	
	private Ticket mTicket;//编辑券的数据
	/**
	 * Index into mProChannelDatas of the chosen channel; -1 means none is chosen or matched yet,
	 * and onCouponSave refuses to save in that case.
	 */
	private int index_channel = -1; //获取途径所对应的索引
	
	/**
	 * Set only by the date pickers; 0 means no date was picked in this session, and in edit mode
	 * onCouponSave then uses the ticket's stored time instead.
	 */
	private int starttime = 0;//券开始时间 类型 Int
	private int endtime = 0;//券结束时间 类型 Int
	private ProWayPopWindow mProWayPopWindow;//获取途径选择框
	private SwipeMenuCreator mSwipeMenuCreator;
	private CouponProductListAdapter mCouponProductListAdapter;
	
	/**
	 * Goods shown in the swipe list and sent as items_json; swipe-delete removes entries by list
	 * position, so the adapter must show this same order.
	 */
	private ArrayList<Goods> mListDatas = new ArrayList<Goods>();
	/**
	 * Card type ids: filled by splitting the ticket's comma-separated card_type, replaced by the
	 * range screen's result and joined back with commas on save.
	 */
	private ArrayList<String> vipSeledted = new ArrayList<String>(); 
	/**
	 * Channel list from the server; index_channel points into it and the save request reads the
	 * chosen entry's type_id.
	 */
	private List<ProChannel> mProChannelDatas = new ArrayList<ProChannel>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_couponaddedit);
		// Extras are null when the screen is started without any, which leads to add mode below.
		Bundle  bundle = getIntent().getExtras();
		if(bundle!=null){
			mTicket = bundle.getParcelable("coupon");
		}
		// A ticket in the "coupon" extra means edit mode; its absence means add mode. addOrEdit
		// decides title, buttons, which dates are sent and whether saving can be followed by
		// publishing.
		if(mTicket==null){
			addOrEdit = true;
		}else{
			addOrEdit = false;
		}
		// Order matters: views must be bound before listeners are attached, the menu creator must
		// exist before it is handed to the list, and iniEditMode fills the bound views.
		initView();
		initListener();	
		initMenuCreator();
		initOnMenuListener();
		iniEditMode();
		requestProWayDatas();
		
	}
	
	/**
	 * Binds every form view. The checkbox is set unchecked before initListener attaches its
	 * listener, so onCheckedChanged does not run here and the condition field stays editable.
	 */
	public void initView()
	{
		mLlBack = (LinearLayout) findViewById(R.id.activity_couponaddedit_backview);
		mTvTitle = (TextView) findViewById(R.id.activity_couponaddedit_titletext);
		mEtName = (EditText) findViewById(R.id.activity_couponaddedit_name);
		mEtParvalue = (EditText) findViewById(R.id.activity_couponaddedit_parvalue);
		mEtCondition = (EditText) findViewById(R.id.activity_couponaddedit_conditionmoney);
		mCbNoLimit = (CheckBox) findViewById(R.id.activity_couponaddedit_nolimit);
		mCbNoLimit.setChecked(false);
		mTvProway = (TextView) findViewById(R.id.activity_couponaddedit_proway);
		mTvMemberRang = (TextView) findViewById(R.id.activity_couponaddedit_memberrang);
		mTvStartTime = (TextView) findViewById(R.id.activity_couponaddedit_starttime);
		mTvEndtime = (TextView) findViewById(R.id.activity_couponaddedit_endtime);
		mEtCirculation = (EditText) findViewById(R.id.activity_couponaddedit_circulation);
		mEtLimitUnit = (EditText) findViewById(R.id.activity_couponaddedit_limitunit);
		mEtRemark = (EditText) findViewById(R.id.activity_couponaddedit_remark);
		mTvAddProduct = (TextView) findViewById(R.id.activity_couponaddedit_addProduct);
		mListView = (ScrollSwipeMenuListView) findViewById(R.id.view_scrollswipemenulistview);
		mBtnSave = (Button) findViewById(R.id.activity_couponaddedit_save);
		mBtnPublish = (Button) findViewById(R.id.activity_couponaddedit_publish);
	}
	
	/**
	 * Every clickable view is routed to onClick, and the no-limit checkbox to onCheckedChanged.
	 */
	private void initListener()
	{
		//监听各个点击事件
		mLlBack.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		mBtnPublish.setOnClickListener(this);
		mTvProway.setOnClickListener(this);
		mTvMemberRang.setOnClickListener(this);
		mTvStartTime.setOnClickListener(this);
		mTvEndtime.setOnClickListener(this);
		mTvAddProduct.setOnClickListener(this);
		mCbNoLimit.setOnCheckedChangeListener(this);
	}
	
    /**
     * Both branches enable the same fields. They differ in three ways: add mode fills the form at
     * once and shows only save and add-product, while edit mode shows save and publish, hides
     * add-product and fills the form only when the detail request returns.
     */
    private void iniEditMode()
    {
		if(addOrEdit){
			initDatas();
			mEtName.setFocusable(true);
			mEtParvalue.setFocusable(true);
			mEtCondition.setFocusable(true);
			mCbNoLimit.setFocusable(true);

			mTvProway.setFocusable(true);
			mTvMemberRang.setFocusable(true);
			mTvStartTime.setFocusable(true);
			mTvEndtime.setFocusable(true);
			mEtCirculation.setFocusable(true);
			mEtLimitUnit.setFocusable(true);
			mEtRemark.setFocusable(true);
			

			mEtName.setEnabled(true);
			mEtParvalue.setEnabled(true);
			mEtCondition.setEnabled(true);
			mCbNoLimit.setEnabled(true);

			mTvProway.setEnabled(true);
			mTvMemberRang.setEnabled(true);
			mTvStartTime.setEnabled(true);
			mTvEndtime.setEnabled(true);
			mEtCirculation.setEnabled(true);
			mEtLimitUnit.setEnabled(true);
			mEtRemark.setEnabled(true);
			
			mBtnSave.setVisibility(View.VISIBLE);
			mBtnPublish.setVisibility(View.GONE);
			mTvAddProduct.setVisibility(View.VISIBLE);

			
			mListView.setFocusable(true);
			mListView.setEnabled(true);
			mListView.setItemsCanFocus(true);
		}else{
			mEtName.setFocusable(true);
			mEtParvalue.setFocusable(true);
			mEtCondition.setFocusable(true);
			mCbNoLimit.setFocusable(true);

			mTvProway.setFocusable(true);
			mTvMemberRang.setFocusable(true);
			mTvStartTime.setFocusable(true);
			mTvEndtime.setFocusable(true);
			mEtCirculation.setFocusable(true);
			mEtLimitUnit.setFocusable(true);
			mEtRemark.setFocusable(true);
			

			mEtName.setEnabled(true);
			mEtParvalue.setEnabled(true);
			mEtCondition.setEnabled(true);
			mCbNoLimit.setEnabled(true);

			mTvProway.setEnabled(true);
			mTvMemberRang.setEnabled(true);
			mTvStartTime.setEnabled(true);
			mTvEndtime.setEnabled(true);
			mEtCirculation.setEnabled(true);
			mEtLimitUnit.setEnabled(true);
			mEtRemark.setEnabled(true);
			
			mBtnSave.setVisibility(View.VISIBLE);
			mBtnPublish.setVisibility(View.VISIBLE);
			mTvAddProduct.setVisibility(View.GONE);
			
			
			mListView.setFocusable(true);
			mListView.setEnabled(true);
			mListView.setItemsCanFocus(true);
			requestCouponDetials();
		}
    }
    
    /**
     * Fetches the ticket by id and replaces mTicket when the response carries one. On a parse
     * exception or a transport error the form is filled from the ticket passed in the intent. A
     * response with a nonzero errorCode or no data leaves the form unfilled.
     */
    private void requestCouponDetials(){
    	Http.getInstance(this).getData(RequestBuilder.getInstance().getSingleCoupon(mTicket.getId()), new RequestListener.OnResponseListener<String>() {
			
			@SuppressWarnings("rawtypes")
			@Override
			public void responseSuccess(String response) {
				try {
					
					// The anonymous TypeToken subclass keeps the nested generic type at runtime,
					// which Gson needs to build the inner TicketEntity and Ticket objects rather
					// than plain maps.
					DataEntity<TicketEntity<Ticket>> mDataEntity = (DataEntity<TicketEntity<Ticket>>) new Gson().fromJson(response, new TypeToken<DataEntity<TicketEntity<Ticket>>>(){}.getType());
					if(mDataEntity!=null&&mDataEntity.getErrorCode()==0){
						if(mDataEntity.getData()!=null){
							
							//刷新UI
							if(mDataEntity.getData().getTicket()!=null){
								mTicket = mDataEntity.getData().getTicket();
							}
							
							initDatas();
						}
					}
				} catch (Exception e) {
					initDatas();
				}
			}
			
			@Override
			public void responseError(String response) {
				initDatas();
			}
		});
    }
    
    /**
     * Builds the creator once: each row gets one red delete item 90dp wide with white text. It
     * must run before initOnMenuListener, which passes it to the list.
     */
    private void initMenuCreator() {

        // create "delete" item
    	if(mSwipeMenuCreator==null){
    		mSwipeMenuCreator =  new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {

                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(AppVarManager.getInstance().getBaseContext());
                    // set item background
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF,0x00, 0x00)));
                    // set item width
                    deleteItem.setWidth(DensityUtil.dip2px(mContext, 90));
                    // set item title
                    deleteItem.setTitle("删除");
                    // set item title fontsize
                    deleteItem.setTitleSize(18);
                    // set item title font color
                    deleteItem.setTitleColor(Color.WHITE);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }
            };
    	}
    }
    
    /**
     * Hooks the swipe delete: it removes the row at that position from mListDatas and refreshes
     * the adapter when one exists.
     */
    private void initOnMenuListener(){
    	
    	mListView.setMenuCreator(mSwipeMenuCreator);
    	
    	// step 2. listener item click event
    	mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                mListDatas.remove(position);
                // false : close the menu; true : not close the menu
                if(mCouponProductListAdapter!=null){
                	mCouponProductListAdapter.setDatas(mListDatas);
                }
                return false;
            }
        });
    }
    
    /**
     * These calendars only seed the dates the pickers open on; initDatas resets them, and the
     * pickers move them to the last accepted date.
     */
    private Calendar startCalendar = Calendar.getInstance(Locale.CHINA);
    private Calendar endCalendar = Calendar.getInstance(Locale.CHINA);
	@SuppressWarnings("deprecation")
	private void initDatas()
    {
		// The default calendars do not touch the starttime/endtime fields, so a date the user
		// never picks stays 0.
		startCalendar = Calendar.getInstance(Locale.CHINA);
		startCalendar.setTimeInMillis(System.currentTimeMillis());
		endCalendar = Calendar.getInstance(Locale.CHINA);
		// 默认结束时间：5天后再加6个月
		endCalendar.setTimeInMillis(System.currentTimeMillis()+1000L*60*60*24*5);
		endCalendar.add(Calendar.MONTH, 6);
		if(addOrEdit){
			mTvTitle.setText(getResources().getString(R.string.title_act_couponadd));
		}else{
			mTvTitle.setText(getResources().getString(R.string.title_act_couponedit));
		}
		// With no ticket (add mode) only the title and calendars are set and every field stays
		// empty.
		if(mTicket!=null){
			if(!StringUtil.isEmpty(mTicket.getTicket_name())){
				mEtName.setText(mTicket.getTicket_name());
			}
			mEtParvalue.setText(String.valueOf(mTicket.getTicket_money()));
			// A condition_money of 0 means no limit: the box is checked and the field disabled.
			// Because the listener is already attached, checking the box also fires
			// onCheckedChanged, and the direct calls repeat the same effect.
			if(mTicket.getCondition_money()==0){
				mCbNoLimit.setChecked(true);
				mEtCondition.setFocusableInTouchMode(false);
				mEtCondition.clearFocus();
				mEtCondition.setEnabled(false);
			}else{
				mCbNoLimit.setChecked(false);
				mEtCondition.setFocusableInTouchMode(true);
				mEtCondition.setEnabled(true);
				mEtCondition.setText(String.valueOf(mTicket.getCondition_money()));
			}
			
			
			// Example: a card_type of "3,5" gives ids "3" and "5" and a label counting 2. The same
			// vipSeledted object is also stored on the ticket.
			String[] strs = mTicket.getCard_type().split(",");
			vipSeledted.clear();
			for (int j = 0; j < strs.length; j++){
				vipSeledted.add(strs[j]);
			}
			mTicket.setVipLists(vipSeledted);
			mTvMemberRang.setText("已选"+ vipSeledted.size() + "种卡类");
			
			
			// Stored times are shown as yyyy-MM-dd while the pickers write y/M/d. onCouponSave
			// only checks that the labels are non-empty, so either form passes.
			String starttime = TimeUtil.intToFromatTime(mTicket.getBegin_time(), "yyyy-MM-dd");
			mTvStartTime.setText(starttime);
			
			String endtime = TimeUtil.intToFromatTime(mTicket.getEnd_time(), "yyyy-MM-dd");
			mTvEndtime.setText(endtime);
			
			mEtCirculation.setText(String.valueOf(mTicket.getPublish_num()));
			mEtLimitUnit.setText(String.valueOf(mTicket.getAvg_num()));
			if(!StringUtil.isEmpty(mTicket.getMemo()))
				mEtRemark.setText(mTicket.getMemo());
			
			//初始化适用列表
			initAdapterDatas();
			
			//获取渠道的状态
			initProChannelDatas(index_channel);
			
		}
    }
	
	/**
	 * Copies the ticket's items into Goods, keeping the goods id and name and storing the item's
	 * own id as ticket_id, which is sent back in items_json. With no items, the list and the
	 * adapter are left untouched.
	 */
	private void initAdapterDatas(){
		if(!CollectionUtil.isEmpty(mTicket.getItems())){
			mListDatas.clear();
			for (int i = 0; i < mTicket.getItems().size(); i++) {
				Goods goods = new Goods();
				goods.setId(mTicket.getItems().get(i).getGoods_id());
				goods.setGoods_name(mTicket.getItems().get(i).getGoods_name());
				goods.setTicket_id(mTicket.getItems().get(i).getId());
				mListDatas.add(goods);
			}
			initProductListDatas();
		}
	}
	
	/**
	 * Creates the adapter on the first call, bound to mListDatas. Later calls push the same list
	 * again after it has changed.
	 */
	private void initProductListDatas(){
		if(mCouponProductListAdapter==null){
			mCouponProductListAdapter = new CouponProductListAdapter(CouponAddEditActivity.this, mListDatas);
			mListView.setAdapter(mCouponProductListAdapter);
		}else{
			mCouponProductListAdapter.setDatas(mListDatas);
		}
	}
	
	/**
	 * The popup is built once around mProChannelDatas. The window background is dimmed to 0.6
	 * alpha, and the chosen row comes back through onProWayItemClick.
	 */
	private void initProWay(){
		if(mProWayPopWindow==null){
			mProWayPopWindow = new ProWayPopWindow(CouponAddEditActivity.this, this, mProChannelDatas);
		}
		ViewUtils.backgroundAlpha(CouponAddEditActivity.this,0.6f);
		//显示窗口  
		mProWayPopWindow.showAtLocation(CouponAddEditActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置  
	}
	
	/**
	 * With position -1 the channel is looked up from the ticket's obtain_way; any other position
	 * just shows that channel's name. An empty channel list does nothing, and requestProWayDatas
	 * calls this again once the list arrives.
	 */
	private void initProChannelDatas(int position){
		if(!CollectionUtil.isEmpty(mProChannelDatas)){
			if(position==-1){
				if(mTicket!=null&&!StringUtil.isEmpty(mTicket.getObtain_way())){
					for (int i = 0; i < mProChannelDatas.size(); i++) {
						// Matching is by string equality between obtain_way and type_id. The first
						// match wins and becomes the index used for saving.
						if(mTicket.getObtain_way().equals(mProChannelDatas.get(i).getType_id())){
							index_channel = i;
							break;
						}
					}
					// If no channel matches obtain_way, index_channel stays -1 and the label is
					// left unset.
					if(index_channel!=-1){
						mTvProway.setText(mProChannelDatas.get(index_channel).getType_name());
					}
				}
			}else{
				mTvProway.setText(mProChannelDatas.get(position).getType_name());
			}
			
		}
	}

    /**
     * Opens on startCalendar's date. A date that is accepted sets starttime, moves startCalendar
     * so a reopened picker shows it, and writes the label with month + 1 because DatePicker months
     * are 0-based (month 0 shows as 1).
     */
    @SuppressLint("InlinedApi")
	private void setStartTime(){ 
		DatePickerDialog dateDialog = new DatePickerDialog(CouponAddEditActivity.this, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK,
				new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// A strict greater-than, so a start equal to getLastDayEnd() is accepted,
						// while the end picker also rejects equality.
						if(CalenderUtil.getLastDayEnd()>CalenderUtil.getStartTime(year, monthOfYear, dayOfMonth)){
							Toast.makeText(CouponAddEditActivity.this, getResources().getString(R.string.empty_errorstarttime), Toast.LENGTH_SHORT).show();
						}else{
							starttime = CalenderUtil.getStartTime(year, monthOfYear, dayOfMonth);
							startCalendar.set(year, monthOfYear, dayOfMonth);
							mTvStartTime.setText(String.format("%d/%d/%d", 
									year, monthOfYear + 1, dayOfMonth));
						}
					}
				},startCalendar.get(Calendar.YEAR),startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH)
					); 
		dateDialog.setTitle(getResources().getString(R.string.product_set_starttime)); 
		dateDialog.show(); 
	 } 
    
    /**
     * Opens on endCalendar's date. It rejects an end at or before getLastDayEnd() and an end
     * before starttime; otherwise it stores endtime, moves the calendar and writes the label.
     */
    @SuppressLint("InlinedApi")
	private void setEndtime(){ 
		DatePickerDialog dateDialog = new DatePickerDialog(CouponAddEditActivity.this,  DatePickerDialog.THEME_DEVICE_DEFAULT_DARK,
				new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						if(CalenderUtil.getLastDayEnd()>=CalenderUtil.getEndTime(year, monthOfYear, dayOfMonth)){
							Toast.makeText(CouponAddEditActivity.this, getResources().getString(R.string.empty_errorendtime), Toast.LENGTH_SHORT).show();
						}else if(CalenderUtil.getEndTime(year, monthOfYear, dayOfMonth)<starttime){
							Toast.makeText(CouponAddEditActivity.this, getResources().getString(R.string.empty_errortime), Toast.LENGTH_SHORT).show();
						}else{
							endtime = CalenderUtil.getEndTime(year, monthOfYear, dayOfMonth);
							endCalendar.set(year, monthOfYear, dayOfMonth);
							mTvEndtime.setText(String.format("%d/%d/%d", 
									year, monthOfYear + 1, dayOfMonth));
						}
					}
				},endCalendar.get(Calendar.YEAR),endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH)
					); 
		dateDialog.setTitle(getResources().getString(R.string.product_set_endtime));
		dateDialog.show(); 
	 } 
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Save and publish share onCouponSave; the publish flag only decides what happens after a
	 * successful save.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.activity_couponaddedit_backview://返回按钮
			finish();
			break;
		case R.id.activity_couponaddedit_proway://获取途径
			initProWay();
			break;
		case R.id.activity_couponaddedit_memberrang://会员等级适用范围跳转到界面
			// Passes the current card type ids so the range screen can show them as selected; the
			// result comes back under the same "array_list" key.
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("array_list", vipSeledted);
			Intent member = new Intent();
			member.setClass(CouponAddEditActivity.this, ActiveRangSlectActivity.class);
			member.putExtras(bundle);
			startActivityForResult(member, REQUEST_CODE_RANG);
			break;
		case R.id.activity_couponaddedit_starttime://设置存券开始时间
			setStartTime();
			break;
		case R.id.activity_couponaddedit_endtime://设置券结束时间
			setEndtime();
			break;
		case R.id.activity_couponaddedit_addProduct://跳转到选择适用产品界面
			// No extras are sent; the goods that come back are merged into the list in
			// onActivityResult.
			Intent i = new Intent(CouponAddEditActivity.this, ProductSelectedActivity.class);
			startActivityForResult(i, REQUEST_CODE_PRODUCT);
			break;
		case R.id.activity_couponaddedit_save://保存
			publish = false;
			onCouponSave();
			break;
		case R.id.activity_couponaddedit_publish: //发布
			publish = true;
			onCouponSave();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		if(isChecked){
			mEtCondition.setFocusableInTouchMode(false);
			mEtCondition.clearFocus();
			mEtCondition.setEnabled(false);
		}else{
			mEtCondition.setFocusableInTouchMode(true);
			mEtCondition.requestFocus();
			mEtCondition.setEnabled(true);
		}
	}


	/**
	 * Returns early when the result carries no extras and leaves all state as it was. resultCode
	 * is not checked.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		Bundle bundle;
		if (intent == null||intent.getExtras()==null){
			  return;
		}
		bundle = intent.getExtras();
		switch (requestCode) {
		// 获取返回的适用产品数据
		case REQUEST_CODE_PRODUCT:
			// Merge: a returned goods whose id is already listed adds its count to that entry, and
			// the others are appended. Example: the list holds id 7 with count 1 and the selection
			// brings id 7 with count 2 plus id 9, so id 7 becomes 3 and id 9 is added.
			ArrayList<Goods> selectedDatas = bundle.getParcelableArrayList("array_list");
			ArrayList<Goods> allDatas = new ArrayList<Goods>();
			for (int i = 0; i < selectedDatas.size(); i++) {
				boolean isExit = false;
				for (int j = 0; j < mListDatas.size(); j++) {
					if(selectedDatas.get(i).getId()==mListDatas.get(j).getId()){
						isExit = true;
						int count = selectedDatas.get(i).getCount();
						count = count + mListDatas.get(j).getCount();
						mListDatas.get(j).setCount(count);
					}
				}
				if(!isExit){
					allDatas.add(selectedDatas.get(i));
				}
			}
			mListDatas.addAll(allDatas);
			initProductListDatas();
			break;
		case REQUEST_CODE_RANG:
			// The field is pointed at the returned list, and the label counts its entries.
			vipSeledted.clear();
			vipSeledted = bundle.getStringArrayList("array_list");
			mTvMemberRang.setText("已选"+ vipSeledted.size() + "种卡类");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Records the chosen position for saving and shows that channel's name.
	 */
	@Override
	public void onProWayItemClick(int position) {
		index_channel =  position;
		initProChannelDatas(index_channel);
	}
	
    /**
     * Fetches the channels. A non-empty list replaces the contents of mProChannelDatas in place
     * rather than reassigning the field, then the channel label is applied again. An empty list or
     * a nonzero errorCode changes nothing, and failures are shown as toasts.
     */
    private void requestProWayDatas(){
    	Http.getInstance(CouponAddEditActivity.this).getData(RequestBuilder.getInstance().getSpreadChannels(), new RequestListener.OnResponseListener<String>() {

			@SuppressWarnings("rawtypes")
			@Override
			public void responseSuccess(String response) {
				try {
					DataEntity<ProChannelEntity<List<ProChannel>>> mDataEntity = (DataEntity<ProChannelEntity<List<ProChannel>>>) new Gson().fromJson(response, new TypeToken<DataEntity<ProChannelEntity<List<ProChannel>>>>(){}.getType());
					if(mDataEntity!=null&&mDataEntity.getErrorCode()==0&&mDataEntity.getData()!=null){
						
						if(!CollectionUtil.isEmpty(mDataEntity.getData().getTypeList())){
							mProChannelDatas.clear();
							mProChannelDatas.addAll(mDataEntity.getData().getTypeList());
							initProChannelDatas(index_channel);
						}
					}

				} catch (Exception e) {
					Toast.makeText(CouponAddEditActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				
			}
			
			@Override
			public void responseError(String response) {
				Toast.makeText(CouponAddEditActivity.this, response, Toast.LENGTH_SHORT).show();
			}
		});
    }
    
    //保存券
    private void onCouponSave(){
    	// Checks the fields in screen order; the first failing one shows its message and stops the
    	// save before any request is made.
    	try {
			String name = mEtName.getText().toString().trim();
			if(StringUtil.isEmpty(name)){
				Toast.makeText(CouponAddEditActivity.this, getResources().getString(R.string.empty_coupon_name), Toast.LENGTH_SHORT).show();
				return ;
			}
			
			String parvalue = mEtParvalue.getText().toString().trim();
			if(StringUtil.isEmpty(parvalue)){
				Toast.makeText(CouponAddEditActivity.this, getResources().getString(R.string.empty_coupon_parvalue), Toast.LENGTH_SHORT).show();
				return ;
			}
			
			// 0 doubles as "no limit", which matches initDatas, where a stored 0 checks the box.
			double condition_money = 0;
			if(mCbNoLimit.isChecked()){
				condition_money = 0;
			}else{
				String condition = mEtCondition.getText().toString().trim();
				if(StringUtil.isEmpty(condition)){
					Toast.makeText(CouponAddEditActivity.this, getResources().getString(R.string.empty_coupon_condition_money), Toast.LENGTH_SHORT).show();
					return ;
				}
				// A non-numeric entry shows the condition message and stops the save.
				try {
					condition_money = Double.parseDouble(condition);
				} catch (NumberFormatException e) {
					Toast.makeText(CouponAddEditActivity.this, getResources().getString(R.string.empty_coupon_condition_money), Toast.LENGTH_SHORT).show();
					return ;
				}
			}
			
			if(index_channel == -1){
				Toast.makeText(CouponAddEditActivity.this, getResources().getString(R.string.empty_coupon_channel), Toast.LENGTH_SHORT).show();
				return ;
			}
			
			// A non-empty list also means the comma join below always has at least one id to strip
			// a separator from.
			if(CollectionUtil.isEmpty(vipSeledted)){
				Toast.makeText(CouponAddEditActivity.this, getResources().getString(R.string.empty_mem_rang), Toast.LENGTH_SHORT).show();
				return ;
			}
			
			// In add mode a label is written only in the picker's accepted branch, so a non-empty
			// label means the matching field was set.
			String starttime = mTvStartTime.getText().toString().trim();
			if(StringUtil.isEmpty(starttime)){
				Toast.makeText(CouponAddEditActivity.this, getResources().getString(R.string.empty_starttime), Toast.LENGTH_SHORT).show();
				return ;
			}
			String endtime = mTvEndtime.getText().toString().trim();
			if(StringUtil.isEmpty(endtime)){
				Toast.makeText(CouponAddEditActivity.this, getResources().getString(R.string.empty_endtime), Toast.LENGTH_SHORT).show();
				return ;
			}
			// The picker fields are compared here. In edit mode a field still at 0 falls back to
			// the ticket's stored time.
			long begin = (!addOrEdit && this.starttime==0) ? mTicket.getBegin_time() : this.starttime;
			long end = (!addOrEdit && this.endtime==0) ? mTicket.getEnd_time() : this.endtime;
			if(begin>end){
				Toast.makeText(CouponAddEditActivity.this, getResources().getString(R.string.empty_errortime), Toast.LENGTH_SHORT).show();
				return ;
			}
			
			// The issue count and the per-user limit are only checked for being non-empty and are
			// sent as the raw text.
			String circulation = mEtCirculation.getText().toString().trim();
			if(StringUtil.isEmpty(circulation)){
				Toast.makeText(CouponAddEditActivity.this, getResources().getString(R.string.empty_circulation), Toast.LENGTH_SHORT).show();
				return ;
			}
			
			String limit_num = mEtLimitUnit.getText().toString().trim();
			if(StringUtil.isEmpty(limit_num)){
				Toast.makeText(CouponAddEditActivity.this, getResources().getString(R.string.empty_limit_unti), Toast.LENGTH_SHORT).show();
				return ;
			}
			
			
			// The progress dialog is shown before the request. The success handler, the error
			// handler and the outer catch each close it.
			showProgressDiag(getResources().getString(R.string.progress_submit));
			
			//初始化查询条件
			AjaxParams ajParams = new AjaxParams();
			ajParams.put("token", AppVarManager.getInstance().getToken());
			ajParams.put("store_id", String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));
			// An id of "0" is sent when no ticket is held, which is add mode.
			ajParams.put("id", mTicket==null?"0":String.valueOf(mTicket.getId()));
			ajParams.put("ticket_name", name);
			ajParams.put("ticket_money", parvalue);
			ajParams.put("condition_money", String.valueOf(condition_money));
			
			ajParams.put("obtain_way", mProChannelDatas.get(index_channel).getType_id());
			// Example: ids "3" and "5" build "3,5," and the last character is cut off, giving
			// "3,5".
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < vipSeledted.size(); i++) {
				sb.append(vipSeledted.get(i)).append(",");
			}
			ajParams.put("card_type", sb.substring(0, sb.length() - 1));
			// When adding, the picked starttime and endtime are sent. When editing, a picked date
			// is sent, and the ticket's stored time is sent for a date not picked.
			if(addOrEdit){
				ajParams.put("begin_time", String.valueOf(this.starttime));
				ajParams.put("end_time", String.valueOf(this.endtime));
			}else{
				ajParams.put("begin_time", String.valueOf(begin));
				ajParams.put("end_time", String.valueOf(end));
			}
			ajParams.put("publish_num", circulation);
			ajParams.put("avg_num", limit_num);
			ajParams.put("memo", mEtRemark.getText().toString().trim());
			ajParams.put("last_user", String.valueOf(AppVarManager.getInstance().getmStaff().getId()));

			// Each JsonObject prints as JSON, and the ArrayList prints them as "[{...}, {...}]",
			// so items_json is a JSON array of goods_id and ticket_id strings.
			ArrayList<JsonObject> items_josn = new ArrayList<JsonObject>(); 
			for (int i = 0; i < mListDatas.size(); i++) {
				JsonObject item = new JsonObject();
				item.addProperty("goods_id", String.valueOf(mListDatas.get(i).getId()));
				item.addProperty("ticket_id", String.valueOf(mListDatas.get(i).getTicket_id()));
				items_josn.add(item);
			}
			ajParams.put("items_json",items_josn.toString());
			Http.getInstance(CouponAddEditActivity.this).postData(RequestBuilder.getInstance().getCouponSave(), ajParams, new RequestListener.OnResponseListener<String>() {

				@Override
				public void responseSuccess(String response) {
					cancelProgressDiag();
					try {
						BaseEntity mBaseEntity = (BaseEntity) new Gson().fromJson(response, new TypeToken<BaseEntity>() {}.getType());

						// A nonzero errorCode closes the dialog and keeps the screen open without
						// a message.
						if(mBaseEntity!=null&&mBaseEntity.getErrorCode()==0){
							// Add mode always finishes after a successful save; edit mode finishes
							// only when the save button was used.
							if(addOrEdit || !publish){
								finish();
								Toast.makeText(CouponAddEditActivity.this, getResources().getString(R.string.sucess_save), Toast.LENGTH_SHORT).show();
							}else{
								// In edit mode the publish button goes on to publish the ticket
								// after a successful save, and the activity closes only after the
								// publish call succeeds.
								onCouponPublish();
							}
						}
					} catch (Exception e) {
						Toast.makeText(CouponAddEditActivity.this, getResources().getString(R.string.error_add), Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void responseError(String response) {
					cancelProgressDiag();
					Toast.makeText(CouponAddEditActivity.this, response, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			// Any exception while the request is being checked or built closes the dialog and logs
			// the trace, with no message to the user.
			cancelProgressDiag();
			e.printStackTrace();
		}
    }
    
    /**
     * Publishes the ticket by mTicket's id; it is called only in edit mode, where mTicket is set.
     * Success finishes the screen. A nonzero errorCode or a parse failure shows the publish error
     * and keeps the screen open, and pressing publish again saves before publishing.
     */
    private void onCouponPublish(){
 	
		Http.getInstance(CouponAddEditActivity.this).getData(RequestBuilder.getInstance().getPublishCoupon(mTicket.getId()), new RequestListener.OnResponseListener<String>() {
			
			@Override
			public void responseSuccess(String response) {
				try {
					
					BaseEntity mBaseEntity = (BaseEntity) new Gson().fromJson(response, new TypeToken<BaseEntity>() {}.getType());
		
					if(mBaseEntity!=null&&mBaseEntity.getErrorCode()==0){
						Toast.makeText(CouponAddEditActivity.this, getResources().getString(R.string.sucess_publish), Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(CouponAddEditActivity.this, getResources().getString(R.string.error_publish), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(CouponAddEditActivity.this, getResources().getString(R.string.error_publish)+e.getMessage(), Toast.LENGTH_SHORT).show();
					
				}
			}
			
			@Override
			public void responseError(String response) {
				Toast.makeText(CouponAddEditActivity.this, response, Toast.LENGTH_SHORT).show();
			}
		});
    }

}
