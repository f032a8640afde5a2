/*
 * Pairs a course name with a cgpa string, with the same two fields as AMSCGPA.
 */
package in.torrenix.mujfiles.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class DMSCGPA {
    public String courseName;
    public String cgpa;

    public DMSCGPA(String courseName, String cgpa) {
        this.courseName = courseName;
        this.cgpa = cgpa;
    }
}
