/*
 * Decodes a local image file off the main thread at about a third of the screen width. It then
 * sizes an ImageView to the bitmap's aspect ratio, hands the bitmap to the ImageHandler and
 * displays it. A loading TextView is shown before the work starts and hidden when it ends, so
 * setLoadtext must be called before execute.
 */
package wxsh.cardmanager.util.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import wxsh.cardmanager.util.CommonUtil;

/**
 * 异步解码本地图片文件 完成后根据Image_width显示
 * 
 */
public class ImageDownLoadAsyncTask extends AsyncTask<Void, Void, Bitmap> {

	private Context context;
	private File mFile;
	private ImageView imageView;
	private TextView loadtext;
	private ImageHandler delegate;
	private int Image_width;
	private int screenWidth;
	public void setLoadtext(TextView loadtext){
		this.loadtext=loadtext;
	}

	/**
	 * @param context 
	 * @param delegate 图片的操作回调类  完成后回调 handlerDownLoadImg方法
	 * @param mFile
	 * @param imageView
	 * @param Image_width 外部定义imageView的宽度
	 * @param screenWidth 屏幕宽度 按其三分之一解码
	 */
	public ImageDownLoadAsyncTask(Context context,ImageHandler delegate, File mFile,
			ImageView imageView,int Image_width,int screenWidth) {
		this.mFile = mFile;
		this.imageView = imageView;
		this.context=context;
		this.Image_width=Image_width;
		this.delegate=delegate;
		this.screenWidth=screenWidth;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		try {
			// Any exception during decoding yields null, and onPostExecute then only hides the
			// loading text.
			Bitmap bitmap =CommonUtil.decodeBitmapWithOps(mFile.getPath(),screenWidth/3,0);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public int calculateInSampleSize(BitmapFactory.Options options) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Source width divided by a third of the screen width, rounded: a 1200-pixel-wide image on
		// a 1080 screen gives 1200/360 ≈ 3.33, so 3.
		int inSampleSize = Math.round((float) width / (screenWidth/3));
		return inSampleSize;
	}
  
	@Override
	protected void onPostExecute(Bitmap rotateBitmap) {
		super.onPostExecute(rotateBitmap);
		if (rotateBitmap != null) {
			ViewGroup.LayoutParams para = imageView.getLayoutParams();
			int imgHi=rotateBitmap.getHeight();
			int imgWi=rotateBitmap.getWidth();
			// Keeps the aspect ratio at the given display width, multiplying before dividing to
			// keep integer precision: Image_width 300 and a 400x600 bitmap give 300*600/400 = 450.
			para.height=Image_width*imgHi/imgWi;
			delegate.handlerDownLoadImg(mFile.getName(), rotateBitmap,imageView);
			imageView.setLayoutParams(para);
			imageView.setImageBitmap(rotateBitmap);
		}
		loadtext.setVisibility(View.GONE);
	}
	@Override
   protected void onPreExecute() {
		super.onPreExecute();
		if(!loadtext.isShown()){
		loadtext.setVisibility(View.VISIBLE);
		}
   }
	

}
