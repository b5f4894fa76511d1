/*
 * Formats sales receipts and sends them to a Bluetooth printer over an RFCOMM socket held by a
 * single shared instance. Each receipt method first calls connect, which resolves the remote
 * device and opens or reuses the socket through openSocket. It then sends raw command bytes with
 * writeBytes and text with printText, both writing to the shared outputStream. The device, socket
 * and stream fields are shared state: openSocket fills them, and close resets them to null. While
 * the stream is null, every write is silently skipped.
 */
package wxsh.cardmanager.util.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.beans.Order;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.DateUtil;
import wxsh.cardmanager.util.StringUtils;

/**
 * One instance, from getInstance, owns the adapter, device, socket and stream, so every caller
 * prints over the same connection.
 */
public class BluetoothPrinter {


    /**
     * These command arrays are written unchanged through writeBytes to switch printer modes. The
     * receipt methods send reset, left align and bold before the store name, and center align
     * before the body.
     */
    public static final byte[] resetCommand = new byte[]{};
    public static final byte[] alignLeftCommand = new byte[]{};
    public static final byte[] alignCenterCommand = new byte[]{};
    public static final byte[] boldOnCommand = new byte[]{};
    public static final byte[] boldOffCommand = new byte[]{};
    public static final byte[] cutCommand = new byte[]{};
    public static final byte[] feedCommand = new byte[]{};

    /**
     * This is the service record UUID that openSocket passes when it creates the RFCOMM socket.
     */
    private static final UUID serviceUuid = UUID.fromString("");

    private String deviceAddress = null;

    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothDevice device = null;
    /**
     * The socket and outputStream are set by openSocket and nulled by close. A null outputStream
     * turns printText and writeBytes into no-ops.
     */
    private BluetoothSocket socket = null;
    private OutputStream outputStream = null;

    private static BluetoothPrinter instance;

