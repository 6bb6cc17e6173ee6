/*
 * Wraps one public mutable flag; the no-argument constructor delegates to the other with false.
 */
package chat.event.model;

public class HalfState {
    public boolean half;

    public HalfState() {
        this(false);
    }

    public HalfState(boolean half) {
        this.half = half;
    }
}
