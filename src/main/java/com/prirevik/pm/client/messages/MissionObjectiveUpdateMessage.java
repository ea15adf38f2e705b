/*
 * Serializes a mission objective update, an id, a title, a description and a completed flag, in
 * two layouts. The stream constructor reads the leading byte: 43 selects readFields, which expects
 * tag 16 before each field as writeData writes it, while the V1 byte selects readFieldsV1, which
 * expects the int 42 before each field as writeDataV1 writes it. Either reader stops once input is
 * exhausted, so a short stream yields a partly filled message whose remaining fields keep their
 * declared defaults.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.ReadAction;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class MissionObjectiveUpdateMessage extends GruntMessage {
    private static final String messageName = "MissionObjectiveUpdate1";

    public MissionObjectiveUpdateMessage() {
        super("MissionObjectiveUpdate1");
    }

    /**
     * Any other leading byte, for example 0, throws a RuntimeException; an empty remainder gives a
     * V1 message with empty id, title and description and completed false.
     */
    public MissionObjectiveUpdateMessage(GruntInputStream in) throws IOException {
        super("MissionObjectiveUpdate1", in);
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
     * Reads objectiveId, title, description and completed in that order; a RETURN from
     * shouldReadNext stops the read with later fields untouched, while any other non-READ action
     * skips only the current field.
     */
    protected void readFields(GruntInputStream in) throws IOException {
        ReadAction readIndex;
        if (in.available() != 0) {
            readIndex = this.shouldReadNext(16, in);
            switch (readIndex) {
                case READ:
                    this.objectiveId = PackingUtils.unpackString(in);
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
                    this.title = PackingUtils.unpackString(in);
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
                    this.description = PackingUtils.unpackString(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        // The flag is last, so its switch needs no RETURN case.
        if (in.available() != 0) {
            readIndex = this.shouldReadNext(16, in);
            switch (readIndex) {
                case READ:
                    this.completed = PackingUtils.unpackBoolean(in);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * With sanityChecked true the caller has consumed the opening marker; otherwise objectiveId
     * needs a 42 too. A different marker, such as an int 7 before title, stops reading and leaves
     * title, description and completed at their defaults.
     */
    protected void readFieldsV1(GruntInputStream in, boolean sanityChecked) throws IOException {
        if (sanityChecked || in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
            this.objectiveId = PackingUtils.unpackString(in);
            if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                this.title = PackingUtils.unpackString(in);
                if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                    this.description = PackingUtils.unpackString(in);
                    if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                        this.completed = PackingUtils.unpackBoolean(in);
                    }
                }
            }
        }

    }

    /**
     * Writes the fields in the order readFields reads them, each after tag 16, with no layout byte
     * of its own.
     */
    @Override
    public void writeData(GruntOutputStream out) throws IOException {
        out.write(16);
        PackingUtils.packString(out, this.objectiveId);
        out.write(16);
        PackingUtils.packString(out, this.title);
        out.write(16);
        PackingUtils.packString(out, this.description);
        out.write(16);
        PackingUtils.packBoolean(out, this.completed);
    }

    @Override
    public void writeDataV1(GruntOutputStream out) throws IOException {
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.objectiveId);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.title);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.description);
        PackingUtils.packInt(out, 42);
        PackingUtils.packBoolean(out, this.completed);
    }

    public String objectiveId = "";
    public String title = "";
    public String description = "";
    /**
     * Defaults to false, so a stream of either layout that ends before the flag reports the
     * objective as not completed.
     */
    public Boolean completed = false;
}
