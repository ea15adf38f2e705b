/*
 * Runnable that advances the given login flow by one step when run.
 */
package com.prirevik.pm.client;

class RunStepTask implements Runnable {
   final LoginFlow owner;

   RunStepTask(LoginFlow loginFlow) {
      owner = loginFlow;
   }

   public void run() {
      owner.advance();
   }
}
