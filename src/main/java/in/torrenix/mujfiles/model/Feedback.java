/*
 * Holds a feedback message with the sender's name, contact, subject and text as strings.
 */
package in.torrenix.mujfiles.model;

public class Feedback {
    public String name;
    public String contact;
    public String subject;
    public String message;
    /**
     * The empty constructor allows reflective creation, for example by Firebase mapping.
     */
    public Feedback(){
    }

    public Feedback(String name, String contact, String subject, String message) {
        this.name = name;
        this.contact = contact;
        this.subject = subject;
        this.message = message;
    }
}
