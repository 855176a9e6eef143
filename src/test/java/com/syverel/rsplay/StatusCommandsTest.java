/*
 * Runs one test through five server commands in turn, each under a new device ID so that the
 * server's once-per-device rule sends the command again. The command helper rewrites the Command
 * line of server.ini and fires the StatusTimer tick itself; reported looks in status.txt for the
 * status a device reported. The order matters: PLAY and CACHE CLEAR leave the player playing, STOP
 * stops it, and RESET DATA and INFO are then checked while it is stopped.
 */
package com.syverel.rsplay;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Job: status report and the server's commands. The StatusTimer's report (update.cfm) reaches the server, and the
// command it answers (server.ini [STATUS] Command, once per device) is carried out by the page.
class StatusCommandsTest extends ProgramTest {
	@BeforeAll
	static void startSignedIn() throws Exception {
		start(() -> {
		});
		signedIn();
	}

	// The next report of this device gets this command; the report is sent by the StatusTimer's tick.
	static void command(String command, String device) throws Exception {
		Path ini = serverData.resolve("server.ini");
		// (?m) makes ^ and $ match at each line, so only the Command= line is replaced and the
		// rest of server.ini is kept.
		Files.writeString(ini, Files.readString(ini).replaceAll("(?m)^Command=.*$", "Command=" + command));
		fx(() -> {
			page.accountData.DeviceID = device;
			// Calling the tick directly sends the report now instead of after the timer's
			// interval, and it sends it under the device ID just set.
			page._statustimer_tick();
		});
	}

	static boolean reported(String device, int status) {
		try {
			return received("status.txt").contains("did." + device + " plver.417 status." + status);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	void carriesOutEachCommand() throws Exception {
		command("PLAY", "d-play");
		// A 90 s limit instead of the default 30 s, since this first play starts from an empty
		// data folder.
		waitFor(() -> page.playerState == page._player_state_playing && page.currentTrack.StationID == 1, 90);
		assertTrue(reported("d-play", 0));
		waitFor(() -> reported("d-play", 1));

		// Playing: stop, empty the track cache, play again.
		Path cached = Paths.get(page.musicDir, "999");
		// A 2000-byte file with a track-like name in musicDir gives CACHE CLEAR something to
		// delete that the test can watch disappear.
		Files.write(cached, new byte[2000]);
		command("CACHE CLEAR", "d-cache");
		waitFor(() -> !Files.exists(cached) && reported("d-cache", 0));
		waitFor(() -> reported("d-cache", 1) && page.playerState == page._player_state_playing, 90);

		command("STOP", "d-stop");
		// The report that brought STOP re-arms the timer for 30 s, which replaces the stop's own immediate one.
		waitFor(() -> page.playerState == page._player_state_stopped && page.playerStatus == page._player_status_stopped);

		// Stopped: the station data is dropped and nothing starts playing.
		assertTrue(fx(() -> page.categories._getsize() > 0 && store().ContainsKey("CategoriesMap")));
		command("RESET DATA", "d-reset");
		waitFor(() -> page.categories._getsize() == 0 && page.stationMap._getsize() == 0);
		assertFalse(store().ContainsKey("CategoriesMap"));
		assertEquals(page._player_state_stopped, fx(() -> page.playerState));

		command("INFO", "d-info");
		waitFor(() -> page.tracelogList.getObject().stream().anyMatch(e -> String.valueOf(e).contains(
				"Version=417\r\nTTLParam=" + page.ttlParam + "\r\n")));
	}
}
