package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

/**
 * A message from the client containing its push notification info.
 */
public class PushNotifClientInfo extends GruntMessage {

    /**
     * The name is passed to the superclass by both constructors, so reading and writing sides must
     * use the same string for this message.
     */
    private static final String MESSAGE_NAME = "PushNotifClientInfo1";


    public PushNotifClientInfo() {
        super(MESSAGE_NAME);
    }

    /**
     * Build this message from an input stream
     */
    public PushNotifClientInfo(GruntInputStream input) throws IOException {
        super(MESSAGE_NAME, input);

        // No bytes after the header means no fields, and the defaults of deviceToken and
        // deliveryMode stay in place.
        if (input.available() == 0) {
            // An empty payload is treated as version 1
            setVersion(GruntVersion.V1);
        } else {
            // The first byte selects the format
            int firstChar = input.read();

            // Byte 42 marks the version 1 layout, which must be followed by three zero bytes; any
            // other bytes there leave the fields at their defaults and the version unset.
            if (firstChar == 42) {

                // We should be reading the version now
                if ((input.read() == 0) && (input.read() == 0) && (input.read() == 0)) {
                    setVersion(GruntVersion.V1);
                    // True skips the marker check for the first field, because the marker and
                    // version bytes were already consumed above.
                    readFieldsV1(input, true);
                }

            } else if (firstChar == 43) {
                readFields(input);
            } else {
                // Any header byte other than 42 or 43 aborts construction.
                throw new RuntimeException("Incompatable grunt version '" + firstChar + "'");
            }
        }
    }

    /**
     * Reads the fields in the current format; each field is preceded by a 16 marker.
     */
    protected void readFields(GruntInputStream input) throws IOException {
        if (input.available() != 0) {
            // With RETURN the remaining fields keep their defaults, so a shorter payload still
            // decodes.
            switch (shouldReadNext(16, input)) {
                case READ:
                    deviceToken = PackingUtils.unpackString(input);
                    break;
                case RETURN:
                    return;
                default:
                    // do nothing
            }
        }

        int type;
        int typeOrdinal;
        if (input.available() != 0) {
            switch (shouldReadNext(16, input)) {
                case READ:
                    typeOrdinal = PackingUtils.unpackInt(input);
                    // An ordinal outside the Platform range, including the -1 written for null,
                    // decodes as null rather than throwing.
                    if ((typeOrdinal >= 0) && (typeOrdinal < Platform.values().length)) {
                        type = typeOrdinal;
                        deliveryMode = Platform.values()[type];
                    } else {
                        deliveryMode = null;
                    }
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
    protected void readFieldsV1(GruntInputStream input, boolean initialRead)
            throws IOException {
        int type;
        int typeOrdinal;
        // Each field is read only when bytes remain and the next packed int is 42; the marker int
        // is consumed even when it does not match.
        if (initialRead || (((input.available() != 0)) && ((PackingUtils.unpackInt(input))) == (42))) {
            deviceToken = PackingUtils.unpackString(input);
            {
                if (((input.available() != 0)) && ((PackingUtils.unpackInt(input))) == (42)) {
                    typeOrdinal = PackingUtils.unpackInt(input);
                    if ((typeOrdinal >= 0) && (typeOrdinal < Platform.values().length)) {
                        type = typeOrdinal;
                        deliveryMode = Platform.values()[type];
                    } else {
                        deliveryMode = null;
                    }
                }
            }
        }
    }

    public String deviceToken = "";
    public Platform deliveryMode = Platform.DEFAULT;

    @Override
    public void writeData(GruntOutputStream output) throws IOException {
        // Write string deviceToken
        output.write(16);
        PackingUtils.packString(output, deviceToken);

        // Write enum deliveryMode
        output.write(16);
        // A null deliveryMode is written as -1 so that readers decode it back to null.
        PackingUtils.packInt(output, deliveryMode == null ? -1 : deliveryMode.ordinal());
    }

    /**
     * Write out the data for this message to the output provided
     */
    @Override
    public void writeDataV1(GruntOutputStream output) throws IOException {
        // Write string deviceToken
        PackingUtils.packInt(output, 42);
        PackingUtils.packString(output, deviceToken);

        // Write enum deliveryMode
        PackingUtils.packInt(output, 42);
        // Same null-to -1 rule as writeData, so both layouts round-trip a null deliveryMode.
        PackingUtils.packInt(output, deliveryMode == null ? -1 : deliveryMode.ordinal());
    }
}
