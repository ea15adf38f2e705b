/*
 * Stores one record and converts it to and from two binary layouts. The record holds sprite, name
 * and tag strings, an integer origin, a LocationMessage position, a list of DisplayLayer shapes, a
 * list of ActionMessage triggers and three trailing integers. The stream constructor chooses the
 * layout from the first byte. A 42 followed by three zero bytes goes to readFieldsV1, a 43 goes to
 * readFields, and an empty stream leaves every field at its default. readFields and writeData use
 * a tagged layout: a 16 precedes every field or column, and both lists are stored column by column
 * inside groups. readFieldsV1 and writeDataV1 instead put a packed 42 before each field and let
 * nested objects serialize themselves, with unpackCount checking every list length either reader
 * decodes.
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

public class MapElement extends GruntMessage {
    /**
     * Both constructors pass this name to the GruntMessage superclass, so every instance carries
     * the same message name however it was built.
     */
    private static final String messageName = "MapElement1";
    
    /**
     * These initial values are what a reader leaves in place for any field the stream ends before
     * or skips. Neither reader clears fields it does not decode.
     */
    public String sprite = "";
    
    public String name = "";
    
    public Integer originX = Integer.valueOf(0);
    
    public Integer originY = Integer.valueOf(0);
    
    /**
     * writeData reads position.mapX, mapY and mapName directly, so this must not be set to null
     * before writing or a NullPointerException follows.
     */
    public LocationMessage position = new LocationMessage();
    
    public String tag = "";
    
    /**
     * Raw list whose items every reader and writer here casts to DisplayLayer. An item of any
     * other type makes writeData throw ClassCastException, and writeData also calls size() on each
     * layer's elements and flags lists, so those must be non-null.
     */
    public List shapes = new ArrayList(0);
    
    /**
     * writeData calls triggers.size() and iterates the list once per column, so it must be
     * non-null when writing.
     */
    public List<ActionMessage> triggers = new ArrayList<ActionMessage>(0);
    
    /**
     * In both layouts sortOrder, groupId and lightLevel are the last three fields, so they are the
     * first to stay at 0 when a stream ends early.
     */
    public Integer sortOrder = Integer.valueOf(0);
    
    public Integer groupId = Integer.valueOf(0);
    
    public Integer lightLevel = Integer.valueOf(0);
    
    /**
     * Builds a record with all defaults, to be filled in and then written. No version is set on
     * this path.
     */
    public MapElement() {
        super(messageName);
    }
    
    /**
     * Runs after super(messageName, stream), so the prefix checks below see the stream in whatever
     * position the superclass leaves it.
     */
    public MapElement(GruntInputStream stream) throws IOException {
        super(messageName, stream);
        // An empty stream counts as a V1 message with nothing to read, so every field keeps its
        // default and no exception is raised.
        if(stream.available() == 0) {
            setVersion(GruntVersion.V1);
        }
        else {
            // 42 followed by three zero bytes marks the V1 layout, 43 the tagged layout
            int initPrefix = stream.read();
            if(initPrefix == 42) {
                // && short-circuits, so reading stops at the first nonzero byte. If any of the
                // three is nonzero, this branch sets no version and reads no fields, and the
                // record keeps its defaults.
                if(stream.read() == 0 && stream.read() == 0 && stream.read() == 0) {
                    setVersion(GruntVersion.V1);
                    // Passing true makes readFieldsV1 skip its marker check before sprite, because
                    // the four prefix bytes were already consumed just above.
                    readFieldsV1(stream, true);
                }
            }
            else if(initPrefix == 43) {
                // readFields starts directly with the 16 tag before sprite, so nothing else lies
                // between this byte and the first field.
                readFields(stream);
            }
            else {
                // This is an unchecked RuntimeException, not IOException, so callers that only
                // catch IOException will not catch an unknown prefix byte.
                throw new RuntimeException("Incompatable grunt version '" + initPrefix + "'");
            }
        }
    }
    
    /**
     * Decodes the tagged layout produced by writeData, in exactly the order writeData uses. A
     * field is read only while available() is nonzero and shouldReadNext, given the 16 tag,
     * answers READ. RETURN abandons the rest of the message. Any other answer falls through the
     * switch and keeps that field's current value. A short stream therefore yields a partly filled
     * record rather than an error, unless unpackCount or an unpack call throws.
     */
    protected void readFields(GruntInputStream stream) throws IOException {
        if(stream.available() != 0) {
            switch(shouldReadNext(16, stream)) {
                case READ:
                    sprite = PackingUtils.unpackString(stream);
                    break;
                case RETURN:
                    return ;
            }
        }
        if(stream.available() != 0) {
            switch(shouldReadNext(16, stream)) {
                case READ:
                    name = PackingUtils.unpackString(stream);
                    break;
                case RETURN:
                    return ;
            }
        }
        if(stream.available() != 0) {
            switch(shouldReadNext(16, stream)) {
                case READ:
                    originX = PackingUtils.unpackInt(stream);
                    break;
                case RETURN:
                    return ;
            }
        }
        if(stream.available() != 0) {
            switch(shouldReadNext(16, stream)) {
                case READ:
                    originY = PackingUtils.unpackInt(stream);
                    break;
                case RETURN:
                    return ;
            }
        }
        // The three location fields sit inside their own group, matching the enterGroup/exitGroup
        // pair that writeData places around them.
        if(stream.available() != 0) {
            switch(shouldReadNext(16, stream)) {
                case READ:
                    stream.enterGroup();
                    // A fresh LocationMessage replaces the old one before any subfield is read. A
                    // subfield the stream lacks therefore takes LocationMessage's default instead
                    // of a value left from earlier.
                    position = new LocationMessage();
                    if(stream.available() != 0) {
                        switch(shouldReadNext(16, stream)) {
                            case READ:
                                position.mapX = PackingUtils.unpackFloat(stream);
                                break;
                            case RETURN:
                                // Like every RETURN in this method, this ends the whole read, not
                                // just the current group.
                                return ;
                        }
                    }
                    if(stream.available() != 0) {
                        switch(shouldReadNext(16, stream)) {
                            case READ:
                                position.mapY = PackingUtils.unpackFloat(stream);
                                break;
                            case RETURN:
                                return ;
                        }
                    }
                    if(stream.available() != 0) {
                        switch(shouldReadNext(16, stream)) {
                            case READ:
                                position.mapName = PackingUtils.unpackString(stream);
                                break;
                            case RETURN:
                                return ;
                        }
                    }
                    stream.exitGroup();
                    break;
                case RETURN:
                    return ;
            }
        }
        if(stream.available() != 0) {
            switch(shouldReadNext(16, stream)) {
                case READ:
                    tag = PackingUtils.unpackString(stream);
                    break;
                case RETURN:
                    return ;
            }
        }
        // Shapes are stored column by column. First comes the layer count, then one column per
        // layer property, each holding that property for every layer in list order.
        if(stream.available() != 0) {
            switch(shouldReadNext(16, stream)) {
                case READ:
                    stream.enterGroup();
                    // The count comes right after enterGroup with no 16 tag before it, matching
                    // writeData, which packs shapes.size() immediately after its own enterGroup.
                    Integer elements_count = unpackCount(stream, 0);
                    shapes = new ArrayList(elements_count.intValue());
                    // Empty layers are created first so each later column can fill them by
                    // position. A column the stream lacks leaves every layer with DisplayLayer's
                    // default for that property.
                    for(Integer i = Integer.valueOf(0); i.intValue() < elements_count.intValue(); i = Integer.valueOf(i.intValue() + 1)) {
                        DisplayLayer elements_temp_2 = new DisplayLayer();
                        shapes.add(elements_temp_2);
                    }
                    if(stream.available() != 0) {
                        switch(shouldReadNext(16, stream)) {
                            case READ:
                                // The label column holds exactly one string per layer, read in the
                                // same list order in which writeData wrote them.
                                for(Iterator it_layer_label = shapes.iterator(); it_layer_label.hasNext(); ) {
                                    DisplayLayer layer = (DisplayLayer)it_layer_label.next();
                                    String layer_label = PackingUtils.unpackString(stream);
                                    layer.label = layer_label;
                                }
                                break;
                            case RETURN:
                                return ;
                        }
                    }
                    if(stream.available() != 0) {
                        switch(shouldReadNext(16, stream)) {
                            case READ:
                                // Element coordinates are nested one group deeper. All per-layer
                                // element counts come first, then a mapX column covering every
                                // element of every layer, then mapY, then mapName.
                                stream.enterGroup();
                                int layer_elements_total = 0;
                                for(Iterator it_layer_elements = shapes.iterator(); it_layer_elements.hasNext(); ) {
                                    DisplayLayer layer = (DisplayLayer)it_layer_elements.next();
                                    // layer_elements_total is passed as pending so each count is
                                    // checked against remaining bytes less the elements already
                                    // announced for earlier layers. For example, with 10 bytes
                                    // available after this count is read and 4 elements announced
                                    // so far, this count may be at most 6.
                                    Integer layer_elements_count = unpackCount(stream, layer_elements_total);
                                    layer_elements_total += layer_elements_count.intValue();
                                    layer.elements = new ArrayList(layer_elements_count.intValue());
                                    for(Integer i = Integer.valueOf(0); i.intValue() < layer_elements_count.intValue(); i = Integer.valueOf(i.intValue() + 1)) {
                                        LocationMessage layer_elements_temp_2 = new LocationMessage();
                                        layer.elements.add(layer_elements_temp_2);
                                    }
                                }
                                if(stream.available() != 0) {
                                    switch(shouldReadNext(16, stream)) {
                                        case READ:
                                            // Coordinates are flattened across layers. With layers
                                            // of 2 and 1 elements, this column holds 3 floats
                                            // filled as layer 0 element 0, layer 0 element 1, then
                                            // layer 1 element 0, the same nested order writeData
                                            // emits.
                                            for(Iterator it_layer_elements_mapX = shapes.iterator(); it_layer_elements_mapX.hasNext(); ) {
                                                DisplayLayer layer = (DisplayLayer)it_layer_elements_mapX.next();
                                                for(Iterator it_layer_elements_temp = layer.elements.iterator(); it_layer_elements_temp.hasNext(); ) {
                                                    LocationMessage layer_elements_temp = (LocationMessage)it_layer_elements_temp.next();
                                                    Float layer_elements_mapX = PackingUtils.unpackFloat(stream);
                                                    layer_elements_temp.mapX = layer_elements_mapX;
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return ;
                                    }
                                }
                                if(stream.available() != 0) {
                                    switch(shouldReadNext(16, stream)) {
                                        case READ:
                                            // Same flattened order as the mapX column, so the nth
                                            // float here belongs to the same element as the nth
                                            // mapX.
                                            for(Iterator it_layer_elements_mapY = shapes.iterator(); it_layer_elements_mapY.hasNext(); ) {
                                                DisplayLayer layer = (DisplayLayer)it_layer_elements_mapY.next();
                                                for(Iterator it_layer_elements_temp = layer.elements.iterator(); it_layer_elements_temp.hasNext(); ) {
                                                    LocationMessage layer_elements_temp = (LocationMessage)it_layer_elements_temp.next();
                                                    Float layer_elements_mapY = PackingUtils.unpackFloat(stream);
                                                    layer_elements_temp.mapY = layer_elements_mapY;
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return ;
                                    }
                                }
                                if(stream.available() != 0) {
                                    switch(shouldReadNext(16, stream)) {
                                        case READ:
                                            // The mapName column completes each element. If it is
                                            // missing, the coordinates above are kept and the
                                            // names stay at LocationMessage's default.
                                            for(Iterator it_layer_elements_mapName = shapes.iterator(); it_layer_elements_mapName.hasNext(); ) {
                                                DisplayLayer layer = (DisplayLayer)it_layer_elements_mapName.next();
                                                for(Iterator it_layer_elements_temp = layer.elements.iterator(); it_layer_elements_temp.hasNext(); ) {
                                                    LocationMessage layer_elements_temp = (LocationMessage)it_layer_elements_temp.next();
                                                    String layer_elements_mapName = PackingUtils.unpackString(stream);
                                                    layer_elements_temp.mapName = layer_elements_mapName;
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return ;
                                    }
                                }
                                // Closes the inner group opened before the element counts. Later
                                // layer columns are read at the outer shapes-group level.
                                stream.exitGroup();
                                break;
                            case RETURN:
                                return ;
                        }
                    }
                    if(stream.available() != 0) {
                        switch(shouldReadNext(16, stream)) {
                            case READ:
                                // Unlike the other layer columns, flags are stored row by row
                                // inside one column. Each layer contributes a count followed by
                                // that many booleans.
                                for(Iterator it_layer_flags = shapes.iterator(); it_layer_flags.hasNext(); ) {
                                    DisplayLayer layer = (DisplayLayer)it_layer_flags.next();
                                    // pending is 0 here, so each layer's flag count is checked
                                    // only against the bytes left and is not reduced by earlier
                                    // layers' flags.
                                    Integer layer_flags_count = unpackCount(stream, 0);
                                    layer.flags = new ArrayList(layer_flags_count.intValue());
                                    for(Integer i = Integer.valueOf(0); i.intValue() < layer_flags_count.intValue(); i = Integer.valueOf(i.intValue() + 1)) {
                                        Boolean layer_flags_temp_2 = PackingUtils.unpackBoolean(stream);
                                        layer.flags.add(layer_flags_temp_2);
                                    }
                                }
                                break;
                            case RETURN:
                                return ;
                        }
                    }
                    // Each remaining layer column (order, depth, visible, enabled) holds exactly
                    // one value per layer, so its length is fixed by the count read at the start
                    // of the group.
                    if(stream.available() != 0) {
                        switch(shouldReadNext(16, stream)) {
                            case READ:
                                for(Iterator it_layer_order = shapes.iterator(); it_layer_order.hasNext(); ) {
                                    DisplayLayer layer = (DisplayLayer)it_layer_order.next();
                                    Integer layer_order = PackingUtils.unpackInt(stream);
                                    layer.order = layer_order;
                                }
                                break;
                            case RETURN:
                                return ;
                        }
                    }
                    if(stream.available() != 0) {
                        switch(shouldReadNext(16, stream)) {
                            case READ:
                                for(Iterator it_layer_depth = shapes.iterator(); it_layer_depth.hasNext(); ) {
                                    DisplayLayer layer = (DisplayLayer)it_layer_depth.next();
                                    Integer layer_depth = PackingUtils.unpackInt(stream);
                                    layer.depth = layer_depth;
                                }
                                break;
                            case RETURN:
                                return ;
                        }
                    }
                    if(stream.available() != 0) {
                        switch(shouldReadNext(16, stream)) {
                            case READ:
                                for(Iterator it_layer_visible = shapes.iterator(); it_layer_visible.hasNext(); ) {
                                    DisplayLayer layer = (DisplayLayer)it_layer_visible.next();
                                    Boolean layer_visible = PackingUtils.unpackBoolean(stream);
                                    layer.visible = layer_visible;
                                }
                                break;
                            case RETURN:
                                return ;
                        }
                    }
                    if(stream.available() != 0) {
                        switch(shouldReadNext(16, stream)) {
                            case READ:
                                for(Iterator it_layer_enabled = shapes.iterator(); it_layer_enabled.hasNext(); ) {
                                    DisplayLayer layer = (DisplayLayer)it_layer_enabled.next();
                                    Boolean layer_enabled = PackingUtils.unpackBoolean(stream);
                                    layer.enabled = layer_enabled;
                                }
                                break;
                            case RETURN:
                                return ;
                        }
                    }
                    // Closes the shapes group opened before the layer count. The triggers group
                    // that follows is a sibling, not nested inside it.
                    stream.exitGroup();
                    break;
                case RETURN:
                    return ;
            }
        }
        // Triggers use the same column scheme as shapes. A bare count follows enterGroup,
        // placeholder ActionMessage objects are created, and then eight columns follow, one per
        // action property.
        if(stream.available() != 0) {
            switch(shouldReadNext(16, stream)) {
                case READ:
                    stream.enterGroup();
                    Integer elements_count = unpackCount(stream, 0);
                    triggers = new ArrayList(elements_count.intValue());
                    for(Integer i = Integer.valueOf(0); i.intValue() < elements_count.intValue(); i = Integer.valueOf(i.intValue() + 1)) {
                        ActionMessage elements_temp_2 = new ActionMessage();
                        triggers.add(elements_temp_2);
                    }
                    if(stream.available() != 0) {
                        switch(shouldReadNext(16, stream)) {
                            case READ:
                                for(Iterator it_action_actionType = triggers.iterator(); it_action_actionType.hasNext(); ) {
                                    ActionMessage action = (ActionMessage)it_action_actionType.next();
                                    String action_actionType = PackingUtils.unpackString(stream);
                                    action.actionType = action_actionType;
                                }
                                break;
                            case RETURN:
                                return ;
                        }
                    }
                    if(stream.available() != 0) {
                        switch(shouldReadNext(16, stream)) {
                            case READ:
                                for(Iterator it_action_actionData = triggers.iterator(); it_action_actionData.hasNext(); ) {
                                    ActionMessage action = (ActionMessage)it_action_actionData.next();
                                    String action_actionData = PackingUtils.unpackString(stream);
                                    action.actionData = action_actionData;
                                }
                                break;
                            case RETURN:
                                return ;
                        }
                    }
                    if(stream.available() != 0) {
                        switch(shouldReadNext(16, stream)) {
                            case READ:
                                // This column fills each action's own count field. It is unrelated
                                // to the list length read at the start of the group.
                                for(Iterator it_action_count = triggers.iterator(); it_action_count.hasNext(); ) {
                                    ActionMessage action = (ActionMessage)it_action_count.next();
                                    Integer action_count = PackingUtils.unpackInt(stream);
                                    action.count = action_count;
                                }
                                break;
                            case RETURN:
                                return ;
                        }
                    }
                    if(stream.available() != 0) {
                        switch(shouldReadNext(16, stream)) {
                            case READ:
                                for(Iterator it_action_enabled = triggers.iterator(); it_action_enabled.hasNext(); ) {
                                    ActionMessage action = (ActionMessage)it_action_enabled.next();
                                    Boolean action_enabled = PackingUtils.unpackBoolean(stream);
                                    action.enabled = action_enabled;
                                }
                                break;
                            case RETURN:
                                return ;
                        }
                    }
                    if(stream.available() != 0) {
                        switch(shouldReadNext(16, stream)) {
                            case READ:
                                for(Iterator it_action_name = triggers.iterator(); it_action_name.hasNext(); ) {
                                    ActionMessage action = (ActionMessage)it_action_name.next();
                                    String action_name = PackingUtils.unpackString(stream);
                                    action.name = action_name;
                                }
                                break;
                            case RETURN:
                                return ;
                        }
                    }
                    if(stream.available() != 0) {
                        switch(shouldReadNext(16, stream)) {
                            case READ:
                                for(Iterator it_action_value = triggers.iterator(); it_action_value.hasNext(); ) {
                                    ActionMessage action = (ActionMessage)it_action_value.next();
                                    String action_value = PackingUtils.unpackString(stream);
                                    action.value = action_value;
                                }
                                break;
                            case RETURN:
                                return ;
                        }
                    }
                    if(stream.available() != 0) {
                        switch(shouldReadNext(16, stream)) {
                            case READ:
                                for(Iterator it_action_message = triggers.iterator(); it_action_message.hasNext(); ) {
                                    ActionMessage action = (ActionMessage)it_action_message.next();
                                    String action_message = PackingUtils.unpackString(stream);
                                    action.message = action_message;
                                }
                                break;
                            case RETURN:
                                return ;
                        }
                    }
                    // flag is the last trigger column. A stream that ends before it leaves every
                    // action's flag at ActionMessage's default.
                    if(stream.available() != 0) {
                        switch(shouldReadNext(16, stream)) {
                            case READ:
                                for(Iterator it_action_flag = triggers.iterator(); it_action_flag.hasNext(); ) {
                                    ActionMessage action = (ActionMessage)it_action_flag.next();
                                    Boolean action_flag = PackingUtils.unpackBoolean(stream);
                                    action.flag = action_flag;
                                }
                                break;
                            case RETURN:
                                return ;
                        }
                    }
                    stream.exitGroup();
                    break;
                case RETURN:
                    return ;
            }
        }
        // The three trailing integers lie outside any group, after the triggers group is closed,
        // each with its own 16 tag.
        if(stream.available() != 0) {
            switch(shouldReadNext(16, stream)) {
                case READ:
                    sortOrder = PackingUtils.unpackInt(stream);
                    break;
                case RETURN:
                    return ;
            }
        }
        if(stream.available() != 0) {
            switch(shouldReadNext(16, stream)) {
                case READ:
                    groupId = PackingUtils.unpackInt(stream);
                    break;
                case RETURN:
                    return ;
            }
        }
        if(stream.available() != 0) {
            switch(shouldReadNext(16, stream)) {
                case READ:
                    lightLevel = PackingUtils.unpackInt(stream);
                    break;
                case RETURN:
                    return ;
            }
        }
    }
    
    /**
     * Reads a list length and throws IOException if it is negative or larger than available()
     * minus pending. Bounding by remaining bytes keeps a corrupt length from sizing an ArrayList
     * far beyond what the stream could fill, and pending reserves room for elements already
     * announced but not yet read. For example, with 5 bytes available and pending 0, a count of 5
     * passes and 6 throws.
     */
    private static Integer unpackCount(GruntInputStream stream, int pending) throws IOException {
        Integer count = PackingUtils.unpackInt(stream);
        if(count.intValue() < 0 || count.intValue() > stream.available() - pending) {
            throw new IOException("Invalid element count '" + count + "'");
        }
        return count;
    }
    
    /**
     * Decodes the marker-based layout produced by writeDataV1. A field is read only when bytes
     * remain and the next packed int equals 42. That int is consumed whatever its value, and the
     * first failed check ends decoding, leaving every later field at its current value. first
     * skips the check before sprite for callers that have already consumed that marker.
     */
    protected void readFieldsV1(GruntInputStream stream, boolean first) throws IOException {
        // && binds tighter than ||, so when first is true nothing is read or checked before
        // sprite.
        if(first || stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
            sprite = PackingUtils.unpackString(stream);
            if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                name = PackingUtils.unpackString(stream);
                if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                    originX = PackingUtils.unpackInt(stream);
                    if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                        originY = PackingUtils.unpackInt(stream);
                        if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                            position = new LocationMessage();
                            // The location is decoded by LocationMessage's own V1 reader rather
                            // than field by field here, mirroring writeDataV1, which hands off to
                            // position.writeDataV1.
                            position.readFieldsV1(stream, false);
                            if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                tag = PackingUtils.unpackString(stream);
                                if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                    // Unlike readFields, this layout stores each layer whole: a
                                    // checked count, then one complete layer after another, each
                                    // decoded by DisplayLayer.readDataV1.
                                    Integer elements_count = unpackCount(stream, 0);
                                    shapes = new ArrayList(elements_count.intValue());
                                    for(Integer i = Integer.valueOf(0); i.intValue() < elements_count.intValue(); i = Integer.valueOf(i.intValue() + 1)) {
                                        DisplayLayer elements_temp_2 = new DisplayLayer();
                                        elements_temp_2.readDataV1(stream, false);
                                        shapes.add(elements_temp_2);
                                    }
                                    if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                        // Triggers follow the same row-wise pattern as shapes,
                                        // with one ActionMessage decoded whole per iteration after
                                        // a checked count.
                                        Integer triggers_count = unpackCount(stream, 0);
                                        triggers = new ArrayList(triggers_count.intValue());
                                        for(Integer i = Integer.valueOf(0); i.intValue() < triggers_count.intValue(); i = Integer.valueOf(i.intValue() + 1)) {
                                            ActionMessage elements_temp_2 = new ActionMessage();
                                            elements_temp_2.readVersioned(stream, false);
                                            triggers.add(elements_temp_2);
                                        }
                                        // The trailing integers are reached only if every earlier
                                        // marker matched, so any break in the chain leaves them at
                                        // 0.
                                        if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                            sortOrder = PackingUtils.unpackInt(stream);
                                            if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                                groupId = PackingUtils.unpackInt(stream);
                                                if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                                                    lightLevel = PackingUtils.unpackInt(stream);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Encodes the tagged layout that readFields decodes. Every field is written unconditionally,
     * with a 16 before each field or column. The enterGroup/exitGroup pairs and the untagged
     * counts after enterGroup must stay in step with readFields, because the reader finds each
     * column purely by its position. This method writes no version byte, so the 43 that the stream
     * constructor checks for is not produced here.
     */
    @Override
    public void writeData(GruntOutputStream stream) throws IOException {
        stream.write(16);
        PackingUtils.packString(stream, sprite);
        stream.write(16);
        PackingUtils.packString(stream, name);
        stream.write(16);
        PackingUtils.packInt(stream, originX);
        stream.write(16);
        PackingUtils.packInt(stream, originY);
        stream.write(16);
        // The location's three fields go inside their own group, which readFields enters after the
        // tag for position.
        stream.enterGroup();
        stream.write(16);
        PackingUtils.packFloat(stream, position.mapX);
        stream.write(16);
        PackingUtils.packFloat(stream, position.mapY);
        stream.write(16);
        PackingUtils.packString(stream, position.mapName);
        stream.exitGroup();
        stream.write(16);
        PackingUtils.packString(stream, tag);
        stream.write(16);
        stream.enterGroup();
        // The layer count is written with no tag, directly after enterGroup, at the point where
        // readFields calls unpackCount.
        PackingUtils.packInt(stream, Integer.valueOf(shapes.size()));
        stream.write(16);
        for(Iterator it_layer_label = shapes.iterator(); it_layer_label.hasNext(); ) {
            DisplayLayer layer = (DisplayLayer)it_layer_label.next();
            PackingUtils.packString(stream, layer.label);
        }
        stream.write(16);
        // All per-layer element counts come before any coordinate, so the reader can size every
        // layer's list before the mapX column arrives.
        stream.enterGroup();
        for(Iterator it_layer_elements = shapes.iterator(); it_layer_elements.hasNext(); ) {
            DisplayLayer layer = (DisplayLayer)it_layer_elements.next();
            PackingUtils.packInt(stream, Integer.valueOf(layer.elements.size()));
        }
        stream.write(16);
        // Coordinates are written flattened, layer by layer and element by element, in the same
        // nested order readFields uses to assign them.
        for(Iterator it_layer_elements_mapX = shapes.iterator(); it_layer_elements_mapX.hasNext(); ) {
            DisplayLayer layer = (DisplayLayer)it_layer_elements_mapX.next();
            for(Iterator it_layer_elements_temp = layer.elements.iterator(); it_layer_elements_temp.hasNext(); ) {
                LocationMessage layer_elements_temp = (LocationMessage)it_layer_elements_temp.next();
                PackingUtils.packFloat(stream, layer_elements_temp.mapX);
            }
        }
        stream.write(16);
        for(Iterator it_layer_elements_mapY = shapes.iterator(); it_layer_elements_mapY.hasNext(); ) {
            DisplayLayer layer = (DisplayLayer)it_layer_elements_mapY.next();
            for(Iterator it_layer_elements_temp = layer.elements.iterator(); it_layer_elements_temp.hasNext(); ) {
                LocationMessage layer_elements_temp = (LocationMessage)it_layer_elements_temp.next();
                PackingUtils.packFloat(stream, layer_elements_temp.mapY);
            }
        }
        stream.write(16);
        for(Iterator it_layer_elements_mapName = shapes.iterator(); it_layer_elements_mapName.hasNext(); ) {
            DisplayLayer layer = (DisplayLayer)it_layer_elements_mapName.next();
            for(Iterator it_layer_elements_temp = layer.elements.iterator(); it_layer_elements_temp.hasNext(); ) {
                LocationMessage layer_elements_temp = (LocationMessage)it_layer_elements_temp.next();
                PackingUtils.packString(stream, layer_elements_temp.mapName);
            }
        }
        // Closes the coordinates group. The remaining layer columns are written at the
        // shapes-group level, matching where readFields reads them.
        stream.exitGroup();
        stream.write(16);
        // Flags are written row by row inside this column. Each layer's count is followed by its
        // booleans, so the reader can size each layer's list before reading its values.
        for(Iterator it_layer_flags = shapes.iterator(); it_layer_flags.hasNext(); ) {
            DisplayLayer layer = (DisplayLayer)it_layer_flags.next();
            PackingUtils.packInt(stream, Integer.valueOf(layer.flags.size()));
            for(Iterator it_layer_flags_temp = layer.flags.iterator(); it_layer_flags_temp.hasNext(); ) {
                Boolean layer_flags_temp = (Boolean)it_layer_flags_temp.next();
                PackingUtils.packBoolean(stream, layer_flags_temp);
            }
        }
        stream.write(16);
        for(Iterator it_layer_order = shapes.iterator(); it_layer_order.hasNext(); ) {
            DisplayLayer layer = (DisplayLayer)it_layer_order.next();
            PackingUtils.packInt(stream, layer.order);
        }
        stream.write(16);
        for(Iterator it_layer_depth = shapes.iterator(); it_layer_depth.hasNext(); ) {
            DisplayLayer layer = (DisplayLayer)it_layer_depth.next();
            PackingUtils.packInt(stream, layer.depth);
        }
        stream.write(16);
        for(Iterator it_layer_visible = shapes.iterator(); it_layer_visible.hasNext(); ) {
            DisplayLayer layer = (DisplayLayer)it_layer_visible.next();
            PackingUtils.packBoolean(stream, layer.visible);
        }
        stream.write(16);
        for(Iterator it_layer_enabled = shapes.iterator(); it_layer_enabled.hasNext(); ) {
            DisplayLayer layer = (DisplayLayer)it_layer_enabled.next();
            PackingUtils.packBoolean(stream, layer.enabled);
        }
        // Closes the shapes group. The triggers group opens next as a sibling.
        stream.exitGroup();
        stream.write(16);
        // Triggers use the same column scheme as shapes: an untagged size after enterGroup, then
        // eight tagged columns in the fixed order readFields expects.
        stream.enterGroup();
        PackingUtils.packInt(stream, Integer.valueOf(triggers.size()));
        stream.write(16);
        for(Iterator it_action_actionType = triggers.iterator(); it_action_actionType.hasNext(); ) {
            ActionMessage action = (ActionMessage)it_action_actionType.next();
            PackingUtils.packString(stream, action.actionType);
        }
        stream.write(16);
        for(Iterator it_action_actionData = triggers.iterator(); it_action_actionData.hasNext(); ) {
            ActionMessage action = (ActionMessage)it_action_actionData.next();
            PackingUtils.packString(stream, action.actionData);
        }
        stream.write(16);
        // This column writes each action's own count value. The list size was already written as
        // the group's leading count.
        for(Iterator it_action_count = triggers.iterator(); it_action_count.hasNext(); ) {
            ActionMessage action = (ActionMessage)it_action_count.next();
            PackingUtils.packInt(stream, action.count);
        }
        stream.write(16);
        for(Iterator it_action_enabled = triggers.iterator(); it_action_enabled.hasNext(); ) {
            ActionMessage action = (ActionMessage)it_action_enabled.next();
            PackingUtils.packBoolean(stream, action.enabled);
        }
        stream.write(16);
        for(Iterator it_action_name = triggers.iterator(); it_action_name.hasNext(); ) {
            ActionMessage action = (ActionMessage)it_action_name.next();
            PackingUtils.packString(stream, action.name);
        }
        stream.write(16);
        for(Iterator it_action_value = triggers.iterator(); it_action_value.hasNext(); ) {
            ActionMessage action = (ActionMessage)it_action_value.next();
            PackingUtils.packString(stream, action.value);
        }
        stream.write(16);
        for(Iterator it_action_message = triggers.iterator(); it_action_message.hasNext(); ) {
            ActionMessage action = (ActionMessage)it_action_message.next();
            PackingUtils.packString(stream, action.message);
        }
        stream.write(16);
        for(Iterator it_action_flag = triggers.iterator(); it_action_flag.hasNext(); ) {
            ActionMessage action = (ActionMessage)it_action_flag.next();
            PackingUtils.packBoolean(stream, action.flag);
        }
        stream.exitGroup();
        // The trailing integers are written after the triggers group is closed, outside any group,
        // as readFields expects.
        stream.write(16);
        PackingUtils.packInt(stream, sortOrder);
        stream.write(16);
        PackingUtils.packInt(stream, groupId);
        stream.write(16);
        PackingUtils.packInt(stream, lightLevel);
    }
    
    /**
     * Encodes the marker layout: a packed 42 before every field, including the first, then its
     * value. position, each layer and each action are written whole by their own writeDataV1.
     * readFieldsV1 called with first set to true expects its caller to have consumed this leading
     * marker already.
     */
    @Override
    public void writeDataV1(GruntOutputStream stream) throws IOException {
        PackingUtils.packInt(stream, Integer.valueOf(42));
        PackingUtils.packString(stream, sprite);
        PackingUtils.packInt(stream, Integer.valueOf(42));
        PackingUtils.packString(stream, name);
        PackingUtils.packInt(stream, Integer.valueOf(42));
        PackingUtils.packInt(stream, originX);
        PackingUtils.packInt(stream, Integer.valueOf(42));
        PackingUtils.packInt(stream, originY);
        PackingUtils.packInt(stream, Integer.valueOf(42));
        position.writeDataV1(stream);
        PackingUtils.packInt(stream, Integer.valueOf(42));
        PackingUtils.packString(stream, tag);
        PackingUtils.packInt(stream, Integer.valueOf(42));
        // Shapes are written as a count followed by whole layers, one at a time, instead of the
        // column form used by writeData.
        PackingUtils.packInt(stream, Integer.valueOf(shapes.size()));
        for(Iterator it_layer = shapes.iterator(); it_layer.hasNext(); ) {
            DisplayLayer layer = (DisplayLayer)it_layer.next();
            layer.writeDataV1(stream);
        }
        PackingUtils.packInt(stream, Integer.valueOf(42));
        // Triggers are written row-wise like shapes: their count, then each ActionMessage written
        // whole.
        PackingUtils.packInt(stream, Integer.valueOf(triggers.size()));
        for(Iterator it_action = triggers.iterator(); it_action.hasNext(); ) {
            ActionMessage action = (ActionMessage)it_action.next();
            action.writeDataV1(stream);
        }
        // The last three fields each get their own marker, so a reader stopping at any of them
        // keeps defaults for the rest.
        PackingUtils.packInt(stream, Integer.valueOf(42));
        PackingUtils.packInt(stream, sortOrder);
        PackingUtils.packInt(stream, Integer.valueOf(42));
        PackingUtils.packInt(stream, groupId);
        PackingUtils.packInt(stream, Integer.valueOf(42));
        PackingUtils.packInt(stream, lightLevel);
    }
}
