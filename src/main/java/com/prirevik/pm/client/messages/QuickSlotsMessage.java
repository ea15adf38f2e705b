/*
 * Converts a quick-slot state between its fields and a binary stream, in both directions. The
 * state is a selected index plus a list of slot groups, each holding display layers that in turn
 * hold locations. The stream constructor reads the leading bytes to choose a reader: readFields
 * handles the tagged layout and readLegacy handles the older layout. writeData and writeDataV1
 * produce those same two layouts, in the order the matching reader consumes them. In the tagged
 * layout, each field is written for every element of its list before the next field begins, rather
 * than one object at a time.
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

public class QuickSlotsMessage extends GruntMessage {
	
	/**
	 * Passed to both superclass constructors, so messages built empty and messages parsed from a
	 * stream carry the same name.
	 */
	private static final String messageName = "QuickSlots1";
	
	/**
	 * Both defaults stay in place whenever the stream ends or skips the field, so a parsed message
	 * never has a null index or group list from that cause.
	 */
	public Integer selectedIndex = 0;
	public List<QuickSlotMessage> slotGroups = new ArrayList<QuickSlotMessage>(0);

	public QuickSlotsMessage() {
		super(messageName);
    }
	
	/**
	 * The first byte after the superclass header picks the path. An empty remainder yields a V1
	 * message with defaults, 42 leads to the legacy reader, 43 leads to readFields, and any other
	 * value throws.
	 */
	public QuickSlotsMessage(GruntInputStream inStream) throws IOException {
        super(messageName, inStream);
        if (inStream.available() == 0) {
            setVersion(GruntVersion.V1);
            return;
        }
        int version = inStream.read();
        if (version == 42) {
            // The && chain stops at the first nonzero byte. In that case the constructor returns
            // with defaults and without calling setVersion, and fewer than three bytes may have
            // been consumed.
            if (inStream.read() == 0 && inStream.read() == 0 && inStream.read() == 0) {
                setVersion(GruntVersion.V1);
                readLegacy(inStream, true);
            }
            return;
        } else if (version != 43) {
            // This is an unchecked RuntimeException, not the IOException the constructor declares,
            // so callers that catch only IOException will not see it.
            throw new RuntimeException("Incompatable grunt version '" + version + "'");
        }
        readFields(inStream);
    }
	
    /**
     * Each field is preceded by a marker of 16, and shouldReadNext decides whether to unpack it.
     * On READ the field is unpacked, RETURN stops parsing, and any other result keeps the default
     * and moves to the next field. Running out of bytes before a field also stops parsing, so a
     * truncated stream yields a partially filled message.
     */
    protected void readFields(GruntInputStream stream) throws IOException {
        if (stream.available() == 0) {
            return;
        }
        switch (shouldReadNext(16, stream)) {
        case READ:
            selectedIndex = PackingUtils.unpackInt(stream);
            break;
        case RETURN:
            return;
        default:
            break;
        }
        
        if (stream.available() == 0) {
            return;
        }
        int slotGroupCount = 0;
        // break LOOP leaves this whole outer switch, so every later field keeps its default. Any
        // exitGroup calls below the break are skipped. This outer switch has no RETURN case, so
        // that result falls through to default and reads nothing.
        LOOP: switch (shouldReadNext(16, stream)) {
        case READ:
            stream.enterGroup();
            //slotGroups
            slotGroupCount = checkCount(PackingUtils.unpackInt(stream), stream);
            slotGroups = new ArrayList<QuickSlotMessage>(slotGroupCount);
            for (int i = 0; i < slotGroupCount; i++) {
                QuickSlotMessage item = new QuickSlotMessage();
                slotGroups.add(item);
            }
            //slotGroups.slotId
            if (stream.available() != 0) {
                switch (shouldReadNext(16, stream)) {
                case READ:
                    // Values arrive in list order, so the i-th unpacked slotId belongs to the i-th
                    // group created above.
                    for (QuickSlotMessage item : slotGroups) {
                        item.slotId = PackingUtils.unpackInt(stream);
                    }
                    break;
                case RETURN:
                    break LOOP;
                default:
                    break;
                }
            }
            //slotGroups.slots
            if (stream.available() != 0) {
                switch (shouldReadNext(16, stream)) {
                case READ:
                    // This is a nested group for the slots block. It is closed by the exitGroup
                    // after the enabled field, and only when every inner field is read without a
                    // break LOOP.
                    stream.enterGroup();
                    int total = 0;
                    for (QuickSlotMessage item : slotGroups) {
                        // All slot counts come first, one per group, before any slot data. For
                        // example, two groups with 1 and 2 slots send the counts 1 then 2, and the
                        // label block that follows then holds 3 strings.
                        int slotsCount = checkCount(PackingUtils.unpackInt(stream), stream);
                        total = checkCount(total + slotsCount, stream);
                        item.slots = new ArrayList<DisplayLayer>(slotsCount);
                        for (int i = 0; i < slotsCount; i++) {
                            DisplayLayer display = new DisplayLayer();
                            item.slots.add(display);
                        }
                    }
                    //slotGroups.slots.label
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                        case READ:
                            for (QuickSlotMessage item : slotGroups) {
                                for (DisplayLayer display : item.slots) {
                                    // The labels are flattened across groups: every slot of the
                                    // first group, then every slot of the second, and so on.
                                    display.label = PackingUtils.unpackString(stream);
                                }
                            }
                            break;
                        case RETURN:
                            break LOOP;
                        default:
                            break;
                        }
                    }
                    //slotGroups.slots.elements
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                        case READ:
                            // This is the innermost group. It holds one element count per display
                            // layer in flattened order, followed by the mapX, mapY and mapName
                            // columns.
                            stream.enterGroup();
                            int total2 = 0;
                            for (QuickSlotMessage item : slotGroups) {
                                for (DisplayLayer display : item.slots) {
                                    int enlementsCount = checkCount(PackingUtils.unpackInt(stream), stream);
                                    total2 = checkCount(total2 + enlementsCount, stream);
                                    display.elements = new ArrayList<LocationMessage>(enlementsCount);
                                    for (int i = 0; i < enlementsCount; i++) {
                                        LocationMessage loc = new LocationMessage();
                                        display.elements.add(loc);
                                    }
                                }
                            }
                            //slotGroups.slots.elements.mapX
                            if (stream.available() != 0) {
                                switch (shouldReadNext(16, stream)) {
                                case READ:
                                    for (QuickSlotMessage item : slotGroups) {
                                        for (DisplayLayer display : item.slots) {
                                            for (LocationMessage m : display.elements) {
                                                // For a given slot, mapX, mapY and mapName are read
                                                // in three separate passes. The n-th value of each
                                                // column belongs to the same LocationMessage.
                                                m.mapX = PackingUtils.unpackFloat(stream);
                                            }
                                        }
                                    }
                                    break;
                                case RETURN:
                                    break LOOP;
                                default:
                                    break;
                                }
                            }
                            //slotGroups.slots.elements.mapY
                            if (stream.available() != 0) {
                                switch (shouldReadNext(16, stream)) {
                                case READ:
                                    for (QuickSlotMessage item : slotGroups) {
                                        for (DisplayLayer display : item.slots) {
                                            for (LocationMessage m : display.elements) {
                                                m.mapY = PackingUtils.unpackFloat(stream);
                                            }
                                        }
                                    }
                                    break;
                                case RETURN:
                                    break LOOP;
                                default:
                                    break;
                                }
                            }
                            //slotGroups.slots.elements.mapName
                            if (stream.available() != 0) {
                                switch (shouldReadNext(16, stream)) {
                                case READ:
                                    for (QuickSlotMessage item : slotGroups) {
                                        for (DisplayLayer display : item.slots) {
                                            for (LocationMessage m : display.elements) {
                                                m.mapName = PackingUtils.unpackString(stream);
                                            }
                                        }
                                    }
                                    break;
                                case RETURN:
                                    break LOOP;
                                default:
                                    break;
                                }
                            }
                            // This closes the elements group opened above, before the flags field,
                            // which belongs to the enclosing slots group.
                            stream.exitGroup();
                            break;
                        case RETURN:
                            break LOOP;
                        default:
                            break;
                        }
                    }
                    //slotGroups.slots.flags
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                        case READ:
                            for (QuickSlotMessage item : slotGroups) {
                                for (DisplayLayer display : item.slots) {
                                    // Unlike the other lists, each display's flag count is
                                    // followed directly by its own flags. The counts are not
                                    // gathered ahead of the values.
                                    int flagCount = checkCount(PackingUtils.unpackInt(stream), stream);
                                    display.flags = new ArrayList<Boolean>(flagCount);
                                    for (int i = 0; i < flagCount; i++) {
                                        Boolean flag = PackingUtils.unpackBoolean(stream);
                                        display.flags.add(flag);
                                    }
                                }
                            }
                            break;
                        case RETURN:
                            break LOOP;
                        default:
                            break;
                        }
                    }
                    //slotGroups.slots.order
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                        case READ:
                            for (QuickSlotMessage item : slotGroups) {
                                for (DisplayLayer display : item.slots) {
                                    display.order = PackingUtils.unpackInt(stream);
                                }
                            }
                            break;
                        case RETURN:
                            break LOOP;
                        default:
                            break;
                        }
                    }
                    //slotGroups.slots.depth
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                        case READ:
                            for (QuickSlotMessage item : slotGroups) {
                                for (DisplayLayer display : item.slots) {
                                    display.depth = PackingUtils.unpackInt(stream);
                                }
                            }
                            break;
                        case RETURN:
                            break LOOP;
                        default:
                            break;
                        }
                    }
                    //slotGroups.slots.visible
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                        case READ:
                            for (QuickSlotMessage item : slotGroups) {
                                for (DisplayLayer display : item.slots) {
                                    display.visible = PackingUtils.unpackBoolean(stream);
                                }
                            }
                            break;
                        case RETURN:
                            break LOOP;
                        default:
                            break;
                        }
                    }
                    //slotGroups.slots.enabled
                    if (stream.available() != 0) {
                        switch (shouldReadNext(16, stream)) {
                        case READ:
                            for (QuickSlotMessage item : slotGroups) {
                                for (DisplayLayer display : item.slots) {
                                    display.enabled = PackingUtils.unpackBoolean(stream);
                                }
                            }
                            break;
                        case RETURN:
                            break LOOP;
                        default:
                            break;
                        }
                    }
                    // This closes the slots group. The slotKey, slotLabel and type fields that
                    // follow are read inside the outer slotGroups group only.
                    stream.exitGroup();
                    break;
                case RETURN:
                    break LOOP;
                default:
                    break;
                }
            }
            //slotGroups.slotKey
            if (stream.available() != 0) {
                switch (shouldReadNext(16, stream)) {
                case READ:
                    for (QuickSlotMessage item : slotGroups) {
                        item.slotKey = PackingUtils.unpackString(stream);
                    }
                    break;
                case RETURN:
                    break LOOP;
                default:
                    break;
                }
            }
            //slotGroups.slotLabel
            if (stream.available() != 0) {
                switch (shouldReadNext(16, stream)) {
                case READ:
                    for (QuickSlotMessage item : slotGroups) {
                        item.slotLabel = PackingUtils.unpackString(stream);
                    }
                    break;
                case RETURN:
                    break LOOP;
                default:
                    break;
                }
            }
            //slotGroups.type
            if (stream.available() != 0) {
                switch (shouldReadNext(16, stream)) {
                case READ:
                    for (QuickSlotMessage item : slotGroups) {
                        item.type = PackingUtils.unpackString(stream);
                    }
                    break;
                case RETURN:
                    break LOOP;
                default:
                    break;
                }
            }
            // This closes the group opened at the start of the slotGroups block. It is reached
            // only when no inner field triggered break LOOP.
            stream.exitGroup();
            break;
        default:
            break;
        }
    }
    
    /**
     * Reads the older layout, in which each section is introduced by a packed int heading of 42.
     * When readHeading is true, the leading heading is taken as already consumed, which is how the
     * constructor calls it.
     */
    protected void readLegacy(GruntInputStream stream, boolean readHeading) throws IOException {
        // When readHeading is false, the heading is read and must equal 42. Otherwise nothing is
        // parsed and the defaults remain.
        if (readHeading || stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
        	selectedIndex = PackingUtils.unpackInt(stream);
        	if (stream.available() == 0) {
                return;
            }
            int heading = PackingUtils.unpackInt(stream);
            // A second heading other than 42 leaves slotGroups as the empty default, even though
            // selectedIndex was already set.
            if (heading == 42) {
            	int slotGroupCount = checkCount(PackingUtils.unpackInt(stream), stream);
            	slotGroups = new ArrayList<QuickSlotMessage>(slotGroupCount);
            	for (int i = 0; i < slotGroupCount; i++) {
            		QuickSlotMessage slot = new QuickSlotMessage();
                	// Each group parses itself through readFieldsV1 with false, one whole group at
                	// a time. This differs from the field-by-field layout that readFields uses.
                	slot.readFieldsV1(stream, false);
                	slotGroups.add(slot);
            	}
            }
		}
    }
    
    
    /**
     * The count is rejected when it is negative or larger than the remaining byte count. For
     * example, a count of 5 with 3 bytes available throws IOException, so a corrupt count cannot
     * size a list beyond what the input could hold.
     */
    private static int checkCount(int count, GruntInputStream stream) throws IOException {
        if (count < 0 || count > stream.available()) {
            throw new IOException("Invalid element count " + count);
        }
        return count;
    }
    
    /**
     * Always writes every field, each preceded by the marker 16, in the exact order readFields
     * expects. Every group's slots, and every slot's elements and flags, must be non-null, because
     * their sizes are read here without checks.
     */
    @Override
    public void writeData(GruntOutputStream stream) throws IOException {
        stream.write(16);
        PackingUtils.packInt(stream, selectedIndex);
        stream.write(16);
        // The enterGroup and exitGroup calls nest as slotGroups, then slots, then elements,
        // matching the enterGroup and exitGroup calls in readFields. Moving any of them would
        // shift which fields a reader finds inside each group.
        stream.enterGroup();
        	PackingUtils.packInt(stream, slotGroups.size());
        	stream.write(16);
        	// There is one slotId per group, in list order. For example, two groups produce two
        	// packed ints here.
        	for (QuickSlotMessage item : slotGroups) {
        		PackingUtils.packInt(stream, item.slotId);
        	}
        	stream.write(16);
        	stream.enterGroup();
        		for (QuickSlotMessage item : slotGroups) {
	        		// One slot count is written per group before any slot data. This is what lets
	        		// readFields build every slot list before the label column arrives.
	        		PackingUtils.packInt(stream, item.slots.size());
	        	}
        		stream.write(16);
        		for (QuickSlotMessage item : slotGroups) {
	        		for (DisplayLayer display : item.slots) {
	        			PackingUtils.packString(stream, display.label);
	        		}
	        	}
        		stream.write(16);
        		stream.enterGroup();
        		for (QuickSlotMessage item : slotGroups) {
	        		for (DisplayLayer display : item.slots) {
	        			// One element count is written per display layer, flattened across all
	        			// groups. The three location columns follow.
	        			PackingUtils.packInt(stream, display.elements.size());
	        		}
        		}
        		stream.write(16);
        		for (QuickSlotMessage item : slotGroups) {
	        		for (DisplayLayer display : item.slots) {
	        			for (LocationMessage m : display.elements) {
		        			PackingUtils.packFloat(stream, m.mapX);
		        		}
	        		}
        		}
        		stream.write(16);
        		for (QuickSlotMessage item : slotGroups) {
	        		for (DisplayLayer display : item.slots) {
	        			for (LocationMessage m : display.elements) {
		        			PackingUtils.packFloat(stream, m.mapY);
		        		}
	        		}
        		}
        		stream.write(16);
        		for (QuickSlotMessage item : slotGroups) {
	        		for (DisplayLayer display : item.slots) {
	        			for (LocationMessage m : display.elements) {
		        			PackingUtils.packString(stream, m.mapName);
		        		}
	        		}
        		}
        		// The elements group is closed before flags, matching where readFields exits it.
        		stream.exitGroup();
        		stream.write(16);
        		for (QuickSlotMessage item : slotGroups) {
	        		for (DisplayLayer display : item.slots) {
	        			// Each layer's flag count is written immediately before that layer's
	        			// flags. This matches the interleaved read of the flags column.
	        			PackingUtils.packInt(stream, display.flags.size());
	        			for (Boolean flag : display.flags) {
		        			PackingUtils.packBoolean(stream, flag);
		        		}
	        		}
        		}
	        	stream.write(16);
	        	for (QuickSlotMessage item : slotGroups) {
	        		for (DisplayLayer display : item.slots) {
	        			PackingUtils.packInt(stream, display.order);
	        		}
	        	}
	        	stream.write(16);
	        	for (QuickSlotMessage item : slotGroups) {
	        		for (DisplayLayer display : item.slots) {
	        			PackingUtils.packInt(stream, display.depth);
	        		}
	        	}
	        	stream.write(16);
	        	for (QuickSlotMessage item : slotGroups) {
	        		for (DisplayLayer display : item.slots) {
	        			PackingUtils.packBoolean(stream, display.visible);
	        		}
	        	}
	        	stream.write(16);
	        	for (QuickSlotMessage item : slotGroups) {
	        		for (DisplayLayer display : item.slots) {
	        			PackingUtils.packBoolean(stream, display.enabled);
	        		}
	        	}
        	// This closes the slots group. slotKey, slotLabel and type are written only inside the
        	// outer group, which closes last.
        	stream.exitGroup();
        	stream.write(16);
        	for (QuickSlotMessage item : slotGroups) {
        		PackingUtils.packString(stream, item.slotKey);
        	}
        	stream.write(16);
        	for (QuickSlotMessage item : slotGroups) {
        		PackingUtils.packString(stream, item.slotLabel);
        	}
        	stream.write(16);
        	for (QuickSlotMessage item : slotGroups) {
        		PackingUtils.packString(stream, item.type);
        	}
    	stream.exitGroup();
    }

    @Override
    public void writeDataV1(GruntOutputStream stream) throws IOException {
        // The layout mirrors readLegacy: a heading of 42, selectedIndex, a second heading of 42,
        // the group count, and then each group's own V1 encoding in list order.
        PackingUtils.packInt(stream, 42);
        PackingUtils.packInt(stream, selectedIndex);
        PackingUtils.packInt(stream, 42);
        PackingUtils.packInt(stream, slotGroups.size());
        for (QuickSlotMessage item : slotGroups) {
        	item.writeDataV1(stream);
    	}
    }
}
