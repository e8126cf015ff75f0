/*
 * Stand-in for the HeyTap (OPPO) OpenID SDK, which is not served: this machine has no OpenID
 * service, so after init the OAID asked for is empty, as the SDK answers on an unsupported device.
 */
package com.heytap.openid.sdk;

import android.content.Context;

public final class OpenIDSDK {

    private OpenIDSDK() {
    }

    /** Nothing to connect to here. */
    public static void init(Context context) {
    }

    /** The device's OAID: "" here. */
    public static String getOAID(Context context) {
        return "";
    }
}
