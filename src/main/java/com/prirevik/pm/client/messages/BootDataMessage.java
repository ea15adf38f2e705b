/*
 * Holds a message of header scalars, nested lists, a keyed map and two nested objects, and
 * converts it to and from two binary layouts on Grunt streams. The stream constructor reads one
 * leading byte and sends decoding to readFieldsV1 or readFields. readFields pairs with writeData
 * and readFieldsV1 pairs with writeDataV1, and each pair must agree exactly on field order,
 * markers and group nesting. In the V2 pair nested lists are flattened into columns, one pass per
 * property across every object. The V1 pair has each nested object read or write itself. Both
 * readers stop early and keep defaults when input runs out.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every public field below starts non-null, and both write methods use them with no null check, so
 * a caller filling the message should replace values rather than set them to null. A field that a
 * reader never reaches keeps the default given here, which is how shortened streams still produce
 * a complete object.
 */
public class BootDataMessage extends GruntMessage {
  /**
   * Passed to the superclass by both constructors, so a message built empty for sending and one
   * decoded from a stream carry the same type name.
   */
  private static final String TYPE_NAME = "BootData1";

  /**
   * Raw list whose elements every read and write loop casts to ResourceCost, so putting any other
   * type in it raises a ClassCastException at write time. It starts empty with capacity zero and
   * is replaced, not cleared, when a reader reaches it.
   */
  public List entries = new ArrayList<>(0);
  /**
   * Header strings default to the empty string rather than null. V2 stores each one as a single
   * marker plus one packed string; V1 stores it after a 42 marker.
   */
  public String title = "";
  /**
   * The eight Integer fields from pageCount to flags travel in this order in both layouts. The
   * declaration order itself does not matter, but the order of their pack and unpack calls does,
   * since neither layout stores field names.
   */
  public Integer pageCount = 0;
  public Integer pageSize = 0;
  public Integer width = 0;
  public Integer height = 0;
  public Integer columns = 0;
  public Integer rows = 0;
  public Integer depth = 0;
  public Integer flags = 0;
  /**
   * Raw list cast to MakeTypes1Message everywhere. In V2 each group's typeInfos and summaries are
   * flattened into shared columns, so the element counts of these nested lists decide how many
   * values every column in the groups block holds.
   */
  public List groups = new ArrayList<>(0);
  /**
   * Maps String keys to LayerSet values. The HashMap's own iteration order decides the order keys
   * go on the wire; the V2 writer pins that order in a list so the value columns line up with the
   * keys written before them.
   */
  public Map layerSets = new HashMap<>(0);
  public String description = "";
  /**
   * A single nested object, not a list. Both readers swap in a new SceneConfig when this field is
   * reached, so a decode that stops partway through it yields a fresh instance whose unread parts
   * keep the SceneConfig defaults.
   */
  public LocationData sceneConfig = new LocationData();
  /**
   * Like sceneConfig, replaced with a new EntityList when a reader reaches it; in V2 its only
   * content is an entities list laid out the same way as sceneConfig.entities.
   */
  public EstatesMessage entityList = new EstatesMessage();
  /**
   * Raw list cast to LayerTemplate; each template carries its own DisplayLayer list, written in V2
   * with the same counts-then-columns scheme as the other DisplayLayer lists.
   */
  public List templates = new ArrayList<>(0);
  /**
   * status, enabled and visible are the last three values in both layouts, so they are the first
   * to keep their defaults when a stream is cut short.
   */
  public String status = "";
  public Boolean enabled = false;
  public Boolean visible = false;

  /**
   * Builds a message with all defaults, ready for the public fields to be filled before one of the
   * write methods runs.
   */
  public BootDataMessage() {
    super(TYPE_NAME);
  }

