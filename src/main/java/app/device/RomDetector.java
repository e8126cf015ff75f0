/*
 * Reads the YunOS version and VM name system properties through reflection on
 * android.os.SystemProperties and reports a custom ROM when the VM name contains "lemur" in any
 * letter case or the version is non-blank.
 */
package app.device;

import android.annotation.SuppressLint;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 检测是否运行在阿里云OS (YunOS)
 */
public class RomDetector {

    @SuppressLint("DefaultLocale")
    public static boolean isCustomRom() {
        String vmName = null;
        String yunOsVersion = null;

        try {
            // If any of the four caught exceptions occurs, both values stay null and the method
            // returns false.
            Method methodGet = Class.forName("android.os.SystemProperties").getMethod(
                    "get", String.class);

            yunOsVersion = (String) methodGet.invoke(null, "ro.yunos.version");
            vmName = (String) methodGet.invoke(null, "java.vm.name");
        } catch (NoSuchMethodException | ClassNotFoundException
                | IllegalAccessException | InvocationTargetException ignored) {
        }

        //  阿里云
        if (vmName != null && vmName.toLowerCase().contains("lemur")) {
            return true;
        }
        // Trimming first means a version made only of whitespace counts as absent.
        if (yunOsVersion != null && yunOsVersion.trim().length() > 0) {
            return true;
        }
        return false;
    }

}
