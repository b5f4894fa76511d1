/*
 * Loads a navigation SDK jar at run time and forwards calls into a stub class inside it, so the
 * host app compiles against this static facade only. `init` runs the jar load through
 * `BaiduNaviSDKLoader`, then resolves the stub `Class` into `mBaiduNaviManagerImpl`, then calls
 * the stub's logging, shell-flag and `init` methods in that order. Every other stub-backed method
 * returns null, false or does nothing until that class is resolved. Each looked-up `Method` is
 * stored in `mMethods` so reflection lookup happens once per signature. Init failures are reported
 * back by invoking the private `initFailed` of the `BaiduNaviManager` singleton.
 */
package com.baidu.navisdk.adapter.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNOuterTTSPlayerCallback;
import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviCommonModuleController;
import com.baidu.navisdk.adapter.BaiduNaviCommonModule;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.PackageUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaiduNaviSDKProxy {
    /**
     * Fully qualified stub name; it is resolved through the SDK jar's class loader, not through
     * this class's own loader.
     */
    private static final String BAIDUNAVIMANAGERSTUB_CLASS = "com.baidu.navisdk.adapter.impl.BaiduNaviSDKStub";
    /**
     * Typed as `Object` but holds the stub's `Class`; every caller casts it to `Class` before
     * `getMethod`, and null here means the SDK is not ready.
     */
    private static Object mBaiduNaviManagerImpl = null;
    /**
     * Overwritten on every `init` call and read right afterwards to pick which argument set is
     * passed to the stub's `init`.
     */
    private static BNOuterTTSPlayerCallback mTTSCallback = null;
    /**
     * Only read by `onNaviGuideEnd` and `notifyOtherAction`, which do nothing while it is null.
     */
    private static BNRouteGuideManager.OnNavigationListener navigationlistener = null;

    private static final String TAG = "BaiduNaviSDKProxy";

    /**
     * Method cache shared by all forwarders. Dedicated methods use the plain name (e.g.
     * "launchNavigator"), while `reflectWithParams` uses "name_argCount", e.g.
     * `setLogSwitcher(true)` is stored under "setLogSwitcher_1".
     */
    private static Map<String,Object> mMethods = new HashMap<>();

    /**
     * 初始化引擎
     * @param act 父Activity
     * @param appKey api key
     * @param signKey api secure key
     * @param externalCheckCode api子渠道号
     * @param appName api子渠道名
     * @param ttsCallback 外部TTS回调， 为空表示使用sdk内部的TTS
     */
    public static void init(final Activity act, final String appKey, final String signKey, final String externalCheckCode, final String appName, BNOuterTTSPlayerCallback ttsCallback) {
        // Same as the full overload with no init `Handler`.
        init(act, appKey, signKey, externalCheckCode, appName, ttsCallback, null);
    }

    /**
     *
     * @param act 父Activity
     * @param appKey api key
     * @param secretKey api secure key
     * @param externalCheckCode api子渠道号
     * @param appName api子渠道名
     * @param ttsCallback 外部TTS回调， 为空表示使用sdk内部的TTS
     * @param navInitListener 初始化回调
     */
    public static void init(final Activity act, final String appKey, final String secretKey, final String externalCheckCode, final String appName, BNOuterTTSPlayerCallback ttsCallback, Handler navInitListener) {

        // Stored before any loading step, so it reflects this call even when loading fails early.
        mTTSCallback = ttsCallback;

        // 加载sdk jar
        if(!BaiduNaviSDKLoader.load(act)){
            BNOuterLogUtil.d(TAG, "load sdk jar : false");
            naviManagerInitFailed();
            return;
        }

        // 加载反射类
        if(!initBaiduNaviSDKStub()){
            BNOuterLogUtil.d(TAG, "load class BaiduNaviSDKStub : false");
            naviManagerInitFailed();
            return;
        }

        // These two calls go through `reflectWithParams`, which needs `mBaiduNaviManagerImpl`, so
        // they must come after the stub class is resolved; failures are only logged and do not
        // stop init.
        setIsUsingOldShell();

        // The `Boolean` argument's runtime class is used for lookup, so the stub must declare a
        // `Boolean` (not `boolean`) parameter.
        setLogSwitcher(BNOuterLogUtil.getLogSwitcher());

        // Cached under the bare key "init"; only the first successful lookup pays for reflection.
        Method initMethod = (Method) mMethods.get("init");
        if(initMethod == null) {
            try {
                // `getMethod` matches parameter types exactly, so the stub's `init` must take
                // boxed `Boolean` and these exact nine types in this order.
                initMethod = ((Class) mBaiduNaviManagerImpl).getMethod("init", ClassLoader.class, Activity.class, String.class, String.class, String.class, String.class
                        , ClassLoader.class, Boolean.class, Handler.class);
                if (initMethod != null) {
                    mMethods.put("init", initMethod);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                BNOuterLogUtil.d(TAG, e.toString());

                naviManagerInitFailed();
                return;
            }
        }

        // Catches the case where the cache held nothing and no lookup succeeded, so invoke is
        // never attempted with a null method.
        if(initMethod == null){
            BNOuterLogUtil.d(TAG, "can not find method init() in the class BaiduNaviSDKStub");

            naviManagerInitFailed();
            return;
        }

        try {
            // Without an external TTS callback the stub gets flag false plus the caller's
            // `Handler`; with one it gets true and a null `Handler`, so `navInitListener` is not
            // forwarded in that case.
            if(mTTSCallback == null) {
                // Two class loaders go in: the host app's (this class's) and the SDK jar's loader
                // held by `BaiduNaviSDKLoader`.
                initMethod.invoke(null, BaiduNaviSDKProxy.class.getClassLoader(), act, appKey, secretKey, externalCheckCode, appName, BaiduNaviSDKLoader.clsLoader, false, navInitListener);
            }else{
                initMethod.invoke(null, BaiduNaviSDKProxy.class.getClassLoader(), act, appKey, secretKey, externalCheckCode, appName, BaiduNaviSDKLoader.clsLoader, true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BNOuterLogUtil.d(TAG, e.toString());

            naviManagerInitFailed();
            return;
        }

    }

    /**
     * 加载BaiduSDKStub
     * @return 加载成功->true; 失败->false
     */
    public static boolean initBaiduNaviSDKStub(){
        // A null loader means the jar was never loaded, so the result is false without touching
        // the field.
        if(BaiduNaviSDKLoader.getSDKClassLoader() != null){
            try {
                // A failed `loadClass` resets the field to null so later forwarders see the SDK as
                // unavailable.
                mBaiduNaviManagerImpl = BaiduNaviSDKLoader.getSDKClassLoader().loadClass(BAIDUNAVIMANAGERSTUB_CLASS);
            } catch (Exception e) {
                mBaiduNaviManagerImpl = null;
                BNOuterLogUtil.d(TAG, e.toString());
            }

            if(mBaiduNaviManagerImpl != null){
                return true;
            }           
        }

        return false;
    }


    /**
     * 引擎是否已完成初始化
     * @return 是->true; 否->false
     */
    public static boolean isNaviInited(){
        // Cached as "isNaviInited_0"; a null result (stub missing, lookup failure or exception) is
        // reported as not initialised.
        Object res = reflectWithParams("isNaviInited", true);
        if(res == null){
            BNOuterLogUtil.d(TAG, "refect error:" + "isNaviInited()");
            return false;
        }
        return (Boolean)res;
    }

    /**
     * so是否加载成功
     * @return 是->true；否->false
     */
    public static boolean isNaviSoLoadSuccess() {
        // Same null-means-false rule as `isNaviInited`, cached as "isNaviSoLoadSuccess_0".
        Object res = reflectWithParams("isNaviSoLoadSuccess", true);
        if (res == null) {
            BNOuterLogUtil.d(TAG, "refect error:" + "isNaviSoLoadSuccess()");
            return false;
        }
        return (Boolean) (res);
    }

    /**
     * 反初始化引擎
     */
    public static void uninit(){
        // `hasReturn` is false, so any stub result is dropped.
        reflectWithParams("uninit", false);
    }

    /**
     * 启动导航算路，至少需要两个节点
     * @param act 父Activity
     * @param nodes 节点
     * @param pref 引导偏好
     * @param isVoiceNavi 实时引导还是模拟导航 实时引导->true 模拟导航->false
     * @return 算路发起成功->true; 发起失败->false
     */
    public static boolean launchNavigator(Activity act, List<BNRoutePlanNode> nodes, int pref, boolean isVoiceNavi){
        return launchNavigator(act, nodes, pref, isVoiceNavi, null);
    }

    /**
     * 启动导航算路，至少需要两个节点
     * @param act 父Activity
     * @param nodes 节点
     * @param pref 引导偏好
     * @param isVoiceNavi 实时引导还是模拟导航 实时引导->true 模拟导航->false
     * @param naviEventListener 导航状态回调
     * @return 算路发起成功->true; 发起失败->false
     */
    public static boolean launchNavigator(Activity act, List<BNRoutePlanNode> nodes, int pref, boolean isVoiceNavi, BaiduNaviManager.NavEventListener naviEventListener) {
        // Fewer than two nodes (e.g. only a start point) returns false before any reflection.
        if(nodes == null || nodes.size() <= 1){
            return false;
        }

        if(mBaiduNaviManagerImpl == null){
            return false;
        }

        // A non-null listener only switches the stub into its old-launch mode before launching.
        if(naviEventListener != null){
            setIsOldLaunch();
        }

        // Cached under "launchNavigator"; on lookup failure it returns false without reporting
        // init failure.
        Method launchMethod = (Method) mMethods.get("launchNavigator");
        if(launchMethod == null) {
            try {
                launchMethod = ((Class) mBaiduNaviManagerImpl).getMethod("launchNavigator", ClassLoader.class, List.class, Activity.class, Integer.class, Boolean.class);
                if (launchMethod != null) {
                    mMethods.put("launchNavigator", launchMethod);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                BNOuterLogUtil.d(TAG, e.toString());

                return false;
            }
        }

        if(launchMethod != null) {
            try {
                // `pref` and `isVoiceNavi` are autoboxed to match the `Integer`/`Boolean`
                // signature; the stub's `Boolean` result is returned directly.
                Boolean ret = (Boolean) launchMethod.invoke(null, BNRoutePlanNode.class.getClassLoader(), nodes, act, pref, isVoiceNavi);

                return ret;
            } catch (Exception e) {
                e.printStackTrace();
                BNOuterLogUtil.d(TAG, e.toString());
            }
        }

        return false;
    }

    /**
     * Relays the guide-end event to the navigation listener if one is set.
     */
    public static void onNaviGuideEnd() {
        if (navigationlistener != null) {
            navigationlistener.onNaviGuideEnd();
        }
    }

    /**
     * Passes all four values to the listener unchanged.
     */
    public static void notifyOtherAction(java.lang.Integer actionType, java.lang.Integer arg1, java.lang.Integer arg2, java.lang.Object obj) {
        if (navigationlistener != null) {
            navigationlistener.notifyOtherAction(actionType, arg1, arg2, obj);
        }
    }

    /**
     * 强制退出引导
     */
    public static void routeGuideForceQuitNaviWithoutDialog() {
        reflectWithParams("routeGuideForceQuitNaviWithoutDialog", false);
    }

    /**
     * Lookup uses `Integer` as the runtime class of `mode`, cached as
     * "routeGuideSetVoiceModeInNavi_1".
     */
    public static void routeGuideSetVoiceModeInNavi(java.lang.Integer mode) {
        reflectWithParams("routeGuideSetVoiceModeInNavi", false, mode);
    }

    /**
     * The stub signature declares the node as `Object`, so the lookup does not depend on the
     * node's class; returns false when the stub is absent or the call fails.
     */
    public static boolean routeGuideResetEndNodeInNavi(BNRoutePlanNode node) {

        Method method = (Method) mMethods.get("routeGuideResetEndNodeInNavi");
        if(mBaiduNaviManagerImpl == null){
            return false;
        }

        if(method == null) {
            try {
                method = ((Class) mBaiduNaviManagerImpl)
                        .getMethod("routeGuideResetEndNodeInNavi", ClassLoader.class, Object.class);
                if (method != null) {
                    mMethods.put("routeGuideResetEndNodeInNavi", method);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                BNOuterLogUtil.d(TAG, e.toString());

                return false;
            }
        }

        if(method != null) {
            try {
                Object ret = method.invoke(null, BNRoutePlanNode.class.getClassLoader(), node);

                return (Boolean)ret;
            } catch (Exception e) {
                e.printStackTrace();
                BNOuterLogUtil.d(TAG, e.toString());
            }
        }

        return false;

    }

    /**
     * `Boolean` argument; cached as "routeGuideShowCustomizedLayer_1".
     */
    public static void routeGuideShowCustomizedLayer(java.lang.Boolean show) {
        reflectWithParams("routeGuideShowCustomizedLayer", false, show);
    }

    /**
     * Unlike the other dedicated forwarders, the stub signature puts the `List` first and the
     * `ClassLoader` second; the invoke at the end must keep that order.
     */
    public static void routeGuideSetCustomizedLayerItems(List<BNRouteGuideManager.CustomizedLayerItem> layerItems){
        Method method = (Method) mMethods.get("routeGuideSetCustomizedLayerItems");
        if(mBaiduNaviManagerImpl == null){
            return;
        }

        if(method == null) {
            try {
                method = ((Class) mBaiduNaviManagerImpl)
                        .getMethod("routeGuideSetCustomizedLayerItems", List.class, ClassLoader.class);
                if (method != null) {
                    mMethods.put("routeGuideSetCustomizedLayerItems", method);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                BNOuterLogUtil.d(TAG, e.toString());

                return;
            }
        }

        if(method != null) {
            try {
                method.invoke(null, layerItems, BNRouteGuideManager.CustomizedLayerItem.class.getClassLoader());
            } catch (Exception e) {
                e.printStackTrace();
                BNOuterLogUtil.d(TAG, e.toString());
            }
        }
    }

    // 通过反射调用Stub的静态方法（最多3个参数），方法按"名称_参数个数"缓存
    private static Object reflectWithParams(String methodName, Boolean hasReturn, Object ... args){
        if(mBaiduNaviManagerImpl == null){
            return null;
        }

        // More than three arguments gives null at once, with no lookup or log.
        if(args.length > 3){
            return null;
        }

        // Key example: `onConfigurationChanged(1, cfg)` uses "onConfigurationChanged_2", so
        // same-named methods with different argument counts get separate entries.
        Method method = (Method) mMethods.get(methodName + "_" + args.length);

        if(method == null) {
            try {
                switch (args.length){
                    case 0:{
                        method = ((Class) mBaiduNaviManagerImpl)
                                .getMethod(methodName);
                        break;
                    }
                    case 1:{
                        // Primitive values arrive autoboxed, e.g. `setIsAutoQuitWhenArrived(true)`
                        // looks up `(Boolean)`.
                        method = ((Class) mBaiduNaviManagerImpl)
                                .getMethod(methodName, args[0].getClass());
                        break;
                    }
                    case 2:{
                        method = ((Class) mBaiduNaviManagerImpl)
                                .getMethod(methodName, args[0].getClass(), args[1].getClass());
                        break;
                    }
                    case 3:{
                        method = ((Class) mBaiduNaviManagerImpl)
                                .getMethod(methodName, args[0].getClass(), args[1].getClass(), args[2].getClass());
                        break;
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                BNOuterLogUtil.d(TAG, e.toString());

                return null;
            }
            // Only successful lookups are cached, so a missing method is looked up again on each
            // call.
            if (method != null) {
                mMethods.put(methodName + "_" + args.length, method);
            }
        }

        if (method != null) {
            try {
                // The invoke arity must match the lookup above, so each case passes exactly
                // `args.length` values.
                switch (args.length){
                    case 0:{
                        if(hasReturn){
                            return method.invoke(null);
                        }else {
                            method.invoke(null);
                        }
                        break;
                    }
                    case 1:{
                        if(hasReturn) {
                            return method.invoke(null, args[0]);
                        }else {
                            method.invoke(null, args[0]);
                        }
                        break;
                    }
                    case 2:{
                        if(hasReturn){
                            return method.invoke(null, args[0], args[1]);
                        }else {
                            method.invoke(null, args[0], args[1]);
                        }
                        break;
                    }
                    case 3:{
                        if(hasReturn){
                            return method.invoke(null, args[0], args[1], args[2]);
                        }else {
                            method.invoke(null, args[0], args[1], args[2]);
                        }
                        break;
                    }
                    default:{
                        BNOuterLogUtil.d(TAG, "use reflectWithoutParam method with more than 3 params error");

                        return null;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                BNOuterLogUtil.d(TAG, e.toString());
            }
        } else{
            // 加载失败，反射出错时候抛出的异常
            BNOuterLogUtil.d(TAG, "SDK has no such Method exception");
        }

        return null;
    }

    /**
     * Gets the `BaiduNaviManager` singleton through its public `getInstance`, then calls its
     * private `initFailed`. `setAccessible` is required because `getDeclaredMethod` finds private
     * methods but cannot invoke them otherwise. Errors are only logged.
     */
    private static void naviManagerInitFailed() {
        Class<?> clazz;
        Object o;
        Method initFaild;

        try {
            clazz = Class.forName("com.baidu.navisdk.adapter.BaiduNaviManager");

            if (clazz != null) {
                o = clazz.getMethod("getInstance").invoke(null);

                initFaild = clazz.getDeclaredMethod("initFailed");
                //设置私有方法可访问
                initFaild.setAccessible(true);
                //调用私有方法
                initFaild.invoke(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BNOuterLogUtil.d(TAG, e.toString());
        }
    }

    /**
     * Mirrors `naviManagerInitFailed`, but invokes the private `initSuccess` on the same
     * singleton.
     */
    private static void naviManagerInitSuccess() {
        Class<?> clazz;
        Object o;
        Method initSuccess;

        try {
            clazz = Class.forName("com.baidu.navisdk.adapter.BaiduNaviManager");

            if (clazz != null) {
                o = clazz.getMethod("getInstance").invoke(null);

                initSuccess = clazz.getDeclaredMethod("initSuccess");
                //设置私有方法可访问
                initSuccess.setAccessible(true);
                //调用私有方法
                initSuccess.invoke(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BNOuterLogUtil.d(TAG, e.toString());
        }
    }

    /**
     * The resource-path methods go straight to `PackageUtil` and work even when the stub is not
     * loaded.
     */
    public static void setNewResFlag(java.lang.Boolean flag) {
        PackageUtil.setNewResFlag(flag);
    }

    public static java.lang.String getNewResPath() {
        return PackageUtil.getNewResPath();
    }

    public static java.lang.String getSDCardResPath() {
        return PackageUtil.getSDCardResPath();
    }

    public static java.lang.String getCurResPath() {
        return PackageUtil.getCurResPath();
    }

    /**
     * Returns the `View` built by the stub's `onCreate`; null when the stub is absent, the lookup
     * fails or the call throws.
     */
    public static View onCreate(final Activity paramActivity, java.lang.Integer paramInt) {
        View res = null;

        Method method = (Method) mMethods.get("onCreate");
        if(mBaiduNaviManagerImpl == null){
            return null;
        }

        if(method == null) {
            try {
                method = ((Class) mBaiduNaviManagerImpl).getMethod("onCreate", Activity.class, Integer.class);
                if (method != null) {
                    mMethods.put("onCreate", method);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                BNOuterLogUtil.d(TAG, e.toString());

                return null;
            }
        }

        if(method != null) {
            try {
                res = (View) method.invoke(null, paramActivity, paramInt);

                return res;
            } catch (Exception e) {
                e.printStackTrace();
                BNOuterLogUtil.d(TAG, e.toString());
            }
        }

        return res;
    }

    /**
     * The lifecycle forwarders below each pass one `Integer`, cached as "name_1".
     */
    public static void onResume(java.lang.Integer paramInt) {
        reflectWithParams("onResume", false, paramInt);
    }

    public static void onStart(java.lang.Integer paramInt) {
        reflectWithParams("onStart", false, paramInt);
    }

    public static void onPause(java.lang.Integer paramInt) {
        reflectWithParams("onPause", false, paramInt);
    }

    public static void onStop(java.lang.Integer paramInt) {
        reflectWithParams("onStop", false, paramInt);
    }

    public static void onDestroy(java.lang.Integer paramInt) {
        reflectWithParams("onDestroy", false, paramInt);
    }

    public static void onBackPressed(java.lang.Integer paramInt) {
        // Forwards to the stub method "onBackPress"; the two-argument overload below targets
        // "onBackPressed", so the two use different stub names.
        reflectWithParams("onBackPress", false, paramInt);
    }

    public static void onConfigurationChanged(java.lang.Integer paramInt, Configuration paramConfiguration) {
        reflectWithParams("onConfigurationChanged", false, paramInt, paramConfiguration);
    }

    /**
     * Handled locally by `BaiduNaviCommonModule` without the stub; `SDKListenerMatchingException`
     * propagates to the caller.
     */
    public static Object onCommonMessageBack (java.lang.Integer moduleType,
        java.lang.Integer resultType, java.lang.Integer messageType, java.lang.Integer subCode, Bundle args)
            throws BNaviCommonModuleController.SDKListenerMatchingException {
        return BaiduNaviCommonModule.onCommonMessageBack(moduleType, resultType, messageType, subCode, args);
    }

    public static void onBackPressed(java.lang.Integer paramInt, java.lang.Boolean paramBoolean) {
        reflectWithParams("onBackPressed", false, paramInt, paramBoolean);
    }

    public static void setModuleParams(java.lang.Integer moduleType, java.lang.Integer actionType, android.os.Bundle args) {
        reflectWithParams("setModuleParams", false, moduleType, actionType, args);
    }

    /**
     * Three-argument lookup `(Integer, Integer, Bundle)`; returns whatever the stub returns, or
     * null on any failure.
     */
    public static Object getModuleInfo(java.lang.Integer moduleType, java.lang.Integer actionType, android.os.Bundle args) {
        return reflectWithParams("getModuleInfo", true, moduleType, actionType, args);
    }

    public static void setLogSwitcher(java.lang.Boolean paramBoolean) {
        reflectWithParams("setLogSwitcher", false, paramBoolean);
    }

    /**
     * Called by `init` right after the stub class is resolved, before the stub's own `init`.
     */
    public static void setIsUsingOldShell() {
        reflectWithParams("setIsUsingOldShell", false);
    }

    /**
     * Called by `launchNavigator` only when a `NavEventListener` is supplied.
     */
    public static void setIsOldLaunch() {
        reflectWithParams("setIsOldLaunch", false);
    }

    public static void setVoiceMode(java.lang.Integer paramInt) {
        reflectWithParams("setVoiceMode", false, paramInt);
    }

    public static void setShowTotalRoadConditionBar(java.lang.Integer paramInt) {
        reflectWithParams("setShowTotalRoadConditionBar", false, paramInt);
    }

    public static void setDayNightMode(java.lang.Integer mode) {
        reflectWithParams("setDayNightMode", false, mode);
    }

    public static void setPowerSaveMode(java.lang.Integer on) {
        reflectWithParams("setPowerSaveMode", false, on);
    }

    public static void setNaviSdkParam(Bundle navibundle) {
        reflectWithParams("setNaviSdkParam", false, navibundle);
    }

    /**
     * 设置到达目的地后是否自动退出引导
     * @param isAutoQuit true: 到达目的地后退出引导, false:到达目的地后继续保持引导状态
     */
    public static void setIsAutoQuitWhenArrived(boolean isAutoQuit) {
        // The `boolean` is autoboxed, so the stub must declare a `Boolean` parameter.
        reflectWithParams("setIsAutoQuitWhenArrived", false, isAutoQuit);
    }

    /**
     * 设置实时路况
     */
    public static void setRealRoadCondition(Integer isOpen) {
        reflectWithParams("setRealRoadCondition", false, isOpen);
    }

    /**
     * 设置HUD镜像状态
     */
    public static void setHudState(boolean isOpen) {
        reflectWithParams("setHudState", false, isOpen);
    }

    /**
     * 获取当前版本信息
     */
    public static String getCurrentVersion() {

        // Returns an empty string when the stub is not loaded, but null when lookup or invocation
        // fails; this lookup is not cached and runs on every call.
        if (mBaiduNaviManagerImpl == null) {
            return "";
        }

        try {
            Method method =
                    ((Class) mBaiduNaviManagerImpl).getMethod("getCurrentVersion");
            if (method != null) {
                return (String)method.invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

       return null;
    }

}
