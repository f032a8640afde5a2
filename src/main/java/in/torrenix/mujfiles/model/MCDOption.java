/*
 * Pairs an optionValue string with an optionText string. Both start null.
 */
package in.torrenix.mujfiles.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class MCDOption {
    public String optionValue;
    public String optionText;
}
