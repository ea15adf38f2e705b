/*
 * Decodes and encodes a list of map elements, each with strings, coordinates, a position, nested
 * display layers (with their own locations and flags) and a list of triggers. The stream
 * constructor picks a layout from the first byte: 42 followed by three zero bytes leads to
 * readItemsV1, which reads one element at a time, while 43 leads to readItemFields, which reads
 * one field of every element at a time. writeData produces the column layout and writeDataV1 the
 * element-by-element one. readItemFields and writeData must visit fields, groups and nested lists
 * in the same order, because the reader assigns each value purely by its position in that order.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the decoded elements in items and serialises them back out. Every routine here casts each
 * entry of items to MapElement, so the list must hold nothing else or a ClassCastException
 * follows.
 */
public class ItemListMessage extends GruntMessage {
    /**
     * Passed to the superclass by the no-argument constructor; the stream constructor passes the
     * same text as a literal, so a rename has to change both places.
     */
    private static final String messageName = "Items1";
    
    /**
     * Raw list of MapElement. Each decode replaces it with a freshly sized list rather than
     * appending, and both writers read its size as the element count.
     */
    public List items;
    
    /**
     * Builds an empty message to be filled in by the caller before writing; no version is set
     * here.
     */
    public ItemListMessage() {
        super(ItemListMessage.messageName);
        // Starts with an empty list, so writeData on an untouched message writes a count of 0
        // followed by markers and empty columns.
        this.items = new ArrayList(0);
    }
    
    /**
     * Decodes a message from the stream, choosing the layout by its first byte. Layout errors
     * inside the column reader surface as IOException, while an unknown leading byte surfaces as
     * RuntimeException.
     */
    public ItemListMessage(final GruntInputStream gruntInputStream) throws IOException {
        // Other constructor's field default is repeated here because the superclass constructor
        // runs first, before field setup.
        super("Items1", gruntInputStream);
        this.items = new ArrayList(0);
        // An empty body is accepted as a V1 message with no elements; nothing is read and items
        // stays empty.
        if (gruntInputStream.available() == 0) {
            this.setVersion(GruntVersion.V1);
        }
        else {
            // Reads one raw byte, not a packed int, so the values compared below are single byte
            // values.
            final int version = gruntInputStream.read();
            // The value 42 selects the element-by-element layout, but only after the next three
            // bytes are checked.
            if (version == 42) {
                // The three reads are joined with &&, so reading stops at the first non-zero byte.
                // In that case neither the version nor the list is set, and items keeps the empty
                // list created above.
                if (gruntInputStream.read() == 0 && gruntInputStream.read() == 0 && gruntInputStream.read() == 0) {
                    this.setVersion(GruntVersion.V1);
                    // Passes true because the header bytes were already consumed here, which makes
                    // readItemsV1 skip its own header check and go straight to the count.
                    this.readItemsV1(gruntInputStream, true);
                }
            }
            else {
                // Any byte other than 42 or 43 is rejected. RuntimeException is unchecked, so
                // callers that catch only IOException will not catch it.
                if (version != 43) {
                    throw new RuntimeException("Incompatable grunt version '" + version + "'");
                }
                // The value 43 selects the column layout; the version is not set on this path.
                this.readItemFields(gruntInputStream);
            }
        }
    }
    
