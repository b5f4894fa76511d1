/*
 * Lists the store's card types from the server and lets staff open a new card of the tapped type
 * for the phone number passed in the launching intent. The list reloads on every resume and every
 * pull-to-refresh. A tap saves the item's index and shows a popup window, whose onOpenCard
 * callback posts the form using the card type at that saved index. The sign-bill flag given to the
 * popup starts false and changes only through afterPermissionCheck, after a "signBill" permission
 * check is started in onCreate. A successful open closes the screen, or first shows a returned new
 * password in a dialog.
 */
package wxsh.cardmanager.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BaseObject;
import wxsh.cardmanager.beans.CardType;
import wxsh.cardmanager.beans.staticbean.CardEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.db.task.PermissionsTask;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.adapter.CardListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.dialog.DialogBulder;
import wxsh.cardmanager.view.popuwindows.OpenNewCardPopWindow;

public class OpenNewCardActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener,
		OpenNewCardPopWindow.CallBackOpenNewCardListener {
	
	private LinearLayout mLlBack;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	
	/**
	 * Stays null when the intent has no extras or no "phone" key; it is passed to the popup as is.
	 */
	private String phone;
	
	/**
	 * Replaced, not filled, on each successful load, so this field always refers to the list from
	 * the latest non-empty response.
	 */
	private List<CardType> mListDatas =  new ArrayList<CardType>();
	
	private CardListAdapter mCardListAdapter;
	
	private OpenNewCardPopWindow mOpenNewCardPopWindow;
	
	/**
	 * Index into mListDatas, kept from a tap until the popup calls back into onOpenCard.
	 */
	private int clickPosition = 0;
	
	/**
	 * Read only when the popup is shown, so a change arriving while the popup is open takes effect
	 * on the next tap.
	 */
	private boolean has_signbill;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opennewcard);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			phone = extras.getString("phone");
		}
		has_signbill = false;
		initView();
		initListener();
		
		initSignBillPermissions();
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_opennewcard_backview);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_opennewcard_listview);
		
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}
	
	private void initSignBillPermissions() {
		// Starts the check for the single permission key "signBill".
		new PermissionsTask(mContext).execute(new String[]{"signBill"});	
	}

	private void requestCardData() {
		Http.getInstance(this).getData(
				RequestBuilder.getInstance().getCard(
						AppVarManager.getInstance().getmStaff().getStore_id()),
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String result) {
						// Ends the refresh animation before parsing, so it also stops when parsing
						// throws.
						mPullToRefreshListView.onRefreshComplete();
						try {
							DataEntity<CardEntity<List<CardType>>> mDataEntity = new Gson()
									.fromJson(
											result,
											new TypeToken<DataEntity<CardEntity<List<CardType>>>>() {
											}.getType());
							// Only an errorCode of 0 with data counts as success; any other reply
							// is dropped without a message and the old list stays.
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null) {
								if (!CollectionUtil
										.isEmpty(mDataEntity.getData()
												.getCardTypes())) {
									// After the clear, the field is pointed at the response's
									// list; the adapter receives it in initCardAdapter.
									OpenNewCardActivity.this.mListDatas.clear();
									OpenNewCardActivity.this.mListDatas = mDataEntity
											.getData().getCardTypes();
									AppVarManager.getInstance().setIs_vipupdate(
											mDataEntity.getData()
													.getIs_vipupdate());
									// The first load builds the adapter and attaches it; later
									// loads only hand it the new list.
									initCardAdapter();	
								} else {
									// An empty card-type list keeps whatever list was shown before
									// and only shows a hint.
									Toast.makeText(
											OpenNewCardActivity.this,
											"暂无会员卡，请到首页卡类管理添加会员卡",
											Toast.LENGTH_SHORT).show();
								}
							}

						} catch (Exception e) {
							// Gson or data errors show the generic error prompt followed by the
							// exception message.
							Toast.makeText(
									OpenNewCardActivity.this,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String msg) {
						mPullToRefreshListView.onRefreshComplete();
						Toast.makeText(OpenNewCardActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void initCardAdapter() {
		if (mCardListAdapter == null) {
			mCardListAdapter = new CardListAdapter(this, BaseApplication
					.getInstance().getDefaultOption(), mListDatas);
			mListView.setAdapter(mCardListAdapter);
		} else {
			mCardListAdapter.setDatas(mListDatas);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first resume after onCreate too, which makes this the initial load.
		requestCardData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_opennewcard_backview:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		requestCardData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closes the popup on the first back press, but the key event still goes to the superclass
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mOpenNewCardPopWindow != null) {
				mOpenNewCardPopWindow.dismiss();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// the list view has a pull-to-refresh header at position 0
		clickPosition = position - 1;
		// Example: list position 1 gives index 0, the first card type; position 0 is the header
		// and gives -1, which is ignored, as is any position past the end.
		if (clickPosition < 0 || clickPosition >= mListDatas.size()) {
			return;
		}
		// The popup is built once and reused; setDatas refreshes the phone and sign-bill flag
		// before each showing.
		if (mOpenNewCardPopWindow == null) {
			mOpenNewCardPopWindow = new OpenNewCardPopWindow(this, this);
		}
		mOpenNewCardPopWindow.setDatas(phone, has_signbill);
		mOpenNewCardPopWindow.showAtLocation(
				getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onOpenCard(String phone, String name, String carsn,
			String cardnumber, String remark, int is_signbill) {
		// Checked again because a refresh between the tap and the submit may have replaced the
		// list with a shorter one.
		if (clickPosition < 0 || clickPosition >= mListDatas.size()) {
			return;
		}
		// The progress dialog is closed at the start of both response callbacks.
		showProgressDiag(getResources().getString(R.string.progress_submit));
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(AppVarManager.getInstance()
				.getmStaff().getStore_id()));
		// Uses the index saved by the last item click.
		ajParams.put("cardtype_id",
				String.valueOf(mListDatas.get(clickPosition).getId()));
		ajParams.put("phone", phone);
		ajParams.put("car_no", carsn);
		ajParams.put("card_no", cardnumber);
		ajParams.put("memo", remark);
		ajParams.put("last_user", String.valueOf(AppVarManager.getInstance()
				.getmStaff().getId()));
		ajParams.put("member_name", name);
		ajParams.put("is_signbill", String.valueOf(is_signbill));
		Http.getInstance(this).postData(
				RequestBuilder.getInstance().getOpenNewCard(), ajParams,
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String result) {
						cancelProgressDiag();
						try {
							DataEntity<BaseObject> mDataEntity = new Gson()
									.fromJson(
											result,
											new TypeToken<DataEntity<BaseObject>>() {
											}.getType());
							if (mDataEntity != null
									&& mDataEntity.getErrorCode() == 0
									&& mDataEntity.getData() != null) {
								Toast.makeText(OpenNewCardActivity.this, "开卡成功！",
										Toast.LENGTH_SHORT).show();
								// With no new password the screen closes at once; otherwise the
								// dialog closes it when the user confirms or cancels.
								if (StringUtil.isEmpty(mDataEntity.getData()
										.getNewPwd())) {
									finish();
								} else {
									showNewPwd(mDataEntity.getData()
											.getNewPwd());
								}
							}
						} catch (Exception e) {
							Toast.makeText(
									OpenNewCardActivity.this,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String msg) {
						cancelProgressDiag();
						Toast.makeText(OpenNewCardActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * Shows the server's new-password text with one confirm button; confirming or cancelling both
	 * finish the activity.
	 */
	private void showNewPwd(String newPwd) {
		DialogBulder.Builder dialog = new DialogBulder.Builder(this);
		try {
			dialog.setTitle(getResources().getString(R.string.dialog_title));
			dialog.setMessage(newPwd);
			dialog.addButton(getResources().getString(R.string.dialog_text_know), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					finish();
				}
			});
			dialog.create().getCustomeDialog().show();
		} catch (Exception e) {
			// If building the dialog throws, the error is only printed and the activity stays
			// open.
			e.printStackTrace();
		}
	}

	/**
	 * Stores the sign-bill permission result for the next popup showing.
	 */
	public void afterPermissionCheck(boolean per) {
		has_signbill = per;
	}
	
}
