/*
 * Touch-gesture detector contract: feed MotionEvents to onTouchEvent, ask isScaling, and register
 * the OnGestureListener to report to.
 */
package wxsh.cardmanager.view.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    public boolean isScaling();

    public boolean onTouchEvent(MotionEvent ev);

    public void setOnGestureListener(OnGestureListener listener);

}
