/*
 * Holds one course's attendance figures as strings, annotated for Firebase Realtime Database
 * mapping through its public fields.
 */
package in.torrenix.mujfiles.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class AMSAttendance {
    public String courseName,courseCode,classAttended,classAbsent,attendPercentage,updatedOn;

    /**
     * There is no no-argument constructor, so Firebase's getValue mapping cannot build this class.
     * Values arrive only through here and are not parsed.
     */
    public AMSAttendance(String courseName, String courseCode, String classAttended, String classAbsent, String attendPercentage, String updatedOn) {
        this.courseName = courseName;
        this.courseCode = courseCode;
        this.classAttended = classAttended;
        this.classAbsent = classAbsent;
        this.attendPercentage = attendPercentage;
        this.updatedOn = updatedOn;
    }
}
