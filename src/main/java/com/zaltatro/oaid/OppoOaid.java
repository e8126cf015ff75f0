/*
 * Wraps the OpenID SDK: init sets it up with a context, and getOaid passes the SDK's OAID through
 * a native method and returns what native code gives back.
 */
package com.zaltatro.oaid;

import android.content.Context;

import com.heytap.openid.sdk.OpenIDSDK;

public class OppoOaid {
    public void init(Context context) {
        OpenIDSDK.init(context);
    }
    public String getOaid(Context application) {
        String oaid = getOppoOaid(OpenIDSDK.getOAID(application));
        return oaid;
    }

    public native String getOppoOaid(String oaid);

}
