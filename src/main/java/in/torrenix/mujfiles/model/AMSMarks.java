/*
 * Groups course marks into four sections, each a map from an Integer key to an AMSCourse, plus a
 * map of section titles.
 */
package in.torrenix.mujfiles.model;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;

@IgnoreExtraProperties
public class AMSMarks {
    public HashMap<Integer, AMSCourse> sectionA, sectionB, sectionC, sectionD;
    public HashMap<Integer, String> sectionTitles;


    /**
     * Leaves every map null. It lets Firebase's getValue create the object before filling the
     * fields.
     */
    public AMSMarks() {
    }

    /**
     * Keeps the given maps by reference, so later changes to them show through here.
     */
    public AMSMarks(HashMap<Integer, AMSCourse> sectionA, HashMap<Integer, AMSCourse> sectionB, HashMap<Integer, AMSCourse> sectionC, HashMap<Integer, AMSCourse> sectionD, HashMap<Integer, String> sectionTitles) {
        this.sectionA = sectionA;
        this.sectionB = sectionB;
        this.sectionC = sectionC;
        this.sectionD = sectionD;
        this.sectionTitles = sectionTitles;
    }
}
