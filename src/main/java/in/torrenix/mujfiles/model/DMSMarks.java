package in.torrenix.mujfiles.model;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;

@IgnoreExtraProperties
public class DMSMarks {
    public HashMap<Integer, DMSCourse> I, II, III, IV, V, VI, VII, VIII;


    /**
     * Firebase's getValue needs this empty constructor. It leaves all eight maps null.
     */
    public DMSMarks() {
    }

    /**
     * Keeps the maps by reference, so the caller's later edits to them remain visible here.
     */
    public DMSMarks(HashMap<Integer, DMSCourse> I, HashMap<Integer, DMSCourse> II, HashMap<Integer, DMSCourse> III, HashMap<Integer, DMSCourse> IV, HashMap<Integer, DMSCourse> V, HashMap<Integer, DMSCourse> VI, HashMap<Integer, DMSCourse> VII, HashMap<Integer, DMSCourse> VIII) {
        this.I = I;
        this.II = II;
        this.III = III;
        this.IV = IV;
        this.V = V;
        this.VI = VI;
        this.VII = VII;
        this.VIII = VIII;
    }
}
