/*
 * Serializes one mission record, with its title, two lists of display layers, objectives, release
 * time, code, reward action, status and two switches, to and from two wire formats. The stream
 * constructor reads the first byte and picks a reader: readDataV1 for the marker-prefixed V1
 * layout, or readData for the tagged layout. In the tagged layout, writeData and readData must
 * walk the fields in exactly the same order, and lists of nested objects are stored column by
 * column inside groups. In V1, writeDataV1 and readDataV1 put a marker before every field and hand
 * list elements to each element type's own V1 reader and writer. All state is the public fields,
 * which each reader overwrites in place.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.prirevik.grunt.translate.util.PackingUtils.packBoolean;
import static com.prirevik.grunt.translate.util.PackingUtils.packFloat;
import static com.prirevik.grunt.translate.util.PackingUtils.packInt;
import static com.prirevik.grunt.translate.util.PackingUtils.packLong;
import static com.prirevik.grunt.translate.util.PackingUtils.packString;
import static com.prirevik.grunt.translate.util.PackingUtils.unpackBoolean;
import static com.prirevik.grunt.translate.util.PackingUtils.unpackFloat;
import static com.prirevik.grunt.translate.util.PackingUtils.unpackInt;
import static com.prirevik.grunt.translate.util.PackingUtils.unpackLong;
import static com.prirevik.grunt.translate.util.PackingUtils.unpackString;

/**
 * Every field is public and mutable, and the readers assign to it directly. A stream-built
 * instance therefore keeps the initializer default for any field the stream stops before.
 */
public class Mission extends GruntMessage {
    
    /**
     * Both constructors pass this same type name to the superclass, so a default-built instance
     * and a stream-built instance carry the same name.
     */
    private static final String TYPE_NAME = "MissionData1";
    
    /** 
     *   Default constructor for the Mission object.
     */
    public Mission() {
        // Sets no version and reads nothing, so every field keeps its initializer value until a
        // caller assigns it or a reader runs.
        super(TYPE_NAME);
    }
    
    /**
     * Picks the format from the first byte of the stream. An empty stream yields a V1 instance
     * with default fields, 0x2A starts the V1 layout, 0x2B starts the tagged layout, and any other
     * byte fails.
     */
    public Mission(GruntInputStream stream) throws IOException {
        super(TYPE_NAME, stream);
        // With no bytes left, nothing is decoded. The instance is marked V1 and every field keeps
        // its default.
        if (stream.available() == 0) {
            this.setVersion(GruntVersion.V1);
        } else {
            int version = stream.read();
            // The three zero bytes are checked with short-circuit reads, so reading stops at the
            // first non-zero byte. In that case no fields are read and no version is set.
            if (version == 0x2A) { //V1
                // The V1 marker is followed by three zero bytes
                if (stream.read() == 0
                   && stream.read() == 0
                   && stream.read() == 0) {
                    // The whole marker has been consumed here, so readDataV1 is told with true not
                    // to look for a marker before the title.
                    this.setVersion(GruntVersion.V1);
                    readDataV1(stream, true);
                }
            } else if (version == 0x2B) {
                // The tagged reader is called without setVersion, so the version stays whatever
                // the superclass constructor left.
                readData(stream);
            } else {
                // Unknown first bytes fail at once with an unchecked exception rather than an
                // IOException, and the message includes the byte value, for example 'Incompatable
                // grunt version '7''.
                throw new RuntimeException("Incompatable grunt version '"
                    + version + "'");
            }
        }
    }
    
    /**
     * First field in both formats, so it is the first thing every reader fills.
     */
    public String            title  = "";
    
    /**
     * Starts as an empty list. Each reader replaces it with a new list sized from the stream's
     * count, never appending to the old one.
     */
    public List<DisplayLayer> stages  = new ArrayList<DisplayLayer>(0);
    
    /**
     * Reads a list count and checks it before any list is allocated with it. Every list reader in
     * this class, nested ones included, goes through it.
     */
    private static int unpackLength(GruntInputStream data) throws IOException {
        final int len = unpackInt(data);
        // The count may not exceed the bytes still available. For example, a count of 5 with 3
        // bytes left throws IOException, so a corrupt count cannot make the ArrayList reserve a
        // huge capacity. A count of 0 passes and yields an empty list.
        if (len < 0 || len > data.available()) {
            throw new IOException("Invalid list length " + len);
        }
        return len;
    }
    
