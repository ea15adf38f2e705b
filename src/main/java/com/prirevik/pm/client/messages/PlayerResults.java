/*
 * Carries a result id and a list of player entries. Each entry holds teams of display layers, and
 * each layer holds locations and flags; the message serializes all of this in two layouts. The
 * tagged layout written by writeData is columnar: for each collection it writes the size first,
 * then one tagged column per field, holding that field for every entry, and it opens a group for
 * each inner collection. readData mirrors this by first building empty entries from the counts and
 * then filling them column by column. The V1 layout writes the id, the count and each entry's own
 * V1 form, and checkCount bounds every count taken from the stream.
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

public class PlayerResults extends GruntMessage {

	private static final String messageName = "PlayerResults1";
	/**
	 * Defaults are 0 and an empty list, kept when the stream ends early or holds no V1 player
	 * block.
	 */
	public Integer resultId;
	public List<PlayerEntryMessage> players;

	
	public PlayerResults() {
		super(messageName);
		resultId = 0;
		players = new ArrayList<PlayerEntryMessage>(0);
	}

	public PlayerResults(GruntInputStream in) throws IOException {
		super(messageName, in);
		resultId = 0;
		players = new ArrayList<PlayerEntryMessage>(0);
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

	/**
	 * Each column is read only while bytes remain and shouldReadNext answers READ; on RETURN
	 * decoding stops at once, and every later column keeps the defaults the empty entries were
	 * built with.
	 */
	protected void readData(GruntInputStream in) throws IOException {
		if ( in.available() != 0 ) {
			switch ( shouldReadNext(16, in) ) {
				case READ:
					resultId = PackingUtils.unpackInt(in);
				break;
				case RETURN:
					return;
			}
		}
		if ( in.available() != 0 ) {
			switch ( shouldReadNext(16, in) ) {
				case READ:
					in.enterGroup();
					// The player count is the first value inside the group, with no tag of its
					// own, and the empty entries must exist before any column loop can fill them;
					// a count of 0 leaves every column loop with nothing to read.
					int playersCount = checkCount(PackingUtils.unpackInt(in), in);
					players = new ArrayList<PlayerEntryMessage>(playersCount);
					for (int index=0; index < playersCount; index++) {
						PlayerEntryMessage entry = new PlayerEntryMessage();

						players.add(entry);
					}
					// Each column loop reads exactly one value per existing entry, in list order,
					// so writeData must emit the columns in this same order or values land on the
					// wrong fields.
					if ( in.available() != 0 ) {
						switch ( shouldReadNext(16, in) ) {
							case READ:
								for (PlayerEntryMessage entry : players) {
									entry.playerName = PackingUtils.unpackString(in);
								}
							break;
							case RETURN:
								return;
						}
					}
					if ( in.available() != 0 ) {
						switch ( shouldReadNext(16, in) ) {
							case READ:
								for (PlayerEntryMessage entry : players) {
									entry.playerTitle = PackingUtils.unpackString(in);
								}
							break;
							case RETURN:
								return;
						}
					}
					if ( in.available() != 0 ) {
						switch ( shouldReadNext(16, in) ) {
							case READ:
								in.enterGroup();
								// total sums the teams counts across all players and serves only
								// to bound that sum. For example, with 10 bytes available, counts
								// 4 and 5 give 9 and pass, but a third count of 3 makes 12 and
								// throws.
								int total = 0;
								for (PlayerEntryMessage entry : players) {
									int teamsCount = checkCount(PackingUtils.unpackInt(in), in);
									total = checkCount(total + teamsCount, in);
									// Each player's team list is sized from that player's own
									// count, so the label and later team columns read one value
									// per team, player by player.
									entry.teams = new ArrayList<DisplayLayer>(teamsCount);
									for (int index=0; index < teamsCount; index++) {
										DisplayLayer entry1 = new DisplayLayer();

										entry.teams.add(entry1);
									}
								}
								if ( in.available() != 0 ) {
									switch ( shouldReadNext(16, in) ) {
										case READ:
											for (PlayerEntryMessage entry1 : players) {
												for (DisplayLayer entry2 : entry1.teams) {
													entry2.label = PackingUtils.unpackString(in);
												}
											}
										break;
										case RETURN:
											return;
									}
								}
								if ( in.available() != 0 ) {
									switch ( shouldReadNext(16, in) ) {
										case READ:
											in.enterGroup();
											// total2 bounds the element counts the same way,
											// summed over every team of every player in player
											// order, then team order.
											int total2 = 0;
											for (PlayerEntryMessage entry1 : players) {
												for (DisplayLayer entry2 : entry1.teams) {
													int elementsCount = checkCount(PackingUtils.unpackInt(in), in);
													total2 = checkCount(total2 + elementsCount, in);
													entry2.elements = new ArrayList<LocationMessage>(elementsCount);
													for (int index=0; index < elementsCount; index++) {
														LocationMessage entry3 = new LocationMessage();

														entry2.elements.add(entry3);
													}
												}
											}
											// The x, y and name columns each walk players, then
											// teams, then elements, matching the nesting used by
											// writeData.
											if ( in.available() != 0 ) {
												switch ( shouldReadNext(16, in) ) {
													case READ:
														for (PlayerEntryMessage entry2 : players) {
															for (DisplayLayer entry3 : entry2.teams) {
																for (LocationMessage entry4 : entry3.elements) {
																	entry4.mapX = PackingUtils.unpackFloat(in);
																}
															}
														}
													break;
													case RETURN:
														return;
												}
											}
											if ( in.available() != 0 ) {
												switch ( shouldReadNext(16, in) ) {
													case READ:
														for (PlayerEntryMessage entry2 : players) {
															for (DisplayLayer entry3 : entry2.teams) {
																for (LocationMessage entry4 : entry3.elements) {
																	entry4.mapY = PackingUtils.unpackFloat(in);
																}
															}
														}
													break;
													case RETURN:
														return;
												}
											}
											if ( in.available() != 0 ) {
												switch ( shouldReadNext(16, in) ) {
													case READ:
														for (PlayerEntryMessage entry2 : players) {
															for (DisplayLayer entry3 : entry2.teams) {
																for (LocationMessage entry4 : entry3.elements) {
																	entry4.mapName = PackingUtils.unpackString(in);
																}
															}
														}
													break;
													case RETURN:
														return;
												}
											}
											// Closes the elements group before the flags column,
											// which belongs to the teams group.
											in.exitGroup();

										break;
										case RETURN:
											return;
									}
								}
								// Unlike the other team columns, flags are not counted up front:
								// each team's count is read just before its booleans, is checked
								// alone and is not added to a running total.
								if ( in.available() != 0 ) {
									switch ( shouldReadNext(16, in) ) {
										case READ:
											for (PlayerEntryMessage entry1 : players) {
												for (DisplayLayer entry2 : entry1.teams) {
													int flagsCount = checkCount(PackingUtils.unpackInt(in), in);
													entry2.flags = new ArrayList<Boolean>(flagsCount);
													for (int index=0; index < flagsCount; index++) {
														Boolean entry3 = PackingUtils.unpackBoolean(in);
														entry2.flags.add(entry3);
													}
												}
											}
										break;
										case RETURN:
											return;
									}
								}
								if ( in.available() != 0 ) {
									switch ( shouldReadNext(16, in) ) {
										case READ:
											for (PlayerEntryMessage entry1 : players) {
												for (DisplayLayer entry2 : entry1.teams) {
													entry2.order = PackingUtils.unpackInt(in);
												}
											}
										break;
										case RETURN:
											return;
									}
								}
								if ( in.available() != 0 ) {
									switch ( shouldReadNext(16, in) ) {
										case READ:
											for (PlayerEntryMessage entry1 : players) {
												for (DisplayLayer entry2 : entry1.teams) {
													entry2.depth = PackingUtils.unpackInt(in);
												}
											}
										break;
										case RETURN:
											return;
									}
								}
								if ( in.available() != 0 ) {
									switch ( shouldReadNext(16, in) ) {
										case READ:
											for (PlayerEntryMessage entry1 : players) {
												for (DisplayLayer entry2 : entry1.teams) {
													entry2.visible = PackingUtils.unpackBoolean(in);
												}
											}
										break;
										case RETURN:
											return;
									}
								}
								if ( in.available() != 0 ) {
									switch ( shouldReadNext(16, in) ) {
										case READ:
											for (PlayerEntryMessage entry1 : players) {
												for (DisplayLayer entry2 : entry1.teams) {
													entry2.enabled = PackingUtils.unpackBoolean(in);
												}
											}
										break;
										case RETURN:
											return;
									}
								}
								// Closes the teams group; region, locale, platform and level are
								// player columns again.
								in.exitGroup();

							break;
							case RETURN:
								return;
						}
					}
					if ( in.available() != 0 ) {
						switch ( shouldReadNext(16, in) ) {
							case READ:
								for (PlayerEntryMessage entry : players) {
									entry.region = PackingUtils.unpackString(in);
								}
							break;
							case RETURN:
								return;
						}
					}
					if ( in.available() != 0 ) {
						switch ( shouldReadNext(16, in) ) {
							case READ:
								for (PlayerEntryMessage entry : players) {
									entry.locale = PackingUtils.unpackString(in);
								}
							break;
							case RETURN:
								return;
						}
					}
					if ( in.available() != 0 ) {
						switch ( shouldReadNext(16, in) ) {
							case READ:
								for (PlayerEntryMessage entry : players) {
									entry.platform = PackingUtils.unpackString(in);
								}
							break;
							case RETURN:
								return;
						}
					}
					if ( in.available() != 0 ) {
						switch ( shouldReadNext(16, in) ) {
							case READ:
								for (PlayerEntryMessage entry : players) {
									entry.level = PackingUtils.unpackInt(in);
								}
							break;
							case RETURN:
								return;
						}
					}
					in.exitGroup();

				break;
			}
		}
	}

	/**
	 * The V1 layout is a marker, the resultId, then an optional player block that starts with its
	 * own 42 marker and a count; each entry reads its own fields through readLegacyFields with
	 * verify false.
	 */
	protected void readDataV1(GruntInputStream in, boolean verify) throws IOException {
		if ( verify || in.available() != 0 ) {
			if ( verify || PackingUtils.unpackInt(in) == 42 ) {
				resultId = PackingUtils.unpackInt(in);
				// If the stream ends after resultId, or the next int is not 42, players stays the
				// empty list set by the constructor.
				if ( in.available() != 0) {
					if (PackingUtils.unpackInt(in) == 42) {
						int playersCount = checkCount(PackingUtils.unpackInt(in), in);
						players = new ArrayList<PlayerEntryMessage>(playersCount);
						for (int index=0; index < playersCount; index++) {
							PlayerEntryMessage entry = new PlayerEntryMessage();
							entry.readLegacyFields(in,false);

							players.add(entry);
						}
					}
				}
			}
		}
	}

	@Override
	public void writeData(GruntOutputStream out) throws IOException {

		// Output order must match readData exactly: byte 16 precedes every column, and group
		// boundaries fall where readData calls enterGroup and exitGroup.
		out.write(16);
		PackingUtils.packInt(out, resultId);
		out.write(16);
		out.enterGroup();
		PackingUtils.packInt(out, players.size());
		out.write(16);
		for (PlayerEntryMessage entry : players) {
			PackingUtils.packString(out, entry.playerName);
		}
		out.write(16);
		for (PlayerEntryMessage entry : players) {
			PackingUtils.packString(out, entry.playerTitle);
		}
		out.write(16);
		// The teams group opens with one team count per player, which readData uses to build the
		// empty DisplayLayer lists before any team column.
		out.enterGroup();
		for (PlayerEntryMessage entry : players) {
			PackingUtils.packInt(out, entry.teams.size());
		}
		out.write(16);
		for (PlayerEntryMessage entry : players) {
			for (DisplayLayer entry1 : entry.teams) {
				PackingUtils.packString(out, entry1.label);
			}
		}
		out.write(16);
		out.enterGroup();
		for (PlayerEntryMessage entry : players) {
			for (DisplayLayer entry1 : entry.teams) {
				PackingUtils.packInt(out, entry1.elements.size());
			}
		}
		out.write(16);
		for (PlayerEntryMessage entry : players) {
			for (DisplayLayer entry1 : entry.teams) {
				for (LocationMessage entry2 : entry1.elements) {
					PackingUtils.packFloat(out, entry2.mapX);
				}
			}
		}
		out.write(16);
		for (PlayerEntryMessage entry : players) {
			for (DisplayLayer entry1 : entry.teams) {
				for (LocationMessage entry2 : entry1.elements) {
					PackingUtils.packFloat(out, entry2.mapY);
				}
			}
		}
		out.write(16);
		for (PlayerEntryMessage entry : players) {
			for (DisplayLayer entry1 : entry.teams) {
				for (LocationMessage entry2 : entry1.elements) {
					PackingUtils.packString(out, entry2.mapName);
				}
			}
		}
		// Closes the elements group; the flags column that follows is still inside the teams
		// group.
		out.exitGroup();
		out.write(16);
		for (PlayerEntryMessage entry : players) {
			for (DisplayLayer entry1 : entry.teams) {
				// Each team's flag count is written right before its values, matching the per-team
				// count that readData reads inside the flags column.
				PackingUtils.packInt(out, entry1.flags.size());
				for (Boolean entry2 : entry1.flags) {
					PackingUtils.packBoolean(out, entry2);
				}
			}
		}
		out.write(16);
		for (PlayerEntryMessage entry : players) {
			for (DisplayLayer entry1 : entry.teams) {
				PackingUtils.packInt(out, entry1.order);
			}
		}
		out.write(16);
		for (PlayerEntryMessage entry : players) {
			for (DisplayLayer entry1 : entry.teams) {
				PackingUtils.packInt(out, entry1.depth);
			}
		}
		out.write(16);
		for (PlayerEntryMessage entry : players) {
			for (DisplayLayer entry1 : entry.teams) {
				PackingUtils.packBoolean(out, entry1.visible);
			}
		}
		out.write(16);
		for (PlayerEntryMessage entry : players) {
			for (DisplayLayer entry1 : entry.teams) {
				PackingUtils.packBoolean(out, entry1.enabled);
			}
		}
		// Closes the teams group, so the next four columns are read back as player fields.
		out.exitGroup();
		out.write(16);
		for (PlayerEntryMessage entry : players) {
			PackingUtils.packString(out, entry.region);
		}
		out.write(16);
		for (PlayerEntryMessage entry : players) {
			PackingUtils.packString(out, entry.locale);
		}
		out.write(16);
		for (PlayerEntryMessage entry : players) {
			PackingUtils.packString(out, entry.platform);
		}
		out.write(16);
		for (PlayerEntryMessage entry : players) {
			PackingUtils.packInt(out, entry.level);
		}
		// Closes the players group that was opened before the player count.
		out.exitGroup();
	}

	@Override
	public void writeDataV1(GruntOutputStream out) throws IOException {

		// The V1 form writes two 42 markers: the first is checked by the stream constructor, and
		// the second is checked by readDataV1 before the player block.
		PackingUtils.packInt(out, 42);
		PackingUtils.packInt(out, resultId);
		PackingUtils.packInt(out, 42);
		PackingUtils.packInt(out, players.size());
		for (PlayerEntryMessage entry : players) {
			entry.writeDataV1(out);
		}
	}

	/**
	 * Throws IOException for a count below zero or above the bytes still available, so list
	 * capacities stay bounded by the input left; for example, with 6 bytes left a count of 6
	 * passes and 7 fails. It is applied both to each count and to the running totals in readData.
	 */
	private static int checkCount(int count, GruntInputStream in) throws IOException {
		if ( count < 0 || count > in.available() ) {
			throw new IOException("Invalid collection size '" + count + "'");
		}
		return count;
	}
}
