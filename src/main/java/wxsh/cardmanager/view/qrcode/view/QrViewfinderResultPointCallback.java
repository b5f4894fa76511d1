/*
 * Forwards each possible result point reported by the ZXing decoder to the viewfinder view, so it
 * can draw candidate points while scanning.
 */
package wxsh.cardmanager.view.qrcode.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class QrViewfinderResultPointCallback implements ResultPointCallback {
	  private final QrViewfinderView viewfinderView;
	  
	  public QrViewfinderResultPointCallback(QrViewfinderView viewfinderView) {
	    this.viewfinderView = viewfinderView;
	  }
	  
	  @Override
	  public void foundPossibleResultPoint(ResultPoint point) {
	    viewfinderView.addPossibleResultPoint(point);
	  }

}
