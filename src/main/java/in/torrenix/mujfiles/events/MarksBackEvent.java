/*
 * Carries one int position, fixed at construction and read by getPosition.
 */
package in.torrenix.mujfiles.events;

public class MarksBackEvent {
    private int position;

    public MarksBackEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
