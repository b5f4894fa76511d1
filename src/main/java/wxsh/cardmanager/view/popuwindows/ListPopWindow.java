/*
 * Shows a dropdown list of BaseListItem entries, then reports the tapped index together with a
 * type tag set by the caller and closes. The constructor inflates the layout, initData creates the
 * adapter over mBaseItem, which is still null then, and wires clicks, and initStyle configures the
 * window. Items arrive later through setDatas, which forwards them to the adapter. setType lets
 * one listener tell several popups apart.
 */
package wxsh.cardmanager.view.popuwindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BaseListItem;
import wxsh.cardmanager.ui.adapter.BaseListItemAdapter;
import wxsh.cardmanager.util.AppVarManager;

public class ListPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    public interface CallBackBaseItemListListener {
        /**
         * @param type 通过 setType 设置的弹窗类型
         * @param pos  索引值
         */
        void onBaseItemSelected(int type, int pos);
    }

    private CallBackBaseItemListListener mListener;
    private Context context;
    private View view;
    private List<BaseListItem> mBaseItem;
    /**
     * Returned unchanged in every selection callback; it is 0 unless setType is called.
     */
    private int type = 0;

    private ListView mListView;
    private BaseListItemAdapter mBaseListItemAdapter;

    public ListPopWindow(Context context, CallBackBaseItemListListener listener) {
        super(context);
        this.mListener = listener;
        this.context = context;
        this.view = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_list, null);

        initData(view);
        initStyle();
    }

    private void initStyle() {
        setContentView(view);
        // The default width is half the screen; for example, 1080 px gives 540 px. setPopWidth can
        // override it afterwards.
        setWidth(AppVarManager.getInstance().getScreenWidth() / 2);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popup_window_anim_right);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
    }

    /**
     * Overrides the default slide animation set in initStyle; call it before the popup is shown.
     */
    public void setPopAnimationStyle(int animation) {
        setAnimationStyle(animation);
    }

    public void setPopWidth(int width) {
        setWidth(width);
    }

    public void setPopHeight(int height) {
        setHeight(height);
    }

    /**
     * 设置回调中返回的弹窗类型
     *
     * @param type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Keeps the list and passes it on to the adapter, which initData always creates during
     * construction.
     */
    public void setDatas(List<BaseListItem> mBaseItem) {
        this.mBaseItem = mBaseItem;
        if (mBaseListItemAdapter != null) {
            mBaseListItemAdapter.setDatas(mBaseItem);
        }
    }

    private void initData(View view) {
        mListView = (ListView) view.findViewById(R.id.view_popupwindow_list_listview);
        // The constructor calls this before any setDatas, so the adapter starts with a null list
        // until items are supplied.
        if (mBaseListItemAdapter == null) {
            mBaseListItemAdapter = new BaseListItemAdapter(context, mBaseItem);
            mListView.setAdapter(mBaseListItemAdapter);
        } else {
            mBaseListItemAdapter.setDatas(mBaseItem);
        }
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            // The raw row position is passed with no offset, together with the type tag.
            mListener.onBaseItemSelected(type, position);
        }
        // Closes after every selection, even when no listener is set.
        dismiss();
    }
}
