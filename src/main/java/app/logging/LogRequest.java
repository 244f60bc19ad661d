/*
 * Immutable request carrying a time window, a list of event batches, a retention policy and a
 * source string, and able to serialise itself through LogRequestEncoder. LogRequestBuilder
 * collects batches one at a time with addEvent; window and retention stay null unless set, and
 * source starts empty.
 */
package app.logging;

import encoding.LogRequestEncoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LogRequest {
    private static final LogRequest EMPTY = new LogRequest.LogRequestBuilder().build();
    private final TimeWindow window;
    private final List<LogBatch> events;
    private final RetentionPolicy retention;
    private final String source;

    LogRequest(TimeWindow window, List<LogBatch> events, RetentionPolicy retention, String source) {
        this.window = window;
        this.events = events;
        this.retention = retention;
        this.source = source;
    }

    public static LogRequest.LogRequestBuilder newBuilder() {
        return new LogRequest.LogRequestBuilder();
    }

    public String getSource() {
        return this.source;
    }

    public RetentionPolicy getRetention() {
        return this.retention;
    }

    public List<LogBatch> getEvents() {
        return this.events;
    }

    public TimeWindow getWindow() {
        return this.window;
    }

    public byte[] toByteArray() {
        // Encoding is handed entirely to LogRequestEncoder, which receives the window and
        // retention as null when they were never set.
        return LogRequestEncoder.encode(this);
    }

    public static final class LogRequestBuilder {
        private TimeWindow window;
        private List<LogBatch> events;
        private RetentionPolicy retention;
        private String source;

        LogRequestBuilder() {
            this.window = null;
            this.events = new ArrayList<>();
            this.retention = null;
            this.source = "";
        }

        public LogRequest.LogRequestBuilder addEvent(LogBatch batch) {
            this.events.add(batch);
            return this;
        }

        public LogRequest build() {
            // The builder's list is wrapped, not copied, so calling addEvent on the same builder
            // after build also changes the events of the request already built.
            return new LogRequest(this.window, Collections.unmodifiableList(this.events), this.retention, this.source);
        }

        public LogRequest.LogRequestBuilder setSource(String source) {
            this.source = source;
            return this;
        }

        public LogRequest.LogRequestBuilder setRetention(RetentionPolicy retention) {
            this.retention = retention;
            return this;
        }

        public LogRequest.LogRequestBuilder setWindow(TimeWindow window) {
            this.window = window;
            return this;
        }
    }
}
