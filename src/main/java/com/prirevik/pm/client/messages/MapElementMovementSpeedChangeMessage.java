/*
 * Holds an element id, a speed and a layer name, and converts them to and from two wire layouts.
 * The stream constructor reads the first body byte. A 42 followed by three zero bytes parses
 * through readFromStream as V1. A 43 parses through readFields, which expects a 16 marker per
 * field. Any other value throws. An empty body marks V1 with defaults. The writers emit elementId,
 * speed and layer in the order the readers expect, so these four methods must change together.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class MapElementMovementSpeedChangeMessage extends GruntMessage {
	
	private static final String ORIGINAL_NAME = "MapElementMovementSpeedChange1";
	public String elementId = "";
	public Integer speed = 0;
	/**
	 * The default is "map", not empty, so a body that ends before the third field still yields
	 * "map".
	 */
	public String layer = "map";
	
	public MapElementMovementSpeedChangeMessage() {
		super(ORIGINAL_NAME);
	}

	public MapElementMovementSpeedChangeMessage(GruntInputStream in) throws IOException {
		super(ORIGINAL_NAME, in);
		if (in.available() == 0) {
			setVersion(GruntVersion.V1);
		} else {
			int originId = in.read();
			if (originId == 42) { // do old grunt
				if (in.read() != 0 || in.read() != 0 || in.read() != 0) { // V1 header: three zero bytes follow
					// A bad V1 header stops parsing with every field at its default and no
					// setVersion call from this constructor.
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
		// READ unpacks elementId. RETURN abandons the remaining fields. Any other result skips
		// this field and goes on to speed.
		switch (this.shouldReadNext(16, in)){
		default:
			break;
		case READ:
			elementId = PackingUtils.unpackString(in);
			break;
		case RETURN: return;
		}
		if (in.available() == 0)
			return;
		switch (this.shouldReadNext(16, in)){
		default:
			break;
		case READ:
			speed = PackingUtils.unpackInt(in);
			break;
		case RETURN: return;
		}
		if (in.available() == 0)
			return;
		// This last switch has no separate RETURN branch, so every non-READ result leaves layer as
		// it stands and the method ends.
		switch (this.shouldReadNext(16, in)){
		default:
			break;
		case READ:
			layer = PackingUtils.unpackString(in);
			break;
		}
	}

	protected void readFromStream(GruntInputStream in, boolean isRoot) throws IOException {
		if (!isRoot) {
			// When called with isRoot true, the first field follows the header directly, because
			// the constructor has already consumed it.
			if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) {
				return; // no field marker
			}
		}
		elementId = PackingUtils.unpackString(in);
		if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) {
			return; // no field marker
		}
		speed = PackingUtils.unpackInt(in);
		// If the stream runs out or the next packed int is not 42, layer keeps "map" while
		// elementId and speed stay as read.
		if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) {
			return; // no field marker
		}
		layer = PackingUtils.unpackString(in);
	}

	@Override
	public void writeData(GruntOutputStream out) throws IOException {
		out.write(16); // field marker
		PackingUtils.packString(out, elementId);
		out.write(16); // field marker
		PackingUtils.packInt(out, speed);
		out.write(16); // field marker
		PackingUtils.packString(out, layer);
	}

	@Override
	public void writeDataV1(GruntOutputStream out) throws IOException {
		PackingUtils.packInt(out, 42); // field marker
		PackingUtils.packString(out, elementId);
		PackingUtils.packInt(out, 42); // field marker
		PackingUtils.packInt(out, speed);
		PackingUtils.packInt(out, 42); // field marker
		PackingUtils.packString(out, layer);
	}
}
