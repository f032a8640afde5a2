/*
 * Holds a complaint's location (block, floor, room), its category, its text and its time as
 * strings.
 */
package in.torrenix.mujfiles.model;

public class Complaint {
    public String block;
    public String blockType;
    public String floor;
    public String room;
    public String category;
    public String description;
    public String details;
    public String time;
    public String date;
    /**
     * The empty constructor lets mapping libraries such as Firebase's getValue create the object
     * and then set its public fields.
     */
    public Complaint(){

    }
    /**
     * Argument order matters here: time comes before date. All nine arguments are plain strings,
     * so swapped values compile without error.
     */
    public Complaint(String block, String blockType, String floor, String room, String category, String description, String details, String time, String date) {
        this.block = block;
        this.blockType = blockType;
        this.floor = floor;
        this.room = room;
        this.category = category;
        this.description = description;
        this.details = details;
        this.time = time;
        this.date = date;
    }
}
