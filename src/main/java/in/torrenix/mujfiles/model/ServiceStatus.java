/*
 * Pairs a long time value with an int code. The empty constructor lets reflective mappers create
 * it.
 */
package in.torrenix.mujfiles.model;

public class ServiceStatus {
    public long time;
    public int code;

    public ServiceStatus() {

    }

    public ServiceStatus(long time, int code) {
        this.time = time;
        this.code = code;
    }
}
