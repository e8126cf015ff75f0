// Stand-in for FlutterBoost 1.x's com.idlefish.flutterboost.FlutterViewContainerManager (not
// served), with the activity-result callback this app's code expects: the container activity
// (containers.BoostFlutterActivity) hands each result it gets to the callback set last.
package com.idlefish.flutterboost;

import android.content.Intent;

public class FlutterViewContainerManager {
    private OnActivityResultCallBack onActivityResultCallBack;

    public void setOnActivityResultCallBack(OnActivityResultCallBack callBack) {
        onActivityResultCallBack = callBack;
    }

    /** Called by the container activity with each result it receives. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (onActivityResultCallBack != null) onActivityResultCallBack.onActivityResult(requestCode, resultCode, data);
    }

    public interface OnActivityResultCallBack {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
