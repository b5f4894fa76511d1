/*
 * Edits one member. The Vips from the intent's "vips" extra fills the form, tapping the head image
 * picks a new card type through CardTypeChangeActivity, and the confirm button posts the form to
 * the member-update endpoint. A signBill permission check started in onCreate reports back through
 * afterPermissionCheck, which shows or hides the sign-bill switch and decides whether its state is
 * sent. On success, the edited values are copied into mVips, returned as RESULT_OK under "vips",
 * and the screen finishes, so the caller receives the updated member.
 */
package wxsh.cardmanager.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.CardType;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.db.task.PermissionsTask;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.util.ViewUtils;
import wxsh.cardmanager.view.switchbutton.SwitchButton;

/**
 * @category 修改会员信息
 */
public class MemberEditeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Member being edited. A card type chosen in onActivityResult is written here right away but
	 * reaches the server only on save.
	 */
	private Vips mVips;

	private LinearLayout mLlBack, mLlFreeze,mLlSignView;

	private ImageView mIvHeadImg;

	private TextView mTvPhone;

	private EditText mEtName, mEtCardSn, mEtCarNo, mEtRemark;

	private Button mBtnConfirm;
	
	private SwitchButton mSBSign;
	
	private View mSignLine;

	private static final int CARD_REQUEST_CODE = 200;
	
	/**
	 * True only once the permission check reports success, and false until then.
	 */
	private boolean has_signbill;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memberedite);
		Bundle mBundle = this.getIntent().getExtras();
		if (mBundle != null) {
			mVips = (Vips) mBundle.getParcelable("vips");
		}
		has_signbill = false;
		initView();
		initListener();
		initData();
		// The permission check runs asynchronously and later calls afterPermissionCheck; a save
		// before it finishes sends the member's stored is_signbill.
		new PermissionsTask(mContext).execute("signBill");
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_memberedite_backview);
		mLlFreeze = (LinearLayout) findViewById(R.id.activity_memberedite_freezeview);
		mIvHeadImg = (ImageView) findViewById(R.id.activity_memberedite_headimg);
		mEtName = (EditText) findViewById(R.id.activity_memberedite_name);
		mTvPhone = (TextView) findViewById(R.id.activity_memberedite_phone);
		mEtCarNo = (EditText) findViewById(R.id.activity_memberedite_carsn);
		mEtCardSn = (EditText) findViewById(R.id.activity_memberedite_cardnumber);
		mEtRemark = (EditText) findViewById(R.id.activity_memberedite_remark);
		mBtnConfirm = (Button) findViewById(R.id.activity_memberedite_confirm);
		mSignLine=findViewById(R.id.activity_memberedite_signline);
		mLlSignView=(LinearLayout) findViewById(R.id.activity_memberedite_signview);
		mSBSign=(SwitchButton) findViewById(R.id.activity_memberedite_sign);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mLlFreeze.setOnClickListener(this);
		mIvHeadImg.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		mTvPhone.setOnClickListener(this);
	}

	private void initData() {
		if (mVips != null) {
			ImageLoader.getInstance().displayImage(mVips.getTl_imgurl(), mIvHeadImg,
					BaseApplication.getInstance().getDefaultOption());
			ViewUtils.scaleViewByWidth(mIvHeadImg);
			mEtName.setText(mVips.getMember_name());
			mTvPhone.setText(mVips.getPhone());
			mEtCarNo.setText(mVips.getCar_no());
			mEtCardSn.setText(mVips.getCard_no());
			mEtRemark.setText(mVips.getMemo());
			// Only a stored flag of 1 turns the switch on; 0 or any other value leaves it off. The
			// switch is set even while its row is hidden.
			mSBSign.setChecked(mVips.getIs_signbill()==1?true:false);
		}
	}

	/**
	 * Text fields are trimmed before sending. card_type comes from mVips, so a card type picked
	 * earlier on this screen is included.
	 */
	private void saveMemberInfo() {
		AjaxParams ajParams = new AjaxParams();
		ajParams.put("id", String.valueOf(mVips.getId()));
		ajParams.put("vip_name", mEtName.getText().toString().trim());
		ajParams.put("memo", mEtRemark.getText().toString().trim());
		ajParams.put("car_no", mEtCarNo.getText().toString().trim());
		ajParams.put("card_no", mEtCardSn.getText().toString().trim());
		ajParams.put("card_type", String.valueOf(mVips.getCardtype_id()));
		int bill_sign=mVips.getIs_signbill();
		// Without the permission the member's stored flag is sent, whatever the switch shows, so
		// saving without it keeps any existing signbill.
		if(has_signbill){
			bill_sign=mSBSign.isChecked()?1:0;
		}
		ajParams.put("is_signbill",String.valueOf(bill_sign));
		final int sent_sign=bill_sign;
		Http.getInstance(this).postData(RequestBuilder.getInstance().getMemberUpdata(), ajParams,
				new RequestListener.OnResponseListener<String>() {
					@Override
					public void responseSuccess(String response) {
						try {
							BaseEntity mBaseEntity = new Gson().fromJson(response,
									new TypeToken<BaseEntity>() {
									}.getType());
							// A nonzero error code leaves the screen open with no message and
							// mVips unchanged.
							if (mBaseEntity != null && mBaseEntity.getErrorCode() == 0) {
								Toast.makeText(MemberEditeActivity.this,
										getResources().getString(R.string.sucess_change),
										Toast.LENGTH_SHORT).show();
								mVips.setMember_name(mEtName.getText().toString().trim());
								mVips.setCar_no(mEtCarNo.getText().toString().trim());
								mVips.setCard_no(mEtCardSn.getText().toString().trim());
								mVips.setCar_no(mEtCarNo.getText().toString().trim());
								mVips.setMemo(mEtRemark.getText().toString().trim());
								// The local copy takes the flag that was sent, so the returned
								// Vips matches what the server received.
								mVips.setIs_signbill(sent_sign);
								// The result uses the "vips" key, the same key the member screens
								// read from their extras.
								Bundle mBundle = new Bundle();
								mBundle.putParcelable("vips", mVips);
								Intent mIntent = new Intent();
								mIntent.putExtras(mBundle);
								setResult(Activity.RESULT_OK, mIntent);
								MemberEditeActivity.this.finish();
							}
						} catch (Exception e) {
							Toast.makeText(MemberEditeActivity.this,
									getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void responseError(String response) {
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void freezeMember() {
		
	}

	/**
	 * Only a card type whose id differs from the current one is taken, and its thumbnail becomes
	 * the head image at once.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CARD_REQUEST_CODE && data != null) {
			CardType mCardType = (CardType) data.getExtras().getParcelable("card_types");
			if (mVips.getCardtype_id() != mCardType.getId()) {
				mVips.setCardtype_id(mCardType.getId());
				mVips.setTl_imgurl(mCardType.getThumb_url());
				ImageLoader.getInstance().displayImage(mVips.getTl_imgurl(),
						mIvHeadImg, BaseApplication.getInstance().getDefaultOption());		
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_memberedite_backview:
			this.finish();
			break;
		case R.id.activity_memberedite_freezeview:
			freezeMember();
			break;
		// The picker receives a CardType carrying the current card type id and the member id, and
		// answers under CARD_REQUEST_CODE.
		case R.id.activity_memberedite_headimg:
			Bundle mBundle = new Bundle();
			CardType mCardType = new CardType();
			mCardType.setId(mVips.getCardtype_id());
			mCardType.setVip_id(mVips.getId());
			mBundle.putParcelable("card_types", mCardType);
			Intent mIntent = new Intent();
			mIntent.setClass(this, CardTypeChangeActivity.class);
			mIntent.putExtras(mBundle);
			startActivityForResult(mIntent, CARD_REQUEST_CODE);
			break;
		case R.id.activity_memberedite_phone:
			// ACTION_CALL places the call directly rather than opening the dialer, which on
			// Android needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mVips.getPhone()));
			this.startActivity(intent);
			break;
		case R.id.activity_memberedite_confirm:
			saveMemberInfo();
			break;
		}
	}

	/**
	 * Callback from the permission check. Besides toggling the sign row and its divider, it sets
	 * has_signbill, which controls whether saveMemberInfo sends the switch state or the stored
	 * flag.
	 */
	public void afterPermissionCheck(boolean per) {
		has_signbill = per;
		if(per){//有
			mSignLine.setVisibility(View.VISIBLE);
			mLlSignView.setVisibility(View.VISIBLE);
		}else{//无
			mSignLine.setVisibility(View.GONE);
			mLlSignView.setVisibility(View.GONE);
		}
	}
}
