/*
 * Serializes a map position, two float coordinates and a map name, in two layouts: a tagged one
 * written by writeData and read by readFields, and a V1 one with the int 42 before each field. The
 * stream constructor picks the reader from the leading byte, and each reader stops when input
 * ends, leaving unread fields at their defaults.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.ReadAction;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class LocationMessage extends GruntMessage {
    private static final String messageName = "Location1";

    public LocationMessage() {
        super("Location1");
    }

    /**
     * An empty remainder after the superclass constructor yields a V1 location at 0, 0 on "map"; a
     * leading 42 without the three zero bytes reads nothing.
     */
    public LocationMessage(GruntInputStream in) throws IOException {
        super("Location1", in);
        if (in.available() == 0) {
            this.setVersion(GruntVersion.V1);
        } else {
            // 42 followed by three zero bytes marks the V1 layout, 43 the tagged layout
            int version = in.read();
            if (version == 42) {
                if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    this.setVersion(GruntVersion.V1);
                    this.readFieldsV1(in, true);
                }
            } else {
                if (version != 43) {
                    throw new RuntimeException("Incompatable grunt version \'" + version + "\'");
                }

                this.readFields(in);
            }
        }
    }

    /**
     * READ unpacks the field, RETURN ends the read, and any other action from shouldReadNext skips
     * to the next field; the last field has no RETURN case because the read ends there anyway.
     */
    protected void readFields(GruntInputStream in) throws IOException {
        ReadAction readIndex;
        if (in.available() != 0) {
            readIndex = this.shouldReadNext(16, in);
            switch (readIndex) {
                case READ:
                    this.mapX = PackingUtils.unpackFloat(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        if (in.available() != 0) {
            readIndex = this.shouldReadNext(16, in);
            switch (readIndex) {
                case READ:
                    this.mapY = PackingUtils.unpackFloat(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        if (in.available() != 0) {
            readIndex = this.shouldReadNext(16, in);
            switch (readIndex) {
                case READ:
                    this.mapName = PackingUtils.unpackString(in);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * With sanityChecked false mapX also needs its own 42 marker; each later field is read only if
     * the next int is 42.
     */
    protected void readFieldsV1(GruntInputStream in, boolean sanityChecked) throws IOException {
        if (sanityChecked || in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
            this.mapX = PackingUtils.unpackFloat(in);
            if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                this.mapY = PackingUtils.unpackFloat(in);
                if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                    this.mapName = PackingUtils.unpackString(in);
                }
            }
        }

    }

    /**
     * Tag 16 goes before each field, in the order readFields reads them.
     */
    @Override
    public void writeData(GruntOutputStream out) throws IOException {
        out.write(16);
        PackingUtils.packFloat(out, this.mapX);
        out.write(16);
        PackingUtils.packFloat(out, this.mapY);
        out.write(16);
        PackingUtils.packString(out, this.mapName);
    }

    @Override
    public void writeDataV1(GruntOutputStream out) throws IOException {
        PackingUtils.packInt(out, 42);
        PackingUtils.packFloat(out, this.mapX);
        PackingUtils.packInt(out, 42);
        PackingUtils.packFloat(out, this.mapY);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.mapName);
    }

    /**
     * These defaults also fill each location that CreateAccountMessage.readFields creates before
     * reading its nested group.
     */
    public Float mapX = 0.0F;
    public Float mapY = 0.0F;
    public String mapName = "map";
}
