/*
 * Serialises a mission objective's title, description and required flag as a GruntMessage in one
 * of two layouts. The stream constructor picks the layout from the first byte. The V1 layout puts
 * the int 42 before each field. The other layout puts the tag 16 before each field and lets
 * shouldReadNext decide whether to read it, pass over it or stop. writeData and writeDataV1 emit
 * those layouts in the same field order that readFields and readFieldsV1 expect.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class MissionObjective extends GruntMessage {

    /**
     * Type name handed to GruntMessage by both constructors.
     */
    private final static String messageType = "MissionObjective1";

    /**
     * The defaults of empty strings and false stay in place for any field the stream does not
     * carry.
     */
    public String title = "";
    public String description = "";
    public Boolean required = false;

    public MissionObjective() {
        super(MissionObjective.messageType);
    }

    public MissionObjective(GruntInputStream stream) throws IOException {
        super(MissionObjective.messageType, stream);
        // An empty body is accepted as V1, with every field left at its default.
        if (stream.available() == 0) {
            this.setVersion(GruntVersion.V1);
        } else {
            // 42 followed by three zero bytes marks the V1 layout, 43 the grouped layout
            int id = stream.read();
            if (id == 42) {
                int ver = stream.read();
                if (ver == 0) {
                    ver = stream.read();
                    if (ver == 0) {
                        ver = stream.read();
                        if (ver == 0) {
                            this.setVersion(GruntVersion.V1);
                            this.readFieldsV1(stream, true);
                            return;
                        }
                    }
                }
            } else if (id == 43) {
                // Tagged layout: each field is preceded by the tag 16 that writeData emits.
                this.readFields(stream);
            } else {
                // Any other leading byte aborts construction with an unchecked RuntimeException
                // rather than an IOException.
                throw new RuntimeException("Incompatable grunt version '" + id + "'");
            }
        }
        
    }

    /**
     * Reads the fields in writeData's order. A RETURN from shouldReadNext stops reading and leaves
     * later fields at their defaults; running out of bytes has the same effect.
     */
    protected void readFields(GruntInputStream stream) throws IOException {
        if (stream.available() != 0) {
            switch (this.shouldReadNext(16, stream)) {
                case READ:
                    this.title = PackingUtils.unpackString(stream);
                    break;
                case RETURN:
                    return;
            }
        }
        if (stream.available() != 0) {
            switch (this.shouldReadNext(16, stream)) {
                case READ:
                    this.description = PackingUtils.unpackString(stream);
                    break;
                case RETURN:
                    return;
            }
        }
        if (stream.available() != 0) {
            switch (this.shouldReadNext(16, stream)) {
                case READ:
                    this.required = PackingUtils.unpackBoolean(stream);
                    break;
                // This is the last field, so RETURN needs no case of its own.
                default:
                    break;
            }
        }
    }

    /**
     * With optional false, the title also needs a leading int 42. Each later field is read only
     * when bytes remain and the next int is 42, so the first missing or different marker ends
     * reading. The marker int is consumed whether or not it matches.
     */
    protected void readFieldsV1(GruntInputStream stream, boolean optional) throws IOException {
        if (optional || stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
            this.title = PackingUtils.unpackString(stream);
            if (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                this.description = PackingUtils.unpackString(stream);
                if (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                    this.required = PackingUtils.unpackBoolean(stream);
                }
            }
        }
    }

    @Override
    public void writeData(GruntOutputStream stream) throws IOException {
        // Example: title "Scout", an empty description and required true give 16, packed "Scout",
        // 16, packed "", 16, packed true.
        stream.write(16);
        PackingUtils.packString(stream, this.title);
        stream.write(16);
        PackingUtils.packString(stream, this.description);
        stream.write(16);
        PackingUtils.packBoolean(stream, this.required);
    }

    @Override
    public void writeDataV1(GruntOutputStream stream) throws IOException {
        // Each field gets the int marker 42 that readFieldsV1 checks for.
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, this.title);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, this.description);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packBoolean(stream, this.required);
    }

}
