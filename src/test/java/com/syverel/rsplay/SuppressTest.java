/*
 * Plays station 1 and presses the suppress button twice, first declining and then confirming. The
 * declined press must leave the list empty. The confirmed press must send 1001 to the server, add
 * it to suppressedTracks and the stored TracksSuppressedList, and move playback to another track.
 */
package com.syverel.rsplay;

import javafx.scene.Node;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Job: suppress the playing track. The server is told, the track joins the stored suppressed list, the next one plays.
class SuppressTest extends ProgramTest {
	@Test
	void suppressesThePlayingTrack() throws Exception {
		start(() -> {});
		signedIn();
		fx(() -> page._play("1", 1));
		waitFor(() -> page.playerState == page._player_state_playing);
		Node button = (Node) page._playersuppressbutton.getObject();
		click(button);
		// Answering No must leave suppressedTracks empty, so only the Yes path suppresses the
		// track.
		answer("No");
		assertEquals(0, fx(() -> page.suppressedTracks.getSize()));
		click(button);
		answer("Yes");
		// Waiting for the button to be enabled again marks the end of the confirmed request before
		// its results are checked.
		waitFor(() -> !button.isDisabled());
		assertEquals("1001\r\n", received("suppressed.txt"));
		assertTrue(fx(() -> page.suppressedTracks.IndexOf(1001)) > -1);
		assertTrue(fx(() -> page.keyValueStore._get("TracksSuppressedList").toString()).contains("1001"));
		waitFor(() -> page.playerState == page._player_state_playing && page.currentTrack.CatalogID != 1001);
	}
}
