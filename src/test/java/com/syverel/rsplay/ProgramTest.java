/*
 * Shared harness for the program's end-to-end tests, with one static set of fields per test class.
 * start copies the server data into a new temp folder and starts backend.StubServer on a free
 * local port. It points the program at that server and at a fresh data folder through system
 * properties, runs the caller's preparation, then launches the JavaFX application and waits until
 * the main page shows a view. After that, every read or change of the page goes through fx, which
 * runs a call on the JavaFX thread and waits for its result, or through waitFor, which polls a
 * condition on that thread.
 */
package com.syverel.rsplay;

import anywheresoftware.b4a.objects.B4XViewWrapper;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.DialogPane;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.fail;

// Starts the program the way a user does (main -> b4xpagesmanager -> b4xmainpage) against the stand-in server
// on a free local port, with a fresh data folder. Each test class runs in its own JVM (see pom.xml).
abstract class ProgramTest {
	interface Step {
		void run() throws Exception;
	}

	static Path root, serverData, dataDir;
	static b4xmainpage page;

	// prepare runs before the program starts, e.g. to store values in the data folder.
	static void start(Step prepare) throws Exception {
		root = Files.createTempDirectory("rsplay");
		serverData = root.resolve("server");
		dataDir = root.resolve("data");
		// Files.walk lists the folder itself first and every parent before its children, so
		// Files.copy creates serverData and each subfolder (as empty folders) before the files
		// that go into them.
		try (Stream<Path> files = Files.walk(Paths.get("stubs/server-data"))) {
			for (Path f : (Iterable<Path>) files::iterator)
				Files.copy(f, serverData.resolve(Paths.get("stubs/server-data").relativize(f).toString()));
		}
		// No scheduled ads, unless a test writes its own: an ad due mid-test would take the next track's place.
		Files.writeString(serverData.resolve("ads.ini"), "");
		int port;
		// Port 0 lets the system choose a free port; the socket is closed again at once so the
		// server can bind the same number.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// start goes on only once this main returns; the program's later requests reach the server
		// at this port, and the server reads and writes its files in serverData.
		backend.StubServer.main(new String[] {String.valueOf(port), serverData.toString()});
		System.setProperty("rsplay.host", "http://127.0.0.1:" + port);
		System.setProperty("rsplay.networkcheck", "http://127.0.0.1:" + port + "/str/statusCheck.cfm");
		System.setProperty("b4j.datadir", dataDir.toString());
		Files.createDirectories(dataDir);
		// prepare runs after dataDir exists but before the launch, so anything it stores is
		// already in the data folder when the page opens its store.
		prepare.run();
		// Application.launch does not return until the application exits, so it gets its own
		// thread; as a daemon, that thread does not keep the JVM alive after the tests end.
		Thread app = new Thread(() -> Application.launch(main.class));
		app.setDaemon(true);
		app.start();
		// The page field is only set once the main page exists and its currentView has left 0, so
		// the tests never read a half-started page.
		waitFor(() -> b4xpages._mainpage != null && b4xpages._mainpage.currentView != 0);
		page = b4xpages._mainpage;
	}

	// A store on the program's data folder, as the page opens it.
	static keyvaluestore store() throws Exception {
		keyvaluestore kvs = new keyvaluestore();
		// No BA is passed; the same folder and "Data" name give a second handle on the page's
		// file, so a test can seed values before launch or read what the page wrote.
		kvs._initialize(null, dataDir.toString(), "Data");
		return kvs;
	}

	// The state an accepted sign-in leaves (the stand-in server never accepts one).
	static void signedIn() throws Exception {
		fx(() -> {
			page.accountData.DeviceID = "dev1";
			page.accountData.Token = "tok1";
		});
	}

	/**
	 * Runs c on the JavaFX thread and blocks the caller for up to 20 s. An exception from c comes
	 * back from get wrapped in an ExecutionException, and a hang comes back as a TimeoutException.
	 * It must not be called from the FX thread itself, where the queued task could not run until
	 * the wait timed out.
	 */
	static <T> T fx(Callable<T> c) throws Exception {
		FutureTask<T> task = new FutureTask<T>(c);
		Platform.runLater(task);
		return task.get(20, TimeUnit.SECONDS);
	}

	/**
	 * Overload for steps without a result: the lambda returns null so that it fits Callable.
	 */
	static void fx(Step s) throws Exception {
		fx(() -> {
			s.run();
			return null;
		});
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		waitFor(condition, 30);
	}

	/**
	 * Polls every 100 ms and evaluates the condition on the FX thread, where the page's fields are
	 * written. While b4xpages._mainpage is still null the condition is not evaluated, which keeps
	 * start's own wait from touching the page too early.
	 */
	static void waitFor(BooleanSupplier condition, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			if (b4xpages._mainpage != null && fx(condition::getAsBoolean))
				return;
			Thread.sleep(100);
		}
		// fail throws, so a condition that is never met ends the test here with this message.
		fail("condition not reached in " + seconds + " s");
	}

	// A mouse press on a view, as the user's click raises it.
	static void click(B4XViewWrapper view) throws Exception {
		click((Node) view.getObject());
	}

	static void click(Node node) throws Exception {
		// Only the press is fired, with no release or click event, at local and screen point
		// (1,1), with the primary button down and a click count of 1.
		fx(() -> Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_PRESSED, 1, 1, 1, 1, MouseButton.PRIMARY, 1,
				false, false, false, false, true, false, false, false, false, false, null)));
	}

	// The text of the open message box, or null.
	static String dialogText() throws Exception {
		return fx(() -> {
			DialogPane d = dialog();
			return d == null ? null : d.getContentText();
		});
	}

	// Answers the open message box with the button that shows this text.
	static void answer(String text) throws Exception {
		// Waits first, because message boxes may open only after an asynchronous step. Firing the
		// button whose text matches closes the dialog as a user's press would; when no button
		// matches, nothing is pressed and the dialog stays open.
		waitFor(() -> dialog() != null);
		fx(() -> {
			for (javafx.scene.control.ButtonType t : dialog().getButtonTypes())
				if (t.getText().equals(text))
					((Button) dialog().lookupButton(t)).fire();
		});
	}

	/**
	 * Reads Window.getWindows, so it must run on the FX thread, as it does inside fx and waitFor.
	 * It returns the first showing window whose scene root is a DialogPane.
	 */
	static DialogPane dialog() {
		for (Window w : Window.getWindows())
			if (w.isShowing() && w.getScene() != null && w.getScene().getRoot() instanceof DialogPane)
				return (DialogPane) w.getScene().getRoot();
		return null;
	}

	/**
	 * The server writes what it got from the program under received/. A file that does not exist
	 * yet reads as empty, so contains checks simply fail until the first upload arrives.
	 */
	static String received(String name) throws Exception {
		Path f = serverData.resolve("received").resolve(name);
		return Files.exists(f) ? Files.readString(f) : "";
	}
}
