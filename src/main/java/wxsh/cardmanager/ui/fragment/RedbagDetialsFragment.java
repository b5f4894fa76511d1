/*
 * Shows red-packet and other member activity details as the shared header inside a scroll view.
 * onCreateView builds the scroll view in code and starts requestActiveDetials. That call runs
 * onActiveSetDetials once with the passed-in activity and again with the server's copy.
 */
package wxsh.cardmanager.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import wxsh.cardmanager.R;

/**
 * 会员端红包（及报名、投票、拉票）活动详情
 */
public class RedbagDetialsFragment extends NewBaseActiveFragment {

	private View mHeadView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView mView = new ScrollView(mContext);
		mHeadView = inflater.inflate(R.layout.view_headview_active, mView, false);
		mView.addView(mHeadView);
		requestActiveDetials();
		return mView;
	}

	@Override
	protected void onActiveSetDetials() {
		initHeadView(mHeadView);
		TextView mTvDesc = (TextView) mHeadView.findViewById(R.id.view_headview_active_desc);
		mTvDesc.setVisibility(View.VISIBLE);
		mHeadView.findViewById(R.id.view_headview_active_descline).setVisibility(View.VISIBLE);
		// Activity type "001" gets the packet-type row and a description built from the sent
		// count, packet count and amount. Any other type shows its plain description.
		if ("001".equals(mActive.getActivity_type())) {
			mHeadView.findViewById(R.id.view_headview_active_typeview).setVisibility(View.VISIBLE);
			mHeadView.findViewById(R.id.view_headview_active_typeline).setVisibility(View.VISIBLE);
			TextView mTvType = (TextView) mHeadView.findViewById(R.id.view_headview_active_type);
			mTvType.setEnabled(false);
			// Packet type "001" is shown as the random-amount kind; every other value is shown as
			// the fixed-amount kind.
			mTvType.setText("001".equals(mActive.getType()) ? "拼手气红包" : "定额红包");
			mTvDesc.setText(String.format(getResources().getString(R.string.active_redbag_awardsnum),
					mActive.getOut_num(), mActive.getRedpacket_num(), mActive.getRedpacket_amount()));
		} else {
			mTvDesc.setText(mActive.getActivity_desc());
		}
	}
}
