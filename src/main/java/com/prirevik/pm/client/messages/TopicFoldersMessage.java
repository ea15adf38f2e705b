/*
 * Carries a list of TopicFolder objects and converts the whole tree to and from a byte stream.
 * Each folder holds DisplayLayer topics and ActionMessage links, and each topic holds
 * LocationMessage elements and Boolean flags. The first stream byte picks the layout: 42 plus
 * three zero bytes leads to readLegacyFolders, which reads one whole folder after another, and 43
 * leads to readFolders. The tagged layout is stored by column: element counts come first, then one
 * field for every element of a level before the next field, and the reader builds empty objects
 * from the counts before filling each column. readFolders and writeData must therefore visit
 * folders, topics, elements and links in the same order and nest their enterGroup and exitGroup
 * calls identically.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds only the folder list; all nested data lives in the objects that list contains, and this
 * class reads and writes their fields directly.
 */
public class TopicFoldersMessage extends GruntMessage {
    
    private static final String MESSAGE_NAME = "TopicFolders1";
    
    /**
     * Raw List of TopicFolder. Its default is an empty list, so writeData on a new message emits a
     * count of 0 followed by every column tag with no values.
     */
    public List folders = new ArrayList(0);
    
    public TopicFoldersMessage() {
        super(MESSAGE_NAME);
    }
    
    public TopicFoldersMessage(GruntInputStream input) throws java.io.IOException {
        // After the superclass constructor, the rest of the stream holds this message's body, and
        // its first byte selects the layout.
        super(MESSAGE_NAME, input);

        // auto-detect version
        if (input.available() == 0) {
            // An empty body is treated as V1 with no folders.
            this.setVersion(GruntVersion.V1);
        } else {
            // Any first byte besides 42 or 43 throws a RuntimeException.
            int group = input.read();
            if (group == 42) {
                if ((input.read() == 0) && (input.read() == 0) && (input.read() == 0)) {
                    this.setVersion(GruntVersion.V1);
                    // auto is true since the leading bytes are already consumed, so
                    // readLegacyFolders goes straight to the folder count.
                    this.readLegacyFolders(input, true);
                }
            } else if (group == 43) {
                this.readFolders(input);
            } else {
                throw new RuntimeException("Incompatable grunt version '" + group + "'");
            }
        }        
    }

