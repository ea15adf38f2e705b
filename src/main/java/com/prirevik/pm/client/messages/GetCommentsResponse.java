/*
 * Decodes and encodes a paged response made of a total count, a page token and a list of comment
 * records, each carrying nested action, display-layer and location lists, in two wire layouts. The
 * stream constructor picks the layout from the first byte: 42 followed by three zero bytes leads
 * to the row-by-row V1 reader, readDataV1, and 43 leads to the columnar reader, readData. In the
 * columnar layout, writeData puts a 16 tag before each field and then writes that field's value
 * for every record in turn. Nested lists are written as all their counts first and then one column
 * per nested field, inside enterGroup/exitGroup brackets. readData walks exactly the same
 * sequence, so any field added, removed or reordered in one method must be changed the same way in
 * the other.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

/**
 * Layout is:
 * 
 * - (int) totalCount
 * - (String) pageToken
 * - (repeated CommentMessage) comments
 */
public class GetCommentsResponse extends GruntMessage {
	
	/**
	 * Passed to the superclass by both constructors, so a message built empty and one read from a
	 * stream carry the same name.
	 */
	private static final String MESSAGE_NAME = "GetCommentsResponse1";
	
	/**
	 * These defaults stay in place for any field that a reader does not reach, for example when
	 * the stream ends before the field.
	 */
	public Integer totalCount = 0;
	public String pageToken = "";
	/**
	 * Starts empty rather than null, so writeData and writeDataV1 can call size() and iterate on a
	 * freshly built message.
	 */
	public java.util.List<CommentMessage> comments = new java.util.ArrayList<CommentMessage>(0);
	
	/**
	 * Builds an empty message with the defaults above, to be filled in by the caller before
	 * writing.
	 */
	public GetCommentsResponse() {
		super(MESSAGE_NAME);
	}
	
