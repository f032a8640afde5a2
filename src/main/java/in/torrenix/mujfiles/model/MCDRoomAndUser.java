/*
 * Holds a room and a user's full name, with separate boolean status flags for the user and room
 * details.
 */
package in.torrenix.mujfiles.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class MCDRoomAndUser {
    public String room;
    public String userFullName;

    public boolean userDetailsStatus, roomDetailsStatus;
}
