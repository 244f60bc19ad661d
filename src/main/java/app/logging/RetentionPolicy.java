/*
 * Immutable holder for one Limits value, created through RetentionPolicyBuilder and used as the
 * retention field of a LogRequest.
 */
package app.logging;

public final class RetentionPolicy {
    private static final RetentionPolicy DEFAULT = new RetentionPolicy.RetentionPolicyBuilder().build();
    private final Limits limits;

    RetentionPolicy(Limits limits) {
        this.limits = limits;
    }

    public static RetentionPolicy.RetentionPolicyBuilder newBuilder() {
        return new RetentionPolicy.RetentionPolicyBuilder();
    }

    /**
     * Returns null when setLimits was never called, so callers must handle a policy without
     * limits.
     */
    public Limits getLimits() {
        return this.limits;
    }

    public static final class RetentionPolicyBuilder {
        private Limits limits;

        RetentionPolicyBuilder() {
            this.limits = null;
        }

        public RetentionPolicy build() {
            return new RetentionPolicy(this.limits);
        }

        public RetentionPolicy.RetentionPolicyBuilder setLimits(Limits limits) {
            this.limits = limits;
            return this;
        }
    }
}
