/*
 * Carries a string-to-string configuration map plus an integer revision, and converts both to and
 * from Grunt streams in two layouts. The stream constructor reads a leading marker byte and picks
 * one of two readers. readDataV1 handles the older layout, where each field is preceded by an int
 * 42 and key/value pairs are interleaved. readData handles the tagged layout, where every field is
 * preceded by a 16 byte and all keys come before all values. writeDataV1 and writeData produce
 * those two layouts, so each writer must stay in step with its reader field by field.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientConfigs extends GruntMessage {

    private static final String TYPE_NAME = "ClientConfigs1";
    public ClientConfigs() {
        super(TYPE_NAME);
    }

    /**
     * An empty stream marks the message V1 and leaves configs empty and revision 0. After a 42
     * marker the next three bytes must all be zero, or no field is read and the defaults stay. Any
     * marker other than 42 or 43 throws a RuntimeException naming it.
     */
    public ClientConfigs(GruntInputStream instream) throws IOException {
        super(TYPE_NAME, instream);
        if (instream.available() == 0) {
            setVersion(GruntVersion.V1);
        }
        else {
            // 42 followed by three zero bytes marks the V1 layout, 43 the tagged layout
            int version = instream.read();
            if (version == (byte) 42) {
                if (instream.read() == (byte) 0 && instream.read() == (byte) 0
                        && instream.read() == (byte) 0) {
                    setVersion(GruntVersion.V1);
                    // True because the marker has already been consumed above, so readDataV1 must
                    // not look for a leading type id.
                    readDataV1(instream, true);
                }
            }
            else if (version == (byte) 43) {
                readData(instream);
            }
            else {
                throw new RuntimeException("Incompatable grunt version '" + version + "'");
            }
        }
    }

    /**
     * Each field is decoded only when shouldReadNext accepts its 16 tag. A RETURN answer on the
     * configs tag stops decoding, and a stream that runs out before either field leaves the
     * remaining defaults in place.
     */
    protected void readData(GruntInputStream inStream) throws IOException {

        if (inStream.available() == 0) {
            return;

        }
        switch (shouldReadNext(16, inStream)) {
            case READ: {
                List<Integer> length0Size = new ArrayList<Integer>();

                this.configs = new HashMap<String, String>(0);

                // The count is checked against the bytes still available before any entry is read,
                // so a corrupt count fails at once instead of driving the loops below.
                length0Size.add(checkedSize(PackingUtils.unpackInt(inStream), inStream));

                // all keys are written first, then all values in the same order
                List<List<String>> namesInner = new ArrayList<List<String>>();
                namesInner.add(new ArrayList<String>());
                for (int index1 = 0; index1 < length0Size.get(0); index1 = index1 + 1) {
                    String newValue0 = (String) PackingUtils.unpackString(inStream);

                    namesInner.get(0).add(newValue0);

                }

                List<List<String>> valuesInner = new ArrayList<List<String>>();
                valuesInner.add(new ArrayList<String>());
                for (int index3 = 0; index3 < length0Size.get(0); index3 = index3 + 1) {
                    String newValue1 = (String) PackingUtils.unpackString(inStream);

                    valuesInner.get(0).add(newValue1);

                }

                // Keys and values are paired by position, e.g. names [a, b] and values [1, 2] give
                // {a=1, b=2}. A repeated key keeps the later value, so the map can end up smaller
                // than the count.
                for (int index5 = 0; index5 < length0Size.get(0); index5 = index5 + 1) {
                    this.configs.put(namesInner.get(0).get(index5), valuesInner.get(0).get(index5));

                }
                break;
            }
            case RETURN:
                return;
            default:
                break;
        }

        if (inStream.available() == 0) {
            return;
        }
        switch (shouldReadNext(16, inStream)) {
            case READ:
                this.revision = (int) PackingUtils.unpackInt(inStream);
                break;
            default:
                break;
        }

    }

    /**
     * When ignoreTypeId is false, a leading int must equal 42 or nothing is read. Pairs arrive
     * interleaved, key then value. The revision is read only if bytes remain and the next int is
     * 42; a different int is consumed and revision stays 0.
     */
    protected void readDataV1(GruntInputStream inStream, boolean ignoreTypeId) throws IOException {

        if (ignoreTypeId == false) {
            long _msgTypeId = 0;
            if (inStream.available() == 0) {
                return;
            }
            _msgTypeId = PackingUtils.unpackInt(inStream);
            if (_msgTypeId != 42) {
                return;
            }
        }
        int size = 0;
        size = checkedSize(PackingUtils.unpackInt(inStream), inStream);
        this.configs = new HashMap<String, String>(size);
        for (int index0 = 0; index0 < size; index0++) {
            String hashvalName0 = PackingUtils.unpackString(inStream);

            String hashvalValue0 = PackingUtils.unpackString(inStream);

            this.configs.put(hashvalName0, hashvalValue0);

        }

        if (inStream.available() == 0) {
            return;
        }

        long _msgTypeId0 = 0;
        _msgTypeId0 = PackingUtils.unpackInt(inStream);
        if (_msgTypeId0 == 42) {
            this.revision = (int) PackingUtils.unpackInt(inStream);
        }

    }

    /**
     * Rejects negative counts and counts larger than the remaining available bytes, e.g. a count
     * of 5 with 3 bytes left throws IOException.
     */
    private static int checkedSize(long size, GruntInputStream inStream) throws IOException {
        if (size < 0 || size > inStream.available()) {
            throw new IOException("Invalid collection size " + size);
        }
        return (int) size;
    }

    /**
     * Public defaults, an empty map and revision 0, remain whenever the matching field is absent
     * from the stream.
     */
    public Map<String, String> configs = new HashMap<String, String>(0);
    public Integer revision = 0;

    @Override
    public void writeData(GruntOutputStream outStream) throws IOException {

        // Each field gets its own 16 tag, matching the two shouldReadNext checks in readData.
        outStream.write(16);
        PackingUtils.packInt(outStream, this.configs.size());
        // Records the order in which keys are written, so the values loop below writes each value
        // in that same order. readData relies on this when it pairs the two lists by position.
        Map<Map<String, String>, List<String>> namesInner0 = new HashMap<Map<String, String>, List<String>>();
        namesInner0.put(this.configs, new ArrayList<String>());
        for (String key : this.configs.keySet()) {
            PackingUtils.packString(outStream, key);
            namesInner0.get(this.configs).add(key);
        }
        for (String key : namesInner0.get(this.configs)) {
            PackingUtils.packString(outStream, this.configs.get(key));
        }

        outStream.write(16);
        PackingUtils.packInt(outStream, this.revision);

    }

    @Override
    public void writeDataV1(GruntOutputStream outStream) throws IOException {
        // Mirrors readDataV1: 42, count, interleaved key/value pairs, then 42 and the revision.
        // The leading 42 is the int readDataV1 checks when ignoreTypeId is false.
        PackingUtils.packInt(outStream, 42);
        PackingUtils.packInt(outStream, this.configs.size());
        for (Map.Entry<String, String> entry : this.configs.entrySet()) {
            PackingUtils.packString(outStream, entry.getKey());

            PackingUtils.packString(outStream, entry.getValue());

        }
        PackingUtils.packInt(outStream, 42);
        PackingUtils.packInt(outStream, this.revision);

    }
}
