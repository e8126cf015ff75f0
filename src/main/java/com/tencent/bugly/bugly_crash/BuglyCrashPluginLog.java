/*
 * Wraps Log.d under a fixed tag and logs only after isEnable is set true, since it starts false.
 */
package com.tencent.bugly.bugly_crash;

import android.util.Log;

public class BuglyCrashPluginLog
{

  public static boolean isEnable;
  public static String TAG = "CrashReport";

  public static void d(String message)
  {
    if (isEnable)
    {
      Log.d(TAG, message);
      return;
    }
  }
}
