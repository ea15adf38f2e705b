/*
 * Wraps a single TaskMessage and serializes it in either a tagged layout or a V1 layout. The
 * stream constructor reads the layout byte and then calls readFields, which decodes the task's
 * title, subtitle, description, link, completed and rewarded fields inside a group, or
 * readFieldsV1, which leaves the task's bytes to TaskMessage.readLegacy. writeData writes the same
 * six fields inside a group, while writeDataV1 writes a marker and lets the task write itself. Any
 * change to field order must be made in both the reader and the writer of a layout.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class UpdateTaskMessage extends GruntMessage {

    private static final String messageName = "UpdateTask1";
    /**
     * Starts as an empty TaskMessage, so a message decoded from a stream with no fields still
     * holds a non-null task.
     */
    public TaskMessage task = new TaskMessage();
    
    public UpdateTaskMessage() {
        super(messageName);
    }

    public UpdateTaskMessage(GruntInputStream stream) throws IOException {
        super(messageName, stream);
        if(stream.available() == 0) {
            this.setVersion(GruntVersion.V1);
        }
        else {
            // 42 followed by three zero bytes marks the V1 layout, 43 the tagged layout
            int version = stream.read();
            if(version == 42) {
                if(stream.read() == 0 && stream.read() == 0 && stream.read() == 0) {
                    this.setVersion(GruntVersion.V1);
                    this.readFieldsV1(stream, true);
                }
            }
            else if(version == 43) {
                this.readFields(stream);
            }
            else {
                throw new RuntimeException("Incompatable grunt version \'" + version + "\'");
            }
        }
    }

    /**
     * The whole task is a single tagged entry holding a group. Within the group, each task field
     * has its own tag 16 check: READ decodes it, RETURN stops with the remaining task fields at
     * their TaskMessage defaults, and any other answer falls through to the next field.
     */
    protected void readFields(GruntInputStream stream) throws IOException {
        if(stream.available() != 0) {
            switch(this.shouldReadNext(16, stream)) {
                case READ: {
                    stream.enterGroup();
                    // A new TaskMessage is created before the fields are read, so any field
                    // missing from the stream takes the TaskMessage default rather than a value
                    // left from an earlier decode.
                    this.task = new TaskMessage();
                    if(stream.available() != 0) {
                        switch(this.shouldReadNext(16, stream)) {
                            case READ: {
                                this.task.title = PackingUtils.unpackString(stream);
                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }

                    if(stream.available() != 0) {
                        switch(this.shouldReadNext(16, stream)) {
                            case READ: {
                                this.task.subtitle = PackingUtils.unpackString(stream);
                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }

                    if(stream.available() != 0) {
                        switch(this.shouldReadNext(16, stream)) {
                            case READ: {
                                this.task.description = PackingUtils.unpackString(stream);
                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }

                    if(stream.available() != 0) {
                        switch(this.shouldReadNext(16, stream)) {
                            case READ: {
                                this.task.link = PackingUtils.unpackString(stream);
                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }

                    if(stream.available() != 0) {
                        switch(this.shouldReadNext(16, stream)) {
                            case READ: {
                                // Both completed and rewarded use the boolean packing, matching
                                // packBoolean in writeData.
                                this.task.completed = PackingUtils.unpackBoolean(stream);
                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }

                    if(stream.available() != 0) {
                        switch(this.shouldReadNext(16, stream)) {
                            case READ: {
                                this.task.rewarded = PackingUtils.unpackBoolean(stream);
                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }

                    // Closes the group opened for the task, in line with enterGroup and exitGroup
                    // in writeData.
                    stream.exitGroup();
                    break;
                }
            }
        }
    }

    /**
     * With checkStartByte false, the 42 marker is read here first. If it is missing or differs,
     * task keeps its current value. Otherwise a new TaskMessage decodes itself through readLegacy,
     * whose layout must match what TaskMessage.writeDataV1 produces.
     */
    protected void readFieldsV1(GruntInputStream stream, boolean checkStartByte) throws IOException {
        if(checkStartByte || stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
            this.task = new TaskMessage();
            this.task.readLegacy(stream, false);
        }
    }

    @Override
    public void writeData(GruntOutputStream stream) throws IOException {
        // Writes tag 16 for the task, opens the group, and then writes a tag 16 and value for each
        // of the six fields, in the order readFields reads them.
        stream.write(16);
        stream.enterGroup();
        stream.write(16);
        PackingUtils.packString(stream, this.task.title);
        stream.write(16);
        PackingUtils.packString(stream, this.task.subtitle);
        stream.write(16);
        PackingUtils.packString(stream, this.task.description);
        stream.write(16);
        PackingUtils.packString(stream, this.task.link);
        stream.write(16);
        PackingUtils.packBoolean(stream, this.task.completed);
        stream.write(16);
        PackingUtils.packBoolean(stream, this.task.rewarded);
        stream.exitGroup();
    }

    @Override
    public void writeDataV1(GruntOutputStream stream) throws IOException {
        // Writes only the single marker and then lets the task write its own bytes, mirroring
        // readFieldsV1's call to readLegacy.
        PackingUtils.packInt(stream, 42);
        this.task.writeDataV1(stream);
    }
}
