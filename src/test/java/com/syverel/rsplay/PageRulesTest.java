/*
 * Starts from a data folder written as version 300 and checks that start moves the loose account
 * keys into the Account record. The start must also drop the old catalog maps and the track cache,
 * and record the new version. It then saves this run's records and builds a second page to check
 * that they come back. URL building and stripping are checked with fixed inputs.
 */
package com.syverel.rsplay;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Rules the jobs rest on: the upgrade from an old version at start, the store round trip of the page's records
// into the next start, and the URLs the page builds.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PageRulesTest extends ProgramTest {
	/**
	 * A cached track of 2000 bytes, too large to count as broken, so its removal comes from the
	 * upgrade alone.
	 */
	static Path cached;

	// A data folder of version 300: account values under their old keys, catalog maps, a cached track.
	@BeforeAll
	static void startAfterVersion300() throws Exception {
		start(() -> {
			keyvaluestore kvs = store();
			// An old version code, which triggers every upgrade step.
			kvs._put("VersionCode", 300);
			kvs._put("DeviceID", "legacy-device");
			kvs._put("Token", "");
			kvs._put("PlayDisabled", true);
			kvs._put("TraceLog", true);
			kvs._put("VolumeAds", 7);
			kvs._put("SubscriptionEndDate", 1234L);
			kvs._put("CategoriesMap", new LinkedHashMap<Object, Object>(java.util.Map.of(9, "old")));
			kvs._put("StationsMap", new LinkedHashMap<Object, Object>(java.util.Map.of(9, "old")));
			kvs._put("CacheHistoryList", new java.util.ArrayList<Object>(List.of(1001)));
			cached = Files.createDirectories(dataDir.resolve("Cache/Music")).resolve("1001");
			Files.write(cached, new byte[2000]);
		});
		// With an empty token the page starts signed out, in the settings view.
		waitFor(() -> page.currentView == page._view_settings);
	}

	@Test
	@Order(1)
	void upgradeFromAVersionBefore393() throws Exception {
		keyvaluestore kvs = store();
		// Each old key must be gone once its value has moved into Account.
		for (String old : new String[] {"DeviceID", "Token", "PlayDisabled", "TraceLog", "VolumeAds", "SubscriptionEndDate"})
			assertFalse(kvs.ContainsKey(old), old);
		b4xmainpage._accountdata account = (b4xmainpage._accountdata) kvs._get("Account");
		assertEquals("legacy-device", account.DeviceID);
		assertEquals("", account.Token);
		assertTrue(account.IsPlayDisabled && account.IsTraceLog);
		assertEquals(7, account.VolumeAds);
		assertEquals(1234L, account.SubscriptionEndDate);
		// Before 411 the maps are dropped; before 393 the track cache is emptied too.
		assertFalse(kvs.ContainsKey("CategoriesMap") || kvs.ContainsKey("StationsMap"));
		assertEquals(0, (int) fx(() -> page.categories._getsize() + page.stationMap._getsize()));
		assertFalse(Files.exists(cached));
		assertEquals(List.of(), kvs._get("CacheHistoryList"));
		// The stored version becomes the current one, so the next start skips the upgrade.
		assertEquals(417, ((Number) kvs._get("VersionCode")).intValue());
	}

	// What this run stores is what the next start's _initialize (version 417 now: maps kept) restores.
	@Test
	@Order(2)
	void recordsComeBackOnTheNextStart() throws Exception {
		signedIn();
		fx(() -> {
			// Values that differ from the defaults, so that a restore which fell back to defaults
			// would not match.
			page.accountData.VolumeAds = 4;
			page.accountData.ActualVersion = 420;
			page.saveSubscriptionData();
			page.downloadCategories();
			page._downloadstationtracks(1);
		});
		// Waits for both downloads and for the stored station tracks.
		waitFor(() -> page.categories._getsize() == 2 && page.stationTracks.getSize() == 4
				&& page.keyValueStore.ContainsKey("StationTracks1_Data"));
		b4xmainpage next = fx(() -> {
			// A second page built on the FX thread from the same store, the way a new start would
			// build it.
			b4xmainpage p = new b4xmainpage();
			p._initialize(null);
			// Its timers are turned off so that it does not run status, history, trace or download
			// work alongside the page under test.
			for (anywheresoftware.b4a.objects.Timer t : List.of(p.statusTimer, p.historyTimer, p.tracelogTimer, p.downloadTimer))
				t.setEnabled(false);
			return p;
		});
		// The records are compared through their string forms, field by field.
		assertEquals(page.accountData.toString(), next.accountData.toString());
		assertEquals(strings(page.categories._getvalues().getObject()), strings(next.categories._getvalues().getObject()));
		assertEquals(strings(page.stationTracks.getObject()), strings((List<?>) next.keyValueStore._get("StationTracks1_Data")));
	}

	static String strings(List<?> records) {
		// Joins the string forms with a newline after each one, so [a, b] gives "a\nb\n".
		return records.stream().map(String::valueOf).reduce("", (a, b) -> a + b + "\n");
	}

	@Test
	@Order(3)
	void buildUrlAndStripBaseUrl() throws Exception {
		signedIn();
		// A plain path gets filetype, did and tok added, the last two from the signed-in account.
		// A URL that already has did and tok gets only filetype added at the end.
		assertEquals("http://h/str/audio/5/filetype.1/did.dev1/tok.tok1", fx(() -> page._buildurl("http://h/str/audio/5")));
		assertEquals("http://h/a/did.x/tok.y/filetype.1", fx(() -> page._buildurl("http://h/a/did.x/tok.y")));
		// Everything up to and including the last occurrence of the host name is removed, so a CDN
		// subdomain and a repeated host both reduce to the path after them. A relative path stays
		// unchanged.
		assertEquals("/str/audio/5", fx(() -> page._stripbaseurl("https://cdn.audiostream.example/str/audio/5")));
		assertEquals("/b", fx(() -> page._stripbaseurl("http://audiostream.example/a/audiostream.example/b")));
		assertEquals("/str/images/category/1.png", fx(() -> page._stripbaseurl("/str/images/category/1.png")));
	}
}
