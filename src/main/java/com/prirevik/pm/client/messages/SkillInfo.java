/*
 * Holds a skill record with an id, a name, a description, a list of DisplayLayer levels and a list
 * of LevelInfoMessage modifiers, and converts it to and from a Grunt stream. The stream
 * constructor reads the leading bytes and picks either the row-wise V1 layout or the tagged
 * layout. In the tagged layout, writeData stores each list column by column inside a group: a
 * count, then one column per member field across all entries. readFields rebuilds the entries as
 * placeholders first and then fills them one column at a time. The reader and writer must
 * therefore keep the same field order and the same group nesting. checkSize bounds every list
 * count read from the stream.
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

public class SkillInfo extends GruntMessage {

	public String skillId;
	public String skillName;
	/**
	 * Raw list whose elements must be DisplayLayer. The readers and writers walk it with a
	 * DisplayLayer iterator, so any other element type fails at run time with a
	 * ClassCastException.
	 */
	public List levels;
	public String description;
	/**
	 * Raw list whose elements must be LevelInfoMessage, iterated in the same way as levels.
	 */
	public List modifiers;

	public SkillInfo() {
		super(messageType);
		this.skillId = "";
		this.skillName = "";
		this.levels = new ArrayList(0);
		this.description = "";
		this.modifiers = new ArrayList(0);
	}

	public SkillInfo(GruntInputStream stream) throws IOException {
		super(messageType, stream);
		this.skillId = "";
		this.skillName = "";
		this.levels = new ArrayList(0);
		this.description = "";
		this.modifiers = new ArrayList(0);
		// An empty stream counts as V1 and keeps the empty defaults.
		if (stream.available() == 0) {
			this.setVersion(GruntVersion.V1);
			return;
		}

		int version = stream.read();
		// Only 42 followed by three zero bytes selects V1. The header is already consumed, so
		// readV1Fields skips its first marker check.
		if (version == 42) {
			version = stream.read();
			if (version == 0) {
				version = stream.read();
				if (version == 0) {
					version = stream.read();
					if (version == 0) {
						this.setVersion(GruntVersion.V1);
						this.readV1Fields(stream, true);
						return;
					}
				}
			}
			// a V1 marker without the zero padding is ignored
			return;
		}

		// A leading 43 selects the tagged layout. Any other byte throws, with that byte in the
		// message.
		if (version != 43) {
			throw new RuntimeException("Incompatable grunt version '" + version + "'");
		} else {
			this.readFields(stream);
		}
	}

	/**
	 * Every top-level and nested field is optional in the same way. If bytes remain,
	 * shouldReadNext is asked with 16. READ fills the field, RETURN abandons parsing with later
	 * fields at their defaults, and any other result leaves that field at its default.
	 */
	protected void readFields(GruntInputStream stream) throws IOException {
		// skillId
		if (stream.available() != 0) {
			switch (this.shouldReadNext(16, stream)) {
			case READ:
				this.skillId = PackingUtils.unpackString(stream);
				break;
			case RETURN:
				return;
			default:
			}
		}
		// skillName
		if (stream.available() != 0) {
			switch (this.shouldReadNext(16, stream)) {
			case READ:
				this.skillName = PackingUtils.unpackString(stream);
				break;
			case RETURN:
				return;
			default:
			}
		}
		// levels
		if (stream.available() != 0) {
			switch (this.shouldReadNext(16, stream)) {
			case READ:
				stream.enterGroup();
				// The count is capped at the bytes still available, so a corrupt count cannot
				// allocate a huge list. Placeholder layers are created first, so each later column
				// can fill them in place, in list order.
				int levelsSize = checkSize(PackingUtils.unpackInt(stream), stream.available());
				this.levels = new ArrayList(levelsSize);
				for (int i = 0; i < levelsSize; i++) {
					DisplayLayer temp = new DisplayLayer();
					this.levels.add(temp);
				}
				// label
				if (stream.available() != 0) {
					switch (this.shouldReadNext(16, stream)) {
					case READ:
						for (Iterator<DisplayLayer> iter = this.levels.iterator(); iter.hasNext();) {
							DisplayLayer tmp = iter.next();
							tmp.label = PackingUtils.unpackString(stream);
						}

						break;
					case RETURN:
						return;
					default:
					}
				}
				// elements
				if (stream.available() != 0) {
					switch (this.shouldReadNext(16, stream)) {
					case READ:
						// The elements column has its own nested group. It first holds one element
						// count per layer, then mapX for every element of every layer, then mapY,
						// then mapName. For example, layers with 3 and 1 elements give the counts
						// 3 and 1, then four floats, four floats and four strings.
						stream.enterGroup();
						// elements
						int elementsBudget = stream.available();
						for (Iterator<DisplayLayer> iter = this.levels.iterator(); iter.hasNext();) {
							DisplayLayer tmp = iter.next();
							int elementsSize = checkSize(PackingUtils.unpackInt(stream), elementsBudget);
							elementsBudget -= elementsSize;
							tmp.elements = new ArrayList(elementsSize);
							for (int i = 0; i < elementsSize; i++) {
								LocationMessage temp = new LocationMessage();
								tmp.elements.add(temp);
							}
						}

						// mapX
						if (stream.available() != 0) {
							switch (this.shouldReadNext(16, stream)) {
							case READ:
								// Traversal must be layer by layer and then element by element,
								// because that is the order writeData used.
								for (Iterator<DisplayLayer> iter = this.levels.iterator(); iter.hasNext();) {
									DisplayLayer tmp = iter.next();
									for (Iterator<LocationMessage> innnerIter = tmp.elements.iterator(); innnerIter
											.hasNext();) {
										LocationMessage innerTmp = innnerIter.next();
										innerTmp.mapX = PackingUtils.unpackFloat(stream);
									}
								}

								break;
							case RETURN:
								return;
							default:
							}
						}
						// mapY
						if (stream.available() != 0) {
							switch (this.shouldReadNext(16, stream)) {
							case READ:
								for (Iterator<DisplayLayer> iter = this.levels.iterator(); iter.hasNext();) {
									DisplayLayer tmp = iter.next();
									for (Iterator<LocationMessage> innnerIter = tmp.elements.iterator(); innnerIter
											.hasNext();) {
										LocationMessage innerTmp = innnerIter.next();
										innerTmp.mapY = PackingUtils.unpackFloat(stream);
									}
								}

								break;
							case RETURN:
								return;
							default:
							}
						}
						// mapName
						if (stream.available() != 0) {
							switch (this.shouldReadNext(16, stream)) {
							case READ:
								for (Iterator<DisplayLayer> iter = this.levels.iterator(); iter.hasNext();) {
									DisplayLayer tmp = iter.next();
									for (Iterator<LocationMessage> innnerIter = tmp.elements.iterator(); innnerIter
											.hasNext();) {
										LocationMessage innerTmp = innnerIter.next();
										innerTmp.mapName = PackingUtils.unpackString(stream);
									}
								}

								break;
							case RETURN:
								return;
							default:
							}
						}
						// Closes the elements group, matching the writer, before the flags column
						// of the enclosing levels group is read.
						stream.exitGroup();
						break;
					case RETURN:
						return;
					default:
					}
				}
				// flags
				if (stream.available() != 0) {
					switch (this.shouldReadNext(16, stream)) {
					case READ:
						// Flags have no group of their own. Each layer's count is followed
						// directly by that layer's booleans, unlike elements, whose counts all
						// come first. The counts share one byte budget.
						int flagsBudget = stream.available();
						for (Iterator<DisplayLayer> iter = this.levels.iterator(); iter.hasNext();) {
							DisplayLayer tmp = iter.next();
							int flagsSize = checkSize(PackingUtils.unpackInt(stream), flagsBudget);
							flagsBudget -= flagsSize;
							tmp.flags = new ArrayList(flagsSize);
							for (int i = 0; i < flagsSize; i++) {
								Boolean temp = PackingUtils.unpackBoolean(stream);
								tmp.flags.add(temp);
							}
						}

						break;
					case RETURN:
						return;
					default:
					}
				}
				// order
				if (stream.available() != 0) {
					switch (this.shouldReadNext(16, stream)) {
					case READ:
						// The order, depth, visible and enabled columns each hold exactly one
						// value per layer.
						for (Iterator<DisplayLayer> iter = this.levels.iterator(); iter.hasNext();) {
							DisplayLayer tmp = iter.next();
							tmp.order = PackingUtils.unpackInt(stream);
						}

						break;
					case RETURN:
						return;
					default:
					}
				}
				// depth
				if (stream.available() != 0) {
					switch (this.shouldReadNext(16, stream)) {
					case READ:
						for (Iterator<DisplayLayer> iter = this.levels.iterator(); iter.hasNext();) {
							DisplayLayer tmp = iter.next();
							tmp.depth = PackingUtils.unpackInt(stream);
						}

						break;
					case RETURN:
						return;
					default:
					}
				}
				// visible
				if (stream.available() != 0) {
					switch (this.shouldReadNext(16, stream)) {
					case READ:
						for (Iterator<DisplayLayer> iter = this.levels.iterator(); iter.hasNext();) {
							DisplayLayer tmp = iter.next();
							tmp.visible = PackingUtils.unpackBoolean(stream);
						}

						break;
					case RETURN:
						return;
					default:
					}
				}
				// enabled
				if (stream.available() != 0) {
					switch (this.shouldReadNext(16, stream)) {
					case READ:
						for (Iterator<DisplayLayer> iter = this.levels.iterator(); iter.hasNext();) {
							DisplayLayer tmp = iter.next();
							tmp.enabled = PackingUtils.unpackBoolean(stream);
						}

						break;
					case RETURN:
						return;
					default:
					}
				}
				// Closes the levels group before the description is read.
				stream.exitGroup();
				break;
			case RETURN:
				return;
			default:
			}
		}
		// description
		if (stream.available() != 0) {
			switch (this.shouldReadNext(16, stream)) {
			case READ:
				this.description = PackingUtils.unpackString(stream);
				break;
			case RETURN:
				return;
			default:
			}
		}
		// modifiers
		if (stream.available() != 0) {
			switch (this.shouldReadNext(16, stream)) {
			case READ:
				// Modifiers use the same columnar scheme. The count is checked against the
				// remaining bytes, placeholders are created, and seven columns follow, each
				// holding one value per modifier in list order.
				stream.enterGroup();
				int modifiersSize = checkSize(PackingUtils.unpackInt(stream), stream.available());
				this.modifiers = new ArrayList(modifiersSize);
				for (int i = 0; i < modifiersSize; i++) {
					LevelInfoMessage temp = new LevelInfoMessage();
					this.modifiers.add(temp);
				}
				// levelId
				if (stream.available() != 0) {
					switch (this.shouldReadNext(16, stream)) {
					case READ:
						for (Iterator<LevelInfoMessage> iter = this.modifiers.iterator(); iter.hasNext();) {
							LevelInfoMessage tmp = iter.next();
							tmp.levelId = PackingUtils.unpackInt(stream);
						}

						break;
					case RETURN:
						return;
					default:
					}
				}
				// levelName
				if (stream.available() != 0) {
					switch (this.shouldReadNext(16, stream)) {
					case READ:
						for (Iterator<LevelInfoMessage> iter = this.modifiers.iterator(); iter.hasNext();) {
							LevelInfoMessage tmp = iter.next();
							tmp.levelName = PackingUtils.unpackString(stream);
						}

						break;
					case RETURN:
						return;
					default:
					}
				}
				// levelDescription
				if (stream.available() != 0) {
					switch (this.shouldReadNext(16, stream)) {
					case READ:
						for (Iterator<LevelInfoMessage> iter = this.modifiers.iterator(); iter.hasNext();) {
							LevelInfoMessage tmp = iter.next();
							tmp.levelDescription = PackingUtils.unpackString(stream);
						}

						break;
					case RETURN:
						return;
					default:
					}
				}
				// unlocked
				if (stream.available() != 0) {
					switch (this.shouldReadNext(16, stream)) {
					case READ:
						for (Iterator<LevelInfoMessage> iter = this.modifiers.iterator(); iter.hasNext();) {
							LevelInfoMessage tmp = iter.next();
							tmp.unlocked = PackingUtils.unpackBoolean(stream);
						}

						break;
					case RETURN:
						return;
					default:
					}
				}
				// completed
				if (stream.available() != 0) {
					switch (this.shouldReadNext(16, stream)) {
					case READ:
						for (Iterator<LevelInfoMessage> iter = this.modifiers.iterator(); iter.hasNext();) {
							LevelInfoMessage tmp = iter.next();
							tmp.completed = PackingUtils.unpackBoolean(stream);
						}

						break;
					case RETURN:
						return;
					default:
					}
				}
				// stars
				if (stream.available() != 0) {
					switch (this.shouldReadNext(16, stream)) {
					case READ:
						for (Iterator<LevelInfoMessage> iter = this.modifiers.iterator(); iter.hasNext();) {
							LevelInfoMessage tmp = iter.next();
							tmp.stars = PackingUtils.unpackInt(stream);
						}

						break;
					case RETURN:
						return;
					default:
					}
				}
				// score
				if (stream.available() != 0) {
					switch (this.shouldReadNext(16, stream)) {
					case READ:
						for (Iterator<LevelInfoMessage> iter = this.modifiers.iterator(); iter.hasNext();) {
							LevelInfoMessage tmp = iter.next();
							tmp.score = PackingUtils.unpackInt(stream);
						}

						break;
					case RETURN:
						return;
					default:
					}
				}
				stream.exitGroup();
				break;
			// Modifiers are the last field, so a RETURN result needs no separate case.
			default:
			}
		}
	}

	/**
	 * The V1 layout is row-wise and chained. Each field needs remaining bytes and a packed 42
	 * before it. Each list count is followed by complete entries, which DisplayLayer.readDataV1
	 * and LevelInfoMessage.readFieldsV1 read for themselves.
	 */
	protected void readV1Fields(GruntInputStream stream, boolean skipCheck) throws IOException {
		if (skipCheck || (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42)) {
			this.skillId = PackingUtils.unpackString(stream);
			if (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
				this.skillName = PackingUtils.unpackString(stream);
				if (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
					// The count is capped at the remaining bytes, as in the tagged reader. For
					// example, a count of 50 with 30 bytes left throws an IOException.
					int innerSize = checkSize(PackingUtils.unpackInt(stream), stream.available());
					this.levels = new ArrayList(innerSize);
					for (int i = 0; i < innerSize; i++) {
						DisplayLayer temp = new DisplayLayer();
						temp.readDataV1(stream, false);
						this.levels.add(temp);
					}

					if (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
						this.description = PackingUtils.unpackString(stream);
						if (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
							int innerSize0 = checkSize(PackingUtils.unpackInt(stream), stream.available());
							this.modifiers = new ArrayList(innerSize0);
							for (int j = 0; j < innerSize0; j++) {
								LevelInfoMessage temp0 = new LevelInfoMessage();
								temp0.readFieldsV1(stream, false);
								this.modifiers.add(temp0);
							}

						}
					}
				}
			}
		}
	}

	/**
	 * The write order must mirror readFields exactly, because the reader fills columns by
	 * position. Groups open around levels, around the elements inside it, and around modifiers.
	 */
	@Override
	public void writeData(GruntOutputStream stream) throws IOException {
		stream.write(16);
		PackingUtils.packString(stream, this.skillId);
		stream.write(16);
		PackingUtils.packString(stream, this.skillName);
		stream.write(16);
		stream.enterGroup();

		// The list count goes inside the group ahead of the columns, where readFields unpacks it
		// after enterGroup.
		PackingUtils.packInt(stream, this.levels.size());

		stream.write(16);
		for (Iterator<DisplayLayer> iter = this.levels.iterator(); iter.hasNext();) {
			DisplayLayer tmp = iter.next();
			PackingUtils.packString(stream, tmp.label);
		}

		stream.write(16);
		stream.enterGroup();

		// All per-layer element counts come before any coordinates, so the reader can size every
		// inner list before the mapX column starts.
		for (Iterator<DisplayLayer> iter = this.levels.iterator(); iter.hasNext();) {
			DisplayLayer tmp = iter.next();
			PackingUtils.packInt(stream, tmp.elements.size());
		}

		stream.write(16);
		for (Iterator<DisplayLayer> iter = this.levels.iterator(); iter.hasNext();) {
			DisplayLayer tmp = iter.next();
			for (Iterator<LocationMessage> innerIter = tmp.elements.iterator(); innerIter.hasNext();) {
				LocationMessage innerTmp = innerIter.next();
				PackingUtils.packFloat(stream, innerTmp.mapX);
			}
		}

		stream.write(16);
		for (Iterator<DisplayLayer> iter = this.levels.iterator(); iter.hasNext();) {
			DisplayLayer tmp = iter.next();
			for (Iterator<LocationMessage> innerIter = tmp.elements.iterator(); innerIter.hasNext();) {
				LocationMessage innerTmp = innerIter.next();
				PackingUtils.packFloat(stream, innerTmp.mapY);
			}
		}

		stream.write(16);
		for (Iterator<DisplayLayer> iter = this.levels.iterator(); iter.hasNext();) {
			DisplayLayer tmp = iter.next();
			for (Iterator<LocationMessage> innerIter = tmp.elements.iterator(); innerIter.hasNext();) {
				LocationMessage innerTmp = innerIter.next();
				PackingUtils.packString(stream, innerTmp.mapName);
			}
		}

		stream.exitGroup();

		stream.write(16);
		// Each layer's flag count is written directly before its booleans, interleaved layer by
		// layer.
		for (Iterator<DisplayLayer> iter = this.levels.iterator(); iter.hasNext();) {
			DisplayLayer tmp = iter.next();

			PackingUtils.packInt(stream, tmp.flags.size());

			for (Iterator<Boolean> innerIter = tmp.flags.iterator(); innerIter.hasNext();) {
				Boolean innerTmp = innerIter.next();
				PackingUtils.packBoolean(stream, innerTmp);
			}
		}

		stream.write(16);
		for (Iterator<DisplayLayer> iter = this.levels.iterator(); iter.hasNext();) {
			DisplayLayer tmp = iter.next();
			PackingUtils.packInt(stream, tmp.order);
		}

		stream.write(16);
		for (Iterator<DisplayLayer> iter = this.levels.iterator(); iter.hasNext();) {
			DisplayLayer tmp = iter.next();
			PackingUtils.packInt(stream, tmp.depth);
		}

		stream.write(16);
		for (Iterator<DisplayLayer> iter = this.levels.iterator(); iter.hasNext();) {
			DisplayLayer tmp = iter.next();
			PackingUtils.packBoolean(stream, tmp.visible);
		}

		stream.write(16);
		for (Iterator<DisplayLayer> iter = this.levels.iterator(); iter.hasNext();) {
			DisplayLayer tmp = iter.next();
			PackingUtils.packBoolean(stream, tmp.enabled);
		}

		// Closes the levels group opened before the level count, so description is written at the
		// top level.
		stream.exitGroup();
		stream.write(16);
		PackingUtils.packString(stream, this.description);
		stream.write(16);
		stream.enterGroup();

		PackingUtils.packInt(stream, this.modifiers.size());

		stream.write(16);
		for (Iterator<LevelInfoMessage> iter = this.modifiers.iterator(); iter.hasNext();) {
			LevelInfoMessage tmp = iter.next();
			PackingUtils.packInt(stream, tmp.levelId);
		}

		stream.write(16);
		for (Iterator<LevelInfoMessage> iter = this.modifiers.iterator(); iter.hasNext();) {
			LevelInfoMessage tmp = iter.next();
			PackingUtils.packString(stream, tmp.levelName);
		}

		stream.write(16);
		for (Iterator<LevelInfoMessage> iter = this.modifiers.iterator(); iter.hasNext();) {
			LevelInfoMessage tmp = iter.next();
			PackingUtils.packString(stream, tmp.levelDescription);
		}

		stream.write(16);
		for (Iterator<LevelInfoMessage> iter = this.modifiers.iterator(); iter.hasNext();) {
			LevelInfoMessage tmp = iter.next();
			PackingUtils.packBoolean(stream, tmp.unlocked);
		}

		stream.write(16);
		for (Iterator<LevelInfoMessage> iter = this.modifiers.iterator(); iter.hasNext();) {
			LevelInfoMessage tmp = iter.next();
			PackingUtils.packBoolean(stream, tmp.completed);
		}

		stream.write(16);
		for (Iterator<LevelInfoMessage> iter = this.modifiers.iterator(); iter.hasNext();) {
			LevelInfoMessage tmp = iter.next();
			PackingUtils.packInt(stream, tmp.stars);
		}

		stream.write(16);
		for (Iterator<LevelInfoMessage> iter = this.modifiers.iterator(); iter.hasNext();) {
			LevelInfoMessage tmp = iter.next();
			PackingUtils.packInt(stream, tmp.score);
		}

		stream.exitGroup();

	}

	/**
	 * Writes a packed 42 before each top-level field. Each list count is followed by every entry's
	 * own V1 data, in the order readV1Fields reads it back.
	 */
	@Override
	public void writeDataV1(GruntOutputStream stream) throws IOException {
		PackingUtils.packInt(stream, 42);
		PackingUtils.packString(stream, this.skillId);
		PackingUtils.packInt(stream, 42);
		PackingUtils.packString(stream, this.skillName);
		PackingUtils.packInt(stream, 42);
		PackingUtils.packInt(stream, this.levels.size());

		for (Iterator<DisplayLayer> iter = this.levels.iterator(); iter.hasNext();) {
			DisplayLayer tmp = iter.next();
			tmp.writeDataV1(stream);
		}

		PackingUtils.packInt(stream, 42);
		PackingUtils.packString(stream, this.description);
		PackingUtils.packInt(stream, 42);
		PackingUtils.packInt(stream, this.modifiers.size());

		for (Iterator<LevelInfoMessage> iter = this.modifiers.iterator(); iter.hasNext();) {
			LevelInfoMessage tmp = iter.next();
			tmp.writeDataV1(stream);
		}

	}

	/**
	 * Rejects a count that is negative or larger than the given limit. The limit is the number of
	 * bytes still available or a remaining budget, so a count of 5 with a limit of 4 throws, and 0
	 * is accepted.
	 */
	private static int checkSize(int size, int limit) throws IOException {
		if (size < 0 || size > limit) {
			throw new IOException("Invalid list size " + size);
		}
		return size;
	}

	/**
	 * Type name that both constructors pass to GruntMessage.
	 */
	private static final String messageType = "SkillInfo1";
}
