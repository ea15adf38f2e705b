/*
 * Encodes and decodes one page of topic records on a GruntMessage stream. Each record holds a
 * subject, a send time, nested action items, display layers with nested location points, and a few
 * counters. The stream constructor reads the first byte to pick a decoder: readFieldsV1 handles a
 * legacy row-by-row layout, and readFields handles a columnar layout in which each field is stored
 * once for all records of a level, in list order, behind a marker that shouldReadNext inspects.
 * writeData produces the columnar body and writeDataV1 the legacy one. Each reader walks the
 * fields in exactly the writer's order, because only position tells one field from the next.
 * Nested lists are bracketed by enterGroup and exitGroup on both sides.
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
import java.util.List;

/**
 * Callers set the public fields directly before writing, or the stream constructor sets them while
 * decoding. topics is a raw List, and every read and write loop casts its elements to
 * TopicOneMessage, so any other element type fails with ClassCastException.
 */
public class GetTopicsResponse extends GruntMessage {

    /**
     * Passed to both superclass constructors as this message's name.
     */
    private final static String MESSAGE_NAME = "GetTopicsResponse1";

    /**
     * Stays 0 when decoding ends, or the field is skipped, before the first field.
     */
    public Integer totalCount = 0;
    /**
     * Keeps this empty default when decoding stops before the second field.
     */
    public String nextPageToken = "";
    /**
     * Both decoders replace this list with a new one sized from the stream rather than adding to
     * it. writeData walks it once per column, so it must not change while a write is running.
     */
    public List topics = new ArrayList(0);

    /**
     * Builds an empty message for sending; fill the public fields, then write it.
     */
    public GetTopicsResponse() {
        super(MESSAGE_NAME);
    }

    /**
     * Runs the superclass constructor on the same stream first, then picks a decoder from the next
     * byte and fills the fields from the rest of the stream.
     */
    public GetTopicsResponse(GruntInputStream stream) throws IOException {
        super(MESSAGE_NAME, stream);

        // A body with nothing left is treated as the legacy version with every field left at its
        // default.
        if (stream.available() == 0) {
            // Don't actually read anything in this case
            setVersion(GruntVersion.V1);
        } else {
            // 42 selects the legacy row layout and 43 the columnar one; any other byte throws
            // before any field is touched.
            int nextField = stream.read();
            switch (nextField) {
            // On this path the marker that readFieldsV1 would check before totalCount is taken to
            // be byte 42 plus the three bytes tested here, so readFieldsV1 is told its first
            // marker was already read.
            case 42: {
                // Legacy header: only read when the next three bytes are zero
                if (stream.read() == 0 && stream.read() == 0 && stream.read() == 0) {
                    setVersion(GruntVersion.V1);
                    this.readFieldsV1(stream, true);
                }
                break;
            }
            // The columnar decoder runs without any setVersion call on this path.
            case 43: {
                readFields(stream);
                break;
            }
            // The offending byte appears in the message text; for example, a first byte of 7
            // reports '7'.
            default:
                throw new RuntimeException("Incompatable grunt version '"+nextField+"'");
            }
        }
    }

    /**
     * Bounds a decoded list length by the stream's available() count before any ArrayList is sized
     * from it, so a bad count cannot reserve more slots than the remaining input. For example,
     * with 10 bytes left, 10 passes, while 11 or -1 throws IOException.
     */
    private static int checkListSize(int size, GruntInputStream stream) throws IOException {
        if (size < 0 || size > stream.available()) {
            throw new IOException("Invalid list size " + size);
        }
        return size;
    }

