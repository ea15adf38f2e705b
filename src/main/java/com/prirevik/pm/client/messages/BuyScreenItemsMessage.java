/*
 * Holds a buy screen's title and a list of items, where each item has display layers (each with
 * locations and flags) and a list of purchase actions, and converts the whole tree to and from two
 * wire formats. The stream constructor reads a leading byte after the base class has read from the
 * stream: 42 sends the rest to readPayload for the flat version 1 layout, 43 to readItems for the
 * grouped layout, and anything else throws. writeData writes the grouped layout one field at a
 * time, covering that field for every nested element in one run, and writeDataV1 writes the flat
 * layout, with each item writing itself. The layout stores no field names, so readItems must visit
 * fields in exactly the order writeData writes them.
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

/**
 * Fields are public and are read directly by the writers. Both readers overwrite them in place, so
 * a decoded instance keeps the defaults below for any field the stream never reaches.
 */
public class BuyScreenItemsMessage extends GruntMessage {
    /**
     * The same name is passed to the base class by both constructors.
     */
    private static final String MESSAGE_NAME = "BuyScreenItems1";

    /**
     * Defaults to an empty string rather than null, so both writers can pack it even when no title
     * was set or decoded.
     */
    public String title = "";
    /**
     * Starts as an empty list so the writers can call size() and loop without a null check. Both
     * readers replace it with a new list sized to the decoded count rather than appending to it.
     */
    public List<BuyScreenItemMessage> items = new ArrayList<BuyScreenItemMessage>(0);

    /**
     * Builds an empty message for sending; set title and items before calling a writer.
     */
    public BuyScreenItemsMessage() {
        super(MESSAGE_NAME);
    }

