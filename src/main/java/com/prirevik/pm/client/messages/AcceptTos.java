/*
 * Carries a tosVersion number and a tosText string and converts them to and from bytes in two
 * layouts. The stream constructor uses the first byte to pick a reader: 42 followed by three zero
 * bytes leads to readFieldsV1, and 43 leads to the tagged readFields. writeData and writeDataV1
 * emit the fields in the order their matching readers consume them. A new field therefore has to
 * go at the same position in all four methods.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class AcceptTos extends GruntMessage {

    private static final String messageType = "AcceptTOS1";

    /**
     * Both fields keep these defaults whenever the stream stops before supplying them.
     */
    public Integer tosVersion = 0;
    public String tosText = "";

    public AcceptTos() {
        super(messageType);
    }

    public AcceptTos(GruntInputStream inStream) throws IOException {
        super(messageType, inStream);

        if (inStream.available() == 0) {
            // Empty stream: V1 message with all fields at their defaults
            setVersion(GruntVersion.V1);
            return;
        }

        int marker = inStream.read();
        // The constructor consumes this 42 and the three zero bytes itself, so readFieldsV1 is
        // called as a root and reads tosVersion with no marker check of its own.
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
            // Any first byte other than 42 or 43 aborts construction; for example, a first byte of
            // 44 ends up quoted in the exception text.
            throw new RuntimeException("Incompatable grunt version '" + marker + "'");
        }
        readFields(inStream);
    }

    // Each field is read only if shouldReadNext allows it; RETURN stops reading
    protected void readFields(GruntInputStream inStream) throws IOException {
        if (inStream.available() != 0) {
            switch (shouldReadNext(16, inStream)) {
                case READ:
                    this.tosVersion = PackingUtils.unpackInt(inStream);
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
                    this.tosText = PackingUtils.unpackString(inStream);
                    break;
                default:
                    break;
            }
        }
    }

    // In V1 each field is preceded by the marker 42
    protected void readFieldsV1(GruntInputStream inStream, boolean isRootMessage) throws IOException {

        // Only a nested read (isRootMessage false) checks for a leading 42. If the stream is empty
        // or holds another value there, both fields stay at their defaults.
        if (!(isRootMessage || (inStream.available() != 0 && PackingUtils.unpackInt(inStream) == 42))) {
            return;
        }

        this.tosVersion = PackingUtils.unpackInt(inStream);

        if (inStream.available() == 0 || PackingUtils.unpackInt(inStream) != 42)
            return;
        this.tosText = PackingUtils.unpackString(inStream);

    }

    @Override
    public void writeData(GruntOutputStream outStream) throws IOException {
        outStream.write(16);PackingUtils.packInt(outStream, this.tosVersion);
        outStream.write(16);PackingUtils.packString(outStream, this.tosText);
    }

    @Override
    public void writeDataV1(GruntOutputStream outStream) throws IOException {
        PackingUtils.packInt(outStream, 42);PackingUtils.packInt(outStream, this.tosVersion);
        PackingUtils.packInt(outStream, 42);PackingUtils.packString(outStream, this.tosText);
    }

}
