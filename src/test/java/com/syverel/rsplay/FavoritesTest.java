/*
 * Goes from categories to a station list, marks station 1 with its row's heart, and starts station
 * 2 from its row. It then marks station 2 with the player's heart. The favourites view must list
 * both stations, and its delete button, once confirmed, empties both the list and the stored
 * FavoritesList. Row views are reached by index: 1 is the name, 2 the heart and 3 the play control
 * in the station rows.
 */
package com.syverel.rsplay;

import javafx.scene.Node;

import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

// Job: favourites. Toggled from a station row and from the player, listed in the favourites view, cleared.
class FavoritesTest extends ProgramTest {
	@Test
	void favouritesAreToggledListedAndCleared() throws Exception {
		start(() -> {});
		signedIn();
		click(page._rightbutton);
		click(page._musicbutton);
		waitFor(() -> page.currentView == page._view_categories && page._customlistview._getsize() == 2);
		// Clicking the first category's name opens its stations.
		click(fx(() -> page._customlistview._getpanel(0).GetView(1)));
		waitFor(() -> page.currentView == page._view_stations && page._customlistview._getsize() == 2
				&& ((Node) page._customlistview._sv.getObject()).isVisible());
		// The row's heart: station 1 becomes a favourite.
		click(fx(() -> page._customlistview._getpanel(0).GetView(2)));
		assertEquals(List.of(1), store()._get("FavoritesList"));
		// A favourite row's heart shows a different glyph from the rows that are not favourites.
		assertEquals("\ue87d", fx(() -> page._customlistview._getpanel(0).GetView(2).getText()));
		assertEquals("\ue87e", fx(() -> page._customlistview._getpanel(1).GetView(2).getText()));
		// The player's heart, while station 2 plays.
		click(fx(() -> page._customlistview._getpanel(1).GetView(3)));
		click(page._rightbutton);
		// Playback has to start before the player view shows station 2, and the test allows up to
		// 60 s for that.
		waitFor(() -> page.currentView == page._view_player && page.playerState == page._player_state_playing, 60);
		assertEquals("\ue87e", fx(() -> page._playerfavoritebutton.getText()));
		click(page._playerfavoritebutton);
		assertEquals("\ue87d", fx(() -> page._playerfavoritebutton.getText()));
		// The order follows the clicks: station 1 first, then station 2.
		assertEquals(Arrays.asList(1, 2), store()._get("FavoritesList"));
		// The favourites view lists both; its delete button clears them after the question.
		click(page._favoritesbutton);
		waitFor(() -> page.currentView == page._view_favorites && page._customlistview._getsize() == 2
				&& ((Node) page._customlistview._sv.getObject()).isVisible());
		assertEquals("Favorite stations", fx(() -> page._headerlabel.getText()));
		assertEquals("Evening Lounge", fx(() -> page._customlistview._getpanel(0).GetView(1).getText()));
		assertEquals("Morning Jazz", fx(() -> page._customlistview._getpanel(1).GetView(1).getText()));
		// In this view the second slot of a row shows another glyph, not the heart.
		assertEquals("\ue15d", fx(() -> page._customlistview._getpanel(1).GetView(2).getText()));
		// In the favourites view the same button deletes all favourites, asking first.
		click(page._favoritesbutton);
		assertEquals("Delete all favorite stations?", dialogText());
		answer("Yes");
		// Waits for both the in-memory IDs and the list rows, since clearing them and redrawing
		// the list are separate steps.
		waitFor(() -> page.favoriteIds.getSize() == 0 && page._customlistview._getsize() == 0);
		assertEquals(List.of(), store()._get("FavoritesList"));
	}
}
