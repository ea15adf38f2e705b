package com.prirevik.pm.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirevik.standin.GameServer;

/** The start as the manifest's launcher activity runs it: splash, login screen, keys and quit. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private GameServer server;
	/**
	 * Static configuration outlives a single test, so the address seen before setup is kept here
	 * and put back in restoreTheAddress.
	 */
	private String savedAddress;
	private int port;

	/** The stand-in game server, on a free port that the client is pointed at; started by a test. */
	@Before
	public void pointAtAFreePort() throws Exception {
		port = StandInPorts.freePair();
		server = new GameServer(port);
		server.addAccount("vito", "secret");
		savedAddress = ServerConfig.gameServerAddress;
		ServerConfig.gameServerAddress = "127.0.0.1:" + port;
	}

	@After
	public void restoreTheAddress() throws Exception {
		ServerConfig.gameServerAddress = savedAddress;
		server.stop();
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Clicks the child at index button of the latest dialog's button list; the isShowing check
	 * fails the test if that dialog is already gone.
	 */
	private static void answerLatestDialog(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((LinearLayout) dialog.findViewById(R.id.button_list)).getChildAt(button).performClick();
	}

	@Test
	public void splashShowsTheNextTipThenGivesWayToTheSignUpPage() throws Exception {
		server.start();
		// Index 1 with two stored tips should show "tip one" and leave the index at 2 for the next
		// start.
		context().getSharedPreferences("persInfoPreferences", 0).edit().putInt("TipIndexKey", 1)
				.putString("TipPrefix0", "tip zero").putString("TipPrefix1", "tip one").commit();
		ActivityController<MafiaMain> controller = Robolectric.buildActivity(MafiaMain.class).setup();
		MafiaMain main = controller.get();

		assertNotNull(main.findViewById(R.id.splashscreen));
		assertTrue(main.screenStack.peek() instanceof SplashScreen);
		assertEquals("tip one", ((TextView) main.findViewById(R.id.label_tip)).getText().toString());
		// Two seconds of idle time run the splash's delayed switch; with no saved credentials the
		// next screen is the sign-up page.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertNull(main.findViewById(R.id.splashscreen));
		assertTrue(main.screenStack.peek() instanceof CreateCharacterPage);
		assertEquals(2, context().getSharedPreferences("persInfoPreferences", 0).getInt("TipIndexKey", -1));
		controller.pause().stop().destroy();
	}

	@Test
	public void savedCredentialsWithNoServerShowTheConnectionErrorAndRetryOnceItIsBack() throws Exception {
		// The server is not started, so the first connection attempt fails.
		MafiaMain main = GameTests.startWithSavedCredentials("vito", "secret");
		GameTests.runUntil(() -> main.stateMachine.getState() == LoginStep.SHOW_CONNECTION_ERROR);
		assertEquals(LoginStep.SHOW_CONNECTION_ERROR, main.stateMachine.getState());
		TextView error = (TextView) main.findViewById(R.id.label_more_info);
		assertEquals(main.getText(R.string.error_cant_connect).toString(), error.getText().toString());
		// the loading bar shows the step that failed: 1, connecting
		assertEquals(1, ((ProgressBar) main.findViewById(R.id.loading_progress)).getProgress());

		// the server comes back: the retry after network_timeout logs in
		server.start();
		// Idling ten seconds fires the delayed retry; runUntil then waits for the login it starts
		// to finish.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		GameTests.runUntil(() -> main.stateMachine.getState() == LoginStep.SHOW_MAP);
		assertEquals(LoginStep.SHOW_MAP, main.stateMachine.getState());
	}

	@Test
	public void aBackPressOnTheConnectionErrorStopsTheRetry() throws Exception {
		MafiaMain main = GameTests.startWithSavedCredentials("vito", "secret");
		GameTests.runUntil(() -> main.stateMachine.getState() == LoginStep.SHOW_CONNECTION_ERROR);
		GameTests.pressBack(main);
		// Answering the dialog raised by the back press with its second button must cancel the
		// pending retry: with the server up and the delay passed, the state stays at the error.
		answerLatestDialog(1);
		server.start();
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		GameTests.runFor(500);
		assertEquals(LoginStep.SHOW_CONNECTION_ERROR, main.stateMachine.getState());
	}

	@Test
	public void backPopsScreensMenuKeyIsTakenAndQuitIsConfirmed() throws Exception {
		server.start();
		MafiaMain main = GameTests.start();
		main.findViewById(R.id.existing_account_button).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.screenStack.peek() instanceof LoginScreen);

		main.findViewById(R.id.forgot_password).performClick();
		ShadowLooper.idleMainLooper();
		// forgot_password pushes a second screen over the login screen; back pops it and the login
		// button is shown again.
		assertEquals(2, main.screenStack.size());
		GameTests.pressBack(main);
		assertEquals(1, main.screenStack.size());
		assertNotNull(main.findViewById(R.id.login_button));

		// True means the activity consumes the menu key.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));

		// At the root screen back asks before quitting: button 1 keeps the activity, button 0 sets
		// quitConfirmed and finishes it.
		GameTests.pressBack(main);
		answerLatestDialog(1);
		assertFalse(main.isFinishing());
		GameTests.pressBack(main);
		answerLatestDialog(0);
		assertTrue(main.quitConfirmed);
		assertTrue(main.isFinishing());
	}
}
