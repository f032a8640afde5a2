/*
 * Bundles one complaint's id, time, issue, status and location as strings.
 */
package in.torrenix.mujfiles.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class MCDComplaintDetailsObject {
    public String complaintID;
    public String complaintTime;
    public String complaintIssue;
    public String complaintStatus;
    public String complaintLocation;

    /**
     * All five parameters are strings, so passing them in the wrong order still compiles. The
     * expected order is id, time, issue, status, location.
     */
    public MCDComplaintDetailsObject(String complaintID, String complaintTime, String complaintIssue, String complaintStatus, String complaintLocation) {
        this.complaintID = complaintID;
        this.complaintTime = complaintTime;
        this.complaintIssue = complaintIssue;
        this.complaintStatus = complaintStatus;
        this.complaintLocation = complaintLocation;
    }
}
