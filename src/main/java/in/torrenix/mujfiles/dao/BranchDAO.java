/*
 * Lazily creates a single instance that points at the Firebase Realtime Database child named by
 * Constants.TABLE_BRANCH.
 */
package in.torrenix.mujfiles.dao;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import in.torrenix.mujfiles.util.Constants;

public class BranchDAO  {
    private static BranchDAO instance=null;
    /**
     * The field is static but assigned in the constructor, so it stays null until getInstance is
     * first called.
     */
    private static DatabaseReference databaseReference;
    private BranchDAO() {
        databaseReference = FirebaseDatabase.getInstance().getReference().child(Constants.TABLE_BRANCH);
    }
    public static  BranchDAO getInstance(){
        if(instance==null)
            instance=new BranchDAO();
        return instance;
    }
}
