package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

/**
 * Message reporting that a map element moved. It nests a LocationMessage, which is written as a
 * group in the tagged layout and inline in the V1 layout.
 */
public class MapElementLocationChange extends GruntMessage {

    private static final String messageType = "MapElementLocationChange1";

    public String elementId = "";
    /**
     * Starts as a fresh LocationMessage so that location is non-null even when the stream omits
     * it.
     */
    public LocationMessage location = new LocationMessage();
    public String elementName = "";
    public String mapName = "map";

    public MapElementLocationChange() {
        super(messageType);
    }

    public MapElementLocationChange(GruntInputStream inStream) throws IOException {
        super(messageType, inStream);

        // An empty body decodes as V1 with every field at its default, including mapName "map".
        if (inStream.available() == 0) {
            // Empty stream: V1 message with all fields at their defaults
            setVersion(GruntVersion.V1);
            return;
        }

        // 42 selects the V1 header and 43 the tagged layout. Any other leading byte throws.
        int marker = inStream.read();
        if (marker == 42) {
            /* The V1 marker must be followed by three zero bytes */
            if (!(inStream.read() == 0 && inStream.read() == 0 && inStream.read() == 0)) {
                return;
            }
            setVersion(GruntVersion.V1);
            readFieldsV1(inStream, true);
            return;
        }

        if (marker != 43) {
            throw new RuntimeException("Incompatable grunt version '" + marker + "'");
        }
        readFields(inStream);
    }

    // Each field is read only if shouldReadNext allows it; RETURN stops reading
    protected void readFields(GruntInputStream inStream) throws IOException {
        if (inStream.available() != 0) {
            switch (shouldReadNext(16, inStream)) {
                case READ:
                    this.elementId = PackingUtils.unpackString(inStream);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (inStream.available() != 0) {
            switch (shouldReadNext(16, inStream)) {
                case READ:
                    // The group brackets the location subfields so that the outer reading resumes
                    // at elementName once the group is left.
                    inStream.enterGroup();
                    // A new LocationMessage replaces any earlier value, so subfields not present in
                    // the group take LocationMessage defaults.
                    this.location = new LocationMessage();
                    if (inStream.available() != 0) {
                        switch (shouldReadNext(16, inStream)) {
                            case READ:
                                this.location.mapX = PackingUtils.unpackFloat(inStream);
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }
                    if (inStream.available() != 0) {
                        switch (shouldReadNext(16, inStream)) {
                            case READ:
                                this.location.mapY = PackingUtils.unpackFloat(inStream);
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }
                    if (inStream.available() != 0) {
                        switch (shouldReadNext(16, inStream)) {
                            case READ:
                                this.location.mapName = PackingUtils.unpackString(inStream);
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }
                    // Must pair with enterGroup before the outer fields are read.
                    inStream.exitGroup();
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (inStream.available() != 0) {
            switch (shouldReadNext(16, inStream)) {
                case READ:
                    this.elementName = PackingUtils.unpackString(inStream);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (inStream.available() != 0) {
            switch (shouldReadNext(16, inStream)) {
                case READ:
                    this.mapName = PackingUtils.unpackString(inStream);
                    break;
                default:
                    break;
            }
        }
    }

    // In V1 each field is preceded by the marker 42
    protected void readFieldsV1(GruntInputStream inStream, boolean isRootMessage) throws IOException {

        if (!(isRootMessage || (inStream.available() != 0 && PackingUtils.unpackInt(inStream) == 42))) {
            return;
        }

        this.elementId = PackingUtils.unpackString(inStream);

        if (inStream.available() == 0 || PackingUtils.unpackInt(inStream) != 42)
            return;
        // Passes false so that the location reads its own leading marker before its first field.
        this.location = new LocationMessage();this.location.readFieldsV1(inStream, false);

        if (inStream.available() == 0 || PackingUtils.unpackInt(inStream) != 42)
            return;
        this.elementName = PackingUtils.unpackString(inStream);

        if (inStream.available() == 0 || PackingUtils.unpackInt(inStream) != 42)
            return;
        this.mapName = PackingUtils.unpackString(inStream);

    }

    @Override
    public void writeData(GruntOutputStream outStream) throws IOException {
        outStream.write(16);PackingUtils.packString(outStream, this.elementId);
        outStream.write(16);outStream.enterGroup();
        outStream.write(16);PackingUtils.packFloat(outStream, this.location.mapX);
        outStream.write(16);PackingUtils.packFloat(outStream, this.location.mapY);
        outStream.write(16);PackingUtils.packString(outStream, this.location.mapName);
        outStream.exitGroup();
        outStream.write(16);PackingUtils.packString(outStream, this.elementName);
        outStream.write(16);PackingUtils.packString(outStream, this.mapName);
    }

    @Override
    public void writeDataV1(GruntOutputStream outStream) throws IOException {
        PackingUtils.packInt(outStream, 42);PackingUtils.packString(outStream, this.elementId);
        // The outer 42 comes before the nested V1 data that the location writes itself. The order
        // must match readFieldsV1.
        PackingUtils.packInt(outStream, 42);this.location.writeDataV1(outStream);
        PackingUtils.packInt(outStream, 42);PackingUtils.packString(outStream, this.elementName);
        PackingUtils.packInt(outStream, 42);PackingUtils.packString(outStream, this.mapName);
    }

}
