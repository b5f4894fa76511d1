/*
 * Base for member-side activity detail screens. It holds the host activity, the activity bean and
 * the member given by the caller, and offers shared image options and a header filler.
 * requestActiveDetials first draws the passed-in activity through the subclass's
 * onActiveSetDetials. It then asks the server for the member view of that activity and, when the
 * reply is usable, replaces mActive and draws again. setActive, and setVip where a subclass needs
 * it, must be called before the view is created, because subclasses start their requests from
 * onCreateView.
 */
package wxsh.cardmanager.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.ActiveEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.TimeUtil;

/**
 * 会员端活动详情Fragment基类：保存活动与会员，向服务器拉取会员看到的活动详情后交给子类显示
 */
public abstract class NewBaseActiveFragment extends Fragment {

	protected Activity mContext;
	protected ActiveCommon mActive;
	protected Vips mVip;
	/**
	 * Shared by subclasses for image loading. The loading picture is also used for empty URIs and
	 * for failures, and RGB_565 takes half the memory per pixel of ARGB_8888.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.active_loading).showImageForEmptyUri(R.drawable.active_loading)
			.showImageOnFail(R.drawable.active_loading).cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the network helper, toasts and adapters; it is set before onCreateView runs.
		mContext = activity;
	}

	public void setActive(ActiveCommon mActive) {
		this.mActive = mActive;
	}

	public ActiveCommon getActive() {
		return mActive;
	}

	public void setVip(Vips mVip) {
		this.mVip = mVip;
	}

	/**
	 * 显示活动详情，由子类实现
	 */
	protected abstract void onActiveSetDetials();

	/**
	 * 拉取活动详情；先显示传入的活动，返回后以服务器的为准
	 */
	protected void requestActiveDetials() {
		// Without an activity there is no id to ask for, so nothing is drawn or requested.
		if (mActive == null) {
			return;
		}
		// Draws the local copy first so the screen is not blank while the request is pending; on
		// success onActiveSetDetials therefore runs twice.
		onActiveSetDetials();
		HttpRequester.getInstance(mContext).getString(ApiClient.getInstance().getMemberActivity(String.valueOf(mActive.getId())),
				new ResponseCallbacks.ResponseCallback<String>() {

					@Override
					public void onSuccess(String response) {
						try {
							DataEntity<ActiveEntity<ActiveCommon>> mDataEntity = new Gson().fromJson(response,
									new TypeToken<DataEntity<ActiveEntity<ActiveCommon>>>() {
									}.getType());
							// isAdded stops drawing into a fragment that was detached while the
							// request was in flight. If any check fails, the first drawing stays
							// in place.
							if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null
									&& mDataEntity.getData().getActivity() != null && isAdded()) {
								ActiveCommon active = mDataEntity.getData().getActivity();
								// Keeps the type from the passed-in activity when the reply has
								// none, because subclasses branch on this type.
								if (StringUtils.isEmpty(active.getActivity_type())) {
									active.setActivity_type(mActive.getActivity_type());
								}
								mActive = active;
								onActiveSetDetials();
							}
						} catch (Exception e) {
							// Parsing or drawing errors are caught here and shown as the generic
							// error text followed by the exception message.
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

	/**
	 * 填充活动头部（标题、卡类范围、起止时间），视图为view_headview_active中的控件
	 */
	protected void initHeadView(View view) {
		// Each title, range, start and end row is paired with its divider line, and both are made
		// visible here.
		int[] ids = { R.id.view_headview_active_titleview, R.id.view_headview_active_titleline,
				R.id.view_headview_active_rangview, R.id.view_headview_active_rangline,
				R.id.view_headview_active_starttimeview, R.id.view_headview_active_starttimeline,
				R.id.view_headview_active_endtimeview, R.id.view_headview_active_endtimeline };
		for (int id : ids) {
			view.findViewById(id).setVisibility(View.VISIBLE);
		}
		TextView mTvTitle = (TextView) view.findViewById(R.id.view_headview_active_title);
		mTvTitle.setEnabled(false);
		mTvTitle.setText(mActive.getActivity_name());
		// Counts the comma-separated card types, so "3,5,8" gives 3 and a null or empty value
		// gives 0.
		int rang = mActive.getCard_type() == null || mActive.getCard_type().length() == 0 ? 0
				: mActive.getCard_type().split(",").length;
		((TextView) view.findViewById(R.id.view_headview_active_rang)).setText("适用" + rang + "种卡类");
		((TextView) view.findViewById(R.id.view_headview_active_starttime))
				.setText(TimeUtil.intToFromatTime(mActive.getBegin_time(), "yyyy-MM-dd HH:mm"));
		((TextView) view.findViewById(R.id.view_headview_active_endtime))
				.setText(TimeUtil.intToFromatTime(mActive.getEnd_time(), "yyyy-MM-dd HH:mm"));
	}
}
