/*
 * Holds no fields or methods, so instances differ only by type.
 */
package in.torrenix.mujfiles.events;

public class AcademicsLoginEvent {
}
