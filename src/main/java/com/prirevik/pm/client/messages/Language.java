/*
 * Carries a languageCode string and an autoDetect flag and converts them to and from bytes. The
 * stream constructor chooses a layout from the first byte: 42 followed by three zero bytes means
 * V1 (readFieldsV1), 43 means tagged fields (readFields), and anything else throws. Readers and
 * writers share one field order, languageCode then autoDetect. A stream that ends early leaves the
 * later field at its default.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class Language extends GruntMessage {

    private static final String messageType = "Language1";

    public String languageCode = "";
    public Boolean autoDetect = false;

    public Language() {
        super(messageType);
    }

    public Language(GruntInputStream inStream) throws IOException {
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
                // If any of the three bytes after 42 is non-zero, construction ends here with both
                // fields at their defaults and no version set.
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
            // shouldReadNext is asked about tag 16, the byte writeData puts before each field; on
            // RETURN, autoDetect keeps its default.
            switch (shouldReadNext(16, inStream)) {
                case READ:
                    this.languageCode = PackingUtils.unpackString(inStream);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (inStream.available() != 0) {
            // The last field has no RETURN case because nothing follows it to skip.
            switch (shouldReadNext(16, inStream)) {
                case READ:
                    this.autoDetect = PackingUtils.unpackBoolean(inStream);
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

        this.languageCode = PackingUtils.unpackString(inStream);

        // autoDetect is read only when another 42 marker follows languageCode; otherwise it stays
        // false.
        if (inStream.available() == 0 || PackingUtils.unpackInt(inStream) != 42)
            return;
        this.autoDetect = PackingUtils.unpackBoolean(inStream);

    }

    @Override
    public void writeData(GruntOutputStream outStream) throws IOException {
        // Each value is preceded by tag 16 so readFields can consult shouldReadNext before
        // unpacking it.
        outStream.write(16);PackingUtils.packString(outStream, this.languageCode);
        outStream.write(16);PackingUtils.packBoolean(outStream, this.autoDetect);
    }

    @Override
    public void writeDataV1(GruntOutputStream outStream) throws IOException {
        PackingUtils.packInt(outStream, 42);PackingUtils.packString(outStream, this.languageCode);
        PackingUtils.packInt(outStream, 42);PackingUtils.packBoolean(outStream, this.autoDetect);
    }

}
