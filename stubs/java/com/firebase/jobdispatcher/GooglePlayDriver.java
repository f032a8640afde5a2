// Stand-in for Firebase JobDispatcher's Play services driver (not served; the Play services
// scheduler is not rebuilt): starts the job's service when its window opens, once per tag unless
// the job replaces the current one.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class GooglePlayDriver implements Driver {
    private static final Set<String> scheduledTags = new CopyOnWriteArraySet<>();
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void schedule(final Job job) {
        if (!scheduledTags.add(job.tag) && !job.replaceCurrent) {
            return;
        }
        final Intent intent = new Intent(context, job.service)
                .setAction(JobService.ACTION_EXECUTE).putExtra(JobService.EXTRA_TAG, job.tag);
        new Handler(Looper.getMainLooper()).postDelayed(() -> context.startService(intent),
                job.trigger.windowStart * 1000L);
    }
}