    /** 
     * Human-readable name for the mission
     */
    public String            name  = "";
    
    public String            description  = "";
    
    /**
     * Objectives in order. In the tagged format each objective's title, description and required
     * flag are read as separate columns.
     */
    public List<MissionObjective> goals  = new ArrayList<MissionObjective>(0);
    
    /**
     * Defaults to epoch millisecond 0. Both formats carry it as the long from getTime, and readers
     * rebuild it with new Date(long).
     */
    public Date            releaseDate  = new Date(0);
    
    public String            code  = "";
    
    /**
     * Uses the same DisplayLayer layout as stages, and each reader decodes it with an identical
     * copy of that logic.
     */
    public List<DisplayLayer> bonusStages  = new ArrayList<DisplayLayer>(0);
    
    /**
     * A fresh ActionMessage is created whenever the reward is read, so reading never mixes old
     * reward values with new ones.
     */
    public ActionMessage reward  = new ActionMessage();
    
    /**
     * On the wire this is an ordinal int, with -1 written for null. Readers map any out-of-range
     * ordinal back to null, so null survives a round trip.
     */
    public ObjectiveStatus status  = ObjectiveStatus.AVAILABLE;
    
    /**
     * Boxed Boolean like enabled, and written with packBoolean in both formats.
     */
    public Boolean locked  = false;
    
    /** 
     * Whether the mission is enabled
     */
    public Boolean enabled  = true;
    
