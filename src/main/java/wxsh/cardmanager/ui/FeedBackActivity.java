/*
 * Collects a feedback message and an optional cropped image and posts them in one upload. The send
 * view calls sendFeedbackDatas, which reads the token, staff and member from AppVarManager and the
 * text from the input box. The camera view opens ImagePopWindow. Results for request codes 801 and
 * 802 go to dealWithImageCorpper, which starts ShearImageActivity with code 803. The 803 result
 * gives a path whose decoded bitmap is previewed and whose file is kept in iconImageFile for the
 * next send. A reply with errorCode 0 closes the screen, and anything else shows a toast.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.params.PgwPath;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.BitmapUtil;
import wxsh.cardmanager.view.popuwindows.ImagePopWindow;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mLlBack;
	private LinearLayout mLlSend;
	private EditText mEtUpText;
	private ImageView mIvUpImg;
	private ImageView mIvSelect;

	private ImagePopWindow mImagePopWindow;
	/**
	 * Set only after a crop result decodes to a bitmap and null until then, so a send before any
	 * image is picked carries no profile_picture part.
	 */
	private File iconImageFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
		initListener();
	}

	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.activity_feedback_backview);
		mLlSend = (LinearLayout) findViewById(R.id.activity_feedback_sendview);
		mEtUpText = (EditText) findViewById(R.id.activity_feedback_input);
		mIvUpImg = (ImageView) findViewById(R.id.activity_feedback_upImage);
		mIvSelect = (ImageView) findViewById(R.id.activity_feedback_camera);
	}

	private void initListener() {
		mLlBack.setOnClickListener(this);
		mLlSend.setOnClickListener(this);
		mIvSelect.setOnClickListener(this);
	}

	// 设置分享图片
	private void setShareImg() {
		// The popup is built on first use and reused on later clicks.
		if (mImagePopWindow == null) {
			mImagePopWindow = new ImagePopWindow(this);
		}
		mImagePopWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	private void sendFeedbackDatas() {
		try {
			// The dialog is shown before any parameter is built, so the outer catch and both
			// callbacks each have to cancel it.
			showProgressDiag(getResources().getString(R.string.progress_submit));
			AjaxParams ajParams = new AjaxParams();
			ajParams.put("token", AppVarManager.getInstance().getToken());
			// With no staff the store id falls back to 0 and is sent as the string "0"; member_id
			// uses the same "0" fallback when there is no member.
			ajParams.put("store_id", (AppVarManager.getInstance().getmStaff() == null ? 0 : AppVarManager.getInstance().getmStaff()
					.getStore_id())
					+ "");
			ajParams.put("member_id", AppVarManager.getInstance().getMember() == null ? "0" : String.valueOf(AppVarManager.getInstance().getMember().getId()));
			ajParams.put("content", mEtUpText.getText().toString());
			ajParams.put("device_info", android.os.Build.MODEL);
			ajParams.put("type", "1");

			if (iconImageFile != null) {
				ajParams.put("profile_picture", iconImageFile);
			}

			// postFileData is used so that the File value under profile_picture can travel with
			// the text fields in the same request.
			Http.getInstance(this).postFileData(
					RequestBuilder.getInstance().getFeedback(), ajParams,
					new RequestListener.OnResponseListener<String>() {

						@Override
						public void responseSuccess(String response) {
							cancelProgressDiag();
							try {
								BaseEntity mBaseEntity = new Gson().fromJson(
										response,
										new TypeToken<BaseEntity>() {
										}.getType());
								// A null parse result and a non-zero errorCode are handled alike;
								// only errorCode 0 finishes the activity.
								if (mBaseEntity != null
										&& mBaseEntity.getErrorCode() == 0) {
									finish();
								} else {
									Toast.makeText(
											FeedBackActivity.this,
											getResources().getString(
													R.string.error_send),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(
										FeedBackActivity.this,
										getResources().getString(
												R.string.error_send)
												+ e.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void responseError(String message) {
							cancelProgressDiag();
							Toast.makeText(FeedBackActivity.this, message,
									Toast.LENGTH_SHORT).show();
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
			// Reached when building or sending the request throws after the dialog was already
			// shown.
			cancelProgressDiag();
			Toast.makeText(FeedBackActivity.this,
					getResources().getString(R.string.error_send),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Wraps the image Uri under the key "uri" and starts the crop screen with request code 803.
	 * For 802 the Uri comes from the result Intent; for 801 it points at the fixed camera file
	 * PgwPath.SD_HOST_PATH_IMAGE_CAMERA and ignores the Intent.
	 */
	private void dealWithImageCorpper(int requestCode, Intent data) {
		try {
			Intent intent = new Intent(FeedBackActivity.this,
					ShearImageActivity.class);
			Bundle bundle = new Bundle();
			// If the gallery result has no data, the exception is caught and no crop
			// screen opens.
			if (requestCode == 802) {// 相册选取
				bundle.putParcelable("uri", data.getData());
			} else if (requestCode == 801) {// 拍照
				bundle.putParcelable(
						"uri",
						Uri.fromFile(new File(
								PgwPath.SD_HOST_PATH_IMAGE_CAMERA)));
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, 803);// 转入功能裁剪图像
												// result
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A pick or capture opens the crop screen only when resultCode is OK. A cancelled crop
		// still reaches its handler and falls into its catch block.
		switch (requestCode) {
		case 801:
		case 802:
			if (resultCode == RESULT_OK) {
				dealWithImageCorpper(requestCode, data);
			}
			break;
		case 803:
			try {
				String path = data.getExtras().getString("path");
				File file = new File(path);

				// The image is adopted only when BitmapUtil returns a bitmap, so a path that fails
				// to decode leaves both the preview and iconImageFile as they were.
				Bitmap bitmap = BitmapUtil.getBitmap(path);
				if (bitmap != null) {
					iconImageFile = file;
					mIvUpImg.setImageBitmap(bitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_feedback_backview:
			finish();
			break;
		case R.id.activity_feedback_sendview:
			sendFeedbackDatas();
			break;
		case R.id.activity_feedback_camera:
			setShareImg();
			break;
		default:
			break;
		}
	}
}
