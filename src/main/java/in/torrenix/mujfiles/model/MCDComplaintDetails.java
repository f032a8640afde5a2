/*
 * Collects complaint columns in five Integer-keyed maps, plus three boolean status flags.
 */
package in.torrenix.mujfiles.model;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.LinkedHashMap;

@IgnoreExtraProperties
public class MCDComplaintDetails {

    /**
     * Each map is a LinkedHashMap behind the HashMap type, so iteration follows insertion order.
     * All five maps start empty rather than null.
     */
    public HashMap<Integer,String> cID = new LinkedHashMap<>();
    public HashMap<Integer, String> cTime = new LinkedHashMap<>();
    public HashMap<Integer, String> cLocation = new LinkedHashMap<>();
    public HashMap<Integer, String> cIssue = new LinkedHashMap<>();
    public HashMap<Integer, String> cStatus = new LinkedHashMap<>();

    public boolean pendingComplaintStatus, openComplaintStatus, complaintDetailsStatus;


}
