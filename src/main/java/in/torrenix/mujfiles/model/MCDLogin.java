/*
 * Carries a login result: a validity flag, a cookie map and a raw org.json JSONObject response,
 * all unset until assigned.
 */
package in.torrenix.mujfiles.model;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.Map;

import org.json.JSONObject;

@IgnoreExtraProperties
public class MCDLogin {
    public boolean isPasswordValid;
    public Map<String, String> loginCookies;
    public JSONObject response;
}
