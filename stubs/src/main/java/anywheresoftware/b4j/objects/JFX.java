// Stand-in for the B4J runtime class JFX, written from the project's callers: the primary screen,
// image loading and opening a document with the desktop's program.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.streams.File;

import javafx.geometry.Rectangle2D;
import javafx.scene.image.Image;
import javafx.stage.Screen;

public class JFX {

    /** The visual bounds (without task bars) of a screen. */
    public static class ScreenWrapper {
        private final Rectangle2D bounds;

        ScreenWrapper(Screen screen) {
            bounds = screen.getVisualBounds();
        }

        public double getMinX() {
            return bounds.getMinX();
        }

        public double getMaxX() {
            return bounds.getMaxX();
        }

        public double getMinY() {
            return bounds.getMinY();
        }

        public double getMaxY() {
            return bounds.getMaxY();
        }
    }

    public static ScreenWrapper getPrimaryScreen() {
        return new ScreenWrapper(Screen.getPrimary());
    }

    public B4XViewWrapper.B4XBitmapWrapper LoadImage(String dir, String fileName) {
        return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), new Image(File.GetUri(dir, fileName)));
    }

    public void ShowExternalDocument(String uri) {
        FxBA.application.getHostServices().showDocument(uri);
    }
}
