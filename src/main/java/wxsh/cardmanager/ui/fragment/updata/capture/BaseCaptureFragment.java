/*
 * Base for fragments that show a scan result. It implements CaptureInterface by storing the
 * scanned Capture and the Handler the host passes in, for subclasses to read.
 */
package wxsh.cardmanager.ui.fragment.updata.capture;

import android.os.Handler;

import wxsh.cardmanager.beans.Capture;
import wxsh.cardmanager.ui.fragment.updata.BaseFragment;

/**
 * 扫码结果Fragment基类：保存扫描到的记录和宿主的Handler
 */
public abstract class BaseCaptureFragment extends BaseFragment implements CaptureInterface {

	protected Capture mCapture;
	protected Handler mHandler;

	@Override
	public void onCaptureHandle(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	public void setCapture(Capture capture) {
		this.mCapture = capture;
	}

	@Override
	public Capture getCapture() {
		return mCapture;
	}
}
