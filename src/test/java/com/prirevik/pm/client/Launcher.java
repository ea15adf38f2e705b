package com.prirevik.pm.client;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Does the phone's part in starting the game, and no more: starts the launcher activity, lets its
 * main looper run for -Dpm.run.seconds (default 5), plays what a user types and taps, given as
 * -Dpm.input="name=text;@name;..." (type text into the view with that id name; tap the view with that id
 * name; each step is followed by another run of pm.run.seconds), prints the texts of the views shown
 * and saves a picture of the window as target/start.png. Not part of the test suite; README gives its
 * command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void run() throws Exception {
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
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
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