    // Fields are stored column by column: each field of every item in turn, nested lists in groups.
    protected void readItemFields(final GruntInputStream gruntInputStream) throws IOException {
        // An empty remainder means no columns at all; items keeps whatever the constructor put
        // there.
        if (gruntInputStream.available() == 0) {
            return;
        }
        // Passes 16, the same value writeData emits before the top-level group. Only READ enters
        // the group. This switch has no RETURN case, so RETURN and every other result fall to
        // default and read nothing.
        switch (shouldReadNext(16, gruntInputStream)) {
            case READ: {
                // Opens the top-level group written by writeData; it is closed by the exitGroup at
                // the end of this case, which is reached only when no inner column returned early.
                gruntInputStream.enterGroup();

                int arrayLength, i;

                // The first value in the group is the element count. checkLength rejects a
                // negative count or one larger than the bytes still available, so a corrupt count
                // cannot size a huge list.
                arrayLength = checkLength(PackingUtils.unpackInt(gruntInputStream), gruntInputStream);
                // Builds all elements up front with default contents. Every later column loop
                // walks this same list in the same order and overwrites one field per element.
                this.items = new ArrayList(arrayLength);
                i = 0;
                while (i < arrayLength) {
                    final MapElement element = new MapElement();
                    this.items.add(element);
                    ++i;
                }

                // Each column is guarded by the remaining byte count. A stream that ends after any
                // column leaves the later fields of every element as they were constructed.
                if (gruntInputStream.available() != 0) {
                    // Same pattern for every column below: READ fills the field for all elements,
                    // RETURN leaves the method at once so no later column or pending exitGroup
                    // runs, and any other result reads no values for this column.
                    switch (shouldReadNext(16, gruntInputStream)) {
                        case READ: {
                            // Sprite column: one packed string per element, in list order.
                            final Iterator iterator = this.items.iterator();
                            while (iterator.hasNext()) {
                                ((MapElement) iterator.next()).sprite = PackingUtils.unpackString(gruntInputStream);
                            }
                            break;
                        }
                        case RETURN: {
                            return;
                        }
                        default: {
                            break;
                        }
                    }
                }
                // Name column: one packed string per element.
                if (gruntInputStream.available() != 0) {
                    switch (shouldReadNext(16, gruntInputStream)) {
                        case READ: {
                            final Iterator iterator = this.items.iterator();
                            while (iterator.hasNext()) {
                                ((MapElement) iterator.next()).name = PackingUtils.unpackString(gruntInputStream);
                            }
                            break;
                        }
                        case RETURN: {
                            return;
                        }
                        default: {
                            break;
                        }
                    }
                }
                // originX column: one packed int per element.
                if (gruntInputStream.available() != 0) {
                    switch (shouldReadNext(16, gruntInputStream)) {
                        case READ: {
                            final Iterator iterator = this.items.iterator();
                            while (iterator.hasNext()) {
                                ((MapElement) iterator.next()).originX = PackingUtils.unpackInt(gruntInputStream);
                            }
                            break;
                        }
                        case RETURN: {
                            return;
                        }
                        default: {
                            break;
                        }
                    }
                }
                // originY column: one packed int per element.
                if (gruntInputStream.available() != 0) {
                    switch (shouldReadNext(16, gruntInputStream)) {
                        case READ: {
                            final Iterator iterator = this.items.iterator();
                            while (iterator.hasNext()) {
                                ((MapElement) iterator.next()).originY = PackingUtils.unpackInt(gruntInputStream);
                            }
                            break;
                        }
                        case RETURN: {
                            return;
                        }
                        default: {
                            break;
                        }
                    }
                }
                // The position column is itself a group with three sub-columns, matching the
                // enterGroup/exitGroup pair around the position fields in writeData.
                if (gruntInputStream.available() != 0) {
                    switch (shouldReadNext(16, gruntInputStream)) {
                        case READ: {
                            // Entered only on READ, so the matching exitGroup below runs only on
                            // this path.
                            gruntInputStream.enterGroup();
                            // Gives each element a new LocationMessage before any sub-column is
                            // read, replacing any position set at construction, so the three
                            // assignments below always have an object to write into.
                            final Iterator iterator = this.items.iterator();
                            while (iterator.hasNext()) {
                                ((MapElement) iterator.next()).position = new LocationMessage();
                            }
                            // mapX sub-column: one packed float per element's position.
                            if (gruntInputStream.available() != 0) {
                                switch (shouldReadNext(16, gruntInputStream)) {
                                    case READ: {
                                        final Iterator iterator2 = this.items.iterator();
                                        while (iterator2.hasNext()) {
                                            ((MapElement) iterator2.next()).position.mapX = PackingUtils.unpackFloat(gruntInputStream);
                                        }
                                        break;
                                    }
                                    case RETURN: {
                                        return;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            }
                            // mapY sub-column: one packed float per element's position.
                            if (gruntInputStream.available() != 0) {
                                switch (shouldReadNext(16, gruntInputStream)) {
                                    case READ: {
                                        final Iterator iterator2 = this.items.iterator();
                                        while (iterator2.hasNext()) {
                                            ((MapElement) iterator2.next()).position.mapY = PackingUtils.unpackFloat(gruntInputStream);
                                        }
                                        break;
                                    }
                                    case RETURN: {
                                        return;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            }
                            // mapName sub-column: one packed string per element's position.
                            if (gruntInputStream.available() != 0) {
                                switch (shouldReadNext(16, gruntInputStream)) {
                                    case READ: {
                                        final Iterator iterator2 = this.items.iterator();
                                        while (iterator2.hasNext()) {
                                            ((MapElement) iterator2.next()).position.mapName = PackingUtils.unpackString(gruntInputStream);
                                        }
                                        break;
                                    }
                                    case RETURN: {
                                        return;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            }
                            // Closes the position group once all three sub-columns have been
                            // handled or skipped.
                            gruntInputStream.exitGroup();
                            break;
                        }
                        case RETURN: {
                            return;
                        }
                        default: {
                            break;
                        }
                    }
                }
                // Tag column: one packed string per element.
                if (gruntInputStream.available() != 0) {
                    switch (shouldReadNext(16, gruntInputStream)) {
                        case READ: {
                            final Iterator iterator = this.items.iterator();
                            while (iterator.hasNext()) {
                                ((MapElement) iterator.next()).tag = PackingUtils.unpackString(gruntInputStream);
                            }
                            break;
                        }
                        case RETURN: {
                            return;
                        }
                        default: {
                            break;
                        }
                    }
                }
                // The shapes column is a group holding a DisplayLayer list per element. Its first
                // values are the per-element counts, read with no marker before them, as writeData
                // writes them.
                if (gruntInputStream.available() != 0) {
                    switch (shouldReadNext(16, gruntInputStream)) {
                        case READ: {
                            gruntInputStream.enterGroup();
                            // Running sum of all shape counts; it is checked against the remaining
                            // bytes together with each count.
                            int total = 0;
                            for (final MapElement element : (List<MapElement>) this.items) {
                                // One count per element, in element order. Example: counts 2 and 1
                                // give the first element two layers and the second one, three
                                // layers in all.
                                arrayLength = checkLength(PackingUtils.unpackInt(gruntInputStream), gruntInputStream);
                                // The running total must also fit in the remaining bytes. If the
                                // sum wraps past Integer.MAX_VALUE it turns negative and is
                                // rejected by the same check.
                                total = checkLength(total + arrayLength, gruntInputStream);
                                // Replaces the element's shapes list with one sized to the count,
                                // then fills it with default layers for the columns below to
                                // populate.
                                element.shapes = new ArrayList(arrayLength);
                                i = 0;
                                while (i < arrayLength) {
                                    final DisplayLayer shape = new DisplayLayer();
                                    element.shapes.add(shape);
                                    ++i;
                                }
                            }
                            // Label column, flattened across both levels: all layers of the first
                            // element in order, then those of the next. With counts 2 and 1 the
                            // strings go to A0, A1, B0.
                            if (gruntInputStream.available() != 0) {
                                switch (shouldReadNext(16, gruntInputStream)) {
                                    case READ: {
                                        for (final MapElement element : (List<MapElement>) this.items) {
                                            for (final DisplayLayer shape : (List<DisplayLayer>) element.shapes) {
                                                shape.label = PackingUtils.unpackString(gruntInputStream);
                                            }
                                        }
                                        break;
                                    }
                                    case RETURN: {
                                        return;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            }
                            // The layer locations form a nested group inside the shapes group:
                            // per-layer counts first, then three flattened sub-columns.
                            if (gruntInputStream.available() != 0) {
                                switch (shouldReadNext(16, gruntInputStream)) {
                                    case READ: {
                                        gruntInputStream.enterGroup();
                                        // Running sum of location counts across every layer of
                                        // every element, checked as with the shape total above.
                                        int total2 = 0;
                                        final Iterator iterator2 = this.items.iterator();
                                        while (iterator2.hasNext()) {
                                            for (final DisplayLayer shape : (List<DisplayLayer>) ((MapElement) iterator2.next()).shapes) {
                                                // One count per layer, walking elements then layers
                                                // in the same order as the label column.
                                                arrayLength = checkLength(PackingUtils.unpackInt(gruntInputStream), gruntInputStream);
                                                total2 = checkLength(total2 + arrayLength, gruntInputStream);
                                                // Replaces the layer's elements list and fills it
                                                // with default LocationMessage objects that the
                                                // mapX, mapY and mapName sub-columns then fill in.
                                                shape.elements = new ArrayList(arrayLength);
                                                i = 0;
                                                while (i < arrayLength) {
                                                    final LocationMessage location = new LocationMessage();
                                                    shape.elements.add(location);
                                                    ++i;
                                                }
                                            }
                                        }
                                        // mapX sub-column, flattened over three levels: element,
                                        // then layer, then location. For one element with layers
                                        // holding 2 and 1 locations, three floats are read in that
                                        // order.
                                        if (gruntInputStream.available() != 0) {
                                            switch (shouldReadNext(16, gruntInputStream)) {
                                                case READ: {
                                                    final Iterator iterator3 = this.items.iterator();
                                                    while (iterator3.hasNext()) {
                                                        for (final DisplayLayer shape : (List<DisplayLayer>) ((MapElement) iterator3.next()).shapes) {
                                                            final Iterator iterator5 = shape.elements.iterator();
                                                            while (iterator5.hasNext()) {
                                                                ((LocationMessage) iterator5.next()).mapX = PackingUtils.unpackFloat(gruntInputStream);
                                                            }
                                                        }
                                                    }
                                                    break;
                                                }
                                                case RETURN: {
                                                    return;
                                                }
                                                default: {
                                                    break;
                                                }
                                            }
                                        }
                                        // mapY sub-column, same three-level order as mapX.
                                        if (gruntInputStream.available() != 0) {
                                            switch (shouldReadNext(16, gruntInputStream)) {
                                                case READ: {
                                                    final Iterator iterator3 = this.items.iterator();
                                                    while (iterator3.hasNext()) {
                                                        for (final DisplayLayer shape : (List<DisplayLayer>) ((MapElement) iterator3.next()).shapes) {
                                                            final Iterator iterator6 = shape.elements.iterator();
                                                            while (iterator6.hasNext()) {
                                                                ((LocationMessage) iterator6.next()).mapY = PackingUtils.unpackFloat(gruntInputStream);
                                                            }
                                                        }
                                                    }
                                                    break;
                                                }
                                                case RETURN: {
                                                    return;
                                                }
                                                default: {
                                                    break;
                                                }
                                            }
                                        }
                                        // mapName sub-column, same three-level order, packed
                                        // strings.
                                        if (gruntInputStream.available() != 0) {
                                            switch (shouldReadNext(16, gruntInputStream)) {
                                                case READ: {
                                                    final Iterator iterator3 = this.items.iterator();
                                                    while (iterator3.hasNext()) {
                                                        for (final DisplayLayer shape : (List<DisplayLayer>) ((MapElement) iterator3.next()).shapes) {
                                                            final Iterator iterator7 = shape.elements.iterator();
                                                            while (iterator7.hasNext()) {
                                                                ((LocationMessage) iterator7.next()).mapName = PackingUtils.unpackString(gruntInputStream);
                                                            }
                                                        }
                                                    }
                                                    break;
                                                }
                                                case RETURN: {
                                                    return;
                                                }
                                                default: {
                                                    break;
                                                }
                                            }
                                        }
                                        // Closes the nested locations group before the remaining
                                        // layer columns, matching the exitGroup after the mapName
                                        // loop in writeData.
                                        gruntInputStream.exitGroup();
                                        break;
                                    }
                                    case RETURN: {
                                        return;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            }
                            // Flags are not split into a count column and a value column: for each
                            // layer a count is followed directly by that many booleans. A layer
                            // with flags true,false reads as 2, true, false.
                            if (gruntInputStream.available() != 0) {
                                switch (shouldReadNext(16, gruntInputStream)) {
                                    case READ: {
                                        for (final MapElement element : (List<MapElement>) this.items) {
                                            for (final DisplayLayer shape : (List<DisplayLayer>) element.shapes) {
                                                // Bounded by the remaining bytes like the other
                                                // counts, but not added to a running total.
                                                arrayLength = checkLength(PackingUtils.unpackInt(gruntInputStream), gruntInputStream);
                                                shape.flags = new ArrayList(arrayLength);
                                                i = 0;
                                                while (i < arrayLength) {
                                                    final Boolean flag = PackingUtils.unpackBoolean(gruntInputStream);
                                                    shape.flags.add(flag);
                                                    ++i;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    case RETURN: {
                                        return;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            }
                            // Order column: one packed int per layer, element by element.
                            if (gruntInputStream.available() != 0) {
                                switch (shouldReadNext(16, gruntInputStream)) {
                                    case READ: {
                                        for (final MapElement element : (List<MapElement>) this.items) {
                                            for (final DisplayLayer shape : (List<DisplayLayer>) element.shapes) {
                                                shape.order = PackingUtils.unpackInt(gruntInputStream);
                                            }
                                        }
                                        break;
                                    }
                                    case RETURN: {
                                        return;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            }
                            // Depth column: one packed int per layer.
                            if (gruntInputStream.available() != 0) {
                                switch (shouldReadNext(16, gruntInputStream)) {
                                    case READ: {
                                        for (final MapElement element : (List<MapElement>) this.items) {
                                            for (final DisplayLayer shape : (List<DisplayLayer>) element.shapes) {
                                                shape.depth = PackingUtils.unpackInt(gruntInputStream);
                                            }
                                        }
                                        break;
                                    }
                                    case RETURN: {
                                        return;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            }
                            // Visible column: one packed boolean per layer.
                            if (gruntInputStream.available() != 0) {
                                switch (shouldReadNext(16, gruntInputStream)) {
                                    case READ: {
                                        for (final MapElement element : (List<MapElement>) this.items) {
                                            for (final DisplayLayer shape : (List<DisplayLayer>) element.shapes) {
                                                shape.visible = PackingUtils.unpackBoolean(gruntInputStream);
                                            }
                                        }
                                        break;
                                    }
                                    case RETURN: {
                                        return;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            }
                            // Enabled column: one packed boolean per layer, the last column of the
                            // shapes group.
                            if (gruntInputStream.available() != 0) {
                                switch (shouldReadNext(16, gruntInputStream)) {
                                    case READ: {
                                        for (final MapElement element : (List<MapElement>) this.items) {
                                            for (final DisplayLayer shape : (List<DisplayLayer>) element.shapes) {
                                                shape.enabled = PackingUtils.unpackBoolean(gruntInputStream);
                                            }
                                        }
                                        break;
                                    }
                                    case RETURN: {
                                        return;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            }
                            // Closes the shapes group opened under READ above.
                            gruntInputStream.exitGroup();
                            break;
                        }
                        case RETURN: {
                            return;
                        }
                        default: {
                            break;
                        }
                    }
                }
                // The triggers column is a group holding an ActionMessage list per element; as
                // with shapes, the per-element counts come first, with no marker before them.
                if (gruntInputStream.available() != 0) {
                    switch (shouldReadNext(16, gruntInputStream)) {
                        case READ: {
                            gruntInputStream.enterGroup();
                            // Running sum of trigger counts, bounded by the remaining bytes in the
                            // same way as the shape total.
                            int total = 0;
                            for (final MapElement element : (List<MapElement>) this.items) {
                                arrayLength = checkLength(PackingUtils.unpackInt(gruntInputStream), gruntInputStream);
                                total = checkLength(total + arrayLength, gruntInputStream);
                                // Replaces each element's triggers list and fills it with default
                                // ActionMessage objects for the eight sub-columns below.
                                element.triggers = new ArrayList(arrayLength);
                                i = 0;
                                while (i < arrayLength) {
                                    final ActionMessage offer = new ActionMessage();
                                    element.triggers.add(offer);
                                    ++i;
                                }
                            }
                            // actionType sub-column: one packed string per trigger, walking
                            // elements then their triggers in order.
                            if (gruntInputStream.available() != 0) {
                                switch (shouldReadNext(16, gruntInputStream)) {
                                    case READ: {
                                        for (final MapElement element : (List<MapElement>) this.items) {
                                            for (final ActionMessage offer : (List<ActionMessage>) element.triggers) {
                                                offer.actionType = PackingUtils.unpackString(gruntInputStream);
                                            }
                                        }
                                        break;
                                    }
                                    case RETURN: {
                                        return;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            }
                            // actionData sub-column: one packed string per trigger.
                            if (gruntInputStream.available() != 0) {
                                switch (shouldReadNext(16, gruntInputStream)) {
                                    case READ: {
                                        for (final MapElement element : (List<MapElement>) this.items) {
                                            for (final ActionMessage offer : (List<ActionMessage>) element.triggers) {
                                                offer.actionData = PackingUtils.unpackString(gruntInputStream);
                                            }
                                        }
                                        break;
                                    }
                                    case RETURN: {
                                        return;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            }
                            // Count sub-column: one packed int per trigger.
                            if (gruntInputStream.available() != 0) {
                                switch (shouldReadNext(16, gruntInputStream)) {
                                    case READ: {
                                        for (final MapElement element : (List<MapElement>) this.items) {
                                            for (final ActionMessage offer : (List<ActionMessage>) element.triggers) {
                                                offer.count = PackingUtils.unpackInt(gruntInputStream);
                                            }
                                        }
                                        break;
                                    }
                                    case RETURN: {
                                        return;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            }
                            // Enabled sub-column: one packed boolean per trigger.
                            if (gruntInputStream.available() != 0) {
                                switch (shouldReadNext(16, gruntInputStream)) {
                                    case READ: {
                                        for (final MapElement element : (List<MapElement>) this.items) {
                                            for (final ActionMessage offer : (List<ActionMessage>) element.triggers) {
                                                offer.enabled = PackingUtils.unpackBoolean(gruntInputStream);
                                            }
                                        }
                                        break;
                                    }
                                    case RETURN: {
                                        return;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            }
                            // Name sub-column: one packed string per trigger.
                            if (gruntInputStream.available() != 0) {
                                switch (shouldReadNext(16, gruntInputStream)) {
                                    case READ: {
                                        for (final MapElement element : (List<MapElement>) this.items) {
                                            for (final ActionMessage offer : (List<ActionMessage>) element.triggers) {
                                                offer.name = PackingUtils.unpackString(gruntInputStream);
                                            }
                                        }
                                        break;
                                    }
                                    case RETURN: {
                                        return;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            }
                            // Value sub-column: one packed string per trigger.
                            if (gruntInputStream.available() != 0) {
                                switch (shouldReadNext(16, gruntInputStream)) {
                                    case READ: {
                                        for (final MapElement element : (List<MapElement>) this.items) {
                                            for (final ActionMessage offer : (List<ActionMessage>) element.triggers) {
                                                offer.value = PackingUtils.unpackString(gruntInputStream);
                                            }
                                        }
                                        break;
                                    }
                                    case RETURN: {
                                        return;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            }
                            // Message sub-column: one packed string per trigger.
                            if (gruntInputStream.available() != 0) {
                                switch (shouldReadNext(16, gruntInputStream)) {
                                    case READ: {
                                        for (final MapElement element : (List<MapElement>) this.items) {
                                            for (final ActionMessage offer : (List<ActionMessage>) element.triggers) {
                                                offer.message = PackingUtils.unpackString(gruntInputStream);
                                            }
                                        }
                                        break;
                                    }
                                    case RETURN: {
                                        return;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            }
                            // Flag sub-column: one packed boolean per trigger, the last one in the
                            // triggers group.
                            if (gruntInputStream.available() != 0) {
                                switch (shouldReadNext(16, gruntInputStream)) {
                                    case READ: {
                                        for (final MapElement element : (List<MapElement>) this.items) {
                                            for (final ActionMessage offer : (List<ActionMessage>) element.triggers) {
                                                offer.flag = PackingUtils.unpackBoolean(gruntInputStream);
                                            }
                                        }
                                        break;
                                    }
                                    case RETURN: {
                                        return;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            }
                            // Closes the triggers group, matching the exitGroup after the trigger
                            // flag loop in writeData.
                            gruntInputStream.exitGroup();
                            break;
                        }
                        case RETURN: {
                            return;
                        }
                        default: {
                            break;
                        }
                    }
                }
                // sortOrder column: one packed int per element, back at the top level of the
                // message.
                if (gruntInputStream.available() != 0) {
                    switch (shouldReadNext(16, gruntInputStream)) {
                        case READ: {
                            for (final MapElement element : (List<MapElement>) this.items) {
                                element.sortOrder = PackingUtils.unpackInt(gruntInputStream);
                            }
                            break;
                        }
                        case RETURN: {
                            return;
                        }
                        default: {
                            break;
                        }
                    }
                }
                // groupId column: one packed int per element.
                if (gruntInputStream.available() != 0) {
                    switch (shouldReadNext(16, gruntInputStream)) {
                        case READ: {
                            for (final MapElement element : (List<MapElement>) this.items) {
                                element.groupId = PackingUtils.unpackInt(gruntInputStream);
                            }
                            break;
                        }
                        case RETURN: {
                            return;
                        }
                        default: {
                            break;
                        }
                    }
                }
                // lightLevel column: the last column the reader knows. Any bytes after it are left
                // unread here.
                if (gruntInputStream.available() != 0) {
                    switch (shouldReadNext(16, gruntInputStream)) {
                        case READ: {
                            for (final MapElement element : (List<MapElement>) this.items) {
                                element.lightLevel = PackingUtils.unpackInt(gruntInputStream);
                            }
                            break;
                        }
                        case RETURN: {
                            return;
                        }
                        default: {
                            break;
                        }
                    }
                }
                // Closes the top-level group. It is reached only when no column returned early.
                gruntInputStream.exitGroup();
                break;
            }
            // A non-READ result for the top-level group leaves items as the constructor set it.
            default: {
                break;
            }
        }
    }
    
    /**
     * Reads the element-by-element layout. Unlike the column reader, each element decodes all of
     * its own fields before the next one starts.
     */
    protected void readItemsV1(final GruntInputStream gruntInputStream, final boolean headerConsumed) throws IOException {
        // When headerConsumed is false, a packed int must be present and equal 42. That int is
        // consumed even when it does not match, and on a mismatch or an empty stream the method
        // returns with items unchanged.
        if (headerConsumed || (gruntInputStream.available() != 0 && PackingUtils.unpackInt(gruntInputStream) == 42)) {
            // The element count gets the same bound as in the column layout: negative counts, or
            // counts larger than the bytes left, raise IOException.
            final int unpackInt = checkLength(PackingUtils.unpackInt(gruntInputStream), gruntInputStream);
            // Replaces the list sized to the count, so a successful read never merges with earlier
            // contents.
            this.items = new ArrayList(unpackInt);
            for (int i = 0; i < unpackInt; ++i) {
                final MapElement element = new MapElement();
                // Delegates every field to the element, passing false as its second argument, then
                // adds it; a failure partway leaves items holding the elements read so far.
                element.readFieldsV1(gruntInputStream, false);
                this.items.add(element);
            }
        }
    }
    
    /**
     * Shared bound for every list length. The result is the length unchanged, so it can wrap an
     * unpackInt call directly. Example: with 10 bytes left, 10 passes and 11 or -1 throw "Invalid
     * list length".
     */
    private static int checkLength(final int length, final GruntInputStream gruntInputStream) throws IOException {
        // Uses the live remaining count, so the limit shrinks as decoding proceeds; a later count
        // is compared with fewer bytes than an earlier one.
        if (length < 0 || length > gruntInputStream.available()) {
            throw new IOException("Invalid list length " + length);
        }
        return length;
    }
    
    /**
     * Writes the column layout that readItemFields reads: a marker 16 before each column or group,
     * per-element counts as the first values of each list-holding group, and matching
     * enterGroup/exitGroup pairs.
     */
    @Override
    public void writeData(final GruntOutputStream gruntOutputStream) throws IOException {
        // Marker for the top-level group, matched by the reader's first shouldReadNext(16) call.
        gruntOutputStream.write(16);
        gruntOutputStream.enterGroup();
        // Element count first inside the group; the reader sizes items from it before any column.
        PackingUtils.packInt(gruntOutputStream, this.items.size());
        // Sprite column: marker, then one string per element in list order.
        gruntOutputStream.write(16);
        final Iterator iterator = this.items.iterator();
        while (iterator.hasNext())
        {
            PackingUtils.packString(gruntOutputStream, ((MapElement)iterator.next()).sprite);
        }
        // Name column.
        gruntOutputStream.write(16);
        final Iterator iterator2 = this.items.iterator();
        while (iterator2.hasNext())
        {
            PackingUtils.packString(gruntOutputStream, ((MapElement)iterator2.next()).name);
        }
        // originX column.
        gruntOutputStream.write(16);
        final Iterator iterator3 = this.items.iterator();
        while (iterator3.hasNext())
        {
            PackingUtils.packInt(gruntOutputStream, ((MapElement)iterator3.next()).originX);
        }
        // originY column.
        gruntOutputStream.write(16);
        final Iterator iterator4 = this.items.iterator();
        while (iterator4.hasNext())
        {
            PackingUtils.packInt(gruntOutputStream, ((MapElement)iterator4.next()).originY);
        }
        // Marker, then a nested group for the three position sub-columns.
        gruntOutputStream.write(16);
        gruntOutputStream.enterGroup();
        gruntOutputStream.write(16);
        final Iterator iterator5 = this.items.iterator();
        while (iterator5.hasNext())
        {
            // Dereferences each element's position, so every element must have a non-null position
            // or a NullPointerException is thrown.
            PackingUtils.packFloat(gruntOutputStream, ((MapElement)iterator5.next()).position.mapX);
        }
        gruntOutputStream.write(16);
        final Iterator iterator6 = this.items.iterator();
        while (iterator6.hasNext())
        {
            PackingUtils.packFloat(gruntOutputStream, ((MapElement)iterator6.next()).position.mapY);
        }
        // mapName sub-column of position, the last in that group.
        gruntOutputStream.write(16);
        final Iterator iterator7 = this.items.iterator();
        while (iterator7.hasNext())
        {
            PackingUtils.packString(gruntOutputStream, ((MapElement)iterator7.next()).position.mapName);
        }
        // Closes the position group before the tag column, as the reader expects.
        gruntOutputStream.exitGroup();
        // Tag column.
        gruntOutputStream.write(16);
        final Iterator iterator8 = this.items.iterator();
        while (iterator8.hasNext())
        {
            PackingUtils.packString(gruntOutputStream, ((MapElement)iterator8.next()).tag);
        }
        // Marker and group for layers; the per-element layer counts follow with no marker of their
        // own.
        gruntOutputStream.write(16);
        gruntOutputStream.enterGroup();
        final Iterator iterator9 = this.items.iterator();
        while (iterator9.hasNext()) {
            // Each element's shapes list must be non-null for size() to succeed; the count written
            // here is what the reader checks against its remaining bytes.
            PackingUtils.packInt(gruntOutputStream, ((MapElement)iterator9.next()).shapes.size());
        }
        // Label column, flattened element by element, then layer by layer.
        gruntOutputStream.write(16);
        final Iterator iterator10 = this.items.iterator();
        while (iterator10.hasNext()) {
            final Iterator iterator11 = ((MapElement)iterator10.next()).shapes.iterator();
            while (iterator11.hasNext()) {
                PackingUtils.packString(gruntOutputStream, ((DisplayLayer)iterator11.next()).label);
            }
        }
        // Nested group for layer locations; per-layer counts come first, again with no marker.
        gruntOutputStream.write(16);
        gruntOutputStream.enterGroup();
        final Iterator iterator12 = this.items.iterator();
        while (iterator12.hasNext()) {
            final Iterator iterator13 = ((MapElement)iterator12.next()).shapes.iterator();
            while (iterator13.hasNext()) {
                PackingUtils.packInt(gruntOutputStream, ((DisplayLayer)iterator13.next()).elements.size());
            }
        }
        // mapX of every location, walking elements, layers, then locations.
        gruntOutputStream.write(16);
        final Iterator iterator14 = this.items.iterator();
        while (iterator14.hasNext()) {
            final Iterator iterator15 = ((MapElement)iterator14.next()).shapes.iterator();
            while (iterator15.hasNext()) {
                final Iterator iterator16 = ((DisplayLayer)iterator15.next()).elements.iterator();
                while (iterator16.hasNext()) {
                    PackingUtils.packFloat(gruntOutputStream, ((LocationMessage)iterator16.next()).mapX);
                }
            }
        }
        // mapY of every location, in the same order.
        gruntOutputStream.write(16);
        final Iterator iterator17 = this.items.iterator();
        while (iterator17.hasNext()) {
            final Iterator iterator18 = ((MapElement)iterator17.next()).shapes.iterator();
            while (iterator18.hasNext()) {
                final Iterator iterator19 = ((DisplayLayer)iterator18.next()).elements.iterator();
                while (iterator19.hasNext()) {
                    PackingUtils.packFloat(gruntOutputStream, ((LocationMessage)iterator19.next()).mapY);
                }
            }
        }
        // mapName of every location, in the same order.
        gruntOutputStream.write(16);
        final Iterator iterator20 = this.items.iterator();
        while (iterator20.hasNext()) {
            final Iterator iterator21 = ((MapElement)iterator20.next()).shapes.iterator();
            while (iterator21.hasNext()) {
                final Iterator iterator22 = ((DisplayLayer)iterator21.next()).elements.iterator();
                while (iterator22.hasNext()) {
                    PackingUtils.packString(gruntOutputStream, ((LocationMessage)iterator22.next()).mapName);
                }
            }
        }
        // Closes the locations group, returning to the layer columns.
        gruntOutputStream.exitGroup();
        // Flags column: per layer, a count followed immediately by its booleans, the interleaved
        // form the reader expects.
        gruntOutputStream.write(16);
        final Iterator iterator23 = this.items.iterator();
        while (iterator23.hasNext()) {
            final Iterator iterator24 = ((MapElement)iterator23.next()).shapes.iterator();
            while (iterator24.hasNext()) {
                final DisplayLayer shape = (DisplayLayer)iterator24.next();
                PackingUtils.packInt(gruntOutputStream, shape.flags.size());
                final Iterator iterator25 = shape.flags.iterator();
                while (iterator25.hasNext()) {
                    // Each entry is unboxed, so flags must hold Boolean values; a null entry would
                    // throw NullPointerException.
                    PackingUtils.packBoolean(gruntOutputStream, (boolean)iterator25.next());
                }
            }
        }
        // Order column, one int per layer.
        gruntOutputStream.write(16);
        final Iterator iterator26 = this.items.iterator();
        while (iterator26.hasNext()) {
            final Iterator iterator27 = ((MapElement)iterator26.next()).shapes.iterator();
            while (iterator27.hasNext()) {
                PackingUtils.packInt(gruntOutputStream, ((DisplayLayer)iterator27.next()).order);
            }
        }
        // Depth column, one int per layer.
        gruntOutputStream.write(16);
        final Iterator iterator28 = this.items.iterator();
        while (iterator28.hasNext()) {
            final Iterator iterator29 = ((MapElement)iterator28.next()).shapes.iterator();
            while (iterator29.hasNext()) {
                PackingUtils.packInt(gruntOutputStream, ((DisplayLayer)iterator29.next()).depth);
            }
        }
        // Visible column, one boolean per layer.
        gruntOutputStream.write(16);
        final Iterator iterator30 = this.items.iterator();
        while (iterator30.hasNext()) {
            final Iterator iterator31 = ((MapElement)iterator30.next()).shapes.iterator();
            while (iterator31.hasNext()) {
                PackingUtils.packBoolean(gruntOutputStream, ((DisplayLayer)iterator31.next()).visible);
            }
        }
        // Enabled column, one boolean per layer; the shapes group ends after it.
        gruntOutputStream.write(16);
        final Iterator iterator32 = this.items.iterator();
        while (iterator32.hasNext()) {
            final Iterator iterator33 = ((MapElement)iterator32.next()).shapes.iterator();
            while (iterator33.hasNext()) {
                PackingUtils.packBoolean(gruntOutputStream, ((DisplayLayer)iterator33.next()).enabled);
            }
        }
        // Closes the shapes group.
        gruntOutputStream.exitGroup();
        // Marker and group for triggers; per-element trigger counts follow with no marker.
        gruntOutputStream.write(16);
        gruntOutputStream.enterGroup();
        final Iterator iterator34 = this.items.iterator();
        while (iterator34.hasNext()) {
            PackingUtils.packInt(gruntOutputStream, ((MapElement)iterator34.next()).triggers.size());
        }
        // actionType sub-column, walking elements then triggers.
        gruntOutputStream.write(16);
        final Iterator iterator35 = this.items.iterator();
        while (iterator35.hasNext()) {
            final Iterator iterator36 = ((MapElement)iterator35.next()).triggers.iterator();
            while (iterator36.hasNext()) {
                PackingUtils.packString(gruntOutputStream, ((ActionMessage)iterator36.next()).actionType);
            }
        }
        // actionData sub-column.
        gruntOutputStream.write(16);
        final Iterator iterator37 = this.items.iterator();
        while (iterator37.hasNext()) {
            final Iterator iterator38 = ((MapElement)iterator37.next()).triggers.iterator();
            while (iterator38.hasNext()) {
                PackingUtils.packString(gruntOutputStream, ((ActionMessage)iterator38.next()).actionData);
            }
        }
        // Count sub-column.
        gruntOutputStream.write(16);
        final Iterator iterator39 = this.items.iterator();
        while (iterator39.hasNext()) {
            final Iterator iterator40 = ((MapElement)iterator39.next()).triggers.iterator();
            while (iterator40.hasNext()) {
                PackingUtils.packInt(gruntOutputStream, ((ActionMessage)iterator40.next()).count);
            }
        }
        // Enabled sub-column.
        gruntOutputStream.write(16);
        final Iterator iterator41 = this.items.iterator();
        while (iterator41.hasNext()) {
            final Iterator iterator42 = ((MapElement)iterator41.next()).triggers.iterator();
            while (iterator42.hasNext()) {
                PackingUtils.packBoolean(gruntOutputStream, ((ActionMessage)iterator42.next()).enabled);
            }
        }
        // Name sub-column.
        gruntOutputStream.write(16);
        final Iterator iterator43 = this.items.iterator();
        while (iterator43.hasNext()) {
            final Iterator iterator44 = ((MapElement)iterator43.next()).triggers.iterator();
            while (iterator44.hasNext()) {
                PackingUtils.packString(gruntOutputStream, ((ActionMessage)iterator44.next()).name);
            }
        }
        // Value sub-column.
        gruntOutputStream.write(16);
        final Iterator iterator45 = this.items.iterator();
        while (iterator45.hasNext()) {
            final Iterator iterator46 = ((MapElement)iterator45.next()).triggers.iterator();
            while (iterator46.hasNext()) {
                PackingUtils.packString(gruntOutputStream, ((ActionMessage)iterator46.next()).value);
            }
        }
        // Message sub-column.
        gruntOutputStream.write(16);
        final Iterator iterator47 = this.items.iterator();
        while (iterator47.hasNext()) {
            final Iterator iterator48 = ((MapElement)iterator47.next()).triggers.iterator();
            while (iterator48.hasNext()) {
                PackingUtils.packString(gruntOutputStream, ((ActionMessage)iterator48.next()).message);
            }
        }
        // Flag sub-column, the last in the triggers group.
        gruntOutputStream.write(16);
        final Iterator iterator49 = this.items.iterator();
        while (iterator49.hasNext()) {
            final Iterator iterator50 = ((MapElement)iterator49.next()).triggers.iterator();
            while (iterator50.hasNext()) {
                PackingUtils.packBoolean(gruntOutputStream, ((ActionMessage)iterator50.next()).flag);
            }
        }
        // Closes the triggers group, returning to top-level columns.
        gruntOutputStream.exitGroup();
        // sortOrder column.
        gruntOutputStream.write(16);
        final Iterator iterator51 = this.items.iterator();
        while (iterator51.hasNext())
        {
            PackingUtils.packInt(gruntOutputStream, ((MapElement)iterator51.next()).sortOrder);
        }
        // groupId column.
        gruntOutputStream.write(16);
        final Iterator iterator52 = this.items.iterator();
        while (iterator52.hasNext())
        {
            PackingUtils.packInt(gruntOutputStream, ((MapElement)iterator52.next()).groupId);
        }
        // lightLevel column, the last one written.
        gruntOutputStream.write(16);
        final Iterator iterator53 = this.items.iterator();
        while (iterator53.hasNext())
        {
            PackingUtils.packInt(gruntOutputStream, ((MapElement)iterator53.next()).lightLevel);
        }
        // Closes the top-level group opened at the start of this method.
        gruntOutputStream.exitGroup();
    }
    
    /**
     * Writes the element-by-element layout: a header int, a count, then each element serialising
     * itself in full.
     */
    @Override
    public void writeDataV1(final GruntOutputStream gruntOutputStream) throws IOException {
        // Header value 42, the same value readItemsV1 checks when it reads the header itself.
        PackingUtils.packInt(gruntOutputStream, 42);
        // Element count that readItemsV1 reads and bounds before decoding the elements.
        PackingUtils.packInt(gruntOutputStream, this.items.size());
        // Each element writes all of its own fields before the next one starts, the mirror of
        // readFieldsV1 in readItemsV1.
        final Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            ((MapElement)iterator.next()).writeDataV1(gruntOutputStream);
        }
    }
}
