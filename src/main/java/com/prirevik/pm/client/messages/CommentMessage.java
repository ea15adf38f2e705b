/*
 * Decodes and encodes a message holding a title, a timestamp, a list of ActionMessage items, a
 * summary, a list of DisplayLayer items (each with LocationMessage elements and a Boolean flags
 * list), a pinned flag and a signature. The stream constructor reads one leading byte to pick a
 * reader. A 43 selects readData, which matches writeData's layout: the byte 16 before every field,
 * with list members stored column by column. A 42 followed by three zero bytes selects readDataV1,
 * which matches writeDataV1's layout: a packed int 42 before each field, with every list item
 * writing itself whole. Each reader must consume fields in exactly the order its writer emits
 * them, and any field a reader does not reach keeps its initial value.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

/**
 * Fields are public and mutable. Their initial values (empty strings, a Date at 0 milliseconds,
 * empty lists, false) are what remains after reading for any field the stream does not reach. When
 * writing, timestamp, comments, threads and every thread's elements and flags lists must be
 * non-null, because the writers call getTime() and size() on them.
 */
public class CommentMessage extends GruntMessage {

    /**
     * Passed to both GruntMessage constructors as this message's name.
     */
    private static final String messageName = "MessageComment1";

    public String title = "";
    public java.util.Date timestamp = new java.util.Date(0);
    public java.util.List<ActionMessage> comments = new java.util.ArrayList<ActionMessage>(0);
    public String summary = "";
    /**
     * Each DisplayLayer is serialized here through its label, elements, flags, order, depth,
     * visible and enabled values, so adding a DisplayLayer field means adding a column to both
     * writeData and readData.
     */
    public java.util.List<DisplayLayer> threads = new java.util.ArrayList<DisplayLayer>(0);
    public Boolean pinned = false;
    public String signature = "";

    /**
     * Creates a message with every field at its initial value, ready to be filled and written.
     */
    public CommentMessage() {
        super(messageName);
    }

    /**
     * Builds a message from the stream after the superclass constructor has taken its part. If
     * nothing remains, the message is treated as V1 with all default fields.
     */
    public CommentMessage(GruntInputStream inputStream) throws IOException {
        super(messageName, inputStream);

        if (inputStream.available() == 0) {
            setVersion(GruntVersion.V1);
            return;
        }

        // read() returns a single byte, so the version marker compared below is one byte value
        // such as 42 or 43, not a packed int.
        int version = inputStream.read();
        switch (version) {
            case 42:
                // These four bytes stand for the V1 leading marker, so readDataV1 receives true
                // and does not try to read that marker again.
                if (inputStream.read() == 0 && inputStream.read() == 0 && inputStream.read() == 0) {
                    setVersion(GruntVersion.V1);
                    readDataV1(inputStream, true);
                }
                break;
            case 43:
                readData(inputStream);
                break;
            // Any other first byte, for example 7, aborts construction with a RuntimeException
            // that names that byte.
            default:
                throw new RuntimeException("Incompatable grunt version '" + version + "'");
        }
    }

