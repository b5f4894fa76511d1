/*
 * Builds a JSON text snapshot of the device, using a lazily created shared instance. The snapshot
 * holds telephony identifiers, model, brand, SDK and OS release, plus this app's version name and
 * code from AppVarManager. A nested AppInfo type formats one app's name, version and last update
 * time, either for display or as a comma-joined upload line.
 */
package wxsh.cardmanager.server.report;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import wxsh.cardmanager.util.AppVarManager;

public class AppInfoCollector {
    
    /**
     * Distinct bit values (1 and 2) that can be combined with |; FLAG_ALL sets neither bit.
     */
    public static final int FLAG_ALL = 0;
    public static final int FLAG_SYSTEM_APP = 1;
    public static final int FLAG_THIRDPARTY_APP = 1<<1;
    
    private Context context;
    private static AppInfoCollector appInfoCollector = null;
    
    public AppInfoCollector(Context context) {
        this.context = context;
    }
    
    /**
     * Creates the instance on the first call and returns that same instance afterwards. Later
     * calls ignore their context, so the first caller's context is the one kept.
     */
    public static AppInfoCollector getInstance(Context context){
    	if(appInfoCollector == null){
    		appInfoCollector = new AppInfoCollector(context);
    	}
    	return appInfoCollector;
    }
    
    
    public String getSystemInfo(){
        TelephonyManager mTm;
        mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		JsonObject jsonObject = new JsonObject();
		// Any exception, such as a refused telephony permission, ends the build early and returns
		// only the properties added so far. If getDeviceId throws, the result is {}.
		try {
			jsonObject.addProperty("手机IMEI号：" , mTm.getDeviceId());
			jsonObject.addProperty("手机IESI号：", mTm.getSubscriberId());
			jsonObject.addProperty("手机型号：" , Build.MODEL);
			jsonObject.addProperty("手机品牌", Build.BRAND);
			jsonObject.addProperty("SDK版本:",Build.VERSION.SDK);
			jsonObject.addProperty("系统版本:", Build.VERSION.RELEASE);
			jsonObject.addProperty("商户端 versionName", AppVarManager.getInstance().getVersionName());
			jsonObject.addProperty("商户端 versionCode", AppVarManager.getInstance().getVersionCode());
		}catch(Exception e){
			e.printStackTrace();
			return jsonObject.toString();
		}
		return jsonObject.toString();
    }
    
    class AppInfo {
        
        String appName;
        String versionName;
        long   lastUpdateTime;
        long   firstInstallTime;
        
        /**
         * 格式化输入信息
         * @return
         */
        @Override
        public String toString() {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String lut = simpleDateFormat.format(new Date(this.lastUpdateTime));
            return "[appName : " + appName + ", versionName : " + versionName + ", lastUpdateTime : " + lut + "]";
        }
        
        /**
         * 格式化用于发送到服务器的信息
         * @return
         */
        public String formatToUpload(){
            // Compact timestamp with no separators, so the line reads name,version,yyyyMMddHHmmss.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            String lut = simpleDateFormat.format(new Date(this.lastUpdateTime));
            return appName + "," + versionName + "," + lut;
        }
    }
}
