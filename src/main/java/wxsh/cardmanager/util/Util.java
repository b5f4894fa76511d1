/*
 * Gathers unrelated static helpers: reading a manifest meta-data string, comparing a context's
 * class, rounding and formatting numbers, checking phone numbers and passwords, comparing the
 * installed version with the server's, reading SIM and device identifiers, splitting comma lists
 * and formatting byte counts. Most work only on their arguments and keep no state; isNeedUpdata
 * reads both versions from the AppVarManager singleton, and the telephony readers query the
 * TelephonyManager service of the given context.
 */
package wxsh.cardmanager.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *@desc Util类
 */
public class Util {
	
	/**
	 * @desc 获取必需对象的metaData
	 * @param Context context-Context类型的对象
	 * @param String metaKey-key值
     * @return String，key所对应的值
	 */
	public static String getBaiduAPIKeyValue(Context context, String metaKey) {
		if (context == null || metaKey == null) {
			return null;
		}

		try {
			// Looks up the app's own package with GET_META_DATA; null comes back when context or
			// key is null, the package or meta-data bundle is missing, the key is absent or its
			// value is not a string.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null) {
				Bundle bundle = appInfo.metaData;
				if (bundle != null)
					return bundle.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		return null;
	}
	
	public static boolean judgeContextToActivity(Context mContext, Class<? extends Context> cls) {
        if (mContext != null) {
            Class<? extends Context> c = mContext.getClass();
            // Compares the context's runtime class with cls through their hash codes, so an
            // instance of a subclass of cls gives false.
            if (c.hashCode() == cls.hashCode()) {
                return true;
            }
        }
        return false;
    }
    /**
    *
    * @param value
    * @param scale 保留小数点scale 
     * BigDecimal.ROUND_CEILING: 取右边最近的整数
     * BigDecimal.ROUND_FLOOR: 取左边最近的整数
     * BigDecimal.ROUND_UP: 遇到零就进位
     * BigDecimal.ROUND_DOWN: 去掉小数部分取整
     * BigDecimal.ROUND_HALF_UP: 四舍五入
    * @return
    */
    public static double saveDataDecimal(double value,int scale){
        // BigDecimal.valueOf uses the decimal string form, so 2.675 rounds to 2.68.
        BigDecimal bdl=BigDecimal.valueOf(value);
        return bdl.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        
    }
    public static float saveDataDecimal(float value,int scale){
        // Float.toString keeps the short decimal form, so 1.005f with scale 2 rounds to 1.01
        // rather than going through the float's binary expansion.
        BigDecimal bdl=new BigDecimal(Float.toString(value));
        return bdl.setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }
    /**
     * 百分比除法
     * @param src
     * @param dest
     * @return
     */
    public static float getDecimalData(int src,int dest){
    	float res = 0;
    	// A zero divisor returns 0 without dividing; otherwise the ratio is rounded half up to two
    	// places, so 1 and 3 give 0.33 and 2 and 3 give 0.67.
    	if (dest == 0) {
			return res;
		}
    	float d = (float)src*1.0f / dest;
    	
    	 BigDecimal bdl=new BigDecimal(d);
        return bdl.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }
    
    /**
     * 数值格式化
     * 
     * @param d
     * @return
     */
	public static String getFormatData(float f) {
		return getFormatData(f, 0);
    }
	public static String getFormatData(double d) {
		return getFormatData(d, 0);
    }
    
    /**
     * 数值格式化
     * 
     * @param d
     * @param digit 保留几位小数
     * @return
     */
	public static String getFormatData(double d, int digit) {
		try {
			String data = "#";
			// A digit of 2 builds the pattern '#.00', so 3.14159 formats as '3.14'; a digit of 0
			// or less gives '#', which prints no decimals and rounds half even, so 2.5 gives '2'.
			if (digit > 0) {
				data = data + ".";
				
				for (int i = 0; i < digit; i++) {
					data = data + "0";
				}
			}
			DecimalFormat df = new DecimalFormat(data);
			String temp = df.format(d);
			return temp;
		} catch (Exception e) {
			e.printStackTrace();
			// If formatting throws, the unformatted String.valueOf text is returned.
			return String.valueOf(d);
		}
    }
    
    /**
     * 百分比除法
     * @param src
     * @param dest
     * @return
     */
    public static float getDecimalData(double src,double dest){
    	float res = 0;
    	if (dest == 0) {
			return res;
		}
    	// Same rounding as the int overload, but the ratio stays a double until BigDecimal; a zero
    	// divisor, including -0.0, returns 0.
    	double d = src / dest;
    	
    	
    	 BigDecimal bdl=new BigDecimal(d);
        return bdl.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }
   
    /**
     * 
    * @Desc 判断是否是手机号码 
    * @param mobiles
    * @return 是否合法
    */
    public static boolean isMobileNO(String mobiles) {  
       String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。  
       if (StringUtil.isEmpty(mobiles)) {
    	   return false;
       }
       else{
    	   // matches needs the whole string to fit, so a number with spaces or a leading country
    	   // code fails.
    	   return mobiles.matches(telRegex);
       }  	   
    }  
    
    /**
     * @Desc 是否要更新的最新版本   客户端版本和客户端服务端下来的版本号对比
     * @return
     */
	public static boolean isNeedUpdata() {
		boolean res = false;
		try {
			if (!StringUtil.isEmpty(AppVarManager.getInstance().getVersionName()) 
					&& AppVarManager.getInstance().getCardAppInfo() != null 
					&& !StringUtil.isEmpty(AppVarManager.getInstance()
							.getCardAppInfo().getVersion())) {
				String oldversion = AppVarManager.getInstance().getVersionName();
				String newversion = AppVarManager.getInstance().getCardAppInfo().getVersion();
				// substring(1) removes the first character, so 'V1.2' becomes '1.2'. Example:
				// local '1.2.0' against server '1.10' compares 2 with 10 and reports an update.
				if (oldversion.contains("V")) {
					oldversion = oldversion.substring(1, oldversion.length());
				}
				if (newversion.contains("V")) {
					newversion = newversion.substring(1, newversion.length());
				}
				// Dot-separated parts are compared numerically one by one; missing parts count as
				// zero. A parse failure is swallowed and returns false.
				String[] oldParts = oldversion.split("\\.");
				String[] newParts = newversion.split("\\.");
				for (int i = 0; i < Math.max(oldParts.length, newParts.length); i++) {
					int o = i < oldParts.length ? Integer.parseInt(oldParts[i]) : 0;
					int n = i < newParts.length ? Integer.parseInt(newParts[i]) : 0;
					if (o != n) {
						res = o < n;
						break;
					}
				}
			}
		} catch (Exception e) {
		}
		return res;
	}
	
	/**
	 * @Desc  判断设置密码
	 * 至少6位，由大小写字母和数字组成
	 * @param pwd
	 * @return true or false
	 */
    public static boolean authPassword(String pwd) {
		if (StringUtil.isEmpty(pwd)) {
			return false;
		} else if (pwd.length() < 6) {
			return false;
		} else {
			boolean res = false;
			Pattern lower = Pattern.compile("[a-z]+");
			Pattern upper = Pattern.compile("[A-Z]+");
			Pattern numeric = Pattern.compile("[0-9]+");
			Matcher mathcer = lower.matcher(pwd);
			// 判断数字和字母组成
			if (pwd.matches("\\w+")) {
				// 判断为小写
				if (mathcer.find()) {
					// 判断为大写
					mathcer.reset().usePattern(upper);
					if (mathcer.find()) {
						// 判断数字
						mathcer.reset().usePattern(numeric);
						if (mathcer.find()) {
							res = true;
						}
					}
				}
			}
			return res;
		}
    }
    
    /**
     * 获取本机号码
     * @param context
     * @return
     */
    public static String getPhoneNumber(Context context){
    	// These TelephonyManager reads throw SecurityException when the app lacks phone-state
    	// permission; an empty result becomes '' and a non-empty one gets a label prefix, as in
    	// getIMSI.
    	TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	String mPhoneNumber= tm.getLine1Number();
    	if (TextUtils.isEmpty(mPhoneNumber)) {
    		mPhoneNumber = "";
    	}else{
    		mPhoneNumber = "号码为" + mPhoneNumber;
    	}
    	
    	return mPhoneNumber;
    }
    
    /**
     * 获取SIM唯一标识码
     * @param context
     * @return
     */
    public static String getIMSI(Context context){
    	TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	String imsi= tm.getSubscriberId();
    	if (TextUtils.isEmpty(imsi)) {
    		imsi = "";
    	}else{
    		imsi = "IMSI：" + imsi;
    	}
    	return imsi;
    }
    
    /**
     * 返回手机SIM的状态
     * @param context
     * @return
     */
    public static int getSIMState(Context context){
    	TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	// Returns the raw TelephonyManager SIM_STATE_ constant without interpreting it.
    	int imsiState= tm.getSimState();
    	
    	return imsiState;
    }
    
    /**
     * 获取设备唯一标识码
     * @param context
     * @return
     */
    public static String getIMEI(Context context){
    	TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	// Unlike the phone number and IMSI, a non-empty IMEI is returned without a label.
    	String imei= tm.getDeviceId();
    	if (TextUtils.isEmpty(imei)) {
    		imei = "";
    	}
    	return imei;
    }
    
    /**
     * 获取手机机型
     * @return
     */
    public static String getMode(){
    	return "设备为" + Build.MODEL;
    }
    
    /**
     * 获取手机品牌
     * @return
     */
    public static String getBrand(){
    	return "品牌为" + Build.BRAND;
    }
    
    /**
     * @Desc 将String换成list，同时支持“,”和“，”分割
     * @param str
     * @return
     */
    public static ArrayList<String> stringToList(String str){
    	// Splits on ASCII ',' or full-width '，', so 'a,b，c' gives [a, b, c]; split drops trailing
    	// empty parts, and str must not be null.
    	String[] phone = str.split("\\,|\\，");
    	return new ArrayList<String>(Arrays.asList(phone));
    }
    
    
    /**
     * @param size
     * @return 返回文件大小单位
     * @romark
     * 用于转换文件大小
     */
    public static String getFileSize(long size) {
    	DecimalFormat df = new DecimalFormat("#.00");
    	String fileSizeString = "0M";
    	// Each branch divides by its own unit and formats with '#.00': 512 gives '512B', 1536
    	// gives '1.50K' and 3145728 gives '3.00M'.
    	if (size < 1024) {
			fileSizeString = size + "B";
		} else if (size < 1024 * 1024) {
			fileSizeString = df.format((double) size / 1024) + "K";
		} else if (size < 1024 * 1024 * 1024) {
			fileSizeString = df.format((double) size / (1024 * 1024)) + "M";
		} else {
			fileSizeString = df.format((double) size / (1024 * 1024 * 1024)) + "G";
		}
		return fileSizeString;
	}
}
