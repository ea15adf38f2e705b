/*
 * Carries one credit count as a Grunt message and converts it to and from two wire layouts. The
 * constructor reads a format byte to choose the layout. A byte of 42 goes to readFieldsV1, and a
 * byte of 43 goes to readFields. An empty body gives V1 with a count of 0. The writers produce the
 * matching bodies: writeData puts tag 0x10 before the count, and writeDataV1 puts marker 42 before
 * it.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

public class CreditUpdateMessage extends GruntMessage {
    
    private static final String messageType = "CreditUpdate1";
    
    /** The credit count. */
    public Integer credits = 0;
    
    public CreditUpdateMessage() {
        super(messageType);
    }
    
    public CreditUpdateMessage(GruntInputStream stream) throws java.io.IOException {
        super(messageType, stream);
        
        // An empty body means V1 with the count left at 0.
        if (stream.available() == 0) {
            setVersion(GruntVersion.V1);
        } else {
            int formatId = stream.read();
            
            if (formatId == 42) {
                // Format 42 requires three zero bytes after it; otherwise the constructor returns
                // with credits still 0 and no version set.
                if (stream.read() != 0 || stream.read() != 0 || stream.read() != 0) {
                    return;
                }
                
                setVersion(GruntVersion.V1);
                readFieldsV1(stream, true);
            } else if (formatId == 43) {
                readFields(stream);
            } else {
                // Unknown format bytes throw, naming the byte; 44, for example, gives
                // "Incompatable grunt version '44'".
                throw new RuntimeException("Incompatable grunt version '" + formatId + "'");
            }
        }
    }
    
    protected void readFields(GruntInputStream stream) throws java.io.IOException {
        if (stream.available() == 0)
            return;
        
        // The count is read only when shouldReadNext returns READ for tag 0x10; otherwise credits
        // keeps its value.
        switch (shouldReadNext(0x10, stream)) {
                case READ:
                    credits = PackingUtils.unpackInt(stream);
                    break;
                default:
                    break;
        }
    }
    
    protected void readFieldsV1(GruntInputStream stream, boolean first) throws java.io.IOException {
        // With first true the count follows at once. With first false, an int of 42 must precede
        // it; a different int is consumed and the count is not read.
        if (first || (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42)) {
            credits = PackingUtils.unpackInt(stream);
        }
    }
    
    @Override
    public void writeData(GruntOutputStream stream) throws java.io.IOException {
        // Tag 0x10 before the packed count, which matches the tag readFields checks.
        stream.write(0x10);
        PackingUtils.packInt(stream, credits);
    }
    
    @Override
    public void writeDataV1(GruntOutputStream stream) throws java.io.IOException {
        // Marker 42 before the count, in the order readFieldsV1 reads them when first is false.
        PackingUtils.packInt(stream, 42);
        PackingUtils.packInt(stream, credits);
    }
}
