/*
 * Holds a transaction id and a product id and converts them to and from two encodings. One is
 * tagged: readFields and writeData, with each field after a 16 tag. The other is legacy:
 * readFieldsLegacy and writeDataV1, with each field after an int marker 42. The stream constructor
 * chooses the decoder from the leading bytes. Either decoder leaves a field as an empty string
 * when the stream ends before that field.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class InAppPurchaseVerifiedAndGivenMessage extends GruntMessage {
	private static final String MESSAGE_NAME = "InAppPurchaseVerifiedAndGiven1";

	public String transactionId;
	public String productId;

	public InAppPurchaseVerifiedAndGivenMessage() {
		super(MESSAGE_NAME);
		this.transactionId = "";
		this.productId = "";
	}

	/**
	 * Both ids are reset to empty strings before decoding. An empty body gives the legacy version
	 * with both ids empty, and a first byte other than 42 or 43 throws.
	 */
	public InAppPurchaseVerifiedAndGivenMessage(GruntInputStream stream) throws IOException {
		super(MESSAGE_NAME, stream);
		this.transactionId = "";
		this.productId = "";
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
	 * Each id is read only if bytes remain and shouldReadNext(16, stream) answers READ. RETURN
	 * after the first id stops before the product id is read.
	 */
	protected void readFields(GruntInputStream stream) throws IOException {
		if(stream.available() != 0) {
			switch(this.shouldReadNext(16, stream)) {
			case READ:
				this.transactionId = PackingUtils.unpackString(stream);
				break;
			case RETURN:
				return;
			default:
			}
		}

		if(stream.available() != 0) {
			switch(this.shouldReadNext(16, stream)) {
			case READ:
				this.productId = PackingUtils.unpackString(stream);
			default:
			}
		}

	}

	/**
	 * productId is read only if its own 42 marker is present. With alreadyDiscriminated true, the
	 * first marker check is skipped because the constructor has already read it.
	 */
	protected void readFieldsLegacy(GruntInputStream stream, boolean alreadyDiscriminated) throws IOException {
		if(alreadyDiscriminated || stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
			this.transactionId = PackingUtils.unpackString(stream);
			if(stream.available() != 0 && PackingUtils.unpackInt(stream) == 42) {
				this.productId = PackingUtils.unpackString(stream);
			}
		}

	}

	@Override
	public void writeData(GruntOutputStream stream) throws IOException {
		stream.write(16);
		PackingUtils.packString(stream, this.transactionId);
		stream.write(16);
		PackingUtils.packString(stream, this.productId);
	}

	@Override
	public void writeDataV1(GruntOutputStream stream) throws IOException {
		// The marker and value order mirrors readFieldsLegacy: transactionId first, then
		// productId.
		PackingUtils.packInt(stream, 42);
		PackingUtils.packString(stream, this.transactionId);
		PackingUtils.packInt(stream, 42);
		PackingUtils.packString(stream, this.productId);
	}
}
