/*
 * Covers what a GameServer on a free local port sends a logged-in client (page views,
 * notifications, help tips, errors) and what the client reports back after login (push key, client
 * info, tracked pages). The @Before method seeds one account with 10 wood and a sword recipe that
 * needs 20, so a make attempt gets a server error. The @After method restores
 * ServerConfig.gameServerAddress and stops the server. Tests trigger a send from the server, wait
 * with runUntil or runFor for the client to react, and then inspect screenStack, views or
 * GoogleAnalyticsTracker.pages.
 */
package com.prirevik.pm.client;

import static com.prirevik.pm.client.GameTests.logIn;
import static com.prirevik.pm.client.GameTests.runFor;
import static com.prirevik.pm.client.GameTests.runUntil;
import static com.prirevik.pm.client.GameTests.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.prirevik.pm.client.ui.MenuIconManager;
import com.prirevik.standin.GameServer;

/** What the game server sends a logged-in player (pages, notifications, help, errors) and what the client tells it after login. */
@RunWith(RobolectricTestRunner.class)
public class ServerMessagesTest {

	private GameServer server;
	private String savedAddress;

	@Before
	public void startServer() throws Exception {
		int port = StandInPorts.freePair();
		server = new GameServer(port);
		server.addAccount("vito", "secret");
		// 10 wood against the 20 the sword below needs, which is what makes the server answer "Not
		// enough wood." in anErrorTheServerSendsIsShown.
		server.setResource("vito", "wood", 10);
		server.addMakeType("vito", "weapons", "Weapons", false);
		server.addCreation("vito", "weapons", "sword", "Sword", "wood", 20);
		server.start();
		savedAddress = ServerConfig.gameServerAddress;
		ServerConfig.gameServerAddress = "127.0.0.1:" + port;
	}

	@After
	public void stopServer() throws Exception {
		ServerConfig.gameServerAddress = savedAddress;
		server.stop();
	}

	@Test
	public void viewUrlOpensTheGamePageWithTheLoginsSessionAndItsLinkRunsItsHandler() throws Exception {
		// The pattern is set before logIn, so it is already on the server when the client logs in.
		server.extraConfigs.put("pk3_url_regex", "http://game\\.example/.*");
		MafiaMain main = logIn("vito", "secret");
		// Cleared after login so only the pages recorded after the view request are compared.
		GoogleAnalyticsTracker.pages.clear();
		server.sendViewUrl("vito", "http://game.example/profile?x=1");
		runUntil(() -> main.screenStack.peek() instanceof WebViewScreen);
		WebViewScreen page = (WebViewScreen) main.screenStack.peek();
		// The page keeps its own query (x=1) and gains viewCharID and sessionID from the login, so
		// each part is checked with contains and the order of parameters does not matter.
		assertTrue(page.getUrl(), page.getUrl().startsWith("http://game.example/profile?"));
		assertTrue(page.getUrl(), page.getUrl().contains("x=1"));
		assertTrue(page.getUrl(), page.getUrl().contains("viewCharID=vito"));
		assertTrue(page.getUrl(), page.getUrl().contains("sessionID=" + server.getSessionId("vito")));
		// the analytics get the page's address without its query
		assertEquals("[http://game.example/profile]", GoogleAnalyticsTracker.pages.toString());

		// The shadow gives back the WebViewClient the screen installed on its web view.
		WebViewClient client = shadowOf(page.webView).getWebViewClient();
		// a game link is not loaded as a web address, even with a key nothing handles
		assertTrue(client.shouldOverrideUrlLoading(page.webView, "pmclient://nosuchkey?a=b"));
		// The unknown key opened nothing, so the page is still on top.
		assertSame(page, main.screenStack.peek());
		assertTrue(client.shouldOverrideUrlLoading(page.webView, "pmclient://skills"));
		ShadowLooper.idleMainLooper();
		// The skills key, by contrast, pushes the skills screen once the looper runs.
		assertSame(main.skillsScreen, main.screenStack.peek());
	}

	@Test
	public void aPageOpensBeforeTheServerSendsItsPagePatterns() throws Exception {
		// No pk3_url_regex is set in this test, yet the page still opens.
		MafiaMain main = logIn("vito", "secret");
		server.sendViewUrl("vito", "http://game.example/news");
		runUntil(() -> main.screenStack.peek() instanceof WebViewScreen);
		assertEquals("http://game.example/news", main.screenStack.peek().getUrl());
	}

	@Test
	public void aNotificationRunsItsLinkAtOnceOrWhenItsScreenShows() throws Exception {
		MafiaMain main = logIn("vito", "secret");
		// The first notification names a screen, so its skills link waits until the menu shows;
		// the second names none, so its intro link runs as soon as it arrives.
		server.sendNotification("vito", "pmclient://menu", "pmclient://skills");
		server.sendNotification("vito", "", "pmclient://intro");
		runUntil(() -> main.screenStack.peek() instanceof IntroScreen);
		assertEquals("pmclient://intro", main.screenStack.peek().getUrl());

		GameTests.pressBack(main);
		// Back leaves the intro, and the menu key then shows the menu, which runs the waiting
		// skills link and leaves the skills screen on top.
		GameTests.pressMenuKey(main);
		assertSame(main.skillsScreen, main.screenStack.peek());
		// The waiting action is gone once it has run.
		assertTrue(main.pendingActions.isEmpty());
	}

