/*
 * Holds a chat message's channel, sender, text, recipient and chat type, and converts it to and
 * from a byte stream in two layouts. The reading constructor checks the first byte to choose
 * between the V1 layout, where each field follows a packed 42, and the tagged layout, where each
 * field follows a 16 tag checked through shouldReadNext. The two write methods emit the fields in
 * the order the matching read methods consume them, so any change to the field list must be made
 * in all four methods.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.ReadAction;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class ChatMessage extends GruntMessage {

    private static final String messageName = "Chat1";

    public String channel = "";
    public String sender = "";
    public String text = "";
    public String recipient = "";
    /**
     * Fields the stream ends before, or that parsing skips, keep these defaults: empty strings and
     * -1.
     */
    public Integer chatType = -1;

    public ChatMessage() {
        super(messageName);
    }

    /**
     * An empty stream yields a V1 message with all defaults. If any of the three bytes after 42 is
     * nonzero, the constructor returns with defaults and sets no version. A first byte other than
     * 42 or 43 throws.
     */
    public ChatMessage(GruntInputStream in) throws IOException {
        super(messageName,in);
        if (in.available() == 0) {
            setVersion(GruntVersion.V1);
        }
        else {
            // 42 followed by three zero bytes selects the V1 layout, 43 the tagged layout
            int firstByte = in.read();
            if (firstByte == 42) {
                if (in.read() != 0 || in.read() != 0 || in.read() != 0) {
                    return;
                }
                setVersion(GruntVersion.V1);
                // Passes true because the constructor has already consumed the leading marker.
                readFieldsV1(in, true);
            } else if (firstByte == 43) {
                readFields(in);
            } else {
                throw new RuntimeException("Incompatable grunt version '" + firstByte + "'");
            }
        }
    }

    /**
     * Before each field the method stops if the stream is empty. READ unpacks the field, RETURN
     * ends parsing, and any other result leaves that field at its default and moves on to the
     * next.
     */
    protected void readFields(GruntInputStream in) throws IOException {
        if (in.available() == 0) return;
        ReadAction read_status = shouldReadNext(16, in);
        switch (read_status) {
            case READ: channel = PackingUtils.unpackString(in); break;
            case RETURN: return;
            default: break;
        }
        if (in.available() == 0) return;
        read_status = shouldReadNext(16, in);
        switch (read_status) {
            case READ: sender = PackingUtils.unpackString(in); break;
            case RETURN: return;
            default: break;
        }
        if (in.available() == 0) return;
        read_status = shouldReadNext(16, in);
        switch (read_status) {
            case READ: text = PackingUtils.unpackString(in); break;
            case RETURN: return;
            default: break;
        }
        if (in.available() == 0) return;
        read_status = shouldReadNext(16, in);
        switch (read_status) {
            case READ: recipient = PackingUtils.unpackString(in); break;
            case RETURN: return;
            default: break;
        }
        if (in.available() == 0) return;
        read_status = shouldReadNext(16, in);
        switch (read_status) {
            // As the last field, RETURN and any other non-READ result both leave chatType at -1.
            case READ: chatType = PackingUtils.unpackInt(in); break;
            default: break;
        }
    }

    /**
     * Each field after the first needs a preceding 42. For example, a stream holding only the
     * channel leaves sender, text and recipient empty and chatType at -1.
     */
    protected void readFieldsV1(GruntInputStream in, boolean inProcess) throws IOException {
        if (!inProcess && ((in.available() == 0) || (PackingUtils.unpackInt(in) != 42))) {
            return;
        }
        channel = PackingUtils.unpackString(in);
        if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) {
            return;
        }
        sender = PackingUtils.unpackString(in);
        if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) {
            return;
        }
        text = PackingUtils.unpackString(in);
        if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) {
            return;
        }
        recipient = PackingUtils.unpackString(in);
        if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) {
            return;
        }
        chatType = PackingUtils.unpackInt(in);
    }

    @Override
    public void writeData(GruntOutputStream out) throws IOException {
        out.write(16);
        PackingUtils.packString(out,channel);
        out.write(16);
        PackingUtils.packString(out,sender);
        out.write(16);
        PackingUtils.packString(out,text);
        out.write(16);
        PackingUtils.packString(out,recipient);
        out.write(16);
        PackingUtils.packInt(out,chatType);
    }

    @Override
    public void writeDataV1(GruntOutputStream out) throws IOException {
        // The first 42 is the marker the reading constructor checks. Each later 42 separates
        // fields for readFieldsV1.
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out,channel);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out,sender);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out,text);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out,recipient);
        PackingUtils.packInt(out, 42);
        PackingUtils.packInt(out,chatType);
    }

}
