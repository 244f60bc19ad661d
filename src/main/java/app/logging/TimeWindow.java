/*
 * Immutable start and end pair of longs used as the window of a LogRequest, built through
 * TimeWindowBuilder with both ends 0 unless set.
 */
package app.logging;

public final class TimeWindow {
    private static final TimeWindow DEFAULT = new TimeWindow.TimeWindowBuilder().build();
    private final long start;
    private final long end;

    TimeWindow(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public static TimeWindow.TimeWindowBuilder newBuilder() {
        return new TimeWindow.TimeWindowBuilder();
    }

    public long getEnd() {
        return this.end;
    }

    public long getStart() {
        return this.start;
    }

    public static final class TimeWindowBuilder {
        private long start;
        private long end;

        TimeWindowBuilder() {
            this.start = 0L;
            this.end = 0L;
        }

        /**
         * The values are stored as given; nothing checks that start is at most end, and the
         * setters can be called in any order.
         */
        public TimeWindow build() {
            return new TimeWindow(this.start, this.end);
        }

        public TimeWindow.TimeWindowBuilder setEnd(long end) {
            this.end = end;
            return this;
        }

        public TimeWindow.TimeWindowBuilder setStart(long start) {
            this.start = start;
            return this;
        }
    }
}
