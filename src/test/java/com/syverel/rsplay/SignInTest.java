/*
 * Runs three tests, ordered by @Order, on one program started signed out on the settings view, so
 * the state left by one test carries into the next. The first expects Login with an empty device
 * ID to move the focus to that field and stay on settings. The second stores a token without a
 * device ID and expects the server's refusal to show its text and blank the token both in memory
 * and in the store. The third signs in, leaves settings and comes back, confirms the logout
 * dialog, and expects the token cleared while the device ID stays in an editable field.
 */
package com.syverel.rsplay;

import javafx.scene.Node;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Job: sign in / log out from the settings view.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SignInTest extends ProgramTest {
	@BeforeAll
	static void startSignedOut() throws Exception {
		start(() -> {});
		waitFor(() -> page.currentView == page._view_settings);
	}

	@Test
	@Order(1)
	void anEmptyDeviceIdIsAskedForBeforeAnyRequest() throws Exception {
		fx(() -> page._toktextfield.setText("tok9"));
		// Focus is first put on the token field, so finding it on the device ID field afterwards
		// shows that the click moved it there.
		fx(() -> ((Node) page._toktextfield.getObject()).requestFocus());
		click(page._authbutton);
		assertEquals(page._didtextfield.getObject(), fx(() -> ((Node) page._authbutton.getObject()).getScene().getFocusOwner()));
		assertEquals(page._view_settings, page.currentView);
		assertEquals("Login", fx(() -> page._authbutton.getText()));
	}

	@Test
	@Order(2)
	void theRefusalShowsItsMessageAndBlanksTheToken() throws Exception {
		// A token left without a device ID (so not signed in), in memory and stored.
		fx(() -> {
			page.accountData.Token = "stale";
			// Also written to the store, so the test can check that the refusal rewrites the
			// stored Account and not only the copy in memory.
			page.keyValueStore._put("Account", page.accountData);
		});
		fx(() -> page._didtextfield.setText("dev9"));
		click(page._authbutton);
		// The refusal is shown on the starter screen; its button reads OK once the reply has been
		// handled, and pressing it leads back to settings.
		waitFor(() -> page._starterbutton.getText().equals("OK"));
		assertEquals("Sign-in refused: this stand-in server accepts no device.", fx(() -> page._starterlabel.getText()));
		assertEquals("", page.accountData.Token);
		assertEquals("", ((b4xmainpage._accountdata) store()._get("Account")).Token);
		click(page._starterbutton);
		waitFor(() -> page.currentView == page._view_settings);
	}

	@Test
	@Order(3)
	void logoutAsksThenDropsTheToken() throws Exception {
		signedIn();
		fx(() -> page.accountData.AppSettingsEnabled = true);
		click(page._rightbutton);
		waitFor(() -> page.currentView == page._view_player);
		click(page._rightbutton);
		waitFor(() -> page.currentView == page._view_settings);
		assertEquals("Logout", fx(() -> page._authbutton.getText()));
		assertTrue(fx(() -> ((Node) page._didtextfield.getObject()).isDisabled()));
		click(page._authbutton);
		assertEquals("Sign out of the player account?", dialogText());
		answer("Yes");
		waitFor(() -> page._authbutton.getText().equals("Login"));
		assertEquals("", page.accountData.Token);
		assertEquals("", ((b4xmainpage._accountdata) store()._get("Account")).Token);
		// dev1, set by signedIn, stays in the device ID field after logout, while the token field
		// is emptied.
		assertEquals("dev1", fx(() -> page._didtextfield.getText()));
		assertEquals("", fx(() -> page._toktextfield.getText()));
		assertFalse(fx(() -> ((Node) page._didtextfield.getObject()).isDisabled()));
	}
}
