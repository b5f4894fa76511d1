package wxsh.cardmanager.util.Image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 异步 图片处理回调
 * 
 */
public interface ImageHandler {
	/** 图片异步加载成功 */
	void handlerDownLoadImg(String name,Bitmap bitmap,ImageView imageView);
	/** 图片数据缓存 */
	void recycleImage(String name,Bitmap netmap);
    
}
