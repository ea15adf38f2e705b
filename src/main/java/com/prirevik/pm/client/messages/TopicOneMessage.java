/*
 * A message with the topic 'MessageTopic1' holding scalar fields and two lists, ActionMessage
 * items and DisplayLayer groups, where each group has LocationMessage elements and Boolean flags.
 * It is encoded in two layouts. writeData and readFields put a 16 marker before each field and
 * store lists column by column: first the count, then one pass over the list for each member
 * field. writeDataV1 and readFieldsV1 put a packed 42 before each field and let each list element
 * write or read itself. The reading constructor picks the layout from the first byte. Each reader
 * and writer pair must keep the same field order and the same marker positions.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class TopicOneMessage extends GruntMessage {
    /** The topic string of the message 'MessageTopic1'. */
    private static final String TOPIC = "MessageTopic1";

    /**
     * Every field starts at an empty string, zero or an empty list. A message that is never filled
     * in still writes cleanly, and any field a reader stops before keeps this value.
     */
    public String subject = "";

    /**
     * The epoch default. On the wire this is the millisecond value from getTime, rebuilt with new
     * Date(long).
     */
    public Date sentAt = new Date(0L);

    /**
     * A raw List that the readers and writers treat as holding ActionMessage. Each element is cast
     * on access, so an element of any other type throws ClassCastException during writing.
     */
    public List items = new ArrayList<ActionMessage>(0);

    public String body = "";

    /**
     * Each element is cast to DisplayLayer. The writers walk each group's elements and flags
     * lists, so these must not be null when writing.
     */
    public List groups = new ArrayList<DisplayLayer>(0);

    public Integer code = 0;

    public Integer count = 0;

    public String note = "";

    /** Create a TopicOneMessage */
    public TopicOneMessage() {
        super(TOPIC);
    }

    /** Read a TopicOneMessage */
    public TopicOneMessage(GruntInputStream in) throws IOException {
        super(TOPIC, in);
        // With nothing left after the topic, the message is version 1 and every field keeps its
        // default.
        if (in.available() == 0) {
            setVersion(GruntVersion.V1);
        } else {
            int firstByte = in.read();
            // The four bytes 42,0,0,0 have already been consumed here, so readFieldsV1 is told
            // with true that the first field's marker is gone. A nonzero byte among the three
            // leaves the message unread.
            if (firstByte == 42) {
                // Version 1 data starts with 42 followed by three zero bytes.
                if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    setVersion(GruntVersion.V1);
                    readFieldsV1(in, true);
                }
            } else if (firstByte == 43) {
                // The byte 43 selects the 16-marker, column-wise layout that writeData produces.
                readFields(in);
            } else {
                throw new RuntimeException("Incompatable grunt version '" + firstByte + "'");
            }
        }
    }

    /**
     * Rejects a decoded count that is negative or larger than the bytes still available, so a
     * corrupt count cannot size a huge ArrayList. For example, with 10 bytes left a count of 12
     * throws IOException, while a count of 10 is returned unchanged.
     */
    private static int checkCount(int count, GruntInputStream in) throws IOException {
        if (count < 0 || count > in.available()) {
            throw new IOException("Invalid element count " + count);
        }
        return count;
    }

    /**
     * Reads fields in the order writeData writes them. Each field is tried only while bytes
     * remain, and only after shouldReadNext accepts the 16 marker. A READ result decodes the
     * field. RETURN ends decoding, so later fields keep their defaults. Any other result leaves
     * that field as it is and goes on to the next.
     */
    protected void readFields(GruntInputStream in) throws IOException {
        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
            case READ:
                subject = PackingUtils.unpackString(in);
                break;
            case RETURN:
                return;
            }
        }
        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
            case READ:
                sentAt = new Date(PackingUtils.unpackLong(in));
                break;
            case RETURN:
                return;
            }
        }
        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
            case READ:
                // Opens the stream group matching writeData's enterGroup around the items. It is
                // closed at the end of the items block.
                in.enterGroup();
                int itemCount = checkCount(PackingUtils.unpackInt(in), in);
                // All items are first created empty, then each column fills one field across the
                // whole list. With two items A and B, the stream holds the count 2, then 16,
                // A.actionType, B.actionType, then 16, A.actionData, B.actionData, and so on.
                items = new ArrayList<ActionMessage>(itemCount);
                for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
                    ActionMessage item = new ActionMessage();
                    items.add(item);
                }
                if (in.available() != 0) {
                    // The column order here (actionType, actionData, count, enabled, name, value,
                    // message, flag) must match the write loops in writeData, or values land in
                    // the wrong fields.
                    switch (shouldReadNext(16, in)) {
                    case READ:
                        // This one is the list of items in a group.  We need to do all the items in the list.
                        for (Iterator i = items.iterator(); i.hasNext();) {
                            ActionMessage elem = (ActionMessage)i.next();
                            elem.actionType = PackingUtils.unpackString(in);
                        }
                        break;
                    case RETURN:
                        return;
                    }
                }
                if (in.available() != 0) {
                    switch (shouldReadNext(16, in)) {
                    case READ:
                        // This one is the list of items in a group.  We need to do all the items in the list.
                        for (Iterator i = items.iterator(); i.hasNext();) {
                            ActionMessage elem = (ActionMessage)i.next();
                            elem.actionData = PackingUtils.unpackString(in);
                        }
                        break;
                    case RETURN:
                        return;
                    }
                }
                if (in.available() != 0) {
                    switch (shouldReadNext(16, in)) {
                    case READ:
                        // This one is the list of items in a group.  We need to do all the items in the list.
                        for (Iterator i = items.iterator(); i.hasNext();) {
                            ActionMessage elem = (ActionMessage)i.next();
                            elem.count = PackingUtils.unpackInt(in);
                        }
                        break;
                    case RETURN:
                        return;
                    }
                }
                if (in.available() != 0) {
                    switch (shouldReadNext(16, in)) {
                    case READ:
                        // This one is the list of items in a group.  We need to do all the items in the list.
                        for (Iterator i = items.iterator(); i.hasNext();) {
                            ActionMessage elem = (ActionMessage)i.next();
                            elem.enabled = PackingUtils.unpackBoolean(in);
                        }
                        break;
                    case RETURN:
                        return;
                    }
                }
                if (in.available() != 0) {
                    switch (shouldReadNext(16, in)) {
                    case READ:
                        // This one is the list of items in a group.  We need to do all the items in the list.
                        for (Iterator i = items.iterator(); i.hasNext();) {
                            ActionMessage elem = (ActionMessage)i.next();
                            elem.name = PackingUtils.unpackString(in);
                        }
                        break;
                    case RETURN:
                        return;
                    }
                }
                if (in.available() != 0) {
                    switch (shouldReadNext(16, in)) {
                    case READ:
                        // This one is the list of items in a group.  We need to do all the items in the list.
                        for (Iterator i = items.iterator(); i.hasNext();) {
                            ActionMessage elem = (ActionMessage)i.next();
                            elem.value = PackingUtils.unpackString(in);
                        }
                        break;
                    case RETURN:
                        return;
                    }
                }
                if (in.available() != 0) {
                    switch (shouldReadNext(16, in)) {
                    case READ:
                        // This one is the list of items in a group.  We need to do all the items in the list.
                        for (Iterator i = items.iterator(); i.hasNext();) {
                            ActionMessage elem = (ActionMessage)i.next();
                            elem.message = PackingUtils.unpackString(in);
                        }
                        break;
                    case RETURN:
                        return;
                    }
                }
                if (in.available() != 0) {
                    switch (shouldReadNext(16, in)) {
                    case READ:
                        // This one is the list of items in a group.  We need to do all the items in the list.
                        for (Iterator i = items.iterator(); i.hasNext();) {
                            ActionMessage elem = (ActionMessage)i.next();
                            elem.flag = PackingUtils.unpackBoolean(in);
                        }
                        break;
                    case RETURN:
                        return;
                    }
                }
                // Closes the items group only after all eight columns have been tried.
                in.exitGroup();
                break;
            case RETURN:
                return;
            }
        }
        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
            case READ:
                body = PackingUtils.unpackString(in);
                break;
            case RETURN:
                return;
            }
        }
        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
            case READ:
                in.enterGroup();
                // The same count, create, then fill column by column scheme as the items. The
                // columns are label, element lists, flags, order, depth, visible and enabled.
                int groupCount = checkCount(PackingUtils.unpackInt(in), in);
                groups = new ArrayList<DisplayLayer>(groupCount);
                for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                    DisplayLayer group = new DisplayLayer();
                    groups.add(group);
                }
                if (in.available() != 0) {
                    switch (shouldReadNext(16, in)) {
                    case READ:
                        // This one is the list of items in a group.  We need to do all the items in the list.
                        for (Iterator i = groups.iterator(); i.hasNext();) {
                            DisplayLayer elem = (DisplayLayer)i.next();
                            elem.label = PackingUtils.unpackString(in);
                        }
                        break;
                    case RETURN:
                        return;
                    }
                }
                if (in.available() != 0) {
                    switch (shouldReadNext(16, in)) {
                    case READ:
                        // A nested group holds every group's element list. All element counts come
                        // first, one per group in list order, and then the LocationMessage columns
                        // follow.
                        in.enterGroup();
                        int total = 0;
                        for (Iterator i0 = groups.iterator(); i0.hasNext();) {
                            DisplayLayer iter = (DisplayLayer)i0.next();
                            // Each group's count is checked alone. The running total is then
                            // checked too, so all element lists together cannot claim more than
                            // the remaining bytes. With 5 bytes left, counts 3 and 3 give a total
                            // of 6 and throw. A sum that overflows int wraps negative and is
                            // rejected by the same check.
                            int elementCount = checkCount(PackingUtils.unpackInt(in), in);
                            total = checkCount(total + elementCount, in);
                            iter.elements = new ArrayList<LocationMessage>(elementCount);
                            for (int elementIndex = 0; elementIndex < elementCount; elementIndex++) {
                                LocationMessage element = new LocationMessage();
                                iter.elements.add(element);
                            }
                        }
                        // Each column visits every element of every group, group by group,
                        // matching the nested loops in writeData. For groups holding 2 and 1
                        // elements, the mapX column holds three floats.
                        if (in.available() != 0) {
                            switch (shouldReadNext(16, in)) {
                            case READ:
                                // This one is the list of items in a group.  We need to do all the items in the list.
                                for (Iterator i0 = groups.iterator(); i0.hasNext();) {
                                    DisplayLayer iter = (DisplayLayer)i0.next();
                                    for (Iterator i = iter.elements.iterator(); i.hasNext();) {
                                        LocationMessage elem = (LocationMessage)i.next();
                                        elem.mapX = PackingUtils.unpackFloat(in);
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
                                // This one is the list of items in a group.  We need to do all the items in the list.
                                for (Iterator i0 = groups.iterator(); i0.hasNext();) {
                                    DisplayLayer iter = (DisplayLayer)i0.next();
                                    for (Iterator i = iter.elements.iterator(); i.hasNext();) {
                                        LocationMessage elem = (LocationMessage)i.next();
                                        elem.mapY = PackingUtils.unpackFloat(in);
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
                                // This one is the list of items in a group.  We need to do all the items in the list.
                                for (Iterator i0 = groups.iterator(); i0.hasNext();) {
                                    DisplayLayer iter = (DisplayLayer)i0.next();
                                    for (Iterator i = iter.elements.iterator(); i.hasNext();) {
                                        LocationMessage elem = (LocationMessage)i.next();
                                        elem.mapName = PackingUtils.unpackString(in);
                                    }
                                }
                                break;
                            case RETURN:
                                return;
                            }
                        }
                        // Closes the nested element group before the flag lists.
                        in.exitGroup();
                        break;
                    case RETURN:
                        return;
                    }
                }
                if (in.available() != 0) {
                    switch (shouldReadNext(16, in)) {
                    case READ:
                        // This one is the list of items in a group.  We need to do all the items in the list.
                        for (Iterator i0 = groups.iterator(); i0.hasNext();) {
                            DisplayLayer iter = (DisplayLayer)i0.next();
                            // Flags are stored row by row rather than as columns: each group's
                            // count comes straight before that group's booleans. Each count is
                            // checked against the bytes left at that point.
                            int flagCount = checkCount(PackingUtils.unpackInt(in), in);
                            iter.flags = new ArrayList<Boolean>(flagCount);
                            for (int flagIndex = 0; flagIndex < flagCount; flagIndex++) {
                                Boolean flag = PackingUtils.unpackBoolean(in);
                                iter.flags.add(flag);
                            }
                        }
                        break;
                    case RETURN:
                        return;
                    }
                }
                // The remaining group columns are plain one-value-per-group passes, read in the
                // order order, depth, visible, enabled.
                if (in.available() != 0) {
                    switch (shouldReadNext(16, in)) {
                    case READ:
                        // This one is the list of items in a group.  We need to do all the items in the list.
                        for (Iterator i = groups.iterator(); i.hasNext();) {
                            DisplayLayer elem = (DisplayLayer)i.next();
                            elem.order = PackingUtils.unpackInt(in);
                        }
                        break;
                    case RETURN:
                        return;
                    }
                }
                if (in.available() != 0) {
                    switch (shouldReadNext(16, in)) {
                    case READ:
                        // This one is the list of items in a group.  We need to do all the items in the list.
                        for (Iterator i = groups.iterator(); i.hasNext();) {
                            DisplayLayer elem = (DisplayLayer)i.next();
                            elem.depth = PackingUtils.unpackInt(in);
                        }
                        break;
                    case RETURN:
                        return;
                    }
                }
                if (in.available() != 0) {
                    switch (shouldReadNext(16, in)) {
                    case READ:
                        // This one is the list of items in a group.  We need to do all the items in the list.
                        for (Iterator i = groups.iterator(); i.hasNext();) {
                            DisplayLayer elem = (DisplayLayer)i.next();
                            elem.visible = PackingUtils.unpackBoolean(in);
                        }
                        break;
                    case RETURN:
                        return;
                    }
                }
                if (in.available() != 0) {
                    switch (shouldReadNext(16, in)) {
                    case READ:
                        // This one is the list of items in a group.  We need to do all the items in the list.
                        for (Iterator i = groups.iterator(); i.hasNext();) {
                            DisplayLayer elem = (DisplayLayer)i.next();
                            elem.enabled = PackingUtils.unpackBoolean(in);
                        }
                        break;
                    case RETURN:
                        return;
                    }
                }
                // Closes the groups group that was opened at the start of the groups block.
                in.exitGroup();
                break;
            case RETURN:
                return;
            }
        }
        // Scalar fields after the groups follow the same guard-and-marker pattern as the leading
        // ones.
        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
            case READ:
                code = PackingUtils.unpackInt(in);
                break;
            case RETURN:
                return;
            }
        }
        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
            case READ:
                count = PackingUtils.unpackInt(in);
                break;
            case RETURN:
                return;
            }
        }
        // This is the last field, so there is no RETURN case: either the note is read or nothing
        // happens.
        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
            case READ:
                note = PackingUtils.unpackString(in);
                break;
            }
        }
    }

    /**
     * Reads the 42-marker layout as one nested chain. Each field is read only if bytes remain and
     * the next packed int equals 42, and the int is consumed whether it matches or not. The first
     * miss ends reading, and every later field keeps its default. When structStart is true, the
     * caller has already consumed the first marker, so subject is read at once.
     */
    protected void readFieldsV1(GruntInputStream in, boolean structStart) throws IOException {
        if (structStart || in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
            subject = PackingUtils.unpackString(in);
            if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                sentAt = new Date(PackingUtils.unpackLong(in));
                if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                    // The item count gets the same bounds check as in readFields. Each item then
                    // decodes its whole record from the stream through its own readVersioned call,
                    // so the item layout is defined by ActionMessage.
                    int itemCount = checkCount(PackingUtils.unpackInt(in), in);
                    items = new ArrayList<ActionMessage>(itemCount);
                    for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
                        ActionMessage item = new ActionMessage();
                        item.readVersioned(in, false);
                        items.add(item);
                    }
                    if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                        body = PackingUtils.unpackString(in);
                        if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                            // Each group decodes its own record through its own readDataV1 call,
                            // so the element and flag lists inside a group are handled by
                            // DisplayLayer.
                            int groupCount = checkCount(PackingUtils.unpackInt(in), in);
                            groups = new ArrayList<DisplayLayer>(groupCount);
                            for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                                DisplayLayer group = new DisplayLayer();
                                group.readDataV1(in, false);
                                groups.add(group);
                            }
                            if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                                code = PackingUtils.unpackInt(in);
                                if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                                    count = PackingUtils.unpackInt(in);
                                    if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                                        note = PackingUtils.unpackString(in);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void writeData(GruntOutputStream out) throws IOException {
        // Writes the layout readFields expects: a 16 before each top-level field and before each
        // column inside the item and group blocks. Reordering any write here needs the same change
        // in readFields.
        out.write(16);
        PackingUtils.packString(out, subject);
        out.write(16);
        PackingUtils.packLong(out, sentAt.getTime());
        out.write(16);
        // Group markers bracket the items block so the stream can tell its columns apart from the
        // top-level fields that follow.
        out.enterGroup();
        // The count comes first, because readFields creates exactly this many empty items before
        // filling any column.
        PackingUtils.packInt(out, items.size());
        // This is a group of values that we now have to write out the lists.
        out.write(16);
        for (Iterator i = items.iterator(); i.hasNext();) {
            ActionMessage elem = (ActionMessage)i.next();
            PackingUtils.packString(out, elem.actionType);
        }
        out.write(16);
        for (Iterator i = items.iterator(); i.hasNext();) {
            ActionMessage elem = (ActionMessage)i.next();
            PackingUtils.packString(out, elem.actionData);
        }
        out.write(16);
        for (Iterator i = items.iterator(); i.hasNext();) {
            ActionMessage elem = (ActionMessage)i.next();
            PackingUtils.packInt(out, elem.count);
        }
        out.write(16);
        for (Iterator i = items.iterator(); i.hasNext();) {
            ActionMessage elem = (ActionMessage)i.next();
            PackingUtils.packBoolean(out, elem.enabled);
        }
        out.write(16);
        for (Iterator i = items.iterator(); i.hasNext();) {
            ActionMessage elem = (ActionMessage)i.next();
            PackingUtils.packString(out, elem.name);
        }
        out.write(16);
        for (Iterator i = items.iterator(); i.hasNext();) {
            ActionMessage elem = (ActionMessage)i.next();
            PackingUtils.packString(out, elem.value);
        }
        out.write(16);
        for (Iterator i = items.iterator(); i.hasNext();) {
            ActionMessage elem = (ActionMessage)i.next();
            PackingUtils.packString(out, elem.message);
        }
        out.write(16);
        for (Iterator i = items.iterator(); i.hasNext();) {
            ActionMessage elem = (ActionMessage)i.next();
            PackingUtils.packBoolean(out, elem.flag);
        }
        out.exitGroup();
        out.write(16);
        PackingUtils.packString(out, body);
        out.write(16);
        out.enterGroup();
        PackingUtils.packInt(out, groups.size());
        // This is a group of values that we now have to write out the lists.
        out.write(16);
        for (Iterator i = groups.iterator(); i.hasNext();) {
            DisplayLayer elem = (DisplayLayer)i.next();
            PackingUtils.packString(out, elem.label);
        }
        out.write(16);
        // The nested group first writes one element count per group for all groups, then the mapX,
        // mapY and mapName columns across all elements, as readFields reads them.
        out.enterGroup();
        for (Iterator i0 = groups.iterator(); i0.hasNext();) {
            DisplayLayer iter = (DisplayLayer)i0.next();
            PackingUtils.packInt(out, iter.elements.size());
        }
        // This is a group of values that we now have to write out the lists.
        out.write(16);
        for (Iterator i0 = groups.iterator(); i0.hasNext();) {
            DisplayLayer iter = (DisplayLayer)i0.next();
            for (Iterator i = iter.elements.iterator(); i.hasNext();) {
                LocationMessage elem = (LocationMessage)i.next();
                PackingUtils.packFloat(out, elem.mapX);
            }
        }
        out.write(16);
        for (Iterator i0 = groups.iterator(); i0.hasNext();) {
            DisplayLayer iter = (DisplayLayer)i0.next();
            for (Iterator i = iter.elements.iterator(); i.hasNext();) {
                LocationMessage elem = (LocationMessage)i.next();
                PackingUtils.packFloat(out, elem.mapY);
            }
        }
        out.write(16);
        for (Iterator i0 = groups.iterator(); i0.hasNext();) {
            DisplayLayer iter = (DisplayLayer)i0.next();
            for (Iterator i = iter.elements.iterator(); i.hasNext();) {
                LocationMessage elem = (LocationMessage)i.next();
                PackingUtils.packString(out, elem.mapName);
            }
        }
        out.exitGroup();
        // Flags are written row by row, each group's size followed by its booleans, which matches
        // the per-group loop in readFields.
        out.write(16);
        for (Iterator i0 = groups.iterator(); i0.hasNext();) {
            DisplayLayer iter = (DisplayLayer)i0.next();
            PackingUtils.packInt(out, iter.flags.size());
            for (Iterator flagIterator = iter.flags.iterator(); flagIterator.hasNext();) {
                Boolean flag = (Boolean)flagIterator.next();
                PackingUtils.packBoolean(out, flag);
            }
        }
        // Each of these columns writes one value per group in list order, and readFields reads
        // them back in the same order.
        out.write(16);
        for (Iterator i = groups.iterator(); i.hasNext();) {
            DisplayLayer elem = (DisplayLayer)i.next();
            PackingUtils.packInt(out, elem.order);
        }
        out.write(16);
        for (Iterator i = groups.iterator(); i.hasNext();) {
            DisplayLayer elem = (DisplayLayer)i.next();
            PackingUtils.packInt(out, elem.depth);
        }
        out.write(16);
        for (Iterator i = groups.iterator(); i.hasNext();) {
            DisplayLayer elem = (DisplayLayer)i.next();
            PackingUtils.packBoolean(out, elem.visible);
        }
        out.write(16);
        for (Iterator i = groups.iterator(); i.hasNext();) {
            DisplayLayer elem = (DisplayLayer)i.next();
            PackingUtils.packBoolean(out, elem.enabled);
        }
        out.exitGroup();
        // The trailing scalars come last, each with its own 16 marker, ending with note.
        out.write(16);
        PackingUtils.packInt(out, code);
        out.write(16);
        PackingUtils.packInt(out, count);
        out.write(16);
        PackingUtils.packString(out, note);
    }

    @Override
    public void writeDataV1(GruntOutputStream out) throws IOException {
        // Writes the layout readFieldsV1 reads: a packed 42 before every field and no group
        // markers. This method does not write the leading 42,0,0,0 bytes that the reading
        // constructor checks.
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, subject);
        PackingUtils.packInt(out, 42);
        PackingUtils.packLong(out, sentAt.getTime());
        PackingUtils.packInt(out, 42);
        // Only the count is written at this level. Each ActionMessage then writes its whole record
        // through its own writeDataV1, and that must match what its readVersioned expects.
        PackingUtils.packInt(out, items.size());
        for (Iterator i = items.iterator(); i.hasNext();) {
            ActionMessage elem = (ActionMessage)i.next();
            elem.writeDataV1(out);
        }
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, body);
        PackingUtils.packInt(out, 42);
        // Each DisplayLayer writes its own record, including its element and flag lists, through
        // writeDataV1.
        PackingUtils.packInt(out, groups.size());
        for (Iterator i = groups.iterator(); i.hasNext();) {
            DisplayLayer elem = (DisplayLayer)i.next();
            elem.writeDataV1(out);
        }
        // code, count and note each get their own 42 marker, matching the last three links of the
        // readFieldsV1 chain.
        PackingUtils.packInt(out, 42);
        PackingUtils.packInt(out, code);
        PackingUtils.packInt(out, 42);
        PackingUtils.packInt(out, count);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, note);
    }
}
