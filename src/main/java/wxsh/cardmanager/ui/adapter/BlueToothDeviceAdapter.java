/*
 * Thin subclass that adds nothing of its own beyond a BluetoothActivity-typed constructor and a
 * setDatas alias, both forwarding straight to BluetoothDeviceAdapter.
 */
package wxsh.cardmanager.ui.adapter;

import android.bluetooth.BluetoothDevice;

import java.util.List;

import wxsh.cardmanager.ui.BluetoothActivity;

/**
 * 蓝牙设备列表适配器(BluetoothActivity使用的名称)
 */
public class BlueToothDeviceAdapter extends BluetoothDeviceAdapter {

	public BlueToothDeviceAdapter(BluetoothActivity mActivity, List<BluetoothDevice> devices) {
		super(mActivity, devices);
	}

	/**
	 * Same as calling setDevices with this list.
	 */
	public void setDatas(List<BluetoothDevice> devices) {
		setDevices(devices);
	}
}
