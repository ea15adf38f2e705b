/*
 * Carries one Boolean, inUse, which defaults to false, and serializes it in a tagged layout (byte
 * 16, then the boolean) or a V1 layout (int 42, then the boolean); the stream constructor picks
 * the reader from its first byte.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class NameInUseResponse extends GruntMessage {

	private static final String messageName = "NameInUseResponse1";
	public Boolean inUse;

	
	public NameInUseResponse() {
		super(messageName);
		inUse = false;
	}

	public NameInUseResponse(GruntInputStream in) throws IOException {
		super(messageName, in);
		inUse = false;
		// Empty input decodes as a V1 message whose inUse is false.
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
				// Any first byte other than 43 or 42 ends decoding with an unchecked
				// RuntimeException rather than an IOException.
				throw new RuntimeException("Incompatable grunt version '" + version + "'");
			}
		}
	}

	protected void readData(GruntInputStream in) throws IOException {
		if ( in.available() != 0 ) {
			switch ( shouldReadNext(16, in) ) {
				case READ:
					inUse = PackingUtils.unpackBoolean(in);
				break;
			}
		}
	}

	protected void readDataV1(GruntInputStream in, boolean verify) throws IOException {
		if ( verify || in.available() != 0 ) {
			if ( verify || PackingUtils.unpackInt(in) == 42 ) {
				inUse = PackingUtils.unpackBoolean(in);
			}
		}
	}

	@Override
	public void writeData(GruntOutputStream out) throws IOException {

		out.write(16);
		PackingUtils.packBoolean(out, inUse);
	}

	@Override
	public void writeDataV1(GruntOutputStream out) throws IOException {

		// The stream constructor recognizes this leading marker as a 42 byte followed by three
		// zero bytes.
		PackingUtils.packInt(out, 42);
		PackingUtils.packBoolean(out, inUse);
	}
}
