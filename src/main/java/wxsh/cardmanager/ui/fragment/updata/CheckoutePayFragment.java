/*
 * Shows a checkout confirmation dialog for a member: card type, name and phone, one line per
 * selected item across all recharge groups, one line for the groups' other charges, and a computed
 * total. The caller supplies the member, the groups and a listener through newInstance or the
 * setters before the view is created. onViewCreated reads them once to build the content. Confirm
 * hands the trimmed remark to the listener and closes the dialog, and cancel only closes it.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Recharges;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.Util;

/**
 * 说明：结账充值
 */
public class CheckoutePayFragment extends DialogBaseFragment {

    @InjectView(R.id.fragmen_dialog_rechargepay_name)
    private TextView mTvName;
    @InjectView(R.id.fragmen_dialog_rechargepay_cardtype)
    private TextView mTvTilte;
    @InjectView(R.id.fragmen_dialog_rechargepay_phone)
    private TextView mTvPhone;
    @InjectView(R.id.fragmen_dialog_rechargepay_packagesName)
    private TextView mTvPackageName;
    @InjectView(R.id.fragmen_dialog_rechargepay_totlaprice)
    private TextView mTvPrice;

    @InjectView(R.id.fragmen_dialog_rechargepay_packagesView)
    private LinearLayout mLlPackages;

    @InjectView(R.id.fragmen_dialog_rechargepay_remark)
    private EditText mEtRemark;

    @InjectView(R.id.fragmen_dialog_rechargepay_confirm)
    private Button mBtnConfirm;
    @InjectView(R.id.fragmen_dialog_rechargepay_cancel)
    private Button mBtnCacncel;

    /**
     * Receives the remark on confirm; while it is null the confirm button does nothing, and does
     * not even close the dialog.
     */
    private CallBackCheckoutPayListener mListener;



    /**
     * Member shown in the header; if it is still null when the view is created, the dialog
     * dismisses itself at once.
     */
    private Vips mVips;
    /**
     * Recharge groups whose selected items are listed and totalled; setDatas replaces this
     * reference with the caller's list rather than copying into it.
     */
    private List<Recharges> mListDatas = new ArrayList<Recharges>();
    /**
     * Wires the listener and data through the setters only; nothing goes into the fragment
     * arguments, so these values live only on this instance.
     */
    public static  CheckoutePayFragment newInstance(CallBackCheckoutPayListener listener,Vips vips,List<Recharges> listDatas){
        CheckoutePayFragment assetManagerFragment = new CheckoutePayFragment();
        assetManagerFragment.setListener(listener);
        assetManagerFragment.setDatas(vips,listDatas);
        return assetManagerFragment;
    }


    public void setListener(CallBackCheckoutPayListener listener) {
        this.mListener = listener;
    }

    /**
     * Clears the list currently held, then points the field at listDatas, so changes the caller
     * makes to that list before onViewCreated are still seen.
     */
    public void setDatas(Vips vips,List<Recharges> listDatas){
        this.mVips = vips;
        this.mListDatas.clear();
        this.mListDatas = listDatas;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the dialog width to seven eighths of the screen width and keeps its current height;
        // multiplying before dividing keeps integer precision, e.g. 1080 * 7 / 8 = 945.
        getDialog().getWindow().setLayout(
                AppVarManager.getInstance().getScreenWidth() * 7 / 8,
                getDialog().getWindow().getAttributes().height);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragmen_dialog_rechargepay, container);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without a dialog, dialog mode is turned off before the base DialogFragment call, so that
        // call does not try to place the view into a dialog; the order matters because the base
        // method checks this flag.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data arrives only through the setters, so an instance created without them, such as one
        // rebuilt by the system from saved state, has no member and closes instead of showing
        // empty fields.
        if (mVips == null) {
            dismissAllowingStateLoss();
            return;
        }

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCheckoutPay(mEtRemark.getText().toString().trim());

