/*
 * Serializes a tree of BuyScreenInfo nodes onto a GruntOutputStream in one of two layouts; each
 * node has two strings, a list of BuyScreenItem rows and a list of child nodes. writeData is
 * column-oriented: for the root and then for each of seven levels of descendants, it writes each
 * field as one run covering every node or item of that level. Each run is introduced by
 * stream.write(16), and the enterGroup and exitGroup calls must balance. writeDataV1 is
 * record-oriented: each node packs its own fields behind the int 42, lets each item write itself,
 * and recurses into its children. Both read the public fields directly, so the tree must stay
 * unchanged while a write runs.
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

// Grunt message for the buy screen: two labels, a list of display layers and
// nested child messages of the same type.
/**
 * Holds one node of a tree and is written by calling a write method on the root. The two strings
 * are the node's own data, items holds its BuyScreenItem rows and children holds further
 * BuyScreenInfo nodes. Both write methods read the public fields at the moment of the call, so
 * every list must be filled in before writing starts. In writeData each list is walked again for
 * every column, so a list changed between two walks would make the counts disagree with the values
 * written after them.
 */
public class BuyScreenInfo extends GruntMessage{
	/**
	 * Passed to GruntMessage by both constructors, so a node built empty for writing and one
	 * rebuilt from a stream carry the same name. The placeholder nodes that the two readers create
	 * get it as well, through the no-argument constructor.
	 */
	private static final String NAME = "BuyScreenInfo1";

	/**
	 * Written first by both layouts. It starts as an empty string rather than null, so a node
	 * whose label is never assigned still passes a non-null String to PackingUtils.packString.
	 */
	public String label = "";
	/**
	 * Second string of the node. In writeData every level writes a label column followed by a
	 * label2 column over the same nodes in the same order, so the two runs have equal length and
	 * their k-th entries belong to the same node.
	 */
	public String label2 = "";
	/**
	 * Raw list whose elements are cast to BuyScreenItem wherever they are read. An element of any
	 * other type makes the write fail with a ClassCastException, and a null element fails with a
	 * NullPointerException at the first field access. The size is always written before the
	 * contents, so an empty list produces a count of 0 and no item values.
	 */
	public List<DisplayLayer> items = new ArrayList<DisplayLayer>(0);
	/**
	 * Raw list of child BuyScreenInfo nodes, cast on every read. writeDataV1 recurses into every
	 * child with no depth limit, so the lists must form a tree rather than lead back to an
	 * ancestor. writeData only writes nodes down to seven levels below the root and never reads
	 * the children lists of seventh-level nodes.
	 */
	public List<BuyScreenInfo> children = new ArrayList<BuyScreenInfo>(0);

	/**
	 * Builds a node with empty labels and empty lists. readPayload and readPayloadWithHeader use
	 * it for every child node they create, so any field a shortened stream never reaches keeps
	 * these defaults instead of being null.
	 */
	public BuyScreenInfo() {
		super(NAME);
	}

	/**
	 * Rebuilds a node from a stream and picks the layout from a single leading byte. The name goes
	 * to the superclass before that byte is taken, so anything the superclass constructor reads
	 * from the stream comes ahead of the layout byte.
	 */
	public BuyScreenInfo(GruntInputStream in) throws IOException {
		super(NAME, in);
		// Holds the layout byte. Outside the switch it is used only to name the value in the
		// exception.
		int version;
		// A stream that is already empty counts as a V1 message with no content. The version is
		// set, no read method is called, and every field keeps the default from its initializer.
		if (in.available() == 0) setVersion(GruntVersion.V1);
		else {
			// Only this one byte chooses between the two readers. Nothing read later can move the
			// parse over to the other layout.
			version = in.read();
			switch( version ) {
			// A first byte of 42 selects the record layout, but only when the next three bytes are
			// all zero.
			case 42:
				// a 42 followed by three zero bytes marks the V1 format
				if ( (in.read() == 0 && in.read() == 0 && in.read() == 0) ) {
					// The version is set only after all four bytes match. The && chain stops at
					// the first non-zero byte, so for 42, 0, 5 only two more bytes are taken, the
					// version is left unset, and the switch exits with every field at its default.
					setVersion(GruntVersion.V1);
					// Passing true tells readPayloadWithHeader that the checks above have already
					// consumed the leading marker. It therefore starts straight at the label
					// instead of reading one more int and comparing it with 42.
					readPayloadWithHeader(in, true);
				}
				break;
			// A first byte of 43 selects the column layout that writeData produces. This branch
			// makes no setVersion call, unlike the 42 branch.
			case 43:
				// Reading continues from the byte after 43. The first thing readPayload checks for
				// is the 16 that introduces the root label column.
				readPayload(in);
				break;
			default:
				// Any other first byte ends construction with an unchecked exception that carries
				// the byte value in its message. A caller that only handles IOException will not
				// catch it.
				throw new RuntimeException("Incompatable grunt version '" + version + "'");
			}
		}
	}