  /**
   * Reads the first byte and, depending on the version marker,
   * goes to one of the two read methods.
   */
  public BootDataMessage(final GruntInputStream in) throws IOException {
    // The superclass is handed the stream first, so whatever it consumes is gone before the layout
    // byte below is read; everything after this call sees only the remaining bytes.
    super(TYPE_NAME, in);

    // Nothing left after the superclass part: the message is marked V1 and every field keeps its
    // declared default, without calling either reader.
    if (in.available() == 0) {
      setVersion(GruntVersion.V1);
    } else {
      // One byte picks the layout. read() returns it as an int, and the char literals it is
      // compared against are widened to ints, so the comparison is by numeric value.
      final int header = in.read();
      if (header == '*') { /* Check if it's V1 */
        // The V1 header continues with three zero bytes. The && chain stops at the first non-zero
        // byte, so a sequence such as '*', 0, 5 consumes three bytes and leaves the fourth unread.
        if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
          // The version is recorded before any field is read, so a V1 body that ends at once still
          // leaves the message marked V1.
          setVersion(GruntVersion.V1);
          // true tells readFieldsV1 that the header has already been consumed here, so it skips
          // its own leading marker check and starts with the entries count.
          readFieldsV1(in, true);
        }
      } else if (header == '+') { /* Check if it's V2 */
        // The '+' byte alone selects V2; readFields starts straight away with the first field
        // marker.
        readFields(in);
      } else {
        // Any other leading byte is rejected before a field is read. The message shows the byte as
        // a number, so for example a byte of 0x10 appears as 16.
        throw new RuntimeException("Incompatable grunt version '" + header + "'");
      }
    }

  }

  /* V2 format: a marker before each field, lists written column by column inside groups */
  protected void readFields(final GruntInputStream in) throws IOException {
    // Every field follows this shape: with bytes left, shouldReadNext is asked about the 0x10
    // marker; RETURN ends the whole method, READ decodes the field, and an answer matching neither
    // case skips the field and moves on. With no bytes left the guard is false and the field keeps
    // its value, so a stream ending early leaves the trailing fields at their defaults.
    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
      case RETURN: {
        return;
      }
      case READ: {
        // Opens the group that writeData opens right after the entries marker; it is closed below
        // only after both entry columns are read.
        in.enterGroup();
        // Entry count, taken through readSize, which throws before any list is allocated if the
        // count is negative or exceeds the bytes left.
        final int entries_size = readSize(in);
        entries = new ArrayList(entries_size);
        // Empty ResourceCost objects are created first because the following columns fill one
        // property across all entries at a time. For two entries the bytes run: marker, count 2,
        // marker, name0, name1, marker, cost0, cost1.
        for (int i = 0; i < entries_size; i++) {
          final ResourceCost entries_copy = new ResourceCost();
          entries.add(entries_copy);
        }
        // resourceName column, one string per entry in list order. A RETURN here leaves the
        // placeholders with whatever their constructor set.
        if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
          case RETURN: {
            return;
          }
          case READ: {
            for (final Iterator entries_iter = entries.iterator(); entries_iter.hasNext();) {
              final ResourceCost entries_copy = (ResourceCost)entries_iter.next();
              entries_copy.resourceName = PackingUtils.unpackString(in);
            }
            break;
          }
        }
        // cost column, read in the same order as the names, so the i-th cost lands on the entry
        // that received the i-th name.
        if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
          case RETURN: {
            return;
          }
          case READ: {
            for (final Iterator entries_iter = entries.iterator(); entries_iter.hasNext();) {
              final ResourceCost entries_copy = (ResourceCost)entries_iter.next();
              entries_copy.cost = PackingUtils.unpackInt(in);
            }
            break;
          }
        }
        // Closes the entries group; reached only when neither column answered RETURN.
        in.exitGroup();
        break;
      }
    }
    // title is a lone string with its own marker and comes directly after the entries group.
    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
      case RETURN: {
        return;
      }
      case READ: {
        title = PackingUtils.unpackString(in);
        break;
      }
    }
    // pageCount through flags are eight plain ints, each behind its own marker in the order
    // writeData emits them; a stream ending after width leaves height, columns, rows, depth and
    // flags at their zero defaults.
    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
      case RETURN: {
        return;
      }
      case READ: {
        pageCount = PackingUtils.unpackInt(in);
        break;
      }
    }
    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
      case RETURN: {
        return;
      }
      case READ: {
        pageSize = PackingUtils.unpackInt(in);
        break;
      }
    }
    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
      case RETURN: {
        return;
      }
      case READ: {
        width = PackingUtils.unpackInt(in);
        break;
      }
    }
    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
      case RETURN: {
        return;
      }
      case READ: {
        height = PackingUtils.unpackInt(in);
        break;
      }
    }
    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
      case RETURN: {
        return;
      }
      case READ: {
        columns = PackingUtils.unpackInt(in);
        break;
      }
    }
    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
      case RETURN: {
        return;
      }
      case READ: {
        rows = PackingUtils.unpackInt(in);
        break;
      }
    }
    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
      case RETURN: {
        return;
      }
      case READ: {
        depth = PackingUtils.unpackInt(in);
        break;
      }
    }
    // Last of the int header fields; the next marker opens the groups block.
    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
      case RETURN: {
        return;
      }
      case READ: {
        flags = PackingUtils.unpackInt(in);
        break;
      }
    }
    // groups block, the deepest part of the layout. All MakeTypes1Message objects are created
    // first, every property is then read as a column across all groups, and nested lists open
    // their own groups and repeat the same scheme one level further down.
    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
      case RETURN: {
        return;
      }
      case READ: {
        in.enterGroup();
        // Group count; like every count in this method it goes through readSize.
        final int groups_size = readSize(in);
        groups = new ArrayList(groups_size);
        for (int i = 0; i < groups_size; i++) {
          final MakeTypes1Message groups_copy = new MakeTypes1Message();
          groups.add(groups_copy);
        }
        // title column, one string per group.
        if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
          case RETURN: {
            return;
          }
          case READ: {
            for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
              final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
              groups_copy.title = PackingUtils.unpackString(in);
            }
            break;
          }
        }
        // category column, read in the same group order as the titles.
        if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
          case RETURN: {
            return;
          }
          case READ: {
            for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
              final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
              groups_copy.category = PackingUtils.unpackString(in);
            }
            break;
          }
        }
        // typeInfos block. Inside a new group, every group's typeInfos count comes first with no
        // markers between counts, then each DisplayLayer property follows as one column covering
        // all typeInfos of all groups.
        if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
          case RETURN: {
            return;
          }
          case READ: {
            in.enterGroup();
            int total = 0;
            for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
              final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
              // One count per group, read back to back. With groups holding 2, 0 and 1 typeInfos
              // the bytes here are 2, 0, 1, and every later column in this block holds 3 values.
              final int typeInfos_size = readSize(in);
              total += typeInfos_size;
              if (total > in.available()) { throw new IOException("Invalid collection size " + total); }
              groups_copy.typeInfos = new ArrayList(typeInfos_size);
              for (int i = 0; i < typeInfos_size; i++) {
                final DisplayLayer typeInfos_copy = new DisplayLayer();
                groups_copy.typeInfos.add(typeInfos_copy);
              }
            }
            // label column flattened over groups and then typeInfos: with counts 2, 0, 1 the order
            // is group0 item0, group0 item1, group2 item0.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                  final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                  for (final Iterator typeInfos_iter = groups_copy.typeInfos.iterator(); typeInfos_iter.hasNext();) {
                    final DisplayLayer typeInfos_copy = (DisplayLayer)typeInfos_iter.next();
                    typeInfos_copy.label = PackingUtils.unpackString(in);
                  }
                }
                break;
              }
            }
            // elements block, a third nesting level. It opens another group and reads one element
            // count per DisplayLayer across all groups before the three LocationMessage columns.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                in.enterGroup();
                int total2 = 0;
                for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                  final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                  for (final Iterator typeInfos_iter = groups_copy.typeInfos.iterator(); typeInfos_iter.hasNext();) {
                    final DisplayLayer typeInfos_copy = (DisplayLayer)typeInfos_iter.next();
                    // Counts follow the same group-then-typeInfo traversal as the labels, so each
                    // count belongs to the DisplayLayer that took the matching label.
                    final int elements_size = readSize(in);
                    total2 += elements_size;
                    if (total2 > in.available()) { throw new IOException("Invalid collection size " + total2); }
                    typeInfos_copy.elements = new ArrayList(elements_size);
                    for (int i = 0; i < elements_size; i++) {
                      final LocationMessage elements_copy = new LocationMessage();
                      typeInfos_copy.elements.add(elements_copy);
                    }
                  }
                }
                // mapX column over every LocationMessage of every DisplayLayer of every group,
                // with the innermost list varying fastest.
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                      for (final Iterator typeInfos_iter = groups_copy.typeInfos.iterator(); typeInfos_iter.hasNext();) {
                        final DisplayLayer typeInfos_copy = (DisplayLayer)typeInfos_iter.next();
                        for (final Iterator elements_iter = typeInfos_copy.elements.iterator(); elements_iter.hasNext();) {
                          final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
                          elements_copy.mapX = PackingUtils.unpackFloat(in);
                        }
                      }
                    }
                    break;
                  }
                }
                // mapY column in the identical traversal, so the i-th mapY pairs with the i-th
                // mapX.
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                      for (final Iterator typeInfos_iter = groups_copy.typeInfos.iterator(); typeInfos_iter.hasNext();) {
                        final DisplayLayer typeInfos_copy = (DisplayLayer)typeInfos_iter.next();
                        for (final Iterator elements_iter = typeInfos_copy.elements.iterator(); elements_iter.hasNext();) {
                          final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
                          elements_copy.mapY = PackingUtils.unpackFloat(in);
                        }
                      }
                    }
                    break;
                  }
                }
                // mapName column, same traversal again; it completes each LocationMessage.
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                      for (final Iterator typeInfos_iter = groups_copy.typeInfos.iterator(); typeInfos_iter.hasNext();) {
                        final DisplayLayer typeInfos_copy = (DisplayLayer)typeInfos_iter.next();
                        for (final Iterator elements_iter = typeInfos_copy.elements.iterator(); elements_iter.hasNext();) {
                          final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
                          elements_copy.mapName = PackingUtils.unpackString(in);
                        }
                      }
                    }
                    break;
                  }
                }
                // Closes the elements group; the next marker belongs to the flags column of the
                // typeInfos block.
                in.exitGroup();
                break;
              }
            }
            // flags break the column pattern: no group is opened, and each DisplayLayer's Boolean
            // list is stored inline as a count followed by its values. Two layers holding [true,
            // false] and [] give 2, true, false, 0.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                  final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                  for (final Iterator typeInfos_iter = groups_copy.typeInfos.iterator(); typeInfos_iter.hasNext();) {
                    final DisplayLayer typeInfos_copy = (DisplayLayer)typeInfos_iter.next();
                    // The count is checked against remaining bytes before any boolean of that
                    // layer is unpacked.
                    final int flags_size = readSize(in);
                    typeInfos_copy.flags = new ArrayList(flags_size);
                    for (int i = 0; i < flags_size; i++) {
                      final Boolean flags_copy = PackingUtils.unpackBoolean(in);
                      typeInfos_copy.flags.add(flags_copy);
                    }
                  }
                }
                break;
              }
            }
            // order, depth, visible and enabled each hold one value per DisplayLayer, in the same
            // traversal as the labels.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                  final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                  for (final Iterator typeInfos_iter = groups_copy.typeInfos.iterator(); typeInfos_iter.hasNext();) {
                    final DisplayLayer typeInfos_copy = (DisplayLayer)typeInfos_iter.next();
                    typeInfos_copy.order = PackingUtils.unpackInt(in);
                  }
                }
                break;
              }
            }
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                  final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                  for (final Iterator typeInfos_iter = groups_copy.typeInfos.iterator(); typeInfos_iter.hasNext();) {
                    final DisplayLayer typeInfos_copy = (DisplayLayer)typeInfos_iter.next();
                    typeInfos_copy.depth = PackingUtils.unpackInt(in);
                  }
                }
                break;
              }
            }
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                  final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                  for (final Iterator typeInfos_iter = groups_copy.typeInfos.iterator(); typeInfos_iter.hasNext();) {
                    final DisplayLayer typeInfos_copy = (DisplayLayer)typeInfos_iter.next();
                    typeInfos_copy.visible = PackingUtils.unpackBoolean(in);
                  }
                }
                break;
              }
            }
            // enabled is the last DisplayLayer property here; the typeInfos group closes right
            // after it.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                  final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                  for (final Iterator typeInfos_iter = groups_copy.typeInfos.iterator(); typeInfos_iter.hasNext();) {
                    final DisplayLayer typeInfos_copy = (DisplayLayer)typeInfos_iter.next();
                    typeInfos_copy.enabled = PackingUtils.unpackBoolean(in);
                  }
                }
                break;
              }
            }
            // Closes the typeInfos group; the following columns are again one value per group.
            in.exitGroup();
            break;
          }
        }
        // defaultType column, one string per group.
        if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
          case RETURN: {
            return;
          }
          case READ: {
            for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
              final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
              groups_copy.defaultType = PackingUtils.unpackString(in);
            }
            break;
          }
        }
        // enabled and then hidden, one boolean per group each, read in group order.
        if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
          case RETURN: {
            return;
          }
          case READ: {
            for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
              final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
              groups_copy.enabled = PackingUtils.unpackBoolean(in);
            }
            break;
          }
        }
        if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
          case RETURN: {
            return;
          }
          case READ: {
            for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
              final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
              groups_copy.hidden = PackingUtils.unpackBoolean(in);
            }
            break;
          }
        }
        // summaries block with the same layout as typeInfos: a new group, one count per group,
        // then one column per CreationTypeMessage property.
        if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
          case RETURN: {
            return;
          }
          case READ: {
            in.enterGroup();
            int total = 0;
            for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
              final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
              // Counts are read consecutively, one per group, before any summary property.
              final int summaries_size = readSize(in);
              total += summaries_size;
              if (total > in.available()) { throw new IOException("Invalid collection size " + total); }
              groups_copy.summaries = new ArrayList(summaries_size);
              for (int i = 0; i < summaries_size; i++) {
                final CreationTypeMessage summaries_copy = new CreationTypeMessage();
                groups_copy.summaries.add(summaries_copy);
              }
            }
            // typeId column over all summaries, flattened group by group.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                  final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                  for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
                    final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
                    summaries_copy.typeId = PackingUtils.unpackString(in);
                  }
                }
                break;
              }
            }
            // typeName column in the same order as typeId.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                  final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                  for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
                    final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
                    summaries_copy.typeName = PackingUtils.unpackString(in);
                  }
                }
                break;
              }
            }
            // infos: a DisplayLayer list inside each summary. The layout matches typeInfos one
            // level deeper: counts per summary inside a group, then label, an elements sub-block,
            // inline flags, order, depth, visible and enabled.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                in.enterGroup();
                int total2 = 0;
                for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                  final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                  for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
                    final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
                    // Counts follow group order, then summary order within each group.
                    final int infos_size = readSize(in);
                    total2 += infos_size;
                    if (total2 > in.available()) { throw new IOException("Invalid collection size " + total2); }
                    summaries_copy.infos = new ArrayList(infos_size);
                    for (int i = 0; i < infos_size; i++) {
                      final DisplayLayer infos_copy = new DisplayLayer();
                      summaries_copy.infos.add(infos_copy);
                    }
                  }
                }
                // label column for every info of every summary of every group.
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
                        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
                        for (final Iterator infos_iter = summaries_copy.infos.iterator(); infos_iter.hasNext();) {
                          final DisplayLayer infos_copy = (DisplayLayer)infos_iter.next();
                          infos_copy.label = PackingUtils.unpackString(in);
                        }
                      }
                    }
                    break;
                  }
                }
                // elements under each info: a fourth nesting level with its own group, counts per
                // info, then mapX, mapY and mapName columns.
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    in.enterGroup();
                    int total3 = 0;
                    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
                        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
                        for (final Iterator infos_iter = summaries_copy.infos.iterator(); infos_iter.hasNext();) {
                          final DisplayLayer infos_copy = (DisplayLayer)infos_iter.next();
                          // One count per info, in the same traversal as the labels just read.
                          final int elements_size = readSize(in);
                          total3 += elements_size;
                          if (total3 > in.available()) { throw new IOException("Invalid collection size " + total3); }
                          infos_copy.elements = new ArrayList(elements_size);
                          for (int i = 0; i < elements_size; i++) {
                            final LocationMessage elements_copy = new LocationMessage();
                            infos_copy.elements.add(elements_copy);
                          }
                        }
                      }
                    }
                    // mapX over all elements, with elements varying fastest, then infos, summaries
                    // and groups.
                    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                      case RETURN: {
                        return;
                      }
                      case READ: {
                        for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                          final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                          for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
                            final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
                            for (final Iterator infos_iter = summaries_copy.infos.iterator(); infos_iter.hasNext();) {
                              final DisplayLayer infos_copy = (DisplayLayer)infos_iter.next();
                              for (final Iterator elements_iter = infos_copy.elements.iterator(); elements_iter.hasNext();) {
                                final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
                                elements_copy.mapX = PackingUtils.unpackFloat(in);
                              }
                            }
                          }
                        }
                        break;
                      }
                    }
                    // mapY in exactly that traversal, so it pairs by position with mapX.
                    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                      case RETURN: {
                        return;
                      }
                      case READ: {
                        for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                          final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                          for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
                            final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
                            for (final Iterator infos_iter = summaries_copy.infos.iterator(); infos_iter.hasNext();) {
                              final DisplayLayer infos_copy = (DisplayLayer)infos_iter.next();
                              for (final Iterator elements_iter = infos_copy.elements.iterator(); elements_iter.hasNext();) {
                                final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
                                elements_copy.mapY = PackingUtils.unpackFloat(in);
                              }
                            }
                          }
                        }
                        break;
                      }
                    }
                    // mapName completes each LocationMessage under infos.
                    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                      case RETURN: {
                        return;
                      }
                      case READ: {
                        for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                          final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                          for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
                            final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
                            for (final Iterator infos_iter = summaries_copy.infos.iterator(); infos_iter.hasNext();) {
                              final DisplayLayer infos_copy = (DisplayLayer)infos_iter.next();
                              for (final Iterator elements_iter = infos_copy.elements.iterator(); elements_iter.hasNext();) {
                                final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
                                elements_copy.mapName = PackingUtils.unpackString(in);
                              }
                            }
                          }
                        }
                        break;
                      }
                    }
                    // Closes the elements group of the infos block.
                    in.exitGroup();
                    break;
                  }
                }
                // Inline flags lists, a count plus its booleans per info, with no group of their
                // own.
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
                        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
                        for (final Iterator infos_iter = summaries_copy.infos.iterator(); infos_iter.hasNext();) {
                          final DisplayLayer infos_copy = (DisplayLayer)infos_iter.next();
                          final int flags_size = readSize(in);
                          infos_copy.flags = new ArrayList(flags_size);
                          for (int i = 0; i < flags_size; i++) {
                            final Boolean flags_copy = PackingUtils.unpackBoolean(in);
                            infos_copy.flags.add(flags_copy);
                          }
                        }
                      }
                    }
                    break;
                  }
                }
                // order, then depth, visible and enabled, each one value per info in the label
                // traversal.
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
                        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
                        for (final Iterator infos_iter = summaries_copy.infos.iterator(); infos_iter.hasNext();) {
                          final DisplayLayer infos_copy = (DisplayLayer)infos_iter.next();
                          infos_copy.order = PackingUtils.unpackInt(in);
                        }
                      }
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
                        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
                        for (final Iterator infos_iter = summaries_copy.infos.iterator(); infos_iter.hasNext();) {
                          final DisplayLayer infos_copy = (DisplayLayer)infos_iter.next();
                          infos_copy.depth = PackingUtils.unpackInt(in);
                        }
                      }
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
                        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
                        for (final Iterator infos_iter = summaries_copy.infos.iterator(); infos_iter.hasNext();) {
                          final DisplayLayer infos_copy = (DisplayLayer)infos_iter.next();
                          infos_copy.visible = PackingUtils.unpackBoolean(in);
                        }
                      }
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
                        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
                        for (final Iterator infos_iter = summaries_copy.infos.iterator(); infos_iter.hasNext();) {
                          final DisplayLayer infos_copy = (DisplayLayer)infos_iter.next();
                          infos_copy.enabled = PackingUtils.unpackBoolean(in);
                        }
                      }
                    }
                    break;
                  }
                }
                // Closes the infos group.
                in.exitGroup();
                break;
              }
            }
            // costs: a ResourceCost list inside each summary, laid out like the top-level entries
            // but with one count per summary, then the resourceName and cost columns.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                in.enterGroup();
                int total2 = 0;
                for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                  final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                  for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
                    final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
                    // One count per summary, in group-then-summary order.
                    final int costs_size = readSize(in);
                    total2 += costs_size;
                    if (total2 > in.available()) { throw new IOException("Invalid collection size " + total2); }
                    summaries_copy.options = new ArrayList(costs_size);
                    for (int i = 0; i < costs_size; i++) {
                      final ResourceCost costs_copy = new ResourceCost();
                      summaries_copy.options.add(costs_copy);
                    }
                  }
                }
                // resourceName column across every cost of every summary of every group.
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
                        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
                        for (final Iterator costs_iter = summaries_copy.options.iterator(); costs_iter.hasNext();) {
                          final ResourceCost costs_copy = (ResourceCost)costs_iter.next();
                          costs_copy.resourceName = PackingUtils.unpackString(in);
                        }
                      }
                    }
                    break;
                  }
                }
                // cost column in the same order, so names and amounts pair by position.
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
                        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
                        for (final Iterator costs_iter = summaries_copy.options.iterator(); costs_iter.hasNext();) {
                          final ResourceCost costs_copy = (ResourceCost)costs_iter.next();
                          costs_copy.cost = PackingUtils.unpackInt(in);
                        }
                      }
                    }
                    break;
                  }
                }
                // Closes the costs group.
                in.exitGroup();
                break;
              }
            }
            // The remaining summary properties, defaultType, locked, iconName and description,
            // each hold one value per summary.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                  final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                  for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
                    final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
                    summaries_copy.description = PackingUtils.unpackString(in);
                  }
                }
                break;
              }
            }
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                  final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                  for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
                    final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
                    summaries_copy.enabled = PackingUtils.unpackBoolean(in);
                  }
                }
                break;
              }
            }
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                  final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                  for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
                    final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
                    summaries_copy.iconPath = PackingUtils.unpackString(in);
                  }
                }
                break;
              }
            }
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
                  final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
                  for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
                    final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
                    summaries_copy.soundPath = PackingUtils.unpackString(in);
                  }
                }
                break;
              }
            }
            // Closes the summaries group.
            in.exitGroup();
            break;
          }
        }
        // Closes the outer groups group; the next marker belongs to layerSets.
        in.exitGroup();
        break;
      }
    }
    // layerSets block. Unlike the lists, the count and every key are read before any group is
    // entered; only the LayerSet values are read inside a group, column by column.
    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
      case RETURN: {
        return;
      }
      case READ: {
        // The map is replaced with an empty one as soon as the field is present, before a key is
        // read.
        layerSets = new HashMap(0);
        final int layerSets_size = readSize(in);
        // Keys are held in a list so they can be paired by index with the values once every column
        // has been read.
        final List layerSets_keys = new ArrayList();
        for (int i = 0; i < layerSets_size; i++) {
          final String layerSets_key = PackingUtils.unpackString(in);
          layerSets_keys.add(layerSets_key);
        }
        final List layerSets_values = new ArrayList();
        // The group starts only after the keys, because writeData writes the keys before its
        // enterGroup.
        in.enterGroup();
        // One empty LayerSet per key, in key order.
        for (int i = 0; i < layerSets_size; i++) {
          final Resource layerSets_copy = new Resource();
          layerSets_values.add(layerSets_copy);
        }
        // name column, one string per LayerSet.
        if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
          case RETURN: {
            return;
          }
          case READ: {
            for (final Iterator layerSets_iter = layerSets_values.iterator(); layerSets_iter.hasNext();) {
              final Resource layerSets_copy = (Resource)layerSets_iter.next();
              layerSets_copy.resourceName = PackingUtils.unpackString(in);
            }
            break;
          }
        }
        // layers block: a DisplayLayer list per LayerSet using the same counts-then-columns layout
        // as typeInfos.
        if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
          case RETURN: {
            return;
          }
          case READ: {
            in.enterGroup();
            int total = 0;
            for (final Iterator layerSets_iter = layerSets_values.iterator(); layerSets_iter.hasNext();) {
              final Resource layerSets_copy = (Resource)layerSets_iter.next();
              // One layer count per LayerSet, read consecutively.
              final int layers_size = readSize(in);
              total += layers_size;
              if (total > in.available()) { throw new IOException("Invalid collection size " + total); }
              layerSets_copy.entries = new ArrayList(layers_size);
              for (int i = 0; i < layers_size; i++) {
                final DisplayLayer layers_copy = new DisplayLayer();
                layerSets_copy.entries.add(layers_copy);
              }
            }
            // label column over every layer of every LayerSet.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator layerSets_iter = layerSets_values.iterator(); layerSets_iter.hasNext();) {
                  final Resource layerSets_copy = (Resource)layerSets_iter.next();
                  for (final Iterator layers_iter = layerSets_copy.entries.iterator(); layers_iter.hasNext();) {
                    final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                    layers_copy.label = PackingUtils.unpackString(in);
                  }
                }
                break;
              }
            }
            // elements sub-block for every layer, with its own group and one count per layer.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                in.enterGroup();
                int total2 = 0;
                for (final Iterator layerSets_iter = layerSets_values.iterator(); layerSets_iter.hasNext();) {
                  final Resource layerSets_copy = (Resource)layerSets_iter.next();
                  for (final Iterator layers_iter = layerSets_copy.entries.iterator(); layers_iter.hasNext();) {
                    final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                    // Counts follow the same LayerSet-then-layer traversal as the labels.
                    final int elements_size = readSize(in);
                    total2 += elements_size;
                    if (total2 > in.available()) { throw new IOException("Invalid collection size " + total2); }
                    layers_copy.elements = new ArrayList(elements_size);
                    for (int i = 0; i < elements_size; i++) {
                      final LocationMessage elements_copy = new LocationMessage();
                      layers_copy.elements.add(elements_copy);
                    }
                  }
                }
                // mapX, then mapY and mapName, each a column over every element, elements varying
                // fastest.
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator layerSets_iter = layerSets_values.iterator(); layerSets_iter.hasNext();) {
                      final Resource layerSets_copy = (Resource)layerSets_iter.next();
                      for (final Iterator layers_iter = layerSets_copy.entries.iterator(); layers_iter.hasNext();) {
                        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                        for (final Iterator elements_iter = layers_copy.elements.iterator(); elements_iter.hasNext();) {
                          final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
                          elements_copy.mapX = PackingUtils.unpackFloat(in);
                        }
                      }
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator layerSets_iter = layerSets_values.iterator(); layerSets_iter.hasNext();) {
                      final Resource layerSets_copy = (Resource)layerSets_iter.next();
                      for (final Iterator layers_iter = layerSets_copy.entries.iterator(); layers_iter.hasNext();) {
                        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                        for (final Iterator elements_iter = layers_copy.elements.iterator(); elements_iter.hasNext();) {
                          final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
                          elements_copy.mapY = PackingUtils.unpackFloat(in);
                        }
                      }
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator layerSets_iter = layerSets_values.iterator(); layerSets_iter.hasNext();) {
                      final Resource layerSets_copy = (Resource)layerSets_iter.next();
                      for (final Iterator layers_iter = layerSets_copy.entries.iterator(); layers_iter.hasNext();) {
                        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                        for (final Iterator elements_iter = layers_copy.elements.iterator(); elements_iter.hasNext();) {
                          final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
                          elements_copy.mapName = PackingUtils.unpackString(in);
                        }
                      }
                    }
                    break;
                  }
                }
                in.exitGroup();
                break;
              }
            }
            // Inline flags lists, count then booleans, one list per layer.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator layerSets_iter = layerSets_values.iterator(); layerSets_iter.hasNext();) {
                  final Resource layerSets_copy = (Resource)layerSets_iter.next();
                  for (final Iterator layers_iter = layerSets_copy.entries.iterator(); layers_iter.hasNext();) {
                    final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                    final int flags_size = readSize(in);
                    layers_copy.flags = new ArrayList(flags_size);
                    for (int i = 0; i < flags_size; i++) {
                      final Boolean flags_copy = PackingUtils.unpackBoolean(in);
                      layers_copy.flags.add(flags_copy);
                    }
                  }
                }
                break;
              }
            }
            // order, depth, visible and enabled, one value per layer each.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator layerSets_iter = layerSets_values.iterator(); layerSets_iter.hasNext();) {
                  final Resource layerSets_copy = (Resource)layerSets_iter.next();
                  for (final Iterator layers_iter = layerSets_copy.entries.iterator(); layers_iter.hasNext();) {
                    final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                    layers_copy.order = PackingUtils.unpackInt(in);
                  }
                }
                break;
              }
            }
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator layerSets_iter = layerSets_values.iterator(); layerSets_iter.hasNext();) {
                  final Resource layerSets_copy = (Resource)layerSets_iter.next();
                  for (final Iterator layers_iter = layerSets_copy.entries.iterator(); layers_iter.hasNext();) {
                    final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                    layers_copy.depth = PackingUtils.unpackInt(in);
                  }
                }
                break;
              }
            }
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator layerSets_iter = layerSets_values.iterator(); layerSets_iter.hasNext();) {
                  final Resource layerSets_copy = (Resource)layerSets_iter.next();
                  for (final Iterator layers_iter = layerSets_copy.entries.iterator(); layers_iter.hasNext();) {
                    final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                    layers_copy.visible = PackingUtils.unpackBoolean(in);
                  }
                }
                break;
              }
            }
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator layerSets_iter = layerSets_values.iterator(); layerSets_iter.hasNext();) {
                  final Resource layerSets_copy = (Resource)layerSets_iter.next();
                  for (final Iterator layers_iter = layerSets_copy.entries.iterator(); layers_iter.hasNext();) {
                    final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                    layers_copy.enabled = PackingUtils.unpackBoolean(in);
                  }
                }
                break;
              }
            }
            // Closes the layers group.
            in.exitGroup();
            break;
          }
        }
        // Closes the value group opened after the keys.
        in.exitGroup();
        // Keys and values are joined only here, so a RETURN anywhere inside this block leaves
        // layerSets as the empty map created above. A key appearing twice keeps the later value:
        // keys [a, a] with values [x, y] give a map of size 1 mapping a to y.
        for (int i = 0; i < layerSets_size; i++) {
          layerSets.put(layerSets_keys.get(i), layerSets_values.get(i));
        }
        break;
      }
    }
    // description is a lone string with its own marker.
    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
      case RETURN: {
        return;
      }
      case READ: {
        description = PackingUtils.unpackString(in);
        break;
      }
    }
    // sceneConfig block: a group for the object holding, in order, the entities sub-block,
    // startLocation, endLocation, mode and three zoom floats.
    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
      case RETURN: {
        return;
      }
      case READ: {
        in.enterGroup();
        // Replaced with a new instance, so no value from an earlier sceneConfig survives a decode
        // that reaches this point.
        sceneConfig = new LocationData();
        // entities: a MapEntity list with scalar columns entityId, name, gridX and gridY, then the
        // location, layers and actions sub-blocks, then level, rank and order.
        if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
          case RETURN: {
            return;
          }
          case READ: {
            in.enterGroup();
            // A single count, since there is only one entities list in sceneConfig.
            final int entities_size = readSize(in);
            sceneConfig.locations = new ArrayList(entities_size);
            for (int i = 0; i < entities_size; i++) {
              final MapElement entities_copy = new MapElement();
              sceneConfig.locations.add(entities_copy);
            }
            // entityId column, one string per entity.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                  final MapElement entities_copy = (MapElement)entities_iter.next();
                  entities_copy.sprite = PackingUtils.unpackString(in);
                }
                break;
              }
            }
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                  final MapElement entities_copy = (MapElement)entities_iter.next();
                  entities_copy.name = PackingUtils.unpackString(in);
                }
                break;
              }
            }
            // gridX and then gridY, one int per entity each.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                  final MapElement entities_copy = (MapElement)entities_iter.next();
                  entities_copy.originX = PackingUtils.unpackInt(in);
                }
                break;
              }
            }
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                  final MapElement entities_copy = (MapElement)entities_iter.next();
                  entities_copy.originY = PackingUtils.unpackInt(in);
                }
                break;
              }
            }
            // location: each entity has exactly one LocationMessage, so no counts are read; the
            // group holds only the mapX, mapY and mapName columns.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                in.enterGroup();
                for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                  final MapElement entities_copy = (MapElement)entities_iter.next();
                  // Every entity gets a new LocationMessage before the columns fill it, replacing
                  // whatever the MapEntity constructor set.
                  entities_copy.position = new LocationMessage();
                }
                // mapX per entity, in entity order; mapY and mapName follow the same order.
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      entities_copy.position.mapX = PackingUtils.unpackFloat(in);
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      entities_copy.position.mapY = PackingUtils.unpackFloat(in);
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      entities_copy.position.mapName = PackingUtils.unpackString(in);
                    }
                    break;
                  }
                }
                in.exitGroup();
                break;
              }
            }
            // category column, one string per entity.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                  final MapElement entities_copy = (MapElement)entities_iter.next();
                  entities_copy.tag = PackingUtils.unpackString(in);
                }
                break;
              }
            }
            // layers: a DisplayLayer list per entity, same layout as every other DisplayLayer
            // block.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                in.enterGroup();
                int total = 0;
                for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                  final MapElement entities_copy = (MapElement)entities_iter.next();
                  // One layer count per entity.
                  final int layers_size = readSize(in);
                  total += layers_size;
                  if (total > in.available()) { throw new IOException("Invalid collection size " + total); }
                  entities_copy.shapes = new ArrayList(layers_size);
                  for (int i = 0; i < layers_size; i++) {
                    final DisplayLayer layers_copy = new DisplayLayer();
                    entities_copy.shapes.add(layers_copy);
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
                        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                        layers_copy.label = PackingUtils.unpackString(in);
                      }
                    }
                    break;
                  }
                }
                // elements under each entity's layers, with its own group and one count per layer.
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    in.enterGroup();
                    int total2 = 0;
                    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
                        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                        // Counts follow entity order, then layer order within each entity.
                        final int elements_size = readSize(in);
                        total2 += elements_size;
                        if (total2 > in.available()) { throw new IOException("Invalid collection size " + total2); }
                        layers_copy.elements = new ArrayList(elements_size);
                        for (int i = 0; i < elements_size; i++) {
                          final LocationMessage elements_copy = new LocationMessage();
                          layers_copy.elements.add(elements_copy);
                        }
                      }
                    }
                    // mapX, mapY and mapName columns over all elements of all layers of all
                    // entities.
                    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                      case RETURN: {
                        return;
                      }
                      case READ: {
                        for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                          final MapElement entities_copy = (MapElement)entities_iter.next();
                          for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
                            final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                            for (final Iterator elements_iter = layers_copy.elements.iterator(); elements_iter.hasNext();) {
                              final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
                              elements_copy.mapX = PackingUtils.unpackFloat(in);
                            }
                          }
                        }
                        break;
                      }
                    }
                    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                      case RETURN: {
                        return;
                      }
                      case READ: {
                        for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                          final MapElement entities_copy = (MapElement)entities_iter.next();
                          for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
                            final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                            for (final Iterator elements_iter = layers_copy.elements.iterator(); elements_iter.hasNext();) {
                              final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
                              elements_copy.mapY = PackingUtils.unpackFloat(in);
                            }
                          }
                        }
                        break;
                      }
                    }
                    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                      case RETURN: {
                        return;
                      }
                      case READ: {
                        for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                          final MapElement entities_copy = (MapElement)entities_iter.next();
                          for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
                            final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                            for (final Iterator elements_iter = layers_copy.elements.iterator(); elements_iter.hasNext();) {
                              final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
                              elements_copy.mapName = PackingUtils.unpackString(in);
                            }
                          }
                        }
                        break;
                      }
                    }
                    in.exitGroup();
                    break;
                  }
                }
                // Inline flags lists, one count plus booleans per layer.
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
                        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                        final int flags_size = readSize(in);
                        layers_copy.flags = new ArrayList(flags_size);
                        for (int i = 0; i < flags_size; i++) {
                          final Boolean flags_copy = PackingUtils.unpackBoolean(in);
                          layers_copy.flags.add(flags_copy);
                        }
                      }
                    }
                    break;
                  }
                }
                // order, depth, visible and enabled, one value per layer each.
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
                        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                        layers_copy.order = PackingUtils.unpackInt(in);
                      }
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
                        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                        layers_copy.depth = PackingUtils.unpackInt(in);
                      }
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
                        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                        layers_copy.visible = PackingUtils.unpackBoolean(in);
                      }
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
                        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                        layers_copy.enabled = PackingUtils.unpackBoolean(in);
                      }
                    }
                    break;
                  }
                }
                // Closes the entity layers group.
                in.exitGroup();
                break;
              }
            }
            // actions: an EntityAction list per entity, counts inside a group and then eight
            // columns from actionId to locked.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                in.enterGroup();
                int total = 0;
                for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                  final MapElement entities_copy = (MapElement)entities_iter.next();
                  // One actions count per entity, read consecutively.
                  final int actions_size = readSize(in);
                  total += actions_size;
                  if (total > in.available()) { throw new IOException("Invalid collection size " + total); }
                  entities_copy.triggers = new ArrayList(actions_size);
                  for (int i = 0; i < actions_size; i++) {
                    final ActionMessage actions_copy = new ActionMessage();
                    entities_copy.triggers.add(actions_copy);
                  }
                }
                // actionId column over every action of every entity.
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
                        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
                        actions_copy.actionType = PackingUtils.unpackString(in);
                      }
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
                        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
                        actions_copy.actionData = PackingUtils.unpackString(in);
                      }
                    }
                    break;
                  }
                }
                // cost column, one int per action.
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
                        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
                        actions_copy.count = PackingUtils.unpackInt(in);
                      }
                    }
                    break;
                  }
                }
                // repeatable, then iconName, soundName, description and locked, one value per
                // action each.
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
                        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
                        actions_copy.enabled = PackingUtils.unpackBoolean(in);
                      }
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
                        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
                        actions_copy.name = PackingUtils.unpackString(in);
                      }
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
                        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
                        actions_copy.value = PackingUtils.unpackString(in);
                      }
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
                        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
                        actions_copy.message = PackingUtils.unpackString(in);
                      }
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
                        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
                        actions_copy.flag = PackingUtils.unpackBoolean(in);
                      }
                    }
                    break;
                  }
                }
                // Closes the actions group.
                in.exitGroup();
                break;
              }
            }
            // level, rank and order are one int per entity each, outside any nested group.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                  final MapElement entities_copy = (MapElement)entities_iter.next();
                  entities_copy.sortOrder = PackingUtils.unpackInt(in);
                }
                break;
              }
            }
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                  final MapElement entities_copy = (MapElement)entities_iter.next();
                  entities_copy.groupId = PackingUtils.unpackInt(in);
                }
                break;
              }
            }
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
                  final MapElement entities_copy = (MapElement)entities_iter.next();
                  entities_copy.lightLevel = PackingUtils.unpackInt(in);
                }
                break;
              }
            }
            // Closes the entities group inside sceneConfig.
            in.exitGroup();
            break;
          }
        }
        // startLocation is a single LocationMessage, so its three fields are read directly, one
        // marker each, inside a group with no loops or counts.
        if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
          case RETURN: {
            return;
          }
          case READ: {
            in.enterGroup();
            // Created new before its fields, so any field not reached keeps the LocationMessage
            // default.
            sceneConfig.start = new LocationMessage();
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                sceneConfig.start.mapX = PackingUtils.unpackFloat(in);
                break;
              }
            }
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                sceneConfig.start.mapY = PackingUtils.unpackFloat(in);
                break;
              }
            }
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                sceneConfig.start.mapName = PackingUtils.unpackString(in);
                break;
              }
            }
            in.exitGroup();
            break;
          }
        }
        // endLocation, laid out exactly like startLocation.
        if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
          case RETURN: {
            return;
          }
          case READ: {
            in.enterGroup();
            sceneConfig.end = new LocationMessage();
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                sceneConfig.end.mapX = PackingUtils.unpackFloat(in);
                break;
              }
            }
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                sceneConfig.end.mapY = PackingUtils.unpackFloat(in);
                break;
              }
            }
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                sceneConfig.end.mapName = PackingUtils.unpackString(in);
                break;
              }
            }
            in.exitGroup();
            break;
          }
        }
        // mode travels as an enum ordinal packed as an int.
        if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
          case RETURN: {
            return;
          }
          case READ: {
            // writeData sends -1 for a null mode, which fails the >= 0 test and comes back as
            // null, so a null mode survives the round trip.
            final int mode_ordinal = PackingUtils.unpackInt(in);
            // out-of-range ordinals become null
            sceneConfig.circleVisibility = mode_ordinal >= 0 && mode_ordinal < ShapeVisibility.values().length ? ShapeVisibility.values()[mode_ordinal] : null;
            break;
          }
        }
        // minZoom, maxZoom and defaultZoom are three plain floats, each behind its own marker.
        if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
          case RETURN: {
            return;
          }
          case READ: {
            sceneConfig.radius = PackingUtils.unpackFloat(in);
            break;
          }
        }
        if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
          case RETURN: {
            return;
          }
          case READ: {
            sceneConfig.accuracy = PackingUtils.unpackFloat(in);
            break;
          }
        }
        if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
          case RETURN: {
            return;
          }
          case READ: {
            sceneConfig.altitude = PackingUtils.unpackFloat(in);
            break;
          }
        }
        // Closes the sceneConfig group.
        in.exitGroup();
        break;
      }
    }
    // entityList block: a group whose only content is an entities sub-block, byte-for-byte the
    // same layout as sceneConfig.entities.
    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
      case RETURN: {
        return;
      }
      case READ: {
        in.enterGroup();
        // Replaced with a new instance when this field is present.
        entityList = new EstatesMessage();
        if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
          case RETURN: {
            return;
          }
          case READ: {
            in.enterGroup();
            // Single count for entityList.entities.
            final int entities_size = readSize(in);
            entityList.entries = new ArrayList(entities_size);
            for (int i = 0; i < entities_size; i++) {
              final MapElement entities_copy = new MapElement();
              entityList.entries.add(entities_copy);
            }
            // entityId, then name, gridX and gridY, one value per entity each.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                  final MapElement entities_copy = (MapElement)entities_iter.next();
                  entities_copy.sprite = PackingUtils.unpackString(in);
                }
                break;
              }
            }
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                  final MapElement entities_copy = (MapElement)entities_iter.next();
                  entities_copy.name = PackingUtils.unpackString(in);
                }
                break;
              }
            }
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                  final MapElement entities_copy = (MapElement)entities_iter.next();
                  entities_copy.originX = PackingUtils.unpackInt(in);
                }
                break;
              }
            }
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                  final MapElement entities_copy = (MapElement)entities_iter.next();
                  entities_copy.originY = PackingUtils.unpackInt(in);
                }
                break;
              }
            }
            // location: one LocationMessage per entity, so just three columns inside a group and
            // no counts.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                in.enterGroup();
                for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                  final MapElement entities_copy = (MapElement)entities_iter.next();
                  // A new LocationMessage replaces any existing one before its fields are read.
                  entities_copy.position = new LocationMessage();
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      entities_copy.position.mapX = PackingUtils.unpackFloat(in);
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      entities_copy.position.mapY = PackingUtils.unpackFloat(in);
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      entities_copy.position.mapName = PackingUtils.unpackString(in);
                    }
                    break;
                  }
                }
                in.exitGroup();
                break;
              }
            }
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                  final MapElement entities_copy = (MapElement)entities_iter.next();
                  entities_copy.tag = PackingUtils.unpackString(in);
                }
                break;
              }
            }
            // layers per entity, same counts-then-columns layout as before.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                in.enterGroup();
                int total = 0;
                for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                  final MapElement entities_copy = (MapElement)entities_iter.next();
                  final int layers_size = readSize(in);
                  total += layers_size;
                  if (total > in.available()) { throw new IOException("Invalid collection size " + total); }
                  entities_copy.shapes = new ArrayList(layers_size);
                  for (int i = 0; i < layers_size; i++) {
                    final DisplayLayer layers_copy = new DisplayLayer();
                    entities_copy.shapes.add(layers_copy);
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
                        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                        layers_copy.label = PackingUtils.unpackString(in);
                      }
                    }
                    break;
                  }
                }
                // elements under each layer: counts, then mapX, mapY and mapName columns.
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    in.enterGroup();
                    int total2 = 0;
                    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
                        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                        final int elements_size = readSize(in);
                        total2 += elements_size;
                        if (total2 > in.available()) { throw new IOException("Invalid collection size " + total2); }
                        layers_copy.elements = new ArrayList(elements_size);
                        for (int i = 0; i < elements_size; i++) {
                          final LocationMessage elements_copy = new LocationMessage();
                          layers_copy.elements.add(elements_copy);
                        }
                      }
                    }
                    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                      case RETURN: {
                        return;
                      }
                      case READ: {
                        for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                          final MapElement entities_copy = (MapElement)entities_iter.next();
                          for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
                            final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                            for (final Iterator elements_iter = layers_copy.elements.iterator(); elements_iter.hasNext();) {
                              final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
                              elements_copy.mapX = PackingUtils.unpackFloat(in);
                            }
                          }
                        }
                        break;
                      }
                    }
                    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                      case RETURN: {
                        return;
                      }
                      case READ: {
                        for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                          final MapElement entities_copy = (MapElement)entities_iter.next();
                          for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
                            final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                            for (final Iterator elements_iter = layers_copy.elements.iterator(); elements_iter.hasNext();) {
                              final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
                              elements_copy.mapY = PackingUtils.unpackFloat(in);
                            }
                          }
                        }
                        break;
                      }
                    }
                    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                      case RETURN: {
                        return;
                      }
                      case READ: {
                        for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                          final MapElement entities_copy = (MapElement)entities_iter.next();
                          for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
                            final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                            for (final Iterator elements_iter = layers_copy.elements.iterator(); elements_iter.hasNext();) {
                              final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
                              elements_copy.mapName = PackingUtils.unpackString(in);
                            }
                          }
                        }
                        break;
                      }
                    }
                    in.exitGroup();
                    break;
                  }
                }
                // Inline flags lists per layer.
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
                        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                        final int flags_size = readSize(in);
                        layers_copy.flags = new ArrayList(flags_size);
                        for (int i = 0; i < flags_size; i++) {
                          final Boolean flags_copy = PackingUtils.unpackBoolean(in);
                          layers_copy.flags.add(flags_copy);
                        }
                      }
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
                        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                        layers_copy.order = PackingUtils.unpackInt(in);
                      }
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
                        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                        layers_copy.depth = PackingUtils.unpackInt(in);
                      }
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
                        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                        layers_copy.visible = PackingUtils.unpackBoolean(in);
                      }
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
                        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                        layers_copy.enabled = PackingUtils.unpackBoolean(in);
                      }
                    }
                    break;
                  }
                }
                in.exitGroup();
                break;
              }
            }
            // actions per entity: counts, then actionId, label, cost, repeatable, iconName,
            // soundName, description and locked columns.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                in.enterGroup();
                int total = 0;
                for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                  final MapElement entities_copy = (MapElement)entities_iter.next();
                  final int actions_size = readSize(in);
                  total += actions_size;
                  if (total > in.available()) { throw new IOException("Invalid collection size " + total); }
                  entities_copy.triggers = new ArrayList(actions_size);
                  for (int i = 0; i < actions_size; i++) {
                    final ActionMessage actions_copy = new ActionMessage();
                    entities_copy.triggers.add(actions_copy);
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
                        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
                        actions_copy.actionType = PackingUtils.unpackString(in);
                      }
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
                        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
                        actions_copy.actionData = PackingUtils.unpackString(in);
                      }
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
                        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
                        actions_copy.count = PackingUtils.unpackInt(in);
                      }
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
                        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
                        actions_copy.enabled = PackingUtils.unpackBoolean(in);
                      }
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
                        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
                        actions_copy.name = PackingUtils.unpackString(in);
                      }
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
                        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
                        actions_copy.value = PackingUtils.unpackString(in);
                      }
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
                        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
                        actions_copy.message = PackingUtils.unpackString(in);
                      }
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                      final MapElement entities_copy = (MapElement)entities_iter.next();
                      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
                        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
                        actions_copy.flag = PackingUtils.unpackBoolean(in);
                      }
                    }
                    break;
                  }
                }
                in.exitGroup();
                break;
              }
            }
            // level, rank and order, one int per entity each.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                  final MapElement entities_copy = (MapElement)entities_iter.next();
                  entities_copy.sortOrder = PackingUtils.unpackInt(in);
                }
                break;
              }
            }
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                  final MapElement entities_copy = (MapElement)entities_iter.next();
                  entities_copy.groupId = PackingUtils.unpackInt(in);
                }
                break;
              }
            }
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
                  final MapElement entities_copy = (MapElement)entities_iter.next();
                  entities_copy.lightLevel = PackingUtils.unpackInt(in);
                }
                break;
              }
            }
            // Closes the entities group.
            in.exitGroup();
            break;
          }
        }
        // Closes the entityList group.
        in.exitGroup();
        break;
      }
    }
    // templates block: a LayerTemplate list with name, defaultType and description columns
    // followed by a layers sub-block.
    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
      case RETURN: {
        return;
      }
      case READ: {
        in.enterGroup();
        // Template count through readSize.
        final int templates_size = readSize(in);
        templates = new ArrayList(templates_size);
        for (int i = 0; i < templates_size; i++) {
          final InAppPurchaseItem templates_copy = new InAppPurchaseItem();
          templates.add(templates_copy);
        }
        // name column; defaultType and description follow, one string per template each.
        if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
          case RETURN: {
            return;
          }
          case READ: {
            for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
              final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
              templates_copy.productId = PackingUtils.unpackString(in);
            }
            break;
          }
        }
        if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
          case RETURN: {
            return;
          }
          case READ: {
            for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
              final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
              templates_copy.title = PackingUtils.unpackString(in);
            }
            break;
          }
        }
        if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
          case RETURN: {
            return;
          }
          case READ: {
            for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
              final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
              templates_copy.description = PackingUtils.unpackString(in);
            }
            break;
          }
        }
        // layers per template, counts then label, elements, flags, order, depth, visible and
        // enabled.
        if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
          case RETURN: {
            return;
          }
          case READ: {
            in.enterGroup();
            int total = 0;
            for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
              final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
              final int layers_size = readSize(in);
              total += layers_size;
              if (total > in.available()) { throw new IOException("Invalid collection size " + total); }
              templates_copy.items = new ArrayList(layers_size);
              for (int i = 0; i < layers_size; i++) {
                final DisplayLayer layers_copy = new DisplayLayer();
                templates_copy.items.add(layers_copy);
              }
            }
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
                  final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
                  for (final Iterator layers_iter = templates_copy.items.iterator(); layers_iter.hasNext();) {
                    final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                    layers_copy.label = PackingUtils.unpackString(in);
                  }
                }
                break;
              }
            }
            // elements under each template layer, with their own group and counts.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                in.enterGroup();
                int total2 = 0;
                for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
                  final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
                  for (final Iterator layers_iter = templates_copy.items.iterator(); layers_iter.hasNext();) {
                    final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                    final int elements_size = readSize(in);
                    total2 += elements_size;
                    if (total2 > in.available()) { throw new IOException("Invalid collection size " + total2); }
                    layers_copy.elements = new ArrayList(elements_size);
                    for (int i = 0; i < elements_size; i++) {
                      final LocationMessage elements_copy = new LocationMessage();
                      layers_copy.elements.add(elements_copy);
                    }
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
                      final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
                      for (final Iterator layers_iter = templates_copy.items.iterator(); layers_iter.hasNext();) {
                        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                        for (final Iterator elements_iter = layers_copy.elements.iterator(); elements_iter.hasNext();) {
                          final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
                          elements_copy.mapX = PackingUtils.unpackFloat(in);
                        }
                      }
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
                      final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
                      for (final Iterator layers_iter = templates_copy.items.iterator(); layers_iter.hasNext();) {
                        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                        for (final Iterator elements_iter = layers_copy.elements.iterator(); elements_iter.hasNext();) {
                          final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
                          elements_copy.mapY = PackingUtils.unpackFloat(in);
                        }
                      }
                    }
                    break;
                  }
                }
                if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
                  case RETURN: {
                    return;
                  }
                  case READ: {
                    for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
                      final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
                      for (final Iterator layers_iter = templates_copy.items.iterator(); layers_iter.hasNext();) {
                        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                        for (final Iterator elements_iter = layers_copy.elements.iterator(); elements_iter.hasNext();) {
                          final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
                          elements_copy.mapName = PackingUtils.unpackString(in);
                        }
                      }
                    }
                    break;
                  }
                }
                in.exitGroup();
                break;
              }
            }
            // Inline flags lists per template layer.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
                  final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
                  for (final Iterator layers_iter = templates_copy.items.iterator(); layers_iter.hasNext();) {
                    final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                    final int flags_size = readSize(in);
                    layers_copy.flags = new ArrayList(flags_size);
                    for (int i = 0; i < flags_size; i++) {
                      final Boolean flags_copy = PackingUtils.unpackBoolean(in);
                      layers_copy.flags.add(flags_copy);
                    }
                  }
                }
                break;
              }
            }
            // order, depth, visible and enabled, one value per template layer.
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
                  final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
                  for (final Iterator layers_iter = templates_copy.items.iterator(); layers_iter.hasNext();) {
                    final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                    layers_copy.order = PackingUtils.unpackInt(in);
                  }
                }
                break;
              }
            }
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
                  final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
                  for (final Iterator layers_iter = templates_copy.items.iterator(); layers_iter.hasNext();) {
                    final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                    layers_copy.depth = PackingUtils.unpackInt(in);
                  }
                }
                break;
              }
            }
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
                  final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
                  for (final Iterator layers_iter = templates_copy.items.iterator(); layers_iter.hasNext();) {
                    final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                    layers_copy.visible = PackingUtils.unpackBoolean(in);
                  }
                }
                break;
              }
            }
            if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
              case RETURN: {
                return;
              }
              case READ: {
                for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
                  final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
                  for (final Iterator layers_iter = templates_copy.items.iterator(); layers_iter.hasNext();) {
                    final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
                    layers_copy.enabled = PackingUtils.unpackBoolean(in);
                  }
                }
                break;
              }
            }
            // Closes the template layers group.
            in.exitGroup();
            break;
          }
        }
        // Closes the templates group.
        in.exitGroup();
        break;
      }
    }
    // status is a lone string, the third field from the end.
    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
      case RETURN: {
        return;
      }
      case READ: {
        status = PackingUtils.unpackString(in);
        break;
      }
    }
    // enabled is one boolean.
    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
      case RETURN: {
        return;
      }
      case READ: {
        enabled = PackingUtils.unpackBoolean(in);
        break;
      }
    }
    // As the last field it has no RETURN case: any answer other than READ ends the method exactly
    // as RETURN would, since nothing follows.
    if (in.available() != 0) switch (shouldReadNext(0x10, in)) {
      case READ: {
        visible = PackingUtils.unpackBoolean(in);
        break;
      }
    }
  }

  /* V1 format: every field after the first is preceded by a 42 marker */
  protected void readFieldsV1(final GruntInputStream in, boolean readDescriptor) throws IOException {
    // true skips the marker check because the constructor has already consumed the header; false,
    // used when this object sits inside another V1 stream, requires bytes to remain and the next
    // int to equal 42, otherwise returning with nothing read past that int.
    if (!(readDescriptor || in.available() != 0 && PackingUtils.unpackInt(in) == 42)) { return; }
    // Entry count, checked by readSize; each entry then decodes itself in full.
    final int entries_size = readSize(in);
    entries = new ArrayList(entries_size);
    for (int i = 0; i < entries_size; i++) {
      final ResourceCost entries_copy = new ResourceCost();
      // Each ResourceCost is passed false, so it expects its own leading marker, the same way this
      // class's writeDataV1 starts with one.
      entries_copy.readFieldsV1(in, false);
      entries.add(entries_copy);
    }
    // Every later field sits behind a 42 marker. An empty stream or any other value returns at
    // once, and the int read for the check is consumed even when it does not match.
    if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) { return; }
    title = PackingUtils.unpackString(in);
    if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) { return; }
    // pageCount through flags follow one by one; a stream stopping after rows leaves depth and
    // flags at their defaults.
    pageCount = PackingUtils.unpackInt(in);
    if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) { return; }
    pageSize = PackingUtils.unpackInt(in);
    if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) { return; }
    width = PackingUtils.unpackInt(in);
    if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) { return; }
    height = PackingUtils.unpackInt(in);
    if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) { return; }
    columns = PackingUtils.unpackInt(in);
    if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) { return; }
    rows = PackingUtils.unpackInt(in);
    if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) { return; }
    depth = PackingUtils.unpackInt(in);
    if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) { return; }
    flags = PackingUtils.unpackInt(in);
    if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) { return; }
    // Group count; each MakeTypes1Message then reads its whole nested content itself, so V1 has
    // none of the columns of the V2 reader.
    final int groups_size = readSize(in);
    groups = new ArrayList(groups_size);
    for (int i = 0; i < groups_size; i++) {
      final MakeTypes1Message groups_copy = new MakeTypes1Message();
      // Passed false, so each group consumes its own leading marker before its fields.
      groups_copy.readDataV1(in, false);
      groups.add(groups_copy);
    }
    if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) { return; }
    // V1 writes each map entry as a key string immediately followed by its LayerSet, so no key
    // list is needed.
    final int layerSets_size = readSize(in);
    // The read count is only a capacity hint; the map's real size comes from the puts below.
    layerSets = new HashMap(layerSets_size);
    for (int i = 0; i < layerSets_size; i++) {
      final String layerSets_key = PackingUtils.unpackString(in);
      final Resource layerSets_copy = new Resource();
      layerSets_copy.readFieldsV1(in, false);
      // A repeated key overwrites the earlier value, so the map can end up smaller than
      // layerSets_size.
      layerSets.put(layerSets_key, layerSets_copy);
    }
    if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) { return; }
    description = PackingUtils.unpackString(in);
    if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) { return; }
    // sceneConfig is replaced and then decodes itself, consuming its own leading marker.
    sceneConfig = new LocationData();
    sceneConfig.readFieldsV1(in, false);
    if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) { return; }
    // entityList likewise decodes itself after being replaced.
    entityList = new EstatesMessage();
    entityList.readDataV1(in, false);
    if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) { return; }
    // Template count, then each LayerTemplate reads its own fields.
    final int templates_size = readSize(in);
    templates = new ArrayList(templates_size);
    for (int i = 0; i < templates_size; i++) {
      final InAppPurchaseItem templates_copy = new InAppPurchaseItem();
      templates_copy.readDataV1(in, false);
      templates.add(templates_copy);
    }
    if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) { return; }
    // status, enabled and visible close the V1 body, each behind its own marker.
    status = PackingUtils.unpackString(in);
    if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) { return; }
    enabled = PackingUtils.unpackBoolean(in);
    if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) { return; }
    // Last field; nothing after it is checked or read.
    visible = PackingUtils.unpackBoolean(in);
  }

  /* A collection size can never exceed the bytes still to be read, since every element is written with at least one byte */
  private static int readSize(final GruntInputStream in) throws IOException {
    // With 5 bytes left, a size of 6 throws, 5 passes and -1 throws, so a bad count fails before
    // any list is allocated with that capacity.
    final int size = PackingUtils.unpackInt(in);
    if (size < 0 || size > in.available()) {
      throw new IOException("Invalid collection size " + size);
    }
    return size;
  }

  /**
   * Writes the layout that readFields decodes. Every marker write, enterGroup and exitGroup here
   * has a counterpart in readFields at the same position; changing one side without the other
   * shifts every later field.
   */
  @Override
  public void writeData(final GruntOutputStream out) throws IOException {
    // Marker, then group, then count: readFields checks the marker before entering the group, so
    // this order is required.
    out.write(0x10);
    out.enterGroup();
    // The count sits inside the group with no marker of its own.
    PackingUtils.packInt(out, entries.size());
    // resourceName column, one string per entry.
    out.write(0x10);
    for (final Iterator entries_iter = entries.iterator(); entries_iter.hasNext();) {
      final ResourceCost entries_copy = (ResourceCost)entries_iter.next();
      PackingUtils.packString(out, entries_copy.resourceName);
    }
    // cost column, in the same list order as the names.
    out.write(0x10);
    for (final Iterator entries_iter = entries.iterator(); entries_iter.hasNext();) {
      final ResourceCost entries_copy = (ResourceCost)entries_iter.next();
      PackingUtils.packInt(out, entries_copy.cost);
    }
    // Closes the entries group before the header scalars.
    out.exitGroup();
    // Header scalars: one marker and one value each, title first, then pageCount through flags.
    out.write(0x10);
    PackingUtils.packString(out, title);
    out.write(0x10);
    PackingUtils.packInt(out, pageCount);
    out.write(0x10);
    PackingUtils.packInt(out, pageSize);
    out.write(0x10);
    PackingUtils.packInt(out, width);
    out.write(0x10);
    PackingUtils.packInt(out, height);
    out.write(0x10);
    PackingUtils.packInt(out, columns);
    out.write(0x10);
    PackingUtils.packInt(out, rows);
    out.write(0x10);
    PackingUtils.packInt(out, depth);
    out.write(0x10);
    PackingUtils.packInt(out, flags);

    // groups block: marker, group, count, then one marker per column.
    out.write(0x10);
    out.enterGroup();
    PackingUtils.packInt(out, groups.size());
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      PackingUtils.packString(out, groups_copy.title);
    }
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      PackingUtils.packString(out, groups_copy.category);
    }
    out.write(0x10);
    // Every group's typeInfos count follows enterGroup with no marker between counts, which
    // readFields reads in one loop.
    out.enterGroup();
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      PackingUtils.packInt(out, groups_copy.typeInfos.size());
    }
    // label column over typeInfos, groups outermost.
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator typeInfos_iter = groups_copy.typeInfos.iterator(); typeInfos_iter.hasNext();) {
        final DisplayLayer typeInfos_copy = (DisplayLayer)typeInfos_iter.next();
        PackingUtils.packString(out, typeInfos_copy.label);
      }
    }
    out.write(0x10);
    // elements block: a group, then one count per DisplayLayer with no markers between counts.
    out.enterGroup();
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator typeInfos_iter = groups_copy.typeInfos.iterator(); typeInfos_iter.hasNext();) {
        final DisplayLayer typeInfos_copy = (DisplayLayer)typeInfos_iter.next();
        PackingUtils.packInt(out, typeInfos_copy.elements.size());
      }
    }
    // mapX over every element, innermost list varying fastest; mapY and mapName follow in the same
    // traversal.
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator typeInfos_iter = groups_copy.typeInfos.iterator(); typeInfos_iter.hasNext();) {
        final DisplayLayer typeInfos_copy = (DisplayLayer)typeInfos_iter.next();
        for (final Iterator elements_iter = typeInfos_copy.elements.iterator(); elements_iter.hasNext();) {
          final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
          PackingUtils.packFloat(out, elements_copy.mapX);
        }
      }
    }
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator typeInfos_iter = groups_copy.typeInfos.iterator(); typeInfos_iter.hasNext();) {
        final DisplayLayer typeInfos_copy = (DisplayLayer)typeInfos_iter.next();
        for (final Iterator elements_iter = typeInfos_copy.elements.iterator(); elements_iter.hasNext();) {
          final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
          PackingUtils.packFloat(out, elements_copy.mapY);
        }
      }
    }
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator typeInfos_iter = groups_copy.typeInfos.iterator(); typeInfos_iter.hasNext();) {
        final DisplayLayer typeInfos_copy = (DisplayLayer)typeInfos_iter.next();
        for (final Iterator elements_iter = typeInfos_copy.elements.iterator(); elements_iter.hasNext();) {
          final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
          PackingUtils.packString(out, elements_copy.mapName);
        }
      }
    }
    // Closes the elements group.
    out.exitGroup();
    // flags: a count followed by the booleans, inline per DisplayLayer, with no group.
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator typeInfos_iter = groups_copy.typeInfos.iterator(); typeInfos_iter.hasNext();) {
        final DisplayLayer typeInfos_copy = (DisplayLayer)typeInfos_iter.next();
        PackingUtils.packInt(out, typeInfos_copy.flags.size());
        for (final Iterator flags_iter = typeInfos_copy.flags.iterator(); flags_iter.hasNext();) {
          final Boolean flags_copy = (Boolean)flags_iter.next();
          PackingUtils.packBoolean(out, flags_copy);
        }
      }
    }
    // order, then depth, visible and enabled, one value per DisplayLayer each.
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator typeInfos_iter = groups_copy.typeInfos.iterator(); typeInfos_iter.hasNext();) {
        final DisplayLayer typeInfos_copy = (DisplayLayer)typeInfos_iter.next();
        PackingUtils.packInt(out, typeInfos_copy.order);
      }
    }
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator typeInfos_iter = groups_copy.typeInfos.iterator(); typeInfos_iter.hasNext();) {
        final DisplayLayer typeInfos_copy = (DisplayLayer)typeInfos_iter.next();
        PackingUtils.packInt(out, typeInfos_copy.depth);
      }
    }
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator typeInfos_iter = groups_copy.typeInfos.iterator(); typeInfos_iter.hasNext();) {
        final DisplayLayer typeInfos_copy = (DisplayLayer)typeInfos_iter.next();
        PackingUtils.packBoolean(out, typeInfos_copy.visible);
      }
    }
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator typeInfos_iter = groups_copy.typeInfos.iterator(); typeInfos_iter.hasNext();) {
        final DisplayLayer typeInfos_copy = (DisplayLayer)typeInfos_iter.next();
        PackingUtils.packBoolean(out, typeInfos_copy.enabled);
      }
    }
    // Closes the typeInfos group.
    out.exitGroup();
    // defaultType, enabled and hidden, one value per group each.
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      PackingUtils.packString(out, groups_copy.defaultType);
    }
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      PackingUtils.packBoolean(out, groups_copy.enabled);
    }
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      PackingUtils.packBoolean(out, groups_copy.hidden);
    }
    out.write(0x10);
    // summaries block: group, then one count per group with no markers between.
    out.enterGroup();
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      PackingUtils.packInt(out, groups_copy.summaries.size());
    }
    // typeId column over every summary of every group.
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
        PackingUtils.packString(out, summaries_copy.typeId);
      }
    }
    // typeName column, same order.
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
        PackingUtils.packString(out, summaries_copy.typeName);
      }
    }
    out.write(0x10);
    // infos: group, then one count per summary.
    out.enterGroup();
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
        PackingUtils.packInt(out, summaries_copy.infos.size());
      }
    }
    // label column over every info.
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
        for (final Iterator infos_iter = summaries_copy.infos.iterator(); infos_iter.hasNext();) {
          final DisplayLayer infos_copy = (DisplayLayer)infos_iter.next();
          PackingUtils.packString(out, infos_copy.label);
        }
      }
    }
    out.write(0x10);
    // elements under infos: group, then one count per info.
    out.enterGroup();
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
        for (final Iterator infos_iter = summaries_copy.infos.iterator(); infos_iter.hasNext();) {
          final DisplayLayer infos_copy = (DisplayLayer)infos_iter.next();
          PackingUtils.packInt(out, infos_copy.elements.size());
        }
      }
    }
    // mapX, mapY and mapName columns over every info element.
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
        for (final Iterator infos_iter = summaries_copy.infos.iterator(); infos_iter.hasNext();) {
          final DisplayLayer infos_copy = (DisplayLayer)infos_iter.next();
          for (final Iterator elements_iter = infos_copy.elements.iterator(); elements_iter.hasNext();) {
            final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
            PackingUtils.packFloat(out, elements_copy.mapX);
          }
        }
      }
    }
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
        for (final Iterator infos_iter = summaries_copy.infos.iterator(); infos_iter.hasNext();) {
          final DisplayLayer infos_copy = (DisplayLayer)infos_iter.next();
          for (final Iterator elements_iter = infos_copy.elements.iterator(); elements_iter.hasNext();) {
            final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
            PackingUtils.packFloat(out, elements_copy.mapY);
          }
        }
      }
    }
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
        for (final Iterator infos_iter = summaries_copy.infos.iterator(); infos_iter.hasNext();) {
          final DisplayLayer infos_copy = (DisplayLayer)infos_iter.next();
          for (final Iterator elements_iter = infos_copy.elements.iterator(); elements_iter.hasNext();) {
            final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
            PackingUtils.packString(out, elements_copy.mapName);
          }
        }
      }
    }
    // Closes the infos elements group.
    out.exitGroup();
    // Inline flags per info, count then booleans.
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
        for (final Iterator infos_iter = summaries_copy.infos.iterator(); infos_iter.hasNext();) {
          final DisplayLayer infos_copy = (DisplayLayer)infos_iter.next();
          PackingUtils.packInt(out, infos_copy.flags.size());
          for (final Iterator flags_iter = infos_copy.flags.iterator(); flags_iter.hasNext();) {
            final Boolean flags_copy = (Boolean)flags_iter.next();
            PackingUtils.packBoolean(out, flags_copy);
          }
        }
      }
    }
    // order, depth, visible and enabled per info.
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
        for (final Iterator infos_iter = summaries_copy.infos.iterator(); infos_iter.hasNext();) {
          final DisplayLayer infos_copy = (DisplayLayer)infos_iter.next();
          PackingUtils.packInt(out, infos_copy.order);
        }
      }
    }
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
        for (final Iterator infos_iter = summaries_copy.infos.iterator(); infos_iter.hasNext();) {
          final DisplayLayer infos_copy = (DisplayLayer)infos_iter.next();
          PackingUtils.packInt(out, infos_copy.depth);
        }
      }
    }
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
        for (final Iterator infos_iter = summaries_copy.infos.iterator(); infos_iter.hasNext();) {
          final DisplayLayer infos_copy = (DisplayLayer)infos_iter.next();
          PackingUtils.packBoolean(out, infos_copy.visible);
        }
      }
    }
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
        for (final Iterator infos_iter = summaries_copy.infos.iterator(); infos_iter.hasNext();) {
          final DisplayLayer infos_copy = (DisplayLayer)infos_iter.next();
          PackingUtils.packBoolean(out, infos_copy.enabled);
        }
      }
    }
    // Closes the infos group.
    out.exitGroup();
    // costs: group, then one count per summary.
    out.write(0x10);
    out.enterGroup();
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
        PackingUtils.packInt(out, summaries_copy.options.size());
      }
    }
    // resourceName column over every cost.
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
        for (final Iterator costs_iter = summaries_copy.options.iterator(); costs_iter.hasNext();) {
          final ResourceCost costs_copy = (ResourceCost)costs_iter.next();
          PackingUtils.packString(out, costs_copy.resourceName);
        }
      }
    }
    // cost column in the same order as the names.
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
        for (final Iterator costs_iter = summaries_copy.options.iterator(); costs_iter.hasNext();) {
          final ResourceCost costs_copy = (ResourceCost)costs_iter.next();
          PackingUtils.packInt(out, costs_copy.cost);
        }
      }
    }
    // Closes the costs group.
    out.exitGroup();
    // defaultType, locked, iconName and description, one value per summary each.
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
        PackingUtils.packString(out, summaries_copy.description);
      }
    }
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
        PackingUtils.packBoolean(out, summaries_copy.enabled);
      }
    }
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
        PackingUtils.packString(out, summaries_copy.iconPath);
      }
    }
    out.write(0x10);
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      for (final Iterator summaries_iter = groups_copy.summaries.iterator(); summaries_iter.hasNext();) {
        final CreationTypeMessage summaries_copy = (CreationTypeMessage)summaries_iter.next();
        PackingUtils.packString(out, summaries_copy.soundPath);
      }
    }
    // Two closes in a row: first the summaries group, then the outer groups group.
    out.exitGroup();
    out.exitGroup();

    // layerSets: the count and every key are written outside any group.
    out.write(0x10);
    PackingUtils.packInt(out, layerSets.size());
    // Keys are captured once in this list, and every value column below walks the list rather than
    // the map, so values stay in the order their keys were written whatever order the HashMap
    // gives.
    final List layerSets_keys = new ArrayList();
    for (final Iterator layerSets_iter = layerSets.keySet().iterator(); layerSets_iter.hasNext();) {
      final String layerSets_key = (String)layerSets_iter.next();
      PackingUtils.packString(out, layerSets_key);
      layerSets_keys.add(layerSets_key);
    }
    // The group starts after the keys, matching readFields, which enters it only after reading
    // them.
    out.enterGroup();
    out.write(0x10);
    for (final Iterator layerSets_iter = layerSets_keys.iterator(); layerSets_iter.hasNext();) {
      // Each value is fetched by its key, so the map must not change while this method runs.
      final Resource layerSets_copy = (Resource)layerSets.get(layerSets_iter.next());
      PackingUtils.packString(out, layerSets_copy.resourceName);
    }
    out.write(0x10);
    // layers: group, then one count per LayerSet.
    out.enterGroup();
    for (final Iterator layerSets_iter = layerSets_keys.iterator(); layerSets_iter.hasNext();) {
      final Resource layerSets_copy = (Resource)layerSets.get(layerSets_iter.next());
      PackingUtils.packInt(out, layerSets_copy.entries.size());
    }
    // label column over every layer of every LayerSet.
    out.write(0x10);
    for (final Iterator layerSets_iter = layerSets_keys.iterator(); layerSets_iter.hasNext();) {
      final Resource layerSets_copy = (Resource)layerSets.get(layerSets_iter.next());
      for (final Iterator layers_iter = layerSets_copy.entries.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packString(out, layers_copy.label);
      }
    }
    out.write(0x10);
    // elements: group, then one count per layer.
    out.enterGroup();
    for (final Iterator layerSets_iter = layerSets_keys.iterator(); layerSets_iter.hasNext();) {
      final Resource layerSets_copy = (Resource)layerSets.get(layerSets_iter.next());
      for (final Iterator layers_iter = layerSets_copy.entries.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packInt(out, layers_copy.elements.size());
      }
    }
    // mapX, mapY and mapName over every element of every layer.
    out.write(0x10);
    for (final Iterator layerSets_iter = layerSets_keys.iterator(); layerSets_iter.hasNext();) {
      final Resource layerSets_copy = (Resource)layerSets.get(layerSets_iter.next());
      for (final Iterator layers_iter = layerSets_copy.entries.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        for (final Iterator elements_iter = layers_copy.elements.iterator(); elements_iter.hasNext();) {
          final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
          PackingUtils.packFloat(out, elements_copy.mapX);
        }
      }
    }
    out.write(0x10);
    for (final Iterator layerSets_iter = layerSets_keys.iterator(); layerSets_iter.hasNext();) {
      final Resource layerSets_copy = (Resource)layerSets.get(layerSets_iter.next());
      for (final Iterator layers_iter = layerSets_copy.entries.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        for (final Iterator elements_iter = layers_copy.elements.iterator(); elements_iter.hasNext();) {
          final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
          PackingUtils.packFloat(out, elements_copy.mapY);
        }
      }
    }
    out.write(0x10);
    for (final Iterator layerSets_iter = layerSets_keys.iterator(); layerSets_iter.hasNext();) {
      final Resource layerSets_copy = (Resource)layerSets.get(layerSets_iter.next());
      for (final Iterator layers_iter = layerSets_copy.entries.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        for (final Iterator elements_iter = layers_copy.elements.iterator(); elements_iter.hasNext();) {
          final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
          PackingUtils.packString(out, elements_copy.mapName);
        }
      }
    }
    // Closes the layerSets elements group.
    out.exitGroup();
    // Inline flags per layer.
    out.write(0x10);
    for (final Iterator layerSets_iter = layerSets_keys.iterator(); layerSets_iter.hasNext();) {
      final Resource layerSets_copy = (Resource)layerSets.get(layerSets_iter.next());
      for (final Iterator layers_iter = layerSets_copy.entries.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packInt(out, layers_copy.flags.size());
        for (final Iterator flags_iter = layers_copy.flags.iterator(); flags_iter.hasNext();) {
          final Boolean flags_copy = (Boolean)flags_iter.next();
          PackingUtils.packBoolean(out, flags_copy);
        }
      }
    }
    // order, depth, visible and enabled per layer.
    out.write(0x10);
    for (final Iterator layerSets_iter = layerSets_keys.iterator(); layerSets_iter.hasNext();) {
      final Resource layerSets_copy = (Resource)layerSets.get(layerSets_iter.next());
      for (final Iterator layers_iter = layerSets_copy.entries.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packInt(out, layers_copy.order);
      }
    }
    out.write(0x10);
    for (final Iterator layerSets_iter = layerSets_keys.iterator(); layerSets_iter.hasNext();) {
      final Resource layerSets_copy = (Resource)layerSets.get(layerSets_iter.next());
      for (final Iterator layers_iter = layerSets_copy.entries.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packInt(out, layers_copy.depth);
      }
    }
    out.write(0x10);
    for (final Iterator layerSets_iter = layerSets_keys.iterator(); layerSets_iter.hasNext();) {
      final Resource layerSets_copy = (Resource)layerSets.get(layerSets_iter.next());
      for (final Iterator layers_iter = layerSets_copy.entries.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packBoolean(out, layers_copy.visible);
      }
    }
    out.write(0x10);
    for (final Iterator layerSets_iter = layerSets_keys.iterator(); layerSets_iter.hasNext();) {
      final Resource layerSets_copy = (Resource)layerSets.get(layerSets_iter.next());
      for (final Iterator layers_iter = layerSets_copy.entries.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packBoolean(out, layers_copy.enabled);
      }
    }
    // Closes the layers group.
    out.exitGroup();
    // Closes the value group.
    out.exitGroup();

    // description string with its own marker.
    out.write(0x10);
    PackingUtils.packString(out, description);

    // sceneConfig: marker and group for the object itself.
    out.write(0x10);
    out.enterGroup();
    // entities sub-block: marker, group, single count.
    out.write(0x10);
    out.enterGroup();
    PackingUtils.packInt(out, sceneConfig.locations.size());
    // entityId column, then name, gridX and gridY, one value per entity.
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      PackingUtils.packString(out, entities_copy.sprite);
    }
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      PackingUtils.packString(out, entities_copy.name);
    }
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      PackingUtils.packInt(out, entities_copy.originX);
    }
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      PackingUtils.packInt(out, entities_copy.originY);
    }
    // location: marker and group, then a marker per column and no count, since each entity has
    // exactly one location.
    out.write(0x10);
    out.enterGroup();
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      PackingUtils.packFloat(out, entities_copy.position.mapX);
    }
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      PackingUtils.packFloat(out, entities_copy.position.mapY);
    }
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      PackingUtils.packString(out, entities_copy.position.mapName);
    }
    // Closes the location group.
    out.exitGroup();
    // category column.
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      PackingUtils.packString(out, entities_copy.tag);
    }
    // layers: group, then one count per entity.
    out.write(0x10);
    out.enterGroup();
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      PackingUtils.packInt(out, entities_copy.shapes.size());
    }
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packString(out, layers_copy.label);
      }
    }
    out.write(0x10);
    // elements: group, then one count per layer, then three columns.
    out.enterGroup();
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packInt(out, layers_copy.elements.size());
      }
    }
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        for (final Iterator elements_iter = layers_copy.elements.iterator(); elements_iter.hasNext();) {
          final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
          PackingUtils.packFloat(out, elements_copy.mapX);
        }
      }
    }
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        for (final Iterator elements_iter = layers_copy.elements.iterator(); elements_iter.hasNext();) {
          final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
          PackingUtils.packFloat(out, elements_copy.mapY);
        }
      }
    }
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        for (final Iterator elements_iter = layers_copy.elements.iterator(); elements_iter.hasNext();) {
          final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
          PackingUtils.packString(out, elements_copy.mapName);
        }
      }
    }
    // Closes the entity layer elements group.
    out.exitGroup();
    // Inline flags per layer.
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packInt(out, layers_copy.flags.size());
        for (final Iterator flags_iter = layers_copy.flags.iterator(); flags_iter.hasNext();) {
          final Boolean flags_copy = (Boolean)flags_iter.next();
          PackingUtils.packBoolean(out, flags_copy);
        }
      }
    }
    // order, depth, visible and enabled per layer.
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packInt(out, layers_copy.order);
      }
    }
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packInt(out, layers_copy.depth);
      }
    }
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packBoolean(out, layers_copy.visible);
      }
    }
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packBoolean(out, layers_copy.enabled);
      }
    }
    // Closes the layers group.
    out.exitGroup();
    // actions: group, then one count per entity.
    out.write(0x10);
    out.enterGroup();
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      PackingUtils.packInt(out, entities_copy.triggers.size());
    }
    // actionId column, followed by label, cost, repeatable, iconName, soundName, description and
    // locked.
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
        PackingUtils.packString(out, actions_copy.actionType);
      }
    }
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
        PackingUtils.packString(out, actions_copy.actionData);
      }
    }
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
        PackingUtils.packInt(out, actions_copy.count);
      }
    }
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
        PackingUtils.packBoolean(out, actions_copy.enabled);
      }
    }
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
        PackingUtils.packString(out, actions_copy.name);
      }
    }
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
        PackingUtils.packString(out, actions_copy.value);
      }
    }
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
        PackingUtils.packString(out, actions_copy.message);
      }
    }
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
        PackingUtils.packBoolean(out, actions_copy.flag);
      }
    }
    // Closes the actions group.
    out.exitGroup();
    // level, rank and order, one int per entity.
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      PackingUtils.packInt(out, entities_copy.sortOrder);
    }
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      PackingUtils.packInt(out, entities_copy.groupId);
    }
    out.write(0x10);
    for (final Iterator entities_iter = sceneConfig.locations.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      PackingUtils.packInt(out, entities_copy.lightLevel);
    }
    // Closes the entities group.
    out.exitGroup();
    // startLocation: marker and group, then three single fields with one marker each.
    out.write(0x10);
    out.enterGroup();
    out.write(0x10);
    PackingUtils.packFloat(out, sceneConfig.start.mapX);
    out.write(0x10);
    PackingUtils.packFloat(out, sceneConfig.start.mapY);
    out.write(0x10);
    PackingUtils.packString(out, sceneConfig.start.mapName);
    out.exitGroup();
    // endLocation in the same shape as startLocation.
    out.write(0x10);
    out.enterGroup();
    out.write(0x10);
    PackingUtils.packFloat(out, sceneConfig.end.mapX);
    out.write(0x10);
    PackingUtils.packFloat(out, sceneConfig.end.mapY);
    out.write(0x10);
    PackingUtils.packString(out, sceneConfig.end.mapName);
    out.exitGroup();
    out.write(0x10);
    // A null mode is sent as -1 so readFields can turn it back into null.
    PackingUtils.packInt(out, sceneConfig.circleVisibility == null ? -1 : sceneConfig.circleVisibility.ordinal());
    out.write(0x10);
    // minZoom, maxZoom and defaultZoom, one float each.
    PackingUtils.packFloat(out, sceneConfig.radius);
    out.write(0x10);
    PackingUtils.packFloat(out, sceneConfig.accuracy);
    out.write(0x10);
    PackingUtils.packFloat(out, sceneConfig.altitude);
    // Closes the sceneConfig group.
    out.exitGroup();

    // entityList: marker and group for the object, then its entities sub-block.
    out.write(0x10);
    out.enterGroup();
    out.write(0x10);
    out.enterGroup();
    // Single count for entityList.entities.
    PackingUtils.packInt(out, entityList.entries.size());
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      PackingUtils.packString(out, entities_copy.sprite);
    }
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      PackingUtils.packString(out, entities_copy.name);
    }
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      PackingUtils.packInt(out, entities_copy.originX);
    }
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      PackingUtils.packInt(out, entities_copy.originY);
    }
    // location columns per entity, no count.
    out.write(0x10);
    out.enterGroup();
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      PackingUtils.packFloat(out, entities_copy.position.mapX);
    }
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      PackingUtils.packFloat(out, entities_copy.position.mapY);
    }
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      PackingUtils.packString(out, entities_copy.position.mapName);
    }
    out.exitGroup();
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      PackingUtils.packString(out, entities_copy.tag);
    }
    // layers per entity, count then columns.
    out.write(0x10);
    out.enterGroup();
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      PackingUtils.packInt(out, entities_copy.shapes.size());
    }
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packString(out, layers_copy.label);
      }
    }
    out.write(0x10);
    out.enterGroup();
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packInt(out, layers_copy.elements.size());
      }
    }
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        for (final Iterator elements_iter = layers_copy.elements.iterator(); elements_iter.hasNext();) {
          final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
          PackingUtils.packFloat(out, elements_copy.mapX);
        }
      }
    }
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        for (final Iterator elements_iter = layers_copy.elements.iterator(); elements_iter.hasNext();) {
          final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
          PackingUtils.packFloat(out, elements_copy.mapY);
        }
      }
    }
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        for (final Iterator elements_iter = layers_copy.elements.iterator(); elements_iter.hasNext();) {
          final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
          PackingUtils.packString(out, elements_copy.mapName);
        }
      }
    }
    out.exitGroup();
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packInt(out, layers_copy.flags.size());
        for (final Iterator flags_iter = layers_copy.flags.iterator(); flags_iter.hasNext();) {
          final Boolean flags_copy = (Boolean)flags_iter.next();
          PackingUtils.packBoolean(out, flags_copy);
        }
      }
    }
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packInt(out, layers_copy.order);
      }
    }
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packInt(out, layers_copy.depth);
      }
    }
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packBoolean(out, layers_copy.visible);
      }
    }
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator layers_iter = entities_copy.shapes.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packBoolean(out, layers_copy.enabled);
      }
    }
    out.exitGroup();
    out.write(0x10);
    // actions per entity.
    out.enterGroup();
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      PackingUtils.packInt(out, entities_copy.triggers.size());
    }
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
        PackingUtils.packString(out, actions_copy.actionType);
      }
    }
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
        PackingUtils.packString(out, actions_copy.actionData);
      }
    }
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
        PackingUtils.packInt(out, actions_copy.count);
      }
    }
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
        PackingUtils.packBoolean(out, actions_copy.enabled);
      }
    }
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
        PackingUtils.packString(out, actions_copy.name);
      }
    }
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
        PackingUtils.packString(out, actions_copy.value);
      }
    }
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
        PackingUtils.packString(out, actions_copy.message);
      }
    }
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      for (final Iterator actions_iter = entities_copy.triggers.iterator(); actions_iter.hasNext();) {
        final ActionMessage actions_copy = (ActionMessage)actions_iter.next();
        PackingUtils.packBoolean(out, actions_copy.flag);
      }
    }
    out.exitGroup();
    // level, rank and order per entity.
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      PackingUtils.packInt(out, entities_copy.sortOrder);
    }
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      PackingUtils.packInt(out, entities_copy.groupId);
    }
    out.write(0x10);
    for (final Iterator entities_iter = entityList.entries.iterator(); entities_iter.hasNext();) {
      final MapElement entities_copy = (MapElement)entities_iter.next();
      PackingUtils.packInt(out, entities_copy.lightLevel);
    }
    // Closes the entities group.
    out.exitGroup();
    // Closes the entityList group.
    out.exitGroup();

    // templates: marker, group, count.
    out.write(0x10);
    out.enterGroup();
    PackingUtils.packInt(out, templates.size());
    // name column, then defaultType and description, one string per template.
    out.write(0x10);
    for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
      final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
      PackingUtils.packString(out, templates_copy.productId);
    }
    out.write(0x10);
    for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
      final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
      PackingUtils.packString(out, templates_copy.title);
    }
    out.write(0x10);
    for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
      final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
      PackingUtils.packString(out, templates_copy.description);
    }
    out.write(0x10);
    // layers per template: group and counts.
    out.enterGroup();
    for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
      final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
      PackingUtils.packInt(out, templates_copy.items.size());
    }
    out.write(0x10);
    for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
      final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
      for (final Iterator layers_iter = templates_copy.items.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packString(out, layers_copy.label);
      }
    }
    out.write(0x10);
    // elements per template layer.
    out.enterGroup();
    for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
      final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
      for (final Iterator layers_iter = templates_copy.items.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packInt(out, layers_copy.elements.size());
      }
    }
    out.write(0x10);
    for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
      final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
      for (final Iterator layers_iter = templates_copy.items.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        for (final Iterator elements_iter = layers_copy.elements.iterator(); elements_iter.hasNext();) {
          final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
          PackingUtils.packFloat(out, elements_copy.mapX);
        }
      }
    }
    out.write(0x10);
    for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
      final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
      for (final Iterator layers_iter = templates_copy.items.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        for (final Iterator elements_iter = layers_copy.elements.iterator(); elements_iter.hasNext();) {
          final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
          PackingUtils.packFloat(out, elements_copy.mapY);
        }
      }
    }
    out.write(0x10);
    for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
      final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
      for (final Iterator layers_iter = templates_copy.items.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        for (final Iterator elements_iter = layers_copy.elements.iterator(); elements_iter.hasNext();) {
          final LocationMessage elements_copy = (LocationMessage)elements_iter.next();
          PackingUtils.packString(out, elements_copy.mapName);
        }
      }
    }
    out.exitGroup();
    // Inline flags per template layer.
    out.write(0x10);
    for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
      final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
      for (final Iterator layers_iter = templates_copy.items.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packInt(out, layers_copy.flags.size());
        for (final Iterator flags_iter = layers_copy.flags.iterator(); flags_iter.hasNext();) {
          final Boolean flags_copy = (Boolean)flags_iter.next();
          PackingUtils.packBoolean(out, flags_copy);
        }
      }
    }
    // order, depth, visible and enabled per template layer.
    out.write(0x10);
    for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
      final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
      for (final Iterator layers_iter = templates_copy.items.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packInt(out, layers_copy.order);
      }
    }
    out.write(0x10);
    for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
      final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
      for (final Iterator layers_iter = templates_copy.items.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packInt(out, layers_copy.depth);
      }
    }
    out.write(0x10);
    for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
      final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
      for (final Iterator layers_iter = templates_copy.items.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packBoolean(out, layers_copy.visible);
      }
    }
    out.write(0x10);
    for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
      final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
      for (final Iterator layers_iter = templates_copy.items.iterator(); layers_iter.hasNext();) {
        final DisplayLayer layers_copy = (DisplayLayer)layers_iter.next();
        PackingUtils.packBoolean(out, layers_copy.enabled);
      }
    }
    // Closes the template layers group.
    out.exitGroup();
    // Closes the templates group.
    out.exitGroup();

    // status, enabled and visible, one marker and value each, ending the message.
    out.write(0x10);
    PackingUtils.packString(out, status);
    out.write(0x10);
    PackingUtils.packBoolean(out, enabled);
    out.write(0x10);
    PackingUtils.packBoolean(out, visible);
  }

  /**
   * Writes the layout that readFieldsV1 decodes: a 42 int before every field, including the first,
   * and nested objects written whole by their own writeDataV1 rather than as columns.
   */
  @Override
  public void writeDataV1(final GruntOutputStream out) throws IOException {
    // This leading marker is what a readFieldsV1 call with false expects to consume.
    PackingUtils.packInt(out, 42);
    // Entry count, then each entry written whole.
    PackingUtils.packInt(out, entries.size());
    for (final Iterator entries_iter = entries.iterator(); entries_iter.hasNext();) {
      final ResourceCost entries_copy = (ResourceCost)entries_iter.next();
      entries_copy.writeDataV1(out);
    }
    PackingUtils.packInt(out, 42);
    PackingUtils.packString(out, title);
    PackingUtils.packInt(out, 42);
    // pageCount through flags, each behind its own marker.
    PackingUtils.packInt(out, pageCount);
    PackingUtils.packInt(out, 42);
    PackingUtils.packInt(out, pageSize);
    PackingUtils.packInt(out, 42);
    PackingUtils.packInt(out, width);
    PackingUtils.packInt(out, 42);
    PackingUtils.packInt(out, height);
    PackingUtils.packInt(out, 42);
    PackingUtils.packInt(out, columns);
    PackingUtils.packInt(out, 42);
    PackingUtils.packInt(out, rows);
    PackingUtils.packInt(out, 42);
    PackingUtils.packInt(out, depth);
    PackingUtils.packInt(out, 42);
    PackingUtils.packInt(out, flags);
    PackingUtils.packInt(out, 42);
    // Group count, then each group written whole.
    PackingUtils.packInt(out, groups.size());
    for (final Iterator groups_iter = groups.iterator(); groups_iter.hasNext();) {
      final MakeTypes1Message groups_copy = (MakeTypes1Message)groups_iter.next();
      groups_copy.writeDataV1(out);
    }
    PackingUtils.packInt(out, 42);
    // Map size; keys and values follow as pairs.
    PackingUtils.packInt(out, layerSets.size());
    for (final Iterator layerSets_iter = layerSets.entrySet().iterator(); layerSets_iter.hasNext();) {
      final Map.Entry layerSets_entry = (Map.Entry)layerSets_iter.next();
      // Key and value are written next to each other, so readFieldsV1 reads the key and then
      // decodes the LayerSet in one loop.
      PackingUtils.packString(out, (String)layerSets_entry.getKey());
      ((Resource)layerSets_entry.getValue()).writeDataV1(out);
    }
    PackingUtils.packInt(out, 42);
    PackingUtils.packString(out, description);
    PackingUtils.packInt(out, 42);
    // sceneConfig writes itself.
    sceneConfig.writeDataV1(out);
    PackingUtils.packInt(out, 42);
    // entityList writes itself.
    entityList.writeDataV1(out);
    PackingUtils.packInt(out, 42);
    // Template count, then each template written whole.
    PackingUtils.packInt(out, templates.size());
    for (final Iterator templates_iter = templates.iterator(); templates_iter.hasNext();) {
      final InAppPurchaseItem templates_copy = (InAppPurchaseItem)templates_iter.next();
      templates_copy.writeDataV1(out);
    }
    PackingUtils.packInt(out, 42);
    // status, enabled and visible end the V1 body.
    PackingUtils.packString(out, status);
    PackingUtils.packInt(out, 42);
    PackingUtils.packBoolean(out, enabled);
    PackingUtils.packInt(out, 42);
    PackingUtils.packBoolean(out, visible);
  }

}
