/*
 * Serves as the single entry point that prepares navigation resources on storage and then starts
 * the engine. init first runs processRes, which uses the PackageUtil flags to pick one source: a
 * newly downloaded set, the backup copy, or the files bundled in the app assets. It then copies
 * png, jar and so files into the current resource and native directories. If that works, init
 * registers the listeners with BNaviCommonModuleController and hands off to BaiduNaviSDKProxy.
 * initSuccess and initFailed then update the flags, make a backup and drop the init-time
 * callbacks. The static names jarName, jarNamePng and nativeSoPath are shared between these steps
 * and rewritten during each init.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.baidu.navisdk.adapter.base.BaiduNaviSDKProxy;
import com.google.a.a.a.a.a.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 导航SDK核心类，提供初始化、算路、立即导航等功能
 */
public class BaiduNaviManager {
	/**
	 * Set by init; initFailed and initSuccess skip their flag updates when it is null.
	 */
	private NaviInitListener naviInitListener;
	private static BaiduNaviManager sInstance = null;
	private static final String TAG = BaiduNaviManager.class.getName();
	private static String jarNamePngPrefix = "BaiduNaviSDK_Resource_";
	private static String jarNamePrefix = "BaiduNaviSDK_";
	private static String jarNameSuffix = ".jar";
	private static String jarNameSuffixOrigin = ".png";
	/**
	 * With this version the default names are BaiduNaviSDK_3.0.jar and
	 * BaiduNaviSDK_Resource_3.0.png; they last only until initAssetResourceName overwrites them.
	 */
	private static String jarVersion = "3.0";
	/**
	 * Recomputed by every processRes call: the native directory when it holds at least one .so
	 * file, else null, and then passed to BaiduNaviSDKProxy.init.
	 */
	private static String nativeSoPath = null;// so文件路径
	private static String rarFormat = ".zip";
	/**
	 * Static and mutable: initAssetResourceName replaces it with an asset name ending in ".png",
	 * the form renamePngAndCopy expects.
	 */
	private static String jarName = jarNamePrefix + jarVersion + jarNameSuffix;// 生成的遵循格式的jar名称，遵循"BaiduNaviSDK_"前缀，后缀".jar"
	private static String jarNamePng = jarNamePngPrefix + jarVersion + jarNameSuffixOrigin;// 对应的png名称，遵循"BaiduNaviSDK_Resource_"前缀，后缀".png"
	/**
	 * Matched with endsWith, so "jar" matches a name such as BaiduNaviSDK_3.0.jar.
	 */
	private String[] pngJarfileSuffix = {".png", "jar"};// 图片，jar资源的后缀
	private String[] sofileSuffix = {".so"};// so资源后缀
	/**
	 * Used when the backup directory is cleared and when resCopyProcess copies every type into one
	 * directory.
	 */
	private String[] allFileSuffix = {".png", ".so", "jar"};// 所有资源后缀

	private BaiduNaviManager() {
	}

	/**
	 * 获取BaiduNaviManager实例
	 */
	public static BaiduNaviManager getInstance() {
		// Created on the first call; every later call returns that same object.
		if (sInstance == null) {
			sInstance = new BaiduNaviManager();
		}
		return sInstance;
	}

	/**
	 * @deprecated 使用带有handler参数的接口
	 */
	@Deprecated
	public void init(Activity activity, String sdcardRootPath, String appFolderName, NaviInitListener naviInitListener, BNOuterTTSPlayerCallback outerTTSPlayerCallback) {
		init(activity, sdcardRootPath, appFolderName, naviInitListener, outerTTSPlayerCallback, null, null);
	}

