/*
 * Lets the user crop or rotate a picture given by a content Uri, then returns the saved file's
 * path to the caller. onCreate reads the launch extras, looks up the views, binds the buttons and
 * decodes the image by one of two routes chosen by the headtop extra. Both routes store the result
 * in bitmap and call updateImageView, which shows either the crop view with a fresh ImageEditor or
 * a plain preview. Save, rotate and cancel then act on that shared bitmap and editor, and
 * onDestroy releases them.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.BitmapUtils;
import wxsh.cardmanager.view.imageopt.ImageCropView;
import wxsh.cardmanager.view.imageopt.ImageEditor;

/**
 * 修改图像
 */
public class ShearImageActivity extends BaseActivity implements View.OnClickListener {

	private TextView messageView;
	private Button saveButton,cancelButton,revolveButton;//保存、取消、旋转
	private ImageView resultView;
	private ImageCropView cropView;
	
	/**
	 * Width-to-height target passed to ImageEditor and used as the factor in the crop threshold;
	 * read from the aspect_ratia extra, and 1.0 when that extra is absent.
	 */
	private float aspectRatio = 1.0F;
	private boolean cropMode;//裁剪模式，是否裁剪的意思
	private int rotation;//旋转
	private Bitmap bitmap;
	
	/**
	 * Value handed to saveCroppedBitmap when saving; taken from the size extra, otherwise 0.
	 */
	private int size = 0;
	
	private Uri imageUri;
	
	/**
	 * Created anew on every crop-mode refresh; while it stays null, saveImage saves the whole
	 * bitmap instead of a cropped region.
	 */
	private ImageEditor imageEditor;
	
	private String headtopType;//头部类型，为“1”时按屏幕尺寸缩放加载
	
