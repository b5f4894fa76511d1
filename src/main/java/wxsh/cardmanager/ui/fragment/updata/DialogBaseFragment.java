/*
 * Gives each dialog fragment built on it the R.style.dialog resource through setStyle during
 * onCreate, before any view exists.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.os.Bundle;

import roboguice.fragment.RoboDialogFragment;

import wxsh.cardmanager.R;

public class DialogBaseFragment extends RoboDialogFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(R.style.dialog, R.style.dialog);
	}
}
