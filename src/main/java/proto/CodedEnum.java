package proto;

/**
 * An enum written to the protobuf wire format by its own number rather than its ordinal.
 */
public interface CodedEnum {
    /**
     * The number written to the wire in place of the enum's ordinal.
     */
    int getCode();
}
