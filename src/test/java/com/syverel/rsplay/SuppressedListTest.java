/*
 * Before launch, writes a server answer that names track 1002 as suppressed, then plays station 1
 * and drives the timers by calling their tick methods. The suppressed-list tick fetches and stores
 * the list and keeps its timer on; the download tick fills the station's list to four tracks. A
 * Next press then advances playIndex to 1, and track 1002 must be skipped: the trace log says so,
 * and the history has no entry for it.
 */
package com.syverel.rsplay;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Job: the suppressed-track list is fetched, stored, and LoadNext skips its tracks in the station's list.
class SuppressedListTest extends ProgramTest {
	@Test
	void fetchesTheSuppressedListAndSkipsItsTracks() throws Exception {
		start(() -> Files.writeString(serverData.resolve("suppressed.json"), "{\"DATA\": {\"SOUND_IID\": [\"1002\"]}}"));
		signedIn();
		fx(() -> page._play("1", 1));
		waitFor(() -> page.playerState == page._player_state_playing);
		fx(page::_trackssuppressedtimer_tick);
		waitFor(() -> page.suppressedTracks.getSize() > 0);
		assertEquals("[1002]", fx(() -> page.keyValueStore._get("TracksSuppressedList").toString()));
		assertTrue(fx(() -> page.suppressedTimer.getEnabled()));
		fx(page::_downloadnexttimer_tick);
		// The download tick fills the station's list to four entries, so the Next press below has
		// tracks to step through.
		waitFor(() -> page.stationTracks.getSize() == 4);
		click(page._nextbutton);
		waitFor(() -> page.playIndex == 1);
		assertEquals(1, fx(() -> page.keyValueStore._get("StationTracks1_PlayIndex")));
		// The list's next LoadNext meets the stand-in's refused subscription check and stops.
		waitFor(() -> page.playerState == page._player_state_stopped);
		// The trace is read both from the page's list and from what the server received, since a
		// TracelogTimer upload may already have moved the entries off the page.
		String trace = fx(() -> page.tracelogList.getObject().toString()) + received("tracelog.txt");
		assertTrue(trace.contains("Track 1002 in the list of suppressed"));
		assertFalse((fx(() -> page.historyList.getObject().toString()) + received("history.txt")).contains("ID=1002"));
	}
}
