/*
 * Holds a creation type: ids, text, an enabled flag, icon and sound paths, a list of display
 * layers with their location slots and flags, and a list of resource costs. The stream constructor
 * looks at the first bytes and picks one of two decoders: readFields for the tagged form or
 * readFieldsLegacy for the marker form. writeData and writeDataV1 produce those two forms in the
 * same field order their readers expect. In the tagged form, layer and cost data are stored column
 * by column across all entries, so a reader and its writer must always change together.
 * checkLength bounds every decoded count by the bytes still left in the stream.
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

public class CreationTypeMessage extends GruntMessage {
	private static final String MESSAGE_NAME = "CreationType1";

	public String typeId;
	public String typeName;
	/**
	 * One entry per display layer. In the tagged form each layer attribute (label, slots, flags,
	 * order, depth, visible, enabled) is a separate column that fills these objects by position.
	 */
	public List<DisplayLayer> infos;
	/**
	 * Resource name and cost pairs, filled by position in the same column-wise way as infos.
	 */
	public List<ResourceCost> options;
	public String description;
	public Boolean enabled;
	public String iconPath;
	public String soundPath;

	/**
	 * Sets every field to a non-null default (empty strings, empty lists, enabled false), so
	 * writeData can run on a fresh instance without touching a null list or string.
	 */
	public CreationTypeMessage() {
		super(MESSAGE_NAME);
		this.typeId = "";
		this.typeName = "";
		this.infos = new ArrayList(0);
		this.options = new ArrayList(0);
		this.description = "";
		this.enabled = Boolean.valueOf(false);
		this.iconPath = "";
		this.soundPath = "";
	}

	/**
	 * Decodes a message after the superclass has read its part of the stream. The fields are first
	 * reset to the same defaults as the no-argument constructor, so any field a decoder skips or
	 * never reaches keeps a known value.
	 */
	public CreationTypeMessage(GruntInputStream stream) throws IOException {
		super(MESSAGE_NAME, stream);
		this.typeId = "";
		this.typeName = "";
		this.infos = new ArrayList(0);
		this.options = new ArrayList(0);
		this.description = "";
		this.enabled = Boolean.valueOf(false);
		this.iconPath = "";
		this.soundPath = "";
		// An empty body is treated as the legacy version with every field left at its default.
		if(stream.available() == 0) {
			this.setVersion(GruntVersion.V1);
		} else {
			// 42 followed by three zero bytes marks the legacy V1 format, 43 the current one
			int firstByte = stream.read();
			// The fields are read only if all three bytes after 42 are zero; otherwise nothing
			// more is consumed and the defaults stay. Because these bytes replace the first marker
			// check, readFieldsLegacy is called with alreadyDiscriminated true.
			if(firstByte == 42) {
				firstByte = stream.read();
				if(firstByte == 0) {
					firstByte = stream.read();
					if(firstByte == 0) {
						firstByte = stream.read();
						if(firstByte == 0) {
							this.setVersion(GruntVersion.V1);
							this.readFieldsLegacy(stream, true);
						}
					}
				}
			} else {
				// Any first byte other than 42 or 43 raises an unchecked RuntimeException, not an
				// IOException.
				if(firstByte != 43) {
					throw new RuntimeException("Incompatable grunt version \'" + firstByte + "\'");
				}

				// The 43 byte has already been consumed here, so readFields starts at the first
				// field tag.
				this.readFields(stream);
			}
		}

	}

	/**
	 * Decodes the tagged form in the order writeData writes it. A field is read only while bytes
	 * remain and only when shouldReadNext(16, stream) answers READ. RETURN stops decoding at once,
	 * and any other answer skips that field and leaves its default. A stream that ends early
	 * therefore gives a message whose later fields keep their defaults.
	 */
	protected void readFields(GruntInputStream stream) throws IOException {
		if(stream.available() != 0) {
			switch(this.shouldReadNext(16, stream)) {
			case READ:
				this.typeId = PackingUtils.unpackString(stream);
				break;
			case RETURN:
				return;
			default:
			}
		}

		if(stream.available() != 0) {
			switch(this.shouldReadNext(16, stream)) {
			case READ:
				this.typeName = PackingUtils.unpackString(stream);
				break;
			case RETURN:
				return;
			default:
			}
		}

		if(stream.available() != 0) {
			switch(this.shouldReadNext(16, stream)) {
			case READ:
				// The infos block is a group: a count, then one column per attribute. Example:
				// with two layers, the reader sees count 2, both labels, a nested group of slot
				// data, then flags, order, depth, visible and enabled for layer one and then layer
				// two.
				stream.enterGroup();
				// checkLength rejects the count before anything is allocated. Placeholder layers
				// are created up front so each later column can fill the same objects by position.
				int infosLength = checkLength(PackingUtils.unpackInt(stream), stream);
				this.infos = new ArrayList(infosLength);

				for(int i = 0; i < infosLength; ++i) {
					DisplayLayer newItem = new DisplayLayer();
					this.infos.add(newItem);
				}

				if(stream.available() != 0) {
					// The labeled break leaves the switch once every layer has its label, so
					// control does not fall into the RETURN case.
					labelsDone: switch(this.shouldReadNext(16, stream)) {
					case READ:
						Iterator itemIterator = this.infos.iterator();

						while(true) {
							if(!itemIterator.hasNext()) {
								break labelsDone;
							}

							DisplayLayer item = (DisplayLayer)itemIterator.next();
							item.label = PackingUtils.unpackString(stream);
						}
					case RETURN:
						return;
					default:
						;
					}
				}

				if(stream.available() != 0) {
					switch(this.shouldReadNext(16, stream)) {
					case READ:
						// The nested group holds one element count per layer, followed by all mapX
						// values, all mapY values and all mapName values across every layer's
						// slots in layer order.
						stream.enterGroup();
						Iterator itemIterator = this.infos.iterator();

						int elementsLength;
						int slotCount = 0;
						while(itemIterator.hasNext()) {
							DisplayLayer item = (DisplayLayer)itemIterator.next();
							elementsLength = checkLength(PackingUtils.unpackInt(stream), stream);
							// slotCount is a running total of element counts across layers, so the
							// total is bounded as well as each single count. Example: if 5 bytes
							// remain at each check, counts 3 and 4 each pass alone, but the
							// running total of 7 throws IOException.
							slotCount = checkLength(slotCount + elementsLength, stream);
							item.elements = new ArrayList(elementsLength);

							for(int i = 0; i < elementsLength; ++i) {
								LocationMessage newSlot = new LocationMessage();
								item.elements.add(newSlot);
							}
						}

						if(stream.available() != 0) {
							// Slots are visited layer by layer, then slot by slot. This is the
							// order in which they were created above and the order in which
							// writeData emits the coordinates.
							mapXDone: switch(this.shouldReadNext(16, stream)) {
							case READ:
								itemIterator = this.infos.iterator();

								while(true) {
									if(!itemIterator.hasNext()) {
										break mapXDone;
									}

									DisplayLayer item = (DisplayLayer)itemIterator.next();
									Iterator slotIterator = item.elements.iterator();

									while(slotIterator.hasNext()) {
										LocationMessage slot = (LocationMessage)slotIterator.next();
										slot.mapX = PackingUtils.unpackFloat(stream);
									}
								}
							case RETURN:
								return;
							default:
								;
							}
						}

						if(stream.available() != 0) {
							mapYDone: switch(this.shouldReadNext(16, stream)) {
							case READ:
								itemIterator = this.infos.iterator();

								while(true) {
									if(!itemIterator.hasNext()) {
										break mapYDone;
									}

									DisplayLayer item = (DisplayLayer)itemIterator.next();
									Iterator slotIterator = item.elements.iterator();

									while(slotIterator.hasNext()) {
										LocationMessage slot = (LocationMessage)slotIterator.next();
										slot.mapY = PackingUtils.unpackFloat(stream);
									}
								}
							case RETURN:
								return;
							default:
								;
							}
						}

						if(stream.available() != 0) {
							mapNameDone: switch(this.shouldReadNext(16, stream)) {
							case READ:
								itemIterator = this.infos.iterator();

								while(true) {
									if(!itemIterator.hasNext()) {
										break mapNameDone;
									}

									DisplayLayer item = (DisplayLayer)itemIterator.next();
									Iterator slotIterator = item.elements.iterator();

									while(slotIterator.hasNext()) {
										LocationMessage slot = (LocationMessage)slotIterator.next();
										slot.mapName = PackingUtils.unpackString(stream);
									}
								}
							case RETURN:
								return;
							default:
								;
							}
						}

						// Closes the nested slot group opened before the element counts.
						stream.exitGroup();
						break;
					case RETURN:
						return;
					default:
						;
					}
				}

				if(stream.available() != 0) {
					flagsDone: switch(this.shouldReadNext(16, stream)) {
					case READ:
						Iterator itemIterator = this.infos.iterator();

						while(true) {
							if(!itemIterator.hasNext()) {
								break flagsDone;
							}

							DisplayLayer item = (DisplayLayer)itemIterator.next();
							// Flags are not created in advance like elements. Each layer's flag
							// count comes right before that layer's own booleans, so counts and
							// values alternate per layer.
							int flagsLength = checkLength(PackingUtils.unpackInt(stream), stream);
							item.flags = new ArrayList(flagsLength);

							for(int i = 0; i < flagsLength; ++i) {
								Boolean flag = PackingUtils.unpackBoolean(stream);
								item.flags.add(flag);
							}
						}
					case RETURN:
						return;
					default:
						;
					}
				}

				if(stream.available() != 0) {
					orderDone: switch(this.shouldReadNext(16, stream)) {
					case READ:
						Iterator itemIterator = this.infos.iterator();

						while(true) {
							if(!itemIterator.hasNext()) {
								break orderDone;
							}

							DisplayLayer item = (DisplayLayer)itemIterator.next();
							item.order = PackingUtils.unpackInt(stream);
						}
					case RETURN:
						return;
					default:
						;
					}
				}

				if(stream.available() != 0) {
					depthDone: switch(this.shouldReadNext(16, stream)) {
					case READ:
						Iterator itemIterator = this.infos.iterator();

						while(true) {
							if(!itemIterator.hasNext()) {
								break depthDone;
							}

							DisplayLayer item = (DisplayLayer)itemIterator.next();
							item.depth = PackingUtils.unpackInt(stream);
						}
					case RETURN:
						return;
					default:
						;
					}
				}

				if(stream.available() != 0) {
					visibleDone: switch(this.shouldReadNext(16, stream)) {
					case READ:
						Iterator itemIterator = this.infos.iterator();

						while(true) {
							if(!itemIterator.hasNext()) {
								break visibleDone;
							}

							DisplayLayer item = (DisplayLayer)itemIterator.next();
							item.visible = PackingUtils.unpackBoolean(stream);
						}
					case RETURN:
						return;
					default:
						;
					}
				}

				if(stream.available() != 0) {
					enabledDone: switch(this.shouldReadNext(16, stream)) {
					case READ:
						Iterator itemIterator = this.infos.iterator();

						while(true) {
							if(!itemIterator.hasNext()) {
								break enabledDone;
							}

							DisplayLayer item = (DisplayLayer)itemIterator.next();
							item.enabled = PackingUtils.unpackBoolean(stream);
						}
					case RETURN:
						return;
					default:
						;
					}
				}

				// Closes the infos group. The fields below are read outside any group.
				stream.exitGroup();
				break;
			case RETURN:
				return;
			default:
			}
		}

		if(stream.available() != 0) {
			switch(this.shouldReadNext(16, stream)) {
			case READ:
				stream.enterGroup();
				// Options follow the same pattern as infos: a checked count and placeholder
				// objects, then a names column and a costs column, each filled by position.
				int optionsLength = checkLength(PackingUtils.unpackInt(stream), stream);
				this.options = new ArrayList(optionsLength);

				for(int i = 0; i < optionsLength; ++i) {
					ResourceCost newOption = new ResourceCost();
					this.options.add(newOption);
				}

				if(stream.available() != 0) {
					resourceNamesDone: switch(this.shouldReadNext(16, stream)) {
					case READ:
						Iterator optionIterator = this.options.iterator();

						while(true) {
							if(!optionIterator.hasNext()) {
								break resourceNamesDone;
							}

							ResourceCost option = (ResourceCost)optionIterator.next();
							option.resourceName = PackingUtils.unpackString(stream);
						}
					case RETURN:
						return;
					default:
						;
					}
				}

				if(stream.available() != 0) {
					costsDone: switch(this.shouldReadNext(16, stream)) {
					case READ:
						Iterator optionIterator = this.options.iterator();

						while(true) {
							if(!optionIterator.hasNext()) {
								break costsDone;
							}

							ResourceCost option = (ResourceCost)optionIterator.next();
							option.cost = PackingUtils.unpackInt(stream);
						}
					case RETURN:
						return;
					default:
						;
					}
				}

				stream.exitGroup();
				break;
			case RETURN:
				return;
			default:
			}
		}

		if(stream.available() != 0) {
			switch(this.shouldReadNext(16, stream)) {
			case READ:
				this.description = PackingUtils.unpackString(stream);
				break;
			case RETURN:
				return;
			default:
			}
		}

		if(stream.available() != 0) {
			switch(this.shouldReadNext(16, stream)) {
			case READ:
				this.enabled = PackingUtils.unpackBoolean(stream);
				break;
			case RETURN:
				return;
			default:
			}
		}

		if(stream.available() != 0) {
			switch(this.shouldReadNext(16, stream)) {
			case READ:
				this.iconPath = PackingUtils.unpackString(stream);
				break;
			case RETURN:
				return;
			default:
			}
		}

		// The last field needs no break because nothing follows it, so every answer simply leaves
		// the method.
		if(stream.available() != 0) {
			switch(this.shouldReadNext(16, stream)) {
			case READ:
				this.soundPath = PackingUtils.unpackString(stream);
			default:
			}
		}

	}

	/**
	 * Decodes the legacy form, where each field follows an int marker of 42. The checks are
	 * nested, so decoding stops at the first marker that is missing or different, and every later
	 * field keeps its default. alreadyDiscriminated skips the marker check for the first field
	 * when the caller has already consumed it. Unlike the tagged form, each layer and each cost
	 * decodes all of its own data in one call.
	 */
	protected void readFieldsLegacy(GruntInputStream stream, boolean alreadyDiscriminated) throws IOException {
		if(alreadyDiscriminated || stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
			this.typeId = PackingUtils.unpackString(stream);
			if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
				this.typeName = PackingUtils.unpackString(stream);
				if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
					// Counts are still passed through checkLength, so a negative or oversized
					// count raises IOException instead of sizing a list.
					int infosLength = checkLength(PackingUtils.unpackInt(stream), stream);
					this.infos = new ArrayList(infosLength);

					for(int i = 0; i < infosLength; ++i) {
						DisplayLayer item = new DisplayLayer();
						// Each layer reads its own data from the stream. This must stay in step
						// with the DisplayLayer.writeDataV1 call that writeDataV1 makes for each
						// layer.
						item.readDataV1(stream, false);
						this.infos.add(item);
					}

					if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
						int optionsLength = checkLength(PackingUtils.unpackInt(stream), stream);
						this.options = new ArrayList(optionsLength);

						for(int i = 0; i < optionsLength; ++i) {
							ResourceCost option = new ResourceCost();
							option.readFieldsV1(stream, false);
							this.options.add(option);
						}

						if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
							this.description = PackingUtils.unpackString(stream);
							if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
								this.enabled = PackingUtils.unpackBoolean(stream);
								if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
									this.iconPath = PackingUtils.unpackString(stream);
									if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
										this.soundPath = PackingUtils.unpackString(stream);
									}
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Returns the count unchanged when it lies between 0 and stream.available(); otherwise it
	 * throws. Each element is treated as taking at least one byte, so a corrupt count fails before
	 * a list of that capacity is made. Example: a count of 10 with 6 bytes left throws IOException
	 * with the message "Invalid element count 10".
	 */
	private static int checkLength(int length, GruntInputStream stream) throws IOException {
		if(length < 0 || length > stream.available()) {
			throw new IOException("Invalid element count " + length);
		}
		return length;
	}

	/**
	 * Writes the tagged form. The tag byte 16 comes before each top-level field and before each
	 * column inside a group, in exactly the order readFields reads them.
	 */
	@Override
	public void writeData(GruntOutputStream stream) throws IOException {
		stream.write(16);
		PackingUtils.packString(stream, this.typeId);
		stream.write(16);
		PackingUtils.packString(stream, this.typeName);
		stream.write(16);
		// enterGroup and exitGroup must pair up as they do in readFields: an outer group for
		// infos, a nested group around the slot columns, and a separate group for options.
		stream.enterGroup();
		PackingUtils.packInt(stream, this.infos.size());
		stream.write(16);
		Iterator iterator = this.infos.iterator();

		while(iterator.hasNext()) {
			DisplayLayer item = (DisplayLayer)iterator.next();
			PackingUtils.packString(stream, item.label);
		}

		stream.write(16);
		// All element counts are written before any coordinate, so the reader can create every
		// slot before it fills mapX.
		stream.enterGroup();
		iterator = this.infos.iterator();

		Iterator slotIterator;
		while(iterator.hasNext()) {
			DisplayLayer item = (DisplayLayer)iterator.next();
			PackingUtils.packInt(stream, item.elements.size());
		}

		stream.write(16);
		iterator = this.infos.iterator();

		DisplayLayer currentItem;
		while(iterator.hasNext()) {
			currentItem = (DisplayLayer)iterator.next();
			slotIterator = currentItem.elements.iterator();

			while(slotIterator.hasNext()) {
				LocationMessage slot = (LocationMessage)slotIterator.next();
				PackingUtils.packFloat(stream, slot.mapX);
			}
		}

		stream.write(16);
		iterator = this.infos.iterator();

		while(iterator.hasNext()) {
			currentItem = (DisplayLayer)iterator.next();
			slotIterator = currentItem.elements.iterator();

			while(slotIterator.hasNext()) {
				LocationMessage slot = (LocationMessage)slotIterator.next();
				PackingUtils.packFloat(stream, slot.mapY);
			}
		}

		stream.write(16);
		iterator = this.infos.iterator();

		while(iterator.hasNext()) {
			currentItem = (DisplayLayer)iterator.next();
			slotIterator = currentItem.elements.iterator();

			while(slotIterator.hasNext()) {
				LocationMessage slot = (LocationMessage)slotIterator.next();
				PackingUtils.packString(stream, slot.mapName);
			}
		}

		stream.exitGroup();
		// Unlike the other columns, flags are written per layer, as a count followed by that
		// layer's booleans, to match the alternating read in readFields.
		stream.write(16);
		iterator = this.infos.iterator();

		Iterator flagIterator;
		while(iterator.hasNext()) {
			DisplayLayer item = (DisplayLayer)iterator.next();
			PackingUtils.packInt(stream, item.flags.size());
			flagIterator = item.flags.iterator();

			while(flagIterator.hasNext()) {
				Boolean flag = (Boolean)flagIterator.next();
				PackingUtils.packBoolean(stream, flag);
			}
		}

		stream.write(16);
		iterator = this.infos.iterator();

		while(iterator.hasNext()) {
			DisplayLayer item = (DisplayLayer)iterator.next();
			PackingUtils.packInt(stream, item.order);
		}

		stream.write(16);
		iterator = this.infos.iterator();

		while(iterator.hasNext()) {
			DisplayLayer item = (DisplayLayer)iterator.next();
			PackingUtils.packInt(stream, item.depth);
		}

		stream.write(16);
		iterator = this.infos.iterator();

		while(iterator.hasNext()) {
			DisplayLayer item = (DisplayLayer)iterator.next();
			PackingUtils.packBoolean(stream, item.visible);
		}

		stream.write(16);
		iterator = this.infos.iterator();

		while(iterator.hasNext()) {
			DisplayLayer item = (DisplayLayer)iterator.next();
			PackingUtils.packBoolean(stream, item.enabled);
		}

		stream.exitGroup();
		// Options group: the size, then a names column and a costs column, each with its own tag.
		stream.write(16);
		stream.enterGroup();
		PackingUtils.packInt(stream, this.options.size());
		stream.write(16);
		iterator = this.options.iterator();

		while(iterator.hasNext()) {
			ResourceCost option = (ResourceCost)iterator.next();
			PackingUtils.packString(stream, option.resourceName);
		}

		stream.write(16);
		iterator = this.options.iterator();

		while(iterator.hasNext()) {
			ResourceCost option = (ResourceCost)iterator.next();
			PackingUtils.packInt(stream, option.cost);
		}

		stream.exitGroup();
		// The remaining scalar fields come after the groups, each after its own tag, in the order
		// readFields reads them last.
		stream.write(16);
		PackingUtils.packString(stream, this.description);
		stream.write(16);
		PackingUtils.packBoolean(stream, this.enabled);
		stream.write(16);
		PackingUtils.packString(stream, this.iconPath);
		stream.write(16);
		PackingUtils.packString(stream, this.soundPath);
	}

	/**
	 * Writes the legacy form: an int 42 marker before each field, with layers and costs written
	 * one whole entry at a time through their own writeDataV1. The order must match the nested
	 * checks in readFieldsLegacy.
	 */
	@Override
	public void writeDataV1(GruntOutputStream stream) throws IOException {
		PackingUtils.packInt(stream, 42);
		PackingUtils.packString(stream, this.typeId);
		PackingUtils.packInt(stream, 42);
		PackingUtils.packString(stream, this.typeName);
		PackingUtils.packInt(stream, 42);
		PackingUtils.packInt(stream, this.infos.size());
		Iterator iterator = this.infos.iterator();

		while(iterator.hasNext()) {
			DisplayLayer item = (DisplayLayer)iterator.next();
			item.writeDataV1(stream);
		}

		PackingUtils.packInt(stream, 42);
		PackingUtils.packInt(stream, this.options.size());
		iterator = this.options.iterator();

		while(iterator.hasNext()) {
			ResourceCost option = (ResourceCost)iterator.next();
			option.writeDataV1(stream);
		}

		PackingUtils.packInt(stream, 42);
		PackingUtils.packString(stream, this.description);
		PackingUtils.packInt(stream, 42);
		PackingUtils.packBoolean(stream, this.enabled);
		PackingUtils.packInt(stream, 42);
		PackingUtils.packString(stream, this.iconPath);
		PackingUtils.packInt(stream, 42);
		PackingUtils.packString(stream, this.soundPath);
	}
}
