/*
 * Holds a comment query made of a target string plus integer offset and count, and converts it to
 * and from two byte layouts. The stream constructor reads one version byte: 42 with three
 * following zero bytes means a legacy V1 body decoded by readLegacy, 43 means a current body
 * decoded by readCurrent, and other values throw. Both layouts keep the order target, offset,
 * count, and a body that ends between fields leaves the later fields at their defaults.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class GetCommentsMessage extends GruntMessage {

    private static final String messageName = "GetComments1";
    
    public String target = "";
    /**
     * offset and count start at 0 and keep that value when the body ends before them.
     */
    public Integer offset = 0;
    public Integer count = 0;
    
    public GetCommentsMessage() {
        super(messageName);
    }

    public GetCommentsMessage(GruntInputStream in) throws IOException {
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
            // READ decodes this field; RETURN ends decoding with the rest left at their defaults;
            // any other result skips this field without reading it.
            switch(this.shouldReadNext(16, in)) {
                case READ:
                    this.target = PackingUtils.unpackString(in);
                    break;
                case RETURN:
                    return;
            }
        }
        if(in.available() != 0) {
            switch(this.shouldReadNext(16, in)) {
                case READ:
                    this.offset = PackingUtils.unpackInt(in);
                    break;
                case RETURN:
                    return;
            }
        }
        if(in.available() != 0) {
            // As the last field it needs no RETURN case: returning here or falling out of the
            // switch ends the method the same way.
            switch(this.shouldReadNext(16, in)) {
                case READ:
                    this.count = PackingUtils.unpackInt(in);
                    break;
            }
        }
    }

    protected void readLegacy(GruntInputStream in, boolean canReadFirstField) throws IOException {
        // Each later field needs its own packed 42 marker, and the checks are nested, so one
        // missing marker stops every field after it. For example, a legacy body holding target,
        // then 42 and an offset, and then nothing more leaves count at 0.
        if(canReadFirstField || (in.available() != 0 && PackingUtils.unpackInt(in) == 42)) {
            this.target = PackingUtils.unpackString(in);
            if(in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                this.offset = PackingUtils.unpackInt(in);
                if(in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                    this.count = PackingUtils.unpackInt(in);
                }
            }
        }
    }
    
    @Override
    public void writeData(GruntOutputStream out) throws IOException {
        // The current layout puts one raw 16 byte before each field, the value readCurrent passes
        // to shouldReadNext; no version byte is written by this method.
        out.write(16);
        PackingUtils.packString(out, this.target);
        out.write(16);
        PackingUtils.packInt(out, this.offset);
        out.write(16);
        PackingUtils.packInt(out, this.count);
    }

    @Override
    public void writeDataV1(GruntOutputStream out) throws IOException {
        // The legacy layout uses a packed int 42 before every field, matching the checks in
        // readLegacy.
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.target);
        PackingUtils.packInt(out, 42);
        PackingUtils.packInt(out, this.offset);
        PackingUtils.packInt(out, 42);
        PackingUtils.packInt(out, this.count);
    }
}
