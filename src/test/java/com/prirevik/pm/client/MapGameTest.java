package com.prirevik.pm.client;

import static com.prirevik.pm.client.GameTests.choose;
import static com.prirevik.pm.client.GameTests.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.prirevik.standin.GameServer;
import com.prirevik.pm.client.ui.MenuIconManager;
import com.prirevik.pm.client.views.HUDBarView;

/** The map against the stand-in game server: what shows, moves, the device location, actions, HUD, level up. */
@RunWith(RobolectricTestRunner.class)
public class MapGameTest {

	private static final float LAT = 40.0f;
	private static final float LNG = -74.0f;

	private GameServer server;
	private String savedAddress;

	@Before
	public void startServer() throws Exception {
		int port;
		port = StandInPorts.freePair();
		server = new GameServer(port);
		server.addAccount("vito", "secret");
		server.setPosition("vito", LAT, LNG);
		GameServer.PlayerStats stats = server.getStats("vito");
		stats.hp = 80;
		stats.maxHp = 100;
		stats.maxExp = 10;
		stats.exp = 4;
		stats.cash = 50;
		stats.gold = 3;
		stats.heat = 2;
		stats.heatLimit = 9;
		server.extraConfigs.put("recenter_range", "5000");
		// ~55 m north of the player, and one 11 km off (outside the area)
		server.addMapElement("thug1", "Thug", LAT + 0.0005f, LNG, 30, 6, 7, "attack=10", "search=0@100", "rob=0@1",
				GameServer.INFO_ACTION, "bribe=0?Bribe him?", "tip=amount?Tip him?", "threaten=text?Say what?", "warn=0@1?Warn him?");
		server.addMapElement("far1", "Far", LAT + 0.1f, LNG, 30, 1, 1, "attack=10");
		server.setQuickSlotsAvailable("vito", 5);
		server.setQuickSlot("vito", 0, "relocate", "relocate", "relocate");
		server.addStoreCategory("guns", "Guns");
		server.addStoreItem("guns", "pistol", "A pistol", 30, false);
		server.addPurchaseAction("guns", "pistol", "GIFT", "Give", "Who is it for?");
		server.start();
		savedAddress = ServerConfig.gameServerAddress;
		ServerConfig.gameServerAddress = "127.0.0.1:" + port;
	}

	@After
	public void stopServer() throws Exception {
		ServerConfig.gameServerAddress = savedAddress;
		server.stop();
	}

	private MafiaMain enterGame() throws Exception {
		MafiaMain main = GameTests.logIn("vito", "secret");
		// a phone's clock has run a while: a first tap is not taken for the second of a pair
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		drawFrame(main);
		return main;
	}

