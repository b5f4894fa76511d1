/*
 * Each call chains on a single shared instance holding one socket and its stream; connect with
 * init before any write, and a new init first closes the old link.
 */
package wxsh.cardmanager.util.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Prints receipts on a Bluetooth (SPP) ESC/POS printer: init connects by address, selectedCommand
 * sends a format command, send prints GBK text, disConnect closes the link. A failure throws, so
 * the print task can report it.
 */
public class PrintDataService {

	public static final byte[] PRINT_CMD_RESET = { 0x1B, 0x40 };
	public static final byte[] PRINT_CMD_LEFT = { 0x1B, 0x61, 0x00 };
	public static final byte[] PRINT_CMD_CENTER = { 0x1B, 0x61, 0x01 };
	public static final byte[] PRINT_CMD_BOLD = { 0x1B, 0x45, 0x01 };
	public static final byte[] PRINT_CMD_CANCEL_BOLD = { 0x1B, 0x45, 0x00 };

	/**
	 * The standard Serial Port Profile UUID, under which the socket is asked for.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private static PrintDataService instance;

	private BluetoothSocket socket;
	private OutputStream out;

	public static synchronized PrintDataService getInstance(Activity activity) {
		if (instance == null) {
			instance = new PrintDataService();
		}
		return instance;
	}

	public void init(String address) {
		// Closing any earlier link first keeps at most one socket open.
		disConnect();
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			// Discovery slows a Bluetooth connection down, so it is stopped before connecting.
			adapter.cancelDiscovery();
			socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
			socket.connect();
			out = socket.getOutputStream();
		} catch (IOException e) {
			// Dropping the half-open socket leaves out null, so a later write reports not
			// connected instead of writing to a dead stream.
			disConnect();
			throw new IllegalStateException("打印机连接失败", e);
		}
	}

	private void write(byte[] data) {
		// Writing before init, or after disConnect or a failed init, throws here.
		if (out == null) {
			throw new IllegalStateException("打印机未连接");
		}
		try {
			out.write(data);
			// Flushing after each command or text sends it at once, so commands and text reach the
			// printer in call order.
			out.flush();
		} catch (IOException e) {
			throw new IllegalStateException("打印失败", e);
		}
	}

	public void selectedCommand(byte[] command) {
		write(command);
	}

	public void send(String text) {
		try {
			// GBK encodes Chinese text; if the charset is missing the platform default is used
			// instead.
			write(text.getBytes("GBK"));
		} catch (java.io.UnsupportedEncodingException e) {
			write(text.getBytes());
		}
	}

	public void disConnect() {
		try {
			if (out != null) {
				out.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Resetting both fields in finally means the next init starts from a clean state even
			// when close fails.
			out = null;
			socket = null;
		}
	}
}
