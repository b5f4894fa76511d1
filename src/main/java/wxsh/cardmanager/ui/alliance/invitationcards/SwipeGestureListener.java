/*
 * Turns horizontal flings into swipe-left and swipe-right hooks for subclasses to override.
 * Touches given to onTouch go to an internal GestureDetector, whose onFling callback checks the
 * horizontal distance and speed.
 */
package wxsh.cardmanager.ui.alliance.invitationcards;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

	private GestureDetector gestureDetector;
	private int minSwipeDistance = 100;
	private int minSwipeVelocity = 200;

	public SwipeGestureListener(Context context) {
		gestureDetector = new GestureDetector(context, this);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// For example, a start x of 300, an end x of 150 and a speed of 500 give 150 > 100 and 500
		// > 200, so this is a left swipe.
		if (e1.getX() - e2.getX() > minSwipeDistance && Math.abs(velocityX) > minSwipeVelocity) {
			onSwipeLeft();
		}

		if (e2.getX() - e1.getX() > minSwipeDistance && Math.abs(velocityX) > minSwipeVelocity) {
			onSwipeRight();
		}

		// Returning false marks the fling as not consumed.
		return false;
	}

	/**
	 * The default hooks do nothing, and onFling ignores their return values.
	 */
	public boolean onSwipeLeft() {
		return false;
	}

	public boolean onSwipeRight() {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// Always returns false, so the touched view still handles the event itself.
		return false;
	}
}
