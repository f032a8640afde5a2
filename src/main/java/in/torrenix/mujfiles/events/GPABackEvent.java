/*
 * Carries one int position, fixed at construction and read by getPosition.
 */
package in.torrenix.mujfiles.events;

public class GPABackEvent {
    private int position;

    public GPABackEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
