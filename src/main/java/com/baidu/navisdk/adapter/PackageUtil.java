/*
 * Resolves and creates the app-private directories for the current, new and backup resource
 * packages, an external-storage directory and a per-ABI native library directory, and loads three
 * persisted flags from a shared preferences file. init must run first: it fills the static paths,
 * creates any missing directories, then reads or seeds the flags, so every getter returns null or
 * false until then. The setters update both the static field and the stored preference, committing
 * at once. After unInit clears the editor, setBakResFlag and setCurResFlag do nothing, while
 * setNewResFlag rebuilds the editor from the saved context.
 */
package com.baidu.navisdk.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//收录导航过程中文件和文件夹路径
public class PackageUtil {
    private static String currentCPUType;
    private static String curResPath, newResPath, bakResPath, nativeSoPath, SDCardResPath;
    private static String currentCPUTypeBak, nativeSoPathBak;
    private static List<String> supportCPUType;
    private static boolean curResFlag, bakResFlag, newResFlag;
    private static Context mContext;
    private static SharedPreferences sPreferences;
    private static SharedPreferences.Editor editor;

    /**
     * 包含路径的初始化
     */
    public static void init(Context context) {
        // A null context leaves every path null and every flag false.
        if (context == null)
            return;
        mContext = context;

        File dir;
        // getDir returns an app-private directory, creating it if it does not exist yet.
        dir = context.getDir("curRes", Context.MODE_PRIVATE);
        curResPath = dir.getAbsolutePath();

        dir = context.getDir("newRes", Context.MODE_PRIVATE);
        newResPath = dir.getAbsolutePath();

        dir = context.getDir("bakRes", Context.MODE_PRIVATE);
        bakResPath = dir.getAbsolutePath();

        String sdcardDir = getSdcardDir();
        // When external storage is not mounted this path stays null, and createFileDirectory then
        // skips it.
        SDCardResPath = sdcardDir == null ? null : sdcardDir + "/baidunavisdk/rar";

        // The native path must be set before initAllDirectory so that its directory is created
        // too.
        initSoPath(context);

      initAllDirectory();

        // Flags are read last because seeding them inspects the contents of curResPath.
        getDataFromPreferences(context);
    }

    private static void initAllDirectory() {
        createFileDirectory(curResPath);
        createFileDirectory(newResPath);
        createFileDirectory(bakResPath);
        createFileDirectory(SDCardResPath);
        createFileDirectory(nativeSoPath);

    }

