package com.prirevik.pm.client.stats;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.prirevik.pm.client.ServerConfig;
import com.prirevik.standin.StatsServer;

/** The battery and resource reports reach the statistics server over UDP. */
@RunWith(RobolectricTestRunner.class)
public class StatsReportTest {
	private StatsServer server;
	private StatsManager stats;
	/**
	 * Read when JUnit creates the test instance, before the test repoints it, so stop can restore
	 * it.
	 */
	private final String address = ServerConfig.statsAddress;

	@After
	public void stop() {
		// Either may still be null if the test failed before assigning it.
		if (stats != null) {
			stats.stop();
		}
		if (server != null) {
			server.close();
		}
		ServerConfig.statsAddress = address;
	}

	/**
	 * Polls up to 100 times, 50 ms apart (about five seconds), since the reports arrive
	 * asynchronously; returns the first text with the prefix, or null.
	 */
	private static String find(StatsServer server, String prefix) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			List<String> texts = server.receivedText();
			for (String text : texts) {
				if (text.startsWith(prefix)) {
					return text;
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void batteryAndResourceReportsReachTheStatsServer() throws Exception {
		server = StatsServer.start(0);
		ServerConfig.statsAddress = "127.0.0.1:" + server.getPort();
		Context context = RuntimeEnvironment.getApplication();
		stats = new StatsManager(context);
		stats.start();

		context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
		// Idling the main looper lets the broadcast be delivered.
		ShadowLooper.idleMainLooper();

		String battery = find(server, "ew9y3g2e3ga\n0\n");
		assertTrue("battery report: " + server.receivedText(), battery != null);
		// The report should end with level 42 and scale 100, three -1 values, then the technology
		// string.
		assertTrue(battery, battery.endsWith("\n42\n100\n-1\n-1\n-1\nLi-ion"));
		String resources = find(server, "ew9y3g2e3ga\n1\n");
		assertTrue("resource report: " + server.receivedText(), resources != null);
	}
}
