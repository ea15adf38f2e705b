/*
 * Carries a map id, a list of ActionMessage entries and a map type, and reads or writes them in
 * the Grunt V1 or V2 layout chosen by the stream's first byte. V1 puts a packed 42 before each
 * field and lets each action handle its own fields. V2 puts a 16 tag before every field, stores
 * the actions column by column inside a group, and writes mapType after that group closes. Any
 * field the stream stops before keeps its constructor default, so each reader must keep its
 * writer's order.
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

public class MapElementActionsChange extends GruntMessage {

    public String mapId;
    /**
     * Holds ActionMessage instances. Every loop casts the raw list to List<ActionMessage>, so an
     * element of another type throws ClassCastException when it is reached.
     */
    public List elementActions;
    public String mapType;
    private static final String messageName = "MapElementActionsChange1";
    
    public MapElementActionsChange() {
        super("MapElementActionsChange1");
        this.mapId = "";
        this.elementActions = new ArrayList(0);
        // mapType defaults to "map" rather than an empty string, and keeps that value whenever the
        // stream ends before its field.
        this.mapType = "map";
    }
    
    /**
     * Defaults are set before parsing so that any omitted field keeps them. A stream with nothing
     * available yields a V1 message holding only those defaults.
     */
    public MapElementActionsChange(GruntInputStream _input) throws IOException {
        super("MapElementActionsChange1", _input);
        this.mapId = "";
        this.elementActions = new ArrayList(0);
        this.mapType = "map";
        if (_input.available() == 0) {
            this.setVersion(GruntVersion.V1);
        } else {
            // 42 followed by three zero bytes marks the V1 format, 43 marks V2
            int b = _input.read();
            if (b == 42) {
                if (_input.read() == 0 && _input.read() == 0 && _input.read() == 0) {
                    this.setVersion(GruntVersion.V1);
                    // readTag true tells readDataV1 that the leading marker has already been
                    // consumed here.
                    this.readDataV1(_input, true);
                }
            } else { if (b != 43) {
                // A first byte other than 42 or 43 aborts with an unchecked RuntimeException.
                throw new RuntimeException("Incompatable grunt version \'" + b + "\'");
            }
            this.readDataV2(_input);
            }
        }
    }
    
    /**
     * Rejects a negative count or one larger than what available() reports. For example, a count
     * of 50 with 12 reported available throws IOException before any list is sized from it.
     */
    private static int readCount(GruntInputStream _input) throws IOException {
        final int count = PackingUtils.unpackInt(_input);
        if (count < 0 || count > _input.available()) {
            throw new IOException("Invalid element count " + count);
        }
        return count;
    }
    
    /**
     * Reads mapId, then the action group, then mapType, each behind a 16 tag checked by
     * shouldReadNext. Either an exhausted stream or a RETURN result ends reading, and the
     * remaining fields keep their defaults.
     */
    protected void readDataV2(GruntInputStream _input) throws IOException {
        int groupLength;
        if (_input.available() != 0) {
            switch (this.shouldReadNext(16, _input)) {
                case READ: {
                    this.mapId = PackingUtils.unpackString(_input);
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
        if (_input.available() != 0) {
            switch (this.shouldReadNext(16, _input)) {
                case READ: {
                    // All actions are created from the count before any column is read. Each
                    // column then assigns one property to every action in list order, so with 2
                    // actions the actionType column holds exactly 2 strings.
                    _input.enterGroup();
                    groupLength = readCount(_input);
                    this.elementActions = new ArrayList(groupLength);
                    for (int i = 0; i < groupLength; ++i) {
                        ActionMessage element = new ActionMessage();
                        this.elementActions.add(element);
                    }
                    if (_input.available() != 0) {
                        switch (this.shouldReadNext(16, _input)) {
                            case READ: {
                                for (final ActionMessage element2 : (List<ActionMessage>) this.elementActions) {
                                    element2.actionType = PackingUtils.unpackString(_input);
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                            case RETURN: {
                                // Returning here leaves every later action property with whatever
                                // the ActionMessage constructor set, and mapType stays "map".
                                return;
                            }
                        }
                    }
                    if (_input.available() != 0) {
                        switch (this.shouldReadNext(16, _input)) {
                            case READ: {
                                for (final ActionMessage element2 : (List<ActionMessage>) this.elementActions) {
                                    element2.actionData = PackingUtils.unpackString(_input);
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
                    if (_input.available() != 0) {
                        switch (this.shouldReadNext(16, _input)) {
                            case READ: {
                                for (final ActionMessage element2 : (List<ActionMessage>) this.elementActions) {
                                    element2.count = PackingUtils.unpackInt(_input);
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
                    if (_input.available() != 0) {
                        switch (this.shouldReadNext(16, _input)) {
                            case READ: {
                                for (final ActionMessage element2 : (List<ActionMessage>) this.elementActions) {
                                    element2.enabled = PackingUtils.unpackBoolean(_input);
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
                    if (_input.available() != 0) {
                        switch (this.shouldReadNext(16, _input)) {
                            case READ: {
                                for (final ActionMessage element2 : (List<ActionMessage>) this.elementActions) {
                                    element2.name = PackingUtils.unpackString(_input);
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
                    if (_input.available() != 0) {
                        switch (this.shouldReadNext(16, _input)) {
                            case READ: {
                                for (final ActionMessage element2 : (List<ActionMessage>) this.elementActions) {
                                    element2.value = PackingUtils.unpackString(_input);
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
                    if (_input.available() != 0) {
                        switch (this.shouldReadNext(16, _input)) {
                            case READ: {
                                for (final ActionMessage element2 : (List<ActionMessage>) this.elementActions) {
                                    element2.message = PackingUtils.unpackString(_input);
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
                    if (_input.available() != 0) {
                        switch (this.shouldReadNext(16, _input)) {
                            case READ: {
                                for (final ActionMessage element2 : (List<ActionMessage>) this.elementActions) {
                                    element2.flag = PackingUtils.unpackBoolean(_input);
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
                    // Closes the action group so that mapType is read at the outer level, matching
                    // writeData.
                    _input.exitGroup();
                    break;
                }
                default: {
                    break;
                }
                // A RETURN for the group tag skips mapType as well, leaving it as "map".
                case RETURN: {
                    return;
                }
            }
        }
        if (_input.available() != 0) {
            // There is no RETURN branch because nothing follows mapType.
            switch (this.shouldReadNext(16, _input)) {
                case READ: {
                    this.mapType = PackingUtils.unpackString(_input);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
    
    /**
     * Fields form a nested chain, each preceded by a packed 42. If the stream is exhausted or
     * holds a different value, parsing ends and the marker int is consumed anyway. readTag true
     * skips the first check because the caller consumed that marker.
     */
    protected void readDataV1(GruntInputStream _input, boolean readTag) throws IOException {
        if (readTag || (_input.available() != 0 && PackingUtils.unpackInt(_input) == 42)) {
            this.mapId = PackingUtils.unpackString(_input);
            if (_input.available() != 0 && PackingUtils.unpackInt(_input) == 42) {
                final int numActions = readCount(_input);
                this.elementActions = new ArrayList(numActions);
                for (int i = 0; i < numActions; ++i) {
                    final ActionMessage action = new ActionMessage();
                    // Each action parses its own fields in sequence through readVersioned with
                    // readTag false, so actions are stored row by row rather than in columns.
                    action.readVersioned(_input, false);
                    this.elementActions.add(action);
                }
                // mapType is read only when the action block is present, so a V1 stream that ends
                // after mapId leaves it as "map".
                if (_input.available() != 0 && PackingUtils.unpackInt(_input) == 42) {
                    this.mapType = PackingUtils.unpackString(_input);
                }
            }
        }
    }
    
    @Override
    public void writeData(GruntOutputStream _output) throws IOException {
        // Each write is matched in position by a read in readDataV2: mapId, then the action group
        // with its count and eight columns, then mapType.
        _output.write(16);
        PackingUtils.packString(_output, this.mapId);
        _output.write(16);
        _output.enterGroup();
        // The count sits inside the group, which is why readDataV2 calls enterGroup before
        // readCount.
        PackingUtils.packInt(_output, this.elementActions.size());
        _output.write(16);
        for (final ActionMessage element : (List<ActionMessage>) this.elementActions) {
            PackingUtils.packString(_output, element.actionType);
        }
        _output.write(16);
        for (final ActionMessage element : (List<ActionMessage>) this.elementActions) {
            PackingUtils.packString(_output, element.actionData);
        }
        _output.write(16);
        for (final ActionMessage element : (List<ActionMessage>) this.elementActions) {
            PackingUtils.packInt(_output, element.count);
        }
        _output.write(16);
        for (final ActionMessage element : (List<ActionMessage>) this.elementActions) {
            PackingUtils.packBoolean(_output, element.enabled);
        }
        _output.write(16);
        for (final ActionMessage element : (List<ActionMessage>) this.elementActions) {
            PackingUtils.packString(_output, element.name);
        }
        _output.write(16);
        for (final ActionMessage element : (List<ActionMessage>) this.elementActions) {
            PackingUtils.packString(_output, element.value);
        }
        _output.write(16);
        for (final ActionMessage element : (List<ActionMessage>) this.elementActions) {
            PackingUtils.packString(_output, element.message);
        }
        _output.write(16);
        for (final ActionMessage element : (List<ActionMessage>) this.elementActions) {
            PackingUtils.packBoolean(_output, element.flag);
        }
        // The group closes before mapType so that readDataV2 reads mapType after its own
        // exitGroup.
        _output.exitGroup();
        _output.write(16);
        PackingUtils.packString(_output, this.mapType);
    }
    
    @Override
    public void writeDataV1(GruntOutputStream _output) throws IOException {
        // Writes a packed 42 before mapId, before the action count and before mapType. The actions
        // sit between the count and the last marker, which matches readDataV1's chain.
        PackingUtils.packInt(_output, 42);
        PackingUtils.packString(_output, this.mapId);
        PackingUtils.packInt(_output, 42);
        PackingUtils.packInt(_output, this.elementActions.size());
        for (final ActionMessage message : (List<ActionMessage>) this.elementActions) {
            message.writeDataV1(_output);
        }
        PackingUtils.packInt(_output, 42);
        PackingUtils.packString(_output, this.mapType);
    }
}
