/*
 * Offers an app update in a dialog that shows the current and new version numbers. On confirm, it
 * downloads the APK from mCardAppInfo.getField1() to a fixed path and shows progress, then opens
 * the package installer and logs the user out. A failed download reveals the description text and
 * turns the confirm button into a retry. The download handle is kept, so the cancel button and
 * onDestroy can stop it. mCardAppInfo must be passed to the constructor, because initDatas reads
 * it when the view is created.
 */
package wxsh.cardmanager.ui.fragment.updata;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.CardAppInfo;
import wxsh.cardmanager.params.PgwPath;
import wxsh.cardmanager.ui.BaseActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.FileUtil;
import wxsh.cardmanager.util.PreferencesUtil;

public class UpdateDialog extends DialogBaseFragment implements android.view.View.OnClickListener {
	/**
	 * This activity is used for preferences, for starting the installer and for logoutApp.
	 */
	private BaseActivity context;
	// View
	private TextView mTvOldVersion, mTvNewVersion, mTvDesc;
	private ProgressBar mProgressBar;
	private LinearLayout mLlContetnView;
	private Button mBtnConfirm, mBtnCancel;
	// Object
	private CardAppInfo mCardAppInfo;
	// download
	private HttpHandler handler;

	public UpdateDialog(BaseActivity context, CardAppInfo mCardAppInfo) {
		this.context = context;
		this.mCardAppInfo = mCardAppInfo;
	}
	
	@Override
    public void onStart() {
	    super.onStart();
        // 设置布局
		getDialog().getWindow().setLayout(AppVarManager.getInstance().getScreenWidth()* 4 / 5,getDialog().getWindow().getAttributes().height);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.dialog_update, container);
		mTvOldVersion = (TextView) view.findViewById(R.id.dialog_update_oldversion);
		mTvNewVersion = (TextView) view.findViewById(R.id.dialog_update_newversion);
		mTvDesc = (TextView) view.findViewById(R.id.dialog_update_desc);
		mProgressBar = (ProgressBar) view.findViewById(R.id.dialog_update_progress);
		mLlContetnView = (LinearLayout) view.findViewById(R.id.dialog_update_contentview);
		mBtnConfirm = (Button) view.findViewById(R.id.dialog_update_confirm);
		mBtnCancel = (Button) view.findViewById(R.id.dialog_update_cancel);
		// 初始化数据
		initDatas();
		return view;
	}

	private void initDatas() {
		mBtnConfirm.setText(getResources().getString(R.string.dialog_text_define));
		mTvOldVersion.setText(String.format(getResources().getString(R.string.dialog_text_oldversion), AppVarManager.getInstance().getVersionName()));
		mTvNewVersion.setText(String.format(getResources().getString(R.string.dialog_text_newversion), mCardAppInfo.getVersion()));
		// The failure description and the cancel button start hidden; the description is shown
		// only after a failed download.
		mTvDesc.setVisibility(View.GONE);
		mBtnCancel.setVisibility(View.GONE);
		mBtnCancel.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
	}
	
	private void updataApp(){
		// Update
		FileUtil.createFilePath(PgwPath.SD_HOST_PATH_DOWN);
		FileUtil.deleteFile(PgwPath.SD_HOST_PATH_DOWN_FILENAME);
		
		// Display
		mBtnConfirm.setEnabled(false);
		mBtnConfirm.setText(getResources().getString(R.string.dialog_text_define));
		mTvDesc.setVisibility(View.GONE);
		// download
		FinalHttp fh = new FinalHttp();  
		handler = fh.download(mCardAppInfo.getField1(), PgwPath.SD_HOST_PATH_DOWN_FILENAME,new AjaxCallBack<File>() { 
			@Override
			public void onLoading(long count, long current) {
				int progress;
				// Equal values give 100 directly, which also covers 0 of 0 without dividing by
				// zero; otherwise, for example, 512 of 2048 bytes gives (int)(0.25 * 100) = 25.
				if (current == count) {
					progress = 100;
				} else {
					progress = (int)((float) current / count * 100);
				}
				mProgressBar.setProgress(progress);
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				installApp();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On failure the description is shown and confirm is re-enabled with the retry
				// text, so clicking it runs updataApp again.
				mTvDesc.setVisibility(View.VISIBLE);
				mBtnConfirm.setEnabled(true);
				mBtnConfirm.setText(getResources().getString(R.string.dialog_text_again));
			}
		});  
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// Any running download is stopped when the dialog is destroyed, so its callbacks no longer
		// update this dialog's views.
		if(handler != null){
			handler.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_update_cancel:
			// Cancel stops an active download before dismissing the dialog.
			if (handler != null) {
				handler.stop();
			}
			dismiss();
			break;
		case R.id.dialog_update_confirm:
			updataApp();
			break;
		default:
			break;
		}
	}
	
	private void installApp() {
		// The "first_login" preference is set to false before the installer starts.
		PreferencesUtil.putBoolean(context, "first_login", false);
		// Both the directory and the APK get mode 755, giving other processes read and execute
		// access to the downloaded file.
		chmod(PgwPath.SD_HOST_PATH_DOWN);
		chmod(PgwPath.SD_HOST_PATH_DOWN_FILENAME);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// ACTION_VIEW with a file URI and the APK MIME type asks the system to open the package
		// installer.
		intent.setDataAndType(Uri.fromFile(new File(PgwPath.SD_HOST_PATH_DOWN_FILENAME)), "application/vnd.android.package-archive");
		// dismissAllowingStateLoss is used because this runs from a download callback that may
		// arrive after the activity saved its state.
		dismissAllowingStateLoss();
		context.startActivity(intent);
		context.logoutApp(true);
	}

	// 修改Apk权限
	private void chmod(String filename) {
		try {
			String[] command = { "chmod", "755", filename };
			Runtime runtime = Runtime.getRuntime();
			// The process is started but not waited on, and an IOException is only printed.
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
