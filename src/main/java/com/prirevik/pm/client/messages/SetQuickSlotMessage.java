/*
 * Converts a single quick-slot assignment between its fields and a binary stream, in both
 * directions. The assignment is a slot index plus item, icon and type strings. The stream
 * constructor reads the leading bytes to pick the tagged reader or the legacy reader, and the two
 * write methods produce those two layouts.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class SetQuickSlotMessage extends GruntMessage {
	
	private static final String messageName = "SetQuickSlot1";
    
    /**
     * These defaults survive any field that the stream omits or that parsing stops before.
     */
    public Integer slotIndex = 0;
    public String itemName = "";
    public String iconName = "";
    public String type = "";
    
    public SetQuickSlotMessage() {
        super(messageName);
    }
    
    /**
     * Same dispatch as the other stream constructors: an empty remainder gives V1 defaults, 42
     * followed by three zero bytes goes to the legacy reader, 43 goes to readFields, and anything
     * else throws an unchecked exception.
     */
    public SetQuickSlotMessage(GruntInputStream inStream) throws IOException {
        super(messageName, inStream);
        if (inStream.available() == 0) {
            setVersion(GruntVersion.V1);
            return;
        }
        int version = inStream.read();
        if (version == 42) {
            if (inStream.read() == 0 && inStream.read() == 0 && inStream.read() == 0) {
                setVersion(GruntVersion.V1);
                readLegacy(inStream, true);
            }
            return;
        } else if (version != 43) {
            throw new RuntimeException("Incompatable grunt version '" + version + "'");
        }
        readFields(inStream);
    }
	
    /**
     * Reads the four fields in order, each behind a marker of 16. End of input or a RETURN from
     * shouldReadNext stops parsing, and later fields keep their defaults.
     */
    protected void readFields(GruntInputStream stream) throws IOException {
        if (stream.available() == 0) {
            return;
        }
        switch (shouldReadNext(16, stream)) {
        case READ:
            slotIndex = PackingUtils.unpackInt(stream);
            break;
        case RETURN:
            return;
        default:
            break;
        }
        
        if (stream.available() == 0) {
            return;
        }
        switch (shouldReadNext(16, stream)) {
        case READ:
        	itemName = PackingUtils.unpackString(stream);
        	break;
        case RETURN:
        	return;
        default:
            break;
        }
        
        if (stream.available() == 0) {
            return;
        }
        switch (shouldReadNext(16, stream)) {
        case READ:
        	iconName = PackingUtils.unpackString(stream);
        	break;
        case RETURN:
        	return;
        default:
            break;
        }
        
        if (stream.available() == 0) {
            return;
        }
        // The last field has no RETURN case, since nothing follows it.
        switch (shouldReadNext(16, stream)) {
        case READ:
        	type = PackingUtils.unpackString(stream);
        	break;
        default:
            break;
        }
    }
    
    /**
     * Each later string is read only when the preceding packed int heading equals 42. Any other
     * value, or end of input before a heading, leaves the remaining fields at their defaults.
     */
    protected void readLegacy(GruntInputStream stream, boolean readHeading) throws IOException {
        if (readHeading || stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
        	slotIndex = PackingUtils.unpackInt(stream);
        	if (stream.available() == 0) {
                return;
            }
            int heading = PackingUtils.unpackInt(stream);
            if (heading == 42) {
            	itemName = PackingUtils.unpackString(stream);
            	if (stream.available() == 0) {
                    return;
                }
                heading = PackingUtils.unpackInt(stream);
                if (heading == 42) {
	            	iconName = PackingUtils.unpackString(stream);
	            	if (stream.available() == 0) {
	                    return;
	                }
	                heading = PackingUtils.unpackInt(stream);
	                if (heading == 42) {
	                	type = PackingUtils.unpackString(stream);
	                }
                }
            }
        }
    }
    
    
    /**
     * Every field is written unconditionally, with the marker 16 before each one, in the order
     * readFields reads them.
     */
    @Override
    public void writeData(GruntOutputStream stream) throws IOException {
        stream.write(16);
        PackingUtils.packInt(stream, slotIndex);
        stream.write(16);
        PackingUtils.packString(stream, itemName);
        stream.write(16);
        PackingUtils.packString(stream, iconName);
        stream.write(16);
        PackingUtils.packString(stream, type);
    }

    @Override
    public void writeDataV1(GruntOutputStream stream) throws IOException {
        // A heading of 42 precedes every field, matching each heading check in readLegacy.
        PackingUtils.packInt(stream, 42);
        PackingUtils.packInt(stream, slotIndex);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, itemName);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, iconName);
        PackingUtils.packInt(stream, 42);
	    PackingUtils.packString(stream, type);
    }
}
