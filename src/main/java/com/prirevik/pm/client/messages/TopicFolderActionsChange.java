/*
 * Serialises a folder identifier and a list of ActionMessage entries. Each entry has an action
 * type, action data, a count, an enabled flag, a name, a value, a message and a flag. The grouped
 * layout wraps the action count and eight attribute columns in one group. readFields first creates
 * that many empty actions, then fills one attribute at a time across the whole list, in the order
 * writeData emitted them. The V1 layout instead delegates each action to ActionMessage's own
 * methods, and checkedSize bounds the action count read from the stream in both layouts.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TopicFolderActionsChange extends GruntMessage {

    private final static String messageType = "TopicFolderActionsChange1";

    public String folderId = "";
    /**
     * This is a raw List, cast to List<ActionMessage> throughout, so it must hold only
     * ActionMessage objects.
     */
    public List actions = new ArrayList(0);

    public TopicFolderActionsChange() {
        super(TopicFolderActionsChange.messageType);
    }

    public TopicFolderActionsChange(GruntInputStream stream) throws IOException {
        super(TopicFolderActionsChange.messageType, stream);
        // An empty body is taken as V1, with an empty folder id and no actions.
        if (stream.available() == 0) {
            this.setVersion(GruntVersion.V1);
        } else {
            // 42 followed by three zero bytes marks the V1 layout, 43 the grouped layout
            int id = stream.read();
            if (id == 42) {
                int ver = stream.read();
                if (ver == 0) {
                    ver = stream.read();
                    if (ver == 0) {
                        ver = stream.read();
                        if (ver == 0) {
                            this.setVersion(GruntVersion.V1);
                            // optional is true because the first marker's bytes were consumed one
                            // by one above.
                            this.readFieldsV1(stream, true);
                            return;
                        }
                    }
                }
            } else if (id == 43) {
                // 43 selects the tagged layout; this constructor does not call setVersion on that
                // path.
                this.readFields(stream);
            } else {
                throw new RuntimeException("Incompatable grunt version '" + id + "'");
            }
        }
        
    }

    /**
     * Reads folderId, then the grouped action block. Each step checks for remaining bytes and a
     * READ result from shouldReadNext, and a RETURN abandons the rest of the message.
     */
    protected void readFields(GruntInputStream stream) throws IOException {
        if (stream.available() != 0) {
            switch (this.shouldReadNext(16, stream)) {
                case READ:
                    this.folderId = PackingUtils.unpackString(stream);
                    break;
                case RETURN:
                    return;
            }
        }
        if (stream.available() != 0) {
            // Only READ is handled for this last top-level field; any other result ends the method
            // with actions unchanged.
            switch (this.shouldReadNext(16, stream)) {
                case READ:
                    // Matches the enterGroup that writeData calls right after this field's tag.
                    stream.enterGroup();
                    int size = checkedSize(PackingUtils.unpackInt(stream), stream);
                    this.actions = new ArrayList(size);
                    // Placeholders sized by the checked count, which the columns below fill in
                    // list order. A count of zero still consumes each column's tag, but no values.
                    for (int i1 = 0; i1 < size; i1++) {
                        ActionMessage value = new ActionMessage();
                        this.actions.add(value);
                    }
                    if (stream.available() != 0) {
                        switch (this.shouldReadNext(16, stream)) {
                            case READ:
                                // Example: with two actions, this column holds two packed strings,
                                // the first for the first action.
                                for (ActionMessage value : (List<ActionMessage>)this.actions) {
                                    value.actionType = PackingUtils.unpackString(stream);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (stream.available() != 0) {
                        switch (this.shouldReadNext(16, stream)) {
                            case READ:
                                for (ActionMessage value : (List<ActionMessage>)this.actions) {
                                    value.actionData = PackingUtils.unpackString(stream);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (stream.available() != 0) {
                        switch (this.shouldReadNext(16, stream)) {
                            case READ:
                                for (ActionMessage value : (List<ActionMessage>)this.actions) {
                                    value.count = PackingUtils.unpackInt(stream);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (stream.available() != 0) {
                        switch (this.shouldReadNext(16, stream)) {
                            case READ:
                                for (ActionMessage value : (List<ActionMessage>)this.actions) {
                                    value.enabled = PackingUtils.unpackBoolean(stream);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (stream.available() != 0) {
                        switch (this.shouldReadNext(16, stream)) {
                            case READ:
                                for (ActionMessage value : (List<ActionMessage>)this.actions) {
                                    value.name = PackingUtils.unpackString(stream);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (stream.available() != 0) {
                        switch (this.shouldReadNext(16, stream)) {
                            case READ:
                                for (ActionMessage value : (List<ActionMessage>)this.actions) {
                                    value.value = PackingUtils.unpackString(stream);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (stream.available() != 0) {
                        switch (this.shouldReadNext(16, stream)) {
                            case READ:
                                for (ActionMessage value : (List<ActionMessage>)this.actions) {
                                    value.message = PackingUtils.unpackString(stream);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (stream.available() != 0) {
                        switch (this.shouldReadNext(16, stream)) {
                            case READ:
                                for (ActionMessage value : (List<ActionMessage>)this.actions) {
                                    value.flag = PackingUtils.unpackBoolean(stream);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    // Closes the action group opened before the count.
                    stream.exitGroup();
                    break;
            }
        }
    }

    /**
     * V1 layout: marker 42 and folderId, then marker 42, a checked count, and that many actions,
     * each read by ActionMessage.readVersioned with optional false. A missing or different second
     * marker leaves actions empty.
     */
    protected void readFieldsV1(GruntInputStream stream, boolean optional) throws IOException {
        if (optional || stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
            this.folderId = PackingUtils.unpackString(stream);
            if (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                int size = checkedSize(PackingUtils.unpackInt(stream), stream);
                this.actions = new ArrayList(size);
                for (int i1 = 0; i1 < size; i1++) {
                    ActionMessage value = new ActionMessage();
                    value.readVersioned(stream, false);
                    this.actions.add(value);
                }
            }
        }
    }

    /**
     * A negative count, or one larger than the bytes still available, throws IOException before
     * any list is allocated.
     */
    private static int checkedSize(int size, GruntInputStream stream) throws IOException {
        if (size < 0 || size > stream.available()) {
            throw new IOException("Invalid list size " + size);
        }
        return size;
    }

    /**
     * Example: folder "f" with one action gives 16, "f", 16, enter group, count 1, then for each
     * of the eight attributes a 16 followed by one value, then exit group. The attribute order
     * must stay identical to readFields.
     */
    @Override
    public void writeData(GruntOutputStream stream) throws IOException {
        stream.write(16);
        PackingUtils.packString(stream, this.folderId);
        stream.write(16);
        stream.enterGroup();
        PackingUtils.packInt(stream, this.actions.size());
        stream.write(16);
        for (ActionMessage value : (List<ActionMessage>)this.actions) {
            PackingUtils.packString(stream, value.actionType);
        }
        stream.write(16);
        for (ActionMessage value : (List<ActionMessage>)this.actions) {
            PackingUtils.packString(stream, value.actionData);
        }
        stream.write(16);
        for (ActionMessage value : (List<ActionMessage>)this.actions) {
            PackingUtils.packInt(stream, value.count);
        }
        stream.write(16);
        for (ActionMessage value : (List<ActionMessage>)this.actions) {
            PackingUtils.packBoolean(stream, value.enabled);
        }
        stream.write(16);
        for (ActionMessage value : (List<ActionMessage>)this.actions) {
            PackingUtils.packString(stream, value.name);
        }
        stream.write(16);
        for (ActionMessage value : (List<ActionMessage>)this.actions) {
            PackingUtils.packString(stream, value.value);
        }
        stream.write(16);
        for (ActionMessage value : (List<ActionMessage>)this.actions) {
            PackingUtils.packString(stream, value.message);
        }
        stream.write(16);
        for (ActionMessage value : (List<ActionMessage>)this.actions) {
            PackingUtils.packBoolean(stream, value.flag);
        }
        stream.exitGroup();
    }

    /**
     * Each marker is the int 42, and every action writes its own V1 form after the count.
     */
    @Override
    public void writeDataV1(GruntOutputStream stream) throws IOException {
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, this.folderId);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packInt(stream, this.actions.size());
        for (ActionMessage value : (List<ActionMessage>)this.actions) {
            value.writeDataV1(stream);
        }
    }

}
