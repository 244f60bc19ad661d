/*
 * Immutable pair of caps, a maximum count and a maximum size in bytes, assembled with
 * LimitsBuilder; both are 0 unless set.
 */
package app.logging;

public final class Limits {
    private static final Limits DEFAULT = new Limits.LimitsBuilder().build();
    private final long maxCount;
    private final long maxBytes;

    Limits(long maxCount, long maxBytes) {
        this.maxCount = maxCount;
        this.maxBytes = maxBytes;
    }

    public static Limits.LimitsBuilder newBuilder() {
        return new Limits.LimitsBuilder();
    }

    public long getMaxCount() {
        return this.maxCount;
    }

    public long getMaxBytes() {
        return this.maxBytes;
    }

    public static final class LimitsBuilder {
        private long maxCount;
        private long maxBytes;

        LimitsBuilder() {
            this.maxCount = 0L;
            this.maxBytes = 0L;
        }

        /**
         * build copies the two longs, so later setter calls do not change a Limits that was
         * already built.
         */
        public Limits build() {
            return new Limits(this.maxCount, this.maxBytes);
        }

        public Limits.LimitsBuilder setMaxCount(long maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Limits.LimitsBuilder setMaxBytes(long maxBytes) {
            this.maxBytes = maxBytes;
            return this;
        }
    }
}
