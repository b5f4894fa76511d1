/*
 * Shows a confirm/cancel dialog with a title and optional message. The newInstance overloads fill
 * in a fixed default title and zero for type and status, store everything on the new instance, and
 * the view is filled from those fields when it is created. Confirm hands type and status back to
 * the caller's listener, so one listener can tell several dialogs apart.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtil;

public class DialogCustomFragment extends DialogBaseFragment implements
		View.OnClickListener {

	/**
	 * Receives type and status on confirm; may be null, in which case confirm only dismisses.
	 */
	private CallBackCustomClickListener mLinister;

	private TextView mTvTitle;
	private TextView mTvDesc;
	private Button mBtnConfirm;
	private Button mBtnCancel;
	private Button mBtnMiddle;
	
	private String content;
	private String title;
	/**
	 * Caller-chosen codes returned untouched to the listener; the dialog itself never reads them.
	 */
	private int type;
	private int status;
	private Context context;
	public DialogCustomFragment(Context context) {
		super();
		this.context = context;
	}

	public DialogCustomFragment() {
		super();
	}

	/**
	 * Uses a fixed default title with type and status 0.
	 */
	public static DialogCustomFragment newInstance(Context context, String content,CallBackCustomClickListener mLinister) {
		return newInstance(context,"BD提示",content,0,mLinister);
	}
	public static DialogCustomFragment newInstance(Context context,String title,String content,CallBackCustomClickListener mLinister) {
		return newInstance(context,title,content,0,mLinister);
	}
	public static DialogCustomFragment newInstance(Context context,String title,String content,int type,CallBackCustomClickListener mLinister) {
		return newInstance(context,title, content, type, 0, mLinister);
	}
	/**
	 * Every other overload ends here; this is the only place the listener and the texts are set.
	 */
	public static DialogCustomFragment newInstance(Context context,String title, String content, int type,int status,
			CallBackCustomClickListener mLinister) {
		DialogCustomFragment mDialogCustomFragment = new DialogCustomFragment(context);
		mDialogCustomFragment.setListener(mLinister);
		mDialogCustomFragment.setDatas(title,content, type, status);
		return mDialogCustomFragment;
	}

	private void setDatas(String title,String content,int type,int status) {
		this.content = content;
		this.title = title;
		this.type = type;
		this.status = status;
	}
	private void setListener( CallBackCustomClickListener mLinister){
		this.mLinister = mLinister;
	}
	@Override
	public void onStart() {
		super.onStart();
		// Width is five sixths of the screen width, e.g. 1080 px gives 900 px, while the current
		// height is kept.
		getDialog().getWindow().setLayout(
				AppVarManager.getInstance().getScreenWidth() * 5 / 6,
				getDialog().getWindow().getAttributes().height);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Without a dialog, showsDialog is switched off before the superclass runs, so the
		// fragment is treated as an ordinary embedded fragment.
		if (getDialog() == null) {
			setShowsDialog(false);
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragmen_dialog_custom_layout,
				container);
		mTvTitle = (TextView) view.findViewById(R.id.fragmen_dialog_custom_layout_title);
		mTvDesc = (TextView) view.findViewById(R.id.fragmen_dialog_custom_layout_desc);
		mBtnConfirm = (Button) view.findViewById(R.id.fragmen_dialog_custom_layout_confirm);
		mBtnCancel = (Button) view.findViewById(R.id.fragmen_dialog_custom_layout_cancel);
		mBtnMiddle = (Button) view.findViewById(R.id.fragmen_dialog_custom_layout_middle);
		mBtnMiddle.setVisibility(View.GONE);	//中间的按钮不显示
		initDatas();
		return view;
	}

	private void initDatas() {
		// An empty message hides the text view entirely instead of showing a blank line.
		if (StringUtil.isEmpty(content)) {
			mTvDesc.setVisibility(View.GONE);
		}else {
			mTvDesc.setVisibility(View.VISIBLE);
			mTvDesc.setText(content);
		}
		// A null title becomes the text "null" through the concatenation.
		mTvTitle.setText(title+"");
		
		// Only confirm and cancel get listeners, which is why onClick handles just these two ids.
		mBtnConfirm.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragmen_dialog_custom_layout_cancel:
			dismissAllowingStateLoss();
			break;
		case R.id.fragmen_dialog_custom_layout_confirm:
			// The listener is called before dismissing, so it runs while the fragment is still
			// attached.
			if (mLinister!=null) {
				mLinister.onCustomeDialogConfirm(type,status);
			}
			// Dismissing with state loss allowed avoids an exception when the host has already
			// saved its state.
			dismissAllowingStateLoss();
			break;
		default:
			break;
		}
	}

	public interface CallBackCustomClickListener {
		public void onCustomeDialogConfirm(int type,int status);
	}
}
