/*
 * Wraps a single description string. SubEvents holds an array of these as its data.
 */
package in.torrenix.mujfiles.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class SubEventObject {
    public String description;

    public SubEventObject(String description) {
        this.description = description;
    }
}
