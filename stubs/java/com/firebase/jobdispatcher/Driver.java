// Stand-in for Firebase JobDispatcher (not served): the scheduler a dispatcher hands jobs to.
package com.firebase.jobdispatcher;

public interface Driver {
    void schedule(Job job);
}
