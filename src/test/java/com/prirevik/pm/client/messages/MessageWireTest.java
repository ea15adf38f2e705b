/*
 * Checks how messages cross the wire: encode writes a message with writeAll into a
 * GruntOutputStream, and decode reads one back through the MessageFactory singleton, which returns
 * null for a name it does not know. filledBootData builds one BootDataMessage that reaches nested
 * lists, a map, the scene config, the entity list and the templates, and assertBootData checks a
 * sample of those values after decoding. The tests cover a round trip in every GruntVersion, a
 * stream cut before its last fields, and an unknown message name.
 */
package com.prirevik.pm.client.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

public class MessageWireTest {

	private static byte[] encode(GruntMessage message) throws IOException {
		GruntOutputStream out = new GruntOutputStream();
		message.writeAll(out);
		return out.toByteArray();
	}

	private static GruntMessage decode(byte[] bytes) throws IOException {
		return MessageFactory.getInstance().readMessage(new GruntInputStream(bytes));
	}

	private static DisplayLayer layer(String label, int order, boolean visible) {
		DisplayLayer layer = new DisplayLayer();
		layer.label = label;
		layer.order = order;
		layer.visible = visible;
		return layer;
	}

	/**
	 * Values are picked so defaults can't pass for them: a negative flags and count, a negative
	 * fractional mapY, and the second ShapeVisibility constant rather than the first. The one cost
	 * object is added to both entries and the summary's options.
	 */
	private static BootDataMessage filledBootData() {
		BootDataMessage boot = new BootDataMessage();
		ResourceCost cost = new ResourceCost();
		cost.resourceName = "cash";
		cost.cost = 250;
		boot.entries.add(cost);
		boot.title = "Downtown";
		boot.pageCount = 3;
		boot.width = 640;
		boot.flags = -1;
		MakeTypes1Message group = new MakeTypes1Message();
		group.title = "Weapons";
		group.typeInfos.add(layer("pistol", 1, true));
		CreationTypeMessage summary = new CreationTypeMessage();
		summary.typeId = "p1";
		summary.typeName = "Pistol";
		summary.infos.add(layer("icon", 2, false));
		summary.options.add(cost);
		group.summaries.add(summary);
		boot.groups.add(group);
		Resource set = new Resource();
		set.resourceName = "hud";
		set.entries.add(layer("bar", 5, true));
		boot.layerSets.put("hud", set);
		MapElement spot = new MapElement();
		spot.name = "Bank";
		spot.position.mapY = -2.25f;
		spot.position.mapName = "city";
		boot.sceneConfig.locations.add(spot);
		boot.sceneConfig.start.mapName = "start";
		boot.sceneConfig.circleVisibility = ShapeVisibility.values()[1];
		boot.sceneConfig.radius = 30f;
		MapElement element = new MapElement();
		element.sprite = "u42";
		element.name = "Vito";
		element.position.mapX = 7f;
		ActionMessage attack = new ActionMessage();
		attack.actionType = "ATTACK";
		attack.actionData = "Attack";
		attack.count = -1;
		attack.flag = true;
		element.triggers.add(attack);
		boot.entityList.entries.add(element);
		InAppPurchaseItem template = new InAppPurchaseItem();
		template.productId = "t1";
		template.title = "Template";
		template.description = "d";
		template.items.add(layer("base", 0, true));
		boot.templates.add(template);
		boot.status = "ready";
		boot.enabled = true;
		boot.visible = true;
		return boot;
	}

