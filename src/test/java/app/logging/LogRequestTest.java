/*
 * Builds a nested LogRequest, serializes it and decodes the bytes again field by field with
 * CodedInputStream. It checks field numbers, varint values and nested messages, and confirms that
 * zero scalars are left out while an all-default nested message is still written. The fields
 * helper flattens a message into alternating numbers and values, and it is called again on each
 * length-delimited value to go one level deeper.
 */
package app.logging;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogRequestTest {

    /** Field numbers and values of one message, in turn: varints as Long, the rest as ByteString. */
    private static List<Object> fields(Object message) throws IOException {
        CodedInputStream in = ((ByteString) message).newCodedInput();
        List<Object> fields = new ArrayList<>();
        // readTag returns 0 at the end of the input, which ends the loop; a tag is never 0 inside
        // valid data.
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            fields.add(WireFormat.getTagFieldNumber(tag));
            // The wire type alone picks the reader, so nested messages and strings both come back
            // as ByteString and can be passed back into fields.
            fields.add(WireFormat.getTagWireType(tag) == WireFormat.WIRETYPE_VARINT ? (Object) in.readInt64() : in.readBytes());
        }
        return fields;
    }

    @Test
    public void toByteArrayWritesEachFieldByNumberLeavingZeroesOut() throws IOException {
        LogRequest request = LogRequest.newBuilder()
                .setWindow(TimeWindow.newBuilder().setStart(1000L).setEnd(-1L).build())
                .addEvent(LogBatch.newBuilder().setBatchId("b1").setEvents(Arrays.asList(
                        DroppedEvent.newBuilder().setCount(3).setReason(DroppedEvent.Reason.CACHE_FULL).build(),
                        DroppedEvent.newBuilder().build())).build())
                .addEvent(LogBatch.newBuilder().setEvents(Arrays.asList(
                        DroppedEvent.newBuilder().setReason(DroppedEvent.Reason.SERVER_ERROR).build())).build())
                .setRetention(RetentionPolicy.newBuilder().setLimits(Limits.newBuilder().setMaxBytes(4096).build()).build())
                .setSource("cqm")
                .build();

        List<Object> top = fields(ByteString.copyFrom(request.toByteArray()));
        // Five top-level fields with two entries each; field 2 appears twice, once for each added
        // batch.
        assertEquals(10, top.size());
        assertEquals(Arrays.asList(1, 2, 2, 3, 4), Arrays.asList(top.get(0), top.get(2), top.get(4), top.get(6), top.get(8)));
        // The negative end is written as a varint and reads back through readInt64 as -1.
        assertEquals(Arrays.asList(1, 1000L, 2, -1L), fields(top.get(1)));

        List<Object> first = fields(top.get(3));
        // The batch id plus one length-delimited entry for each of the two events gives three
        // fields, so six entries.
        assertEquals(6, first.size());
        assertEquals(ByteString.copyFromUtf8("b1"), first.get(1));
        // The event gives count 3 and reason CACHE_FULL written as its number, 2.
        assertEquals(Arrays.asList(1, 3L, 2, 2L), fields(first.get(3)));
        // The all-default event is still written, as an empty message, even though its zero fields
        // are omitted.
        assertEquals(ByteString.EMPTY, first.get(5));

        List<Object> second = fields(top.get(5));
        // This batch has no id, so its first field is the events list, number 2. The event's zero
        // count is dropped and only reason 6 remains.
        assertEquals(2, second.get(0));
        assertEquals(Arrays.asList(2, 6L), fields(second.get(1)));

        List<Object> retention = fields(top.get(7));
        assertEquals(1, retention.get(0));
        assertEquals(Arrays.asList(2, 4096L), fields(retention.get(1)));
        assertEquals(ByteString.copyFromUtf8("cqm"), top.get(9));

        // A request with every field at its default encodes to no bytes at all.
        assertEquals(0, LogRequest.newBuilder().build().toByteArray().length);
    }
}
