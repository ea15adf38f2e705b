/*
 * Opens an email compose view through a mailto intent. The body is the referral_email_body string
 * with the host's referral code put in place of <ref_code>, and the subject is the
 * referral_email_title string.
 */
package com.prirevik.pm.client;

import android.content.Intent;
import android.net.Uri;

class ReferralEmailTask extends ClickAction {
    final MafiaMain host;

    ReferralEmailTask(MafiaMain host) {
        this.host = host;
    }

    @Override
    public void performAction() {
        Intent email = new Intent(Intent.ACTION_VIEW);
        email.setData(Uri.parse("mailto:"));

        String body = host.clientContext.getStringTable().getString("referral_email_body");
        email.putExtra(Intent.EXTRA_TEXT, body.replace("<ref_code>",
                host.referralCode));
        email.putExtra(Intent.EXTRA_SUBJECT,
                host.clientContext.getStringTable().getString("referral_email_title"));
        // The flag is set before startActivity, so it is already true if starting the activity
        // throws.
        host.referralEmailSent = true;
        host.startActivity(email);
    }
}
