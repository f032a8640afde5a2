/*
 * Lazily creates a single instance that points at the Firebase Realtime Database child named by
 * Constants.TABLE_COURSE.
 */
package in.torrenix.mujfiles.dao;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import in.torrenix.mujfiles.util.Constants;

public class CourseDAO {
    private static CourseDAO instance=null;
    /**
     * The field is static but assigned in the constructor, so it stays null until getInstance is
     * first called.
     */
    private static DatabaseReference databaseReference;
    private CourseDAO() {
        databaseReference = FirebaseDatabase.getInstance().getReference().child(Constants.TABLE_COURSE);
    }
    public static  CourseDAO getInstance(){
        if(instance==null)
            instance=new CourseDAO();
        return instance;
    }
}
