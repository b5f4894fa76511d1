/*
 * Edits turntable prize items inline: each row shows an image, editable name, quantity and percent
 * fields, and a delete icon. A TextWatcher on each field parses the typed text. When the value
 * differs from the stored item, the watcher reports it to ActiveTurntableFragment through
 * addGoodsAdapterItemName, addGoodsAdapterItemNum or addGoodsAdapterItemPer and then updates the
 * item. Because rows are recycled, each EditText carries its current position as its plain tag and
 * its active watcher under a keyed tag, and a watcher acts only while its own position still
 * matches that tag. Clicks on the image and delete icons are forwarded to the fragment with the
 * row position.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.ui.fragment.updata.active.ActiveTurntableFragment;
import wxsh.cardmanager.util.StringUtil;

public class TuruntableGoodsListAdapter extends BaseAdapter {
    private ActiveTurntableFragment context;
    /**
     * Shared by reference with the caller; the watchers write name, quantity and percent straight
     * into these items.
     */
    private ArrayList<ActiveCommon.Item> mDatas;

    public TuruntableGoodsListAdapter(ActiveTurntableFragment context, ArrayList<ActiveCommon.Item> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    public void setDatas(ArrayList<ActiveCommon.Item> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public ActiveCommon.Item getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No ViewHolder is used here, so the child views are looked up again on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context.getActivity()).inflate(R.layout.listview_active_turntablegoods_item, null);
        }
        ImageView mIvImg = (ImageView) convertView.findViewById(R.id.listview_active_turntablegoods_item_img);
        EditText mEtName = (EditText) convertView.findViewById(R.id.listview_active_turntablegoods_item_name);
        EditText mEtPer = (EditText) convertView.findViewById(R.id.listview_active_turntablegoods_item_per);
        EditText mEtNum = (EditText) convertView.findViewById(R.id.listview_active_turntablegoods_item_num);
        ImageView mIvDel = (ImageView) convertView.findViewById(R.id.listview_active_turntablegoods_item_delete);
        // The tags are set before any setText below. When setText fires the watchers left over
        // from this row's previous position, their position no longer matches the tag, so they
        // write nothing into the wrong item.
        mEtNum.setTag(position);
        mEtName.setTag(position);
        mEtPer.setTag(position);
        // Exceptions thrown while binding are printed, not rethrown, and the row view is still
        // returned.
        try {
            ActiveCommon.Item mItem = mDatas.get(position);
            if (mItem != null) {
                // 图像
                if (mItem.getDrawable_thumb() == 0) {
                    String imageUrl;
                    if (StringUtil.isEmpty(mItem.getGift_thumb())) {
                        imageUrl = mItem.getGift_thumb_base();
                    } else {
                        imageUrl = mItem.getGift_thumb();
                    }
                    ImageLoader.getInstance().displayImage(imageUrl, mIvImg);
                } else {
                    // Cancelling any pending load keeps a URL request started earlier for this
                    // recycled ImageView from later overwriting the local resource.
                    ImageLoader.getInstance().cancelDisplayTask(mIvImg);
                    mIvImg.setImageResource(mItem.getDrawable_thumb());
                }
                //名字
                mEtName.setText(mItem.getGift_name());
                //数量
                mEtNum.setText(String.valueOf(mItem.getLottery_qty() == 0 ? "" : mItem.getLottery_qty()));
                // 百分比
                mEtPer.setText(String.valueOf(mItem.getPercent()) + "%");
                // When the field loses focus its text is rebuilt from the stored double plus "%".
                // For example, typing 20 is stored as 20.0 and redisplayed as "20.0%".
                mEtPer.setOnFocusChangeListener(new MyFocusChangeListener(position, mEtPer));
                // The previous watcher of a recycled EditText is replaced, so each field keeps
                // only the one for its current position.
                replaceTextWatcher(mEtName, R.id.listview_active_turntablegoods_item_name, new NameTextWatcher(position, mEtName));
                // The watchers are attached after the fields are filled from the item. Any watcher
                // still left on a field has a matching position only if it belongs to this same
                // item, and then the text equals the stored value, so nothing is reported.
                replaceTextWatcher(mEtPer, R.id.listview_active_turntablegoods_item_per, new PerTextWatcher(position, mEtPer));
                replaceTextWatcher(mEtNum, R.id.listview_active_turntablegoods_item_num, new NumTextWatcher(position, mEtNum));
                // The listeners capture the position at bind time. They are reassigned on every
                // bind, so a recycled row reports its current position.
                mIvImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.addGoodsAdapterItemImage(position);
                    }
                });
                mIvDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.addGoodsAdapterItemDel(position);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Removes the watcher saved under key on this EditText, then adds and saves the new one. A
     * recycled field therefore holds at most one watcher from this adapter per key.
     */
    private void replaceTextWatcher(EditText et, int key, TextWatcher watcher) {
        Object old = et.getTag(key);
        if (old instanceof TextWatcher) {
            et.removeTextChangedListener((TextWatcher) old);
        }
        et.addTextChangedListener(watcher);
        et.setTag(key, watcher);
    }

    /**
     * Checks the field's tag against its own position before rewriting, so a recycled field is not
     * filled with another row's percent.
     */
    class MyFocusChangeListener implements View.OnFocusChangeListener {
        private EditText mEtPer;
        private int position;

        public MyFocusChangeListener(int position, EditText mEtPer) {
            this.mEtPer = mEtPer;
            this.position = position;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                try {
                    int tag = (Integer) mEtPer.getTag();
                    if (tag == position) {
                        mEtPer.setText(mDatas.get(position).getPercent() + "%");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class NameTextWatcher implements TextWatcher {
        EditText mEtName;
        int position;
        String good_name = "";

        public NameTextWatcher(int position, EditText mEtName) {
            this.position = position;
            this.mEtName = mEtName;
        }

        public NameTextWatcher(int position, EditText mEtName, String good_name) {
            this.position = position;
            this.mEtName = mEtName;
            this.good_name = good_name;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                int tag = (Integer) mEtName.getTag();
                if (tag == position) {
                    String value = mEtName.getText().toString().trim();
                    // Blank or whitespace-only names are ignored. A name equal to the stored one
                    // is not reported again.
                    if (!StringUtil.isEmpty(value)) {
                        if (!value.equals(mDatas.get(position).getGift_name())) {
                            context.addGoodsAdapterItemName(position, value);
                            mDatas.get(position).setGift_name(value);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * getView shows a quantity of 0 as a blank field, and a blank field is ignored here, so
     * clearing it leaves the stored quantity as it was. Text that parseInt rejects, such as a
     * value above Integer.MAX_VALUE, is caught and printed without changing the item.
     */
    class NumTextWatcher implements TextWatcher {
        EditText mEtNum;
        int position;
        int count;

        public NumTextWatcher(int position, EditText mEtNum, int count) {
            this.position = position;
            this.mEtNum = mEtNum;
            this.count = count;
        }

        public NumTextWatcher(int position, EditText mEtNum) {
            this.position = position;
            this.mEtNum = mEtNum;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                int tag = (Integer) mEtNum.getTag();
                if (tag == position) {
                    String value = mEtNum.getText().toString().trim();
                    if (!StringUtil.isEmpty(value)) {
                        int num = Integer.parseInt(value);
                        if (num != mDatas.get(position).getLottery_qty()) {
                            context.addGoodsAdapterItemNum(position, num);
                            mDatas.get(position).setLottery_qty(num);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 百分比
     */
    class PerTextWatcher implements TextWatcher {
        EditText mEtPer;
        int position;

        public PerTextWatcher(int position, EditText mEtPer) {
            this.position = position;
            this.mEtPer = mEtPer;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                int tag = (Integer) mEtPer.getTag();
                if (tag == position) {
                    String value = mEtPer.getText().toString().trim();
                    if (!StringUtil.isEmpty(value)) {
                        // A "%" is removed before parsing, so "12.5%" and "12.5" both store 12.5.
                        if (value.contains("%")) {
                            double item_value = Double.parseDouble(value.replace("%", ""));
                            if (item_value != mDatas.get(position).getPercent()) {
                                context.addGoodsAdapterItemPer(position, item_value);
                                mDatas.get(position).setPercent(item_value);
                            }
                        } else {
                            double proValue = Double.parseDouble(value);
                            if (proValue != mDatas.get(position).getPercent()) {
                                context.addGoodsAdapterItemPer(position, proValue);
                                mDatas.get(position).setPercent(proValue);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // When parsing fails, for example on "12a", the percent is reset to 0.0 and
                // reported to the fragment. The list is then redrawn, so the field shows "0.0%".
                e.printStackTrace();
                context.addGoodsAdapterItemPer(position, 0.0);
                mDatas.get(position).setPercent(0.0);
                notifyDataSetChanged();
            }
        }
    }
}
