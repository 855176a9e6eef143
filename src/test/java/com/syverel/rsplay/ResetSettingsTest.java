/*
 * Drives the settings view's reset through clicks and dialogs. After the categories have loaded,
 * it seeds a station's track list in the store and a cached track file, then opens settings and
 * confirms "Reset settings?". At that point the catalog keys must be gone while the cached file
 * still exists. Only the second confirmation, "Clear cache?", deletes the file and empties
 * CacheHistoryList, and the settings view stays shown.
 */
package com.syverel.rsplay;

import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Job: reset settings from the settings view: the station data is dropped, then the cache is cleared.
class ResetSettingsTest extends ProgramTest {
	@Test
	void resetDropsTheCatalogAndClearsTheCache() throws Exception {
		start(() -> {});
		signedIn();
		click(page._rightbutton);
		click(page._musicbutton);
		waitFor(() -> page.currentView == page._view_categories && page._customlistview._getsize() == 2);
		// Seeded after the categories load, so the reset has a station key of its own to remove
		// and the test can see that it does.
		store()._put("StationTracks1_Data", new java.util.ArrayList<Object>());
		Path cached = dataDir.resolve("Cache/Music/1001");
		Files.writeString(cached, "track");
		// From the categories view, two presses of the right button lead to the settings view.
		click(page._rightbutton);
		click(page._rightbutton);
		waitFor(() -> page.currentView == page._view_settings);
		click(page._favoritesbutton);
		assertEquals("Reset settings?", dialogText());
		answer("Yes");
		waitFor(() -> page.categories._getsize() == 0 && dialog() != null && "Clear cache?".equals(dialog().getContentText()));
		assertEquals(0, page.stationMap._getsize());
		keyvaluestore kvs = store();
		assertFalse(kvs.ContainsKey("CategoriesMap"));
		assertFalse(kvs.ContainsKey("StationsMap"));
		assertFalse(kvs.ContainsKey("StationTracks1_Data"));
		assertTrue(Files.exists(cached));
		answer("Yes");
		waitFor(() -> !Files.exists(cached));
		assertEquals(java.util.List.of(), kvs._get("CacheHistoryList"));
		assertEquals(page._view_settings, page.currentView);
	}
}
