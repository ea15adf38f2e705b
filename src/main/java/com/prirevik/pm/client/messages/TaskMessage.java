/*
 * Carries a task's title, subtitle, description, link and completed and rewarded flags, and
 * converts them to and from two byte layouts. The stream constructor reads one version byte: 42
 * followed by three zero bytes sends the rest to readLegacy and sets V1, 43 sends it to
 * readCurrent, and other bytes throw. All four read and write methods keep the same six-field
 * order, and a body that ends early leaves the remaining fields at their defaults.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class TaskMessage extends GruntMessage {

    private static final String messageName = "Task1";
    
    public String title = "";
    public String subtitle = "";
    public String description = "";
    public String link = "";
    /**
     * Both flags default to false and keep that value when the body ends before them.
     */
    public Boolean completed = false;
    public Boolean rewarded = false;
    
    public TaskMessage() {
        super(messageName);
    }

    public TaskMessage(GruntInputStream in) throws IOException {
        super(messageName, in);
        if(in.available() == 0) { // Empty data is always version 1
            this.setVersion(GruntVersion.V1);
        } else { // See if this has legacy versioned data
            int firstByte = in.read();
            if(firstByte == 42) { // We have legacy data
                if(in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    // Three zero bytes after the marker confirm legacy data
                    this.setVersion(GruntVersion.V1);
                    this.readLegacy(in, true); // Start legacy data at field 0
                }
            } else if(firstByte == 43) { // We have current data
                this.readCurrent(in);
            } else { // This is not legacy, and the first byte is not in our version range, so no idea what this is
                throw new RuntimeException("Incompatable grunt version '" + firstByte + "'");
            }
        }
    }
    
    protected void readCurrent(GruntInputStream in) throws IOException {
        if(in.available() != 0) {
            // READ decodes the field; RETURN ends decoding so every later field keeps its default;
            // any other result skips this field and tries the next one.
            switch(this.shouldReadNext(16, in)) {
                case READ:
                    this.title = PackingUtils.unpackString(in);
                    break;
                case RETURN:
                    return;
            }
        }
        if(in.available() != 0) {
            switch(this.shouldReadNext(16, in)) {
                case READ:
                    this.subtitle = PackingUtils.unpackString(in);
                    break;
                case RETURN:
                    return;
            }
        }
        if(in.available() != 0) {
            switch(this.shouldReadNext(16, in)) {
                case READ:
                    this.description = PackingUtils.unpackString(in);
                    break;
                case RETURN:
                    return;
            }
        }
        if(in.available() != 0) {
            switch(this.shouldReadNext(16, in)) {
                case READ:
                    this.link = PackingUtils.unpackString(in);
                    break;
                case RETURN:
                    return;
            }
        }
        // The flags use unpackBoolean, so the byte layout here differs from the string fields
        // before it, and the writers must use packBoolean in the same position.
        if(in.available() != 0) {
            switch(this.shouldReadNext(16, in)) {
                case READ:
                    this.completed = PackingUtils.unpackBoolean(in);
                    break;
                case RETURN:
                    return;
            }
        }
        if(in.available() != 0) {
            // As the last field it has no RETURN case, since stopping here and falling through end
            // the method the same way.
            switch(this.shouldReadNext(16, in)) {
                case READ:
                    this.rewarded = PackingUtils.unpackBoolean(in);
                    break;
            }
        }
    }

    protected void readLegacy(GruntInputStream in, boolean canReadFirstField) throws IOException {
        // Each field after the title is guarded by its own packed 42 marker, nested one inside the
        // next. A body holding title, subtitle and description with their markers but nothing more
        // leaves link "", completed false and rewarded false. A marker int is consumed even when
        // it is not 42.
        if(canReadFirstField || (in.available() != 0 && PackingUtils.unpackInt(in) == 42)) {
            this.title = PackingUtils.unpackString(in);
            if(in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                this.subtitle = PackingUtils.unpackString(in);
                if(in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                    this.description = PackingUtils.unpackString(in);
                    if(in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                        this.link = PackingUtils.unpackString(in);
                        if(in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                            this.completed = PackingUtils.unpackBoolean(in);
                            if(in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                                this.rewarded = PackingUtils.unpackBoolean(in);
                            }
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public void writeData(GruntOutputStream out) throws IOException {
        // A raw 16 byte precedes each of the six fields, in the same order readCurrent consumes
        // them.
        out.write(16);
        PackingUtils.packString(out, this.title);
        out.write(16);
        PackingUtils.packString(out, this.subtitle);
        out.write(16);
        PackingUtils.packString(out, this.description);
        out.write(16);
        PackingUtils.packString(out, this.link);
        out.write(16);
        PackingUtils.packBoolean(out, this.completed);
        out.write(16);
        PackingUtils.packBoolean(out, this.rewarded);
    }

    @Override
    public void writeDataV1(GruntOutputStream out) throws IOException {
        // A packed int 42 precedes each field, mirroring the nested marker checks in readLegacy.
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.title);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.subtitle);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.description);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.link);
        PackingUtils.packInt(out, 42);
        PackingUtils.packBoolean(out, this.completed);
        PackingUtils.packInt(out, 42);
        PackingUtils.packBoolean(out, this.rewarded);
    }
}
