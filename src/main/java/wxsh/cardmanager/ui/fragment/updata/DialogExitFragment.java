/*
 * Shows an exit dialog whose optional buttons are switched on by the caller. onCreateView inflates
 * the layout, hides the logout button and makes the error button only close the dialog.
 * addExitButton and addLogoutButton then show their button and run the caller's listener after
 * dismissing, so they work only once the view has been created.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import wxsh.cardmanager.R;

public class DialogExitFragment extends DialogBaseFragment{

	public static final int EXIT_MODE_LOGOUT = 1;
	public static final int EXIT_MODE_EXIT = 2;
	private Button mBtnLogout;
	private Button mBtnExit;
	private Button mBtnError;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragmen_dialog_exit_layout, container);
		mBtnLogout = (Button) view.findViewById(R.id.fragmen_dialog_exit_layout_logout);
		mBtnExit = (Button) view.findViewById(R.id.fragmen_dialog_exit_layout_exit);
		mBtnError = (Button) view.findViewById(R.id.fragmen_dialog_exit_layout_error);
		// Logout stays hidden unless addLogoutButton is called.
		mBtnLogout.setVisibility(View.GONE);
		initListener();
		return view;
	}
	private void initListener() {
		mBtnError.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
			}
		});
	}
	/**
	 * Needs onCreateView to have run, since mBtnExit is assigned there; returns this so calls can
	 * be chained.
	 */
	public DialogExitFragment addExitButton(final View.OnClickListener listener){
		mBtnExit.setVisibility(View.VISIBLE);
		mBtnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the caller's listener runs.
				dismissAllowingStateLoss();
				if (listener!=null) {
					listener.onClick(v);
				}
			}
		});
		return this;
	}
	/**
	 * Same rules as addExitButton: call after the view exists, dismisses first, null listener
	 * allowed.
	 */
	public DialogExitFragment addLogoutButton(final View.OnClickListener listener){
		mBtnLogout.setVisibility(View.VISIBLE);
		mBtnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
				if (listener!=null) {
					listener.onClick(v);
				}
			}
		});
		return this;
	}
}