                    dismissAllowingStateLoss();
                }
            }
        });

        mBtnCacncel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        mBtnConfirm.setText(getResources().getString(R.string.recharge_checkout));
        mTvPackageName.setText(getResources().getString(R.string.recharge_checkout_packages));

        mTvTilte.setText(mVips.getCardtype_name());
        mTvName.setText(mVips.getMember_name());
        mTvPhone.setText(mVips.getPhone());
        // totalMoney sums qty * price of the selected items that are not type "003", plus the
        // other charges; othermoney collects other_money from every group, whether or not any of
        // its items is selected.
        double totalMoney = 0;
        double othermoney = 0;
        for (int i=0; i<mListDatas.size(); i++) {
            for (int j=0; j<mListDatas.get(i).getItems().size(); j++) {
                // Only items whose selected flag equals 1 get a line and count toward the total.
                if (mListDatas.get(i).getItems().get(j).getSelected() == 1) {
                    TextView tv = new TextView(AppVarManager.getInstance().getBaseContext());
                    tv.setTextSize(15);
                    tv.setMaxLines(3);
                    tv.setTextColor(Color.BLACK);
                    // Type "003" items show only name and quantity and add nothing to the total.
                    // "002" and all other types add qty * price, e.g. qty 2 at price 15.5 adds
                    // 31.0, and differ only in the format string used for the line.
                    if ("003".equals(mListDatas.get(i).getType())) {
                        tv.setText(mListDatas.get(i).getItems().get(j).getGoods_name()+"  x"+mListDatas.get(i).getItems().get(j).getQty());
                    } else if ("002".equals(mListDatas.get(i).getType())) {
                        totalMoney += mListDatas.get(i).getItems().get(j).getQty() * mListDatas.get(i).getItems().get(j).getPrice();
                        tv.setText(String.format(getResources().getString(R.string.packages_item_storevaluemoney),
                                mListDatas.get(i).getItems().get(j).getGoods_name(),mListDatas.get(i).getItems().get(j).getPrice(),mListDatas.get(i).getItems().get(j).getUnit_name(),
                                mListDatas.get(i).getItems().get(j).getQty(), Util.saveDataDecimal(mListDatas.get(i).getItems().get(j).getPrice()* mListDatas.get(i).getItems().get(j).getQty(), 2)));
                    } else {
                        totalMoney += mListDatas.get(i).getItems().get(j).getQty() * mListDatas.get(i).getItems().get(j).getPrice();
                        tv.setText(String.format(getResources().getString(R.string.packages_item_money),
                                mListDatas.get(i).getItems().get(j).getGoods_name(),mListDatas.get(i).getItems().get(j).getPrice(),mListDatas.get(i).getItems().get(j).getUnit_name(),
                                mListDatas.get(i).getItems().get(j).getQty(), Util.saveDataDecimal(mListDatas.get(i).getItems().get(j).getPrice()* mListDatas.get(i).getItems().get(j).getQty(), 2)));
                    }
                    mLlPackages.addView(tv);
                }
            }
            othermoney += mListDatas.get(i).getOther_money();
        }

        // A zero sum adds no line. Otherwise the sum goes through Util.saveDataDecimal with 2
        // decimals, both for the total and for the line, e.g. groups with other_money 5 and 3 add
        // 8.
        if (othermoney != 0) {
            totalMoney += Util.saveDataDecimal(othermoney, 2);
            TextView tv = new TextView(AppVarManager.getInstance().getBaseContext());
            tv.setTextSize(15);
            tv.setTextColor(Color.BLACK);
            tv.setText(String.format(getResources().getString(R.string.packages_other_allmoney), Util.saveDataDecimal(othermoney, 2)));
            mLlPackages.addView(tv);
        }

        // Set once, after every item and other-charge line has been added; e.g. 31.0 + 8 gives a
        // displayed total of 39 with 2 decimals.
        mTvPrice.setText(String.format(getResources().getString(R.string.packages_total_money), Util.saveDataDecimal(totalMoney, 2)));

    }


    /**
     * Callback for the confirm button; it receives the trimmed remark and runs just before the
     * dialog is dismissed.
     */
    public interface CallBackCheckoutPayListener {
        void onCheckoutPay(String remark);
    }

}
