/*
 * Cycles a list of texts through the scroll view with one Runnable that sets a text and reposts
 * itself on the view every three seconds.
 */
package wxsh.cardmanager.util;

import java.util.ArrayList;

import wxsh.cardmanager.view.AutoVerticalScrollTextView;

/**
 * Rolls the texts through the vertical scroll view, one every few seconds, in a loop.
 */
public class AutoRollTextController {

	private static final long INTERVAL_MS = 3000;

	private final AutoVerticalScrollTextView view;
	private final ArrayList<String> texts;
	private int index;

	private final Runnable roll = new Runnable() {
		@Override
		public void run() {
			if (texts.isEmpty()) {
				return;
			}
			view.setText(texts.get(index % texts.size()));
			index++;
			view.postDelayed(this, INTERVAL_MS);
		}
	};

	public AutoRollTextController(AutoVerticalScrollTextView view, ArrayList<String> texts) {
		this.view = view;
		this.texts = texts != null ? texts : new ArrayList<String>();
	}

	public void startRoll() {
		// Removing any pending post first keeps repeated starts from running two loops at twice
		// the pace.
		view.removeCallbacks(roll);
		roll.run();
	}
}
