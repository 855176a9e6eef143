/*
 * Opens the search view from the categories view and searches by typing into _startertextfield and
 * clicking _starterbutton. A term that is too short after trimming, and a term with no match, each
 * bring a message box that must be answered before the next search. A matching term lists its
 * single station under the "Search result" header, with no box left open.
 */
package com.syverel.rsplay;

import javafx.scene.Node;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

// Job: search. A match lists the stations; fewer than 3 characters and no match show the code's messages.
class SearchTest extends ProgramTest {
	@Test
	void searchListsMatchesAndExplainsShortAndUnmatchedTerms() throws Exception {
		start(() -> {});
		signedIn();
		click(page._rightbutton);
		click(page._musicbutton);
		waitFor(() -> page.currentView == page._view_categories && page._customlistview._getsize() == 2);
		click(page._searchbutton);
		waitFor(() -> page.currentView == page._view_search);
		assertEquals("Search stations", fx(() -> page._headerlabel.getText()));
		// " jA " trims to two characters, one fewer than the search needs.
		search(" jA ");
		assertEquals("Enter 3+ characters", dialogText());
		answer("OK");
		search("polka");
		assertEquals("Not found", dialogText());
		answer("OK");
		// The test expects the leading space and the capitals to be ignored, so " LOUNGE" still
		// finds Evening Lounge.
		search(" LOUNGE");
		waitFor(() -> page._customlistview._getsize() == 1 && ((Node) page._customlistview._sv.getObject()).isVisible());
		assertEquals("Search result", fx(() -> page._headerlabel.getText()));
		assertEquals("Evening Lounge", fx(() -> page._customlistview._getpanel(0).GetView(1).getText()));
		assertNull(dialogText());
	}

	static void search(String terms) throws Exception {
		fx(() -> page._startertextfield.setText(terms));
		click(page._starterbutton);
	}
}
