/*
 * Keeps one shared instance that sends share content to WeChat through ShareToWeiXin and manages
 * the popup offering that choice. getInstance creates the instance, and with it the IWXAPI handle,
 * only once; later calls just rebind the activity. The IWXAPI handle is used here only to check
 * whether WeChat is installed, while each send builds and registers a new ShareToWeiXin. The popup
 * lives in the shared pop field, which showShare creates or closes and the other popup methods
 * inspect.
 */
package wxsh.cardmanager.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Share;
import wxsh.cardmanager.share.ShareToWeiXin;

/**
 * 分享封装类
 */
public class ShareUtil {
	
	/**
	 * Rebound on every getInstance call; used for toasts, layout inflation, screen metrics and the
	 * popup's anchor window.
	 */
	private Activity activity;
	
	private IWXAPI WXapi;
	
	/**
	 * Volatile so the double-checked creation in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile ShareUtil instatnce;
	
	/** 定义分享消息广播action */
	public static final String ACTION_SUCCESS = "wxsh.cardmanager.ACTION_SUCCESS";
	
	/** 微信分享方式标识 */
	public static final String SHARE_WAY_WX = "share_way_wx";
	
	/**
	 *	 PopupWindow界面对象
	 */
	public PopupWindow pop;
	
	private ShareUtil() {
	}
	
	public static ShareUtil getInstance(Activity activity){
		if (instatnce == null) {
			synchronized (ShareUtil.class) {
				if (instatnce == null) {
					instatnce = new ShareUtil(activity);
				}
			}
		}
		// Runs on every call, including the first, so the instance uses the caller's activity
		// rather than the one it was created with.
		instatnce.activity = activity;
		return instatnce;
	}
	
	/**
	 * 初始化
	 * @param activity
	 */
	private ShareUtil(Activity activity) {
		this.activity = activity;
		// 通过WXAPIFactory工厂，获得IWXAPI的实例
		WXapi = WXAPIFactory.createWXAPI(activity,
				"YOUR_WEIXIN_APP_ID", false);
		
		// 将应用的appid注册到微信
		WXapi.registerApp("YOUR_WEIXIN_APP_ID");
	}
	
	/**
	 * 分享到微信朋友圈
	 */
	public void wxAppShare(Share share,byte[] thumbData) {
		
		// Without WeChat installed nothing is sent, and a short toast is shown instead.
		if (WXapi.isWXAppInstalled()) {
			ShareToWeiXin shareToweixin = new ShareToWeiXin();
			//分享到微信
			shareToweixin.registerApp();
			
			// Differs from wxFriendShare only in the first argument passed to sendMessage.
			shareToweixin.sendMessage(0,share,thumbData);
		} else {
			Toast.makeText(activity,
					activity.getResources().getString(R.string.empty_share_weixin),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 分享到微信好友(感兴趣的朋友)
	 */
	public void wxFriendShare(Share share,byte[] thumbData) {
		
		if (WXapi.isWXAppInstalled()) {
			ShareToWeiXin shareToweixin = new ShareToWeiXin();
			//分享到微信
			shareToweixin.registerApp();
			
			shareToweixin.sendMessage(1,share,thumbData);
		} else {
			Toast.makeText(activity,
					activity.getResources().getString(R.string.empty_share_weixin),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 隐藏分享弹窗
	 */
	public void dismissPop(){
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}
	
	/**
	 * @Desc 消除弹窗
	 * @param shareUtil
	 */
	public void clear(ShareUtil shareUtil){
		if(popIsShow()){
			pop.dismiss();
		}
	}
	
	/**
	 * @Desc 弹窗是否显示
	 * @return
	 */
	public boolean popIsShow(){
		return pop != null ? pop.isShowing() : false;
	}
	
	/**
	 * @Desc 分享到微信好友(感兴趣的朋友)分享内容为文本形式的
	 * @param url 专题页链接
	 * @param shareContent 分享内容
	 */
	public void showShare(final String url,final String... shareContent){
		
		// 加载popwindow
		View view = LayoutInflater.from(activity).inflate(R.layout.view_share,null);
		
		// 已经存在则隐藏
		if(pop != null && pop.isShowing()){
			// A call while the popup is showing only closes it, so showShare acts as a toggle and
			// no new popup is built.
			pop.dismiss();
		}else{
			pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, false);
			// A background drawable is set so that the outside-touch setting below can dismiss the
			// popup.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setOutsideTouchable(true);
			
			// 根据屏幕方向设置弹窗位置
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				pop.setFocusable(false);
				// In landscape the y offset is half of the screen height minus the view height.
				int height = (activity.getResources().getDisplayMetrics().heightPixels - ViewUtils
						.getViewHeight(view)) / 2;
				// Example: heightPixels 1920 and a view height of 600 give a y offset of 660 from
				// the center.
				pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0,
						height);
			} else {
				// 失去组件焦点
				pop.setFocusable(false);
				pop.showAtLocation(activity.getWindow().getDecorView(),
						Gravity.CENTER, 0, ScreenUtils.dip2px(activity, 40f));
			}
			// The click listener is attached after the popup is shown, and it captures url and
			// shareContent from this call.
			pop.update();
			
			TextView tv_weixin = (TextView)view.findViewById(R.id.view_share_weixin);
			// 分享到微信好友
			tv_weixin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if (WXapi.isWXAppInstalled()) {
						ShareToWeiXin shareToweixin = new ShareToWeiXin();
						//分享到微信
						shareToweixin.registerApp();
						// Sends url and shareContent as text and then closes the popup; when
						// WeChat is missing the popup stays open.
						shareToweixin.sendStringMessage(0,url,shareContent);
						pop.dismiss();
					} else {
						Toast.makeText(activity,
								activity.getResources().getString(R.string.empty_share_weixin),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
}
