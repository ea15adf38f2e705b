/*
 * Carries one name string in either of two encodings. The tagged form is read by readFields and
 * written by writeData with a 16 tag. The legacy form is read by readFieldsLegacy and written by
 * writeDataV1 with a 42 int marker. The stream constructor picks the decoder from the leading
 * bytes, and the name stays an empty string whenever it is not decoded.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class NameInUseMessage extends GruntMessage {
	private static final String MESSAGE_NAME = "NameInUse1";

	public String name;

	public NameInUseMessage() {
		super(MESSAGE_NAME);
		this.name = "";
	}

	/**
	 * An empty body leaves the name empty and sets the legacy version. If any of the three bytes
	 * after 42 is not zero, nothing more is read.
	 */
	public NameInUseMessage(GruntInputStream stream) throws IOException {
		super(MESSAGE_NAME, stream);
		this.name = "";
		if(stream.available() == 0) {
			this.setVersion(GruntVersion.V1);
		} else {
			// 42 followed by three zero bytes marks the legacy V1 format, 43 the current one
			int firstByte = stream.read();
			if(firstByte == 42) {
				firstByte = stream.read();
				if(firstByte == 0) {
					firstByte = stream.read();
					if(firstByte == 0) {
						firstByte = stream.read();
						if(firstByte == 0) {
							this.setVersion(GruntVersion.V1);
							this.readFieldsLegacy(stream, true);
						}
					}
				}
			} else {
				if(firstByte != 43) {
					throw new RuntimeException("Incompatable grunt version \'" + firstByte + "\'");
				}

				this.readFields(stream);
			}
		}

	}

	/**
	 * The name is read only when bytes remain and shouldReadNext(16, stream) answers READ; any
	 * other answer leaves it empty.
	 */
	protected void readFields(GruntInputStream stream) throws IOException {
		if(stream.available() != 0) {
			switch(this.shouldReadNext(16, stream)) {
			case READ:
				this.name = PackingUtils.unpackString(stream);
			default:
			}
		}

	}

	/**
	 * When alreadyDiscriminated is true, the name is read directly, because the caller has already
	 * consumed the marker.
	 */
	protected void readFieldsLegacy(GruntInputStream stream, boolean alreadyDiscriminated) throws IOException {
		if(alreadyDiscriminated || stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
			this.name = PackingUtils.unpackString(stream);
		}

	}

	@Override
	public void writeData(GruntOutputStream stream) throws IOException {
		stream.write(16);
		PackingUtils.packString(stream, this.name);
	}

	@Override
	public void writeDataV1(GruntOutputStream stream) throws IOException {
		// Writes the marker that readFieldsLegacy checks before the name when it is called with
		// alreadyDiscriminated false.
		PackingUtils.packInt(stream, 42);
		PackingUtils.packString(stream, this.name);
	}
}
