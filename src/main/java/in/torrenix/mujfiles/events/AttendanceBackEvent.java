/*
 * Carries one int position, fixed at construction and read by getPosition.
 */
package in.torrenix.mujfiles.events;

public class AttendanceBackEvent {
    private int position;

    public AttendanceBackEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
