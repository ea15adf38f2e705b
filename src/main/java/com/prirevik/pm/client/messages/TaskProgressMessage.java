/*
 * Decodes and encodes a task record made of two strings and two integers, using the same two
 * layouts as CommentMessage. writeData and readData put the byte 16 before each field. writeDataV1
 * and readDataV1 put a packed int 42 before each field, except taskId, which follows the leading
 * marker directly. The stream constructor picks the reader from a leading byte, and readers leave
 * any field they do not reach at its initial value.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class TaskProgressMessage extends GruntMessage {

    private static final String messageName = "TaskProgress1";

    public String taskId = "";
    public String description = "";
    /**
     * progress and total are stored independently; nothing here checks that progress is
     * non-negative or stays within total.
     */
    public Integer progress = 0;
    public Integer total = 0;

    public TaskProgressMessage() {
        super(messageName);
    }

    /**
     * Chooses the reader as CommentMessage does. An empty remainder means V1 with default fields,
     * 42 followed by three zero bytes means V1 with the marker already consumed, 43 means
     * readData, and any other byte throws RuntimeException.
     */
    public TaskProgressMessage(GruntInputStream inputStream) throws IOException {
        super(messageName, inputStream);

        if (inputStream.available() == 0) {
            setVersion(GruntVersion.V1);
            return;
        }

        int version = inputStream.read();
        switch (version) {
            case 42:
                if (inputStream.read() == 0 && inputStream.read() == 0 && inputStream.read() == 0) {
                    setVersion(GruntVersion.V1);
                    readDataV1(inputStream, true);
                }
                break;
            case 43:
                readData(inputStream);
                break;
            default:
                throw new RuntimeException("Incompatable grunt version '" + version + "'");
        }
    }

    /**
     * Each field goes through shouldReadNext with the byte 16: READ decodes it, and RETURN stops
     * with later fields unchanged. total, the last field, needs no RETURN case.
     */
    protected void readData(GruntInputStream inputStream) throws IOException {
        // taskId
        if (inputStream.available() != 0) {
            switch (shouldReadNext(16, inputStream)) {
                case READ:
                    taskId = PackingUtils.unpackString(inputStream);
                    break;
                case RETURN:
                    return;
            }
        }

        // description
        if (inputStream.available() != 0) {
            switch (shouldReadNext(16, inputStream)) {
                case READ:
                    description = PackingUtils.unpackString(inputStream);
                    break;
                case RETURN:
                    return;
            }
        }

        // progress
        if (inputStream.available() != 0) {
            switch (shouldReadNext(16, inputStream)) {
                case READ:
                    progress = PackingUtils.unpackInt(inputStream);
                    break;
                case RETURN:
                    return;
            }
        }

        // total
        if (inputStream.available() != 0) {
            switch (shouldReadNext(16, inputStream)) {
                case READ:
                    total = PackingUtils.unpackInt(inputStream);
                    break;
            }
        }

    }

    /**
     * Reads taskId right after the leading marker, then requires the int 42 before description,
     * progress and total, stopping at an empty stream or any other value. Example: a stream that
     * ends right after description leaves progress and total at 0.
     */
    protected void readDataV1(GruntInputStream inputStream, boolean serialVersionUIDCheck) throws IOException {
        // when the caller has not already consumed the leading 42 marker, it must be read here
        if (!serialVersionUIDCheck && (inputStream.available() == 0 || PackingUtils.unpackInt(inputStream) != 42)) {
            return;
        }

        // taskId
        taskId = PackingUtils.unpackString(inputStream);

        // description
        if (inputStream.available() == 0 || PackingUtils.unpackInt(inputStream) != 42) {
            return;
        }

        description = PackingUtils.unpackString(inputStream);

        // progress
        if (inputStream.available() == 0 || PackingUtils.unpackInt(inputStream) != 42) {
            return;
        }

        progress = PackingUtils.unpackInt(inputStream);

        // total
        if (inputStream.available() == 0 || PackingUtils.unpackInt(inputStream) != 42) {
            return;
        }

        total = PackingUtils.unpackInt(inputStream);

    }

    /**
     * Emits the byte 16 before each of the four fields in the order readData expects; reordering
     * here requires the same change there.
     */
    @Override
    public void writeData(GruntOutputStream outputStream) throws IOException {
        // taskId
        outputStream.write(16);
        PackingUtils.packString(outputStream, taskId);

        // description
        outputStream.write(16);
        PackingUtils.packString(outputStream, description);

        // progress
        outputStream.write(16);
        PackingUtils.packInt(outputStream, progress);

        // total
        outputStream.write(16);
        PackingUtils.packInt(outputStream, total);

    }

    /**
     * Writes the leading 42 and taskId, then 42 before each other field; the marker positions must
     * match the checks in readDataV1.
     */
    @Override
    public void writeDataV1(GruntOutputStream outputStream) throws IOException {
        PackingUtils.packInt(outputStream, 42);

        // taskId
        PackingUtils.packString(outputStream, taskId);

        // description
        PackingUtils.packInt(outputStream, 42);
        PackingUtils.packString(outputStream, description);

        // progress
        PackingUtils.packInt(outputStream, 42);
        PackingUtils.packInt(outputStream, progress);

        // total
        PackingUtils.packInt(outputStream, 42);
        PackingUtils.packInt(outputStream, total);

    }

}
