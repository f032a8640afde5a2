/*
 * Carries one int position, fixed at construction and read by getPosition.
 */
package in.torrenix.mujfiles.events;

public class ContactsBackEvent {
    private int position;

    public ContactsBackEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
