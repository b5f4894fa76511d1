/*
 * A dialog that asks for a payment password, checks it with the server and reports the outcome
 * through a CallBackPayPwdListener. newInstance stores the Context and listener. The no-argument
 * constructor leaves the context null, so onViewCreated falls back to the hosting activity.
 * Confirm trims the input and rejects empty text with a toast; otherwise it sends the check
 * request asynchronously. A reply with errorCode 0 hands the password to onConfirmPwd and closes
 * the dialog, and any other outcome leaves it open for another try. The gesture link calls
 * onGesturePwd and closes the dialog, forget opens ForgetInputPayPwdActivity, and cancel only
 * closes.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import roboguice.inject.InjectView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.ui.ForgetInputPayPwdActivity;
import wxsh.cardmanager.util.PreferencesUtil;
import wxsh.cardmanager.util.StringUtil;

public class PayPwdFragment extends DialogBaseFragment {

	@InjectView(R.id.fragmen_dialog_paypwd_pwd)
	private EditText mEtPwd;
	@InjectView(R.id.fragmen_dialog_paypwd_cancel)
	private Button mBtnCacncel;
	@InjectView(R.id.fragmen_dialog_paypwd_confirm)
	private Button mBtnConfirm;
	@InjectView(R.id.fragmen_dialog_paypwd_forget)
	private TextView mTvForget;
	@InjectView(R.id.fragmen_dialog_paypwd_gesture)
	private TextView mTvGesture;

	/**
	 * Used for toasts, string resources and starting activities; it stays null when the fragment
	 * is built through the no-argument constructor until onViewCreated fills it.
	 */
	private Context context;
	/**
	 * May be null: every use checks first, so the dialog still closes without a listener.
	 */
	private CallBackPayPwdListener mListener;

	public PayPwdFragment(Context context) {
		this.context = context;
	}

	/**
	 * A fragment built through this constructor gets its context from getActivity in
	 * onViewCreated.
	 */
	public PayPwdFragment() {
	}

	public static PayPwdFragment newInstance(Context context, CallBackPayPwdListener mListener) {
		PayPwdFragment payPwdFragment = new PayPwdFragment(context);
		payPwdFragment.setListener(mListener);
		return payPwdFragment;
	}

	public void setListener(CallBackPayPwdListener listener) {
		this.mListener = listener;
	}

	/**
	 * The two ways the dialog hands control back to the caller: a server-verified password, or the
	 * gesture alternative.
	 */
	public interface CallBackPayPwdListener {
		void onConfirmPwd(String pwd);

		void onGesturePwd();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragmen_dialog_paypwd, container);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		// When the fragment is hosted without a dialog, showsDialog is turned off before
		// super.onActivityCreated, so the base class does not try to put the view into a dialog
		// that does not exist.
		if (getDialog() == null) {
			setShowsDialog(false);
		}
		super.onActivityCreated(arg0);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (context == null) {
			context = getActivity();
		}
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The input is trimmed, so text made only of spaces is treated as empty.
				checkPassword(mEtPwd.getText().toString().trim());
			}
		});
		mBtnCacncel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The allowing-state-loss variant lets the dialog close even after the host has
				// saved its state.
				dismissAllowingStateLoss();
			}
		});
		mTvForget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the reset screen while the dialog stays open underneath.
				context.startActivity(new Intent(context, ForgetInputPayPwdActivity.class));
			}
		});
		mTvGesture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onGesturePwd();
				dismissAllowingStateLoss();
			}
		});
	}

	/**
	 * Result arrives later in the listener; only errorCode 0 closes the dialog, and every failure
	 * path shows a toast and keeps it open.
	 */
	private void checkPassword(final String pwd) {
		if (StringUtil.isEmpty(pwd)) {
			Toast.makeText(context, context.getResources().getString(R.string.pay_input_pwd), Toast.LENGTH_SHORT).show();
		} else {
			// The request carries the account name saved in preferences under "account_name"
			// together with the typed password.
			Http.getInstance(context).getData(RequestBuilder.getInstance().getCheckPayPwd(PreferencesUtil.getString(context, "account_name"), pwd), new RequestListener.OnResponseListener<String>() {
				@Override
				public void responseSuccess(String response) {
					try {
						BaseEntity mBaseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity>() {
						}.getType());
						if (mBaseEntity != null && mBaseEntity.getErrorCode() == 0) {
							if (mListener != null)
								mListener.onConfirmPwd(pwd);
							dismissAllowingStateLoss();
						} else {
							Toast.makeText(context, context.getResources().getString(R.string.pay_pwd_error), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A parse failure shows the generic error prompt followed by the exception
						// message.
						Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void responseError(String response) {
					// A transport error shows the same text as a rejected password.
					Toast.makeText(context, context.getResources().getString(R.string.pay_pwd_error), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

}