    // tagged format deserialization
    protected void readFolders(GruntInputStream input) throws java.io.IOException {
        // Every section is guarded by available(), so a stream that ends early leaves the
        // remaining fields at their defaults instead of failing.
        if (input.available() != 0) {
            // This outer tag guards the whole tree. On READ the folder count and every nested
            // column follow inside a group. Any other result, including RETURN, leaves folders
            // unchanged.
            switch (this.shouldReadNext(16, input)) {
                case READ:
                    // Matches the enterGroup that writeData issues right after its first tag, and
                    // pairs with the exitGroup at the end of this case.
                    input.enterGroup();
                    int folderCount = readCount(input);
                    this.folders = new ArrayList(folderCount);
                    // Only placeholders are created here. Titles, topics, subtitles, sort orders
                    // and links are filled by the column reads that follow, in that order.
                    for (int i = 0; i < folderCount; ++i) {
                        TopicFolder folder = new TopicFolder();
                        this.folders.add(folder);
                    }

                    if (input.available() != 0) {
                        switch (this.shouldReadNext(16, input)) {
                            case READ:
                                // One title per folder, in list order, matching the title column
                                // in writeData.
                                for (TopicFolder folder : (List<TopicFolder>) this.folders) {
                                    folder.title = PackingUtils.unpackString(input);
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.shouldReadNext(16, input)) {
                            case READ:
                                // Opens the topic group that writeData starts before the topic
                                // counts. It is closed once all topic-level columns have been
                                // read.
                                input.enterGroup();
                                int total = 0;
                                for (TopicFolder folder : (List<TopicFolder>) this.folders) {
                                    int topicCount = readCount(input);
                                    // The running total across folders is checked as well as each
                                    // single count. Example: counts 3 and 4 give a total of 7, so
                                    // fewer than 7 bytes left after the second count throws.
                                    total += topicCount;
                                    if (total > input.available()) { throw new java.io.IOException("Invalid element count " + total); }
                                    folder.topics = new ArrayList(topicCount);
                                    for (int i = 0; i < topicCount; ++i) {
                                        DisplayLayer topic = new DisplayLayer();
                                        folder.topics.add(topic);
                                    }
                                }

                                if (input.available() != 0) {
                                    switch (this.shouldReadNext(16, input)) {
                                        case READ:
                                            for (TopicFolder folder : (List<TopicFolder>) this.folders) {
                                                for (DisplayLayer topic : (List<DisplayLayer>) folder.topics) {
                                                    // Labels are read for every topic of the first
                                                    // folder, then of the second, and so on, in the same
                                                    // nesting as writeData.
                                                    topic.label = PackingUtils.unpackString(input);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                if (input.available() != 0) {
                                    switch (this.shouldReadNext(16, input)) {
                                        case READ:
                                            // Opens the element group; the three element columns
                                            // below are read inside it before it is closed.
                                            input.enterGroup();
                                            int total2 = 0;
                                            for (TopicFolder folder : (List<TopicFolder>) this.folders) {
                                                for (DisplayLayer topic : (List<DisplayLayer>) folder.topics) {
                                                    int elementCount = readCount(input);
                                                    // The same running-total check as for topics, summed
                                                    // over every topic of every folder.
                                                    total2 += elementCount;
                                                    if (total2 > input.available()) { throw new java.io.IOException("Invalid element count " + total2); }
                                                    topic.elements = new ArrayList(elementCount);
                                                    for (int i = 0; i < elementCount; ++i) {
                                                        LocationMessage element = new LocationMessage();
                                                        topic.elements.add(element);
                                                    }
                                                }
                                            }

                                            if (input.available() != 0) {
                                                switch (this.shouldReadNext(16, input)) {
                                                    case READ:
                                                        for (TopicFolder folder : (List<TopicFolder>) this.folders) {
                                                            for (DisplayLayer topic : (List<DisplayLayer>) folder.topics) {
                                                                for (LocationMessage element : (List<LocationMessage>) topic.elements) {
                                                                    // mapX for every element comes before any mapY,
                                                                    // because each column is stored whole, one after
                                                                    // another.
                                                                    element.mapX = PackingUtils.unpackFloat(input);
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    case RETURN:
                                                        return;
                                                    default:
                                                        break;
                                                }
                                            }

                                            if (input.available() != 0) {
                                                switch (this.shouldReadNext(16, input)) {
                                                    case READ:
                                                        for (TopicFolder folder : (List<TopicFolder>) this.folders) {
                                                            for (DisplayLayer topic : (List<DisplayLayer>) folder.topics) {
                                                                for (LocationMessage element : (List<LocationMessage>) topic.elements) {
                                                                    // The second coordinate column follows in the same
                                                                    // folder, topic and element order as mapX.
                                                                    element.mapY = PackingUtils.unpackFloat(input);
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    case RETURN:
                                                        return;
                                                    default:
                                                        break;
                                                }
                                            }

                                            if (input.available() != 0) {
                                                switch (this.shouldReadNext(16, input)) {
                                                    case READ:
                                                        for (TopicFolder folder : (List<TopicFolder>) this.folders) {
                                                            for (DisplayLayer topic : (List<DisplayLayer>) folder.topics) {
                                                                for (LocationMessage element : (List<LocationMessage>) topic.elements) {
                                                                    // mapName is the last element column; after it the
                                                                    // element group must be closed.
                                                                    element.mapName = PackingUtils.unpackString(input);
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    case RETURN:
                                                        return;
                                                    default:
                                                        break;
                                                }
                                            }

                                            // Closes the element group. This must happen before
                                            // the flag column, which writeData also writes after
                                            // leaving this group.
                                            input.exitGroup();
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                if (input.available() != 0) {
                                    switch (this.shouldReadNext(16, input)) {
                                        case READ:
                                            for (TopicFolder folder : (List<TopicFolder>) this.folders) {
                                                for (DisplayLayer topic : (List<DisplayLayer>) folder.topics) {
                                                    // Unlike the other columns, each topic's flags carry
                                                    // their own count directly before their values. They
                                                    // are read in one pass with no placeholder step and
                                                    // no running total.
                                                    int flagCount = readCount(input);
                                                    topic.flags = new ArrayList(flagCount);
                                                    for (int i = 0; i < flagCount; ++i) {
                                                        Boolean flag = PackingUtils.unpackBoolean(input);
                                                        topic.flags.add(flag);
                                                    }
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                // The next four columns hold one value per topic: order, depth,
                                // visible and enabled, in that order.
                                if (input.available() != 0) {
                                    switch (this.shouldReadNext(16, input)) {
                                        case READ:
                                            for (TopicFolder folder : (List<TopicFolder>) this.folders) {
                                                for (DisplayLayer topic : (List<DisplayLayer>) folder.topics) {
                                                    topic.order = PackingUtils.unpackInt(input);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                if (input.available() != 0) {
                                    switch (this.shouldReadNext(16, input)) {
                                        case READ:
                                            for (TopicFolder folder : (List<TopicFolder>) this.folders) {
                                                for (DisplayLayer topic : (List<DisplayLayer>) folder.topics) {
                                                    topic.depth = PackingUtils.unpackInt(input);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                if (input.available() != 0) {
                                    switch (this.shouldReadNext(16, input)) {
                                        case READ:
                                            for (TopicFolder folder : (List<TopicFolder>) this.folders) {
                                                for (DisplayLayer topic : (List<DisplayLayer>) folder.topics) {
                                                    // Booleans are unpacked into topic fields in the
                                                    // same nested order used for the int columns above.
                                                    topic.visible = PackingUtils.unpackBoolean(input);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                if (input.available() != 0) {
                                    switch (this.shouldReadNext(16, input)) {
                                        case READ:
                                            for (TopicFolder folder : (List<TopicFolder>) this.folders) {
                                                for (DisplayLayer topic : (List<DisplayLayer>) folder.topics) {
                                                    topic.enabled = PackingUtils.unpackBoolean(input);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                // Closes the topic group before the folder-level subtitle and
                                // sortOrder columns.
                                input.exitGroup();
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    // Back at folder level, subtitles follow the topic section, one per folder.
                    if (input.available() != 0) {
                        switch (this.shouldReadNext(16, input)) {
                            case READ:
                                for (TopicFolder folder : (List<TopicFolder>) this.folders) {
                                    folder.subtitle = PackingUtils.unpackString(input);
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.shouldReadNext(16, input)) {
                            case READ:
                                for (TopicFolder folder : (List<TopicFolder>) this.folders) {
                                    // One sortOrder per folder, after all subtitles.
                                    folder.sortOrder = PackingUtils.unpackInt(input);
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    if (input.available() != 0) {
                        switch (this.shouldReadNext(16, input)) {
                            case READ:
                                // Opens the link group. Link counts get the same per-count and
                                // running-total checks as topic counts before the link columns are
                                // read.
                                input.enterGroup();
                                int total = 0;
                                for (TopicFolder folder : (List<TopicFolder>) this.folders) {
                                    int linkCount = readCount(input);
                                    total += linkCount;
                                    if (total > input.available()) { throw new java.io.IOException("Invalid element count " + total); }
                                    folder.links = new ArrayList(linkCount);
                                    for (int i = 0; i < linkCount; ++i) {
                                        ActionMessage link = new ActionMessage();
                                        folder.links.add(link);
                                    }
                                }

                                // Eight columns follow, one value per link each: actionType,
                                // actionData, count, enabled, name, value, message and flag.
                                if (input.available() != 0) {
                                    switch (this.shouldReadNext(16, input)) {
                                        case READ:
                                            for (TopicFolder folder : (List<TopicFolder>) this.folders) {
                                                for (ActionMessage link : (List<ActionMessage>) folder.links) {
                                                    link.actionType = PackingUtils.unpackString(input);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                if (input.available() != 0) {
                                    switch (this.shouldReadNext(16, input)) {
                                        case READ:
                                            for (TopicFolder folder : (List<TopicFolder>) this.folders) {
                                                for (ActionMessage link : (List<ActionMessage>) folder.links) {
                                                    link.actionData = PackingUtils.unpackString(input);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                if (input.available() != 0) {
                                    switch (this.shouldReadNext(16, input)) {
                                        case READ:
                                            for (TopicFolder folder : (List<TopicFolder>) this.folders) {
                                                for (ActionMessage link : (List<ActionMessage>) folder.links) {
                                                    // The only int column among the link fields; it sits
                                                    // between the two leading string columns and the
                                                    // enabled flag.
                                                    link.count = PackingUtils.unpackInt(input);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                if (input.available() != 0) {
                                    switch (this.shouldReadNext(16, input)) {
                                        case READ:
                                            for (TopicFolder folder : (List<TopicFolder>) this.folders) {
                                                for (ActionMessage link : (List<ActionMessage>) folder.links) {
                                                    link.enabled = PackingUtils.unpackBoolean(input);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                if (input.available() != 0) {
                                    switch (this.shouldReadNext(16, input)) {
                                        case READ:
                                            for (TopicFolder folder : (List<TopicFolder>) this.folders) {
                                                for (ActionMessage link : (List<ActionMessage>) folder.links) {
                                                    link.name = PackingUtils.unpackString(input);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                if (input.available() != 0) {
                                    switch (this.shouldReadNext(16, input)) {
                                        case READ:
                                            for (TopicFolder folder : (List<TopicFolder>) this.folders) {
                                                for (ActionMessage link : (List<ActionMessage>) folder.links) {
                                                    link.value = PackingUtils.unpackString(input);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                if (input.available() != 0) {
                                    switch (this.shouldReadNext(16, input)) {
                                        case READ:
                                            for (TopicFolder folder : (List<TopicFolder>) this.folders) {
                                                for (ActionMessage link : (List<ActionMessage>) folder.links) {
                                                    link.message = PackingUtils.unpackString(input);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                if (input.available() != 0) {
                                    switch (this.shouldReadNext(16, input)) {
                                        case READ:
                                            for (TopicFolder folder : (List<TopicFolder>) this.folders) {
                                                for (ActionMessage link : (List<ActionMessage>) folder.links) {
                                                    // flag is the last link column; after it the link
                                                    // group and then the outer group are closed.
                                                    link.flag = PackingUtils.unpackBoolean(input);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }

                                // Closes the link group opened before the link counts.
                                input.exitGroup();
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    // Closes the outer group opened right after the folder count tag.
                    input.exitGroup();
                    break;
                default:
                    break;
            }
        }

    }

    // V1 deserialization
    protected void readLegacyFolders(GruntInputStream input, boolean auto) throws java.io.IOException {
        // unless called from version auto-detection, the data is preceded by a 42 marker
        if (!auto && (input.available() == 0 || PackingUtils.unpackInt(input) != 0x2A)) { return; }
        // In the V1 layout each folder is stored whole, one after another, and read by
        // TopicFolder.readFromStreamV1 with its auto flag set to false.
        int x1 = readCount(input);
        this.folders = new ArrayList(x1);
        for (int i1 = 0; i1 < x1; i1++) {
            TopicFolder element1 = new TopicFolder();
            element1.readFromStreamV1(input, false);
            this.folders.add(element1);
        }
    }

    // reads an element count; every counted element is followed by at least one byte of data
    private static int readCount(GruntInputStream input) throws java.io.IOException {
        // A count is read as a packed int and checked before any list of that size is created.
        int count = PackingUtils.unpackInt(input);
        // Negative counts and counts larger than the bytes still available are rejected, so a
        // corrupt count cannot allocate a huge ArrayList. Example: a count of 10 with 6 bytes left
        // throws.
        if (count < 0 || count > input.available()) {
            throw new java.io.IOException("Invalid element count " + count);
        }
        return count;
    }

    // tagged format serialization
    @Override
    public void writeData(GruntOutputStream stream) throws java.io.IOException {
        // Every column is preceded by tag 16, the value readFolders passes to shouldReadNext. All
        // columns are written unconditionally, even when they are empty.
        stream.write(16);
        // The outer group wraps everything after the first tag and is closed by the final
        // exitGroup.
        stream.enterGroup();
        // Only the folder count is written here; the per-folder counts for topics and links go in
        // their own columns later.
        PackingUtils.packInt(stream, this.folders.size());

        stream.write(16);
        for (TopicFolder folder : (List<TopicFolder>) this.folders) {
            PackingUtils.packString(stream, folder.title);
        }

        // The topic group starts before the topic counts, so readFolders can enter it at the same
        // point.
        stream.write(16);
        stream.enterGroup();
        for (TopicFolder folder : (List<TopicFolder>) this.folders) {
            PackingUtils.packInt(stream, folder.topics.size());
        }

        stream.write(16);
        for (TopicFolder folder : (List<TopicFolder>) this.folders) {
            for (DisplayLayer topic : (List<DisplayLayer>) folder.topics) {
                PackingUtils.packString(stream, topic.label);
            }
        }

        // Element counts are written for every topic of every folder before any coordinate,
        // matching the placeholder pass in readFolders.
        stream.write(16);
        stream.enterGroup();
        for (TopicFolder folder : (List<TopicFolder>) this.folders) {
            for (DisplayLayer topic : (List<DisplayLayer>) folder.topics) {
                PackingUtils.packInt(stream, topic.elements.size());
            }
        }

        stream.write(16);
        for (TopicFolder folder : (List<TopicFolder>) this.folders) {
            for (DisplayLayer topic : (List<DisplayLayer>) folder.topics) {
                for (LocationMessage element : (List<LocationMessage>) topic.elements) {
                    PackingUtils.packFloat(stream, element.mapX);
                }
            }
        }

        stream.write(16);
        for (TopicFolder folder : (List<TopicFolder>) this.folders) {
            for (DisplayLayer topic : (List<DisplayLayer>) folder.topics) {
                for (LocationMessage element : (List<LocationMessage>) topic.elements) {
                    PackingUtils.packFloat(stream, element.mapY);
                }
            }
        }

        stream.write(16);
        for (TopicFolder folder : (List<TopicFolder>) this.folders) {
            for (DisplayLayer topic : (List<DisplayLayer>) folder.topics) {
                for (LocationMessage element : (List<LocationMessage>) topic.elements) {
                    PackingUtils.packString(stream, element.mapName);
                }
            }
        }

        // Leaving the element group here puts the flag column back at topic level, where
        // readFolders expects it.
        stream.exitGroup();
        stream.write(16);
        for (TopicFolder folder : (List<TopicFolder>) this.folders) {
            for (DisplayLayer topic : (List<DisplayLayer>) folder.topics) {
                // Each topic's flags are written as a count and then their values, keeping a
                // topic's flags together unlike the other columns.
                PackingUtils.packInt(stream, topic.flags.size());
                for (Boolean flag : (List<Boolean>) topic.flags) {
                    PackingUtils.packBoolean(stream, flag);
                }
            }
        }

        stream.write(16);
        for (TopicFolder folder : (List<TopicFolder>) this.folders) {
            for (DisplayLayer topic : (List<DisplayLayer>) folder.topics) {
                PackingUtils.packInt(stream, topic.order);
            }
        }

        stream.write(16);
        for (TopicFolder folder : (List<TopicFolder>) this.folders) {
            for (DisplayLayer topic : (List<DisplayLayer>) folder.topics) {
                PackingUtils.packInt(stream, topic.depth);
            }
        }

        stream.write(16);
        for (TopicFolder folder : (List<TopicFolder>) this.folders) {
            for (DisplayLayer topic : (List<DisplayLayer>) folder.topics) {
                PackingUtils.packBoolean(stream, topic.visible);
            }
        }

        stream.write(16);
        for (TopicFolder folder : (List<TopicFolder>) this.folders) {
            for (DisplayLayer topic : (List<DisplayLayer>) folder.topics) {
                PackingUtils.packBoolean(stream, topic.enabled);
            }
        }

        // Ends the topic group; subtitles and sort orders are folder-level columns outside it.
        stream.exitGroup();

        stream.write(16);
        for (TopicFolder folder : (List<TopicFolder>) this.folders) {
            PackingUtils.packString(stream, folder.subtitle);
        }

        stream.write(16);
        for (TopicFolder folder : (List<TopicFolder>) this.folders) {
            PackingUtils.packInt(stream, folder.sortOrder);
        }

        stream.write(16);
        // The link group is opened right after its tag, before the per-folder link counts.
        stream.enterGroup();
        for (TopicFolder folder : (List<TopicFolder>) this.folders) {
            PackingUtils.packInt(stream, folder.links.size());
        }

        stream.write(16);
        for (TopicFolder folder : (List<TopicFolder>) this.folders) {
            for (ActionMessage link : (List<ActionMessage>) folder.links) {
                PackingUtils.packString(stream, link.actionType);
            }
        }

        stream.write(16);
        for (TopicFolder folder : (List<TopicFolder>) this.folders) {
            for (ActionMessage link : (List<ActionMessage>) folder.links) {
                PackingUtils.packString(stream, link.actionData);
            }
        }

        stream.write(16);
        for (TopicFolder folder : (List<TopicFolder>) this.folders) {
            for (ActionMessage link : (List<ActionMessage>) folder.links) {
                PackingUtils.packInt(stream, link.count);
            }
        }

        stream.write(16);
        for (TopicFolder folder : (List<TopicFolder>) this.folders) {
            for (ActionMessage link : (List<ActionMessage>) folder.links) {
                PackingUtils.packBoolean(stream, link.enabled);
            }
        }

        stream.write(16);
        for (TopicFolder folder : (List<TopicFolder>) this.folders) {
            for (ActionMessage link : (List<ActionMessage>) folder.links) {
                PackingUtils.packString(stream, link.name);
            }
        }

        stream.write(16);
        for (TopicFolder folder : (List<TopicFolder>) this.folders) {
            for (ActionMessage link : (List<ActionMessage>) folder.links) {
                PackingUtils.packString(stream, link.value);
            }
        }

        stream.write(16);
        for (TopicFolder folder : (List<TopicFolder>) this.folders) {
            for (ActionMessage link : (List<ActionMessage>) folder.links) {
                PackingUtils.packString(stream, link.message);
            }
        }

        stream.write(16);
        for (TopicFolder folder : (List<TopicFolder>) this.folders) {
            for (ActionMessage link : (List<ActionMessage>) folder.links) {
                PackingUtils.packBoolean(stream, link.flag);
            }
        }

        // The first call closes the link group and the second closes the outer group, leaving the
        // stream at the nesting level it had on entry.
        stream.exitGroup();
        stream.exitGroup();
    }
    
    // V1 serialization
    @Override
    public void writeDataV1(GruntOutputStream stream) throws java.io.IOException {
        // The V1 layout writes the marker, then the folder count, then each folder's own V1 data
        // in sequence. This is the order readLegacyFolders reads after its marker check.
        PackingUtils.packInt(stream, 0x2A);
        PackingUtils.packInt(stream, this.folders.size());
        for (Iterator iter1 = this.folders.iterator(); iter1.hasNext();) {
            TopicFolder element1 = (TopicFolder)iter1.next();
            element1.writeDataV1(stream);
        }
    }

}
