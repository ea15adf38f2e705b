/*
 * Drives a LoginFlow over the client context of a created MafiaMain by recording step results and
 * advancing Robolectric's main looper clock. It then checks the current step and the stored signal
 * of each step. Recorded signals and timeouts take effect through the main looper, so each change
 * is followed by idling it.
 */
package com.prirevik.pm.client;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The login state machine's rules, on the client context the activity builds (generic_timeout 30 s). */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

	private LoginFlow flow;

	@Before
	public void setUp() {
		// The activity is only created, not started or resumed. The flow under test is a separate
		// LoginFlow built on its client context.
		MafiaMain main = Robolectric.buildActivity(MafiaMain.class).create().get();
		flow = new LoginFlow(main.clientContext);
		flow.start();
		ShadowLooper.idleMainLooper();
	}

	private void signal(LoginStep step, LoginResult result) {
		flow.recordSignal(step, result);
		// The transition takes effect on the looper, so the state is read only after idling.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void resultsMoveToTheStepsTheyMapTo() {
		assertEquals(LoginStep.INIT_LOAD_PREF, flow.getState());
		signal(LoginStep.INIT_LOAD_PREF, LoginResult.FAILURE);
		assertEquals(LoginStep.SHOW_SPLASH, flow.getState());
		signal(LoginStep.SHOW_SPLASH, LoginResult.SUCCESS);
		assertEquals(LoginStep.SHOW_LOGIN, flow.getState());
		signal(LoginStep.SHOW_LOGIN, LoginResult.CREATE_ACCOUNT);
		assertEquals(LoginStep.CONNECT_CREATE, flow.getState());
		signal(LoginStep.CONNECT_CREATE, LoginResult.FAILURE);
		assertEquals(LoginStep.SHOW_CONNECTION_ERROR, flow.getState());
		signal(LoginStep.SHOW_CONNECTION_ERROR, LoginResult.SUCCESS);
		// A SUCCESS recorded while the connection error shows leads to INVALID_STATE.
		assertEquals(LoginStep.INVALID_STATE, flow.getState());
	}

	@Test
	public void aWaitingStepTimesOutAndAStaleTimeoutIsIgnored() {
		signal(LoginStep.INIT_LOAD_PREF, LoginResult.SUCCESS);
		assertEquals(LoginStep.CONNECT_LOGIN, flow.getState());
		// 20 s spent in CONNECT_LOGIN, below the 30 s timeout, so the success recorded next still
		// counts.
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		signal(LoginStep.CONNECT_LOGIN, LoginResult.SUCCESS);
		signal(LoginStep.RECEIVE_AUTH, LoginResult.SUCCESS);
		assertEquals(LoginStep.SEND_LOGIN_MESSAGE, flow.getState());

		// 35 s have now passed since CONNECT_LOGIN began, which is past 30 s. Its timeout is
		// ignored because the flow has moved on: the state and CONNECT_LOGIN's SUCCESS both stay
		// as they were.
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		assertEquals(LoginStep.SEND_LOGIN_MESSAGE, flow.getState());
		assertEquals(LoginResult.SUCCESS, flow.getSignal(LoginStep.CONNECT_LOGIN));

		// 35 s have now passed in SEND_LOGIN_MESSAGE, which is past 30 s. Its own timeout fires
		// and sets both that step's signal and the state to TIMEOUT.
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		assertEquals(LoginResult.TIMEOUT, flow.getSignal(LoginStep.SEND_LOGIN_MESSAGE));
		assertEquals(LoginStep.TIMEOUT, flow.getState());
	}
}
