/*
 * Converts a message holding a topic key and a nested TopicOneMessage to and from two byte
 * layouts. The grouped layout, used by parseData and writeData, puts a 16 byte before each field
 * and wraps the nested topic and its lists in enterGroup/exitGroup pairs. Lists in it are stored
 * by column: a count, then one field for every element, then the next field. The V1 layout, used
 * by parseDataV1 and writeDataV1, writes the key and hands the topic to TopicOneMessage's own V1
 * read and write methods. The stream constructor picks the layout from one leading byte, as in the
 * other message classes.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;
import java.util.List;

public class NewTopicMessage extends GruntMessage {

    private static final String messageName = "NewTopic1";
    /**
     * Kept as the empty string if the stream ends before the key field.
     */
    public String topicKey = "";
    /**
     * Starts as a fresh instance so writeData always has a topic object to serialise; parseData
     * and parseDataV1 replace it when the stream carries a topic.
     */
    public TopicOneMessage topic = new TopicOneMessage();

    public NewTopicMessage() {
        super(messageName);
    }

    /**
     * Same version dispatch as the other message classes: an empty remainder keeps the defaults
     * and marks V1. A 42 byte followed by three zero bytes goes to parseDataV1 with the first
     * marker already consumed, and 43 goes to parseData.
     */
    public NewTopicMessage(GruntInputStream in) throws java.io.IOException {
        super(messageName, in);

        if (in.available() == 0) {
            this.setVersion(com.prirevik.grunt.translate.GruntVersion.V1);
        }
        else {
            // 42 marks the V1 layout, 43 the grouped layout
            final int version = in.read();
            if (version == 42) {
                // Passing true makes parseDataV1 skip the int 42 check before topicKey, since
                // these four bytes took its place.
                if ((in.read() == 0) && (in.read() == 0) && (in.read() == 0)) {
                    this.setVersion(com.prirevik.grunt.translate.GruntVersion.V1);
                    parseDataV1(in, true);
                }
            }
            else if (version == 43) {
                parseData(in);
            }
            else {
                throw new RuntimeException("Incompatable grunt version '" + version + "'");
            }
        }
    }

    /**
     * Reads topicKey, then the whole topic inside one group. Each field is guarded by an
     * available() check and a shouldReadNext(16, in) switch. A RETURN at any depth returns from
     * this whole method, not just from the current group, so every field after that point keeps
     * what it held.
     */
    protected void parseData(GruntInputStream in) throws IOException {
        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
                case READ:
                    this.topicKey = PackingUtils.unpackString(in);
                    break;
                case RETURN:
                    return;
            }
        }

        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
                case READ:
                    // Pairs with out.enterGroup() in writeData; the matching exitGroup comes after
                    // the note field.
                    in.enterGroup();
                    {
                        // A new topic is built here, so any field missing from the stream gets the
                        // value that new TopicOneMessage() sets, not a value from the default
                        // topic.
                        topic = new TopicOneMessage();

                        if (in.available() != 0) {
                            switch (shouldReadNext(16, in)) {
                                case READ:
                                    topic.subject = PackingUtils.unpackString(in);
                                    break;
                                case RETURN:
                                    return;
                            }
                        }

                        if (in.available() != 0) {
                            switch (shouldReadNext(16, in)) {
                                case READ:
                                    // writeData stores sentAt as Date.getTime() milliseconds, so
                                    // the long is turned back into a Date here.
                                    topic.sentAt = new java.util.Date(PackingUtils.unpackLong(in));
                                    break;
                                case RETURN:
                                    return;
                            }
                        }

                        if (in.available() != 0) {
                            switch (shouldReadNext(16, in)) {
                                case READ:
                                    in.enterGroup();
                                        // Column layout: the count comes first, with no 16 before
                                        // it inside the group, and creates that many empty
                                        // actions. Each later block then fills one field for all
                                        // of them in list order. With two actions, the stream is
                                        // 2, 16, type1, type2, 16, data1, data2, and so on.
                                        int itemsListLength = PackingUtils.unpackInt(in);
                                        topic.items = new java.util.ArrayList(itemsListLength);
                                        for (int i = 0; i < itemsListLength; i++) {
                                            ActionMessage action = new ActionMessage();
                                            topic.items.add(action);
                                        }

                                        if (in.available() != 0) {
                                            switch (shouldReadNext(16, in)) {
                                                case READ:
                                                    // Each column holds exactly items.size() values, one
                                                    // per action, in the order the actions were created
                                                    // above.
                                                    for (ActionMessage action : (List<ActionMessage>) topic.items) {
                                                        action.actionType = PackingUtils.unpackString(in);
                                                    }
                                                    break;
                                                case RETURN:
                                                    return;
                                            }
                                        }

                                        if (in.available() != 0) {
                                            switch (shouldReadNext(16, in)) {
                                                case READ:
                                                    for (ActionMessage action : (List<ActionMessage>) topic.items) {
                                                        action.actionData = PackingUtils.unpackString(in);
                                                    }
                                                    break;
                                                case RETURN:
                                                    return;
                                            }
                                        }

                                        if (in.available() != 0) {
                                            switch (shouldReadNext(16, in)) {
                                                case READ:
                                                    for (ActionMessage action : (List<ActionMessage>) topic.items) {
                                                        // Ints, unlike the string columns around them, are
                                                        // read as a column with unpackInt, so the writer's
                                                        // packInt column must sit at this same position.
                                                        action.count = PackingUtils.unpackInt(in);
                                                    }
                                                    break;
                                                case RETURN:
                                                    return;
                                            }
                                        }

                                        if (in.available() != 0) {
                                            switch (shouldReadNext(16, in)) {
                                                case READ:
                                                    for (ActionMessage action : (List<ActionMessage>) topic.items) {
                                                        action.enabled = PackingUtils.unpackBoolean(in);
                                                    }
                                                    break;
                                                case RETURN:
                                                    return;
                                            }
                                        }

                                        if (in.available() != 0) {
                                            switch (shouldReadNext(16, in)) {
                                                case READ:
                                                    for (ActionMessage action : (List<ActionMessage>) topic.items) {
                                                        action.name = PackingUtils.unpackString(in);
                                                    }
                                                    break;
                                                case RETURN:
                                                    return;
                                            }
                                        }

                                        if (in.available() != 0) {
                                            switch (shouldReadNext(16, in)) {
                                                case READ:

                                                    for (ActionMessage action : (List<ActionMessage>) topic.items) {
                                                        action.value = PackingUtils.unpackString(in);
                                                    }
                                                    break;
                                                case RETURN:
                                                    return;
                                            }
                                        }

                                        if (in.available() != 0) {
                                            switch (shouldReadNext(16, in)) {
                                                case READ:

                                                    for (ActionMessage action : (List<ActionMessage>) topic.items) {
                                                        action.message = PackingUtils.unpackString(in);
                                                    }
                                                    break;
                                                case RETURN:
                                                    return;
                                            }
                                        }

                                        if (in.available() != 0) {
                                            switch (shouldReadNext(16, in)) {
                                                case READ:

                                                    for (ActionMessage action : (List<ActionMessage>) topic.items) {
                                                        action.flag = PackingUtils.unpackBoolean(in);
                                                    }
                                                    break;
                                                case RETURN:
                                                    return;
                                            }
                                        }
                                    // Closes the items group before body, matching out.exitGroup()
                                    // in writeData; without it the next field would be read inside
                                    // the group.
                                    in.exitGroup();
                                    break;
                                case RETURN:
                                    return;
                            }
                        }

                        if (in.available() != 0) {
                            switch (shouldReadNext(16, in)) {
                                case READ:
                                    topic.body = PackingUtils.unpackString(in);
                                    break;
                                case RETURN:
                                    return;
                            }
                        }

                        if (in.available() != 0) {
                            switch (shouldReadNext(16, in)) {
                                case READ:
                                    in.enterGroup();
                                        // Same column scheme as items: the count builds empty
                                        // DisplayLayer objects, and each later block fills one
                                        // layer field across all layers.
                                        int groupsListLength = PackingUtils.unpackInt(in);
                                        topic.groups = new java.util.ArrayList(groupsListLength);
                                        for (int i = 0; i < groupsListLength; i++) {
                                            DisplayLayer displayLayer = new DisplayLayer();
                                            topic.groups.add(displayLayer);
                                        }

                                        if (in.available() != 0) {
                                            switch (shouldReadNext(16, in)) {
                                                case READ:
                                                    for (DisplayLayer displayLayer : (List<DisplayLayer>) topic.groups) {
                                                        displayLayer.label = PackingUtils.unpackString(in);
                                                    }
                                                    break;
                                                case RETURN:
                                                    return;
                                            }
                                        }

                                        if (in.available() != 0) {
                                            switch (shouldReadNext(16, in)) {
                                                case READ:
                                                    // A nested group holds the elements of every layer.
                                                    // First come the element counts of all layers, then
                                                    // each location field as one column across all
                                                    // layers. Example: layers with 1 and 2 elements give
                                                    // counts 1, 2, then three mapX floats, three mapY
                                                    // floats and three mapName strings.
                                                    in.enterGroup();
                                                        for (DisplayLayer displayLayer : (List<DisplayLayer>) topic.groups) {
                                                            int elementsListLength = PackingUtils.unpackInt(in);
                                                            displayLayer.elements = new java.util.ArrayList(elementsListLength);
                                                            for (int i = 0; i < elementsListLength; i++) {
                                                                LocationMessage location = new LocationMessage();
                                                                displayLayer.elements.add(location);
                                                            }
                                                        }

                                                        if (in.available() != 0) {
                                                            switch (shouldReadNext(16, in)) {
                                                                case READ:
                                                                    for (DisplayLayer displayLayer : (List<DisplayLayer>) topic.groups) {
                                                                        // Walks layers, then their elements, in list order,
                                                                        // the same nested order writeData uses, so each
                                                                        // float lands on the location it was written from.
                                                                        for (LocationMessage location : (List<LocationMessage>) displayLayer.elements) {
                                                                            location.mapX = PackingUtils.unpackFloat(in);
                                                                        }
                                                                    }
                                                                    break;
                                                                case RETURN:
                                                                    return;
                                                            }
                                                        }

                                                        if (in.available() != 0) {
                                                            switch (shouldReadNext(16, in)) {
                                                                case READ:

                                                                    for (DisplayLayer displayLayer : (List<DisplayLayer>) topic.groups) {
                                                                        for (LocationMessage location : (List<LocationMessage>) displayLayer.elements) {
                                                                            location.mapY = PackingUtils.unpackFloat(in);
                                                                        }
                                                                    }
                                                                    break;
                                                                case RETURN:
                                                                    return;
                                                            }
                                                        }

                                                        if (in.available() != 0) {
                                                            switch (shouldReadNext(16, in)) {
                                                                case READ:

                                                                    for (DisplayLayer displayLayer : (List<DisplayLayer>) topic.groups) {
                                                                        for (LocationMessage location : (List<LocationMessage>) displayLayer.elements) {
                                                                            location.mapName = PackingUtils.unpackString(in);
                                                                        }
                                                                    }
                                                                    break;
                                                                case RETURN:
                                                                    return;
                                                            }
                                                        }
                                                    // Closes the elements group, so the flags block that
                                                    // follows is read at the groups level again.
                                                    in.exitGroup();
                                                    break;
                                                case RETURN:
                                                    return;
                                            }
                                        }

                                        if (in.available() != 0) {
                                            switch (shouldReadNext(16, in)) {
                                                case READ:

                                                    for (DisplayLayer displayLayer : (List<DisplayLayer>) topic.groups) {
                                                        // Flags are not in columns: each layer's count is
                                                        // followed straight away by that layer's booleans.
                                                        // Example: layers with [true] and [] are read as 1,
                                                        // true, 0.
                                                        int flagsListLength = PackingUtils.unpackInt(in);
                                                        displayLayer.flags = new java.util.ArrayList(flagsListLength);
                                                        for (int i = 0; i < flagsListLength; i++) {
                                                            Boolean flag = PackingUtils.unpackBoolean(in);
                                                            displayLayer.flags.add(flag);
                                                        }
                                                    }
                                                    break;
                                                case RETURN:
                                                    return;
                                            }
                                        }

                                        if (in.available() != 0) {
                                            switch (shouldReadNext(16, in)) {
                                                case READ:
                                                    for (DisplayLayer displayLayer : (List<DisplayLayer>) topic.groups) {
                                                        // Per-layer ints, one per layer in list order, as
                                                        // writeData packs them.
                                                        displayLayer.order = PackingUtils.unpackInt(in);
                                                    }
                                                    break;
                                                case RETURN:
                                                    return;
                                            }
                                        }

                                        if (in.available() != 0) {
                                            switch (shouldReadNext(16, in)) {
                                                case READ:
                                                    for (DisplayLayer displayLayer : (List<DisplayLayer>) topic.groups) {
                                                        displayLayer.depth = PackingUtils.unpackInt(in);
                                                    }
                                                    break;
                                                case RETURN:
                                                    return;
                                            }
                                        }

                                        if (in.available() != 0) {
                                            switch (shouldReadNext(16, in)) {
                                                case READ:
                                                    for (DisplayLayer displayLayer : (List<DisplayLayer>) topic.groups) {
                                                        displayLayer.visible = PackingUtils.unpackBoolean(in);
                                                    }
                                                    break;
                                                case RETURN:
                                                    return;
                                            }
                                        }

                                        if (in.available() != 0) {
                                            switch (shouldReadNext(16, in)) {
                                                case READ:
                                                    for (DisplayLayer displayLayer : (List<DisplayLayer>) topic.groups) {
                                                        displayLayer.enabled = PackingUtils.unpackBoolean(in);
                                                    }
                                                    break;
                                                case RETURN:
                                                    return;
                                            }
                                        }
                                    // Closes the groups group before code, count and note, which
                                    // are plain topic fields again.
                                    in.exitGroup();
                                    break;
                                case RETURN:
                                    return;
                            }
                        }

                        if (in.available() != 0) {
                            switch (shouldReadNext(16, in)) {
                                case READ:
                                    topic.code = PackingUtils.unpackInt(in);
                                    break;
                                case RETURN:
                                    return;
                            }
                        }

                        if (in.available() != 0) {
                            switch (shouldReadNext(16, in)) {
                                case READ:
                                    topic.count = PackingUtils.unpackInt(in);
                                    break;
                                case RETURN:
                                    return;
                            }
                        }

                        if (in.available() != 0) {
                            switch (shouldReadNext(16, in)) {
                                case READ:
                                    topic.note = PackingUtils.unpackString(in);
                                    break;
                                case RETURN:
                                    return;
                            }
                        }

                    }
                    // Closes the outer topic group opened before the topic was rebuilt.
                    in.exitGroup();
                    break;
            }
        }
    }

    /**
     * Reads topicKey under the same marker rule as the other V1 parsers. The topic is replaced,
     * and read by TopicOneMessage.readFieldsV1 with false, only when a second int 42 follows;
     * otherwise the default topic is kept.
     */
    protected void parseDataV1(GruntInputStream in, boolean isFirstVersionFlag) throws IOException {
        if (isFirstVersionFlag || (in.available() != 0 && PackingUtils.unpackInt(in) == 42)) {
            this.topicKey = PackingUtils.unpackString(in);
            if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                this.topic = new TopicOneMessage();
                topic.readFieldsV1(in, false);
            }
        }
    }

    /**
     * Writes in exactly the order parseData reads, with one 16 before each field or column.
     * topic.sentAt, every list and every nested elements and flags list must be non-null, because
     * each is dereferenced here.
     */
    @Override
    public void writeData(GruntOutputStream out) throws IOException {

        out.write(16); PackingUtils.packString(out, this.topicKey);
        out.write(16);
        out.enterGroup();
        {
            out.write(16); PackingUtils.packString(out, topic.subject);
            // sentAt is written as epoch milliseconds, which parseData turns back into a Date.
            out.write(16); PackingUtils.packLong(out, topic.sentAt.getTime());
            out.write(16);
            out.enterGroup();
                // The count is written once, without a 16 before it, because parseData reads it
                // right after entering the group. Each column that follows must have one value per
                // action.
                PackingUtils.packInt(out, topic.items.size());
                out.write(16);
                for (ActionMessage action : (List<ActionMessage>) topic.items) {
                    PackingUtils.packString(out, action.actionType);
                }
                out.write(16);
                for (ActionMessage action : (List<ActionMessage>) topic.items) {
                    PackingUtils.packString(out, action.actionData);
                }
                out.write(16);
                for (ActionMessage action : (List<ActionMessage>) topic.items) {
                    PackingUtils.packInt(out, action.count);
                }
                out.write(16);
                for (ActionMessage action : (List<ActionMessage>) topic.items) {
                    PackingUtils.packBoolean(out, action.enabled);
                }
                out.write(16);
                for (ActionMessage action : (List<ActionMessage>) topic.items) {
                    PackingUtils.packString(out, action.name);
                }
                out.write(16);
                for (ActionMessage action : (List<ActionMessage>) topic.items) {
                    PackingUtils.packString(out, action.value);
                }
                out.write(16);
                for (ActionMessage action : (List<ActionMessage>) topic.items) {
                    PackingUtils.packString(out, action.message);
                }
                out.write(16);
                for (ActionMessage action : (List<ActionMessage>) topic.items) {
                    PackingUtils.packBoolean(out, action.flag);
                }
            out.exitGroup();
            out.write(16); PackingUtils.packString(out, topic.body);
            out.write(16);
            out.enterGroup();
                PackingUtils.packInt(out, topic.groups.size());
                out.write(16);
                for (DisplayLayer displayLayer : (List<DisplayLayer>) topic.groups) {
                    PackingUtils.packString(out, displayLayer.label);
                }
                out.write(16);
                out.enterGroup();
                    // All per-layer element counts are written before any coordinates, so the
                    // reader can size every elements list before it fills the flattened mapX, mapY
                    // and mapName columns.
                    for (DisplayLayer displayLayer : (List<DisplayLayer>) topic.groups) {
                        PackingUtils.packInt(out, displayLayer.elements.size());
                    }
                    out.write(16);
                    for (DisplayLayer displayLayer : (List<DisplayLayer>) topic.groups) {
                        for (LocationMessage location : (List<LocationMessage>) displayLayer.elements) {
                            PackingUtils.packFloat(out, location.mapX);
                        }
                    }
                    out.write(16);
                    for (DisplayLayer displayLayer : (List<DisplayLayer>) topic.groups) {
                        for (LocationMessage location : (List<LocationMessage>) displayLayer.elements) {
                            PackingUtils.packFloat(out, location.mapY);
                        }
                    }
                    out.write(16);
                    for (DisplayLayer displayLayer : (List<DisplayLayer>) topic.groups) {
                        for (LocationMessage location : (List<LocationMessage>) displayLayer.elements) {
                            PackingUtils.packString(out, location.mapName);
                        }
                    }
                // Ends the elements group, so the reader's exitGroup there lines up with this one
                // before the flags block.
                out.exitGroup();
                out.write(16);
                // Each layer's flags count and values are written together, not as columns,
                // matching the per-layer loop in parseData.
                for (DisplayLayer displayLayer : (List<DisplayLayer>) topic.groups) {
                    PackingUtils.packInt(out, displayLayer.flags.size());
                    for (Boolean flag : (List<Boolean>) displayLayer.flags) {
                        PackingUtils.packBoolean(out, flag);
                    }
                }
                out.write(16);
                for (DisplayLayer displayLayer : (List<DisplayLayer>) topic.groups) {
                    PackingUtils.packInt(out, displayLayer.order);
                }
                out.write(16);
                for (DisplayLayer displayLayer : (List<DisplayLayer>) topic.groups) {
                    PackingUtils.packInt(out, displayLayer.depth);
                }
                out.write(16);
                for (DisplayLayer displayLayer : (List<DisplayLayer>) topic.groups) {
                    PackingUtils.packBoolean(out, displayLayer.visible);
                }
                out.write(16);
                for (DisplayLayer displayLayer : (List<DisplayLayer>) topic.groups) {
                    PackingUtils.packBoolean(out, displayLayer.enabled);
                }
            out.exitGroup();
            // These three fields come after both list groups have closed, inside the outer topic
            // group only.
            out.write(16); PackingUtils.packInt(out, topic.code);
            out.write(16); PackingUtils.packInt(out, topic.count);
            out.write(16); PackingUtils.packString(out, topic.note);
        }
        // Closes the outer topic group opened after the second 16.
        out.exitGroup();
    }

    @Override
    public void writeDataV1(GruntOutputStream out) throws IOException {
        // The two int 42 markers match the checks in parseDataV1; the layout of the topic itself
        // is left to TopicOneMessage.writeDataV1.
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.topicKey);
        PackingUtils.packInt(out, 42);
        this.topic.writeDataV1(out);
    }

}
