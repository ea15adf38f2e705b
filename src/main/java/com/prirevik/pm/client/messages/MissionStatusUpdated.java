/*
 * Carries a missionId string and an ObjectiveStatus enum value as a GruntMessage. The enum travels
 * as its ordinal, and null travels as -1. The stream constructor reads a byte to choose a layout.
 * 42 plus three zero bytes uses readFieldsV1, 43 uses readFields, and anything else throws. Both
 * readers map an ordinal outside the enum's range back to null, so -1 written for a null status
 * comes back as null.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class MissionStatusUpdated extends GruntMessage
{
    private static final String messageName = "MissionStatusUpdated1";

    public String missionId;
    public ObjectiveStatus status;
    
    {
        // The defaults are an empty id and AVAILABLE; either one survives when the stream stops
        // before that field.
        missionId = "";
        status = ObjectiveStatus.AVAILABLE;
    }
    
    public MissionStatusUpdated() {
        super("MissionStatusUpdated1");
    }
    
    /**
     * If the stream is empty after the superclass constructor, the version becomes V1 and the
     * defaults stay.
     */
    public MissionStatusUpdated(final GruntInputStream in) throws IOException {
        super("MissionStatusUpdated1", in);
        if (in.available() == 0) {
            this.setVersion(GruntVersion.V1);
        }
        else {
            final int tmp = in.read();
            if (tmp == 42) {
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
     * Reads missionId and then status, each only while bytes remain and while shouldReadNext(16,
     * in) returns READ. A RETURN after missionId leaves status at AVAILABLE.
     */
    protected void readFields(final GruntInputStream in) throws IOException {
        if (in.available() != 0) {
            switch (this.shouldReadNext(16, in)) {
                case READ: {
                    this.missionId = PackingUtils.unpackString(in);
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
                    // Turns the ordinal back into a constant. A negative value such as -1, or a
                    // value at or past values().length, gives null instead of an out-of-bounds
                    // index.
                    final int tmp = PackingUtils.unpackInt(in);
                    this.status = ((tmp < 0 || tmp >= ObjectiveStatus.values().length) ? null : ObjectiveStatus.values()[tmp]);
                    break;
                }
            }
        }
    }
    
    /**
     * The status read needs a packed int equal to 42 before the ordinal, and it happens only after
     * missionId. Out-of-range ordinals become null, the same way as in readFields.
     */
    protected void readFieldsV1(final GruntInputStream in, final boolean firstCall) throws IOException {
        if (firstCall || (in.available() != 0 && PackingUtils.unpackInt(in) == 42)) {
            this.missionId = PackingUtils.unpackString(in);
            if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                final int tmp = PackingUtils.unpackInt(in);
                this.status = ((tmp < 0 || tmp >= ObjectiveStatus.values().length) ? null : ObjectiveStatus.values()[tmp]);
            }
        }
    }
    
    /**
     * Each value is preceded by tag byte 16. A null status is written as -1, which the readers
     * turn back into null.
     */
    @Override
    public void writeData(final GruntOutputStream out) throws IOException {
        out.write(16);
        PackingUtils.packString(out, this.missionId);
        out.write(16);
        PackingUtils.packInt(out, (this.status == null) ? -1 : this.status.ordinal());
    }
    
    /**
     * Each value gets a packed 42 before it, and status is written as its ordinal, or as -1 when
     * null.
     */
    @Override
    public void writeDataV1(final GruntOutputStream out) throws IOException {
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.missionId);
        PackingUtils.packInt(out, 42);
        PackingUtils.packInt(out, (this.status == null) ? -1 : this.status.ordinal());
    }
}
