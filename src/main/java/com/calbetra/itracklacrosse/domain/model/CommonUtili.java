/*
 * Static helpers that make random ids and detect whether the app or OS version changed since the
 * last check, with the last pair kept in the private UserSettings preferences file.
 */
package com.calbetra.itracklacrosse.domain.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.calbetra.itracklacrosse.Lacrosse;

import java.util.UUID;

public class CommonUtili {
    private static final String USERSETTINGS = "UserSettings";
    private static final String APP_VERSION = "AppVersion";
    private static final String OS_VERSION = "OSVersion";

    /**
     * A random version-4 UUID string of 36 characters with hyphens.
     */
    public static String generateRandomID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns {appVersion, osVersion} when either differs from the pair last returned, and
     * remembers the new pair. Returns null when nothing changed.
     */
    public static String[] checkForVersionUpdate() {
        Context context = Lacrosse.getContext();
        String appVersion = null;
        try {
            // Flag 0 asks for no extra package data, since only versionName is read.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, appVersion stays null and is compared and stored as null.
            e.printStackTrace();
        }
        String osVersion = Build.VERSION.RELEASE;

        SharedPreferences sharedpreferences = context.getSharedPreferences(USERSETTINGS, Context.MODE_PRIVATE);
        // TextUtils.equals treats two nulls as equal, so on the first run, with nothing stored, a
        // non-null version counts as a change and the pair is returned.
        if (TextUtils.equals(appVersion, sharedpreferences.getString(APP_VERSION, null))
                && TextUtils.equals(osVersion, sharedpreferences.getString(OS_VERSION, null))) {
            return null;
        }
        // apply writes to disk asynchronously, but the in-memory values update at once, so an
        // immediate second call returns null.
        sharedpreferences.edit()
                .putString(APP_VERSION, appVersion)
                .putString(OS_VERSION, osVersion)
                .apply();
        return new String[]{appVersion, osVersion};
    }
}
