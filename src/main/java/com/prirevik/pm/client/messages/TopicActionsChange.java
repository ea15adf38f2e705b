/*
 * Carries a topic name and a list of ActionMessage entries, and converts them to and from Grunt
 * streams in two layouts chosen by a leading marker byte. In the V1 layout each field is preceded
 * by an int 42, and each action serializes itself in turn through its own V1 methods. In the
 * tagged layout the actions are stored column by column inside an enterGroup/exitGroup pair: a
 * count, then one 16-tagged column for each of eight ActionMessage fields, holding that field for
 * every action. readData and writeData must list those columns in the same order.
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

public class TopicActionsChange extends GruntMessage {

    private static final String TYPE_NAME = "TopicActionsChange1";
    public TopicActionsChange() {
        super(TYPE_NAME);
    }

    /**
     * An empty stream yields V1 with an empty name and no actions. After a 42 marker, three zero
     * bytes must follow or no field is read. Any marker other than 42 or 43 throws a
     * RuntimeException naming it.
     */
    public TopicActionsChange(GruntInputStream instream) throws IOException {
        super(TYPE_NAME, instream);
        if (instream.available() == 0) {
            setVersion(GruntVersion.V1);
        }
        else {
            // 42 followed by three zero bytes marks the V1 layout, 43 the tagged layout
            int version = instream.read();
            if (version == (byte) 42) {
                if (instream.read() == (byte) 0 && instream.read() == (byte) 0
                        && instream.read() == (byte) 0) {
                    setVersion(GruntVersion.V1);
                    readDataV1(instream, true);
                }
            }
            else if (version == (byte) 43) {
                readData(instream);
            }
            else {
                throw new RuntimeException("Incompatable grunt version '" + version + "'");
            }
        }
    }

    /**
     * The topic name is decoded when its tag is accepted; a RETURN answer there stops decoding and
     * leaves actions empty.
     */
    protected void readData(GruntInputStream inStream) throws IOException {

        if (inStream.available() == 0) {
            return;

        }
        switch (shouldReadNext(16, inStream)) {
            case READ:
                this.topicName = (String) PackingUtils.unpackString(inStream);
                break;
            case RETURN:
                return;
            default:
                break;
        }

        if (inStream.available() == 0) {
            return;
        }
        switch (shouldReadNext(16, inStream)) {
            case READ: {
                // The count and all eight columns sit inside one group, matching the
                // enterGroup/exitGroup pair in writeData.
                inStream.enterGroup();
                int size = 0;
                // Checking the count against the remaining bytes rejects a corrupt count before
                // that many objects are allocated.
                size = checkedSize(PackingUtils.unpackInt(inStream), inStream);
                this.actions = new ArrayList<ActionMessage>(size);
                // All actions are created first, because each column below fills one field across
                // the whole list. For example, a count of 2 followed by an actionType column [x,
                // y] sets the first action's type to x and the second's to y.
                for (int i = 0; i < size; i++) {
                    ActionMessage singleAction = new ActionMessage();
                    this.actions.add(singleAction);
                }

                // Each column is read only while bytes remain and its tag is accepted. A stream
                // that ends early leaves the later fields at whatever new ActionMessage() gave
                // them.
                if (inStream.available() != 0) {
                    switch (shouldReadNext(16, inStream)) {
                        case READ:
                            for (ActionMessage singleAction : this.actions) {
                                singleAction.actionType = PackingUtils.unpackString(inStream);
                            }
                            break;
                        // A RETURN answer ends the whole readData call, not just this column, so
                        // none of the remaining columns are read.
                        case RETURN:
                            return;
                        default:
                            break;
                    }
                }

                if (inStream.available() != 0) {
                    switch (shouldReadNext(16, inStream)) {
                        case READ:
                            for (ActionMessage singleAction : this.actions) {
                                singleAction.actionData = PackingUtils.unpackString(inStream);
                            }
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
                            for (ActionMessage singleAction : this.actions) {
                                singleAction.count = (int) PackingUtils.unpackInt(inStream);
                            }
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
                            for (ActionMessage singleAction : this.actions) {
                                singleAction.enabled = (boolean) PackingUtils.unpackBoolean(inStream);
                            }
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
                            for (ActionMessage singleAction : this.actions) {
                                singleAction.name = PackingUtils.unpackString(inStream);
                            }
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
                            for (ActionMessage singleAction : this.actions) {
                                singleAction.value = PackingUtils.unpackString(inStream);
                            }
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
                            for (ActionMessage singleAction : this.actions) {
                                singleAction.message = PackingUtils.unpackString(inStream);
                            }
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
                            for (ActionMessage singleAction : this.actions) {
                                singleAction.flag = (boolean) PackingUtils.unpackBoolean(inStream);
                            }
                            break;
                        case RETURN:
                            return;
                        default:
                            break;
                    }
                }
                // Reached once every column has been handled, closing the group opened before the
                // count.
                inStream.exitGroup();
                break;
            }
            case RETURN:
                return;
            default:
                break;
        }

    }

    /**
     * With ignoreTypeId true, as the constructor passes, the name is read straight away. The
     * action list follows only when bytes remain and the next int is 42; otherwise that int is
     * consumed and actions stays empty.
     */
    protected void readDataV1(GruntInputStream inStream, boolean ignoreTypeId) throws IOException {

        if (ignoreTypeId == false) {
            long _msgTypeId = 0;
            if (inStream.available() == 0) {
                return;
            }
            _msgTypeId = PackingUtils.unpackInt(inStream);
            if (_msgTypeId != 42) {
                return;
            }
        }
        this.topicName = (String) PackingUtils.unpackString(inStream);

        if (inStream.available() == 0) {
            return;
        }

        long _msgTypeId0 = 0;
        _msgTypeId0 = PackingUtils.unpackInt(inStream);
        if (_msgTypeId0 == 42) {
            int size = 0;
            size = checkedSize(PackingUtils.unpackInt(inStream), inStream);
            this.actions = new ArrayList<ActionMessage>(size);
            for (int i = 0; i < size; i++) {
                ActionMessage singleAction = new ActionMessage();
                // Each action decodes its own fields from the stream in sequence, so entries are
                // read one after another rather than column by column.
                singleAction.readVersioned(inStream, false);
                this.actions.add(singleAction);
            }
        }

    }

    /**
     * A negative count, or one above the available bytes, throws IOException, e.g. 10 actions
     * claimed with 4 bytes left.
     */
    private static int checkedSize(long size, GruntInputStream inStream) throws IOException {
        if (size < 0 || size > inStream.available()) {
            throw new IOException("Invalid collection size " + size);
        }
        return (int) size;
    }

    /**
     * An empty name and an empty list remain for any field the stream does not supply.
     */
    public String topicName = "";
    public List<ActionMessage> actions = new ArrayList<ActionMessage>(0);

    @Override
    public void writeData(GruntOutputStream outStream) throws IOException {

        outStream.write(16);
        PackingUtils.packString(outStream, this.topicName);

        outStream.write(16);
        // The group is opened after the list's 16 tag and closed after the flag column. The column
        // order here (actionType, actionData, count, enabled, name, value, message, flag) is the
        // order readData expects.
        outStream.enterGroup();
        PackingUtils.packInt(outStream, this.actions.size());

        // Each 16 starts a column that carries one field for every action in list order, e.g. two
        // actions produce both actionType strings before either actionData string.
        outStream.write(16);
        for (ActionMessage singleAction : this.actions) {
            PackingUtils.packString(outStream, singleAction.actionType);
        }

        outStream.write(16);
        for (ActionMessage singleAction : this.actions) {
            PackingUtils.packString(outStream, singleAction.actionData);
        }

        outStream.write(16);
        for (ActionMessage singleAction : this.actions) {
            PackingUtils.packInt(outStream, singleAction.count);
        }

        outStream.write(16);
        for (ActionMessage singleAction : this.actions) {
            PackingUtils.packBoolean(outStream, singleAction.enabled);
        }

        outStream.write(16);
        for (ActionMessage singleAction : this.actions) {
            PackingUtils.packString(outStream, singleAction.name);
        }

        outStream.write(16);
        for (ActionMessage singleAction : this.actions) {
            PackingUtils.packString(outStream, singleAction.value);
        }

        outStream.write(16);
        for (ActionMessage singleAction : this.actions) {
            PackingUtils.packString(outStream, singleAction.message);
        }

        outStream.write(16);
        for (ActionMessage singleAction : this.actions) {
            PackingUtils.packBoolean(outStream, singleAction.flag);
        }
        outStream.exitGroup();

    }

    @Override
    public void writeDataV1(GruntOutputStream outStream) throws IOException {
        // Mirrors readDataV1: 42, topic name, 42, the action count, then each action's own V1
        // encoding in list order.
        PackingUtils.packInt(outStream, 42);

        PackingUtils.packString(outStream, this.topicName);

        PackingUtils.packInt(outStream, 42);
        PackingUtils.packInt(outStream, this.actions.size());
        for (ActionMessage singleAction : this.actions) {
            singleAction.writeDataV1(outStream);
        }

    }
}
