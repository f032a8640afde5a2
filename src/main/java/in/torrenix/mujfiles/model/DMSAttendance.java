/*
 * Holds one course's attendance for a batch and section, with every count and the percentage kept
 * as strings.
 */
package in.torrenix.mujfiles.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class DMSAttendance {
    public String courseName, batchCode, classAttended, classAbsent, attendPercentage, section;

    /**
     * Without a no-argument constructor, Firebase's getValue cannot rebuild this class.
     */
    public DMSAttendance(String courseName, String batchCode, String classAttended, String classAbsent, String attendPercentage, String section) {
        this.courseName = courseName;
        this.batchCode = batchCode;
        this.classAttended = classAttended;
        this.classAbsent = classAbsent;
        this.attendPercentage = attendPercentage;
        this.section = section;
    }
}
