/*
 * Groups DroppedEvent records for a LogRequest, which holds a list of these batches; the
 * constructor is package-private, so code outside the package creates batches through the builder.
 */
package app.logging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Batch of dropped events under one batchId. The id defaults to an empty string.
 */
public final class LogBatch {
    private static final LogBatch DEFAULT = new LogBatch.LogBatchBuilder().build();
    private final String batchId;
    private final List<DroppedEvent> events;

    LogBatch(String batchId, List<DroppedEvent> events) {
        this.batchId = batchId;
        this.events = events;
    }

    public static LogBatch.LogBatchBuilder newBuilder() {
        return new LogBatch.LogBatchBuilder();
    }

    public List<DroppedEvent> getEvents() {
        return this.events;
    }

    public String getBatchId() {
        return this.batchId;
    }

    public static final class LogBatchBuilder {
        private String batchId;
        private List<DroppedEvent> events;

        /**
         * Without setEvents, each builder starts with its own empty ArrayList.
         */
        LogBatchBuilder() {
            this.batchId = "";
            this.events = new ArrayList<>();
        }

        public LogBatch build() {
            // The list is wrapped, not copied: changes to a list passed to setEvents still show in
            // the built batch, and setEvents(null) makes build throw NullPointerException.
            return new LogBatch(this.batchId, Collections.unmodifiableList(this.events));
        }

        public LogBatch.LogBatchBuilder setEvents(List<DroppedEvent> events) {
            this.events = events;
            return this;
        }

        public LogBatch.LogBatchBuilder setBatchId(String batchId) {
            this.batchId = batchId;
            return this;
        }
    }
}
