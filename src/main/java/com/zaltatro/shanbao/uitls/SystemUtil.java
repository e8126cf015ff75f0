/*
 * Derives a device id by hashing the Android id, and reads the installed app's version name.
 */
package com.zaltatro.shanbao.uitls;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Facts about this device and app.
 */
public final class SystemUtil {

    private SystemUtil() {
    }

    /** The device id: MD5 (hex) of the Android id. */
    public static String getMid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // String.valueOf turns a missing Android id into the text "null", which is then hashed
            // like any other id.
            byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the number positive and %032x restores leading zeros, so the result
            // is always 32 hex digits.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
