/*
 * Sends the install-referrer broadcast with a URL-encoded referrer. It then checks that Receiver
 * stores a decoded summary in persInfoPreferences, and that each of the three tracker receivers
 * gets the still-encoded string.
 */
package com.prirevik.pm.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.content.Context;
import android.content.Intent;

import com.google.android.apps.analytics.AnalyticsReceiver;
import com.mobileapptracker.Tracker;
import com.tapjoy.TapjoyReferralTracker;

/** The install referrer is kept and handed on. */
@RunWith(RobolectricTestRunner.class)
public class InstallTrackingTest {

	@Test
	public void installReferrerIsStoredAndForwardedToTheTrackers() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String referrer = "utm_source=src&utm_medium=med&utm_term=t&utm_campaign=camp";
		context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", URLEncoder.encode(referrer, "UTF-8")));
		// Runs the queued broadcast on the main looper; until this runs, no receiver has been
		// called.
		ShadowLooper.idleMainLooper();

		// The stored value orders the fields as campaign, source, medium and term, joined with |.
		assertEquals("camp|src|med|t",
				Receiver.getInstallReferrer(context.getSharedPreferences("persInfoPreferences", Context.MODE_PRIVATE)));
		assertTrue(AnalyticsReceiver.referrers.contains(URLEncoder.encode(referrer, "UTF-8")));
		assertTrue(TapjoyReferralTracker.referrers.contains(URLEncoder.encode(referrer, "UTF-8")));
		assertTrue(Tracker.referrers.contains(URLEncoder.encode(referrer, "UTF-8")));
	}
}
