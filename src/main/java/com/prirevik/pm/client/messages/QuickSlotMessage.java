/*
 * Carries a quick-slot record: a numeric id, a list of DisplayLayer entries, each with nested
 * LocationMessage elements and boolean flags, and three strings. The stream constructor picks the
 * V1 reader or the grouped reader from the leading tag byte, and writeDataV1 and writeData produce
 * the matching layouts. The grouped layout puts a 16 marker before every field and stores the
 * layer list column by column inside a group, with the nested elements in a further group. The V1
 * layout hands each layer to DisplayLayer's own V1 methods and chains the top-level fields behind
 * 42 markers. Readers and writers must keep the same field order.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuickSlotMessage extends GruntMessage {
	
	private static final String typeName = "QuickSlot1";
	
	public Integer slotId = 0;
	/**
	 * writeData walks slots and each layer's elements and flags lists, so none of them may be
	 * null.
	 */
	public List<DisplayLayer> slots = new ArrayList<DisplayLayer>(0);
	public String slotKey = "";
	public String slotLabel = "";
	public String type = "";
	
	/**
	 * Creates a new message.
	 */
	public QuickSlotMessage() {
		super(typeName);
	}
	
	/**
	 * Creates a new message and reads the field data from the specified input
	 * stream.
	 */
	public QuickSlotMessage(GruntInputStream input) throws IOException {
		super(typeName, input);
		// When nothing follows the base header, the result is a V1 message with all defaults.
		if (input.available() == 0) {
			setVersion(GruntVersion.V1);
		}
		else {
			int tag = input.read();
			if (tag == 42) {
				// Tag 42 must be followed by three zero bytes. They are consumed here, so
				// readFieldsV1 skips its own marker.
				if (input.read() == 0 && input.read() == 0 && input.read() == 0) {
					setVersion(GruntVersion.V1);
					readFieldsV1(input, true);
				}
			}
			else if (tag == 43) {
				readFields(input);
			}
			else {
				throw new RuntimeException("Incompatable grunt version '" + tag + "'");
			}
		}
	}
	
	/**
	 * Reads the grouped layout in the order slotId, slots, slotKey, slotLabel, type. A field is
	 * read only while input remains and shouldReadNext answers READ. A RETURN ends the whole
	 * method, so every field after that point keeps its default, including the top-level strings
	 * that follow the slots group.
	 */
	protected void readFields(GruntInputStream input) throws IOException {
		if (input.available() != 0) {
			switch (shouldReadNext(16, input)) {
				case READ:
					slotId = PackingUtils.unpackInt(input);
					break;
				case RETURN:
					return;
			}
		}
		if (input.available() != 0) {
			switch (shouldReadNext(16, input)) {
				case READ:
					// Inside the slots group the count comes first, then one column per
					// DisplayLayer field: label, elements, flags, order, depth, visible, enabled.
					input.enterGroup();
					int slotsSize = PackingUtils.unpackInt(input);
					slots = new ArrayList<DisplayLayer>(slotsSize);
					// Empty layers are created up front because each later column fills one field
					// across all layers in list order.
					for (int index = 0; index < slotsSize; ++index) {
						DisplayLayer element = new DisplayLayer();
						slots.add(element);
					}
					if (input.available() != 0) {
						switch (shouldReadNext(16, input)) {
							case READ:
								Iterator<DisplayLayer> iterator = slots.iterator();
								while (iterator.hasNext()) {
									DisplayLayer element = iterator.next();
									element.label = PackingUtils.unpackString(input);
								}
								break;
							case RETURN:
								return;
						}
					}
					if (input.available() != 0) {
						switch (shouldReadNext(16, input)) {
							case READ:
								// The elements column is its own group: first one size per layer,
								// then mapX, mapY and mapName columns that run over every element
								// of every layer in turn. For layers holding 1 and 2 elements, the
								// sizes read are 1 and 2. Each column then holds three values,
								// ordered layer 0 element 0, layer 1 element 0, layer 1 element 1.
								input.enterGroup();
								Iterator<DisplayLayer> iterator = slots.iterator();
								while (iterator.hasNext()) {
									DisplayLayer displayLayer = iterator.next();
									int elementsSize = PackingUtils.unpackInt(input);
									displayLayer.elements = new ArrayList<LocationMessage>(elementsSize);
									for (int index = 0; index < elementsSize; ++index) {
										LocationMessage element = new LocationMessage();
										displayLayer.elements.add(element);
									}
								}
								if (input.available() != 0) {
									switch (shouldReadNext(16, input)) {
										case READ:
											iterator = slots.iterator();
											while (iterator.hasNext()) {
												DisplayLayer displayLayer = iterator.next();
												// The inner iterator walks the placeholder list
												// built by the sizes pass, so each value lands on
												// the matching element.
												for (Iterator<LocationMessage> iterator0 = displayLayer.elements.iterator(); iterator0.hasNext();) {
													LocationMessage element = iterator0.next();
													element.mapX = PackingUtils.unpackFloat(input);
												}
											}
											break;
										case RETURN:
											return;
									}
								}
								if (input.available() != 0) {
									switch (shouldReadNext(16, input)) {
										case READ:
											iterator = slots.iterator();
											while (iterator.hasNext()) {
												DisplayLayer displayLayer = iterator.next();
												for (Iterator<LocationMessage> iterator0 = displayLayer.elements.iterator(); iterator0.hasNext();) {
													LocationMessage element = iterator0.next();
													element.mapY = PackingUtils.unpackFloat(input);
												}
											}
											break;
										case RETURN:
											return;
									}
								}
								if (input.available() != 0) {
									switch (shouldReadNext(16, input)) {
										case READ:
											iterator = slots.iterator();
											while (iterator.hasNext()) {
												DisplayLayer displayLayer = iterator.next();
												for (Iterator<LocationMessage> iterator0 = displayLayer.elements.iterator(); iterator0.hasNext();) {
													LocationMessage element = iterator0.next();
													element.mapName = PackingUtils.unpackString(input);
												}
											}
											break;
										case RETURN:
											return;
									}
								}
								input.exitGroup();
								break;
							case RETURN:
								return;
						}
					}
					if (input.available() != 0) {
						switch (shouldReadNext(16, input)) {
							case READ:
								Iterator<DisplayLayer> iterator = slots.iterator();
								while (iterator.hasNext()) {
									DisplayLayer displayLayer = iterator.next();
									// Unlike the other columns, flags are stored per layer as a
									// size followed by that many booleans; for layers with 2 and 0
									// flags the column reads 2, b, b, 0.
									int flagsSize = PackingUtils.unpackInt(input);
									displayLayer.flags = new ArrayList<Boolean>(flagsSize);
									for (int index = 0; index < flagsSize; ++index) {
										Boolean element = PackingUtils.unpackBoolean(input);
										displayLayer.flags.add(element);
									}
								}
								break;
							case RETURN:
								return;
						}
					}
					if (input.available() != 0) {
						switch (shouldReadNext(16, input)) {
							case READ:
								Iterator<DisplayLayer> iterator = slots.iterator();
								while (iterator.hasNext()) {
									DisplayLayer element = iterator.next();
									element.order = PackingUtils.unpackInt(input);
								}
								break;
							case RETURN:
								return;
						}
					}
					if (input.available() != 0) {
						switch (shouldReadNext(16, input)) {
							case READ:
								Iterator<DisplayLayer> iterator = slots.iterator();
								while (iterator.hasNext()) {
									DisplayLayer element = iterator.next();
									element.depth = PackingUtils.unpackInt(input);
								}
								break;
							case RETURN:
								return;
						}
					}
					if (input.available() != 0) {
						switch (shouldReadNext(16, input)) {
							case READ:
								Iterator<DisplayLayer> iterator = slots.iterator();
								while (iterator.hasNext()) {
									DisplayLayer element = iterator.next();
									element.visible = PackingUtils.unpackBoolean(input);
								}
								break;
							case RETURN:
								return;
						}
					}
					if (input.available() != 0) {
						switch (shouldReadNext(16, input)) {
							case READ:
								Iterator<DisplayLayer> iterator = slots.iterator();
								while (iterator.hasNext()) {
									DisplayLayer element = iterator.next();
									element.enabled = PackingUtils.unpackBoolean(input);
								}
								break;
							case RETURN:
								return;
						}
					}
					input.exitGroup();
					break;
				case RETURN:
					return;
			}
		}
		if (input.available() != 0) {
			switch (shouldReadNext(16, input)) {
				case READ:
					slotKey = PackingUtils.unpackString(input);
					break;
				case RETURN:
					return;
			}
		}
		if (input.available() != 0) {
			switch (shouldReadNext(16, input)) {
				case READ:
					slotLabel = PackingUtils.unpackString(input);
					break;
				case RETURN:
					return;
			}
		}
		// type is the last field, so there is nothing left to skip on RETURN.
		if (input.available() != 0) {
			switch (shouldReadNext(16, input)) {
				case READ:
					type = PackingUtils.unpackString(input);
					break;
			}
		}
	}
	
	/**
	 * Each V1 field sits inside the previous one's check: slotId follows the first marker, and
	 * slots, slotKey, slotLabel and type each need a packed 42 before them. A missing marker
	 * leaves that field and all later ones at their defaults.
	 */
	protected void readFieldsV1(GruntInputStream input, boolean skipFlags) throws IOException {
		if (skipFlags || (input.available() != 0 && PackingUtils.unpackInt(input) == 42)) {
			slotId = PackingUtils.unpackInt(input);
			if (input.available() != 0 && PackingUtils.unpackInt(input) == 42) {
				int slotsSize = PackingUtils.unpackInt(input);
				slots = new ArrayList<DisplayLayer>(slotsSize);
				for (int index = 0; index < slotsSize; ++index) {
					DisplayLayer element = new DisplayLayer();
					// Each layer reads its own V1 data and is passed false, so it checks its own
					// marker.
					element.readDataV1(input, false);
					slots.add(element);
				}
				if (input.available() != 0 && PackingUtils.unpackInt(input) == 42) {
					slotKey = PackingUtils.unpackString(input);
					if (input.available() != 0 && PackingUtils.unpackInt(input) == 42) {
						slotLabel = PackingUtils.unpackString(input);
						if (input.available() != 0 && PackingUtils.unpackInt(input) == 42) {
							type = PackingUtils.unpackString(input);
						}
					}
				}
			}
		}
	}
	
	@Override
	public void writeData(GruntOutputStream output) throws IOException {
		output.write(16);
		PackingUtils.packInt(output, slotId);
		output.write(16);
		output.enterGroup();
		PackingUtils.packInt(output, slots.size());
		output.write(16);
		Iterator<DisplayLayer> iterator = slots.iterator();
		while (iterator.hasNext()) {
			DisplayLayer element = iterator.next();
			PackingUtils.packString(output, element.label);
		}
		output.write(16);
		// This inner group must hold the per-layer sizes before the three element columns, because
		// readFields builds the placeholders from those sizes.
		output.enterGroup();
		iterator = slots.iterator();
		while (iterator.hasNext()) {
			DisplayLayer displayLayer = iterator.next();
			PackingUtils.packInt(output, displayLayer.elements.size());
		}
		output.write(16);
		iterator = slots.iterator();
		while (iterator.hasNext()) {
			DisplayLayer displayLayer = iterator.next();
			for (Iterator<LocationMessage> iterator0 = displayLayer.elements.iterator(); iterator0.hasNext();) {
				LocationMessage element = iterator0.next();
				PackingUtils.packFloat(output, element.mapX);
			}
		}
		output.write(16);
		iterator = slots.iterator();
		while (iterator.hasNext()) {
			DisplayLayer displayLayer = iterator.next();
			for (Iterator<LocationMessage> iterator0 = displayLayer.elements.iterator(); iterator0.hasNext();) {
				LocationMessage element = iterator0.next();
				PackingUtils.packFloat(output, element.mapY);
			}
		}
		output.write(16);
		iterator = slots.iterator();
		while (iterator.hasNext()) {
			DisplayLayer displayLayer = iterator.next();
			for (Iterator<LocationMessage> iterator0 = displayLayer.elements.iterator(); iterator0.hasNext();) {
				LocationMessage element = iterator0.next();
				PackingUtils.packString(output, element.mapName);
			}
		}
		// Closes the elements group before the flags column, mirroring the exitGroup call in
		// readFields.
		output.exitGroup();
		output.write(16);
		iterator = slots.iterator();
		while (iterator.hasNext()) {
			DisplayLayer displayLayer = iterator.next();
			PackingUtils.packInt(output, displayLayer.flags.size());
			Iterator<Boolean> iterator0 = displayLayer.flags.iterator();
			while (iterator0.hasNext()) {
				Boolean element = iterator0.next();
				PackingUtils.packBoolean(output, element);
			}
		}
		output.write(16);
		iterator = slots.iterator();
		while (iterator.hasNext()) {
			DisplayLayer element = iterator.next();
			PackingUtils.packInt(output, element.order);
		}
		output.write(16);
		iterator = slots.iterator();
		while (iterator.hasNext()) {
			DisplayLayer element = iterator.next();
			PackingUtils.packInt(output, element.depth);
		}
		output.write(16);
		iterator = slots.iterator();
		while (iterator.hasNext()) {
			DisplayLayer element = iterator.next();
			PackingUtils.packBoolean(output, element.visible);
		}
		output.write(16);
		iterator = slots.iterator();
		while (iterator.hasNext()) {
			DisplayLayer element = iterator.next();
			PackingUtils.packBoolean(output, element.enabled);
		}
		// Closes the slots group; the three strings that follow are top-level fields.
		output.exitGroup();
		output.write(16);
		PackingUtils.packString(output, slotKey);
		output.write(16);
		PackingUtils.packString(output, slotLabel);
		output.write(16);
		PackingUtils.packString(output, type);
	}
	
	@Override
	public void writeDataV1(GruntOutputStream output) throws IOException {
		// Each packed 42 is the marker readFieldsV1 expects before the next field; the first one
		// is checked only when skipFlags is false.
		PackingUtils.packInt(output, 42);
		PackingUtils.packInt(output, slotId);
		PackingUtils.packInt(output, 42);
		PackingUtils.packInt(output, slots.size());
		Iterator<DisplayLayer> iterator = slots.iterator();
		while (iterator.hasNext()) {
			DisplayLayer element = iterator.next();
			element.writeDataV1(output);
		}
		PackingUtils.packInt(output, 42);
		PackingUtils.packString(output, slotKey);
		PackingUtils.packInt(output, 42);
		PackingUtils.packString(output, slotLabel);
		PackingUtils.packInt(output, 42);
		PackingUtils.packString(output, type);
	}
	
}