    /**
     * Decodes a message after the base constructor has read from the same stream; the next byte
     * chooses the layout.
     */
    public BuyScreenItemsMessage(GruntInputStream in) throws IOException {
        super(MESSAGE_NAME, in);

        //nothing after the name: treat as version 1 without a payload
        int version;
        // An exhausted stream is accepted: the message is marked version 1 and keeps its empty
        // title and list.
        if (in.available() == 0) {
            setVersion(GruntVersion.V1);
            return;
        }

        //the first byte selects the format: 42 for version 1, 43 for the grouped format
        version = in.read();
        // Example: if the stream continues with 42,0,0,0, this branch reads the flat payload. If
        // 42 is followed by a nonzero byte, the && stops at that byte, the version is left unset,
        // and the fields keep their defaults without any error.
        if (version == 42) {  //this is version 1
            //only read the payload when the three padding bytes are zero
            if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                // Passing true tells readPayload not to look for its own leading marker, because
                // the bytes before the payload have already been consumed here.
                setVersion(GruntVersion.V1);

                //read the payload
                this.readPayload(in, true);
            }
        } else if (version == 43) {  //grouped format
            // The grouped layout is read by readItems; no setVersion call is made on this path.
            this.readItems(in);
        } else {  //unknown
            // Any other leading byte aborts construction with an unchecked exception rather than
            // an IOException, so callers that catch only IOException will not see it.
            throw new RuntimeException("Incompatable grunt version '" + version + "'");
        }
    }

    /**
     * Reads the grouped layout. Before each field, shouldReadNext decides whether to read it
     * (READ), stop decoding entirely (RETURN), or move on without reading (any other result). A
     * list arrives as a group: first its lengths, used to build empty placeholder objects, then
     * one run per field that fills that field across all placeholders in traversal order. Each
     * field is attempted only while bytes remain, so a stream that ends early leaves later fields
     * at their defaults.
     */
    protected void readItems(GruntInputStream in) throws IOException {
        if (in.available() != 0) {
            // The title comes first; 16 is the same marker writeData writes before every field.
            switch (shouldReadNext(16, in)) {
                case READ:
                    this.title = PackingUtils.unpackString(in);
                    break;
                case RETURN:
                    // A RETURN here abandons the whole message before the list, so items keeps its
                    // empty default.
                    return;
                default:
                    break;
            }
        }
        // The items list comes second. This switch has no RETURN case, so that result falls to
        // default and nothing more is read.
        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
                case READ: {
                    // This group is closed by the exitGroup at the end of this case, mirroring the
                    // enterGroup/exitGroup pair that writeData puts around the items list.
                    in.enterGroup();

                    //array loop length
                    int icount = PackingUtils.unpackInt(in);
                    // Rejects a negative count or one larger than the bytes left, so a corrupt
                    // length cannot allocate a huge list; for example, a count of 1000 with 20
                    // bytes remaining throws IOException.
                    checkCount(icount, in);
                    this.items = new ArrayList<BuyScreenItemMessage>(icount);

                    //create empty instances so we can load them individually
                    for (int i = 0; i < icount; i++) {
                        // Placeholders are created before any field is read because each following
                        // run sets one field across all items. An item's position in the list is
                        // what ties its name to its description, layers and purchases.
                        BuyScreenItemMessage v = new BuyScreenItemMessage();
                        this.items.add(v);
                    }
                    // Every nested field checks available() first, so a stream cut off right after
                    // the item count leaves each placeholder with its default field values.
                    if (in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case READ:
                                // One name per item in list order; if the run held fewer strings
                                // than items, every later value in the stream would land on the
                                // wrong item or field.
                                for (BuyScreenItemMessage v : this.items) {
                                    v.name = PackingUtils.unpackString(in);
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
                                for (BuyScreenItemMessage v : this.items) {
                                    // Descriptions follow names in the same item order, matching
                                    // the second run in writeData.
                                    v.description = PackingUtils.unpackString(in);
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
                            case READ: {
                                // This nested group holds the display layers: all per-item layer
                                // counts come first, then each layer field as one run over every
                                // layer of every item.
                                in.enterGroup();
                                long itemsTotal = 0;
                                for (BuyScreenItemMessage bsi : this.items) {
                                    //array loop length
                                    int itemsCount = PackingUtils.unpackInt(in);
                                    checkCount(itemsCount, in);
                                    itemsTotal += itemsCount;
                                    // The running total is a long and is checked as well, so many
                                    // small counts cannot together claim more entries than bytes
                                    // remain and cannot overflow an int. Example: items with 3 and
                                    // 4 layers and 5 bytes left at the second check each pass
                                    // alone, but the total of 7 exceeds 5 and throws.
                                    checkCount(itemsTotal, in);
                                    bsi.items = new ArrayList<DisplayLayer>(itemsCount);

                                    //create empty instances so we can load them individually
                                    for (int i = 0; i < itemsCount; i++) {
                                        DisplayLayer v = new DisplayLayer();
                                        bsi.items.add(v);
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ:
                                            for (BuyScreenItemMessage bsi : this.items) {
                                                for (DisplayLayer v : bsi.items) {
                                                    // Labels are read in item-then-layer order, the same
                                                    // double loop that writeData uses.
                                                    v.label = PackingUtils.unpackString(in);
                                                }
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
                                        case READ: {
                                            // A third level of nesting holds the locations inside
                                            // each layer: the counts for every layer of every item
                                            // come before the mapX, mapY and mapName runs.
                                            in.enterGroup();
                                            long elementsTotal = 0;
                                            for (BuyScreenItemMessage bsi : this.items) {
                                                for (DisplayLayer bsie : bsi.items) {
                                                    //array loop length
                                                    int elementsCount = PackingUtils.unpackInt(in);
                                                    checkCount(elementsCount, in);
                                                    elementsTotal += elementsCount;
                                                    // This is the same cumulative guard as for layers,
                                                    // summed over every layer of every item.
                                                    checkCount(elementsTotal, in);
                                                    bsie.elements = new ArrayList<LocationMessage>(elementsCount);

                                                    //create empty instances so we can load them individually
                                                    for (int i = 0; i < elementsCount; i++) {
                                                        LocationMessage v = new LocationMessage();
                                                        bsie.elements.add(v);
                                                    }
                                                }
                                            }
                                            if (in.available() != 0) {
                                                switch (shouldReadNext(16, in)) {
                                                    case READ:
                                                        for (BuyScreenItemMessage bsi : this.items) {
                                                            for (DisplayLayer bsie : bsi.items) {
                                                                for (LocationMessage es : bsie.elements) {
                                                                    // One float is read per location, walking item, then
                                                                    // layer, then location.
                                                                    es.mapX = PackingUtils.unpackFloat(in);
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
                                            if (in.available() != 0) {
                                                switch (shouldReadNext(16, in)) {
                                                    case READ:
                                                        for (BuyScreenItemMessage bsi : this.items) {
                                                            for (DisplayLayer bsie : bsi.items) {
                                                                for (LocationMessage es : bsie.elements) {
                                                                    es.mapY = PackingUtils.unpackFloat(in);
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
                                            if (in.available() != 0) {
                                                switch (shouldReadNext(16, in)) {
                                                    case READ:
                                                        for (BuyScreenItemMessage bsi : this.items) {
                                                            for (DisplayLayer bsie : bsi.items) {
                                                                for (LocationMessage es : bsie.elements) {
                                                                    es.mapName = PackingUtils.unpackString(in);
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
                                            // Closes the locations group; this is reached only
                                            // when none of its runs returned early.
                                            in.exitGroup();
                                            break;
                                        }
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ:
                                            // Unlike the other lists, flags have no group of their
                                            // own: each layer's length is followed directly by its
                                            // booleans, so lengths and values alternate layer by
                                            // layer. Example: layers with flags [true] and [] are
                                            // read as count 1, true, count 0.
                                            for (BuyScreenItemMessage bsi : this.items) {
                                                for (DisplayLayer v : bsi.items) {
                                                    //array loop length
                                                    int flagsCount = PackingUtils.unpackInt(in);
                                                    // Each flags count is checked on its own; no running
                                                    // total is kept for flags.
                                                    checkCount(flagsCount, in);
                                                    v.flags = new ArrayList<Boolean>(flagsCount);

                                                    //load elements one by one
                                                    for (int i = 0; i < flagsCount; i++) {
                                                        // Each boolean is appended right after the count, so
                                                        // a layer's flags list always has exactly the number
                                                        // of entries that were counted.
                                                        Boolean inner = PackingUtils.unpackBoolean(in);
                                                        v.flags.add(inner);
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
                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ:
                                            for (BuyScreenItemMessage bsi : this.items) {
                                                for (DisplayLayer v : bsi.items) {
                                                    // Order, depth, visible and enabled are plain runs
                                                    // of one value per layer, in item-then-layer order.
                                                    v.order = PackingUtils.unpackInt(in);
                                                }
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
                                            for (BuyScreenItemMessage bsi : this.items) {
                                                for (DisplayLayer v : bsi.items) {
                                                    v.depth = PackingUtils.unpackInt(in);
                                                }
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
                                            for (BuyScreenItemMessage bsi : this.items) {
                                                for (DisplayLayer v : bsi.items) {
                                                    v.visible = PackingUtils.unpackBoolean(in);
                                                }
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
                                            for (BuyScreenItemMessage bsi : this.items) {
                                                for (DisplayLayer v : bsi.items) {
                                                    v.enabled = PackingUtils.unpackBoolean(in);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }
                                // Closes the display layer group opened before the layer counts.
                                in.exitGroup();
                                break;
                            }
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }
                    if (in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case READ: {
                                // Purchase actions form the second nested group, read with the
                                // same counts-first scheme and cumulative count check as the
                                // layers.
                                in.enterGroup();
                                long purchasesTotal = 0;
                                for (BuyScreenItemMessage bsi : this.items) {
                                    //array loop length
                                    int purchasesCount = PackingUtils.unpackInt(in);
                                    checkCount(purchasesCount, in);
                                    purchasesTotal += purchasesCount;
                                    // The total runs across all items, so the bound covers every
                                    // purchase list in the message together.
                                    checkCount(purchasesTotal, in);
                                    bsi.purchases = new ArrayList<ActionMessage>(purchasesCount);

                                    //create empty instances so we can load them individually
                                    for (int i = 0; i < purchasesCount; i++) {
                                        ActionMessage v = new ActionMessage();
                                        bsi.purchases.add(v);
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ:
                                            for (BuyScreenItemMessage bsi : this.items) {
                                                for (ActionMessage po : bsi.purchases) {
                                                    // The runs here follow writeData's order:
                                                    // actionType, actionData, count, enabled, name,
                                                    // value, message, flag. Reordering either side
                                                    // breaks decoding.
                                                    po.actionType = PackingUtils.unpackString(in);
                                                }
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
                                            for (BuyScreenItemMessage bsi : this.items) {
                                                for (ActionMessage po : bsi.purchases) {
                                                    po.actionData = PackingUtils.unpackString(in);
                                                }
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
                                            for (BuyScreenItemMessage bsi : this.items) {
                                                for (ActionMessage po : bsi.purchases) {
                                                    po.count = PackingUtils.unpackInt(in);
                                                }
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
                                            for (BuyScreenItemMessage bsi : this.items) {
                                                for (ActionMessage po : bsi.purchases) {
                                                    po.enabled = PackingUtils.unpackBoolean(in);
                                                }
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
                                            for (BuyScreenItemMessage bsi : this.items) {
                                                for (ActionMessage po : bsi.purchases) {
                                                    po.name = PackingUtils.unpackString(in);
                                                }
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
                                            for (BuyScreenItemMessage bsi : this.items) {
                                                for (ActionMessage po : bsi.purchases) {
                                                    po.value = PackingUtils.unpackString(in);
                                                }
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
                                            for (BuyScreenItemMessage bsi : this.items) {
                                                for (ActionMessage po : bsi.purchases) {
                                                    po.message = PackingUtils.unpackString(in);
                                                }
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
                                            for (BuyScreenItemMessage bsi : this.items) {
                                                for (ActionMessage po : bsi.purchases) {
                                                    po.flag = PackingUtils.unpackBoolean(in);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }
                                // Closes the purchases group so that the item-level runs that
                                // follow are read in the items group.
                                in.exitGroup();
                                break;
                            }
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }
                    if (in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case READ:
                                for (BuyScreenItemMessage v : this.items) {
                                    // Item-level slot counts come after both nested groups, one
                                    // int per item.
                                    v.slotCount = PackingUtils.unpackInt(in);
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
                                for (BuyScreenItemMessage v : this.items) {
                                    // The item enabled flags are the last run in the items group.
                                    v.enabled = PackingUtils.unpackBoolean(in);
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }
                    // Closes the items group opened at the start of this case.
                    in.exitGroup();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Reads the flat version 1 layout: an optional leading 42 marker, the title, a 42 array
     * marker, the item count, then each item's own version 1 data in sequence. With isVersion1
     * true the leading marker is not read. With false this method checks it and returns quietly if
     * it is absent or different, leaving every field untouched.
     */
    protected void readPayload(GruntInputStream in, boolean isVersion1) throws IOException {
        if (!isVersion1) {  //check the leading marker unless the caller skips it
            if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) {
                return;
            }
        }

        //title
        this.title = PackingUtils.unpackString(in);

        // If the array marker is missing or different, decoding ends with the title set and items
        // still at its previous value, which is the empty default on a new instance.
        if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) {  //read array
            return;
        }
        //array loop length
        int icount = PackingUtils.unpackInt(in);
        // This uses the same length guard as the grouped reader; a count of zero passes and gives
        // an empty list.
        checkCount(icount, in);
        this.items = new ArrayList<BuyScreenItemMessage>(icount);

        //load elements one by one
        for (int i = 0; i < icount; i++) {
            BuyScreenItemMessage v = new BuyScreenItemMessage();
            // Unlike readItems, each item is decoded completely before the next begins, so in the
            // flat layout items are stored one after another rather than field by field across all
            // items.
            v.readV1Data(in, false);  //custom class read
            this.items.add(v);
        }
    }

    /**
     * Shared guard for every decoded length: a value below zero or above in.available() at the
     * time of the call throws IOException. It takes a long so that the running totals can be
     * checked without int overflow. The bound allows at most one entry per remaining byte; it
     * limits allocation but does not show that the data which follows is complete.
     */
    private static void checkCount(long count, GruntInputStream in) throws IOException {
        if (count < 0 || count > in.available()) {
            throw new IOException("Invalid list length " + count);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeData(GruntOutputStream out) throws IOException {
        //String field 'title'
        out.write(16);
        // Every field below is preceded by the 16 marker that readItems passes to shouldReadNext,
        // and every field is written unconditionally, so the output always contains each run in
        // full.
        PackingUtils.packString(out, this.title);
        //List field 'items'
        out.write(16);
        // Opens the items group that the final exitGroup closes. The item count written next sets
        // how many values each item-level run that follows contains.
        out.enterGroup();
        //list length
        PackingUtils.packInt(out, this.items.size());
        //String field 'name' in 'BuyScreenItemMessage'
        out.write(16);
        for (BuyScreenItemMessage bsi : this.items) {
            PackingUtils.packString(out, bsi.name);
        }
        //String field 'description' in 'BuyScreenItemMessage'
        out.write(16);
        for (BuyScreenItemMessage bsi : this.items) {
            PackingUtils.packString(out, bsi.description);
        }
        //List field 'items' in 'BuyScreenItemMessage'
        out.write(16);
        // In the layer group, all layer counts are written before any layer field, so a reader can
        // build placeholders first.
        out.enterGroup();
        for (BuyScreenItemMessage bsi : this.items) {
            //list length
            PackingUtils.packInt(out, bsi.items.size());
        }
        //String field 'label' in 'BuyScreenItem'
        out.write(16);
        // Labels are written item then layer, the same order readItems uses to fill its
        // placeholders.
        for (BuyScreenItemMessage bsi : this.items) {
            for (DisplayLayer bsie : bsi.items) {
                PackingUtils.packString(out, bsie.label);
            }
        }
        //List field 'elements' in 'BuyScreenItem'
        out.write(16);
        // The location group is nested inside the layer group and is closed by the exitGroup after
        // mapName.
        out.enterGroup();
        for (BuyScreenItemMessage bsi : this.items) {
            for (DisplayLayer bsie : bsi.items) {
                //list length
                PackingUtils.packInt(out, bsie.elements.size());
            }
        }
        //Float field 'mapX' in 'ItemSlot'
        out.write(16);
        // Example: layers holding 2 and 1 locations produce three mapX floats, then three mapY
        // floats, then three names, rather than grouping each location's own fields together.
        for (BuyScreenItemMessage bsi : this.items) {
            for (DisplayLayer bsie : bsi.items) {
                for (LocationMessage es : bsie.elements) {
                    PackingUtils.packFloat(out, es.mapX);
                }
            }
        }
        //Float field 'mapY' in 'ItemSlot'
        out.write(16);
        for (BuyScreenItemMessage bsi : this.items) {
            for (DisplayLayer bsie : bsi.items) {
                for (LocationMessage es : bsie.elements) {
                    PackingUtils.packFloat(out, es.mapY);
                }
            }
        }
        //String field 'mapName' in 'ItemSlot'
        out.write(16);
        for (BuyScreenItemMessage bsi : this.items) {
            for (DisplayLayer bsie : bsi.items) {
                for (LocationMessage es : bsie.elements) {
                    PackingUtils.packString(out, es.mapName);
                }
            }
        }
        out.exitGroup();
        //List field 'flags' in 'BuyScreenItem'
        out.write(16);
        // Flags are written outside any group, with each layer's length followed straight by its
        // values, matching the interleaved read in readItems.
        for (BuyScreenItemMessage bsi : this.items) {
            for (DisplayLayer v : bsi.items) {
                //list length
                PackingUtils.packInt(out, v.flags.size());
                //loop and write
                for (Boolean inner : v.flags) {
                    PackingUtils.packBoolean(out, inner);
                }
            }
        }
        //Integer field 'order' in 'BuyScreenItem'
        out.write(16);
        // Each remaining layer field is one value per layer in item-then-layer order.
        for (BuyScreenItemMessage bsi : this.items) {
            for (DisplayLayer v : bsi.items) {
                PackingUtils.packInt(out, v.order);
            }
        }
        //Integer field 'depth' in 'BuyScreenItem'
        out.write(16);
        for (BuyScreenItemMessage bsi : this.items) {
            for (DisplayLayer v : bsi.items) {
                PackingUtils.packInt(out, v.depth);
            }
        }
        //Boolean field 'visible' in 'BuyScreenItem'
        out.write(16);
        for (BuyScreenItemMessage bsi : this.items) {
            for (DisplayLayer v : bsi.items) {
                PackingUtils.packBoolean(out, v.visible);
            }
        }
        //Boolean field 'enabled' in 'BuyScreenItem'
        out.write(16);
        for (BuyScreenItemMessage bsi : this.items) {
            for (DisplayLayer v : bsi.items) {
                PackingUtils.packBoolean(out, v.enabled);
            }
        }
        // Closes the layer group before the purchases group opens, so the two nested groups sit
        // side by side inside the items group.
        out.exitGroup();
        //List field 'purchases' in 'BuyScreenItemMessage'
        out.write(16);
        out.enterGroup();
        // Purchases use the same counts-first scheme as layers, with one count per item before any
        // purchase field.
        for (BuyScreenItemMessage bsi : this.items) {
            //list length
            PackingUtils.packInt(out, bsi.purchases.size());
        }
        //String field 'actionType' in 'PurchaseOffer'
        out.write(16);
        for (BuyScreenItemMessage bsi : this.items) {
            for (ActionMessage po : bsi.purchases) {
                // The purchase runs must stay in this order, which readItems repeats field for
                // field.
                PackingUtils.packString(out, po.actionType);
            }
        }
        //String field 'actionData' in 'PurchaseOffer'
        out.write(16);
        for (BuyScreenItemMessage bsi : this.items) {
            for (ActionMessage po : bsi.purchases) {
                PackingUtils.packString(out, po.actionData);
            }
        }
        //Integer field 'count' in 'PurchaseOffer'
        out.write(16);
        for (BuyScreenItemMessage bsi : this.items) {
            for (ActionMessage po : bsi.purchases) {
                PackingUtils.packInt(out, po.count);
            }
        }
        //Boolean field 'enabled' in 'PurchaseOffer'
        out.write(16);
        for (BuyScreenItemMessage bsi : this.items) {
            for (ActionMessage po : bsi.purchases) {
                PackingUtils.packBoolean(out, po.enabled);
            }
        }
        //String field 'name' in 'PurchaseOffer'
        out.write(16);
        for (BuyScreenItemMessage bsi : this.items) {
            for (ActionMessage po : bsi.purchases) {
                PackingUtils.packString(out, po.name);
            }
        }
        //String field 'value' in 'PurchaseOffer'
        out.write(16);
        for (BuyScreenItemMessage bsi : this.items) {
            for (ActionMessage po : bsi.purchases) {
                PackingUtils.packString(out, po.value);
            }
        }
        //String field 'message' in 'PurchaseOffer'
        out.write(16);
        for (BuyScreenItemMessage bsi : this.items) {
            for (ActionMessage po : bsi.purchases) {
                PackingUtils.packString(out, po.message);
            }
        }
        //Boolean field 'flag' in 'PurchaseOffer'
        out.write(16);
        for (BuyScreenItemMessage bsi : this.items) {
            for (ActionMessage po : bsi.purchases) {
                PackingUtils.packBoolean(out, po.flag);
            }
        }
        // Closes the purchases group; the item-level slotCount and enabled runs follow inside the
        // items group.
        out.exitGroup();
        //Integer field 'slotCount' in 'BuyScreenItemMessage'
        out.write(16);
        for (BuyScreenItemMessage bsi: this.items) {
            PackingUtils.packInt(out, bsi.slotCount);
        }
        //Boolean field 'enabled' in 'BuyScreenItemMessage'
        out.write(16);
        for (BuyScreenItemMessage bsi: this.items) {
            PackingUtils.packBoolean(out, bsi.enabled);
        }
        // Closes the items group opened right after the title field.
        out.exitGroup();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeDataV1(GruntOutputStream out) throws IOException {
        // Writes the flat version 1 layout that readPayload reads: a leading 42, the title, a 42
        // array marker, the item count, then each item written whole by its own writeDataV1. The
        // leading 42 is the marker readPayload checks when it is called with false.
        PackingUtils.packInt(out, 42);
        //title
        PackingUtils.packString(out, this.title);

        //array loop marker
        PackingUtils.packInt(out, 42);

        //array length
        PackingUtils.packInt(out, this.items.size());
        // Items are written one after another, each one complete, unlike the field-by-field order
        // of writeData.
        for (BuyScreenItemMessage bsi: this.items) {
            bsi.writeDataV1(out);
        }
    }
}
