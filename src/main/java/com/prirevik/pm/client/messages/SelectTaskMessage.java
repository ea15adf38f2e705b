/*
 * Carries a single string, selectedTask, in the same two formats as the other messages. The stream
 * constructor reads the first byte: 42 followed by three zero bytes selects V1, 43 selects the
 * current format, and any other value throws. writeData writes the byte 16 followed by the string,
 * and writeDataV1 writes the int 42 followed by the string. An empty stream, or one where decoding
 * stops early, leaves selectedTask as "".
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.ReadAction;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

public class SelectTaskMessage extends GruntMessage {
    private static final String messageName = "SelectTask1";

    public String selectedTask;

    public SelectTaskMessage() {
        super(messageName);

        this.selectedTask = "";
    }

    public SelectTaskMessage(GruntInputStream grunt_stream) throws java.io.IOException {
        super(messageName, grunt_stream);

        // This default remains whenever the payload is empty or the read stops before the string.
        this.selectedTask = "";

        if (grunt_stream.available() == 0) {
            this.setVersion(GruntVersion.V1 );
            return;
        }

        int grunt_check = grunt_stream.read();
        int grunt_tmp = 0;
        switch (grunt_check) {
            // Bytes 42, 0, 0, 0 lead to readPayloadV1 with the header flag set; a non-zero byte
            // after 42 leaves the default.
            case 42: // v1
                grunt_tmp = grunt_stream.read();
                if(grunt_tmp != 0)
                    break;
                grunt_tmp = grunt_stream.read();
                if(grunt_tmp != 0) {
                    break;
                }
                grunt_tmp = grunt_stream.read();
                if(grunt_tmp != 0) {
                    break;
                }
                this.setVersion(GruntVersion.V1);
                this.readPayloadV1(grunt_stream, true);
                break;
            case 43: // current
                this.readPayload(grunt_stream);
                break;
            default:
                throw new RuntimeException("Incompatable grunt version '" + grunt_check+ "'");
        }
    }

    protected void readPayload(GruntInputStream grunt_stream) throws java.io.IOException {
        if (grunt_stream.available() == 0) {
            return;
        }
        ReadAction grunt_tag = null;

        // Only READ assigns the field; any other ReadAction leaves the default.
        grunt_tag = shouldReadNext(16, grunt_stream);

        switch (grunt_tag) {
            case READ:
                this.selectedTask = PackingUtils.unpackString(grunt_stream);

                break;
        }
    }

    protected void readPayloadV1(GruntInputStream grunt_stream, boolean grunt_header) throws java.io.IOException {
        // With grunt_header false, a leading int of 42 must be read before the string; with true,
        // it is skipped because the constructor has already consumed the leading bytes.
        if (!(grunt_header || grunt_stream.available() != 0 && PackingUtils.unpackInt(grunt_stream) == 42)) {
            return;
        }
        this.selectedTask = PackingUtils.unpackString(grunt_stream);
    }

    @Override
    public void writeData(GruntOutputStream grunt_stream) throws java.io.IOException {
        // The byte 16 comes before the string, as readPayload expects.
        grunt_stream.write(16);
        PackingUtils.packString(grunt_stream, this.selectedTask);
    }

    @Override
    public void writeDataV1(GruntOutputStream grunt_stream) throws java.io.IOException {
        PackingUtils.packInt(grunt_stream, 42);
        PackingUtils.packString(grunt_stream, this.selectedTask);
    }
}
