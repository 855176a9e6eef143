/*
 * Fills historyList with twelve events and the trace log with twelve entries on the FX thread,
 * then leaves the HistoryTimer and TracelogTimer to upload them. The server's received files must
 * show the history split into a post of ten events and a post of two, each numbered from EVENT_1.
 * The trace entries must arrive reworded and stripped of $ and &. Afterwards the page's lists and
 * their stored copies must no longer hold what was sent.
 */
package com.syverel.rsplay;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Job: history and trace-log uploads. The HistoryTimer posts the play history, ten events a post, and the
// TracelogTimer posts the trace entries; what was sent leaves the lists and their stored copies.
class UploadsTest extends ProgramTest {
	static String event(int id) {
		return "Playtype=0\r\nID=" + id + "\r\nPlaylistID=1\r\nDateTime=01/02/2026 10:00:00\r\nPlayMode=2\r\n";
	}

	static String upload(String name) {
		try {
			return received(name);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static List<?> stored(String key) {
		try {
			return (List<?>) store()._get(key);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	void historyAndTraceLogReachTheServer() throws Exception {
		start(() -> {
		});
		signedIn();
		fx(() -> {
			// IsTraceLog is turned on so that _tracelog records the twelve entries.
			page.accountData.IsTraceLog = true;
			for (int i = 1; i <= 12; i++) {
				page.historyList.Add(event(1000 + i));
				page._tracelog("Upload error " + i + " costs $5 & more");
			}
		});

		waitFor(() -> upload("history.txt").contains("NumberOfEvents=2"), 60);
		String history = received("history.txt");
		assertTrue(history.contains("/rsc/str/HistLogging.cfm/did.dev1/tok.tok1\r\ninfo=[HISTORY]\r\nNumberOfEvents=10\r\n"
				+ "[EVENT_1]\r\n" + event(1001) + "[EVENT_2]\r\n" + event(1002)), history);
		assertTrue(history.contains("[EVENT_10]\r\n" + event(1010) + "\r\n"), history);
		assertTrue(history.contains("NumberOfEvents=2\r\n[EVENT_1]\r\n" + event(1011) + "[EVENT_2]\r\n" + event(1012)), history);
		waitFor(() -> page.historyList.getSize() == 0);
		assertEquals(List.of(), stored("HistoryList"));

		// "Upload error 12 costs $5 & more" is expected to arrive as "--- Upload problem 12 costs
		// 5  more": "error" becomes "problem" and the $ and & are dropped, which leaves two
		// spaces.
		waitFor(() -> upload("tracelog.txt").contains("--- Upload problem 12 costs 5  more"), 60);
		String trace = received("tracelog.txt");
		assertTrue(trace.contains("did=dev1&traceData=\r\nC "), trace);
		assertTrue(trace.matches("(?s).*\r\nC \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d --- Upload problem 1 costs 5  more\r\n.*"), trace);
		waitFor(() -> page.tracelogList.getObject().stream().noneMatch(e -> String.valueOf(e).contains("Upload")));
		waitFor(() -> stored("TracelogList").stream().noneMatch(e -> String.valueOf(e).contains("Upload")));
	}
}
