/*
 * Opens the categories view and taps the second category's label, expecting its one listed
 * station, then goes back and taps the first category's image, expecting its two stations. Tapping
 * a station's image opens a message box with its ID, name, category and track counts.
 */
package com.syverel.rsplay;

import javafx.scene.Node;
import javafx.scene.image.ImageView;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

// Job: a category's stations. A category row lists its stations; a station's image opens its info box.
class StationsTest extends ProgramTest {
	@Test
	void categoryRowListsItsStationsAndTheImageShowsTheStationInfo() throws Exception {
		start(() -> {});
		signedIn();
		click(page._rightbutton);
		click(page._musicbutton);
		waitFor(() -> page.currentView == page._view_categories && page._customlistview._getsize() == 2);
		// Category 2 holds stations 3 and 4; station 4 is a "Top Stations" one, which the download leaves out.
		click(fx(() -> page._customlistview._getpanel(1).GetView(1)));
		waitFor(() -> page.currentView == page._view_stations && page._customlistview._getsize() == 1
				&& ((Node) page._customlistview._sv.getObject()).isVisible());
		assertEquals("Shop & Retail", fx(() -> page._headerlabel.getText()));
		assertEquals("Store Mix", fx(() -> page._customlistview._getpanel(0).GetView(1).getText()));
		click(page._leftbutton);
		waitFor(() -> page.currentView == page._view_categories && page._customlistview._getsize() == 2);
		// This time the row's image, GetView(0), is clicked, which opens the category just as the
		// label does.
		click(fx(() -> page._customlistview._getpanel(0).GetView(0)));
		// The wait also requires the second row's image to be loaded, so the click on that image
		// below does not meet an empty ImageView.
		waitFor(() -> page.currentView == page._view_stations && page._customlistview._getsize() == 2
				&& ((ImageView) page._customlistview._getpanel(1).GetView(0).getObject()).getImage() != null);
		assertEquals("Morning Jazz", fx(() -> page._customlistview._getpanel(1).GetView(1).getText()));
		click(fx(() -> page._customlistview._getpanel(1).GetView(0)));
		waitFor(() -> dialog() != null);
		// Cached is 0 because the data folder is new for this run and no track of station 2 has
		// been downloaded.
		assertEquals("ID: 2\r\nName: Morning Jazz\r\nCategory: Music\r\nTotal: 3 tracks\r\nCached: 0 tracks", dialogText());
		answer("OK");
	}
}
