/*
 * Wraps a single topicId string in a GruntMessage and serialises it in two layouts. The stream
 * constructor selects the layout from a leading byte: 42 followed by three zero bytes uses
 * readFieldsV1, 43 uses readFields, other bytes throw, and an empty stream marks V1 with topicId
 * left empty.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class MarkTopicRead extends GruntMessage
{
    private static final String messageName = "MarkTopicRead1";
    
    public String topicId;
    
    {
        // The empty default stays whenever the stream carries no topicId.
        topicId = "";
    }
    
    public MarkTopicRead() {
        super("MarkTopicRead1");
    }
    
    /**
     * The superclass constructor sees the stream first, and this one then checks what remains. A
     * 42 with any non-zero byte among the next three leaves topicId untouched.
     */
    public MarkTopicRead(final GruntInputStream in) throws IOException {
        super("MarkTopicRead1", in);
        if (in.available() == 0) {
            this.setVersion(GruntVersion.V1);
        }
        else {
            final int tmp = in.read();
            if (tmp == 42) {
                if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    this.setVersion(GruntVersion.V1);
                    this.readFieldsV1(in, true);
                }
            }
            else {
                if (tmp != 43) {
                    throw new RuntimeException("Incompatable grunt version '" + tmp + "'");
                }
                this.readFields(in);
            }
        }
    }
    
    /**
     * topicId is read only if bytes remain and shouldReadNext(16, in) returns READ.
     */
    protected void readFields(final GruntInputStream in) throws IOException {
        if (in.available() != 0) {
            switch (this.shouldReadNext(16, in)) {
                case READ: {
                    this.topicId = PackingUtils.unpackString(in);
                    break;
                }
            }
        }
    }
    
    /**
     * With firstCall false, topicId also needs a leading packed int equal to 42. The constructor
     * passes true, which reads it directly.
     */
    protected void readFieldsV1(final GruntInputStream in, final boolean firstCall) throws IOException {
        if (firstCall || (in.available() != 0 && PackingUtils.unpackInt(in) == 42)) {
            this.topicId = PackingUtils.unpackString(in);
        }
    }
    
    /**
     * Byte 16 here is the tag that readFields checks.
     */
    @Override
    public void writeData(final GruntOutputStream out) throws IOException {
        out.write(16);
        PackingUtils.packString(out, this.topicId);
    }
    
    /**
     * The packed 42 matches the marker that readFieldsV1 checks when firstCall is false.
     */
    @Override
    public void writeDataV1(final GruntOutputStream out) throws IOException {
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.topicId);
    }
}
