package com.zaltatro.shanbao.network.authenticate;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.zaltatro.shanbao.network.authenticate.callback.H5RequestThingListener;

/**
 * The listener that answers the verification page's calls, kept until the lifecycle it was given
 * with is destroyed. It may be given from any thread (the risk interceptor's is a network thread);
 * the lifecycle is watched from the main thread, as androidx requires.
 */
public final class H5KgInit {

    public static H5RequestThingListener h5RequestThingListener;

    private H5KgInit() {
    }

    public static void init(final H5RequestThingListener listener, Lifecycle lifecycle) {
        h5RequestThingListener = listener;
        if (lifecycle != null) {
            new Handler(Looper.getMainLooper()).post(() -> lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY && h5RequestThingListener == listener) {
                    h5RequestThingListener = null;
                }
            }));
        }
    }

    public static H5RequestThingListener getH5RequestThingListener() {
        return h5RequestThingListener;
    }
}
