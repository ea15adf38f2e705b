/*
 * Encodes and decodes a message carrying a list of MapElement entries, each with a LocationMessage
 * position, nested DisplayLayer shapes holding LocationMessage points, and ActionMessage triggers,
 * in two wire layouts. The stream constructor reads one byte to pick the layout. A 42 followed by
 * three zero bytes selects the older row-by-row layout read by readDataV1, and 43 selects the
 * packed layout read by readData. An empty body yields an empty V1 message. The packed layout is
 * column-wise: a count, then one marker-prefixed run per field holding that field for every entry
 * in list order, with nested lists opened by enterGroup and closed by exitGroup. Because only
 * position in a run ties a value to its entry, writeData and readData must visit fields in exactly
 * the same order.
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
import java.util.ListIterator;

/**
 * Decoded entries live in one public raw list; each reader that reaches a count assigns a fresh
 * list instead of appending, so earlier contents never mix with newly read ones.
 */
public class EstatesMessage extends GruntMessage {

    /**
     * Passed to the superclass by both constructors, so every instance of this class uses the same
     * name.
     */
    private static final String NAME = "Estates1";

    /**
     * Every element must be a MapElement: readers and writers cast without checking, so any other
     * type fails with ClassCastException when written. It starts empty, so a message that is never
     * filled writes a zero count.
     */
    public List entries = new ArrayList(0);

    /**
     * Builds a message with no entries and reads nothing; fill entries before calling writeData or
     * writeDataV1.
     */
    public EstatesMessage() {

        super(NAME);

    }

    /**
     * The superclass constructor runs first with the same stream, so the layout byte read below is
     * whatever comes after anything it consumed. IOExceptions from the readers, including bad
     * lengths from unpackLength, propagate out of the constructor.
     */
    public EstatesMessage(GruntInputStream in) throws IOException {

        super(NAME, in);

        // An empty remainder counts as a V1 message with no entries; entries keeps its initial
        // empty list.
        if (in.available() == 0) {

            setVersion(GruntVersion.V1);

        } else {

            // The layout byte is consumed here, so neither reader sees it.
            int firstByte = in.read();



                // 42 marks the older layout, accepted only when the next three bytes are all zero.
                if (firstByte == 42) { // handle old version



                    // The short-circuit || stops at the first nonzero byte, so one, two or three
                    // of the following bytes are consumed before giving up.
                    if ((in.read() != 0) || (in.read() != 0) || (in.read() != 0)) {

                        // Leaving here sets no version in this constructor and leaves entries
                        // empty; no exception is raised.
                        return;

                    }



                    setVersion(GruntVersion.V1);

                    // skipSize true because the leading 42 was already checked and consumed above,
                    // so readDataV1 goes straight to the entry count.
                    readDataV1(in, true);



                } else if (firstByte == 43) { // handle pack

                    // 43 selects the packed layout; unlike the other two paths, this branch makes
                    // no setVersion call.
                    readData(in);

                } else {

                    // Any other first byte aborts construction with an unchecked exception naming
                    // the byte, for example a body starting with 7 gives "Incompatable grunt
                    // version '7'".
                    throw new RuntimeException("Incompatable grunt version '" + firstByte + "'");

                }

            }

    }

