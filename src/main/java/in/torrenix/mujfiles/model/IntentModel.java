/*
 * Pairs a name with an untyped Object value, so readers must cast it to the type they expect.
 */
package in.torrenix.mujfiles.model;

public class IntentModel {
    public String name;
    public Object value;
    public IntentModel(){

    }

    public IntentModel(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
