/*
 * Full-width popup listing BaseListItem choices with a cancel entry. Callers pass the data through
 * setDatas, which records the position shown as selected and builds or refreshes a single adapter.
 * Every choice ends in onBaseListItem with a position and its item. index_selected is the shared
 * state: setDatas sets it, a row tap overwrites it, and cancel reports it back unchanged so the
 * caller keeps the previous choice.
 */
package wxsh.cardmanager.view.popuwindows;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BaseListItem;
import wxsh.cardmanager.ui.adapter.BaseListItemSelectedAdapter;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.view.popuwindows.inferface.MyDismissListener;

/**
 * 通用listItem选择框
 */
public class BaseListItemSelectedPopWindow extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 恢复已经选择的
     */
    private int index_selected = 0;//默认为0

    private Activity context;
    /**
     * 内容
     */
    private View view;

    private TextView mTvCancel;

    private ListView mLvMethods;

    private BaseListItemSelectedAdapter mBaseListItemSelectedAdapter;
    private List<BaseListItem> mDatas;

    /**
     * 获取回调
     */
    private CallBackBaseListItemListener mListener;

    public BaseListItemSelectedPopWindow(Activity context, CallBackBaseListItemListener listener) {

        super(context);
        this.context = context;
        this.mListener = listener;
        view = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_listselected, null);
        initData(view);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.popup_window_anim);// 动画
        this.setBackgroundDrawable(new BitmapDrawable());// 响应点击事件
        // 触摸popupwindow外部，popupwindow消失 注意这个属性（同上）
        this.setOutsideTouchable(true);
        this.setOnDismissListener(new MyDismissListener(context));
    }


    private void initData(View view) {
        mTvCancel = (TextView) view.findViewById(R.id.view_popupwindow_listselected_cancel);
        mLvMethods = (ListView) view.findViewById(R.id.view_popupwindow_listselected_listview);
        mTvCancel.setOnClickListener(this);
        mLvMethods.setOnItemClickListener(this);
    }


    /**
     * 设置弹出窗口的显示数据
     *
     * @param mDatas
     */
    public void setDatas(List<BaseListItem> mDatas) {
        this.mDatas = mDatas;
        // Resets the highlight to the first row whenever the list is replaced without a position.
        index_selected = 0;
        initAdapter();
    }


    /**
     * 设置弹出窗口的显示数据
     *
     * @param mDatas
     * @param selected 已经选择中的position
     */
    public void setDatas(List<BaseListItem> mDatas, int selected) {
        this.mDatas = mDatas;
        // Positions at or past the size fall back to 0: with three items, 5 becomes 0 while 2 is
        // kept; a null list throws on size().
        index_selected = selected >= mDatas.size() ? 0 : selected;
        initAdapter();
    }

    /**
     * The adapter is created and attached on the first call only; later calls push the new list
     * and position into that same adapter instead of setting a new one on the ListView.
     */
    private void initAdapter() {
        if (mBaseListItemSelectedAdapter == null) {
            mBaseListItemSelectedAdapter = new BaseListItemSelectedAdapter(context, mDatas);
            mBaseListItemSelectedAdapter.setSelectPositon(index_selected);
            mLvMethods.setAdapter(mBaseListItemSelectedAdapter);
        } else {
            mBaseListItemSelectedAdapter.setData(mDatas, index_selected);
        }
    }


    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_popupwindow_listselected_cancel:
                if (mListener != null) {
                    // Cancel still answers with the last selection, and with a null or empty list
                    // the item is null; here the callback runs before dismiss.
                    mListener.onBaseListItem(index_selected,CollectionUtil.isEmpty(mDatas) ? null : mDatas.get(index_selected));
                    //是因为只要点击了，就会消失，那么它必然是点击某一个的消失的
                    //所以回调一个选中的就可以了
                }
                dismiss();
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener a row tap is ignored entirely, leaving the window open and the
        // selection unchanged; otherwise the tapped position is stored so a later cancel reports
        // it.
        if (mListener != null) {
            index_selected = position;
            dismiss();
            mListener.onBaseListItem(position, CollectionUtil.isEmpty(mDatas) ? null : mDatas.get(position));
        }
    }

    /**
     * popuwindow的监听回调
     */
    public interface CallBackBaseListItemListener {
        void onBaseListItem(int position, BaseListItem baseListItem);
    }

}
