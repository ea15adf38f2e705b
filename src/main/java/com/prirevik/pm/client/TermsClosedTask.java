package com.prirevik.pm.client;

/**
 * After the terms page closes, asks again for the terms.
 */
class TermsClosedTask implements Runnable {

    final TermsPage owner;

    TermsClosedTask(TermsPage owner0) {
        this.owner = owner0;
    }

    public void run() {
        owner.main.clientContext.showTosDialog(new TosCallback(owner));
    }
}
