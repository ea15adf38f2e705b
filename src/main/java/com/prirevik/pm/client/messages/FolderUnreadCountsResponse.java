package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wire message carrying the unread count of each topic folder, as a map of String keys to Integer
 * values.
 */
public class FolderUnreadCountsResponse extends GruntMessage {
	/**	The message name */
	private static final String MESSAGE_NAME = "FolderUnreadCountsResponse" + 1;

	/**
	 * The map is raw and is not type-checked; the writers cast keys to String and values to
	 * Integer, so other types throw ClassCastException when written.
	 */
	public Map unreadCounts = new HashMap(0);

	/**
	 * Creates and empty (default) message object
	 */
	public FolderUnreadCountsResponse() {
		super(MESSAGE_NAME);
	}

	/**
	 * Creates a message object and loads data from stream
	 */
	public FolderUnreadCountsResponse(GruntInputStream in) throws IOException {
		super(MESSAGE_NAME, in);
		if (in.available() == 0) {
			setVersion(GruntVersion.V1);
		}
		else {
			/* Read the version, V1 messages go through one code base, V2 messages go through another */
			int version = in.read();
			if (version == 42) {
				/* A V1 version byte must be followed by three zero bytes */
				if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
					setVersion(GruntVersion.V1);
					readFieldsV1(in, true);
				}
			}
			else if (version == 43) {
				readFields(in);
			}
			else {
				throw new RuntimeException("Incompatable grunt version '" + version + "'");
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected void readFields(final GruntInputStream in) throws IOException {
		if (in.available() == 0) {
			return;
		}

		// Layout is tag 16, a count n, n keys, then n values, with the key at position i matching
		// the value at position i.
		switch (shouldReadNext(16, in)) {
			case READ: {
				List lengths = new ArrayList();
				// Replaces any existing map, so a READ never merges with earlier contents.
				this.unreadCounts = new HashMap(0);
				lengths.add(PackingUtils.unpackInt(in));

				//Put the keys in a list, because the Map collections don't guarantee order
				List keyLists = new ArrayList();
				keyLists.add(new ArrayList());
				// A count of zero or less reads no keys and leaves the map empty.
				for (int i = (Integer) lengths.get(0); i-- > 0;) {
					final String key = PackingUtils.unpackString(in);
					((List) keyLists.get(0)).add(key);
				}

				//Put the values in a list, in the same order as the keys
				List valueLists = new ArrayList();
				valueLists.add(new ArrayList());
				for (int i = (Integer) lengths.get(0); i-- > 0;) {
					final Integer value = PackingUtils.unpackInt(in);
					((List) valueLists.get(0)).add(value);
				}

				//Now iterate over the keys and load in the values
				List keys = (List) keyLists.get(0);
				List values = (List) valueLists.get(0);
				int count = (Integer) lengths.get(0);
				// Keys and values are paired by index; a repeated key keeps the value that appears
				// later.
				for (int i = 0; i < count; i++) {
					this.unreadCounts.put(keys.get(i), values.get(i));
				}

				break;
			}
			default:
				break;
		}
	}

	/**
	 * V1 layout interleaves each key with its value after a single leading count.
	 */
	protected void readFieldsV1(final GruntInputStream in, boolean hasData) throws IOException {
		if (hasData || (in.available() != 0 && PackingUtils.unpackInt(in) == 42)) {
			final int mapLength = PackingUtils.unpackInt(in);
			// Initial capacity is clamped to the bytes actually available, so a large or negative
			// count cannot force a huge allocation; a negative count also reads no entries.
			this.unreadCounts = new HashMap(Math.max(0, Math.min(mapLength, in.available())));
			for (int i = 0; i < mapLength; i++) {
				final String key = PackingUtils.unpackString(in);
				final Integer value = PackingUtils.unpackInt(in);
				this.unreadCounts.put(key, value);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void writeData(GruntOutputStream out) throws IOException {
		out.write(16);
		// The count is written before the keys, and readFields relies on it to know how many keys
		// and values follow.
		PackingUtils.packInt(out, this.unreadCounts.size());

		//Put the map's keys in a list, because Map collections don't guarantee order
		Map keyOrder = new HashMap();
		// Keys are recorded as they are written so the values can be emitted in exactly the same
		// order.
		keyOrder.put(this.unreadCounts, new ArrayList());
		for (String key : (Set<String>) this.unreadCounts.keySet()) {
			PackingUtils.packString(out, key);
			((List) keyOrder.get(this.unreadCounts)).add(key);
		}

		//Use the go-between list from earlier so that we iterate over the map's values in the same order
		for (String curCollItem : (List<String>) keyOrder.get(this.unreadCounts)) {
			PackingUtils.packInt(out, (Integer) this.unreadCounts.get(curCollItem));
		}
	}

	@Override
	public void writeDataV1(GruntOutputStream out) throws IOException {

		PackingUtils.packInt(out, 42);
		PackingUtils.packInt(out, this.unreadCounts.size());
		// Entries are written interleaved in whatever order the map iterates, matching
		// readFieldsV1.
		for (Map.Entry entry : (Set<Map.Entry>) this.unreadCounts.entrySet()) {
			PackingUtils.packString(out, (String) entry.getKey());
			PackingUtils.packInt(out, (Integer) entry.getValue());
		}
	}
}
