/*
 * Receives the result of a service bind. On connect, it hands the component name and binder to
 * native code, gets an OAID string and passes it to whatever listener HuaWeiOaidManager holds at
 * that moment. Disconnect, binding-died and null-binding events are ignored.
 */
package com.zaltatro.oaid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class HuaweiServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        String oaid = HuaWeiOaidManager.onCallBack(name, service);
        HuaWeiOaidManager.OnOaidCallBack onOaidCallBack = HuaWeiOaidManager.getOnOaidCallBack();
        // With no listener stored, the OAID is still computed and then dropped.
        if (onOaidCallBack != null) {
            onOaidCallBack.onCallBack(oaid);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void onBindingDied(ComponentName name) {

    }

    @Override
    public void onNullBinding(ComponentName name) {

    }
}
