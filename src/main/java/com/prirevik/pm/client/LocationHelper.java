/*
 * Drives location lookups for the client. requestFix clears the shared fix and registers a
 * listener with the best enabled provider, once for fine and once for coarse accuracy. A found fix
 * goes through onLocationFound, which stores it in currentFix, posts the notification task and
 * releases queued runnables on the dialog handler. Callbacks and runnables added after a fix get
 * it at once, while runnables added before wait in a queue. onStop unregisters the registered
 * listeners, and startTimeout schedules a timeout task regardless of any fix.
 */
package com.prirevik.pm.client;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import com.prirevik.pm.client.geo.GeoPoint2;
import com.prirevik.pm.client.ui.DialogHelper;
import com.prirevik.pm.client.ui.GeoConversions;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class LocationHelper {
	static final String	TAG			= LocationHelper.class.getName();
	final DialogHelper	dialogHelper;

	final LocationManager									locationManager;
	/**
	 * pendingFix and requestActive are reset to empty and false by requestFix.
	 */
	AtomicReference<GeoPoint2>								pendingFix			= new AtomicReference<GeoPoint2>(null);

	AtomicBoolean											requestActive		= new AtomicBoolean(false);
	/**
	 * Each listener registered with the location manager is kept here so onStop can remove its
	 * updates. Copy-on-write lets onStop iterate while a new request adds listeners.
	 */
	final List<LocationListener>							listeners			= new CopyOnWriteArrayList<LocationListener>();
	private Runnable										timeoutTask			= new NotifyLocationTask(this);
	Runnable												fixTask				= new NotifyListenersTask(this);
	final AtomicReference<GeoPoint2>						currentFix			= new AtomicReference<GeoPoint2>();
	/**
	 * Guarded by this object's lock, since addCallback and setCallback are synchronized.
	 */
	final List<LocationCallback>							callbacks			= new LinkedList<LocationCallback>();

	/**
	 * Runnables waiting for a fix. They are guarded by the object lock and drained in
	 * onLocationFound.
	 */
	private final List<Runnable>							pendingRunnables	= new LinkedList<Runnable>();

	public LocationHelper(DialogHelper dialogHelper) {
		this.dialogHelper = dialogHelper;
		locationManager = (LocationManager) dialogHelper.getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean requestFix() {

		// Clearing the fix first makes runWhenAvailable queue runnables until a new fix arrives,
		// and stops addCallback from answering with an old fix.
		currentFix.set(null);
		pendingFix.set(null);
		requestActive.set(false);

		boolean ret = false;
		Log.i(TAG, "Asking for fine");
		// Both accuracies are requested, so fine and coarse listeners can be active together. The
		// result is true if either one registered.
		if (requestUpdates(Criteria.ACCURACY_FINE)) {
			ret = true;
		}

		Log.i(TAG, "Asking for coarse");
		if (requestUpdates(Criteria.ACCURACY_COARSE)) {
			ret = true;
		}

		return ret;
	}

	public void startTimeout(int timeoutMillis) {
		Log.i(TAG, "Starting Timout");
		// The task runs after timeoutMillis whether or not a fix has arrived.
		dialogHelper.postDelayed(new LocationTimeoutTask(this), timeoutMillis, TimeUnit.MILLISECONDS);
	}

	private boolean requestUpdates(int accuracy) {

		boolean active = false;
		Criteria locCriteria = new Criteria();
		// The criteria accept only free providers and need no altitude, bearing or speed.
		// getBestProvider with true returns only an enabled provider, or null.
		locCriteria.setCostAllowed(false);
		locCriteria.setAltitudeRequired(false);
		locCriteria.setBearingRequired(false);
		locCriteria.setSpeedRequired(false);
		locCriteria.setAccuracy(accuracy);

		String provider = locationManager.getBestProvider(locCriteria, true);

		final boolean mockEnabled = isMockLocationEnabled();

		// With mock locations on, or without an enabled provider, nothing is registered and false
		// is returned.
		if (!mockEnabled && provider != null) {
			try {
				// Any test enabled state, location and status on the provider are cleared before
				// registering. A failure in each clear is logged and does not stop the request.
				locationManager.clearTestProviderEnabled(provider);
			} catch (SecurityException e) {
				if (mockEnabled) {
					Log.e(TAG, "Problem with location magic 1", e);
				}
			} catch (IllegalArgumentException e) {
				Log.i(TAG, "Problem with location magic 2", e);
			}
			try {
				locationManager.clearTestProviderLocation(provider);
			} catch (SecurityException e) {
				if (mockEnabled) {
					Log.e(TAG, "Problem with location magic 3", e);
				}
			} catch (IllegalArgumentException e) {
				Log.i(TAG, "Problem with location magic 4", e);
			}

			try {
				locationManager.clearTestProviderStatus(provider);
			} catch (SecurityException e) {
				if (mockEnabled) {
					Log.e(TAG, "Problem with location magic 5", e);
				}
			} catch (IllegalArgumentException e) {
				Log.i(TAG, "Problem with location magic 6", e);
			}
			OneShotLocationListener tempListener = new OneShotLocationListener(this, accuracy);
			// Asks for updates at most every 300 ms and only after 10 m of movement.
			locationManager.requestLocationUpdates(provider, 300, 10, tempListener);
			listeners.add(tempListener);
			active = true;
		}
		return active;

	}

	public boolean isMockLocationEnabled() {
		// Only a stored value of 1 counts as enabled; a missing setting reads as 0.
		int val = Settings.Secure.getInt(dialogHelper.getContext().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0);
		return (val == 1);
	}

	protected synchronized void onLocationFound(GeoPoint2 location) {
		currentFix.set(location);
		// Work is posted to the handler rather than run here, so it executes on the handler's
		// thread instead of under this lock.
		dialogHelper.getHandler().post(timeoutTask);
		if (pendingRunnables.isEmpty() == false) {
			while (pendingRunnables.isEmpty() == false) {
				// Each queued runnable is removed and posted in the order it was added.
				dialogHelper.getHandler().post(pendingRunnables.remove(0));
			}
		}
	}

	public synchronized void addCallback(LocationCallback callback) {
		callbacks.add(callback);
		GeoPoint2 fix = currentFix.get();
		if (fix != null) {
			// When a fix is already known, the callback is answered at once on the caller's
			// thread, inside the lock.
			callback.onSuccess(fix);
		}
	}

	/** The callback set by setCallback; the next one set takes its place. */
	private LocationCallback setCallback;

	/**
	 * Sets the one callback of a locate request in place of the one set before, so an earlier
	 * request's callback does not answer again.
	 */
	public synchronized void setCallback(LocationCallback callback) {
		// When no callback was set before, removing null leaves the list unchanged. The new
		// callback may be answered at once by addCallback.
		callbacks.remove(setCallback);
		setCallback = callback;
		addCallback(callback);
	}

	public synchronized void runWhenAvailable(Runnable runnable) {
		// Shares the lock with onLocationFound, so a runnable is either queued before the queue is
		// drained or sees the stored fix. None is lost between the two.
		if (currentFix.get() == null) {
			pendingRunnables.add(runnable);
		} else {
			// Runs on the caller's thread, unlike queued runnables, which go through the handler.
			runnable.run();
		}
	}

	public GeoPoint2 getLocation() {
		// Returns null before the first fix and after requestFix resets it.
		return currentFix.get();
	}

	private GeoPoint2 getLastKnownFix(int accuracy) {

		GeoPoint2 result = null;
		Criteria locCriteria = new Criteria();
		locCriteria.setCostAllowed(false);
		locCriteria.setAltitudeRequired(false);
		locCriteria.setBearingRequired(false);
		locCriteria.setSpeedRequired(false);
		locCriteria.setAccuracy(accuracy);

		String lastProvider = locationManager.getBestProvider(locCriteria, true);
		if (lastProvider != null) {
			Location lastLocation = locationManager.getLastKnownLocation(lastProvider);
			result = GeoConversions.locationToLatLng(lastLocation);
		}

		return result;
	}

	public void onStop() {
		// Removes updates for every listener registered since this helper was built.
		for (LocationListener listener : listeners) {
			locationManager.removeUpdates(listener);
		}

	}
}