    /**
     * Reads the current layout field by field in writeData's order. Before each field,
     * shouldReadNext is given the byte 16 that writeData puts there. READ decodes the field,
     * RETURN ends reading with the rest unchanged, and a result matching neither case skips only
     * that field's decode. An exhausted stream skips every remaining field.
     */
    protected void readData(GruntInputStream inputStream) throws IOException {
        // title
        if (inputStream.available() != 0) {
            switch (shouldReadNext(16, inputStream)) {
                case READ:
                    title = PackingUtils.unpackString(inputStream);
                    break;
                case RETURN:
                    return;
            }
        }

        // timestamp
        if (inputStream.available() != 0) {
            switch (shouldReadNext(16, inputStream)) {
                case READ:
                    // The long is taken as milliseconds since the epoch, the value writeData
                    // obtains from getTime().
                    timestamp = new java.util.Date(PackingUtils.unpackLong(inputStream));
                    break;
                case RETURN:
                    return;
            }
        }

        // comments
        if (inputStream.available() != 0) {
            switch (shouldReadNext(16, inputStream)) {
                case READ:
                    // The comments list is a group: a count, then one column per ActionMessage
                    // field, each column holding that field for every item in list order. This
                    // enterGroup pairs with the one writeData calls at the same point.
                    inputStream.enterGroup();
                    // checkCount validates the count before the list is allocated, so a negative
                    // or oversized count throws IOException instead of creating the list.
                    int commentsCount = checkCount(PackingUtils.unpackInt(inputStream), inputStream);
                    // The list is replaced rather than appended to, and all items are created
                    // first because each following column fills every item in turn. Example: with
                    // count 2 the stream holds the byte 16, then the actionType of item 0, then
                    // the actionType of item 1, followed by 16 and the two actionData values, and
                    // so on.
                    comments = new java.util.ArrayList(commentsCount);
                    for (int i = 0; i < commentsCount; ++i) {
                        com.prirevik.pm.client.messages.ActionMessage toAdd = new com.prirevik.pm.client.messages.ActionMessage();
                        comments.add(toAdd);
                    }

                    // comments[].actionType
                    if (inputStream.available() != 0) {
                        switch (shouldReadNext(16, inputStream)) {
                            case READ:
                                for (com.prirevik.pm.client.messages.ActionMessage comments_item : (java.util.List<com.prirevik.pm.client.messages.ActionMessage>) comments) {
                                    comments_item.actionType = PackingUtils.unpackString(inputStream);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }

                    // comments[].actionData
                    if (inputStream.available() != 0) {
                        switch (shouldReadNext(16, inputStream)) {
                            case READ:
                                for (com.prirevik.pm.client.messages.ActionMessage comments_item : (java.util.List<com.prirevik.pm.client.messages.ActionMessage>) comments) {
                                    comments_item.actionData = PackingUtils.unpackString(inputStream);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }

                    // comments[].count
                    if (inputStream.available() != 0) {
                        switch (shouldReadNext(16, inputStream)) {
                            case READ:
                                for (com.prirevik.pm.client.messages.ActionMessage comments_item : (java.util.List<com.prirevik.pm.client.messages.ActionMessage>) comments) {
                                    // This column is unpacked as an int and the enabled and flag
                                    // columns as booleans; each column's type must match what
                                    // writeData packs, or every later value is misread.
                                    comments_item.count = PackingUtils.unpackInt(inputStream);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }

                    // comments[].enabled
                    if (inputStream.available() != 0) {
                        switch (shouldReadNext(16, inputStream)) {
                            case READ:
                                for (com.prirevik.pm.client.messages.ActionMessage comments_item : (java.util.List<com.prirevik.pm.client.messages.ActionMessage>) comments) {
                                    comments_item.enabled = PackingUtils.unpackBoolean(inputStream);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }

                    // comments[].name
                    if (inputStream.available() != 0) {
                        switch (shouldReadNext(16, inputStream)) {
                            case READ:
                                for (com.prirevik.pm.client.messages.ActionMessage comments_item : (java.util.List<com.prirevik.pm.client.messages.ActionMessage>) comments) {
                                    comments_item.name = PackingUtils.unpackString(inputStream);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }

                    // comments[].value
                    if (inputStream.available() != 0) {
                        switch (shouldReadNext(16, inputStream)) {
                            case READ:
                                for (com.prirevik.pm.client.messages.ActionMessage comments_item : (java.util.List<com.prirevik.pm.client.messages.ActionMessage>) comments) {
                                    comments_item.value = PackingUtils.unpackString(inputStream);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }

                    // comments[].message
                    if (inputStream.available() != 0) {
                        switch (shouldReadNext(16, inputStream)) {
                            case READ:
                                for (com.prirevik.pm.client.messages.ActionMessage comments_item : (java.util.List<com.prirevik.pm.client.messages.ActionMessage>) comments) {
                                    comments_item.message = PackingUtils.unpackString(inputStream);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }

                    // comments[].flag
                    if (inputStream.available() != 0) {
                        switch (shouldReadNext(16, inputStream)) {
                            case READ:
                                for (com.prirevik.pm.client.messages.ActionMessage comments_item : (java.util.List<com.prirevik.pm.client.messages.ActionMessage>) comments) {
                                    comments_item.flag = PackingUtils.unpackBoolean(inputStream);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }

                    // Closes the comments group after its last column, matching writeData's
                    // exitGroup after the flag column.
                    inputStream.exitGroup();
                    break;
                case RETURN:
                    return;
            }
        }

        // summary
        if (inputStream.available() != 0) {
            switch (shouldReadNext(16, inputStream)) {
                case READ:
                    summary = PackingUtils.unpackString(inputStream);
                    break;
                case RETURN:
                    return;
            }
        }

        // threads
        if (inputStream.available() != 0) {
            switch (shouldReadNext(16, inputStream)) {
                case READ:
                    // The threads group uses the same column layout as comments, with the elements
                    // column itself held in a nested group.
                    inputStream.enterGroup();
                    int threadsCount = checkCount(PackingUtils.unpackInt(inputStream), inputStream);
                    threads = new java.util.ArrayList(threadsCount);
                    for (int i = 0; i < threadsCount; ++i) {
                        com.prirevik.pm.client.messages.DisplayLayer toAdd = new com.prirevik.pm.client.messages.DisplayLayer();
                        threads.add(toAdd);
                    }

                    // threads[].label
                    if (inputStream.available() != 0) {
                        switch (shouldReadNext(16, inputStream)) {
                            case READ:
                                for (com.prirevik.pm.client.messages.DisplayLayer threads_item : (java.util.List<com.prirevik.pm.client.messages.DisplayLayer>) threads) {
                                    // Labels are read as one string per thread, in list order.
                                    threads_item.label = PackingUtils.unpackString(inputStream);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }

                    // threads[].elements
                    if (inputStream.available() != 0) {
                        switch (shouldReadNext(16, inputStream)) {
                            case READ:
                                // Inside this nested group come one element count per thread, then
                                // separate mapX, mapY and mapName columns covering every element
                                // of every thread in thread-then-element order.
                                inputStream.enterGroup();
                                int total = 0;
                                for (com.prirevik.pm.client.messages.DisplayLayer threads_item : (java.util.List<com.prirevik.pm.client.messages.DisplayLayer>) threads) {
                                    int elementsCount = checkCount(PackingUtils.unpackInt(inputStream), inputStream);
                                    // Each thread's count is checked on its own and the running
                                    // total is checked too, which bounds the combined count across
                                    // threads. Example: if available() is 5 at both checks, counts
                                    // 3 then 4 each pass alone, but the total 7 throws.
                                    total = checkCount(total + elementsCount, inputStream);
                                    threads_item.elements = new java.util.ArrayList(elementsCount);
                                    for (int i = 0; i < elementsCount; ++i) {
                                        com.prirevik.pm.client.messages.LocationMessage toAdd = new com.prirevik.pm.client.messages.LocationMessage();
                                        threads_item.elements.add(toAdd);
                                    }
                                }

                                // threads[].elements[].mapX
                                if (inputStream.available() != 0) {
                                    switch (shouldReadNext(16, inputStream)) {
                                        case READ:
                                            for (com.prirevik.pm.client.messages.DisplayLayer threads_item2 : (java.util.List<com.prirevik.pm.client.messages.DisplayLayer>) threads) {
                                                for (com.prirevik.pm.client.messages.LocationMessage elements_item : (java.util.List<com.prirevik.pm.client.messages.LocationMessage>) threads_item2.elements) {
                                                    // Filled thread by thread and, within a thread,
                                                    // element by element, the same nesting writeData
                                                    // uses; a thread with zero elements contributes no
                                                    // values to this column.
                                                    elements_item.mapX = PackingUtils.unpackFloat(inputStream);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }

                                // threads[].elements[].mapY
                                if (inputStream.available() != 0) {
                                    switch (shouldReadNext(16, inputStream)) {
                                        case READ:
                                            for (com.prirevik.pm.client.messages.DisplayLayer threads_item2 : (java.util.List<com.prirevik.pm.client.messages.DisplayLayer>) threads) {
                                                for (com.prirevik.pm.client.messages.LocationMessage elements_item : (java.util.List<com.prirevik.pm.client.messages.LocationMessage>) threads_item2.elements) {
                                                    elements_item.mapY = PackingUtils.unpackFloat(inputStream);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }

                                // threads[].elements[].mapName
                                if (inputStream.available() != 0) {
                                    switch (shouldReadNext(16, inputStream)) {
                                        case READ:
                                            for (com.prirevik.pm.client.messages.DisplayLayer threads_item2 : (java.util.List<com.prirevik.pm.client.messages.DisplayLayer>) threads) {
                                                for (com.prirevik.pm.client.messages.LocationMessage elements_item : (java.util.List<com.prirevik.pm.client.messages.LocationMessage>) threads_item2.elements) {
                                                    elements_item.mapName = PackingUtils.unpackString(inputStream);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                // Closes only the elements group; the threads group stays open for
                                // the remaining per-thread columns.
                                inputStream.exitGroup();
                                break;
                            case RETURN:
                                return;
                        }
                    }

                    // threads[].flags
                    if (inputStream.available() != 0) {
                        switch (shouldReadNext(16, inputStream)) {
                            case READ:
                                for (com.prirevik.pm.client.messages.DisplayLayer threads_item : (java.util.List<com.prirevik.pm.client.messages.DisplayLayer>) threads) {
                                    // Unlike the other columns, flags is not split by item: for
                                    // each thread a checked count is followed directly by that
                                    // many booleans. Example: two threads with flags [true] and []
                                    // read as 1, true, 0.
                                    int flagsCount = checkCount(PackingUtils.unpackInt(inputStream), inputStream);
                                    threads_item.flags = new java.util.ArrayList(flagsCount);
                                    for (int i = 0; i < flagsCount; ++i) {
                                        Boolean toAdd = PackingUtils.unpackBoolean(inputStream);
                                        threads_item.flags.add(toAdd);
                                    }
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }

                    // threads[].order
                    if (inputStream.available() != 0) {
                        switch (shouldReadNext(16, inputStream)) {
                            case READ:
                                for (com.prirevik.pm.client.messages.DisplayLayer threads_item : (java.util.List<com.prirevik.pm.client.messages.DisplayLayer>) threads) {
                                    // order and depth are plain ints with no range checks applied
                                    // here.
                                    threads_item.order = PackingUtils.unpackInt(inputStream);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }

                    // threads[].depth
                    if (inputStream.available() != 0) {
                        switch (shouldReadNext(16, inputStream)) {
                            case READ:
                                for (com.prirevik.pm.client.messages.DisplayLayer threads_item : (java.util.List<com.prirevik.pm.client.messages.DisplayLayer>) threads) {
                                    threads_item.depth = PackingUtils.unpackInt(inputStream);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }

                    // threads[].visible
                    if (inputStream.available() != 0) {
                        switch (shouldReadNext(16, inputStream)) {
                            case READ:
                                for (com.prirevik.pm.client.messages.DisplayLayer threads_item : (java.util.List<com.prirevik.pm.client.messages.DisplayLayer>) threads) {
                                    threads_item.visible = PackingUtils.unpackBoolean(inputStream);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }

                    // threads[].enabled
                    if (inputStream.available() != 0) {
                        switch (shouldReadNext(16, inputStream)) {
                            case READ:
                                for (com.prirevik.pm.client.messages.DisplayLayer threads_item : (java.util.List<com.prirevik.pm.client.messages.DisplayLayer>) threads) {
                                    threads_item.enabled = PackingUtils.unpackBoolean(inputStream);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }

                    // Closes the threads group opened before the thread count.
                    inputStream.exitGroup();
                    break;
                case RETURN:
                    return;
            }
        }

        // pinned
        if (inputStream.available() != 0) {
            switch (shouldReadNext(16, inputStream)) {
                case READ:
                    pinned = PackingUtils.unpackBoolean(inputStream);
                    break;
                case RETURN:
                    return;
            }
        }

        // signature
        if (inputStream.available() != 0) {
            // Nothing follows signature, so only the READ case is handled here.
            switch (shouldReadNext(16, inputStream)) {
                case READ:
                    signature = PackingUtils.unpackString(inputStream);
                    break;
            }
        }

    }

    /**
     * Reads the V1 layout. The title comes straight after the leading marker, and every later
     * field needs a packed int 42 first. Reading stops as soon as the stream is empty or that int
     * is not 42, so the remaining fields keep their current values. The stream constructor passes
     * true here.
     */
    protected void readDataV1(GruntInputStream inputStream, boolean serialVersionUIDCheck) throws IOException {
        // when the caller has not already consumed the leading 42 marker, it must be read here
        if (!serialVersionUIDCheck && (inputStream.available() == 0 || PackingUtils.unpackInt(inputStream) != 42)) {
            return;
        }

        // title
        title = PackingUtils.unpackString(inputStream);

        // timestamp
        if (inputStream.available() == 0 || PackingUtils.unpackInt(inputStream) != 42) {
            // Short-circuit evaluation means an empty stream never reaches unpackInt, while a
            // wrong marker value is consumed before this return.
            return;
        }

        timestamp = new java.util.Date(PackingUtils.unpackLong(inputStream));

        // comments
        if (inputStream.available() == 0 || PackingUtils.unpackInt(inputStream) != 42) {
            return;
        }

        // Counts are validated as in readData. Items then follow one after another, each complete,
        // instead of column by column.
        int commentsCount = checkCount(PackingUtils.unpackInt(inputStream), inputStream);
        comments = new java.util.ArrayList(commentsCount);
        for (int i = 0; i < commentsCount; i++) {
            com.prirevik.pm.client.messages.ActionMessage toAdd = new com.prirevik.pm.client.messages.ActionMessage();
            // Each item decodes itself through ActionMessage.readVersioned with false, so the
            // bytes consumed here are defined by ActionMessage and must match the
            // ActionMessage.writeDataV1 calls in writeDataV1.
            toAdd.readVersioned(inputStream, false);
            comments.add(toAdd);
        }

        // summary
        if (inputStream.available() == 0 || PackingUtils.unpackInt(inputStream) != 42) {
            return;
        }

        summary = PackingUtils.unpackString(inputStream);

        // threads
        if (inputStream.available() == 0 || PackingUtils.unpackInt(inputStream) != 42) {
            return;
        }

        int threadsCount = checkCount(PackingUtils.unpackInt(inputStream), inputStream);
        threads = new java.util.ArrayList(threadsCount);
        for (int i = 0; i < threadsCount; i++) {
            com.prirevik.pm.client.messages.DisplayLayer toAdd = new com.prirevik.pm.client.messages.DisplayLayer();
            // DisplayLayer items are decoded by their own readDataV1, the counterpart of the
            // DisplayLayer.writeDataV1 calls in writeDataV1.
            toAdd.readDataV1(inputStream, false);
            threads.add(toAdd);
        }

        // pinned
        if (inputStream.available() == 0 || PackingUtils.unpackInt(inputStream) != 42) {
            return;
        }

        // The pinned marker and value are read only if every earlier marker was 42.
        pinned = PackingUtils.unpackBoolean(inputStream);

        // signature
        if (inputStream.available() == 0 || PackingUtils.unpackInt(inputStream) != 42) {
            return;
        }

        signature = PackingUtils.unpackString(inputStream);

    }

    /**
     * Returns count unchanged when it lies between 0 and the stream's available byte count,
     * inclusive, and otherwise throws IOException. Example: with 4 bytes available, a count of 10
     * or -1 throws, while 0 is accepted and yields an empty list.
     */
    private static int checkCount(int count, GruntInputStream inputStream) throws IOException {
        if (count < 0 || count > inputStream.available()) {
            throw new IOException("Invalid element count " + count);
        }
        return count;
    }

    /**
     * Writes the current layout: the byte 16 before every field and column, list lengths as packed
     * ints, and list members field by field across all items, bracketed by enterGroup and
     * exitGroup calls that readData mirrors. Reordering or adding a column here requires the same
     * change in readData.
     */
    @Override
    public void writeData(GruntOutputStream outputStream) throws IOException {
        // title
        outputStream.write(16);
        PackingUtils.packString(outputStream, title);

        // timestamp
        outputStream.write(16);
        // A Date 1500 ms after the epoch is written as the long 1500 and rebuilt by readData with
        // new Date(1500).
        PackingUtils.packLong(outputStream, timestamp.getTime());

        // comments
        outputStream.write(16);
        outputStream.enterGroup();
        // The size comes before any column so that readData can create every item before filling
        // them.
        PackingUtils.packInt(outputStream, comments.size());

        // comments[].actionType
        outputStream.write(16);
        for (com.prirevik.pm.client.messages.ActionMessage comments_item : (java.util.List<com.prirevik.pm.client.messages.ActionMessage>) comments) {
            PackingUtils.packString(outputStream, comments_item.actionType);
        }

        // comments[].actionData
        outputStream.write(16);
        for (com.prirevik.pm.client.messages.ActionMessage comments_item : (java.util.List<com.prirevik.pm.client.messages.ActionMessage>) comments) {
            PackingUtils.packString(outputStream, comments_item.actionData);
        }

        // comments[].count
        outputStream.write(16);
        for (com.prirevik.pm.client.messages.ActionMessage comments_item : (java.util.List<com.prirevik.pm.client.messages.ActionMessage>) comments) {
            PackingUtils.packInt(outputStream, comments_item.count);
        }

        // comments[].enabled
        outputStream.write(16);
        for (com.prirevik.pm.client.messages.ActionMessage comments_item : (java.util.List<com.prirevik.pm.client.messages.ActionMessage>) comments) {
            PackingUtils.packBoolean(outputStream, comments_item.enabled);
        }

        // comments[].name
        outputStream.write(16);
        for (com.prirevik.pm.client.messages.ActionMessage comments_item : (java.util.List<com.prirevik.pm.client.messages.ActionMessage>) comments) {
            PackingUtils.packString(outputStream, comments_item.name);
        }

        // comments[].value
        outputStream.write(16);
        for (com.prirevik.pm.client.messages.ActionMessage comments_item : (java.util.List<com.prirevik.pm.client.messages.ActionMessage>) comments) {
            PackingUtils.packString(outputStream, comments_item.value);
        }

        // comments[].message
        outputStream.write(16);
        for (com.prirevik.pm.client.messages.ActionMessage comments_item : (java.util.List<com.prirevik.pm.client.messages.ActionMessage>) comments) {
            PackingUtils.packString(outputStream, comments_item.message);
        }

        // comments[].flag
        outputStream.write(16);
        for (com.prirevik.pm.client.messages.ActionMessage comments_item : (java.util.List<com.prirevik.pm.client.messages.ActionMessage>) comments) {
            PackingUtils.packBoolean(outputStream, comments_item.flag);
        }

        outputStream.exitGroup();

        // summary
        outputStream.write(16);
        PackingUtils.packString(outputStream, summary);

        // threads
        outputStream.write(16);
        outputStream.enterGroup();
        PackingUtils.packInt(outputStream, threads.size());

        // threads[].label
        outputStream.write(16);
        for (com.prirevik.pm.client.messages.DisplayLayer threads_item : (java.util.List<com.prirevik.pm.client.messages.DisplayLayer>) threads) {
            PackingUtils.packString(outputStream, threads_item.label);
        }

        // threads[].elements
        outputStream.write(16);
        // Element counts for all threads are written first inside their own group, followed by the
        // three element columns in the same thread-then-element order.
        outputStream.enterGroup();
        for (com.prirevik.pm.client.messages.DisplayLayer threads_item : (java.util.List<com.prirevik.pm.client.messages.DisplayLayer>) threads) {
            PackingUtils.packInt(outputStream, threads_item.elements.size());
        }

        // threads[].elements[].mapX
        outputStream.write(16);
        for (com.prirevik.pm.client.messages.DisplayLayer threads_item : (java.util.List<com.prirevik.pm.client.messages.DisplayLayer>) threads) {
            for (com.prirevik.pm.client.messages.LocationMessage elements_item : (java.util.List<com.prirevik.pm.client.messages.LocationMessage>) threads_item.elements) {
                PackingUtils.packFloat(outputStream, elements_item.mapX);
            }
        }

        // threads[].elements[].mapY
        outputStream.write(16);
        for (com.prirevik.pm.client.messages.DisplayLayer threads_item : (java.util.List<com.prirevik.pm.client.messages.DisplayLayer>) threads) {
            for (com.prirevik.pm.client.messages.LocationMessage elements_item : (java.util.List<com.prirevik.pm.client.messages.LocationMessage>) threads_item.elements) {
                PackingUtils.packFloat(outputStream, elements_item.mapY);
            }
        }

        // threads[].elements[].mapName
        outputStream.write(16);
        for (com.prirevik.pm.client.messages.DisplayLayer threads_item : (java.util.List<com.prirevik.pm.client.messages.DisplayLayer>) threads) {
            for (com.prirevik.pm.client.messages.LocationMessage elements_item : (java.util.List<com.prirevik.pm.client.messages.LocationMessage>) threads_item.elements) {
                PackingUtils.packString(outputStream, elements_item.mapName);
            }
        }

        outputStream.exitGroup();

        // threads[].flags
        outputStream.write(16);
        for (com.prirevik.pm.client.messages.DisplayLayer threads_item : (java.util.List<com.prirevik.pm.client.messages.DisplayLayer>) threads) {
            // Each thread's flags are written inline as a count followed by the values, which
            // readData reads back per thread through checkCount.
            PackingUtils.packInt(outputStream, threads_item.flags.size());
            for (Boolean flags_item : (java.util.List<Boolean>) threads_item.flags) {
                PackingUtils.packBoolean(outputStream, flags_item);
            }
        }

        // threads[].order
        outputStream.write(16);
        for (com.prirevik.pm.client.messages.DisplayLayer threads_item : (java.util.List<com.prirevik.pm.client.messages.DisplayLayer>) threads) {
            PackingUtils.packInt(outputStream, threads_item.order);
        }

        // threads[].depth
        outputStream.write(16);
        for (com.prirevik.pm.client.messages.DisplayLayer threads_item : (java.util.List<com.prirevik.pm.client.messages.DisplayLayer>) threads) {
            PackingUtils.packInt(outputStream, threads_item.depth);
        }

        // threads[].visible
        outputStream.write(16);
        for (com.prirevik.pm.client.messages.DisplayLayer threads_item : (java.util.List<com.prirevik.pm.client.messages.DisplayLayer>) threads) {
            PackingUtils.packBoolean(outputStream, threads_item.visible);
        }

        // threads[].enabled
        outputStream.write(16);
        for (com.prirevik.pm.client.messages.DisplayLayer threads_item : (java.util.List<com.prirevik.pm.client.messages.DisplayLayer>) threads) {
            PackingUtils.packBoolean(outputStream, threads_item.enabled);
        }

        // Closes the threads group; pinned and signature are written outside any group.
        outputStream.exitGroup();

        // pinned
        outputStream.write(16);
        PackingUtils.packBoolean(outputStream, pinned);

        // signature
        outputStream.write(16);
        PackingUtils.packString(outputStream, signature);

    }

    /**
     * Writes the V1 layout: the int 42, the title, then 42 before each remaining field. Each list
     * writes its size, then lets every item write itself through its own writeDataV1, one after
     * another. The order must stay in step with readDataV1, which stops at the first position
     * where it does not find 42.
     */
    @Override
    public void writeDataV1(GruntOutputStream outputStream) throws IOException {
        // This leading marker belongs to the title, which follows without a marker of its own.
        PackingUtils.packInt(outputStream, 42);

        // title
        PackingUtils.packString(outputStream, title);

        // timestamp
        PackingUtils.packInt(outputStream, 42);
        PackingUtils.packLong(outputStream, timestamp.getTime());

        // comments
        PackingUtils.packInt(outputStream, 42);
        // The size lets readDataV1 know how many ActionMessage items to decode before the summary
        // marker.
        PackingUtils.packInt(outputStream, comments.size());

        for (com.prirevik.pm.client.messages.ActionMessage comments_item : (java.util.List<com.prirevik.pm.client.messages.ActionMessage>) comments) {
            comments_item.writeDataV1(outputStream);
        }

        // summary
        PackingUtils.packInt(outputStream, 42);
        PackingUtils.packString(outputStream, summary);

        // threads
        PackingUtils.packInt(outputStream, 42);
        // As with comments, the size precedes the DisplayLayer items so readDataV1 knows how many
        // to decode.
        PackingUtils.packInt(outputStream, threads.size());

        for (com.prirevik.pm.client.messages.DisplayLayer threads_item : (java.util.List<com.prirevik.pm.client.messages.DisplayLayer>) threads) {
            threads_item.writeDataV1(outputStream);
        }

        // pinned
        PackingUtils.packInt(outputStream, 42);
        PackingUtils.packBoolean(outputStream, pinned);

        // signature
        PackingUtils.packInt(outputStream, 42);
        PackingUtils.packString(outputStream, signature);

    }

}
