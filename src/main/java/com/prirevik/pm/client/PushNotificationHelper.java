package com.prirevik.pm.client;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Registers for C2DM push messages and shows them as notifications
 */
public class PushNotificationHelper extends BroadcastReceiver {

	// class name for the logger
	private static final String TAG = PushNotificationHelper.class.getName();

	public static String KEY = "c2dmPref";
	public static String REGISTRATION_KEY_PREF = "registrationKey";

	public static void requestRegistration(Activity activity) {
		Intent registrationIntent = new Intent(
				"com.google.android.c2dm.intent.REGISTER");
		// the C2DM service is Google Services Framework's; a service intent must name its package
		registrationIntent.setPackage("com.google.android.gsf");
		// the manifest's target SDK needs the pending intent's mutability given
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(activity,
				0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		registrationIntent.putExtra("sender", "push-sender@mail.example");
		activity.startService(registrationIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			handleRegistrationResult(context, intent);
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			showNotification(context, intent);

		}
	}

	private void handleRegistrationResult(Context context, Intent intent) {
		String registrationId = intent.getStringExtra("registration_id");
		String error = intent.getStringExtra("error");
		String unregistered = intent.getStringExtra("unregistered");

		// registration failed, deregistered
		if (error != null) {
			Log.d(TAG, "registration failed with error: " + error);
		} else if (unregistered != null) {
			SharedPreferences mafiaPrefs = context.getSharedPreferences(KEY,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mafiaPrefs.edit();
			editor.putString(REGISTRATION_KEY_PREF, null);
			editor.commit();
		} else if (registrationId != null) {
			SharedPreferences mafiaPrefs = context.getSharedPreferences(KEY,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mafiaPrefs.edit();
			editor.putString(REGISTRATION_KEY_PREF, registrationId);
			editor.commit();
		}
	}

	private void showNotification(Context context, Intent intent) {

		// Get our notification manager
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// create my notification with all my specifications
		Notification notification = new Notification(R.drawable.pm_icon,
				"Parallel Mafia", System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL; // close
																// notification
																// after
																// clicking
																// it

		// create an intent for when the notification is clicked
		Intent notificationIntent = new Intent(context, MafiaMain.class);
		String payload = intent.getStringExtra("payload");
		notificationIntent.putExtra("payload", payload);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// Set the latest event information into this notification
		notification.setLatestEventInfo(context, "Parallel Mafia", payload,
				contentIntent);

		notificationManager.notify(0, notification);
	}

}
