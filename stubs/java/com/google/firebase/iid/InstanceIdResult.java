// Stand-in for Firebase Instance ID's result (firebase-iid is served only on AndroidX).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
