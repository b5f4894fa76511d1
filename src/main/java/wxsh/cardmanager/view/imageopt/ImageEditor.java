/*
 * Crops and saves images. It keeps the source bitmap and asks ImageCropView to place a box at the
 * configured ratio. `getCroppedBitmap` cuts the bitmap to the box the view reports, and the save
 * methods can downscale before writing a JPEG temp file whose path they return. The no-argument
 * instance has no view or context, so cropping returns the whole bitmap and files go to the
 * default temp directory.
 */
package wxsh.cardmanager.view.imageopt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁剪：在 ImageCropView 上放裁剪框，取出框内的图片并保存为 JPEG 文件（返回文件路径）
 */
public class ImageEditor {

	private Context mContext;
	private ImageCropView mCropView;
	private Handler mHandler;
	private Bitmap mBitmap;
	/**
	 * Read only when `startCrop` runs, so it must be set before that call.
	 */
	private float mAspectRatio = 1f;

	/**
	 * 只用于保存图片
	 */
	public ImageEditor() {
	}

	public ImageEditor(Context context, ImageCropView cropView, Handler handler) {
		mContext = context;
		mCropView = cropView;
		mHandler = handler;
	}

	public void setAspectRatio(float aspectRatio) {
		mAspectRatio = aspectRatio;
	}

	public void startCrop(Bitmap bitmap) {
		mBitmap = bitmap;
		if (mCropView == null) {
			return;
		}
		// The view reports false when it has no size or image yet.
		if (!mCropView.startCrop(mAspectRatio)) {
			// The view has not been laid out yet; place the box once it has.
			mCropView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
					// Removed on its first call so the box is placed once, not on every later
					// layout.
					v.removeOnLayoutChangeListener(this);
					// Release may have run before layout; the null check covers that.
					if (mCropView != null) {
						mCropView.startCrop(mAspectRatio);
					}
				}
			});
		}
	}

	/**
	 * 裁剪框内的图片；没有裁剪框时为整张图片
	 */
	public Bitmap getCroppedBitmap() {
		if (mBitmap == null) {
			return null;
		}
		Rect rect = mCropView == null ? null : mCropView.getCropRectInBitmap();
		// With no box, or a box that maps to an empty area, the original bitmap is returned as is.
		if (rect == null || rect.width() <= 0 || rect.height() <= 0) {
			return mBitmap;
		}
		return Bitmap.createBitmap(mBitmap, rect.left, rect.top, rect.width(), rect.height());
	}

	/**
	 * @param size 最大宽度（像素），宽度超过时按比例缩小；0 表示不缩放
	 */
	public String saveCroppedBitmap(Bitmap bitmap, int size) throws IOException {
		if (size > 0 && bitmap.getWidth() > size) {
			// Height scales with width. A 2000x1500 bitmap at size 800 becomes 800x600; `max(1,
			// …)` keeps a very wide image from getting zero height.
			bitmap = Bitmap.createScaledBitmap(bitmap, size, Math.max(1, bitmap.getHeight() * size / bitmap.getWidth()), true);
		}
		return saveBitmap(bitmap);
	}

	public String saveBitmap(Bitmap bitmap) throws IOException {
		// A null directory makes `File.createTempFile` use the JVM default temp directory.
		File dir = mContext != null ? mContext.getCacheDir() : null;
		File file = File.createTempFile("shear_", ".jpg", dir);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			// Closing in `finally` releases the file handle even if compression throws.
			out.close();
		}
		return file.getAbsolutePath();
	}

	public void release() {
		mCropView = null;
		mHandler = null;
		mBitmap = null;
		mContext = null;
	}
}