	/**
	 * 初始化导航SDK
	 *
	 * @param activity 主Activity
	 * @param sdcardRootPath sdcard根目录
	 * @param appFolderName 在sdcard根目录下的应用程序目录
	 * @param naviInitListener 后台授权监听以及初始化监听
	 * @param outerTTSPlayerCallback 外部TTS播放回调
	 * @param ttsHandler TTS相关的Handler
	 * @param ttsPlayStateListener TTS播报状态监听
	 */
	public void init(Activity activity, String sdcardRootPath, String appFolderName, NaviInitListener naviInitListener, BNOuterTTSPlayerCallback outerTTSPlayerCallback, Handler ttsHandler, TTSPlayStateListener ttsPlayStateListener) {
		// Must run first because processRes reads PackageUtil's paths and flags.
		PackageUtil.init(activity);
		this.naviInitListener = naviInitListener;
		// 资源处理
		if (!processRes(activity)) {
			// initFailed notifies the listener and unregisters the init callback; the return skips
			// the listener registration and the engine start.
			this.initFailed();
			BNOuterLogUtil.d(TAG, "initFailed:lack png, jar or so");
			return;
		}
		// 注册初始化及鉴权回调
		BNOuterLogUtil.d(TAG, "initBaseEngine()");
		// Registered under id 3, which afterInitUninit removes once init ends, whether it
		// succeeded or not.
		BNaviCommonModuleController.getInstance().registerCallbackInterface(3, naviInitListener);
		// 跟TTS相关的设置
		if (outerTTSPlayerCallback != null) {
			// Kept on the controller and registered under id 1, which uninit removes.
			BNaviCommonModuleController.getInstance().mBNOuterTTSPlayerCallback = outerTTSPlayerCallback;
			BNaviCommonModuleController.getInstance().registerCallbackInterface(1, outerTTSPlayerCallback);
		}
		if (ttsPlayStateListener != null) {
			// Id 2 is removed by afterInitUninit only after a successful init.
			BNaviCommonModuleController.getInstance().registerCallbackInterface(2, ttsPlayStateListener);
		}
		// 初始化
		BaiduNaviSDKProxy.init(activity, sdcardRootPath, appFolderName, nativeSoPath, PackageUtil.getCurrentCPUType(), outerTTSPlayerCallback, ttsHandler);
	}

	/**
	 * 处理所有资源情况 判断是否应该进行jar, jar对应png,so的更换
	 *
	 * @return true 资源处理成功 false 资源处理失败
	 */
	private boolean processRes(Activity activity) {
		boolean success = true;
		// The three branches exclude each other. Example: with the new flag set, the current flag
		// is cleared, the new files are copied into place, and the new flag is cleared, so the
		// next init does not copy them again.
		if (PackageUtil.getNewResFlag()) { // 需要更新资源
			// Stays false until initSuccess sets it again, so a failed start leads the next init
			// to the backup or asset branch.
			PackageUtil.setCurResFlag(false);// 设置当前状态不可用
			renamePngSuffixToJarSuffix(PackageUtil.getNewResPath());// 首先进行png后缀名更改
			success = resCopyProcess(PackageUtil.getNewResPath(), PackageUtil.getCurResPath(), true);
			PackageUtil.setNewResFlag(false);// 设置不需要更新资源
		} else if (!PackageUtil.getCurResFlag() && !PackageUtil.getBakResFlag()) { // 现有资源及备用资源均不可用
			deleteAllFiles(PackageUtil.getCurResPath(), pngJarfileSuffix);
			deleteAllFiles(PackageUtil.getNativeSoPath(), sofileSuffix);
			initAssetResourceName(activity);
			boolean pngJarSuccess = renamePngAndCopy(activity, jarName, PackageUtil.getCurResPath());
			boolean soSuccess = copyJarToSD(activity, null, jarNamePng, PackageUtil.getCurResPath());
			// The single & runs both copies even when the first one fails.
			success = pngJarSuccess & soSuccess;
		} else if (!PackageUtil.getCurResFlag() && PackageUtil.getBakResFlag()) {// 使用备用资源
			success = resCopyProcess(PackageUtil.getBakResPath(), PackageUtil.getCurResPath(), true);
			// Cleared here, so if this start also fails, both flags are false and the next init
			// falls back to the assets.
			PackageUtil.setBakResFlag(false); // 清除备用资源标志
		}
		// Reached with the flag true only when no branch above ran, because each branch leaves it
		// false.
		if (PackageUtil.getCurResFlag()) {
			String assetPng = getAssetsPngName(activity);
			String curResourcePng = getCurResPngName(PackageUtil.getCurResPath());
			// Replaces the files only when the bundled resource png carries a strictly higher
			// version than the one on storage.
			if (compareVersion(assetPng, curResourcePng)) {
				success = versionReplace(activity);
				if (!success) {
					// Marks the current files unusable so the next init restores them from the
					// backup or the assets.
					PackageUtil.setCurResFlag(false);
				}
			}
		}
		if (hasNativeSoFile(PackageUtil.getNativeSoPath())) {
			nativeSoPath = PackageUtil.getNativeSoPath();
		} else {
			nativeSoPath = null;
		}
		return success;
	}

