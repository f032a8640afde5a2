/*
 * Pairs a semester label with its GPA, both kept as strings.
 */
package in.torrenix.mujfiles.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class AMSGPAObject {
    public String semesterName;
    public String semesterGPA;

    /**
     * There is no validation, so a null or non-numeric GPA string is stored as given.
     */
    public AMSGPAObject(String semesterName, String semesterGPA) {
        this.semesterName = semesterName;
        this.semesterGPA = semesterGPA;
    }
}
