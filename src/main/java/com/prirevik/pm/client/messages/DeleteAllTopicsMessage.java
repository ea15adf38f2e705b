/*
 * Holds one topic string and reads or writes it in two stream layouts. The stream constructor
 * reads one leading byte to choose the layout. 42 followed by three zero bytes selects the V1
 * layout, read by readFieldsLegacy. 43 selects the tagged layout, read by readFields. An empty
 * stream leaves topic empty and marks the message V1. writeData writes byte 16 before the string,
 * and writeDataV1 writes a packed int 42 before it.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class DeleteAllTopicsMessage extends GruntMessage {

    /**
     * Defaults to the empty string, so topic stays empty when the stream ends before the field.
     */
    public String topic = "";
    private static final String MESSAGE_NAME = "DeleteAllTopics1";

    public DeleteAllTopicsMessage() {
        super(MESSAGE_NAME);
    }

    public DeleteAllTopicsMessage(GruntInputStream stream) throws IOException {
        super(MESSAGE_NAME, stream);

        if (stream.available() == 0) {
            setVersion(GruntVersion.V1);
        } else {
            int first_data_type = stream.read();
            if (first_data_type == 42) {
                // If any of the three bytes after 42 is nonzero, the short-circuit stops reading,
                // and neither the version nor topic is set.
                if ((stream.read() == 0) && (stream.read() == 0) && (stream.read() == 0)) {
                    setVersion(GruntVersion.V1);
                    this.readFieldsLegacy(stream, true);
                }
            } else if (first_data_type == 43) {
                this.readFields(stream);
            } else {
                throw new RuntimeException("Incompatable grunt version '" + first_data_type + "'");
            }
        }

    }

    protected void readFields(GruntInputStream stream) throws IOException {
        if (stream.available() == 0) {
            return;
        }
        // Only the READ outcome consumes the string; any other outcome leaves topic at its
        // default.
        switch (this.shouldReadNext(16, stream)) {
            case READ:
                this.topic = PackingUtils.unpackString(stream);
                break;
            case RETURN:
                return;
        }

    }

    protected void readFieldsLegacy(GruntInputStream stream, boolean legacy) throws IOException {
        // The constructor passes legacy as true after it has consumed the leading marker, so the
        // string is read without checking for a 42.
        if (legacy || ((stream.available() != 0) && (PackingUtils.unpackInt(stream) == 42))) {
            this.topic = PackingUtils.unpackString(stream);
        } else {
            return;
        }

    }

    @Override
    public void writeData(GruntOutputStream stream) throws IOException {
        stream.write(16);
        PackingUtils.packString(stream, this.topic);

    }

    @Override
    public void writeDataV1(GruntOutputStream stream) throws IOException {
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, this.topic);

    }

}
