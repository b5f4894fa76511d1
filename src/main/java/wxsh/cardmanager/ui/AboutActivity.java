/*
 * Shows the About screen: the app version, an update-status line, and entries for checking
 * updates, opening the official site and rating. onCreate reads the optional card_info parcelable,
 * then wires views, listeners and data in that order, because initData and onClick rely on the
 * found views and on mCardAppInfo. The update-status TextView also shows download progress.
 * downloadApk fetches the APK to a fixed SD path, and on success installApp opens the system
 * package installer and closes this screen. The download handle is kept so that onDestroy can stop
 * a transfer that has not finished.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.CardAppInfo;
import wxsh.cardmanager.params.PgwPath;
import wxsh.cardmanager.ui.fragment.updata.UpdateDialog;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.FileUtil;
import wxsh.cardmanager.util.Util;

public class AboutActivity extends BaseActivity implements OnClickListener {
	private CardAppInfo mCardAppInfo;
	private LinearLayout mLlBack;
	private TextView mTvVersion;
	private RelativeLayout mLlCheck;
	private RelativeLayout mLlOffice;
	private RelativeLayout mLlScore;
	/**
	 * Set by downloadApk and stopped in onDestroy, so an unfinished download is halted when the
	 * screen is destroyed.
	 */
	private HttpHandler handler;
	/**
	 * Shows either the update status or, during a download, the percentage done.
	 */
	private TextView mTvProcess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mCardAppInfo = bundle.getParcelable("card_info");
		}
		initView();
		initListener();
		initData();
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_about_backview);
		mTvVersion = (TextView) findViewById(R.id.activity_about_version);
		mLlCheck = (RelativeLayout) findViewById(R.id.activity_about_check);
		mLlOffice = (RelativeLayout) findViewById(R.id.activity_about_official);
		mLlScore = (RelativeLayout) findViewById(R.id.activity_about_score);

		mTvProcess = (TextView) findViewById(R.id.activity_about_updata_process);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mLlCheck.setOnClickListener(this);
		mLlOffice.setOnClickListener(this);
		mLlScore.setOnClickListener(this);
	}

	/**
	 * Without card_info the version and status lines keep their layout text. When an update is
	 * needed, the status uses the dialog_text_newversion format filled with the available version.
	 */
	private void initData() {
		if (mCardAppInfo != null) {
			mTvVersion.setText(AppVarManager.getInstance().getVersionName());
			if (Util.isNeedUpdata()) {
				mTvProcess.setText(String.format(getResources().getString(
						R.string.dialog_text_newversion), mCardAppInfo.getVersion()));
			}else {
				mTvProcess.setText("已是最新版本");
			}
		}

	}

	/**
	 * Clears any earlier APK at the target file before downloading from the URL in field1 of
	 * mCardAppInfo, so mCardAppInfo must be non-null here.
	 */
	private void downloadApk() {
		FileUtil.createFilePath(PgwPath.SD_HOST_PATH_DOWN);
		FileUtil.deleteFile(PgwPath.SD_HOST_PATH_DOWN_FILENAME);
		FinalHttp fh = new FinalHttp();
		handler = fh.download(mCardAppInfo.getField1(),
				PgwPath.SD_HOST_PATH_DOWN_FILENAME,
				new AjaxCallBack<File>() {
					@Override
					public void onLoading(long count, long current) {
						int progress;
						// Equal counts map straight to 100, which also covers a zero total.
						// Otherwise, e.g., current 512 of count 2048 gives 0.25 times 100, i.e.
						// 25%.
						if (current == count) {
							progress = 100;
						}else {
							progress = (int) (((float)current/count)*100);
						}
						mTvProcess.setText("更新进度：" + progress + "%");
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						installApp();
					}

					// A failure only calls through to the base class; the status line keeps its
					// last progress text.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	
	/**
	 * Uses the app-wide CardAppInfo from AppVarManager, not the one passed in through the intent.
	 */
	private void showUpdataDialog() {
		UpdateDialog mUpdateDialog = new UpdateDialog(
				this, AppVarManager.getInstance().getCardAppInfo());
		mUpdateDialog.show(getSupportFragmentManager(), "mUpdateDialog");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (handler!=null) {
			handler.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_about_backview:
			finish();
			break;
		case R.id.activity_about_check:
			// Nothing happens when no update is needed.
			if (Util.isNeedUpdata()) {
				showUpdataDialog();
			}
			break;
		case R.id.activity_about_official:
			// The site link comes from card_info, so without it the tap is ignored.
			if (mCardAppInfo == null) {
				break;
			}
			Bundle b = new Bundle();
			b.putString("web_url", mCardAppInfo.getSite_link());
			b.putString("web_title",
					getResources().getString(R.string.about_official));
			Intent official = new Intent();
			official.setClass(this, WebViewActivity.class);
			official.putExtras(b);
			startActivity(official);
			break;
		case R.id.activity_about_score:
			Toast.makeText(this, "程序员努力开发中！", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sets mode 755 on the download folder and the APK before handing the file URI to the package
	 * installer, then finishes this activity.
	 */
	private void installApp() {
		chmod(PgwPath.SD_HOST_PATH_DOWN);
		chmod(PgwPath.SD_HOST_PATH_DOWN_FILENAME);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(
				PgwPath.SD_HOST_PATH_DOWN_FILENAME)),
				"application/vnd.android.package-archive");
		startActivity(intent);
		finish();
	}

	/**
	 * Starts chmod as a separate process and does not wait for it; an IOException from starting it
	 * is only printed.
	 */
	private void chmod(String filename) {
		try {
			String command = "chmod 755 " + filename;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
