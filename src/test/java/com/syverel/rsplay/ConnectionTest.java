package com.syverel.rsplay;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

// Job: connection status and the connection check from the left button, with the server up and down.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConnectionTest extends ProgramTest {
	static int closedPort;

	@BeforeAll
	static void startOffTheNet() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		// The network check asks a public host: it goes to a closed local port instead, so nothing leaves the machine.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return List.of(uri.getHost().equals("127.0.0.1") ? Proxy.NO_PROXY
						: new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closedPort)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		start(() -> {});
		waitFor(() -> page.currentView == page._view_settings);
	}

	@Test
	@Order(1)
	void serverUp() throws Exception {
		fx(() -> page.serverData.IsAvailable = false);
		click(page._leftbutton);
		assertEquals("\ue640", fx(() -> page._leftbutton.getText()));
		waitFor(() -> dialog() != null);
		assertEquals("Server Is available!", dialogText());
		answer("OK");
		waitFor(() -> page._leftbutton.getText().equals("\ue2c2"));
		assertEquals(true, page.serverData.IsAvailable);
	}

	@Test
	@Order(2)
	void serverDown() throws Exception {
		fx(() -> page._host_name = "http://127.0.0.1:" + closedPort);
		click(page._leftbutton);
		waitFor(() -> dialog() != null);
		assertEquals("No connection", dialogText());
		answer("OK");
		waitFor(() -> page._leftbutton.getText().equals("\ue2c1"));
		assertEquals(false, page.serverData.IsAvailable);
	}
}