	/** Draws one frame of the window, as the phone does on every change: the map overlay takes its place on screen. */
	private static Bitmap drawFrame(MafiaMain main) {
		View root = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static MapCharacter character(MafiaMain main, String id) {
		for (Object o : main.mapScreen.sortedCharacters) {
			if (((MapCharacter) o).element.sprite.equals(id)) {
				return (MapCharacter) o;
			}
		}
		return null;
	}

	private static Point pixels(MafiaMain main, float lat, float lng) {
		return main.mapView.getProjection().toPixels(new GeoPoint((int) (lat * 1e6), (int) (lng * 1e6)), null);
	}

	private static void tap(MafiaMain main, Point p) {
		long now = SystemClock.uptimeMillis();
		main.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		main.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	/** Taps the element once, waits for the single tap and picks the action from its menu. */
	private static void act(MafiaMain main, String action) throws Exception {
		tap(main, pixels(main, LAT + 0.0005f, LNG));
		ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
		choose(action);
	}

	/** The texts and colours of a character's bubbles. */
	private static List<String> bubbles(MapCharacter character) throws Exception {
		List<String> texts = new ArrayList<String>();
		for (Object bubble : character.getBubbles()) {
			Field text = bubble.getClass().getDeclaredField("text");
			Field paint = bubble.getClass().getDeclaredField("paint");
			text.setAccessible(true);
			paint.setAccessible(true);
			int color = ((Paint) paint.get(bubble)).getColor() | 0xFF000000;
			texts.add(text.get(bubble) + " " + Integer.toHexString(color));
		}
		return texts;
	}

	private static String color(MafiaMain main, int id) {
		return Integer.toHexString(main.getResources().getColor(id) | 0xFF000000);
	}

	@Test
	public void theMapShowsThePlayerAndTheElementsNearThem() throws Exception {
		MafiaMain main = enterGame();
		MapCharacter player = character(main, "vito");
		MapCharacter thug = character(main, "thug1");
		assertNotNull(player);
		assertNotNull(thug);
		assertNull("an element outside the area is not sent", character(main, "far1"));
		assertEquals("Thug", thug.element.name);
		assertEquals(30, thug.element.originY.intValue());
		// positions are relative to the circle centre (the player): the thug is above
		assertEquals(0, player.getPosition().y);
		Point expected = pixels(main, LAT + 0.0005f, LNG);
		Point centre = pixels(main, LAT, LNG);
		assertEquals(expected.y - centre.y, thug.getPosition().y);
		assertTrue(thug.getPosition().y < 0);
	}

	/** The window's picture: the element's image covers its place on the map, which is plain map beside it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theMapDrawsTheElementsImages() throws Exception {
		MafiaMain main = enterGame();
		Bitmap picture = drawFrame(main);
		int[] origin = new int[2];
		main.mapView.getLocationInWindow(origin);
		Point thug = pixels(main, LAT + 0.0005f, LNG);
		int onThug = picture.getPixel(origin[0] + thug.x, origin[1] + thug.y);
		int beside = picture.getPixel(origin[0] + thug.x + 60, origin[1] + thug.y);
		assertTrue(Integer.toHexString(onThug) + " on the element, " + Integer.toHexString(beside) + " beside", onThug != beside);
	}

	/** The hp bar under the player fills the hp left of the maximum: 80 of 100. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theHpBarUnderThePlayerShowsTheHpLeft() throws Exception {
		MafiaMain main = enterGame();
		Bitmap picture = drawFrame(main);
		int[] origin = new int[2];
		main.mapView.getLocationInWindow(origin);
		Point player = pixels(main, LAT, LNG);
		int full = 0;
		int low = 0;
		for (int x = player.x - 50; x < player.x + 50; x++) {
			for (int y = player.y; y < player.y + 50; y++) {
				int pixel = picture.getPixel(origin[0] + x, origin[1] + y);
				full += pixel == main.getColor(R.color.hitpoint_full) ? 1 : 0;
				low += pixel == main.getColor(R.color.hitpoint_low) ? 1 : 0;
			}
		}
		assertEquals(full + " full, " + low + " low", 0.8, full / (double) (full + low), 0.05);
	}

	/** The map's zoom-in button zooms the map in a step. */
	@Test
	public void theZoomInButtonZoomsTheMapIn() throws Exception {
		MafiaMain main = enterGame();
		int zoom = main.mapView.getZoomLevel();
		// the phone's zoom-in button, as Robolectric presses it
		shadowOf(main.mapView.getZoomButtonsController()).simulateZoomInButtonClick();
		assertEquals(zoom + 1, main.mapView.getZoomLevel());
	}

	@Test
	public void doubleTapWalksThePlayerThere() throws Exception {
		final MafiaMain main = enterGame();
		Point target = pixels(main, LAT - 0.0005f, LNG + 0.0005f);
		tap(main, target);
		tap(main, target);
		GameTests.runUntil(() -> Math.abs(server.getPosition("vito").mapX - (LAT - 0.0005f)) < 0.0001f);
		assertEquals(LAT - 0.0005f, server.getPosition("vito").mapX, 0.0001f);
		assertEquals(LNG + 0.0005f, server.getPosition("vito").mapY, 0.0001f);
		// the echo replaces the player's character with one at the new position
		GameTests.runUntil(() -> character(main, "vito").element.position.mapX < LAT - 0.0001f);
		assertEquals(LAT - 0.0005f, character(main, "vito").element.position.mapX, 0.0001f);
	}

	/**
	 * The relocate quick slot locates the phone: a first try times out with no fix; after the
	 * second, the fix goes out once as the player's move, and the map recentres on it.
	 */
	@Test
	public void relocateSendsTheDevicePositionOnceAfterAFailedTry() throws Exception {
		final MafiaMain main = enterGame();
		LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		main.findViewById(R.id.qs1).performClick();
		ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
		assertTrue(GameTests.showsText(main, main.getString(R.string.error_unable_to_locate_you)));
		main.findViewById(R.id.qs1).performClick();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(40.01);
		fix.setLongitude(-74.01);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(fix);
		GameTests.runUntil(() -> server.getRealLocation("vito") != null && server.getPosition("vito").mapX > 40.005f);
		GameTests.runFor(300);
		assertEquals("[vito]", server.movesDone.toString());
		// the fix is jittered within ~200 m
		assertEquals(40.01, server.getRealLocation("vito").mapX, 0.003);
		assertEquals(40.01, server.getPosition("vito").mapX, 0.003);
		assertEquals(40.01, main.mapScreen.getCenter().getLatitude(), 0.003);
	}

	/** An attack: the target shows the hp it lost once in the damage colour, the player the experience gained. */
	@Test
	public void tappingAnElementOpensItsActionsAndAnAttackShowsItsResults() throws Exception {
		final MafiaMain main = enterGame();
		act(main, "attack");
		GameTests.runUntil(() -> server.getMapElement("thug1").originX == 20 && main.playerData.getCoins() == 57);
		assertTrue(server.actionsDone.toString(), server.actionsDone.contains("attack thug1"));
		// the client shows the new hp on the element, and the player's experience and cash
		assertEquals(20, character(main, "thug1").element.originX.intValue());
		assertEquals(30, character(main, "thug1").element.originY.intValue());
		assertEquals(10, main.playerData.getXp());
		assertEquals(57, main.playerData.getCoins());
		// once: the attack result and the hp change of the one hit show one text
		assertEquals(bubbles(character(main, "thug1")).toString(), 1,
				Collections.frequency(bubbles(character(main, "thug1")), "-10 HP " + color(main, R.color.tooltip_dmg_fontcolor)));
		assertTrue(bubbles(character(main, "vito")).toString(),
				bubbles(character(main, "vito")).contains("+6 Exp " + color(main, R.color.tooltip_exp_fontcolor)));
	}

	/**
	 * ActionMessage.count is the range in metres: -1 is no limit and the command goes at once; a
	 * target ~55 m off is in a range of 100 and out of a range of 1 (then nothing is sent, and an
	 * action's question is not asked).
	 */
	@Test
	public void anElementOutsideTheRangeLimitIsNotActedOnUnlessTheRangeIsUnlimited() throws Exception {
		final MafiaMain main = enterGame();
		act(main, "search");
		act(main, "rob");
		act(main, "warn");
		assertNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Warn him?"));
		GameTests.runUntil(() -> server.actionsDone.size() >= 1);
		GameTests.runFor(200);
		assertEquals("[search thug1]", server.actionsDone.toString());
	}

	/** An action with a question asks it: nothing goes out before "yes". */
	@Test
	public void anActionWithAQuestionGoesOutOnYes() throws Exception {
		final MafiaMain main = enterGame();
		act(main, "bribe");
		assertTrue(GameTests.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Bribe him?"));
		GameTests.runFor(200);
		assertTrue(server.actionsDone.isEmpty());
		choose(main.getString(R.string.alert_dialog_yes));
		GameTests.runUntil(() -> !server.actionsDone.isEmpty());
		assertEquals("[bribe thug1]", server.actionsDone.toString());
	}

	/** A dollar sign that starts no markup tag shows as it is in an action's button. */
	@Test
	public void anActionNamedWithADollarSignShowsAndGoesOut() throws Exception {
		server.addMapElement("shop1", "Shop", LAT - 0.0005f, LNG, 30, 1, 1, "pay $5");
		final MafiaMain main = enterGame();
		tap(main, pixels(main, LAT - 0.0005f, LNG));
		ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
		choose("pay $5");
		GameTests.runUntil(() -> !server.actionsDone.isEmpty());
		assertEquals("[pay $5 shop1]", server.actionsDone.toString());
	}

	/** Types into the amount or text dialog on top and submits it. */
	private static void enter(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((TextView) dialog.findViewById(R.id.text_value)).setText(text);
		dialog.findViewById(R.id.done_button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** A question asking an amount then yes or no sends the amount; one asking a text sends the text. */
	@Test
	public void aQuestionAsksAnAmountOrATextFirst() throws Exception {
		final MafiaMain main = enterGame();
		act(main, "tip");
		enter("7");
		GameTests.runFor(200);
		assertTrue(server.actionsDone.isEmpty());
		assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Tip him?"));
		choose(main.getString(R.string.alert_dialog_yes));
		GameTests.runUntil(() -> !server.actionsDone.isEmpty());
		assertEquals("[tip thug1]", server.actionsDone.toString());
		assertEquals(7, server.lastAction.actionCount.intValue());
		act(main, "threaten");
		enter("leave town");
		GameTests.runUntil(() -> server.actionsDone.size() == 2);
		assertEquals("threaten thug1", server.actionsDone.get(1));
		assertEquals("leave town", server.lastAction.actionValue);
	}

	/** A store purchase with a question asks for the text first and sends it with the price. */
	@Test
	public void aPurchaseWithAQuestionAsksForTheTextFirst() throws Exception {
		final MafiaMain main = enterGame();
		main.hud.leftButton.performClick();
		ShadowLooper.idleMainLooper();
		((ListView) main.findViewById(R.id.list)).performItemClick(null, 0, 0);
		GameTests.runFor(500);
		((ListView) main.findViewById(R.id.list)).performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		choose("Give");
		assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Who is it for?"));
		enter("carlo");
		GameTests.runUntil(() -> !server.actionsDone.isEmpty());
		assertEquals("[GIFT pistol]", server.actionsDone.toString());
		assertEquals("carlo", server.lastAction.actionValue);
		assertEquals(30, server.lastAction.actionCount.intValue());
	}

	/** The info action: the server's answer opens the element's info pop-up. */
	@Test
	public void theInfoActionShowsTheElementsInfo() throws Exception {
		final MafiaMain main = enterGame();
		act(main, GameServer.INFO_ACTION);
		GameTests.runUntil(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Thug") != null);
		View title = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Thug");
		assertNotNull(title);
		assertEquals(R.id.title_text, title.getId());
	}

	/** Another player near vito says a line in the map's chat room: it shows over that player on vito's map. */
	@Test
	public void aMapChatLineShowsOverTheSpeaker() throws Exception {
		server.addChatRoom("MAP", "Map");
		server.addAccount("carlo", "secret");
		server.addMapElement("carlo", "Carlo", LAT + 0.0003f, LNG, 100, 0, 0);
		final MafiaMain vito = enterGame();
		joinMapRoom(vito);
		GameTests.pressBack(vito);
		// a second phone: no credentials saved by the first player's login
		RuntimeEnvironment.getApplication().getSharedPreferences(SettingsStore.PREFS_NAME, 0).edit().clear().commit();
		MafiaMain carlo = GameTests.logIn("carlo", "secret");
		joinMapRoom(carlo);
		((TextView) carlo.findViewById(R.id.edit)).setText("on the map");
		carlo.findViewById(R.id.button_send).performClick();
		GameTests.runUntil(() -> !character(vito, "carlo").getBubbles().isEmpty());
		assertTrue(bubbles(character(vito, "carlo")).toString(),
				bubbles(character(vito, "carlo")).contains("on the map " + color(vito, R.color.tooltip_default_fontcolor)));
	}

	/** Menu → chat: subscribes to the map's room and opens it. */
	private static void joinMapRoom(MafiaMain main) throws Exception {
		GameTests.runUntil(() -> !main.chatManager.getRooms().isEmpty());
		GameTests.openMenuItem(main, MenuIconManager.MENU_CHAT);
		ListView rooms = (ListView) main.findViewById(R.id.list);
		rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.subscribed).performClick();
		GameTests.runFor(200);
		rooms.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void theHudShowsTheStandInsValuesAndTappingHeatChecksIt() throws Exception {
		final MafiaMain main = enterGame();
		GameTests.runUntil(() -> main.playerData.getGems() == 3);
		assertEquals(4, main.playerData.getXp());
		assertEquals(10, main.playerData.getEnergy());
		assertEquals(50, main.playerData.getCoins());
		assertEquals(3, main.playerData.getGems());
		assertTrue(main.hud.isShown());
		assertTrue(GameTests.showsText(main, "vito"));
		GameTests.runUntil(() -> barValue(main.hud.heatBar, "maxValue") == 9f);
		assertEquals(2f, barValue(main.hud.heatBar, "currentValue"), 0f);
		assertEquals(4f, barValue(main.hud.experienceBar, "currentValue"), 0f);
		assertEquals(10f, barValue(main.hud.experienceBar, "maxValue"), 0f);
		assertEquals(80f, barValue(main.hud.healthBar, "currentValue"), 0f);
		assertEquals(100f, barValue(main.hud.healthBar, "maxValue"), 0f);
		// tapping the heat bar: the stand-in answers with the heat it holds now
		server.getStats("vito").heat = 5;
		main.hud.heatBar.performClick();
		GameTests.runUntil(() -> barValue(main.hud.heatBar, "currentValue") == 5f);
		assertEquals(5f, barValue(main.hud.heatBar, "currentValue"), 0f);
	}

	/**
	 * The HUD's buttons while a quick slot is being selected say the option is not available; the
	 * right button otherwise opens the player's own actions, and the one chosen goes out.
	 */
	@Test
	public void theHudButtonsWhileSelectingAQuickSlotAndAfter() throws Exception {
		server.addOwnActions("vito", "hide");
		final MafiaMain main = enterGame();
		main.findViewById(R.id.qs3).performClick();
		assertTrue(main.pageStack.isInSelectMode());
		main.hud.leftButton.performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(GameTests.showsText(main, "This option is not available while selecting a quick slot"));
		main.findViewById(R.id.qs_toggle).performClick();
		assertFalse(main.pageStack.hasPages());
		main.hud.rightButton.performClick();
		ShadowLooper.idleMainLooper();
		choose("hide");
		GameTests.runUntil(() -> !server.actionsDone.isEmpty());
		assertEquals("[hide vito]", server.actionsDone.toString());
	}

	/** A player with no actions of their own: the right button opens no empty menu. */
	@Test
	public void theRightButtonOpensNoMenuWithoutThePlayersActions() throws Exception {
		final MafiaMain main = enterGame();
		Dialog before = ShadowDialog.getLatestDialog();
		main.hud.rightButton.performClick();
		ShadowLooper.idleMainLooper();
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	/** A player out of hp asks to respawn after the server's respawn_time, and comes back with full hp. */
	@Test
	public void aPlayerOutOfHpRespawnsAfterTheRespawnTime() throws Exception {
		server.extraConfigs.put("respawn_time", "2");
		final MafiaMain main = enterGame();
		server.damagePlayer("vito", 80);
		GameTests.runUntil(() -> barValue(main.hud.healthBar, "currentValue") == 0f);
		assertEquals(0f, barValue(main.hud.healthBar, "currentValue"), 0f);
		GameTests.runFor(300);
		assertFalse(server.actionsDone.toString(), server.actionsDone.toString().contains("RESPAWN"));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		GameTests.runUntil(() -> barValue(main.hud.healthBar, "currentValue") == 100f);
		assertTrue(server.actionsDone.toString(), server.actionsDone.toString().contains("RESPAWN"));
		assertEquals(100f, barValue(main.hud.healthBar, "currentValue"), 0f);
	}

	private static float barValue(HUDBarView bar, String field) {
		try {
			Field f = HUDBarView.class.getDeclaredField(field);
			f.setAccessible(true);
			return f.getFloat(bar);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * A full bar and the HUD's left button: the level-up question (the stand-in's levelLabel with
	 * the next level) shows, and "yes" goes back as LEVEL_UP; the HUD then shows the new level and
	 * an empty bar, and the button opens the shop again.
	 */
	@Test
	public void theLevelUpPromptShowsAndItsYesRaisesTheLevel() throws Exception {
		final MafiaMain main = enterGame();
		act(main, "attack");
		GameTests.runUntil(() -> main.playerData.getXp() == 10 && main.levelUpText.length() > 0);
		assertEquals("Level up to level %d?", main.levelUpText);
		main.hud.leftButton.performClick();
		ShadowLooper.idleMainLooper();
		assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Level up to level 1?"));
		// the question is answered by yes or no: a touch beside it does not cancel it
		assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelableOnTouchOutside());
		choose(main.getString(R.string.alert_dialog_yes));
		GameTests.runUntil(() -> main.playerData.getLevel() == 1);
		assertEquals(1, server.getStats("vito").level);
		assertTrue(server.actionsDone.contains("LEVEL_UP vito"));
		assertEquals(0, main.playerData.getXp());
		assertEquals(0f, barValue(main.hud.experienceBar, "currentValue"), 0f);
		assertEquals("", main.levelUpText);
		main.hud.leftButton.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(main.shopScreen, main.screenStack.peek());
	}
}