	/**
	 * pageCount, width, radius, sprite and enabled are not asserted here; in the round trip only
	 * the byte comparison covers them.
	 */
	private static void assertBootData(BootDataMessage boot) {
		assertEquals("cash", ((ResourceCost) boot.entries.get(0)).resourceName);
		assertEquals(Integer.valueOf(250), ((ResourceCost) boot.entries.get(0)).cost);
		assertEquals("Downtown", boot.title);
		assertEquals(Integer.valueOf(-1), boot.flags);
		MakeTypes1Message group = (MakeTypes1Message) boot.groups.get(0);
		assertEquals("pistol", group.typeInfos.get(0).label);
		assertEquals("Pistol", group.summaries.get(0).typeName);
		assertEquals(Integer.valueOf(2), group.summaries.get(0).infos.get(0).order);
		assertEquals(Integer.valueOf(250), group.summaries.get(0).options.get(0).cost);
		Resource set = (Resource) boot.layerSets.get("hud");
		assertEquals(Integer.valueOf(5), ((DisplayLayer) set.entries.get(0)).order);
		MapElement spot = (MapElement) boot.sceneConfig.locations.get(0);
		assertEquals("Bank", spot.name);
		assertEquals(-2.25f, spot.position.mapY, 0f);
		assertEquals("city", spot.position.mapName);
		assertEquals("start", boot.sceneConfig.start.mapName);
		assertEquals(ShapeVisibility.values()[1], boot.sceneConfig.circleVisibility);
		MapElement element = (MapElement) boot.entityList.entries.get(0);
		assertEquals("Vito", element.name);
		assertEquals(7f, element.position.mapX, 0f);
		assertEquals("ATTACK", element.triggers.get(0).actionType);
		assertEquals(Integer.valueOf(-1), element.triggers.get(0).count);
		assertTrue(element.triggers.get(0).flag);
		InAppPurchaseItem template = (InAppPurchaseItem) boot.templates.get(0);
		assertEquals("base", template.items.get(0).label);
		assertEquals("ready", boot.status);
		assertTrue(boot.visible);
	}

	@Test
	public void bootDataRoundTripsThroughBothLayouts() throws IOException {
		// For each version the version must survive decoding, and re-encoding the decoded message
		// must give the very same bytes, so the decoded message must write exactly what was read.
		for (GruntVersion version : GruntVersion.values()) {
			BootDataMessage sent = filledBootData();
			sent.setVersion(version);
			byte[] bytes = encode(sent);
			BootDataMessage received = (BootDataMessage) decode(bytes);
			assertEquals(version, received.getVersion());
			assertBootData(received);
			assertArrayEquals("re-encoding " + version, bytes, encode(received));
		}
	}

	@Test
	public void streamCutShortKeepsTheDefaultsOfTheFieldsNotReached() throws IOException {
		BootDataMessage sent = filledBootData();
		// setVersion is not called here, so the message is encoded in whatever version it starts
		// with.
		byte[] bytes = encode(sent);
		GruntOutputStream tail = new GruntOutputStream();
		// The tail rebuilds the last three fields the way the test expects the encoder to end a
		// BootDataMessage: the byte 16 before each of status, enabled and visible.
		tail.write(16);
		PackingUtils.packString(tail, sent.status);
		tail.write(16);
		PackingUtils.packBoolean(tail, sent.enabled);
		tail.write(16);
		PackingUtils.packBoolean(tail, sent.visible);
		// Dropping tail.size() bytes leaves the stream ending right after the templates; for a
		// full encoding of N bytes and a tail of T bytes, the first N - T are kept.
		byte[] cut = Arrays.copyOf(bytes, bytes.length - tail.size());

		BootDataMessage received = (BootDataMessage) decode(cut);
		assertEquals("Downtown", received.title);
		assertEquals("base", ((InAppPurchaseItem) received.templates.get(0)).items.get(0).label);
		// Fields the reader never reached come back as the empty string and Boolean.FALSE, not
		// null.
		assertEquals("", received.status);
		assertEquals(Boolean.FALSE, received.enabled);
		assertEquals(Boolean.FALSE, received.visible);
	}

	@Test
	public void unknownMessageNameGivesNull() throws IOException {
		// Only the name is unknown; it is followed by the packed ints 1 and 0, and decode must
		// return null rather than throw.
		GruntOutputStream out = new GruntOutputStream();
		PackingUtils.packString(out, "NoSuchMessage1");
		PackingUtils.packInt(out, 1);
		PackingUtils.packInt(out, 0);
		assertNull(decode(out.toByteArray()));
	}
}
