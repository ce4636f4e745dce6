/*
 * Stand-in for the AppUpdater library, which no registry here serves: the app store is not
 * reachable here, so a check reports no update unless a test names a store version through
 * setStoreVersionForTest.
 */
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;

/**
 * Checks whether the store has a newer version than the one installed. The answer is posted to
 * the main looper; the store and its address are accepted and ignored, as the store is not here.
 */
public class AppUpdaterUtils {

    /**
     * The version the store reports, or null when the store is not there.
     */
    private static volatile String storeVersion;

    private final Context context;
    private UpdateListener listener;

    public AppUpdaterUtils(Context context) {
        this.context = context;
    }

    /**
     * Test hook: later checks behave as if the store offered this version. Null resets to no
     * store.
     */
    public static void setStoreVersionForTest(String version) {
        storeVersion = version;
    }

    public AppUpdaterUtils setUpdateFrom(UpdateFrom updateFrom) {
        return this;
    }

    public AppUpdaterUtils setUpdateXML(String xmlUrl) {
        return this;
    }

    public AppUpdaterUtils withListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Runs the check. Without a store version the listener hears onSuccess(update, false).
     */
    public void start() {
        final String version = storeVersion;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (version == null) {
                    // No store, so no latest version is known and no update is offered.
                    listener.onSuccess(new Update(null), false);
                    return;
                }
                String installed;
                try {
                    installed = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    installed = null;
                }
                if (installed == null) {
                    listener.onFailed(AppUpdaterError.INSTALLED_VERSION_UNKNOWN);
                    return;
                }
                listener.onSuccess(new Update(version), isNewer(version, installed));
            }
        });
    }

    /**
     * Compares dotted versions part by part as numbers, so "1.10" is newer than "1.9". Missing
     * parts count as 0 and non-digit characters in a part are ignored.
     */
    static boolean isNewer(String candidate, String current) {
        String[] a = candidate.trim().split("\\.");
        String[] b = current.trim().split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            long x = i < a.length ? number(a[i]) : 0;
            long y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static long number(String part) {
        String digits = part.replaceAll("[^0-9]", "");
        if (digits.length() == 0) {
            return 0;
        }
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    /**
     * Hears the result of a check.
     */
    public interface UpdateListener {
        void onSuccess(Update update, Boolean isUpdateAvailable);

        void onFailed(AppUpdaterError error);
    }
}
