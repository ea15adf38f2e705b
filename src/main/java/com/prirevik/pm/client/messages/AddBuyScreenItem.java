/*
 * Converts a message that pairs a screen id with a BuyScreenItemMessage to bytes and back, in two
 * wire formats. The stream constructor reads a leading version byte and picks a parser: 42 selects
 * the legacy layout read by readLegacy, 43 selects the tagged layout read by readBody, and an
 * empty stream gives a V1 message with default fields. writeData writes the tagged layout and
 * writeDataV1 writes the legacy one, so each writer must match its reader field by field and group
 * by group. In the tagged layout the settings, its items and its purchases sit in nested groups.
 * Each list is sized from a count and then filled one property at a time across the whole list.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The readers overwrite the public fields in place, so a parse that stops early keeps whatever
 * values the unreached fields already had.
 */
public class AddBuyScreenItem extends GruntMessage {
    /**
     * Both constructors pass this name to the superclass, whichever wire format is then read or
     * written.
     */
    private static final String MESSAGE_NAME = "AddBuyScreenItem1";
    /**
     * Stays empty when the stream is empty or parsing stops before the first field.
     */
    public String screenId = "";
    /**
     * Starts as an empty instance so the writers can dereference it when no stream has filled it.
     * readBody and readLegacy replace it with a new instance rather than filling this one.
     */
    public BuyScreenItemMessage settings = new BuyScreenItemMessage();

    /**
     * Builds an outgoing message without reading anything, so the fields keep their defaults until
     * assigned.
     */
    public AddBuyScreenItem() {
        super(MESSAGE_NAME);
    }

    /**
     * Decodes one message once the superclass constructor has been given the stream. The first
     * byte chooses the parser: 43 sends the rest of the stream to readBody, while 7 throws a
     * RuntimeException naming version 7.
     */
    public AddBuyScreenItem(final GruntInputStream stream) throws IOException {
        super(MESSAGE_NAME, stream);
        if (stream.available() == 0) {
            // No payload: treat as V1.
            setVersion(GruntVersion.V1);
        } else {
            // Read as a single raw byte rather than through PackingUtils, so it is compared with
            // the bare values 42 and 43.
            final int version = stream.read();
            // After a 42, the legacy body is read only when the next three raw bytes are all zero.
            // The || stops at the first nonzero byte, so in that case fewer than three bytes are
            // consumed and the fields keep their defaults.
            if (version == 42) {
                // V1
                if (!((stream.read() != 0) || (stream.read() != 0) || (stream.read() != 0))) {
                    setVersion(GruntVersion.V1);
                    // A true quickRead tells readLegacy not to test for a leading marker, because
                    // the version byte and the three zero bytes have already been consumed here.
                    readLegacy(stream, true);

                }
            } else if (version == 43) {
                // Unlike the 42 branch, setVersion is not called on this path; readBody consumes
                // the rest of the stream field by field.
                readBody(stream);

            } else {
                // Any other first byte is fatal. The exception is unchecked, so the constructor's
                // throws IOException clause does not cover it.
                throw new RuntimeException("Incompatable grunt version '" + version + "'");
            }
        }
    }

