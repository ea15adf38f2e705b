/*
 * Carries two integers, helpTipsShown and helpTipsVersion, in either the tagged layout (tag 16
 * before each value) or the V1 layout (an int 42 marker before each value). The stream constructor
 * picks the layout from the first byte, and each writer mirrors its reader's field order.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class HelpTipsEnabledMessage extends GruntMessage {

    private static final String messageName = "HelpTipsEnabled1";
    /**
     * Both fields default to 0 and keep that value when decoding stops before reaching them.
     */
    public Integer helpTipsShown = Integer.valueOf(0);
    public Integer helpTipsVersion = Integer.valueOf(0);
    
    public HelpTipsEnabledMessage() {
        super(messageName);
    }

    public HelpTipsEnabledMessage(GruntInputStream stream) throws IOException {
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
     * READ decodes helpTipsShown. RETURN ends decoding with helpTipsVersion left at 0. Any other
     * answer moves straight on to helpTipsVersion.
     */
    protected void readFields(GruntInputStream stream) throws IOException {
        if(stream.available() != 0) {
            switch(this.shouldReadNext(16, stream)) {
                case READ: {
                    this.helpTipsShown = PackingUtils.unpackInt(stream);
                    break;
                }
                case RETURN: {
                    return;
                }
            }
        }

        // As the last field, helpTipsVersion needs no RETURN case, since every path ends the
        // method here.
        if(stream.available() == 0) {
            return;
        }

        switch(this.shouldReadNext(16, stream)) {
            case READ: {
                this.helpTipsVersion = PackingUtils.unpackInt(stream);
                return;
            }
        }
    }

    /**
     * helpTipsVersion is read only if a 42 marker follows helpTipsShown. With checkStartByte true,
     * the caller has already consumed the first marker.
     */
    protected void readFieldsV1(GruntInputStream stream, boolean checkStartByte) throws IOException {
        if(checkStartByte || stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
            this.helpTipsShown = PackingUtils.unpackInt(stream);
            if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
                this.helpTipsVersion = PackingUtils.unpackInt(stream);
            }
        }
    }

    @Override
    public void writeData(GruntOutputStream stream) throws IOException {
        // Writes tag 16 before each value, in the order readFields expects.
        stream.write(16);
        PackingUtils.packInt(stream, this.helpTipsShown);
        stream.write(16);
        PackingUtils.packInt(stream, this.helpTipsVersion);
    }

    @Override
    public void writeDataV1(GruntOutputStream stream) throws IOException {
        PackingUtils.packInt(stream, 42);
        PackingUtils.packInt(stream, this.helpTipsShown);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packInt(stream, this.helpTipsVersion);
    }
}