    /**
     * This is synchronized so that two threads calling it at once cannot each create an instance.
     * The context argument is not read.
     */
    public static synchronized BluetoothPrinter getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothPrinter();
        }
        return instance;
    }

    /**
     * When the adapter is disabled, nothing happens and the previous socket and stream stay as
     * they were. Otherwise the address is resolved to a device and the socket is opened or reused.
     */
    public void connect(final String address) {
        if (adapter.isEnabled()) {
            Log.e("", address);
            // A null address is replaced before getRemoteDevice so that the lookup is never handed
            // null.
            if (address == null) {
                deviceAddress = "";
            } else {
                deviceAddress = address;
            }
            // Get device
            device = adapter.getRemoteDevice(deviceAddress);
            // open socket
            openSocket();
        }
    }

    private void openSocket() {
        try {
            // A socket bound to a different device is closed first. Because close nulls the socket
            // field, the next check then creates a fresh socket for the new device.
            if (socket != null && !device.equals(socket.getRemoteDevice())) {
                close();
            }
            if (socket == null) {
                socket = device.createInsecureRfcommSocketToServiceRecord(serviceUuid);
            }
            // A socket that is already connected is reused without reconnecting.
            if (!socket.isConnected()) {
                socket.connect();
            }
            // The stream is fetched again even for a reused socket, so it always matches the
            // current socket.
            outputStream = socket.getOutputStream();
            // Cancel Bluetooth discovery
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
        } catch (Exception e) {
            e.printStackTrace();
            close();
        }
    }

    /**
     * Text is written only when the adapter is enabled and a stream exists. The string is encoded
     * and written in full. An IOException is logged and swallowed, so callers cannot tell whether
     * the text was printed.
     */
    public void printText(String data) {
        if (adapter.isEnabled()) {
            try {
                if (outputStream != null) {
                    Log.e("", data);
                    byte[] buffer = data.getBytes("");
                    outputStream.write(buffer, 0, buffer.length);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The socket is closed before its stream, and each field is nulled right after its close
     * succeeds.
     */
    public void close() {
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // If a close in the try block threw, its field is still non-null here, so the close is
            // tried once more. For example, if socket.close throws, the socket close is retried
            // and the stream close also gets its first attempt.
            try {
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike printText, this does not check whether the adapter is enabled. It writes command
     * bytes as given, and any exception is logged and swallowed.
     */
    public void writeBytes(byte[] data) {
        try {
            if (outputStream!=null){
                outputStream.write(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints a receipt for goods without a member. Discount is on a ten-point scale: the unit
     * price shown is price × discount / 10. For example, price 20, discount 8 and count 3 give a
     * unit price of 16, an original total of 60 and a discounted total of 48.
     */
    public void printGoodsReceipt(ArrayList<Goods> mGoodsList, String mOrderCode, String remark, String accountName) {
        connect("");
        StringBuffer content = new StringBuffer();

        writeBytes(resetCommand);
        writeBytes(alignLeftCommand);
        writeBytes(boldOnCommand);
        // The header text is built in its own buffer and sent before center alignment, so only the
        // store name is printed with the left-align and bold settings.
        printText(content.append("").append(AppVarManager.getInstance().getStore().getStore_name()).append("").append("\n").toString());
        writeBytes(alignCenterCommand);
        StringBuffer receiptData = new StringBuffer();
        receiptData.append("\n");
        receiptData.append("").append(mOrderCode).append("\r\n");
        receiptData.append("").append(DateUtil.getCurrentTime()).append("\r\n");
        receiptData.append("").append(AppVarManager.getInstance().getLoginUser().getAccount() == null ? "" : AppVarManager.getInstance().getLoginUser().getAccount()).append("\r\n");
        receiptData.append("").append(accountName).append("\r\n");
        receiptData.append("").append(remark).append("\n");
        receiptData.append("----------------------------").append("\r\n");
        receiptData.append("").append("\r\n");
        receiptData.append("").append("\r\n");
        receiptData.append("----------------------------").append("\r\n");
        Double originTotal = 0d;
        Double discountTotal = 0d;
        // An empty goods list still prints the header and totals of 0.
        for (Goods goods : mGoodsList) {
            receiptData.append(goods.getGoods_name()).append("\r\n");
            receiptData.append(StringUtils.formatMoney(goods.getGoods_price())).append("").append(StringUtils.formatMoney((goods.getGoods_price() * goods.getDiscount()) / 10.0)).append("");
            receiptData.append(goods.getCount()).append("").append("\r\n");
            originTotal += goods.getGoods_price() * goods.getCount();
            discountTotal += (goods.getGoods_price() * goods.getDiscount()) / 10.0 * goods.getCount();
            receiptData.append("");
        }
        receiptData.append("");
        receiptData.append(StringUtils.formatMoney(originTotal)).append("\r\n");
        receiptData.append("").append(StringUtils.formatMoney(discountTotal)).append("\r\n");
        // The trailing blank lines advance the paper past the last printed line.
        receiptData.append("\n\n\n\n");
        Log.d("", receiptData.toString());
        printText(receiptData.toString());
    }

    /**
     * Works like printGoodsReceipt, but adds the member's name, a masked phone number, a balance
     * after payment and the payment amount.
     */
    public void printVipGoodsReceipt(ArrayList<Goods> mGoodsList, String mOrderCode, String remark, double payMoney, String accountName, double balanceMoney,Vips mVips) {
        connect("");
        writeBytes(resetCommand);
        writeBytes(alignLeftCommand);
        writeBytes(boldOnCommand);
        printText(""+AppVarManager.getInstance().getStore().getStore_name()+"");
        writeBytes(alignCenterCommand);
        StringBuilder content = new StringBuilder();
        content.append("\n");
        content.append("").append(mOrderCode).append("\r\n");
        content.append("").append(DateUtil.getCurrentTime()).append("\r\n");
        content.append("").append(mVips.getVip_name()).append("\r\n");
        // Phones longer than four characters show seven asterisks followed by their last four
        // characters. For example, an 11-character number prints as seven stars and its final four
        // digits. Shorter phones print only four asterisks.
        if (mVips.getVip_phone().length() > 4) {
            content.append("").append("*******").append(mVips.getVip_phone().substring(mVips.getVip_phone().length() - 4, mVips.getVip_phone().length())).append("\r\n");
        } else {
            content.append("").append("****").append("\r\n");
        }
        content.append("").append(AppVarManager.getInstance().getLoginUser().getAccount() == null ? "" : AppVarManager.getInstance().getLoginUser().getAccount()).append("\r\n");
        content.append("").append(accountName).append("\r\n");
        content.append("----------------------------").append("\r\n");
        content.append("").append("\r\n");
        content.append("").append("\r\n");
        content.append("----------------------------").append("\r\n");
        Double originTotal = 0d;
        Double discountTotal = 0d;
        for (Goods goods : mGoodsList) {
            content.append(goods.getGoods_name()).append("\r\n");
            content.append(StringUtils.formatMoney(goods.getGoods_price())).append("").append(StringUtils.formatMoney((goods.getGoods_price() * goods.getDiscount()) / 10.0)).append("");
            content.append(goods.getCount()).append("").append("\r\n");
            originTotal += goods.getGoods_price() * goods.getCount();
            discountTotal += (goods.getGoods_price() * goods.getDiscount()) / 10.0 * goods.getCount();
            content.append("");
        }
        content.append("");
        content.append(StringUtils.formatMoney(originTotal)).append("\r\n");
        content.append("").append(StringUtils.formatMoney(discountTotal)).append("\r\n");
        // The printed balance is the stored balance minus this payment. For example, a balance of
        // 100 and payMoney 30 print as 70.
        content.append("").append(StringUtils.formatMoney(mVips.getBalance_money() - payMoney)).append("\r\n");
        content.append("").append("");
        // The remark line appears only when StringUtils.isEmpty reports that the remark has
        // content.
        if(!StringUtils.isEmpty(remark)) {
            content.append(remark).append("\r\n");
        }
        // The payment line is skipped when payMoney is zero or negative. The amount is appended
        // unformatted, not through formatMoney.
        if (payMoney > 0) {
            content.append("").append(payMoney).append("\r\n");
        }
        content.append("\n\n\n\n");
        Log.d("", content.toString());
        printText(content.toString());
    }

    /**
     * Prints an existing order. Member details and balance appear only when mVips is non-null.
     * Unit prices come straight from each item's origin_price and price, so no discount factor is
     * applied. For example, origin 12, price 10 and qty 2 add 24 and 20 to the totals.
     */
    public void printOrderReceipt(Order mOrder, Vips mVips) {
        connect("");
        writeBytes(resetCommand);
        writeBytes(alignLeftCommand);
        writeBytes(boldOnCommand);
        printText(""+AppVarManager.getInstance().getStore().getStore_name()+"");
        writeBytes(alignCenterCommand);
        StringBuilder content = new StringBuilder();
        content.append("\n");
        content.append("").append(mOrder.getOrder_sn()).append("\r\n");
        content.append("").append(DateUtil.getCurrentTime()).append("\r\n");
        if (mVips != null) {
            content.append("").append(mVips.getVip_name()).append("\r\n");
            if (mVips.getVip_phone().length() > 4) {
                content.append("").append("*******").append(mVips.getVip_phone().substring(mVips.getVip_phone().length() - 4, mVips.getVip_phone().length())).append("\r\n");
            } else {
                content.append("").append("****").append("\r\n");
            }
        }
        content.append("").append(AppVarManager.getInstance().getLoginUser().getAccount() == null ? "" : AppVarManager.getInstance().getLoginUser().getAccount()).append("\r\n");
        content.append("").append(mOrder.getDiningtable_sn()).append("\r\n");
        content.append("----------------------------").append("\r\n");
        content.append("").append("\r\n");
        content.append("").append("\r\n");
        content.append("----------------------------").append("\r\n");
        Double originTotal = 0d;
        Double discountTotal = 0d;
        for (Order.Item item : mOrder.getItems()) {
            content.append(item.getFood_name_ch()).append("\r\n");
            content.append(StringUtils.formatMoney(item.getOrigin_price())).append("").append(StringUtils.formatMoney((item.getPrice()))).append("");
            content.append(item.getQty()).append("").append("\r\n");
            originTotal += item.getOrigin_price() * item.getQty();
            discountTotal += (item.getPrice()) * item.getQty();
            content.append("");
        }
        content.append("");
        content.append(StringUtils.formatMoney(originTotal)).append("\r\n");
        content.append("").append(StringUtils.formatMoney(discountTotal)).append("\r\n");
        if (mVips != null) {
            // Unlike the goods receipt for a member, this prints the stored balance with no
            // payment subtracted.
            content.append("").append(StringUtils.formatMoney(mVips.getBalance_money())).append("\r\n");
        }
        content.append("").append("");
        // Payment rows are printed as name and raw amount, and null entries are skipped.
        for (Order.ItemPays pay : mOrder.getItemPays()) {
            if (pay != null) {
                content.append(pay.getPay_name()).append("").append(pay.getPay_money()).append("\n");
            }
        }
        content.append("\n\n\n\n");
        Log.d("", content.toString());
        printText(content.toString());
    }


}
