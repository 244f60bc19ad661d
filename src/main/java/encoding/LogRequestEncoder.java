/*
 * Encodes bottom-up: each nested message is first written to its own byte array through write,
 * then embedded in its parent as a length-delimited field, so its size is known before the parent
 * writes it. Each list element becomes a separate occurrence of the same field, in list order.
 */
package encoding;

import app.logging.DroppedEvent;
import app.logging.Limits;
import app.logging.LogBatch;
import app.logging.LogRequest;
import app.logging.RetentionPolicy;
import app.logging.TimeWindow;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Writes a LogRequest in the protobuf wire format. Each class's fields are numbered in the order of
 * its constructor's parameters; zero numbers, empty strings and null messages are left out, and
 * enums are written by their code.
 */
public final class LogRequestEncoder {

    private LogRequestEncoder() {
    }

    public static byte[] encode(LogRequest request) {
        return write(out -> {
            writeMessage(out, 1, request.getWindow() == null ? null : encode(request.getWindow()));
            // getEvents must not be null; an empty list writes no field 2.
            for (LogBatch batch : request.getEvents()) {
                writeMessage(out, 2, encode(batch));
            }
            writeMessage(out, 3, request.getRetention() == null ? null : encode(request.getRetention()));
            writeString(out, 4, request.getSource());
        });
    }

    private static byte[] encode(TimeWindow window) {
        return write(out -> {
            writeLong(out, 1, window.getStart());
            writeLong(out, 2, window.getEnd());
        });
    }

    private static byte[] encode(LogBatch batch) {
        return write(out -> {
            writeString(out, 1, batch.getBatchId());
            for (DroppedEvent event : batch.getEvents()) {
                writeMessage(out, 2, encode(event));
            }
        });
    }

    private static byte[] encode(DroppedEvent event) {
        return write(out -> {
            writeLong(out, 1, event.getCount());
            // A null reason becomes 0, which writeLong then drops, so it encodes the same as a
            // reason whose code is 0.
            writeLong(out, 2, event.getReason() == null ? 0 : event.getReason().getCode());
        });
    }

    private static byte[] encode(RetentionPolicy retention) {
        return write(out -> writeMessage(out, 1, retention.getLimits() == null ? null : encode(retention.getLimits())));
    }

    private static byte[] encode(Limits limits) {
        return write(out -> {
            writeLong(out, 1, limits.getMaxCount());
            writeLong(out, 2, limits.getMaxBytes());
        });
    }

    private static void writeLong(CodedOutputStream out, int field, long value) throws IOException {
        // Zero is skipped. Any other value is written as a varint after the tag, so 300 in field 1
        // becomes 08 AC 02, and a negative value takes ten bytes.
        if (value != 0) {
            out.writeInt64(field, value);
        }
    }

    private static void writeString(CodedOutputStream out, int field, String value) throws IOException {
        if (value != null && !value.isEmpty()) {
            out.writeString(field, value);
        }
    }

    private static void writeMessage(CodedOutputStream out, int field, byte[] message) throws IOException {
        if (message != null) {
            // Writes the tag, then the length, then the bytes. An empty array, such as a window
            // whose start and end are both 0, is still written with length 0, unlike null.
            out.writeByteArray(field, message);
        }
    }

    private interface Body {
        void writeTo(CodedOutputStream out) throws IOException;
    }

    private static byte[] write(Body body) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            body.writeTo(out);
            // CodedOutputStream buffers internally; without flush, the returned array could be
            // short.
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            // Wrapped so that the encode methods need not declare IOException.
            throw new UncheckedIOException(e);
        }
    }
}
