/*
 * Drives login as a state machine: subsystems report a LoginResult for a LoginStep through
 * recordSignal, and advance maps the result stored for the current step to the next step. Every
 * move goes through transitionTo, which posts that step's registered action to the client's
 * handler, arms a timeout for steps that wait on a reply, and posts the tick task. The signal and
 * action maps are keyed by LoginStep and shared by all methods. Actions should be registered
 * before start is called, because an action is looked up only at the moment its step is entered.
 * Signals are never cleared here, so a step keeps its last result.
 */
package com.prirevik.pm.client;

import android.util.Log;

import com.prirevik.pm.client.ui.BaseDialogHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implements a state machine for logging in.
 */
public class LoginFlow {
	
	static final private String TAG = LoginFlow.class.getName();
	
	final private BaseDialogHelper client;
	
	final private Runnable tickRunnable;
	
	/**
	 * Raw maps, one from LoginStep to LoginResult and one from LoginStep to Runnable; values are
	 * cast back when read.
	 */
	final private Map signals = new HashMap();
	final private Map actions = new HashMap();
	/**
	 * Starts at the NULL step rather than a null reference, so the switches in advance and
	 * transitionTo never see null.
	 */
	private LoginStep state = LoginStep.NULL;
	private LoginStep previousState = LoginStep.NULL;
	
	/**
	 * Counts every scheduled timeout; each TimeoutRunnable is handed the value current when it was
	 * made, and each later scheduling moves the count past it.
	 */
	int timeoutToken = 0;
	
	/**
	 * 
	 * @param newClient The client for this connection.
	 */
	public LoginFlow(final BaseDialogHelper newClient) {
		client = newClient;
		tickRunnable = new RunStepTask(this);
		// Seeding every step with UNKNOWN means signals.get never returns null for a real step, so
		// advance can call equals on the result without a null check.
		for(LoginStep step : LoginStep.values()) signals.put(step, LoginResult.UNKNOWN);
	}

	/**
	 * Start the machine. Call this when the program is ready to log in.
	 */
	public synchronized void start() {
		transitionTo(LoginStep.INIT_LOAD_PREF);
	}
	
	/**
	 * Gets the state we came from.
	 * @return The state prior to the current state.
	 */
	public LoginStep getPreviousState() {
		return previousState;
	}
	
	/**
	 * Broadcast a message from one of the subsystems.
	 * @param step The state to broadcast the result with.
	 * @param result The result fo their task.
	 */
	public synchronized void recordSignal(LoginStep step, LoginResult result) {
		// The result is stored under its own step, which need not be the current state, and
		// advance reads only the current state's entry. A null result would make the equals call
		// in advance throw.
		signals.put(step, result);
		advance();
	}
	
	/**
	 * Schedule a timeout for the given step after the configured "generic_timeout" seconds.
	 * The token tells the timeout which scheduling it belongs to.
	 * @param step The step we should time out from.
	 */
	private void scheduleTimeout(final LoginStep step) {
		timeoutToken++;
		final int token = timeoutToken;
		// The delay is read from the string table on every call and taken as seconds.
		client.postDelayed(new TimeoutRunnable(this, token, step), client.getStringTable().getInt("generic_timeout"), TimeUnit.SECONDS);
	}
	

	/**
	 * Set an action for the new state the machine transitions to.
	 * @param transitionedTo The state to associate this action with.
	 * @param action The action to execute on transition.
	 */
	public synchronized void setStateAction(final LoginStep transitionedTo, final Runnable action) {
		// A later call for the same step replaces the earlier action. Setting an action after the
		// machine has already entered that step does not run it.
		actions.put(transitionedTo, action);
	}
	