    /**
     * Reads the packed layout written by writeData. Before each field the stream must still have
     * bytes and shouldReadNext(16, in) must answer READ. Any answer other than READ or RETURN
     * skips just that field, leaving those values as the element constructors set them. Counts are
     * read and every child object is allocated before any of its fields, so each later column loop
     * can walk lists already sized to match the stream.
     */
    protected void readData(GruntInputStream in) throws IOException {

        // a RETURN marker stops reading all remaining fields
        if (in.available() != 0) fields: switch(shouldReadNext(16, in)) {
                // READ on the outer marker opens the top-level group; without it nothing is
                // decoded and entries keeps whatever it held before.
                case READ: {
                    in.enterGroup();

                    {
                        // Entry count, checked with pending 0 because it is the first length in
                        // this group.
                        int _len = unpackLength(in, 0);

                        // The new list is sized to the count and filled with blank MapElement
                        // objects, so each column loop below sets fields purely by index: with 3
                        // entries, each run reads exactly 3 values.
                        this.entries = new ArrayList(_len);

                        for(int i = 0; i < _len; ++i) {
                            MapElement _a = new MapElement();
                            this.entries.add(_a);
                        }
                    }

                    // Sprite run: one string per entry in list order, so for entries A, B, C the
                    // strings arrive as A's, B's, C's.
                    if (in.available() != 0) switch(shouldReadNext(16, in)) {
                            case READ: for( ListIterator _t = this.entries.listIterator(); _t.hasNext(); ((MapElement)_t.next()).sprite = PackingUtils.unpackString(in));
                                break;
                            case RETURN: break fields;
                            // Falling through here skips the sprite run and goes on to the next
                            // marker check, so the sprites keep their constructor values.
                            default:
                    }

                    // Name run, one string per entry, read right after the sprites because
                    // writeData writes it there.
                    if (in.available() != 0) switch(shouldReadNext(16, in)) {
                            case READ: for( ListIterator _t = this.entries.listIterator(); _t.hasNext(); ((MapElement) _t.next()).name = PackingUtils.unpackString(in));
                                break;
                            case RETURN: break fields;
                            default:
                    }

                    // originX run, one int per entry.
                    if (in.available() != 0) switch(shouldReadNext(16, in)) {
                            case READ: for( ListIterator _t = this.entries.listIterator(); _t.hasNext(); ((MapElement)_t.next()).originX = PackingUtils.unpackInt(in));
                                break;
                            case RETURN: break fields;
                            default:
                    }

                    // originY run, one int per entry.
                    if (in.available() != 0) switch(shouldReadNext(16, in)) {
                            case READ: for( ListIterator _t = this.entries.listIterator(); _t.hasNext(); ((MapElement)_t.next()).originY = PackingUtils.unpackInt(in));
                                break;
                            case RETURN: break fields;
                            default:
                    }

                    if (in.available() != 0) switch(shouldReadNext(16, in)) {
                            // The position group has no count because each entry has exactly one
                            // position. Every entry gets a new LocationMessage before any of its
                            // fields are read, so the mapX, mapY and mapName loops never meet an
                            // unset position.
                            case READ: {
                                in.enterGroup();

                                for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
                                    ((MapElement)_t.next()).position = new LocationMessage();
                                }

                                if (in.available() != 0) switch(shouldReadNext(16, in)) {
                                        // All mapX floats for every entry come first, then all
                                        // mapY, then all mapName, matching the order of writeData.
                                        case READ: for( ListIterator _t = this.entries.listIterator(); _t.hasNext(); ((MapElement)_t.next()).position.mapX = PackingUtils.unpackFloat(in));
                                            break;
                                        case RETURN: break fields;
                                        default:
                                }

                                if (in.available() != 0) switch(shouldReadNext(16, in)) {
                                        case READ: for( ListIterator _t = this.entries.listIterator(); _t.hasNext(); ((MapElement)_t.next()).position.mapY = PackingUtils.unpackFloat(in));
                                            break;
                                        case RETURN: break fields;
                                        default:
                                }

                                if (in.available() != 0) switch(shouldReadNext(16, in)) {
                                        case READ: for( ListIterator _t = this.entries.listIterator(); _t.hasNext(); ((MapElement)_t.next()).position.mapName = PackingUtils.unpackString(in));
                                            break;
                                        case RETURN: break fields;
                                        default:
                                }

                                // Closes the position group once its three runs have been handled.
                                in.exitGroup();
                                break;
                            }
                            case RETURN: break fields;
                            default:
                    }

                    // Tag run, one string per entry, read after the position group is closed.
                    if (in.available() != 0) switch(shouldReadNext(16, in)) {
                            case READ: for( ListIterator _t = this.entries.listIterator(); _t.hasNext(); ((MapElement)_t.next()).tag = PackingUtils.unpackString(in));
                                break;
                            case RETURN: break fields;
                            default:
                    }

                    if (in.available() != 0) switch(shouldReadNext(16, in)) {
                            // Shapes group: first one shape count per entry with no marker between
                            // them, then one run per DisplayLayer field.
                            case READ: {
                                in.enterGroup();

                                // Running total of shape counts read so far. Each unpackLength
                                // call checks this total plus the new count against the bytes
                                // left: if 20 bytes remain when counts 8 then 15 arrive, the
                                // second check sees 8 + 15 = 23 > 20 and throws.
                                int _shapeCount = 0;
                                for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
                                    {
                                        int _len = unpackLength(in, _shapeCount);
                                        _shapeCount += _len;

                                        ((MapElement)_t.next()).shapes = new ArrayList(_len);

                                        // Each blank DisplayLayer is added through _t.previous(),
                                        // which returns the entry just given by next(). The
                                        // following _t.next() moves forward again, so the cursor
                                        // ends past the same entry for any _len, including 0,
                                        // where neither call runs.
                                        for(int i = 0; i < _len; ++i) {
                                            DisplayLayer _a = new DisplayLayer();
                                            ((MapElement)_t.previous()).shapes.add(_a);
                                            _t.next();
                                        }
                                    }
                                }

                                // Label run, walked entry by entry and layer by layer, so two
                                // entries with 2 and 1 layers yield three strings.
                                if (in.available() != 0) switch(shouldReadNext(16, in)) {
                                        case READ: for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
                                                for(ListIterator _s = ((MapElement)_t.next()).shapes.listIterator(); _s.hasNext(); ((DisplayLayer)_s.next()).label = PackingUtils.unpackString(in));
                                            }
                                            break;
                                        case RETURN: break fields;
                                        default:
                                }

                                if (in.available() != 0) switch(shouldReadNext(16, in)) {
                                        case READ: {
                                            // Nested elements group: one point count per layer
                                            // across all entries, then the point fields.
                                            in.enterGroup();

                                            int _elementCount = 0;
                                            for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
                                                for(ListIterator _s = ((MapElement)_t.next()).shapes.listIterator(); _s.hasNext();) {
                                                    {
                                                        // One count per layer, taken in entry-then-layer
                                                        // order. _elementCount does the same running-total
                                                        // check as _shapeCount.
                                                        int _len = unpackLength(in, _elementCount);
                                                        _elementCount += _len;

                                                        ((DisplayLayer)_s.next()).elements = new ArrayList(_len);

                                                        // Same previous/next step as for shapes, but on the
                                                        // layer cursor _s, so each point lands in the layer
                                                        // just assigned.
                                                        for(int i = 0; i < _len; ++i) {
                                                            LocationMessage _a = new LocationMessage();
                                                            ((DisplayLayer)_s.previous()).elements.add(_a);
                                                            _s.next();
                                                        }
                                                    }
                                                }
                                            }

                                            // mapX run over every point, nested entry, then layer,
                                            // then point, so the count equals the sum of all point
                                            // counts read above.
                                            if (in.available() != 0) switch(shouldReadNext(16, in)) {
                                                    case READ: for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
                                                            for(ListIterator _s = ((MapElement)_t.next()).shapes.listIterator(); _s.hasNext();) {
                                                                for(ListIterator _e = ((DisplayLayer)_s.next()).elements.listIterator(); _e.hasNext(); ((LocationMessage)_e.next()).mapX = PackingUtils.unpackFloat(in));
                                                            }
                                                        }
                                                        break;
                                                    case RETURN: break fields;
                                                    default:
                                            }

                                            // mapY run in the same three-level order as mapX.
                                            if (in.available() != 0) switch(shouldReadNext(16, in)) {
                                                    case READ: for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
                                                            for(ListIterator _s = ((MapElement)_t.next()).shapes.listIterator(); _s.hasNext();) {
                                                                for(ListIterator _e = ((DisplayLayer)_s.next()).elements.listIterator(); _e.hasNext(); ((LocationMessage)_e.next()).mapY = PackingUtils.unpackFloat(in));
                                                            }
                                                        }
                                                        break;
                                                    case RETURN: break fields;
                                                    default:
                                            }

                                            // mapName run in the same three-level order.
                                            if (in.available() != 0) switch(shouldReadNext(16, in)) {
                                                    case READ: for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
                                                            for(ListIterator _s = ((MapElement)_t.next()).shapes.listIterator(); _s.hasNext();) {
                                                                for(ListIterator _e = ((DisplayLayer)_s.next()).elements.listIterator(); _e.hasNext(); ((LocationMessage)_e.next()).mapName = PackingUtils.unpackString(in));
                                                            }
                                                        }
                                                        break;
                                                    case RETURN: break fields;
                                                    default:
                                            }

