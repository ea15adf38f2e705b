/*
 * Carries a chat message text and its author, and converts them to and from a current and a legacy
 * byte layout. The stream constructor picks the reader from the first byte, and both layouts store
 * message before author.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class PostChatMessage extends GruntMessage {

    private static final String messageName = "PostChat1";
    
    public String message = "";
    public String author = "";
    
    public PostChatMessage() {
        super(messageName);
    }

    public PostChatMessage(GruntInputStream in) throws IOException {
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
            // READ decodes the text; RETURN ends decoding with author left empty; any other result
            // skips the text and goes on to author.
            switch(this.shouldReadNext(16, in)) {
                case READ:
                    this.message = PackingUtils.unpackString(in);
                    break;
                case RETURN:
                    return;
            }
        }
        if(in.available() != 0) {
            switch(this.shouldReadNext(16, in)) {
                case READ:
                    this.author = PackingUtils.unpackString(in);
                    break;
            }
        }
    }

    protected void readLegacy(GruntInputStream in, boolean canReadFirstField) throws IOException {
        // The first field is read without a marker check when the constructor has already consumed
        // the 42 and three zero bytes. The author is read only if a packed int equal to 42
        // follows; otherwise it stays "".
        if(canReadFirstField || (in.available() != 0 && PackingUtils.unpackInt(in) == 42)) {
            this.message = PackingUtils.unpackString(in);
            if(in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                this.author = PackingUtils.unpackString(in);
            }
        }
    }
    
    @Override
    public void writeData(GruntOutputStream out) throws IOException {
        // Each field is preceded by a raw 16 byte, the marker readCurrent checks through
        // shouldReadNext.
        out.write(16);
        PackingUtils.packString(out, this.message);
        out.write(16);
        PackingUtils.packString(out, this.author);
    }

    @Override
    public void writeDataV1(GruntOutputStream out) throws IOException {
        // Each field is preceded by a packed int 42, the marker readLegacy checks before the
        // author.
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.message);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.author);
    }
}
