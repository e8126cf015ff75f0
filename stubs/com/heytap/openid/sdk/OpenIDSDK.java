/*
 * Stand-in for the HeyTap (OPPO) OpenID SDK, which is not served: off a vendor phone there is no
 * identifier service, so the OAID is empty, as the SDK answers on an unsupported device.
 */
package com.heytap.openid.sdk;

import android.content.Context;

public final class OpenIDSDK {

    private static Context context;

    private OpenIDSDK() {
    }

    public static void init(Context context) {
        OpenIDSDK.context = context.getApplicationContext();
    }

    /** The device's OAID; "" when there is no identifier service (always, here). */
    public static String getOAID(Context context) {
        return "";
    }
}
