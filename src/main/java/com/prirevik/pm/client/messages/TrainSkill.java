/*
 * Carries a string heroId and an integer skillId and converts them to and from bytes. The stream
 * constructor reads one byte: 42 with three zero bytes selects readFieldsV1, 43 selects the tagged
 * readFields, and anything else throws. The writers emit heroId then skillId, the same order both
 * readers expect.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class TrainSkill extends GruntMessage {

    private static final String messageType = "TrainSkill1";

    public String heroId = "";
    public Integer skillId = 0;

    public TrainSkill() {
        super(messageType);
    }

    public TrainSkill(GruntInputStream inStream) throws IOException {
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
                // A non-zero byte after the 42 stops construction with heroId empty, skillId 0 and
                // no version set.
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
            // A RETURN at the heroId tag ends reading, which leaves skillId at 0 as well.
            switch (shouldReadNext(16, inStream)) {
                case READ:
                    this.heroId = PackingUtils.unpackString(inStream);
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
                    this.skillId = PackingUtils.unpackInt(inStream);
                    break;
                default:
                    break;
            }
        }
    }

    // In V1 each field is preceded by the marker 42
    protected void readFieldsV1(GruntInputStream inStream, boolean isRootMessage) throws IOException {

        // With isRootMessage true this check is skipped, because the constructor has already
        // consumed the opening 42 and three zero bytes.
        if (!(isRootMessage || (inStream.available() != 0 && PackingUtils.unpackInt(inStream) == 42))) {
            return;
        }

        this.heroId = PackingUtils.unpackString(inStream);

        // skillId needs a further 42; an empty stream or any other marker leaves it at 0.
        if (inStream.available() == 0 || PackingUtils.unpackInt(inStream) != 42)
            return;
        this.skillId = PackingUtils.unpackInt(inStream);

    }

    @Override
    public void writeData(GruntOutputStream outStream) throws IOException {
        outStream.write(16);PackingUtils.packString(outStream, this.heroId);
        outStream.write(16);PackingUtils.packInt(outStream, this.skillId);
    }

    @Override
    public void writeDataV1(GruntOutputStream outStream) throws IOException {
        // Writes a 42 before each of the two values: readFieldsV1 checks for the one before
        // skillId, and on a nested read also for the one before heroId.
        PackingUtils.packInt(outStream, 42);PackingUtils.packString(outStream, this.heroId);
        PackingUtils.packInt(outStream, 42);PackingUtils.packInt(outStream, this.skillId);
    }

}
