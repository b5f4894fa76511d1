/*
 * Collects a text description and a set of cropped photos for one member, then posts them with the
 * staff token and store id to the add-trade-photo endpoint. onCreate reads the member from the
 * "vips" extra, wires the views and embeds a member detail fragment. Photos arrive through a
 * two-step result chain: an album (802) or camera (801) result is handed to ShearImageActivity,
 * and its result (803) appends the returned file to imageFileList and rebuilds the thumbnail
 * strip. A successful upload opens TradCameraMessageUserActivity for the same member and closes
 * this screen.
 */
package wxsh.cardmanager.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.params.PgwPath;
import wxsh.cardmanager.ui.fragment.updata.MemberDetialsFragment;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.BitmapUtil;
import wxsh.cardmanager.util.DensityUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.dialog.DialogBulder;

/**
 * 交易拍照Activity
 */
public class TradCameraActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout mLlBack;
	private LinearLayout mLlRecord;
	private Button mBtnSubmit;
	private EditText mEtSay;
	private LinearLayout mLlContentview;
	private ImageView mIvCameraPic;
	private ImageView mIvLocalPic;
	private Button mBtnNormalPhrases;
	/**
	 * Member passed in under the "vips" extra; its member_id and id go into the upload and it is
	 * forwarded to the next screens. It stays null if the intent carried no extras.
	 */
	private Vips mVips;
	
	/**
	 * Cropped image files in the order they were added; thumbnail i and upload field
	 * profile_picture i both refer to element i, so any removal must be followed by a rebuild of
	 * the strip.
	 */
	private ArrayList<File> imageFileList = new ArrayList<File>();
	
	/**
	 * Request code for the common-phrase picker; 801, 802 and 803 are used for camera, album and
	 * crop results, so this value must stay distinct from them.
	 */
	public final static int REQUEST_CODE_NORMAL_PHARSE = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tradcamera);
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null) {
			mVips = bundle.getParcelable("vips");
		}
		initView();
		initListener();
		initOptions();
		initData();
	}
	
	/** 初始化UI界面 */
	public void initView() {
		mLlBack = (LinearLayout)findViewById(R.id.activity_tradcamera_backview);
		mLlRecord = (LinearLayout)findViewById(R.id.activity_tradcamera_recordview);
		mEtSay = (EditText)findViewById(R.id.activity_tradcamera_say);
		mLlContentview = (LinearLayout)findViewById(R.id.activity_tradcamera_contentview);
		mBtnNormalPhrases = (Button)findViewById(R.id.activity_tradcamera_normalphrases);
		mIvLocalPic = (ImageView)findViewById(R.id.activity_tradcamera_localpic);
		mIvCameraPic = (ImageView)findViewById(R.id.activity_tradcamera_camerapic);
		mBtnSubmit = (Button)findViewById(R.id.activity_tradcamera_submit);
	}
	
	private void initListener() {
		mLlBack.setOnClickListener(this);
		mLlRecord.setOnClickListener(this);
		mBtnNormalPhrases.setOnClickListener(this);
		mIvLocalPic.setOnClickListener(this);
		mIvCameraPic.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
	}
	
	/**
	 * Shared by every thumbnail; onCreate builds it through initOptions before any image can be
	 * added.
	 */
	private DisplayImageOptions options;
	private void initOptions() {
		// Thumbnails show a loading placeholder, fall back to the failure icon, are cached in
		// memory and on disk, follow EXIF orientation, and get corners rounded with a radius of 20
		// pixels.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_loading)
		.showImageForEmptyUri(R.drawable.icon_loading_fail)
		.showImageOnFail(R.drawable.icon_loading_fail)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(20))
		.build();
	}
	
	private void initData() {
		initMemberInfo();
	}
	
	/**
	 * Adds the member detail fragment into view_linearlayout; commitAllowingStateLoss avoids an
	 * exception if state was already saved, and the commit is skipped once the fragment manager is
	 * destroyed.
	 */
	private void initMemberInfo() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		MemberDetialsFragment mMemberDetials = new MemberDetialsFragment(mVips);
		fragmentTransaction.add(R.id.view_linearlayout, mMemberDetials);
		if(getSupportFragmentManager().isDestroyed() != true) {
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	/** 初始化 交易拍照 图片 */
	private void initTradCameraImg() {
		try {
			// The strip is rebuilt from scratch on every change, so after a removal the remaining
			// thumbnails get positions matching their new list indexes.
			mLlContentview.removeAllViews();
			// Every thumbnail is an 80 dp square with a 10 dp margin on each side, both passed
			// through DensityUtil.dip2px before use.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 80), DensityUtil.dip2px(this, 80));
			layoutParams.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
			
			for(int i=0; i<imageFileList.size(); i++) {
				ImageView iamgeView = new ImageView(this);
				iamgeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Captured per iteration so the long-press handler deletes the file at the index
				// this thumbnail was built for.
				final int position = i;
				iamgeView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
				
				iamgeView.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						deleteStoreImgDialog(position);
						return false;
					}
				});
				
				// Appended at the current child count, so thumbnails appear in list order.
				mLlContentview.addView(iamgeView, mLlContentview.getChildCount(), layoutParams);
				ImageLoader.getInstance().displayImage("file://"+imageFileList.get(i).getPath(), iamgeView, options);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 删除 选定图片  */
	private void deleteStoreImgDialog(final int position) {
		DialogBulder.Builder dialog = new DialogBulder.Builder(this);
		try {
			dialog.setTitle(this.getResources().getString(R.string.dialog_title_prompt));
			dialog.setMessage(this.getResources().getString(R.string.dialog_title_delimage));
			dialog.addButton(this.getResources().getString(R.string.dialog_text_define), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					imageFileList.remove(position);
					initTradCameraImg();
					dialog.dismiss();
				}
			});
			
			dialog.addButton(this.getResources().getString(R.string.dialog_text_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			dialog.create().getCustomeDialog().show();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 上传 交易拍照信息 */
	private void uploadTradCamera() {
		try {
			String desc = mEtSay.getText().toString().trim();
			if(StringUtil.isEmpty(desc) == false) {
				AjaxParams ajParams = new AjaxParams();
				ajParams.put("token", AppVarManager.getInstance().getToken());
				ajParams.put("store_id", String.valueOf(AppVarManager.getInstance().getmStaff().getStore_id()));
				ajParams.put("member_id", String.valueOf(mVips.getMember_id()));
				ajParams.put("vip_id", String.valueOf(mVips.getId()));
				ajParams.put("content", desc);
				ajParams.put("add_user", String.valueOf(AppVarManager.getInstance().getmStaff().getId()));
				
				// Each file gets its own field name by index, e.g. two photos become
				// profile_picture0 and profile_picture1.
				for(int i=0; i<imageFileList.size(); i++) {
					ajParams.put("profile_picture"+i, imageFileList.get(i));
				}				
				
				// The progress dialog is closed in both response callbacks.
				showProgressDiag(getResources().getString(R.string.progress_submit));
				
				Http.getInstance(this).postFileData(
						RequestBuilder.getInstance().getAddTradCamera(), ajParams,
						new RequestListener.OnResponseListener<String>() {
							@Override
							public void responseSuccess(String response) {
								cancelProgressDiag();
								try {
									BaseEntity mBaseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity>(){}.getType());
									// Only errorCode 0 counts as success: the server message is
									// shown if present, otherwise a default text, then the record
									// screen opens for the same member and this one finishes.
									if(mBaseEntity != null && mBaseEntity.getErrorCode()==0) {
										if(StringUtil.isEmpty(mBaseEntity.getSuccessMessage()) == false) {
											Toast.makeText(TradCameraActivity.this, mBaseEntity.getSuccessMessage(), Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(TradCameraActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
										}
										
										Bundle bundle = new Bundle();
										bundle.putParcelable("vips", mVips);
										Intent i = new Intent();
										i.setClass(TradCameraActivity.this, TradCameraMessageUserActivity.class);
										i.putExtras(bundle);
										startActivity(i);
										finish();
									}
								} catch(Exception e) {
									// A parse failure shows the error prompt followed by the
									// exception message.
									Toast.makeText(TradCameraActivity.this, TradCameraActivity.this.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}
							
							@Override
							public void responseError(String response) {
								cancelProgressDiag();
								// The error text from the listener is shown as is.
								Toast.makeText(TradCameraActivity.this, response, Toast.LENGTH_SHORT).show();
							}
						});
			} else {
				Toast.makeText(this, "请填写描述", Toast.LENGTH_SHORT).show();
			}
		} catch(Exception e) {
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.activity_tradcamera_backview:
			finish();
			break;
		case R.id.activity_tradcamera_recordview:
			// Opens the record screen for this member with tradphoto set to false and keeps this
			// screen open, unlike the post-upload path, which sets no tradphoto flag and finishes.
			Bundle bundle = new Bundle();
			bundle.putParcelable("vips", mVips);
			bundle.putBoolean("tradphoto", false);
			Intent i = new Intent();
			i.setClass(TradCameraActivity.this, TradCameraMessageUserActivity.class);
			i.putExtras(bundle);
			startActivity(i);
			break;
		case R.id.activity_tradcamera_normalphrases:
			Intent normal = new Intent();
			normal.setClass(TradCameraActivity.this, NormalPhraseActivity.class);
			// The chosen phrase comes back in onActivityResult under REQUEST_CODE_NORMAL_PHARSE.
			startActivityForResult(normal, REQUEST_CODE_NORMAL_PHARSE);
			break;
		case R.id.activity_tradcamera_localpic:
			// Picks from external image media; the chosen content URI returns in data under
			// request 802.
			Intent intentAlbum = new Intent(Intent.ACTION_PICK, null);
			intentAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intentAlbum, 802);
			break;
		case R.id.activity_tradcamera_camerapic:
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes to the fixed path PgwPath.SD_HOST_PATH_IMAGE_CAMERA, so
			// dealWithImageCorpper rebuilds the URI for 801 from that same path instead of reading
			// it from data.
			Uri uriGraph = Uri.fromFile(new File(PgwPath.SD_HOST_PATH_IMAGE_CAMERA));  
			camera.putExtra("orientation", 0);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, uriGraph);
			startActivityForResult(camera, 801);
			break;
		case R.id.activity_tradcamera_submit:
			uploadTradCamera();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Forwards the raw image to ShearImageActivity under the "uri" extra and waits for its result
	 * as 803. For 802 the URI is the picker's data, for 801 it is the fixed camera file;
	 * onActivityResult calls this only for those two codes.
	 */
	private void dealWithImageCorpper(int requestCode, Intent data) {
		try {
			Intent intent = new Intent(this, ShearImageActivity.class);
			Bundle bundle = new Bundle();
			if (requestCode == 802) {
				bundle.putParcelable("uri", data.getData());
			} else if (requestCode == 801) {
				bundle.putParcelable("uri",Uri.fromFile(new File(PgwPath.SD_HOST_PATH_IMAGE_CAMERA)));
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, 803);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches the results of the three picker launches plus the crop step. resultCode is
		// checked only for the camera and album picks, so a cancelled cropper still lands here;
		// the 803 branch relies on its try/catch when data is null.
		switch(requestCode) {
		case REQUEST_CODE_NORMAL_PHARSE:
			if(data != null) {
				// Replaces, rather than appends to, the current description.
				String normal = data.getExtras().getString("normalphrase");
				mEtSay.setText(normal);
			}
			break;
		case 801:
		case 802:
			if(resultCode == RESULT_OK) {
				dealWithImageCorpper(requestCode, data);
			}
			break;
		case 803:
			try {
				// The cropper returns the saved file path under "path".
				String path = data.getExtras().getString("path");
				File file = new File(path);
				// The bitmap is decoded only to check that the file is a readable image and is
				// recycled at once; the file, not the bitmap, is kept and later uploaded.
				Bitmap bitmap = BitmapUtil.getBitmap(path);
				if(bitmap != null) {
					bitmap.recycle();
					imageFileList.add(file);
					initTradCameraImg();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
