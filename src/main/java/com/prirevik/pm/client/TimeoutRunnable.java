/*
 * Reports TIMEOUT for the captured login step only if the flow's timeoutToken still equals the
 * token captured at creation; otherwise it does nothing.
 */
package com.prirevik.pm.client;

class TimeoutRunnable implements Runnable {
   final LoginFlow owner;
   final int expectedToken;
   final LoginStep pendingState;

   TimeoutRunnable(LoginFlow host, int expect, LoginStep currentStep) {
      owner = host;
      expectedToken = expect;
      pendingState = currentStep;
   }

   public void run() {
      if(owner.timeoutToken == expectedToken) {
         owner.recordSignal(pendingState, LoginResult.TIMEOUT);
      }

   }
}
