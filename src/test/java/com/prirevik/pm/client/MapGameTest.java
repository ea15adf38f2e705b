package com.prirevik.pm.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.prirevik.pm.client.crypto.PasswordHasher;
import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.LocationMessage;
import com.prirevik.standin.GameServer;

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
		server.addMapElement("thug1", "Thug", LAT + 0.0005f, LNG, 30, 6, 7, "attack=10");
		server.addMapElement("far1", "Far", LAT + 0.1f, LNG, 30, 1, 1, "attack=10");
		server.start();
		savedAddress = ServerConfig.gameServerAddress;
		ServerConfig.gameServerAddress = "127.0.0.1:" + port;
	}

	@After
	public void stopServer() throws Exception {
		ServerConfig.gameServerAddress = savedAddress;
		server.stop();
	}

	/** Runs the main looper until the condition holds (or about 5 s). */
	private static void runUntil(java.util.function.BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper();
	}

	private MafiaMain enterGame() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("persInfoPreferences", 0).edit()
				.putString("username", "vito").putString("password", PasswordHasher.hashPassword("secret")).commit();
		final MafiaMain main = Robolectric.buildActivity(MafiaMain.class).setup().get();
		runUntil(() -> main.mapScreen != null && main.stateMachine.getState() == LoginStep.SHOW_MAP);
		assertNotNull("no map area came", main.mapScreen);
		// a phone's clock has run a while: a first tap is not taken for the second of a pair
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		drawFrame(main);
		return main;
	}

	/** Draws one frame of the window, as the phone does on every change: the map overlay takes its place on screen. */
	private static void drawFrame(MafiaMain main) {
		View root = main.getWindow().getDecorView();
		root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()),
				Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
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

	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the element once, waits for the single tap and picks the action from its menu. */
	private static void act(MafiaMain main, String action) throws Exception {
		Point thug = pixels(main, LAT + 0.0005f, LNG);
		tap(main, thug);
		ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
		Dialog menu = ShadowDialog.getLatestDialog();
		assertNotNull("no action menu", menu);
		assertTrue(menu.isShowing());
		View option = findText(menu.getWindow().getDecorView(), action);
		assertNotNull("no " + action + " in the menu", option);
		while (!option.isClickable() && option.getParent() instanceof View) {
			option = (View) option.getParent();
		}
		option.performClick();
	}

	@Test
	public void j09TheMapShowsThePlayerAndTheElementsNearThem() throws Exception {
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

	@Test
	public void j10DoubleTapWalksThePlayerThere() throws Exception {
		final MafiaMain main = enterGame();
		Point target = pixels(main, LAT - 0.0005f, LNG + 0.0005f);
		tap(main, target);
		tap(main, target);
		runUntil(() -> Math.abs(server.getPosition("vito").mapX - (LAT - 0.0005f)) < 0.0001f);
		LocationMessage position = server.getPosition("vito");
		assertEquals(LAT - 0.0005f, position.mapX, 0.0001f);
		assertEquals(LNG + 0.0005f, position.mapY, 0.0001f);
		// the echo replaces the player's character with one at the new position
		runUntil(() -> character(main, "vito").element.position.mapX < LAT - 0.0001f);
		assertEquals(LAT - 0.0005f, character(main, "vito").element.position.mapX, 0.0001f);
	}

	@Test
	public void j10j11LocateMeSendsTheDevicePositionAndRecentres() throws Exception {
		final MafiaMain main = enterGame();
		LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		new LocateUserTask(main).performAction();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(40.01);
		fix.setLongitude(-74.01);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(fix);
		runUntil(() -> server.getRealLocation("vito") != null && server.getPosition("vito").mapX > 40.005f);
		// the fix is jittered within ~200 m
		assertEquals(40.01, server.getRealLocation("vito").mapX, 0.003);
		assertEquals(40.01, server.getPosition("vito").mapX, 0.003);
		assertEquals(40.01, main.mapScreen.getCenter().getLatitude(), 0.003);
	}

	@Test
	public void j12j13TappingAnElementOpensItsActionsAndAnAttackShowsItsResults() throws Exception {
		final MafiaMain main = enterGame();
		act(main, "attack");
		runUntil(() -> server.getMapElement("thug1").originY == 20 && main.playerData.getCoins() == 57);
		assertTrue(server.actionsDone.toString(), server.actionsDone.contains("attack thug1"));
		assertEquals(20, server.getMapElement("thug1").originY.intValue());
		// the client shows the new hp on the element, and the player's experience and cash
		assertEquals(20, character(main, "thug1").element.originY.intValue());
		assertEquals(10, main.playerData.getXp());
		assertEquals(57, main.playerData.getCoins());
		assertFalse(character(main, "thug1").getBubbles().isEmpty());
	}

	@Test
	public void j14TheHudShowsTheStandInsValuesAndHeatIsChecked() throws Exception {
		final MafiaMain main = enterGame();
		runUntil(() -> main.playerData.getGems() == 3);
		assertEquals(4, main.playerData.getXp());
		assertEquals(10, main.playerData.getEnergy());
		assertEquals(50, main.playerData.getCoins());
		assertEquals(3, main.playerData.getGems());
		assertTrue(main.hud.isShown());
		runUntil(() -> barValue(main.hud.heatBar, "maxValue") == 9f);
		assertEquals(2f, barValue(main.hud.heatBar, "currentValue"), 0f);
		assertEquals(4f, barValue(main.hud.experienceBar, "currentValue"), 0f);
		assertEquals(10f, barValue(main.hud.experienceBar, "maxValue"), 0f);
		assertEquals(80f, barValue(main.hud.healthBar, "currentValue"), 0f);
		assertEquals(100f, barValue(main.hud.healthBar, "maxValue"), 0f);
		// check heat: the stand-in answers with the heat it holds now
		server.getStats("vito").heat = 5;
		new CheckHeatAction(main).performAction();
		runUntil(() -> barValue(main.hud.heatBar, "currentValue") == 5f);
		assertEquals(5f, barValue(main.hud.heatBar, "currentValue"), 0f);
	}

	private static float barValue(com.prirevik.pm.client.views.HUDBarView bar, String field) {
		try {
			java.lang.reflect.Field f = com.prirevik.pm.client.views.HUDBarView.class.getDeclaredField(field);
			f.setAccessible(true);
			return f.getFloat(bar);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Enough experience fills the bar (xp == energy, the client's level-up condition); the choice
	 * goes back as the LEVEL_UP event (what LevelUpListener posts on "yes") and the stand-in raises the level.
	 */
	@Test
	public void j15EnoughExperienceAndTheLevelUpChoiceGoesBack() throws Exception {
		final MafiaMain main = enterGame();
		act(main, "attack");
		runUntil(() -> main.playerData.getXp() == 10);
		assertEquals(main.playerData.getEnergy(), main.playerData.getXp());
		main.postEvent("LEVEL_UP", main.playerData.getLevel(), null, main.playerData.getName());
		runUntil(() -> server.getStats("vito").level == 1);
		assertEquals(1, server.getStats("vito").level);
		assertEquals(0, server.getStats("vito").exp);
		assertTrue(server.actionsDone.contains("LEVEL_UP vito"));
	}

	/**
	 * A full bar and the HUD's primary button: the level-up question (the stand-in's levelLabel
	 * with the next level) shows, and "yes" goes back as LEVEL_UP; the stand-in raises the level.
	 */
	@Test
	public void j15TheLevelUpPromptShowsAndItsYesReachesTheStandIn() throws Exception {
		final MafiaMain main = enterGame();
		act(main, "attack");
		runUntil(() -> main.playerData.getXp() == 10 && main.levelUpText.length() > 0);
		assertEquals("Level up to level %d?", main.levelUpText);
		main.hud.leftButton.performClick();
		ShadowLooper.idleMainLooper();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertNotNull("no level-up prompt", prompt);
		assertTrue(prompt.isShowing());
		assertNotNull(findText(prompt.getWindow().getDecorView(), "Level up to level 1?"));
		View yes = findText(prompt.getWindow().getDecorView(), main.getString(R.string.alert_dialog_yes));
		assertNotNull("no yes button", yes);
		yes.performClick();
		runUntil(() -> server.getStats("vito").level == 1);
		assertEquals(1, server.getStats("vito").level);
		assertTrue(server.actionsDone.contains("LEVEL_UP vito"));
	}

	/** Log out (menu, Settings, the debug page's logout button): the saved credentials go and the activity finishes. */
	@Test
	public void j08LogoutRemovesTheSavedCredentialsAndFinishes() throws Exception {
		final MafiaMain main = enterGame();
		main.onKeyDown(android.view.KeyEvent.KEYCODE_MENU, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
		main.findViewById(R.id.settings_button).performClick();
		android.widget.ListView settings = (android.widget.ListView) main.findViewById(R.id.setting_list);
		settings.performItemClick(null, 7, 7);
		main.findViewById(R.id.logout_button).performClick();
		android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("persInfoPreferences", 0);
		assertNull(prefs.getString("username", null));
		assertNull(prefs.getString("password", null));
		assertTrue(main.logoutRequested);
		assertTrue(main.isFinishing());
	}

	/**
	 * ActionMessage.count is the range in metres: -1 is no limit and the command goes at once; a
	 * target ~55 m off is in a range of 100 and out of a range of 1 (then nothing is sent).
	 */
	@Test
	public void anElementOutsideTheRangeLimitIsNotActedOnUnlessTheRangeIsUnlimited() throws Exception {
		final MafiaMain main = enterGame();
		main.mapScreen.onCommandIssued(action("attack", -1), "thug1", null, null);
		main.mapScreen.onCommandIssued(action("search", 100), "thug1", null, null);
		main.mapScreen.onCommandIssued(action("rob", 1), "thug1", null, null);
		runUntil(() -> server.actionsDone.size() >= 2);
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertEquals("[attack thug1, search thug1]", server.actionsDone.toString());
	}

	private static ActionMessage action(String type, int range) {
		ActionMessage action = new ActionMessage();
		action.actionType = type;
		action.count = range;
		return action;
	}

	@Test
	public void projectionOfACoordinateToPixelsAndBack() throws Exception {
		MafiaMain main = enterGame();
		GeoPoint point = new GeoPoint(40001000, -73998000);
		Point p = main.mapView.getProjection().toPixels(point, null);
		GeoPoint back = main.mapView.getProjection().fromPixels(p.x, p.y);
		// one pixel is a few metres at this zoom
		assertEquals(point.getLatitudeE6(), back.getLatitudeE6(), 100);
		assertEquals(point.getLongitudeE6(), back.getLongitudeE6(), 100);
	}

	@Test
	public void aSingleTapOpensTheMenuADoubleTapDoesNot() throws Exception {
		MafiaMain main = enterGame();
		Point thug = pixels(main, LAT + 0.0005f, LNG);
		tap(main, thug);
		assertTrue(main.mapScreen.doubleTapPending);
		tap(main, thug);
		assertFalse(main.mapScreen.doubleTapPending);
	}
}
