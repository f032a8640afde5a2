/*
 * Collects a login outcome as two flags plus a cookie map. With no constructors, the flags start
 * false and the map null.
 */
package in.torrenix.mujfiles.model;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.Map;

@IgnoreExtraProperties
public class AMSLogin {
    public boolean isPasswordValid, isNotFound;
    public Map<String, String> loginCookies;
}