	/**
	 * Passed to each ImageEditor; onDestroy drops the reference.
	 */
	private Handler handler = new Handler();//所谓的handler就是一个消息传递机制
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shearimage);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			imageUri = bundle.getParcelable("uri");
			//aspect_ratia	:	Float	默认为1.0
			if (bundle.containsKey("aspect_ratia")){
				aspectRatio = bundle.getFloat("aspect_ratia");
			}else{
				aspectRatio = 1.0F;
			}
			if(bundle.containsKey("size")) {
				size = bundle.getInt("size");
			} else {
				size = 0;
			}
			if(bundle.containsKey("headtop")) {
				headtopType = bundle.getString("headtop");
			}
		}
		// Both are reset before loading so the first decode is unrotated; the decode routes may
		// then overwrite cropMode.
		cropMode = true;
		rotation = 0;
		// Views must be looked up before listeners are bound and before loading, because
		// updateImageView writes to them.
		handleBack();
		hideBottomBar();
		loadImage(rotation);//初始化为0
	}
	
	private void handleBack() {
		saveButton = (Button)findViewById(R.id.act_shearimage_save);
		cancelButton = (Button)findViewById(R.id.act_shearimage_cancel);
		revolveButton = (Button)findViewById(R.id.act_shearimage_revolve);
		messageView = (TextView)findViewById(R.id.act_shearimage_message);
		resultView = (ImageView)findViewById(R.id.act_shearimage_result);
		cropView = (ImageCropView)findViewById(R.id.act_shearimage_cropimg);
	}
	
	private void hideBottomBar() {
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		revolveButton.setOnClickListener(this);
	}
	
	/**
	 * A headtop of exactly "1" selects the screen-scaled decode, and a missing headtop extra
	 * selects the half-size decode; any other value decodes nothing.
	 */
	private void loadImage(int rotation) {
		if(headtopType!=null) {
			if(headtopType.equals("1")) {
				loadDecodedImage();
			}
		}
		else {
			showBottomBar();
		}
	}
	
	private void showBottomBar() {
		//按路径解码图片，经过旋转处理后赋给bitmap；
		//动态定义了一个字符串path存储图片的路径，然后通过bitmapFactory.decodeFile方式获得bitmap的分辨率
		//判断分辨率是不是大于一个数值，大于就用crop进行裁剪，如果小于，就不裁剪
		try {
			String path = BitmapUtils.getPath(this, imageUri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass fills only the dimensions in options without allocating pixels, so
			// the size test below costs no image memory.
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			BitmapFactory.decodeFile(path, options);
			int width = options.outWidth;
			// Crop mode is chosen only when the image is taller than screen width times
			// aspectRatio. For example, on a 1080-pixel-wide screen with ratio 1.0, a
			// 1200-pixel-tall image opens the cropper while a 900-pixel-tall one is only
			// previewed.
			if (options.outHeight > (int) (AppVarManager.getInstance().getScreenWidth() * aspectRatio)) {
				cropMode = true;
			} else {
				cropMode = false;
			}
			// The second pass decodes real pixels at half width and half height, so a 4000x3000
			// file comes out around 2000x1500.
			options.inSampleSize = 2;
			options.inJustDecodeBounds = false;
			bitmap = BitmapUtils.rotateBitmap(rotation, BitmapFactory.decodeFile(path, options));
			if (bitmap == null)
				finish();
			updateImageView();
		} catch (Exception e) {
			e.printStackTrace();
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			finish();
		}
	}
	
	private void loadDecodedImage() {
		try {
			String path = BitmapUtils.getPath(this, imageUri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			BitmapFactory.decodeFile(path, options);
			int width = options.outWidth;
			int height = options.outHeight;
			//计算缩放倍数
			if(width > AppVarManager.getInstance().getScreenWidth() && height > AppVarManager.getInstance().getScreenHeight()) {
				int scale = Math.max(width / AppVarManager.getInstance().getScreenWidth(), height / AppVarManager.getInstance().getScreenHeight());
				options.inSampleSize = scale;
			} else {
				options.inSampleSize = 1;
			}
			// This route always opens the cropper, whatever the image size.
			cropMode = true;
			options.inJustDecodeBounds = false;
			bitmap =  BitmapUtils.rotateBitmap(rotation, BitmapFactory.decodeFile(path, options));
			if(bitmap == null)
				finish();
			updateImageView();
		}catch(Exception e) {
			e.printStackTrace();
			if(bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			finish();
		}
	}
	
	private void updateImageView() {
		// Crop mode hides the message and preview, resets the crop view onto the new bitmap and
		// builds a new ImageEditor bound to it; otherwise the bitmap is only shown in resultView.
		if (cropMode) {
			messageView.setVisibility(View.GONE);
			resultView.setVisibility(View.GONE);
			cropView.setVisibility(View.VISIBLE);
			cropView.reset();
			cropView.setImageBitmap(bitmap);
			cropView.setImageBitmapResetBase(bitmap, true);
			imageEditor = new ImageEditor(this, cropView, handler);
			imageEditor.setAspectRatio(aspectRatio);
			imageEditor.startCrop(bitmap);
		} else {
			messageView.setVisibility(View.VISIBLE);
			resultView.setVisibility(View.VISIBLE);
			cropView.setVisibility(View.GONE);
			resultView.setImageBitmap(bitmap);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The editor and crop view are released before the bitmap they display is recycled, and a
		// collection is requested at the end.
		if(imageEditor != null) {
			imageEditor.release();
			imageEditor = null;
		}
		if(cropView != null) {
			cropView.release();
			cropView = null;
		}
		if(bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		if(handler != null) {
			handler = null;
		}
		System.gc();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_shearimage_save:
			rotation = 0;
			saveImage();
			break;
		case R.id.act_shearimage_revolve:
			try {
				// rotation grows by 90 on each tap, and the current bitmap is turned a further 90
				// degrees by rotateBitmap; the view and editor are then rebuilt. Errors are only
				// logged, and the screen stays open.
				rotation += 90;
				if (bitmap == null)
					showBottomBar();
				bitmap = BitmapUtils.rotateBitmap(90, bitmap);
				updateImageView();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.act_shearimage_cancel:
			rotation = 0;
			finish();
			break;
		}
	}

	/**保存图片并将路径返回给调用方
	 */
	private void saveImage() {
		String path = null;
		try {
			if (bitmap == null)
				showBottomBar();
			// With an editor, the cropped region is saved using size; without one, the whole
			// bitmap is saved through a fresh ImageEditor.
			if (imageEditor != null) {
				Bitmap bitmap1 = imageEditor.getCroppedBitmap();
				path = imageEditor.saveCroppedBitmap(bitmap1, size);
			} else {
				path = new ImageEditor().saveBitmap(bitmap);
			}
			Bundle data = new Bundle();
			data.putString("path", path);
			Intent intent = new Intent();
			intent.putExtras(data);
			// The caller receives the saved path under the key "path" with RESULT_OK; on any
			// exception the screen closes without setting a result.
			setResult(RESULT_OK, intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}
	
	
}