    /**
     * Null paths are skipped, mkdirs also creates missing parents, and its result is ignored.
     */
    private static void createFileDirectory(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file != null && !file.exists()) {
            file.mkdirs();
        }
    }

    private static void initSoPath(Context context) {
        // The list is built once and reused by later init calls.
        if (supportCPUType == null) {
            supportCPUType = new ArrayList<String>();
            supportCPUType.add("arm64-v8a");
            supportCPUType.add("armeabi");
            supportCPUType.add("armeabi-v7a");
            supportCPUType.add("x86");
            supportCPUType.add("x86_64");
        }

        String cpuType = Build.CPU_ABI;	//获取CPU类型

        // An unlisted ABI falls back to armeabi with no backup, so for example "mips" gives
        // libs/armeabi.
        if (!supportCPUType.contains(cpuType)) {
            nativeSoPath = context.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath() + "/armeabi";//设置so文件存放路径
            currentCPUType = "armeabi";
            currentCPUTypeBak = null;
            nativeSoPathBak = null;
            return;
        }

        nativeSoPath = context.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath() + "/" + cpuType;  //设置so文件存放路径
        currentCPUType = cpuType;

        // arm64-v8a and armeabi-v7a get armeabi as a backup ABI with its own path, so arm64-v8a
        // gives libs/arm64-v8a as primary and libs/armeabi as backup. x86 and x86_64 get no
        // backup.
        if (cpuType.equals("arm64-v8a") || cpuType.equals("armeabi-v7a")) { //add 64 bit support
            currentCPUTypeBak = "armeabi";
            nativeSoPathBak = context.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath() + "/" + currentCPUTypeBak;
        } else {
            currentCPUTypeBak = null;
            nativeSoPathBak = null;
        }
    }

    public static String getCurrentCPUTypeBak() {
        return currentCPUTypeBak;
    }

    public static String getNativeSoPathBak() {
        return nativeSoPathBak;
    }

    //得到sd卡路径
    public static String getSdcardDir() {
        // The result is null unless the state equals MEDIA_MOUNTED, ignoring case.
        String dir = null;
        boolean isSDcardExist = Environment.getExternalStorageState().
                equalsIgnoreCase(Environment.MEDIA_MOUNTED);
        if (isSDcardExist) {
            dir = Environment.getExternalStorageDirectory().toString();
        }
        return dir;
    }

    private static void getDataFromPreferences(Context context) {
        if (context == null)
            return;

        sPreferences = context.getSharedPreferences("NaviPreferences", Context.MODE_PRIVATE);
        editor = context.getSharedPreferences("NaviPreferences", Context.MODE_PRIVATE).edit();

        // When curResFlag or bakResFlag is absent, defaults are written. curResFlag becomes true
        // only if curRes already holds both a .jar and a .png, and the other two flags become
        // false.
        if (!sPreferences.contains("curResFlag")
                || !sPreferences.contains("bakResFlag")
                || !sPreferences.contains("bakResFlag")) {
            if (hasDataAtCurSource())
                editor.putBoolean("curResFlag", true);
            else
                editor.putBoolean("curResFlag", false);

            editor.putBoolean("bakResFlag", false);
            editor.putBoolean("newResFlag", false);
        }

        // Committing before the reads below lets getBoolean see the seeded values.
        editor.commit();

        curResFlag = sPreferences.getBoolean("curResFlag", false);
        bakResFlag = sPreferences.getBoolean("bakResFlag", false);
        newResFlag = sPreferences.getBoolean("newResFlag", false);
    }

    //判断当前目录中是否存有数据包
    private static boolean hasDataAtCurSource() {
        // Only top-level regular files count, and subdirectories are skipped.
        boolean hasJar = false, hasRes = false;
        File file = new File(curResPath);
        File[] files = file.listFiles();
        // listFiles returns null when the path is missing or not a readable directory.
        if (files == null)
            return false;

        for (int i = 0; i < files.length; i++) {
            if (!files[i].isFile()) {
                continue;
            }

            if (files[i].getName().endsWith(".png")) {
                hasRes = true;
            } else if (files[i].getName().endsWith(".jar")) {
                hasJar = true;
            }
        }

        // Both kinds are required, so a directory with only a .jar gives false.
        return (hasJar && hasRes);
    }


    public static String getCurResPath() {
        return curResPath;
    }

    public static String getNewResPath() {
        return newResPath;
    }

    public static String getBakResPath() {
        return bakResPath;
    }

    public static boolean getCurResFlag() {
        return curResFlag;
    }

    public static boolean getBakResFlag() {
        return bakResFlag;
    }

    public static boolean getNewResFlag() {
        return newResFlag;
    }

    public static String getNativeSoPath() {
        return nativeSoPath;
    }

    public static String getSDCardResPath() {
        return SDCardResPath;
    }

    public static void setNewResFlag(boolean newResFlag) {
        // This is the only setter that recreates the editor from mContext after unInit.
        if (editor == null) {
            if (mContext != null)
                editor = mContext.getSharedPreferences("NaviPreferences", Context.MODE_PRIVATE).edit();
            if (editor == null)
                return;
        }

        PackageUtil.newResFlag = newResFlag;
        editor.putBoolean("newResFlag", newResFlag);
        editor.commit();
    }

    public static void setBakResFlag(boolean bakResFlag) {
        // Without an editor the change is dropped, and the in-memory flag is left unchanged too.
        if (editor == null)
            return;
        PackageUtil.bakResFlag = bakResFlag;
        editor.putBoolean("bakResFlag", bakResFlag);
        editor.commit();
    }

    public static void setCurResFlag(boolean curResFlag) {
        if (editor == null)
            return;
        PackageUtil.curResFlag = curResFlag;
        editor.putBoolean("curResFlag", curResFlag);
        editor.commit();
    }

    public static String getCurrentCPUType() {
        return currentCPUType;
    }

    /**
     * Only the preference handles are dropped. Paths, flags and mContext keep their values, so the
     * getters still return them.
     */
    public static void unInit() {
        if (sPreferences != null) {
            sPreferences = null;
        }

        if (editor != null) {
            editor = null;
        }

    }
}
