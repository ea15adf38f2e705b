/*
 * Carries elementId, currentHp, maxHp, hpDelta and mapName and converts them to and from bytes.
 * The stream constructor picks a layout from the first byte: 42 plus three zero bytes selects
 * readFieldsV1, 43 selects the tagged readFields, and any other value throws. Both readers fill
 * the five fields in the order the two writers emit them. They stop at the first field the stream
 * no longer supplies, so later fields keep their defaults.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class MapElementHpChange extends GruntMessage {

    private static final String messageType = "MapElementHPChange1";

    public String elementId = "";
    public Integer currentHp = 0;
    public Integer maxHp = 0;
    public Integer hpDelta = 0;
    /**
     * Unlike the other string field, mapName defaults to "map" rather than an empty string, and a
     * reader that stops early leaves it at that value.
     */
    public String mapName = "map";

    public MapElementHpChange() {
        super(messageType);
    }

    public MapElementHpChange(GruntInputStream inStream) throws IOException {
        super(messageType, inStream);

        if (inStream.available() == 0) {
            // Empty stream: V1 message with all fields at their defaults
            setVersion(GruntVersion.V1);
            return;
        }

        int marker = inStream.read();
        if (marker == 42) {
            /* The V1 marker must be followed by three zero bytes */
            if (!(inStream.read() == 0 && inStream.read() == 0 && inStream.read() == 0)) {
                // A non-zero byte among the three after 42 ends construction with every field at
                // its default and setVersion not called.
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
            // A RETURN at any of the first four tags stops reading. For example, RETURN at the
            // currentHp tag leaves currentHp, maxHp and hpDelta at 0 and mapName at "map".
            switch (shouldReadNext(16, inStream)) {
                case READ:
                    this.currentHp = PackingUtils.unpackInt(inStream);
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
                    this.maxHp = PackingUtils.unpackInt(inStream);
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
                    this.hpDelta = PackingUtils.unpackInt(inStream);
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

        // When isRootMessage is true, elementId is read without a marker because the constructor
        // has already consumed the opening 42 and three zero bytes.
        if (!(isRootMessage || (inStream.available() != 0 && PackingUtils.unpackInt(inStream) == 42))) {
            return;
        }

        this.elementId = PackingUtils.unpackString(inStream);

        // Every later field needs its own 42. For example, if the stream ends right after maxHp,
        // hpDelta stays 0 and mapName stays "map".
        if (inStream.available() == 0 || PackingUtils.unpackInt(inStream) != 42)
            return;
        this.currentHp = PackingUtils.unpackInt(inStream);

        if (inStream.available() == 0 || PackingUtils.unpackInt(inStream) != 42)
            return;
        this.maxHp = PackingUtils.unpackInt(inStream);

        if (inStream.available() == 0 || PackingUtils.unpackInt(inStream) != 42)
            return;
        this.hpDelta = PackingUtils.unpackInt(inStream);

        if (inStream.available() == 0 || PackingUtils.unpackInt(inStream) != 42)
            return;
        this.mapName = PackingUtils.unpackString(inStream);

    }

    @Override
    public void writeData(GruntOutputStream outStream) throws IOException {
        // Field order and the tag 16 before every value must match readFields, which checks tag 16
        // at each of the five positions.
        outStream.write(16);PackingUtils.packString(outStream, this.elementId);
        outStream.write(16);PackingUtils.packInt(outStream, this.currentHp);
        outStream.write(16);PackingUtils.packInt(outStream, this.maxHp);
        outStream.write(16);PackingUtils.packInt(outStream, this.hpDelta);
        outStream.write(16);PackingUtils.packString(outStream, this.mapName);
    }

    @Override
    public void writeDataV1(GruntOutputStream outStream) throws IOException {
        // A 42 marker precedes each of the five values; readFieldsV1 stops at the first later
        // position where that marker is missing.
        PackingUtils.packInt(outStream, 42);PackingUtils.packString(outStream, this.elementId);
        PackingUtils.packInt(outStream, 42);PackingUtils.packInt(outStream, this.currentHp);
        PackingUtils.packInt(outStream, 42);PackingUtils.packInt(outStream, this.maxHp);
        PackingUtils.packInt(outStream, 42);PackingUtils.packInt(outStream, this.hpDelta);
        PackingUtils.packInt(outStream, 42);PackingUtils.packString(outStream, this.mapName);
    }

}
