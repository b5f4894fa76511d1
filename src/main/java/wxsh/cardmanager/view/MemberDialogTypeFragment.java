/*
 * A dialog fragment that shows a title, a message and up to three buttons. It reports whether the
 * confirm or the middle button was pressed, together with the dialog's type and content.
 * newInstance stores each value both in the arguments bundle and in fields; onCreateView reads
 * them back from the bundle and fills the inflated layout. The listener is held only in a field,
 * so when none is present the hosting activity is used if it implements the interface. Every
 * button click dismisses the dialog.
 */
package wxsh.cardmanager.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import wxsh.cardmanager.R;
import wxsh.cardmanager.ui.fragment.updata.DialogBaseFragment;

/**
 * 会员端通用提示框（如复制口令）：标题、内容和按钮，确认时把类型和内容交还给监听者
 */
public class MemberDialogTypeFragment extends DialogBaseFragment implements View.OnClickListener {

	/**
	 * Button codes passed to onDialogConfirm. Cancel has no code because it never reaches the
	 * listener.
	 */
	public static final int BUTTON_CONFIRM = 1;
	public static final int BUTTON_MIDDLE = 2;

	/**
	 * 会员端列表缩略图共用的加载选项
	 */
	public static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	private OnDialogConfirmListener mListener;
	/**
	 * Filled by newInstance and overwritten from the arguments in onCreateView.
	 */
	private String title, confirmText, cancelText, middleText, content;
	private int type;

	private static final String ARG_TITLE = "title";
	private static final String ARG_CONFIRM = "confirmText";
	private static final String ARG_CANCEL = "cancelText";
	private static final String ARG_MIDDLE = "middleText";
	private static final String ARG_TYPE = "type";
	private static final String ARG_CONTENT = "content";

	public interface OnDialogConfirmListener {
		/**
		 * @param type    newInstance 传入的类型
		 * @param button  BUTTON_CONFIRM 或 BUTTON_MIDDLE
		 * @param content 框中显示的内容
		 */
		void onDialogConfirm(int type, int button, String content);
	}

	/**
	 * For listeners that also want to know when the dialog closes; a plain OnDialogConfirmListener
	 * gets no dismiss call.
	 */
	public interface DialogTypeListener extends OnDialogConfirmListener {
		/**
		 * 提示框关闭（任何方式）后调用
		 */
		default void onDialogDismiss() {
		}
	}

	/**
	 * 空字符串的标题、按钮文字使用默认值；middleText 为空时不显示中间按钮
	 */
	public static MemberDialogTypeFragment newInstance(Activity activity, String title, String confirmText,
			String cancelText, String middleText, int type, String content, OnDialogConfirmListener listener) {
		MemberDialogTypeFragment fragment = new MemberDialogTypeFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CONFIRM, confirmText);
		args.putString(ARG_CANCEL, cancelText);
		args.putString(ARG_MIDDLE, middleText);
		args.putInt(ARG_TYPE, type);
		args.putString(ARG_CONTENT, content);
		fragment.setArguments(args);
		// The fields duplicate the arguments. onCreateView reloads them from the bundle, and the
		// bundle is what Android keeps if it recreates the fragment.
		fragment.title = title;
		fragment.confirmText = confirmText;
		fragment.cancelText = cancelText;
		fragment.middleText = middleText;
		fragment.type = type;
		fragment.content = content;
		// A listener cannot go into a Bundle, so it exists only in this field and is gone after
		// recreation.
		fragment.mListener = listener;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		// With no arguments, the fields keep whatever newInstance put there.
		if (args != null) {
			title = args.getString(ARG_TITLE);
			confirmText = args.getString(ARG_CONFIRM);
			cancelText = args.getString(ARG_CANCEL);
			middleText = args.getString(ARG_MIDDLE);
			type = args.getInt(ARG_TYPE);
			content = args.getString(ARG_CONTENT);
		}
		// Fallback when no listener was passed or it was lost. If the activity does not implement
		// the interface either, clicks only dismiss.
		if (mListener == null && getActivity() instanceof OnDialogConfirmListener) {
			mListener = (OnDialogConfirmListener) getActivity();
		}
		View view = inflater.inflate(R.layout.fragmen_dialog_custom_layout, container);
		TextView mTvTitle = (TextView) view.findViewById(R.id.fragmen_dialog_custom_layout_title);
		TextView mTvDesc = (TextView) view.findViewById(R.id.fragmen_dialog_custom_layout_desc);
		Button mBtnConfirm = (Button) view.findViewById(R.id.fragmen_dialog_custom_layout_confirm);
		Button mBtnCancel = (Button) view.findViewById(R.id.fragmen_dialog_custom_layout_cancel);
		Button mBtnMiddle = (Button) view.findViewById(R.id.fragmen_dialog_custom_layout_middle);

		// An empty title shows a fixed default, and null content shows as an empty message.
		mTvTitle.setText(isEmpty(title) ? "复制口令" : title);
		mTvDesc.setText(content == null ? "" : content);
		// Empty confirm or cancel text keeps the text from the layout.
		if (!isEmpty(confirmText)) {
			mBtnConfirm.setText(confirmText);
		}
		if (!isEmpty(cancelText)) {
			mBtnCancel.setText(cancelText);
		}
		// Empty middle text hides the middle button, giving a two-button dialog.
		if (isEmpty(middleText)) {
			mBtnMiddle.setVisibility(View.GONE);
		} else {
			mBtnMiddle.setText(middleText);
		}
		mBtnConfirm.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mBtnMiddle.setOnClickListener(this);
		return view;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Only a DialogTypeListener is told. It hears about every close, including the dismiss
		// after each button click below.
		if (mListener instanceof DialogTypeListener) {
			((DialogTypeListener) mListener).onDialogDismiss();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Cancel matches neither branch and only dismisses; with no listener, every button only
		// dismisses.
		if (mListener != null && id == R.id.fragmen_dialog_custom_layout_confirm) {
			mListener.onDialogConfirm(type, BUTTON_CONFIRM, content);
		} else if (mListener != null && id == R.id.fragmen_dialog_custom_layout_middle) {
			mListener.onDialogConfirm(type, BUTTON_MIDDLE, content);
		}
		// Allowing state loss lets a click that arrives after the activity saved its state still
		// close the dialog instead of throwing.
		dismissAllowingStateLoss();
	}
}
