/*
 * Sends C2DM registration and receive broadcasts through the Robolectric application, each with
 * the package category as c2dm builds them, and checks what the receivers leave behind. A
 * registration id ends up in shared preferences under PushNotificationHelper's keys, and a message
 * ends up as a notification whose text and tap intent carry the payload. idleMainLooper after each
 * broadcast lets the receivers run before the checks.
 */
package com.prirevik.pm.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/** C2DM broadcasts, as the platform delivers them, register the device and show messages. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

	private static Intent c2dm(String action) {
		// The broadcasts carry the app's package as their category.
		return new Intent(action).addCategory("com.prirevik.pm.client");
	}

	@Test
	public void registrationIsStoredAndAMessageShowsANotification() {
		Context context = RuntimeEnvironment.getApplication();
		context.sendBroadcast(c2dm("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "device-42"));
		ShadowLooper.idleMainLooper();
		// Read back from the private preferences file named PushNotificationHelper.KEY, with null
		// as the result if nothing was stored.
		assertEquals("device-42", context.getSharedPreferences(PushNotificationHelper.KEY, Context.MODE_PRIVATE)
				.getString(PushNotificationHelper.REGISTRATION_KEY_PREF, null));

		context.sendBroadcast(c2dm("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", "Your turn"));
		ShadowLooper.idleMainLooper();

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification after the first message.
		assertEquals(1, shadowOf(manager).size());
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals("Your turn", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
		// a tap opens the game with the payload; a later message brings its own
		assertEquals("Your turn", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("payload"));
		context.sendBroadcast(c2dm("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", "Attack!"));
		ShadowLooper.idleMainLooper();
		assertEquals("Attack!", shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent().getStringExtra("payload"));
	}
}
