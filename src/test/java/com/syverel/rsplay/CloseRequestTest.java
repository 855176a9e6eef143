/*
 * Starts a station playing and then sends the window's close request three times in order: Cancel,
 * Hide and Exit. Each request has to bring up the same question. A replaced SecurityManager
 * catches System.exit so the test JVM survives and the exit status can be checked.
 */
package com.syverel.rsplay;

import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.security.Permission;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Job: the close request while a station plays: cancel, hide to the tray and back from its icon, exit.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CloseRequestTest extends ProgramTest {
	static Stage stage;
	/**
	 * Volatile because the thread that calls exit writes it while waitFor polls it from another
	 * thread.
	 */
	static volatile Integer exitStatus;

	@BeforeAll
	static void startPlaying() throws Exception {
		start(() -> {});
		stage = fx(() -> (Stage) Window.getWindows().get(0));
		signedIn();
		click(page._rightbutton);
		click(page._playbutton);
		waitFor(() -> page.playerState != page._player_state_stopped);
	}

	@AfterAll
	static void allowExit() {
		// Puts back the default so that later test classes run without the exit trap.
		System.setSecurityManager(null);
	}

	static void closeRequest() throws Exception {
		// Fires the same event that the window's close button sends.
		fx(() -> stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
		assertEquals("What do you prefer?", dialogText());
	}

	@Test
	@Order(1)
	void cancelKeepsTheWindowOpen() throws Exception {
		closeRequest();
		answer("Cancel");
		waitFor(() -> dialog() == null);
		assertTrue(fx(stage::isShowing));
		assertTrue(page.playerState != page._player_state_stopped);
	}

	@Test
	@Order(2)
	void hideKeepsPlayingAndTheTrayIconBringsTheWindowBack() throws Exception {
		closeRequest();
		answer("Hide");
		waitFor(() -> !stage.isShowing());
		assertTrue(page.playerState != page._player_state_stopped);
		// Raises the tray icon's click event directly through the page's BA.
		fx(() -> page.ba.raiseEvent(page.trayIcon, "trayicon_click"));
		assertTrue(fx(stage::isShowing));
	}

	@Test
	@Order(3)
	void exitStopsSavesThePositionAndEndsTheProgram() throws Exception {
		// A known window position that Exit must store under WindowLeft.
		fx(() -> stage.setX(60));
		// Allows every permission, but turns exit into a recorded status and an exception so that
		// the JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus = status;
				throw new SecurityException("exit " + status);
			}
		});
		closeRequest();
		answer("Exit");
		waitFor(() -> page.playerState == page._player_state_stopped);
		assertEquals(60.0, store()._get("WindowLeft"));
		// The exit may happen after the stopped state is reached, so the test allows 20 s for it.
		waitFor(() -> exitStatus != null, 20);
		assertEquals(0, exitStatus);
	}
}
