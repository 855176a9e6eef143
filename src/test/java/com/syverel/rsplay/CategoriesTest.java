/*
 * Signs in, moves to the player view, then uses the music button to fetch the categories from the
 * server. It checks the map stored under CategoriesMap, the two list rows with their images and
 * names, and the image files cached on disk.
 */
package com.syverel.rsplay;

import javafx.scene.image.ImageView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Job: categories. The music button downloads them, they are stored and listed with their images.
class CategoriesTest extends ProgramTest {
	@BeforeAll
	static void startSignedIn() throws Exception {
		start(() -> {});
		signedIn();
		// The music button is reached from the player view, which the right button opens.
		click(page._rightbutton);
		waitFor(() -> page.currentView == page._view_player);
	}

	@Test
	void musicButtonDownloadsStoresAndListsCategoriesWithImages() throws Exception {
		click(page._musicbutton);
		// The list can report two rows before its scroll view is shown, so the wait also requires
		// it to be visible.
		waitFor(() -> page.currentView == page._view_categories && page._customlistview._getsize() == 2
				&& ((javafx.scene.Node) page._customlistview._sv.getObject()).isVisible());
		// The stored map is keyed by category ID, and each entry holds the comma-separated IDs of
		// that category's stations.
		java.util.Map<?, ?> stored = (java.util.Map<?, ?>) store()._get("CategoriesMap");
		assertEquals("Lounge & Jazz", ((b4xmainpage._categorydata) stored.get(1)).Name);
		assertEquals("1,2", ((b4xmainpage._categorydata) stored.get(1)).Stations);
		assertEquals("Shop & Retail", ((b4xmainpage._categorydata) stored.get(2)).Name);
		for (int i = 0; i < 2; i++) {
			// A final copy of the loop index, as the lambdas require. Row images load
			// asynchronously, so each one is waited for.
			int row = i;
			waitFor(() -> ((ImageView) page._customlistview._getpanel(row).GetView(0).getObject()).getImage() != null);
			assertEquals(i == 0 ? "Lounge & Jazz" : "Shop & Retail", fx(() -> page._customlistview._getpanel(row).GetView(1).getText()));
		}
		// Each image is saved under the category's ID.
		assertTrue(Files.exists(dataDir.resolve("Cache/CategoryImages/1.png")));
		assertTrue(Files.exists(dataDir.resolve("Cache/CategoryImages/2.png")));
	}
}
