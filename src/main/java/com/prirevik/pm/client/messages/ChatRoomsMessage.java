package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Message announcing the chat rooms; it is handed whole to the chat manager. The rooms are carried
 * in the V1 layout only.
 */
public class ChatRoomsMessage extends GruntMessage {
    
    private static final String messageType = "ChatRooms1";

    /** The rooms, each a ChatRoomMessage. */
    public List rooms = new ArrayList(0);
    
    public ChatRoomsMessage() {
        super(messageType);
    }
    
    public ChatRoomsMessage(GruntInputStream stream) throws java.io.IOException {
        super(messageType, stream);
        
        // An empty body is read as V1, which is the usual case since the writers emit nothing.
        if (stream.available() == 0) {
            setVersion(GruntVersion.V1);
        } else {
            int formatId = stream.read();
            
            if (formatId == 42) {
                // Header bytes are still checked after a 42 format byte, although there is no body
                // to read.
                if (stream.read() != 0 || stream.read() != 0 || stream.read() != 0) {
                    return;
                }
                
                setVersion(GruntVersion.V1);
                readFieldsV1(stream, true);
            } else if (formatId == 43) {
                readFields(stream);
            } else {
                throw new RuntimeException("Incompatable grunt version '" + formatId + "'");
            }
        }
    }
    
    /**
     * The grouped layout carries no rooms.
     */
    protected void readFields(GruntInputStream stream) {
    }
    
    protected void readFieldsV1(GruntInputStream stream, boolean first) throws java.io.IOException {
        // V1: a 42 marker (already read when first), the room count, then each room's own V1 data
        if (!first && (stream.available() == 0 || PackingUtils.unpackInt(stream) != 42)) {
            return;
        }
        int size = PackingUtils.unpackInt(stream);
        if (size < 0 || size > stream.available()) {
            throw new java.io.IOException("Invalid element count " + size);
        }
        this.rooms = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            ChatRoomMessage room = new ChatRoomMessage();
            room.readPayloadV1(stream, false);
            this.rooms.add(room);
        }
    }
    
    @Override
    public void writeData(GruntOutputStream stream) {
    }
    
    @Override
    public void writeDataV1(GruntOutputStream stream) throws java.io.IOException {
        PackingUtils.packInt(stream, 42);
        PackingUtils.packInt(stream, this.rooms.size());
        for (Iterator it = this.rooms.iterator(); it.hasNext();) {
            ((ChatRoomMessage) it.next()).writeDataV1(stream);
        }
    }
}