	/**
	 * Companion to {@link #recordSignal}
	 */
	final void advance() {
		// previousState is overwritten on every call, even when the signal is UNKNOWN and no
		// transition happens.
		final LoginResult result = (LoginResult) signals.get(state);
		previousState = state;
		// Example of the fall-through: in SHOW_LOGIN a SUCCESS result matches nothing there, falls
		// into CONNECT_LOGIN and moves to RECEIVE_AUTH. In UPGRADE_ACCOUNT a TIMEOUT falls through
		// to CONNECT_CREATE and moves to TIMEOUT.
		if(!result.equals(LoginResult.UNKNOWN)) switch(state) {
		// A signal a state does not handle falls through to the handling of the states below it.
		case INIT_LOAD_PREF:
			switch(result) {
			case FAILURE:
				transitionTo(LoginStep.SHOW_SPLASH);
				return;
			case SUCCESS:
				transitionTo(LoginStep.CONNECT_LOGIN);
				return;
			default:
				break;
			}
		// Every branch here returns, so INIT_LOAD_PREF with any result other than FAILURE or
		// SUCCESS ends at SHOW_LOGIN, and nothing above this case reaches the cases below it.
		case SHOW_SPLASH:
			switch(result) {
			case FAILURE:
				transitionTo(LoginStep.SHOW_CONNECTION_ERROR);
				return;
			default:
				transitionTo(LoginStep.SHOW_LOGIN);
				return;
			}
		case SHOW_LOGIN:
			switch(result) {
			case LOGIN:
				transitionTo(LoginStep.CONNECT_LOGIN);
				return;
			case CREATE_ACCOUNT:
				transitionTo(LoginStep.CONNECT_CREATE);
				return;
			case FAILURE:
				transitionTo(LoginStep.SHOW_CONNECTION_ERROR);
				return;
			case TIMEOUT:
				transitionTo(LoginStep.TIMEOUT);
				return;
			default:
				break;
			}
		case CONNECT_LOGIN:
			switch(result) {
			case FAILURE:
				transitionTo(LoginStep.SHOW_CONNECTION_ERROR);
				return;
			case SUCCESS:
				transitionTo(LoginStep.RECEIVE_AUTH);
				return;
			case TIMEOUT:
				transitionTo(LoginStep.TIMEOUT);
				return;
			default:
				break;
			}
		case RECEIVE_AUTH:
			switch(result) {
			case FAILURE:
				transitionTo(LoginStep.SHOW_CONNECTION_ERROR);
				return;
			case SUCCESS:
				transitionTo(LoginStep.SEND_LOGIN_MESSAGE);
				return;
			case TIMEOUT:
				transitionTo(LoginStep.TIMEOUT);
				return;
			default:
				break;
			}
		case SEND_LOGIN_MESSAGE:
			switch(result) {
			case FAILURE:
				transitionTo(LoginStep.SHOW_SERVER_ERROR_MESSAGE);
				return;
			case SUCCESS:
				transitionTo(LoginStep.DOWNLOAD_DATA);
				return;
			case TIMEOUT:
				transitionTo(LoginStep.TIMEOUT);
				return;
			case RETRY:
			case RETRY2:
				transitionTo(LoginStep.SHOW_LOGIN);
				return;
			default:
				break;
			}
		case DOWNLOAD_DATA:
			switch(result) {
			case FAILURE:
				transitionTo(LoginStep.SHOW_DOWNLOAD_ERROR_MESSAGE);
				return;
			case SUCCESS:
				transitionTo(LoginStep.SHOW_MAP);
				return;
			case UPGRADE:
				transitionTo(LoginStep.UPGRADE_ACCOUNT);
				return;
			case VERIFY:
				transitionTo(LoginStep.VERIFY_EMAIL);
				return;
			case RETRY:
			case RETRY2:
				transitionTo(LoginStep.SHOW_LOGIN);
				return;
			case TIMEOUT:
				transitionTo(LoginStep.TIMEOUT);
				return;
			default:
				break;
			}
		case UPGRADE_ACCOUNT:
			switch(result) {
			case FAILURE:
				transitionTo(LoginStep.SHOW_DOWNLOAD_ERROR_MESSAGE);
				return;
			case SUCCESS:
				transitionTo(LoginStep.DOWNLOAD_DATA);
				return;
			default:
				break;
			}
		case CONNECT_CREATE:
			switch(result) {
			case FAILURE:
				transitionTo(LoginStep.SHOW_CONNECTION_ERROR);
				return;
			case SUCCESS:
				transitionTo(LoginStep.LOCATE_CREATE);
				return;
			case TIMEOUT:
				transitionTo(LoginStep.TIMEOUT);
				return;
			default:
				break;
			}
		case LOCATE_CREATE:
			switch(result) {
			case FAILURE:
				transitionTo(LoginStep.SHOW_LOCATE_ERROR);
				return;
			case SUCCESS:
				transitionTo(LoginStep.SEND_CREATE_ACCOUNT_MESSAGE);
				return;
			case TIMEOUT:
				transitionTo(LoginStep.TIMEOUT);
				return;
			default:
				break;
			}
		case SEND_CREATE_ACCOUNT_MESSAGE:
			switch(result) {
			case FAILURE:
				transitionTo(LoginStep.SHOW_SERVER_ERROR_MESSAGE);
				return;
			case SUCCESS:
				transitionTo(LoginStep.DOWNLOAD_DATA);
				return;
			case RETRY:
			case RETRY2:
				transitionTo(LoginStep.SHOW_LOGIN);
				return;
			case TIMEOUT:
				transitionTo(LoginStep.TIMEOUT);
				return;
			default:
				break;
			}
		// Steps with no case of their own, such as SHOW_MAP or TIMEOUT, come straight here once
		// their signal is anything but UNKNOWN. Example: SEND_CREATE_ACCOUNT_MESSAGE with VERIFY
		// matches no branch and lands here.
		default:
			Log.e(TAG, "Invalid State: " + state + " with signal " + signals.get(state));
			transitionTo(LoginStep.INVALID_STATE);
			break;
		}
	}
	
	
	
	/**
	 * Execute this login's stage's action.
	 */
	private void transitionTo(final LoginStep notifyStep) {
		// The state changes before the action and tick are posted, so both run later on the
		// handler, after this method has returned.
		state = notifyStep;
		final Runnable action = (Runnable) actions.get(notifyStep); 
		if(action != null)client.getHandler().post(action);
		switch(state) {
		// Any states that we need to wait for a response from somebody else.
		case DOWNLOAD_DATA:
		case CONNECT_LOGIN:
		case SEND_LOGIN_MESSAGE:
		case SEND_CREATE_ACCOUNT_MESSAGE:
		case LOCATE_CREATE:
		case CONNECT_CREATE:
			// Only these six steps wait on a reply from elsewhere, and entering any of them
			// increments the timeout token.
			scheduleTimeout(state);
			break;
		}
		// The tick is posted after the action, so the handler's queue runs the action first.
		client.getHandler().post(tickRunnable);
	}
	
	/**
	 * Gets the state of this login machine.
	 * @return The state of this login machine.
	 */
	public LoginStep getState() {
		return state;
	}

	/**
	 * Gets the broadcasted signal for the matching state.
	 * @param step The state who signaled.
	 * @return Their result.
	 */
	public LoginResult getSignal(final LoginStep step) {
		return (LoginResult) signals.get(step);
	}
	
}
