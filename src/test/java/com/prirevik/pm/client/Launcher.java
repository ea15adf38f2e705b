package com.prirevik.pm.client;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Does the phone's part in starting the game, and no more: starts the launcher activity, lets its
 * main looper run for -Dpm.run.seconds (default 5), plays what a user types and taps, given as
 * -Dpm.input="name=text;@name;..." (type text into the view with that id name; tap the view with that id
 * name; each step is followed by another run of pm.run.seconds), gives the GPS fix
 * -Dpm.location="lat,lng" if set, prints the texts of the views shown and saves a picture of the window
 * as target/start.png. Not part of the test suite; README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void run() throws Exception {
		feedLocation();
		MafiaMain main = Robolectric.buildActivity(MafiaMain.class).setup().get();
		runLooper();
		for (String step : System.getProperty("pm.input", "").split(";")) {
			if (step.isEmpty()) {
				continue;
			}
			boolean tap = step.startsWith("@");
			String name = tap ? step.substring(1) : step.substring(0, step.indexOf('='));
			View view = main.findViewById(main.getResources().getIdentifier(name, "id", main.getPackageName()));
			System.out.println((tap ? "Tap " : "Type into ") + name + (view == null ? ": not shown" : ""));
			if (view != null && tap) {
				view.performClick();
			} else if (view != null) {
				((TextView) view).setText(step.substring(step.indexOf('=') + 1));
			}
			runLooper();
		}
		View root = main.getWindow().getDecorView();
		System.out.println("Screen: " + main.screenStack.peek().getUrl());
		printTexts(root);
		save(root, new File("target/start.png"));
	}

	private static void runLooper() throws InterruptedException {
		long steps = Long.getLong("pm.run.seconds", 5) * 10;
		for (long i = 0; i < steps; i++) {
			Thread.sleep(100);
			feedLocation();
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
	}

	/** The phone's GPS: with -Dpm.location it is on and reports that place. */
	private static void feedLocation() {
		String place = System.getProperty("pm.location");
		if (place == null) {
			return;
		}
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(Double.parseDouble(place.split(",")[0]));
		fix.setLongitude(Double.parseDouble(place.split(",")[1]));
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		Shadows.shadowOf(manager).simulateLocation(fix);
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}

	private static void save(View root, File file) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Window saved to " + file.getPath());
	}
}
