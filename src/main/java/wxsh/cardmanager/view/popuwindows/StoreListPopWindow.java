/*
 * Shows a focusable popup that lists stores at four fifths of the screen width and reports the
 * tapped row position to a callback before closing itself. The constructor inflates the layout and
 * binds the adapter while the store list is still null, so setDatas must be called afterwards to
 * fill the rows. The callback gets only a position, so the caller maps it back into the list it
 * passed to setDatas.
 */
package wxsh.cardmanager.view.popuwindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.ui.adapter.MyPopListAdapter;
import wxsh.cardmanager.util.AppVarManager;

/**
 * 常用侧边下拉框
 */
public class StoreListPopWindow extends PopupWindow implements OnItemClickListener {

	public interface CallBackListListener {
		public void onSelected(int position);
	}

	private ListView mListView;
	private MyPopListAdapter mPopListAdapter;
	private CallBackListListener mListener;
	private View view;
	private Context context;
	private List<Store> mStorList;

	public StoreListPopWindow() {
		super();
	}

	public StoreListPopWindow(Context context, CallBackListListener listener) {
		super(context);
		this.mListener = listener;
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_list, null);
		initData(view);

		/* 设置contentView */
		setContentView(view);
		/* 设置宽与高 */
		setWidth(AppVarManager.getInstance().getScreenWidth() * 4/ 5);
		// The width above multiplies before dividing, so a 1080-pixel screen gives 4320 / 5 = 864
		// pixels; the height follows the list content.
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		/* 设置弹出窗体可获取焦点 */
		setFocusable(true);
		/* 设置点击窗体外部可关闭 */
		setOutsideTouchable(true);
//		 该属性随背景在底部，添加android:background="#00FFFFFF"则达不到效果
		setAnimationStyle(R.style.popup_window_anim_right);
		/* 设置透明背景，使点击外部时可关闭窗体 */
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
	}

	/**
	 * 初始化数据
	 * 
	 */
	private void initData(View view) {
		mListView = (ListView) view.findViewById(R.id.view_popupwindow_list_listview);
		// When reached from the constructor the adapter is always null, so it is built here around
		// a still-null store list.
		if (mPopListAdapter == null) {
			mPopListAdapter = new MyPopListAdapter(context, mStorList);
			mListView.setAdapter(mPopListAdapter);
		} else {
			mPopListAdapter.setDatas(mStorList);
		}
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Keeps the list and, once the adapter exists, hands it over so the rows refresh.
	 */
	public void setDatas(List<Store> mStorList) {
		this.mStorList = mStorList;
		if (mPopListAdapter != null) {
			mPopListAdapter.setDatas(mStorList);
		}
	}

	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(mListener != null){
			mListener.onSelected(position);
		}
		// The popup closes after every row tap, whether or not a listener was given.
		dismiss();
	}

}
