package com.pelleren.greencolorimage.greensolidcolor.backgrounds;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: the app's launch as Android starts it, and the settings it keeps. */
final class TestApp {
    static final String RECORD = "wallpapers/green";

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("posesislam", 0);
    }

    /** A stored setting, or "" when it is absent. */
    static String pref(String key) {
        return prefs().getString(key, "");
    }

    /** The database replacement lives as long as the JVM: each launch starts from an empty one. */
    static ActivityController<dahana> launch() {
        FirebaseDatabase.getInstance().getReference(RECORD).setValue(null);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<dahana> controller = Robolectric.buildActivity(dahana.class, intent).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The key of today's count under prefix ("grapes" impressions, "nikon" clicks) for a slot. */
    private static String todayKey(String prefix, String slot) {
        return prefix + new java.sql.Date(System.currentTimeMillis()).toString().replace("-", "") + slot;
    }

    static long today(String prefix, String slot) {
        return prefs().getLong(todayKey(prefix, slot), 0);
    }

    static void setToday(String prefix, String slot, long value) {
        prefs().edit().putLong(todayKey(prefix, slot), value).apply();
    }

    /** Installs an activity of packageName that views uri, as the store app would. */
    static void installStoreActivity(String uri, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = packageName + ".Details";
        info.activityInfo.packageName = packageName;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }
}
