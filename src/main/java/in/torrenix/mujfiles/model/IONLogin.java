/*
 * Holds a login result with a date and the used, remaining and total data amounts. The boxed Long
 * fields stay null until set.
 */
package in.torrenix.mujfiles.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class IONLogin {
    public boolean isPasswordValid, isNotFound;
    public String date;
    public Long dataUsed;
    public Long dataRemaining;
    public Long dataTotal;
}
