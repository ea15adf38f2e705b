/*
 * Carries a list of DisplayLayer players plus name, status and note strings, and converts them to
 * and from two byte layouts chosen by the first byte (42 plus three zero bytes for legacy, 43 for
 * current). The current layout is columnar: after the player count, each DisplayLayer field is
 * stored for all players in turn. Each player's LocationMessage elements are stored the same way
 * inside a nested group, so readCurrent first builds empty objects and then fills one column at a
 * time. The legacy layout stores players row by row through DisplayLayer's own V1 methods, and
 * checkSize bounds every decoded list length by the bytes still available.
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

public class PlayerListMessage extends GruntMessage {

    private static final String messageName = "PlayerList1";
    
    /**
     * Both readers replace this list with a new one sized from the decoded count; when no player
     * data is read it stays empty.
     */
    public List<DisplayLayer> players = new ArrayList<DisplayLayer>(0);
    public String name = "";
    public String status = "";
    public String note = "";
    
    public PlayerListMessage() {
        super(messageName);
    }

    public PlayerListMessage(GruntInputStream in) throws IOException {
        super(messageName, in);
        if(in.available() == 0) { // Empty data is always version 1
            this.setVersion(GruntVersion.V1);
        } else { // See if this has legacy versioned data
            int firstByte = in.read();
            if(firstByte == 42) { // We have legacy data
                if(in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    // Three zero bytes after the marker confirm legacy data
                    this.setVersion(GruntVersion.V1);
                    this.readLegacy(in, true); // Start legacy data at field 0
                }
            } else if(firstByte == 43) { // We have current data
                this.readCurrent(in);
            } else { // This is not legacy, and the first byte is not in our version range, so no idea what this is
                throw new RuntimeException("Incompatable grunt version '" + firstByte + "'");
            }
        }
    }
    
    protected void readCurrent(GruntInputStream in) throws IOException {
        if(in.available() != 0) {
            switch(this.shouldReadNext(16, in)) {
                case READ:
                    // This enterGroup is paired with the exitGroup after the enabled column, the
                    // same span that writeData wraps, so every per-player column sits inside it.
                    in.enterGroup();
                    // The count is validated before allocation, so a corrupt value such as -1, or
                    // one larger than the remaining bytes, throws IOException instead of
                    // allocating a huge list.
                    int playersSize = checkSize(PackingUtils.unpackInt(in), in);
                    this.players = new ArrayList<DisplayLayer>(playersSize);
                    // Players are created empty first because each following column loops over
                    // this list; one player's fields are filled across several separate passes.
                    for(int i = 0; i < playersSize; i++) {
                        DisplayLayer fromGrunt = new DisplayLayer();
                        this.players.add(fromGrunt);
                    }
                    if(in.available() != 0) {
                        switch(this.shouldReadNext(16, in)) {
                            case READ:
                                // Labels are read in list order, one string per player, so this
                                // column must hold exactly playersSize strings in the order
                                // writeData produced them.
                                for(DisplayLayer fromGrunt : this.players) {
                                    fromGrunt.label = PackingUtils.unpackString(in);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if(in.available() != 0) {
                        switch(this.shouldReadNext(16, in)) {
                            case READ:
                                // A nested group holds the elements of all players: first one size
                                // per player, then the mapX, mapY and mapName columns over every
                                // element.
                                in.enterGroup();
                                int total = 0;
                                for(DisplayLayer fromGrunt : this.players) {
                                    // Each per-player size is checked alone, and the running total
                                    // is checked as well. With about 5 bytes left, sizes of 3 and
                                    // 3 each pass alone but their total of 6 fails. A sum that
                                    // wraps past Integer.MAX_VALUE turns negative and fails too.
                                    int fromGrunt_elementsSize = checkSize(PackingUtils.unpackInt(in), in);
                                    total = checkSize(total + fromGrunt_elementsSize, in);
                                    fromGrunt.elements = new ArrayList<LocationMessage>(fromGrunt_elementsSize);
                                    for(int i = 0; i < fromGrunt_elementsSize; i++) {
                                        // Empty LocationMessage objects act as placeholders for
                                        // the columns below; if those columns are absent they keep
                                        // LocationMessage's defaults.
                                        LocationMessage fromGrunt2 = new LocationMessage();
                                        fromGrunt.elements.add(fromGrunt2);
                                    }
                                }
                                if(in.available() != 0) {
                                    switch(this.shouldReadNext(16, in)) {
                                        case READ:
                                            for(DisplayLayer fromGrunt : this.players) {
                                                for(LocationMessage fromGrunt2 : fromGrunt.elements) {
                                                    // Each element column walks players and then their
                                                    // elements in the same nested order, so the
                                                    // flattened sequence must match writeData's loops
                                                    // exactly.
                                                    fromGrunt2.mapX = PackingUtils.unpackFloat(in);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if(in.available() != 0) {
                                    switch(this.shouldReadNext(16, in)) {
                                        case READ:
                                            for(DisplayLayer fromGrunt : this.players) {
                                                for(LocationMessage fromGrunt2 : fromGrunt.elements) {
                                                    fromGrunt2.mapY = PackingUtils.unpackFloat(in);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                if(in.available() != 0) {
                                    switch(this.shouldReadNext(16, in)) {
                                        case READ:
                                            for(DisplayLayer fromGrunt : this.players) {
                                                for(LocationMessage fromGrunt2 : fromGrunt.elements) {
                                                    fromGrunt2.mapName = PackingUtils.unpackString(in);
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                    }
                                }
                                // Closes the nested elements group before the flags column.
                                in.exitGroup();
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if(in.available() != 0) {
                        switch(this.shouldReadNext(16, in)) {
                            case READ:
                                // Flags differ from the other columns: each player's count is
                                // followed at once by its booleans, so this column interleaves
                                // sizes and values instead of splitting them.
                                for(DisplayLayer fromGrunt : this.players) {
                                    int fromGrunt_flagsSize = checkSize(PackingUtils.unpackInt(in), in);
                                    fromGrunt.flags = new ArrayList<Boolean>(fromGrunt_flagsSize);
                                    for(int i = 0; i < fromGrunt_flagsSize; i++) {
                                        Boolean fromGrunt_flags2 = PackingUtils.unpackBoolean(in);
                                        fromGrunt.flags.add(fromGrunt_flags2);
                                    }
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if(in.available() != 0) {
                        switch(this.shouldReadNext(16, in)) {
                            case READ:
                                for(DisplayLayer fromGrunt : this.players) {
                                    fromGrunt.order = PackingUtils.unpackInt(in);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if(in.available() != 0) {
                        switch(this.shouldReadNext(16, in)) {
                            case READ:
                                for(DisplayLayer fromGrunt : this.players) {
                                    fromGrunt.depth = PackingUtils.unpackInt(in);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if(in.available() != 0) {
                        switch(this.shouldReadNext(16, in)) {
                            case READ:
                                for(DisplayLayer fromGrunt : this.players) {
                                    fromGrunt.visible = PackingUtils.unpackBoolean(in);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if(in.available() != 0) {
                        switch(this.shouldReadNext(16, in)) {
                            case READ:
                                for(DisplayLayer fromGrunt : this.players) {
                                    fromGrunt.enabled = PackingUtils.unpackBoolean(in);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    // Closes the players group; name, status and note follow outside it.
                    in.exitGroup();
                    break;
                case RETURN:
                    return;
            }
        }
        // These three top-level strings are reached only after the whole players group has been
        // handled.
        if(in.available() != 0) {
            switch(this.shouldReadNext(16, in)) {
                case READ:
                    this.name = PackingUtils.unpackString(in);
                    break;
                case RETURN:
                    return;
            }
        }
        if(in.available() != 0) {
            switch(this.shouldReadNext(16, in)) {
                case READ:
                    this.status = PackingUtils.unpackString(in);
                    break;
                case RETURN:
                    return;
            }
        }
        if(in.available() != 0) {
            switch(this.shouldReadNext(16, in)) {
                case READ:
                    this.note = PackingUtils.unpackString(in);
                    break;
            }
        }
    }

    protected void readLegacy(GruntInputStream in, boolean canReadFirstField) throws IOException {
        // With canReadFirstField true the players count is read directly, since the constructor
        // consumed the leading marker bytes; otherwise a packed 42 must come first.
        if(canReadFirstField || (in.available() != 0 && PackingUtils.unpackInt(in) == 42)) {
            int playersSize = checkSize(PackingUtils.unpackInt(in), in);
            this.players = new ArrayList<DisplayLayer>(playersSize);
            for(int i = 0; i < playersSize; i++) {
                DisplayLayer fromGrunt = new DisplayLayer();
                // Each player is decoded in full by DisplayLayer.readDataV1 before the next one
                // starts. This is the row-by-row order that writeDataV1 produces by calling
                // DisplayLayer.writeDataV1 for each player.
                fromGrunt.readDataV1(in, false);
                this.players.add(fromGrunt);
            }
            // name, status and note each need their own packed 42 marker, nested so that one
            // missing marker leaves all later strings at their defaults.
            if(in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                this.name = PackingUtils.unpackString(in);
                if(in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                    this.status = PackingUtils.unpackString(in);
                    if(in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                        this.note = PackingUtils.unpackString(in);
                    }
                }
            }
        }
    }
    
    /**
     * Uses the remaining byte count as an upper bound, which keeps allocations no larger than the
     * input could fill. A count of 10 with 4 bytes left throws, while 0 passes even on an
     * exhausted stream. It also checks the running element total.
     */
    private static int checkSize(int size, GruntInputStream in) throws IOException {
        // Every list element is followed by at least one encoded byte
        if(size < 0 || size > in.available()) {
            throw new IOException("Invalid list size '" + size + "'");
        }
        return size;
    }
    
    @Override
    public void writeData(GruntOutputStream out) throws IOException {
        out.write(16);
        // The enterGroup and exitGroup calls must pair with the reader's: the outer one opens
        // here, a nested one opens before the element sizes, and they close in reverse order.
        out.enterGroup();
        PackingUtils.packInt(out, this.players.size());
        out.write(16);
        for(DisplayLayer fromGrunt : this.players) {
            PackingUtils.packString(out, fromGrunt.label);
        }
        out.write(16);
        out.enterGroup();
        for(DisplayLayer fromGrunt : this.players) {
            // Only sizes are written in this pass; element contents follow as separate columns,
            // which matches readCurrent's two-phase build.
            PackingUtils.packInt(out, fromGrunt.elements.size());
        }
        out.write(16);
        for(DisplayLayer fromGrunt : this.players) {
            for(LocationMessage fromGrunt2 : fromGrunt.elements) {
                PackingUtils.packFloat(out, fromGrunt2.mapX);
            }
        }
        out.write(16);
        for(DisplayLayer fromGrunt : this.players) {
            for(LocationMessage fromGrunt2 : fromGrunt.elements) {
                PackingUtils.packFloat(out, fromGrunt2.mapY);
            }
        }
        out.write(16);
        for(DisplayLayer fromGrunt : this.players) {
            for(LocationMessage fromGrunt2 : fromGrunt.elements) {
                PackingUtils.packString(out, fromGrunt2.mapName);
            }
        }
        out.exitGroup();
        out.write(16);
        for(DisplayLayer fromGrunt : this.players) {
            // Each flag list is written as its size followed directly by its values, the
            // interleaved form readCurrent expects.
            PackingUtils.packInt(out, fromGrunt.flags.size());
            for(Boolean fromGrunt2 : fromGrunt.flags) {
                PackingUtils.packBoolean(out, fromGrunt2);
            }
        }
        out.write(16);
        for(DisplayLayer fromGrunt : this.players) {
            PackingUtils.packInt(out, fromGrunt.order);
        }
        out.write(16);
        for(DisplayLayer fromGrunt : this.players) {
            PackingUtils.packInt(out, fromGrunt.depth);
        }
        out.write(16);
        for(DisplayLayer fromGrunt : this.players) {
            PackingUtils.packBoolean(out, fromGrunt.visible);
        }
        out.write(16);
        for(DisplayLayer fromGrunt : this.players) {
            PackingUtils.packBoolean(out, fromGrunt.enabled);
        }
        // Closes the outer players group, so the three strings after it are written at top level.
        out.exitGroup();
        out.write(16);
        PackingUtils.packString(out, this.name);
        out.write(16);
        PackingUtils.packString(out, this.status);
        out.write(16);
        PackingUtils.packString(out, this.note);
    }

    @Override
    public void writeDataV1(GruntOutputStream out) throws IOException {
        PackingUtils.packInt(out, 42);
        // Legacy players follow a plain count with no per-player markers, each written whole by
        // DisplayLayer itself.
        PackingUtils.packInt(out, this.players.size());
        for(DisplayLayer fromGrunt : this.players) {
            fromGrunt.writeDataV1(out);
        }
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.name);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.status);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.note);
    }
}
