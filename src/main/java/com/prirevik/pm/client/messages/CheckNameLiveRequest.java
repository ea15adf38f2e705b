/*
 * Carries one name string and serializes it in a tagged layout (byte 16, then the string) or a V1
 * layout (int 42, then the string); the stream constructor picks the reader from the first byte.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class CheckNameLiveRequest extends GruntMessage {

	private static final String messageName = "CheckNameLiveRequest1";
	public String name;

	
	public CheckNameLiveRequest() {
		super(messageName);
		name = "";
	}

	public CheckNameLiveRequest(GruntInputStream in) throws IOException {
		super(messageName, in);
		name = "";
		// With no bytes left, the message is V1 and name stays the empty string rather than null.
		if ( in.available() == 0 ) {
			setVersion(GruntVersion.V1);
		} else {
			int version = in.read();
			// 43 marks a version 2 message, 42 a V1 field marker
			if (version==43) {

				readData(in);
			}else if ( version == 42 ) {
				// verify that this is a V1 message


				if ( in.read() == 0 && in.read() == 0 && in.read() == 0 ) {
					setVersion(GruntVersion.V1);

					readDataV1(in, true);
				}
			} else {
				throw new RuntimeException("Incompatable grunt version '" + version + "'");
			}
		}
	}

	protected void readData(GruntInputStream in) throws IOException {
		// If the stream ends early or shouldReadNext gives any answer but READ, name stays empty.
		if ( in.available() != 0 ) {
			switch ( shouldReadNext(16, in) ) {
				case READ:
					name = PackingUtils.unpackString(in);
				break;
			}
		}
	}

	protected void readDataV1(GruntInputStream in, boolean verify) throws IOException {
		// With verify false, the caller has not consumed the marker, so the leading int must equal
		// 42 before the string is read; otherwise name is left as it was.
		if ( verify || in.available() != 0 ) {
			if ( verify || PackingUtils.unpackInt(in) == 42 ) {
				name = PackingUtils.unpackString(in);
			}
		}
	}

	@Override
	public void writeData(GruntOutputStream out) throws IOException {

		out.write(16);
		PackingUtils.packString(out, name);
	}

	@Override
	public void writeDataV1(GruntOutputStream out) throws IOException {

		PackingUtils.packInt(out, 42);
		PackingUtils.packString(out, name);
	}
}
