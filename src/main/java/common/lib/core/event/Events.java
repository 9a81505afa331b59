package common.lib.core.event;

/**
 * The events of the base's own bus listener.
 */
public final class Events {
    private Events() {
    }

    public static class Event {
        public final int code;
        public final Object data;

        public Event(int code, Object data) {
            this.code = code;
            this.data = data;
        }
    }
}