	/**
	 * Does the same steps as the asset branch of processRes: delete, refresh the asset names, then
	 * copy; it is true only when both copies succeed.
	 */
	public boolean versionReplace(Activity activity) {
		deleteAllFiles(PackageUtil.getCurResPath(), pngJarfileSuffix);
		deleteAllFiles(PackageUtil.getNativeSoPath(), sofileSuffix);
		initAssetResourceName(activity);
		boolean pngJarSuccess = renamePngAndCopy(activity, jarName, PackageUtil.getCurResPath());
		boolean soSuccess = copyJarToSD(activity, null, jarNamePng, PackageUtil.getCurResPath());
		return pngJarSuccess & soSuccess;
	}

	/**
	 * Returns the first root-level asset named with the resource prefix and ending in .png, in the
	 * order list gives; it returns null when none matches or listing fails.
	 */
	private String getAssetsPngName(Activity activity) {
		try {
			String[] files = activity.getResources().getAssets().list("");
			for (String str : files) {
				if (!str.startsWith(jarNamePngPrefix) || !str.endsWith(jarNameSuffixOrigin)) {
					continue;
				}
				return str;
			}
		} catch (IOException e) {
			a.a(e);
		}
		return null;
	}

	/**
	 * Looks the same way for the resource png in a storage directory and returns null when the
	 * directory is missing.
	 */
	private String getCurResPngName(String dirPath) {
		File file = new File(dirPath);
		if (file.exists() && file.isDirectory()) {
			String[] files = file.list();
			for (String str : files) {
				if (!str.startsWith(jarNamePngPrefix) || !str.endsWith(jarNameSuffixOrigin)) {
					continue;
				}
				return str;
			}
		}
		return null;
	}

	/**
	 * Compares part by part after removing the prefix and splitting at the dots. Example:
	 * "BaiduNaviSDK_Resource_3.10.png" gives 3, 10, png and "..._3.9.png" gives 3, 9, png; 3 equals
	 * 3, then 10 > 9, so the result is true. The result is true only when the assets are strictly
	 * newer. With null or unprefixed names the result is false. With equal versions the loop
	 * reaches "png", parseInt throws, and the catch also yields false.
	 */
	private boolean compareVersion(String assetPng, String curResourcePng) {
		try {
			if (assetPng != null && curResourcePng != null && assetPng.startsWith(jarNamePngPrefix) && curResourcePng.startsWith(jarNamePngPrefix)) {
				Log.e("compareVersion:", "assetPng" + assetPng + ";curResPng" + curResourcePng);
				assetPng = assetPng.replace(jarNamePngPrefix, "");
				curResourcePng = curResourcePng.replace(jarNamePngPrefix, "");
				String[] assetParts = assetPng.split("\\."), curParts = curResourcePng.split("\\.");
				int minLength = Math.min(assetParts.length, curParts.length);
				for (int i = 0; i < minLength; i++) {
					int assetDigit = Integer.parseInt(assetParts[i]);
					int curDigit = Integer.parseInt(curParts[i]);
					if (assetDigit > curDigit) {
						return true;
					} else if (assetDigit < curDigit) {
						return false;
					}
				}
			}
		} catch (Exception e) {
			a.a(e);
		}
		return false;
	}

	/*
	 * ************************ 下面是资源拷贝过程中的辅助函数 ************************
	 */
	/**
	 * 把新的png更换成jar
	 */
	private void renamePngSuffixToJarSuffix(String newResPath) {
		// Example: BaiduNaviSDK_3.1.png becomes BaiduNaviSDK_3.1.jar. The resource png also starts
		// with the SDK prefix, so the second check is what keeps it out.
		File file = new File(newResPath);
		if (file.exists() && file.isDirectory()) {
			String[] files = file.list();
			for (String str : files) {
				if (str.startsWith(jarNamePrefix) && !str.startsWith(jarNamePngPrefix) && str.endsWith(jarNameSuffixOrigin)) {
					// Cuts at the first ".png" and appends ".jar".
					String jarName = str.substring(0, str.indexOf(jarNameSuffixOrigin)) + jarNameSuffix;
					File initialFile = new File(file.getAbsolutePath() + "/" + str);
					if (initialFile.exists()) {
						File finalFile = new File(file.getAbsolutePath() + "/" + jarName);
						initialFile.renameTo(finalFile);
					}
				}
			}
		}

	}

