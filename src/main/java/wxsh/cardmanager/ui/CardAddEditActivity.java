/*
 * Adds a new card type for the store, or edits an existing one, from a single form. onCreate may
 * receive a CardType in the "card_types" extra. When it does, initData fills the form and
 * saveCardInfo sends an edit instead of an add. The template is chosen on CardModeActivity, which
 * is started for a result with the current template id. onActivityResult writes the chosen
 * template back into mCardTypes, and the save path reads templet_id from there. saveCardInfo
 * checks the fields in a fixed order, then posts through editCardInfo or addCardInfo, and the
 * screen closes only when the server answers errorCode 0.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.CardTemplate;
import wxsh.cardmanager.beans.CardType;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.Util;

public class CardAddEditActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout mLlBack;
	private TextView mTvTitle;
	private EditText mEtCardName, mEtCardDiscount, mEtCardLevelPonits,
			mEtCardDesc;
	private LinearLayout mLlLevelPonitsView;
	private TextView mTvCardMode;
	private Button mBtnCardSave;

	/**
	 * The card type being edited. It is null for a new card until a template is picked;
	 * onActivityResult then creates one that carries only the template fields.
	 */
	private CardType mCardTypes;
	private static final int CARD_REQUEST_CODE = 100;
	/**
	 * Copied from AppVarManager at creation; CardTypeChangeActivity stores the server's
	 * is_vipupdate flag there after each successful load.
	 */
	private int is_vipupdate = 0;

	/**
	 * Set by initData: true when a CardType arrived in the extras. On save it selects editCardInfo
	 * instead of addCardInfo.
	 */
	private boolean isEditer = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_addedit);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mCardTypes = bundle.getParcelable("card_types");
		}

		is_vipupdate = AppVarManager.getInstance().getIs_vipupdate();

		// Views must be looked up before listeners are attached and before initData writes into
		// them.
		initView();
		initListener();
		initData();
	}

	public void initView() {
		mTvTitle = (TextView) findViewById(R.id.activity_card_addedit_title);
		mLlBack = (LinearLayout) findViewById(R.id.activity_card_addedit_backview);
		mEtCardName = (EditText) findViewById(R.id.activity_card_addedit_cardname);
		mEtCardDiscount = (EditText) findViewById(R.id.activity_card_addedit_discount);
		mEtCardLevelPonits = (EditText) findViewById(R.id.activity_card_addedit_levelpoints);
		mLlLevelPonitsView = (LinearLayout) findViewById(R.id.activity_card_addedit_levelpointsView);
		mEtCardDesc = (EditText) findViewById(R.id.activity_card_addedit_desc);
		mTvCardMode = (TextView) findViewById(R.id.activity_card_addedit_mode);
		mBtnCardSave = (Button) findViewById(R.id.activity_card_addedit_save);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mTvCardMode.setOnClickListener(this);
		mBtnCardSave.setOnClickListener(this);
	}

	private void initData() {
		if (mCardTypes == null) {
			isEditer = false;
			mTvTitle.setText(getResources().getString(
					R.string.title_act_card_addedit));
			mBtnCardSave.setText(getResources().getString(
					R.string.card_submit_add));
		} else {
			isEditer = true;
			// The edit title is the edit label followed directly by the card's type name, with no
			// separator added here.
			mTvTitle.setText(getResources().getString(
					R.string.title_act_card_editedit)
					+ mCardTypes.getType_name());
			mEtCardName.setText(mCardTypes.getType_name());
			// The user edits the stored discount times 10, so a stored 0.85 becomes 8.5 before
			// Util.saveDataDecimal is applied with 1 as its second argument.
			mEtCardDiscount.setText("" + Util.saveDataDecimal(mCardTypes.getDiscount()*10, 1));//折扣应该是在0-1.0之间的
			mEtCardLevelPonits.setText("" + mCardTypes.getType_level());
			mEtCardDesc.setText(mCardTypes.getType_desc());
			mTvCardMode.setText(mCardTypes.getTemplet_name());
			mBtnCardSave.setText(getResources().getString(R.string.card_submit));
		}
	}

	/**
	 * Checks name, level points, template label and description in that order. The first empty one
	 * shows its own toast and nothing is sent. Only when all four are filled does it post, using
	 * the template id held in mCardTypes.
	 */
	private void saveCardInfo() {
		try {
			String cardname = mEtCardName.getText().toString().trim();
			if (StringUtil.isEmpty(cardname)) {// 卡名称
				Toast.makeText(this,
						getResources().getString(R.string.empty_card_name),
						Toast.LENGTH_SHORT).show();
			} else {
				// The discount field shows the value scaled by 10, so it is divided back here. An
				// empty field sends 1.
				double discount = 1;// 折扣默认取1
				String discountStr = mEtCardDiscount.getText().toString().trim();
				if (!StringUtil.isEmpty(discountStr)) {
					// Non-numeric text throws NumberFormatException here. The outer catch only
					// prints the trace, so no toast appears and nothing is posted. For example,
					// typing 7 sends 0.7.
					discount = Double.parseDouble(discountStr) / 10;
				}
				// Level points stay a string and are sent exactly as typed, with no numeric check.
				String levelPonits = mEtCardLevelPonits.getText().toString()
						.trim();
				if (StringUtil.isEmpty(levelPonits)) {// 等级积分
					Toast.makeText(
							this,
							getResources().getString(
									R.string.empty_card_level_points),
							Toast.LENGTH_SHORT).show();
				} else if (StringUtil.isEmpty(mTvCardMode.getText().toString()
						.trim())) {// 模板
					Toast.makeText(this,
							getResources().getString(R.string.empty_card_mode),
							Toast.LENGTH_SHORT).show();
				} else {
					String carddesc = mEtCardDesc.getText().toString().trim();
					if (StringUtil.isEmpty(carddesc)) {// 卡描述
						Toast.makeText(
								this,
								getResources().getString(
										R.string.empty_card_desc),
								Toast.LENGTH_SHORT).show();
					} else {
						// The template label is filled by initData or onActivityResult, and both
						// of those also set mCardTypes, whose templet_id is sent below.
						if (isEditer) {
							editCardInfo(mCardTypes.getId(), cardname,
									discount, levelPonits,
									mCardTypes.getTemplet_id(), carddesc);
						} else {
							addCardInfo(cardname, discount, levelPonits,
									mCardTypes.getTemplet_id(), carddesc);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception in validation, including a bad discount, is only printed; the form
			// stays as it was.
			e.printStackTrace();
		}
	}

	/**
	 * Posts the edit. The level points string is sent as both level_points and type_level. The
	 * screen closes only on errorCode 0; any other code shows an error toast.
	 */
	private void editCardInfo(long cardId, String cardname, double discount,
			String levelPonits, long cardmodeId, String carddesc) {
		AjaxParams ajParams = new AjaxParams();
		// token and store_id come from the shared AppVarManager session, so getmStaff() must
		// already be set or this line throws.
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(AppVarManager.getInstance()
				.getmStaff().getStore_id()));
		ajParams.put("id", String.valueOf(cardId));
		ajParams.put("type_name", cardname);
		ajParams.put("discount", String.valueOf(discount));
		ajParams.put("level_points", levelPonits);
		ajParams.put("type_level", levelPonits);
		ajParams.put("templet_id", String.valueOf(cardmodeId));
		ajParams.put("type_desc", carddesc);
		// The listener runs when the post completes. The body is parsed as a BaseEntity only to
		// read its errorCode.
		Http.getInstance(this).postData(
				RequestBuilder.getInstance().getEditCard(), ajParams,
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						try {
							BaseEntity mBaseEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<BaseEntity>() {
											}.getType());
							// A null parse, as Gson gives for an empty body, and any non-zero code
							// both show the error toast and keep the form open for another try.
							if (mBaseEntity != null
									&& mBaseEntity.getErrorCode() == 0) {
								Toast.makeText(
										CardAddEditActivity.this,
										getResources().getString(
												R.string.sucess_change),
										Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(
										CardAddEditActivity.this,
										getResources().getString(
												R.string.error_prompt),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// Malformed JSON ends up here, and the toast appends the exception
							// message to the error prompt.
							Toast.makeText(
									CardAddEditActivity.this,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {
						// The transport's error text is shown unchanged, and the form stays open.
						Toast.makeText(CardAddEditActivity.this, response,
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * Posts the new card type with the same fields as editCardInfo, minus "id". On errorCode 0 it
	 * toasts and closes; otherwise it shows an error toast.
	 */
	private void addCardInfo(String cardname, double discount,
			String levelPonits, long cardmodeId, String carddesc) {
		// Sends the same keys as editCardInfo except id, and level points again fill both
		// level_points and type_level.
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("token", AppVarManager.getInstance().getToken());
		ajParams.put("store_id", String.valueOf(AppVarManager.getInstance()
				.getmStaff().getStore_id()));
		ajParams.put("type_name", cardname);
		ajParams.put("type_desc", carddesc);
		ajParams.put("type_level", levelPonits);
		ajParams.put("templet_id", String.valueOf(cardmodeId));
		ajParams.put("discount", String.valueOf(discount));
		ajParams.put("level_points", levelPonits);
		Http.getInstance(this).postData(
				RequestBuilder.getInstance().getAddCard(), ajParams,
				new RequestListener.OnResponseListener<String>() {

					@Override
					public void responseSuccess(String response) {
						try {
							BaseEntity mBaseEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<BaseEntity>() {
											}.getType());
							if (mBaseEntity != null
									&& mBaseEntity.getErrorCode() == 0) {
								Toast.makeText(
										CardAddEditActivity.this,
										getResources().getString(
												R.string.sucess_add_sub),
										Toast.LENGTH_SHORT).show();
								// Closes without calling setResult, so the caller gets no data
								// back from an add.
								finish();
							} else {
								Toast.makeText(
										CardAddEditActivity.this,
										getResources().getString(
												R.string.error_prompt),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(
									CardAddEditActivity.this,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String response) {
						Toast.makeText(CardAddEditActivity.this, response,
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * Acts only on CARD_REQUEST_CODE when data is present. Backing out of the picker gives null
	 * data and leaves the current template unchanged. A picked template overwrites templet_id,
	 * templet_name and thumb_url, then updates the label.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CARD_REQUEST_CODE:
			if (data != null) {
				CardTemplate mCardTemplate = data.getExtras().getParcelable(
						"card_template");
				if (mCardTemplate != null) {
					if (mCardTypes == null) {
						// A new card has no CardType yet; this one exists so addCardInfo can read
						// the picked templet_id from it.
						mCardTypes = new CardType();
					}
					mCardTypes.setTemplet_id(mCardTemplate.getId());
					mCardTypes.setTemplet_name(mCardTemplate.getTemplet_name());
					mCardTypes.setThumb_url(mCardTemplate.getThumb_url());
					mTvCardMode.setText(mCardTemplate.getTemplet_name());
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_card_addedit_backview:
			finish();
			break;
		case R.id.activity_card_addedit_mode:
			Bundle bundle = new Bundle();
			// Passing the current template id lets the picker mark that row. A new card with no
			// template sends an empty bundle, and the picker marks the first row.
			if (mCardTypes != null) {
				CardTemplate mCardTemplate = new CardTemplate();
				mCardTemplate.setId(mCardTypes.getTemplet_id());
				bundle.putParcelable("card_template", mCardTemplate);
			}
			Intent mode = new Intent();
			mode.setClass(this, CardModeActivity.class);
			mode.putExtras(bundle);
			startActivityForResult(mode, CARD_REQUEST_CODE);
			break;
		case R.id.activity_card_addedit_save:// 提交OR更改
			saveCardInfo();
			break;
		default:
			break;
		}
	}
}