	@Test
	public void theMenuBarsInboxBadgeShowsTheUnreadCount() throws Exception {
		server.addFolder("news", "News", false);
		server.addTopic("news", "carlo", "Welcome", "first post");
		MafiaMain main = logIn("vito", "secret");
		GameTests.pressMenuKey(main);
		// Child 1 of the menu bar is taken as the inbox cell; its badge should read "1" for the
		// one seeded topic.
		ViewGroup inbox = (ViewGroup) ((ViewGroup) main.gameView.findViewById(R.id.menu_bar)).getChildAt(1);
		TextView badge = (TextView) inbox.findViewById(R.id.num_indicator);
		runUntil(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void onALargeScreenTheDisplaySettingsOfferMenusOnTheRight() throws Exception {
		MafiaMain main = logIn("vito", "secret");
		server.sendViewUrl("vito", "http://game.example/");
		runUntil(() -> main.screenStack.peek() instanceof WebViewScreen);
		WebViewScreen page = (WebViewScreen) main.screenStack.peek();
		shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "pmclient://settings");
		ShadowLooper.idleMainLooper();
		((ListView) main.findViewById(R.id.setting_list)).performItemClick(null, 4, 4);
		ShadowLooper.idleMainLooper();
		assertTrue(main.findViewById(R.id.show_menus_on_right).isShown());
	}

	@Test
	public void anErrorTheServerSendsIsShown() throws Exception {
		MafiaMain main = logIn("vito", "secret");
		GameTests.openMenuItem(main, MenuIconManager.MENU_CREATE);
		((ListView) main.findViewById(R.id.list)).performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		((ListView) main.findViewById(R.id.list)).performItemClick(null, 0, 0);
		// The condition never holds, so the wait rests on the error text appearing.
		assertTrue(GameTests.runUntil(main, () -> false, "Not enough wood."));
	}

	@Test
	public void screenHelpShowsOnceAndHelpTipsShowWhenSent() throws Exception {
		server.extraConfigs.put("help_map", "Walk the streets");
		server.extraConfigs.put("help_make", "Make things from resources");
		server.extraConfigs.put("help_items", "What you carry");
		MafiaMain main = logIn("vito", "secret");
		// The map's help shows on the first login.
		assertTrue(showsText(main, "Walk the streets"));
		server.sendHelpTips("vito", "Heat", "The police watch you", "Cash", "Spend it in the store");
		// The tips arrive with no state to wait on, so the client is simply run for a fixed 500
		// ms.
		runFor(500);
		assertTrue(showsText(main, "The police watch you"));
		assertTrue(showsText(main, "Spend it in the store"));
		GameTests.openMenuItem(main, MenuIconManager.MENU_ITEMS);
		assertTrue(showsText(main, "What you carry"));
		GameTests.pressBack(main);
		// the server turns the per-screen help off: the make list shows none
		server.sendHelpTipsEnabled("vito", false);
		runFor(300);
		GameTests.openMenuItem(main, MenuIconManager.MENU_CREATE);
		// The make screen is checked to be on top first, so the absence check below looks at that
		// screen.
		assertSame(main.makeScreen, main.screenStack.peek());
		assertFalse(showsText(main, "Make things from resources"));

		// the next start logs in with the saved credentials: the map's help was shown already
		MafiaMain again = GameTests.startWithSavedCredentials("vito", "secret");
		runUntil(() -> again.stateMachine.getState() == LoginStep.SHOW_MAP);
		runFor(300);
		// The map screen is on top after the second start, so the missing text is checked on the
		// map itself.
		assertSame(again.mainScreen, again.screenStack.peek());
		assertFalse(showsText(again, "Walk the streets"));
	}

	@Test
	public void afterLoginTheDeviceAndItsPushKeyReachTheServerAndTheMapIsTracked() throws Exception {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.addCategory("com.prirevik.pm.client").putExtra("registration_id", "device-42"));
		// The registration id is stored before login and sent to the server once the login is
		// done.
		ShadowLooper.idleMainLooper();
		GoogleAnalyticsTracker.pages.clear();
		MafiaMain main = logIn("vito", "secret");
		runUntil(() -> server.getPushKey("vito") != null);
		assertEquals("device-42", server.getPushKey("vito"));
		// The client info sent after login carries the session key of the current login, and app
		// version "1".
		assertEquals(server.getSessionId("vito"), server.getClientInfo("vito").sessionKey);
		assertEquals("1", server.getClientInfo("vito").appVersion);
		// a registration answered while logged in reaches the server at once
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.addCategory("com.prirevik.pm.client").putExtra("registration_id", "device-43"));
		runUntil(() -> "device-43".equals(server.getPushKey("vito")));
		assertEquals("device-43", server.getPushKey("vito"));
		// A REGISTER service start is also left among the started services of the activity.
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(main).getNextStartedService().getAction());
		// The map's address appears among the tracked pages after login.
		assertTrue(GoogleAnalyticsTracker.pages.toString(), GoogleAnalyticsTracker.pages.contains("pmclient://map"));
	}
}
