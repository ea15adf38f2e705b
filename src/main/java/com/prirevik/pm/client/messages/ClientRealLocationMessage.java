/*
 * Holds an active flag and a map location (x, y, map name) and converts them to and from two
 * binary layouts. The stream constructor picks the layout from the leading byte. readFields parses
 * the grouped layout, where each value follows marker 16 and the location sits in a nested group.
 * readFieldsV1 parses the flat layout, which has a 42 marker before each part. The writers emit
 * the same orders, so the read and write sides must change together.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

public class ClientRealLocationMessage extends GruntMessage {
    private static final String NAME = "ClientRealLocation1";

    /**
     * Both writers unwrap this value, so it must not be null when a message is written.
     */
    public Boolean active = Boolean.valueOf(false);

    public LocationMessage location = new LocationMessage();


    public ClientRealLocationMessage() {
        super("ClientRealLocation1");
    }

    public ClientRealLocationMessage(GruntInputStream in) throws java.io.IOException {
        super("ClientRealLocation1", in);
        // An empty payload leaves active false and location at a fresh default.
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
        switch (shouldReadNext(16, in)) {
            case READ:
                // Each top-level value is optional. If the stream ends after active, location
                // keeps its existing value.
                this.active = Boolean.valueOf(PackingUtils.unpackBoolean(in));
                break;
            case RETURN:
                return;
            default:
                break;
        }


        if (in.available() == 0) {
            return;
        }
        switch (shouldReadNext(16, in)) {
            case READ:
                in.enterGroup();

                // The location is replaced as soon as the group is entered. Any subfield missing
                // from the stream therefore takes its LocationMessage default rather than an
                // earlier value.
                this.location = new LocationMessage();

                if (in.available() != 0) {
                    switch (shouldReadNext(16, in)) {
                        case READ:
                            this.location.mapX = PackingUtils.unpackFloat(in);
                            break;
                        case RETURN:
                            // RETURN ends the whole read at once, so the remaining subfields stay
                            // at their defaults.
                            return;
                        default:
                            break;
                    }
                }

                if (in.available() != 0) {
                    switch (shouldReadNext(16, in)) {
                        case READ:
                            this.location.mapY = PackingUtils.unpackFloat(in);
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
                            this.location.mapName = PackingUtils.unpackString(in);
                            break;
                        case RETURN:
                            return;
                        default:
                            break;
                    }
                }

                in.exitGroup();
                break;
            case RETURN:
                return;
            default:
                break;
        }
    }

    /**
     * When skipRead is true, the constructor has already consumed the leading 42.
     */
    protected void readFieldsV1(GruntInputStream in, boolean skipRead) throws java.io.IOException {
        if ((!skipRead) && ((in.available() == 0) || (PackingUtils.unpackInt(in) != 42))) {
            return;
        }


        this.active = Boolean.valueOf(PackingUtils.unpackBoolean(in));

        // The location part has its own 42 marker, which writeDataV1 writes just before the
        // location. Without that marker, reading stops and location keeps its previous value.
        if ((in.available() == 0) || (PackingUtils.unpackInt(in) != 42)) {
            return;
        }


        this.location = new LocationMessage();
        this.location.readFieldsV1(in, false);
    }

    @Override
    public void writeData(GruntOutputStream out) throws java.io.IOException {
        // The order is: marker, active, marker, then a group holding mapX, mapY and mapName, each
        // after its own marker. readFields expects exactly this sequence.
        out.write(16);

        PackingUtils.packBoolean(out, this.active.booleanValue());

        out.write(16);

        out.enterGroup();

        out.write(16);

        PackingUtils.packFloat(out, this.location.mapX);

        out.write(16);

        PackingUtils.packFloat(out, this.location.mapY);

        out.write(16);

        PackingUtils.packString(out, this.location.mapName);

        out.exitGroup();
    }

    @Override
    public void writeDataV1(GruntOutputStream out) throws java.io.IOException {
        PackingUtils.packInt(out, 42);

        PackingUtils.packBoolean(out, this.active.booleanValue());

        PackingUtils.packInt(out, 42);

        // location is dereferenced here and in writeData, so it must not be null.
        this.location.writeDataV1(out);
    }
}
