// Stand-in for Firebase JobDispatcher's lifetimes (not served).
package com.firebase.jobdispatcher;

public final class Lifetime {
    public static final int FOREVER = 2;
}
