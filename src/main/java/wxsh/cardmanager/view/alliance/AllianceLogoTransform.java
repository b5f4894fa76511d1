/*
 * Draws a merchant logo for Glide as a center-cropped image inside a colored border, either a
 * circle or a rounded square. The factories fix the shape and border color, and `colorOf` maps a
 * store name to one of six colors. `transform` crops the source to a square, paints the border
 * shape, then paints the image into a smaller inset shape of the same kind. Bitmaps borrowed from
 * the pool are returned to it or recycled. `getId` gives Glide a cache key that differs by shape
 * and color.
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
 * 联盟商家Logo（Glide）：居中裁成圆形并加一圈边框。create 为白色边框；带门店名时边框颜色由门店名决定，
 * 同一门店总是同一颜色；createForStore 为圆角方形，用于门店列表。
 */
public class AllianceLogoTransform extends BitmapTransformation {

	/**
	 * Palette for store borders; a store name always maps to the same entry because the index
	 * comes from `String.hashCode`.
	 */
	private static final int[] STORE_COLORS = { 0xFFFF9211, 0xFF46A2B9, 0xFF23B011, 0xFF315FE3, 0xFFCB2920, 0xFF8E44AD };

	/**
	 * True draws ovals (a circle, since the output is square); false draws rounded rectangles.
	 */
	private final boolean mRound;
	private final int mBorderColor;
	private final float mDensity;

	private AllianceLogoTransform(Context context, boolean round, int borderColor) {
		super(context);
		mRound = round;
		mBorderColor = borderColor;
		// Screen density, kept so the border width and corner radius are sized in dp rather than
		// raw pixels.
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	public static AllianceLogoTransform create(Context context) {
		return new AllianceLogoTransform(context, true, Color.WHITE);
	}

	public static AllianceLogoTransform create(Context context, String storeName) {
		return new AllianceLogoTransform(context, true, colorOf(storeName));
	}

	public static AllianceLogoTransform createForStore(Context context, String storeName) {
		return new AllianceLogoTransform(context, false, colorOf(storeName));
	}

	private static int colorOf(String storeName) {
		if (storeName == null || storeName.length() == 0) {
			return Color.WHITE;
		}
		// Masking off the sign bit keeps the index non-negative, which `Math.abs` would not for
		// `Integer.MIN_VALUE`. For example, a hash of -7 becomes 2147483641, and 2147483641 % 6 =
		// 1. Null and empty names fall back to white above.
		return STORE_COLORS[(storeName.hashCode() & 0x7fffffff) % STORE_COLORS.length];
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// The output is a square whose side is the smaller requested side, so 200x120 gives
		// 120x120.
		int size = Math.min(outWidth, outHeight);
		Bitmap square = pool.get(size, size, Bitmap.Config.ARGB_8888);
		Bitmap cropped = TransformationUtils.centerCrop(square, toTransform, size, size);
		// `centerCrop` may return the source itself when it already has the right size, leaving
		// `square` unused. In that case it goes back to the pool, or is recycled if the pool
		// refuses it.
		if (square != null && square != cropped && !pool.put(square)) {
			square.recycle();
		}
		Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}
		// A pooled bitmap can hold old pixels, so it is cleared first; the corners outside the
		// border shape must stay transparent.
		result.eraseColor(Color.TRANSPARENT);
		Canvas canvas = new Canvas(result);
		// Border is 2dp but never under 1px; at density 3 it is 6px.
		float border = Math.max(1f, 2 * mDensity);
		RectF outer = new RectF(0, 0, size, size);
		RectF inner = new RectF(border, border, size - border, size - border);
		float corner = 6 * mDensity;

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(mBorderColor);
		if (mRound) {
			canvas.drawOval(outer, paint);
		} else {
			// The border shape is drawn first as a solid fill. The image drawn over its inset
			// leaves a ring of `border` width showing.
			canvas.drawRoundRect(outer, corner, corner, paint);
		}
		paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		if (mRound) {
			canvas.drawOval(inner, paint);
		} else {
			canvas.drawRoundRect(inner, corner, corner, paint);
		}
		// The input bitmap belongs to Glide, so only a separate crop bitmap is returned to the
		// pool here.
		if (cropped != toTransform && !pool.put(cropped)) {
			cropped.recycle();
		}
		return result;
	}

	@Override
	public String getId() {
		// Shape and border color are the only settings that vary between instances, so these two
		// values keep differently drawn logos apart in Glide's cache.
		return "AllianceLogoTransform" + mRound + mBorderColor;
	}
}
