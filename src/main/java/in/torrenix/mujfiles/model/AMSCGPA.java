/*
 * Pairs a course name with a cgpa string. The values stay text, so any numeric use needs parsing
 * by the reader.
 */
package in.torrenix.mujfiles.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class AMSCGPA {
    public String courseName;
    public String cgpa;

    public AMSCGPA(String courseName, String cgpa) {
        this.courseName = courseName;
        this.cgpa = cgpa;
    }
}
