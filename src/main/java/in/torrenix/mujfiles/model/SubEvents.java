/*
 * Describes events spanning startDate to endDate, with an array of SubEventObject descriptions.
 */
package in.torrenix.mujfiles.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class SubEvents{
    public int startDate, endDate;
    public SubEventObject[] data;
    /**
     * The date range and the array are stored without checks.
     */
    public SubEvents(int startDate, int endDate, SubEventObject[] data) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.data = data;
    }
}
