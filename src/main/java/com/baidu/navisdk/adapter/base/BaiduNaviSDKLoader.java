/*
 * Finds the SDK jar in PackageUtil's current-resource directory and wraps it in a DexClassLoader
 * whose parent is the loader of BaiduNaviSDKProxy, keeping it in a static field. load checks the
 * context and delegates to processJar, and getSDKClassLoader returns the stored loader, or null
 * before a successful load. PackageUtil.init must run first because processJar reads the directory
 * path from it.
 */
package com.baidu.navisdk.adapter.base;

import android.content.Context;

import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.PackageUtil;

import dalvik.system.DexClassLoader;

import java.io.File;

public class BaiduNaviSDKLoader {

    private static String K_PLUGIN_OPTDIR;
    private static String K_PLUGIN_SODIR;
    private static String K_PLUGIN_UIDIR;
    private static String K_PLUGIN_JARDIR;

    private static final String BAIDUNAVISDK_JAR_NAME_PREFIX = "BaiduNaviSDK";

    private static final String BAIDUNAVISDK_SUFFIX = ".jar";
    private static final String BAIDUNAVISDK_PNG_NAME_PREFIX = "BaiduNaviSDK_Resource";

    public static ClassLoader clsLoader = null;
    private static final String TAG = BaiduNaviSDKLoader.class.getName();

    private static boolean processJar(Context context) {
        // Once a loader is stored, later calls return true without scanning the directory again.
        if (clsLoader != null) {
            return true;
        }
        
        //dex优化输出目录
        K_PLUGIN_OPTDIR = context.getFilesDir() + "/baidunavisdk/dex/";
        File dir = new File(K_PLUGIN_OPTDIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File curResFile = new File(PackageUtil.getCurResPath());
        if (!curResFile.exists()) {
            BNOuterLogUtil.d(TAG, "cannot find sdk jar");
            return false;
        }

        int i = 0;
        File[] files = curResFile.listFiles();
        // The loop stops at the first .jar whose name starts with BaiduNaviSDK but not
        // BaiduNaviSDK_Resource. For example, BaiduNaviSDK_Resource_1.jar is skipped and
        // BaiduNaviSDK_2.jar is chosen, leaving i at its index.
        for (; i < files.length; i++) {
            String name = files[i].getName();
            if (!name.endsWith(BAIDUNAVISDK_SUFFIX)) {
                continue;
            }
            if (name.startsWith(BAIDUNAVISDK_JAR_NAME_PREFIX) && !name.startsWith(BAIDUNAVISDK_PNG_NAME_PREFIX)) {
                break;
            }
        }

        // i reaching files.length means no file matched.
        if (i >= files.length) {
            BNOuterLogUtil.d(TAG, "cannot find sdk jar");
            return false;
        }

        // Optimized dex output goes to K_PLUGIN_OPTDIR, and no native library path is passed.
        ClassLoader loader = new DexClassLoader(files[i].getAbsolutePath(), K_PLUGIN_OPTDIR, null,
                BaiduNaviSDKProxy.class.getClassLoader());
        if (null != loader){
            clsLoader = loader;
        }
        return true;
    }

    /**
     * 加载Baidu_NaviSDK SDK
     */
    public static boolean load(Context context) {
        if (context == null) {
            return false;
        }


        boolean ret = false;

        // The do-while(false) lets break skip the success assignment.
        do {
            // find class loader for jar
            if (processJar(context) == false) {
                break;
            }
            ret = true;
        } while (false);
        return ret;
    }

    public static ClassLoader getSDKClassLoader() {
        return clsLoader;
    }
}
