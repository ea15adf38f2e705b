/*
 * Carries the id of a topic to delete as a Grunt message and converts it to and from two wire
 * layouts. The stream constructor reads a format byte. A byte of 42 dispatches to readFieldsV1,
 * and a byte of 43 dispatches to readFields. An empty body yields V1 with an empty topicId.
 * writeData writes the tagged form, with tag 0x10 before the id. writeDataV1 writes the V1 form,
 * with marker 42 before the id.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

public class DeleteTopicMessage extends GruntMessage {
    
    private static final String messageType = "DeleteTopic1";
    
    /** The topic to remove. */
    public String topicId = "";
    
    public DeleteTopicMessage() {
        super(messageType);
    }
    
    public DeleteTopicMessage(GruntInputStream stream) throws java.io.IOException {
        super(messageType, stream);
        
        // Without a body the message is V1 and topicId stays empty.
        if (stream.available() == 0) {
            setVersion(GruntVersion.V1);
        } else {
            int formatId = stream.read();
            
            if (formatId == 42) {
                // After format 42, three zero bytes are required; if one is nonzero construction
                // stops with topicId empty and no version set.
                if (stream.read() != 0 || stream.read() != 0 || stream.read() != 0) {
                    return;
                }
                
                setVersion(GruntVersion.V1);
                readFieldsV1(stream, true);
            } else if (formatId == 43) {
                readFields(stream);
            } else {
                // A format byte other than 42 or 43 throws a RuntimeException that includes the
                // byte.
                throw new RuntimeException("Incompatable grunt version '" + formatId + "'");
            }
        }
    }
    
    protected void readFields(GruntInputStream stream) throws java.io.IOException {
        if (stream.available() == 0)
            return;
        
        // topicId is replaced only on a READ result for tag 0x10; any other result keeps the
        // current id.
        switch (shouldReadNext(0x10, stream)) {
                case READ:
                    topicId = PackingUtils.unpackString(stream);
                    break;
                default:
                    break;
        }
    }
    
    protected void readFieldsV1(GruntInputStream stream, boolean first) throws java.io.IOException {
        // first being true means the marker was already consumed by the caller. Otherwise the id
        // is read only after an int equal to 42; if the stream is empty or the int differs,
        // topicId is unchanged.
        if (first || (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42)) {
            topicId = PackingUtils.unpackString(stream);
        }
    }
    
    @Override
    public void writeData(GruntOutputStream stream) throws java.io.IOException {
        // Tag 0x10, then the packed id, as readFields expects.
        stream.write(0x10);
        PackingUtils.packString(stream, topicId);
    }
    
    @Override
    public void writeDataV1(GruntOutputStream stream) throws java.io.IOException {
        // Marker 42, then the id, matching readFieldsV1 with first set to false.
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, topicId);
    }
}
