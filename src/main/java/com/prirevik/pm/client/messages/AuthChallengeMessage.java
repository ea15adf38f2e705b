/*
 * Carries one challenge string as a Grunt message and converts it to and from two wire layouts.
 * The stream constructor reads a leading format byte. A byte of 42 selects the V1 layout, read by
 * readFieldsV1. A byte of 43 selects the tagged layout, read by readFields. An empty body gives a
 * V1 message whose challenge is empty. writeData and writeDataV1 write the bodies that these two
 * readers expect.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

public class AuthChallengeMessage extends GruntMessage {
    
    private static final String messageType = "AuthChallenge1";
    
    /** The challenge string. */
    public String challenge = "";
    
    public AuthChallengeMessage() {
        super(messageType);
    }
    
    public AuthChallengeMessage(GruntInputStream stream) throws java.io.IOException {
        super(messageType, stream);
        
        // No body after the base header, so the message is marked V1 and keeps the empty
        // challenge.
        if (stream.available() == 0) {
            setVersion(GruntVersion.V1);
        } else {
            int formatId = stream.read();
            
            if (formatId == 42) {
                // Format 42 must be followed by three zero bytes; any other byte ends construction
                // here with no version set and the challenge still empty.
                if (stream.read() != 0 || stream.read() != 0 || stream.read() != 0) {
                    return;
                }
                
                setVersion(GruntVersion.V1);
                readFieldsV1(stream, true);
            } else if (formatId == 43) {
                readFields(stream);
            } else {
                // Format bytes other than 42 and 43 abort construction; a byte of 7, for example,
                // gives "Incompatable grunt version '7'".
                throw new RuntimeException("Incompatable grunt version '" + formatId + "'");
            }
        }
    }
    
    protected void readFields(GruntInputStream stream) throws java.io.IOException {
        if (stream.available() == 0)
            return;
        
        // Only a READ result for tag 0x10 fills the challenge; any other result leaves it
        // unchanged.
        switch (shouldReadNext(0x10, stream)) {
                case READ:
                    challenge = PackingUtils.unpackString(stream);
                    break;
                default:
                    break;
        }
    }
    
    protected void readFieldsV1(GruntInputStream stream, boolean first) throws java.io.IOException {
        // When first is true the caller has already taken the format marker, so the string comes
        // next. Otherwise an int marker of 42 must come first, and a missing or different marker
        // leaves the challenge as it was.
        if (first || (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42)) {
            challenge = PackingUtils.unpackString(stream);
        }
    }
    
    @Override
    public void writeData(GruntOutputStream stream) throws java.io.IOException {
        // Tag 0x10 goes before the value, the same tag that readFields passes to shouldReadNext.
        stream.write(0x10);
        PackingUtils.packString(stream, challenge);
    }
    
    @Override
    public void writeDataV1(GruntOutputStream stream) throws java.io.IOException {
        // Marker 42 goes before the value, which readFieldsV1 checks when first is false.
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, challenge);
    }
}
