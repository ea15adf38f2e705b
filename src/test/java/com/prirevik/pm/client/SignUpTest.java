/*
 * Robolectric tests of sign-up, a taken or too-short name, and the terms and e-mail steps, run
 * against a local GameServer that holds one account, "vito". Setup points
 * ServerConfig.gameServerAddress at the server and teardown restores it. GPS goes through the
 * shadow LocationManager. Tests that create an account call enableGps before starting and
 * feedLocation once the login state machine reaches LOCATE_CREATE. Each test fills pages by
 * setting views and clicking, advances time with GameTests.runFor and runUntil, and checks both
 * the state machine's state and signals and what the server recorded.
 */
package com.prirevik.pm.client;

import static com.prirevik.pm.client.GameTests.runFor;
import static com.prirevik.pm.client.GameTests.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import com.prirevik.standin.GameServer;

/** Sign-up, a taken name, the terms and the e-mail step against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	/**
	 * A fresh server per test, so accounts created by one test never exist in the next.
	 */
	private GameServer server;
	private String savedAddress;

	@Before
	public void startServer() throws Exception {
		int port;
		port = StandInPorts.freePair();
		server = new GameServer(port);
		// This one account makes "vito" a taken name in the sign-up tests and the
		// saved-credentials login in the terms and e-mail tests.
		server.addAccount("vito", "secret");
		server.start();
		savedAddress = ServerConfig.gameServerAddress;
		// The previous address is saved first so stopServer can restore it.
		ServerConfig.gameServerAddress = "127.0.0.1:" + port;
	}

	@After
	public void stopServer() throws Exception {
		ServerConfig.gameServerAddress = savedAddress;
		server.stop();
	}

	/** The GPS stand-in: the platform LocationManager's shadow, fed a fix once asked. */
	private static void feedLocation() {
		// The shadow is fetched from the application's LocationManager, the same service the
		// client asks for location.
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(40.7);
		fix.setLongitude(-74.0);
		fix.setAccuracy(5);
		// The location carries the current time rather than zero.
		fix.setTime(System.currentTimeMillis());
		// simulateLocation delivers the location to listeners already registered on the shadow
		// manager, which is why callers wait for LOCATE_CREATE first.
		shadowOf(manager).simulateLocation(fix);
	}

	private static void enableGps() {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Callers enable the provider before the activity starts, ahead of any location request.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/** No saved credentials: start and wait out the splash for the sign-up's first page. */
	private static MafiaMain startAtSignUp() throws Exception {
		// Without saved credentials the login stops at SHOW_LOGIN with the character page on top.
		MafiaMain main = GameTests.start();
		assertEquals(LoginStep.SHOW_LOGIN, main.stateMachine.getState());
		assertTrue(main.screenStack.peek() instanceof CreateCharacterPage);
		return main;
	}

	/**
	 * Sets the name and gender only; the live name check runs while callers wait, and go is
	 * clicked separately.
	 */
	private static void fillCharacter(MafiaMain main, String name) {
		((EditText) main.findViewById(R.id.charactername)).setText(name);
		((RadioButton) main.findViewById(R.id.radio_gender_male)).setChecked(true);
	}

	/**
	 * The page must already be on top. The password "abc12" and the e-mail set here are what the
	 * server checks after sign-up.
	 */
	private static void fillAboutYouAndGo(MafiaMain main) {
		assertTrue(main.screenStack.peek() instanceof AboutYouPage);
		((EditText) main.findViewById(R.id.age)).setText("30");
		((EditText) main.findViewById(R.id.email)).setText("tony@example.org");
		((EditText) main.findViewById(R.id.password)).setText("abc12");
		((CheckBox) main.findViewById(R.id.accept_terms)).setChecked(true);
		main.findViewById(R.id.go_button).performClick();
	}

	@Test
	public void signUpCreatesTheAccountAndDownloadsTheData() throws Exception {
		enableGps();
		MafiaMain main = startAtSignUp();
		// the splash's connection is open: the live name check marks a taken name, then a free one
		fillCharacter(main, "vito");
		// 500 ms gives the live name check time to get the server's answer.
		runFor(main, 500, null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.invalidX).getVisibility());
		fillCharacter(main, "tony");
		runFor(main, 500, null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.validCheck).getVisibility());
		// The taken-name mark is hidden with INVISIBLE, not GONE, once a free name is checked.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.invalidX).getVisibility());
		// Go with a free name moves to the about-you page that fillAboutYouAndGo expects.
		main.findViewById(R.id.go_button).performClick();
		// the terms page read from the about-you page goes back to it, asking nothing
		main.findViewById(R.id.terms_button).performClick();
		GameTests.pressBack(main);
		runFor(main, 100, null);
		// A null latest dialog means no dialog was created at all during the terms visit.
		assertEquals(null, ShadowDialog.getLatestDialog());
		fillAboutYouAndGo(main);
		runUntil(main, LoginStep.LOCATE_CREATE, null);
		// The server records which sign-up pages the client reported, and both must be there.
		assertTrue(server.clientPushes.contains("create_character_page=yes"));
		assertTrue(server.clientPushes.contains("about_self_page=yes"));
		// the loading bar shows step 2, locating
		assertEquals(2, ((ProgressBar) main.findViewById(R.id.loading_progress)).getProgress());
		feedLocation();
		runUntil(main, LoginStep.SHOW_MAP, null);
		assertEquals(LoginStep.SHOW_MAP, main.stateMachine.getState());
		// Both the create-account message and the data download must have signalled SUCCESS to
		// reach the map.
		assertEquals(LoginResult.SUCCESS, main.stateMachine.getSignal(LoginStep.SEND_CREATE_ACCOUNT_MESSAGE));
		assertEquals(LoginResult.SUCCESS, main.stateMachine.getSignal(LoginStep.DOWNLOAD_DATA));
		assertTrue(server.hasAccount("tony", "abc12"));
		assertEquals("tony@example.org", server.getEmail("tony"));
		// the create-account reply's session is the game's session
		assertEquals(server.getSessionId("tony"), main.sessionId);
		// The client's info arrives after SHOW_MAP, so it is polled for before its session key is
		// compared.
		runUntil(main, () -> server.getClientInfo("tony") != null, null);
		assertEquals(server.getSessionId("tony"), server.getClientInfo("tony").sessionKey);
	}

	@Test
	public void aRefusedNameShowsWhyAndASecondSignUpCreatesTheAccount() throws Exception {
		enableGps();
		MafiaMain main = startAtSignUp();
		// Go is clicked without waiting for the name check, so the refusal only comes from the
		// create-account reply after a location is fed.
		fillCharacter(main, "vito");
		main.findViewById(R.id.go_button).performClick();
		fillAboutYouAndGo(main);
		runUntil(main, LoginStep.LOCATE_CREATE, null);
		feedLocation();
		// runUntil returns true here only once the name_taken text has shown as the machine
		// returns to SHOW_LOGIN.
		assertTrue(runUntil(main, LoginStep.SHOW_LOGIN, main.getString(R.string.name_taken)));
		// RETRY, not a failure, is what sends the player back to pick another name.
		assertEquals(LoginResult.RETRY, main.stateMachine.getSignal(LoginStep.SEND_CREATE_ACCOUNT_MESSAGE));
		// AutoLoginTask posts the create-account task 1 ms later: the character page again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertTrue(main.screenStack.peek() instanceof CreateCharacterPage);

		// now connected: the live name check answers while typing
		fillCharacter(main, "vi");
		// With the connection open the check answers within 500 ms; the short name is then refused
		// on go.
		runFor(main, 500, null);
		main.findViewById(R.id.go_button).performClick();
		assertTrue(runFor(main, 100, main.getString(R.string.name_too_short)));
		fillCharacter(main, "vito");
		runFor(main, 500, null);
		main.findViewById(R.id.go_button).performClick();
		assertTrue(runFor(main, 100, main.getString(R.string.name_taken)));
		// A taken name keeps the character page on top rather than moving on.
		assertTrue(main.screenStack.peek() instanceof CreateCharacterPage);

		// a free name: the second create-account goes out with a new location
		fillCharacter(main, "tony");
		runFor(main, 500, null);
		main.findViewById(R.id.go_button).performClick();
		fillAboutYouAndGo(main);
		// The second attempt reaches LOCATE_CREATE again, so a new location must be fed before the
		// account is made.
		runUntil(main, LoginStep.LOCATE_CREATE, null);
		assertEquals(LoginStep.LOCATE_CREATE, main.stateMachine.getState());
		feedLocation();
		runUntil(main, LoginStep.SHOW_MAP, null);
		assertTrue(server.hasAccount("tony", "abc12"));
	}

	private static Dialog waitForTermsDialog(MafiaMain main) throws Exception {
		// Polls up to 100 times 25 ms, about 2.5 seconds, until a dialog exists and is showing.
		for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()); i++) {
			runFor(main, 25, null);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != null && dialog.isShowing());
		return dialog;
	}

	@Test
	public void acceptingTheTermsSendsAcceptTosAndTheLoginProceeds() throws Exception {
		// The server holds vito's login at the terms step until the client accepts.
		server.requireTermsAcceptance("vito");
		MafiaMain main = GameTests.startWithSavedCredentials("vito", "secret");
		Dialog dialog = waitForTermsDialog(main);
		// Done accepts the terms; the login then continues to the map.
		dialog.findViewById(R.id.done_button).performClick();
		runUntil(main, LoginStep.SHOW_MAP, null);
		assertFalse(server.isTermsPending("vito"));
		assertEquals(LoginStep.SHOW_MAP, main.stateMachine.getState());
		assertEquals(LoginResult.SUCCESS, main.stateMachine.getSignal(LoginStep.DOWNLOAD_DATA));
	}

	@Test
	public void readingTheTermsThenBackAsksAgain() throws Exception {
		server.requireTermsAcceptance("vito");
		MafiaMain main = GameTests.startWithSavedCredentials("vito", "secret");
		Dialog dialog = waitForTermsDialog(main);
		// The title link opens the terms page instead of accepting.
		dialog.findViewById(R.id.title_link).performClick();
		// A full second passes with the terms still pending and the map not shown, so reading the
		// terms accepts nothing.
		runFor(main, 1000, null);
		assertTrue(server.isTermsPending("vito"));
		assertNotEquals(LoginStep.SHOW_MAP, main.stateMachine.getState());
		assertTrue(main.screenStack.peek() instanceof TermsPage);

		GameTests.pressBack(main);
		// Back shows the dialog again; it is fetched anew because the latest dialog may be a new
		// instance.
		Dialog again = waitForTermsDialog(main);
		again.findViewById(R.id.done_button).performClick();
		runUntil(main, LoginStep.SHOW_MAP, null);
		assertFalse(server.isTermsPending("vito"));
		assertEquals(LoginStep.SHOW_MAP, main.stateMachine.getState());
	}

	@Test
	public void requiredEmailShowsTheValidatePageAndSendsVerifyEmail() throws Exception {
		// The server makes vito's login stop at VERIFY_EMAIL until an address is sent.
		server.requireEmailVerification("vito");
		MafiaMain main = GameTests.startWithSavedCredentials("vito", "secret");
		runUntil(main, LoginStep.VERIFY_EMAIL, null);
		assertTrue(main.screenStack.peek() instanceof ValidateEmailScreen);
		((EditText) main.findViewById(R.id.email)).setText("vito@example.org");
		main.findViewById(R.id.validate_button).performClick();
		// 500 ms lets the verify request reach the server, which then clears the pending flag and
		// stores the address.
		runFor(main, 500, null);
		assertFalse(server.isEmailPending("vito"));
		assertEquals("vito@example.org", server.getEmail("vito"));
	}
}
