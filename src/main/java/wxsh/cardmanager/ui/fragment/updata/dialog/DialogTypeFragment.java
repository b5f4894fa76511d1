/*
 * Confirmation dialog with a title, selectable content and confirm and cancel buttons; on confirm
 * it reports its type, ACTION_CONFIRM and the content to a listener. Each newInstance overload
 * stores one listener kind and copies the texts and gravities into both the fields and the
 * arguments bundle, so onCreateView can restore them after recreation. When no listener was
 * passed, the host activity is used for each listener interface it implements. Either button
 * dismisses the dialog, and the action listener also hears every dismissal.
 */
package wxsh.cardmanager.ui.fragment.updata.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.ui.fragment.updata.DialogBaseFragment;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtil;

/**
 * 带类型的提示框（如复制口令）：确认时把类型、动作和内容交还给监听者
 */
public class DialogTypeFragment extends DialogBaseFragment implements View.OnClickListener {

	/**
	 * The only action value this dialog sends; listeners receive it on confirm.
	 */
	public static final int ACTION_CONFIRM = 1;

	private String title, confirmText, content;
	private int type, titleGravity, contentGravity;
	/**
	 * Each of the three listener fields is set by its own newInstance overload, and every non-null
	 * one is called on confirm.
	 */
	private OnConfirmListener mConfirmListener;
	private OnTypeConfirmListener mTypeConfirmListener;
	private OnDialogActionListener mActionListener;

	public interface OnConfirmListener {
		public void onCopySmsConfirm(int type, int action, String content);
	}

	public interface OnTypeConfirmListener {
		public void onTypeDialogConfirm(int type, int action, String content);
	}

	public interface OnDialogActionListener {
		public void onDialogAction(int type, int action, String content);

		public void onDialogDismiss();
	}

	public static DialogTypeFragment newInstance(Context context, String title, int type, String confirmText,
			String content, int titleGravity, int contentGravity, OnConfirmListener listener) {
		DialogTypeFragment fragment = create(context, title, type, confirmText, content, titleGravity, contentGravity);
		fragment.mConfirmListener = listener;
		return fragment;
	}

	public static DialogTypeFragment newInstance(Context context, String title, int type, String confirmText,
			String content, int titleGravity, int contentGravity, OnTypeConfirmListener listener) {
		DialogTypeFragment fragment = create(context, title, type, confirmText, content, titleGravity, contentGravity);
		fragment.mTypeConfirmListener = listener;
		return fragment;
	}

	public static DialogTypeFragment newInstance(Context context, String title, int type, String confirmText,
			String content, int titleGravity, int contentGravity, OnDialogActionListener listener) {
		DialogTypeFragment fragment = create(context, title, type, confirmText, content, titleGravity, contentGravity);
		fragment.mActionListener = listener;
		return fragment;
	}

	private static DialogTypeFragment create(Context context, String title, int type, String confirmText,
			String content, int titleGravity, int contentGravity) {
		DialogTypeFragment fragment = new DialogTypeFragment();
		fragment.title = title;
		fragment.type = type;
		fragment.confirmText = confirmText;
		fragment.content = content;
		fragment.titleGravity = titleGravity;
		fragment.contentGravity = contentGravity;
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putInt("type", type);
		args.putString("confirmText", confirmText);
		args.putString("content", content);
		args.putInt("titleGravity", titleGravity);
		args.putInt("contentGravity", contentGravity);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Width is five sixths of the screen, for example 900 px on a 1080 px screen, while the
		// height stays what the window already has.
		getDialog().getWindow().setLayout(AppVarManager.getInstance().getScreenWidth() * 5 / 6,
				getDialog().getWindow().getAttributes().height);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Argument values overwrite the fields, so a recreated fragment shows the same texts as
		// the first one.
		if (args != null) {
			title = args.getString("title");
			type = args.getInt("type");
			confirmText = args.getString("confirmText");
			content = args.getString("content");
			titleGravity = args.getInt("titleGravity");
			contentGravity = args.getInt("contentGravity");
		}
		// Listener objects are not kept in the bundle. When none is set, the host activity fills
		// in each interface it implements, which may be more than one.
		if (mConfirmListener == null && mTypeConfirmListener == null && mActionListener == null) {
			if (getActivity() instanceof OnConfirmListener) mConfirmListener = (OnConfirmListener) getActivity();
			if (getActivity() instanceof OnTypeConfirmListener) mTypeConfirmListener = (OnTypeConfirmListener) getActivity();
			if (getActivity() instanceof OnDialogActionListener) mActionListener = (OnDialogActionListener) getActivity();
		}
		View view = inflater.inflate(R.layout.fragmen_dialog_custom_layout, container);
		TextView mTvTitle = (TextView) view.findViewById(R.id.fragmen_dialog_custom_layout_title);
		TextView mTvDesc = (TextView) view.findViewById(R.id.fragmen_dialog_custom_layout_desc);
		Button mBtnConfirm = (Button) view.findViewById(R.id.fragmen_dialog_custom_layout_confirm);
		Button mBtnCancel = (Button) view.findViewById(R.id.fragmen_dialog_custom_layout_cancel);
		// The shared layout's middle section is hidden in this dialog.
		view.findViewById(R.id.fragmen_dialog_custom_layout_middle).setVisibility(View.GONE);

		mTvTitle.setText(title == null ? "" : title);
		mTvTitle.setGravity(titleGravity);
		mTvDesc.setText(content == null ? "" : content);
		mTvDesc.setGravity(contentGravity);
		// 内容可长按选择复制
		mTvDesc.setTextIsSelectable(true);
		// An empty confirm text keeps the button label from the layout.
		if (!StringUtil.isEmpty(confirmText)) {
			mBtnConfirm.setText(confirmText);
		}
		mBtnConfirm.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Cancel skips the listeners and only dismisses.
		if (v.getId() == R.id.fragmen_dialog_custom_layout_confirm) {
			if (mConfirmListener != null) {
				mConfirmListener.onCopySmsConfirm(type, ACTION_CONFIRM, content);
			}
			if (mTypeConfirmListener != null) {
				mTypeConfirmListener.onTypeDialogConfirm(type, ACTION_CONFIRM, content);
			}
			if (mActionListener != null) {
				mActionListener.onDialogAction(type, ACTION_CONFIRM, content);
			}
		}
		// Allows dismissal even after the host has saved its state, where a plain dismiss would
		// throw.
		dismissAllowingStateLoss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs however the dialog closes; on confirm it comes after onDialogAction.
		if (mActionListener != null) {
			mActionListener.onDialogDismiss();
		}
	}
}
