package wxsh.cardmanager.util;

import android.content.Context;
import android.graphics.Typeface;

import java.io.UnsupportedEncodingException;

/**
 * 字符串工具类
 */
public class TextUtil {
	
	/**
	 * @Desc 测试代码 将gbk转化为utf-8
	 * @param args
	 */
	public static void main(String[] args) throws Exception {
		String s = "iteye问答频道编码转换问题";
		String jsString = new String(s.getBytes("UTF-8"), "ISO-8859-1");
		System.out.println( jsString);
		String jsString2 = new String(jsString.getBytes("ISO-8859-1"), "UTF-8");
		
		System.out.println(jsString2);
		
		String utf8str = getUTF8StringFromGBKString(s);
		System.out.println(utf8str);
	}
	
	 /** 
	  * @Desc 将GBK编码的字符串转换为UTF-8编码的字符串
	  * @param gbkStr
	  * @return
	  */ 
	 public static String getUTF8StringFromGBKString(String gbkStr) { 
	  try { 
	   return new String(getUTF8BytesFromGBKString(gbkStr), "UTF-8"); 
	  } catch (UnsupportedEncodingException e) { 
	   throw new InternalError(); 
	  } 
	 } 
	 
	 /** 
	  * @Desc 将GBK编码的字符串转换为UTF-8编码的字节序列
	  * @param gbkStr
	  * @return
	  */ 
	 public static byte[] getUTF8BytesFromGBKString(String gbkStr) { 
	  int n = gbkStr.length(); 
	  // The buffer is sized for the worst case of three bytes per char and trimmed afterwards.
	  byte[] utfBytes = new byte[3 * n]; 
	  int k = 0; 
	  for (int i = 0; i < n; i++) { 
		  int m = gbkStr.charAt(i); 
		  // Chars below 0x80 become one byte, chars below 0x800 two bytes and surrogate pairs
		  // four bytes; every other char, including an unpaired surrogate half, becomes three
		  // bytes.
		  if (m < 0x80 && m >= 0)
			  { 
		   utfBytes[k++] = (byte) m; 
		  	} else if (m < 0x800) {
		   utfBytes[k++] = (byte) (0xc0 | (m >> 6));
		   utfBytes[k++] = (byte) (0x80 | (m & 0x3f));
		  	} else if (Character.isHighSurrogate((char) m) && i + 1 < n && Character.isLowSurrogate(gbkStr.charAt(i + 1))) {
		   int cp = Character.toCodePoint((char) m, gbkStr.charAt(++i));
		   utfBytes[k++] = (byte) (0xf0 | (cp >> 18));
		   utfBytes[k++] = (byte) (0x80 | ((cp >> 12) & 0x3f));
		   utfBytes[k++] = (byte) (0x80 | ((cp >> 6) & 0x3f));
		   utfBytes[k++] = (byte) (0x80 | (cp & 0x3f));
		  	} else { 
		   // Example: U+4E2D gives e4 b8 ad.
		   utfBytes[k++] = (byte) (0xe0 | (m >> 12)); 
		   utfBytes[k++] = (byte) (0x80 | ((m >> 6) & 0x3f)); 
		   utfBytes[k++] = (byte) (0x80 | (m & 0x3f)); 
		  } 
	 	} 
	  if (k < utfBytes.length) { 
	   byte[] tmp = new byte[k]; 
	   System.arraycopy(utfBytes, 0, tmp, 0, k); 
	   return tmp; 
		  } 
	  	return utfBytes; 
	 } 
	
	/**
	 * @Desc 阿里图标字体
	 * @return
	 */
	public static Typeface getAliTypeFace(Context ctx) {
		Typeface typeFace = Typeface.createFromAsset(ctx.getAssets(), "fonts/iconfont.ttf");
		return typeFace;
	}
	
	/**
	 * @Desc moon图标字体
	 * @return
	 */
	public static Typeface getMonnTypeface(Context ctx){
		Typeface typeFace = Typeface.createFromAsset(ctx.getAssets(),"fonts/icomoon1.ttf");
		return typeFace;
	}
	
	/**
	 * 字体大小计算方法 - 1920 x 1080 测量单位 px 固定数值 - 根据屏幕发生变化的数值
	 * 
	 * @param size
	 * @return
	 */
	public static int getTextSize(int size) {
		float inScreen = size / 1920f;
		// Scales against a 1920 px reference height and adds 2; e.g. size 40 on a 1280 px screen
		// gives 26 + 2 = 28.
		return (int) (AppVarManager.getInstance().getScreenHeight() * inScreen) + 2;
	}
	
	/**
	 * 线宽计算 - 1920 x 1080 测量单位 px 固定数值 - 根据屏幕发生变化的数值
	 * 
	 * @param size
	 * @return
	 */
	public static int getLineSize(int size) {

		float inScreen = size / 1920f;
		return (int) (AppVarManager.getInstance().getScreenHeight() * inScreen) + 2;
	}
}
