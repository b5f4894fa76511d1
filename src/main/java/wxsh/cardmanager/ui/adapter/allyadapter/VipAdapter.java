/*
 * Shows a checkable list of members by reusing StoreAdapter with a list of Vips. The overrides
 * keep each row's checked state on the Vips bean and fill the holder with the member's name, phone
 * and thumbnail.
 */
package wxsh.cardmanager.ui.adapter.allyadapter;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.util.AppVarManager;

/**
 * 邀请盟友:可勾选的会员列表,与StoreAdapter同一套勾选方式
 */
public class VipAdapter extends StoreAdapter {

	public VipAdapter(Context context, List<Vips> vips, AllyStoreSelectListener listener) {
		super(context, vips, listener);
	}

	@Override
	protected boolean isChecked(int position) {
		// Every item given to the constructor must be a Vips, because each override casts
		// getItem's result. Keeping the flag on the bean means it survives view recycling.
		return ((Vips) getItem(position)).isSelectedInAlly();
	}

	@Override
	protected void setChecked(int position, boolean checked) {
		((Vips) getItem(position)).setSelectedInAlly(checked);
	}

	@Override
	protected void bindItem(ViewHolder holder, int position) {
		Vips vip = (Vips) getItem(position);
		holder.nameView.setText(vip.getMember_name());
		holder.addressView.setText(vip.getPhone());
		ImageLoader.getInstance().displayImage(vip.getThumb(), holder.logoView, AppVarManager.getInstance().getImageOptions());
	}
}
