/*
 * Adapter for a list of alliance partner stores that builds each row in code: logo, name and
 * address, then two tappable texts for renewal and phone. getView reuses rows through a ViewHolder
 * kept in the row's tag and fills each row from the partner at that position. Taps on the two
 * texts are reported to the OnActionListener with the row position. setFriends replaces the whole
 * list and redraws.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.cardmanager.beans.alliance.AllyFriend;
import wxsh.cardmanager.util.AppVarManager;

/**
 * 商盟盟友列表:店标、店名、地址,续费和电话两个操作
 */
public class AllyFriendAdapter extends BaseAdapter {

	/**
	 * Callbacks receive the adapter position, which getFriend turns back into the partner.
	 */
	public interface OnActionListener {
		void onBalanceClick(int position);

		void onPhoneClick(int position);
	}

	private Context context;
	private List<AllyFriend> friends;
	/**
	 * May stay null, in which case taps on the action texts do nothing.
	 */
	private OnActionListener listener;

	public AllyFriendAdapter(Context context, List<AllyFriend> friends) {
		this.context = context;
		this.friends = friends;
	}

	public void setFriends(List<AllyFriend> friends) {
		this.friends = friends;
		notifyDataSetChanged();
	}

	public void setOnActionListener(OnActionListener listener) {
		this.listener = listener;
	}

	public AllyFriend getFriend(int position) {
		return friends.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be created before any data arrives.
		return friends == null ? 0 : friends.size();
	}

	@Override
	public Object getItem(int position) {
		return getFriend(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is built only when there is none to recycle; a recycled row brings its holder back
		// through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createRow(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AllyFriend friend = getFriend(position);
		if (friend != null) {
			holder.nameView.setText(friend.getStore_name());
			holder.addressView.setText(friend.getStore_address());
			ImageLoader.getInstance().displayImage(friend.getStore_img_url(), holder.logoView, AppVarManager.getInstance().getImageOptions());
			// Listeners are set again on every bind because a recycled row may have shown another
			// position. The final position captured here is the one that gets reported.
			holder.balanceView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onBalanceClick(position);
					}
				}
			});
			holder.phoneView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onPhoneClick(position);
					}
				}
			});
		}
		return convertView;
	}

	private View createRow(ViewHolder holder) {
		// 10dp in pixels, used as padding and as the unit for the logo size. At density 2.0, pad
		// is 20 px and the logo is 100 px square.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad, pad, pad, pad);
		holder.logoView = new ImageView(context);
		row.addView(holder.logoView, new LinearLayout.LayoutParams(pad * 5, pad * 5));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(pad, 0, pad, 0);
		holder.nameView = new TextView(context);
		holder.nameView.setTextColor(Color.parseColor("#333333"));
		holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		texts.addView(holder.nameView);
		holder.addressView = new TextView(context);
		holder.addressView.setTextColor(Color.parseColor("#999999"));
		holder.addressView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		texts.addView(holder.addressView);
		// Zero width with weight 1 lets the text column take the space left between the logo and
		// the two action texts.
		row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		holder.balanceView = actionText("续费", pad);
		row.addView(holder.balanceView);
		holder.phoneView = actionText("电话", pad);
		row.addView(holder.phoneView);
		return row;
	}

	private TextView actionText(String text, int pad) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(Color.parseColor("#ff9211"));
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		view.setPadding(pad, pad, pad, pad);
		// 操作按钮自己处理点击,整行点击仍交给列表
		view.setFocusable(false);
		return view;
	}

	/**
	 * Holds the views made by createRow so getView can refill a recycled row without searching it.
	 */
	class ViewHolder {
		ImageView logoView;
		TextView nameView;
		TextView addressView;
		TextView balanceView;
		TextView phoneView;
	}
}
