/*
 * Shows the member's lottery prize records. onCreateView inflates a list and calls
 * onActiveSetDetials directly, which asks the server for the prize items of the member set with
 * setVip and fills the list with them. requestActiveDetials and the activity bean are not used
 * here, so only setVip matters before the view is created.
 */
package wxsh.cardmanager.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.staticbean.ActiveItemsEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.ui.fragment.adapter.TurntableResultProductAdapter;
import wxsh.cardmanager.view.MyListView;

/**
 * 会员端奖品：该会员的中奖记录
 */
public class PrizeDetialsFragment extends NewBaseActiveFragment {

	private MyListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_active_turntableresult, container, false);
		mListView = (MyListView) mView.findViewById(R.id.view_mylistview);
		onActiveSetDetials();
		return mView;
	}

	@Override
	protected void onActiveSetDetials() {
		// Without a member there is nothing to ask for, and the list stays empty.
		if (mVip == null) {
			return;
		}
		HttpRequester.getInstance(mContext).getString(ApiClient.getInstance().getVipLotteryItemsByToken(mVip.getId()),
				new ResponseCallbacks.ResponseCallback<String>() {

					@Override
					public void onSuccess(String response) {
						try {
							DataEntity<ActiveItemsEntity<List<ActiveCommon.Item>>> mDataEntity = new Gson().fromJson(response,
									new TypeToken<DataEntity<ActiveItemsEntity<List<ActiveCommon.Item>>>>() {
									}.getType());
							// A missing item list leaves the list without an adapter, while an
							// empty list still gets one.
							if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null
									&& mDataEntity.getData().getItems() != null) {
								// Each successful reply sets a fresh adapter, using the base
								// class's image options.
								mListView.setAdapter(new TurntableResultProductAdapter(mContext,
										mDataEntity.getData().getItems(), options));
							}
						} catch (Exception e) {
							Toast.makeText(mContext, mContext.getResources().getString(R.string.error_prompt) + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(String response) {
						Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
					}
				});
	}
}
