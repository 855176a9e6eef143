/*
 * Sets the account's ActualVersion to 418 and runs the UpdateTimer tick with os.name set to
 * Windows. The check is then expected to download appTitle plus "418.exe" into updateDir and show
 * the update button in place of the message label, with the timer left on for the next check.
 * Pressing the button leads the install step to answer "Update not supported" on this system,
 * after which the message label returns.
 */
package com.syverel.rsplay;

import anywheresoftware.b4a.objects.B4XViewWrapper;

import javafx.scene.Node;

import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Job: update check and download. With a newer version on the server the UpdateTimer's check downloads the
// installer into updateDir and offers the update button; the install step, Windows-only, answers on this
// system with its message.
class UpdateTest extends ProgramTest {
	@Test
	void downloadsTheNewerVersionAndRefusesToInstallItHere() throws Exception {
		start(() -> {
		});
		signedIn();
		fx(() -> page.accountData.ActualVersion = 418); // as the subscription check's RSPLAYWindowsVersion leaves it
		fx(() -> page._showplayerview());

		// The check and the download run only on Windows: both test os.name before their first wait.
		fx(() -> {
			String os = System.getProperty("os.name");
			// The finally block restores the real os.name even if the tick throws, so the code
			// that runs later sees the actual system.
			System.setProperty("os.name", "Windows 10");
			try {
				page._updatetimer_tick();
			} finally {
				System.setProperty("os.name", os);
			}
		});
		waitFor(() -> page.updateState == page._update_downloaded);
		assertEquals("Stand-in update file of the player, version 417\r\n",
				Files.readString(Paths.get(page.updateDir, page.appTitle + "418.exe")));
		assertTrue(fx(() -> visible(page._updatebutton) && !visible(page._messagelabel)));
		assertTrue(fx(() -> page.updateTimer.getEnabled())); // the next check

		click(page._updatebutton);
		String text = null;
		// The dialog is polled by hand, every 100 ms for up to 300 passes (about 30 s), and text
		// stays null until a box is open.
		for (int i = 0; i < 300 && text == null; i++, Thread.sleep(100))
			text = dialogText();
		assertEquals("Update not supported", text);
		answer("OK");
		assertTrue(fx(() -> !visible(page._updatebutton) && visible(page._messagelabel)));
	}

	/**
	 * Reads isVisible on the JavaFX node, so it is called only inside fx.
	 */
	static boolean visible(B4XViewWrapper view) {
		return ((Node) view.getObject()).isVisible();
	}
}
