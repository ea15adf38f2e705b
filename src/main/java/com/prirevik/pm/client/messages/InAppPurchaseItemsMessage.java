/*
 * Carries a list of purchasable items, each holding display layers that in turn hold location
 * elements and flags, and converts it to and from two wire layouts. The stream constructor picks
 * the layout from the first body byte: 42 plus three zero bytes means V1, 43 means the column
 * layout, and an empty body leaves the list empty and marks V1. In the column layout each list is
 * sent as counts first, then one column per field covering every entry in nesting order, with
 * enterGroup and exitGroup bracketing each nested level. The V1 layout instead sends each item
 * whole through the item's own readDataV1 and writeDataV1. checkCount bounds every count taken
 * from the stream.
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

public class InAppPurchaseItemsMessage extends GruntMessage {
	
	private static final String ORIGINAL_NAME = "InAppPurchaseItems1";
	public List<InAppPurchaseItem> items = new ArrayList<InAppPurchaseItem>(0);
	
	public InAppPurchaseItemsMessage() {
		super(ORIGINAL_NAME);
	}

	public InAppPurchaseItemsMessage(GruntInputStream in) throws IOException {
		super(ORIGINAL_NAME, in);
		if (in.available() == 0) {
			setVersion(GruntVersion.V1);
		} else {
			int originId = in.read();
			if (originId == 42) { // do old grunt
				if (in.read() != 0 || in.read() != 0 || in.read() != 0) { // V1 header: three zero bytes follow
					return;
				}
				setVersion(GruntVersion.V1);
				readFromStream(in, true);
			} else if (originId == 43) { // do new grunt
				readFields(in);
			} else {
				throw new RuntimeException("Incompatable grunt version '" + originId + "'");
			}
		}
		
	}

	protected void readFields(GruntInputStream in) throws IOException {
		if (in.available() == 0)
			return;
		switch (this.shouldReadNext(16, in)){
		default:
			break;
		case READ:
			// Opens the items group. The exitGroup after all nested columns closes it, mirroring
			// the enterGroup that follows the first marker in writeData.
			in.enterGroup();
			// The item count comes first so every item can be created before any column is read,
			// and checkCount throws IOException if the count is negative or exceeds the bytes
			// left.
			int items_count = checkCount(PackingUtils.unpackInt(in), in);
			items = new ArrayList<InAppPurchaseItem>(items_count);
			// These are empty placeholders. Each column below fills one field across all of them
			// in list order.
			for (int i = 0; i < items_count; i++) {
				InAppPurchaseItem new_element = new InAppPurchaseItem();
				items.add(new_element);
			}
			// Each column is read only while bytes remain, so a body that stops early leaves the
			// later fields as the new objects set them.
			if (in.available() != 0) {
				switch (this.shouldReadNext(16, in)){
				default:
					break;
				case READ:
					for (InAppPurchaseItem container : items) {
						container.productId = PackingUtils.unpackString(in);
					}
					break;
				case RETURN: return;
				}
			}
			if (in.available() != 0) {
				switch (this.shouldReadNext(16, in)){
				default:
					break;
				case READ:
					for (InAppPurchaseItem container : items) {
						container.title = PackingUtils.unpackString(in);
					}
					break;
				case RETURN: return;
				}
			}
			if (in.available() != 0) {
				switch (this.shouldReadNext(16, in)){
				default:
					break;
				case READ:
					for (InAppPurchaseItem container : items) {
						container.description = PackingUtils.unpackString(in);
					}
					break;
				case RETURN: return;
				}
			}
			if (in.available() != 0) {
				switch (this.shouldReadNext(16, in)){
				default:
					break;
				case READ:
					// Opens a nested group for the display layers of every item. The exitGroup
					// marked end items closes it.
					in.enterGroup();
					// Holds the running sum of layer counts over all items. It is rechecked after
					// each addition, so the combined size cannot pass the bytes still available.
					// For example, counts 2 and 3 with 4 bytes left fail at the second item
					// because 5 > 4.
					int items_items_total = 0;
					for (InAppPurchaseItem container : items) {
						int items_items_count = checkCount(PackingUtils.unpackInt(in), in);
						items_items_total = checkCount(items_items_total + items_items_count, in);
						container.items = new ArrayList<DisplayLayer>(items_items_count);
						for (int i = 0; i < items_items_count; i++) {
							DisplayLayer new_element = new DisplayLayer();
							container.items.add(new_element);
						}
					}
					if (in.available() != 0) {
						switch (this.shouldReadNext(16, in)){
						default:
							break;
						case READ:
							for (InAppPurchaseItem container : items) {
								// Layer columns are flattened item by item, then layer by layer.
								// With item A holding two layers and item B one, the three labels
								// are read as A0, A1, B0.
								for (DisplayLayer list_item : container.items) {
									list_item.label = PackingUtils.unpackString(in);
								}
							}
							break;
						case RETURN: return;
						}
					}
					if (in.available() != 0) {
						switch (this.shouldReadNext(16, in)){
						default:
							break;
						case READ:
							// Opens the third group level, for the location elements of every
							// layer. It is closed by the exitGroup marked end elements.
							in.enterGroup();
							int elements_total = 0;
							for (InAppPurchaseItem container : items) {
								for (DisplayLayer list_item : container.items) {
									// Element counts arrive one per layer in the same flattened
									// order, under the same per-count and running-total checks as
									// the layer counts.
									int elements_count = checkCount(PackingUtils.unpackInt(in), in);
									elements_total = checkCount(elements_total + elements_count, in);
									list_item.elements = new ArrayList<LocationMessage>(elements_count);
									for (int i = 0; i < elements_count; i++) {
										LocationMessage new_element = new LocationMessage();
										list_item.elements.add(new_element);
									}
								}
							}
							if (in.available() != 0) {
								switch (this.shouldReadNext(16, in)){
								default:
									break;
								case READ:
									for (InAppPurchaseItem container : items) {
										for (DisplayLayer list_item : container.items) {
											for (LocationMessage list2_item : list_item.elements) {
												// Each coordinate column runs over every element of
												// every layer of every item, in nesting order. mapX,
												// mapY and mapName must stay in this order.
												list2_item.mapX = PackingUtils.unpackFloat(in);
											}
										}
									}
									break;
								case RETURN: return;
								}
							}
							if (in.available() != 0) {
								switch (this.shouldReadNext(16, in)){
								default:
									break;
								case READ:
									for (InAppPurchaseItem container : items) {
										for (DisplayLayer list_item : container.items) {
											for (LocationMessage list2_item : list_item.elements) {
												list2_item.mapY = PackingUtils.unpackFloat(in);
											}
										}
									}
									break;
								case RETURN: return;
								}
							}
							if (in.available() != 0) {
								switch (this.shouldReadNext(16, in)){
								default:
									break;
								case READ:
									for (InAppPurchaseItem container : items) {
										for (DisplayLayer list_item : container.items) {
											for (LocationMessage list2_item : list_item.elements) {
												list2_item.mapName = PackingUtils.unpackString(in);
											}
										}
									}
									break;
								case RETURN: return;
								}
							}
							in.exitGroup(); // end elements
							break;
						case RETURN: return;
						}
					}
					if (in.available() != 0) {
						switch (this.shouldReadNext(16, in)){
						default:
							break;
						case READ:
							for (InAppPurchaseItem container : items) {
								for (DisplayLayer list_item : container.items) {
									// Unlike the other columns, flags are stored per layer as a
									// count followed directly by that many booleans. Only each
									// count is checked, not a running total.
									int flags_count = checkCount(PackingUtils.unpackInt(in), in);
									list_item.flags = new ArrayList<Boolean>(flags_count);
									for (int i = 0; i < flags_count; i++) {
										Boolean new_element = PackingUtils.unpackBoolean(in);
										list_item.flags.add(new_element);
									}
								}
							}
							break;
						case RETURN: return;
						}
					}
					if (in.available() != 0) {
						switch (this.shouldReadNext(16, in)){
						default:
							break;
						case READ:
							for (InAppPurchaseItem container : items) {
								for (DisplayLayer list_item : container.items) {
									// Holds one int per layer across all items. depth, visible and
									// enabled follow in the same flattened order.
									list_item.order = PackingUtils.unpackInt(in);
								}
							}
							break;
						case RETURN: return;
						}
					}
					if (in.available() != 0) {
						switch (this.shouldReadNext(16, in)){
						default:
							break;
						case READ:
							for (InAppPurchaseItem container : items) {
								for (DisplayLayer list_item : container.items) {
									list_item.depth = PackingUtils.unpackInt(in);
								}
							}
							break;
						case RETURN: return;
						}
					}
					if (in.available() != 0) {
						switch (this.shouldReadNext(16, in)){
						default:
							break;
						case READ:
							for (InAppPurchaseItem container : items) {
								for (DisplayLayer list_item : container.items) {
									list_item.visible = PackingUtils.unpackBoolean(in);
								}
							}
							break;
						case RETURN: return;
						}
					}
					if (in.available() != 0) {
						switch (this.shouldReadNext(16, in)){
						default:
							break;
						case READ:
							for (InAppPurchaseItem container : items) {
								for (DisplayLayer list_item : container.items) {
									list_item.enabled = PackingUtils.unpackBoolean(in);
								}
							}
							break;
						case RETURN: return;
						}
					}
					in.exitGroup(); // end items
					break;
				case RETURN: return;
				}
			}
			// Closes the items group opened before the item count was read.
			in.exitGroup();
			break;
		case RETURN: return;
		}
	}

	protected void readFromStream(GruntInputStream in, boolean isRoot) throws IOException {
		if (!isRoot) {
			if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) {
				return; // no field marker
			}
		}
		// The V1 layout stores the count, then each item serialised whole rather than column by
		// column. Each item reads its own fields through readDataV1 with isRoot false.
		int items_count = checkCount(PackingUtils.unpackInt(in), in);
		items = new ArrayList<InAppPurchaseItem>(items_count);
		for (int i = 0; i < items_count; i++) {
			InAppPurchaseItem new_element = new InAppPurchaseItem();
			new_element.readDataV1(in, false);
			items.add(new_element);
		}
	}

	@Override
	public void writeData(GruntOutputStream out) throws IOException {
		// Writes exactly the column order and group nesting that readFields expects. Any change
		// here must be mirrored there, including where enterGroup and exitGroup fall.
		out.write(16); // field marker
		out.enterGroup();
			// The count precedes the columns because readFields creates every item from it before
			// filling any field.
			PackingUtils.packInt(out, items.size());
			out.write(16); // field marker
			for (InAppPurchaseItem container : items) {
				PackingUtils.packString(out, container.productId);
			}
			out.write(16); // field marker
			for (InAppPurchaseItem container : items) {
				PackingUtils.packString(out, container.title);
			}
			out.write(16); // field marker
			for (InAppPurchaseItem container : items) {
				PackingUtils.packString(out, container.description);
			}
			out.write(16); // field marker
			out.enterGroup();
				for (InAppPurchaseItem container : items) {
					// Writes one layer count per item. The reader feeds these into its
					// running-total check.
					PackingUtils.packInt(out, container.items.size());
				}
				out.write(16); // field marker
				for (InAppPurchaseItem container : items) {
					for (DisplayLayer list_item : container.items) {
						PackingUtils.packString(out, list_item.label);
					}
				}
				out.write(16); // field marker
				out.enterGroup();
					for (InAppPurchaseItem container : items) {
						for (DisplayLayer list_item : container.items) {
							// Writes one element count per layer, in the item-then-layer order the
							// reader uses to size each elements list.
							PackingUtils.packInt(out, list_item.elements.size());
						}
					}
					out.write(16); // field marker
					for (InAppPurchaseItem container : items) {
						for (DisplayLayer list_item : container.items) {
							for (LocationMessage list2_item : list_item.elements) {
								PackingUtils.packFloat(out, list2_item.mapX);
							}
						}
					}
					out.write(16); // field marker
					for (InAppPurchaseItem container : items) {
						for (DisplayLayer list_item : container.items) {
							for (LocationMessage list2_item : list_item.elements) {
								PackingUtils.packFloat(out, list2_item.mapY);
							}
						}
					}
					out.write(16); // field marker
					for (InAppPurchaseItem container : items) {
						for (DisplayLayer list_item : container.items) {
							for (LocationMessage list2_item : list_item.elements) {
								PackingUtils.packString(out, list2_item.mapName);
							}
						}
					}
				out.exitGroup(); // end elements
				out.write(16); // field marker
				for (InAppPurchaseItem container : items) {
					for (DisplayLayer list_item : container.items) {
						// Flags are written inline per layer, count then values, matching the
						// per-layer loop in readFields.
						PackingUtils.packInt(out, list_item.flags.size());
						for (Boolean list2_item : list_item.flags) {
							PackingUtils.packBoolean(out, list2_item);
						}
					}
				}
				out.write(16); // field marker
				for (InAppPurchaseItem container : items) {
					for (DisplayLayer list_item : container.items) {
						PackingUtils.packInt(out, list_item.order);
					}
				}
				out.write(16); // field marker
				for (InAppPurchaseItem container : items) {
					for (DisplayLayer list_item : container.items) {
						PackingUtils.packInt(out, list_item.depth);
					}
				}
				out.write(16); // field marker
				for (InAppPurchaseItem container : items) {
					for (DisplayLayer list_item : container.items) {
						PackingUtils.packBoolean(out, list_item.visible);
					}
				}
				out.write(16); // field marker
				for (InAppPurchaseItem container : items) {
					for (DisplayLayer list_item : container.items) {
						PackingUtils.packBoolean(out, list_item.enabled);
					}
				}
			out.exitGroup(); // end items
		out.exitGroup();
	}

	@Override
	public void writeDataV1(GruntOutputStream out) throws IOException {
		PackingUtils.packInt(out, 42); // field marker
		// After the marker comes the item count, then each item writes itself whole, which is the
		// shape readFromStream reads back.
		PackingUtils.packInt(out, items.size());
		for (InAppPurchaseItem container : items) {
			container.writeDataV1(out);
		}
	}

	/**
	 * Bounds a count read from the stream before it sizes an ArrayList. A negative count, or one
	 * above in.available(), throws IOException. For example, 10 with 6 bytes left fails while 6
	 * passes.
	 */
	private static int checkCount(int count, GruntInputStream in) throws IOException {
		if (count < 0 || count > in.available()) {
			throw new IOException("Invalid element count " + count);
		}
		return count;
	}
}
