/*
 * Carries a course name, code and percentage as three strings for Firebase mapping. Extra
 * properties in stored data are ignored.
 */
package in.torrenix.mujfiles.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class AMSAttendanceObject {
    public String courseName;
    public String courseCode;
    public String coursePercent;

    public AMSAttendanceObject(String courseName, String courseCode, String coursePercent) {
        this.courseName = courseName;
        this.courseCode = courseCode;
        this.coursePercent = coursePercent;
    }
}
