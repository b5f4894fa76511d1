/*
 * Shows a dialog listing sign modes and reports the chosen row index back to the caller.
 * newInstance stores the listener and the list before any view exists. onViewCreated then wires
 * the two buttons and gives that list to the adapter, with the first row preselected. Confirm
 * passes the adapter's selected position to the listener and closes the dialog; cancel only closes
 * it.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.SignMode;
import wxsh.cardmanager.ui.fragment.adapter.SignModeListAdapter;
import wxsh.cardmanager.util.AppVarManager;

public class SignModeFragment extends DialogBaseFragment{
	
	@InjectView(R.id.fragmen_dialog_signmode_listview) private ListView mLvSignMode;
	@InjectView(R.id.fragmen_dialog_signmode_confirm) private Button mBtnConfirm;
	@InjectView(R.id.fragmen_dialog_signmode_cancel) private Button mBtnCacncel;
	
	private SignModeListAdapter mSignModeListAdapter;
	private CallBackSignModeListener mListener;
	private List<SignMode> mDatas = new ArrayList<SignMode>(); 
	 
	public static SignModeFragment newInstance(CallBackSignModeListener mListener,List<SignMode> mDatas) {
		SignModeFragment fragment = new SignModeFragment();
		fragment.setListener(mListener);
		fragment.setDatas(mDatas);
		return fragment;
	}
	
	public void setListener(CallBackSignModeListener mListener) {
		this.mListener = mListener;
	}
	
	public void setDatas(List<SignMode> mDatas) {
		// The field ends up holding the caller's own list, not a copy, so later changes the caller
		// makes to that list reach the list this fragment hands to the adapter.
		this.mDatas.clear();
		this.mDatas = mDatas;
	}

	@Override
	public void onStart() {
		// The width set below is seven eighths of the screen, with the multiply done first in
		// integer math, e.g. 1080 px gives 1080*7/8 = 945; the height keeps the window's current
		// value.
		super.onStart();
		// 设置宽度
		getDialog().getWindow().setLayout(AppVarManager.getInstance().getScreenWidth() * 7 / 8, getDialog().getWindow().getAttributes().height);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragmen_dialog_signmode, container);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// When the fragment is embedded rather than shown as a dialog there is no Dialog, so
		// dialog mode is switched off before super runs; otherwise the base class would try to
		// place the view into a dialog that does not exist.
		if(getDialog() == null) {
			setShowsDialog(false);
		}
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener set, confirm does nothing at all, not even closing the dialog.
				if(mListener != null) {
					if(mSignModeListAdapter != null) {
						mListener.onSignModeSelected(mSignModeListAdapter.getSelectedPosition());
					}
					SignModeFragment.this.dismissAllowingStateLoss();
				}
			}
		});
		
		mBtnCacncel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SignModeFragment.this.dismissAllowingStateLoss();
			}
		});
		
		// The adapter outlives view recreation: only its first creation presets row 0, and later
		// passes just hand it the current list.
		if(mSignModeListAdapter == null) {
			mSignModeListAdapter = new SignModeListAdapter(getActivity(), mDatas);
			mSignModeListAdapter.setSelectPositon(0);
			mLvSignMode.setAdapter(mSignModeListAdapter);
		}else {
			mSignModeListAdapter.setData(mDatas);
		}
	}
	
	public interface CallBackSignModeListener{
		public void onSignModeSelected(int position);
	}
}
