/*
 * Builds QR codes and CODE_128 barcodes with ZXing, overlays a logo, converts between bitmaps and
 * JPEG bytes, shrinks images into share thumbnails, resolves a picked image's file path and starts
 * the camera. Both code types go through the one encode helper. toThumbBytes chains compress with
 * a falling-quality JPEG loop. openCamera returns the new photo's path, which the caller keeps so
 * it can read the photo once the REQUEST_CAMERA result arrives.
 */
package wxsh.cardmanager.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * QR codes and barcodes, image bytes for sharing, picked-image paths and the camera.
 */
public class BitmapUtils {

	/** Request code of the camera started by openCamera. */
	public static final int REQUEST_CAMERA = 801;
	/**
	 * Side of the QR code in pixels; the barcode derives its size from it as 1000 by 166 (500 / 3
	 * truncated).
	 */
	private static final int QR_SIZE = 500;

	/**
	 * Renders ZXing's bit matrix to a bitmap, black for set modules and white otherwise; any
	 * exception from encoding is printed and yields null, so callers must check for null.
	 */
	private static Bitmap encode(String content, BarcodeFormat format, int width, int height) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			// UTF-8 lets non-ASCII content such as Chinese text be encoded; a margin of 1 keeps
			// the blank border around the code narrow.
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
			// The matrix size is read back rather than assumed, since the writer may return a size
			// other than the one requested.
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// Pixels are stored row by row, so module (x, y) lands at index y * w + x.
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap createQrCode(String content) {
		return encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
	}

	public static Bitmap createQrBitmap(String content) {
		return createQrCode(content);
	}

	public static Bitmap createBarcode(String content) {
		return encode(content, BarcodeFormat.CODE_128, QR_SIZE * 2, QR_SIZE / 3);
	}

	/** Puts the logo, a fifth of the code's width, in the middle of the QR code. */
	public static Bitmap addLogo(Bitmap qrCode, Bitmap logo) {
		if (qrCode == null || logo == null) {
			return qrCode;
		}
		// The logo is a fifth of the code's width and keeps its aspect ratio: a 500 px code and a
		// 200x100 logo give a 100x50 logo drawn at (200, 225).
		int size = qrCode.getWidth() / 5;
		// A Canvas can draw only onto a mutable bitmap, so the code is copied first and the input
		// is left unchanged.
		Bitmap result = qrCode.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		Bitmap scaled = Bitmap.createScaledBitmap(logo, size, size * logo.getHeight() / logo.getWidth(), true);
		canvas.drawBitmap(scaled, (result.getWidth() - scaled.getWidth()) / 2f,
				(result.getHeight() - scaled.getHeight()) / 2f, null);
		return result;
	}

	public static Bitmap bytesToBitmap(byte[] bytes) {
		return bytes == null || bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static Bitmap decodeBytes(byte[] bytes) {
		return bytesToBitmap(bytes);
	}

	public static byte[] toByteArray(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	public static byte[] toBytes(Bitmap bitmap) {
		return toByteArray(bitmap);
	}

	/** A share thumbnail: at most 150 px and 32 KB, as WeChat requires. */
	public static byte[] toThumbBytes(Bitmap bitmap) {
		Bitmap thumb = compress(bitmap, 150);
		int quality = 90;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// After scaling to 150 px on the longest side, re-encodes at quality 90, 80 and so on
		// while the bytes exceed 32 KB; the last try is quality 20, so the result can still exceed
		// 32 KB.
		do {
			// reset discards the previous attempt so that each size check counts only the current
			// encoding.
			out.reset();
			thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
			quality -= 10;
		} while (out.size() > 32 * 1024 && quality > 10);
		return out.toByteArray();
	}

	/** Scales down so that neither side exceeds maxSide pixels. */
	public static Bitmap compress(Bitmap bitmap, int maxSide) {
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest <= maxSide) {
			return bitmap;
		}
		// For example 3000x2000 with maxSide 150 gives scale 0.05 and 150x100; Math.max keeps a
		// very thin image at least 1 px on each side.
		float scale = maxSide / (float) longest;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}

	public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
		// Multiples of 360, including 0 and negatives such as -360, return the same bitmap without
		// making a copy.
		if (bitmap == null || degrees % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** File path of a picked image (file:// or a media content:// uri). */
	public static String getPath(Activity activity, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return uri.getPath();
	}

	public static String getImagePath(Activity activity, Uri uri) {
		return getPath(activity, uri);
	}

	public static String getPathFromUri(Activity activity, Uri uri) {
		return getPath(activity, uri);
	}

	/**
	 * Starts the camera (request code 801) writing a new photo into dir; returns the photo's path.
	 */
	public static String openCamera(Activity context, Activity starter, String dir) {
		FileUtil.createFilePath(dir);
		File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photo)
				: Uri.fromFile(photo);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Grants the camera app write access to the content uri it is to fill.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		starter.startActivityForResult(intent, REQUEST_CAMERA);
		return photo.getPath();
	}
}
