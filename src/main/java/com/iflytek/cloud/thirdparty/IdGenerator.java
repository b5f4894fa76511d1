/*
 * Builds identifier strings: a device-bound id kept as shared state under idLock, a rolling
 * counter per prefix kept under counterLock, and time-based channel ids. generateId sets the
 * current id, getCurrentId reads it and clearId resets it to empty.
 */
package com.iflytek.cloud.thirdparty;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class IdGenerator
{
  private static String currentId = "";
  private static Map<String, Long> counters = new HashMap();
  private static Object counterLock = new Object();
  private static Object idLock = new Object();

  public static String generateId(Context context, long number, String text)
  {
    synchronized (idLock)
    {
      String deviceId = DeviceUtil.getDeviceId(context);
      String hash = HashUtil.hash(new StringBuilder().append(number).append(text).append(deviceId).toString());
      // The id is the decimal number followed by the hash characters from index 8 up to 24, so a
      // hash shorter than 24 characters throws.
      currentId = number + hash.substring(8, 24);
      return currentId;
    }
  }

  public static String nextSequenceKey(String prefix)
  {
    synchronized (counterLock)
    {
      long count;
      // A new prefix starts at 1, and a stored 65535 masks to 0, giving "prefix-0".
      if (counters.containsKey(prefix))
        // counter wraps around after 0xffff
        count = 1L + ((Long)counters.get(prefix)).longValue() & 65535L;
      else
        count = 1L;
      counters.put(prefix, Long.valueOf(count));
      return String.format(Locale.ENGLISH, "%s-%d", new Object[] { prefix, Long.valueOf(count) });
    }
  }

  public static String createChannelId(String name, String prefix, String number)
  {
    try
    {
      // hex time elapsed since a fixed reference point
      String timeHex = String.format("%x", new Object[] { Long.valueOf(System.currentTimeMillis() - 1285862400000L) }).substring(0, 8);
      String numberHex;
      if (TextUtils.isEmpty(number))
      {
        numberHex = "00000000";
      }
      else
      {
        // Drops the first character, then pads to 8 hex digits; "+123456" gives 0001e240, so
        // middle is 01e2 and tail is 40.
        numberHex = String.format("%08x", new Object[] { Long.valueOf(Long.parseLong(number.substring(1))) });
      }
      String middle = numberHex.substring(2, 6);
      String tail = numberHex.substring(6, 8);
      return new StringBuffer().append(prefix).append(name).append("@").append("ch").append(middle).append(timeHex).append("460d").append(tail).toString();
    }
    catch (Exception e)
    {
      // Any parse or substring failure returns an empty string.
      com.google.a.a.a.a.a.a.a(e);
      return "";
    }
  }

  public static void clearId()
  {
    synchronized (idLock)
    {
      currentId = "";
      return;
    }
  }

  public static String getCurrentId()
  {
    synchronized (idLock)
    {
      String id = currentId;
      return id;
    }
  }
}
