package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.ReadAction;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

/**
 * Message for subscribing to a chat.
 */
public class SubscribeToChatMessage extends GruntMessage {
    
    /**
     * The string used to refer to this message's data format
     */
    private static final String NAME = "SubscribeToChat1";
    
    /**
     * If the stream has no chatRoomId value, the chatRoomId stays as the empty string.
     */
    public String chatRoomId = "";

    /**
     * Initializes a new SubscribeToChatMessage
     */
    public SubscribeToChatMessage() {
        // The name ends in a format number, and it identifies this message's data format to
        // readers.
        super(NAME);
    }

    /**
     * Initializes a SubscribeToChatMessage and loads its data from the given input stream
     * 
     * @param in The stream to read from
     * @throws IOException If an I/O error occurs
     */
    public SubscribeToChatMessage(GruntInputStream in) throws IOException {
        super(NAME, in);
        
        // An empty body leaves the chatRoomId at its default and marks the message V1.
        if (in.available() == 0) {
            setVersion(GruntVersion.V1);
        } else {
            int tag = in.read();
            // Tag 42 followed by three zero bytes reads the V1 layout. Other following bytes leave
            // the chatRoomId unset.
            if (tag == 42) {
                int b = in.read();
                if (b == 0 && in.read() == 0 && in.read() == 0) {
                    setVersion(GruntVersion.V1);
                    readV1Data(in, true);
                }
            } else if (tag == 43){
                readV2Data(in);
            } else {
                // Any tag other than 42 or 43 raises an unchecked exception rather than an
                // IOException.
                throw new RuntimeException("Incompatable grunt version '" + tag + "'");
            }
        }
    }

    /**
     * Loads data for this SubscribeToChatMessage from the given stream
     * 
     * @param in The stream to read from
     * @throws IOException If an I/O error occurs
     */
    protected void readV2Data(GruntInputStream in) throws IOException {
        ReadAction type;
        if (in.available() == 0) {
            return;
        }
        // A single marker guards the one field, so an absent or skipped field keeps the default.
        type = shouldReadNext(16, in);
        switch(type) {
            case READ: {
                this.chatRoomId = PackingUtils.unpackString(in);
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Loads data for this SubscribeToChatMessage from the given stream
     * 
     * @param in The stream to read from
     * @param readVersion Whether the version marker has already been consumed
     * @throws IOException If an I/O error occurs
     */
    protected void readV1Data(GruntInputStream in, boolean readVersion) throws IOException {
        // When the version marker has not already been read, a marker other than 42 means the
        // chatRoomId is not present.
        if (!readVersion && (in.available() == 0 || PackingUtils.unpackInt(in) != 42)) {
            return;
        }
        this.chatRoomId = PackingUtils.unpackString(in);
    }
    
    /**
     * Writes data for this SubscribeToChatMessage to the given stream
     * 
     * @param out The output stream
     * @throws IOException If an I/O error occurs
     */
    @Override
    public void writeData(GruntOutputStream out) throws IOException {
        // The marker 16 pairs with the shouldReadNext call in readV2Data.
        out.write(16);
        PackingUtils.packString(out, this.chatRoomId);
    }
    
    /**
     * Writes data for this SubscribeToChatMessage to the given stream
     * 
     * @param out The output stream
     * @throws IOException If an I/O error occurs
     */
    @Override
    public void writeDataV1(GruntOutputStream out) throws IOException {
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.chatRoomId);
    }
}