                                            // Closes the elements group; control returns to the
                                            // shapes group for the remaining layer fields.
                                            in.exitGroup();
                                            break;
                                        }
                                        case RETURN: break fields;
                                        default:
                                }

                                if (in.available() != 0) switch(shouldReadNext(16, in)) {
                                        // Flags have no separate count pass: each layer's count is
                                        // followed at once by its booleans. The count is checked
                                        // with pending 0, not a running total, matching the
                                        // interleaved writes in writeData.
                                        case READ: for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
                                                for(ListIterator _s = ((MapElement)_t.next()).shapes.listIterator(); _s.hasNext();) {
                                                    {
                                                        int _len = unpackLength(in, 0);

                                                        ((DisplayLayer)_s.next()).flags = new ArrayList(_len);

                                                        for(int i = 0; i < _len; ++i) {
                                                            // Each flag is stored as a Boolean object in the raw
                                                            // list; writeData casts it back to Boolean when
                                                            // writing.
                                                            Boolean _a = PackingUtils.unpackBoolean(in);
                                                            ((DisplayLayer)_s.previous()).flags.add(_a);
                                                            _s.next();
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        case RETURN: break fields;
                                        default:
                                }

                                if (in.available() != 0) switch(shouldReadNext(16, in)) {
                                        case READ: for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
                                                // Order run, one int per layer in entry-then-layer
                                                // order.
                                                for(ListIterator _s = ((MapElement)_t.next()).shapes.listIterator(); _s.hasNext(); ((DisplayLayer)_s.next()).order = PackingUtils.unpackInt(in));
                                            }
                                            break;
                                        case RETURN: break fields;
                                        default:
                                }

                                if (in.available() != 0) switch(shouldReadNext(16, in)) {
                                        case READ: for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
                                                // Depth run, one int per layer.
                                                for(ListIterator _s = ((MapElement)_t.next()).shapes.listIterator(); _s.hasNext(); ((DisplayLayer)_s.next()).depth = PackingUtils.unpackInt(in));
                                            }
                                            break;
                                        case RETURN: break fields;
                                        default:
                                }

                                if (in.available() != 0) switch(shouldReadNext(16, in)) {
                                        case READ: for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
                                                // Visible run, one boolean per layer.
                                                for(ListIterator _s = ((MapElement)_t.next()).shapes.listIterator(); _s.hasNext(); ((DisplayLayer)_s.next()).visible = PackingUtils.unpackBoolean(in));
                                            }
                                            break;
                                        case RETURN: break fields;
                                        default:
                                }

                                if (in.available() != 0) switch(shouldReadNext(16, in)) {
                                        case READ: for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
                                                // Enabled run, one boolean per layer, the last field
                                                // of the shapes group.
                                                for(ListIterator _s = ((MapElement)_t.next()).shapes.listIterator(); _s.hasNext(); ((DisplayLayer)_s.next()).enabled = PackingUtils.unpackBoolean(in));
                                            }
                                            break;
                                        case RETURN: break fields;
                                        default:
                                }

                                // Closes the shapes group before the triggers group starts.
                                in.exitGroup();
                                break;
                            }
                            case RETURN: break fields;
                            default:
                    }

                    if (in.available() != 0) switch(shouldReadNext(16, in)) {
                            // Triggers group follows the shapes pattern: one trigger count per
                            // entry under a running total, then one run per ActionMessage field.
                            case READ: {
                                in.enterGroup();

                                // Running total for the trigger counts, checked the same way as
                                // _shapeCount.
                                int _triggerCount = 0;
                                for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
                                    {
                                        int _len = unpackLength(in, _triggerCount);
                                        _triggerCount += _len;

                                        ((MapElement)_t.next()).triggers = new ArrayList(_len);

                                        // Same previous/next step on _t, so each blank
                                        // ActionMessage goes to the entry whose count was just
                                        // read.
                                        for(int i = 0; i < _len; ++i) {
                                            ActionMessage _a = new ActionMessage();
                                            ((MapElement)_t.previous()).triggers.add(_a);
                                            _t.next();
                                        }
                                    }
                                }

                                if (in.available() != 0) switch(shouldReadNext(16, in)) {
                                        case READ: for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
                                                // actionType run, one string per trigger, entry by
                                                // entry.
                                                for(ListIterator _r = ((MapElement)_t.next()).triggers.listIterator(); _r.hasNext(); ((ActionMessage)_r.next()).actionType = PackingUtils.unpackString(in));
                                            }
                                            break;
                                        case RETURN: break fields;
                                        default:
                                }

                                if (in.available() != 0) switch(shouldReadNext(16, in)) {
                                        case READ: for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
                                                // actionData run, one string per trigger.
                                                for(ListIterator _r = ((MapElement)_t.next()).triggers.listIterator(); _r.hasNext(); ((ActionMessage)_r.next()).actionData = PackingUtils.unpackString(in));
                                            }
                                            break;
                                        case RETURN: break fields;
                                        default:
                                }

                                if (in.available() != 0) switch(shouldReadNext(16, in)) {
                                        case READ: for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
                                                // count run, one int per trigger.
                                                for(ListIterator _r = ((MapElement)_t.next()).triggers.listIterator(); _r.hasNext(); ((ActionMessage)_r.next()).count = PackingUtils.unpackInt(in));
                                            }
                                            break;
                                        case RETURN: break fields;
                                        default:
                                }

                                if (in.available() != 0) switch(shouldReadNext(16, in)) {
                                        case READ: for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
                                                // enabled run, one boolean per trigger.
                                                for(ListIterator _r = ((MapElement)_t.next()).triggers.listIterator(); _r.hasNext(); ((ActionMessage)_r.next()).enabled = PackingUtils.unpackBoolean(in));
                                            }
                                            break;
                                        case RETURN: break fields;
                                        default:
                                }

                                if (in.available() != 0) switch(shouldReadNext(16, in)) {
                                        case READ: for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
                                                // Name run, one string per trigger.
                                                for(ListIterator _r = ((MapElement)_t.next()).triggers.listIterator(); _r.hasNext(); ((ActionMessage)_r.next()).name = PackingUtils.unpackString(in));
                                            }
                                            break;
                                        case RETURN: break fields;
                                        default:
                                }

                                if (in.available() != 0) switch(shouldReadNext(16, in)) {
                                        case READ: for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
                                                // Value run, one string per trigger.
                                                for(ListIterator _r = ((MapElement)_t.next()).triggers.listIterator(); _r.hasNext(); ((ActionMessage)_r.next()).value = PackingUtils.unpackString(in));
                                            }
                                            break;
                                        case RETURN: break fields;
                                        default:
                                }

                                if (in.available() != 0) switch(shouldReadNext(16, in)) {
                                        case READ: for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
                                                // Message run, one string per trigger.
                                                for(ListIterator _r = ((MapElement)_t.next()).triggers.listIterator(); _r.hasNext(); ((ActionMessage)_r.next()).message = PackingUtils.unpackString(in));
                                            }
                                            break;
                                        case RETURN: break fields;
                                        default:
                                }

                                if (in.available() != 0) switch(shouldReadNext(16, in)) {
                                        case READ: for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
                                                // Flag run, the last trigger field.
                                                for(ListIterator _r = ((MapElement)_t.next()).triggers.listIterator(); _r.hasNext(); ((ActionMessage)_r.next()).flag = PackingUtils.unpackBoolean(in));
                                            }
                                            break;
                                        case RETURN: break fields;
                                        default:
                                }

                                // Closes the triggers group; the three scalar runs after it belong
                                // to the top-level group.
                                in.exitGroup();
                                break;
                            }
                            case RETURN: break fields;
                            default:
                    }

                    if (in.available() != 0) switch(shouldReadNext(16, in)) {
                            // sortOrder run, one int per entry.
                            case READ: for( ListIterator _t = this.entries.listIterator(); _t.hasNext(); ((MapElement) _t.next()).sortOrder = PackingUtils.unpackInt(in));
                                break;
                            case RETURN: break fields;
                            default:
                    }

                    if (in.available() != 0) switch(shouldReadNext(16, in)) {
                            // groupId run, one int per entry.
                            case READ: for( ListIterator _t = this.entries.listIterator(); _t.hasNext(); ((MapElement) _t.next()).groupId = PackingUtils.unpackInt(in));
                                break;
                            case RETURN: break fields;
                            default:
                    }

                    if (in.available() != 0) switch(shouldReadNext(16, in)) {
                            // lightLevel run, one int per entry, the last field of the packed
                            // layout.
                            case READ: for( ListIterator _t = this.entries.listIterator(); _t.hasNext(); ((MapElement) _t.next()).lightLevel = PackingUtils.unpackInt(in));
                                break;
                            case RETURN: break fields;
                            default:
                    }

                    // Closes the top-level group opened after the outer READ.
                    in.exitGroup();
                    break;
                }
                // RETURN or any other answer to the outer marker reads nothing at all.
                case RETURN:
                default:
        }

    }

    /**
     * Reads the older row layout written by writeDataV1: an optional leading 42, the entry count,
     * then each entry's fields in full before the next entry.
     */
    protected void readDataV1(GruntInputStream in, boolean skipSize) throws IOException {

        // When skipSize is false, the leading int is read and must equal 42. That int is consumed
        // even when it differs, and a mismatch or an empty stream leaves entries unchanged.
        if (skipSize || ((in.available() != 0) && (PackingUtils.unpackInt(in) == 42))) {

            // Count checked with pending 0, since nothing else has been counted in this layout.
            int _len = unpackLength(in, 0);
            this.entries = new ArrayList(_len);

            for (int i = 0; i < _len; ++i) {
                MapElement _a = new MapElement();
                // Row order: this entry reads all its own fields before the next one starts,
                // unlike the column runs of readData.
                _a.readFieldsV1(in, false);
                this.entries.add(_a);
            }

        }

    }

    /**
     * Reads one count and rejects it with an IOException if it is negative or if pending plus it
     * exceeds the bytes still available. pending is the sum of sibling counts already read in the
     * same group, so the check applies to the whole group, not just one list.
     */
    private static int unpackLength(GruntInputStream in, int pending) throws IOException {

        int len = PackingUtils.unpackInt(in);

        // pending is widened to long before adding, so two large values cannot wrap to a negative
        // int and pass: 2,000,000,000 + 2,000,000,000 stays 4,000,000,000 rather than becoming
        // negative.
        if (len < 0 || (long) pending + len > in.available()) {
            throw new IOException("Invalid length " + len);
        }

        return len;

    }

    /**
     * Writes the packed layout that readData expects: marker byte 16 before each field, counts
     * straight after the enterGroup of their group, values column by column in list order.
     * Inserting, reordering or dropping a write shifts every later run for the reader. Each entry
     * needs non-null position, shapes and triggers, and each layer non-null elements and flags, or
     * these loops throw NullPointerException.
     */
    @Override
    public void writeData(GruntOutputStream out) throws IOException {

        // Marker and group for the whole message, then the entry count that readData passes
        // through unpackLength.
        out.write(16);
        out.enterGroup();
        PackingUtils.packInt(out, this.entries.size());

        out.write(16);
        // Sprite run, one string per entry in list order.
        for(ListIterator _t = this.entries.listIterator(); _t.hasNext(); PackingUtils.packString(out, ((MapElement)_t.next()).sprite));

        out.write(16);
        // Name run, one string per entry.
        for(ListIterator _t = this.entries.listIterator(); _t.hasNext(); PackingUtils.packString(out, ((MapElement)_t.next()).name));

        out.write(16);
        // originX run, one int per entry.
        for(ListIterator _t = this.entries.listIterator(); _t.hasNext(); PackingUtils.packInt(out, ((MapElement)_t.next()).originX));

        out.write(16);
        // originY run, one int per entry.
        for(ListIterator _t = this.entries.listIterator(); _t.hasNext(); PackingUtils.packInt(out, ((MapElement)_t.next()).originY));

        // Position group: one marker for the group itself, then one marker before each of its
        // three runs; no count is written because each entry has one position.
        out.write(16);
        out.enterGroup();
        out.write(16);

        for(ListIterator _t = this.entries.listIterator(); _t.hasNext(); PackingUtils.packFloat(out, ((MapElement)_t.next()).position.mapX));

        out.write(16);
        for(ListIterator _t = this.entries.listIterator(); _t.hasNext(); PackingUtils.packFloat(out, ((MapElement)_t.next()).position.mapY));

        out.write(16);
        for(ListIterator _t = this.entries.listIterator(); _t.hasNext(); PackingUtils.packString(out, ((MapElement)_t.next()).position.mapName));

        // Closes the position group, then writes the marker for the tag run.
        out.exitGroup();
        out.write(16);

        for(ListIterator _t = this.entries.listIterator(); _t.hasNext(); PackingUtils.packString(out, ((MapElement)_t.next()).tag));

        // Marker and group for the shapes, whose counts follow without a marker of their own.
        out.write(16);
        out.enterGroup();

        // One shape count per entry; readData reads these and allocates the layers before any
        // layer field.
        for(ListIterator _t = this.entries.listIterator(); _t.hasNext(); PackingUtils.packInt(out, ((MapElement)_t.next()).shapes.size()));

        // Marker for the label run, walked entry then layer.
        out.write(16);

        for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
            for(ListIterator _s = ((MapElement)_t.next()).shapes.listIterator(); _s.hasNext(); PackingUtils.packString(out, ((DisplayLayer)_s.next()).label));
        }

        // Marker and nested group for the points inside each layer.
        out.write(16);
        out.enterGroup();

        // One point count per layer, in entry-then-layer order, matching the running-total reads
        // in readData.
        for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
            for(ListIterator _s = ((MapElement)_t.next()).shapes.listIterator(); _s.hasNext(); PackingUtils.packInt(out, ((DisplayLayer)_s.next()).elements.size()));
        }

        out.write(16);

        // mapX of every point, nested entry, layer, point; mapY and mapName follow in the same
        // order.
        for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
            for(ListIterator _s = ((MapElement)_t.next()).shapes.listIterator(); _s.hasNext();) {
                for(ListIterator _e = ((DisplayLayer)_s.next()).elements.listIterator(); _e.hasNext(); PackingUtils.packFloat(out, ((LocationMessage)_e.next()).mapX));
            }
        }

        out.write(16);

        for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
            for(ListIterator _s = ((MapElement)_t.next()).shapes.listIterator(); _s.hasNext();) {
                for(ListIterator _e = ((DisplayLayer)_s.next()).elements.listIterator(); _e.hasNext(); PackingUtils.packFloat(out, ((LocationMessage)_e.next()).mapY));
            }
        }

        out.write(16);

        for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
            for(ListIterator _s = ((MapElement)_t.next()).shapes.listIterator(); _s.hasNext();) {
                for(ListIterator _e = ((DisplayLayer)_s.next()).elements.listIterator(); _e.hasNext(); PackingUtils.packString(out, ((LocationMessage)_e.next()).mapName));
            }
        }

        // Closes the points group; the next marker begins the flags run.
        out.exitGroup();
        out.write(16);

        // Flags are interleaved per layer, each count immediately followed by that layer's
        // booleans, matching readData's single flags pass.
        for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
            for(ListIterator _s = ((MapElement)_t.next()).shapes.listIterator(); _s.hasNext();) {
                PackingUtils.packInt(out, ((DisplayLayer)_s.next()).flags.size());

                // _s.previous() steps back to the layer just returned by next(), so its own flags
                // are written. The _s.next() below moves past it again, keeping the outer loop on
                // track.
                for(ListIterator _f = ((DisplayLayer)_s.previous()).flags.listIterator(); _f.hasNext(); PackingUtils.packBoolean(out, (Boolean)_f.next()));

                _s.next();
            }
        }

        // Order run, one int per layer.
        out.write(16);

        for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
            for(ListIterator _s = ((MapElement)_t.next()).shapes.listIterator(); _s.hasNext(); PackingUtils.packInt(out, ((DisplayLayer)_s.next()).order));
        }

        // Depth run, one int per layer.
        out.write(16);

        for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
            for(ListIterator _s = ((MapElement)_t.next()).shapes.listIterator(); _s.hasNext(); PackingUtils.packInt(out, ((DisplayLayer)_s.next()).depth));
        }

        // Visible run, one boolean per layer.
        out.write(16);

        for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
            for(ListIterator _s = ((MapElement)_t.next()).shapes.listIterator(); _s.hasNext(); PackingUtils.packBoolean(out, ((DisplayLayer)_s.next()).visible));
        }

        // Enabled run, one boolean per layer, the last field of the shapes group.
        out.write(16);

        for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
            for(ListIterator _s = ((MapElement)_t.next()).shapes.listIterator(); _s.hasNext(); PackingUtils.packBoolean(out, ((DisplayLayer)_s.next()).enabled));
        }

        // Closes the shapes group and opens the triggers group with its marker.
        out.exitGroup();
        out.write(16);
        out.enterGroup();

        // One trigger count per entry, with no marker, read back under a running total.
        for(ListIterator _t = this.entries.listIterator(); _t.hasNext(); PackingUtils.packInt(out, ((MapElement)_t.next()).triggers.size()));

        out.write(16);

        // actionType run; the seven runs after it follow the same entry-then-trigger order as
        // readData.
        for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
            for(ListIterator _r = ((MapElement)_t.next()).triggers.listIterator(); _r.hasNext(); PackingUtils.packString(out, ((ActionMessage)_r.next()).actionType));
        }

        out.write(16);

        for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
            for(ListIterator _r = ((MapElement)_t.next()).triggers.listIterator(); _r.hasNext(); PackingUtils.packString(out, ((ActionMessage)_r.next()).actionData));
        }

        out.write(16);

        for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
            // count run, one int per trigger.
            for(ListIterator _r = ((MapElement)_t.next()).triggers.listIterator(); _r.hasNext(); PackingUtils.packInt(out, ((ActionMessage)_r.next()).count));
        }

        out.write(16);

        for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
            // enabled run, one boolean per trigger.
            for(ListIterator _r = ((MapElement)_t.next()).triggers.listIterator(); _r.hasNext(); PackingUtils.packBoolean(out, ((ActionMessage)_r.next()).enabled));
        }

        out.write(16);

        for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
            for(ListIterator _r = ((MapElement)_t.next()).triggers.listIterator(); _r.hasNext(); PackingUtils.packString(out, ((ActionMessage)_r.next()).name));
        }

        out.write(16);

        for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
            for(ListIterator _r = ((MapElement)_t.next()).triggers.listIterator(); _r.hasNext(); PackingUtils.packString(out, ((ActionMessage)_r.next()).value));
        }

        out.write(16);

        for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
            for(ListIterator _r = ((MapElement)_t.next()).triggers.listIterator(); _r.hasNext(); PackingUtils.packString(out, ((ActionMessage)_r.next()).message));
        }

        out.write(16);

        for(ListIterator _t = this.entries.listIterator(); _t.hasNext();) {
            // Flag run, the last trigger field.
            for(ListIterator _r = ((MapElement)_t.next()).triggers.listIterator(); _r.hasNext(); PackingUtils.packBoolean(out, ((ActionMessage)_r.next()).flag));
        }

        // Closes the triggers group; the three scalar runs below belong to the top-level group.
        out.exitGroup();
        out.write(16);

        // sortOrder run, one int per entry.
        for(ListIterator _t = this.entries.listIterator(); _t.hasNext(); PackingUtils.packInt(out, ((MapElement)_t.next()).sortOrder));

        out.write(16);

        // groupId run, one int per entry.
        for(ListIterator _t = this.entries.listIterator(); _t.hasNext(); PackingUtils.packInt(out, ((MapElement)_t.next()).groupId));

        out.write(16);

        // lightLevel run, the last field readData looks for.
        for(ListIterator _t = this.entries.listIterator(); _t.hasNext(); PackingUtils.packInt(out, ((MapElement)_t.next()).lightLevel));

        // Closes the top-level group opened at the start of this method.
        out.exitGroup();

    }

    /**
     * Writes the older row layout: the int 42 that readDataV1 checks when skipSize is false, the
     * entry count, then each entry's own V1 fields in list order.
     */
    @Override
    public void writeDataV1(GruntOutputStream out) throws IOException {

        PackingUtils.packInt(out, 42);
        PackingUtils.packInt(out, this.entries.size());

        for(ListIterator _t = this.entries.listIterator(); _t.hasNext(); ((MapElement)_t.next()).writeDataV1(out));

    }
}
