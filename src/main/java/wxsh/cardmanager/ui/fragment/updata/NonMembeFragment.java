/*
 * Builds and submits a checkout order for a walk-in customer. Staff enter a name, phone, plate
 * number, remark and amount, add goods through ProductSelectedActivity, and pick a payment method
 * from a list fetched from the server. The goods list mListDatas is shared by the product adapter,
 * the total recalculation, the checkout payload and the receipt task. After a successful checkout
 * the receipt may be printed over Bluetooth by PrintTask, and the form is reset either directly or
 * once printing ends.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.beans.PayMethods;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.DefaultEntity;
import wxsh.cardmanager.beans.staticbean.PayMethodsEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.ProductSelectedActivity;
import wxsh.cardmanager.ui.fragment.adapter.NonMemberProductListAdapter;
import wxsh.cardmanager.ui.fragment.adapter.PayMethodGvAdapter;
import wxsh.cardmanager.ui.fragment.adapter.PayMethodListAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.BluetoothUtils;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;
import wxsh.cardmanager.util.Util;
import wxsh.cardmanager.util.bluetooth.PrintDataService;
import wxsh.cardmanager.util.dialog.DialogBulder;
import wxsh.cardmanager.view.MyListView;

public class NonMembeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View mView;

    private EditText mEtName;
    private EditText mEtPhone;
    private EditText mEtCarSn;
    private EditText mEtRemark;
    private MyListView mListView;
    private MyListView mPayMethodListView;
    private EditText mEtMoney;
    private TextView mTvAddProduct;
    private TextView mTvConfirm;
    private View mPayMethodsTopLine;
    private View mPayMethodsMidLine;
    private TextView mTvPayMethods;
    private LinearLayout mLlPayMethodsView;

    /**
     * Shown under mListView. It is given this fragment as well as the shared goods list.
     */
    private NonMemberProductListAdapter mNonMemberProductListAdapter;
    private PayMethodListAdapter mPayMethodListAdapter;
    /**
     * Filled only by a successful payment-method request. The adapter's selected position indexes
     * into this list, both at checkout and when printing.
     */
    private List<PayMethods> mPayMethodsDatas = new ArrayList<PayMethods>();
    /**
     * Goods lines of the current order, each carrying a count and an optional custom price. This
     * same list object is handed to the product adapter and is cleared or edited in place.
     */
    private ArrayList<Goods> mListDatas = new ArrayList<Goods>();
    /**
     * Checked in onActivityResult to recognise the result coming back from
     * ProductSelectedActivity.
     */
    private static final int REQUEST_CODE_SELECTED = 900;

    /**
     * Holds the latest receipt job so that a job still running can be cancelled before a new one
     * starts.
     */
    private PrintTask mPrintTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_nonmember, container, false);
        mEtName = (EditText) mView.findViewById(R.id.fragment_nonmember_name);
        mEtPhone = (EditText) mView.findViewById(R.id.fragment_nonmember_phone);
        mEtCarSn = (EditText) mView.findViewById(R.id.fragment_nonmember_carsn);
        mEtRemark = (EditText) mView.findViewById(R.id.fragment_nonmember_remark);
        mListView = (MyListView) mView.findViewById(R.id.fragment_nonmember_listview);
        mPayMethodListView = (MyListView) mView.findViewById(R.id.fragment_nonmember_method_listview);
        mEtMoney = (EditText) mView.findViewById(R.id.fragment_nonmember_money);
        mTvAddProduct = (TextView) mView.findViewById(R.id.fragment_nonmember_addproduct);
        mTvConfirm = (TextView) mView.findViewById(R.id.fragment_nonmember_confirm);

        mPayMethodsTopLine = mView.findViewById(R.id.fragment_nonmember_method_paymethodstopline);
        mPayMethodsMidLine = mView.findViewById(R.id.fragment_nonmember_method_paymethodsmidline);
        mTvPayMethods = (TextView) mView.findViewById(R.id.fragment_nonmember_method_paymethods);
        mLlPayMethodsView = (LinearLayout) mView.findViewById(R.id.fragment_nonmember_method_paymethodsview);

        // The payment-method request is asynchronous, so the payment adapter is usually still null
        // when initPayMethodsView runs next. The response handler then creates the adapter with
        // nothing selected.
        initLinstener();
        initAdapter();
        requestPayMetnods();
        initPayMethodsView();

        return mView;
    }

    private void initLinstener() {
        mTvAddProduct.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    private void initAdapter() {
        // On first creation the adapter is built around mListDatas. If the view is recreated, the
        // existing adapter is given the list again and attached to the new ListView.
        if (mNonMemberProductListAdapter == null) {
            mNonMemberProductListAdapter = new NonMemberProductListAdapter(this, mListDatas);
            mListView.setAdapter(mNonMemberProductListAdapter);
        } else {
            mNonMemberProductListAdapter.setDatas(mListDatas);
            mListView.setAdapter(mNonMemberProductListAdapter);
        }
    }

    /**
     * Clears the payment choice. dealWithMoney and clearAllDatas also call this, so any change to
     * the total forces staff to pick a payment method again.
     */
    private void initPayMethodsView() {
        if (mPayMethodListAdapter != null) {
            mPayMethodListAdapter.setSelectPositon(-1);
        }
    }

    /**
     * 查询支付方式
     **/
    private void requestPayMetnods() {
        // The argument 2 is passed to RequestBuilder unchanged.
        Http.getInstance(mContext).getData(RequestBuilder.getInstance().getPayMethods(2),
                new RequestListener.OnResponseListener<String>() {
                    @Override
                    public void responseSuccess(String response) {
                        try {
                            DataEntity<PayMethodsEntity<List<PayMethods>>> mDataEntity = new Gson()
                                    .fromJson(
                                            response,
                                            new TypeToken<DataEntity<PayMethodsEntity<List<PayMethods>>>>() {
                                            }.getType());

                            // The stored methods are replaced only when the error code is 0 and
                            // the payment list is non-empty. Any other response leaves the
                            // previous list and adapter as they were.
                            if (mDataEntity != null && mDataEntity.getErrorCode() == 0
                                    && mDataEntity.getData() != null
                                    && !CollectionUtil.isEmpty(mDataEntity.getData().getPayments())) {
                                mPayMethodsDatas.clear();
                                mPayMethodsDatas.addAll(mDataEntity.getData().getPayments());
                                initPayMethodsAdapter();
                            }

                        } catch (Exception e) {
                            // A parse failure is reported as a toast with the exception message,
                            // and the list stays unchanged.
                            Toast.makeText(mContext,
                                    getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void responseError(String response) {
                        Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * 初始化支付方式列表
     **/
    private void initPayMethodsAdapter() {
        // Both branches leave the selection at -1, so a freshly loaded list never has a
        // preselected method. Setting the adapter again makes the ListView redraw with the new
        // data.
        if (mPayMethodListAdapter == null) {
            mPayMethodListAdapter = new PayMethodListAdapter(mContext, mPayMethodsDatas);
            mPayMethodListAdapter.setSelectPositon(-1);
            mPayMethodListView.setAdapter(mPayMethodListAdapter);
        } else {
            mPayMethodListAdapter.setData(mPayMethodsDatas, -1);
            mPayMethodListView.setAdapter(mPayMethodListAdapter);
        }
    }

    private void confirmCheckOut() {
        try {
            String money = mEtMoney.getText().toString().trim();
            // An empty amount stops here, before any progress dialog is shown or any request is
            // built.
            if (StringUtil.isEmpty(money)) {
                Toast.makeText(mContext, "请填写金额!", Toast.LENGTH_SHORT).show();
            } else {
                String phone = mEtPhone.getText().toString().trim();

                // The progress dialog opens before the payment check. That is why the no-payment
                // branch below and the outer catch both dismiss it.
                mContext.showProgressDiag(getResources().getString(R.string.progress_submit));
                AjaxParams ajParams = new AjaxParams();
                ajParams.put("token", AppVarManager.getInstance().getToken());
                ajParams.put("store_id", String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));
                ajParams.put("phone", phone);
                // The same entered amount is sent as both the payable and the paid amount,
                // whatever the goods total is.
                ajParams.put("amount_payable", money);
                ajParams.put("amount_payed", money);
                ajParams.put("car_num", mEtCarSn.getText().toString().trim());
                ajParams.put("name", mEtName.getText().toString().trim());
                ajParams.put("memo", mEtRemark.getText().toString().trim());
                ajParams.put("last_user", String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
                ajParams.put("add_user", String.valueOf(AppVarManager.getInstance().getmStaff().getId()));

                // A payment method counts as chosen only when methods were loaded and the adapter
                // holds a position of 0 or more. Every recalculation of the total resets that
                // position to -1.
                if (!CollectionUtil.isEmpty(mPayMethodsDatas) && mPayMethodListAdapter != null
                        && mPayMethodListAdapter.getSelectedPosition() >= 0) {
                    if (mPayMethodListAdapter != null) {
                        PayMethods mPayMethods = mPayMethodsDatas
                                .get(mPayMethodListAdapter.getSelectedPosition());
                        ajParams.put("pay_id", String.valueOf(mPayMethods.getId()));
                        ajParams.put("pay_name", String.valueOf(mPayMethods.getPay_name()));
                    }

                    ArrayList<JsonObject> items_josn = new ArrayList<JsonObject>();
                    double price = 0;
                    for (int i = 0; i < mListDatas.size(); i++) {
                        JsonObject item = new JsonObject();
                        item.addProperty("goods_id", String.valueOf(mListDatas.get(i).getId()));
                        item.addProperty("store_id", String.valueOf(mListDatas.get(i).getStore_id()));
                        // A custom price of 0 or less means no override. In that case the goods'
                        // own price, discount price and discount are sent, and the line total is
                        // goods price times count.
                        if (mListDatas.get(i).getCustom_price() <= 0) {
                            item.addProperty("price", String.valueOf(mListDatas.get(i).getGoods_price()));
                            item.addProperty("discountPrice", String.valueOf(mListDatas.get(i).getDiscountPrice()));
                            item.addProperty("discount", String.valueOf(mListDatas.get(i).getDiscount()));
                            item.addProperty("total_price", String.valueOf(mListDatas.get(i).getGoods_price()
                                    * mListDatas.get(i).getCount()));
                            price += mListDatas.get(i).getGoods_price() * mListDatas.get(i).getCount();
                        } else {
                            // With an override, discount is the ratio of the custom price to the
                            // goods price, and discountPrice is that ratio times the goods price.
                            // For example, goods price 100, custom price 85 and count 2 give a
                            // discount of 0.85, a discountPrice of 85.0 and a total_price of
                            // 170.0.
                            item.addProperty("price", String.valueOf(mListDatas.get(i).getCustom_price()));

                            double disocunt = 0;
                            // A goods price of 0 would divide by zero, so the ratio, and with it
                            // discountPrice, stays 0.
                            if (mListDatas.get(i).getGoods_price() != 0) {
                                disocunt = mListDatas.get(i).getCustom_price()
                                        / mListDatas.get(i).getGoods_price();
                            }
                            item.addProperty("discount",
                                    String.valueOf(Util.saveDataDecimal(disocunt, 2)));
                            item.addProperty(
                                    "discountPrice",
                                    String.valueOf(Util.saveDataDecimal(disocunt, 2)
                                            * mListDatas.get(i).getGoods_price()));
                            item.addProperty("total_price", String.valueOf(mListDatas.get(i).getCustom_price()
                                    * mListDatas.get(i).getCount()));
                            price += mListDatas.get(i).getCustom_price() * mListDatas.get(i).getCount();
                        }
                        item.addProperty("qty", String.valueOf(mListDatas.get(i).getCount()));
                        item.addProperty("unit", String.valueOf(mListDatas.get(i).getUnit()));
                        item.addProperty("unit_name", String.valueOf(mListDatas.get(i).getUnit_name()));
                        // Both fields are always sent as "0" for this kind of order.
                        item.addProperty("rcorder_id", "0");
                        item.addProperty("recharge_id", "0");
                        item.addProperty("origin_price", String.valueOf(mListDatas.get(i).getGoods_price()));
                        items_josn.add(item);
                    }

                    // With no goods, the typed amount is sent as the price. Otherwise the price is
                    // the sum of the line totals, passed through saveDataDecimal with 2, and it
                    // can differ from the amount the user typed.
                    if (CollectionUtil.isEmpty(mListDatas))
                        ajParams.put("price", money);
                    else
                        ajParams.put("price", String.valueOf(Util.saveDataDecimal(price, 2)));

                    // ArrayList.toString joins each JsonObject's JSON text inside brackets, which
                    // forms a JSON array string.
                    ajParams.put("items_json", items_josn.toString());

                    Http.getInstance(mContext).postData(RequestBuilder.getInstance().getNonMemberCheckout(),
                            ajParams, new RequestListener.OnResponseListener<String>() {
                                @Override
                                public void responseSuccess(String response) {
                                    // The dialog is closed first, so it is gone on every outcome
                                    // of the response. A non-zero error code then shows nothing
                                    // and keeps the form.
                                    mContext.cancelProgressDiag();
                                    try {
                                        DataEntity<DefaultEntity> mDataEntity = new Gson().fromJson(response,
                                                new TypeToken<DataEntity<DefaultEntity>>() {
                                                }.getType());
                                        if (mDataEntity != null && mDataEntity.getErrorCode() == 0) {
                                            Toast.makeText(mContext, "结账成功！！！", Toast.LENGTH_SHORT).show();
                                            // When bill printing is off, the form is cleared right
                                            // away. When it is on, clearing waits for the print
                                            // task to finish, because that task still reads the
                                            // goods, the payment selection and the amount.
                                            if (AppVarManager.getInstance().isOpen_billprint()) {

                                                String order_id = "";
                                                // With no data object in the response, the receipt
                                                // shows an empty order number.
                                                if (mDataEntity.getData() != null)
                                                    order_id = mDataEntity.getData().getOrderID();

                                                // Printing needs Bluetooth switched on, a bound
                                                // device and a stored device. Otherwise the form is
                                                // cleared and a no-Bluetooth toast is shown.
                                                if (AppVarManager.getInstance().isOpen_bluetooth()
                                                        && AppVarManager.getInstance().isBound_bluetooth()
                                                        && AppVarManager.getInstance().getBluetooth_device() != null) {
                                                    mContext.showProgressDiag(getResources().getString(
                                                            R.string.progress_submit));
                                                    // Only one receipt job is kept. An unfinished
                                                    // earlier job is cancelled before the new one
                                                    // starts.
                                                    if (mPrintTask != null
                                                            && mPrintTask.getStatus() != AsyncTask.Status.FINISHED)
                                                        mPrintTask.cancel(true);
                                                    mPrintTask = new PrintTask();
                                                    mPrintTask.execute(order_id);
                                                } else {
                                                    clearAllDatas();
                                                    Toast.makeText(mContext,
                                                            getResources().getString(R.string.error_no_bluetooth),
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            } else
                                                clearAllDatas();
                                        }
                                    } catch (Exception e) {
                                        Toast.makeText(
                                                mContext,
                                                getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }

                                @Override
                                public void responseError(String response) {
                                    mContext.cancelProgressDiag();
                                    Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    // Closes the dialog opened above, since no request is sent without a payment
                    // method.
                    mContext.cancelProgressDiag();
                    Toast.makeText(mContext, "请选择支付方式!", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            mContext.cancelProgressDiag();
            Toast.makeText(mContext,
                    getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets the form after an order. Setting "0" is immediately replaced by dealWithMoney's total
     * of the now empty list. The payment choice is cleared, and the adapter is handed the emptied
     * list.
     */
    private void clearAllDatas() {
        mEtName.setText("");
        mEtPhone.setText("");
        mEtCarSn.setText("");
        mEtRemark.setText("");
        mListDatas.clear();
        mEtMoney.setText("0");
        dealWithMoney();
        initPayMethodsView();
        if (mNonMemberProductListAdapter != null) {
            mNonMemberProductListAdapter.setDatas(mListDatas);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens goods selection; the result arrives in onActivityResult.
            case R.id.fragment_nonmember_addproduct:
                startActivityForResult(new Intent(mContext, ProductSelectedActivity.class),
                        REQUEST_CODE_SELECTED);
                break;
            // Confirm runs the whole checkout flow.
            case R.id.fragment_nonmember_confirm:
                confirmCheckOut();
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs whenever an Intent comes back, whatever the result code. Only the goods-selection
        // request code is handled.
        if (data != null) {
            if (requestCode == REQUEST_CODE_SELECTED) {
                ArrayList<Goods> selectedDatas = data.getExtras().getParcelableArrayList("array_list");
                ArrayList<Goods> allDatas = new ArrayList<Goods>();
                // Merges by goods id. A selected item already in the order adds its count to the
                // existing line; new items are collected and appended after the loop. For example,
                // an order with id 5 × 2, merged with a selection of id 5 × 3 and id 7 × 1,
                // becomes id 5 × 5 plus a new line id 7 × 1.
                for (int i = 0; i < selectedDatas.size(); i++) {
                    boolean isExit = false;
                    for (int j = 0; j < mListDatas.size(); j++) {
                        if (selectedDatas.get(i).getId() == mListDatas.get(j).getId()) {
                            isExit = true;
                            int count = selectedDatas.get(i).getCount();
                            count += mListDatas.get(j).getCount();
                            mListDatas.get(j).setCount(count);
                        }
                    }
                    if (!isExit) {
                        allDatas.add(selectedDatas.get(i));
                    }
                }
                // New items are appended only after all matching is done, so two new selections
                // with the same id both become separate lines.
                mListDatas.addAll(allDatas);
                if (mNonMemberProductListAdapter != null)
                    mNonMemberProductListAdapter.setDatas(mListDatas);
                // Recomputes the amount field and clears the payment choice.
                dealWithMoney();
            }
        }

    }

    /**
     * 删除项目确认 dialog
     **/
    public void dealWithDelectedProduct(final int position) {
        // Asks for confirmation, naming the goods at the position, before removing that line. Any
        // exception, such as a position outside the list, is only printed, and no dialog appears.
        DialogBulder.Builder dialog = new DialogBulder.Builder(mContext);
        try {
            dialog.setTitle(getResources().getString(R.string.dialog_title));
            dialog.setMessage(String.format(getResources().getString(R.string.dialog_title_delusergroup),
                    mListDatas.get(position).getGoods_name()));
            dialog.addButton(getResources().getString(R.string.dialog_text_define),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removal happens before the dialog closes, so the list and total are
                            // already updated when it disappears.
                            deletePackagesConfirm(position);
                            dialog.dismiss();
                        }
                    });
            dialog.addButton(getResources().getString(R.string.dialog_text_error),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
            dialog.create().getCustomeDialog().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除项目
     **/
    private void deletePackagesConfirm(int position) {
        // Removes the line at the position, refreshes the adapter and recomputes the total.
        mListDatas.remove(position);
        if (mNonMemberProductListAdapter != null)
            mNonMemberProductListAdapter.setDatas(mListDatas);
        dealWithMoney();
    }

    /**
     * Recomputes the order total into the amount field, overwriting anything typed there. A
     * positive custom price wins over the goods price. For example, a 12.5 item × 2 with no
     * override plus an item × 3 overridden to 8 gives 25 + 24 = 49.0.
     */
    private void dealWithMoney() {
        double totalmoney = 0;
        for (int i = 0; i < mListDatas.size(); i++) {
            if (mListDatas.get(i).getCustom_price() > 0) {
                totalmoney += mListDatas.get(i).getCustom_price() * mListDatas.get(i).getCount();
            } else {
                totalmoney += mListDatas.get(i).getGoods_price() * mListDatas.get(i).getCount();
            }
        }

        mEtMoney.setText(String.valueOf(Util.saveDataDecimal(totalmoney, 2)));
        // Because the total changed, the payment choice is cleared, and the user must select a
        // method again before confirming.
        initPayMethodsView();
    }

    /**
     * Sets a per-line override price from text and recomputes the total. Text that is not a number
     * throws inside the try and leaves the line unchanged. A value of 0 or below makes the goods
     * price apply again.
     */
    public void itemAddCustomPrice(int position, String value) {
        try {
            double custom_money = Double.valueOf(value);
            mListDatas.get(position).setCustom_price(custom_money);
            dealWithMoney();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only the clicked adapter's selection mark is updated. The cast requires the AdapterView
        // to be backed by a PayMethodGvAdapter.
        PayMethodGvAdapter mAdapter = (PayMethodGvAdapter) parent.getAdapter();
        mAdapter.setSelectPositon(position);
    }

    /**
     * Builds and sends a receipt to the bound Bluetooth printer off the UI thread. The result
     * tells onPostExecute whether the whole send finished without an exception.
     */
    private class PrintTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                // Each run opens a connection to the stored device's address. onPostExecute closes
                // it again.
                PrintDataService.getInstance(mContext).init(
                        AppVarManager.getInstance().getBluetooth_device().getAddress());

                StringBuffer title = new StringBuffer();
                // The title is sent reset, centred and bold. The body is switched to left
                // alignment without bold before it is sent.
                PrintDataService.getInstance(mContext).selectedCommand(PrintDataService.PRINT_CMD_RESET);
                PrintDataService.getInstance(mContext).selectedCommand(PrintDataService.PRINT_CMD_CENTER);
                PrintDataService.getInstance(mContext).selectedCommand(PrintDataService.PRINT_CMD_BOLD);
                title.append("***").append(AppVarManager.getInstance().getmStore().getStore_name()).append("***")
                        .append("\n");
                PrintDataService.getInstance(mContext).send(title.toString());

                StringBuffer content = new StringBuffer();
                content.append("\n");
                // Reads the payment choice that was still selected at checkout. clearAllDatas only
                // resets it after this task finishes.
                PayMethods mPayMethods = mPayMethodsDatas.get(mPayMethodListAdapter.getSelectedPosition());
                content.append("支付方式:").append(mPayMethods.getPay_name()).append("\n");
                content.append("订单号:").append(params[0]).append("\n");
                String time = TimeUtil.intToFromatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                content.append("消费时间:").append(time).append("\n");

                // Each line prints its unit price, count and subtotal, using the same rule as
                // dealWithMoney: a positive custom price wins over the goods price.
                double total_money = 0;
                if (!CollectionUtil.isEmpty(mListDatas)) {
                    for (int i = 0; i < mListDatas.size(); i++) {
                        content.append(mListDatas.get(i).getGoods_name()).append(":");

                        double price;
                        if (mListDatas.get(i).getCustom_price() <= 0) {
                            price = mListDatas.get(i).getGoods_price();
                            double d_price = mListDatas.get(i).getGoods_price();
                            total_money += mListDatas.get(i).getCount() * d_price;
                        } else {
                            price = mListDatas.get(i).getCustom_price();
                            double d_price = mListDatas.get(i).getCustom_price();
                            total_money += mListDatas.get(i).getCount() * d_price;
                        }
                        content.append(Util.saveDataDecimal(price, 2)).append("元");
                        content.append(" x ").append(mListDatas.get(i).getCount());
                        content.append(" = ").append(Util.saveDataDecimal(price * mListDatas.get(i).getCount(), 2));
                        content.append("元");
                        content.append("\n");
                    }
                    content.append("\n");
                }

                // The consumption and payable lines both show the computed goods total. The paid
                // line shows the amount field text as entered, so the two can differ.
                content.append("消费金额:").append(Util.saveDataDecimal(total_money, 2)).append("元").append("\n");
                content.append("应付金额:").append(Util.saveDataDecimal(total_money, 2)).append("元").append("\n");
                content.append("实付金额:").append(mEtMoney.getText().toString().trim()).append("元").append("\n");
                content.append("\n");
                content.append("门店电话:").append(AppVarManager.getInstance().getmStore().getPhone()).append("\n");
                content.append("地址:").append(AppVarManager.getInstance().getmStore().getAddress()).append("\n");
                // The trailing blank lines feed paper past the printed text.
                content.append("\n").append("\n").append("\n").append("\n");
                PrintDataService.getInstance(mContext).selectedCommand(PrintDataService.PRINT_CMD_LEFT);
                PrintDataService.getInstance(mContext).selectedCommand(PrintDataService.PRINT_CMD_CANCEL_BOLD);
                PrintDataService.getInstance(mContext).send(content.toString());
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a missing device or store, ends the job with false.
                // Sending stops at the failing step.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean datas) {
            super.onPostExecute(datas);
            mContext.cancelProgressDiag();
            // The error toast naming the device appears only when BluetoothUtils.canPrint reports
            // true. Otherwise a failure shows no print message.
            if (datas)
                Toast.makeText(mContext,
                        getResources().getString(R.string.text_success_print), Toast.LENGTH_SHORT).show();
            else if (BluetoothUtils.canPrint(mContext))
                Toast.makeText(
                        mContext,
                        String.format(getResources().getString(R.string.text_error_print), AppVarManager
                                .getInstance().getBluetooth_device().getName()), Toast.LENGTH_SHORT).show();

            // The connection is closed and the form cleared whether or not printing succeeded.
            PrintDataService.getInstance(mContext).disConnect();
            clearAllDatas();
        }

    }

}
