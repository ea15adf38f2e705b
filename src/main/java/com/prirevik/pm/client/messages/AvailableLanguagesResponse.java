/*
 * Decodes and encodes a message that carries only its type and a format header, no fields. The
 * stream constructor picks the version from what follows the header: nothing means V1, format byte
 * 42 means V1 if three zero bytes follow, and 43 goes to readFields. Any other format byte throws.
 * Both write methods emit nothing.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;

/**
 * Response announcing the available languages. It has no fields; only its type and format header
 * are carried.
 */
public class AvailableLanguagesResponse extends GruntMessage {
    
    private static final String messageType = "AvailableLanguages1";
    
    public AvailableLanguagesResponse() {
        super(messageType);
    }
    
    public AvailableLanguagesResponse(GruntInputStream stream) throws java.io.IOException {
        super(messageType, stream);
        
        // No bytes after the header is treated as a bare V1 message.
        if (stream.available() == 0) {
            setVersion(GruntVersion.V1);
        } else {
            int formatId = stream.read();
            
            if (formatId == 42) {
                // The || stops reading at the first non-zero byte, and the constructor then
                // returns without setting a version.
                if (stream.read() != 0 || stream.read() != 0 || stream.read() != 0) {
                    return;
                }
                
                setVersion(GruntVersion.V1);
                readFieldsV1(stream, true);
            } else if (formatId == 43) {
                readFields(stream);
            } else {
                // For example, a format byte of 44 ends construction with this exception.
                throw new RuntimeException("Incompatable grunt version '" + formatId + "'");
            }
        }
    }
    
    protected void readFields(GruntInputStream stream) {
    }
    
    protected void readFieldsV1(GruntInputStream stream, boolean first) {
    }
    
    @Override
    public void writeData(GruntOutputStream stream) {
    }
    
    @Override
    public void writeDataV1(GruntOutputStream stream) {
    }
}
