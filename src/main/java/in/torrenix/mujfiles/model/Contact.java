package in.torrenix.mujfiles.model;

/**
 * One faculty member from the contacts list. imageURL is a photo address, or the blank image when
 * the list names a dummy one.
 */
public class Contact {
    public String name;
    public String designation;
    public String department;
    public String email;
    public String phone;
    public String imageURL;

    public Contact(String name, String designation, String department, String email, String phone, String imageURL) {
        this.name = name;
        this.designation = designation;
        this.department = department;
        this.email = email;
        this.phone = phone;
        this.imageURL = imageURL;
    }
}
