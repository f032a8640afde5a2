/*
 * Branch declares no members, so its instances carry no state.
 */
package in.torrenix.mujfiles.model;

public class Branch {
}
