/*
 * Carries one folder identifier and reads or writes it in either the V1 or the tagged layout. The
 * reading constructor chooses the layout from the first byte, and the write methods produce the
 * form that readFields and readFieldsV1 expect.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.ReadAction;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class MarkFolderReadMessage extends GruntMessage {

    private static final String messageName = "MarkFolderRead1";

    /**
     * Stays empty when the stream holds no field.
     */
    public String folderId = "";

    public MarkFolderReadMessage() {
        super(messageName);
    }

    public MarkFolderReadMessage(GruntInputStream in) throws IOException {
        super(messageName,in);
        if (in.available() == 0) {
            setVersion(GruntVersion.V1);
        }
        else {
            // 42 followed by three zero bytes selects the V1 layout, 43 the tagged layout
            int firstByte = in.read();
            if (firstByte == 42) {
                if (in.read() != 0 || in.read() != 0 || in.read() != 0) {
                    return;
                }
                setVersion(GruntVersion.V1);
                readFieldsV1(in, true);
            } else if (firstByte == 43) {
                readFields(in);
            } else {
                throw new RuntimeException("Incompatable grunt version '" + firstByte + "'");
            }
        }
    }

    /**
     * Reads a single 16-tagged string. Any non-READ result leaves folderId empty.
     */
    protected void readFields(GruntInputStream in) throws IOException {
        if (in.available() == 0) return;
        ReadAction read_status = shouldReadNext(16, in);
        switch (read_status) {
            case READ: folderId = PackingUtils.unpackString(in);
            default: break;
        }
    }

    /**
     * Only the first marker is checked, and only when inProcess is false, because folderId is the
     * sole field.
     */
    protected void readFieldsV1(GruntInputStream in, boolean inProcess) throws IOException {
        if (!inProcess && ((in.available() == 0) || (PackingUtils.unpackInt(in) != 42))) {
            return;
        }
        folderId = PackingUtils.unpackString(in);
    }

    @Override
    public void writeData(GruntOutputStream out) throws IOException {
        out.write(16);
        PackingUtils.packString(out,folderId);
    }

    @Override
    public void writeDataV1(GruntOutputStream out) throws IOException {
        // This 42 is the value the reading constructor recognises as the V1 marker.
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out,folderId);
    }

}