	/**
	 * Decodes a message from a stream that the superclass constructor has already positioned. An
	 * empty remainder is treated as a V1 message with every field left at its default.
	 */
	public GetCommentsResponse(GruntInputStream in) throws java.io.IOException {
		super(MESSAGE_NAME, in);		
		if (in.available() == 0) { this.setVersion(GruntVersion.V1); }
		else {
			// 42 starts the V1 layout, 43 the grouped layout
			int firstByte = in.read();
			// The V1 body is read only when this byte is followed by three zero bytes. The &&
			// chain stops reading at the first nonzero byte, and in that case neither the version
			// nor any field is set.
			if (firstByte == 42) {
				if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
					this.setVersion(GruntVersion.V1);
					// skipType is true because the leading 42 marker has just been consumed here
					// as four raw bytes, so readDataV1 must not look for it again.
					this.readDataV1(in, true);
				}
			}
			else if (firstByte == 43) {
				// Unlike the V1 branch, this path does not call setVersion.
				this.readData(in);
			}
			else { throw new RuntimeException("Incompatable grunt version '" + firstByte + "'"); }
		}
	}

	/**
	 * Reads a packed element count and rejects it if it is negative or larger than the number of
	 * bytes still available. This keeps a corrupt count from driving a huge list allocation. For
	 * example, a count of 1000 with 10 bytes left throws an IOException before any list is built.
	 */
	private static int readCount(GruntInputStream in) throws java.io.IOException {
		int size = (int) PackingUtils.unpackInt(in);
		if (size < 0 || size > in.available()) {
			throw new java.io.IOException("Invalid element count " + size);
		}
		return size;
	}

	/**
	 * Reads the columnar layout written by writeData. Before each field it checks that bytes
	 * remain and asks shouldReadNext with tag 16. READ decodes the field, RETURN ends the whole
	 * read at once, and any other result leaves the field as it is and moves on to the next one.
	 */
	protected void readData(GruntInputStream in) throws java.io.IOException {
		int size;

		// A stream that runs out here, or before any later field, simply ends the read, leaving
		// the remaining fields at their defaults.
		if (in.available() != 0) {
			switch (this.shouldReadNext(16, in)) {
			case READ:
				this.totalCount = (java.lang.Integer) PackingUtils.unpackInt(in);
				break;
			case RETURN:
				return;
			}
		}
		if (in.available() != 0) {
			switch (this.shouldReadNext(16, in)) {
			case READ:
				this.pageToken = (java.lang.String) PackingUtils.unpackString(in);
				break;
			case RETURN:
				return;
			}
		}
		if (in.available() != 0) {
			switch (this.shouldReadNext(16, in)) {
			case READ:
				// Opens the group that holds every per-comment column. It is closed by the
				// exitGroup after the signature column, mirroring the writer's
				// enterGroup/exitGroup pair.
				in.enterGroup();
				// The comment count comes first, and the list is filled with blank records. Every
				// later column then assigns one value to each record, in list order.
				size = readCount(in);
				this.comments = new java.util.ArrayList<CommentMessage>(size);
				for (int i = 0; i < size; i++) {
					CommentMessage field = new CommentMessage();
					this.comments.add(field);				}
				if (in.available() != 0) {
					switch (this.shouldReadNext(16, in)) {
					case READ:
						// One packed string per comment, in the same order the blank records were
						// created.
						for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
							jt1.title = (java.lang.String) PackingUtils.unpackString(in);
						}
						break;
					case RETURN:
						return;
					}
				}
				if (in.available() != 0) {
					switch (this.shouldReadNext(16, in)) {
					case READ:
						for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
							// Each timestamp travels as a long that becomes the Date's
							// milliseconds since the epoch, matching getTime() in writeData.
							jt1.timestamp = (java.util.Date) new java.util.Date(PackingUtils.unpackLong(in));
						}
						break;
					case RETURN:
						return;
					}
				}
				if (in.available() != 0) {
					switch (this.shouldReadNext(16, in)) {
					case READ:
						// Nested actions: one count per comment is read first, then each action
						// field is read as a column that runs across all comments' actions in
						// order.
						in.enterGroup();
						// Running sum of the action counts across all comments, checked against
						// the remaining bytes so that many small counts cannot add up to an
						// oversized total. For example, counts 2, 5 and 4 give totals 2, 7 and 11,
						// and the read fails at 11 if only 9 bytes remain.
						int total = 0;
						for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
							size = readCount(in);
							total += size;
							if (total > in.available()) { throw new java.io.IOException("Invalid element count " + total); }
							// Each comment's own list is sized by its own count and filled with
							// blank actions for the columns below.
							jt1.comments = new java.util.ArrayList<ActionMessage>(size);
							for (int i = 0; i < size; i++) {
								ActionMessage field = new ActionMessage();
								jt1.comments.add(field);							}
						}
						if (in.available() != 0) {
							switch (this.shouldReadNext(16, in)) {
							case READ:
								for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
									for (ActionMessage gw1 : (java.util.List<ActionMessage>) jt1.comments) {
										gw1.actionType = (java.lang.String) PackingUtils.unpackString(in);
									}
								}
								break;
							case RETURN:
								return;
							}
						}
						if (in.available() != 0) {
							switch (this.shouldReadNext(16, in)) {
							case READ:
								for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
									for (ActionMessage gw1 : (java.util.List<ActionMessage>) jt1.comments) {
										gw1.actionData = (java.lang.String) PackingUtils.unpackString(in);
									}
								}
								break;
							case RETURN:
								return;
							}
						}
						if (in.available() != 0) {
							switch (this.shouldReadNext(16, in)) {
							case READ:
								for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
									for (ActionMessage gw1 : (java.util.List<ActionMessage>) jt1.comments) {
										gw1.count = (java.lang.Integer) PackingUtils.unpackInt(in);
									}
								}
								break;
							case RETURN:
								return;
							}
						}
						if (in.available() != 0) {
							switch (this.shouldReadNext(16, in)) {
							case READ:
								for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
									for (ActionMessage gw1 : (java.util.List<ActionMessage>) jt1.comments) {
										gw1.enabled = (java.lang.Boolean) PackingUtils.unpackBoolean(in);
									}
								}
								break;
							case RETURN:
								return;
							}
						}
						if (in.available() != 0) {
							switch (this.shouldReadNext(16, in)) {
							case READ:
								for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
									for (ActionMessage gw1 : (java.util.List<ActionMessage>) jt1.comments) {
										gw1.name = (java.lang.String) PackingUtils.unpackString(in);
									}
								}
								break;
							case RETURN:
								return;
							}
						}
						if (in.available() != 0) {
							switch (this.shouldReadNext(16, in)) {
							case READ:
								for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
									for (ActionMessage gw1 : (java.util.List<ActionMessage>) jt1.comments) {
										gw1.value = (java.lang.String) PackingUtils.unpackString(in);
									}
								}
								break;
							case RETURN:
								return;
							}
						}
						if (in.available() != 0) {
							switch (this.shouldReadNext(16, in)) {
							case READ:
								for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
									for (ActionMessage gw1 : (java.util.List<ActionMessage>) jt1.comments) {
										gw1.message = (java.lang.String) PackingUtils.unpackString(in);
									}
								}
								break;
							case RETURN:
								return;
							}
						}
						if (in.available() != 0) {
							switch (this.shouldReadNext(16, in)) {
							case READ:
								for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
									for (ActionMessage gw1 : (java.util.List<ActionMessage>) jt1.comments) {
										gw1.flag = (java.lang.Boolean) PackingUtils.unpackBoolean(in);
									}
								}
								break;
							case RETURN:
								return;
							}
						}
						// Closes the action group before the next per-comment column, the summary,
						// is read.
						in.exitGroup();
						break;
					case RETURN:
						return;
					}
				}
				if (in.available() != 0) {
					switch (this.shouldReadNext(16, in)) {
					case READ:
						for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
							jt1.summary = (java.lang.String) PackingUtils.unpackString(in);
						}
						break;
					case RETURN:
						return;
					}
				}
				if (in.available() != 0) {
					switch (this.shouldReadNext(16, in)) {
					case READ:
						// Display layers follow the same pattern as actions: one count per
						// comment, then one column per layer field, with its own running total.
						in.enterGroup();
						int total = 0;
						for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
							size = readCount(in);
							total += size;
							if (total > in.available()) { throw new java.io.IOException("Invalid element count " + total); }
							jt1.threads = new java.util.ArrayList<DisplayLayer>(size);
							for (int i = 0; i < size; i++) {
								DisplayLayer field = new DisplayLayer();
								jt1.threads.add(field);							}
						}
						if (in.available() != 0) {
							switch (this.shouldReadNext(16, in)) {
							case READ:
								for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
									for (DisplayLayer cw1 : (java.util.List<DisplayLayer>) jt1.threads) {
										cw1.label = (java.lang.String) PackingUtils.unpackString(in);
									}
								}
								break;
							case RETURN:
								return;
							}
						}
						if (in.available() != 0) {
							switch (this.shouldReadNext(16, in)) {
							case READ:
								// A third group nested inside the layer group: one location count
								// per layer across all comments, then the mapX, mapY and mapName
								// columns. total2 bounds the combined location count the same way
								// total bounds the layer count.
								in.enterGroup();
								int total2 = 0;
								for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
									for (DisplayLayer cw1 : (java.util.List<DisplayLayer>) jt1.threads) {
										size = readCount(in);
										total2 += size;
										if (total2 > in.available()) { throw new java.io.IOException("Invalid element count " + total2); }
										cw1.elements = new java.util.ArrayList<LocationMessage>(size);
										for (int i = 0; i < size; i++) {
											LocationMessage field = new LocationMessage();
											cw1.elements.add(field);										}
									}
								}
								if (in.available() != 0) {
									switch (this.shouldReadNext(16, in)) {
									case READ:
										for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
											for (DisplayLayer cw1 : (java.util.List<DisplayLayer>) jt1.threads) {
												// Three nested loops visit every location of every
												// layer of every comment, in the order the counts
												// were read.
												for (LocationMessage al1 : (java.util.List<LocationMessage>) cw1.elements) {
													al1.mapX = (java.lang.Float) PackingUtils.unpackFloat(in);
												}
											}
										}
										break;
									case RETURN:
										return;
									}
								}
								if (in.available() != 0) {
									switch (this.shouldReadNext(16, in)) {
									case READ:
										for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
											for (DisplayLayer cw1 : (java.util.List<DisplayLayer>) jt1.threads) {
												for (LocationMessage al1 : (java.util.List<LocationMessage>) cw1.elements) {
													al1.mapY = (java.lang.Float) PackingUtils.unpackFloat(in);
												}
											}
										}
										break;
									case RETURN:
										return;
									}
								}
								if (in.available() != 0) {
									switch (this.shouldReadNext(16, in)) {
									case READ:
										for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
											for (DisplayLayer cw1 : (java.util.List<DisplayLayer>) jt1.threads) {
												for (LocationMessage al1 : (java.util.List<LocationMessage>) cw1.elements) {
													al1.mapName = (java.lang.String) PackingUtils.unpackString(in);
												}
											}
										}
										break;
									case RETURN:
										return;
									}
								}
								// Closes the location group and returns to the layer group, whose
								// remaining columns follow.
								in.exitGroup();
								break;
							case RETURN:
								return;
							}
						}
						if (in.available() != 0) {
							switch (this.shouldReadNext(16, in)) {
							case READ:
								for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
									for (DisplayLayer cw1 : (java.util.List<DisplayLayer>) jt1.threads) {
										// Flags are not split into count and value columns: for
										// each layer, its count is read and its booleans follow
										// right away. readCount checks each count alone, not a
										// running total.
										size = readCount(in);
										cw1.flags = new java.util.ArrayList<java.lang.Boolean>(size);
										for (int i = 0; i < size; i++) {
											java.lang.Boolean field = PackingUtils.unpackBoolean(in);
											cw1.flags.add(field);										}
									}
								}
								break;
							case RETURN:
								return;
							}
						}
						if (in.available() != 0) {
							switch (this.shouldReadNext(16, in)) {
							case READ:
								for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
									for (DisplayLayer cw1 : (java.util.List<DisplayLayer>) jt1.threads) {
										cw1.order = (java.lang.Integer) PackingUtils.unpackInt(in);
									}
								}
								break;
							case RETURN:
								return;
							}
						}
						if (in.available() != 0) {
							switch (this.shouldReadNext(16, in)) {
							case READ:
								for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
									for (DisplayLayer cw1 : (java.util.List<DisplayLayer>) jt1.threads) {
										cw1.depth = (java.lang.Integer) PackingUtils.unpackInt(in);
									}
								}
								break;
							case RETURN:
								return;
							}
						}
						if (in.available() != 0) {
							switch (this.shouldReadNext(16, in)) {
							case READ:
								for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
									for (DisplayLayer cw1 : (java.util.List<DisplayLayer>) jt1.threads) {
										cw1.visible = (java.lang.Boolean) PackingUtils.unpackBoolean(in);
									}
								}
								break;
							case RETURN:
								return;
							}
						}
						if (in.available() != 0) {
							switch (this.shouldReadNext(16, in)) {
							case READ:
								for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
									for (DisplayLayer cw1 : (java.util.List<DisplayLayer>) jt1.threads) {
										cw1.enabled = (java.lang.Boolean) PackingUtils.unpackBoolean(in);
									}
								}
								break;
							case RETURN:
								return;
							}
						}
						// Closes the layer group so that the pinned and signature columns are read
						// at the per-comment level.
						in.exitGroup();
						break;
					case RETURN:
						return;
					}
				}
				if (in.available() != 0) {
					switch (this.shouldReadNext(16, in)) {
					case READ:
						for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
							jt1.pinned = (java.lang.Boolean) PackingUtils.unpackBoolean(in);
						}
						break;
					case RETURN:
						return;
					}
				}
				if (in.available() != 0) {
					switch (this.shouldReadNext(16, in)) {
					case READ:
						for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
							jt1.signature = (java.lang.String) PackingUtils.unpackString(in);
						}
						break;
					case RETURN:
						return;
					}
				}
				// Closes the outer per-comment group opened before the comment count.
				in.exitGroup();
				break;
			case RETURN:
				return;
			}
		}
	}
	
	/**
	 * Reads the V1 layout, where each top-level field is preceded by the int marker 42. When
	 * skipType is false, the first marker is read and checked here. Each marker is consumed even
	 * when it does not match, and a mismatch or an empty stream stops the read with the later
	 * fields at their defaults.
	 */
	protected void readDataV1(GruntInputStream in, boolean skipType) throws java.io.IOException {
		int size;
				
		// With skipType true the totalCount is read without checking for remaining bytes, because
		// the caller has just read the marker itself.
		if (skipType || in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
			this.totalCount = (java.lang.Integer) PackingUtils.unpackInt(in);
			if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
				this.pageToken = (java.lang.String) PackingUtils.unpackString(in);
				if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
					// Unlike the columnar layout, V1 stores each comment whole: each record
					// decodes its own fields through its readDataV1 before the next one starts.
					size = readCount(in);
					this.comments = new java.util.ArrayList<CommentMessage>(size);
					for (int i = 0; i < size; i++) {
						CommentMessage field = new CommentMessage();
						// false makes each nested record read its own leading 42 marker, as its
						// writeDataV1 is expected to emit one.
						field.readDataV1(in, false);
						this.comments.add(field);					}
				}
			}
		}
	}
	
	/**
	 * Writes the columnar layout read by readData. Every field is preceded by the byte 16 and each
	 * enterGroup is matched by an exitGroup, so the nesting and the field order here define the
	 * format that readData depends on.
	 */
	@Override
	public void writeData(GruntOutputStream out) throws java.io.IOException {

		out.write(16);
		PackingUtils.packInt(out, this.totalCount);
		out.write(16);
		PackingUtils.packString(out, this.pageToken);
		out.write(16);
		// Everything after this point, down to the final exitGroup, belongs to the per-comment
		// group. The comment count is written first so the reader can create the records before
		// reading the columns.
		out.enterGroup();
		PackingUtils.packInt(out, this.comments.size());
		out.write(16);
		for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
			PackingUtils.packString(out, jt1.title);
		}
		out.write(16);
		for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
			// Every comment must have a non-null timestamp, since getTime() is called on each one.
			PackingUtils.packLong(out, jt1.timestamp.getTime());
		}
		out.write(16);
		// All action counts are written before any action field, because readData builds every
		// action list before it reads the first column.
		out.enterGroup();
		for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
			PackingUtils.packInt(out, jt1.comments.size());
		}
		out.write(16);
		for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
			for (ActionMessage gw1 : (java.util.List<ActionMessage>) jt1.comments) {
				PackingUtils.packString(out, gw1.actionType);
			}
		}
		out.write(16);
		for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
			for (ActionMessage gw1 : (java.util.List<ActionMessage>) jt1.comments) {
				PackingUtils.packString(out, gw1.actionData);
			}
		}
		out.write(16);
		for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
			for (ActionMessage gw1 : (java.util.List<ActionMessage>) jt1.comments) {
				PackingUtils.packInt(out, gw1.count);
			}
		}
		out.write(16);
		for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
			for (ActionMessage gw1 : (java.util.List<ActionMessage>) jt1.comments) {
				PackingUtils.packBoolean(out, gw1.enabled);
			}
		}
		out.write(16);
		for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
			for (ActionMessage gw1 : (java.util.List<ActionMessage>) jt1.comments) {
				PackingUtils.packString(out, gw1.name);
			}
		}
		out.write(16);
		for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
			for (ActionMessage gw1 : (java.util.List<ActionMessage>) jt1.comments) {
				PackingUtils.packString(out, gw1.value);
			}
		}
		out.write(16);
		for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
			for (ActionMessage gw1 : (java.util.List<ActionMessage>) jt1.comments) {
				PackingUtils.packString(out, gw1.message);
			}
		}
		out.write(16);
		for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
			for (ActionMessage gw1 : (java.util.List<ActionMessage>) jt1.comments) {
				PackingUtils.packBoolean(out, gw1.flag);
			}
		}
		// Closes the action group, matching readData's exitGroup before the summary column.
		out.exitGroup();
		out.write(16);
		for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
			PackingUtils.packString(out, jt1.summary);
		}
		out.write(16);
		// Layer counts for all comments come first, followed by the layer columns, and each
		// comment's threads list must be non-null.
		out.enterGroup();
		for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
			PackingUtils.packInt(out, jt1.threads.size());
		}
		out.write(16);
		for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
			for (DisplayLayer cw1 : (java.util.List<DisplayLayer>) jt1.threads) {
				PackingUtils.packString(out, cw1.label);
			}
		}
		out.write(16);
		// Nested location group: the location counts for all layers, then the mapX, mapY and
		// mapName columns, closed before the flags.
		out.enterGroup();
		for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
			for (DisplayLayer cw1 : (java.util.List<DisplayLayer>) jt1.threads) {
				PackingUtils.packInt(out, cw1.elements.size());
			}
		}
		out.write(16);
		for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
			for (DisplayLayer cw1 : (java.util.List<DisplayLayer>) jt1.threads) {
				for (LocationMessage al1 : (java.util.List<LocationMessage>) cw1.elements) {
					PackingUtils.packFloat(out, al1.mapX);
				}
			}
		}
		out.write(16);
		for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
			for (DisplayLayer cw1 : (java.util.List<DisplayLayer>) jt1.threads) {
				for (LocationMessage al1 : (java.util.List<LocationMessage>) cw1.elements) {
					PackingUtils.packFloat(out, al1.mapY);
				}
			}
		}
		out.write(16);
		for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
			for (DisplayLayer cw1 : (java.util.List<DisplayLayer>) jt1.threads) {
				for (LocationMessage al1 : (java.util.List<LocationMessage>) cw1.elements) {
					PackingUtils.packString(out, al1.mapName);
				}
			}
		}
		out.exitGroup();
		out.write(16);
		for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
			for (DisplayLayer cw1 : (java.util.List<DisplayLayer>) jt1.threads) {
				// Flags are written as a count followed directly by that layer's values. This
				// differs from the count-then-column pattern, and readData reads them the same
				// interleaved way.
				PackingUtils.packInt(out, cw1.flags.size());
				for (java.lang.Boolean field : (java.util.List<java.lang.Boolean>) cw1.flags) {
					PackingUtils.packBoolean(out, field);
				}
			}
		}
		out.write(16);
		for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
			for (DisplayLayer cw1 : (java.util.List<DisplayLayer>) jt1.threads) {
				PackingUtils.packInt(out, cw1.order);
			}
		}
		out.write(16);
		for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
			for (DisplayLayer cw1 : (java.util.List<DisplayLayer>) jt1.threads) {
				PackingUtils.packInt(out, cw1.depth);
			}
		}
		out.write(16);
		for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
			for (DisplayLayer cw1 : (java.util.List<DisplayLayer>) jt1.threads) {
				PackingUtils.packBoolean(out, cw1.visible);
			}
		}
		out.write(16);
		for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
			for (DisplayLayer cw1 : (java.util.List<DisplayLayer>) jt1.threads) {
				PackingUtils.packBoolean(out, cw1.enabled);
			}
		}
		// Closes the layer group, so pinned and signature sit at the per-comment level as readData
		// expects.
		out.exitGroup();
		out.write(16);
		for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
			PackingUtils.packBoolean(out, jt1.pinned);
		}
		out.write(16);
		for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
			PackingUtils.packString(out, jt1.signature);
		}
		// Closes the per-comment group opened before the comment count.
		out.exitGroup();
	}

	/**
	 * Writes the V1 layout: a packed 42 marker before each top-level field, then the comment
	 * count, and then each comment writing its own fields in full.
	 */
	@Override
	public void writeDataV1(GruntOutputStream out) throws java.io.IOException {
		// The stream constructor recognizes V1 by its first byte being 42 followed by three zero
		// bytes, so this leading marker must stay first.
		PackingUtils.packInt(out, 42);
		PackingUtils.packInt(out, this.totalCount);
		PackingUtils.packInt(out, 42);
		PackingUtils.packString(out, this.pageToken);
		PackingUtils.packInt(out, 42);
		PackingUtils.packInt(out, this.comments.size());
		for (CommentMessage jt1 : (java.util.List<CommentMessage>) this.comments) {
			// Each record writes itself in turn, matching the per-record readDataV1 calls in the
			// V1 reader.
			jt1.writeDataV1(out);
		}

	}
}
