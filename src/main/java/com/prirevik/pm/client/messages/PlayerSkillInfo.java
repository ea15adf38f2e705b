/*
 * Holds a player's three integer values and a list of skill records, and converts them to and from
 * a byte stream in two layouts. When bytes remain, the stream constructor reads a leading byte and
 * passes control to one of two readers. readFields parses the tagged layout that writeData
 * produces, and readFieldsV1 parses the marker-separated layout that writeDataV1 produces. In the
 * tagged layout, nested record lists are written column by column (counts first, then one
 * attribute for every element, then the next) inside enterGroup/exitGroup pairs. Reader and writer
 * must open and close those groups in the same order, so any change to a reader needs the matching
 * change, at the same position, in its writer.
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
 * Values read from a stream replace the field defaults one at a time, in wire order. A message
 * that is cut short keeps the defaults for every field after the point where reading stopped.
 */
public class PlayerSkillInfo extends GruntMessage {

    /**
     * Top-level integers, each written and read as one packed int. Zero stays when the stream ends
     * before the value, or when shouldReadNext does not return READ for it.
     */
    public Integer value1 = 0;
    public Integer value2 = 0;
    public Integer value3 = 0;
    /**
     * Raw list whose elements are cast to SkillInfo wherever it is read or written. It starts
     * empty, so writing a fresh instance emits a skill count of zero and no skill records. Both
     * readers replace the whole list rather than appending to it.
     */
    public List skillGroups = new ArrayList(0);

    /**
     * The same name is passed to both base constructors for either wire layout, so the layout is
     * told apart by the leading byte, not by the name.
     */
    private static final String MESSAGE_NAME = "PlayerSkillInfo1";

    /**
     * Creates a message for sending, with zero values and no skills, ready for writeData or
     * writeDataV1.
     */
    public PlayerSkillInfo() {
        super(MESSAGE_NAME);
    }

    /**
     * Parses a message from the stream, positioned after whatever the base constructor consumes.
     * The first remaining byte decides the layout. The version is set to V1 only on the empty path
     * and the V1 path; the tagged path does not set it here.
     */
    public PlayerSkillInfo(GruntInputStream in) throws IOException {
        super(MESSAGE_NAME, in);
        // With nothing left to read, the message is treated as V1 with all default values, so an
        // empty body is accepted rather than rejected.
        if (in.available() == 0) {
            super.setVersion(GruntVersion.V1);
        } else {
            // 43 marks the tagged format, 42 followed by three zero bytes the V1 format
            int read = in.read();
            // The lead byte read here is consumed and not passed on, so readFields starts directly
            // at the first field tag.
            switch (read) {
                case 43: {
                    readFields(in);
                    break;
                }
                case 42: {
                    // The three bytes are read one at a time, and the && stops at the first
                    // nonzero one. In that case no field is read, the version is not set, and the
                    // message keeps its defaults.
                    if ((in.read() == 0) && (in.read() == 0) && (in.read() == 0)) {
                        super.setVersion(GruntVersion.V1);
                        // Passing true tells readFieldsV1 that the leading marker has already been
                        // consumed here, so it starts directly with value1.
                        readFieldsV1(in, true);
                    }
                    break;
                }
                // Any other lead byte, including 0, is rejected with an unchecked exception rather
                // than an IOException, so callers that catch only IOException will not catch it.
                default: {
                    throw new RuntimeException("Incompatable grunt version '" + read + "'");
                }
            }
        }
    }

