/*
 * Holds an update flag and a version string. The flag is a boxed Boolean, so it can be null,
 * unlike a primitive.
 */
package in.torrenix.mujfiles.model;

public class SystemUpdate {
    public Boolean updateStatus;
    public String version;
    public SystemUpdate(){
    }

    public SystemUpdate(Boolean update_status, String version) {
        updateStatus = update_status;
        this.version = version;
    }
}