	/**
	 * 判断当前是否有native so文件
	 *
	 * @return true:有，false:无
	 */
	private boolean hasNativeSoFile(String nativeSoPath) {
		// Returns true at the first name ending in .so; a missing directory gives false.
		File file = new File(nativeSoPath);
		if (file.exists() && file.isDirectory()) {
			String[] files = file.list();
			for (String str : files) {
				if (str.endsWith(".so")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 读出assets中的png，重命名后并拷贝至sdcard
	 *
	 * @return 拷贝成功Ture 失败False
	 */
	private boolean renamePngAndCopy(Activity activity, String jarName, String targetPath) {
		// A null name or target ends the copy at once with false.
		if (jarName == null || targetPath == null) {
			return false;
		}
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			// Example: BaiduNaviSDK_3.1.png is written as BaiduNaviSDK_3.1.jar. A name without
			// ".png" makes indexOf return -1, substring throws, and the catch returns false.
			String name = jarName.substring(0, jarName.indexOf(".png")) + ".jar";
			File jarFile = new File(targetPath + "/" + name);
			inputStream = activity.getResources().getAssets().open(jarName);
			outputStream = new FileOutputStream(jarFile);
			byte[] buffer = new byte[1024];
			int len;
			// Copies in 1 KB chunks until read returns -1 at the end of the stream.
			while ((len = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, len);
			}
			inputStream.close();
			outputStream.close();
			return true;
		} catch (Exception e) {
			Log.e("copyJarToSD()", e.toString());
			return false;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e2) {
				a.a(e2);
			}
		}
	}

	/**
	 * 从assets中读出最新jar或者png的文件名
	 */
	private void initAssetResourceName(Activity activity) {
		// Overwrites the static names from the asset root. When several assets match, the last one
		// listed wins. When none matches, the earlier values stay.
		try {
			String[] files = activity.getResources().getAssets().list("");
			for (String str : files) {
				// The resource png also starts with the SDK prefix, so it must be excluded here
				// and caught by the next branch.
				if (str.startsWith(jarNamePrefix) && str.endsWith(jarNameSuffixOrigin) && !str.startsWith(jarNamePngPrefix)) {
					jarName = str;
				} else if (str.startsWith(jarNamePngPrefix) && str.endsWith(jarNameSuffixOrigin)) {
					jarNamePng = str;
				}
			}
		} catch (IOException e) {
			a.a(e);
		}
	}

	/*
	 * End
	 */
	
	/*
	 * ***************** copy so *****************
	 */
	private boolean allSoExist(Activity activity, String assetDir) {
		// True as soon as one entry under assetDir ends in "so". A null dir, an empty listing or
		// an IOException gives false.
		if (assetDir == null) {
			return false;
		}
		try {
			String[] files = activity.getResources().getAssets().list(assetDir);
			if (files != null && files.length > 0) {
				for (String str : files) {
					if (str.endsWith("so")) {
						return true;
					}
				}
			} else {
				return false;
			}
		} catch (IOException e) {
			a.a(e);
		}
		return false;
	}

	/**
	 * Copies every asset under assetDir into PackageUtil's native directory, keeping each name.
	 */
	private boolean copySoToSD(Activity activity, String assetDir, String sdcardDir) {
		try {
			String[] files = activity.getResources().getAssets().list(assetDir);
			if (files == null) {
				return false;
			}
			boolean flag = true;
			int length = files.length;
			for (int i = 0; i < length; i++) {
				// Returns false at the first failed copy; files already copied stay in place.
				flag &= copyJarToSD(activity, assetDir, files[i], PackageUtil.getNativeSoPath());
				if (!flag) {
					return false;
				}
			}
			return true;
		} catch (IOException e) {
			a.a(e);
		}
		return false;
	}

	/**
	 * Copies one asset to targetPath under the same name. A null assetDir means the asset root.
	 * Example: assetDir "armeabi" with "libx.so" opens "armeabi/libx.so".
	 */
	private boolean copyJarToSD(Activity activity, String assetDir, String jarName, String targetPath) {
		if (jarName == null || targetPath == null) {
			return false;
		}
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			File jarFile = new File(targetPath + "/" + jarName);
			String assetsPath;
			if (assetDir != null) {
				assetsPath = assetDir + "/" + jarName;
			} else {
				assetsPath = jarName;
			}
			inputStream = activity.getResources().getAssets().open(assetsPath);
			outputStream = new FileOutputStream(jarFile);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, len);
			}
			inputStream.close();
			outputStream.close();
			return true;
		} catch (Exception e) {
			Log.e("copyJarToSD()", e.toString());
			return false;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e2) {
				a.a(e2);
			}
		}
	}

	/*
	 * ***************** copy so and resource *****************
	 */
	/**
	 * 解压zip包
	 */
	private boolean decompressRar() {
		// Unpacks only the first .zip found in the SD resource directory. It returns false when
		// the directory is missing or holds no zip.
		File dir = new File(PackageUtil.getSDCardResPath());
		if (!dir.exists()) {
			return false;
		}
		File[] arrayFile = dir.listFiles();
		for (int i = 0; i < arrayFile.length; i++) {
			if (arrayFile[i].getName().endsWith(rarFormat)) {
				return unZipFiles(arrayFile[i], PackageUtil.getCurResPath(), PackageUtil.getNativeSoPath());
			}
		}
		return false;
	}

	/**
	 * 资源拷贝流程，先删除原有资源再拷贝
	 */
	private boolean resCopyProcess(String sourcePath, String targetPath, boolean isPngJar) {
		// When true, png and jar files go to targetPath and so files go to the native directory;
		// otherwise all three types go to targetPath.
		if (isPngJar) {
			deleteAllFiles(targetPath, pngJarfileSuffix);// 删除原本的png jar文件
			deleteAllFiles(PackageUtil.getNativeSoPath(), sofileSuffix);// 删除原本的so文件

			boolean copyResult = realResCopy(sourcePath, targetPath, pngJarfileSuffix);
			boolean copySoResult = realResCopy(sourcePath, PackageUtil.getNativeSoPath(), sofileSuffix);
			// Both copies always run before the results are combined.
			if (copySoResult && copyResult) {
				return true;
			} else {
				return false;
			}
		} else {
			deleteAllFiles(targetPath, allFileSuffix);// 删除原本的所有资源文件
			return realResCopy(sourcePath, targetPath, allFileSuffix);
		}
	}

	/**
	 * 资源文件拷贝
	 */
	private boolean realResCopy(String sourcePath, String targetPath, String filter[]) {
		// Both paths must be existing directories. Each source file whose name ends in a filter
		// suffix overwrites the file of that name in the target.
		File sourceFile = new File(sourcePath);
		File targetFile = new File(targetPath);
		if (!sourceFile.isDirectory() || !targetFile.isDirectory()) {
			return false;
		}
		File[] arrayFile = sourceFile.listFiles();
		for (int i = 0; i < arrayFile.length; i++) {
			for (int j = 0; j < filter.length; j++) {
				if (arrayFile[i].getName().endsWith(filter[j])) {
					File f1 = new File(targetPath + "/" + arrayFile[i].getName());
					File f2 = arrayFile[i];
					InputStream inputStream = null;
					OutputStream outputStream = null;
					try {
						outputStream = new FileOutputStream(f1);
						inputStream = new FileInputStream(f2);
						byte[] buffer = new byte[1024];
						int len = 0;
						while ((len = inputStream.read(buffer)) > 0) {
							outputStream.write(buffer, 0, len);
						}
						inputStream.close();
						outputStream.close();
					} catch (IOException e) {
						a.a(e);
						// Stops at the first IOException; files copied before it remain in the
						// target.
						return false;
					} finally {
						try {
							if (inputStream != null) {
								inputStream.close();
							}
							if (outputStream != null) {
								outputStream.close();
							}
						} catch (IOException e2) {
							a.a(e2);
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * 清理资源
	 */
	private void deleteAllFiles(String path, String filter[]) {
		// Deletes only regular files whose names end in a filter suffix. A missing directory is a
		// no-op, and break avoids testing a deleted file against the remaining suffixes.
		File file = new File(path);
		if (file.exists() && file.isDirectory()) {
			File[] arrayFile = file.listFiles();
			for (int i = 0; i < arrayFile.length; i++) {
				for (int j = 0; j < filter.length; j++) {
					if (arrayFile[i].getName().endsWith(filter[j]) && arrayFile[i].isFile()) {
						arrayFile[i].delete();
						break;
					}
				}
			}
		}
	}

	/**
	 * @param zipFile 输入待解压的zip文件
	 * @param jarDir  png，jar等文件解压目录路径
	 * @param soDir   so文件解压目录
	 */
	private boolean unZipFiles(File zipFile, String jarDir, String soDir) {
		// Creates both target directories if needed. It sends .png and .jar entries to jarDir and
		// .so entries to soDir, skips everything else, and keeps each entry's inner path. Example:
		// entry armeabi/libx.so is written to soDir/armeabi/libx.so.
		InputStream inputStream;
		OutputStream outputStream;
		File jarFile = new File(jarDir);
		File soFile = new File(soDir);
		if (!jarFile.exists()) {
			jarFile.mkdirs();
		}
		if (!soFile.exists()) {
			soFile.mkdirs();
		}
		try {
			ZipFile zip = new ZipFile(zipFile);
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
				ZipEntry entry = entries.nextElement();
				String entryName = entry.getName();
				String destDir = null;
				if (entryName.endsWith(".png") || entryName.endsWith(".jar")) {
					destDir = jarDir;
				} else if (entryName.endsWith(".so")) {
					destDir = soDir;
				}
				if (destDir == null) {
					continue;
				} else {
					inputStream = zip.getInputStream(entry);
					String fileName = destDir + "/" + entryName;
					// Takes the path up to the last separator so the entry's parent directories
					// exist before it is written.
					String dirPath = fileName.substring(0, fileName.lastIndexOf(47));
					File dir = new File(dirPath);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					File f = new File(fileName);
					// An entry whose path already exists as a directory is skipped.
					if (f.isDirectory()) {
						continue;
					} else {
						outputStream = new FileOutputStream(fileName);
						int len = 0;
						byte[] buffer = new byte[1024];
						while ((len = inputStream.read(buffer)) > 0) {
							outputStream.write(buffer, 0, len);
						}
						inputStream.close();
						outputStream.close();
					}
				}
			}
			return true;
		} catch (IOException e) {
			a.a(e);
			return false;
		}
	}

	/**
	 * ********************** 下面是对外的接口方法
	 */

	/**
	 * @return 导航SDK是否初始化成功
	 */
	public static boolean isNaviInited() {
		// Reports the engine state held by BaiduNaviSDKProxy.
		return BaiduNaviSDKProxy.isNaviInited();
	}

	/**
	 * @return 导航SDK对应的so文件是否读取成功
	 */
	public static boolean isNaviSoLoadSuccess() {
		return BaiduNaviSDKProxy.isNaviSoLoadSuccess();
	}

	/**
	 * 算路规划并启动导航
	 *
	 * @param cache 发起导航的Activity
	 * @param nodes 算路节点
	 * @param preference 算路偏好
	 * @param requestLocation 是否请求定位
	 * @param routePlanCallback 算路监听
	 */
	public boolean launchNavigator(Activity cache, List<BNRoutePlanNode> nodes, int preference, boolean requestLocation, RoutePlanListener routePlanCallback) {
		// Starts navigation without an event listener.
		return launchNavigator(cache, nodes, preference, requestLocation, routePlanCallback, null);
	}

	/**
	 * 算路规划并启动导航
	 *
	 * @param cache 发起导航的Activity
	 * @param nodes 算路节点
	 * @param preference 算路偏好
	 * @param requestLocation 是否请求定位
	 * @param routePlanCallback 算路监听
	 * @param navEventCallback 导航过程中事件监听
	 */
	public boolean launchNavigator(Activity cache, List<BNRoutePlanNode> nodes, int preference, boolean requestLocation, RoutePlanListener routePlanCallback, NavEventListener navEventCallback) {
		// The route listener goes under id 4 on every call; the event listener goes under id 6
		// only when it is given.
		BNaviCommonModuleController.getInstance().registerCallbackInterface(4, routePlanCallback);
		if (navEventCallback != null) {
			BNaviCommonModuleController.getInstance().registerCallbackInterface(6, navEventCallback);
		}
		return BaiduNaviSDKProxy.launchNavigator(cache, nodes, preference, requestLocation, navEventCallback);
	}

	/**
	 * 销毁引擎，释放相关资源
	 */
	public void uninit() {
		// Drops the TTS player callback, id 1, before the engine is released.
		BNaviCommonModuleController.getInstance().unregisterCallbackInterface(1);
		BaiduNaviSDKProxy.uninit();
	}

	/**
	 * 初始化失败处理
	 */
	private void initFailed() {
		// The current-resource flag is cleared only when a listener was supplied.
		if (naviInitListener != null) {
			naviInitListener.initFailed();
			PackageUtil.setCurResFlag(false);
		}
		// Passing false keeps the TTS state listener, id 2, registered.
		afterInitUninit(false);
	}

	/**
	 * 初始化成功处理，并在没有备用资源时备份当前资源
	 */
	protected void initSuccess() {
		// With a listener present, it marks the current files usable. When no backup exists yet,
		// it empties the backup directory and copies png and jar files from the current directory,
		// then .so files from the native directory, all into that one backup directory. The backup
		// flag is set only if both copies succeed, and the second copy runs only if the first
		// succeeded.
		if (naviInitListener != null) {
			PackageUtil.setCurResFlag(true);
			if (!PackageUtil.getBakResFlag()) {
				deleteAllFiles(PackageUtil.getBakResPath(), allFileSuffix);
				if (realResCopy(PackageUtil.getCurResPath(), PackageUtil.getBakResPath(), pngJarfileSuffix)
						&& realResCopy(PackageUtil.getNativeSoPath(), PackageUtil.getBakResPath(), sofileSuffix)) {
					PackageUtil.setBakResFlag(true);
				}
			}
		}
		afterInitUninit(true);
	}

	/**
	 * 初始化结束后注销相关回调
	 */
	private void afterInitUninit(boolean success) {
		// Releases PackageUtil once init has ended; init called PackageUtil.init at its start.
		PackageUtil.unInit();
		BNaviCommonModuleController.getInstance().unregisterCallbackInterface(3);
		if (success) {
			BNaviCommonModuleController.getInstance().unregisterCallbackInterface(2);
		}
	}

	/**
	 * 后台鉴权监听及初始化监听
	 */
	public interface NaviInitListener extends BNaviBaseCallback {
		// 鉴权结果
		void onAuthResult(int status, String msg);

		// 初始化开始
		void initStart();

		// 初始化成功
		void initSuccess();

		// 初始化失败
		void initFailed();
	}

	/**
	 * 算路接口监听接口，引擎算路过程回调监听
	 */
	public interface RoutePlanListener extends BNaviBaseCallback {
		// 算路失败
		void onRoutePlanFailed();

		// 跳转至导航
		void onJumpToNavigator();
	}

	/**
	 * 偏好设置，帮助引擎进行算路
	 */
	public interface RoutePlanPreference {
		// 推荐
		public static final int ROUTE_PLAN_MOD_RECOMMEND = 1;
		// 最短时间
		public static final int ROUTE_PLAN_MOD_MIN_TIME = 2;
		// 最短路程
		public static final int ROUTE_PLAN_MOD_MIN_DIST = 4;
		// 最少收费
		public static final int ROUTE_PLAN_MOD_MIN_TOLL = 8;
		// 躲避拥堵
		public static final int ROUTE_PLAN_MOD_AVOID_TAFFICJAM = 16;
	}

	/**
	 * 导航过程中事件回调
	 */
	public interface NavEventListener extends BNaviBaseCallback {
		// 导航过程中事件回调 根据参数eventType进行事件区分
		public void onCommonEventCall(int eventType, int arg1, int arg2, Bundle bundle);
	}

	/**
	 * tts播报状态监听
	 */
	public interface TTSPlayStateListener extends BNaviBaseCallback {
		void playEnd();

		void playStart();
	}

	/**
	 * tts播报信息定义
	 */
	public interface TTSPlayMsgType {
		public static final int PLAY_START_MSG = 1;
		public static final int PLAY_END_MSG = 2;
	}

}
