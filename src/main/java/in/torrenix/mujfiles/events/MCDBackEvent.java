/*
 * Carries one int position, fixed at construction and read by getPosition.
 */
package in.torrenix.mujfiles.events;

public class MCDBackEvent {
    private int position;

    public MCDBackEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
