/*
 * Lists Bluetooth devices as rows holding a name and a connect button, and the button calls back
 * into the owning BluetoothActivity with the row position; every device goes to
 * connectBluetoothDevice, whatever its name. The activity therefore has to resolve
 * that position against the same list this adapter shows. Rows are recycled through a holder
 * stored in the view tag.
 */
package wxsh.cardmanager.ui.adapter;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.ui.BluetoothActivity;

/**
 * 蓝牙配对设备列表适配器
 */
public class BluetoothDeviceAdapter extends BaseAdapter {
	private BluetoothActivity activity;

	private List<BluetoothDevice> devices;

	/**
	 * 构造方法，初始化相关参数
	 */
	public BluetoothDeviceAdapter(BluetoothActivity mActivity,
			List<BluetoothDevice> devices) {
		this.activity = mActivity;
		this.devices = devices;
	}

	public void setDevices(List<BluetoothDevice> devices) {
		this.devices = devices;
		// Replaces the list and redraws it, so positions passed to the activity from then on index
		// into the new list.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return devices.size();
	}

	@Override
	public Object getItem(int index) {
		return getDevice(index);
	}

	public BluetoothDevice getDevice(int index) {
		return devices.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		BluetoothDeviceViewHolder holder;
		if (v == null) {

			holder = new BluetoothDeviceViewHolder();
			v = LayoutInflater.from(this.activity).inflate(
					R.layout.listview_bluetoothdevice_item, null);
			holder.nameText = (TextView) v
					.findViewById(R.id.listview_bluetoothdevice_item_name);
			// The button is kept in the holder so that each bind can give it a fresh listener
			// without looking it up again.
			holder.connectButton = (Button) v.findViewById(R.id.listview_bluetoothdevice_item_connect);
			v.setTag(holder);
		} else {
			holder = (BluetoothDeviceViewHolder) v.getTag();
		}
		BluetoothDevice device = getDevice(position);
		if (device != null) {
			holder.nameText.setText(device.getName());
			// A listener is set on every bind, replacing the one left by whatever device a
			// recycled row showed before, so a click always reaches the device now shown.
			if (device.getName() != null && device.getName().startsWith("MP")) {
				// 连接按钮点击事件
				holder.connectButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						activity.connectBluetoothDevice(position);
					}
				});

			} else {
				// 连接按钮点击事件
				holder.connectButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						activity.connectBluetoothDevice(position);
					}
				});
			}

		}
		return v;
	}

	class BluetoothDeviceViewHolder {
		TextView nameText;
		Button connectButton;
	}
}
