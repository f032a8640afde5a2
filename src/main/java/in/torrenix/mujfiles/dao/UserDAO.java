/*
 * Lazily creates one UserDAO holding a Firebase Realtime Database reference to the child node
 * named by Constants.TABLE_USERS; getInstance builds it on first call.
 */
package in.torrenix.mujfiles.dao;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import in.torrenix.mujfiles.util.Constants;

public class UserDAO {

    private static DatabaseReference usersReference;
    private static UserDAO instance = null;

    private UserDAO() {
        usersReference = FirebaseDatabase.getInstance().getReference().child(Constants.TABLE_USERS);
    }

    public static UserDAO getInstance() {
        if (instance == null)
            instance = new UserDAO();
        return instance;
    }
}
