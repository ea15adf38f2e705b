/*
 * Reads and writes a list of Mission records and one timestamp in two wire forms, chosen on input
 * by the first payload byte. In the column-ordered form, writeData emits a byte 16 before each
 * field and then that field's value for every mission. Stages, elements, goals, bonus stages and
 * rewards are bracketed by enterGroup and exitGroup, and most of them are preceded by a column of
 * counts. readData must visit the same columns in the same order, because only position identifies
 * a field. The older form frames the list with int 42 markers and delegates each record to
 * Mission's V1 methods.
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

/**
 * A GruntMessage whose payload is the missions list and the timestamp. The stream constructor
 * fills them from input, choosing readData or readDataV1 from the leading byte, and writeData and
 * writeDataV1 are the two matching writers.
 */
public class MissionDataList extends GruntMessage {

    /**
     * Name handed to both GruntMessage constructors; it is the same string for both payload forms
     * handled here.
     */
    private static final String messageName = "MissionDataList1";
    
    /**
     * Raw list whose elements are cast to Mission wherever they are read. readData and readDataV1
     * replace it with a new list sized from the stream's count, and both writers emit its size
     * first. It starts empty, so an unread message writes a count of 0 and no mission values.
     */
    public List/* Mission */missions = new ArrayList(0);
    /**
     * Holds zero milliseconds since the epoch until a timestamp is read, and keeps that value when
     * the input ends or skips the trailing field. Both writers always emit it through getTime, so
     * it must not be null when writing.
     */
    public Date timestamp = new Date(0L);

    /**
     * Builds an empty message for local use, with no missions and the zero timestamp, ready to be
     * filled and written.
     */
    public MissionDataList() {
        super(messageName);
    }

