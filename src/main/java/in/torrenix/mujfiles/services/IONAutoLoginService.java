package in.torrenix.mujfiles.services;

import android.content.Intent;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import in.torrenix.mujfiles.receivers.IONAutoLoginReceiver;

/**
 * The scheduled job that wakes IONAutoLoginReceiver, which logs in to the I-ON Wi-Fi portal when
 * a network comes up.
 */
public class IONAutoLoginService extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {
        sendBroadcast(new Intent(this, IONAutoLoginReceiver.class).setAction("autoLogin"));
        // No work left running.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
