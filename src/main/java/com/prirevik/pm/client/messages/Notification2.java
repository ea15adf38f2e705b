package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

/**
 * Server notification (wire name "Notification1"); reason names the screen URL it is meant for,
 * or is empty to run it at once. It reads and writes two layouts: tagged fields and the V1 layout,
 * where each field follows the int marker 42.
 */
public class Notification2 extends GruntMessage {

    private static final String messageType = "Notification1";

    public String reason = "";
    /** The pmclient:// link the notification runs. */
    public String link = "";

    public Notification2() {
        super(messageType);
    }

    public Notification2(GruntInputStream inStream) throws IOException {
        super(messageType, inStream);

        if (inStream.available() == 0) {
            // Empty stream: V1 message with all fields at their defaults
            setVersion(GruntVersion.V1);
            return;
        }

        int marker = inStream.read();
        if (marker == 42) {
            /* The V1 marker must be followed by three zero bytes */
            if (!(inStream.read() == 0 && inStream.read() == 0 && inStream.read() == 0)) {
                return;
            }
            setVersion(GruntVersion.V1);
            readFieldsV1(inStream, true);
            return;
        }

        if (marker != 43) {
            throw new RuntimeException("Incompatable grunt version '" + marker + "'");
        }
        readFields(inStream);
    }

    // Each field is read only if shouldReadNext allows it; RETURN stops reading
    protected void readFields(GruntInputStream inStream) throws IOException {
        if (inStream.available() != 0) {
            switch (shouldReadNext(16, inStream)) {
                case READ:
                    this.reason = PackingUtils.unpackString(inStream);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (inStream.available() != 0) {
            switch (shouldReadNext(16, inStream)) {
                case READ:
                    this.link = PackingUtils.unpackString(inStream);
                    break;
                default:
                    break;
            }
        }
    }

    // In V1 each field is preceded by the marker 42
    protected void readFieldsV1(GruntInputStream inStream, boolean isRootMessage) throws IOException {

        if (!(isRootMessage || (inStream.available() != 0 && PackingUtils.unpackInt(inStream) == 42))) {
            return;
        }

        this.reason = PackingUtils.unpackString(inStream);
        if (inStream.available() != 0 && PackingUtils.unpackInt(inStream) == 42) {
            this.link = PackingUtils.unpackString(inStream);
        }
    }

    @Override
    public void writeData(GruntOutputStream outStream) throws IOException {
        outStream.write(16);PackingUtils.packString(outStream, this.reason);
        outStream.write(16);PackingUtils.packString(outStream, this.link);
    }

    @Override
    public void writeDataV1(GruntOutputStream outStream) throws IOException {
        PackingUtils.packInt(outStream, 42);PackingUtils.packString(outStream, this.reason);
        PackingUtils.packInt(outStream, 42);PackingUtils.packString(outStream, this.link);
    }

}