    // Each field is preceded by a 0x10 marker; list fields are stored column by column.
    protected void readBody(final GruntInputStream stream) throws IOException {
        // Every field step follows the same pattern. An exhausted stream skips the field, a READ
        // answer from shouldReadNext reads it, and a RETURN answer leaves readBody at once, so all
        // later fields, nested or not, stay as they were. Fields are read in exactly the order
        // writeData writes them, and changing the order on one side alone would misassign every
        // field after the change.
        if (stream.available() != 0) {
            switch (shouldReadNext(0x10, stream)) {
                case READ:
                    screenId = PackingUtils.unpackString(stream);
                    break;
                case RETURN:
                    return;
            }
        }
        if (stream.available() != 0) {
            switch (shouldReadNext(0x10, stream)) {
                case READ:
                    // The settings payload is its own group, closed by the exitGroup after
                    // settings.enabled; this matches the enterGroup/exitGroup pair that writeData
                    // puts around the settings fields.
                    stream.enterGroup();
                    // Any earlier instance is replaced, so settings fields missing from the stream
                    // take this new instance's defaults, not values from before the call.
                    settings = new BuyScreenItemMessage();
                    if (stream.available() != 0) {
                        switch (shouldReadNext(0x10, stream)) {
                            case READ:
                                settings.name = PackingUtils.unpackString(stream);
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (stream.available() != 0) {
                        switch (shouldReadNext(0x10, stream)) {
                            case READ:
                                settings.description = PackingUtils.unpackString(stream);
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (stream.available() != 0) {
                        switch (shouldReadNext(0x10, stream)) {
                            case READ:
                                // The items group opens with a count, and the list is first filled
                                // with blank DisplayLayer objects. Every later column loop
                                // iterates over settings.items to know how many values to read.
                                // For example, a count of 3 creates three blank layers, and the
                                // labels column then reads exactly three strings.
                                stream.enterGroup();
                                int itemCount = unpackCount(stream);
                                settings.items = new ArrayList<DisplayLayer>(itemCount);
                                for (int i1 = 0; i1 < itemCount; ++i1) {
                                    final DisplayLayer item = new DisplayLayer();
                                    settings.items.add(item);
                                }
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(0x10, stream)) {
                                        case READ:
                                            for (final DisplayLayer item : settings.items) {
                                                item.label = PackingUtils.unpackString(stream);
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(0x10, stream)) {
                                        case READ:
                                            // Element lists form a nested group: one count per
                                            // item first, then the mapX, mapY and mapName columns,
                                            // each running over every element of every item in
                                            // item order.
                                            stream.enterGroup();
                                            // Keeps a running total of element counts across items
                                            // and checks it against the remaining bytes after each
                                            // item. For example, with counts 4 then 5 and 8 bytes
                                            // available at each check, the first passes (4 <= 8)
                                            // but the second throws (total 9 > 8), even though 5
                                            // alone would pass unpackCount.
                                            int total = 0;
                                            for (final DisplayLayer item : settings.items) {
                                                int elementCount = unpackCount(stream);
                                                total += elementCount;
                                                if (total > stream.available()) {
                                                    throw new IOException("Invalid element count " + total);
                                                }
                                                item.elements = new ArrayList<LocationMessage>(elementCount);
                                                for (int i2 = 0; i2 < elementCount; ++i2) {
                                                    // Slots are created blank so the three coordinate
                                                    // columns below can fill them in place.
                                                    final LocationMessage slot = new LocationMessage();
                                                    item.elements.add(slot);
                                                }
                                            }
                                            if (stream.available() != 0) {
                                                switch (shouldReadNext(0x10, stream)) {
                                                    case READ:
                                                        for (final DisplayLayer item : settings.items) {
                                                            for (final LocationMessage slot : item.elements) {
                                                                // Every mapX value comes before any mapY value. With
                                                                // items holding 2 and 1 elements, three mapX values
                                                                // are read: the first two go to the first item's
                                                                // elements and the third to the second item's.
                                                                slot.mapX = PackingUtils.unpackFloat(stream);
                                                            }
                                                        }
                                                        break;
                                                    case RETURN:
                                                        return;
                                                }
                                            }
                                            if (stream.available() != 0) {
                                                switch (shouldReadNext(0x10, stream)) {
                                                    case READ:
                                                        for (final DisplayLayer item : settings.items) {
                                                            for (final LocationMessage slot : item.elements) {
                                                                slot.mapY = PackingUtils.unpackFloat(stream);
                                                            }
                                                        }
                                                        break;
                                                    case RETURN:
                                                        return;
                                                }
                                            }
                                            if (stream.available() != 0) {
                                                switch (shouldReadNext(0x10, stream)) {
                                                    case READ:
                                                        for (final DisplayLayer item : settings.items) {
                                                            for (final LocationMessage slot : item.elements) {
                                                                slot.mapName = PackingUtils.unpackString(stream);
                                                            }
                                                        }
                                                        break;
                                                    case RETURN:
                                                        return;
                                                }
                                            }
                                            // Closes the element group opened at the start of this
                                            // branch.
                                            stream.exitGroup();
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(0x10, stream)) {
                                        case READ:
                                            // Unlike the other columns, flags are stored per item
                                            // as a count followed by that many booleans, so the
                                            // item lists are interleaved rather than columnar.
                                            // Each count passes through unpackCount, so a negative
                                            // or oversized count throws IOException.
                                            for (final DisplayLayer item : settings.items) {
                                                int flagCount = unpackCount(stream);
                                                item.flags = new ArrayList<Boolean>(flagCount);
                                                for (int i3 = 0; i3 < flagCount; ++i3) {
                                                    final Boolean flag = PackingUtils.unpackBoolean(stream);
                                                    item.flags.add(flag);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(0x10, stream)) {
                                        case READ:
                                            // order and depth are each one packed int per item,
                                            // read in list order.
                                            for (final DisplayLayer item : settings.items) {
                                                item.order = PackingUtils.unpackInt(stream);
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(0x10, stream)) {
                                        case READ:
                                            for (final DisplayLayer item : settings.items) {
                                                item.depth = PackingUtils.unpackInt(stream);
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(0x10, stream)) {
                                        case READ:
                                            for (final DisplayLayer item : settings.items) {
                                                // visible and enabled are one packed boolean per
                                                // item, in list order.
                                                item.visible = PackingUtils.unpackBoolean(stream);
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(0x10, stream)) {
                                        case READ:
                                            for (final DisplayLayer item : settings.items) {
                                                item.enabled = PackingUtils.unpackBoolean(stream);
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                // Closes the items group; the purchases group that follows sits
                                // beside it inside settings.
                                stream.exitGroup();
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (stream.available() != 0) {
                        switch (shouldReadNext(0x10, stream)) {
                            case READ:
                                // Purchases use the same layout as items: a count, blank
                                // ActionMessage objects, then one column per property in the order
                                // actionType, actionData, count, enabled, name, value, message,
                                // flag.
                                stream.enterGroup();
                                int purchaseCount = unpackCount(stream);
                                settings.purchases = new ArrayList<ActionMessage>(purchaseCount);
                                for (int i1 = 0; i1 < purchaseCount; ++i1) {
                                    final ActionMessage offer = new ActionMessage();
                                    settings.purchases.add(offer);
                                }
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(0x10, stream)) {
                                        case READ:
                                            for (final ActionMessage offer : settings.purchases) {
                                                offer.actionType = PackingUtils.unpackString(stream);
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(0x10, stream)) {
                                        case READ:
                                            for (final ActionMessage offer : settings.purchases) {
                                                offer.actionData = PackingUtils.unpackString(stream);
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(0x10, stream)) {
                                        case READ:
                                            for (final ActionMessage offer : settings.purchases) {
                                                offer.count = PackingUtils.unpackInt(stream);
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(0x10, stream)) {
                                        case READ:
                                            for (final ActionMessage offer : settings.purchases) {
                                                offer.enabled = PackingUtils.unpackBoolean(stream);
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(0x10, stream)) {
                                        case READ:
                                            for (final ActionMessage offer : settings.purchases) {
                                                offer.name = PackingUtils.unpackString(stream);
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(0x10, stream)) {
                                        case READ:
                                            for (final ActionMessage offer : settings.purchases) {
                                                offer.value = PackingUtils.unpackString(stream);
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(0x10, stream)) {
                                        case READ:
                                            for (final ActionMessage offer : settings.purchases) {
                                                offer.message = PackingUtils.unpackString(stream);
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(0x10, stream)) {
                                        case READ:
                                            for (final ActionMessage offer : settings.purchases) {
                                                offer.flag = PackingUtils.unpackBoolean(stream);
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                stream.exitGroup();
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (stream.available() != 0) {
                        switch (shouldReadNext(0x10, stream)) {
                            case READ:
                                // slotCount and enabled are single values that follow both lists,
                                // not columns.
                                settings.slotCount = PackingUtils.unpackInt(stream);
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (stream.available() != 0) {
                        switch (shouldReadNext(0x10, stream)) {
                            case READ:
                                settings.enabled = PackingUtils.unpackBoolean(stream);
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    // Closes the settings group opened before settings.name.
                    stream.exitGroup();
                    break;
            }
        }
    }

    /**
     * Reads a list length and rejects it when it is negative or larger than the bytes still
     * available, so no list is ever sized beyond the bytes left to fill it. For example, a count
     * of 10 with 6 bytes left throws IOException before any list is allocated.
     */
    private static int unpackCount(final GruntInputStream stream) throws IOException {
        final int count = PackingUtils.unpackInt(stream);
        if (count < 0 || count > stream.available()) {
            throw new IOException("Invalid element count " + count);
        }
        return count;
    }

    /**
     * Reads the legacy layout that writeDataV1 writes: an int 42 marker, screenId, a second int 42
     * marker, then settings in its own V1 form. Because && binds tighter than ||, a true quickRead
     * skips the first marker test without reading anything. A false quickRead reads an int and
     * parses only when it equals 42.
     */
    protected void readLegacy(final GruntInputStream stream, final boolean quickRead) throws IOException {
        if (quickRead || (stream.available() != 0) && (PackingUtils.unpackInt(stream) == 42)) {
            screenId = PackingUtils.unpackString(stream);
            // When bytes remain, this int is consumed even if it is not 42, and in that case
            // settings is left as it was.
            if ((stream.available() != 0) && (PackingUtils.unpackInt(stream) == 42)) {
                settings = new BuyScreenItemMessage();
                // settings continues parsing its own V1 fields from the current stream position.
                settings.readV1Data(stream, false);
            }
        }
    }

    /**
     * Writes every field unconditionally, each after the 0x10 marker that readBody tests with
     * shouldReadNext, and in the order readBody reads them. The enterGroup/exitGroup calls must
     * pair up exactly as readBody's do: the outer pair wraps settings, and the items, element and
     * purchases groups are nested inside it.
     */
    @Override
    public void writeData(final GruntOutputStream stream) throws IOException {
        stream.write(0x10);
        PackingUtils.packString(stream, screenId);
        stream.write(0x10);
        stream.enterGroup();

        stream.write(0x10);
        PackingUtils.packString(stream, settings.name);
        stream.write(0x10);
        PackingUtils.packString(stream, settings.description);
        stream.write(0x10);
        stream.enterGroup();
        // The item count is written right after entering the group with no marker of its own,
        // because readBody reads the count before testing for the first item column.
        PackingUtils.packInt(stream, settings.items.size());
        stream.write(0x10);
        for (final DisplayLayer item : settings.items) {
            PackingUtils.packString(stream, item.label);
        }
        stream.write(0x10);
        stream.enterGroup();
        // One element count per item is written first so the reader can size every element list
        // before the coordinate columns.
        for (final DisplayLayer item : settings.items) {
            PackingUtils.packInt(stream, item.elements.size());
        }
        stream.write(0x10);
        for (final DisplayLayer item : settings.items) {
            for (final LocationMessage slot : item.elements) {
                PackingUtils.packFloat(stream, slot.mapX);
            }
        }
        stream.write(0x10);
        for (final DisplayLayer item : settings.items) {
            for (final LocationMessage slot : item.elements) {
                PackingUtils.packFloat(stream, slot.mapY);
            }
        }
        stream.write(0x10);
        for (final DisplayLayer item : settings.items) {
            for (final LocationMessage slot : item.elements) {
                PackingUtils.packString(stream, slot.mapName);
            }
        }
        stream.exitGroup();
        stream.write(0x10);
        // Flags are written per item, count first, to match the interleaved read in readBody.
        for (final DisplayLayer item : settings.items) {
            PackingUtils.packInt(stream, item.flags.size());
            for (final Boolean flag : item.flags) {
                PackingUtils.packBoolean(stream, flag);
            }
        }
        stream.write(0x10);
        for (final DisplayLayer item : settings.items) {
            PackingUtils.packInt(stream, item.order);
        }
        stream.write(0x10);
        for (final DisplayLayer item : settings.items) {
            PackingUtils.packInt(stream, item.depth);
        }
        stream.write(0x10);
        for (final DisplayLayer item : settings.items) {
            PackingUtils.packBoolean(stream, item.visible);
        }
        stream.write(0x10);
        for (final DisplayLayer item : settings.items) {
            PackingUtils.packBoolean(stream, item.enabled);
        }
        stream.exitGroup();
        stream.write(0x10);
        stream.enterGroup();
        // Like the item count, the purchase count follows enterGroup directly with no marker.
        PackingUtils.packInt(stream, settings.purchases.size());
        stream.write(0x10);
        for (final ActionMessage offer : settings.purchases) {
            PackingUtils.packString(stream, offer.actionType);
        }
        stream.write(0x10);
        for (final ActionMessage offer : settings.purchases) {
            PackingUtils.packString(stream, offer.actionData);
        }
        stream.write(0x10);
        for (final ActionMessage offer : settings.purchases) {
            PackingUtils.packInt(stream, offer.count);
        }
        stream.write(0x10);
        for (final ActionMessage offer : settings.purchases) {
            PackingUtils.packBoolean(stream, offer.enabled);
        }
        stream.write(0x10);
        for (final ActionMessage offer : settings.purchases) {
            PackingUtils.packString(stream, offer.name);
        }
        stream.write(0x10);
        for (final ActionMessage offer : settings.purchases) {
            PackingUtils.packString(stream, offer.value);
        }
        stream.write(0x10);
        for (final ActionMessage offer : settings.purchases) {
            PackingUtils.packString(stream, offer.message);
        }
        stream.write(0x10);
        for (final ActionMessage offer : settings.purchases) {
            PackingUtils.packBoolean(stream, offer.flag);
        }
        stream.exitGroup();
        // slotCount and enabled close out the settings group after both lists.
        stream.write(0x10);
        PackingUtils.packInt(stream, settings.slotCount);
        stream.write(0x10);
        PackingUtils.packBoolean(stream, settings.enabled);
        stream.exitGroup();
    }

    /**
     * Writes the legacy layout that readLegacy expects: int 42, screenId, int 42, then settings in
     * its own V1 encoding.
     */
    @Override
    public void writeDataV1(final GruntOutputStream stream) throws IOException {
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, screenId);
        PackingUtils.packInt(stream, 42);
        settings.writeDataV1(stream);
    }
}
