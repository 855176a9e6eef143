/*
 * Runs the left button's connection check against the test server, and then against a port where
 * nothing listens. Each case shows its own dialog text and leaves its own glyph on the button. The
 * tests run in order because each one keeps the host or system property changed by the one before.
 */
package com.syverel.rsplay;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.net.ServerSocket;

import static org.junit.jupiter.api.Assertions.assertEquals;

// Job: connection status and the connection check from the left button, with the server up and down.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConnectionTest extends ProgramTest {
	/**
	 * The port of a socket that has just been closed, so connecting there is refused.
	 */
	static int closedPort;

	@BeforeAll
	static void startProgram() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		start(() -> {});
		waitFor(() -> page.currentView == page._view_settings);
	}

	@Test
	@Order(1)
	void serverUp() throws Exception {
		// Starts out unavailable so that the check has to change the flag to true.
		fx(() -> page.serverData.IsAvailable = false);
		click(page._leftbutton);
		// The button shows a different glyph as soon as it is clicked, while the check is still
		// running.
		assertEquals("\ue640", fx(() -> page._leftbutton.getText()));
		waitFor(() -> dialog() != null);
		assertEquals("Server Is available!", dialogText());
		answer("OK");
		waitFor(() -> page._leftbutton.getText().equals("\ue2c2"));
		assertEquals(true, page.serverData.IsAvailable);
	}

	@Test
	@Order(2)
	void serverDownNetworkUp() throws Exception {
		// Points the page's host at the closed port while the network check still succeeds.
		fx(() -> page._host_name = "http://127.0.0.1:" + closedPort);
		click(page._leftbutton);
		waitFor(() -> dialog() != null);
		assertEquals("Service temporarily unavailable", dialogText());
		answer("OK");
		waitFor(() -> page._leftbutton.getText().equals("\ue2c1"));
		assertEquals(false, page.serverData.IsAvailable);
	}

	@Test
	@Order(3)
	void serverAndNetworkDown() throws Exception {
		// The network check now fails as well, which gives "No connection" instead of the service
		// message.
		System.setProperty("rsplay.networkcheck", "http://127.0.0.1:" + closedPort + "/");
		click(page._leftbutton);
		waitFor(() -> dialog() != null);
		assertEquals("No connection", dialogText());
		answer("OK");
	}
}
