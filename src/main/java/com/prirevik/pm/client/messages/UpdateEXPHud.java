/*
 * Carries six HUD values (current and maximum experience, level and three text labels) and
 * converts them to and from a byte stream in one of two layouts. The stream constructor checks the
 * first byte: 42 followed by three zero bytes selects the version 1 layout read by readFieldsV1,
 * 43 selects the current layout read by readFields, and an empty stream is marked version 1 with
 * all defaults kept. writeData and writeDataV1 emit the fields in the same fixed order the two
 * readers expect, so adding or moving a field means changing reader and writer together.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class UpdateEXPHud extends GruntMessage {

    private static final String MESSAGE_NAME = "UpdateEXPHud1";

    public UpdateEXPHud() {
        super(MESSAGE_NAME);
    }

    /**
     * Build this message from an input stream
     */
    public UpdateEXPHud(GruntInputStream input) throws IOException {
        // The first byte examined below is whatever the superclass constructor leaves unread in
        // the stream.
        super(MESSAGE_NAME, input);

        // With nothing left to read, no field reader runs, so all six fields keep their declared
        // defaults of 0 and the empty string.
        if (input.available() == 0) {
            // An empty payload is treated as version 1
            setVersion(GruntVersion.V1);
        } else {
            // The first byte selects the format
            int firstChar = input.read();

            // The version 1 header is byte 42 then three zero bytes; the && chain stops at the
            // first nonzero byte, so for 42 5 0 0 only two bytes are consumed, no version is set
            // here and no field is read.
            if (firstChar == 42) {

                // We should be reading the version now
                if ((input.read() == 0) && (input.read() == 0) && (input.read() == 0)) {
                    setVersion(GruntVersion.V1);
                    // Passing true tells readFieldsV1 that the leading 42 was already consumed as
                    // part of the header, so it reads currentExp without looking for a marker
                    // first.
                    readFieldsV1(input, true);
                }

            } else if (firstChar == 43) {
                readFields(input);
            } else {
                // Any other first byte, for example 7, aborts construction with an unchecked
                // exception rather than an IOException.
                throw new RuntimeException("Incompatable grunt version '" + firstChar + "'");
            }
        }
    }


    /**
     * Reads the fields in the current format; each field is preceded by a 16 marker.
     */
    protected void readFields(GruntInputStream input) throws IOException {
        // Each of the six blocks handles one field in the order writeData writes them; once the
        // stream is drained, this and every later availability check fails, so the remaining
        // fields keep their defaults.
        if (input.available() != 0) {
            switch (shouldReadNext(16, input)) {
                case READ:
                    currentExp = PackingUtils.unpackInt(input);
                    break;
                // RETURN ends parsing at once, leaving this field and every later one at its
                // current value.
                case RETURN:
                    return;
                // Any other result leaves this field unchanged and goes on to the next field's
                // block.
                default:
                    // do nothing
            }
        }

        if (input.available() != 0) {
            switch (shouldReadNext(16, input)) {
                case READ:
                    maxExp = PackingUtils.unpackInt(input);
                    break;
                case RETURN:
                    return;
                default:
                    // do nothing
            }
        }

        if (input.available() != 0) {
            switch (shouldReadNext(16, input)) {
                case READ:
                    level = PackingUtils.unpackInt(input);
                    break;
                case RETURN:
                    return;
                default:
                    // do nothing
            }
        }

        if (input.available() != 0) {
            switch (shouldReadNext(16, input)) {
                case READ:
                    expLabel = PackingUtils.unpackString(input);
                    break;
                case RETURN:
                    return;
                default:
                    // do nothing
            }
        }

        if (input.available() != 0) {
            switch (shouldReadNext(16, input)) {
                case READ:
                    levelLabel = PackingUtils.unpackString(input);
                    break;
                case RETURN:
                    return;
                default:
                    // do nothing
            }
        }

        if (input.available() != 0) {
            switch (shouldReadNext(16, input)) {
                case READ:
                    nameLabel = PackingUtils.unpackString(input);
                    break;
                case RETURN:
                    return;
                default:
                    // do nothing
            }
        }

    }

    /**
     * Reads the fields in the version 1 format; each field is preceded by a 42 marker.
     */
    protected void readFieldsV1(GruntInputStream input, boolean initialRead) throws IOException {
        // Unless initialRead is set, a marker is read as a packed int and must equal 42; when
        // available() is zero, short-circuiting prevents that read. A marker that does not match
        // is still consumed.
        if (initialRead || (((input.available() != 0)) && (((PackingUtils.unpackInt(input)))) == (42))) {
            currentExp = PackingUtils.unpackInt(input);
        } else {
            // An empty stream or wrong marker stops parsing, so later fields keep their defaults;
            // unlike readFields, this layout has no way to skip one field and read the next.
            return;
        }

        if (((input.available() != 0)) && ((PackingUtils.unpackInt(input))) == (42)) {
            maxExp = PackingUtils.unpackInt(input);
        } else {
            return;
        }

        if (((input.available() != 0)) && ((PackingUtils.unpackInt(input))) == (42)) {
            level = PackingUtils.unpackInt(input);
        } else {
            return;
        }

        if (((input.available() != 0)) && ((PackingUtils.unpackInt(input))) == (42)) {
            expLabel = PackingUtils.unpackString(input);
        } else {
            return;
        }

        if (((input.available() != 0)) && ((PackingUtils.unpackInt(input))) == (42)) {
            levelLabel = PackingUtils.unpackString(input);
        } else {
            return;
        }

        if (((input.available() != 0)) && ((PackingUtils.unpackInt(input))) == (42)) {
            nameLabel = PackingUtils.unpackString(input);
        } else {
            return;
        }
    }

    /**
     * These defaults are what a reader leaves in place for any field the stream does not reach.
     */
    public Integer currentExp = 0;
    public Integer maxExp = 0;
    public Integer level = 0;
    public String expLabel = "";
    public String levelLabel = "";
    public String nameLabel = "";

    /**
     * Each field is preceded by a single raw byte 16, the marker readFields passes to
     * shouldReadNext; this method writes no 43 format byte.
     */
    @Override
    public void writeData(GruntOutputStream output) throws IOException {
        // Write integer currentExp
        output.write(16);
        PackingUtils.packInt(output, currentExp);

        // Write integer maxExp
        output.write(16);
        PackingUtils.packInt(output, maxExp);

        // Write integer level
        output.write(16);
        PackingUtils.packInt(output, level);

        // Write string expLabel
        output.write(16);
        PackingUtils.packString(output, expLabel);

        // Write string levelLabel
        output.write(16);
        PackingUtils.packString(output, levelLabel);

        // Write string nameLabel
        output.write(16);
        PackingUtils.packString(output, nameLabel);
    }

    /**
     * Write out the data for this message to the output provided
     */
    @Override
    public void writeDataV1(GruntOutputStream output) throws IOException {
        // Write integer currentExp
        PackingUtils.packInt(output, 42);
        // Version 1 markers are written with packInt rather than as raw bytes, matching the
        // unpackInt check in readFieldsV1.
        PackingUtils.packInt(output, currentExp);

        // Write integer maxExp
        PackingUtils.packInt(output, 42);
        PackingUtils.packInt(output, maxExp);

        // Write integer level
        PackingUtils.packInt(output, 42);
        PackingUtils.packInt(output, level);

        // Write string expLabel
        PackingUtils.packInt(output, 42);
        PackingUtils.packString(output, expLabel);

        // Write string levelLabel
        PackingUtils.packInt(output, 42);
        PackingUtils.packString(output, levelLabel);

        // Write string nameLabel
        PackingUtils.packInt(output, 42);
        PackingUtils.packString(output, nameLabel);
    }


}
