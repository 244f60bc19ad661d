/*
 * Immutable record of how many events were dropped and for what reason, built through
 * DroppedEventBuilder. When a field is not set, the count is 0 and the reason is REASON_UNKNOWN.
 */
package app.logging;

import proto.CodedEnum;

public final class DroppedEvent {
    private static final DroppedEvent DEFAULT = new DroppedEvent.DroppedEventBuilder().build();
    private final long count;
    private final DroppedEvent.Reason reason;

    DroppedEvent(long count, Reason reason) {
        this.count = count;
        this.reason = reason;
    }

    public static DroppedEvent.DroppedEventBuilder newBuilder() {
        return new DroppedEvent.DroppedEventBuilder();
    }

    public long getCount() {
        return this.count;
    }

    public DroppedEvent.Reason getReason() {
        return this.reason;
    }

    /**
     * Each setter returns the builder for chaining; build copies the current values, so one
     * builder can produce several independent events.
     */
    public static final class DroppedEventBuilder {
        private long count;
        private Reason reason;

        DroppedEventBuilder() {
            this.count = 0L;
            this.reason = Reason.REASON_UNKNOWN;
        }

        public DroppedEvent build() {
            return new DroppedEvent(this.count, this.reason);
        }

        public DroppedEvent.DroppedEventBuilder setCount(long count) {
            this.count = count;
            return this;
        }

        public DroppedEvent.DroppedEventBuilder setReason(Reason reason) {
            this.reason = reason;
            return this;
        }
    }

    /**
     * Each reason carries an explicit numeric code returned by getCode, so codes do not depend on
     * the order of the constants; e.g. CACHE_FULL is 2.
     */
    public static enum Reason implements CodedEnum {
        REASON_UNKNOWN(0),
        MESSAGE_TOO_OLD(1),
        CACHE_FULL(2),
        PAYLOAD_TOO_BIG(3),
        MAX_RETRIES_REACHED(4),
        INVALID_PAYLOD(5),
        SERVER_ERROR(6);

        private final int value;

        private Reason(int value) {
            this.value = value;
        }

        @Override
        public int getCode() {
            return this.value;
        }
    }
}
