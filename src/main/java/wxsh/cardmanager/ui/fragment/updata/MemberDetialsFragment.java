/*
 * Displays one member's profile: the avatar, name and phone, plus car-number, card-number,
 * deposit-staff and memo rows. The car-number, card-number and memo rows are shown only when the
 * member has a value; the deposit-staff row is shown only when the member's deposit flag is set.
 * The view is not filled when it is created; each onResume with a member set refetches that member
 * from the server. When the response carries a member, it replaces mVips, and in every outcome
 * initData then redraws from whatever mVips holds. After drawing, the member is also passed to the
 * host when the host is an IntegralMemberDetialsActivity. Tapping the info block opens the edit
 * screen, and tapping a phone number places a call.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.VipEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.IntegralMemberDetialsActivity;
import wxsh.cardmanager.ui.MemberEditeActivity;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.Util;
import wxsh.cardmanager.util.ViewUtils;

/**
 * 
 * @desc   :会员详情信息页面
 *
 */
public class MemberDetialsFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Set through the constructor or setVips; while it is null onResume sends no request and
	 * initData draws nothing, leaving the layout as inflated.
	 */
	private Vips mVips;
	
	private LinearLayout mLlInfoView;
	private ImageView mIvHeadImg;
	private TextView mTvName;
	private TextView mTvPhone;
	private LinearLayout mLlCarNoView;
	private TextView mTvCarNo;
	private View mCarNoLine;
	private LinearLayout mLlCardSnView;
	private TextView mTvCardSn;
	private View mCardSnLine;
	private LinearLayout mLlDepoistView;
	private TextView mTvDepoistName;
	private TextView mTvDepoistPhone;
	private View mDepoistLine;
	private LinearLayout mLlRemarkView;
	private TextView mTvRemark;
	private View mRemarkLine;
	
	/**
	 * The system recreates fragments from saved state through the no-argument constructor.
	 */
	public MemberDetialsFragment(){
	}
	public MemberDetialsFragment(Vips mVip){
		mVips=mVip;
	}
	public void setVips(Vips vips){
		mVips=vips;
	}
	public Vips getVips(){
		return mVips;
	}
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		// Nothing is drawn here; the first fill happens when the request started in onResume
		// finishes.
		View view=inflater.inflate(R.layout.view_userinfo_layout, container,false);
		initView(view);
		initListener();
		return view;
	}
	private void initView(View mView){
		mLlInfoView=(LinearLayout) mView.findViewById(R.id.view_userinfo_layout_infoview);
		mIvHeadImg=(ImageView) mView.findViewById(R.id.view_userinfo_layout_headimg);
		mTvName=(TextView) mView.findViewById(R.id.view_userinfo_layout_name);
		mTvPhone=(TextView) mView.findViewById(R.id.view_userinfo_layout_phone);
		
		mLlCarNoView=(LinearLayout) mView.findViewById(R.id.view_userinfo_layout_carnoview);
		mTvCarNo=(TextView) mView.findViewById(R.id.view_userinfo_layout_carno);
		mCarNoLine=mView.findViewById(R.id.view_userinfo_layout_carnoline);
		
		mLlCardSnView=(LinearLayout) mView.findViewById(R.id.view_userinfo_layout_cardsnview);
		mTvCardSn=(TextView) mView.findViewById(R.id.view_userinfo_layout_cardsn);
		mCardSnLine=mView.findViewById(R.id.view_userinfo_layout_cardsnline);
		
		mLlDepoistView=(LinearLayout) mView.findViewById(R.id.view_userinfo_layout_depoistview);
		mTvDepoistName=(TextView) mView.findViewById(R.id.view_userinfo_layout_depoistname);
		mTvDepoistPhone=(TextView) mView.findViewById(R.id.view_userinfo_layout_depoistphone);
		mDepoistLine=mView.findViewById(R.id.view_userinfo_layout_depoistline);
		
		mLlRemarkView=(LinearLayout) mView.findViewById(R.id.view_userinfo_layout_remarkview);
		mTvRemark=(TextView) mView.findViewById(R.id.view_userinfo_layout_remark);
		mRemarkLine=mView.findViewById(R.id.view_userinfo_layout_remarkline);
	}
	private void initListener(){
		mLlInfoView.setOnClickListener(this);
		mTvPhone.setOnClickListener(this);
		mTvDepoistPhone.setOnClickListener(this);
	}
	/**
	 * ToDo{2.请求会员详细信息:用于刷新}
	 */
	@SuppressWarnings("unchecked")
	private void requestMemberDatas() {
		// The member's id must be available here; onResume calls this only when mVips is non-null.
		Http.getInstance(mContext).getData(RequestBuilder.getInstance().getMemberDatas(mVips.getId()),new RequestListener.OnResponseListener<String>() {
			@Override
			public void responseSuccess(String response) {
				try{
					DataEntity<VipEntity<Vips>> mDataEntity=new Gson()
					.fromJson(response,new TypeToken<DataEntity<VipEntity<Vips>>>(){}.getType());
					if (mDataEntity!=null){
						if (mDataEntity.getErrorCode()==0&&mDataEntity.getData()!=null) {
							// The held member is replaced only when errorCode is 0 and both data
							// and the vip are present; otherwise the previous member stays and is
							// redrawn.
							if (mDataEntity.getData().getVip()!=null) {
								mVips=mDataEntity.getData().getVip();
							}
						}
					}
					// initData runs on the success, parse-failure and error paths alike, so the
					// screen always shows at least the member already held.
					initData();
				}catch(Exception e){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
					initData();
				}
			}
			@Override
			public void responseError(String response) {
				Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
				initData();
			}	
		});
	}
	/**Todo
	 * 显示会员信息
	 */
	private void initData() {
		if (mVips!=null) {
		mLlInfoView.setVisibility(View.VISIBLE);
		// The avatar is loaded with the application's default display options, and the image view
		// is then rescaled by its width.
		ImageLoader.getInstance().displayImage(mVips.getTl_imgurl(),mIvHeadImg,BaseApplication.getInstance().getDefaultOption());
		ViewUtils.scaleViewByWidth(mIvHeadImg);
		
		// Name and phone are written only when they are non-empty, so an empty value leaves
		// whatever text the view already had.
		if(!StringUtil.isEmpty(mVips.getMember_name())){
			mTvName.setText(mVips.getMember_name());
		}
		if(!StringUtil.isEmpty(mVips.getPhone())){
			mTvPhone.setText(mVips.getPhone());
		}
		
		// Each optional section hides or shows its row and its separator line together.
		if (StringUtil.isEmpty(mVips.getCar_no())) {
			mLlCarNoView.setVisibility(View.GONE);
			mCarNoLine.setVisibility(View.GONE);
		}else{
			mLlCarNoView.setVisibility(View.VISIBLE);
			mCarNoLine.setVisibility(View.VISIBLE);
			mTvCarNo.setText(mVips.getCar_no());
		}
		
		if (StringUtil.isEmpty(mVips.getCard_no())) {
			mLlCardSnView.setVisibility(View.GONE);
			mCardSnLine.setVisibility(View.GONE);
		}else{
			mLlCardSnView.setVisibility(View.VISIBLE);
			mCardSnLine.setVisibility(View.VISIBLE);
			mTvCardSn.setText(mVips.getCard_no());
		}
		// The deposit row depends on the boolean flag rather than on empty strings, and the staff
		// name and phone are written without an emptiness check.
		if (mVips.isDeposit()) {
			mLlDepoistView.setVisibility(View.VISIBLE);
			mDepoistLine.setVisibility(View.VISIBLE);
			mTvDepoistName.setText(mVips.getStaff_name());
			mTvDepoistPhone.setText(mVips.getStaff_phone());
		}else{
			mLlDepoistView.setVisibility(View.GONE);
			mDepoistLine.setVisibility(View.GONE);
		}
		if (StringUtil.isEmpty(mVips.getMemo())) {
			mLlRemarkView.setVisibility(View.GONE);
			mRemarkLine.setVisibility(View.GONE);
		}else{
			mLlRemarkView.setVisibility(View.VISIBLE);
			mRemarkLine.setVisibility(View.VISIBLE);
			mTvRemark.setText(mVips.getMemo());
		}
		
		// When the check on mContext passes, the context is cast and given the refreshed member,
		// so the host activity works with the same data as this view.
		if (Util.judgeContextToActivity(mContext, IntegralMemberDetialsActivity.class)) {
			((IntegralMemberDetialsActivity)mContext).updateVips(mVips);
		}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mVips!=null) {
			requestMemberDatas();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_userinfo_layout_infoview:
			Bundle bundle=new Bundle();
			// The edit screen receives the member currently held, which is the one from the last
			// successful refresh.
			bundle.putParcelable("vips", mVips);
			Intent info=new Intent();
			info.setClass(mContext,MemberEditeActivity.class);
			info.putExtras(bundle);
			startActivity(info);
			break;
		case R.id.view_userinfo_layout_phone:
			if (!StringUtil.isEmpty(mVips.getPhone())) {
			// ACTION_CALL places the call directly rather than opening the dialer, which requires
			// the CALL_PHONE permission; an empty number skips it.
			Intent intent=new Intent("android.intent.action.CALL",Uri.parse("tel:"+mVips.getPhone()));
			startActivity(intent);
			}
			break;
		case R.id.view_userinfo_layout_depoistphone:
			if (!StringUtil.isEmpty(mVips.getStaff_phone())) {
			// The deposit-staff number is dialled the same way and is also skipped when empty.
			Intent intent=new Intent("android.intent.action.CALL",Uri.parse("tel:"+mVips.getStaff_phone()));
			startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
