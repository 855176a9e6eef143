/*
 * Plays station 1 through the page's _play and checks, on one program started once in @BeforeAll
 * and signed in as dev1/tok1, that the player reaches its playing state with track 1001 on player
 * 1. It then checks the media source built from track, device and token, the volume derived from
 * the track's gain, and the labels of the player view. A second test, run after it by @Order,
 * calls _computeoutputlevel directly to pin down its rounding and its default for a gain of 0.
 */
package com.syverel.rsplay;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Job: play a station. Its next track is fetched, played through audioplayer, and the player view shows it.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlayTest extends ProgramTest {
	@BeforeAll
	static void startSignedIn() throws Exception {
		start(() -> {});
		signedIn();
	}

	@Test
	@Order(1)
	void playsTheNextTrackOfTheStationAndShowsIt() throws Exception {
		fx(() -> page._play("1", 1));
		waitFor(() -> page.playerState == page._player_state_playing);
		assertEquals(1, fx(() -> page.activePlayer));
		assertEquals(1001, fx(() -> page.currentTrack.CatalogID));
		// More than 500 ms of playback shows the media really advances, not only that playerState
		// was set.
		waitFor(() -> page.player1._mp.getCurrentTime().toMillis() > 500);
		// The dev1 and tok1 in the path are the values signedIn put into accountData.
		assertTrue(fx(() -> page.player1._mp.getMedia().getSource()).endsWith("/str/audio/1001/filetype.1/did.dev1/tok.tok1"));
		// The level of the track's Gain (-3 dB in tracks.ini): 100 * 10^(-3/20) = 70.
		assertEquals(0.70, fx(() -> page.player1._mp.getVolume()), 1e-9);
		assertEquals(page._view_player, fx(() -> page.currentView));
		assertEquals("Evening Lounge", fx(() -> page._stationnamelabel.getText()));
		assertEquals("The Quiet Set", fx(() -> page._artistnamelabel.getText()));
		assertEquals("Blue Hour", fx(() -> page._tracknamelabel.getText()));
		assertEquals("Streaming Mode", fx(() -> page._messagelabel.getText()));
	}

	@Test
	@Order(2)
	void outputLevelAppliesTheGainTruncatedAndTakesMinus4DbForAGainOf0() throws Exception {
		// A gain of -6 dB on level 1000 gives 1000 * 10^(-6/20) = 501.19, and the fraction is cut
		// off, giving 501.
		assertEquals(501, fx(() -> page._computeoutputlevel(1000, -6)));
		// A gain of 0 is taken as -4 dB, so 100 * 10^(-4/20) = 63.09 is cut to 63.
		assertEquals(63, fx(() -> page._computeoutputlevel(100, 0)));
	}
}
