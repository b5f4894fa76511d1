/*
 * Lets the user switch Bluetooth on or off, scan for devices, pair with a listed device and remove
 * the current pairing. A broadcast receiver registered in onCreate and unregistered in onDestroy
 * follows the scan. Found unpaired devices go into a de-duplicated list, and a paired one becomes
 * the single bondDevices. When the scan finishes, both go to the screen, and the paired device is
 * also published to the shared AppVarManager instance. Each onResume and each search starts a
 * fresh scan, which first clears both results.
 */
package wxsh.cardmanager.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.UUID;

import wxsh.cardmanager.R;
import wxsh.cardmanager.ui.adapter.BlueToothDeviceAdapter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.view.MyListView;

public class BluetoothActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mLlBack;
    private Button mBtnBTStatus;// 打开/关闭蓝牙按钮
    private Button mBtnSearch;// 搜索并显示可用的蓝牙设备
    private Button mBtnCancelConn;// 断开/取消连接蓝牙设备
    private TextView mTvConnDev;// 当前连接的蓝牙设备
    private MyListView mLvDisConnDev;// 可连接蓝牙设备

    /**
     * Null on hardware without Bluetooth; searchDevices and onDestroy check for that before using
     * it.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter
            .getDefaultAdapter();
    /**
     * Cleared at the start of every scan and filled by ACTION_FOUND broadcasts.
     */
    private ArrayList<BluetoothDevice> unbondDevices = new ArrayList<BluetoothDevice>();
    /**
     * Holds at most one device; if a scan reports several paired devices, the last one reported
     * wins.
     */
    private BluetoothDevice bondDevices = null;
    private static final UUID uuid = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    private ProgressDialog progressDialog = null;
    private BlueToothDeviceAdapter mBlueToothDeviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bluetooth);
        initView();
        initListener();
        // Registers the receiver before onResume starts the first scan, so the discovery-started
        // and found broadcasts are caught.
        initBlueTooth();
    }

    public void initView() {
        mLlBack = (LinearLayout) findViewById(R.id.activity_bluetooth_backview);
        mBtnBTStatus = (Button) findViewById(R.id.activity_bluetooth_status);
        mBtnSearch = (Button) findViewById(R.id.activity_bluetooth_search);
        mBtnCancelConn = (Button) findViewById(R.id.activity_bluetooth_cancelConn);
        mTvConnDev = (TextView) findViewById(R.id.activity_bluetooth_connectdevice);
        mLvDisConnDev = (MyListView) findViewById(R.id.activity_bluetooth_disconnlist);
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        mLlBack.setOnClickListener(this);
        mBtnBTStatus.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        mBtnCancelConn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rescans on every return to the screen, which also resets the paired-device state until
        // that scan finishes.
        searchDevices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initBlueTooth; the scan is also cancelled so it does not
        // keep running after the screen closes.
        unregisterReceiver(bluetoothReceiver);
        if (bluetoothAdapter != null) bluetoothAdapter.cancelDiscovery();
        closeProcessDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_bluetooth_backview:
                finish();
                break;
            case R.id.activity_bluetooth_status:
                // The label changes later, when the ACTION_STATE_CHANGED broadcast arrives, not
                // here.
                if (isBluetoothOpen()) {
                    closeBluetooth();
                } else {
                    openBluetooth(BluetoothActivity.this);
                }
                break;
            case R.id.activity_bluetooth_search:
                searchDevices();
                break;
            case R.id.activity_bluetooth_cancelConn:
                cancelConnBluetooth();
                break;
            default:
                break;
        }
    }

    private void openProgressDiag() {
        showProgressDiag("搜索蓝牙设备中...");
    }

    private void closeProcessDialog() {
        cancelProgressDiag();
    }

    private void initBlueTooth() {
        initIntentFilter();
        if (isBluetoothOpen()) {
            mBtnBTStatus.setText(getResources().getString(R.string.bt_close));
        } else {
            mBtnBTStatus.setText(getResources().getString(R.string.bt_open));
        }
        // Shows a device stored earlier in the shared AppVarManager before any scan has run on
        // this screen.
        if (AppVarManager.getInstance().getBluetooth_device() != null) {
            mTvConnDev.setText(AppVarManager.getInstance()
                    .getBluetooth_device().getName());
            mBtnCancelConn.setVisibility(View.VISIBLE);
        }
    }

    private void initIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothReceiver, intentFilter);
    }

    /**
     * 检测当前设备是否打开蓝牙
     */
    public boolean isBluetoothOpen() {
        // If the adapter is null, isEnabled throws, which is caught, and the method returns false.
        boolean isOpenBluetooth = false;
        try {
            isOpenBluetooth = bluetoothAdapter.isEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpenBluetooth;
    }

    /**
     * 打开蓝牙
     *
     * @param activity
     */
    public void openBluetooth(Activity activity) {
        Intent enableBtIntent = new Intent(
                BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Asks the system to turn Bluetooth on; the button label follows through the state-change
        // broadcast.
        activity.startActivityForResult(enableBtIntent, 1);
    }

    /**
     * 关闭蓝牙
     */
    public void closeBluetooth() {
        bluetoothAdapter.disable();
    }

    /**
     * 搜索并显示蓝牙设备
     */
    public void searchDevices() {
        if (bluetoothAdapter == null) return;
        // Because the paired device is reset here, a paired device that this scan does not report
        // counts as no device when the scan ends.
        bondDevices = null;
        unbondDevices.clear();
        bluetoothAdapter.startDiscovery();
    }

    /**
     * Scan events and state changes arrive here on the main thread, so the views can be updated
     * directly.
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Splits found devices by bond state: paired ones go to the single slot and the
                // rest go to the list.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    addBandDevices(device);
                } else {
                    addUnbondDevices(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED
                    .equals(action)) {
                // The progress dialog stays up for the whole scan and closes on
                // ACTION_DISCOVERY_FINISHED or in onDestroy.
                openProgressDiag();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                    .equals(action)) {
                // Results are pushed to the views and the shared state only once the scan ends,
                // not for each device found.
                closeProcessDialog();
                initBluetoothDevice();
            }

            // Checked separately from the chain above. The isEnabled result sets the label first,
            // and the getState branches then override it for fully on or off. While the radio is
            // turning on or off, only the label changes.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                if (isBluetoothOpen()) {
                    mBtnBTStatus.setText(getResources().getString(
                            R.string.bt_close));
                } else {
                    mBtnBTStatus.setText(getResources().getString(
                            R.string.bt_open));
                }
                if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    mBtnBTStatus.setText(getResources().getString(
                            R.string.bt_close));
                    mBtnSearch.setEnabled(true);
                    mLvDisConnDev.setEnabled(true);
                } else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                    mBtnBTStatus.setText(getResources().getString(
                            R.string.bt_open));
                    mBtnSearch.setEnabled(false);
                    mLvDisConnDev.setEnabled(false);
                }
            }
        }
    };

    /**
     * 添加未绑定过的设备
     */
    public void addUnbondDevices(BluetoothDevice device) {
        // contains uses BluetoothDevice equality, which compares addresses, so a device reported
        // twice in one scan is listed once.
        if (unbondDevices.contains(device)) {
        } else {
            unbondDevices.add(device);
        }
    }

    /**
     * 添加绑定过的设备 一次只能绑定一个设备
     */
    public void addBandDevices(BluetoothDevice device) {
        bondDevices = device;
    }

    private void initBluetoothDevice() {
        addUnbondDevicesToListView();
        addBondDevices();
    }

    /**
     * Writes the scan result to the shared AppVarManager either way, so a scan with no paired
     * device clears any device stored earlier.
     */
    private void addBondDevices() {
        if (bondDevices != null) {
            mBtnCancelConn.setVisibility(View.VISIBLE);
            mTvConnDev.setText(bondDevices.getName());
            AppVarManager.getInstance().setBound_bluetooth(true);
            AppVarManager.getInstance().setBluetooth_device(bondDevices);
        } else {
            mBtnCancelConn.setVisibility(View.GONE);
            mTvConnDev.setText(getResources().getString(
                    R.string.bt_connect_device_non));
            AppVarManager.getInstance().setBound_bluetooth(false);
            AppVarManager.getInstance().setBluetooth_device(null);
        }
    }

    private void addUnbondDevicesToListView() {
        // Creates the adapter once and afterwards passes the same list back to it.
        if (mBlueToothDeviceAdapter == null) {
            mBlueToothDeviceAdapter = new BlueToothDeviceAdapter(this,
                    unbondDevices);
            mLvDisConnDev.setAdapter(mBlueToothDeviceAdapter);
        } else {
            mBlueToothDeviceAdapter.setDatas(unbondDevices);
        }
    }

    public void connectBluetoothDevice(int position) {
        try {
            Method createBondMethod = BluetoothDevice.class
                    .getMethod("createBond");
            // Calls createBond by reflection on the chosen entry. An index outside the list
            // throws, which is caught and printed, so nothing changes.
            createBondMethod.invoke(unbondDevices.get(position));
            bondDevices = unbondDevices.get(position);
            // The device moves from the list to bondDevices at once, but AppVarManager only learns
            // of it when the next scan finishes.
            unbondDevices.remove(position);
            addUnbondDevicesToListView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelConnBluetooth() {
        try {
            // removeBond is also called by reflection. If bondDevices is null, invoke throws, and
            // the catch below shows the failure toast.
            Method removeBondMethod = BluetoothDevice.class
                    .getMethod("removeBond");
            Boolean returnValue = (Boolean) removeBondMethod
                    .invoke(bondDevices);
            // Unboxing the Boolean result; a true result clears the shared device state and hides
            // the cancel button.
            if (returnValue) {
                Toast.makeText(this, "解除匹配成功", Toast.LENGTH_SHORT).show();
                AppVarManager.getInstance().setBluetooth_device(null);
                AppVarManager.getInstance().setBound_bluetooth(false);
                mTvConnDev.setText(getResources().getString(
                        R.string.bt_connect_device_non));// 更新绑定设备
                mBtnCancelConn.setVisibility(View.GONE);// 取消匹配按钮隐藏
                // Rescans so the unpaired device can show up in the list again.
                searchDevices();
            } else {
                Toast.makeText(this, "解除匹配失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Covers reflection failures, a null bondDevices and a null result from the unboxing
            // above.
            e.printStackTrace();
            Toast.makeText(this, "解除匹配失败", Toast.LENGTH_SHORT).show();
        }
    }

}
