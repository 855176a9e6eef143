/*
 * Serves an ads.ini with one ad due every minute, then starts a track so that second 0 arrives
 * part way through it. It checks that the fetched ad is queued once as an ad track with its
 * stripped URL, and that it is later recorded as played and leaves the queue.
 */
package com.syverel.rsplay;

import java.nio.file.Files;
import java.time.LocalTime;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

// Job: scheduled ads. The ads ini is fetched, an ad due this minute is queued once at second 0 and played next.
class AdsTest extends ProgramTest {
	/**
	 * Looks for the event both in the page's in-memory history list and in the history.txt that
	 * the server received, so the event counts whether or not it has been uploaded yet.
	 */
	static boolean played(String event) {
		try {
			return (page.historyList.getObject().toString() + received("history.txt")).contains(event);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	void queuesTheDueAdOnceAndPlaysIt() throws Exception {
		// Written into the server's data folder inside start, so the file is there before the page
		// first fetches the ads.
		start(() -> Files.writeString(serverData.resolve("ads.ini"), "[AD_1]\r\nID=9001\r\nTitle=Every minute\r\nStatus=1\r\n"
				+ "StartDate=today-1\r\nEndDate=today+1\r\nStartTime=00:00:00\r\nInterval=1\r\nWeekDays=1111111\r\nLength=3\r\n"));
		signedIn();
		// Second 0 then comes 8 to 20 s into the track, before its successor is loaded 20 s before its end.
		waitFor(() -> LocalTime.now().getSecond() >= 40 && LocalTime.now().getSecond() < 52, 70);
		fx(() -> page._play("1", 1));
		waitFor(() -> page.adsParser.getValue("AD_1", "ID", "").equals("9001"));
		waitFor(() -> page.adQueue.getSize() > 0);
		// After second 0 is over, the queue must still hold exactly one entry: each scheduling
		// pass during second 0 found the ad already queued.
		waitFor(() -> LocalTime.now().getSecond() > 0);
		assertEquals(1, fx(() -> page.adQueue.getSize()));
		b4xmainpage._trackdata ad = fx(() -> (b4xmainpage._trackdata) page.adQueue.Get(0));
		assertEquals(page._play_type_ad, ad.Playtype);
		// The queued URL is the stripped path, built from the ad's ID.
		assertEquals("/str/audio/9001", ad.Url);
		waitFor(() -> played("Playtype=1\r\nID=9001\r\n"), 60);
		// Playing the ad takes it off the queue.
		assertEquals(0, fx(() -> page.adQueue.getSize()));
	}
}
