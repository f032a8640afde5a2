/*
 * Empty class; an instance carries no data beyond its type.
 */
package in.torrenix.mujfiles.events;

public class CalendarEvent {
}
