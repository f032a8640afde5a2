/*
 * Carries a login result: a password-valid flag, an otp string and a cookie map, all unset until
 * assigned.
 */
package in.torrenix.mujfiles.model;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.Map;

@IgnoreExtraProperties
public class DMSLogin {
    public boolean isPasswordValid;
    public String otp;
    public Map<String, String> loginCookies;
}
