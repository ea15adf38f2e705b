/*
 * Drives a logged-in client through its main menu against a GameServer on a free local port,
 * checking which entry is on top of main.screenStack after each menu key press, HUD click, grid
 * tap or back press. The @Before method seeds one account, a position, a forum folder and a topic,
 * starts the server and points ServerConfig.gameServerAddress at it. The @After method puts the
 * saved address back and stops the server. Each test first calls enterGame, which waits for the
 * map, and only then works the menu.
 */
package com.prirevik.pm.client;

import static com.prirevik.pm.client.GameTests.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.prirevik.pm.client.ui.MenuIconManager;
import com.prirevik.standin.GameServer;

/** The main menu against the stand-in game server: the menu key opens it, its items open their screens. */
@RunWith(RobolectricTestRunner.class)
public class MenuGameTest {

	private GameServer server;
	private String savedAddress;
	/**
	 * Kept from addTopic so the first test can add a comment to this same topic after login.
	 */
	private String topicId;

	@Before
	public void startServer() throws Exception {
		int port;
		port = StandInPorts.freePair();
		server = new GameServer(port);
		server.addAccount("vito", "secret");
		server.setPosition("vito", 40.0f, -74.0f);
		server.addFolder("news", "News", false);
		topicId = server.addTopic("news", "carlo", "Welcome", "first post");
		server.start();
		// ServerConfig.gameServerAddress is a static shared by every test, so its old value is
		// saved here and restored in stopServer.
		savedAddress = ServerConfig.gameServerAddress;
		ServerConfig.gameServerAddress = "127.0.0.1:" + port;
	}

	@After
	public void stopServer() throws Exception {
		// The address is restored first, so a failing server.stop() still leaves the static as it
		// was.
		ServerConfig.gameServerAddress = savedAddress;
		server.stop();
	}

	/**
	 * Logs in with the saved credentials and waits for both conditions: the map screen exists and
	 * the login state machine has reached SHOW_MAP.
	 */
	private MafiaMain enterGame() throws Exception {
		final MafiaMain main = GameTests.startWithSavedCredentials("vito", "secret");
		runUntil(() -> main.mapScreen != null && main.stateMachine.getState() == LoginStep.SHOW_MAP);
		// Fails with a readable message if the wait ended without a map screen.
		assertNotNull("no map area came", main.mapScreen);
		return main;
	}

	@Test
	public void menuKeyOpensTheMenuWithTheUnreadCountsAskedForWhenItOpens() throws Exception {
		final MafiaMain main = enterGame();
		// Held so that, after back, the test can check it is the very same entry and not a new
		// map.
		NavigationEntry map = main.screenStack.peek();
		assertEquals("pmclient://map", map.getUrl());
		// a comment the client has not heard of: only the menu's GetFolderUnreadCounts brings it
		server.addComment(topicId, "carlo", "second post");

		GameTests.pressMenuKey(main);
		assertSame(main.menuScreen, main.screenStack.peek());
		assertEquals("pmclient://menu", main.screenStack.peek().getUrl());
		// While the menu is on top the HUD is hidden; the back press below must make it visible
		// again.
		assertEquals(View.GONE, main.hud.getVisibility());
		GridView grid = (GridView) main.findViewById(R.id.menu_grid);
		assertNotNull("the menu layout shows", grid);
		// The grid's adapter has nine cells.
		assertEquals(9, grid.getAdapter().getCount());

		// Two unread: the topic's first post plus the comment added after login, counted only once
		// the menu has asked for the unread counts.
		runUntil(() -> main.forum.getTotalUnread() == 2);
		assertEquals(2, main.forum.getTotalUnread());
		// the messages cell shows the unread count, the others show no badge
		View messages = grid.getAdapter().getView(MenuIconManager.MENU_MESSAGES, null, grid);
		TextView badge = (TextView) messages.findViewById(R.id.num_indicator);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
		assertEquals(main.getString(R.string.menu_image_messages),
				((TextView) messages.findViewById(R.id.menu_icon)).getText().toString());
		View items = grid.getAdapter().getView(MenuIconManager.MENU_ITEMS, null, grid);
		assertEquals(View.GONE, items.findViewById(R.id.num_indicator).getVisibility());

		// back closes the menu: the map shows again with its HUD
		GameTests.pressBack(main);
		// assertSame checks that back popped the menu and exposed the original map entry.
		assertSame(map, main.screenStack.peek());
		assertEquals(View.VISIBLE, main.hud.getVisibility());
	}

	/** The HUD's menu button on the map opens the menu, a tap on the menu clears the screens back to the map, and so does a long click. */
	@Test
	public void theHudsMenuButtonOpensTheMenuAndALongClickClearsTheScreens() throws Exception {
		final MafiaMain main = enterGame();
		NavigationEntry map = main.screenStack.peek();
		main.hud.mainMenuButton.performClick();
		// Runs the work the click posted to the main looper before the stack is checked.
		ShadowLooper.idleMainLooper();
		assertEquals("pmclient://menu", main.screenStack.peek().getUrl());
		// A second click while the menu is on top returns to the map.
		main.hud.mainMenuButton.performClick();
		ShadowLooper.idleMainLooper();
		assertSame(map, main.screenStack.peek());
		// Puts the chat screen over the menu, so the long click has more than one screen to clear.
		GameTests.openMenuItem(main, MenuIconManager.MENU_CHAT);
		main.hud.mainMenuButton.performLongClick();
		ShadowLooper.idleMainLooper();
		assertSame(map, main.screenStack.peek());
		// Size 1 shows that only the map is left on the stack.
		assertEquals(1, main.screenStack.size());
	}

	@Test
	public void tappingAMenuItemRunsItsAction() throws Exception {
		final MafiaMain main = enterGame();
		GameTests.pressMenuKey(main);
		GridView grid = (GridView) main.findViewById(R.id.menu_grid);
		// Only the grid position is given; the clicked view is null and the id is 0.
		grid.performItemClick(null, MenuIconManager.MENU_CREATE, 0);
		ShadowLooper.idleMainLooper();
		assertEquals("pmclient://create", main.screenStack.peek().getUrl());

		// Back returns to the menu rather than the map, because the create screen was pushed on
		// top of it.
		GameTests.pressBack(main);
		assertSame(main.menuScreen, main.screenStack.peek());
		// The grid is looked up again after each back press, so the click goes to the grid that is
		// shown now.
		grid = (GridView) main.findViewById(R.id.menu_grid);
		grid.performItemClick(null, MenuIconManager.MENU_PLAYERS, 0);
		ShadowLooper.idleMainLooper();
		assertEquals("pmclient://players", main.screenStack.peek().getUrl());
		GameTests.pressBack(main);
		grid = (GridView) main.findViewById(R.id.menu_grid);
		grid.performItemClick(null, MenuIconManager.MENU_CHAT, 0);
		ShadowLooper.idleMainLooper();
		assertEquals("pmclient://chat", main.screenStack.peek().getUrl());

		// a position with no action does nothing
		GameTests.pressBack(main);
		grid = (GridView) main.findViewById(R.id.menu_grid);
		grid.performItemClick(null, MenuIconManager.MENU_CHARACTER, 0);
		ShadowLooper.idleMainLooper();
		// The menu is still on top, so the click pushed nothing.
		assertSame(main.menuScreen, main.screenStack.peek());

		// the market button opens the global market
		main.findViewById(R.id.market_button).performClick();
		ShadowLooper.idleMainLooper();
		// The market screen is checked by its class, not by its URL.
		assertTrue(main.screenStack.peek() instanceof BuyItemsScreen2);
	}
}
