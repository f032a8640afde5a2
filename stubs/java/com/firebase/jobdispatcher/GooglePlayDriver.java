// Stand-in for Firebase JobDispatcher's Play services driver (not served; the Play services
// scheduler is not rebuilt): starts the job's service when its window opens, once per tag unless
// the job replaces the current one. Scheduled tags are kept on the device, as the scheduler keeps them.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class GooglePlayDriver implements Driver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void schedule(final Job job) {
        SharedPreferences scheduled = context.getSharedPreferences("jobdispatcher", Context.MODE_PRIVATE);
        if (scheduled.getBoolean(job.tag, false) && !job.replaceCurrent) {
            return;
        }
        scheduled.edit().putBoolean(job.tag, true).apply();
        final Intent intent = new Intent(context, job.service)
                .setAction(JobService.ACTION_EXECUTE).putExtra(JobService.EXTRA_TAG, job.tag);
        new Handler(Looper.getMainLooper()).postDelayed(() -> context.startService(intent),
                job.trigger.windowStart * 1000L);
    }
}
