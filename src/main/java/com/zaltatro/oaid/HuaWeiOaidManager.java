/*
 * Keeps one static OAID listener and declares the native side of the lookup. getOaid(callback)
 * runs the native getOaid first and then stores the listener. HuaweiServiceConnection later calls
 * onCallBack and reads that listener back.
 */
package com.zaltatro.oaid;

import android.content.ComponentName;
import android.os.IBinder;

public class HuaWeiOaidManager {

    public interface OnOaidCallBack {
        void onCallBack(String oaid);
    }

    public static OnOaidCallBack onOaidCallBack;

    public static void getOaid(OnOaidCallBack onCallBack) {
        getOaid();
        onOaidCallBack = onCallBack;
    }

    public static native void getOaid();

    public static native String onCallBack(ComponentName name, IBinder service);

    public static OnOaidCallBack getOnOaidCallBack() {
        return onOaidCallBack;
    }
}
