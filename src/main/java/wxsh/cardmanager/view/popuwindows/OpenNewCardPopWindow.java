/*
 * Collects a new card holder's phone, name, car serial, card number and remark in a full-width
 * bottom popup, then hands them to a CallBackOpenNewCardListener when the open button is pressed.
 * The constructor inflates the layout and binds the views through initView; setDatas or setPhone
 * can then prefill the phone and show or hide the sign-bill switch row. openCard requires a
 * non-empty phone and name after trimming, turns the switch state into 0 or 1, dismisses the popup
 * and reports every value in one callback. The has_signbill field decides both whether the sign
 * row is visible and whether the switch is read at all.
 */
package wxsh.cardmanager.view.popuwindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import wxsh.cardmanager.R;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.view.switchbutton.SwitchButton;

public class OpenNewCardPopWindow extends PopupWindow implements OnClickListener {
	private CallBackOpenNewCardListener mListener;
	private View view;
	private TextView mTvTitle;
	private Button mBtnOpen;
	private EditText mTvPhone,mTvName,mTvCarSn,mTvCardNumber,mTvRemark;
	private View mSignLine;
	private LinearLayout mLlSignView;
	private SwitchButton mSBSign;
	
	/**
	 * Whether the sign-bill row is offered; while false the switch is never read and is_signbill
	 * is sent as 0.
	 */
	private boolean has_signbill = false;
	/**
	 * Phone to prefill, kept in a field so initView can apply it; setPhone and setDatas update
	 * this field as well as the EditText.
	 */
	private String phone = "";
	
	private Context context;

	/**
	 * This constructor skips inflation, so every view field stays null; setPhone and setDatas
	 * check mTvPhone and the sign views for null before touching them.
	 */
	public OpenNewCardPopWindow() {}
	
	public OpenNewCardPopWindow(Context context, CallBackOpenNewCardListener listener) {
		super(context);
		this.mListener = listener;
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_opennewcard, null);
		initView(view);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.popup_window_anim);
		// An empty BitmapDrawable background is set together with setOutsideTouchable(true) so
		// that a tap outside the popup dismisses it.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
	}

	private void initView(View view) {
		mTvTitle = (TextView) view.findViewById(R.id.view_popupwindow_opennewcard_cardname);
		
		mBtnOpen= (Button) view.findViewById(R.id.view_popupwindow_opennewcard_open);

		mTvPhone= (EditText) view.findViewById(R.id.view_popupwindow_opennewcard_phone);
		mTvName= (EditText) view.findViewById(R.id.view_popupwindow_opennewcard_name);
		mTvCarSn= (EditText) view.findViewById(R.id.view_popupwindow_opennewcard_carsn);
		mTvCardNumber= (EditText) view.findViewById(R.id.view_popupwindow_opennewcard_cardnumber);
		mTvRemark= (EditText) view.findViewById(R.id.view_popupwindow_opennewcard_remark);
		
		mSignLine = view.findViewById(R.id.view_popupwindow_opennewcard_signline);
		mLlSignView = (LinearLayout) view.findViewById(R.id.view_popupwindow_opennewcard_signview);
		mSBSign = (SwitchButton) view.findViewById(R.id.view_popupwindow_opennewcard_sign);
		
		// At construction phone and has_signbill still hold their defaults, so this shows the
		// default phone and hides the sign row and its divider; setDatas later reapplies both.
		mTvPhone.setText(this.phone);
		if(this.has_signbill){
			if(mLlSignView!=null){
				mLlSignView.setVisibility(View.VISIBLE);
			}
			if(mSignLine!=null){
				mSignLine.setVisibility(View.VISIBLE);
			}
		}else{
			if(mLlSignView!=null){
				mLlSignView.setVisibility(View.GONE);
			}
			if(mSignLine!=null){
				mSignLine.setVisibility(View.GONE);
			}
		}
		// The switch starts unchecked, so a user who never touches it sends 0.
		mSBSign.setChecked(false);
		
		mBtnOpen.setOnClickListener(this);
	}
	
	public void setPhone(String phone){
		this.phone = phone;
		if(mTvPhone!=null){
			mTvPhone.setText(phone);
		}
	}
	
	/**
	 * Fields are set first and views are updated only if they exist. Example: with has_signbill
	 * true the row and divider become VISIBLE; with false they become GONE and take no space.
	 */
	public void setDatas(String phone,boolean has_signbill){
		this.has_signbill = has_signbill;
		this.phone = phone;
		if(mTvPhone!=null){
			mTvPhone.setText(this.phone);
		}
		if(this.has_signbill){
			if(mLlSignView!=null){
				mLlSignView.setVisibility(View.VISIBLE);
			}
			if(mSignLine != null){
				mSignLine.setVisibility(View.VISIBLE);
			}
		}else{
			if(mLlSignView != null){
				mLlSignView.setVisibility(View.GONE);
			}
			if(mSignLine != null){
				mSignLine.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_popupwindow_opennewcard_open:
				openCard();
				break;
			default:
				break;
		}
		
	}
	
	private void openCard(){
		// Trimmed, so whitespace-only input counts as empty. Phone is checked before name, and
		// each missing field shows a short toast and returns before anything is sent.
		String phone = mTvPhone.getText().toString().trim();
		if(StringUtil.isEmpty(phone)){
			Toast.makeText(context, "请填写手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		String name = mTvName.getText().toString().trim();
		if(StringUtil.isEmpty(name)){
			Toast.makeText(context, "请填姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		// Car serial, card number and remark are optional and are passed on even when empty.
		String carsn = mTvCarSn.getText().toString().trim();
		String cardnumber = mTvCardNumber.getText().toString().trim();
		String remark = mTvRemark.getText().toString().trim();
		// Example: has_signbill true with the switch on gives 1; switch off, or has_signbill
		// false, gives 0.
		int is_signbill =0;
		if(has_signbill){
			if(mSBSign.isChecked()){
				is_signbill = 1;
			}else{
				is_signbill = 0;
			}
		}
		// The popup is dismissed before the callback runs. With no listener, the button only
		// validates and the popup stays open.
		if (mListener!=null) {
			dismiss();
			mListener.onOpenCard(phone,name,carsn,cardnumber,remark,is_signbill);
		}
	}
	
	public interface CallBackOpenNewCardListener{
		void onOpenCard(String phone,String name,String carsn,String cardnumber,String remark,int is_signbill);
	}

}
