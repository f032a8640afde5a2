/*
 * Holds one course's name and its cws, mte1, mte2, pre and total values, all as strings.
 */
package in.torrenix.mujfiles.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class DMSCourse {
    public String courseName;
    public String cws;
    public String mte1;
    public String mte2;
    public String pre;
    public String total;

    /**
     * Stores total as given. Nothing here sums the other parts or checks that they match it.
     */
    public DMSCourse(String courseName, String cws, String mte1, String mte2, String pre, String total) {
        this.courseName = courseName;
        this.cws = cws;
        this.mte1 = mte1;
        this.mte2 = mte2;
        this.pre = pre;
        this.total = total;
    }
}
