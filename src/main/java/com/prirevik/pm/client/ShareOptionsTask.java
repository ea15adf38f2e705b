/*
 * Offers Email and Text share choices in an options dialog when the device reports telephony.
 * Otherwise it runs the host's no-telephony action. A DialogChoiceListener built around this task
 * handles the choice.
 */
package com.prirevik.pm.client;

class ShareOptionsTask extends ClickAction {
    final MafiaMain host;

    ShareOptionsTask(MafiaMain host) {
        this.host = host;
    }

    @Override
    public void performAction() {
        CharSequence[] items = new CharSequence[] {
                "$bEmail$x",
                "$bText$x"
        };
        if (host.getPackageManager().hasSystemFeature("android.hardware.telephony"))
            host.clientContext.showOptionsDialog("Actions", items, true, new DialogChoiceListener(this));
        else
            host.noTelephonyAction.performAction();
    }

}
