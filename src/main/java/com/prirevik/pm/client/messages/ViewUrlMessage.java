/*
 * Carries a single url string in two wire layouts. The stream constructor picks V1 when the body
 * starts with 42 and three zero bytes, and the marked layout when it starts with 43. An empty body
 * marks V1 and keeps the empty url. writeData emits a 16 byte then the string, and writeDataV1
 * emits a packed 42 then the string.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class ViewUrlMessage extends GruntMessage {
	
	private static final String ORIGINAL_NAME = "ViewURL1";
	public String url = "";
	
	public ViewUrlMessage() {
		super(ORIGINAL_NAME);
	}

	public ViewUrlMessage(GruntInputStream in) throws IOException {
		super(ORIGINAL_NAME, in);
		if (in.available() == 0) {
			setVersion(GruntVersion.V1);
		} else {
			int originId = in.read();
			if (originId == 42) { // do old grunt
				// A 42 followed by anything but three zeros leaves url empty and skips setVersion.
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
		// Only a READ result fills url. Every other result leaves it empty.
		switch (this.shouldReadNext(16, in)){
		default:
			break;
		case READ:
			url = PackingUtils.unpackString(in);
			break;
		}
	}

	protected void readFromStream(GruntInputStream in, boolean isRoot) throws IOException {
		if (!isRoot) {
			// isRoot skips the marker check because the constructor has already read the header,
			// so the string is unpacked straight away.
			if (in.available() == 0 || PackingUtils.unpackInt(in) != 42) {
				return; // no field marker
			}
		}
		url = PackingUtils.unpackString(in);
	}

	@Override
	public void writeData(GruntOutputStream out) throws IOException {
		out.write(16); // field marker
		PackingUtils.packString(out, url);
	}

	@Override
	public void writeDataV1(GruntOutputStream out) throws IOException {
		PackingUtils.packInt(out, 42); // field marker
		PackingUtils.packString(out, url);
	}
}
