/*
 * Carries an action name, a list of ActionMessage entries and a callback URL, encoded in either a
 * tagged layout or a V1 layout. The stream constructor reads the layout byte and calls readFields
 * or readFieldsV1. In the tagged layout the list sits inside a group as a count followed by eight
 * columns, one per ActionMessage field, with callbackUrl written after the group closes. In the V1
 * layout each entry is encoded whole by ActionMessage. Each writer emits fields in the same order
 * its reader consumes them.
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

public class WebViewActionsMessage extends GruntMessage {

    private static final String messageName = "WebViewActions1";
    public String actionName = "";
    /**
     * Raw list whose elements are all cast to ActionMessage when read or written, so any other
     * element type causes a ClassCastException in the writers.
     */
    public List actions = new ArrayList(0);
    public String callbackUrl = "";

    public WebViewActionsMessage() {
        super(messageName);
    }

    /**
     * An empty remainder leaves the defaults and marks the message V1. A first byte of 43 selects
     * readFields, and 42 followed by three zero bytes selects readFieldsV1. Any other first byte,
     * for example 9, throws "Incompatable grunt version '9'".
     */
    public WebViewActionsMessage(GruntInputStream stream) throws IOException {
        super(messageName, stream);
        if(stream.available() == 0) {
            this.setVersion(GruntVersion.V1);
        }
        else {
            // 42 followed by three zero bytes marks the V1 layout, 43 the tagged layout
            int version = stream.read();
            if(version == 42) {
                if(stream.read() == 0 && stream.read() == 0 && stream.read() == 0) {
                    this.setVersion(GruntVersion.V1);
                    this.readFieldsV1(stream, true);
                }
            }
            else if(version == 43) {
                this.readFields(stream);
            }
            else {
                throw new RuntimeException("Incompatable grunt version \'" + version + "\'");
            }
        }
    }

    /**
     * Reads actionName, then the action group, then callbackUrl, each behind a tag 16 check. A
     * RETURN at any point stops decoding and leaves every later field at its default, while any
     * other non-READ answer skips ahead to the next field.
     */
    protected void readFields(GruntInputStream stream) throws IOException {
        if(stream.available() != 0) {
            switch(this.shouldReadNext(16, stream)) {
                case READ: {
                    this.actionName = PackingUtils.unpackString(stream);
                    break;
                }
                case RETURN: {
                    return;
                }
            }
        }

        if(stream.available() != 0) {
            switch(this.shouldReadNext(16, stream)) {
                case READ: {
                    // The list is stored column by column: each field for all entries in turn
                    stream.enterGroup();
                    // The count is bounded by the remaining bytes before the list is sized, so a
                    // corrupt count cannot make the list larger than the input could fill.
                    int count = checkCount(PackingUtils.unpackInt(stream), stream);
                    this.actions = new ArrayList(count);
                    // Entries are created empty first so that each of the eight column loops below
                    // can set one field on every entry.
                    for(int i = 0; i < count; i++) {
                        ActionMessage action = new ActionMessage();
                        this.actions.add(action);
                    }

                    if(stream.available() != 0) {
                        switch(this.shouldReadNext(16, stream)) {
                            case READ: {
                                for(Object action : this.actions) {
                                    ((ActionMessage)action).actionType = PackingUtils.unpackString(stream);
                                }

                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }

                    if(stream.available() != 0) {
                        switch(this.shouldReadNext(16, stream)) {
                            case READ: {
                                for(Object action : this.actions) {
                                    ((ActionMessage)action).actionData = PackingUtils.unpackString(stream);
                                }

                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }

                    if(stream.available() != 0) {
                        switch(this.shouldReadNext(16, stream)) {
                            case READ: {
                                for(Object action : this.actions) {
                                    ((ActionMessage)action).count = PackingUtils.unpackInt(stream);
                                }

                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }

                    if(stream.available() != 0) {
                        switch(this.shouldReadNext(16, stream)) {
                            case READ: {
                                for(Object action : this.actions) {
                                    ((ActionMessage)action).enabled = PackingUtils.unpackBoolean(stream);
                                }

                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }

                    if(stream.available() != 0) {
                        switch(this.shouldReadNext(16, stream)) {
                            case READ: {
                                for(Object action : this.actions) {
                                    ((ActionMessage)action).name = PackingUtils.unpackString(stream);
                                }

                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }

                    if(stream.available() != 0) {
                        switch(this.shouldReadNext(16, stream)) {
                            case READ: {
                                for(Object action : this.actions) {
                                    ((ActionMessage)action).value = PackingUtils.unpackString(stream);
                                }

                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }

                    if(stream.available() != 0) {
                        switch(this.shouldReadNext(16, stream)) {
                            case READ: {
                                for(Object action : this.actions) {
                                    ((ActionMessage)action).message = PackingUtils.unpackString(stream);
                                }

                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }

                    if(stream.available() != 0) {
                        switch(this.shouldReadNext(16, stream)) {
                            case READ: {
                                for(Object action : this.actions) {
                                    ((ActionMessage)action).flag = PackingUtils.unpackBoolean(stream);
                                }

                                break;
                            }
                            case RETURN: {
                                return;
                            }
                        }
                    }

                    // Closes the list group. callbackUrl is read after this point, outside the
                    // group, just as writeData writes it after exitGroup.
                    stream.exitGroup();
                    break;
                }
                // A RETURN on the list's tag skips both the list and callbackUrl.
                case RETURN: {
                    return;
                }
            }
        }

        if(stream.available() == 0) {
            return;
        }

        // callbackUrl is the last field, so READ can return straight away, and any other answer
        // also ends the method.
        switch(this.shouldReadNext(16, stream)) {
            case READ: {
                this.callbackUrl = PackingUtils.unpackString(stream);
                return;
            }
        }
    }

    /**
     * Fields are read one per 42 marker, nested so that decoding stops at the first marker that is
     * missing or differs. The callbackUrl check therefore runs only if the list's marker was
     * present. When checkStartByte is true, the first marker was already consumed by the caller.
     */
    protected void readFieldsV1(GruntInputStream stream, boolean checkStartByte) throws IOException {
        if(checkStartByte || stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
            this.actionName = PackingUtils.unpackString(stream);
            if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                int count = checkCount(PackingUtils.unpackInt(stream), stream);
                this.actions = new ArrayList(count);
                for(int i = 0; i < count; ++i) {
                    ActionMessage action = new ActionMessage();
                    // Each entry decodes its own bytes in sequence, so the per-entry layout
                    // belongs to ActionMessage and must match ActionMessage.writeDataV1.
                    action.readVersioned(stream, false);
                    this.actions.add(action);
                }

                if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                    this.callbackUrl = PackingUtils.unpackString(stream);
                }
            }
        }
    }

    /**
     * Throws IOException for a negative count or one above the bytes still available. For example,
     * 10 entries with 4 bytes left is rejected, while 0 is accepted and gives an empty list.
     */
    private static int checkCount(int count, GruntInputStream stream) throws IOException {
        if(count < 0 || count > stream.available()) {
            throw new IOException("Invalid element count " + count);
        }
        return count;
    }

    @Override
    public void writeData(GruntOutputStream stream) throws IOException {
        // With two actions, the group holds the count 2 followed by eight tagged columns, each
        // carrying two values, such as actionType for entry 0 and then entry 1. An empty list
        // still writes all eight column tags.
        stream.write(16);
        PackingUtils.packString(stream, this.actionName);
        stream.write(16);
        stream.enterGroup();
        PackingUtils.packInt(stream, this.actions.size());
        stream.write(16);
        for(Object action : this.actions) {
            PackingUtils.packString(stream, ((ActionMessage)action).actionType);
        }

        stream.write(16);
        for(Object action : this.actions) {
            PackingUtils.packString(stream, ((ActionMessage)action).actionData);
        }

        stream.write(16);
        for(Object action : this.actions) {
            PackingUtils.packInt(stream, ((ActionMessage)action).count);
        }

        stream.write(16);
        for(Object action : this.actions) {
            PackingUtils.packBoolean(stream, ((ActionMessage)action).enabled);
        }

        stream.write(16);
        for(Object action : this.actions) {
            PackingUtils.packString(stream, ((ActionMessage)action).name);
        }

        stream.write(16);
        for(Object action : this.actions) {
            PackingUtils.packString(stream, ((ActionMessage)action).value);
        }

        stream.write(16);
        for(Object action : this.actions) {
            PackingUtils.packString(stream, ((ActionMessage)action).message);
        }

        stream.write(16);
        for(Object action : this.actions) {
            PackingUtils.packBoolean(stream, ((ActionMessage)action).flag);
        }

        stream.exitGroup();
        // callbackUrl is tagged and written after exitGroup, which matches the point where
        // readFields reads it.
        stream.write(16);
        PackingUtils.packString(stream, this.callbackUrl);
    }

    @Override
    public void writeDataV1(GruntOutputStream stream) throws IOException {
        // Writes three 42 markers, before actionName, before the list and before callbackUrl,
        // matching the nesting in readFieldsV1. The list's count comes straight after its marker,
        // followed by each action's own encoding.
        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, this.actionName);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packInt(stream, this.actions.size());
        for(Object action : this.actions) {
            ((ActionMessage)action).writeDataV1(stream);
        }

        PackingUtils.packInt(stream, 42);
        PackingUtils.packString(stream, this.callbackUrl);
    }
}
