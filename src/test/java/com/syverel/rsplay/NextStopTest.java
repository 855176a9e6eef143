/*
 * Plays a station, uses Next to switch to the second player, and waits for the preload to move
 * back to the first. The Play button then stops both players. A second test, run after the first,
 * starts a station that the account is now barred from, and checks that Play stops with the
 * account's message and creates no media.
 */
package com.syverel.rsplay;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Job: next track and stop, and the next track loaded on the idle player before the current one ends.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NextStopTest extends ProgramTest {
	@BeforeAll
	static void startSignedIn() throws Exception {
		start(() -> {});
		signedIn();
	}

	@Test
	@Order(1)
	void nextPreloadAndStop() throws Exception {
		fx(() -> page._play("1", 1));
		// The first track plays on player 1.
		waitFor(() -> page.playerState == page._player_state_playing && page.activePlayer == 1);
		click(page._nextbutton);
		waitFor(() -> page.playerState == page._player_state_playing && page.activePlayer == 2);
		assertEquals(1002, fx(() -> page.currentTrack.CatalogID));
		// After the switch, the previous player lets go of its media.
		waitFor(() -> page.player1._mp == null);
		// 20 s before the end of 1002 its successor in the station's list starts on the idle player.
		waitFor(() -> page.activePlayer == 1, 60);
		assertEquals(1003, fx(() -> page.currentTrack.CatalogID));
		// Right after the handover player 2 still holds media, since its track has not ended yet.
		assertNotNull(fx(() -> page.player2._mp));
		click(page._playbutton);
		// Pressing Play while a track is playing stops it immediately.
		assertEquals(page._player_state_stopped, fx(() -> page.playerState));
		waitFor(() -> page.player1._mp == null && page.player2._mp == null);
	}

	// The list's next track ran the subscription check, which the stand-in refuses: Play then stops with its message.
	@Test
	@Order(2)
	void playStopsWithTheMessageOfTheRefusedSubscriptionCheck() throws Exception {
		// The flag was set during the first test and is still set, so this test depends on running
		// second.
		assertTrue(fx(() -> page.accountData.IsPlayDisabled));
		fx(() -> page._play("1", 1));
		// The message is shown in the starter label.
		waitFor(() -> page.accountData.Message.equals(page._starterlabel.getText()));
		assertTrue(fx(() -> page.accountData.Message).contains("refused"));
		assertEquals(page._player_state_stopped, fx(() -> page.playerState));
		// No media is created for the blocked play.
		assertEquals(null, fx(() -> page.player1._mp));
	}
}
