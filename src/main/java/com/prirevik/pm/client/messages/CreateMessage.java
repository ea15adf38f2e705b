/*
 * Builds and parses a message carrying a name, a type and a count, in two wire layouts. The stream
 * constructor looks at the first body byte to choose the layout. A 42 followed by three zero bytes
 * selects the V1 layout, which readFromStream reads. A 43 selects the marked layout, which
 * readFields reads. An empty body marks the message V1 and keeps the defaults. writeData and
 * writeDataV1 emit the fields in the same order their readers consume them, so any field
 * reordering must be applied to all four methods together.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class CreateMessage extends GruntMessage {
	
	private static final String ORIGINAL_NAME = "Create1";
	public String name = "";
	public String type = "";
	public Integer count = 0;
	
	public CreateMessage() {
		super(ORIGINAL_NAME);
	}

	public CreateMessage(GruntInputStream in) throws IOException {
		super(ORIGINAL_NAME, in);
		// No bytes after the base header means there is no body, so the fields keep their declared
		// defaults.
		if (in.available() == 0) {
			setVersion(GruntVersion.V1);
		} else {
			int originId = in.read();
			if (originId == 42) { // do old grunt
				if (in.read() != 0 || in.read() != 0 || in.read() != 0) { // V1 header: three zero bytes follow
					// A 42 that is not followed by three zeros ends parsing here without calling
					// setVersion, and the fields keep their defaults.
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
		// A READ result unpacks the field. RETURN stops parsing and leaves later fields at their
		// defaults. Any other result skips to the next field without reading this one.
		switch (this.shouldReadNext(16, in)){
		default:
			break;
		case READ:
			name = PackingUtils.unpackString(in);
			break;
		case RETURN: return;
		}
		if (in.available() == 0)
			return;
		switch (this.shouldReadNext(16, in)){
		default:
			break;
		case READ:
			type = PackingUtils.unpackString(in);
			break;
		case RETURN: return;
		}
		if (in.available() == 0)
			return;
		switch (this.shouldReadNext(16, in)){
		default:
			break;
		case READ:
			count = PackingUtils.unpackInt(in);
			break;
		}
	}

	protected void readFromStream(GruntInputStream in, boolean isRoot) throws IOException {
		if (!isRoot) {
			// isRoot skips the marker check before the first field because the constructor has
			// already consumed the four header bytes.
			if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) {
				return; // no field marker
			}
		}
		name = PackingUtils.unpackString(in);
		if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) {
			return; // no field marker
		}
		type = PackingUtils.unpackString(in);
		if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) {
			return; // no field marker
		}
		count = PackingUtils.unpackInt(in);
	}

	@Override
	public void writeData(GruntOutputStream out) throws IOException {
		// The marked layout uses the single byte 16 before each field, while writeDataV1 uses a
		// packed int 42.
		out.write(16); // field marker
		PackingUtils.packString(out, name);
		out.write(16); // field marker
		PackingUtils.packString(out, type);
		out.write(16); // field marker
		PackingUtils.packInt(out, count);
	}

	@Override
	public void writeDataV1(GruntOutputStream out) throws IOException {
		PackingUtils.packInt(out, 42); // field marker
		PackingUtils.packString(out, name);
		PackingUtils.packInt(out, 42); // field marker
		PackingUtils.packString(out, type);
		PackingUtils.packInt(out, 42); // field marker
		PackingUtils.packInt(out, count);
	}
}
