/*
 * Checks ad scheduling against the real clock by building, for the current moment, an ads ini in
 * which each ad either meets every rule or breaks exactly one. Each run clears the page's queue,
 * loads the ini into adsParser, runs processAdScheduling twice and returns the CatalogIDs that
 * were queued. The test runs once at a second other than 0 and once right at second 0.
 */
package com.syverel.rsplay;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

// Rules of processAdScheduling, through the page's own adsParser: ads are checked at second 0 only; start and
// end dates and times are inclusive; the minutes since the start time are a multiple of the interval; WeekDays
// flags the days from Sunday; an ad still queued is not queued again.
class AdSchedulingTest extends ProgramTest {
	/**
	 * Month/day/year and 24-hour patterns, matching the ini's StartDate and StartTime values.
	 */
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy"), TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

	/**
	 * Builds one [AD_n] section with CRLF line ends, where n is used as both the section number
	 * and the ID.
	 */
	static String ad(int n, String status, String startDate, String endDate, String startTime, String endTime, int interval, String weekDays) {
		return "[AD_" + n + "]\r\nID=" + n + "\r\nStatus=" + status + "\r\nStartDate=" + startDate + "\r\nEndDate=" + endDate
				+ "\r\nStartTime=" + startTime + "\r\nEndTime=" + endTime + "\r\nInterval=" + interval + "\r\nWeekDays=" + weekDays + "\r\n";
	}

	// Runs processAdScheduling twice on ads made for this moment; returns the queued IDs.
	static String schedule(LocalDateTime now) {
		// minuteAgo is the clock one minute back, used as the start or end time in ads 9 and 12.
		String today = DATE.format(now), all = "1111111", minuteAgo = TIME.format(now.minusMinutes(1));
		// DayOfWeek runs from Monday = 1 to Sunday = 7, and % 7 turns Sunday into 0, so the index
		// counts from Sunday. Wednesday, for example, gives 3, the fourth WeekDays flag.
		int day = now.getDayOfWeek().getValue() % 7;
		// Ad 1 meets every rule. Ad 2 starts tomorrow, ad 3 ended yesterday, ad 4 has status 0, ad
		// 5 has no start date, ad 6 starts at 23:59:59, ad 9 is one minute into a 2-minute
		// interval, ad 11 is off today and ad 12 ended a minute ago. Ad 7 ends this very minute,
		// ad 8's interval equals the minutes since midnight, and ad 10 is on only today. So only
		// 1, 7, 8 and 10 are due.
		String ini = "[ADS]\r\nNumberOfAds=12\r\n" + ad(1, "1", today, today, "00:00:00", "", 1, all)
				+ ad(2, "1", DATE.format(now.plusDays(1)), "", "00:00:00", "", 1, all)
				+ ad(3, "1", DATE.format(now.minusDays(1)), DATE.format(now.minusDays(1)), "00:00:00", "", 1, all)
				+ ad(4, "0", today, "", "00:00:00", "", 1, all)
				+ ad(5, "1", "", "", "00:00:00", "", 1, all)
				+ ad(6, "1", today, "", "23:59:59", "", 1, all)
				+ ad(7, "1", today, "", "00:00:00", TIME.format(now.withSecond(0)), 1, all)
				+ ad(8, "1", today, "", "00:00:00", "", Math.max(1, now.getHour() * 60 + now.getMinute()), all)
				+ ad(9, "1", today, "", minuteAgo, "", 2, all)
				+ ad(10, "1", today, "", "00:00:00", "", 1, "0000000".substring(0, day) + "1" + "0000000".substring(day + 1))
				+ ad(11, "1", today, "", "00:00:00", "", 1, all.substring(0, day) + "0" + all.substring(day + 1))
				+ ad(12, "1", today, "", minuteAgo, minuteAgo, 1, all);
		try {
			page.adQueue.Clear();
			page.adsParser._initialize(page.ba, ini);
			page.processAdScheduling();
			// The second pass must not add anything, because an ad that is still queued is
			// skipped.
			page.processAdScheduling();
			StringBuilder ids = new StringBuilder();
			for (Object t : page.adQueue.getObject())
				ids.append(((b4xmainpage._trackdata) t).CatalogID).append(' ');
			return ids.toString().trim();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The first wait picks seconds 1 to 58, which keeps the page's own clock reading off second 0.
	 * The second waits for the first half of second 0, with 70 s allowed to cover a full minute.
	 * Assigning inside each condition makes the run happen exactly once, at the moment that
	 * matched.
	 */
	@Test
	void queuesTheAdsDueThisMinuteOnce() throws Exception {
		start(() -> {});
		signedIn();
		String[] queued = new String[2];
		waitFor(() -> {
			LocalDateTime now = LocalDateTime.now();
			return now.getSecond() > 0 && now.getSecond() < 59 && (queued[0] = schedule(now)) != null;
		});
		waitFor(() -> {
			LocalDateTime now = LocalDateTime.now();
			return now.getSecond() == 0 && now.getNano() < 500_000_000 && (queued[1] = schedule(now)) != null;
		}, 70);
		assertEquals("", queued[0]);
		assertEquals("1 7 8 10", queued[1]);
	}
}
