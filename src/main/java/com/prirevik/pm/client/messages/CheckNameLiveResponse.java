/*
 * Holds a reply with an availability flag, a suggested name and an error message, and converts it
 * to and from a Grunt stream in two layouts. The stream constructor picks the layout from the
 * leading bytes. A V1 header leads to readV1Fields, a byte of 43 leads to readFields, and an empty
 * stream keeps the defaults. The two writers emit the fields in the order their readers consume
 * them.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class CheckNameLiveResponse extends GruntMessage {

	public Boolean available;
	public String suggestedName;
	public String errorMessage;

	public CheckNameLiveResponse() {
		super(messageType);
		this.available = false;
		this.suggestedName = "";
		this.errorMessage = "";
	}

	public CheckNameLiveResponse(GruntInputStream stream) throws IOException {
		super(messageType, stream);
		this.available = false;
		this.suggestedName = "";
		this.errorMessage = "";
		// An empty stream counts as V1, with every field left at its default.
		if (stream.available() == 0) {
			this.setVersion(GruntVersion.V1);
			return;
		}

		int version = stream.read();
		// Only the exact bytes 42, 0, 0, 0 select V1. They are already consumed, so readV1Fields
		// is told to skip its first marker check.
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

		if (version != 43) {
			throw new RuntimeException("Incompatable grunt version '" + version + "'");
		} else {
			this.readFields(stream);
		}
	}

	/**
	 * Each field is optional. If bytes remain, shouldReadNext is asked with 16. READ unpacks the
	 * field, RETURN stops with later fields at their defaults, and any other result skips to the
	 * next field.
	 */
	protected void readFields(GruntInputStream stream) throws IOException {
		// available
		if (stream.available() != 0) {
			switch (this.shouldReadNext(16, stream)) {
			case READ:
				this.available = PackingUtils.unpackBoolean(stream);
				break;
			case RETURN:
				return;
			default:
			}
		}
		// suggestedName
		if (stream.available() != 0) {
			switch (this.shouldReadNext(16, stream)) {
			case READ:
				this.suggestedName = PackingUtils.unpackString(stream);
				break;
			case RETURN:
				return;
			default:
			}
		}
		// errorMessage
		if (stream.available() != 0) {
			switch (this.shouldReadNext(16, stream)) {
			case READ:
				this.errorMessage = PackingUtils.unpackString(stream);
				break;
			default:
			}
		}
	}

	/**
	 * Each later field needs remaining bytes and a packed 42 before it, so a short stream leaves
	 * the rest at defaults.
	 */
	protected void readV1Fields(GruntInputStream stream, boolean skipCheck) throws IOException {
		if (skipCheck || (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42)) {
			this.available = PackingUtils.unpackBoolean(stream);
			if (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
				this.suggestedName = PackingUtils.unpackString(stream);
				if (stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
					this.errorMessage = PackingUtils.unpackString(stream);
				}
			}
		}
	}

	@Override
	public void writeData(GruntOutputStream stream) throws IOException {
		// Each byte 16 matches the value readFields passes to shouldReadNext.
		stream.write(16);
		PackingUtils.packBoolean(stream, this.available);
		stream.write(16);
		PackingUtils.packString(stream, this.suggestedName);
		stream.write(16);
		PackingUtils.packString(stream, this.errorMessage);

	}

	@Override
	public void writeDataV1(GruntOutputStream stream) throws IOException {
		PackingUtils.packInt(stream, 42);
		PackingUtils.packBoolean(stream, this.available);
		PackingUtils.packInt(stream, 42);
		PackingUtils.packString(stream, this.suggestedName);
		PackingUtils.packInt(stream, 42);
		PackingUtils.packString(stream, this.errorMessage);
	}

	private static final String messageType = "CheckNameLiveResponse1";
}
