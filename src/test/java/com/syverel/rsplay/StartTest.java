/*
 * Seeds a window position and size in the store before launch. It expects the stage to open with
 * exactly those values and the startup, which has no account yet, to land on the settings view
 * with a Login button.
 */
package com.syverel.rsplay;

import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

// Job: start. The window opens with the stored geometry and the startup reaches its first screen.
class StartTest extends ProgramTest {
	@Test
	void opensWithStoredGeometryOnTheSignInScreen() throws Exception {
		// The geometry is stored as doubles, the type the Stage getters return, so the
		// assertEquals calls below compare like with like.
		start(() -> {
			keyvaluestore kvs = store();
			kvs._put("WindowLeft", 30.0);
			kvs._put("WindowTop", 40.0);
			kvs._put("WindowWidth", 500.0);
			kvs._put("WindowHeight", 700.0);
		});
		waitFor(() -> page.currentView == page._view_settings);
		Stage stage = fx(() -> (Stage) Window.getWindows().get(0));
		assertEquals(30.0, fx(stage::getX));
		assertEquals(40.0, fx(stage::getY));
		assertEquals(500.0, fx(stage::getWidth));
		assertEquals(700.0, fx(stage::getHeight));
		assertEquals("Login", fx(() -> page._authbutton.getText()));
	}
}
