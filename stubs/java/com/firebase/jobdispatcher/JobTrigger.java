// Stand-in for Firebase JobDispatcher's trigger (not served): the execution window in seconds.
package com.firebase.jobdispatcher;

public class JobTrigger {
    final int windowStart;

    JobTrigger(int windowStart) {
        this.windowStart = windowStart;
    }
}