    /**
     * Decodes a message from the stream after GruntMessage's own constructor has done its reading.
     * The next byte picks the payload form, and an IOException from any read propagates to the
     * caller.
     */
    public MissionDataList(GruntInputStream in) throws IOException {
        super(messageName, in);
        // Nothing left at this point means an empty payload: the message is marked V1 and keeps
        // its empty list and zero timestamp.
        if (in.available() == 0) {
            setVersion(GruntVersion.V1);
        } else {
            // This byte is consumed in every branch, so readData and readDataV1 both start just
            // after it.
            int firstByte = in.read();
            switch (firstByte) {
                // 0x2A is 42, the same value writeDataV1 packs as its leading marker.
                case 0x2A:
                    // All three following bytes must be zero. The && stops at the first nonzero
                    // byte, and in that case no version is set and the payload is left unread with
                    // default fields.
                    if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                        setVersion(GruntVersion.V1);
                        // skipCheck true makes readDataV1 begin at the mission count instead of
                        // reading its own leading int, since the marker bytes were just consumed
                        // above.
                        readDataV1(in, true);
                    }
                    break;
                // 0x2B selects the column-ordered form; readData starts directly at its first
                // field marker.
                case 0x2B:
                    readData(in);
                    break;
                // Any other leading byte is rejected with an unchecked exception that carries its
                // value, for example 44 for 0x2C, rather than with an IOException.
                default:
                    throw new RuntimeException("Incompatable grunt version '" + firstByte + "'");
            }
        }
    }

    /**
     * Decodes the column-ordered form written by writeData. Each field is gated twice: it is read
     * only while bytes remain, and only when shouldReadNext(16, in) answers READ. RETURN ends the
     * whole method on the spot. Any other answer falls through the switch and moves on to the next
     * field. Fields that are never reached keep the defaults of the objects built from the counts,
     * so a payload that stops early still decodes into partly filled objects.
     */
    protected void readData(GruntInputStream in) throws IOException {
        // An exhausted stream skips the whole mission group and the timestamp without error,
        // keeping the empty defaults.
        if (in.available() != 0) {
            // 16 is the byte writeData emits before every field, and every check in this method
            // passes that same value.
            switch (shouldReadNext(16, in)) {
                // Returning here skips both the mission group and the trailing timestamp.
                case RETURN:
                    return;

                case READ:
                    // Opens the outer group that writeData opens right after its first marker; it
                    // is closed by the exitGroup at the end of this case.
                    in.enterGroup();
                    // The mission count must lie between 0 and the number of unread bytes, or
                    // readCount throws before any list is built.
                    int missionCount = readCount(in);
                    // Replaces the list wholesale rather than appending to it.
                    missions = new ArrayList(missionCount);
                    int missionIndex = 0;
                    // Every mission is created up front with default fields, because each column
                    // that follows assigns one field to all missions in list order. With a count
                    // of 0, those loops simply do nothing.
                    while (missionIndex < missionCount) {
                        Mission mission = new Mission();
                        missions.add(mission);
                        ++missionIndex;
                    }

                    // First column: one packed string per mission, consumed in the same order in
                    // which writeData iterated the list.
                    if (in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case RETURN:
                                // An early RETURN at any nested level ends readData at once, so
                                // every later field, including the timestamp, stays at its
                                // default.
                                return;

                            case READ:
                                for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                    Mission mission = (Mission) missionIterator.next();
                                    mission.title = PackingUtils.unpackString(in);
                                }

                                break;
                        }
                    }

                    // Stage group: a column of per-mission stage counts, then the stage columns
                    // nested inside it. Everything up to the matching exitGroup depends on these
                    // counts.
                    if (in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case RETURN:
                                return;

                            case READ:
                                // Paired with the exitGroup that follows the stage enabled column.
                                in.enterGroup();
                                int count = 0;
                                int total = 0;
                                for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                    Mission mission = (Mission) missionIterator.next();
                                    // Each count is checked alone by readCount and then again as a
                                    // running sum across missions. For example, the first
                                    // mission's count 4 passes; if 7 bytes remain after reading a
                                    // second count of 5, readCount accepts 5, but the total 9
                                    // exceeds 7 and throws.
                                    count = readCount(in);
                                    total += count;
                                    if (total > in.available()) {
                                        throw new IOException("Invalid element count " + total);
                                    }
                                    // A fresh list per mission replaces whatever new Mission() put
                                    // in stages.
                                    mission.stages = new ArrayList(count);

                                    int layerIndex = 0;
                                    // Stages are created empty. Their label, elements, flags and
                                    // other fields come from the columns below, in the same
                                    // mission-then-stage order.
                                    while (layerIndex < count) {
                                        DisplayLayer layers = new DisplayLayer();
                                        mission.stages.add(layers);
                                        ++layerIndex;
                                    }

                                }
                                // Stage labels are flattened across missions: all stages of the
                                // first mission, then all of the second, and so on, matching the
                                // nested iteration in writeData.
                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case RETURN:
                                            return;

                                        case READ:
                                            for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                Mission mission = (Mission) missionIterator.next();
                                                for (Iterator layerIterator = mission.stages.iterator(); layerIterator.hasNext();) {
                                                    DisplayLayer layer = (DisplayLayer) layerIterator.next();
                                                    layer.label = PackingUtils.unpackString(in);
                                                }
                                            }

                                            break;
                                    }
                                }
                                // Element group nested in the stage group: one element count per
                                // stage across all missions, then the element columns, closed by
                                // the exitGroup after mapName.
                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case RETURN:
                                            return;

                                        case READ:
                                            in.enterGroup();
                                            int elementCount = 0;
                                            int total2 = 0;
                                            for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                Mission mission = (Mission) missionIterator.next();
                                                for (Iterator layerIterator = mission.stages.iterator(); layerIterator.hasNext();) {
                                                    DisplayLayer layer = (DisplayLayer) layerIterator.next();
                                                    // total2 sums the element counts of every stage of
                                                    // every mission, not per mission, and is compared
                                                    // with the bytes still unread after each count.
                                                    elementCount = readCount(in);
                                                    total2 += elementCount;
                                                    if (total2 > in.available()) {
                                                        throw new IOException("Invalid element count " + total2);
                                                    }
                                                    layer.elements = new ArrayList(elementCount);
                                                    int elementIndex = 0;
                                                    while (elementIndex < elementCount) {
                                                        // Each element starts as a default LocationMessage
                                                        // and is filled by the mapX, mapY and mapName
                                                        // columns.
                                                        LocationMessage element = new LocationMessage();
                                                        layer.elements.add(element);
                                                        ++elementIndex;
                                                    }
                                                }

                                            }

                                            // Three nested loops give the flattened order mission,
                                            // stage, element; with stages holding 2 and 1
                                            // elements, this column holds three floats.
                                            if (in.available() != 0) {
                                                switch(shouldReadNext(16, in)) {
                                                    case RETURN:
                                                        return;

                                                    case READ:
                                                        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                            Mission mission = (Mission) missionIterator.next();
                                                            for (Iterator layerIterator = mission.stages.iterator(); layerIterator.hasNext();) {
                                                                DisplayLayer layer = (DisplayLayer) layerIterator.next();
                                                                for (Iterator elementIterator = layer.elements.iterator(); elementIterator.hasNext();) {
                                                                    LocationMessage element = (LocationMessage) elementIterator.next();
                                                                    element.mapX = PackingUtils.unpackFloat(in);
                                                                }
                                                            }
                                                        }

                                                        break;
                                                }
                                            }

                                            // Same traversal as mapX, so the n-th float here
                                            // belongs to the same element as the n-th float there.
                                            if (in.available() != 0) {
                                                switch(shouldReadNext(16, in)) {
                                                    case RETURN:
                                                        return;

                                                    case READ:
                                                        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                            Mission mission = (Mission) missionIterator.next();
                                                            for (Iterator layerIterator = mission.stages.iterator(); layerIterator.hasNext();) {
                                                                DisplayLayer layer = (DisplayLayer) layerIterator.next();
                                                                for (Iterator elementIterator = layer.elements.iterator(); elementIterator.hasNext();) {
                                                                    LocationMessage element = (LocationMessage) elementIterator.next();
                                                                    element.mapY = PackingUtils.unpackFloat(in);
                                                                }
                                                            }
                                                        }

                                                        break;
                                                }
                                            }

                                            // Last element column before the element group closes.
                                            if (in.available() != 0) {
                                                switch(shouldReadNext(16, in)) {
                                                    case RETURN:
                                                        return;

                                                    case READ:
                                                        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                            Mission mission = (Mission) missionIterator.next();
                                                            for (Iterator layerIterator = mission.stages.iterator(); layerIterator.hasNext();) {
                                                                DisplayLayer layer = (DisplayLayer) layerIterator.next();
                                                                for (Iterator elementIterator = layer.elements.iterator(); elementIterator.hasNext();) {
                                                                    LocationMessage element = (LocationMessage) elementIterator.next();
                                                                    element.mapName = PackingUtils.unpackString(in);
                                                                }
                                                            }
                                                        }

                                                        break;
                                                }
                                            }

                                            // Closes the element group; it is reached only when
                                            // the element group was read with READ.
                                            in.exitGroup();

                                            break;
                                    }
                                }

                                // Unlike the element group, flags are not split into a count
                                // column and value columns: each stage contributes its own count,
                                // followed immediately by that many booleans.
                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case RETURN:
                                            return;

                                        case READ:
                                            for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                Mission mission = (Mission) missionIterator.next();
                                                for (Iterator layerIterator = mission.stages.iterator(); layerIterator.hasNext();) {
                                                    DisplayLayer layer = (DisplayLayer) layerIterator.next();
                                                    // count is reused from the stage-count loop. This
                                                    // flag count is bounded by readCount only, with no
                                                    // running total.
                                                    count = readCount(in);
                                                    layer.flags = new ArrayList(count);
                                                    int flagIndex = 0;
                                                    while (flagIndex < count) {
                                                        // Values are stored as Boolean objects in a raw
                                                        // list, which writeData later unboxes with
                                                        // booleanValue.
                                                        Boolean flags = PackingUtils.unpackBoolean(in);
                                                        layer.flags.add(flags);
                                                        ++flagIndex;
                                                    }
                                                }

                                            }

                                            break;
                                    }
                                }

                                // order, then depth, visible and enabled: one value per stage
                                // each, in the same flattened order, up to the group's end.
                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case RETURN:
                                            return;

                                        case READ:
                                            for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                Mission mission = (Mission) missionIterator.next();
                                                for (Iterator layerIterator = mission.stages.iterator(); layerIterator.hasNext();) {
                                                    DisplayLayer layer = (DisplayLayer) layerIterator.next();
                                                    layer.order = PackingUtils.unpackInt(in);
                                                }
                                            }

                                            break;
                                    }
                                }

                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case RETURN:
                                            return;

                                        case READ:
                                            for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                Mission mission = (Mission) missionIterator.next();
                                                for (Iterator layerIterator = mission.stages.iterator(); layerIterator.hasNext();) {
                                                    DisplayLayer layer = (DisplayLayer) layerIterator.next();
                                                    layer.depth = PackingUtils.unpackInt(in);
                                                }
                                            }

                                            break;
                                    }
                                }

                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case RETURN:
                                            return;

                                        case READ:
                                            for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                Mission mission = (Mission) missionIterator.next();
                                                for (Iterator layerIterator = mission.stages.iterator(); layerIterator.hasNext();) {
                                                    DisplayLayer layer = (DisplayLayer) layerIterator.next();
                                                    layer.visible = PackingUtils.unpackBoolean(in);
                                                }
                                            }

                                            break;
                                    }
                                }

                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case RETURN:
                                            return;

                                        case READ:
                                            for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                Mission mission = (Mission) missionIterator.next();
                                                for (Iterator layerIterator = mission.stages.iterator(); layerIterator.hasNext();) {
                                                    DisplayLayer layer = (DisplayLayer) layerIterator.next();
                                                    layer.enabled = PackingUtils.unpackBoolean(in);
                                                }
                                            }

                                            break;
                                    }
                                }

                                // Closes the stage group opened before the stage-count column.
                                in.exitGroup();

                                break;
                        }
                    }

                    // Back at mission level: one string per mission for name, then the same for
                    // description.
                    if (in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case RETURN:
                                return;

                            case READ:
                                for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                    Mission mission = (Mission) missionIterator.next();
                                    mission.name = PackingUtils.unpackString(in);
                                }

                                break;
                        }
                    }

                    if (in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case RETURN:
                                return;

                            case READ:
                                for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                    Mission mission = (Mission) missionIterator.next();
                                    mission.description = PackingUtils.unpackString(in);
                                }

                                break;
                        }
                    }

                    // Goal group, shaped like the stage group: a column of per-mission goal counts
                    // checked by readCount and by a running total, followed by the goal columns
                    // and an exitGroup.
                    if (in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case RETURN:
                                return;

                            case READ:
                                in.enterGroup();
                                int objectiveCount = 0;
                                int total = 0;
                                for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                    Mission mission = (Mission) missionIterator.next();
                                    objectiveCount = readCount(in);
                                    total += objectiveCount;
                                    if (total > in.available()) {
                                        throw new IOException("Invalid element count " + total);
                                    }
                                    mission.goals = new ArrayList(objectiveCount);

                                    int objectiveIndex = 0;
                                    while (objectiveIndex < objectiveCount) {
                                        MissionObjective objectives = new MissionObjective();
                                        mission.goals.add(objectives);
                                        ++objectiveIndex;
                                    }

                                }
                                // Goal titles, descriptions and required flags are one value per
                                // goal each, flattened mission by mission.
                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case RETURN:
                                            return;

                                        case READ:
                                            for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                Mission mission = (Mission) missionIterator.next();
                                                for (Iterator objectiveIterator = mission.goals.iterator(); objectiveIterator.hasNext();) {
                                                    MissionObjective objective = (MissionObjective) objectiveIterator.next();
                                                    objective.title = PackingUtils.unpackString(in);
                                                }
                                            }

                                            break;
                                    }
                                }

                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case RETURN:
                                            return;

                                        case READ:
                                            for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                Mission mission = (Mission) missionIterator.next();
                                                for (Iterator objectiveIterator = mission.goals.iterator(); objectiveIterator.hasNext();) {
                                                    MissionObjective objective = (MissionObjective) objectiveIterator.next();
                                                    objective.description = PackingUtils.unpackString(in);
                                                }

                                            }

                                            break;
                                    }
                                }

                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case RETURN:
                                            return;

                                        case READ:
                                            for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                Mission mission = (Mission) missionIterator.next();
                                                for (Iterator objectiveIterator = mission.goals.iterator(); objectiveIterator.hasNext();) {
                                                    MissionObjective objective = (MissionObjective) objectiveIterator.next();
                                                    // required is read as a packed boolean, the last
                                                    // goal column before the group closes.
                                                    objective.required = PackingUtils.unpackBoolean(in);
                                                }
                                            }

                                            break;
                                    }
                                }

                                in.exitGroup();

                                break;
                        }
                    }

                    // One long per mission, turned into a Date measured in milliseconds since the
                    // epoch; writeData writes getTime, so the value round-trips exactly.
                    if (in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case RETURN:
                                return;

                            case READ:
                                for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                    Mission mission = (Mission) missionIterator.next();
                                    mission.releaseDate = new Date(PackingUtils.unpackLong(in));
                                }

                                break;
                        }
                    }

                    // code is a plain per-mission string column.
                    if (in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case RETURN:
                                return;

                            case READ:
                                for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                    Mission mission = (Mission) missionIterator.next();
                                    mission.code = PackingUtils.unpackString(in);
                                }

                                break;
                        }
                    }

                    // Bonus-stage group: the same layout and checks as the stage group, applied to
                    // bonusStages, with new DisplayLayer objects built for each entry.
                    if (in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case RETURN:
                                return;

                            case READ:
                                in.enterGroup();
                                int count = 0;
                                int total = 0;
                                for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                    Mission mission = (Mission) missionIterator.next();
                                    count = readCount(in);
                                    total += count;
                                    if (total > in.available()) {
                                        throw new IOException("Invalid element count " + total);
                                    }
                                    mission.bonusStages = new ArrayList(count);
                                    int layerIndex = 0;
                                    while (layerIndex < count) {
                                        DisplayLayer alternateLayers = new DisplayLayer();
                                        mission.bonusStages.add(alternateLayers);
                                        ++layerIndex;
                                    }
                                }

                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case RETURN:
                                            return;

                                        case READ:
                                            for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                Mission mission = (Mission) missionIterator.next();
                                                for (Iterator layerIterator = mission.bonusStages.iterator(); layerIterator.hasNext();) {
                                                    DisplayLayer layer = (DisplayLayer) layerIterator.next();
                                                    layer.label = PackingUtils.unpackString(in);
                                                }
                                            }

                                            break;
                                    }
                                }

                                // Nested element group for bonus stages, decoded exactly like the
                                // one for stages.
                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case RETURN:
                                            return;

                                        case READ:
                                            in.enterGroup();
                                            int elementCount = 0;
                                            int total2 = 0;
                                            for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                Mission mission = (Mission) missionIterator.next();
                                                for (Iterator layerIterator = mission.bonusStages.iterator(); layerIterator.hasNext();) {
                                                    DisplayLayer layer = (DisplayLayer) layerIterator.next();
                                                    elementCount = readCount(in);
                                                    total2 += elementCount;
                                                    if (total2 > in.available()) {
                                                        throw new IOException("Invalid element count " + total2);
                                                    }
                                                    layer.elements = new ArrayList(elementCount);
                                                    int elementIndex = 0;
                                                    while (elementIndex < elementCount) {
                                                        LocationMessage elements = new LocationMessage();
                                                        layer.elements.add(elements);
                                                        ++elementIndex;
                                                    }
                                                }

                                            }

                                            if (in.available() != 0) {
                                                switch(shouldReadNext(16, in)) {
                                                    case RETURN:
                                                        return;

                                                    case READ:
                                                        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                            Mission mission = (Mission) missionIterator.next();
                                                            for (Iterator layerIterator = mission.bonusStages.iterator(); layerIterator.hasNext();) {
                                                                DisplayLayer layer = (DisplayLayer) layerIterator.next();
                                                                for (Iterator elementIterator = layer.elements.iterator(); elementIterator.hasNext();) {
                                                                    LocationMessage element = (LocationMessage) elementIterator.next();
                                                                    element.mapX = PackingUtils.unpackFloat(in);
                                                                }
                                                            }
                                                        }

                                                        break;
                                                }
                                            }

                                            if (in.available() != 0) {
                                                switch(shouldReadNext(16, in)) {
                                                    case RETURN:
                                                        return;

                                                    case READ:
                                                        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                            Mission mission = (Mission) missionIterator.next();
                                                            for (Iterator layerIterator = mission.bonusStages.iterator(); layerIterator.hasNext();) {
                                                                DisplayLayer layer = (DisplayLayer) layerIterator.next();
                                                                for (Iterator elementIterator = layer.elements.iterator(); elementIterator.hasNext();) {
                                                                    LocationMessage element = (LocationMessage) elementIterator.next();
                                                                    element.mapY = PackingUtils.unpackFloat(in);
                                                                }
                                                            }
                                                        }

                                                        break;
                                                }
                                            }

                                            if (in.available() != 0) {
                                                switch(shouldReadNext(16, in)) {
                                                    case RETURN:
                                                        return;

                                                    case READ:
                                                        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                            Mission mission = (Mission) missionIterator.next();
                                                            for (Iterator layerIterator = mission.bonusStages.iterator(); layerIterator.hasNext();) {
                                                                DisplayLayer layer = (DisplayLayer) layerIterator.next();
                                                                for (Iterator elementIterator = layer.elements.iterator(); elementIterator.hasNext();) {
                                                                    LocationMessage element = (LocationMessage) elementIterator.next();
                                                                    element.mapName = PackingUtils.unpackString(in);
                                                                }
                                                            }
                                                        }

                                                        break;
                                                }
                                            }

                                            in.exitGroup();

                                            break;
                                    }
                                }

                                // Bonus-stage flags use the inline count-then-values layout, with
                                // the count again limited only by readCount.
                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case RETURN:
                                            return;

                                        case READ:
                                            for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                Mission mission = (Mission) missionIterator.next();
                                                for (Iterator layerIterator = mission.bonusStages.iterator(); layerIterator.hasNext();) {
                                                    DisplayLayer layer = (DisplayLayer) layerIterator.next();
                                                    count = readCount(in);
                                                    layer.flags = new ArrayList(count);

                                                    int flagIndex = 0;
                                                    while (flagIndex < count) {
                                                        Boolean flag = PackingUtils.unpackBoolean(in);
                                                        layer.flags.add(flag);
                                                        ++flagIndex;
                                                    }

                                                }

                                            }

                                            break;
                                    }
                                }

                                // order, depth, visible and enabled follow as one value per bonus
                                // stage each, in the same order the stage group used.
                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case RETURN:
                                            return;

                                        case READ:
                                            for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                Mission mission = (Mission) missionIterator.next();
                                                for (Iterator layerIterator = mission.bonusStages.iterator(); layerIterator.hasNext();) {
                                                    DisplayLayer layer = (DisplayLayer) layerIterator.next();
                                                    layer.order = PackingUtils.unpackInt(in);
                                                }
                                            }

                                            break;
                                    }
                                }

                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case RETURN:
                                            return;

                                        case READ:
                                            for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                Mission mission = (Mission) missionIterator.next();
                                                for (Iterator layerIterator = mission.bonusStages.iterator(); layerIterator.hasNext();) {
                                                    DisplayLayer layer = (DisplayLayer) layerIterator.next();
                                                    layer.depth = PackingUtils.unpackInt(in);
                                                }

                                            }

                                            break;
                                    }
                                }

                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case RETURN:
                                            return;

                                        case READ:
                                            for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                Mission mission = (Mission) missionIterator.next();
                                                for (Iterator layerIterator = mission.bonusStages.iterator(); layerIterator.hasNext();) {
                                                    DisplayLayer layer = (DisplayLayer) layerIterator.next();
                                                    layer.visible = PackingUtils.unpackBoolean(in);
                                                }
                                            }

                                            break;
                                    }
                                }

                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case RETURN:
                                            return;

                                        case READ:
                                            for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                Mission mission = (Mission) missionIterator.next();
                                                for (Iterator layerIterator = mission.bonusStages.iterator(); layerIterator.hasNext();) {
                                                    DisplayLayer layer = (DisplayLayer) layerIterator.next();
                                                    layer.enabled = PackingUtils.unpackBoolean(in);
                                                }
                                            }

                                            break;
                                    }
                                }

                                // Closes the bonus-stage group.
                                in.exitGroup();

                                break;
                        }
                    }

                    // The reward group has no count column: each mission gets exactly one reward,
                    // so the group opens and immediately creates the objects.
                    if (in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case RETURN:
                                return;

                            case READ:
                                in.enterGroup();
                                for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                    Mission mission = (Mission) missionIterator.next();
                                    // Every mission's reward is replaced by a new ActionMessage
                                    // before any reward field is read, so the columns below can
                                    // assign through mission.reward. If this group is skipped,
                                    // reward keeps whatever new Mission() set.
                                    mission.reward = new ActionMessage();
                                }

                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case RETURN:
                                            return;

                                        case READ:
                                            for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                Mission mission = (Mission) missionIterator.next();
                                                // Eight single-value columns follow, one value per
                                                // mission each: actionType, actionData, count,
                                                // enabled, name, value, message and flag.
                                                mission.reward.actionType = PackingUtils.unpackString(in);
                                            }

                                            break;
                                    }
                                }

                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case RETURN:
                                            return;

                                        case READ:
                                            for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                Mission mission = (Mission) missionIterator.next();
                                                mission.reward.actionData = PackingUtils.unpackString(in);
                                            }

                                            break;
                                    }
                                }

                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case RETURN:
                                            return;

                                        case READ:
                                            for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                Mission mission = (Mission) missionIterator.next();
                                                // count is a plain packed int rather than a
                                                // readCount result, so no range check applies to it.
                                                mission.reward.count = PackingUtils.unpackInt(in);
                                            }

                                            break;
                                    }
                                }

                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case RETURN:
                                            return;

                                        case READ:
                                            for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                Mission mission = (Mission) missionIterator.next();
                                                mission.reward.enabled = PackingUtils.unpackBoolean(in);
                                            }

                                            break;
                                    }
                                }

                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case RETURN:
                                            return;

                                        case READ:
                                            for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                Mission mission = (Mission) missionIterator.next();
                                                mission.reward.name = PackingUtils.unpackString(in);
                                            }

                                            break;
                                    }
                                }

                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case RETURN:
                                            return;

                                        case READ:
                                            for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                Mission mission = (Mission) missionIterator.next();
                                                mission.reward.value = PackingUtils.unpackString(in);
                                            }

                                            break;
                                    }
                                }

                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case RETURN:
                                            return;

                                        case READ:
                                            for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                Mission mission = (Mission) missionIterator.next();
                                                mission.reward.message = PackingUtils.unpackString(in);
                                            }

                                            break;
                                    }
                                }

                                if (in.available() != 0) {
                                    switch (shouldReadNext(16, in)) {
                                        case RETURN:
                                            return;

                                        case READ:
                                            for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                                Mission mission = (Mission) missionIterator.next();
                                                mission.reward.flag = PackingUtils.unpackBoolean(in);
                                            }

                                            break;
                                    }
                                }

                                // Closes the reward group.
                                in.exitGroup();

                                break;
                        }
                    }

                    // Status travels as an ordinal of ObjectiveStatus.
                    if (in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case RETURN:
                                return;

                            case READ:
                                for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                    Mission mission = (Mission) missionIterator.next();
                                    int ordinal = PackingUtils.unpackInt(in);
                                    // Ordinals outside the enum map to null instead of throwing.
                                    // writeData writes -1 for null, so null survives a round trip.
                                    // If the enum had three constants, 0 to 2 would pick a value,
                                    // while -1 or 3 would yield null.
                                    mission.status = ordinal >= 0 && ordinal < ObjectiveStatus.values().length ? ObjectiveStatus
                                            .values()[ordinal] : null;
                                }

                                break;
                        }
                    }

                    if (in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case RETURN:
                                return;

                            case READ:
                                for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                    Mission mission = (Mission) missionIterator.next();
                                    // locked and enabled are the last two mission columns, one
                                    // boolean per mission.
                                    mission.locked = PackingUtils.unpackBoolean(in);
                                }

                                break;
                        }
                    }

                    if (in.available() != 0) {
                        switch (shouldReadNext(16, in)) {
                            case RETURN:
                                return;

                            case READ:
                                for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
                                    Mission mission = (Mission) missionIterator.next();
                                    mission.enabled = PackingUtils.unpackBoolean(in);
                                }

                                break;
                        }
                    }

                    // Closes the outer mission group opened after the first marker.
                    in.exitGroup();

                    break;
            }
        }

        // The timestamp sits outside the mission group and is read even when that group was
        // skipped. This switch has no RETURN case, so any answer but READ just leaves the default.
        if (in.available() != 0) {
            switch (shouldReadNext(16, in)) {
                case READ:
                    timestamp = new Date(PackingUtils.unpackLong(in));
                    break;
            }
        }
    }

    /**
     * Decodes the older form written by writeDataV1: an int marker of 42, the mission count, each
     * mission decoded by Mission.readDataV1, then an optional 42 marker and the timestamp. When
     * skipCheck is false and the first int is not 42, that int has been consumed and nothing else
     * is read.
     */
    protected void readDataV1(GruntInputStream in, boolean skipCheck) throws IOException {
        // && binds tighter than ||, so skipCheck alone is enough; the marker int is read only when
        // skipCheck is false and bytes remain.
        if (skipCheck || in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
            int missionCount = readCount(in);
            missions = new ArrayList(missionCount);

            for (int i = 0; i < missionCount; ++i) {
                Mission value = new Mission();
                // Each mission reads its own fields one record at a time here, unlike readData's
                // columns; false is passed as that call's skipCheck argument.
                value.readDataV1(in, false);
                missions.add(value);
            }

            // A payload that ends after the missions is accepted and keeps the default timestamp.
            if (in.available() == 0) {
                return;
            } else {
                // The timestamp is read only after a second 42 marker; any other int is consumed,
                // and the timestamp stays at its default.
                if (PackingUtils.unpackInt(in) == 42) {
                    timestamp = new Date(PackingUtils.unpackLong(in));
                }
            }
        }
    }

    /**
     * Reads one packed int and accepts it only as a count between 0 and the unread byte total. For
     * example, 3 with 10 bytes left passes, while -1 or 11 throws. This keeps every ArrayList
     * capacity taken from the stream no larger than what remains to be read.
     */
    private static int readCount(GruntInputStream in) throws IOException {
        int count = PackingUtils.unpackInt(in);
        if (count < 0 || count > in.available()) {
            throw new IOException("Invalid element count " + count);
        }
        return count;
    }

    /**
     * Writes the column-ordered form that readData decodes, field by field in the same order.
     * Every list it walks must be non-null, and so must each releaseDate, each reward, each flag
     * value and the timestamp, since size, getTime, field access and booleanValue are called on
     * them without checks; only status has a null branch.
     */
    @Override
    public void writeData(GruntOutputStream out) throws IOException {
        // Each out.write(16) is the marker that readData's shouldReadNext(16, in) checks before
        // the field that follows.
        out.write(16);
        out.enterGroup();
        // The mission count comes first inside the outer group and is read back through readCount.
        PackingUtils.packInt(out, missions.size());
        out.write(16);
        // Example used below: two missions, the first with one stage of two elements and the
        // second with no stages, give two titles here.
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            PackingUtils.packString(out, mission.title);
        }

        // Stage counts, written as 1 and 0 for that example, inside a group closed after the stage
        // enabled column.
        out.write(16);
        out.enterGroup();
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            PackingUtils.packInt(out, mission.stages.size());
        }

        // One label per stage across all missions, which is a single string for the example.
        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            for (Iterator layerIterator = mission.stages.iterator(); layerIterator.hasNext();) {
                DisplayLayer layer = (DisplayLayer) layerIterator.next();
                PackingUtils.packString(out, layer.label);
            }
        }

        // Element counts per stage, 2 for the example's single stage; this group closes after
        // mapName.
        out.write(16);
        out.enterGroup();
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            for (Iterator layerIterator = mission.stages.iterator(); layerIterator.hasNext();) {
                DisplayLayer layer = (DisplayLayer) layerIterator.next();
                PackingUtils.packInt(out, layer.elements.size());
            }

        }

        // mapX values for every element in mission, stage, element order: two floats for the
        // example.
        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            for (Iterator layerIterator = mission.stages.iterator(); layerIterator.hasNext();) {
                DisplayLayer layer = (DisplayLayer) layerIterator.next();
                for (Iterator elementIterator = layer.elements.iterator(); elementIterator.hasNext();) {
                    LocationMessage element = (LocationMessage) elementIterator.next();
                    PackingUtils.packFloat(out, element.mapX);
                }
            }

        }

        // mapY follows the same traversal, so its positions pair up with mapX.
        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            for (Iterator layerIterator = mission.stages.iterator(); layerIterator.hasNext();) {
                DisplayLayer layer = (DisplayLayer) layerIterator.next();
                for (Iterator elementIterator = layer.elements.iterator(); elementIterator.hasNext();) {
                    LocationMessage element = (LocationMessage) elementIterator.next();
                    PackingUtils.packFloat(out, element.mapY);
                }
            }

        }

        // mapName strings close out the element columns, again one per element.
        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            for (Iterator layerIterator = mission.stages.iterator(); layerIterator.hasNext();) {
                DisplayLayer layer = (DisplayLayer) layerIterator.next();
                for (Iterator elementIterator = layer.elements.iterator(); elementIterator.hasNext();) {
                    LocationMessage element = (LocationMessage) elementIterator.next();
                    PackingUtils.packString(out, element.mapName);
                }
            }

        }

        // Closes the element group before the per-stage columns.
        out.exitGroup();
        // Flags go inline: each stage's count followed by its booleans, one stage after another.
        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            for (Iterator layerIterator = mission.stages.iterator(); layerIterator.hasNext();) {
                DisplayLayer layer = (DisplayLayer) layerIterator.next();
                PackingUtils.packInt(out, layer.flags.size());
                for (Iterator flagIterator = layer.flags.iterator(); flagIterator.hasNext();) {
                    Boolean flag = (Boolean) flagIterator.next();
                    // Unboxing a null Boolean here throws NullPointerException, so flags lists
                    // must hold non-null values.
                    PackingUtils.packBoolean(out, flag.booleanValue());
                }
            }

        }

        // order, depth, visible and enabled, one value per stage each: the same set that readData
        // fills after the flags.
        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            for (Iterator layerIterator = mission.stages.iterator(); layerIterator.hasNext();) {
                DisplayLayer layer = (DisplayLayer) layerIterator.next();
                PackingUtils.packInt(out, layer.order);
            }
        }

        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            for (Iterator layerIterator = mission.stages.iterator(); layerIterator.hasNext();) {
                DisplayLayer layer = (DisplayLayer) layerIterator.next();
                PackingUtils.packInt(out, layer.depth);
            }
        }

        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            for (Iterator layerIterator = mission.stages.iterator(); layerIterator.hasNext();) {
                DisplayLayer layer = (DisplayLayer) layerIterator.next();
                PackingUtils.packBoolean(out, layer.visible);
            }
        }

        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            Iterator layerIterator = mission.stages.iterator();
            while (layerIterator.hasNext()) {
                DisplayLayer layer = (DisplayLayer) layerIterator.next();
                PackingUtils.packBoolean(out, layer.enabled);
            }
        }

        // Closes the stage group; the fields that follow are back at mission level.
        out.exitGroup();
        // name, then description, one string per mission each.
        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            PackingUtils.packString(out, mission.name);
        }

        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            PackingUtils.packString(out, mission.description);
        }

        // Goal group: counts per mission, then title, description and required per goal.
        out.write(16);
        out.enterGroup();
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            PackingUtils.packInt(out, mission.goals.size());
        }

        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            for (Iterator objectiveIterator = mission.goals.iterator(); objectiveIterator.hasNext();) {
                MissionObjective objective = (MissionObjective) objectiveIterator.next();
                PackingUtils.packString(out, objective.title);
            }
        }

        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            for (Iterator objectiveIterator = mission.goals.iterator(); objectiveIterator.hasNext();) {
                MissionObjective objective = (MissionObjective) objectiveIterator.next();
                PackingUtils.packString(out, objective.description);
            }
        }

        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            for (Iterator objectiveIterator = mission.goals.iterator(); objectiveIterator.hasNext();) {
                MissionObjective objective = (MissionObjective) objectiveIterator.next();
                PackingUtils.packBoolean(out, objective.required);
            }
        }

        // Closes the goal group.
        out.exitGroup();
        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            // releaseDate must be non-null; its millisecond value is what readData wraps in a new
            // Date.
            PackingUtils.packLong(out, mission.releaseDate.getTime());
        }

        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            PackingUtils.packString(out, mission.code);
        }

        // Bonus-stage group, written with the same column layout and nesting as the stage group so
        // that the reader follows one pattern for both.
        out.write(16);
        out.enterGroup();
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            PackingUtils.packInt(out, mission.bonusStages.size());
        }

        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            for (Iterator layerIterator = mission.bonusStages.iterator(); layerIterator.hasNext();) {
                DisplayLayer layer = (DisplayLayer) layerIterator.next();
                PackingUtils.packString(out, layer.label);
            }
        }

        // Element counts for bonus stages open the nested element group, which closes after its
        // mapName column.
        out.write(16);
        out.enterGroup();
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            for (Iterator layerIterator = mission.bonusStages.iterator(); layerIterator.hasNext();) {
                DisplayLayer layer = (DisplayLayer) layerIterator.next();
                PackingUtils.packInt(out, layer.elements.size());
            }
        }

        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            for (Iterator layerIterator = mission.bonusStages.iterator(); layerIterator.hasNext();) {
                DisplayLayer layer = (DisplayLayer) layerIterator.next();
                for (Iterator elementIterator = layer.elements.iterator(); elementIterator.hasNext();) {
                    LocationMessage element = (LocationMessage) elementIterator.next();
                    PackingUtils.packFloat(out, element.mapX);
                }
            }
        }

        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            for (Iterator layerIterator = mission.bonusStages.iterator(); layerIterator.hasNext();) {
                DisplayLayer layer = (DisplayLayer) layerIterator.next();
                for (Iterator elementIterator = layer.elements.iterator(); elementIterator.hasNext();) {
                    LocationMessage element = (LocationMessage) elementIterator.next();
                    PackingUtils.packFloat(out, element.mapY);
                }
            }
        }

        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            for (Iterator layerIterator = mission.bonusStages.iterator(); layerIterator.hasNext();) {
                DisplayLayer layer = (DisplayLayer) layerIterator.next();
                for (Iterator elementIterator = layer.elements.iterator(); elementIterator.hasNext();) {
                    LocationMessage element = (LocationMessage) elementIterator.next();
                    PackingUtils.packString(out, element.mapName);
                }
            }
        }

        // Closes the bonus element group; flags follow inline, as they do for stages.
        out.exitGroup();
        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            for (Iterator layerIterator = mission.bonusStages.iterator(); layerIterator.hasNext();) {
                DisplayLayer layer = (DisplayLayer) layerIterator.next();
                PackingUtils.packInt(out, layer.flags.size());
                for (Iterator flagIterator = layer.flags.iterator(); flagIterator.hasNext();) {
                    Boolean flag = (Boolean) flagIterator.next();
                    PackingUtils.packBoolean(out, flag.booleanValue());
                }
            }
        }

        // order, depth, visible and enabled for bonus stages, in the stage group's order.
        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            Iterator layerIterator = mission.bonusStages.iterator();

            while (layerIterator.hasNext()) {
                DisplayLayer layer = (DisplayLayer) layerIterator.next();
                PackingUtils.packInt(out, layer.order);
            }
        }

        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            Iterator layerIterator = mission.bonusStages.iterator();
            while (layerIterator.hasNext()) {
                DisplayLayer layer = (DisplayLayer) layerIterator.next();
                PackingUtils.packInt(out, layer.depth);
            }
        }

        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            for (Iterator layerIterator = mission.bonusStages.iterator(); layerIterator.hasNext();) {
                DisplayLayer layer = (DisplayLayer) layerIterator.next();
                PackingUtils.packBoolean(out, layer.visible);
            }
        }

        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            Iterator layerIterator = mission.bonusStages.iterator();
            while (layerIterator.hasNext()) {
                DisplayLayer layer = (DisplayLayer) layerIterator.next();
                PackingUtils.packBoolean(out, layer.enabled);
            }
        }

        // Closes the bonus-stage group.
        out.exitGroup();
        // The reward marker and group open with no count, since readData creates one reward per
        // mission; mission.reward must be non-null for every mission.
        out.write(16);
        out.enterGroup();
        // First of eight reward columns, each holding one value per mission.
        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            PackingUtils.packString(out, mission.reward.actionType);
        }

        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            PackingUtils.packString(out, mission.reward.actionData);
        }

        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            // count is written as a plain packed int, matching readData's unchecked unpackInt.
            PackingUtils.packInt(out, mission.reward.count);
        }

        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            PackingUtils.packBoolean(out, mission.reward.enabled);
        }

        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            PackingUtils.packString(out, mission.reward.name);
        }

        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            PackingUtils.packString(out, mission.reward.value);
        }

        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            PackingUtils.packString(out, mission.reward.message);
        }

        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            PackingUtils.packBoolean(out, mission.reward.flag);
        }

        // Closes the reward group.
        out.exitGroup();
        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            // -1 marks a null status; readData maps any out-of-range ordinal, including -1, back
            // to null.
            PackingUtils.packInt(out, mission.status == null ? -1 : mission.status.ordinal());
        }

        // locked, then enabled, one boolean per mission each.
        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            PackingUtils.packBoolean(out, mission.locked);
        }

        out.write(16);
        for (Iterator missionIterator = missions.iterator(); missionIterator.hasNext();) {
            Mission mission = (Mission) missionIterator.next();
            PackingUtils.packBoolean(out, mission.enabled);
        }

        // Closes the outer group opened after the first marker.
        out.exitGroup();
        // The timestamp column sits after the outer group, matching readData's last check.
        out.write(16);
        PackingUtils.packLong(out, timestamp.getTime());
    }

    /**
     * Writes the older form that readDataV1 reads with skipCheck false: a 42 marker, the mission
     * count, each mission through its own writeDataV1 in list order, then a second 42 marker and
     * the timestamp. No field is split into columns here.
     */
    @Override
    public void writeDataV1(GruntOutputStream out) throws IOException {
        // Leading marker, which readDataV1 checks with unpackInt when skipCheck is false.
        PackingUtils.packInt(out, 42);
        PackingUtils.packInt(out, missions.size());
        for (Iterator iterator = missions.iterator(); iterator.hasNext();) {
            Mission value = (Mission) iterator.next();
            value.writeDataV1(out);
        }

        // Second marker; readDataV1 reads the timestamp only when it sees 42 here.
        PackingUtils.packInt(out, 42);
        PackingUtils.packLong(out, timestamp.getTime());
    }
}
