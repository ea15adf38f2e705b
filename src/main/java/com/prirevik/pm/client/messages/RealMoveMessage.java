/*
 * Holds one map position (x, y, map name) and converts it to and from two binary layouts. The
 * stream constructor picks readFields for the grouped layout, where the position sits in a group
 * and each subfield follows marker 16. It picks readFieldsV1 for the flat layout, which is a 42
 * marker followed by the position's own V1 data.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

public class RealMoveMessage extends GruntMessage {
    private static final String NAME = "RealMove1";

    /**
     * Both writers dereference this field, so it must not be null when a message is written.
     */
    public LocationMessage position = new LocationMessage();


    public RealMoveMessage() {
        super("RealMove1");
    }

    public RealMoveMessage(GruntInputStream in) throws java.io.IOException {
        super("RealMove1", in);
        if (in.available() == 0) {
            this.setVersion(GruntVersion.V1);
            return;
        }

        // 42 followed by three zero bytes marks the V1 layout, 43 the grouped layout
        int version = in.read();
        if (version == 42) {
            int start = in.read();
            if ((start == 0) && (in.read() == 0) && (in.read() == 0)) {
                this.setVersion(GruntVersion.V1);
                this.readFieldsV1(in, true);
            }
        } else if (version == 43) {
            readFields(in);
        } else {
            throw new RuntimeException("Incompatable grunt version '" + version + "'");
        }
    }

    protected void readFields(GruntInputStream in) throws java.io.IOException {
        if (in.available() == 0) {
            return;
        }
        // If the first marker is not READ, nothing is read and position keeps its current value.
        switch (shouldReadNext(16, in)) {
            case READ:
                break;
            case RETURN:
                return;
            default:
                return;
        }


        in.enterGroup();

        // The position is replaced before its subfields are read, so any subfield missing from the
        // stream takes its LocationMessage default.
        this.position = new LocationMessage();

        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
                case READ:
                    this.position.mapX = PackingUtils.unpackFloat(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
                case READ:
                    this.position.mapY = PackingUtils.unpackFloat(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
                case READ:
                    this.position.mapName = PackingUtils.unpackString(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        in.exitGroup();
    }

    /**
     * When skipRead is false, a packed 42 must come first. Otherwise position is left unchanged.
     */
    protected void readFieldsV1(GruntInputStream in, boolean skipRead) throws java.io.IOException {
        if ((!skipRead) && ((in.available() == 0) || (PackingUtils.unpackInt(in) != 42))) {
            return;
        }


        this.position = new LocationMessage();
        this.position.readFieldsV1(in, false);
    }

    @Override
    public void writeData(GruntOutputStream out) throws java.io.IOException {
        // readFields expects this order: marker, group, then mapX, mapY and mapName, each after
        // marker 16. Changing only one side breaks decoding.
        out.write(16);

        out.enterGroup();

        out.write(16);

        PackingUtils.packFloat(out, this.position.mapX);

        out.write(16);

        PackingUtils.packFloat(out, this.position.mapY);

        out.write(16);

        PackingUtils.packString(out, this.position.mapName);

        out.exitGroup();
    }

    @Override
    public void writeDataV1(GruntOutputStream out) throws java.io.IOException {
        PackingUtils.packInt(out, 42);

        this.position.writeDataV1(out);
    }
}
