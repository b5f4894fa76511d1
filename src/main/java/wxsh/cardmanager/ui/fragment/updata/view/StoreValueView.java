/*
 * Shows a stored-value recharge package and lets the user pick an item or type an other-money
 * amount. setItemData, which needs prepareView to have found the widgets, fills the title and item
 * list from the recharge and, when isShowOtherView allows, shows the amount field with this view
 * watching its text. Each edit is parsed to a double and passed to setOtherMoney; a refused amount
 * clears the field and shows a toast. The adapter is given this view, and itemSelected records a
 * selection and redraws the rows.
 */
package wxsh.cardmanager.ui.fragment.updata.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import wxsh.cardmanager.R;
import wxsh.cardmanager.ui.fragment.updata.adapter.StoreValueViewAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.view.MyListView;

/**
 * 系数充值界面
 */
public class StoreValueView extends BaseRechargeView implements ItemInterface, TextWatcher {

    private TextView mTvTitleDesc;
    private TextView mTvTitle;
    private MyListView mListView;
    private StoreValueViewAdapter mStoreValueViewAdapter;
    private LinearLayout mLlotherView;
    private EditText mEtOtherMoney;
    /**
     * Set to true before every edit and to false when a refused amount triggers the toast.
     */
    private boolean isShowToast = true;//false 不显示

    public StoreValueView(Context context) {
        super(context);
    }

    @Override
    public void prepareView() {
        mParentView = createCellFromXml(AppVarManager.getInstance().getBaseContext(), R.layout.view_storevalue, this);
        mTvTitleDesc = (TextView) mParentView.findViewById(R.id.view_storevalue_titledesc);
        mTvTitle = (TextView) mParentView.findViewById(R.id.view_storevalue_title);
        mListView = (MyListView) mParentView.findViewById(R.id.view_storevalue_listview);
        mEtOtherMoney = (EditText) mParentView.findViewById(R.id.view_storevalue_othermoney);
        mLlotherView = (LinearLayout) mParentView.findViewById(R.id.view_storevalue_otherview);
        setParentView(this);
        setSubContentView(mTvTitle, mListView, mEtOtherMoney, mLlotherView);
    }

    @Override
    public void setItemData(ViewItem item) {
        try {
            if (item != null) {
                setItem(item);
                if (getItem().getRecharges() != null) {
                    mTvTitleDesc.setText(getResources().getString(R.string.text_store));
                    mTvTitle.setText(String.format(getResources().getString(R.string.text_storevalue_titledesc), getItem().getRecharges().getPackage_name(), getItem().getRecharges().getMayuse_money()));
                    if (!CollectionUtil.isEmpty(getItem().getRecharges().getItems())) {
                        if (mStoreValueViewAdapter == null) {
                            mStoreValueViewAdapter = new StoreValueViewAdapter(mContext, this, getItem().getRecharges().getItems());
                            mListView.setAdapter(mStoreValueViewAdapter);
                        } else {
                            mStoreValueViewAdapter.setDatas(getItem().getRecharges().getItems());
                        }
                    } else if (mStoreValueViewAdapter != null) {
                        mListView.setAdapter(null);
                        mStoreValueViewAdapter = null;
                    }

                    //展示其他金额样式
                    if (isShowOtherView()) {
                        // Removing the watcher before adding it keeps a single registration across
                        // repeated setItemData calls; adding alone would register this view again
                        // each time, and each edit would then be handled once per copy.
                        mLlotherView.setVisibility(View.VISIBLE);
                        //监听输入
                        mEtOtherMoney.removeTextChangedListener(this);
                        mEtOtherMoney.addTextChangedListener(this);
                    } else {
                        // Hiding the row leaves any watcher already attached in place.
                        mLlotherView.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 标记Item的选择位置
     *
     * @param position
     */
    public void itemSelected(int position) {
        // The position is recorded in the base class even when no adapter exists yet; only the
        // redraw depends on the adapter.
        setSelected(position);
        // Passing the current items back to the same adapter redraws the rows with the new
        // selection.
        if (mStoreValueViewAdapter != null) {
            //清除EditText焦点
            mListView.requestFocus();
            //刷新界面
            mStoreValueViewAdapter.setDatas(getItem().getRecharges().getItems());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        isShowToast = true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // Non-empty text is trimmed and parsed as a double; text that is not a number, such as
            // "." or "-", throws NumberFormatException, which the catch swallows, leaving the text
            // as typed and no amount set.
            if (!StringUtil.isEmpty(s.toString())) {
                //转换成double
                Double otherMoney = Double.valueOf(s.toString().trim());
                //设置到订单
                if (!setOtherMoney(otherMoney) && isShowToast) {
                    // setOtherMoney returning false means the amount was refused; only then, and
                    // only while the flag is set, is the field cleared and the toast shown.
                    // Clearing fires the watcher again: beforeTextChanged sets the flag back to
                    // true, and afterTextChanged sees empty text and stops.
                    isShowToast = false;
                    //清空
                    mEtOtherMoney.setText("");
                    //Toast
                    Toast.makeText(mContext, "亲，已经超过总价了！！", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
