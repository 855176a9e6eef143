/*
 * Drives the page's track cache through its download, play, optimize and clear paths, and through
 * the helpers behind them. The tests share a single signed-in page and run in a fixed order,
 * because each one leaves files and state in the cache folder for the next. Encryption is checked
 * by reading file headers, and resumable subs are awaited through the page's own BA.
 */
package com.syverel.rsplay;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Job: caching. The download timer stores the coming tracks encrypted, the next one plays from the cache,
// cache optimization keeps only the played tracks, and "Clear cache?" empties the cache.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CacheTest extends ProgramTest {
	/**
	 * The page's music folder, which is set once after sign-in and shared by all the tests.
	 */
	static Path cache;

	@BeforeAll
	static void startSignedIn() throws Exception {
		start(() -> {});
		signedIn();
		cache = Paths.get(page.musicDir);
	}

	/**
	 * Reads the first four bytes as text. Plain WAV data starts with "RIFF", so an encrypted file
	 * shows different bytes. A file shorter than four bytes is padded with zero bytes.
	 */
	static String head(Path f) throws Exception {
		return new String(Arrays.copyOf(Files.readAllBytes(f), 4));
	}

	// What a resumable sub completes with, waited for as the page waits for it.
	static Object result(Callable<Common.ResumableSubWrapper> sub) throws Exception {
		// WaitFor is registered on page.ba, so completion arrives through the same event path the
		// page uses. result[0] is the sub's return value, and after 30 s the get gives up.
		CompletableFuture<Object> done = new CompletableFuture<Object>();
		fx(() -> Common.WaitFor("complete", page.ba, new BA.ResumableSub() {
			public void resume(BA ba, Object[] result) {
				done.complete(result[0]);
			}
		}, sub.call()));
		return done.get(30, TimeUnit.SECONDS);
	}

	@Test
	@Order(1)
	void cachesEncryptedPlaysFromTheCacheOptimizesAndClears() throws Exception {
		fx(() -> page._play("1", 1));
		waitFor(() -> page.playerState == page._player_state_playing);
		// Runs one tick of the timer directly instead of waiting for it to fire.
		fx(page::_downloadnexttimer_tick);
		// All three tracks after the first are downloaded, and 1004 is the last one to be written.
		waitFor(() -> page.trackQueue.getSize() == 0 && !page.isDownloading && new File(page.musicDir, "1004").exists(), 60);
		for (String id : List.of("1002", "1003", "1004"))
			assertFalse(head(cache.resolve(id)).equals("RIFF"), id);
		click(page._nextbutton);
		waitFor(() -> page.playerState == page._player_state_playing && page.activePlayer == 2);
		assertEquals(1002, fx(() -> page.currentTrack.CatalogID));
		assertTrue(fx(() -> page.currentTrack.IsCacheMode));
		assertEquals("Caching Mode", fx(() -> page._messagelabel.getText()));
		// The decrypted working copy lives in the temp folder under ttlParam plus the player
		// number, and it must be plain WAV.
		assertEquals("RIFF", head(Paths.get(System.getProperty("java.io.tmpdir"), page.ttlParam + "2")));
		waitFor(() -> page.cacheHistory.getSize() > 0);
		assertEquals("[1002]", fx(() -> page.keyValueStore._get("CacheHistoryList").toString()));

		// Adds a large number of empty files that were never played, so that optimization has to
		// delete them all.
		for (int i = 0; i < 5001; i++)
			Files.createFile(cache.resolve(String.valueOf(500000 + i)));
		fx(page::cacheOptimization);
		// Only 1002 survives, because it was the only track played from the cache. The downloaded
		// but unplayed 1003 and 1004 are removed too.
		assertEquals(List.of("1002"), Arrays.asList(cache.toFile().list()));

		click(page._rightbutton);
		waitFor(() -> page.currentView == page._view_settings);
		click(page._favoritesbutton);
		// The button leads to two questions in a row. The first is declined and the second
		// accepted, which stops playback and empties the cache.
		answer("No");
		answer("Yes");
		assertEquals(page._player_state_stopped, fx(() -> page.playerState));
		assertEquals(0, cache.toFile().list().length);
		assertEquals("[]", fx(() -> page.keyValueStore._get("CacheHistoryList").toString()));
	}

	/**
	 * Files under 1000 bytes count as broken: 999 needs a download and 1000 does not. A
	 * modification time of epoch 0 is older than the encoding date, so it needs a download again.
	 * With no encoding date there is no age check. A suppressed track never needs a download, and
	 * its cached file is deleted.
	 */
	@Test
	@Order(2)
	void needsDownloadWhenMissingBrokenOrOlderThanTheEncodingButNeverWhenSuppressed() throws Exception {
		b4xmainpage._trackdata t = new b4xmainpage._trackdata();
		t.Initialize();
		t.CatalogID = 7001;
		t.EncodingDateTime = "01/02/2020 10:00:00";
		Path f = cache.resolve("7001");
		assertTrue(fx(() -> page._needsdownload(t)));
		Files.write(f, new byte[999]);
		assertTrue(fx(() -> page._needsdownload(t)));
		Files.write(f, new byte[1000]);
		assertFalse(fx(() -> page._needsdownload(t)));
		Files.setLastModifiedTime(f, FileTime.fromMillis(0));
		assertTrue(fx(() -> page._needsdownload(t)));
		t.EncodingDateTime = "";
		assertFalse(fx(() -> page._needsdownload(t)));
		fx(() -> page.suppressedTracks.Add(7001));
		assertFalse(fx(() -> page._needsdownload(t)));
		assertFalse(Files.exists(f));
	}

	/**
	 * Encrypts a short file and then decrypts it over a longer existing file. Each sub completes
	 * with "", and the output must hold only the new track with no old bytes left at the end.
	 */
	@Test
	@Order(3)
	void decryptingOverALongerOldFileLeavesOnlyTheTrack() throws Exception {
		String dir = Files.createTempDirectory("crypt").toString();
		Files.writeString(Paths.get(dir, "track"), "RIFF short track");
		Files.writeString(Paths.get(dir, "out"), "RIFF an older track, decrypted into the same slot before, and longer");
		assertEquals("", result(() -> page.encryptFile(dir, "track", dir, "enc", page.encryptionKey)));
		assertEquals("", result(() -> page._decryptfile(dir, "enc", dir, "out", page.encryptionKey)));
		assertEquals("RIFF short track", Files.readString(Paths.get(dir, "out")));
	}

	@Test
	@Order(4)
	void aTempFileThatCannotBeWrittenEndsTheDownloadAndTheNextOneRuns() throws Exception {
		// Queues the station's third track, 1003, and runs one download tick on the FX thread.
		Step download = () -> {
			page.trackQueue.Add(page.stationTracks.Get(2));
			page._downloadtimer_tick();
		};
		// A directory placed at the temp file's path keeps the download from writing there.
		Path locked = Files.createDirectories(cache.resolve("_tmp").resolve("locked"));
		fx(download);
		waitFor(() -> page.trackQueue.getSize() == 0);
		waitFor(() -> !page.isDownloading);
		// The failed download leaves no cache file behind, but it still empties the queue and
		// clears isDownloading.
		assertFalse(Files.exists(cache.resolve("1003")));

		Files.delete(locked);
		// With the directory gone, the same download goes through.
		fx(download);
		waitFor(() -> Files.exists(cache.resolve("1003")) && !page.isDownloading);
	}
}
