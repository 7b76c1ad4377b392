/*
 * Single shared record of the latest touch position and whether the touch is down and already
 * handled. getInstance creates it on the first call, every caller shares its fields, and reset
 * returns each field to its initial value.
 */
package aurora.menu;

public final class PointerState {
    private static PointerState instance;
    public boolean touching = false;
    public boolean touchHandled = false;
    public int touchX = 0;
    public int touchY = 0;

    private PointerState() {
    }

    public static PointerState getInstance() {
        if (instance == null) {
            instance = new PointerState();
        }

        return instance;
    }

    public final void reset() {
        this.touchX = 0;
        this.touchY = 0;
        this.touching = false;
        this.touchHandled = false;
    }
}
