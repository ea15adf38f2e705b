/*
 * Carries a skill identifier and a level and serialises them in two layouts picked by the first
 * body byte. In the marker-per-field layout, writeData writes and readBody reads. In the legacy
 * layout, writeDataV1 writes int markers and readLegacyBody reads them. skillId defaults to an
 * empty string and skillLevel to 0, and each keeps its default if the stream ends before it.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class UntrainSkillMessage extends GruntMessage {

    private final static String MESSAGE_NAME = "UntrainSkill1";

    public String skillId;
    public Integer skillLevel;

    public UntrainSkillMessage() {
        super(MESSAGE_NAME);
        skillId = "";
        skillLevel = 0;
    }

    /**
     * Defaults are set after the superclass constructor, so a missing level reads as 0 and a
     * missing identifier as an empty string.
     */
    public UntrainSkillMessage(GruntInputStream stream) throws IOException {
        super(MESSAGE_NAME,stream);
        skillId = "";
        skillLevel = 0;
        /*
         * Check for legacy/wrong version messages.
         */
        if (stream.available() == 0) {
            setVersion(GruntVersion.V1);
        } else {
            // The byte decides the reader: 43 means readBody, 42 plus three zero bytes means
            // readLegacyBody, and any other value throws RuntimeException; an empty stream just
            // marks V1.
            int version = stream.read();
            if (version == 42) {
                if (stream.read() == 0 && stream.read() == 0 && stream.read() == 0) {
                    setVersion(GruntVersion.V1);
                    readLegacyBody(stream, true);
                }
            } else if (version == 43) {
                readBody(stream);
            } else {
                throw new RuntimeException("Incompatable grunt version '" + version + "'");
            }
        }
    }

    /**
     * Reads skillId as a string and skillLevel as an int, each gated by remaining bytes and
     * shouldReadNext with marker 16. RETURN after skillId leaves skillLevel at 0.
     */
    protected void readBody(GruntInputStream stream) throws IOException {
        if (stream.available() != 0) {
            switch (shouldReadNext(16, stream)) {
               case READ:
                    skillId = PackingUtils.unpackString(stream);
                    break;
               case RETURN:
                    return;
            }
        }
        if (stream.available() != 0) {
            switch (shouldReadNext(16, stream)) {
               case READ:
                    skillLevel = PackingUtils.unpackInt(stream);
                    break;
            }
        }
    }

    /**
     * The constructor passes hasCollectedTypecodes true, so skillId is read without a marker;
     * skillLevel requires an int 42 before it.
     */
    protected void readLegacyBody(GruntInputStream stream, boolean hasCollectedTypecodes) throws IOException {
        int __bodyReadStatus = 0;

        // Each field falls through to the next one until the stream runs out or a marker is missing
        switch (__bodyReadStatus) {
            case 0:
                if (hasCollectedTypecodes || stream.available() != 0) {
                    if (hasCollectedTypecodes || PackingUtils.unpackInt(stream) == 42) {
                        skillId = PackingUtils.unpackString(stream);
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 1:
                if (stream.available() != 0) {
                    if (PackingUtils.unpackInt(stream) == 42) {
                        skillLevel = PackingUtils.unpackInt(stream);
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 2:
                return;
        }

    }

    @Override
    public void writeData(GruntOutputStream stream) throws IOException {
        stream.write(16);
        PackingUtils.packString(stream, skillId);
        stream.write(16);
        PackingUtils.packInt(stream, skillLevel);
    }

    @Override
    public void writeDataV1(GruntOutputStream stream) throws IOException {
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, skillId);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packInt(stream, skillLevel);
    }
}
