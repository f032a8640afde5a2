/*
 * Holds a course's name, code and marks as strings.
 */
package in.torrenix.mujfiles.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class AMSCourse {
    public String courseName;
    public String courseCode;
    public String courseMarks;

    /**
     * Stores the arguments unchanged, nulls included. courseMarks stays text rather than a number.
     */
    public AMSCourse(String courseName, String courseCode, String courseMarks) {
        this.courseName = courseName;
        this.courseCode = courseCode;
        this.courseMarks = courseMarks;
    }
}
