package com.zaltatro.shanbao.uitls;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.AppUtils;

import java.util.UUID;

/**
 * App-wide settings kept in the "common_setting" preference file.
 */
public final class CommonSettingPrefs {
    private static final CommonSettingPrefs instance = new CommonSettingPrefs();

    public static CommonSettingPrefs getInstance() {
        return instance;
    }

    /** A random id made on the first call and kept from then on. */
    public synchronized String getUUID() {
        SharedPreferences prefs = AppUtils.appContext.getSharedPreferences("common_setting", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
