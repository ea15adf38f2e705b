/*
 * Encodes and decodes a message carrying recipientId, messageType, body and notify, using the same
 * two-format scheme as ChatRoomMessage. The stream constructor reads a leading byte: 42 followed
 * by three zero bytes selects readPayloadV1, 43 selects readPayload, and any other value throws.
 * writeData and readPayload put the byte 16 before every field; writeDataV1 and readPayloadV1 put
 * the int 42 before every field. Both readers follow the fixed order recipientId, messageType,
 * body, notify and stop at the first missing field, which leaves the later fields at the
 * constructor defaults.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.ReadAction;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

public class PersonalMessagePostMessage extends GruntMessage {
    private static final String messageName = "PersonalMessagePost1";

    public String recipientId;
    public Integer messageType;
    public String body;
    public Boolean notify;

    public PersonalMessagePostMessage() {
        super(messageName);

        this.recipientId = "";
        this.messageType = 0;
        this.body = "";
        this.notify = false;
    }

    /**
     * The defaults are assigned before decoding, so fields after the point where the payload stops
     * keep them.
     */
    public PersonalMessagePostMessage(GruntInputStream grunt_stream) throws java.io.IOException {
        super(messageName, grunt_stream);

        this.recipientId = "";
        this.messageType = 0;
        this.body = "";
        this.notify = false;

        // An empty payload is taken as V1 with all defaults.
        if (grunt_stream.available() == 0) {
            this.setVersion(GruntVersion.V1 );
            return;
        }

        int grunt_check = grunt_stream.read();
        int grunt_tmp = 0;
        switch (grunt_check) {
            case 42: // v1
                grunt_tmp = grunt_stream.read();
                // A non-zero byte after 42 ends the switch with only defaults and no version set
                // here.
                if(grunt_tmp != 0)
                    break;
                grunt_tmp = grunt_stream.read();
                if(grunt_tmp != 0) {
                    break;
                }
                grunt_tmp = grunt_stream.read();
                if(grunt_tmp != 0) {
                    break;
                }
                this.setVersion(GruntVersion.V1);
                this.readPayloadV1(grunt_stream, true);
                break;
            case 43: // current
                this.readPayload(grunt_stream);
                break;
            default:
                // The exception is unchecked, so callers that catch only IOException will not see
                // it.
                throw new RuntimeException("Incompatable grunt version '" + grunt_check+ "'");
        }
    }

    /**
     * shouldReadNext(16, ...) is consulted before each field. READ decodes the field and RETURN
     * stops, and each later field is tried only while bytes remain.
     */
    protected void readPayload(GruntInputStream grunt_stream) throws java.io.IOException {
        if (grunt_stream.available() == 0) {
            return;
        }
        ReadAction grunt_tag = null;

        grunt_tag = shouldReadNext(16, grunt_stream);
        {
            switch (grunt_tag) {
                case READ:
                    this.recipientId = PackingUtils.unpackString(grunt_stream);
                    break;
                case RETURN: 
                    return;
            }
        }

        if (grunt_stream.available() != 0) {
            grunt_tag = shouldReadNext(16, grunt_stream);
            switch (grunt_tag) {
                case READ:
                    this.messageType = PackingUtils.unpackInt(grunt_stream);
                    break;
                case RETURN: 
                    return;
            }
        }

        if (grunt_stream.available() != 0) {
            grunt_tag = shouldReadNext(16, grunt_stream);
            switch (grunt_tag) {
                case READ:
                    this.body = PackingUtils.unpackString(grunt_stream);
                    break;
                case RETURN: 
                    return;
            }
        }

        // notify is the last field, so only READ is handled here.
        if (grunt_stream.available() != 0) {
            grunt_tag = shouldReadNext(16, grunt_stream);
            switch (grunt_tag) {
                case READ:
                    this.notify = PackingUtils.unpackBoolean(grunt_stream);
                    break;
            }
        }

    }

    /**
     * With grunt_header true, recipientId is read without checking for a marker; every later field
     * requires a preceding int equal to 42.
     */
    protected void readPayloadV1(GruntInputStream grunt_stream, boolean grunt_header) throws java.io.IOException {
        if (!(grunt_header || grunt_stream.available() != 0 && PackingUtils.unpackInt(grunt_stream) == 42)) {
            return;
        }
        this.recipientId = PackingUtils.unpackString(grunt_stream);
        // If the stream is empty, unpackInt is never called. If the marker differs, it is consumed
        // and decoding stops.
        if (!(grunt_stream.available() != 0 && PackingUtils.unpackInt(grunt_stream) == 42)) {
            return;
        }
        this.messageType = PackingUtils.unpackInt(grunt_stream);
        if (!(grunt_stream.available() != 0 && PackingUtils.unpackInt(grunt_stream) == 42)) {
            return;
        }
        this.body = PackingUtils.unpackString(grunt_stream);
        if (!(grunt_stream.available() != 0 && PackingUtils.unpackInt(grunt_stream) == 42)) {
            return;
        }
        this.notify = PackingUtils.unpackBoolean(grunt_stream);
    }

    /**
     * The field order here must match readPayload, because the reader assigns fields by position
     * and not by name.
     */
    @Override
    public void writeData(GruntOutputStream grunt_stream) throws java.io.IOException {
        grunt_stream.write(16);
        PackingUtils.packString(grunt_stream, this.recipientId);

        grunt_stream.write(16);
        PackingUtils.packInt(grunt_stream, this.messageType);

        grunt_stream.write(16);
        PackingUtils.packString(grunt_stream, this.body);

        grunt_stream.write(16);
        PackingUtils.packBoolean(grunt_stream, this.notify);
    }

    @Override
    public void writeDataV1(GruntOutputStream grunt_stream) throws java.io.IOException {
        // The order of the four fields must match readPayloadV1.
        PackingUtils.packInt(grunt_stream, 42);
        PackingUtils.packString(grunt_stream, this.recipientId);

        PackingUtils.packInt(grunt_stream, 42);
        PackingUtils.packInt(grunt_stream, this.messageType);

        PackingUtils.packInt(grunt_stream, 42);
        PackingUtils.packString(grunt_stream, this.body);

        PackingUtils.packInt(grunt_stream, 42);
        PackingUtils.packBoolean(grunt_stream, this.notify);
    }

}
