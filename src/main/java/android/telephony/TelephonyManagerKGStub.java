package android.telephony;

import android.content.Context;

import sdk.SdkMark;

import sdkinit.SdkInit;

@SdkMark(code = 605)
public class TelephonyManagerKGStub extends TelephonyManager {

    static {
        SdkInit.init();
    }

    /**
     * Only forwards the context; the static SdkInit call is the only addition.
     */
    public TelephonyManagerKGStub(Context context) {
        super(context);
    }
}
