// Stand-in for the B4J runtime class Form, written from the project's callers: a window around a
// JavaFX Stage. initWithStage raises MainForm_CloseRequest/Closed/FocusChanged/IconifiedChanged/
// Resize on the BA; a close request does not close it by itself when someone consumes it.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class Form {
    public Stage stage;

    public void initWithStage(BA ba, Stage stage, int width, int height) {
        this.stage = stage;
        Platform.setImplicitExit(false);
        Scene scene = new Scene(new AnchorPane(), width, height);
        stage.setScene(scene);
        // Every Form set up here raises its events under the name mainform, whichever form it is,
        // while B4J's Form raises them under the event name given to its Initialize.
        stage.addEventHandler(WindowEvent.WINDOW_CLOSE_REQUEST, e -> ba.raiseEvent(this, "mainform_closerequest",
                AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteEventWrapper(), e)));
        stage.addEventHandler(WindowEvent.WINDOW_HIDDEN, e -> ba.raiseEvent(this, "mainform_closed"));
        stage.focusedProperty().addListener((o, old, focused) -> ba.raiseEvent(this, "mainform_focuschanged", focused));
        stage.iconifiedProperty().addListener((o, old, iconified) -> ba.raiseEvent(this, "mainform_iconifiedchanged", iconified));
        scene.widthProperty().addListener((o, old, w) -> ba.raiseEvent(this, "mainform_resize", scene.getWidth(), scene.getHeight()));
        scene.heightProperty().addListener((o, old, h) -> ba.raiseEvent(this, "mainform_resize", scene.getWidth(), scene.getHeight()));
    }

    /** The scene's root pane. */
    public B4XViewWrapper getRootPane() {
        return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), stage.getScene().getRoot());
    }

    public void setTitle(String title) {
        stage.setTitle(title);
    }

    public void Show() {
        stage.show();
    }

    public void SetWindowSizeLimits(double minWidth, double minHeight, double maxWidth, double maxHeight) {
        stage.setMinWidth(minWidth);
        stage.setMinHeight(minHeight);
        stage.setMaxWidth(maxWidth);
        stage.setMaxHeight(maxHeight);
    }

    public B4XViewWrapper.B4XBitmapWrapper getIcon() {
        return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), stage.getIcons().isEmpty() ? null : stage.getIcons().get(0));
    }

    public void setIcon(Image icon) {
        stage.getIcons().setAll(icon);
    }

    /** The scene's style sheets, live. */
    public List getStylesheets() {
        return AbsObjectWrapper.ConvertToWrapper(new List(), stage.getScene().getStylesheets());
    }

    /** The width of the form's content. */
    public double getWidth() {
        return stage.getScene().getWidth();
    }

    public double getWindowLeft() {
        return stage.getX();
    }

    public void setWindowLeft(double x) {
        stage.setX(x);
    }

    public double getWindowTop() {
        return stage.getY();
    }

    public void setWindowTop(double y) {
        stage.setY(y);
    }

    public double getWindowWidth() {
        return stage.getWidth();
    }

    public void setWindowWidth(double width) {
        stage.setWidth(width);
    }

    public double getWindowHeight() {
        return stage.getHeight();
    }

    public void setWindowHeight(double height) {
        stage.setHeight(height);
    }
}
