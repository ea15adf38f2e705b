/*
 * Carries a list of ResourceCost entries, each with a resource name and a cost, and converts it to
 * and from two wire layouts. The tagged layout, written by writeData and read by readFields, is
 * column-wise inside a group: a count, then all names under one 0x10 tag, then all costs under
 * another. The V1 layout is row-wise: marker 42, the count, then each entry's own V1 encoding,
 * read back through ResourceCost.readFieldsV1. Both readers pass the count through checkLength
 * before the list is allocated.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ResourceUpdateMessage extends GruntMessage {
    
    private static final String messageType = "ResourceUpdate1";
    
    /** The resource costs carried by this update. */
    public List resources = new ArrayList(0);
    
    public ResourceUpdateMessage() {
        super(messageType);
    }
    
    public ResourceUpdateMessage(GruntInputStream stream) throws java.io.IOException {
        super(messageType, stream);
        
        // An empty body gives V1 with an empty list.
        if (stream.available() == 0) {
            setVersion(GruntVersion.V1);
        } else {
            int formatId = stream.read();
            
            if (formatId == 42) {
                // Format 42 needs three zero bytes after it; otherwise construction stops with the
                // list still empty and no version set.
                if (stream.read() != 0 || stream.read() != 0 || stream.read() != 0) {
                    return;
                }
                
                setVersion(GruntVersion.V1);
                readFieldsV1(stream, true);
            } else if (formatId == 43) {
                readFields(stream);
            } else {
                throw new RuntimeException("Incompatable grunt version '" + formatId + "'");
            }
        }
    }
    
    protected void readFields(GruntInputStream stream) throws java.io.IOException {
        if (stream.available() == 0)
            return;
        
        // The label lets a RETURN inside the nested column checks leave the whole switch at once.
        outer: switch (shouldReadNext(0x10, stream)) {
                case READ:
                    stream.enterGroup();
                    // The count comes first in the group. A count of 3, for example, creates three
                    // default ResourceCost objects, and the two column passes then fill them in
                    // place.
                    int resourcesLen = checkLength(PackingUtils.unpackInt(stream), stream);
                    resources = new ArrayList(resourcesLen);
                    
                    for (int i = 0; i < resourcesLen; i++) {
                        ResourceCost v = new ResourceCost();
                        resources.add(v);
                    }
                    
                    // Names arrive as one block of resourcesLen strings in list order; if this
                    // block is absent, each entry keeps its default name.
                    if (stream.available() != 0) {
                        switch (shouldReadNext(0x10, stream)) {
                                case READ:
                                    Iterator it = resources.iterator();
                                    while (it.hasNext()) {
                                        ((ResourceCost) it.next()).resourceName = PackingUtils.unpackString(stream);
                                    }
                                    break;
                                case RETURN:
                                    break outer;
                                default:
                                    break;
                        }
                    }
                    
                    // Costs follow as one block of ints in the same order, so the i-th cost pairs
                    // with the i-th name.
                    if (stream.available() != 0) {
                        switch (shouldReadNext(0x10, stream)) {
                                case READ:
                                    Iterator it = resources.iterator();
                                    while (it.hasNext()) {
                                        ((ResourceCost) it.next()).cost = PackingUtils.unpackInt(stream);
                                    }
                                    break;
                                case RETURN:
                                    break outer;
                                default:
                                    break;
                        }
                    }
                    
                    stream.exitGroup();
                    break;
                default:
                    break;
        }
    }
    
    protected void readFieldsV1(GruntInputStream stream, boolean first) throws java.io.IOException {
        if (first || (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42)) {
            // With first true the count follows directly; otherwise it must be preceded by marker
            // 42, and a missing or different marker leaves the list as it was.
            int resourcesLen = checkLength(PackingUtils.unpackInt(stream), stream);
            resources = new ArrayList(resourcesLen);
            
            for (int i = 0; i < resourcesLen; i++) {
                ResourceCost v = new ResourceCost();
                
                // Each entry decodes itself with first set to false, mirroring writeDataV1, which
                // has each entry write its own V1 encoding.
                v.readFieldsV1(stream, false);
                resources.add(v);
            }
        }
    }
    
    /**
     * Rejects a count below zero or above stream.available(). A count of 1000 with 40 bytes
     * available, for example, throws an IOException, so a corrupt count cannot size a huge list.
     */
    private static int checkLength(int len, GruntInputStream stream) throws java.io.IOException {
        if (len < 0 || len > stream.available()) {
            throw new java.io.IOException("Invalid resources length " + len);
        }
        return len;
    }
    
    @Override
    public void writeData(GruntOutputStream stream) throws java.io.IOException {
        // Tag, group start, then the count. Each column gets its own 0x10 tag even when the list
        // is empty, so an empty list still writes both tags.
        stream.write(0x10);
        stream.enterGroup();
        PackingUtils.packInt(stream, resources.size());
        
        stream.write(0x10);
        Iterator it = resources.iterator();
        while (it.hasNext()) {
            PackingUtils.packString(stream, ((ResourceCost) it.next()).resourceName);
        }
        
        stream.write(0x10);
        it = resources.iterator();
        while (it.hasNext()) {
            PackingUtils.packInt(stream, ((ResourceCost) it.next()).cost);
        }
        
        stream.exitGroup();
    }
    
    @Override
    public void writeDataV1(GruntOutputStream stream) throws java.io.IOException {
        // Unlike writeData, this writes no group and no per-column tags: after marker 42 and the
        // count, each entry is written whole, in list order.
        PackingUtils.packInt(stream, 42);
        PackingUtils.packInt(stream, resources.size());
        
        Iterator it = resources.iterator();
        while (it.hasNext()) {
            ((ResourceCost) it.next()).writeDataV1(stream);
        }
    }
}
