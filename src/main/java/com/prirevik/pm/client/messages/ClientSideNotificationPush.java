/*
 * Holds three strings, title, body and target, as a GruntMessage, and reads or writes them in
 * either of two stream layouts. The stream constructor picks a layout from one leading byte. 42
 * followed by three zero bytes leads to readFieldsV1, 43 leads to the tagged readFields, and any
 * other byte throws. writeData and writeDataV1 write the same three fields in the same order that
 * their readers expect.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class ClientSideNotificationPush extends GruntMessage
{
    private static final String messageName = "ClientSideNotificationPush1";
    
    public String title;
    public String body;
    public String target;
    
    {
        // Each field starts as an empty string, so a field that a short stream never reaches stays
        // empty rather than null.
        title = "";
        body = "";
        target = "";
    }
    
    public ClientSideNotificationPush() {
        super("ClientSideNotificationPush1");
    }
    
    /**
     * The superclass constructor runs first on the same stream, and what it leaves decides the
     * branch. If nothing remains, the message is marked V1 and keeps its empty defaults. A leading
     * byte of 7 would throw with the text Incompatable grunt version '7'.
     */
    public ClientSideNotificationPush(final GruntInputStream in) throws IOException {
        super("ClientSideNotificationPush1", in);
        if (in.available() == 0) {
            this.setVersion(GruntVersion.V1);
        }
        else {
            final int tmp = in.read();
            if (tmp == 42) {
                // The && chain stops at the first non-zero byte, so the fields are read only when
                // all three bytes are zero.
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
     * Reads the fields in a fixed order, and each read is guarded by available().
     * shouldReadNext(16, in) is asked before each field. READ unpacks the string, RETURN ends the
     * whole read, and any other result moves on to the next field's check.
     */
    protected void readFields(final GruntInputStream in) throws IOException {
        if (in.available() != 0) {
            switch (this.shouldReadNext(16, in)) {
                case READ: {
                    this.title = PackingUtils.unpackString(in);
                    break;
                }
                case RETURN: {
                    return;
                }
            }
        }
        if (in.available() != 0) {
            switch (this.shouldReadNext(16, in)) {
                case READ: {
                    this.body = PackingUtils.unpackString(in);
                    break;
                }
                case RETURN: {
                    return;
                }
            }
        }
        // This is the last field, so RETURN and falling through end the method the same way, and
        // only READ is handled.
        if (in.available() != 0) {
            switch (this.shouldReadNext(16, in)) {
                case READ: {
                    this.target = PackingUtils.unpackString(in);
                    break;
                }
            }
        }
    }
    
    /**
     * Fields are nested, so body is read only if title was read, and target only if body was. Each
     * later field needs a packed int equal to 42 before it, and a missing or different value
     * leaves the rest at their defaults. The constructor passes firstCall true, which skips that
     * check before title.
     */
    protected void readFieldsV1(final GruntInputStream in, final boolean firstCall) throws IOException {
        if (firstCall || (in.available() != 0 && PackingUtils.unpackInt(in) == 42)) {
            this.title = PackingUtils.unpackString(in);
            if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                this.body = PackingUtils.unpackString(in);
                if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                    this.target = PackingUtils.unpackString(in);
                }
            }
        }
    }
    
    /**
     * Writes byte 16 before each string, the tag that readFields passes to shouldReadNext.
     */
    @Override
    public void writeData(final GruntOutputStream out) throws IOException {
        out.write(16);
        PackingUtils.packString(out, this.title);
        out.write(16);
        PackingUtils.packString(out, this.body);
        out.write(16);
        PackingUtils.packString(out, this.target);
    }
    
    /**
     * Writes a packed 42 before every string, including the first one.
     */
    @Override
    public void writeDataV1(final GruntOutputStream out) throws IOException {
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.title);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.body);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.target);
    }
}
