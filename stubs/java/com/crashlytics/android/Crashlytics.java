// Stand-in for Crashlytics (not served): records the reports locally, in memory and in the log.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Crashlytics extends Kit {
    public static final List<Throwable> reports = new CopyOnWriteArrayList<>();

    public static void logException(Throwable throwable) {
        reports.add(throwable);
        Log.e("Crashlytics", "Report", throwable);
    }
}
