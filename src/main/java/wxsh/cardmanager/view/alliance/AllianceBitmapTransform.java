/*
 * A Glide bitmap transformation that centre-crops the image to the requested size and draws it
 * into a rounded rectangle with 4 dp corners. Bitmaps are taken from, and returned to, Glide's
 * BitmapPool where possible: one for the crop and one for the rounded result. The intermediate
 * crop goes back to the pool once it has been drawn.
 */
package wxsh.cardmanager.view.alliance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * 联盟券缩略图（Glide）：按目标大小居中裁剪并切成4dp圆角
 */
public class AllianceBitmapTransform extends BitmapTransformation {

	private final float mRadius;

	public AllianceBitmapTransform(Context context) {
		super(context);
		mRadius = 4 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// A pooled bitmap, possibly null, that centerCrop may draw into instead of allocating a
		// new one.
		Bitmap reuse = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
		Bitmap cropped = TransformationUtils.centerCrop(reuse, toTransform, outWidth, outHeight);
		// If centerCrop did not use the pooled bitmap, it goes back to the pool, or is recycled
		// when the pool refuses it.
		if (reuse != null && reuse != cropped && !pool.put(reuse)) {
			reuse.recycle();
		}
		Bitmap result = pool.get(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
		}
		// Pooled bitmaps may still hold old pixels; clearing them keeps the cut-off corners
		// transparent.
		result.eraseColor(Color.TRANSPARENT);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(result).drawRoundRect(new RectF(0, 0, cropped.getWidth(), cropped.getHeight()), mRadius, mRadius, paint);
		// The crop is released unless centerCrop handed back the input bitmap itself.
		if (cropped != toTransform && !pool.put(cropped)) {
			cropped.recycle();
		}
		return result;
	}

	@Override
	public String getId() {
		// The radius is part of the id, so results for different screen densities are cached
		// separately.
		return "AllianceBitmapTransform" + mRadius;
	}
}
