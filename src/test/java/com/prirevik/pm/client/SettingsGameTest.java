/*
 * Robolectric tests of the settings screen, the rating and first-login language dialogs, and the
 * help row, run against a local GameServer. Before each test a server is built on a port from
 * StandInPorts, given one account, extra configs and three languages, and started, and
 * ServerConfig.gameServerAddress is pointed at it. After each test the address is restored and the
 * server stopped. Each test logs in through GameTests and clicks through real views. It then polls
 * the server in short runFor steps until the change arrives. Some tests build a second MafiaMain
 * to check that preferences, credentials or language survive a restart.
 */
package com.prirevik.pm.client;

import static com.prirevik.pm.client.GameTests.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.prirevik.standin.GameServer;

/** Web pages and links, notifications, settings and help against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsGameTest {

	/**
	 * A new server is made for every test in startServer, so no account, password or language
	 * change carries into the next test.
	 */
	private GameServer server;
	/**
	 * Holds the global address as it was before the test, so stopServer can put it back for later
	 * tests.
	 */
	private String savedAddress;

	@Before
	public void startServer() throws Exception {
		int port;
		// The same port goes both to the server and, on the last line of setup, into the client's
		// address.
		port = StandInPorts.freePair();
		server = new GameServer(port);
		server.addAccount("vito", "secret1");
		// The help_url value here is what the help row opens;
		// helpRowOpensTheHelpPageWithoutItsHeader expects it with a query added.
		server.extraConfigs.put("pk3_url_regex", "http://game\\.example/.*");
		server.extraConfigs.put("help_url", "http://help.example/help");
		server.extraConfigs.put("help_url_regex", "http://help\\.example/.*");
		// The boolean separates pt from en and de: the first-login dialog expects two rows and the
		// settings page expects pt after a heading.
		server.addLanguage("en", false);
		server.addLanguage("de", false);
		server.addLanguage("pt", true);
		// Accounts, configs and languages are all added before start(), the same order SocialTest
		// keeps by delaying start until its first login.
		server.start();
		// The old address is saved before the overwrite on the next line, otherwise stopServer
		// would restore the test's own address.
		savedAddress = ServerConfig.gameServerAddress;
		ServerConfig.gameServerAddress = "127.0.0.1:" + port;
	}

	@After
	public void stopServer() throws Exception {
		// The address is restored before stopping, so nothing that runs after the test is left
		// pointing at a closed port.
		ServerConfig.gameServerAddress = savedAddress;
		server.stop();
	}

	/** Whether the text shows in a view drawn over the one holding the id (a later child of the content). */
	private static boolean showsOver(MafiaMain main, String text, int id) {
		// Children of the content view are checked in drawing order, so a later child is drawn
		// over earlier ones.
		ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
		// Once a child holding the id is seen this stays true, so any later child counts as drawn
		// over it.
		boolean over = false;
		for (int i = 0; i < content.getChildCount(); i++) {
			over |= content.getChildAt(i).findViewById(id) != null;
			// The child must also lack the id, so text in the frame that holds the field itself
			// never counts. Example: children [settings frame with password_old, message overlay]:
			// i=0 sets over but holds the id; i=1 shows the text without the id, giving true. If
			// the message were only in a child before the frame, over would still be false and the
			// result false.
			if (over && showsText(content.getChildAt(i), text) && content.getChildAt(i).findViewById(id) == null) {
				return true;
			}
		}
		return false;
	}

	/** Opens the settings screen with the menu key and the menu's settings button, and taps a row. */
	private static void openSettingsRow(MafiaMain main, int row) throws Exception {
		// Each step gets 50 ms of looper time so the menu and the settings screen are drawn before
		// their views are looked up.
		GameTests.pressMenuKey(main);
		GameTests.runFor(50);
		main.findViewById(R.id.settings_button).performClick();
		GameTests.runFor(50);
		// The settings screen must sit directly on the menu screen, one below the top of
		// screenStack.
		assertTrue(main.screenStack.peek() instanceof SettingsScreen);
		assertSame(main.menuScreen, main.screenStack.get(main.screenStack.size() - 2));
		ListView list = (ListView) main.findViewById(R.id.setting_list);
		// No row view is passed; the row index serves as both position and id. The tests use row 0
		// for help, 1 for account, 4 for display and 6 for language.
		list.performItemClick(null, row, row);
		GameTests.runFor(50);
	}

	@Test
	public void ratingRequestShowsAndTheAnswerReachesTheServer() throws Exception {
		MafiaMain main = GameTests.logIn("vito", "secret1");
		// The server asks this player for a rating after login; the 500 ms lets the request arrive
		// and the dialog open.
		server.requestRating("vito");
		GameTests.runFor(500);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(showsText(dialog.getWindow().getDecorView(), main.getString(R.string.rate_app)));
		ViewGroup buttons = (ViewGroup) dialog.findViewById(R.id.button_list);
		// The first child of button_list is taken as the button that sends the review.
		buttons.getChildAt(0).performClick();
		// Polls up to 40 times 25 ms, about one second, and stops early once the server records
		// the review.
		for (int i = 0; i < 40 && !server.hasReviewed("vito"); i++) {
			GameTests.runFor(25);
		}
		assertTrue(server.hasReviewed("vito"));
	}

	/**
	 * Fills all four fields and taps go without waiting; each caller runs the looper itself.
	 */
	private static void fillAccount(MafiaMain main, String email, String pass, String pass2, String old) {
		((EditText) main.findViewById(R.id.email)).setText(email);
		((EditText) main.findViewById(R.id.password)).setText(pass);
		((EditText) main.findViewById(R.id.password2)).setText(pass2);
		((EditText) main.findViewById(R.id.password_old)).setText(old);
		main.findViewById(R.id.go_button).performClick();
	}

	@Test
	public void accountSettingsChangeEmailAndPassword() throws Exception {
		MafiaMain main = GameTests.logIn("vito", "secret1");
		openSettingsRow(main, 1);
		assertTrue(main.screenStack.peek() instanceof SettingsAccountPage);

		// A wrong old password with a valid new pair must keep the account page on top.
		fillAccount(main, "vito@mail.example", "newpass2", "newpass2", "wrong");
		GameTests.runFor(50);
		assertTrue(main.screenStack.peek() instanceof SettingsAccountPage);
		// the message shows over the settings' side frame
		assertTrue(showsOver(main, main.getString(R.string.incorrect_password), R.id.password_old));

		// The old password is right this time but the three-character new one is refused, and the
		// page again stays.
		fillAccount(main, "vito@mail.example", "ab1", "ab1", "secret1");
		GameTests.runFor(50);
		assertTrue(main.screenStack.peek() instanceof SettingsAccountPage);
		assertTrue(showsText(main.getWindow().getDecorView(), main.getString(R.string.password_too_short)));

		fillAccount(main, "vito@mail.example", "newpass2", "newpass2", "secret1");
		GameTests.runFor(50);
		// A valid change pops the account page back to the settings list before the server is
		// polled.
		assertTrue(main.screenStack.peek() instanceof SettingsScreen);
		for (int i = 0; i < 40 && !server.hasAccount("vito", "newpass2"); i++) {
			GameTests.runFor(25);
		}
		assertTrue(server.hasAccount("vito", "newpass2"));
		assertEquals("vito@mail.example", server.getEmail("vito"));

		// the next start logs in with the new password
		MafiaMain again = Robolectric.buildActivity(MafiaMain.class).setup().get();
		// Allows up to 200 times 25 ms, five seconds, for the login to reach SHOW_MAP.
		for (int i = 0; i < 200 && again.stateMachine.getState() != LoginStep.SHOW_MAP; i++) {
			GameTests.runFor(25);
		}
		assertEquals(LoginStep.SHOW_MAP, again.stateMachine.getState());
	}

	@Test
	public void theFirstLoginOffersTheLanguagesNotAutoDetected() throws Exception {
		MafiaMain main = GameTests.logIn("vito", "secret1");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView list = (ListView) dialog.findViewById(R.id.language_list);
		// Two rows out of the server's three languages: pt, added with the flag set, is left out.
		assertEquals(2, list.getAdapter().getCount());
		// a row recycled from the first language switches to the language it now shows
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		list.performItemClick(row, 1, 1);
		// The default Locale changes on the row click, before done is pressed.
		assertEquals("de", Locale.getDefault().getLanguage());
		dialog.findViewById(R.id.done_button).performClick();
		// Polls until the server holds any language for vito, then checks that it is the one
		// picked.
		for (int i = 0; i < 40 && server.getLanguage("vito") == null; i++) {
			GameTests.runFor(25);
		}
		assertEquals("de", server.getLanguage("vito"));
	}

	@Test
	public void displayPreferencesAreKeptAcrossARestart() throws Exception {
		MafiaMain main = GameTests.logIn("vito", "secret1");
		// Running in the background is off by default, so the click below must turn it on.
		assertFalse(main.runInBackground);
		openSettingsRow(main, 4);
		assertTrue(main.screenStack.peek() instanceof SettingsDisplayPage);
		((CheckBox) main.findViewById(R.id.run_in_background)).performClick();
		((CheckBox) main.findViewById(R.id.enable_satellite)).performClick();
		// Both values change on the check box clicks alone, before go is pressed.
		assertTrue(main.runInBackground);
		assertEquals(1, main.satelliteSetting);
		main.findViewById(R.id.go_button).performClick();
		assertTrue(main.screenStack.peek() instanceof SettingsScreen);

		// The new activity reads the stored values on setup. showTasks was never touched, so it
		// shows that its default of true is kept.
		MafiaMain again = Robolectric.buildActivity(MafiaMain.class).setup().get();
		assertTrue(again.runInBackground);
		assertEquals(1, again.satelliteSetting);
		assertTrue(again.showTasks);
	}

	@Test
	public void languageFromTheServerListIsSentAndKept() throws Exception {
		MafiaMain main = GameTests.logIn("vito", "secret1");
		// All three languages reach main.languages, including pt.
		assertEquals(3, main.languages.size());
		openSettingsRow(main, 6);
		assertTrue(main.screenStack.peek() instanceof SettingsLanguagePage);
		ViewGroup radio = (ViewGroup) main.findViewById(R.id.radio_options);
		// two regular languages, the beta heading, one auto-detected language
		assertEquals(4, radio.getChildCount());
		// The radio button's tag holds the language code sent to the server.
		assertEquals("de", radio.getChildAt(1).getTag());
		((RadioButton) radio.getChildAt(1)).performClick();
		main.findViewById(R.id.go_button).performClick();
		for (int i = 0; i < 40 && server.getLanguage("vito") == null; i++) {
			GameTests.runFor(25);
		}
		assertEquals("de", server.getLanguage("vito"));
		assertEquals("de", main.selectedLanguage);

		MafiaMain again = Robolectric.buildActivity(MafiaMain.class).setup().get();
		// The selection is read back by a fresh activity, so it must have been stored and not only
		// held in memory.
		assertEquals("de", again.selectedLanguage);
	}

	@Test
	public void helpRowOpensTheHelpPageWithoutItsHeader() throws Exception {
		MafiaMain main = GameTests.logIn("vito", "secret1");
		openSettingsRow(main, 0);
		WebViewScreen page = (WebViewScreen) main.screenStack.peek();
		// The help_url config gets the hideHeader=1 query before the page opens.
		assertEquals("http://help.example/help?hideHeader=1", page.getUrl());
	}
}
