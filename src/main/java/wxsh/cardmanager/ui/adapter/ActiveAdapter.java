/*
 * Supplies rows for a list of ActiveCommon entries, each showing a thumbnail loaded through
 * Universal Image Loader, a title, and a coloured corner triangle whose label and colour follow
 * the entry's numeric status. Rows are inflated once per position and kept in a SparseArray keyed
 * by position, so the view the list offers for recycling is never used. setActiveList swaps the
 * backing list and redraws. The list must be non-null, since getCount and getView read it
 * directly.
 */
package wxsh.cardmanager.ui.adapter;

import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.ViewUtil;
import wxsh.cardmanager.view.MemberDialogTypeFragment;
import wxsh.cardmanager.view.MyTriangleView;

public class ActiveAdapter extends BaseAdapter {
	private List<ActiveCommon> activeList;
	/**
	 * Holds one inflated row per position. A position's row is built on its first getView call and
	 * is returned for that same position on every later call.
	 */
	private SparseArray<View> viewCache;
	public ActiveAdapter(List<ActiveCommon> list, DisplayImageOptions options){
		activeList = list;
		viewCache = new SparseArray<View>();
	}
	public void setActiveList(List<ActiveCommon> mList){
		activeList = mList;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return activeList.size();
	}
	@Override
	public Object getItem(int position) {
		return getActiveItem(position);
	}
	/**
	 * Returns null only when ListUtil reports the list empty. Otherwise the position goes straight
	 * to List.get, which throws for an index outside the list.
	 */
	public ActiveCommon getActiveItem(int position){
		return ListUtil.isEmpty(activeList) ? null  : activeList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The lookup uses the position, not convertView: position 3 always gets the row first
		// inflated for position 3, and that row's tag holds the matching holder.
		View view = viewCache.get(position);
		ActiveItemHolder  holder = null;
		if (view == null) {
			holder = new ActiveItemHolder();
			view = LayoutInflater.from(AppVarManager.getInstance().getContext())
					.inflate(R.layout.listview_activenewlist_item,
							null);
			holder.thumbView = (ImageView) view
					.findViewById(R.id.listview_activenewlist_item_img);
			holder.titleView = (TextView) view
					.findViewById(R.id.listview_activenewlist_item_title);
			holder.statusView = (MyTriangleView) view
					.findViewById(R.id.listview_activenewlist_item_status);
			view.setTag(holder);
			viewCache.put(position,view);
		} else {
			holder = (ActiveItemHolder) view.getTag();
		}
		// Binding runs on every call, cached row or not, so a cached row still shows whatever
		// entry sits at its position after setActiveList.
		ActiveCommon activeItem = activeList.get(position);
		if(activeItem != null){
			ViewUtil.prepareImageView(holder.thumbView);
			 ImageLoader.getInstance().displayImage(activeItem.getThumb(),holder.thumbView,MemberDialogTypeFragment.displayOptions);
			 holder.titleView.setText(activeItem.getTitle());
			 holder.statusView.setVisibility(View.VISIBLE);
			 // White text on the triangle.
			 holder.statusView.setTextColor(Color.WHITE);
			 // Status 4 and any unmatched status share the same label and grey #747474. Statuses 2
			 // and 5 share the blue #315fe3 but have different labels.
			 if(activeItem.getStatus() == 1){
				 holder.statusView.setText("未发布");
				 holder.statusView.setTriangleColor(Color.parseColor("#46a2b9"));
			 }else if(activeItem.getStatus() == 4){//结束
				 holder.statusView.setText("已结束");
				 holder.statusView.setTriangleColor(Color.parseColor("#747474"));
			 }else if(activeItem.getStatus() == 3){//暂停
				 holder.statusView.setText("已暂停");
				 holder.statusView.setTriangleColor(Color.parseColor("#ff9211"));
			 }else if (activeItem.getStatus() == 5) {//待开始
            	holder.statusView.setText("待开始");
            	holder.statusView.setTriangleColor(Color.parseColor("#315fe3"));
			}else if (activeItem.getStatus() == 6) {//进行中
            	holder.statusView.setText("进行中");
            	holder.statusView.setTriangleColor(Color.parseColor("#23b011"));
			}else if (activeItem.getStatus() ==2) {//已发布
				holder.statusView.setText("已发布");
				holder.statusView.setTriangleColor(Color.parseColor("#315fe3"));
			}else {//end
				holder.statusView.setText("已结束");
				holder.statusView.setTriangleColor(Color.parseColor("#747474"));
			}
		}
		return view;
	}
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	@Override
	public int getItemViewType(int position) {
		return ListUtil.isEmpty(activeList)?0:1;
	}
	class ActiveItemHolder{
		ImageView thumbView;
		TextView titleView;
		 MyTriangleView statusView;
	}
}
