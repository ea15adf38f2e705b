/*
 * Holds an old display string, a new display string and an element type, and reads or writes them
 * in one of two stream layouts. The stream constructor reads one leading byte. 42 plus three zero
 * bytes selects the V1 layout, read by readFieldsLegacy. 43 selects the tagged layout, read by
 * readFields, and any other byte throws. Both readers fill the fields in the same fixed order and
 * stop at the first missing or unaccepted field, so a shorter stream leaves the later fields at
 * their defaults. The two write methods emit all three fields in that same order.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class MapElementDisplayStringChangeMessage extends GruntMessage {

    public String oldDisplayString = "";
    public String newDisplayString = "";
    /**
     * Unlike the two empty-string defaults, this keeps "map" whenever the stream stops before the
     * third field.
     */
    public String elementType = "map";
    private static final String MESSAGE_NAME = "MapElementDisplayStringChange1";

    public MapElementDisplayStringChangeMessage() {
        super(MESSAGE_NAME);
    }

    public MapElementDisplayStringChangeMessage(GruntInputStream stream) throws IOException {
        super(MESSAGE_NAME, stream);

        if (stream.available() == 0) {
            setVersion(GruntVersion.V1);
        } else {
            int first_data_type = stream.read();
            if (first_data_type == 42) {
                // A nonzero byte here ends the short-circuit, so nothing is read and the version
                // stays as the superclass left it.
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
        // Each field repeats this pattern: stop on an exhausted stream, and read the string only
        // when shouldReadNext with tag 16 answers READ. For example, a stream holding only the
        // first field sets oldDisplayString, and the next available check returns with the other
        // two fields unchanged.
        switch (this.shouldReadNext(16, stream)) {
            case READ:
                this.oldDisplayString = PackingUtils.unpackString(stream);
                break;
            case RETURN:
                return;
        }
        if (stream.available() == 0) {
            return;
        }
        switch (this.shouldReadNext(16, stream)) {
            case READ:
                this.newDisplayString = PackingUtils.unpackString(stream);
                break;
            case RETURN:
                return;
        }
        if (stream.available() == 0) {
            return;
        }
        switch (this.shouldReadNext(16, stream)) {
            case READ:
                this.elementType = PackingUtils.unpackString(stream);
                break;
            case RETURN:
                return;
        }

    }

    protected void readFieldsLegacy(GruntInputStream stream, boolean legacy) throws IOException {
        // legacy skips the marker check for the first field only, because the constructor has
        // already consumed that marker; the later fields each need their own packed 42 first.
        if (legacy || ((stream.available() != 0) && (PackingUtils.unpackInt(stream) == 42))) {
            this.oldDisplayString = PackingUtils.unpackString(stream);
        } else {
            return;
        }
        // A marker other than 42 has still been consumed by unpackInt before the return, so those
        // bytes are not read again.
        if ((stream.available() != 0) && (PackingUtils.unpackInt(stream) == 42)) {
            this.newDisplayString = PackingUtils.unpackString(stream);
        } else {
            return;
        }
        if ((stream.available() != 0) && (PackingUtils.unpackInt(stream) == 42)) {
            this.elementType = PackingUtils.unpackString(stream);
        } else {
            return;
        }

    }

    @Override
    public void writeData(GruntOutputStream stream) throws IOException {
        // Each string is preceded by byte 16, the tag readFields passes to shouldReadNext, and the
        // order has to match the read order.
        stream.write(16);
        PackingUtils.packString(stream, this.oldDisplayString);
        stream.write(16);
        PackingUtils.packString(stream, this.newDisplayString);
        stream.write(16);
        PackingUtils.packString(stream, this.elementType);

    }

    @Override
    public void writeDataV1(GruntOutputStream stream) throws IOException {
        // The V1 layout puts a packed int 42 before each string. readFieldsLegacy checks for that
        // marker on the second and third fields.
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, this.oldDisplayString);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, this.newDisplayString);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, this.elementType);

    }

}
