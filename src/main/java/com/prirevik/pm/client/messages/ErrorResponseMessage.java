/*
 * Carries an error text and a RetryReason code, and converts them to and from two byte layouts.
 * The stream constructor picks the layout from the first byte: 42 followed by three zero bytes
 * selects readLegacy and marks the message V1, 43 selects readCurrent, and any other byte throws.
 * writeData and writeDataV1 emit the two fields in the same order that readCurrent and readLegacy
 * read them, so adding a field means changing all four methods together.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class ErrorResponseMessage extends GruntMessage {

    private static final String messageName = "ErrorResponse1";
    
    public String errorText = "";
    /**
     * Becomes null when a decoded code falls outside the enum's ordinals; both writers turn null
     * back into -1, which decodes to null again.
     */
    public RetryReason errorCode = RetryReason.DEFAULT;
    
    public ErrorResponseMessage() {
        super(messageName);
    }

    public ErrorResponseMessage(GruntInputStream in) throws IOException {
        super(messageName, in);
        if(in.available() == 0) { // Empty data is always version 1
            this.setVersion(GruntVersion.V1);
        } else { // See if this has legacy versioned data
            int firstByte = in.read();
            if(firstByte == 42) { // We have legacy data
                if(in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    // Three zero bytes after the marker confirm legacy data
                    this.setVersion(GruntVersion.V1);
                    this.readLegacy(in, true); // Start legacy data at field 0
                }
            } else if(firstByte == 43) { // We have current data
                this.readCurrent(in);
            } else { // This is not legacy, and the first byte is not in our version range, so no idea what this is
                throw new RuntimeException("Incompatable grunt version '" + firstByte + "'");
            }
        }
    }
    
    protected void readCurrent(GruntInputStream in) throws IOException {
        if(in.available() != 0) {
            // READ decodes this field; RETURN stops decoding and leaves the later field at its
            // default; any other result reads nothing here and moves on to the next check.
            switch(this.shouldReadNext(16, in)) {
                case READ:
                    this.errorText = PackingUtils.unpackString(in);
                    break;
                case RETURN:
                    return;
            }
        }
        if(in.available() != 0) {
            switch(this.shouldReadNext(16, in)) {
                case READ:
                    int fromGrunt4 = PackingUtils.unpackInt(in);
                    // The int is an enum ordinal: if RetryReason has N constants, 0 to N-1 select
                    // a constant, and anything else, such as the -1 written for null, yields null
                    // instead of throwing.
                    this.errorCode = (fromGrunt4 >= 0 && fromGrunt4 < RetryReason.values().length) ? RetryReason.values()[fromGrunt4] : null;
                    break;
            }
        }
    }

    protected void readLegacy(GruntInputStream in, boolean canReadFirstField) throws IOException {
        // With canReadFirstField true the first marker check is skipped, since the constructor has
        // already consumed the leading 42 and three zero bytes. Otherwise a packed int must equal
        // 42. A marker int is consumed even when it does not match.
        if(canReadFirstField || (in.available() != 0 && PackingUtils.unpackInt(in) == 42)) {
            this.errorText = PackingUtils.unpackString(in);
            if(in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                int fromGrunt4 = PackingUtils.unpackInt(in);
                this.errorCode = (fromGrunt4 >= 0 && fromGrunt4 < RetryReason.values().length) ? RetryReason.values()[fromGrunt4] : null;
            }
        }
    }
    
    @Override
    public void writeData(GruntOutputStream out) throws IOException {
        out.write(16);
        PackingUtils.packString(out, this.errorText);
        out.write(16);
        PackingUtils.packInt(out, this.errorCode == null ? -1 : this.errorCode.ordinal());
    }

    @Override
    public void writeDataV1(GruntOutputStream out) throws IOException {
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.errorText);
        PackingUtils.packInt(out, 42);
        PackingUtils.packInt(out, this.errorCode == null ? -1 : this.errorCode.ordinal());
    }
}
