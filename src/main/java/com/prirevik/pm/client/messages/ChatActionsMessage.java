/*
 * Holds a list of action records and converts it to and from two binary layouts. The stream
 * constructor picks the layout from the leading byte, then fills actions through readFields or
 * readFieldsV1. writeData and writeDataV1 produce the matching layouts. The grouped layout is
 * columnar: the list size comes first, then each attribute is stored for every element in turn,
 * with marker 16 before each column. The V1 layout is row by row, and each element encodes itself.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.util.List;

public class ChatActionsMessage extends GruntMessage {
    private static final String NAME = "ChatActions1";

    /**
     * Raw list of ActionMessage instances. Both readers replace it with a freshly sized list. Both
     * writers cast it to List<ActionMessage>, so any other element type fails when the message is
     * written.
     */
    public List actions = new java.util.ArrayList(0);


    public ChatActionsMessage() {
        super("ChatActions1");
    }

    public ChatActionsMessage(GruntInputStream in) throws java.io.IOException {
        super("ChatActions1", in);
        // An empty payload counts as V1 with every field at its default, so actions stays an empty
        // list.
        if (in.available() == 0) {
            this.setVersion(GruntVersion.V1);
            return;
        }

        // 42 followed by three zero bytes marks the V1 layout, 43 the grouped layout
        int version = in.read();
        if (version == 42) {
            int start = in.read();
            // Passing true tells readFieldsV1 not to look for the 42 marker again, because the
            // constructor has already consumed it.
            if ((start == 0) && (in.read() == 0) && (in.read() == 0)) {
                this.setVersion(GruntVersion.V1);
                this.readFieldsV1(in, true);
            }
        } else if (version == 43) {
            readFields(in);
        } else {
            // Any other leading byte stops construction with an unchecked exception rather than an
            // IOException.
            throw new RuntimeException("Incompatable grunt version '" + version + "'");
        }
    }

    /**
     * Elements are created empty first, so that each later column can fill one attribute across
     * all of them. If the stream ends before a column, that attribute keeps its ActionMessage
     * default in every element.
     */
    protected void readFields(GruntInputStream in) throws java.io.IOException {
        if (in.available() == 0) {
            return;
        }
        // If the opening marker is anything but READ, the method returns before entering the
        // group, and actions keeps its current list.
        switch (shouldReadNext(16, in)) {
            case READ:
                break;
            case RETURN:
                return;
            default:
                return;
        }

        in.enterGroup();

        int size = readListSize(in);

        this.actions = new java.util.ArrayList(size);
        for (int i = 0; i < size; i++) {
            ActionMessage temp = new ActionMessage();
            this.actions.add(temp);
        }

        // Columns must be read in the same order that writeData emits them: actionType,
        // actionData, count, enabled, name, value, message, flag. With two actions, the bytes
        // after the size are 16, type0, type1, 16, data0, data1, and so on.
        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
                case READ:
                    for (ActionMessage field : (List<ActionMessage>) this.actions) {
                        field.actionType = PackingUtils.unpackString(in);
                    }
                    break;
                case RETURN:
                    return;
                // Any answer other than READ or RETURN skips this column without consuming values
                // and moves on to the next one.
                default:
                    break;
            }
        }

        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
                case READ:
                    for (ActionMessage field : (List<ActionMessage>) this.actions) {
                        field.actionData = PackingUtils.unpackString(in);
                    }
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
                    for (ActionMessage field : (List<ActionMessage>) this.actions) {
                        field.count = PackingUtils.unpackInt(in);
                    }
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
                    for (ActionMessage field : (List<ActionMessage>) this.actions) {
                        field.enabled = PackingUtils.unpackBoolean(in);
                    }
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
                    for (ActionMessage field : (List<ActionMessage>) this.actions) {
                        field.name = PackingUtils.unpackString(in);
                    }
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
                    for (ActionMessage field : (List<ActionMessage>) this.actions) {
                        field.value = PackingUtils.unpackString(in);
                    }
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
                    for (ActionMessage field : (List<ActionMessage>) this.actions) {
                        field.message = PackingUtils.unpackString(in);
                    }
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
                    for (ActionMessage field : (List<ActionMessage>) this.actions) {
                        field.flag = PackingUtils.unpackBoolean(in);
                    }
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        in.exitGroup();
    }

    /**
     * When skipRead is false, a packed int equal to 42 must come first. Otherwise nothing is read
     * and actions is unchanged.
     */
    protected void readFieldsV1(GruntInputStream in, boolean skipRead) throws java.io.IOException {
        if ((!skipRead) && ((in.available() == 0) || (PackingUtils.unpackInt(in) != 42))) {
            return;
        }


        int size = readListSize(in);

        this.actions = new java.util.ArrayList(size);
        for (int i = 0; i < size; i++) {
            ActionMessage temp = new ActionMessage();
            // Each element parses its own record from the shared stream, so records are read back
            // to back in list order.
            temp.readVersioned(in, false);
            this.actions.add(temp);
        }
    }

    /**
     * Validates the packed element count before any list is allocated from it. For example, a
     * count of 5 with 3 bytes left, or a count of -1, throws IOException.
     */
    private static int readListSize(GruntInputStream in) throws java.io.IOException {
        int size = PackingUtils.unpackInt(in);
        // every element takes at least one byte of the remaining stream
        if ((size < 0) || (size > in.available())) {
            throw new java.io.IOException("Invalid list size '" + size + "'");
        }
        return size;
    }

    @Override
    public void writeData(GruntOutputStream out) throws java.io.IOException {
        out.write(16);

        out.enterGroup();

        // The count goes before every column so that the reader can create the elements first.
        // Each column then holds exactly this many values.
        PackingUtils.packInt(out, this.actions.size());
        out.write(16);

        for (ActionMessage field : (List<ActionMessage>) this.actions) {
            PackingUtils.packString(out, field.actionType);
        }

        out.write(16);

        for (ActionMessage field : (List<ActionMessage>) this.actions) {
            PackingUtils.packString(out, field.actionData);
        }

        out.write(16);

        for (ActionMessage field : (List<ActionMessage>) this.actions) {
            PackingUtils.packInt(out, field.count);
        }

        out.write(16);

        for (ActionMessage field : (List<ActionMessage>) this.actions) {
            PackingUtils.packBoolean(out, field.enabled);
        }

        out.write(16);

        for (ActionMessage field : (List<ActionMessage>) this.actions) {
            PackingUtils.packString(out, field.name);
        }

        out.write(16);

        for (ActionMessage field : (List<ActionMessage>) this.actions) {
            PackingUtils.packString(out, field.value);
        }

        out.write(16);

        for (ActionMessage field : (List<ActionMessage>) this.actions) {
            PackingUtils.packString(out, field.message);
        }

        out.write(16);

        for (ActionMessage field : (List<ActionMessage>) this.actions) {
            PackingUtils.packBoolean(out, field.flag);
        }

        out.exitGroup();
    }

    @Override
    public void writeDataV1(GruntOutputStream out) throws java.io.IOException {
        PackingUtils.packInt(out, 42);

        PackingUtils.packInt(out, this.actions.size());
        for (ActionMessage field : (List<ActionMessage>) this.actions)
            field.writeDataV1(out);
    }
}
