/*
 * Returns the app to the main screen after signup ends. It then reads the login state machine's
 * previous step to decide whether to re-post a login task or an account-creation task. Every
 * branch ends by recording SHOW_LOGIN with an UNKNOWN result.
 */
package com.prirevik.pm.client;

import java.util.concurrent.TimeUnit;

class AutoLoginTask extends ClickAction {
    final MafiaMain host;

    AutoLoginTask(MafiaMain host) {
        this.host = host;
    }

    @Override
    public void performAction() {
        // Signup is marked over before the screen switch and before any retry is posted.
        host.signupInProgress = false;
        host.switchScreen(host.mainScreen);
        
        LoginStep step = host.stateMachine.getPreviousState();
        switch (step) {
            case SEND_LOGIN_MESSAGE:
                // A 1 ms delay queues the login retry on the client context instead of running it
                // inside this call.
                host.clientContext.postDelayed(host.loginTask, 1, TimeUnit.MILLISECONDS);
                host.stateMachine.recordSignal(LoginStep.SHOW_LOGIN, LoginResult.UNKNOWN);
                break;
            case SEND_CREATE_ACCOUNT_MESSAGE:
                LoginResult result = host.stateMachine.getSignal(LoginStep.SEND_CREATE_ACCOUNT_MESSAGE);
                // Only the RETRY and RETRY2 signals from the create-account step pick a task. For
                // example, RETRY2 posts createAccountTask2, while any other result only records
                // SHOW_LOGIN.
                switch (result) {
                    case RETRY:
                        host.clientContext.postDelayed(host.createAccountTask, 1, TimeUnit.MILLISECONDS);
                        host.stateMachine.recordSignal(LoginStep.SHOW_LOGIN, LoginResult.UNKNOWN);
                        break;
                    case RETRY2:
                        host.clientContext.postDelayed(host.createAccountTask2, 1, TimeUnit.MILLISECONDS);
                        host.stateMachine.recordSignal(LoginStep.SHOW_LOGIN, LoginResult.UNKNOWN);
                        break;
                    default:
                        host.stateMachine.recordSignal(LoginStep.SHOW_LOGIN, LoginResult.UNKNOWN);
                }
                break;
            default:
                host.stateMachine.recordSignal(LoginStep.SHOW_LOGIN, LoginResult.UNKNOWN);
        }
    }

}