    /**
     * Decodes the columnar layout. Before each field, shouldReadNext(16, stream) is consulted:
     * READ decodes the field, RETURN ends the whole method at once from any nesting depth, and any
     * other result skips to the next field. Each field is also guarded by available(), so a body
     * that ends early leaves later fields as they were. Lists of objects are read in two passes:
     * first their lengths, which create blank elements, then one column per element field, each
     * loop filling that field in every element in list order.
     */
    protected void readFields(GruntInputStream stream) throws IOException {
        if (stream.available() != 0) {
            // 16 is the byte writeData puts before every field.
            switch (shouldReadNext(16, stream)) {
                case READ: {
                    this.totalCount = PackingUtils.unpackInt(stream);
                    break;
                }
                // Case order does not matter in a Java switch; any result other than READ or
                // RETURN lands here and skips totalCount.
                default: {
                    break;
                }
                // Stops with nextPageToken and topics still at their defaults.
                case RETURN: {
                    return;
                }
            }
        }

        // Second field; when skipped, the empty default is kept.
        if (stream.available() != 0) {
            switch (shouldReadNext(16, stream)) {
                case READ: {
                    this.nextPageToken = PackingUtils.unpackString(stream);
                    break;
                }
                default: {
                    break;
                }
                case RETURN: {
                    return;
                }
            }
        }

        // The topics group is the last field at this level. Its switch has no RETURN case, so
        // RETURN falls into default and ends the method just the same.
        if (stream.available() != 0) {
            switch (shouldReadNext(16, stream)) {
                case READ: {
                    // Pairs with the exitGroup at the end of this case, and matches the enterGroup
                    // that writeData issues right after the same marker.
                    stream.enterGroup();

                    // One length for the whole topic list, checked before it sizes the ArrayList.
                    int listSize = checkListSize(PackingUtils.unpackInt(stream), stream);
                    // Replaces the default list outright; no earlier element is kept.
                    this.topics = new ArrayList(listSize);

                    // Every topic object exists before any of its fields is read, because each
                    // column loop below walks the full list. With 3 topics, three subjects follow
                    // back to back, then three send times.
                    for (int i=0; i < listSize; i++) {
                        TopicOneMessage mO = new TopicOneMessage();
                        this.topics.add(mO);
                    }

                    // Subject column: one string per topic, in list order.
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                            case READ: {
                                for (Object _this : this.topics) {
                                    TopicOneMessage mO = (TopicOneMessage)_this;
                                    mO.subject = PackingUtils.unpackString(stream);
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                            case RETURN: {
                                // Ending here leaves the topics created above with only their
                                // construction-time values.
                                return;
                            }
                        }
                    }

                    // Send-time column. Each long is wrapped in a Date, the inverse of the
                    // getTime() call in writeData, so the value is milliseconds since the epoch.
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                            case READ: {
                                for (Object _this : this.topics) {
                                    TopicOneMessage mO = (TopicOneMessage)_this;
                                    mO.sentAt = new Date(PackingUtils.unpackLong(stream));
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }

                    // Items group: every topic's item count comes first, then each item field as a
                    // column over all items of all topics. For topics with 2 and 1 items, the
                    // stream holds 2 and 1, then three actionType strings, three actionData
                    // strings, and so on.
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                            case READ: {
                                // Second level of nesting; reader and writer must open and close
                                // groups at the same points.
                                stream.enterGroup();

                                // total is the running sum of item counts. Checking it as well
                                // stops many small counts from adding up past the input. For
                                // example, if 6 bytes remain at each check, counts 3 and 4 each
                                // pass alone, but the sum 7 throws.
                                int total = 0;
                                for (Object _this : this.topics) {
                                    TopicOneMessage mO = (TopicOneMessage)_this;
                                    int listSize_1 = checkListSize(PackingUtils.unpackInt(stream), stream);
                                    total = checkListSize(total + listSize_1, stream);
                                    mO.items = new ArrayList(listSize_1);

                                    // Blank items for the columns below to fill, as with the topic
                                    // list.
                                    for (int i=0; i < listSize_1; i++) {
                                        ActionMessage mO_1 = new ActionMessage();
                                        mO.items.add(mO_1);
                                    }

                                }

                                // Item columns come in the order actionType, actionData, count,
                                // enabled, name, value, message, flag, the same order writeData
                                // emits them. Moving one on either side misaligns every later
                                // column.
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(16, stream)) {
                                        case READ: {
                                            for (Object _this : this.topics) {
                                                TopicOneMessage mO = (TopicOneMessage)_this;
                                                for (Object _this_1 : mO.items) {
                                                    ActionMessage mO_1 = (ActionMessage)_this_1;
                                                    mO_1.actionType = PackingUtils.unpackString(stream);
                                                }
                                            }
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }

                                // actionData column, again one string per item over all topics in
                                // order.
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(16, stream)) {
                                        case READ: {
                                            for (Object _this : this.topics) {
                                                TopicOneMessage mO = (TopicOneMessage)_this;
                                                for (Object _this_1 : mO.items) {
                                                    ActionMessage mO_1 = (ActionMessage)_this_1;
                                                    mO_1.actionData = PackingUtils.unpackString(stream);
                                                }
                                            }
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }

                                // count column: one int per item, in the same item order.
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(16, stream)) {
                                        case READ: {
                                            for (Object _this : this.topics) {
                                                TopicOneMessage mO = (TopicOneMessage)_this;
                                                for (Object _this_1 : mO.items) {
                                                    ActionMessage mO_1 = (ActionMessage)_this_1;
                                                    mO_1.count = PackingUtils.unpackInt(stream);
                                                }
                                            }
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }

                                // enabled column: one boolean per item.
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(16, stream)) {
                                        case READ: {
                                            for (Object _this : this.topics) {
                                                TopicOneMessage mO = (TopicOneMessage)_this;
                                                for (Object _this_1 : mO.items) {
                                                    ActionMessage mO_1 = (ActionMessage)_this_1;
                                                    mO_1.enabled = PackingUtils.unpackBoolean(stream);
                                                }
                                            }
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }

                                // name, value and message follow as three string columns in that
                                // order.
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(16, stream)) {
                                        case READ: {
                                            for (Object _this : this.topics) {
                                                TopicOneMessage mO = (TopicOneMessage)_this;
                                                for (Object _this_1 : mO.items) {
                                                    ActionMessage mO_1 = (ActionMessage)_this_1;
                                                    mO_1.name = PackingUtils.unpackString(stream);
                                                }
                                            }
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }

                                if (stream.available() != 0) {
                                    switch (shouldReadNext(16, stream)) {
                                        case READ: {
                                            for (Object _this : this.topics) {
                                                TopicOneMessage mO = (TopicOneMessage)_this;
                                                for (Object _this_1 : mO.items) {
                                                    ActionMessage mO_1 = (ActionMessage)_this_1;
                                                    mO_1.value = PackingUtils.unpackString(stream);
                                                }
                                            }
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }

                                if (stream.available() != 0) {
                                    switch (shouldReadNext(16, stream)) {
                                        case READ: {
                                            for (Object _this : this.topics) {
                                                TopicOneMessage mO = (TopicOneMessage)_this;
                                                for (Object _this_1 : mO.items) {
                                                    ActionMessage mO_1 = (ActionMessage)_this_1;
                                                    mO_1.message = PackingUtils.unpackString(stream);
                                                }
                                            }
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }

                                // flag is the last item column; the items group closes after it.
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(16, stream)) {
                                        case READ: {
                                            for (Object _this : this.topics) {
                                                TopicOneMessage mO = (TopicOneMessage)_this;
                                                for (Object _this_1 : mO.items) {
                                                    ActionMessage mO_1 = (ActionMessage)_this_1;
                                                    mO_1.flag = PackingUtils.unpackBoolean(stream);
                                                }
                                            }
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }

                                // Reached only when no RETURN came from inside the group; closes
                                // the items group so body is read at topic level.
                                stream.exitGroup();
                                break;
                            }
                            default: {
                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }

                    // body column: one string per topic, read after the whole items group.
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                            case READ: {
                                for (Object _this : this.topics) {
                                    TopicOneMessage mO = (TopicOneMessage)_this;
                                    mO.body = PackingUtils.unpackString(stream);
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }

                    // Display-layer group: the layer count for each topic comes first, with the
                    // same running-total check as items. Then come the layer columns: label, the
                    // nested elements group, flags, order, depth, visible and enabled.
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                            case READ: {
                                stream.enterGroup();

                                // A fresh sum, separate from the items total, so each group is
                                // bounded on its own.
                                int total = 0;
                                for (Object _this : this.topics) {
                                    TopicOneMessage mO = (TopicOneMessage)_this;
                                    int listSize_1 = checkListSize(PackingUtils.unpackInt(stream), stream);
                                    total = checkListSize(total + listSize_1, stream);
                                    mO.groups = new ArrayList(listSize_1);

                                    for (int i=0; i < listSize_1; i++) {
                                        DisplayLayer mO_1 = new DisplayLayer();
                                        mO.groups.add(mO_1);
                                    }

                                }

                                // label column: one string per layer, in topic-then-layer order.
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(16, stream)) {
                                        case READ: {
                                            for (Object _this : this.topics) {
                                                TopicOneMessage mO = (TopicOneMessage)_this;
                                                for (Object _this_1 : mO.groups) {
                                                    DisplayLayer mO_1 = (DisplayLayer)_this_1;
                                                    mO_1.label = PackingUtils.unpackString(stream);
                                                }
                                            }
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }

                                // Elements group nested inside layers: a point count per layer, in
                                // topic-then-layer order, then the mapX, mapY and mapName columns
                                // over all points.
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(16, stream)) {
                                        case READ: {
                                            stream.enterGroup();

                                            // total2 sums point counts across every layer of every
                                            // topic.
                                            int total2 = 0;
                                            for (Object _this : this.topics) {
                                                TopicOneMessage mO = (TopicOneMessage)_this;
                                                for (Object _this_1 : mO.groups) {
                                                    DisplayLayer mO_1 = (DisplayLayer)_this_1;
                                                    // Each layer's point count is checked alone and then
                                                    // added to total2.
                                                    int listSize_2 = checkListSize(PackingUtils.unpackInt(stream), stream);
                                                    total2 = checkListSize(total2 + listSize_2, stream);
                                                    mO_1.elements = new ArrayList(listSize_2);

                                                    // Blank points so the coordinate columns can fill
                                                    // them.
                                                    for (int i=0; i < listSize_2; i++) {
                                                        LocationMessage mO_2 = new LocationMessage();
                                                        mO_1.elements.add(mO_2);
                                                    }

                                                }

                                            }

                                            // All x values for every point of every layer of every
                                            // topic come before any y value.
                                            if (stream.available() != 0) {
                                                switch (shouldReadNext(16, stream)) {
                                                    case READ: {
                                                        for (Object _this : this.topics) {
                                                            TopicOneMessage mO = (TopicOneMessage)_this;
                                                            for (Object _this_1 : mO.groups) {
                                                                DisplayLayer mO_1 = (DisplayLayer)_this_1;
                                                                for (Object _this_2 : mO_1.elements) {
                                                                    LocationMessage mO_2 = (LocationMessage)_this_2;
                                                                    mO_2.mapX = PackingUtils.unpackFloat(stream);
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    }
                                                    default: {
                                                        break;
                                                    }
                                                    case RETURN: {
                                                        return;
                                                    }
                                                }
                                            }

                                            // mapY column, in the same point order as mapX.
                                            if (stream.available() != 0) {
                                                switch (shouldReadNext(16, stream)) {
                                                    case READ: {
                                                        for (Object _this : this.topics) {
                                                            TopicOneMessage mO = (TopicOneMessage)_this;
                                                            for (Object _this_1 : mO.groups) {
                                                                DisplayLayer mO_1 = (DisplayLayer)_this_1;
                                                                for (Object _this_2 : mO_1.elements) {
                                                                    LocationMessage mO_2 = (LocationMessage)_this_2;
                                                                    mO_2.mapY = PackingUtils.unpackFloat(stream);
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    }
                                                    default: {
                                                        break;
                                                    }
                                                    case RETURN: {
                                                        return;
                                                    }
                                                }
                                            }

                                            // mapName is the last point column.
                                            if (stream.available() != 0) {
                                                switch (shouldReadNext(16, stream)) {
                                                    case READ: {
                                                        for (Object _this : this.topics) {
                                                            TopicOneMessage mO = (TopicOneMessage)_this;
                                                            for (Object _this_1 : mO.groups) {
                                                                DisplayLayer mO_1 = (DisplayLayer)_this_1;
                                                                for (Object _this_2 : mO_1.elements) {
                                                                    LocationMessage mO_2 = (LocationMessage)_this_2;
                                                                    mO_2.mapName = PackingUtils.unpackString(stream);
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    }
                                                    default: {
                                                        break;
                                                    }
                                                    case RETURN: {
                                                        return;
                                                    }
                                                }
                                            }

                                            // Returns to layer level so that flags is read outside
                                            // the elements group, matching the writer.
                                            stream.exitGroup();
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }

                                // Flags are not columnar. Each layer stores its own length,
                                // followed right away by its booleans, and no group is entered.
                                // For two layers with 2 and 0 flags, the stream holds 2, b, b, 0.
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(16, stream)) {
                                        case READ: {
                                            for (Object _this : this.topics) {
                                                TopicOneMessage mO = (TopicOneMessage)_this;
                                                for (Object _this_1 : mO.groups) {
                                                    DisplayLayer mO_1 = (DisplayLayer)_this_1;
                                                    // Checked on its own; unlike the object counts, flag
                                                    // lengths are not summed into a running total.
                                                    int listSize_3 = checkListSize(PackingUtils.unpackInt(stream), stream);
                                                    mO_1.flags = new ArrayList(listSize_3);

                                                    for (int i=0; i < listSize_3; i++) {
                                                        // Each flag value is decoded as soon as its slot is
                                                        // reached, with no placeholder pass.
                                                        Boolean mO_2 = PackingUtils.unpackBoolean(stream);
                                                        mO_1.flags.add(mO_2);
                                                    }

                                                }
                                            }
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }

                                // order, depth, visible and enabled follow, one value per layer
                                // each, in the order writeData emits them.
                                if (stream.available() != 0) {
                                    switch (shouldReadNext(16, stream)) {
                                        case READ: {
                                            for (Object _this : this.topics) {
                                                TopicOneMessage mO = (TopicOneMessage)_this;
                                                for (Object _this_1 : mO.groups) {
                                                    DisplayLayer mO_1 = (DisplayLayer)_this_1;
                                                    mO_1.order = PackingUtils.unpackInt(stream);
                                                }
                                            }
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }

                                if (stream.available() != 0) {
                                    switch (shouldReadNext(16, stream)) {
                                        case READ: {
                                            for (Object _this : this.topics) {
                                                TopicOneMessage mO = (TopicOneMessage)_this;
                                                for (Object _this_1 : mO.groups) {
                                                    DisplayLayer mO_1 = (DisplayLayer)_this_1;
                                                    mO_1.depth = PackingUtils.unpackInt(stream);
                                                }
                                            }
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }

                                if (stream.available() != 0) {
                                    switch (shouldReadNext(16, stream)) {
                                        case READ: {
                                            for (Object _this : this.topics) {
                                                TopicOneMessage mO = (TopicOneMessage)_this;
                                                for (Object _this_1 : mO.groups) {
                                                    DisplayLayer mO_1 = (DisplayLayer)_this_1;
                                                    mO_1.visible = PackingUtils.unpackBoolean(stream);
                                                }
                                            }
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }

                                if (stream.available() != 0) {
                                    switch (shouldReadNext(16, stream)) {
                                        case READ: {
                                            for (Object _this : this.topics) {
                                                TopicOneMessage mO = (TopicOneMessage)_this;
                                                for (Object _this_1 : mO.groups) {
                                                    DisplayLayer mO_1 = (DisplayLayer)_this_1;
                                                    mO_1.enabled = PackingUtils.unpackBoolean(stream);
                                                }
                                            }
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }

                                // Closes the layer group; the remaining columns are per topic.
                                stream.exitGroup();
                                break;
                            }
                            default: {
                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }

                    // Back at topic level: the code, count and note columns each hold one value
                    // per topic.
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                            case READ: {
                                for (Object _this : this.topics) {
                                    TopicOneMessage mO = (TopicOneMessage)_this;
                                    mO.code = PackingUtils.unpackInt(stream);
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }

                    // Topic-level count, separate from the per-item count column read inside the
                    // items group.
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                            case READ: {
                                for (Object _this : this.topics) {
                                    TopicOneMessage mO = (TopicOneMessage)_this;
                                    mO.count = PackingUtils.unpackInt(stream);
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }

                    // note is the last topic column; the topics group closes after it.
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                            case READ: {
                                for (Object _this : this.topics) {
                                    TopicOneMessage mO = (TopicOneMessage)_this;
                                    mO.note = PackingUtils.unpackString(stream);
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }

                    // Closes the topics group that was entered right after its marker.
                    stream.exitGroup();
                    break;
                }
                // Skipping the topics field keeps the empty list set at construction.
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Decodes the legacy row layout, where each top-level field is preceded by a packed int marker
     * 42. Decoding stops without error on an empty stream or on any other marker value, keeping
     * later fields as they were. firstFieldRead says the caller has already consumed the first
     * marker; the stream constructor passes true.
     */
    protected void readFieldsV1(GruntInputStream stream, boolean firstFieldRead) throws IOException {
        // Called with false, the method reads and checks the first marker itself.
        if (!firstFieldRead) {
            if (stream.available() == 0 || PackingUtils.unpackInt(stream) != 42) {
                return;
            }
        }
        // With firstFieldRead true, totalCount is read with no marker check.
        this.totalCount = PackingUtils.unpackInt(stream);
        // The marker int is consumed even when it is not 42, so those bytes are gone once decoding
        // stops.
        if (stream.available() == 0 || PackingUtils.unpackInt(stream) != 42) {
            return;
        }
        this.nextPageToken = PackingUtils.unpackString(stream);
        if (stream.available() == 0 || PackingUtils.unpackInt(stream) != 42) {
            return;
        }
        // The third marker is followed directly by the topic count; each topic then decodes its
        // whole row by itself.
        int listSize = checkListSize(PackingUtils.unpackInt(stream), stream);
        this.topics = new ArrayList(listSize);

        for (int i=0; i < listSize; i++) {
            TopicOneMessage mO_1 = new TopicOneMessage();
            // Each topic gets false, so its own reader starts with its own first-field logic. A
            // topic is added to the list whatever it managed to read.
            mO_1.readFieldsV1(stream, false);
            this.topics.add(mO_1);
        }

    }

    // ---- ---- ---- ---- Write Methods ---- ---- ---- ----

    @Override
    public void writeData(GruntOutputStream stream) throws IOException {
        // Writes the columnar body with the same field order and the same marker 16 that
        // readFields expects. The leading layout byte that the stream constructor switches on is
        // not written here. Every nested list must be non-null and every topic needs a non-null
        // sentAt, or the size() and getTime() calls throw NullPointerException.
        stream.write(16);
        PackingUtils.packInt(stream, this.totalCount);

        stream.write(16);
        PackingUtils.packString(stream, this.nextPageToken);

        // Marker, then group, then length. The reader enters the group after the marker and reads
        // the length inside it, so this order must stay.
        stream.write(16);
        stream.enterGroup();

        PackingUtils.packInt(stream, this.topics.size());
        // One loop per column: all subjects, then all send times, matching the reader's
        // placeholder-then-fill pass.
        stream.write(16);
        for (Object _this : this.topics) {
            TopicOneMessage mO = (TopicOneMessage)_this;
            PackingUtils.packString(stream, mO.subject);

        }
        stream.write(16);
        for (Object _this : this.topics) {
            TopicOneMessage mO = (TopicOneMessage)_this;
            // getTime() yields milliseconds, which readFields wraps back into a Date.
            PackingUtils.packLong(stream, mO.sentAt.getTime());

        }
        // Items group: the item counts for every topic come first, because the reader needs them
        // to size each items list before any item field arrives.
        stream.write(16);
        stream.enterGroup();

        for (Object _this : this.topics) {
            TopicOneMessage mO = (TopicOneMessage)_this;
            PackingUtils.packInt(stream, mO.items.size());

        }
        // Item columns: actionType first, then actionData, count, enabled, name, value, message
        // and flag, each over all items of all topics.
        stream.write(16);
        for (Object _this : this.topics) {
            TopicOneMessage mO = (TopicOneMessage)_this;
            for (Object _this_1 : mO.items) {
                ActionMessage mO_1 = (ActionMessage)_this_1;
                PackingUtils.packString(stream, mO_1.actionType);

            }
        }
        stream.write(16);
        for (Object _this : this.topics) {
            TopicOneMessage mO = (TopicOneMessage)_this;
            for (Object _this_1 : mO.items) {
                ActionMessage mO_1 = (ActionMessage)_this_1;
                PackingUtils.packString(stream, mO_1.actionData);

            }
        }
        stream.write(16);
        for (Object _this : this.topics) {
            TopicOneMessage mO = (TopicOneMessage)_this;
            for (Object _this_1 : mO.items) {
                ActionMessage mO_1 = (ActionMessage)_this_1;
                PackingUtils.packInt(stream, mO_1.count);

            }
        }
        stream.write(16);
        for (Object _this : this.topics) {
            TopicOneMessage mO = (TopicOneMessage)_this;
            for (Object _this_1 : mO.items) {
                ActionMessage mO_1 = (ActionMessage)_this_1;
                PackingUtils.packBoolean(stream, mO_1.enabled);

            }
        }
        stream.write(16);
        for (Object _this : this.topics) {
            TopicOneMessage mO = (TopicOneMessage)_this;
            for (Object _this_1 : mO.items) {
                ActionMessage mO_1 = (ActionMessage)_this_1;
                PackingUtils.packString(stream, mO_1.name);

            }
        }
        stream.write(16);
        for (Object _this : this.topics) {
            TopicOneMessage mO = (TopicOneMessage)_this;
            for (Object _this_1 : mO.items) {
                ActionMessage mO_1 = (ActionMessage)_this_1;
                PackingUtils.packString(stream, mO_1.value);

            }
        }
        stream.write(16);
        for (Object _this : this.topics) {
            TopicOneMessage mO = (TopicOneMessage)_this;
            for (Object _this_1 : mO.items) {
                ActionMessage mO_1 = (ActionMessage)_this_1;
                PackingUtils.packString(stream, mO_1.message);

            }
        }
        stream.write(16);
        for (Object _this : this.topics) {
            TopicOneMessage mO = (TopicOneMessage)_this;
            for (Object _this_1 : mO.items) {
                ActionMessage mO_1 = (ActionMessage)_this_1;
                PackingUtils.packBoolean(stream, mO_1.flag);

            }
        }
        // Ends the items group before the body column, which the reader reads at topic level.
        stream.exitGroup();

        stream.write(16);
        for (Object _this : this.topics) {
            TopicOneMessage mO = (TopicOneMessage)_this;
            PackingUtils.packString(stream, mO.body);

        }
        // Layer group: layer counts per topic, then label, the nested elements group, flags and
        // the remaining layer columns.
        stream.write(16);
        stream.enterGroup();

        for (Object _this : this.topics) {
            TopicOneMessage mO = (TopicOneMessage)_this;
            PackingUtils.packInt(stream, mO.groups.size());

        }
        stream.write(16);
        for (Object _this : this.topics) {
            TopicOneMessage mO = (TopicOneMessage)_this;
            for (Object _this_1 : mO.groups) {
                DisplayLayer mO_1 = (DisplayLayer)_this_1;
                PackingUtils.packString(stream, mO_1.label);

            }
        }
        // Elements group opened inside the layer group; it holds a point count per layer, then the
        // mapX, mapY and mapName columns.
        stream.write(16);
        stream.enterGroup();

        for (Object _this : this.topics) {
            TopicOneMessage mO = (TopicOneMessage)_this;
            for (Object _this_1 : mO.groups) {
                DisplayLayer mO_1 = (DisplayLayer)_this_1;
                // Counts are walked in topic-then-layer order, the same order in which the reader
                // creates points.
                PackingUtils.packInt(stream, mO_1.elements.size());

            }
        }
        stream.write(16);
        for (Object _this : this.topics) {
            TopicOneMessage mO = (TopicOneMessage)_this;
            for (Object _this_1 : mO.groups) {
                DisplayLayer mO_1 = (DisplayLayer)_this_1;
                for (Object _this_2 : mO_1.elements) {
                    LocationMessage mO_2 = (LocationMessage)_this_2;
                    PackingUtils.packFloat(stream, mO_2.mapX);

                }
            }
        }
        stream.write(16);
        for (Object _this : this.topics) {
            TopicOneMessage mO = (TopicOneMessage)_this;
            for (Object _this_1 : mO.groups) {
                DisplayLayer mO_1 = (DisplayLayer)_this_1;
                for (Object _this_2 : mO_1.elements) {
                    LocationMessage mO_2 = (LocationMessage)_this_2;
                    PackingUtils.packFloat(stream, mO_2.mapY);

                }
            }
        }
        stream.write(16);
        for (Object _this : this.topics) {
            TopicOneMessage mO = (TopicOneMessage)_this;
            for (Object _this_1 : mO.groups) {
                DisplayLayer mO_1 = (DisplayLayer)_this_1;
                for (Object _this_2 : mO_1.elements) {
                    LocationMessage mO_2 = (LocationMessage)_this_2;
                    PackingUtils.packString(stream, mO_2.mapName);

                }
            }
        }
        // Returns to layer level; this must come before the flags marker, as readFields reads
        // flags after its own exitGroup.
        stream.exitGroup();

        // Flags stay row-wise: each layer's length, then its values, with no group around them.
        stream.write(16);
        for (Object _this : this.topics) {
            TopicOneMessage mO = (TopicOneMessage)_this;
            for (Object _this_1 : mO.groups) {
                DisplayLayer mO_1 = (DisplayLayer)_this_1;
                // Length, then the values for this layer alone, before moving to the next layer.
                PackingUtils.packInt(stream, mO_1.flags.size());
                for (Object _this_2 : mO_1.flags) {
                    Boolean mO_2 = (Boolean)_this_2;
                    PackingUtils.packBoolean(stream, mO_2);
                }
            }
        }
        // order, depth, visible and enabled columns follow, one value per layer each.
        stream.write(16);
        for (Object _this : this.topics) {
            TopicOneMessage mO = (TopicOneMessage)_this;
            for (Object _this_1 : mO.groups) {
                DisplayLayer mO_1 = (DisplayLayer)_this_1;
                PackingUtils.packInt(stream, mO_1.order);

            }
        }
        stream.write(16);
        for (Object _this : this.topics) {
            TopicOneMessage mO = (TopicOneMessage)_this;
            for (Object _this_1 : mO.groups) {
                DisplayLayer mO_1 = (DisplayLayer)_this_1;
                PackingUtils.packInt(stream, mO_1.depth);

            }
        }
        stream.write(16);
        for (Object _this : this.topics) {
            TopicOneMessage mO = (TopicOneMessage)_this;
            for (Object _this_1 : mO.groups) {
                DisplayLayer mO_1 = (DisplayLayer)_this_1;
                PackingUtils.packBoolean(stream, mO_1.visible);

            }
        }
        stream.write(16);
        for (Object _this : this.topics) {
            TopicOneMessage mO = (TopicOneMessage)_this;
            for (Object _this_1 : mO.groups) {
                DisplayLayer mO_1 = (DisplayLayer)_this_1;
                PackingUtils.packBoolean(stream, mO_1.enabled);

            }
        }
        // Ends the layer group; code, count and note follow at topic level.
        stream.exitGroup();

        // code, count and note are written once per topic, in list order.
        stream.write(16);
        for (Object _this : this.topics) {
            TopicOneMessage mO = (TopicOneMessage)_this;
            PackingUtils.packInt(stream, mO.code);

        }
        stream.write(16);
        for (Object _this : this.topics) {
            TopicOneMessage mO = (TopicOneMessage)_this;
            PackingUtils.packInt(stream, mO.count);

        }
        stream.write(16);
        for (Object _this : this.topics) {
            TopicOneMessage mO = (TopicOneMessage)_this;
            PackingUtils.packString(stream, mO.note);

        }
        // Closes the topics group opened after the third marker.
        stream.exitGroup();

    }

    /**
     * Writes the legacy row layout: packed int 42 before totalCount, before nextPageToken and
     * before the topic count, then each topic's own legacy row. readFieldsV1 reads it back in the
     * same order and stops at the first marker that is not 42.
     */
    @Override
    public void writeDataV1(GruntOutputStream stream) throws IOException {
        PackingUtils.packInt(stream, 42);
        PackingUtils.packInt(stream, this.totalCount);

        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, this.nextPageToken);

        PackingUtils.packInt(stream, 42);
        // The count follows its marker directly. Topics are then written whole, one after another,
        // rather than column by column.
        PackingUtils.packInt(stream, this.topics.size());
        for (Object _this : this.topics) {
            TopicOneMessage mO = (TopicOneMessage)_this;
            // Each topic writes its own row; the reader hands each one to
            // TopicOneMessage.readFieldsV1 in the same list order.
            mO.writeDataV1(stream);
        }
    }

}
