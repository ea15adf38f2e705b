package com.prirevik.pm.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.prirevik.pm.client.crypto.PasswordHasher;

/** What the game tests share: the main looper run while the network answers, shown texts, logging in. */
final class GameTests {

	private GameTests() {
	}

	/** Runs the main looper, with pauses for the network, until the condition holds (or about 5 s). */
	static void runUntil(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper task by task until the condition holds; true if the text showed meanwhile. */
	static boolean runUntil(MafiaMain main, BooleanSupplier condition, String text) throws Exception {
		boolean shown = false;
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			shown |= runTasks(main, text);
		}
		ShadowLooper.idleMainLooper();
		return shown;
	}

	/** Runs the main looper task by task until the login step; true if the text showed meanwhile. */
	static boolean runUntil(MafiaMain main, LoginStep step, String text) throws Exception {
		return runUntil(main, () -> main.stateMachine.getState() == step, text);
	}

	/** Runs the main looper task by task for the given time; true if the text showed meanwhile. */
	static boolean runFor(MafiaMain main, int millis, String text) throws Exception {
		boolean shown = false;
		for (int i = 0; i < millis / 25; i++) {
			Thread.sleep(25);
			shown |= runTasks(main, text);
		}
		return shown;
	}

	private static boolean runTasks(MafiaMain main, String text) {
		boolean shown = false;
		while (!shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			shown |= text != null && showsText(main, text);
		}
		return shown;
	}

	/** Runs the main looper for the given time, for the server's replies. */
	static void runFor(int millis) throws Exception {
		for (int i = 0; i < millis / 25; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Whether a shown text view under the view holds the text. */
	static boolean showsText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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

	/** Whether the activity's window shows the text. */
	static boolean showsText(MafiaMain main, String text) {
		return showsText(main.getWindow().getDecorView(), text);
	}

	/** Starts the client with no saved credentials, and returns on the first screen after the splash. */
	static MafiaMain start() throws Exception {
		MafiaMain main = Robolectric.buildActivity(MafiaMain.class).setup().get();
		// the splash's connection gets its challenge, as during a real two-second splash
		runUntil(() -> main.authChallenge != null);
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		return main;
	}

	/**
	 * Starts the client and logs in as a user does: the existing-account button, name, password, login;
	 * with credentials saved by an earlier login the client logs in by itself.
	 */
	static MafiaMain logIn(String name, String password) throws Exception {
		MafiaMain main = start();
		if (main.screenStack.peek() instanceof CreateCharacterPage) {
			main.findViewById(R.id.existing_account_button).performClick();
			ShadowLooper.idleMainLooper();
			((EditText) main.findViewById(R.id.charactername)).setText(name);
			((EditText) main.findViewById(R.id.password)).setText(password);
			main.findViewById(R.id.login_button).performClick();
		}
		runUntil(() -> main.stateMachine.getState() == LoginStep.SHOW_MAP);
		assertEquals(LoginStep.SHOW_MAP, main.stateMachine.getState());
		runFor(500);
		return main;
	}

	/** Starts the client with the name and password saved by an earlier login; it logs in by itself. */
	static MafiaMain startWithSavedCredentials(String name, String password) {
		RuntimeEnvironment.getApplication().getSharedPreferences(SettingsStore.PREFS_NAME, 0).edit()
				.putString("username", name).putString("password", PasswordHasher.hashPassword(password)).commit();
		return Robolectric.buildActivity(MafiaMain.class).setup().get();
	}

	/** Opens the menu with the menu key and taps its item at the given MenuIconManager index. */
	static void openMenuItem(MafiaMain main, int item) {
		pressMenuKey(main);
		((GridView) main.findViewById(R.id.menu_grid)).performItemClick(null, item, item);
		ShadowLooper.idleMainLooper();
	}

	/** Presses the menu key. */
	static void pressMenuKey(MafiaMain main) {
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		ShadowLooper.idleMainLooper();
	}

	/** Presses the back key. */
	static void pressBack(MafiaMain main) {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	/** Follows a link of the web page on top as its web view does when the link is tapped; true if the game took it. */
	static boolean followLink(MafiaMain main, String url) {
		WebView view = ((WebViewScreen) main.screenStack.peek()).webView;
		boolean taken = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
		ShadowLooper.idleMainLooper();
		return taken;
	}

	/** The text view under the view whose text is the text, or else the first that holds it; null if none. */
	static View findText(View view, String text) {
		View exact = find(view, text, true);
		return exact != null ? exact : find(view, text, false);
	}

	private static View find(View view, String text, boolean exact) {
		if (view instanceof TextView) {
			String shown = ((TextView) view).getText().toString();
			if (exact ? shown.equals(text) : shown.contains(text)) {
				return view;
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text, exact);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the option's view (or the clickable view holding it) in the dialog on top. */
	static void choose(String option) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		assertTrue(dialog.isShowing());
		View view = findText(dialog.getWindow().getDecorView(), option);
		assertNotNull("no " + option + " in the dialog", view);
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Types into the search field and presses Enter: a key, or the keyboard's search action (FLAG_EDITOR_ACTION). */
	static void search(MafiaMain main, String text, int flags) {
		EditText search = (EditText) main.findViewById(R.id.search);
		search.setText(text);
		search.requestFocus();
		main.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0, 0, -1, 0, flags));
		main.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0, 0, -1, 0, flags));
	}
}
