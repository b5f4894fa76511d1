/*
 * Dialog that shows a link as text and as a QR code made by BitmapUtils, with a close control.
 * newInstance stores the link in the arguments so onCreateView can read it back after recreation.
 * The dialog is five sixths of the screen width wide.
 */
package wxsh.cardmanager.ui.fragment.updata.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.ui.fragment.updata.DialogBaseFragment;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.BitmapUtils;

/**
 * 链接二维码对话框：显示链接及其二维码
 */
public class QrcodeDialogFragment extends DialogBaseFragment {

	private String link;

	public static QrcodeDialogFragment newInstance(Context context, String link) {
		QrcodeDialogFragment fragment = new QrcodeDialogFragment();
		fragment.link = link;
		Bundle args = new Bundle();
		args.putString("link", link);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
		getDialog().getWindow().setLayout(AppVarManager.getInstance().getScreenWidth() * 5 / 6,
				getDialog().getWindow().getAttributes().height);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			// The argument copy replaces the field, which is empty when the system recreates the
			// fragment through its no-argument constructor.
			link = getArguments().getString("link");
		}
		View view = inflater.inflate(R.layout.fragment_qrcode_dialog, container);
		((ImageView) view.findViewById(R.id.fragment_qrcode_dialog_image)).setImageBitmap(BitmapUtils.createQrCode(link));
		((TextView) view.findViewById(R.id.fragment_qrcode_dialog_link)).setText(link);
		// Closing uses dismissAllowingStateLoss so it does not throw if the host has already saved
		// its state.
		view.findViewById(R.id.fragment_qrcode_dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
			}
		});
		return view;
	}
}
