/*
 * Binds recharge packages to list rows for RechargeActivity and sends every row action back to
 * that activity instead of changing the list itself. Selection, count decrease and increase, and
 * edits to the extra gift amount and reason all go through context callbacks with the row
 * position. Rows are redrawn through setDatas, which swaps the list and notifies the view, and
 * each row is filled from its package's fields. Rows of type "002" show two edit fields watched by
 * MyTextWatcher, which reports changed, non-empty text. Tapping the name or price area of an
 * unselected package opens PackagesEditActivity with that package as a parcelable extra.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Packages;
import wxsh.cardmanager.ui.PackagesEditActivity;
import wxsh.cardmanager.ui.RechargeActivity;
import wxsh.cardmanager.util.StringUtil;

public class RechargeListAdapter extends BaseAdapter
{
    private List<Packages> mDatas;
    /**
     * Typed as RechargeActivity, not Context, because rows call its itemSelected, itemReduce,
     * itemAdd, itemAddSendMoney and itemAddSendDesc methods.
     */
    private RechargeActivity context;

    public RechargeListAdapter(RechargeActivity context, List<Packages> mListDatas)
    {
        this.context = context;
        this.mDatas = mListDatas;
    }

    /**
     * Stores the given list reference without copying it and redraws; getDatas hands back that
     * same list object.
     */
    public void setDatas(List<Packages> mListDatas)
    {
        this.mDatas = mListDatas;
        this.notifyDataSetChanged();
    }

    public List<Packages> getDatas()
    {
        return this.mDatas;
    }

    @Override
    public int getCount()
    {
        return mDatas.size();
    }

    @Override
    public Packages getItem(int position)
    {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent)
    {

        // Inflates a new row on every call and ignores contentView, so the text watchers added
        // below always land on fresh EditTexts and never pile up on a recycled row.
        View view = LayoutInflater.from(context).inflate(R.layout.listview_rechargelist_item, null);
        CheckBox mCbSelected = (CheckBox) view.findViewById(R.id.listview_rechargelist_item_checked);
        TextView mTvName = (TextView) view.findViewById(R.id.listview_rechargelist_item_name);
        TextView mTvDesc = (TextView) view.findViewById(R.id.listview_rechargelist_item_desc);
        TextView mTvPrice = (TextView) view.findViewById(R.id.listview_rechargelist_item_money);
        ImageView mIvReduce = (ImageView) view.findViewById(R.id.listview_rechargelist_item_reduce);
        TextView mEtCount = (TextView) view.findViewById(R.id.listview_rechargelist_item_count);
        ImageView mIvAdd = (ImageView) view.findViewById(R.id.listview_rechargelist_item_add);

        LinearLayout mLlContentView = (LinearLayout) view.findViewById(R.id.listview_rechargelist_item_contentview);
        LinearLayout mLlMoneyView = (LinearLayout) view.findViewById(R.id.listview_rechargelist_item_moneyview);

        LinearLayout mLlSendView = (LinearLayout) view.findViewById(R.id.listview_rechargelist_item_sendview);
        EditText mEtSendMoney = (EditText) view.findViewById(R.id.listview_rechargelist_item_sendmoney);
        EditText mEtSendDesc = (EditText) view.findViewById(R.id.listview_rechargelist_item_senddesc);

        // The position tag lets the watchers check that a field still belongs to the row they were
        // created for before they report an edit.
        mEtSendMoney.setTag(position);
        mEtSendDesc.setTag(position);

        // Captured at bind time, and this object is what the edit-screen intent parcels; the click
        // handlers instead read mDatas.get(position) when clicked to test selection and count.
        final Packages mPackages = getItem(position);
        if (mPackages != null)
        {
            mTvName.setText(mPackages.getPackage_name());
            if (StringUtil.isEmpty(mPackages.getPackage_desc()))
            {
                mTvDesc.setVisibility(View.GONE);
            } else
            {
                mTvDesc.setVisibility(View.VISIBLE);
                mTvDesc.setText(mPackages.getPackage_desc());
            }
            mTvPrice.setText("￥ " + mPackages.getMoney());
            mEtCount.setText(String.valueOf(mPackages.getCount()));
            // Only an isSelected value of 1 counts as selected; any other value is drawn
            // unchecked.
            mCbSelected.setChecked(mPackages.getIsSelected() == 1);

            // The extra gift fields exist only for type "002"; comparing from the constant side
            // keeps a null type on the hidden branch.
            if ("002".equals(mPackages.getType()))
            {
                mLlSendView.setVisibility(View.VISIBLE);

                //增加给赠专项逻辑
                mEtSendMoney.setText(String.valueOf(mPackages.getExtra_money()));
                mEtSendDesc.setText(mPackages.getExtra_reson());
                // The watcher is attached after setText, so filling in the initial values fires no
                // callback; it keeps those initial strings so it can skip edits that only restore
                // them. One watcher serves both fields, so an edit to either field re-checks both.
                MyTextWatcher mMyTextWatcher = new MyTextWatcher(position, mEtSendMoney, String.valueOf(mPackages.getExtra_money()), mEtSendDesc, mPackages.getExtra_reson());
                mEtSendMoney.addTextChangedListener(mMyTextWatcher);
                mEtSendDesc.addTextChangedListener(mMyTextWatcher);
                // Unselected packages get read-only extra fields, matching the reduce and add
                // buttons, which also ignore unselected rows.
                if (mPackages.getIsSelected() == 1)
                {
                    mEtSendMoney.setFocusable(true);
                    mEtSendMoney.setEnabled(true);

                    mEtSendDesc.setFocusable(true);
                    mEtSendDesc.setEnabled(true);
                } else
                {
                    mEtSendMoney.setFocusable(false);
                    mEtSendMoney.setEnabled(false);

                    mEtSendDesc.setFocusable(false);
                    mEtSendDesc.setEnabled(false);
                }
            } else
            {
                mLlSendView.setVisibility(View.GONE);
            }
        }

        // The adapter changes no data here; the checked state drawn on the next getView comes from
        // getIsSelected, whatever itemSelected does.
        mCbSelected.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                context.itemSelected(position);
            }
        });
        mIvReduce.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Presses on unselected packages are ignored. A count of 0 or less stops at a
                // toast, so itemReduce is only called when the count is at least 1.
                if (mDatas.get(position).getIsSelected() == 1)
                {
                    int reducecount = mDatas.get(position).getCount();
                    if (reducecount <= 0)
                    {
                        Toast.makeText(context, "亲，已经最少了！！", Toast.LENGTH_SHORT).show();
                    } else
                    {
                        context.itemReduce(position);
                    }
                }
            }
        });
        mIvAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mDatas.get(position).getIsSelected() == 1)
                {
                    int addcount = mDatas.get(position).getCount();
                    // At a count of 99999 or more, a press shows a toast instead of calling
                    // itemAdd.
                    if (addcount >= 99999)
                    {
                        Toast.makeText(context, "亲，最多设置 99999 ！！", Toast.LENGTH_SHORT).show();
                    } else
                    {
                        context.itemAdd(position);
                    }
                }
            }
        });
        // Editing is open only while a package is unselected, the opposite of the count buttons.
        // The money area below repeats this handler, so either part of the row opens the editor
        // with the "packages" extra.
        mLlContentView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mDatas.get(position).getIsSelected() == 0)
                {
                    Bundle mBundle = new Bundle();
                    mBundle.putParcelable("packages", mPackages);
                    Intent mIntent = new Intent();
                    mIntent.setClass(context, PackagesEditActivity.class);
                    mIntent.putExtras(mBundle);
                    context.startActivity(mIntent);
                }
            }
        });
        mLlMoneyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mDatas.get(position).getIsSelected() == 0)
                {
                    Bundle mBundle = new Bundle();
                    mBundle.putParcelable("packages", mPackages);
                    Intent mIntent = new Intent();
                    mIntent.setClass(context, PackagesEditActivity.class);
                    mIntent.putExtras(mBundle);
                    context.startActivity(mIntent);
                }
            }
        });
        return view;
    }

    /**
     * Single-field form of MyTextWatcher's money check: it reports the trimmed text through
     * itemAddSendMoney when the text is non-empty and differs from the value given at
     * construction.
     */
    class MoneyTextWatcher implements TextWatcher
    {
        int position;
        EditText mEtSendMoney;
        String moneyStr = "";

        public MoneyTextWatcher(int position, EditText mEtSendMoney, String money)
        {
            this.position = position;
            this.mEtSendMoney = mEtSendMoney;
            this.moneyStr = money;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            try
            {
                // The cast unboxes the Integer tag set in getView; a missing tag or any other
                // failure is caught and printed, so it never escapes the text callback.
                int tag = (int) mEtSendMoney.getTag();
                if (tag == position)
                {
                    String value = mEtSendMoney.getText().toString().trim();
                    System.out.println("********************************");
                    System.out.println("********s**************" + s.toString());
                    System.out.println("********value**************" + value);
                    System.out.println("********************************");
                    if (!StringUtil.isEmpty(value) && !value.equals(moneyStr))
                    {
                        context.itemAddSendMoney(position, value);
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same check for the reason field, except that it reads the text from the Editable and reports
     * through itemAddSendDesc.
     */
    class DescTextWatcher implements TextWatcher
    {
        int position;
        EditText mEtSendDesc;
        String desc = "";

        public DescTextWatcher(int position, EditText mEtSendDesc, String desc)
        {
            this.position = position;
            this.mEtSendDesc = mEtSendDesc;
            this.desc = desc;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            try
            {
                int tag = (int) mEtSendDesc.getTag();
                if (tag == position)
                {
                    String value = s.toString().trim();
                    if (!StringUtil.isEmpty(value) && !value.equals(desc))
                    {
                        context.itemAddSendDesc(position, value);
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Watches both extra fields of one row. It keeps the row position, both EditTexts, and the
     * money and reason strings shown at bind time, which serve as the baseline for detecting
     * changes.
     */
    class MyTextWatcher implements TextWatcher
    {
        int position;
        EditText mEtSendMoney;
        EditText mEtSendDesc;
        String moneyStr = "";
        String extra_reson = "";

        public MyTextWatcher(int position, EditText mEtSendMoney, String moneyStr, EditText mEtSendDesc, String extra_reson)
        {
            this.position = position;
            this.mEtSendMoney = mEtSendMoney;
            this.moneyStr = moneyStr;
            this.mEtSendDesc = mEtSendDesc;
            this.extra_reson = extra_reson;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            try
            {
                // The reason field's tag wins when both fields exist; getView tags both with the
                // same position, so either gives the same result.
                int tag = 0;
                if (mEtSendMoney != null)
                {
                    tag = (int) mEtSendMoney.getTag();
                }
                if (mEtSendDesc != null)
                {
                    tag = (int) mEtSendDesc.getTag();
                }

                if (tag == position)
                {
                    String money = mEtSendMoney.getText().toString().trim();
                    String desc = mEtSendDesc.getText().toString().trim();
                    // Example: a row bound with extra money 0.0 has the baseline "0.0". Typing 50
                    // reports "50", typing 0.0 back reports nothing, and an empty field reports
                    // nothing, so an empty value is never sent.
                    if (!StringUtil.isEmpty(money) && !money.equals(moneyStr))
                    {
                        context.itemAddSendMoney(position, money);
                    }
                    if (!StringUtil.isEmpty(desc) && !desc.equals(extra_reson))
                    {
                        context.itemAddSendDesc(position, desc);
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}
