package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// Grunt message for the buy screen: two labels, a list of display layers and
// nested child messages of the same type.
public class BuyScreenInfo extends GruntMessage{
	private static final String NAME = "BuyScreenInfo1";

	public String label = "";
	public String label2 = "";
	public List<DisplayLayer> items = new ArrayList<DisplayLayer>(0);
	public List<BuyScreenInfo> children = new ArrayList<BuyScreenInfo>(0);

	public BuyScreenInfo() {
		super(NAME);
	}

	public BuyScreenInfo(GruntInputStream in) throws IOException {
		super(NAME, in);
		int version;
		if (in.available() == 0) setVersion(GruntVersion.V1);
		else {
			version = in.read();
			switch( version ) {
			case 42:
				// a 42 followed by three zero bytes marks the V1 format
				if ( (in.read() == 0 && in.read() == 0 && in.read() == 0) ) {
					setVersion(GruntVersion.V1);
					readPayloadWithHeader(in, true);
				}
				break;
			case 43:
				readPayload(in);
				break;
			default:
				throw new RuntimeException("Incompatable grunt version '" + version + "'");
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected void readPayload(GruntInputStream in) throws IOException {
		do {
			if(in.available() == 0) return;
			switch(shouldReadNext(16, in)) { //label
				case READ:
					label = PackingUtils.unpackString(in);
					break;
				case RETURN:
					return;
			}
		}while(false);
		do {
			if(in.available() == 0) return;
			switch(shouldReadNext(16, in)) { //label2
				case READ:
					label2 = PackingUtils.unpackString(in);
					break;
				case RETURN:
					return;
			}
		}while(false);
		do {
			if(in.available() == 0) return;
			switch(shouldReadNext(16, in)) { //items
				case READ:
					in.enterGroup();
					int itemCount = PackingUtils.unpackInt(in);
					items = new ArrayList<DisplayLayer>(itemCount);
					for(int i = 0; i < itemCount; i++) {
						DisplayLayer e = new DisplayLayer();
						items.add(e);
					}
					do {
						if(in.available() == 0) break;
						switch(shouldReadNext(16, in)) { //label
							case READ:
								for (DisplayLayer layer : items) {
									layer.label = PackingUtils.unpackString(in);
								}
								break;
							case RETURN:
								return;
						}
					}while(false);
					do {
						if(in.available() == 0) break;
						switch(shouldReadNext(16, in)) { //elements
							case READ:
								in.enterGroup();
								for (DisplayLayer layer : items) {
									int size = PackingUtils.unpackInt(in);
									layer.elements = new ArrayList<LocationMessage>(size);
									for(int i = 0; i < size; i++) {
										LocationMessage e = new LocationMessage();
										layer.elements.add(e);
									}
								}
								do {
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //mapX
										case READ:
											for (DisplayLayer layer : items) {
												for (LocationMessage location : (List<LocationMessage>) layer.elements) {
													location.mapX = PackingUtils.unpackFloat(in);
												}
											}
											break;
										case RETURN:
											return;
									}
								}while(false);
								do {
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //mapY
										case READ:
											for (DisplayLayer layer : items) {
												for (LocationMessage location : (List<LocationMessage>) layer.elements) {
													location.mapY = PackingUtils.unpackFloat(in);
												}
											}
											break;
										case RETURN:
											return;
									}
								}while(false);
								do {
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //mapName
										case READ:
											for (DisplayLayer layer : items) {
												for (LocationMessage location : (List<LocationMessage>) layer.elements) {
													location.mapName = PackingUtils.unpackString(in);
												}
											}
											break;
										case RETURN:
											return;
									}
								}while(false);
								in.exitGroup();
								break;
							case RETURN:
								return;
						}
					}while(false);
					do {
						if(in.available() == 0) break;
						switch(shouldReadNext(16, in)) { //flags
							case READ:
								for (DisplayLayer layer : items) {
									int size = PackingUtils.unpackInt(in);
									layer.flags = new ArrayList<Boolean>(size);
									for(int i = 0; i < size; i++) {
										boolean flag = PackingUtils.unpackBoolean(in);
										layer.flags.add(flag);
									}
								}
								break;
							case RETURN:
								return;
						}
					}while(false);
					do {
						if(in.available() == 0) break;
						switch(shouldReadNext(16, in)) { //order
							case READ:
								for (DisplayLayer layer : items) {
									layer.order = PackingUtils.unpackInt(in);
								}
								break;
							case RETURN:
								return;
						}
					}while(false);
					do {
						if(in.available() == 0) break;
						switch(shouldReadNext(16, in)) { //depth
							case READ:
								for (DisplayLayer layer : items) {
									layer.depth = PackingUtils.unpackInt(in);
								}
								break;
							case RETURN:
								return;
						}
					}while(false);
					do {
						if(in.available() == 0) break;
						switch(shouldReadNext(16, in)) { //visible
							case READ:
								for (DisplayLayer layer : items) {
									layer.visible = PackingUtils.unpackBoolean(in);
								}
								break;
							case RETURN:
								return;
						}
					}while(false);
					do {
						if(in.available() == 0) break;
						switch(shouldReadNext(16, in)) { //enabled
							case READ:
								for (DisplayLayer layer : items) {
									layer.enabled = PackingUtils.unpackBoolean(in);
								}
								break;
							case RETURN:
								return;
						}
					}while(false);
					in.exitGroup();
					break;
				case RETURN:
					return;
			}
		}while(false);
		while( true ) {
			if(in.available() == 0) break;
			switch(shouldReadNext(16, in)) { //children
				case READ:
					in.enterGroup();
					int childCount = PackingUtils.unpackInt(in);
					children = new ArrayList<BuyScreenInfo>(childCount);
					for(int i = 0; i < childCount; i++) {
						BuyScreenInfo e = new BuyScreenInfo();
						children.add(e);
					}
					while( true ) {
						if(in.available() == 0) break;
						switch(shouldReadNext(16, in)) { //label
							case READ:
								for (BuyScreenInfo level1 : children) {
									level1.label = PackingUtils.unpackString(in);
								}
								break;
							case RETURN:
								return;
						}
						break;
					}
					while( true ) {
						if(in.available() == 0) break;
						switch(shouldReadNext(16, in)) { //label2
							case READ:
								for (BuyScreenInfo level1 : children) {
									level1.label2 = PackingUtils.unpackString(in);
								}
								break;
							case RETURN:
								return;
						}
						break;
					}
					while( true ) {
						if(in.available() == 0) break;
						switch(shouldReadNext(16, in)) { //items
							case READ:
								in.enterGroup();
								for (BuyScreenInfo level1 : children) {
									int size = PackingUtils.unpackInt(in);
									level1.items = new ArrayList<DisplayLayer>(size);
									for(int i = 0; i < size; i++) {
										DisplayLayer e = new DisplayLayer();
										level1.items.add(e);
									}
								}
								while( true ) {
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //label
										case READ:
											for (BuyScreenInfo level1 : children) {
												for (DisplayLayer layer : level1.items) {
													layer.label = PackingUtils.unpackString(in);
												}
											}
											break;
										case RETURN:
											return;
									}
									break;
								}
								while( true ) {
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //elements
										case READ:
											in.enterGroup();
											for (BuyScreenInfo level1 : children) {
												for (DisplayLayer layer : level1.items) {
													int size = PackingUtils.unpackInt(in);
													layer.elements = new ArrayList<LocationMessage>(size);
													for(int i = 0; i < size; i++) {
														LocationMessage e = new LocationMessage();
														layer.elements.add(e);
													}
												}
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //mapX
													case READ:
														for (BuyScreenInfo level1 : children) {
															for (DisplayLayer layer : level1.items) {
																for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																	location.mapX = PackingUtils.unpackFloat(in);
																}
															}
														}
														break;
													case RETURN:
														return;
												}
												break;
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //mapY
													case READ:
														for (BuyScreenInfo level1 : children) {
															for (DisplayLayer layer : level1.items) {
																for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																	location.mapY = PackingUtils.unpackFloat(in);
																}
															}
														}
														break;
													case RETURN:
														return;
												}
												break;
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //mapName
													case READ:
														for (BuyScreenInfo level1 : children) {
															for (DisplayLayer layer : level1.items) {
																for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																	location.mapName = PackingUtils.unpackString(in);
																}
															}
														}
														break;
													case RETURN:
														return;
												}
												break;
											}
											in.exitGroup();
											break;
										case RETURN:
											return;
									}
									break;
								}
								while( true ) {
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //flags
										case READ:
											for (BuyScreenInfo level1 : children) {
												for (DisplayLayer layer : level1.items) {
													int size = PackingUtils.unpackInt(in);
													layer.flags = new ArrayList<Boolean>(size);
													for(int i = 0; i < size; i++) {
														boolean flag = PackingUtils.unpackBoolean(in);
														layer.flags.add(flag);
													}
												}
											}
											break;
										case RETURN:
											return;
									}
									break;
								}
								while( true ) {
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //order
										case READ:
											for (BuyScreenInfo level1 : children) {
												for (DisplayLayer layer : level1.items) {
													layer.order = PackingUtils.unpackInt(in);
												}
											}
											break;
										case RETURN:
											return;
									}
									break;
								}
								while( true ) {
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //depth
										case READ:
											for (BuyScreenInfo level1 : children) {
												for (DisplayLayer layer : level1.items) {
													layer.depth = PackingUtils.unpackInt(in);
												}
											}
											break;
										case RETURN:
											return;
									}
									break;
								}
								while( true ) {
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //visible
										case READ:
											for (BuyScreenInfo level1 : children) {
												for (DisplayLayer layer : level1.items) {
													layer.visible = PackingUtils.unpackBoolean(in);
												}
											}
											break;
										case RETURN:
											return;
									}
									break;
								}
								while( true ) {
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //enabled
										case READ:
											for (BuyScreenInfo level1 : children) {
												for (DisplayLayer layer : level1.items) {
													layer.enabled = PackingUtils.unpackBoolean(in);
												}
											}
											break;
										case RETURN:
											return;
									}
									break;
								}
								in.exitGroup();
								break;
							case RETURN:
								return;
						}
						break;
					}
					while( true ) {
						if(in.available() == 0) break;
						switch(shouldReadNext(16, in)) { //children
							case READ:
								in.enterGroup();
								for (BuyScreenInfo level1 : children) {
									int size = PackingUtils.unpackInt(in);
									level1.children = new ArrayList<BuyScreenInfo>(size);
									for(int i = 0; i < size; i++) {
										BuyScreenInfo e = new BuyScreenInfo();
										level1.children.add(e);
									}
								}
								while( true ) {
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //label
										case READ:
											for (BuyScreenInfo level1 : children) {
												for (BuyScreenInfo level2 : level1.children) {
													level2.label = PackingUtils.unpackString(in);
												}
											}
											break;
										case RETURN:
											return;
									}
									break;
								}
								while( true ) {
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //label2
										case READ:
											for (BuyScreenInfo level1 : children) {
												for (BuyScreenInfo level2 : level1.children) {
													level2.label2 = PackingUtils.unpackString(in);
												}
											}
											break;
										case RETURN:
											return;
									}
									break;
								}
								while( true ) {
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //items
										case READ:
											in.enterGroup();
											for (BuyScreenInfo level1 : children) {
												for (BuyScreenInfo level2 : level1.children) {
													int size = PackingUtils.unpackInt(in);
													level2.items = new ArrayList<DisplayLayer>(size);
													for(int i = 0; i < size; i++) {
														DisplayLayer e = new DisplayLayer();
														level2.items.add(e);
													}
												}
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //label
													case READ:
														for (BuyScreenInfo level1 : children) {
															for (BuyScreenInfo level2 : level1.children) {
																for (DisplayLayer layer : level2.items) {
																	layer.label = PackingUtils.unpackString(in);
																}
															}
														}
														break;
													case RETURN:
														return;
												}
												break;
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //elements
													case READ:
														in.enterGroup();
														for (BuyScreenInfo level1 : children) {
															for (BuyScreenInfo level2 : level1.children) {
																for (DisplayLayer layer : level2.items) {
																	int size = PackingUtils.unpackInt(in);
																	layer.elements = new ArrayList<LocationMessage>(size);
																	for(int i = 0; i < size; i++) {
																		LocationMessage e = new LocationMessage();
																		layer.elements.add(e);
																	}
																}
															}
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //mapX
																case READ:
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (DisplayLayer layer : level2.items) {
																				for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																					location.mapX = PackingUtils.unpackFloat(in);
																				}
																			}
																		}
																	}
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //mapY
																case READ:
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (DisplayLayer layer : level2.items) {
																				for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																					location.mapY = PackingUtils.unpackFloat(in);
																				}
																			}
																		}
																	}
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //mapName
																case READ:
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (DisplayLayer layer : level2.items) {
																				for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																					location.mapName = PackingUtils.unpackString(in);
																				}
																			}
																		}
																	}
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														in.exitGroup();
														break;
													case RETURN:
														return;
												}
												break;
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //flags
													case READ:
														for (BuyScreenInfo level1 : children) {
															for (BuyScreenInfo level2 : level1.children) {
																for (DisplayLayer layer : level2.items) {
																	int size = PackingUtils.unpackInt(in);
																	layer.flags = new ArrayList<Boolean>(size);
																	for(int i = 0; i < size; i++) {
																		boolean flag = PackingUtils.unpackBoolean(in);
																		layer.flags.add(flag);
																	}
																}
															}
														}
														break;
													case RETURN:
														return;
												}
												break;
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //order
													case READ:
														for (BuyScreenInfo level1 : children) {
															for (BuyScreenInfo level2 : level1.children) {
																for (DisplayLayer layer : level2.items) {
																	layer.order = PackingUtils.unpackInt(in);
																}
															}
														}
														break;
													case RETURN:
														return;
												}
												break;
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //depth
													case READ:
														for (BuyScreenInfo level1 : children) {
															for (BuyScreenInfo level2 : level1.children) {
																for (DisplayLayer layer : level2.items) {
																	layer.depth = PackingUtils.unpackInt(in);
																}
															}
														}
														break;
													case RETURN:
														return;
												}
												break;
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //visible
													case READ:
														for (BuyScreenInfo level1 : children) {
															for (BuyScreenInfo level2 : level1.children) {
																for (DisplayLayer layer : level2.items) {
																	layer.visible = PackingUtils.unpackBoolean(in);
																}
															}
														}
														break;
													case RETURN:
														return;
												}
												break;
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //enabled
													case READ:
														for (BuyScreenInfo level1 : children) {
															for (BuyScreenInfo level2 : level1.children) {
																for (DisplayLayer layer : level2.items) {
																	layer.enabled = PackingUtils.unpackBoolean(in);
																}
															}
														}
														break;
													case RETURN:
														return;
												}
												break;
											}
											in.exitGroup();
											break;
										case RETURN:
											return;
									}
									break;
								}
								while( true ) {
									if(in.available() == 0) break;
									switch(shouldReadNext(16, in)) { //children
										case READ:
											in.enterGroup();
											for (BuyScreenInfo level1 : children) {
												for (BuyScreenInfo level2 : level1.children) {
													int size = PackingUtils.unpackInt(in);
													level2.children = new ArrayList<BuyScreenInfo>(size);
													for(int i = 0; i < size; i++) {
														BuyScreenInfo e = new BuyScreenInfo();
														level2.children.add(e);
													}
												}
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //label
													case READ:
														for (BuyScreenInfo level1 : children) {
															for (BuyScreenInfo level2 : level1.children) {
																for (BuyScreenInfo level3 : level2.children) {
																	level3.label = PackingUtils.unpackString(in);
																}
															}
														}
														break;
													case RETURN:
														return;
												}
												break;
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //label2
													case READ:
														for (BuyScreenInfo level1 : children) {
															for (BuyScreenInfo level2 : level1.children) {
																for (BuyScreenInfo level3 : level2.children) {
																	level3.label2 = PackingUtils.unpackString(in);
																}
															}
														}
														break;
													case RETURN:
														return;
												}
												break;
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //items
													case READ:
														in.enterGroup();
														for (BuyScreenInfo level1 : children) {
															for (BuyScreenInfo level2 : level1.children) {
																for (BuyScreenInfo level3 : level2.children) {
																	int size = PackingUtils.unpackInt(in);
																	level3.items = new ArrayList<DisplayLayer>(size);
																	for(int i = 0; i < size; i++) {
																		DisplayLayer e = new DisplayLayer();
																		level3.items.add(e);
																	}
																}
															}
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //label
																case READ:
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (BuyScreenInfo level3 : level2.children) {
																				for (DisplayLayer layer : level3.items) {
																					layer.label = PackingUtils.unpackString(in);
																				}
																			}
																		}
																	}
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //elements
																case READ:
																	in.enterGroup();
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (BuyScreenInfo level3 : level2.children) {
																				for (DisplayLayer layer : level3.items) {
																					int size = PackingUtils.unpackInt(in);
																					layer.elements = new ArrayList<LocationMessage>(size);
																					for(int i = 0; i < size; i++) {
																						LocationMessage e = new LocationMessage();
																						layer.elements.add(e);
																					}
																				}
																			}
																		}
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //mapX
																			case READ:
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (DisplayLayer layer : level3.items) {
																								for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																									location.mapX = PackingUtils.unpackFloat(in);
																								}
																							}
																						}
																					}
																				}
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //mapY
																			case READ:
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (DisplayLayer layer : level3.items) {
																								for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																									location.mapY = PackingUtils.unpackFloat(in);
																								}
																							}
																						}
																					}
																				}
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //mapName
																			case READ:
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (DisplayLayer layer : level3.items) {
																								for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																									location.mapName = PackingUtils.unpackString(in);
																								}
																							}
																						}
																					}
																				}
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	in.exitGroup();
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //flags
																case READ:
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (BuyScreenInfo level3 : level2.children) {
																				for (DisplayLayer layer : level3.items) {
																					int size = PackingUtils.unpackInt(in);
																					layer.flags = new ArrayList<Boolean>(size);
																					for(int i = 0; i < size; i++) {
																						boolean flag = PackingUtils.unpackBoolean(in);
																						layer.flags.add(flag);
																					}
																				}
																			}
																		}
																	}
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //order
																case READ:
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (BuyScreenInfo level3 : level2.children) {
																				for (DisplayLayer layer : level3.items) {
																					layer.order = PackingUtils.unpackInt(in);
																				}
																			}
																		}
																	}
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //depth
																case READ:
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (BuyScreenInfo level3 : level2.children) {
																				for (DisplayLayer layer : level3.items) {
																					layer.depth = PackingUtils.unpackInt(in);
																				}
																			}
																		}
																	}
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //visible
																case READ:
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (BuyScreenInfo level3 : level2.children) {
																				for (DisplayLayer layer : level3.items) {
																					layer.visible = PackingUtils.unpackBoolean(in);
																				}
																			}
																		}
																	}
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //enabled
																case READ:
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (BuyScreenInfo level3 : level2.children) {
																				for (DisplayLayer layer : level3.items) {
																					layer.enabled = PackingUtils.unpackBoolean(in);
																				}
																			}
																		}
																	}
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														in.exitGroup();
														break;
													case RETURN:
														return;
												}
												break;
											}
											while( true ) {
												if(in.available() == 0) break;
												switch(shouldReadNext(16, in)) { //children
													case READ:
														in.enterGroup();
														for (BuyScreenInfo level1 : children) {
															for (BuyScreenInfo level2 : level1.children) {
																for (BuyScreenInfo level3 : level2.children) {
																	int size = PackingUtils.unpackInt(in);
																	level3.children = new ArrayList<BuyScreenInfo>(size);
																	for(int i = 0; i < size; i++) {
																		BuyScreenInfo e = new BuyScreenInfo();
																		level3.children.add(e);
																	}
																}
															}
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //label
																case READ:
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (BuyScreenInfo level3 : level2.children) {
																				for (BuyScreenInfo level4 : level3.children) {
																					level4.label = PackingUtils.unpackString(in);
																				}
																			}
																		}
																	}
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //label2
																case READ:
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (BuyScreenInfo level3 : level2.children) {
																				for (BuyScreenInfo level4 : level3.children) {
																					level4.label2 = PackingUtils.unpackString(in);
																				}
																			}
																		}
																	}
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //items
																case READ:
																	in.enterGroup();
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (BuyScreenInfo level3 : level2.children) {
																				for (BuyScreenInfo level4 : level3.children) {
																					int size = PackingUtils.unpackInt(in);
																					level4.items = new ArrayList<DisplayLayer>(size);
																					for(int i = 0; i < size; i++) {
																						DisplayLayer e = new DisplayLayer();
																						level4.items.add(e);
																					}
																				}
																			}
																		}
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //label
																			case READ:
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (BuyScreenInfo level4 : level3.children) {
																								for (DisplayLayer layer : level4.items) {
																									layer.label = PackingUtils.unpackString(in);
																								}
																							}
																						}
																					}
																				}
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //elements
																			case READ:
																				in.enterGroup();
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (BuyScreenInfo level4 : level3.children) {
																								for (DisplayLayer layer : level4.items) {
																									int size = PackingUtils.unpackInt(in);
																									layer.elements = new ArrayList<LocationMessage>(size);
																									for(int i = 0; i < size; i++) {
																										LocationMessage e = new LocationMessage();
																										layer.elements.add(e);
																									}
																								}
																							}
																						}
																					}
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //mapX
																						case READ:
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (DisplayLayer layer : level4.items) {
																												for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																													location.mapX = PackingUtils.unpackFloat(in);
																												}
																											}
																										}
																									}
																								}
																							}
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //mapY
																						case READ:
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (DisplayLayer layer : level4.items) {
																												for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																													location.mapY = PackingUtils.unpackFloat(in);
																												}
																											}
																										}
																									}
																								}
																							}
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //mapName
																						case READ:
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (DisplayLayer layer : level4.items) {
																												for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																													location.mapName = PackingUtils.unpackString(in);
																												}
																											}
																										}
																									}
																								}
																							}
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				in.exitGroup();
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //flags
																			case READ:
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (BuyScreenInfo level4 : level3.children) {
																								for (DisplayLayer layer : level4.items) {
																									int size = PackingUtils.unpackInt(in);
																									layer.flags = new ArrayList<Boolean>(size);
																									for(int i = 0; i < size; i++) {
																										boolean flag = PackingUtils.unpackBoolean(in);
																										layer.flags.add(flag);
																									}
																								}
																							}
																						}
																					}
																				}
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //order
																			case READ:
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (BuyScreenInfo level4 : level3.children) {
																								for (DisplayLayer layer : level4.items) {
																									layer.order = PackingUtils.unpackInt(in);
																								}
																							}
																						}
																					}
																				}
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //depth
																			case READ:
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (BuyScreenInfo level4 : level3.children) {
																								for (DisplayLayer layer : level4.items) {
																									layer.depth = PackingUtils.unpackInt(in);
																								}
																							}
																						}
																					}
																				}
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //visible
																			case READ:
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (BuyScreenInfo level4 : level3.children) {
																								for (DisplayLayer layer : level4.items) {
																									layer.visible = PackingUtils.unpackBoolean(in);
																								}
																							}
																						}
																					}
																				}
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //enabled
																			case READ:
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (BuyScreenInfo level4 : level3.children) {
																								for (DisplayLayer layer : level4.items) {
																									layer.enabled = PackingUtils.unpackBoolean(in);
																								}
																							}
																						}
																					}
																				}
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	in.exitGroup();
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														while( true ) {
															if(in.available() == 0) break;
															switch(shouldReadNext(16, in)) { //children
																case READ:
																	in.enterGroup();
																	for (BuyScreenInfo level1 : children) {
																		for (BuyScreenInfo level2 : level1.children) {
																			for (BuyScreenInfo level3 : level2.children) {
																				for (BuyScreenInfo level4 : level3.children) {
																					int size = PackingUtils.unpackInt(in);
																					level4.children = new ArrayList<BuyScreenInfo>(size);
																					for(int i = 0; i < size; i++) {
																						BuyScreenInfo e = new BuyScreenInfo();
																						level4.children.add(e);
																					}
																				}
																			}
																		}
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //label
																			case READ:
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (BuyScreenInfo level4 : level3.children) {
																								for (BuyScreenInfo level5 : level4.children) {
																									level5.label = PackingUtils.unpackString(in);
																								}
																							}
																						}
																					}
																				}
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //label2
																			case READ:
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (BuyScreenInfo level4 : level3.children) {
																								for (BuyScreenInfo level5 : level4.children) {
																									level5.label2 = PackingUtils.unpackString(in);
																								}
																							}
																						}
																					}
																				}
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //items
																			case READ:
																				in.enterGroup();
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (BuyScreenInfo level4 : level3.children) {
																								for (BuyScreenInfo level5 : level4.children) {
																									int size = PackingUtils.unpackInt(in);
																									level5.items = new ArrayList<DisplayLayer>(size);
																									for(int i = 0; i < size; i++) {
																										DisplayLayer e = new DisplayLayer();
																										level5.items.add(e);
																									}
																								}
																							}
																						}
																					}
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //label
																						case READ:
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (BuyScreenInfo level5 : level4.children) {
																												for (DisplayLayer layer : level5.items) {
																													layer.label = PackingUtils.unpackString(in);
																												}
																											}
																										}
																									}
																								}
																							}
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //elements
																						case READ:
																							in.enterGroup();
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (BuyScreenInfo level5 : level4.children) {
																												for (DisplayLayer layer : level5.items) {
																													int size = PackingUtils.unpackInt(in);
																													layer.elements = new ArrayList<LocationMessage>(size);
																													for(int i = 0; i < size; i++) {
																														LocationMessage e = new LocationMessage();
																														layer.elements.add(e);
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								switch(shouldReadNext(16, in)) { //mapX
																									case READ:
																										for (BuyScreenInfo level1 : children) {
																											for (BuyScreenInfo level2 : level1.children) {
																												for (BuyScreenInfo level3 : level2.children) {
																													for (BuyScreenInfo level4 : level3.children) {
																														for (BuyScreenInfo level5 : level4.children) {
																															for (DisplayLayer layer : level5.items) {
																																for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																																	location.mapX = PackingUtils.unpackFloat(in);
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								switch(shouldReadNext(16, in)) { //mapY
																									case READ:
																										for (BuyScreenInfo level1 : children) {
																											for (BuyScreenInfo level2 : level1.children) {
																												for (BuyScreenInfo level3 : level2.children) {
																													for (BuyScreenInfo level4 : level3.children) {
																														for (BuyScreenInfo level5 : level4.children) {
																															for (DisplayLayer layer : level5.items) {
																																for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																																	location.mapY = PackingUtils.unpackFloat(in);
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								switch(shouldReadNext(16, in)) { //mapName
																									case READ:
																										for (BuyScreenInfo level1 : children) {
																											for (BuyScreenInfo level2 : level1.children) {
																												for (BuyScreenInfo level3 : level2.children) {
																													for (BuyScreenInfo level4 : level3.children) {
																														for (BuyScreenInfo level5 : level4.children) {
																															for (DisplayLayer layer : level5.items) {
																																for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																																	location.mapName = PackingUtils.unpackString(in);
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							in.exitGroup();
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //flags
																						case READ:
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (BuyScreenInfo level5 : level4.children) {
																												for (DisplayLayer layer : level5.items) {
																													int size = PackingUtils.unpackInt(in);
																													layer.flags = new ArrayList<Boolean>(size);
																													for(int i = 0; i < size; i++) {
																														boolean flag = PackingUtils.unpackBoolean(in);
																														layer.flags.add(flag);
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //order
																						case READ:
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (BuyScreenInfo level5 : level4.children) {
																												for (DisplayLayer layer : level5.items) {
																													layer.order = PackingUtils.unpackInt(in);
																												}
																											}
																										}
																									}
																								}
																							}
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //depth
																						case READ:
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (BuyScreenInfo level5 : level4.children) {
																												for (DisplayLayer layer : level5.items) {
																													layer.depth = PackingUtils.unpackInt(in);
																												}
																											}
																										}
																									}
																								}
																							}
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //visible
																						case READ:
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (BuyScreenInfo level5 : level4.children) {
																												for (DisplayLayer layer : level5.items) {
																													layer.visible = PackingUtils.unpackBoolean(in);
																												}
																											}
																										}
																									}
																								}
																							}
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //enabled
																						case READ:
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (BuyScreenInfo level5 : level4.children) {
																												for (DisplayLayer layer : level5.items) {
																													layer.enabled = PackingUtils.unpackBoolean(in);
																												}
																											}
																										}
																									}
																								}
																							}
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				in.exitGroup();
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	while( true ) {
																		if(in.available() == 0) break;
																		switch(shouldReadNext(16, in)) { //children
																			case READ:
																				in.enterGroup();
																				for (BuyScreenInfo level1 : children) {
																					for (BuyScreenInfo level2 : level1.children) {
																						for (BuyScreenInfo level3 : level2.children) {
																							for (BuyScreenInfo level4 : level3.children) {
																								for (BuyScreenInfo level5 : level4.children) {
																									int size = PackingUtils.unpackInt(in);
																									level5.children = new ArrayList<BuyScreenInfo>(size);
																									for(int i = 0; i < size; i++) {
																										BuyScreenInfo e = new BuyScreenInfo();
																										level5.children.add(e);
																									}
																								}
																							}
																						}
																					}
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //label
																						case READ:
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (BuyScreenInfo level5 : level4.children) {
																												for (BuyScreenInfo level6 : level5.children) {
																													level6.label = PackingUtils.unpackString(in);
																												}
																											}
																										}
																									}
																								}
																							}
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //label2
																						case READ:
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (BuyScreenInfo level5 : level4.children) {
																												for (BuyScreenInfo level6 : level5.children) {
																													level6.label2 = PackingUtils.unpackString(in);
																												}
																											}
																										}
																									}
																								}
																							}
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //items
																						case READ:
																							in.enterGroup();
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (BuyScreenInfo level5 : level4.children) {
																												for (BuyScreenInfo level6 : level5.children) {
																													int size = PackingUtils.unpackInt(in);
																													level6.items = new ArrayList<DisplayLayer>(size);
																													for(int i = 0; i < size; i++) {
																														DisplayLayer e = new DisplayLayer();
																														level6.items.add(e);
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								switch(shouldReadNext(16, in)) { //label
																									case READ:
																										for (BuyScreenInfo level1 : children) {
																											for (BuyScreenInfo level2 : level1.children) {
																												for (BuyScreenInfo level3 : level2.children) {
																													for (BuyScreenInfo level4 : level3.children) {
																														for (BuyScreenInfo level5 : level4.children) {
																															for (BuyScreenInfo level6 : level5.children) {
																																for (DisplayLayer layer : level6.items) {
																																	layer.label = PackingUtils.unpackString(in);
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								switch(shouldReadNext(16, in)) { //elements
																									case READ:
																										in.enterGroup();
																										for (BuyScreenInfo level1 : children) {
																											for (BuyScreenInfo level2 : level1.children) {
																												for (BuyScreenInfo level3 : level2.children) {
																													for (BuyScreenInfo level4 : level3.children) {
																														for (BuyScreenInfo level5 : level4.children) {
																															for (BuyScreenInfo level6 : level5.children) {
																																for (DisplayLayer layer : level6.items) {
																																	int size = PackingUtils.unpackInt(in);
																																	layer.elements = new ArrayList<LocationMessage>(size);
																																	for(int i = 0; i < size; i++) {
																																		LocationMessage e = new LocationMessage();
																																		layer.elements.add(e);
																																	}
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																										while( true ) {
																											if(in.available() == 0) break;
																											switch(shouldReadNext(16, in)) { //mapX
																												case READ:
																													for (BuyScreenInfo level1 : children) {
																														for (BuyScreenInfo level2 : level1.children) {
																															for (BuyScreenInfo level3 : level2.children) {
																																for (BuyScreenInfo level4 : level3.children) {
																																	for (BuyScreenInfo level5 : level4.children) {
																																		for (BuyScreenInfo level6 : level5.children) {
																																			for (DisplayLayer layer : level6.items) {
																																				for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																																					location.mapX = PackingUtils.unpackFloat(in);
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																													break;
																												case RETURN:
																													return;
																											}
																											break;
																										}
																										while( true ) {
																											if(in.available() == 0) break;
																											switch(shouldReadNext(16, in)) { //mapY
																												case READ:
																													for (BuyScreenInfo level1 : children) {
																														for (BuyScreenInfo level2 : level1.children) {
																															for (BuyScreenInfo level3 : level2.children) {
																																for (BuyScreenInfo level4 : level3.children) {
																																	for (BuyScreenInfo level5 : level4.children) {
																																		for (BuyScreenInfo level6 : level5.children) {
																																			for (DisplayLayer layer : level6.items) {
																																				for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																																					location.mapY = PackingUtils.unpackFloat(in);
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																													break;
																												case RETURN:
																													return;
																											}
																											break;
																										}
																										while( true ) {
																											if(in.available() == 0) break;
																											switch(shouldReadNext(16, in)) { //mapName
																												case READ:
																													for (BuyScreenInfo level1 : children) {
																														for (BuyScreenInfo level2 : level1.children) {
																															for (BuyScreenInfo level3 : level2.children) {
																																for (BuyScreenInfo level4 : level3.children) {
																																	for (BuyScreenInfo level5 : level4.children) {
																																		for (BuyScreenInfo level6 : level5.children) {
																																			for (DisplayLayer layer : level6.items) {
																																				for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																																					location.mapName = PackingUtils.unpackString(in);
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																													break;
																												case RETURN:
																													return;
																											}
																											break;
																										}
																										in.exitGroup();
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								switch(shouldReadNext(16, in)) { //flags
																									case READ:
																										for (BuyScreenInfo level1 : children) {
																											for (BuyScreenInfo level2 : level1.children) {
																												for (BuyScreenInfo level3 : level2.children) {
																													for (BuyScreenInfo level4 : level3.children) {
																														for (BuyScreenInfo level5 : level4.children) {
																															for (BuyScreenInfo level6 : level5.children) {
																																for (DisplayLayer layer : level6.items) {
																																	int size = PackingUtils.unpackInt(in);
																																	layer.flags = new ArrayList<Boolean>(size);
																																	for(int i = 0; i < size; i++) {
																																		boolean flag = PackingUtils.unpackBoolean(in);
																																		layer.flags.add(flag);
																																	}
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								switch(shouldReadNext(16, in)) { //order
																									case READ:
																										for (BuyScreenInfo level1 : children) {
																											for (BuyScreenInfo level2 : level1.children) {
																												for (BuyScreenInfo level3 : level2.children) {
																													for (BuyScreenInfo level4 : level3.children) {
																														for (BuyScreenInfo level5 : level4.children) {
																															for (BuyScreenInfo level6 : level5.children) {
																																for (DisplayLayer layer : level6.items) {
																																	layer.order = PackingUtils.unpackInt(in);
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								switch(shouldReadNext(16, in)) { //depth
																									case READ:
																										for (BuyScreenInfo level1 : children) {
																											for (BuyScreenInfo level2 : level1.children) {
																												for (BuyScreenInfo level3 : level2.children) {
																													for (BuyScreenInfo level4 : level3.children) {
																														for (BuyScreenInfo level5 : level4.children) {
																															for (BuyScreenInfo level6 : level5.children) {
																																for (DisplayLayer layer : level6.items) {
																																	layer.depth = PackingUtils.unpackInt(in);
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								switch(shouldReadNext(16, in)) { //visible
																									case READ:
																										for (BuyScreenInfo level1 : children) {
																											for (BuyScreenInfo level2 : level1.children) {
																												for (BuyScreenInfo level3 : level2.children) {
																													for (BuyScreenInfo level4 : level3.children) {
																														for (BuyScreenInfo level5 : level4.children) {
																															for (BuyScreenInfo level6 : level5.children) {
																																for (DisplayLayer layer : level6.items) {
																																	layer.visible = PackingUtils.unpackBoolean(in);
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								switch(shouldReadNext(16, in)) { //enabled
																									case READ:
																										for (BuyScreenInfo level1 : children) {
																											for (BuyScreenInfo level2 : level1.children) {
																												for (BuyScreenInfo level3 : level2.children) {
																													for (BuyScreenInfo level4 : level3.children) {
																														for (BuyScreenInfo level5 : level4.children) {
																															for (BuyScreenInfo level6 : level5.children) {
																																for (DisplayLayer layer : level6.items) {
																																	layer.enabled = PackingUtils.unpackBoolean(in);
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							in.exitGroup();
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				while( true ) {
																					if(in.available() == 0) break;
																					switch(shouldReadNext(16, in)) { //children
																						case READ:
																							in.enterGroup();
																							for (BuyScreenInfo level1 : children) {
																								for (BuyScreenInfo level2 : level1.children) {
																									for (BuyScreenInfo level3 : level2.children) {
																										for (BuyScreenInfo level4 : level3.children) {
																											for (BuyScreenInfo level5 : level4.children) {
																												for (BuyScreenInfo level6 : level5.children) {
																													int size = PackingUtils.unpackInt(in);
																													level6.children = new ArrayList<BuyScreenInfo>(size);
																													for(int i = 0; i < size; i++) {
																														BuyScreenInfo e = new BuyScreenInfo();
																														level6.children.add(e);
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								switch(shouldReadNext(16, in)) { //label
																									case READ:
																										for (BuyScreenInfo level1 : children) {
																											for (BuyScreenInfo level2 : level1.children) {
																												for (BuyScreenInfo level3 : level2.children) {
																													for (BuyScreenInfo level4 : level3.children) {
																														for (BuyScreenInfo level5 : level4.children) {
																															for (BuyScreenInfo level6 : level5.children) {
																																for (BuyScreenInfo level7 : level6.children) {
																																	level7.label = PackingUtils.unpackString(in);
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								switch(shouldReadNext(16, in)) { //label2
																									case READ:
																										for (BuyScreenInfo level1 : children) {
																											for (BuyScreenInfo level2 : level1.children) {
																												for (BuyScreenInfo level3 : level2.children) {
																													for (BuyScreenInfo level4 : level3.children) {
																														for (BuyScreenInfo level5 : level4.children) {
																															for (BuyScreenInfo level6 : level5.children) {
																																for (BuyScreenInfo level7 : level6.children) {
																																	level7.label2 = PackingUtils.unpackString(in);
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								switch(shouldReadNext(16, in)) { //items
																									case READ:
																										in.enterGroup();
																										for (BuyScreenInfo level1 : children) {
																											for (BuyScreenInfo level2 : level1.children) {
																												for (BuyScreenInfo level3 : level2.children) {
																													for (BuyScreenInfo level4 : level3.children) {
																														for (BuyScreenInfo level5 : level4.children) {
																															for (BuyScreenInfo level6 : level5.children) {
																																for (BuyScreenInfo level7 : level6.children) {
																																	int size = PackingUtils.unpackInt(in);
																																	level7.items = new ArrayList<DisplayLayer>(size);
																																	for(int i = 0; i < size; i++) {
																																		DisplayLayer e = new DisplayLayer();
																																		level7.items.add(e);
																																	}
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																										while( true ) {
																											if(in.available() == 0) break;
																											switch(shouldReadNext(16, in)) { //label
																												case READ:
																													for (BuyScreenInfo level1 : children) {
																														for (BuyScreenInfo level2 : level1.children) {
																															for (BuyScreenInfo level3 : level2.children) {
																																for (BuyScreenInfo level4 : level3.children) {
																																	for (BuyScreenInfo level5 : level4.children) {
																																		for (BuyScreenInfo level6 : level5.children) {
																																			for (BuyScreenInfo level7 : level6.children) {
																																				for (DisplayLayer layer : level7.items) {
																																					layer.label = PackingUtils.unpackString(in);
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																													break;
																												case RETURN:
																													return;
																											}
																											break;
																										}
																										while( true ) {
																											if(in.available() == 0) break;
																											switch(shouldReadNext(16, in)) { //elements
																												case READ:
																													in.enterGroup();
																													for (BuyScreenInfo level1 : children) {
																														for (BuyScreenInfo level2 : level1.children) {
																															for (BuyScreenInfo level3 : level2.children) {
																																for (BuyScreenInfo level4 : level3.children) {
																																	for (BuyScreenInfo level5 : level4.children) {
																																		for (BuyScreenInfo level6 : level5.children) {
																																			for (BuyScreenInfo level7 : level6.children) {
																																				for (DisplayLayer layer : level7.items) {
																																					int size = PackingUtils.unpackInt(in);
																																					layer.elements = new ArrayList<LocationMessage>(size);
																																					for(int i = 0; i < size; i++) {
																																						LocationMessage e = new LocationMessage();
																																						layer.elements.add(e);
																																					}
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																													while( true ) {
																														if(in.available() == 0) break;
																														switch(shouldReadNext(16, in)) { //mapX
																															case READ:
																																for (BuyScreenInfo level1 : children) {
																																	for (BuyScreenInfo level2 : level1.children) {
																																		for (BuyScreenInfo level3 : level2.children) {
																																			for (BuyScreenInfo level4 : level3.children) {
																																				for (BuyScreenInfo level5 : level4.children) {
																																					for (BuyScreenInfo level6 : level5.children) {
																																						for (BuyScreenInfo level7 : level6.children) {
																																							for (DisplayLayer layer : level7.items) {
																																								for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																																									location.mapX = PackingUtils.unpackFloat(in);
																																								}
																																							}
																																						}
																																					}
																																				}
																																			}
																																		}
																																	}
																																}
																																break;
																															case RETURN:
																																return;
																														}
																														break;
																													}
																													while( true ) {
																														if(in.available() == 0) break;
																														switch(shouldReadNext(16, in)) { //mapY
																															case READ:
																																for (BuyScreenInfo level1 : children) {
																																	for (BuyScreenInfo level2 : level1.children) {
																																		for (BuyScreenInfo level3 : level2.children) {
																																			for (BuyScreenInfo level4 : level3.children) {
																																				for (BuyScreenInfo level5 : level4.children) {
																																					for (BuyScreenInfo level6 : level5.children) {
																																						for (BuyScreenInfo level7 : level6.children) {
																																							for (DisplayLayer layer : level7.items) {
																																								for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																																									location.mapY = PackingUtils.unpackFloat(in);
																																								}
																																							}
																																						}
																																					}
																																				}
																																			}
																																		}
																																	}
																																}
																																break;
																															case RETURN:
																																return;
																														}
																														break;
																													}
																													while( true ) {
																														if(in.available() == 0) break;
																														switch(shouldReadNext(16, in)) { //mapName
																															case READ:
																																for (BuyScreenInfo level1 : children) {
																																	for (BuyScreenInfo level2 : level1.children) {
																																		for (BuyScreenInfo level3 : level2.children) {
																																			for (BuyScreenInfo level4 : level3.children) {
																																				for (BuyScreenInfo level5 : level4.children) {
																																					for (BuyScreenInfo level6 : level5.children) {
																																						for (BuyScreenInfo level7 : level6.children) {
																																							for (DisplayLayer layer : level7.items) {
																																								for (LocationMessage location : (List<LocationMessage>) layer.elements) {
																																									location.mapName = PackingUtils.unpackString(in);
																																								}
																																							}
																																						}
																																					}
																																				}
																																			}
																																		}
																																	}
																																}
																																break;
																															case RETURN:
																																return;
																														}
																														break;
																													}
																													in.exitGroup();
																													break;
																												case RETURN:
																													return;
																											}
																											break;
																										}
																										while( true ) {
																											if(in.available() == 0) break;
																											switch(shouldReadNext(16, in)) { //flags
																												case READ:
																													for (BuyScreenInfo level1 : children) {
																														for (BuyScreenInfo level2 : level1.children) {
																															for (BuyScreenInfo level3 : level2.children) {
																																for (BuyScreenInfo level4 : level3.children) {
																																	for (BuyScreenInfo level5 : level4.children) {
																																		for (BuyScreenInfo level6 : level5.children) {
																																			for (BuyScreenInfo level7 : level6.children) {
																																				for (DisplayLayer layer : level7.items) {
																																					int size = PackingUtils.unpackInt(in);
																																					layer.flags = new ArrayList<Boolean>(size);
																																					for(int i = 0; i < size; i++) {
																																						boolean flag = PackingUtils.unpackBoolean(in);
																																						layer.flags.add(flag);
																																					}
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																													break;
																												case RETURN:
																													return;
																											}
																											break;
																										}
																										while( true ) {
																											if(in.available() == 0) break;
																											switch(shouldReadNext(16, in)) { //order
																												case READ:
																													for (BuyScreenInfo level1 : children) {
																														for (BuyScreenInfo level2 : level1.children) {
																															for (BuyScreenInfo level3 : level2.children) {
																																for (BuyScreenInfo level4 : level3.children) {
																																	for (BuyScreenInfo level5 : level4.children) {
																																		for (BuyScreenInfo level6 : level5.children) {
																																			for (BuyScreenInfo level7 : level6.children) {
																																				for (DisplayLayer layer : level7.items) {
																																					layer.order = PackingUtils.unpackInt(in);
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																													break;
																												case RETURN:
																													return;
																											}
																											break;
																										}
																										while( true ) {
																											if(in.available() == 0) break;
																											switch(shouldReadNext(16, in)) { //depth
																												case READ:
																													for (BuyScreenInfo level1 : children) {
																														for (BuyScreenInfo level2 : level1.children) {
																															for (BuyScreenInfo level3 : level2.children) {
																																for (BuyScreenInfo level4 : level3.children) {
																																	for (BuyScreenInfo level5 : level4.children) {
																																		for (BuyScreenInfo level6 : level5.children) {
																																			for (BuyScreenInfo level7 : level6.children) {
																																				for (DisplayLayer layer : level7.items) {
																																					layer.depth = PackingUtils.unpackInt(in);
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																													break;
																												case RETURN:
																													return;
																											}
																											break;
																										}
																										while( true ) {
																											if(in.available() == 0) break;
																											switch(shouldReadNext(16, in)) { //visible
																												case READ:
																													for (BuyScreenInfo level1 : children) {
																														for (BuyScreenInfo level2 : level1.children) {
																															for (BuyScreenInfo level3 : level2.children) {
																																for (BuyScreenInfo level4 : level3.children) {
																																	for (BuyScreenInfo level5 : level4.children) {
																																		for (BuyScreenInfo level6 : level5.children) {
																																			for (BuyScreenInfo level7 : level6.children) {
																																				for (DisplayLayer layer : level7.items) {
																																					layer.visible = PackingUtils.unpackBoolean(in);
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																													break;
																												case RETURN:
																													return;
																											}
																											break;
																										}
																										while( true ) {
																											if(in.available() == 0) break;
																											switch(shouldReadNext(16, in)) { //enabled
																												case READ:
																													for (BuyScreenInfo level1 : children) {
																														for (BuyScreenInfo level2 : level1.children) {
																															for (BuyScreenInfo level3 : level2.children) {
																																for (BuyScreenInfo level4 : level3.children) {
																																	for (BuyScreenInfo level5 : level4.children) {
																																		for (BuyScreenInfo level6 : level5.children) {
																																			for (BuyScreenInfo level7 : level6.children) {
																																				for (DisplayLayer layer : level7.items) {
																																					layer.enabled = PackingUtils.unpackBoolean(in);
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																													break;
																												case RETURN:
																													return;
																											}
																											break;
																										}
																										in.exitGroup();
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							while( true ) {
																								if(in.available() == 0) break;
																								switch(shouldReadNext(16, in)) { //children
																									case READ:
																										// deepest level: its children group holds nothing that is read
																										in.enterGroup();
																										in.exitGroup();
																										break;
																									case RETURN:
																										return;
																								}
																								break;
																							}
																							in.exitGroup();
																							break;
																						case RETURN:
																							return;
																					}
																					break;
																				}
																				in.exitGroup();
																				break;
																			case RETURN:
																				return;
																		}
																		break;
																	}
																	in.exitGroup();
																	break;
																case RETURN:
																	return;
															}
															break;
														}
														in.exitGroup();
														break;
													case RETURN:
														return;
												}
												break;
											}
											in.exitGroup();
											break;
										case RETURN:
											return;
									}
									break;
								}
								in.exitGroup();
								break;
							case RETURN:
								return;
						}
						break;
					}
					in.exitGroup();
					break;
				case RETURN:
					return;
			}
			break;
		}
	}

	protected void readPayloadWithHeader(GruntInputStream in, boolean headerRead) throws IOException {
		while (true) {
			if (!headerRead && in.available() == 0)
				break;
			if (!headerRead && PackingUtils.unpackInt(in) != 42)
				break;
			label = PackingUtils.unpackString(in);

			if (in.available() == 0)
				break;
			if (PackingUtils.unpackInt(in) != 42)
				break;

			label2 = PackingUtils.unpackString(in);

			if (in.available() == 0)
				break;
			if (PackingUtils.unpackInt(in) != 42)
				break;

			int listSize74 = PackingUtils.unpackInt(in);
			items = new ArrayList<DisplayLayer>(listSize74);
			for(int i = 0; i < listSize74; i++) {
				DisplayLayer e = new DisplayLayer();
				e.readDataV1(in, false);
				items.add(e);
			}

			if (in.available() == 0)
				break;
			if (PackingUtils.unpackInt(in) != 42)
				break;

			int listSize75 = PackingUtils.unpackInt(in);
			children = new ArrayList<BuyScreenInfo>(listSize75);
			for(int i = 0; i < listSize75; i++) {
				BuyScreenInfo e = new BuyScreenInfo();
				e.readPayloadWithHeader(in, false);
				children.add(e);
			}

			break;
		}
	}

}