    /**
     * Reads the tagged format; nested lists are stored column by column inside groups.
     */
    protected void readData(GruntInputStream data) throws IOException {
        // Each field has the same guard: an empty stream skips the field and leaves its default,
        // and shouldReadNext decides between reading it and returning. A result other than READ or
        // RETURN matches no case and also leaves the field unchanged.
        if (data.available() != 0) {
            // The 16 passed here is the same value writeData writes before every field and column,
            // so reader and writer stay aligned field by field.
            switch (shouldReadNext(16, data)) {
                case READ:
                    this.title = unpackString(data);
                    break;
                // RETURN leaves the whole method, not just this field, so this and every later
                // field keeps its current value.
                case RETURN:
                    return;
            }
        }
        if (data.available() != 0) {
            switch (shouldReadNext(16, data)) {
                case READ:
                    // Opens the group that writeData opens before the stages count. The count
                    // follows the group start directly, with no tag before it.
                    data.enterGroup();
                    // Goes through unpackLength, so a negative count or one larger than the
                    // remaining bytes throws before the list is allocated.
                    final int len0 = unpackLength(data);
                    this.stages = new ArrayList<DisplayLayer>(len0);
                    // All layers are created first with DisplayLayer defaults, because the columns
                    // that follow fill one property across every layer at a time.
                    for (int i = 0; i < len0; i++) {
                        DisplayLayer value0 = new DisplayLayer();
                        this.stages.add(value0);
                    }
                    
                    // Label column: one string per layer in list order. For example, two layers
                    // read two strings, the first going to stages[0].
                    if (data.available() != 0) {
                        switch (shouldReadNext(16, data)) {
                            case READ:
                                for (DisplayLayer obj0 : this.stages) {
                                    obj0.label = unpackString(data);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (data.available() != 0) {
                        switch (shouldReadNext(16, data)) {
                            case READ:
                                // Element lists sit in their own nested group. All per-layer
                                // element counts come first, and then one column per
                                // LocationMessage property.
                                data.enterGroup();
                                // Only counts are read in this loop, and each layer's elements are
                                // created with defaults. Their coordinates and names come from the
                                // columns below.
                                int total = 0;
                                for (DisplayLayer obj0 : this.stages) {
                                    final int len1 = unpackLength(data);
                                    total += len1;
                                    if (total > data.available()) {
                                        throw new IOException("Invalid list length " + total);
                                    }
                                    obj0.elements = new ArrayList<LocationMessage>(len1);
                                    for (int i = 0; i < len1; i++) {
                                        LocationMessage value1 = new LocationMessage();
                                        obj0.elements.add(value1);
                                    }
                                }
                                
                                // The mapX column is flattened across all layers. For example,
                                // layer 0 with 2 elements and layer 1 with 1 element read three
                                // floats, in the order 0.0, 0.1, 1.0.
                                if (data.available() != 0) {
                                    switch (shouldReadNext(16, data)) {
                                        case READ:
                                            for (DisplayLayer obj0 : this.stages) {
                                                for (LocationMessage obj1 : obj0.elements) {
                                                    obj1.mapX = unpackFloat(data);
                                                }
                                            }
                                            
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                // Same flattened order as mapX, so the nth float here belongs to
                                // the same element as the nth mapX.
                                if (data.available() != 0) {
                                    switch (shouldReadNext(16, data)) {
                                        case READ:
                                            for (DisplayLayer obj0 : this.stages) {
                                                for (LocationMessage obj1 : obj0.elements) {
                                                    obj1.mapY = unpackFloat(data);
                                                }
                                            }
                                            
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                // Map names complete each element, again flattened in
                                // layer-then-element order.
                                if (data.available() != 0) {
                                    switch (shouldReadNext(16, data)) {
                                        case READ:
                                            for (DisplayLayer obj0 : this.stages) {
                                                for (LocationMessage obj1 : obj0.elements) {
                                                    obj1.mapName = unpackString(data);
                                                }
                                            }
                                            
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                // Closes the nested elements group before the remaining layer
                                // columns, matching the exitGroup that writeData calls at the same
                                // point.
                                data.exitGroup();
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    // Unlike elements, flags are not grouped or flattened. Each layer's count is
                    // followed directly by its own booleans. For example, counts 2 and 0 read
                    // [count 2, b, b, count 0].
                    if (data.available() != 0) {
                        switch (shouldReadNext(16, data)) {
                            case READ:
                                for (DisplayLayer obj0 : this.stages) {
                                    final int len1 = unpackLength(data);
                                    obj0.flags = new ArrayList<Boolean>(len1);
                                    for (int i = 0; i < len1; i++) {
                                        Boolean value1 = unpackBoolean(data);
                                        obj0.flags.add(value1);
                                    }
                                }
                                
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    // The remaining layer columns (order, depth, visible, enabled) each hold one
                    // value per layer, in stages order.
                    if (data.available() != 0) {
                        switch (shouldReadNext(16, data)) {
                            case READ:
                                for (DisplayLayer obj0 : this.stages) {
                                    obj0.order = unpackInt(data);
                                }
                                
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (data.available() != 0) {
                        switch (shouldReadNext(16, data)) {
                            case READ:
                                for (DisplayLayer obj0 : this.stages) {
                                    obj0.depth = unpackInt(data);
                                }
                                
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (data.available() != 0) {
                        switch (shouldReadNext(16, data)) {
                            case READ:
                                for (DisplayLayer obj0 : this.stages) {
                                    obj0.visible = unpackBoolean(data);
                                }
                                
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (data.available() != 0) {
                        switch (shouldReadNext(16, data)) {
                            case READ:
                                for (DisplayLayer obj0 : this.stages) {
                                    obj0.enabled = unpackBoolean(data);
                                }
                                
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    // Closes the stages group opened before the count. The fields after it are
                    // read at the outer level again.
                    data.exitGroup();
                    break;
                case RETURN:
                    return;
            }
        }
        // Name and description are plain top-level strings, each with its own tag check.
        if (data.available() != 0) {
            switch (shouldReadNext(16, data)) {
                case READ:
                    this.name = unpackString(data);
                    break;
                case RETURN:
                    return;
            }
        }
        if (data.available() != 0) {
            switch (shouldReadNext(16, data)) {
                case READ:
                    this.description = unpackString(data);
                    break;
                case RETURN:
                    return;
            }
        }
        // Objectives use the same group-and-column layout as stages but have no nested lists: a
        // count, then title, description and required columns.
        if (data.available() != 0) {
            switch (shouldReadNext(16, data)) {
                case READ:
                    data.enterGroup();
                    final int len0 = unpackLength(data);
                    this.goals = new ArrayList<MissionObjective>(len0);
                    for (int i = 0; i < len0; i++) {
                        // Objectives are created with defaults first, so a missing column leaves
                        // that property at the MissionObjective default for every goal.
                        MissionObjective value0 = new MissionObjective();
                        this.goals.add(value0);
                    }
                    
                    if (data.available() != 0) {
                        switch (shouldReadNext(16, data)) {
                            case READ:
                                for (MissionObjective obj0 : this.goals) {
                                    obj0.title = unpackString(data);
                                }
                                
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (data.available() != 0) {
                        switch (shouldReadNext(16, data)) {
                            case READ:
                                for (MissionObjective obj0 : this.goals) {
                                    obj0.description = unpackString(data);
                                }
                                
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (data.available() != 0) {
                        switch (shouldReadNext(16, data)) {
                            case READ:
                                for (MissionObjective obj0 : this.goals) {
                                    obj0.required = unpackBoolean(data);
                                }
                                
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    data.exitGroup();
                    break;
                case RETURN:
                    return;
            }
        }
        // Rebuilt from epoch milliseconds. A stored 0 gives the same instant as the field default.
        if (data.available() != 0) {
            switch (shouldReadNext(16, data)) {
                case READ:
                    this.releaseDate = new Date(unpackLong(data));
                    break;
                case RETURN:
                    return;
            }
        }
        // Tagged string, read the same way as name.
        if (data.available() != 0) {
            switch (shouldReadNext(16, data)) {
                case READ:
                    this.code = unpackString(data);
                    break;
                case RETURN:
                    return;
            }
        }
        // Repeats the stages decoding exactly, but against bonusStages. Any change to the layer
        // layout must be made in both blocks and in both writers.
        if (data.available() != 0) {
            switch (shouldReadNext(16, data)) {
                case READ:
                    data.enterGroup();
                    final int len0 = unpackLength(data);
                    this.bonusStages = new ArrayList<DisplayLayer>(len0);
                    for (int i = 0; i < len0; i++) {
                        DisplayLayer value0 = new DisplayLayer();
                        this.bonusStages.add(value0);
                    }
                    
                    if (data.available() != 0) {
                        switch (shouldReadNext(16, data)) {
                            case READ:
                                for (DisplayLayer obj0 : this.bonusStages) {
                                    obj0.label = unpackString(data);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    // Nested element group for bonus layers: counts for every layer first, then
                    // flattened mapX, mapY and mapName columns.
                    if (data.available() != 0) {
                        switch (shouldReadNext(16, data)) {
                            case READ:
                                data.enterGroup();
                                int total = 0;
                                for (DisplayLayer obj0 : this.bonusStages) {
                                    final int len1 = unpackLength(data);
                                    total += len1;
                                    if (total > data.available()) {
                                        throw new IOException("Invalid list length " + total);
                                    }
                                    obj0.elements = new ArrayList<LocationMessage>(len1);
                                    for (int i = 0; i < len1; i++) {
                                        LocationMessage value1 = new LocationMessage();
                                        obj0.elements.add(value1);
                                    }
                                }
                                
                                if (data.available() != 0) {
                                    switch (shouldReadNext(16, data)) {
                                        case READ:
                                            for (DisplayLayer obj0 : this.bonusStages) {
                                                for (LocationMessage obj1 : obj0.elements) {
                                                    obj1.mapX = unpackFloat(data);
                                                }
                                            }
                                            
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (data.available() != 0) {
                                    switch (shouldReadNext(16, data)) {
                                        case READ:
                                            for (DisplayLayer obj0 : this.bonusStages) {
                                                for (LocationMessage obj1 : obj0.elements) {
                                                    obj1.mapY = unpackFloat(data);
                                                }
                                            }
                                            
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if (data.available() != 0) {
                                    switch (shouldReadNext(16, data)) {
                                        case READ:
                                            for (DisplayLayer obj0 : this.bonusStages) {
                                                for (LocationMessage obj1 : obj0.elements) {
                                                    obj1.mapName = unpackString(data);
                                                }
                                            }
                                            
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                data.exitGroup();
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    // Per-layer count followed by that layer's booleans, exactly as for stages.
                    if (data.available() != 0) {
                        switch (shouldReadNext(16, data)) {
                            case READ:
                                for (DisplayLayer obj0 : this.bonusStages) {
                                    final int len1 = unpackLength(data);
                                    obj0.flags = new ArrayList<Boolean>(len1);
                                    for (int i = 0; i < len1; i++) {
                                        Boolean value1 = unpackBoolean(data);
                                        obj0.flags.add(value1);
                                    }
                                }
                                
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (data.available() != 0) {
                        switch (shouldReadNext(16, data)) {
                            case READ:
                                for (DisplayLayer obj0 : this.bonusStages) {
                                    obj0.order = unpackInt(data);
                                }
                                
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (data.available() != 0) {
                        switch (shouldReadNext(16, data)) {
                            case READ:
                                for (DisplayLayer obj0 : this.bonusStages) {
                                    obj0.depth = unpackInt(data);
                                }
                                
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (data.available() != 0) {
                        switch (shouldReadNext(16, data)) {
                            case READ:
                                for (DisplayLayer obj0 : this.bonusStages) {
                                    obj0.visible = unpackBoolean(data);
                                }
                                
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (data.available() != 0) {
                        switch (shouldReadNext(16, data)) {
                            case READ:
                                for (DisplayLayer obj0 : this.bonusStages) {
                                    obj0.enabled = unpackBoolean(data);
                                }
                                
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    data.exitGroup();
                    break;
                case RETURN:
                    return;
            }
        }
        // The reward is a single object in a group, not a list, so it has no count. Each of its
        // fields has its own tag check, and the fresh instance keeps defaults for any it lacks.
        if (data.available() != 0) {
            switch (shouldReadNext(16, data)) {
                case READ:
                    data.enterGroup();
                    this.reward = new ActionMessage();
                    
                    // Reward fields are read in the fixed order actionType, actionData, count,
                    // enabled, name, value, message, flag. This must match the order writeData
                    // packs them.
                    if (data.available() != 0) {
                        switch (shouldReadNext(16, data)) {
                            case READ:
                                this.reward.actionType = unpackString(data);
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (data.available() != 0) {
                        switch (shouldReadNext(16, data)) {
                            case READ:
                                this.reward.actionData = unpackString(data);
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (data.available() != 0) {
                        switch (shouldReadNext(16, data)) {
                            case READ:
                                this.reward.count = unpackInt(data);
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (data.available() != 0) {
                        switch (shouldReadNext(16, data)) {
                            case READ:
                                this.reward.enabled = unpackBoolean(data);
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (data.available() != 0) {
                        switch (shouldReadNext(16, data)) {
                            case READ:
                                this.reward.name = unpackString(data);
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (data.available() != 0) {
                        switch (shouldReadNext(16, data)) {
                            case READ:
                                this.reward.value = unpackString(data);
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (data.available() != 0) {
                        switch (shouldReadNext(16, data)) {
                            case READ:
                                this.reward.message = unpackString(data);
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (data.available() != 0) {
                        switch (shouldReadNext(16, data)) {
                            case READ:
                                this.reward.flag = unpackBoolean(data);
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    data.exitGroup();
                    break;
                case RETURN:
                    return;
            }
        }
        // Status arrives as an ordinal int and is bounds-checked before indexing values().
        if (data.available() != 0) {
            switch (shouldReadNext(16, data)) {
                case READ:
                    int enumOrd0 = unpackInt(data);
                    // For example, -1 (the value written for null) or any number at or past the
                    // constant count becomes null, not an exception.
                    this.status = enumOrd0 >= 0 && enumOrd0 < ObjectiveStatus.values().length ? ObjectiveStatus.values()[enumOrd0] : null;
                    break;
                case RETURN:
                    return;
            }
        }
        // Last two top-level fields. Once enabled is read, the method ends and ignores any
        // remaining bytes.
        if (data.available() != 0) {
            switch (shouldReadNext(16, data)) {
                case READ:
                    this.locked = unpackBoolean(data);
                    break;
                case RETURN:
                    return;
            }
        }
        if (data.available() != 0) {
            switch (shouldReadNext(16, data)) {
                case READ:
                    this.enabled = unpackBoolean(data);
                    break;
                case RETURN:
                    return;
            }
        }
    }
    
    /**
     * Reads the V1 format, where each field is preceded by the marker 0x2A.
     * When readFlag is set, the marker of the first field has already been consumed.
     */
    protected void readDataV1(GruntInputStream data, boolean readFlag) throws IOException {
        // With readFlag false, the first int must be the marker. If the stream is empty or the int
        // differs, nothing is read and every field keeps its value.
        if (!readFlag && (!(data.available() != 0 && unpackInt(data) == 0x2A))) {
            return;
        }
        
        // The title is read without its own marker check, because the marker before it was
        // verified here or consumed by the caller.
        this.title = unpackString(data);
        // Each later field is guarded the same way: the marker int is consumed even when it does
        // not match, and a mismatch or end of data ends decoding. The fields are nested so that
        // one missing marker skips everything after it.
        if (data.available() != 0 && unpackInt(data) == 0x2A) {
            final int len0 = unpackLength(data);
            // The count is checked by unpackLength, and then each layer decodes itself with its
            // own readDataV1. This mirrors writeDataV1, which writes the count followed by each
            // layer's own V1 output.
            this.stages = new ArrayList<DisplayLayer>(len0);
            for (int i = 0; i < len0; i++) {
                DisplayLayer value0 = new DisplayLayer();
                value0.readDataV1(data, false);
                this.stages.add(value0);
            }
            
            if (data.available() != 0 && unpackInt(data) == 0x2A) {
                this.name = unpackString(data);
                if (data.available() != 0 && unpackInt(data) == 0x2A) {
                    this.description = unpackString(data);
                    if (data.available() != 0 && unpackInt(data) == 0x2A) {
                        final int len1 = unpackLength(data);
                        this.goals = new ArrayList<MissionObjective>(len1);
                        for (int i = 0; i < len1; i++) {
                            MissionObjective value1 = new MissionObjective();
                            // Objectives use MissionObjective's own V1 reader, one per count, in
                            // list order.
                            value1.readFieldsV1(data, false);
                            this.goals.add(value1);
                        }
                        
                        if (data.available() != 0 && unpackInt(data) == 0x2A) {
                            // Release time as epoch milliseconds, the same long that writeDataV1
                            // packs from getTime.
                            this.releaseDate = new Date(unpackLong(data));
                            if (data.available() != 0 && unpackInt(data) == 0x2A) {
                                this.code = unpackString(data);
                                if (data.available() != 0 && unpackInt(data) == 0x2A) {
                                    final int len2 = unpackLength(data);
                                    this.bonusStages = new ArrayList<DisplayLayer>(len2);
                                    for (int i = 0; i < len2; i++) {
                                        DisplayLayer value2 = new DisplayLayer();
                                        value2.readDataV1(data, false);
                                        this.bonusStages.add(value2);
                                    }
                                    
                                    if (data.available() != 0 && unpackInt(data) == 0x2A) {
                                        this.reward = new ActionMessage();
                                        // The reward is rebuilt from scratch and decoded by
                                        // ActionMessage's own reader, matching writeDataV1's call
                                        // to reward.writeDataV1.
                                        this.reward.readVersioned(data, false);
                                        if (data.available() != 0 && unpackInt(data) == 0x2A) {
                                            int enumOrd2 = unpackInt(data);
                                            // Same ordinal bounds check as the tagged reader: an
                                            // out-of-range value, including the -1 written for
                                            // null, becomes null.
                                            this.status = enumOrd2 >= 0 && enumOrd2 < ObjectiveStatus.values().length ? ObjectiveStatus.values()[enumOrd2] : null;
                                            if (data.available() != 0 && unpackInt(data) == 0x2A) {
                                                this.locked = unpackBoolean(data);
                                                if (data.available() != 0 && unpackInt(data) == 0x2A) {
                                                    // Last V1 field. Nothing after the enabled flag is
                                                    // read.
                                                    this.enabled = unpackBoolean(data);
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
     * The write order here is the contract for readData. Every tag, group start, count and column
     * must appear in exactly the order readData consumes them, or later fields will be decoded
     * from the wrong bytes.
     */
    @Override
    public void writeData(GruntOutputStream data) throws IOException {
        
        // A 16 is written before every field and every column. It is what shouldReadNext(16, ...)
        // checks for on the reading side.
        data.write(16);
        packString(data, title);
        data.write(16);
        // A group wraps the stages list, and the count is written right after the group start
        // without a tag, since readData reads it with unpackLength straight after enterGroup.
        data.enterGroup();
        
        packInt(data, this.stages.size());
        
        data.write(16);
        for (DisplayLayer obj0 : this.stages) {
            packString(data, obj0.label);
        }
        data.write(16);
        // Nested group for the element lists. It holds only the per-layer counts at first, so a
        // reader can size every list before any coordinate arrives.
        data.enterGroup();
        for (DisplayLayer obj0 : this.stages) {
            packInt(data, obj0.elements.size());
        }
        data.write(16);
        // Coordinates are written flattened in layer-then-element order. Layers with 2 and 1
        // elements produce three floats here, which readData assigns back in the same order.
        for (DisplayLayer obj0 : this.stages) {
            for (LocationMessage obj1 : obj0.elements) {
                packFloat(data, obj1.mapX);
            }
        }
        data.write(16);
        for (DisplayLayer obj0 : this.stages) {
            for (LocationMessage obj1 : obj0.elements) {
                packFloat(data, obj1.mapY);
            }
        }
        data.write(16);
        for (DisplayLayer obj0 : this.stages) {
            for (LocationMessage obj1 : obj0.elements) {
                packString(data, obj1.mapName);
            }
        }
        // Ends the elements group before the flags column, matching readData's exitGroup at the
        // same point.
        data.exitGroup();
        
        data.write(16);
        // Each layer's flag count is followed at once by that layer's booleans, without a group.
        // This is the interleaved form readData expects.
        for (DisplayLayer obj0 : this.stages) {
            packInt(data, obj0.flags.size());
            for (Boolean value1 : obj0.flags) {
                packBoolean(data, value1);
            }
        }
        data.write(16);
        for (DisplayLayer obj0 : this.stages) {
            packInt(data, obj0.order);
        }
        data.write(16);
        for (DisplayLayer obj0 : this.stages) {
            packInt(data, obj0.depth);
        }
        data.write(16);
        for (DisplayLayer obj0 : this.stages) {
            packBoolean(data, obj0.visible);
        }
        data.write(16);
        for (DisplayLayer obj0 : this.stages) {
            packBoolean(data, obj0.enabled);
        }
        // Closes the stages group. Name and description follow at the outer level.
        data.exitGroup();
        
        data.write(16);
        packString(data, name);
        data.write(16);
        packString(data, description);
        data.write(16);
        // Objectives: group, untagged count, then three tagged columns, title, description and
        // required, one value per goal.
        data.enterGroup();
        
        packInt(data, this.goals.size());
        
        data.write(16);
        for (MissionObjective obj0 : this.goals) {
            packString(data, obj0.title);
        }
        data.write(16);
        for (MissionObjective obj0 : this.goals) {
            packString(data, obj0.description);
        }
        data.write(16);
        for (MissionObjective obj0 : this.goals) {
            packBoolean(data, obj0.required);
        }
        data.exitGroup();
        
        data.write(16);
        // Stored as epoch milliseconds. The default Date(0) writes 0.
        packLong(data, releaseDate.getTime());
        data.write(16);
        packString(data, code);
        data.write(16);
        // Bonus layers are written with exactly the same sequence as stages, so readData can reuse
        // the same decoding steps.
        data.enterGroup();
        
        packInt(data, this.bonusStages.size());
        
        data.write(16);
        for (DisplayLayer obj0 : this.bonusStages) {
            packString(data, obj0.label);
        }
        data.write(16);
        data.enterGroup();
        for (DisplayLayer obj0 : this.bonusStages) {
            packInt(data, obj0.elements.size());
        }
        data.write(16);
        for (DisplayLayer obj0 : this.bonusStages) {
            for (LocationMessage obj1 : obj0.elements) {
                packFloat(data, obj1.mapX);
            }
        }
        data.write(16);
        for (DisplayLayer obj0 : this.bonusStages) {
            for (LocationMessage obj1 : obj0.elements) {
                packFloat(data, obj1.mapY);
            }
        }
        data.write(16);
        for (DisplayLayer obj0 : this.bonusStages) {
            for (LocationMessage obj1 : obj0.elements) {
                packString(data, obj1.mapName);
            }
        }
        data.exitGroup();
        
        data.write(16);
        for (DisplayLayer obj0 : this.bonusStages) {
            packInt(data, obj0.flags.size());
            for (Boolean value1 : obj0.flags) {
                packBoolean(data, value1);
            }
        }
        data.write(16);
        for (DisplayLayer obj0 : this.bonusStages) {
            packInt(data, obj0.order);
        }
        data.write(16);
        for (DisplayLayer obj0 : this.bonusStages) {
            packInt(data, obj0.depth);
        }
        data.write(16);
        for (DisplayLayer obj0 : this.bonusStages) {
            packBoolean(data, obj0.visible);
        }
        data.write(16);
        for (DisplayLayer obj0 : this.bonusStages) {
            packBoolean(data, obj0.enabled);
        }
        data.exitGroup();
        
        data.write(16);
        // The reward group has no count. It holds eight tagged fields in the fixed order readData
        // reads back.
        data.enterGroup();
        
        data.write(16);
        packString(data, reward.actionType);
        data.write(16);
        packString(data, reward.actionData);
        data.write(16);
        packInt(data, reward.count);
        data.write(16);
        packBoolean(data, reward.enabled);
        data.write(16);
        packString(data, reward.name);
        data.write(16);
        packString(data, reward.value);
        data.write(16);
        packString(data, reward.message);
        data.write(16);
        packBoolean(data, reward.flag);
        data.exitGroup();
        
        data.write(16);
        // A null status is written as -1, which every reader in this class turns back into null.
        packInt(data, status == null ? -1 : status.ordinal());
        data.write(16);
        packBoolean(data, locked);
        data.write(16);
        packBoolean(data, enabled);
    }
    
    /**
     * Writes the V1 layout: the marker int, then each field, in the order readDataV1 checks them.
     * List fields are written as a count followed by each element's own V1 output.
     */
    @Override
    public void writeDataV1(GruntOutputStream data) throws IOException {
        
        // This first marker is the one readDataV1 checks for itself when readFlag is false.
        packInt(data, 0x2A);
        packString(data, title);
        packInt(data, 0x2A);
        // The count comes first so that readDataV1 can size the list with unpackLength before
        // asking each layer to read itself.
        packInt(data, this.stages.size());
        for (DisplayLayer obj0 : this.stages) {
            obj0.writeDataV1(data);
        }
        packInt(data, 0x2A);
        packString(data, name);
        packInt(data, 0x2A);
        packString(data, description);
        packInt(data, 0x2A);
        packInt(data, this.goals.size());
        for (MissionObjective obj0 : this.goals) {
            obj0.writeDataV1(data);
        }
        packInt(data, 0x2A);
        packLong(data, releaseDate.getTime());
        packInt(data, 0x2A);
        packString(data, code);
        packInt(data, 0x2A);
        packInt(data, this.bonusStages.size());
        for (DisplayLayer obj0 : this.bonusStages) {
            obj0.writeDataV1(data);
        }
        packInt(data, 0x2A);
        // The reward writes its own fields after the marker, which readDataV1 reads back with
        // reward.readVersioned.
        reward.writeDataV1(data);
        packInt(data, 0x2A);
        // Same -1 for null as in writeData, so the V1 reader's bounds check maps it back to null.
        packInt(data, status == null ? -1 : status.ordinal());
        packInt(data, 0x2A);
        packBoolean(data, locked);
        packInt(data, 0x2A);
        packBoolean(data, enabled);
    }
    
}