    /**
     * Reads the tagged layout. Before each field, shouldReadNext is called with 16, the tag byte
     * that writeData puts before every field. READ means the field follows and is parsed, and
     * RETURN ends parsing at once. Any other result matches no case, so that field is skipped and
     * keeps its previous value. A field is also skipped whenever in.available() is 0, and then
     * every later field is skipped too.
     */
    protected void readFields(GruntInputStream in) throws IOException {
        // This guard and shouldReadNext pair repeats before every field below, in exactly the
        // order writeData writes the fields.
        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
                case READ: {
                    this.value1 = ((Integer) PackingUtils.unpackInt(in));
                    break;
                }
                // RETURN leaves readFields immediately; value2 and every field after it keep their
                // current values.
                case RETURN: {
                    return;
                }
            }
        }
        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
                case READ: {
                    this.value2 = ((Integer) PackingUtils.unpackInt(in));
                    break;
                }
                case RETURN: {
                    return;
                }
            }
        }
        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
                case READ: {
                    this.value3 = ((Integer) PackingUtils.unpackInt(in));
                    break;
                }
                case RETURN: {
                    return;
                }
            }
        }
        // The skill list is stored column-wise: one count, then each SkillInfo attribute for all
        // skills in list order. Empty SkillInfo objects are created first so that each following
        // column can fill them in place.
        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
                case READ: {
                    int i;
                    // Matches the enterGroup that writeData calls right after this field's tag.
                    // The matching exitGroup comes at the end of this READ case, after the
                    // modifier columns.
                    in.enterGroup();
                    // Bounded by readCount, so a corrupt count fails with IOException before the
                    // list is sized. The same variable is reused below for every nested count.
                    int var_skills = readCount(in);
                    this.skillGroups = new ArrayList(var_skills);
                    // Each placeholder is new and empty. Columns that are later skipped leave
                    // those SkillInfo fields at whatever a new SkillInfo holds.
                    for (i = 0; i < var_skills; i++) {
                        SkillInfo tempSkillGroups = new SkillInfo();
                        this.skillGroups.add(tempSkillGroups);
                    }
                    // The count read above fixes how many strings this loop consumes. A count that
                    // disagrees with what the writer wrote would misalign every later column.
                    if (in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case READ: {
                                for (SkillInfo tempSkillGroups1 : (List<SkillInfo>) skillGroups) {
                                    tempSkillGroups1.skillId = PackingUtils.unpackString(in);
                                }

                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }
                    if (in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case READ: {
                                for (SkillInfo tempSkillGroups1 : (List<SkillInfo>) skillGroups) {
                                    tempSkillGroups1.skillName = PackingUtils.unpackString(in);
                                }

                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }
                    // Level lists use a nested group. First comes one count per skill, then
                    // placeholder DisplayLayer objects are created, then each level attribute is
                    // read column by column over all skills and their levels, in order.
                    if (in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case READ: {
                                in.enterGroup();
                                // total sums the level counts over all skills, so the combined
                                // size is bounded as well as each count alone.
                                int total = 0;
                                for (SkillInfo tempSkillGroups1 : (List<SkillInfo>) skillGroups) {
                                    var_skills = readCount(in);
                                    total += var_skills;
                                    // Example: skill counts of 5 then 8, with 10 bytes still
                                    // available at the second check, give totals of 5 and 13. The
                                    // 8 alone passes readCount, but 13 > 10 throws. available() is
                                    // read again at each step, so the limit shrinks as counts are
                                    // consumed.
                                    if (total > in.available()) {
                                        throw new IOException("Invalid element count " + total);
                                    }
                                    // Capacity is the checked count, so the list is sized once.
                                    // The DisplayLayer placeholders are then filled by the columns
                                    // below.
                                    tempSkillGroups1.levels = new ArrayList(var_skills);
                                    for (i = 0; i < var_skills; i++) {
                                        DisplayLayer var_tempLevel = new DisplayLayer();
                                        tempSkillGroups1.levels.add(var_tempLevel);
                                    }
                                }
                                // One label per level, walking the skills in order and each
                                // skill's levels in order, the same double loop that writeData
                                // uses.
                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ: {
                                            for (SkillInfo tempSkillGroups1 : (List<SkillInfo>) skillGroups) {
                                                for (DisplayLayer var_tempLevel : (List<DisplayLayer>) tempSkillGroups1.levels) {
                                                    var_tempLevel.label = PackingUtils.unpackString(in);
                                                }
                                            }

                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }
                                // Location elements form a group nested inside the level group.
                                // Counts are read per level and bounded cumulatively by total2, as
                                // the levels are above. Then mapX, mapY and mapName come as three
                                // separate columns over every element of every level of every
                                // skill.
                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ: {
                                            in.enterGroup();
                                            int total2 = 0;
                                            for (SkillInfo tempSkillGroups1 : (List<SkillInfo>) skillGroups) {
                                                for (DisplayLayer var_tempLevel : (List<DisplayLayer>) tempSkillGroups1.levels) {
                                                    // var_skills is reused for each level's element
                                                    // count; the earlier per-skill value is no longer
                                                    // needed at this point.
                                                    var_skills = readCount(in);
                                                    total2 += var_skills;
                                                    if (total2 > in.available()) {
                                                        throw new IOException("Invalid element count " + total2);
                                                    }
                                                    var_tempLevel.elements = new ArrayList(var_skills);
                                                    for (i = 0; i < var_skills; i++) {
                                                        LocationMessage tempElements = new LocationMessage();
                                                        var_tempLevel.elements.add(tempElements);
                                                    }
                                                }
                                            }
                                            // Coordinates are packed floats: x for all elements
                                            // first, then y for all elements. An element's x and y
                                            // are therefore far apart in the stream.
                                            if (in.available() != 0) {
                                                switch (shouldReadNext(16, in)) {
                                                    case READ: {
                                                        for (SkillInfo tempSkillGroups1 : (List<SkillInfo>) skillGroups) {
                                                            for (DisplayLayer var_tempLevel : (List<DisplayLayer>) tempSkillGroups1.levels) {
                                                                for (LocationMessage tempElements : (List<LocationMessage>) var_tempLevel.elements) {
                                                                    tempElements.mapX = PackingUtils.unpackFloat(in);
                                                                }
                                                            }
                                                        }

                                                        break;
                                                    }
                                                    case RETURN: {
                                                        return;
                                                    }
                                                }
                                            }
                                            if (in.available() != 0) {
                                                switch (shouldReadNext(16, in)) {
                                                    case READ: {
                                                        for (SkillInfo tempSkillGroups1 : (List<SkillInfo>) skillGroups) {
                                                            for (DisplayLayer var_tempLevel : (List<DisplayLayer>) tempSkillGroups1.levels) {
                                                                for (LocationMessage tempElements : (List<LocationMessage>) var_tempLevel.elements) {
                                                                    tempElements.mapY = PackingUtils.unpackFloat(in);
                                                                }
                                                            }
                                                        }

                                                        break;
                                                    }
                                                    case RETURN: {
                                                        return;
                                                    }
                                                }
                                            }
                                            // The mapName column is the last one in the element
                                            // group. A RETURN from any of these three columns
                                            // leaves before the group's exitGroup is reached.
                                            if (in.available() != 0) {
                                                switch (shouldReadNext(16, in)) {
                                                    case READ: {
                                                        for (SkillInfo tempSkillGroups1 : (List<SkillInfo>) skillGroups) {
                                                            for (DisplayLayer var_tempLevel : (List<DisplayLayer>) tempSkillGroups1.levels) {
                                                                for (LocationMessage tempElements : (List<LocationMessage>) var_tempLevel.elements) {
                                                                    tempElements.mapName = PackingUtils.unpackString(in);
                                                                }
                                                            }
                                                        }

                                                        break;
                                                    }
                                                    case RETURN: {
                                                        return;
                                                    }
                                                }
                                            }
                                            // Closes the element group before the flags column,
                                            // matching the exitGroup that writeData issues after
                                            // mapName.
                                            in.exitGroup();
                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }
                                // Flags differ from the other level columns. Each level's count is
                                // followed directly by its booleans, instead of all counts coming
                                // first, and they have no group of their own.
                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ: {
                                            for (SkillInfo tempSkillGroups1 : (List<SkillInfo>) skillGroups) {
                                                for (DisplayLayer var_tempLevel : (List<DisplayLayer>) tempSkillGroups1.levels) {
                                                    // Only readCount bounds this count. There is no
                                                    // cumulative total here, unlike for levels, elements
                                                    // and modifiers.
                                                    var_skills = readCount(in);
                                                    var_tempLevel.flags = new ArrayList(var_skills);
                                                    for (i = 0; i < var_skills; i++) {
                                                        // Each Boolean is added as it is read, so the order
                                                        // within each level's flag list is the wire order.
                                                        Boolean tempFlags = PackingUtils.unpackBoolean(in);
                                                        var_tempLevel.flags.add(tempFlags);
                                                    }
                                                }
                                            }

                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }
                                // The remaining level attributes hold one value per level: order,
                                // depth, visible and enabled, each as its own column in that
                                // order.
                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ: {
                                            for (SkillInfo tempSkillGroups1 : (List<SkillInfo>) skillGroups) {
                                                for (DisplayLayer var_tempLevel : (List<DisplayLayer>) tempSkillGroups1.levels) {
                                                    var_tempLevel.order = PackingUtils.unpackInt(in);
                                                }
                                            }

                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ: {
                                            for (SkillInfo tempSkillGroups1 : (List<SkillInfo>) skillGroups) {
                                                for (DisplayLayer var_tempLevel : (List<DisplayLayer>) tempSkillGroups1.levels) {
                                                    var_tempLevel.depth = PackingUtils.unpackInt(in);
                                                }
                                            }

                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ: {
                                            for (SkillInfo tempSkillGroups1 : (List<SkillInfo>) skillGroups) {
                                                for (DisplayLayer var_tempLevel : (List<DisplayLayer>) tempSkillGroups1.levels) {
                                                    var_tempLevel.visible = PackingUtils.unpackBoolean(in);
                                                }
                                            }

                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ: {
                                            for (SkillInfo tempSkillGroups1 : (List<SkillInfo>) skillGroups) {
                                                for (DisplayLayer var_tempLevel : (List<DisplayLayer>) tempSkillGroups1.levels) {
                                                    var_tempLevel.enabled = PackingUtils.unpackBoolean(in);
                                                }
                                            }

                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }
                                // Closes the level group opened after the skillName column. The
                                // description column that follows belongs to the outer skill group
                                // again.
                                in.exitGroup();
                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }
                    // One description per skill. It is read only after every level column because
                    // writeData emits description after closing the level group.
                    if (in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case READ: {
                                for (SkillInfo tempSkillGroups1 : (List<SkillInfo>) skillGroups) {
                                    tempSkillGroups1.description = PackingUtils.unpackString(in);
                                }

                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }
                    // Modifier lists mirror the level lists: a nested group, one count per skill
                    // bounded singly by readCount and cumulatively by total, and placeholder
                    // LevelInfoMessage objects filled by the columns that follow.
                    if (in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case READ: {
                                in.enterGroup();
                                int total = 0;
                                for (SkillInfo tempSkillGroups1 : (List<SkillInfo>) skillGroups) {
                                    var_skills = readCount(in);
                                    total += var_skills;
                                    if (total > in.available()) {
                                        throw new IOException("Invalid element count " + total);
                                    }
                                    tempSkillGroups1.modifiers = new ArrayList(var_skills);
                                    for (i = 0; i < var_skills; i++) {
                                        LevelInfoMessage tempModifiers = new LevelInfoMessage();
                                        tempSkillGroups1.modifiers.add(tempModifiers);
                                    }
                                }
                                // Seven modifier columns follow in a fixed order: levelId,
                                // levelName, levelDescription, unlocked, completed, stars, score.
                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ: {
                                            for (SkillInfo tempSkillGroups1 : (List<SkillInfo>) skillGroups) {
                                                for (LevelInfoMessage tempModifiers : (List<LevelInfoMessage>) tempSkillGroups1.modifiers) {
                                                    tempModifiers.levelId = PackingUtils.unpackInt(in);
                                                }
                                            }

                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ: {
                                            for (SkillInfo tempSkillGroups1 : (List<SkillInfo>) skillGroups) {
                                                for (LevelInfoMessage tempModifiers : (List<LevelInfoMessage>) tempSkillGroups1.modifiers) {
                                                    tempModifiers.levelName = PackingUtils.unpackString(in);
                                                }
                                            }

                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ: {
                                            for (SkillInfo tempSkillGroups1 : (List<SkillInfo>) skillGroups) {
                                                for (LevelInfoMessage tempModifiers : (List<LevelInfoMessage>) tempSkillGroups1.modifiers) {
                                                    tempModifiers.levelDescription = PackingUtils.unpackString(in);
                                                }
                                            }

                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }
                                // A skipped boolean column leaves each modifier with whatever a
                                // new LevelInfoMessage holds.
                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ: {
                                            for (SkillInfo tempSkillGroups1 : (List<SkillInfo>) skillGroups) {
                                                for (LevelInfoMessage tempModifiers : (List<LevelInfoMessage>) tempSkillGroups1.modifiers) {
                                                    tempModifiers.unlocked = PackingUtils.unpackBoolean(in);
                                                }
                                            }

                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ: {
                                            for (SkillInfo tempSkillGroups1 : (List<SkillInfo>) skillGroups) {
                                                for (LevelInfoMessage tempModifiers : (List<LevelInfoMessage>) tempSkillGroups1.modifiers) {
                                                    tempModifiers.completed = PackingUtils.unpackBoolean(in);
                                                }
                                            }

                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ: {
                                            for (SkillInfo tempSkillGroups1 : (List<SkillInfo>) skillGroups) {
                                                for (LevelInfoMessage tempModifiers : (List<LevelInfoMessage>) tempSkillGroups1.modifiers) {
                                                    tempModifiers.stars = PackingUtils.unpackInt(in);
                                                }
                                            }

                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }
                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case READ: {
                                            for (SkillInfo tempSkillGroups1 : (List<SkillInfo>) skillGroups) {
                                                for (LevelInfoMessage tempModifiers : (List<LevelInfoMessage>) tempSkillGroups1.modifiers) {
                                                    tempModifiers.score = PackingUtils.unpackInt(in);
                                                }
                                            }

                                            break;
                                        }
                                        case RETURN: {
                                            return;
                                        }
                                    }
                                }
                                // Closes the modifier group; the outer skill group is closed next,
                                // before this READ case ends.
                                in.exitGroup();
                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }
                    // Pairs with the enterGroup made just after the skill count's tag. It is
                    // reached only when no RETURN occurred inside the skill block.
                    in.exitGroup();
                    break;
                }
                case RETURN: {
                    return;
                }
            }
        }
    }

    /**
     * Reads a packed element count and rejects it unless 0 <= count <= in.available(). Checking
     * against the bytes left keeps a corrupt count from sizing a huge ArrayList. A negative count
     * is also reported as an IOException instead of reaching the ArrayList constructor, which
     * would throw IllegalArgumentException. Example: a count of 1000 with 12 bytes left throws,
     * while a count of 0 is accepted and yields an empty list.
     */
    private static int readCount(GruntInputStream in) throws IOException {
        int count = PackingUtils.unpackInt(in);
        if (count < 0 || count > in.available()) {
            throw new IOException("Invalid element count " + count);
        }
        return count;
    }

    /**
     * Reads the V1 layout, where each top-level field is preceded by a packed int marker of 42.
     * The fields are nested, so each one is read only if bytes remain and its marker matches. The
     * first missing or different marker ends parsing, with that marker int already consumed.
     */
    protected void readFieldsV1(GruntInputStream in, boolean v1ReadMarker) throws IOException {
        // With v1ReadMarker true, the || short-circuits, so no marker int is read before value1;
        // later fields still check their markers.
        if ((v1ReadMarker) || ((in.available() != 0) && (PackingUtils.unpackInt(in) == 42))) {
            this.value1 = PackingUtils.unpackInt(in);
            if ((in.available() != 0) && (PackingUtils.unpackInt(in) == 42)) {
                this.value2 = PackingUtils.unpackInt(in);
                if ((in.available() != 0) && (PackingUtils.unpackInt(in) == 42)) {
                    this.value3 = PackingUtils.unpackInt(in);
                    if ((in.available() != 0) && (PackingUtils.unpackInt(in) == 42)) {
                        // Unlike in readFields, skill records are stored one after another: the
                        // count, then every field of the first SkillInfo, then every field of the
                        // next.
                        int var_skills = readCount(in);
                        this.skillGroups = new ArrayList(var_skills);
                        for (int i = 0; i < var_skills; i++) {
                            SkillInfo tempSkillGroups = new SkillInfo();
                            // Each SkillInfo reads its own V1 fields from the same stream before
                            // it is added. An exception in the middle of a record leaves the list
                            // holding only the skills read completely.
                            tempSkillGroups.readV1Fields(in, false);
                            this.skillGroups.add(tempSkillGroups);
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the tagged layout that readFields parses: the byte 16 before every field, then the
     * value. Every list reached (skillGroups, each skill's levels and modifiers, and each level's
     * elements and flags) is iterated without a null check, so each must be non-null.
     */
    @Override
    public void writeData(GruntOutputStream os) throws IOException {
        // The same 16 is the value that readFields passes to shouldReadNext. It must precede each
        // field, in the same order the reader checks the fields.
        os.write(16);
        PackingUtils.packInt(os, this.value1);
        os.write(16);
        PackingUtils.packInt(os, this.value2);
        os.write(16);
        PackingUtils.packInt(os, this.value3);
        os.write(16);
        // Opens the outer skill group after the tag and before the count, the same order in which
        // readFields calls enterGroup and then readCount.
        os.enterGroup();
        PackingUtils.packInt(os, Integer.valueOf(this.skillGroups.size()));
        os.write(16);
        for (SkillInfo tempSkillGroups : (List<SkillInfo>) skillGroups) {
            PackingUtils.packString(os, tempSkillGroups.skillId);
        }
        os.write(16);
        for (SkillInfo tempSkillGroups : (List<SkillInfo>) skillGroups) {
            PackingUtils.packString(os, tempSkillGroups.skillName);
        }
        os.write(16);
        // Opens the level group. All per-skill level counts are written before any level
        // attribute, so the reader can create every DisplayLayer before filling them in.
        os.enterGroup();
        for (SkillInfo tempSkillGroups : (List<SkillInfo>) skillGroups) {
            PackingUtils.packInt(os, Integer.valueOf(tempSkillGroups.levels.size()));
        }
        os.write(16);
        for (SkillInfo tempSkillGroups : (List<SkillInfo>) skillGroups) {
            for (DisplayLayer var_tempLevel : (List<DisplayLayer>) tempSkillGroups.levels) {
                PackingUtils.packString(os, var_tempLevel.label);
            }
        }
        os.write(16);
        // Element group nested inside the level group: a count for every level of every skill,
        // then the mapX, mapY and mapName columns.
        os.enterGroup();
        for (SkillInfo tempSkillGroups : (List<SkillInfo>) skillGroups) {
            for (DisplayLayer var_tempLevel : (List<DisplayLayer>) tempSkillGroups.levels) {
                PackingUtils.packInt(os, Integer.valueOf(var_tempLevel.elements.size()));
            }
        }
        os.write(16);
        for (SkillInfo tempSkillGroups : (List<SkillInfo>) skillGroups) {
            for (DisplayLayer var_tempLevel : (List<DisplayLayer>) tempSkillGroups.levels) {
                for (LocationMessage tempElements : (List<LocationMessage>) var_tempLevel.elements) {
                    PackingUtils.packFloat(os, tempElements.mapX);
                }
            }
        }
        os.write(16);
        for (SkillInfo tempSkillGroups : (List<SkillInfo>) skillGroups) {
            for (DisplayLayer var_tempLevel : (List<DisplayLayer>) tempSkillGroups.levels) {
                for (LocationMessage tempElements : (List<LocationMessage>) var_tempLevel.elements) {
                    PackingUtils.packFloat(os, tempElements.mapY);
                }
            }
        }
        os.write(16);
        for (SkillInfo tempSkillGroups : (List<SkillInfo>) skillGroups) {
            for (DisplayLayer var_tempLevel : (List<DisplayLayer>) tempSkillGroups.levels) {
                for (LocationMessage tempElements : (List<LocationMessage>) var_tempLevel.elements) {
                    PackingUtils.packString(os, tempElements.mapName);
                }
            }
        }
        // Closes the element group before the flags tag, so the reader's exitGroup lines up with
        // it.
        os.exitGroup();
        // Flags are written per level as a count followed by its booleans, not as a separate count
        // column.
        os.write(16);
        for (SkillInfo tempSkillGroups : (List<SkillInfo>) skillGroups) {
            for (DisplayLayer var_tempLevel : (List<DisplayLayer>) tempSkillGroups.levels) {
                PackingUtils.packInt(os, Integer.valueOf(var_tempLevel.flags.size()));
                for (Boolean tempFlags : (List<Boolean>) var_tempLevel.flags) {
                    PackingUtils.packBoolean(os, tempFlags);
                }
            }
        }
        // order, depth, visible and enabled follow, one value per level each, in the order
        // readFields expects.
        os.write(16);
        for (SkillInfo tempSkillGroups : (List<SkillInfo>) skillGroups) {
            for (DisplayLayer var_tempLevel : (List<DisplayLayer>) tempSkillGroups.levels) {
                PackingUtils.packInt(os, var_tempLevel.order);
            }
        }
        os.write(16);
        for (SkillInfo tempSkillGroups : (List<SkillInfo>) skillGroups) {
            for (DisplayLayer var_tempLevel : (List<DisplayLayer>) tempSkillGroups.levels) {
                PackingUtils.packInt(os, var_tempLevel.depth);
            }
        }
        os.write(16);
        for (SkillInfo tempSkillGroups : (List<SkillInfo>) skillGroups) {
            for (DisplayLayer var_tempLevel : (List<DisplayLayer>) tempSkillGroups.levels) {
                PackingUtils.packBoolean(os, var_tempLevel.visible);
            }
        }
        os.write(16);
        for (SkillInfo tempSkillGroups : (List<SkillInfo>) skillGroups) {
            for (DisplayLayer var_tempLevel : (List<DisplayLayer>) tempSkillGroups.levels) {
                PackingUtils.packBoolean(os, var_tempLevel.enabled);
            }
        }
        // Closes the level group; description is then written at the skill level.
        os.exitGroup();
        os.write(16);
        for (SkillInfo tempSkillGroups : (List<SkillInfo>) skillGroups) {
            PackingUtils.packString(os, tempSkillGroups.description);
        }
        os.write(16);
        // Opens the modifier group with one count per skill, followed by the seven modifier
        // columns.
        os.enterGroup();
        for (SkillInfo tempSkillGroups : (List<SkillInfo>) skillGroups) {
            PackingUtils.packInt(os, Integer.valueOf(tempSkillGroups.modifiers.size()));
        }
        os.write(16);
        for (SkillInfo tempSkillGroups : (List<SkillInfo>) skillGroups) {
            for (LevelInfoMessage tempModifiers : (List<LevelInfoMessage>) tempSkillGroups.modifiers) {
                PackingUtils.packInt(os, tempModifiers.levelId);
            }
        }
        os.write(16);
        for (SkillInfo tempSkillGroups : (List<SkillInfo>) skillGroups) {
            for (LevelInfoMessage tempModifiers : (List<LevelInfoMessage>) tempSkillGroups.modifiers) {
                PackingUtils.packString(os, tempModifiers.levelName);
            }
        }
        os.write(16);
        for (SkillInfo tempSkillGroups : (List<SkillInfo>) skillGroups) {
            for (LevelInfoMessage tempModifiers : (List<LevelInfoMessage>) tempSkillGroups.modifiers) {
                PackingUtils.packString(os, tempModifiers.levelDescription);
            }
        }
        os.write(16);
        for (SkillInfo tempSkillGroups : (List<SkillInfo>) skillGroups) {
            for (LevelInfoMessage tempModifiers : (List<LevelInfoMessage>) tempSkillGroups.modifiers) {
                PackingUtils.packBoolean(os, tempModifiers.unlocked);
            }
        }
        os.write(16);
        for (SkillInfo tempSkillGroups : (List<SkillInfo>) skillGroups) {
            for (LevelInfoMessage tempModifiers : (List<LevelInfoMessage>) tempSkillGroups.modifiers) {
                PackingUtils.packBoolean(os, tempModifiers.completed);
            }
        }
        os.write(16);
        for (SkillInfo tempSkillGroups : (List<SkillInfo>) skillGroups) {
            for (LevelInfoMessage tempModifiers : (List<LevelInfoMessage>) tempSkillGroups.modifiers) {
                PackingUtils.packInt(os, tempModifiers.stars);
            }
        }
        os.write(16);
        for (SkillInfo tempSkillGroups : (List<SkillInfo>) skillGroups) {
            for (LevelInfoMessage tempModifiers : (List<LevelInfoMessage>) tempSkillGroups.modifiers) {
                PackingUtils.packInt(os, tempModifiers.score);
            }
        }
        // The first exitGroup closes the modifier group and the second closes the outer skill
        // group opened after the skill count's tag.
        os.exitGroup();
        os.exitGroup();
    }

    /**
     * Writes the V1 layout: a packed 42 marker before each of value1, value2, value3 and the skill
     * count, then each SkillInfo writes its own V1 record in list order. There are no tags or
     * groups, so readFieldsV1 relies purely on this sequence.
     */
    @Override
    public void writeDataV1(GruntOutputStream os) throws IOException {
        PackingUtils.packInt(os, 42);
        PackingUtils.packInt(os, this.value1);
        PackingUtils.packInt(os, 42);
        PackingUtils.packInt(os, this.value2);
        PackingUtils.packInt(os, 42);
        PackingUtils.packInt(os, this.value3);
        PackingUtils.packInt(os, 42);
        // The count tells readFieldsV1 how many records to read. It matches the records written
        // below because both come from the same list.
        PackingUtils.packInt(os, Integer.valueOf(this.skillGroups.size()));
        for (SkillInfo tempSkillGroups : (List<SkillInfo>) skillGroups) {
            tempSkillGroups.writeDataV1(os);
        }
    }
}
