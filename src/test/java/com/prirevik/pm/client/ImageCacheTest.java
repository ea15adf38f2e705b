/*
 * Serves one 4×4 PNG and a one-line index from a temporary folder through a ContentServer, points
 * the client's static content URL at it, and starts MafiaMain activities that fetch into storage.
 * The tests poll the client's stored imgs_index file and the server's request log. A first start
 * fetches the index and the image. A later start sends the stored ETag with the index request, and
 * fetches the image again only when the served index has changed. Setup runs before every start,
 * and teardown destroys each started activity before the server stops.
 */
package com.prirevik.pm.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.prirevik.standin.ContentServer;

/** Images come from the content server into the cache and its index, once. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ContentServer server;
	/**
	 * Read when the test instance is built, so stop() can restore the static URL that
	 * serveOneImage overwrites for this test.
	 */
	private final String contentUrl = ServerConfig.contentUrl;
	/**
	 * Every activity built by start(), so teardown can destroy each one before the server goes
	 * away.
	 */
	private final List<ActivityController<MafiaMain>> started = new ArrayList<ActivityController<MafiaMain>>();

	@Before
	public void serveOneImage() throws Exception {
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", new File(folder.getRoot(), "hero.png"));
		// The stored index line the tests wait for is this served line without its second
		// tab-separated field: "hero\t1\tBld\t1" is stored as "hero\tBld\t1".
		writeIndex("hero\t1\tBld\t1\n");
		server = ContentServer.start(0, folder.getRoot());
		ServerConfig.contentUrl = server.getUrl();
	}

	@After
	public void stop() {
		for (ActivityController<MafiaMain> controller : started) {
			// Each started activity is paused, stopped and destroyed before the server stops.
			controller.pause().stop().destroy();
		}
		server.stop();
		ServerConfig.contentUrl = contentUrl;
	}

	private void writeIndex(String text) throws Exception {
		Files.write(new File(folder.getRoot(), "index.txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private MafiaMain start() {
		ActivityController<MafiaMain> controller = Robolectric.buildActivity(MafiaMain.class).setup();
		started.add(controller);
		return controller.get();
	}

	private static List<String> readIndex(MafiaMain main) throws Exception {
		List<String> lines = new ArrayList<String>();
		try {
			// Reads the client's storage file named imgs_index. A missing file gives an empty
			// list, so the caller keeps polling instead of failing.
			BufferedReader in = new BufferedReader(new InputStreamReader(main.clientContext.openStorageInput("imgs_index")));
			String line;
			while ((line = in.readLine()) != null) {
				lines.add(line);
			}
			in.close();
		} catch (java.io.FileNotFoundException e) {
			// not written yet
		}
		return lines;
	}

	/** Waits until the stored index holds the line. */
	private static List<String> awaitIndexLine(MafiaMain main, String line) throws Exception {
		// Polls up to 200 times at 50 ms, about 10 s, then fails and shows the index as last read.
		for (int i = 0; i < 200; i++) {
			List<String> lines = readIndex(main);
			if (lines.contains(line)) {
				return lines;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("index never held " + line + ": " + readIndex(main));
	}

	/** How many of this process's open files have a path that ends with the name. */
	private static int openFiles(String name) throws Exception {
		int open = 0;
		// Each entry under /proc/self/fd is a link to a file this process holds open, so this
		// count works only where that Linux directory exists.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				// readSymbolicLink throws if the descriptor closes between listing and reading;
				// such an entry is skipped, not counted.
				if (Files.readSymbolicLink(fd.toPath()).toString().endsWith(name)) {
					open++;
				}
			} catch (java.io.IOException e) {
				// closed while listed
			}
		}
		return open;
	}

	/** The requests for the index and the indexed image; other layers the screens ask for are left out. */
	private List<String> indexed() {
		List<String> requests = new ArrayList<String>();
		for (String request : server.requests()) {
			// The index is matched by prefix because a conditional request is logged with its
			// If-None-Match header appended. The image is matched exactly.
			if (request.startsWith("/index.txt") || request.equals("/hero.png")) {
				requests.add(request);
			}
		}
		return requests;
	}

	private void awaitRequests(int count) throws InterruptedException {
		// Waits up to about 10 s. If the count is never reached, the assert below reports the
		// filtered log.
		for (int i = 0; i < 200 && indexed().size() < count; i++) {
			Thread.sleep(50);
		}
		assertTrue(indexed().toString(), indexed().size() >= count);
	}

	@Test
	public void imagesAreDownloadedOnceAndDrawnFromTheCacheOnTheNextStart() throws Exception {
		MafiaMain first = start();
		awaitIndexLine(first, "hero\tBld\t1");
		// The first start must make exactly two requests: the index, then the image.
		assertEquals("[/index.txt, /hero.png]", indexed().toString());

		MafiaMain second = start();
		awaitRequests(3);
		// An extra half second, so that a late image download would show up as a fourth request.
		Thread.sleep(500);
		// the second start asks for the index with its ETag, gets 304 and downloads nothing
		assertEquals(3, indexed().size());
		assertTrue(indexed().get(2), indexed().get(2).startsWith("/index.txt If-None-Match: \""));
		// The layer named hero must differ from the one returned for an unknown name, so the image
		// was loaded from storage without a new download.
		assertNotSame(second.clientContext.getNamedLayer("no_such_image"), second.clientContext.getNamedLayer("hero"));
		// loading the stored image leaves none of its files open
		assertEquals(0, openFiles("imgs_hero"));
		assertEquals(3, indexed().size());
	}

	@Test
	public void indexKeepsTheEtagAcrossARestartAndTakesANewVersion() throws Exception {
		MafiaMain first = start();
		List<String> lines = awaitIndexLine(first, "hero\tBld\t1");
		// The stored index's first line holds the server's ETag, in quotes.
		String etag = lines.get(0);
		assertTrue(etag, etag.startsWith("\"") && etag.endsWith("\""));

		// The served index changes before the second start. The conditional request then gets new
		// content, so the image is fetched again as request four and a new ETag replaces the old
		// one.
		writeIndex("hero\t2\tBld\t2\n");
		MafiaMain second = start();
		lines = awaitIndexLine(second, "hero\tBld\t2");
		assertEquals("/index.txt If-None-Match: " + etag, indexed().get(2));
		assertEquals("/hero.png", indexed().get(3));
		assertTrue(lines.toString(), !lines.get(0).equals(etag) && lines.get(0).startsWith("\""));
	}
}
