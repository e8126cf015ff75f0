package common.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

/**
 * The application the BI SDK works for, and which process this is.
 */
public final class CommonUtils {

    public static Application application;

    private CommonUtils() {
    }

    /** The name of this process, or "" when the system does not list it. */
    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    /** Whether this is the app's main process (named after the package). */
    public static boolean isMainProcess() {
        return application != null && application.getPackageName().equals(getProcessName(application));
    }
}
