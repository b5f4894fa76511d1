/*
 * Sets up process-wide services when the app starts and handles crashes that no other handler
 * catches. onCreate starts the map SDK, cookie store and debug flag, stores screen and package
 * values in AppVarManager, and configures the image loader. It then registers itself as the
 * default uncaught exception handler, fixes the default time zone and creates a Volley queue. On a
 * crash, uncaughtException writes a timestamped one-line report under the app's files directory,
 * shows a toast from a separate Looper thread, waits a second and then calls ActivityStack to
 * finish activities.
 */
package wxsh.cardmanager;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import roboguice.RoboGuice;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import wxsh.cardmanager.server.report.AppInfoCollector;
import wxsh.cardmanager.util.ActivityStack;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.TimeUtil;
import wxsh.cardmanager.util.file.FileUtils;
import wxsh.cardmanager.util.log.MyLog;
import wxsh.cardmanager.util.store.MycookieStore;

public class BaseApplication extends Application implements
		Thread.UncaughtExceptionHandler {
	/**
	 * Set to the running application in onCreate; getInstance returns it from then on.
	 */
	private static BaseApplication mApplication = null;
	
	private DisplayImageOptions mImageOptions;
	private MycookieStore mycookieStore;

	public static BaseApplication getInstance() {
		if (mApplication == null) {
			synchronized (BaseApplication.class) {
				if (mApplication == null) {
					mApplication = new BaseApplication();
				}
			}
		}
		return mApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The build runs no RoboBlender, so RoboGuice finds @InjectView fields by reflection.
		RoboGuice.setUseAnnotationDatabases(false);
		SDKInitializer.initialize(this);
		setMycookieStore(new MycookieStore(getApplicationContext()));
		  mApplication= this;
		  AppVarManager.getInstance().setBaseContext(this);
		  // Boolean.valueOf yields true only for the text "true" in any letter case, so any other
		  // resource value turns debug logging off.
		  MyLog.setDebug(Boolean.valueOf( getResources().getString(
			        R.string.system_debug_on)));
		  getDeviceInfo();
		  getVersionName();
		  
		  // The image loader must be initialized before any ImageLoader call; at most three
		  // threads load cached images, and WeakMemoryCache lets the garbage collector reclaim
		  // cached bitmaps.
		  ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
		          getApplicationContext())
		          .memoryCache(new WeakMemoryCache())
		          .taskExecutorForCachedImages(
		            Executors.newFixedThreadPool(3))
		          .build();
		  ImageLoader.getInstance().init(config);
		  
		  // Registered before the time zone and Volley setup, so a failure in those steps already
		  // reaches uncaughtException.
		  Thread.setDefaultUncaughtExceptionHandler(this);
		  // Changes the default zone for the whole process, so TimeUtil timestamps, including
		  // those in crash reports, use GMT+8 whatever the device setting.
		  TimeZone tz = TimeZone.getTimeZone("GMT+8");
		  TimeZone.setDefault(tz);
		  
		  RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
		  AppVarManager.getInstance().setRequestQueue(mQueue);
	}

	public MycookieStore getMycookieStore() {
		return mycookieStore;
	}

	public void setMycookieStore(MycookieStore mycookieStore) {
		this.mycookieStore = mycookieStore;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String errorLog = getStackTraceAsString(ex);
		String exceptionLogFilePath = getApplicationContext().getFilesDir()
				+ "/exception.log";
		FileUtils.writeFile(exceptionLogFilePath, errorLog);

		handleException(ex);

		try {
			// Gives the toast time to show before activities are finished.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		ActivityStack.getInstance().finishAllActivityUntilCls(true);
	}

	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		new Thread() {
			public void run() {
				// A Toast needs a Looper on its thread; loop() then blocks this thread so the
				// message can be displayed.
				Looper.prepare();
				Toast.makeText(
						mApplication.getApplicationContext(),
						"很抱歉,程序出现异常,即将退出.",
						Toast.LENGTH_SHORT).show();
				Looper.loop();
			}
		}.start();
		return true;
	}

	private void getDeviceInfo() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		AppVarManager.getInstance().setScreenWidth(dm.widthPixels);
		AppVarManager.getInstance().setScreenHeight(dm.heightPixels);
		AppVarManager.getInstance().setDeviceDensity(dm.density);
	}

	private void getVersionName() {
		try {
			PackageManager manager = this.getPackageManager();
			String packageName = this.getPackageName();
			PackageInfo info = manager.getPackageInfo(packageName, 0);
			AppVarManager.getInstance().setPcakageName(packageName);
			AppVarManager.getInstance().setVersionName(info.versionName);
			AppVarManager.getInstance().setVersionCode(info.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// *** 加载图片的loader
	public DisplayImageOptions getDefaultOption() {
		// Built once on first request and shared by every later caller; RGB_565 stores two bytes
		// per pixel, half of ARGB_8888.
		if (mImageOptions == null) {
			mImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_loading)
		    .showImageForEmptyUri(R.drawable.icon_loading_fail)
		    .showImageOnFail(R.drawable.icon_loading_fail)
		    .cacheInMemory(true)
		    .cacheOnDisk(true)
		    .delayBeforeLoading(200)
		    .considerExifParams(true)
		    .bitmapConfig(Bitmap.Config.RGB_565)
		    .build();
		}
		return mImageOptions;
	}

	private String getStackTraceAsString(Throwable ex) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		ex.printStackTrace(printWriter);
		StringBuffer error = new StringBuffer();
		error.append(TimeUtil.intToFromatTime(System.currentTimeMillis(),
				"yyyy-MM-dd HH:mm:ss"));
		String appinfo = AppInfoCollector.getInstance(this).getSystemInfo();
		error.append(appinfo);
		error.append(stringWriter.getBuffer());
		// Newlines become commas and tabs are dropped, so the time, system info and trace form a
		// single line, for example "at A.b(A.java:5)\n\tat C.d" becomes "at A.b(A.java:5),at C.d".
		return error.toString().replaceAll("\n", ",").replace("\t", "");
	}
}
