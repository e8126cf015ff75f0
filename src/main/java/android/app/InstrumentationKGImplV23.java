package android.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import sdk.SdkMark;

import sdkinit.SdkInit;

@SdkMark(code = 605)
public class InstrumentationKGImplV23 extends Instrumentation {
    static {
        SdkInit.init();
    }

    /**
     * Only delegates to the platform method, so activity starts behave exactly as with the base
     * Instrumentation.
     */
    @Override
    public ActivityResult execStartActivity(Context context, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle options) {
        return super.execStartActivity(context, contextThread, token, target, intent, requestCode, options);
    }
}
