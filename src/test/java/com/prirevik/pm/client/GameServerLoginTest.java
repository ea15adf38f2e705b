package com.prirevik.pm.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirevik.pm.client.crypto.PasswordHasher;
import com.prirevik.standin.GameServer;

/** Auto-login with saved credentials against the stand-in game server on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public class GameServerLoginTest {

	private GameServer server;
	private String savedAddress;

	@Before
	public void startServer() throws Exception {
		int port;
		port = StandInPorts.freePair();
		server = new GameServer(port);
		server.addAccount("vito", "secret");
		server.start();
		savedAddress = ServerConfig.gameServerAddress;
		System.setProperty("pm.server", "127.0.0.1:" + port);
		// ServerConfig reads the property once per class loader, and Robolectric keeps it across tests
		ServerConfig.gameServerAddress = System.getProperty("pm.server");
	}

	@After
	public void stopServer() throws Exception {
		System.clearProperty("pm.server");
		ServerConfig.gameServerAddress = savedAddress;
		server.stop();
	}

	/** Runs the main looper task by task until the step; true if the text showed meanwhile. */
	private static boolean runUntil(MafiaMain main, LoginStep step, String text) throws Exception {
		boolean shown = false;
		for (int i = 0; i < 200 && main.stateMachine.getState() != step; i++) {
			Thread.sleep(25);
			while (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
				shown |= text != null && showsText(main.getWindow().getDecorView(), text);
			}
		}
		ShadowLooper.idleMainLooper();
		return shown;
	}

	private static MafiaMain startWithSavedCredentials(String password) {
		RuntimeEnvironment.getApplication().getSharedPreferences("persInfoPreferences", 0).edit()
				.putString("username", "vito").putString("password", PasswordHasher.hashPassword(password)).commit();
		return Robolectric.buildActivity(MafiaMain.class).setup().get();
	}

	private static boolean showsText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.isShown();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (showsText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void savedCredentialsLogInAndDownloadTheBootData() throws Exception {
		MafiaMain main = startWithSavedCredentials("secret");
		runUntil(main, LoginStep.SHOW_MAP, null);
		assertEquals(LoginStep.SHOW_MAP, main.stateMachine.getState());
		assertEquals(LoginResult.SUCCESS, main.stateMachine.getSignal(LoginStep.SEND_LOGIN_MESSAGE));
		assertEquals(LoginResult.SUCCESS, main.stateMachine.getSignal(LoginStep.DOWNLOAD_DATA));
	}

	@Test
	public void wrongPasswordShowsIncorrectPasswordAndTheLoginScreen() throws Exception {
		MafiaMain main = startWithSavedCredentials("wrong");
		String incorrectPassword = main.getString(R.string.incorrect_password);
		// the message shows until the login screen replaces the content view it was added to
		assertTrue(runUntil(main, LoginStep.SHOW_LOGIN, incorrectPassword));
		assertEquals(LoginStep.SHOW_LOGIN, main.stateMachine.getState());
		assertEquals(LoginResult.RETRY, main.stateMachine.getSignal(LoginStep.SEND_LOGIN_MESSAGE));
		// AutoLoginTask posts the login task 1 ms later: the login screen
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		assertTrue(main.screenStack.peek() instanceof LoginScreen);
	}
}
