/*
 * Feeds three error bodies to page.getSubcode and getStatusDescription through a bare httpjob
 * whose _errormessage is set by hand. A full refusal yields its Subcode and its Message. A
 * non-numeric Subcode, or a plain failure text, yields 0 and the whole body as the description.
 */
package com.syverel.rsplay;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

// Rules: getSubcode / getStatusDescription read a failed reply (httpjob puts its body in ErrorMessage).
class RefusalReplyTest extends ProgramTest {
	static int subcode;
	static String description;

	/**
	 * The results are kept in static fields because the calls run inside fx on the FX thread,
	 * where a lambda cannot assign local variables.
	 */
	static void read(String errorMessage) throws Exception {
		httpjob job = new httpjob();
		job._errormessage = errorMessage;
		fx(() -> {
			subcode = page.getSubcode(job);
			description = page.getStatusDescription(job);
		});
	}

	@Test
	void subcodeAndMessageOfRefusalsAndOtherFailures() throws Exception {
		start(() -> {});
		read("[ERROR]\r\nSubcode=502\r\nMessage=Server maintenance until 10:00\r\n");
		assertEquals(502, subcode);
		assertEquals("Server maintenance until 10:00", description);
		// A 427 body without a Message, and a Subcode that is no number.
		read("[ERROR]\r\nSubcode=soon\r\n");
		assertEquals(0, subcode);
		assertEquals("[ERROR]\r\nSubcode=soon\r\n", description);
		// A failure other than a refusal, e.g. the 404 of a track download.
		read("No file 1001 of type 2");
		assertEquals(0, subcode);
		assertEquals("No file 1001 of type 2", description);
	}
}
