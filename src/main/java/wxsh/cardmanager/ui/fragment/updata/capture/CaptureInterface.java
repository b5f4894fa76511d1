/*
 * Declares a Capture getter and setter plus a handling step that receives an Android Handler.
 */
package wxsh.cardmanager.ui.fragment.updata.capture;

import android.os.Handler;

import wxsh.cardmanager.beans.Capture;

/**
 * 员工中奖记录显示逻辑抽出业务接口
 * 
 */
public interface CaptureInterface {

	void onCaptureHandle(Handler mHandler);

	void setCapture(Capture capture);

	Capture getCapture();
}