	/**
	 * Rebuilds the tree from the column layout and mirrors writeData column for column. Every
	 * column has two guards: an empty stream stops reading, and shouldReadNext(16, in) decides to
	 * READ it, to RETURN from the whole method, or, for any other result, to leave the field as it
	 * is and go on. Count columns create blank nodes, layers or locations, and each later column
	 * walks those same lists in the same order to fill one field, so the k-th value of a run lands
	 * in the k-th object.
	 */
	@SuppressWarnings("unchecked")
	protected void readPayload(GruntInputStream in) throws IOException {
		// A do-while(false) runs once and only gives the guard a block to leave. At this top level
		// the guard returns instead, which has the same effect of skipping every column after it.
		do {
			// If the stream ends before the root label, the node keeps its empty label and empty
			// lists and nothing more is attempted.
			if(in.available() == 0) return;
			// writeData puts stream.write(16) before every column, so 16 is the value passed here
			// before each field at every level.
			switch(shouldReadNext(16, in)) { //label
				case READ:
					// The root is the only level-0 node, so its label column is one string with no
					// count in front.
					label = PackingUtils.unpackString(in);
					break;
				// RETURN abandons the read at once. label2 and both lists keep the defaults from
				// their field initializers.
				case RETURN:
					return;
			}
		}while(false);
		// The same single-pass guard is used for the root label2, which writeData writes right
		// after the label.
		do {
			if(in.available() == 0) return;
			switch(shouldReadNext(16, in)) { //label2
				case READ:
					// A single string, paired with the root label just read.
					label2 = PackingUtils.unpackString(in);
					break;
				case RETURN:
					return;
			}
		}while(false);
		// Root items column: a count and then one run per layer field, all inside one group.
		do {
			if(in.available() == 0) return;
			switch(shouldReadNext(16, in)) { //items
				case READ:
					// Matches the enterGroup that writeData calls after the 16 for this column.
					// The exitGroup after the enabled column closes it.
					in.enterGroup();
					// The root's single layer count, read inside the group. Each root layer column
					// below holds this many values; a count of 2 gives two layers and two strings
					// in the label run.
					int itemCount = PackingUtils.unpackInt(in);
					// Replaces whatever list the node held. The count is used as the capacity, so
					// a negative count makes the ArrayList constructor throw
					// IllegalArgumentException before any layer is created.
					items = new ArrayList<DisplayLayer>(itemCount);
					for(int i = 0; i < itemCount; i++) {
						// Blank layers are created first so that later columns can fill one field
						// at a time by walking this list. None of their fields has been read yet.
						DisplayLayer e = new DisplayLayer();
						items.add(e);
					}
					// From here on the guard uses break, not return. An empty stream skips this
					// column and those after it, but the exitGroup at the end of the items column
					// still runs, so the group calls stay balanced.
					do {
						if(in.available() == 0) break;
						switch(shouldReadNext(16, in)) { //label
							case READ:
								// One string per layer, in list order. This is the same order in
								// which writeData walked the items.
								for (DisplayLayer layer : items) {
									layer.label = PackingUtils.unpackString(in);
								}
								break;
							case RETURN:
								// RETURN inside a group leaves the method without the matching
								// exitGroup calls, so the items group is still entered on the
								// stream when the constructor finishes.
								return;
						}
					}while(false);
					do {
						if(in.available() == 0) break;
						// Element column: per-layer counts and three location runs, all inside a
						// nested group of their own.
						switch(shouldReadNext(16, in)) { //elements
							case READ:
								// Paired with the exitGroup after the mapName run. The flag column
								// and the columns after it are read outside this group, in the
								// same way that writeData writes them.
								in.enterGroup();
								for (DisplayLayer layer : items) {
									// One count per layer, all read before any location value.
									// Counts 2 and 0 give the first layer two blank locations and
									// the second none.
									int size = PackingUtils.unpackInt(in);
									// Replaces layer.elements whatever the DisplayLayer
									// constructor put there.
									layer.elements = new ArrayList<LocationMessage>(size);
									for(int i = 0; i < size; i++) {
										// Blank locations that the mapX, mapY and mapName runs
										// below fill in.
										LocationMessage e = new LocationMessage();
										layer.elements.add(e);
									}
								}
								do {
									// An empty stream inside the element group skips the remaining
									// location runs but still reaches the exitGroup that closes
									// this group.
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //mapX
										case READ:
											for (DisplayLayer layer : items) {
												// The run is flat across layers. With counts 2 and 0
												// both floats go to the first layer, because the
												// inner loop walks each layer's list in turn and the
												// second list is empty.
												for (LocationMessage location : (List<LocationMessage>) layer.elements) {
													location.mapX = PackingUtils.unpackFloat(in);
												}
											}
											break;
										case RETURN:
											return;
									}
								}while(false);
								do {
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //mapY
										case READ:
											for (DisplayLayer layer : items) {
												// mapY uses the same layer-then-location walk as
												// mapX, so the k-th float here goes to the same
												// location as the k-th mapX.
												for (LocationMessage location : (List<LocationMessage>) layer.elements) {
													location.mapY = PackingUtils.unpackFloat(in);
												}
											}
											break;
										case RETURN:
											return;
									}
								}while(false);
								do {
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //mapName
										case READ:
											for (DisplayLayer layer : items) {
												// Completes the three location runs. All three have
												// the length of the summed element counts.
												for (LocationMessage location : (List<LocationMessage>) layer.elements) {
													location.mapName = PackingUtils.unpackString(in);
												}
											}
											break;
										case RETURN:
											return;
									}
								}while(false);
								// Closes the element group. It runs only when the element column
								// was read, which is also the only case in which this group was
								// entered.
								in.exitGroup();
								break;
							case RETURN:
								return;
						}
					}while(false);
					do {
						if(in.available() == 0) break;
						switch(shouldReadNext(16, in)) { //flags
							case READ:
								// Flags are read as records: each layer's count followed by its
								// values. A run of 2, true, false, 0 gives the first layer [true,
								// false] and the second an empty list.
								for (DisplayLayer layer : items) {
									int size = PackingUtils.unpackInt(in);
									// A new list for each layer, sized by that layer's own count,
									// so no flag from one layer reaches the next.
									layer.flags = new ArrayList<Boolean>(size);
									for(int i = 0; i < size; i++) {
										boolean flag = PackingUtils.unpackBoolean(in);
										layer.flags.add(flag);
									}
								}
								break;
							case RETURN:
								return;
						}
					}while(false);
					do {
						if(in.available() == 0) break;
						switch(shouldReadNext(16, in)) { //order
							case READ:
								// One int per layer, in list order. No count comes first, because
								// the layer count is already known.
								for (DisplayLayer layer : items) {
									layer.order = PackingUtils.unpackInt(in);
								}
								break;
							case RETURN:
								return;
						}
					}while(false);
					do {
						if(in.available() == 0) break;
						switch(shouldReadNext(16, in)) { //depth
							case READ:
								// depth is taken as stored; nothing here works it out from the
								// node's place in the tree.
								for (DisplayLayer layer : items) {
									layer.depth = PackingUtils.unpackInt(in);
								}
								break;
							case RETURN:
								return;
						}
					}while(false);
					do {
						if(in.available() == 0) break;
						switch(shouldReadNext(16, in)) { //visible
							case READ:
								// visible, one boolean per layer and no count.
								for (DisplayLayer layer : items) {
									layer.visible = PackingUtils.unpackBoolean(in);
								}
								break;
							case RETURN:
								return;
						}
					}while(false);
					do {
						if(in.available() == 0) break;
						switch(shouldReadNext(16, in)) { //enabled
							case READ:
								// enabled is the last layer column inside the root items group.
								for (DisplayLayer layer : items) {
									layer.enabled = PackingUtils.unpackBoolean(in);
								}
								break;
							case RETURN:
								return;
						}
					}while(false);
					// Closes the items group opened before the layer count and returns to the node
					// level.
					in.exitGroup();
					break;
				case RETURN:
					return;
			}
		}while(false);
		// The children column uses while(true) instead of do-while(false), so the break at the end
		// of the body is what limits it to one pass. Without that break the method would look for
		// a children marker again after reading the whole subtree.
		while( true ) {
			// This break leaves the loop, and the method then ends normally with the root's
			// children list unchanged.
			if(in.available() == 0) break;
			switch(shouldReadNext(16, in)) { //children
				case READ:
					// Opens the group for the level-1 nodes. It stays entered while every deeper
					// level is read and is closed by the last exitGroup of the method.
					in.enterGroup();
					// The root child count, which sets the length of each level-1 node column. A
					// count of 2 creates two blank nodes, and the label and label2 runs below each
					// read two strings.
					int childCount = PackingUtils.unpackInt(in);
					children = new ArrayList<BuyScreenInfo>(childCount);
					for(int i = 0; i < childCount; i++) {
						// Blank nodes start with empty labels and empty lists, so a level whose
						// columns are skipped leaves them that way.
						BuyScreenInfo e = new BuyScreenInfo();
						children.add(e);
					}
					while( true ) {
						if(in.available() == 0) break;
						switch(shouldReadNext(16, in)) { //label
							case READ:
								// Level-1 labels, first child first. List order is the only link
								// between a value and its node.
								for (BuyScreenInfo level1 : children) {
									level1.label = PackingUtils.unpackString(in);
								}
								break;
							case RETURN:
								return;
						}
						// The break inside the switch leaves only the switch. This one leaves the
						// single-pass loop and moves on to the next column.
						break;
					}
					while( true ) {
						if(in.available() == 0) break;
						switch(shouldReadNext(16, in)) { //label2
							case READ:
								for (BuyScreenInfo level1 : children) {
									// Level-1 label2 values in the same order, so the k-th entry
									// pairs with the k-th label.
									level1.label2 = PackingUtils.unpackString(in);
								}
								break;
							case RETURN:
								return;
						}
						break;
					}
					while( true ) {
						if(in.available() == 0) break;
						switch(shouldReadNext(16, in)) { //items
							case READ:
								// Level-1 items group, closed by the exitGroup after the level-1
								// enabled column.
								in.enterGroup();
								for (BuyScreenInfo level1 : children) {
									// One layer count per level-1 node. Counts 1 and 3 give the
									// first node one layer and the second three, so each level-1
									// layer column below reads four values.
									int size = PackingUtils.unpackInt(in);
									// Each level-1 node's list is replaced. A count of 0 leaves it
									// empty, and later walks pass over that node.
									level1.items = new ArrayList<DisplayLayer>(size);
									for(int i = 0; i < size; i++) {
										DisplayLayer e = new DisplayLayer();
										level1.items.add(e);
									}
								}
								while( true ) {
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //label
										case READ:
											for (BuyScreenInfo level1 : children) {
												// Two loops, nodes and then their layers. With
												// counts 1 and 3, the first string goes to the first
												// node's only layer and the next three to the second
												// node.
												for (DisplayLayer layer : level1.items) {
													layer.label = PackingUtils.unpackString(in);
												}
											}
											break;
										case RETURN:
											return;
									}
									break;
								}
								while( true ) {
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //elements
										case READ:
											// Element group for the level-1 layers, closed after
											// the mapName run.
											in.enterGroup();
											for (BuyScreenInfo level1 : children) {
												for (DisplayLayer layer : level1.items) {
													// One count per level-1 layer, node by node. Counts
													// 0, 1, 0, 2 for four layers mean three locations in
													// all.
													int size = PackingUtils.unpackInt(in);
													layer.elements = new ArrayList<LocationMessage>(size);
													for(int i = 0; i < size; i++) {
														LocationMessage e = new LocationMessage();
														layer.elements.add(e);
													}
												}
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //mapX
													case READ:
														for (BuyScreenInfo level1 : children) {
															for (DisplayLayer layer : level1.items) {
																for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																	// Three loops deep. With counts 0, 1, 0, 2 the first
																	// float goes to the second layer and the next two to
																	// the fourth; layers with no locations take nothing.
																	location.mapX = PackingUtils.unpackFloat(in);
																}
															}
														}
														break;
													case RETURN:
														return;
												}
												break;
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //mapY
													case READ:
														for (BuyScreenInfo level1 : children) {
															for (DisplayLayer layer : level1.items) {
																for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																	// mapY uses the identical three-loop walk, so each
																	// value stays aligned with the mapX at the same
																	// position.
																	location.mapY = PackingUtils.unpackFloat(in);
																}
															}
														}
														break;
													case RETURN:
														return;
												}
												break;
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //mapName
													case READ:
														for (BuyScreenInfo level1 : children) {
															for (DisplayLayer layer : level1.items) {
																for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																	// mapName for the level-1 locations, the last of the
																	// three runs.
																	location.mapName = PackingUtils.unpackString(in);
																}
															}
														}
														break;
													case RETURN:
														return;
												}
												break;
											}
											// Leaves the level-1 element group. The remaining
											// level-1 layer columns are read in the items group.
											in.exitGroup();
											break;
										case RETURN:
											return;
									}
									break;
								}
								while( true ) {
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //flags
										case READ:
											for (BuyScreenInfo level1 : children) {
												for (DisplayLayer layer : level1.items) {
													// Record-style flags again: each level-1 layer reads
													// its own count and then that many booleans, so the
													// length of the run is not known until it is read.
													int size = PackingUtils.unpackInt(in);
													layer.flags = new ArrayList<Boolean>(size);
													for(int i = 0; i < size; i++) {
														boolean flag = PackingUtils.unpackBoolean(in);
														layer.flags.add(flag);
													}
												}
											}
											break;
										case RETURN:
											return;
									}
									break;
								}
								while( true ) {
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //order
										case READ:
											for (BuyScreenInfo level1 : children) {
												for (DisplayLayer layer : level1.items) {
													// order for each level-1 layer, node by node.
													layer.order = PackingUtils.unpackInt(in);
												}
											}
											break;
										case RETURN:
											return;
									}
									break;
								}
								while( true ) {
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //depth
										case READ:
											for (BuyScreenInfo level1 : children) {
												for (DisplayLayer layer : level1.items) {
													// depth for each level-1 layer, in the same walk as
													// order.
													layer.depth = PackingUtils.unpackInt(in);
												}
											}
											break;
										case RETURN:
											return;
									}
									break;
								}
								while( true ) {
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //visible
										case READ:
											for (BuyScreenInfo level1 : children) {
												for (DisplayLayer layer : level1.items) {
													// visible for each level-1 layer, one boolean each.
													layer.visible = PackingUtils.unpackBoolean(in);
												}
											}
											break;
										case RETURN:
											return;
									}
									break;
								}
								while( true ) {
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //enabled
										case READ:
											for (BuyScreenInfo level1 : children) {
												for (DisplayLayer layer : level1.items) {
													// enabled, the last level-1 layer column before the
													// items group closes.
													layer.enabled = PackingUtils.unpackBoolean(in);
												}
											}
											break;
										case RETURN:
											return;
									}
									break;
								}
								// Closes the level-1 items group. The level-1 node group stays
								// entered for the children column below.
								in.exitGroup();
								break;
							case RETURN:
								return;
						}
						break;
					}
					while( true ) {
						if(in.available() == 0) break;
						switch(shouldReadNext(16, in)) { //children
							case READ:
								// Group for the level-2 nodes, nested inside the level-1 group and
								// closed just before it near the end of the method.
								in.enterGroup();
								for (BuyScreenInfo level1 : children) {
									// One child count per level-1 node. Counts 3 and 1 give four
									// level-2 nodes, the first three under the first node.
									int size = PackingUtils.unpackInt(in);
									// Replaces the empty children list that the level-1 node's
									// constructor created.
									level1.children = new ArrayList<BuyScreenInfo>(size);
									for(int i = 0; i < size; i++) {
										BuyScreenInfo e = new BuyScreenInfo();
										level1.children.add(e);
									}
								}
								while( true ) {
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //label
										case READ:
											for (BuyScreenInfo level1 : children) {
												for (BuyScreenInfo level2 : level1.children) {
													// Level-2 labels, ordered by parent and then by
													// position, so the first node's three children come
													// before the second node's one.
													level2.label = PackingUtils.unpackString(in);
												}
											}
											break;
										case RETURN:
											return;
									}
									break;
								}
								while( true ) {
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //label2
										case READ:
											for (BuyScreenInfo level1 : children) {
												for (BuyScreenInfo level2 : level1.children) {
													// Level-2 label2 values in the same walk as the
													// labels.
													level2.label2 = PackingUtils.unpackString(in);
												}
											}
											break;
										case RETURN:
											return;
									}
									break;
								}
								while( true ) {
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //items
										case READ:
											// Level-2 items group, paired with the exitGroup after
											// the level-2 enabled column.
											in.enterGroup();
											for (BuyScreenInfo level1 : children) {
												for (BuyScreenInfo level2 : level1.children) {
													// Layer count per level-2 node. Four nodes with
													// counts 2, 0, 1, 0 give three level-2 layers.
													int size = PackingUtils.unpackInt(in);
													level2.items = new ArrayList<DisplayLayer>(size);
													for(int i = 0; i < size; i++) {
														DisplayLayer e = new DisplayLayer();
														level2.items.add(e);
													}
												}
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //label
													case READ:
														for (BuyScreenInfo level1 : children) {
															for (BuyScreenInfo level2 : level1.children) {
																for (DisplayLayer layer : level2.items) {
																	// Labels of all level-2 layers, three loops deep:
																	// level-1 nodes, their children, then each child's
																	// layers.
																	layer.label = PackingUtils.unpackString(in);
																}
															}
														}
														break;
													case RETURN:
														return;
												}
												break;
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //elements
													case READ:
														// Element group for the level-2 layers, closed after
														// the mapName run.
														in.enterGroup();
														for (BuyScreenInfo level1 : children) {
															for (BuyScreenInfo level2 : level1.children) {
																for (DisplayLayer layer : level2.items) {
																	// One count per level-2 layer. A zero leaves that
																	// layer with no locations and takes nothing from the
																	// location runs.
																	int size = PackingUtils.unpackInt(in);
																	layer.elements = new ArrayList<LocationMessage>(size);
																	for(int i = 0; i < size; i++) {
																		LocationMessage e = new LocationMessage();
																		layer.elements.add(e);
																	}
																}
															}
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //mapX
																case READ:
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (DisplayLayer layer : level2.items) {
																				for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																					// mapX for the level-2 locations, four loops deep,
																					// with nothing between layers or nodes. Only the
																					// counts above divide the run.
																					location.mapX = PackingUtils.unpackFloat(in);
																				}
																			}
																		}
																	}
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //mapY
																case READ:
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (DisplayLayer layer : level2.items) {
																				for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																					// mapY in the same four-loop walk, which keeps it
																					// aligned with mapX.
																					location.mapY = PackingUtils.unpackFloat(in);
																				}
																			}
																		}
																	}
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //mapName
																case READ:
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (DisplayLayer layer : level2.items) {
																				for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																					// mapName in that walk as well, so each location
																					// gets its name from the same position as its
																					// coordinates.
																					location.mapName = PackingUtils.unpackString(in);
																				}
																			}
																		}
																	}
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														// Leaves the level-2 element group. Flags and the
														// later layer columns stay in the items group.
														in.exitGroup();
														break;
													case RETURN:
														return;
												}
												break;
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //flags
													case READ:
														for (BuyScreenInfo level1 : children) {
															for (BuyScreenInfo level2 : level1.children) {
																for (DisplayLayer layer : level2.items) {
																	// Level-2 flags, a count and then the values for
																	// each layer. A layer whose count is 0 reads no
																	// booleans.
																	int size = PackingUtils.unpackInt(in);
																	layer.flags = new ArrayList<Boolean>(size);
																	for(int i = 0; i < size; i++) {
																		boolean flag = PackingUtils.unpackBoolean(in);
																		layer.flags.add(flag);
																	}
																}
															}
														}
														break;
													case RETURN:
														return;
												}
												break;
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //order
													case READ:
														for (BuyScreenInfo level1 : children) {
															for (BuyScreenInfo level2 : level1.children) {
																for (DisplayLayer layer : level2.items) {
																	// order for each level-2 layer. This column and the
																	// next three read one value per level-2 layer and no
																	// counts.
																	layer.order = PackingUtils.unpackInt(in);
																}
															}
														}
														break;
													case RETURN:
														return;
												}
												break;
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //depth
													case READ:
														for (BuyScreenInfo level1 : children) {
															for (BuyScreenInfo level2 : level1.children) {
																for (DisplayLayer layer : level2.items) {
																	// depth for each level-2 layer, in the same walk as
																	// order.
																	layer.depth = PackingUtils.unpackInt(in);
																}
															}
														}
														break;
													case RETURN:
														return;
												}
												break;
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //visible
													case READ:
														for (BuyScreenInfo level1 : children) {
															for (BuyScreenInfo level2 : level1.children) {
																for (DisplayLayer layer : level2.items) {
																	// visible for each level-2 layer.
																	layer.visible = PackingUtils.unpackBoolean(in);
																}
															}
														}
														break;
													case RETURN:
														return;
												}
												break;
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //enabled
													case READ:
														for (BuyScreenInfo level1 : children) {
															for (BuyScreenInfo level2 : level1.children) {
																for (DisplayLayer layer : level2.items) {
																	// enabled for each level-2 layer, the last column of
																	// the level-2 items group.
																	layer.enabled = PackingUtils.unpackBoolean(in);
																}
															}
														}
														break;
													case RETURN:
														return;
												}
												break;
											}
											// Closes the level-2 items group. The level-1 and
											// level-2 node groups are still entered.
											in.exitGroup();
											break;
										case RETURN:
											return;
									}
									break;
								}
								while( true ) {
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //children
										case READ:
											// Group for the level-3 nodes, entered inside the
											// level-2 and level-1 groups.
											in.enterGroup();
											for (BuyScreenInfo level1 : children) {
												for (BuyScreenInfo level2 : level1.children) {
													// Child count per level-2 node. Counts 0, 2, 0, 1
													// give three level-3 nodes, two under the second
													// node and one under the fourth.
													int size = PackingUtils.unpackInt(in);
													level2.children = new ArrayList<BuyScreenInfo>(size);
													for(int i = 0; i < size; i++) {
														BuyScreenInfo e = new BuyScreenInfo();
														level2.children.add(e);
													}
												}
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //label
													case READ:
														for (BuyScreenInfo level1 : children) {
															for (BuyScreenInfo level2 : level1.children) {
																for (BuyScreenInfo level3 : level2.children) {
																	// Level-3 labels, three loops deep. Each walk starts
																	// again from the root's children and passes through
																	// every upper level.
																	level3.label = PackingUtils.unpackString(in);
																}
															}
														}
														break;
													case RETURN:
														return;
												}
												break;
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //label2
													case READ:
														for (BuyScreenInfo level1 : children) {
															for (BuyScreenInfo level2 : level1.children) {
																for (BuyScreenInfo level3 : level2.children) {
																	// Level-3 label2 values, aligned one for one with
																	// the level-3 labels.
																	level3.label2 = PackingUtils.unpackString(in);
																}
															}
														}
														break;
													case RETURN:
														return;
												}
												break;
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //items
													case READ:
														// Level-3 items group, closed after the level-3
														// enabled column.
														in.enterGroup();
														for (BuyScreenInfo level1 : children) {
															for (BuyScreenInfo level2 : level1.children) {
																for (BuyScreenInfo level3 : level2.children) {
																	// Layer count per level-3 node. Their sum sets the
																	// length of every level-3 layer column.
																	int size = PackingUtils.unpackInt(in);
																	level3.items = new ArrayList<DisplayLayer>(size);
																	for(int i = 0; i < size; i++) {
																		DisplayLayer e = new DisplayLayer();
																		level3.items.add(e);
																	}
																}
															}
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //label
																case READ:
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (BuyScreenInfo level3 : level2.children) {
																				for (DisplayLayer layer : level3.items) {
																					// Labels of all level-3 layers, four loops deep.
																					layer.label = PackingUtils.unpackString(in);
																				}
																			}
																		}
																	}
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //elements
																case READ:
																	// Element group for the level-3 layers; the counts
																	// and the three location runs sit inside it.
																	in.enterGroup();
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (BuyScreenInfo level3 : level2.children) {
																				for (DisplayLayer layer : level3.items) {
																					// One count per level-3 layer, which divides the
																					// flat location runs that follow.
																					int size = PackingUtils.unpackInt(in);
																					layer.elements = new ArrayList<LocationMessage>(size);
																					for(int i = 0; i < size; i++) {
																						LocationMessage e = new LocationMessage();
																						layer.elements.add(e);
																					}
																				}
																			}
																		}
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //mapX
																			case READ:
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (DisplayLayer layer : level3.items) {
																								for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																									// mapX for the level-3 locations, five loops deep.
																									location.mapX = PackingUtils.unpackFloat(in);
																								}
																							}
																						}
																					}
																				}
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //mapY
																			case READ:
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (DisplayLayer layer : level3.items) {
																								for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																									// mapY for the level-3 locations in the same
																									// five-loop walk.
																									location.mapY = PackingUtils.unpackFloat(in);
																								}
																							}
																						}
																					}
																				}
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //mapName
																			case READ:
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (DisplayLayer layer : level3.items) {
																								for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																									// mapName for the level-3 locations, the third run
																									// of equal length.
																									location.mapName = PackingUtils.unpackString(in);
																								}
																							}
																						}
																					}
																				}
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	// Leaves the level-3 element group.
																	in.exitGroup();
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //flags
																case READ:
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (BuyScreenInfo level3 : level2.children) {
																				for (DisplayLayer layer : level3.items) {
																					// Level-3 flags, read per layer as a count followed
																					// by that many booleans.
																					int size = PackingUtils.unpackInt(in);
																					layer.flags = new ArrayList<Boolean>(size);
																					for(int i = 0; i < size; i++) {
																						boolean flag = PackingUtils.unpackBoolean(in);
																						layer.flags.add(flag);
																					}
																				}
																			}
																		}
																	}
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //order
																case READ:
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (BuyScreenInfo level3 : level2.children) {
																				for (DisplayLayer layer : level3.items) {
																					// order for each level-3 layer, in the same
																					// node-then-layer order as the labels.
																					layer.order = PackingUtils.unpackInt(in);
																				}
																			}
																		}
																	}
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //depth
																case READ:
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (BuyScreenInfo level3 : level2.children) {
																				for (DisplayLayer layer : level3.items) {
																					// depth for each level-3 layer.
																					layer.depth = PackingUtils.unpackInt(in);
																				}
																			}
																		}
																	}
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //visible
																case READ:
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (BuyScreenInfo level3 : level2.children) {
																				for (DisplayLayer layer : level3.items) {
																					// visible for each level-3 layer.
																					layer.visible = PackingUtils.unpackBoolean(in);
																				}
																			}
																		}
																	}
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //enabled
																case READ:
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (BuyScreenInfo level3 : level2.children) {
																				for (DisplayLayer layer : level3.items) {
																					// enabled for each level-3 layer, the last column
																					// before the level-3 items group closes.
																					layer.enabled = PackingUtils.unpackBoolean(in);
																				}
																			}
																		}
																	}
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														// Closes the level-3 items group. Three node groups
														// are still entered.
														in.exitGroup();
														break;
													case RETURN:
														return;
												}
												break;
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //children
													case READ:
														// Group for the level-4 nodes, the fourth node group
														// entered at this point.
														in.enterGroup();
														for (BuyScreenInfo level1 : children) {
															for (BuyScreenInfo level2 : level1.children) {
																for (BuyScreenInfo level3 : level2.children) {
																	// Child count per level-3 node. Three level-3 nodes
																	// with counts 1, 0, 2 give three level-4 nodes.
																	int size = PackingUtils.unpackInt(in);
																	level3.children = new ArrayList<BuyScreenInfo>(size);
																	for(int i = 0; i < size; i++) {
																		BuyScreenInfo e = new BuyScreenInfo();
																		level3.children.add(e);
																	}
																}
															}
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //label
																case READ:
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (BuyScreenInfo level3 : level2.children) {
																				for (BuyScreenInfo level4 : level3.children) {
																					// Level-4 labels, four loops deep, in parent order.
																					level4.label = PackingUtils.unpackString(in);
																				}
																			}
																		}
																	}
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //label2
																case READ:
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (BuyScreenInfo level3 : level2.children) {
																				for (BuyScreenInfo level4 : level3.children) {
																					// Level-4 label2 values in the same walk as the
																					// labels.
																					level4.label2 = PackingUtils.unpackString(in);
																				}
																			}
																		}
																	}
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //items
																case READ:
																	// Level-4 items group, paired with the exitGroup
																	// after the level-4 enabled column.
																	in.enterGroup();
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (BuyScreenInfo level3 : level2.children) {
																				for (BuyScreenInfo level4 : level3.children) {
																					// Layer count per level-4 node. A node with 0 is
																					// passed over by every level-4 layer column.
																					int size = PackingUtils.unpackInt(in);
																					level4.items = new ArrayList<DisplayLayer>(size);
																					for(int i = 0; i < size; i++) {
																						DisplayLayer e = new DisplayLayer();
																						level4.items.add(e);
																					}
																				}
																			}
																		}
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //label
																			case READ:
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (BuyScreenInfo level4 : level3.children) {
																								for (DisplayLayer layer : level4.items) {
																									// Labels of all level-4 layers, five loops deep.
																									layer.label = PackingUtils.unpackString(in);
																								}
																							}
																						}
																					}
																				}
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //elements
																			case READ:
																				// Element group for the level-4 layers.
																				in.enterGroup();
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (BuyScreenInfo level4 : level3.children) {
																								for (DisplayLayer layer : level4.items) {
																									// One count per level-4 layer.
																									int size = PackingUtils.unpackInt(in);
																									layer.elements = new ArrayList<LocationMessage>(size);
																									for(int i = 0; i < size; i++) {
																										LocationMessage e = new LocationMessage();
																										layer.elements.add(e);
																									}
																								}
																							}
																						}
																					}
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //mapX
																						case READ:
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (DisplayLayer layer : level4.items) {
																												for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																													// mapX for the level-4 locations, six loops deep.
																													// Only the counts above mark where each layer's
																													// locations start.
																													location.mapX = PackingUtils.unpackFloat(in);
																												}
																											}
																										}
																									}
																								}
																							}
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //mapY
																						case READ:
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (DisplayLayer layer : level4.items) {
																												for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																													// mapY for the level-4 locations, aligned with mapX
																													// by the identical walk.
																													location.mapY = PackingUtils.unpackFloat(in);
																												}
																											}
																										}
																									}
																								}
																							}
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //mapName
																						case READ:
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (DisplayLayer layer : level4.items) {
																												for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																													// mapName for the level-4 locations.
																													location.mapName = PackingUtils.unpackString(in);
																												}
																											}
																										}
																									}
																								}
																							}
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				// Leaves the level-4 element group.
																				in.exitGroup();
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //flags
																			case READ:
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (BuyScreenInfo level4 : level3.children) {
																								for (DisplayLayer layer : level4.items) {
																									// Level-4 flags, a count and then its booleans for
																									// each layer.
																									int size = PackingUtils.unpackInt(in);
																									layer.flags = new ArrayList<Boolean>(size);
																									for(int i = 0; i < size; i++) {
																										boolean flag = PackingUtils.unpackBoolean(in);
																										layer.flags.add(flag);
																									}
																								}
																							}
																						}
																					}
																				}
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //order
																			case READ:
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (BuyScreenInfo level4 : level3.children) {
																								for (DisplayLayer layer : level4.items) {
																									// order for each level-4 layer.
																									layer.order = PackingUtils.unpackInt(in);
																								}
																							}
																						}
																					}
																				}
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //depth
																			case READ:
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (BuyScreenInfo level4 : level3.children) {
																								for (DisplayLayer layer : level4.items) {
																									// depth for each level-4 layer.
																									layer.depth = PackingUtils.unpackInt(in);
																								}
																							}
																						}
																					}
																				}
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //visible
																			case READ:
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (BuyScreenInfo level4 : level3.children) {
																								for (DisplayLayer layer : level4.items) {
																									// visible for each level-4 layer.
																									layer.visible = PackingUtils.unpackBoolean(in);
																								}
																							}
																						}
																					}
																				}
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //enabled
																			case READ:
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (BuyScreenInfo level4 : level3.children) {
																								for (DisplayLayer layer : level4.items) {
																									// enabled for each level-4 layer.
																									layer.enabled = PackingUtils.unpackBoolean(in);
																								}
																							}
																						}
																					}
																				}
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	// Closes the level-4 items group, leaving four node
																	// groups entered.
																	in.exitGroup();
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //children
																case READ:
																	// Group for the level-5 nodes, five node groups
																	// deep.
																	in.enterGroup();
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (BuyScreenInfo level3 : level2.children) {
																				for (BuyScreenInfo level4 : level3.children) {
																					// Child count per level-4 node. Their sum is the
																					// number of level-5 nodes.
																					int size = PackingUtils.unpackInt(in);
																					level4.children = new ArrayList<BuyScreenInfo>(size);
																					for(int i = 0; i < size; i++) {
																						BuyScreenInfo e = new BuyScreenInfo();
																						level4.children.add(e);
																					}
																				}
																			}
																		}
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //label
																			case READ:
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (BuyScreenInfo level4 : level3.children) {
																								for (BuyScreenInfo level5 : level4.children) {
																									// Level-5 labels, five loops deep.
																									level5.label = PackingUtils.unpackString(in);
																								}
																							}
																						}
																					}
																				}
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //label2
																			case READ:
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (BuyScreenInfo level4 : level3.children) {
																								for (BuyScreenInfo level5 : level4.children) {
																									// Level-5 label2 values, matched to the labels by
																									// position.
																									level5.label2 = PackingUtils.unpackString(in);
																								}
																							}
																						}
																					}
																				}
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //items
																			case READ:
																				// Level-5 items group.
																				in.enterGroup();
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (BuyScreenInfo level4 : level3.children) {
																								for (BuyScreenInfo level5 : level4.children) {
																									// Layer count per level-5 node. Counts 3 and 1 give
																									// four values in each level-5 layer column.
																									int size = PackingUtils.unpackInt(in);
																									level5.items = new ArrayList<DisplayLayer>(size);
																									for(int i = 0; i < size; i++) {
																										DisplayLayer e = new DisplayLayer();
																										level5.items.add(e);
																									}
																								}
																							}
																						}
																					}
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //label
																						case READ:
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (BuyScreenInfo level5 : level4.children) {
																												for (DisplayLayer layer : level5.items) {
																													// Labels of the level-5 layers, six loops deep.
																													layer.label = PackingUtils.unpackString(in);
																												}
																											}
																										}
																									}
																								}
																							}
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //elements
																						case READ:
																							// Element group for the level-5 layers.
																							in.enterGroup();
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (BuyScreenInfo level5 : level4.children) {
																												for (DisplayLayer layer : level5.items) {
																													// One count per level-5 layer. A zero adds nothing
																													// to the location runs.
																													int size = PackingUtils.unpackInt(in);
																													layer.elements = new ArrayList<LocationMessage>(size);
																													for(int i = 0; i < size; i++) {
																														LocationMessage e = new LocationMessage();
																														layer.elements.add(e);
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								switch(shouldReadNext(16, in)) { //mapX
																									case READ:
																										for (BuyScreenInfo level1 : children) {
																											for (BuyScreenInfo level2 : level1.children) {
																												for (BuyScreenInfo level3 : level2.children) {
																													for (BuyScreenInfo level4 : level3.children) {
																														for (BuyScreenInfo level5 : level4.children) {
																															for (DisplayLayer layer : level5.items) {
																																for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																																	// mapX for the level-5 locations, seven loops deep.
																																	location.mapX = PackingUtils.unpackFloat(in);
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								switch(shouldReadNext(16, in)) { //mapY
																									case READ:
																										for (BuyScreenInfo level1 : children) {
																											for (BuyScreenInfo level2 : level1.children) {
																												for (BuyScreenInfo level3 : level2.children) {
																													for (BuyScreenInfo level4 : level3.children) {
																														for (BuyScreenInfo level5 : level4.children) {
																															for (DisplayLayer layer : level5.items) {
																																for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																																	// mapY for the level-5 locations.
																																	location.mapY = PackingUtils.unpackFloat(in);
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								switch(shouldReadNext(16, in)) { //mapName
																									case READ:
																										for (BuyScreenInfo level1 : children) {
																											for (BuyScreenInfo level2 : level1.children) {
																												for (BuyScreenInfo level3 : level2.children) {
																													for (BuyScreenInfo level4 : level3.children) {
																														for (BuyScreenInfo level5 : level4.children) {
																															for (DisplayLayer layer : level5.items) {
																																for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																																	// mapName for the level-5 locations.
																																	location.mapName = PackingUtils.unpackString(in);
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							// Leaves the level-5 element group.
																							in.exitGroup();
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //flags
																						case READ:
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (BuyScreenInfo level5 : level4.children) {
																												for (DisplayLayer layer : level5.items) {
																													// Level-5 flags, per layer a count and then that
																													// many booleans.
																													int size = PackingUtils.unpackInt(in);
																													layer.flags = new ArrayList<Boolean>(size);
																													for(int i = 0; i < size; i++) {
																														boolean flag = PackingUtils.unpackBoolean(in);
																														layer.flags.add(flag);
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //order
																						case READ:
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (BuyScreenInfo level5 : level4.children) {
																												for (DisplayLayer layer : level5.items) {
																													// order for each level-5 layer.
																													layer.order = PackingUtils.unpackInt(in);
																												}
																											}
																										}
																									}
																								}
																							}
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //depth
																						case READ:
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (BuyScreenInfo level5 : level4.children) {
																												for (DisplayLayer layer : level5.items) {
																													// depth for each level-5 layer.
																													layer.depth = PackingUtils.unpackInt(in);
																												}
																											}
																										}
																									}
																								}
																							}
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //visible
																						case READ:
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (BuyScreenInfo level5 : level4.children) {
																												for (DisplayLayer layer : level5.items) {
																													// visible for each level-5 layer.
																													layer.visible = PackingUtils.unpackBoolean(in);
																												}
																											}
																										}
																									}
																								}
																							}
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //enabled
																						case READ:
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (BuyScreenInfo level5 : level4.children) {
																												for (DisplayLayer layer : level5.items) {
																													// enabled for each level-5 layer.
																													layer.enabled = PackingUtils.unpackBoolean(in);
																												}
																											}
																										}
																									}
																								}
																							}
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				// Closes the level-5 items group; five node groups
																				// remain entered.
																				in.exitGroup();
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //children
																			case READ:
																				// Group for the level-6 nodes.
																				in.enterGroup();
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (BuyScreenInfo level4 : level3.children) {
																								for (BuyScreenInfo level5 : level4.children) {
																									// Child count per level-5 node, fixing how many
																									// level-6 nodes are created.
																									int size = PackingUtils.unpackInt(in);
																									level5.children = new ArrayList<BuyScreenInfo>(size);
																									for(int i = 0; i < size; i++) {
																										BuyScreenInfo e = new BuyScreenInfo();
																										level5.children.add(e);
																									}
																								}
																							}
																						}
																					}
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //label
																						case READ:
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (BuyScreenInfo level5 : level4.children) {
																												for (BuyScreenInfo level6 : level5.children) {
																													// Level-6 labels, six loops deep.
																													level6.label = PackingUtils.unpackString(in);
																												}
																											}
																										}
																									}
																								}
																							}
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //label2
																						case READ:
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (BuyScreenInfo level5 : level4.children) {
																												for (BuyScreenInfo level6 : level5.children) {
																													// Level-6 label2 values in the same order.
																													level6.label2 = PackingUtils.unpackString(in);
																												}
																											}
																										}
																									}
																								}
																							}
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //items
																						case READ:
																							// Level-6 items group.
																							in.enterGroup();
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (BuyScreenInfo level5 : level4.children) {
																												for (BuyScreenInfo level6 : level5.children) {
																													// Layer count per level-6 node. Their sum is the
																													// length of every level-6 layer column.
																													int size = PackingUtils.unpackInt(in);
																													level6.items = new ArrayList<DisplayLayer>(size);
																													for(int i = 0; i < size; i++) {
																														DisplayLayer e = new DisplayLayer();
																														level6.items.add(e);
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								switch(shouldReadNext(16, in)) { //label
																									case READ:
																										for (BuyScreenInfo level1 : children) {
																											for (BuyScreenInfo level2 : level1.children) {
																												for (BuyScreenInfo level3 : level2.children) {
																													for (BuyScreenInfo level4 : level3.children) {
																														for (BuyScreenInfo level5 : level4.children) {
																															for (BuyScreenInfo level6 : level5.children) {
																																for (DisplayLayer layer : level6.items) {
																																	// Labels of the level-6 layers, seven loops deep.
																																	layer.label = PackingUtils.unpackString(in);
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								switch(shouldReadNext(16, in)) { //elements
																									case READ:
																										// Element group for the level-6 layers.
																										in.enterGroup();
																										for (BuyScreenInfo level1 : children) {
																											for (BuyScreenInfo level2 : level1.children) {
																												for (BuyScreenInfo level3 : level2.children) {
																													for (BuyScreenInfo level4 : level3.children) {
																														for (BuyScreenInfo level5 : level4.children) {
																															for (BuyScreenInfo level6 : level5.children) {
																																for (DisplayLayer layer : level6.items) {
																																	// One count per level-6 layer.
																																	int size = PackingUtils.unpackInt(in);
																																	layer.elements = new ArrayList<LocationMessage>(size);
																																	for(int i = 0; i < size; i++) {
																																		LocationMessage e = new LocationMessage();
																																		layer.elements.add(e);
																																	}
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																										while( true ) {
																											if(in.available() == 0) break;
																											switch(shouldReadNext(16, in)) { //mapX
																												case READ:
																													for (BuyScreenInfo level1 : children) {
																														for (BuyScreenInfo level2 : level1.children) {
																															for (BuyScreenInfo level3 : level2.children) {
																																for (BuyScreenInfo level4 : level3.children) {
																																	for (BuyScreenInfo level5 : level4.children) {
																																		for (BuyScreenInfo level6 : level5.children) {
																																			for (DisplayLayer layer : level6.items) {
																																				for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																																					// mapX for the level-6 locations, eight loops deep.
																																					location.mapX = PackingUtils.unpackFloat(in);
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																													break;
																												case RETURN:
																													return;
																											}
																											break;
																										}
																										while( true ) {
																											if(in.available() == 0) break;
																											switch(shouldReadNext(16, in)) { //mapY
																												case READ:
																													for (BuyScreenInfo level1 : children) {
																														for (BuyScreenInfo level2 : level1.children) {
																															for (BuyScreenInfo level3 : level2.children) {
																																for (BuyScreenInfo level4 : level3.children) {
																																	for (BuyScreenInfo level5 : level4.children) {
																																		for (BuyScreenInfo level6 : level5.children) {
																																			for (DisplayLayer layer : level6.items) {
																																				for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																																					// mapY for the level-6 locations.
																																					location.mapY = PackingUtils.unpackFloat(in);
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																													break;
																												case RETURN:
																													return;
																											}
																											break;
																										}
																										while( true ) {
																											if(in.available() == 0) break;
																											switch(shouldReadNext(16, in)) { //mapName
																												case READ:
																													for (BuyScreenInfo level1 : children) {
																														for (BuyScreenInfo level2 : level1.children) {
																															for (BuyScreenInfo level3 : level2.children) {
																																for (BuyScreenInfo level4 : level3.children) {
																																	for (BuyScreenInfo level5 : level4.children) {
																																		for (BuyScreenInfo level6 : level5.children) {
																																			for (DisplayLayer layer : level6.items) {
																																				for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																																					// mapName for the level-6 locations.
																																					location.mapName = PackingUtils.unpackString(in);
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																													break;
																												case RETURN:
																													return;
																											}
																											break;
																										}
																										// Leaves the level-6 element group.
																										in.exitGroup();
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								switch(shouldReadNext(16, in)) { //flags
																									case READ:
																										for (BuyScreenInfo level1 : children) {
																											for (BuyScreenInfo level2 : level1.children) {
																												for (BuyScreenInfo level3 : level2.children) {
																													for (BuyScreenInfo level4 : level3.children) {
																														for (BuyScreenInfo level5 : level4.children) {
																															for (BuyScreenInfo level6 : level5.children) {
																																for (DisplayLayer layer : level6.items) {
																																	// Level-6 flags, a count and then the values for
																																	// each layer.
																																	int size = PackingUtils.unpackInt(in);
																																	layer.flags = new ArrayList<Boolean>(size);
																																	for(int i = 0; i < size; i++) {
																																		boolean flag = PackingUtils.unpackBoolean(in);
																																		layer.flags.add(flag);
																																	}
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								switch(shouldReadNext(16, in)) { //order
																									case READ:
																										for (BuyScreenInfo level1 : children) {
																											for (BuyScreenInfo level2 : level1.children) {
																												for (BuyScreenInfo level3 : level2.children) {
																													for (BuyScreenInfo level4 : level3.children) {
																														for (BuyScreenInfo level5 : level4.children) {
																															for (BuyScreenInfo level6 : level5.children) {
																																for (DisplayLayer layer : level6.items) {
																																	// order for each level-6 layer.
																																	layer.order = PackingUtils.unpackInt(in);
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								switch(shouldReadNext(16, in)) { //depth
																									case READ:
																										for (BuyScreenInfo level1 : children) {
																											for (BuyScreenInfo level2 : level1.children) {
																												for (BuyScreenInfo level3 : level2.children) {
																													for (BuyScreenInfo level4 : level3.children) {
																														for (BuyScreenInfo level5 : level4.children) {
																															for (BuyScreenInfo level6 : level5.children) {
																																for (DisplayLayer layer : level6.items) {
																																	// depth for each level-6 layer.
																																	layer.depth = PackingUtils.unpackInt(in);
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								switch(shouldReadNext(16, in)) { //visible
																									case READ:
																										for (BuyScreenInfo level1 : children) {
																											for (BuyScreenInfo level2 : level1.children) {
																												for (BuyScreenInfo level3 : level2.children) {
																													for (BuyScreenInfo level4 : level3.children) {
																														for (BuyScreenInfo level5 : level4.children) {
																															for (BuyScreenInfo level6 : level5.children) {
																																for (DisplayLayer layer : level6.items) {
																																	// visible for each level-6 layer.
																																	layer.visible = PackingUtils.unpackBoolean(in);
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								switch(shouldReadNext(16, in)) { //enabled
																									case READ:
																										for (BuyScreenInfo level1 : children) {
																											for (BuyScreenInfo level2 : level1.children) {
																												for (BuyScreenInfo level3 : level2.children) {
																													for (BuyScreenInfo level4 : level3.children) {
																														for (BuyScreenInfo level5 : level4.children) {
																															for (BuyScreenInfo level6 : level5.children) {
																																for (DisplayLayer layer : level6.items) {
																																	// enabled for each level-6 layer.
																																	layer.enabled = PackingUtils.unpackBoolean(in);
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							// Closes the level-6 items group; six node groups
																							// remain entered.
																							in.exitGroup();
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //children
																						case READ:
																							// Group for the level-7 nodes, the deepest level
																							// whose fields this method reads.
																							in.enterGroup();
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (BuyScreenInfo level5 : level4.children) {
																												for (BuyScreenInfo level6 : level5.children) {
																													// Child count per level-6 node. Their sum is the
																													// number of level-7 nodes created here.
																													int size = PackingUtils.unpackInt(in);
																													level6.children = new ArrayList<BuyScreenInfo>(size);
																													for(int i = 0; i < size; i++) {
																														BuyScreenInfo e = new BuyScreenInfo();
																														level6.children.add(e);
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								switch(shouldReadNext(16, in)) { //label
																									case READ:
																										for (BuyScreenInfo level1 : children) {
																											for (BuyScreenInfo level2 : level1.children) {
																												for (BuyScreenInfo level3 : level2.children) {
																													for (BuyScreenInfo level4 : level3.children) {
																														for (BuyScreenInfo level5 : level4.children) {
																															for (BuyScreenInfo level6 : level5.children) {
																																for (BuyScreenInfo level7 : level6.children) {
																																	// Level-7 labels, seven loops deep.
																																	level7.label = PackingUtils.unpackString(in);
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								switch(shouldReadNext(16, in)) { //label2
																									case READ:
																										for (BuyScreenInfo level1 : children) {
																											for (BuyScreenInfo level2 : level1.children) {
																												for (BuyScreenInfo level3 : level2.children) {
																													for (BuyScreenInfo level4 : level3.children) {
																														for (BuyScreenInfo level5 : level4.children) {
																															for (BuyScreenInfo level6 : level5.children) {
																																for (BuyScreenInfo level7 : level6.children) {
																																	// Level-7 label2 values in the same walk.
																																	level7.label2 = PackingUtils.unpackString(in);
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								switch(shouldReadNext(16, in)) { //items
																									case READ:
																										// Level-7 items group.
																										in.enterGroup();
																										for (BuyScreenInfo level1 : children) {
																											for (BuyScreenInfo level2 : level1.children) {
																												for (BuyScreenInfo level3 : level2.children) {
																													for (BuyScreenInfo level4 : level3.children) {
																														for (BuyScreenInfo level5 : level4.children) {
																															for (BuyScreenInfo level6 : level5.children) {
																																for (BuyScreenInfo level7 : level6.children) {
																																	// Layer count per level-7 node.
																																	int size = PackingUtils.unpackInt(in);
																																	level7.items = new ArrayList<DisplayLayer>(size);
																																	for(int i = 0; i < size; i++) {
																																		DisplayLayer e = new DisplayLayer();
																																		level7.items.add(e);
																																	}
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																										while( true ) {
																											if(in.available() == 0) break;
																											switch(shouldReadNext(16, in)) { //label
																												case READ:
																													for (BuyScreenInfo level1 : children) {
																														for (BuyScreenInfo level2 : level1.children) {
																															for (BuyScreenInfo level3 : level2.children) {
																																for (BuyScreenInfo level4 : level3.children) {
																																	for (BuyScreenInfo level5 : level4.children) {
																																		for (BuyScreenInfo level6 : level5.children) {
																																			for (BuyScreenInfo level7 : level6.children) {
																																				for (DisplayLayer layer : level7.items) {
																																					// Labels of the level-7 layers, eight loops deep.
																																					layer.label = PackingUtils.unpackString(in);
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																													break;
																												case RETURN:
																													return;
																											}
																											break;
																										}
																										while( true ) {
																											if(in.available() == 0) break;
																											switch(shouldReadNext(16, in)) { //elements
																												case READ:
																													// Element group for the level-7 layers, the ninth
																													// group entered at once.
																													in.enterGroup();
																													for (BuyScreenInfo level1 : children) {
																														for (BuyScreenInfo level2 : level1.children) {
																															for (BuyScreenInfo level3 : level2.children) {
																																for (BuyScreenInfo level4 : level3.children) {
																																	for (BuyScreenInfo level5 : level4.children) {
																																		for (BuyScreenInfo level6 : level5.children) {
																																			for (BuyScreenInfo level7 : level6.children) {
																																				for (DisplayLayer layer : level7.items) {
																																					// One count per level-7 layer.
																																					int size = PackingUtils.unpackInt(in);
																																					layer.elements = new ArrayList<LocationMessage>(size);
																																					for(int i = 0; i < size; i++) {
																																						LocationMessage e = new LocationMessage();
																																						layer.elements.add(e);
																																					}
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																													while( true ) {
																														if(in.available() == 0) break;
																														switch(shouldReadNext(16, in)) { //mapX
																															case READ:
																																for (BuyScreenInfo level1 : children) {
																																	for (BuyScreenInfo level2 : level1.children) {
																																		for (BuyScreenInfo level3 : level2.children) {
																																			for (BuyScreenInfo level4 : level3.children) {
																																				for (BuyScreenInfo level5 : level4.children) {
																																					for (BuyScreenInfo level6 : level5.children) {
																																						for (BuyScreenInfo level7 : level6.children) {
																																							for (DisplayLayer layer : level7.items) {
																																								for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																																									// mapX for the level-7 locations, nine loops deep.
																																									location.mapX = PackingUtils.unpackFloat(in);
																																								}
																																							}
																																						}
																																					}
																																				}
																																			}
																																		}
																																	}
																																}
																																break;
																															case RETURN:
																																// RETURN at this depth leaves the method with nine
																																// groups still entered: seven node groups plus the
																																// level-7 items and element groups.
																																return;
																														}
																														break;
																													}
																													while( true ) {
																														if(in.available() == 0) break;
																														switch(shouldReadNext(16, in)) { //mapY
																															case READ:
																																for (BuyScreenInfo level1 : children) {
																																	for (BuyScreenInfo level2 : level1.children) {
																																		for (BuyScreenInfo level3 : level2.children) {
																																			for (BuyScreenInfo level4 : level3.children) {
																																				for (BuyScreenInfo level5 : level4.children) {
																																					for (BuyScreenInfo level6 : level5.children) {
																																						for (BuyScreenInfo level7 : level6.children) {
																																							for (DisplayLayer layer : level7.items) {
																																								for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																																									// mapY for the level-7 locations.
																																									location.mapY = PackingUtils.unpackFloat(in);
																																								}
																																							}
																																						}
																																					}
																																				}
																																			}
																																		}
																																	}
																																}
																																break;
																															case RETURN:
																																return;
																														}
																														break;
																													}
																													while( true ) {
																														if(in.available() == 0) break;
																														switch(shouldReadNext(16, in)) { //mapName
																															case READ:
																																for (BuyScreenInfo level1 : children) {
																																	for (BuyScreenInfo level2 : level1.children) {
																																		for (BuyScreenInfo level3 : level2.children) {
																																			for (BuyScreenInfo level4 : level3.children) {
																																				for (BuyScreenInfo level5 : level4.children) {
																																					for (BuyScreenInfo level6 : level5.children) {
																																						for (BuyScreenInfo level7 : level6.children) {
																																							for (DisplayLayer layer : level7.items) {
																																								for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																																									// mapName for the level-7 locations.
																																									location.mapName = PackingUtils.unpackString(in);
																																								}
																																							}
																																						}
																																					}
																																				}
																																			}
																																		}
																																	}
																																}
																																break;
																															case RETURN:
																																return;
																														}
																														break;
																													}
																													// Leaves the level-7 element group.
																													in.exitGroup();
																													break;
																												case RETURN:
																													return;
																											}
																											break;
																										}
																										while( true ) {
																											if(in.available() == 0) break;
																											switch(shouldReadNext(16, in)) { //flags
																												case READ:
																													for (BuyScreenInfo level1 : children) {
																														for (BuyScreenInfo level2 : level1.children) {
																															for (BuyScreenInfo level3 : level2.children) {
																																for (BuyScreenInfo level4 : level3.children) {
																																	for (BuyScreenInfo level5 : level4.children) {
																																		for (BuyScreenInfo level6 : level5.children) {
																																			for (BuyScreenInfo level7 : level6.children) {
																																				for (DisplayLayer layer : level7.items) {
																																					// Level-7 flags, read per layer as a count and then
																																					// that many booleans.
																																					int size = PackingUtils.unpackInt(in);
																																					layer.flags = new ArrayList<Boolean>(size);
																																					for(int i = 0; i < size; i++) {
																																						boolean flag = PackingUtils.unpackBoolean(in);
																																						layer.flags.add(flag);
																																					}
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																													break;
																												case RETURN:
																													return;
																											}
																											break;
																										}
																										while( true ) {
																											if(in.available() == 0) break;
																											switch(shouldReadNext(16, in)) { //order
																												case READ:
																													for (BuyScreenInfo level1 : children) {
																														for (BuyScreenInfo level2 : level1.children) {
																															for (BuyScreenInfo level3 : level2.children) {
																																for (BuyScreenInfo level4 : level3.children) {
																																	for (BuyScreenInfo level5 : level4.children) {
																																		for (BuyScreenInfo level6 : level5.children) {
																																			for (BuyScreenInfo level7 : level6.children) {
																																				for (DisplayLayer layer : level7.items) {
																																					// order for each level-7 layer.
																																					layer.order = PackingUtils.unpackInt(in);
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																													break;
																												case RETURN:
																													return;
																											}
																											break;
																										}
																										while( true ) {
																											if(in.available() == 0) break;
																											switch(shouldReadNext(16, in)) { //depth
																												case READ:
																													for (BuyScreenInfo level1 : children) {
																														for (BuyScreenInfo level2 : level1.children) {
																															for (BuyScreenInfo level3 : level2.children) {
																																for (BuyScreenInfo level4 : level3.children) {
																																	for (BuyScreenInfo level5 : level4.children) {
																																		for (BuyScreenInfo level6 : level5.children) {
																																			for (BuyScreenInfo level7 : level6.children) {
																																				for (DisplayLayer layer : level7.items) {
																																					// depth for each level-7 layer.
																																					layer.depth = PackingUtils.unpackInt(in);
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																													break;
																												case RETURN:
																													return;
																											}
																											break;
																										}
																										while( true ) {
																											if(in.available() == 0) break;
																											switch(shouldReadNext(16, in)) { //visible
																												case READ:
																													for (BuyScreenInfo level1 : children) {
																														for (BuyScreenInfo level2 : level1.children) {
																															for (BuyScreenInfo level3 : level2.children) {
																																for (BuyScreenInfo level4 : level3.children) {
																																	for (BuyScreenInfo level5 : level4.children) {
																																		for (BuyScreenInfo level6 : level5.children) {
																																			for (BuyScreenInfo level7 : level6.children) {
																																				for (DisplayLayer layer : level7.items) {
																																					// visible for each level-7 layer.
																																					layer.visible = PackingUtils.unpackBoolean(in);
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																													break;
																												case RETURN:
																													return;
																											}
																											break;
																										}
																										while( true ) {
																											if(in.available() == 0) break;
																											switch(shouldReadNext(16, in)) { //enabled
																												case READ:
																													for (BuyScreenInfo level1 : children) {
																														for (BuyScreenInfo level2 : level1.children) {
																															for (BuyScreenInfo level3 : level2.children) {
																																for (BuyScreenInfo level4 : level3.children) {
																																	for (BuyScreenInfo level5 : level4.children) {
																																		for (BuyScreenInfo level6 : level5.children) {
																																			for (BuyScreenInfo level7 : level6.children) {
																																				for (DisplayLayer layer : level7.items) {
																																					// enabled for each level-7 layer, the last value
																																					// column this method reads.
																																					layer.enabled = PackingUtils.unpackBoolean(in);
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																													break;
																												case RETURN:
																													return;
																											}
																											break;
																										}
																										// Closes the level-7 items group.
																										in.exitGroup();
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								// The children column of the level-7 nodes. The
																								// marker is still checked so that the group calls
																								// match those writeData makes for its empty group.
																								switch(shouldReadNext(16, in)) { //children
																									case READ:
																										// deepest level: its children group holds nothing that is read
																										in.enterGroup();
																										// Closing at once keeps the group count in step with
																										// writeData. Level-7 nodes keep the empty children
																										// lists their constructor gave them, so a tree read
																										// this way never goes deeper than seven levels below
																										// the root.
																										in.exitGroup();
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							// Closes the level-7 node group. From here the node
																							// groups are closed innermost first.
																							in.exitGroup();
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				// Closes the level-6 node group.
																				in.exitGroup();
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	// Closes the level-5 node group.
																	in.exitGroup();
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														// Closes the level-4 node group.
														in.exitGroup();
														break;
													case RETURN:
														return;
												}
												break;
											}
											// Closes the level-3 node group.
											in.exitGroup();
											break;
										case RETURN:
											return;
									}
									break;
								}
								// Closes the level-2 node group.
								in.exitGroup();
								break;
							case RETURN:
								return;
						}
						break;
					}
					// Closes the level-1 node group. When every column was read, the stream's
					// nesting is back where it was before the children column.
					in.exitGroup();
					break;
				case RETURN:
					return;
			}
			break;
		}
	}

	/**
	 * Reads one node of the record layout written by writeDataV1: marker, label, marker, label2,
	 * marker, layer count and layers, marker, child count and children. headerRead says whether
	 * the caller already consumed the first marker. Each later part is read only if bytes remain
	 * and its marker equals 42; otherwise reading stops and the fields not reached keep their
	 * defaults. Children are read by recursion with headerRead false, so depth has no fixed limit
	 * as it does in readPayload.
	 */
	protected void readPayloadWithHeader(GruntInputStream in, boolean headerRead) throws IOException {
		// while(true) serves as a block that the checks can leave with break. The final break ends
		// it after one pass.
		while (true) {
			// Applies only to children. With no bytes left the node stays blank, and its parent
			// still adds it.
			if (!headerRead && in.available() == 0)
				break;
			// The int is consumed whatever its value. Anything but 42 stops this node with every
			// field at its default.
			if (!headerRead && PackingUtils.unpackInt(in) != 42)
				break;
			// The label comes straight after the first marker, whether that marker was checked
			// here or by the constructor.
			label = PackingUtils.unpackString(in);

			// If the stream ends after the label, label2 stays empty and both lists keep their
			// empty defaults.
			if (in.available() == 0)
				break;
			// A wrong marker is consumed and not put back, so when this node stops the stream is
			// left just past it.
			if (PackingUtils.unpackInt(in) != 42)
				break;

			// label2 follows its own marker with nothing in between.
			label2 = PackingUtils.unpackString(in);

			if (in.available() == 0)
				break;
			// The third marker guards the layer list. When it fails, both lists stay empty.
			if (PackingUtils.unpackInt(in) != 42)
				break;

			// Layer count: 3 means three DisplayLayer records follow, each read in full by the
			// layer itself.
			int listSize74 = PackingUtils.unpackInt(in);
			// As in readPayload, the count is used as the capacity, so a negative value throws
			// before any layer is read.
			items = new ArrayList<DisplayLayer>(listSize74);
			for(int i = 0; i < listSize74; i++) {
				DisplayLayer e = new DisplayLayer();
				// Each layer reads its own record from the shared stream. The next layer and the
				// next marker are read from wherever that leaves the stream, so each record must
				// be exactly what DisplayLayer wrote for it.
				e.readDataV1(in, false);
				items.add(e);
			}

			if (in.available() == 0)
				break;
			// The fourth marker guards the children. If it fails, the node keeps the layers it
			// read but has no children.
			if (PackingUtils.unpackInt(in) != 42)
				break;

			// Child count. Each child's whole subtree is read before the next child starts,
			// matching the depth-first order of writeDataV1.
			int listSize75 = PackingUtils.unpackInt(in);
			children = new ArrayList<BuyScreenInfo>(listSize75);
			for(int i = 0; i < listSize75; i++) {
				BuyScreenInfo e = new BuyScreenInfo();
				// false makes each child check its own first marker, so a child whose record does
				// not start with 42 stays blank. It is still added below, and the parent reads the
				// next child from the current position.
				e.readPayloadWithHeader(in, false);
				children.add(e);
			}

			// Ends the single pass after the children. Apart from this, only the early breaks
			// leave the loop.
			break;
		}
	}



	// Fields are written column by column, one nesting level of children at a time.
	@Override
	public void writeData(GruntOutputStream stream) throws IOException {
		// Every column in this method is introduced by stream.write(16); where a column opens a
		// group, the write comes just before enterGroup. None of these calls sits inside a loop,
		// so a run always makes exactly 112 of them: 13 for the root, 14 for each of the seven
		// child levels and one at the end. Only the values between them depend on the data. A root
		// with no items and no children still makes all 112 calls, and the columns below the root
		// then hold nothing.
		stream.write(16);
		// The root is the only node at level 0, so its label and label2 columns each hold exactly
		// one string. For the same reason its item count and child count are written as single
		// ints rather than one per node.
		PackingUtils.packString(stream, label);
		// Root label2, one string behind its own 16. readPayload's second top-level column reads
		// it back into label2.
		stream.write(16);
		PackingUtils.packString(stream, label2);
		// The 16 for the root items column comes before the group opens. readPayload likewise
		// checks the marker first and enters the group only after that.
		stream.write(16);
		// Opens the group for the root's item columns; the exitGroup after the enabled column
		// closes it. The group opened before the element counts is closed first, after mapName, so
		// the two nest. Across the whole method there are 24 enterGroup calls and 24 exitGroup
		// calls, and the closing run at the end depends on every level keeping this pairing.
		stream.enterGroup();
		// A single int that fixes the length of every root item column that follows. With items =
		// [A, B] this writes 2, and the label, element-count, order, depth, visible and enabled
		// columns then hold two values each.
		PackingUtils.packInt(stream, items.size());
		stream.write(16);
		Iterator listIter = items.iterator();
		// Iterators are declared once and reassigned for every column. The number in each name is
		// its loop depth: listIter walks this node's own lists, and listIter9 only reaches the
		// element and flag lists of items that belong to seventh-level nodes.
		Iterator listIter2, listIter3, listIter4, listIter5, listIter6, listIter7, listIter8, listIter9;
		// Item label column, one string per item in list order. Every later item column restarts
		// items.iterator(), so the k-th value of each column belongs to the k-th item only as long
		// as the list stays unchanged between these loops.
		while (listIter.hasNext()) {
			DisplayLayer bsi = (DisplayLayer)listIter.next();
			PackingUtils.packString(stream, bsi.label);
		}
		stream.write(16);
		// Opens the group for element data of the root's items: the per-item element counts and
		// the three ItemSlot columns. It closes before the flag column, so the flags sit inside
		// the items group but outside this one.
		stream.enterGroup();
		// Element counts, one per item, which split the flattened ItemSlot columns that follow.
		// Counts 2 and 0 for items A and B mean the mapX column holds two floats, both belonging
		// to A, and nothing for B.
		listIter = items.iterator();
		while (listIter.hasNext()) {
			DisplayLayer bsi = (DisplayLayer)listIter.next();
			PackingUtils.packInt(stream, bsi.elements.size());
		}
		stream.write(16);
		// mapX of every ItemSlot across all items, with no count or separator between items. The
		// number of floats equals the sum of the element counts just written, which is the only
		// thing that marks where one item's slots end.
		listIter = items.iterator();
		while (listIter.hasNext()) {
			DisplayLayer bsi = (DisplayLayer)listIter.next();
			listIter2 = bsi.elements.iterator();
			while (listIter2.hasNext()) {
				LocationMessage i = (LocationMessage) listIter2.next();
				PackingUtils.packFloat(stream, i.mapX);
			}
		}
		stream.write(16);
		// mapY in exactly the same item-then-slot walk as mapX, so the k-th float here and the
		// k-th float in the mapX run come from the same ItemSlot.
		listIter = items.iterator();
		while (listIter.hasNext()) {
			DisplayLayer bsi = (DisplayLayer)listIter.next();
			listIter2 = bsi.elements.iterator();
			while (listIter2.hasNext()) {
				LocationMessage i = (LocationMessage) listIter2.next();
				PackingUtils.packFloat(stream, i.mapY);
			}
		}
		stream.write(16);
		// mapName completes the three ItemSlot columns. Each slot is spread over three separate
		// runs rather than written as one record, and the three runs have equal length.
		listIter = items.iterator();
		while (listIter.hasNext()) {
			DisplayLayer bsi = (DisplayLayer)listIter.next();
			listIter2 = bsi.elements.iterator();
			while (listIter2.hasNext()) {
				LocationMessage i = (LocationMessage) listIter2.next();
				PackingUtils.packString(stream, i.mapName);
			}
		}
		// Closes the element group opened before the element counts. The flag, order, depth,
		// visible and enabled columns that follow still belong to the items group opened before
		// the item count.
		stream.exitGroup();
		stream.write(16);
		// Flags are the one item column written as records: each item contributes its flag count
		// followed directly by its flags, rather than a count column followed by a value column.
		// Items with flags [true, false] and [] produce 2, true, false, 0, so the run holds the
		// number of items plus the total number of flags.
		listIter = items.iterator();
		while (listIter.hasNext()) {
			DisplayLayer bsi = (DisplayLayer)listIter.next();
			PackingUtils.packInt(stream, bsi.flags.size());
			listIter2 = bsi.flags.iterator();
			while (listIter2.hasNext()) {
				Boolean b = (Boolean) listIter2.next();
				PackingUtils.packBoolean(stream, b);
			}
		}
		stream.write(16);
		// order is packed as one int per item, in the same item order as the label column; the
		// value is copied as it stands, with no range applied here.
		listIter = items.iterator();
		while (listIter.hasNext()) {
			DisplayLayer bsi = (DisplayLayer)listIter.next();
			PackingUtils.packInt(stream, bsi.order);
		}
		stream.write(16);
		// depth is packed as one int per item after the whole order run. It is an item field and
		// is not derived from the node's place in the tree.
		listIter = items.iterator();
		while (listIter.hasNext()) {
			DisplayLayer bsi = (DisplayLayer)listIter.next();
			PackingUtils.packInt(stream, bsi.depth);
		}
		stream.write(16);
		// visible, one boolean per item. Unlike the flag column it has no count in front, because
		// its length is already fixed by the item count.
		listIter = items.iterator();
		while (listIter.hasNext()) {
			DisplayLayer bsi = (DisplayLayer)listIter.next();
			PackingUtils.packBoolean(stream, bsi.visible);
		}
		stream.write(16);
		// enabled is the last item column; the exitGroup right after it ends everything written
		// for the root's items.
		listIter = items.iterator();
		while (listIter.hasNext()) {
			DisplayLayer bsi = (DisplayLayer)listIter.next();
			PackingUtils.packBoolean(stream, bsi.enabled);
		}
		// Closes the root items group. From here on the method only descends through children
		// lists, so all of the root's own fields are written before any child data.
		stream.exitGroup();
		stream.write(16);
		// Opens the group for the first child level. A child-level group stays open when its level
		// ends: the next level's group opens inside it, and all of them are closed together by the
		// run of exitGroup calls at the end.
		stream.enterGroup();
		// Root child count, which sets the length of every level-1 node column. With children [C1,
		// C2] this writes 2, and the label, label2 and item-count columns below then hold two
		// entries each, C1's first.
		PackingUtils.packInt(stream, children.size());
		stream.write(16);
		// Level-1 label column. From here every field of a child is written as a run over all
		// nodes of that level, so C1's label is followed by C2's label, not by C1's label2.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			PackingUtils.packString(stream, ch.label);
		}
		stream.write(16);
		// Level-1 label2 column, walked in the same order as the labels so the two runs align
		// entry for entry.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			PackingUtils.packString(stream, ch.label2);
		}
		stream.write(16);
		// Opens the items group for level 1, which closes after the enabled column. As at the
		// root, the element group for level-1 items nests inside it.
		stream.enterGroup();
		// One item count per level-1 node. With C1 holding one item and C2 holding three, this
		// writes 1, 3, and every level-1 item column below holds four values: C1's item first,
		// then C2's three.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			PackingUtils.packInt(stream, ch.items.size());
		}
		stream.write(16);
		// Item labels of all level-1 nodes as one run, grouped by node and split only by the
		// counts above. Two loops are needed because the items sit one list below the children.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.items.iterator();
			while (listIter2.hasNext()) {
				DisplayLayer bsi = (DisplayLayer) listIter2.next();
				PackingUtils.packString(stream, bsi.label);
			}
		}
		stream.write(16);
		// Opens the element group for level-1 items. It closes after the mapName column and before
		// the level-1 flags.
		stream.enterGroup();
		// Element count for every level-1 item, in the same node-then-item order as the item
		// labels. If the four items from the example hold 0, 1, 0 and 2 slots, the column is 0, 1,
		// 0, 2.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.items.iterator();
			while (listIter2.hasNext()) {
				DisplayLayer bsi = (DisplayLayer) listIter2.next();
				PackingUtils.packInt(stream, bsi.elements.size());
			}
		}
		stream.write(16);
		// mapX for all level-1 ItemSlots, three loops deep. With counts 0, 1, 0, 2 it holds three
		// floats: the first from C2's first item and the next two from C2's third item, since C1's
		// item has none.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.items.iterator();
			while (listIter2.hasNext()) {
				DisplayLayer bsi = (DisplayLayer) listIter2.next();
				listIter3 = bsi.elements.iterator();
				while (listIter3.hasNext()) {
					LocationMessage i = (LocationMessage) listIter3.next();
					PackingUtils.packFloat(stream, i.mapX);
				}
			}
		}
		stream.write(16);
		// mapY for the same ItemSlots in the same three-loop walk, so each float lines up with the
		// mapX at the same position.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.items.iterator();
			while (listIter2.hasNext()) {
				DisplayLayer bsi = (DisplayLayer) listIter2.next();
				listIter3 = bsi.elements.iterator();
				while (listIter3.hasNext()) {
					LocationMessage i = (LocationMessage) listIter3.next();
					PackingUtils.packFloat(stream, i.mapY);
				}
			}
		}
		stream.write(16);
		// mapName for level-1 ItemSlots. With the two float runs it gives three runs of equal
		// length, each equal to the sum of the level-1 element counts.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.items.iterator();
			while (listIter2.hasNext()) {
				DisplayLayer bsi = (DisplayLayer) listIter2.next();
				listIter3 = bsi.elements.iterator();
				while (listIter3.hasNext()) {
					LocationMessage i = (LocationMessage) listIter3.next();
					PackingUtils.packString(stream, i.mapName);
				}
			}
		}
		// Closes the level-1 element group, leaving the level-1 items group and the level-1
		// children group open.
		stream.exitGroup();
		stream.write(16);
		// Level-1 flags, again written per item as a count followed by that item's values.
		// listIter3 walks the flags of the item that listIter2 has just reached, so a node with no
		// items adds nothing to this run.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.items.iterator();
			while (listIter2.hasNext()) {
				DisplayLayer bsi = (DisplayLayer) listIter2.next();
				PackingUtils.packInt(stream, bsi.flags.size());
				listIter3 = bsi.flags.iterator();
				while (listIter3.hasNext()) {
					Boolean b = (Boolean) listIter3.next();
					PackingUtils.packBoolean(stream, b);
				}
			}
		}
		stream.write(16);
		// order for every level-1 item, node by node. The run has the same length as the item
		// labels, the sum of the level-1 item counts.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.items.iterator();
			while (listIter2.hasNext()) {
				DisplayLayer bsi = (DisplayLayer) listIter2.next();
				PackingUtils.packInt(stream, bsi.order);
			}
		}
		stream.write(16);
		// depth for every level-1 item, in the same order as the labels and the order values.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.items.iterator();
			while (listIter2.hasNext()) {
				DisplayLayer bsi = (DisplayLayer) listIter2.next();
				PackingUtils.packInt(stream, bsi.depth);
			}
		}
		stream.write(16);
		// visible for the level-1 items, one boolean each with no count in front.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.items.iterator();
			while (listIter2.hasNext()) {
				DisplayLayer bsi = (DisplayLayer) listIter2.next();
				PackingUtils.packBoolean(stream, bsi.visible);
			}
		}
		stream.write(16);
		// enabled for the level-1 items, the final level-1 item column before its group closes.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.items.iterator();
			while (listIter2.hasNext()) {
				DisplayLayer bsi = (DisplayLayer) listIter2.next();
				PackingUtils.packBoolean(stream, bsi.enabled);
			}
		}
		// Closes the level-1 items group but leaves the level-1 children group open, so that the
		// level-2 group is opened inside it.
		stream.exitGroup();
		stream.write(16);
		// Opens the level-2 group while the level-1 group is still open, leaving two child-level
		// groups open. It is closed by the second-to-last exitGroup call at the end.
		stream.enterGroup();
		// Child counts of the level-1 nodes, one per node. If C1 has three children and C2 has
		// one, this writes 3, 1, and every level-2 node column holds four entries.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			PackingUtils.packInt(stream, ch.children.size());
		}
		stream.write(16);
		// Level-2 labels, ordered first by parent and then by position in that parent's list, so
		// C1's three children come before C2's one child.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				PackingUtils.packString(stream, ch2.label);
			}
		}
		stream.write(16);
		// Level-2 label2 column; its four entries line up one for one with the level-2 labels.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				PackingUtils.packString(stream, ch2.label2);
			}
		}
		stream.write(16);
		// Opens the level-2 items group. The level-1 sequence repeats here (item counts, item
		// labels, element group, the three slot columns, then the remaining item columns), with
		// one more loop on every walk.
		stream.enterGroup();
		// Item count per level-2 node, two loops deep. The sum of these counts is the length of
		// every level-2 item column; four nodes with 2, 0, 1, 0 items give three values per
		// column.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				PackingUtils.packInt(stream, ch2.items.size());
			}
		}
		stream.write(16);
		// Labels of all level-2 items. listIter3 walks the items of each node that listIter and
		// listIter2 lead to.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.items.iterator();
				while (listIter3.hasNext()) {
					DisplayLayer bsi = (DisplayLayer) listIter3.next();
					PackingUtils.packString(stream, bsi.label);
				}
			}
		}
		stream.write(16);
		// Opens the element group for level-2 items, which closes after mapName.
		stream.enterGroup();
		// Element count per level-2 item. An item with no ItemSlots writes 0 here and adds nothing
		// to the three slot runs.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.items.iterator();
				while (listIter3.hasNext()) {
					DisplayLayer bsi = (DisplayLayer) listIter3.next();
					PackingUtils.packInt(stream, bsi.elements.size());
				}
			}
		}
		stream.write(16);
		// mapX for all level-2 ItemSlots, four loops deep, with no separator between items or
		// nodes. Only the element counts above mark where each item's slots start.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.items.iterator();
				while (listIter3.hasNext()) {
					DisplayLayer bsi = (DisplayLayer) listIter3.next();
					listIter4 = bsi.elements.iterator();
					while (listIter4.hasNext()) {
						LocationMessage i = (LocationMessage) listIter4.next();
						PackingUtils.packFloat(stream, i.mapX);
					}
				}
			}
		}
		stream.write(16);
		// mapY for level-2 slots in the identical four-loop walk, which keeps it aligned with
		// mapX.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.items.iterator();
				while (listIter3.hasNext()) {
					DisplayLayer bsi = (DisplayLayer) listIter3.next();
					listIter4 = bsi.elements.iterator();
					while (listIter4.hasNext()) {
						LocationMessage i = (LocationMessage) listIter4.next();
						PackingUtils.packFloat(stream, i.mapY);
					}
				}
			}
		}
		stream.write(16);
		// mapName for level-2 slots. All three slot runs use the same walk, so their positions
		// match slot for slot.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.items.iterator();
				while (listIter3.hasNext()) {
					DisplayLayer bsi = (DisplayLayer) listIter3.next();
					listIter4 = bsi.elements.iterator();
					while (listIter4.hasNext()) {
						LocationMessage i = (LocationMessage) listIter4.next();
						PackingUtils.packString(stream, i.mapName);
					}
				}
			}
		}
		// Closes the level-2 element group and returns to the level-2 items group.
		stream.exitGroup();
		stream.write(16);
		// Level-2 flags, with each item writing its count and then its flags. An item with an
		// empty flag list writes a single 0 and nothing else.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.items.iterator();
				while (listIter3.hasNext()) {
					DisplayLayer bsi = (DisplayLayer) listIter3.next();
					PackingUtils.packInt(stream, bsi.flags.size());
					listIter4 = bsi.flags.iterator();
					while (listIter4.hasNext()) {
						Boolean b = (Boolean) listIter4.next();
						PackingUtils.packBoolean(stream, b);
					}
				}
			}
		}
		stream.write(16);
		// order for every level-2 item. This and the next three runs each have one value per
		// level-2 item and no counts.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.items.iterator();
				while (listIter3.hasNext()) {
					DisplayLayer bsi = (DisplayLayer) listIter3.next();
					PackingUtils.packInt(stream, bsi.order);
				}
			}
		}
		// Level-2 depth values, one per layer, in the same node-then-layer walk as the order run
		// before it.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.items.iterator();
				while (listIter3.hasNext()) {
					DisplayLayer bsi = (DisplayLayer) listIter3.next();
					PackingUtils.packInt(stream, bsi.depth);
				}
			}
		}
		// Level-2 visible, one boolean per layer with no count. The reader takes its length from
		// the level-2 layer counts.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.items.iterator();
				while (listIter3.hasNext()) {
					DisplayLayer bsi = (DisplayLayer) listIter3.next();
					PackingUtils.packBoolean(stream, bsi.visible);
				}
			}
		}
		// Level-2 enabled, the last column written inside the level-2 items group.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.items.iterator();
				while (listIter3.hasNext()) {
					DisplayLayer bsi = (DisplayLayer) listIter3.next();
					PackingUtils.packBoolean(stream, bsi.enabled);
				}
			}
		}
		// Closes the level-2 items group only; the level-1 and level-2 children groups both stay
		// open.
		stream.exitGroup();
		stream.write(16);
		// Opens the level-3 group inside the level-2 and level-1 groups, so three child-level
		// groups are now open.
		stream.enterGroup();
		// Child count of every level-2 node. Counts 0, 2, 0, 1 for four level-2 nodes give three
		// level-3 nodes, two under the second node and one under the fourth, and every level-3
		// node column then holds three entries.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				PackingUtils.packInt(stream, ch2.children.size());
			}
		}
		stream.write(16);
		// Level-3 labels, three loops deep and in parent order. Every walk at this level passes
		// again through the root's children and their children before reaching the level-3 lists.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					PackingUtils.packString(stream, ch3.label);
				}
			}
		}
		stream.write(16);
		// Level-3 label2 values, aligned one for one with the level-3 labels.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					PackingUtils.packString(stream, ch3.label2);
				}
			}
		}
		stream.write(16);
		// Opens the level-3 items group; with it four groups are open until the exitGroup after
		// the level-3 enabled column.
		stream.enterGroup();
		// Item count of each level-3 node; three nodes give three ints, and their sum fixes the
		// length of the level-3 item columns.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					PackingUtils.packInt(stream, ch3.items.size());
				}
			}
		}
		stream.write(16);
		// Labels of all level-3 items, with listIter4 walking each level-3 node's item list.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.items.iterator();
					while (listIter4.hasNext()) {
						DisplayLayer bsi = (DisplayLayer) listIter4.next();
						PackingUtils.packString(stream, bsi.label);
					}
				}
			}
		}
		stream.write(16);
		// Opens the level-3 element group, which closes after the level-3 mapName column.
		stream.enterGroup();
		// Element count per level-3 item; the sum gives the length of the three level-3 slot runs.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.items.iterator();
					while (listIter4.hasNext()) {
						DisplayLayer bsi = (DisplayLayer) listIter4.next();
						PackingUtils.packInt(stream, bsi.elements.size());
					}
				}
			}
		}
		stream.write(16);
		// mapX for level-3 ItemSlots, five loops deep. mapY and mapName follow in the same walk,
		// so the three runs align.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.items.iterator();
					while (listIter4.hasNext()) {
						DisplayLayer bsi = (DisplayLayer) listIter4.next();
						listIter5 = bsi.elements.iterator();
						while (listIter5.hasNext()) {
							LocationMessage i = (LocationMessage) listIter5.next();
							PackingUtils.packFloat(stream, i.mapX);
						}
					}
				}
			}
		}
		// Level-3 mapY, five loops deep, in the same walk as mapX.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.items.iterator();
					while (listIter4.hasNext()) {
						DisplayLayer bsi = (DisplayLayer) listIter4.next();
						listIter5 = bsi.elements.iterator();
						while (listIter5.hasNext()) {
							LocationMessage i = (LocationMessage) listIter5.next();
							PackingUtils.packFloat(stream, i.mapY);
						}
					}
				}
			}
		}
		// Level-3 mapName, the third run of equal length for the level-3 locations.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.items.iterator();
					while (listIter4.hasNext()) {
						DisplayLayer bsi = (DisplayLayer) listIter4.next();
						listIter5 = bsi.elements.iterator();
						while (listIter5.hasNext()) {
							LocationMessage i = (LocationMessage) listIter5.next();
							PackingUtils.packString(stream, i.mapName);
						}
					}
				}
			}
		}
		// Closes the level-3 element group, leaving the level-3 items group as the innermost open
		// group.
		stream.exitGroup();
		stream.write(16);
		// Level-3 flags as a count plus values per item. listIter5 reaches each item's flag list,
		// so the run length is the level-3 item count plus the total level-3 flags.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.items.iterator();
					while (listIter4.hasNext()) {
						DisplayLayer bsi = (DisplayLayer) listIter4.next();
						PackingUtils.packInt(stream, bsi.flags.size());
						listIter5 = bsi.flags.iterator();
						while (listIter5.hasNext()) {
							Boolean b = (Boolean) listIter5.next();
							PackingUtils.packBoolean(stream, b);
						}
					}
				}
			}
		}
		stream.write(16);
		// order, then depth, visible and enabled, each one value per level-3 item in the same
		// node-then-item order as the level-3 item labels.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.items.iterator();
					while (listIter4.hasNext()) {
						DisplayLayer bsi = (DisplayLayer) listIter4.next();
						PackingUtils.packInt(stream, bsi.order);
					}
				}
			}
		}
		// Level-3 depth, one int per level-3 layer, following the order run.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.items.iterator();
					while (listIter4.hasNext()) {
						DisplayLayer bsi = (DisplayLayer) listIter4.next();
						PackingUtils.packInt(stream, bsi.depth);
					}
				}
			}
		}
		// Level-3 visible, whose length is the sum of the level-3 layer counts.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.items.iterator();
					while (listIter4.hasNext()) {
						DisplayLayer bsi = (DisplayLayer) listIter4.next();
						PackingUtils.packBoolean(stream, bsi.visible);
					}
				}
			}
		}
		// Level-3 enabled, after which the level-3 items group closes.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.items.iterator();
					while (listIter4.hasNext()) {
						DisplayLayer bsi = (DisplayLayer) listIter4.next();
						PackingUtils.packBoolean(stream, bsi.enabled);
					}
				}
			}
		}
		// Closes the level-3 items group; the three child-level groups opened so far stay open.
		stream.exitGroup();
		stream.write(16);
		// Opens the level-4 group, the fourth child-level group still open at this point.
		stream.enterGroup();
		// Child count of each level-3 node. With three level-3 nodes holding 1, 0 and 2 children,
		// this writes 1, 0, 2, and the level-4 node columns hold three entries.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					PackingUtils.packInt(stream, ch3.children.size());
				}
			}
		}
		stream.write(16);
		// Level-4 labels, four loops deep. Each column at this level walks every list from the
		// root down again, so the upper levels are traversed once per column.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						PackingUtils.packString(stream, ch4.label);
					}
				}
			}
		}
		stream.write(16);
		// Level-4 label2 values, aligned with the labels just written.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						PackingUtils.packString(stream, ch4.label2);
					}
				}
			}
		}
		stream.write(16);
		// Opens the level-4 items group, which closes after the level-4 enabled column.
		stream.enterGroup();
		// Item count per level-4 node; a node with no items writes 0 here and is skipped by every
		// level-4 item column.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						PackingUtils.packInt(stream, ch4.items.size());
					}
				}
			}
		}
		stream.write(16);
		// Labels of the level-4 items, with listIter5 walking each node's items.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.items.iterator();
						while (listIter5.hasNext()) {
							DisplayLayer bsi = (DisplayLayer) listIter5.next();
							PackingUtils.packString(stream, bsi.label);
						}
					}
				}
			}
		}
		stream.write(16);
		// Opens the level-4 element group; the element counts and the three slot runs sit inside
		// it.
		stream.enterGroup();
		// Element count per level-4 item, the values that split the slot runs below.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.items.iterator();
						while (listIter5.hasNext()) {
							DisplayLayer bsi = (DisplayLayer) listIter5.next();
							PackingUtils.packInt(stream, bsi.elements.size());
						}
					}
				}
			}
		}
		stream.write(16);
		// mapX for level-4 ItemSlots, six loops deep; the mapY and mapName runs that follow repeat
		// this walk exactly.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.items.iterator();
						while (listIter5.hasNext()) {
							DisplayLayer bsi = (DisplayLayer) listIter5.next();
							listIter6 = bsi.elements.iterator();
							while (listIter6.hasNext()) {
								LocationMessage i = (LocationMessage) listIter6.next();
								PackingUtils.packFloat(stream, i.mapX);
							}
						}
					}
				}
			}
		}
		// Level-4 mapY, six loops deep, in the same walk as the level-4 mapX.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.items.iterator();
						while (listIter5.hasNext()) {
							DisplayLayer bsi = (DisplayLayer) listIter5.next();
							listIter6 = bsi.elements.iterator();
							while (listIter6.hasNext()) {
								LocationMessage i = (LocationMessage) listIter6.next();
								PackingUtils.packFloat(stream, i.mapY);
							}
						}
					}
				}
			}
		}
		// Level-4 mapName. readPayload assigns these strings to the level-4 locations in the order
		// they are written here.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.items.iterator();
						while (listIter5.hasNext()) {
							DisplayLayer bsi = (DisplayLayer) listIter5.next();
							listIter6 = bsi.elements.iterator();
							while (listIter6.hasNext()) {
								LocationMessage i = (LocationMessage) listIter6.next();
								PackingUtils.packString(stream, i.mapName);
							}
						}
					}
				}
			}
		}
		// Closes the level-4 element group.
		stream.exitGroup();
		stream.write(16);
		// Level-4 flags, a count and then the values for each item; listIter6 reaches the flag
		// lists.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.items.iterator();
						while (listIter5.hasNext()) {
							DisplayLayer bsi = (DisplayLayer) listIter5.next();
							PackingUtils.packInt(stream, bsi.flags.size());
							listIter6 = bsi.flags.iterator();
							while (listIter6.hasNext()) {
								Boolean b = (Boolean) listIter6.next();
								PackingUtils.packBoolean(stream, b);
							}
						}
					}
				}
			}
		}
		stream.write(16);
		// order, then depth, visible and enabled for the level-4 items, one value each and no
		// counts.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.items.iterator();
						while (listIter5.hasNext()) {
							DisplayLayer bsi = (DisplayLayer) listIter5.next();
							PackingUtils.packInt(stream, bsi.order);
						}
					}
				}
			}
		}
		// Level-4 depth, one int per level-4 layer.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.items.iterator();
						while (listIter5.hasNext()) {
							DisplayLayer bsi = (DisplayLayer) listIter5.next();
							PackingUtils.packInt(stream, bsi.depth);
						}
					}
				}
			}
		}
		// Level-4 visible, one boolean per level-4 layer.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.items.iterator();
						while (listIter5.hasNext()) {
							DisplayLayer bsi = (DisplayLayer) listIter5.next();
							PackingUtils.packBoolean(stream, bsi.visible);
						}
					}
				}
			}
		}
		// Level-4 enabled, the final level-4 layer column.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.items.iterator();
						while (listIter5.hasNext()) {
							DisplayLayer bsi = (DisplayLayer) listIter5.next();
							PackingUtils.packBoolean(stream, bsi.enabled);
						}
					}
				}
			}
		}
		// Closes the level-4 items group; four child-level groups remain open.
		stream.exitGroup();
		stream.write(16);
		// Opens the level-5 group, making five open child-level groups.
		stream.enterGroup();
		// Child count of every level-4 node; the sum is the number of level-5 nodes and the length
		// of each level-5 node column.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						PackingUtils.packInt(stream, ch4.children.size());
					}
				}
			}
		}
		stream.write(16);
		// Level-5 labels, five loops deep and in parent order, followed by their label2 values in
		// the same walk.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							PackingUtils.packString(stream, ch5.label);
						}
					}
				}
			}
		}
		// readPayload assigns this run to the level-5 nodes it created from the child counts
		// written above, in the same parent order.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							PackingUtils.packString(stream, ch5.label2);
						}
					}
				}
			}
		}
		stream.write(16);
		// Opens the level-5 items group.
		stream.enterGroup();
		// Item count per level-5 node, fixing the length of the level-5 item columns; nodes with
		// counts 3 and 1 give four entries per column.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							PackingUtils.packInt(stream, ch5.items.size());
						}
					}
				}
			}
		}
		stream.write(16);
		// Labels of all level-5 items, with listIter6 over each node's items.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.items.iterator();
							while (listIter6.hasNext()) {
								DisplayLayer bsi = (DisplayLayer) listIter6.next();
								PackingUtils.packString(stream, bsi.label);
							}
						}
					}
				}
			}
		}
		stream.write(16);
		// Opens the level-5 element group, closed after mapName.
		stream.enterGroup();
		// Element count per level-5 item; a zero adds nothing to the slot runs.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.items.iterator();
							while (listIter6.hasNext()) {
								DisplayLayer bsi = (DisplayLayer) listIter6.next();
								PackingUtils.packInt(stream, bsi.elements.size());
							}
						}
					}
				}
			}
		}
		stream.write(16);
		// mapX for level-5 ItemSlots, seven loops deep, followed by mapY and mapName in the same
		// walk.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.items.iterator();
							while (listIter6.hasNext()) {
								DisplayLayer bsi = (DisplayLayer) listIter6.next();
								listIter7 = bsi.elements.iterator();
								while (listIter7.hasNext()) {
									LocationMessage i = (LocationMessage) listIter7.next();
									PackingUtils.packFloat(stream, i.mapX);
								}
							}
						}
					}
				}
			}
		}
		// Level-5 mapY, seven loops deep, aligned with the level-5 mapX.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.items.iterator();
							while (listIter6.hasNext()) {
								DisplayLayer bsi = (DisplayLayer) listIter6.next();
								listIter7 = bsi.elements.iterator();
								while (listIter7.hasNext()) {
									LocationMessage i = (LocationMessage) listIter7.next();
									PackingUtils.packFloat(stream, i.mapY);
								}
							}
						}
					}
				}
			}
		}
		// Level-5 mapName, completing the level-5 location runs.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.items.iterator();
							while (listIter6.hasNext()) {
								DisplayLayer bsi = (DisplayLayer) listIter6.next();
								listIter7 = bsi.elements.iterator();
								while (listIter7.hasNext()) {
									LocationMessage i = (LocationMessage) listIter7.next();
									PackingUtils.packString(stream, i.mapName);
								}
							}
						}
					}
				}
			}
		}
		// Closes the level-5 element group.
		stream.exitGroup();
		stream.write(16);
		// Level-5 flags as a count plus values per item, with listIter7 over each flag list.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.items.iterator();
							while (listIter6.hasNext()) {
								DisplayLayer bsi = (DisplayLayer) listIter6.next();
								PackingUtils.packInt(stream, bsi.flags.size());
								listIter7 = bsi.flags.iterator();
								while (listIter7.hasNext()) {
									Boolean b = (Boolean) listIter7.next();
									PackingUtils.packBoolean(stream, b);
								}
							}
						}
					}
				}
			}
		}
		stream.write(16);
		// order, then depth, visible and enabled for the level-5 items, one value each.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.items.iterator();
							while (listIter6.hasNext()) {
								DisplayLayer bsi = (DisplayLayer) listIter6.next();
								PackingUtils.packInt(stream, bsi.order);
							}
						}
					}
				}
			}
		}
		// Level-5 depth, one int per level-5 layer.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.items.iterator();
							while (listIter6.hasNext()) {
								DisplayLayer bsi = (DisplayLayer) listIter6.next();
								PackingUtils.packInt(stream, bsi.depth);
							}
						}
					}
				}
			}
		}
		// Level-5 visible, one boolean per level-5 layer.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.items.iterator();
							while (listIter6.hasNext()) {
								DisplayLayer bsi = (DisplayLayer) listIter6.next();
								PackingUtils.packBoolean(stream, bsi.visible);
							}
						}
					}
				}
			}
		}
		// Level-5 enabled, after which the level-5 items group closes.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.items.iterator();
							while (listIter6.hasNext()) {
								DisplayLayer bsi = (DisplayLayer) listIter6.next();
								PackingUtils.packBoolean(stream, bsi.enabled);
							}
						}
					}
				}
			}
		}
		// Closes the level-5 items group; five child-level groups remain open.
		stream.exitGroup();
		stream.write(16);
		// Opens the level-6 group, six deep among child-level groups.
		stream.enterGroup();
		// Child count of every level-5 node, fixing the number of level-6 nodes.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							PackingUtils.packInt(stream, ch5.children.size());
						}
					}
				}
			}
		}
		stream.write(16);
		// Level-6 labels, six loops deep, followed by level-6 label2 values in the same order.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.children.iterator();
							while (listIter6.hasNext()) {
								BuyScreenInfo ch6 = (BuyScreenInfo) listIter6.next();
								PackingUtils.packString(stream, ch6.label);
							}
						}
					}
				}
			}
		}
		// Its length equals the level-6 label run, because both walk the same six loops over the
		// same lists.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.children.iterator();
							while (listIter6.hasNext()) {
								BuyScreenInfo ch6 = (BuyScreenInfo) listIter6.next();
								PackingUtils.packString(stream, ch6.label2);
							}
						}
					}
				}
			}
		}
		stream.write(16);
		// Opens the level-6 items group.
		stream.enterGroup();
		// Item count per level-6 node; the sum is the length of each level-6 item column.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.children.iterator();
							while (listIter6.hasNext()) {
								BuyScreenInfo ch6 = (BuyScreenInfo) listIter6.next();
								PackingUtils.packInt(stream, ch6.items.size());
							}
						}
					}
				}
			}
		}
		stream.write(16);
		// Labels of the level-6 items, with listIter7 walking each node's items.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.children.iterator();
							while (listIter6.hasNext()) {
								BuyScreenInfo ch6 = (BuyScreenInfo) listIter6.next();
								listIter7 = ch6.items.iterator();
								while (listIter7.hasNext()) {
									DisplayLayer bsi = (DisplayLayer) listIter7.next();
									PackingUtils.packString(stream, bsi.label);
								}
							}
						}
					}
				}
			}
		}
		stream.write(16);
		// Opens the level-6 element group.
		stream.enterGroup();
		// Element count per level-6 item, which splits the three slot runs below.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.children.iterator();
							while (listIter6.hasNext()) {
								BuyScreenInfo ch6 = (BuyScreenInfo) listIter6.next();
								listIter7 = ch6.items.iterator();
								while (listIter7.hasNext()) {
									DisplayLayer bsi = (DisplayLayer) listIter7.next();
									PackingUtils.packInt(stream, bsi.elements.size());
								}
							}
						}
					}
				}
			}
		}
		stream.write(16);
		// mapX for level-6 ItemSlots, eight loops deep; mapY and mapName follow with identical
		// walks.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.children.iterator();
							while (listIter6.hasNext()) {
								BuyScreenInfo ch6 = (BuyScreenInfo) listIter6.next();
								listIter7 = ch6.items.iterator();
								while (listIter7.hasNext()) {
									DisplayLayer bsi = (DisplayLayer) listIter7.next();
									listIter8 = bsi.elements.iterator();
									while (listIter8.hasNext()) {
										LocationMessage i = (LocationMessage) listIter8.next();
										PackingUtils.packFloat(stream, i.mapX);
									}
								}
							}
						}
					}
				}
			}
		}
		// Level-6 mapY, eight loops deep.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.children.iterator();
							while (listIter6.hasNext()) {
								BuyScreenInfo ch6 = (BuyScreenInfo) listIter6.next();
								listIter7 = ch6.items.iterator();
								while (listIter7.hasNext()) {
									DisplayLayer bsi = (DisplayLayer) listIter7.next();
									listIter8 = bsi.elements.iterator();
									while (listIter8.hasNext()) {
										LocationMessage i = (LocationMessage) listIter8.next();
										PackingUtils.packFloat(stream, i.mapY);
									}
								}
							}
						}
					}
				}
			}
		}
		// Level-6 mapName, the third level-6 location run.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.children.iterator();
							while (listIter6.hasNext()) {
								BuyScreenInfo ch6 = (BuyScreenInfo) listIter6.next();
								listIter7 = ch6.items.iterator();
								while (listIter7.hasNext()) {
									DisplayLayer bsi = (DisplayLayer) listIter7.next();
									listIter8 = bsi.elements.iterator();
									while (listIter8.hasNext()) {
										LocationMessage i = (LocationMessage) listIter8.next();
										PackingUtils.packString(stream, i.mapName);
									}
								}
							}
						}
					}
				}
			}
		}
		// Closes the level-6 element group.
		stream.exitGroup();
		stream.write(16);
		// Level-6 flags, each item writing its count then its values; listIter8 walks the flag
		// lists.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.children.iterator();
							while (listIter6.hasNext()) {
								BuyScreenInfo ch6 = (BuyScreenInfo) listIter6.next();
								listIter7 = ch6.items.iterator();
								while (listIter7.hasNext()) {
									DisplayLayer bsi = (DisplayLayer) listIter7.next();
									PackingUtils.packInt(stream, bsi.flags.size());
									listIter8 = bsi.flags.iterator();
									while (listIter8.hasNext()) {
										Boolean b = (Boolean) listIter8.next();
										PackingUtils.packBoolean(stream, b);
									}
								}
							}
						}
					}
				}
			}
		}
		stream.write(16);
		// order, then depth, visible and enabled for the level-6 items.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.children.iterator();
							while (listIter6.hasNext()) {
								BuyScreenInfo ch6 = (BuyScreenInfo) listIter6.next();
								listIter7 = ch6.items.iterator();
								while (listIter7.hasNext()) {
									DisplayLayer bsi = (DisplayLayer) listIter7.next();
									PackingUtils.packInt(stream, bsi.order);
								}
							}
						}
					}
				}
			}
		}
		// Level-6 depth, one int per level-6 layer.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.children.iterator();
							while (listIter6.hasNext()) {
								BuyScreenInfo ch6 = (BuyScreenInfo) listIter6.next();
								listIter7 = ch6.items.iterator();
								while (listIter7.hasNext()) {
									DisplayLayer bsi = (DisplayLayer) listIter7.next();
									PackingUtils.packInt(stream, bsi.depth);
								}
							}
						}
					}
				}
			}
		}
		// Level-6 visible, one boolean per level-6 layer.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.children.iterator();
							while (listIter6.hasNext()) {
								BuyScreenInfo ch6 = (BuyScreenInfo) listIter6.next();
								listIter7 = ch6.items.iterator();
								while (listIter7.hasNext()) {
									DisplayLayer bsi = (DisplayLayer) listIter7.next();
									PackingUtils.packBoolean(stream, bsi.visible);
								}
							}
						}
					}
				}
			}
		}
		// Level-6 enabled, the last level-6 layer column.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.children.iterator();
							while (listIter6.hasNext()) {
								BuyScreenInfo ch6 = (BuyScreenInfo) listIter6.next();
								listIter7 = ch6.items.iterator();
								while (listIter7.hasNext()) {
									DisplayLayer bsi = (DisplayLayer) listIter7.next();
									PackingUtils.packBoolean(stream, bsi.enabled);
								}
							}
						}
					}
				}
			}
		}
		// Closes the level-6 items group; six child-level groups remain open.
		stream.exitGroup();
		stream.write(16);
		// Opens the level-7 group, the deepest child level this method writes, with seven
		// child-level groups now open.
		stream.enterGroup();
		// Child count of every level-6 node; the sum is the number of level-7 nodes. These are the
		// last child counts written; the children lists of level-7 nodes are never read.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.children.iterator();
							while (listIter6.hasNext()) {
								BuyScreenInfo ch6 = (BuyScreenInfo) listIter6.next();
								PackingUtils.packInt(stream, ch6.children.size());
							}
						}
					}
				}
			}
		}
		stream.write(16);
		// Level-7 labels, seven loops deep, and then their label2 values in the same walk.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.children.iterator();
							while (listIter6.hasNext()) {
								BuyScreenInfo ch6 = (BuyScreenInfo) listIter6.next();
								listIter7 = ch6.children.iterator();
								while (listIter7.hasNext()) {
									BuyScreenInfo ch7 = (BuyScreenInfo) listIter7.next();
									PackingUtils.packString(stream, ch7.label);
								}
							}
						}
					}
				}
			}
		}
		// Level-7 label2, seven loops deep. It is the last node-level string run written.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.children.iterator();
							while (listIter6.hasNext()) {
								BuyScreenInfo ch6 = (BuyScreenInfo) listIter6.next();
								listIter7 = ch6.children.iterator();
								while (listIter7.hasNext()) {
									BuyScreenInfo ch7 = (BuyScreenInfo) listIter7.next();
									PackingUtils.packString(stream, ch7.label2);
								}
							}
						}
					}
				}
			}
		}
		stream.write(16);
		// Opens the level-7 items group; with it eight groups are open.
		stream.enterGroup();
		// Item count per level-7 node, fixing the length of the level-7 item columns.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.children.iterator();
							while (listIter6.hasNext()) {
								BuyScreenInfo ch6 = (BuyScreenInfo) listIter6.next();
								listIter7 = ch6.children.iterator();
								while (listIter7.hasNext()) {
									BuyScreenInfo ch7 = (BuyScreenInfo) listIter7.next();
									PackingUtils.packInt(stream, ch7.items.size());
								}
							}
						}
					}
				}
			}
		}
		stream.write(16);
		// Labels of the level-7 items, with listIter8 over each node's items.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.children.iterator();
							while (listIter6.hasNext()) {
								BuyScreenInfo ch6 = (BuyScreenInfo) listIter6.next();
								listIter7 = ch6.children.iterator();
								while (listIter7.hasNext()) {
									BuyScreenInfo ch7 = (BuyScreenInfo) listIter7.next();
									listIter8 = ch7.items.iterator();
									while (listIter8.hasNext()) {
										DisplayLayer bsi = (DisplayLayer) listIter8.next();
										PackingUtils.packString(stream, bsi.label);
									}
								}
							}
						}
					}
				}
			}
		}
		stream.write(16);
		// Opens the level-7 element group, the ninth open group and the deepest nesting in this
		// method.
		stream.enterGroup();
		// Element count per level-7 item.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.children.iterator();
							while (listIter6.hasNext()) {
								BuyScreenInfo ch6 = (BuyScreenInfo) listIter6.next();
								listIter7 = ch6.children.iterator();
								while (listIter7.hasNext()) {
									BuyScreenInfo ch7 = (BuyScreenInfo) listIter7.next();
									listIter8 = ch7.items.iterator();
									while (listIter8.hasNext()) {
										DisplayLayer bsi = (DisplayLayer) listIter8.next();
										PackingUtils.packInt(stream, bsi.elements.size());
									}
								}
							}
						}
					}
				}
			}
		}
		stream.write(16);
		// mapX for level-7 ItemSlots, nine loops deep through listIter9; mapY and mapName repeat
		// the same walk.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.children.iterator();
							while (listIter6.hasNext()) {
								BuyScreenInfo ch6 = (BuyScreenInfo) listIter6.next();
								listIter7 = ch6.children.iterator();
								while (listIter7.hasNext()) {
									BuyScreenInfo ch7 = (BuyScreenInfo) listIter7.next();
									listIter8 = ch7.items.iterator();
									while (listIter8.hasNext()) {
										DisplayLayer bsi = (DisplayLayer) listIter8.next();
										listIter9 = bsi.elements.iterator();
										while (listIter9.hasNext()) {
											LocationMessage i = (LocationMessage) listIter9.next();
											PackingUtils.packFloat(stream, i.mapX);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Level-7 mapY, nine loops deep, aligned with the level-7 mapX.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.children.iterator();
							while (listIter6.hasNext()) {
								BuyScreenInfo ch6 = (BuyScreenInfo) listIter6.next();
								listIter7 = ch6.children.iterator();
								while (listIter7.hasNext()) {
									BuyScreenInfo ch7 = (BuyScreenInfo) listIter7.next();
									listIter8 = ch7.items.iterator();
									while (listIter8.hasNext()) {
										DisplayLayer bsi = (DisplayLayer) listIter8.next();
										listIter9 = bsi.elements.iterator();
										while (listIter9.hasNext()) {
											LocationMessage i = (LocationMessage) listIter9.next();
											PackingUtils.packFloat(stream, i.mapY);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Level-7 mapName, the last location run in the method.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.children.iterator();
							while (listIter6.hasNext()) {
								BuyScreenInfo ch6 = (BuyScreenInfo) listIter6.next();
								listIter7 = ch6.children.iterator();
								while (listIter7.hasNext()) {
									BuyScreenInfo ch7 = (BuyScreenInfo) listIter7.next();
									listIter8 = ch7.items.iterator();
									while (listIter8.hasNext()) {
										DisplayLayer bsi = (DisplayLayer) listIter8.next();
										listIter9 = bsi.elements.iterator();
										while (listIter9.hasNext()) {
											LocationMessage i = (LocationMessage) listIter9.next();
											PackingUtils.packString(stream, i.mapName);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Closes the level-7 element group.
		stream.exitGroup();
		stream.write(16);
		// Level-7 flags as a count plus values per item; listIter9 over the flag lists is the
		// deepest iterator in the method.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.children.iterator();
							while (listIter6.hasNext()) {
								BuyScreenInfo ch6 = (BuyScreenInfo) listIter6.next();
								listIter7 = ch6.children.iterator();
								while (listIter7.hasNext()) {
									BuyScreenInfo ch7 = (BuyScreenInfo) listIter7.next();
									listIter8 = ch7.items.iterator();
									while (listIter8.hasNext()) {
										DisplayLayer bsi = (DisplayLayer) listIter8.next();
										PackingUtils.packInt(stream, bsi.flags.size());
										listIter9 = bsi.flags.iterator();
										while (listIter9.hasNext()) {
											Boolean b = (Boolean) listIter9.next();
											PackingUtils.packBoolean(stream, b);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		stream.write(16);
		// order, then depth, visible and enabled for the level-7 items, the last item columns
		// written.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.children.iterator();
							while (listIter6.hasNext()) {
								BuyScreenInfo ch6 = (BuyScreenInfo) listIter6.next();
								listIter7 = ch6.children.iterator();
								while (listIter7.hasNext()) {
									BuyScreenInfo ch7 = (BuyScreenInfo) listIter7.next();
									listIter8 = ch7.items.iterator();
									while (listIter8.hasNext()) {
										DisplayLayer bsi = (DisplayLayer) listIter8.next();
										PackingUtils.packInt(stream, bsi.order);
									}
								}
							}
						}
					}
				}
			}
		}
		// Level-7 depth, one int per level-7 layer.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.children.iterator();
							while (listIter6.hasNext()) {
								BuyScreenInfo ch6 = (BuyScreenInfo) listIter6.next();
								listIter7 = ch6.children.iterator();
								while (listIter7.hasNext()) {
									BuyScreenInfo ch7 = (BuyScreenInfo) listIter7.next();
									listIter8 = ch7.items.iterator();
									while (listIter8.hasNext()) {
										DisplayLayer bsi = (DisplayLayer) listIter8.next();
										PackingUtils.packInt(stream, bsi.depth);
									}
								}
							}
						}
					}
				}
			}
		}
		// Level-7 visible, one boolean per level-7 layer.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.children.iterator();
							while (listIter6.hasNext()) {
								BuyScreenInfo ch6 = (BuyScreenInfo) listIter6.next();
								listIter7 = ch6.children.iterator();
								while (listIter7.hasNext()) {
									BuyScreenInfo ch7 = (BuyScreenInfo) listIter7.next();
									listIter8 = ch7.items.iterator();
									while (listIter8.hasNext()) {
										DisplayLayer bsi = (DisplayLayer) listIter8.next();
										PackingUtils.packBoolean(stream, bsi.visible);
									}
								}
							}
						}
					}
				}
			}
		}
		// Level-7 enabled, the last value written by this method.
		stream.write(16);
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			listIter2 = ch.children.iterator();
			while (listIter2.hasNext()) {
				BuyScreenInfo ch2 = (BuyScreenInfo) listIter2.next();
				listIter3 = ch2.children.iterator();
				while (listIter3.hasNext()) {
					BuyScreenInfo ch3 = (BuyScreenInfo) listIter3.next();
					listIter4 = ch3.children.iterator();
					while (listIter4.hasNext()) {
						BuyScreenInfo ch4 = (BuyScreenInfo) listIter4.next();
						listIter5 = ch4.children.iterator();
						while (listIter5.hasNext()) {
							BuyScreenInfo ch5 = (BuyScreenInfo) listIter5.next();
							listIter6 = ch5.children.iterator();
							while (listIter6.hasNext()) {
								BuyScreenInfo ch6 = (BuyScreenInfo) listIter6.next();
								listIter7 = ch6.children.iterator();
								while (listIter7.hasNext()) {
									BuyScreenInfo ch7 = (BuyScreenInfo) listIter7.next();
									listIter8 = ch7.items.iterator();
									while (listIter8.hasNext()) {
										DisplayLayer bsi = (DisplayLayer) listIter8.next();
										PackingUtils.packBoolean(stream, bsi.enabled);
									}
								}
							}
						}
					}
				}
			}
		}
		// Closes the level-7 items group, leaving the seven child-level groups open.
		stream.exitGroup();
		// The 112th and final write(16). It is followed by a group with no values, because no loop
		// reads the children of level-7 nodes.
		stream.write(16);
		// Opens an eighth child-level group that receives no values, so the enterGroup count
		// reaches 24 to match the exitGroup calls that follow.
		stream.enterGroup();
		// Eight exitGroup calls close the groups still open, innermost first: the empty group just
		// opened, then the child-level groups of levels 7 down to 1. Every items and element group
		// was already closed within its own level.
		stream.exitGroup();
		stream.exitGroup();
		stream.exitGroup();
		stream.exitGroup();
		stream.exitGroup();
		stream.exitGroup();
		stream.exitGroup();
		// This last call closes the level-1 group that was opened just before the root's child
		// count. With it the method leaves the stream at the same nesting it had on entry.
		stream.exitGroup();
	}
	
	/**
	 * Writes the same tree in record order instead of columns. Each node writes its own fields,
	 * then its items through BuyScreenItem.writeDataV1, then recurses into each child, so a node's
	 * whole subtree is contiguous. There is no fixed depth: recursion stops at nodes with an empty
	 * children list. A root whose only child has no children packs 42, label, 42, label2, 42, item
	 * count, items, 42, 1, and then the child's own sequence ending in 42, 0.
	 */
	@Override
	public void writeDataV1(GruntOutputStream stream) throws IOException {
		// The int 42 is packed with PackingUtils.packInt, not written with stream.write as the 16
		// in writeData is. The same constant comes before each of the four parts of a node.
		PackingUtils.packInt(stream, 42);
		// The label follows its marker directly, with no 16 and no group, because this layout has
		// no columns. readPayloadWithHeader reads it back right after checking the marker.
		PackingUtils.packString(stream, label);
		PackingUtils.packInt(stream, 42);
		// label2 goes behind the second marker.
		PackingUtils.packString(stream, label2);
		// The third marker comes before the layer count. On reading, a value other than 42 here
		// stops the node with both lists left empty.
		PackingUtils.packInt(stream, 42);
		// Item count before the items, so an empty list gives 0 and no item data. Each item is
		// then written as a whole record by its own method, whereas writeData reads the item
		// fields directly.
		PackingUtils.packInt(stream, items.size());
		// Layers are written in list order, which is the order in which readPayloadWithHeader adds
		// them back.
		Iterator listIter = items.iterator();
		while (listIter.hasNext()) {
			DisplayLayer bsi = (DisplayLayer)listIter.next();
			// Delegates to BuyScreenItem.writeDataV1, so the layout of an item in this format is
			// set by that method, not by this class.
			bsi.writeDataV1(stream);
		}
		// Fourth 42, between the items and the child count; it is written even when both lists are
		// empty.
		PackingUtils.packInt(stream, 42);
		// Child count, then each child written in full, depth-first: the first child's entire
		// subtree comes before the second child's label.
		PackingUtils.packInt(stream, children.size());
		// Children are visited in list order, and each call writes that child's complete record
		// before the next child starts.
		listIter = children.iterator();
		while (listIter.hasNext()) {
			BuyScreenInfo ch = (BuyScreenInfo)listIter.next();
			// Recursive call with the same stream, so every nested node appends to one output in
			// place. Stack depth equals the tree's height.
			ch.writeDataV1(stream);
		}
	}
}
