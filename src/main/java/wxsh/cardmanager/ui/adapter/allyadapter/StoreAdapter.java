/*
 * Lists stores with a logo, name, address and checkbox, keeping each row's checked state on its
 * Store object rather than in the adapter, so recycled rows redraw with the right state. Checkbox
 * taps and the bulk setAllSelected both recount checked items and pass the count to the optional
 * listener. The list is typed List<?>, but the check and bind helpers cast every item to Store; a
 * subclass can override bindItem, isChecked and setChecked.
 */
package wxsh.cardmanager.ui.adapter.allyadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.util.AppVarManager;

/**
 * 邀请盟友:可勾选的商家列表,勾选状态存于每项的selectedInAlly
 */
public class StoreAdapter extends BaseAdapter {

	/** 勾选数变化时回调,参数为已勾选项数 **/
	public interface AllyStoreSelectListener {
		void onCheckChanged(int checkedSize);
	}

	protected Context context;
	private List<?> mDatas;
	private AllyStoreSelectListener mListener;

	public StoreAdapter(Context context, List<?> mDatas, AllyStoreSelectListener listener) {
		this.context = context;
		this.mDatas = mDatas;
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected boolean isChecked(int position) {
		// The cast assumes a Store; any other element type throws ClassCastException here.
		return ((Store) getItem(position)).isSelectedInAlly();
	}

	protected void setChecked(int position, boolean checked) {
		((Store) getItem(position)).setSelectedInAlly(checked);
	}

	protected void bindItem(ViewHolder holder, int position) {
		Store store = (Store) getItem(position);
		holder.nameView.setText(store.getStore_name());
		holder.addressView.setText(store.getAddress());
		ImageLoader.getInstance().displayImage(store.getLogo_img(), holder.logoView, AppVarManager.getInstance().getImageOptions());
	}

	public int getCheckedCount() {
		int count = 0;
		// Linear scan over all items, so each call costs one pass; notifyCheckChanged runs it
		// after every toggle.
		for (int i = 0; i < getCount(); i++) {
			if (isChecked(i)) {
				count++;
			}
		}
		return count;
	}

	public boolean isAllSelected() {
		// An empty list is never all-selected, even though zero of zero items are checked.
		return getCount() > 0 && getCheckedCount() == getCount();
	}

	public void setAllSelected(boolean selected) {
		for (int i = 0; i < getCount(); i++) {
			setChecked(i, selected);
		}
		// Redraw first so the checkboxes match, then report the new count, which is either 0 or
		// the item count.
		notifyDataSetChanged();
		notifyCheckChanged();
	}

	public void clearSelection() {
		setAllSelected(false);
	}

	private void notifyCheckChanged() {
		if (mListener != null) {
			mListener.onCheckChanged(getCheckedCount());
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_ally_coupons_choose_store_item, null);
			holder.logoView = (ImageView) convertView.findViewById(R.id.ally_item_logo);
			holder.nameView = (TextView) convertView.findViewById(R.id.ally_item_name);
			holder.addressView = (TextView) convertView.findViewById(R.id.ally_item_address);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.ally_item_check);
			// 行点击留给列表(打开详情),只有勾选框切换选中
			holder.checkBox.setFocusable(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (getItem(position) != null) {
			bindItem(holder, position);
			holder.checkBox.setChecked(isChecked(position));
			// The listener is replaced on each bind so it writes to the position now shown, and it
			// stores the box's own state after the tap rather than flipping the stored value.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setChecked(position, ((CheckBox) v).isChecked());
					notifyCheckChanged();
				}
			});
		}
		return convertView;
	}

	protected static class ViewHolder {
		ImageView logoView;
		TextView nameView;
		TextView addressView;
		CheckBox checkBox;
	}
}
