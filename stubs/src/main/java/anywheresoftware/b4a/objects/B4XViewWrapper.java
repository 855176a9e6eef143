// Stand-in for the B4J runtime class B4XViewWrapper (with XUI and B4XBitmapWrapper), written from
// the project's callers: a wrapper of a JavaFX Node. LoadLayout reads Files/<name>.fxml from the
// class path, moves the root's views into this pane in order and binds them to the BA's target.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.NodeWrapper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import javafx.animation.Transition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Labeled;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.util.Duration;

public class B4XViewWrapper extends AbsObjectWrapper<Object> {

    public static class B4XBitmapWrapper extends AbsObjectWrapper<Image> {
    }

    public static class XUI {
        public static final int DialogResponse_Positive = -1;
        public static final int DialogResponse_Negative = -2;
        public static final int DialogResponse_Cancel = -3;
        public static final int Color_Transparent = 0;
        public static final int Color_White = 0xFFFFFFFF;
        public static final int Color_DarkGray = 0xFF444444;

        public static int Color_ARGB(int alpha, int red, int green, int blue) {
            return (alpha << 24) | (red << 16) | (green << 8) | blue;
        }

        public static B4XViewWrapper CreatePanel(BA ba, String eventName) {
            // The eventName is ignored in this stub, so the panel raises no events, unlike
            // XUI.CreatePanel, whose panel raises its events under that name.
            return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), new Pane());
        }

        public static B4XBitmapWrapper LoadBitmap(String dir, String fileName) throws IOException {
            return LoadBitmapResize(dir, fileName, 0, 0, true);
        }

        public static B4XBitmapWrapper LoadBitmapResize(String dir, String fileName, int width, int height, boolean keepAspectRatio) throws IOException {
            Image image = new Image(File.GetUri(dir, fileName), width, height, keepAspectRatio, true);
            if (image.isError())
                throw new IOException(image.getException());
            return AbsObjectWrapper.ConvertToWrapper(new B4XBitmapWrapper(), image);
        }

        /** Shows the message box and returns; the button pressed raises Msgbox_Result (an Integer). "" hides a button. */
        public static void Msgbox2Async(BA ba, String message, String title, String positive, String cancel, String negative, Image icon) {
            Alert alert = new Alert(Alert.AlertType.NONE, message);
            alert.setTitle(title);
            if (icon != null)
                alert.setGraphic(new ImageView(icon));
            ButtonType yes = new ButtonType(positive, ButtonBar.ButtonData.YES);
            ButtonType no = new ButtonType(negative, ButtonBar.ButtonData.NO);
            for (ButtonType b : new ButtonType[]{yes, new ButtonType(cancel, ButtonBar.ButtonData.CANCEL_CLOSE), no})
                if (!b.getText().equals(""))
                    alert.getButtonTypes().add(b);
            // The event is raised with a null sender and the method returns nothing, unlike XUI,
            // whose Msgbox2Async returns the object that Wait For uses as the sender of
            // Msgbox_Result.
            alert.setOnHidden(e -> ba.raiseEvent(null, "msgbox_result",
                    alert.getResult() == yes ? DialogResponse_Positive : alert.getResult() == no ? DialogResponse_Negative : DialogResponse_Cancel));
            alert.show();
        }
    }

    private Node node() {
        return (Node) getObject();
    }

    private static Color color(int argb) {
        return Color.rgb((argb >> 16) & 255, (argb >> 8) & 255, argb & 255, ((argb >> 24) & 255) / 255.0);
    }

    /** Loads Files/<name>.fxml: its views join this pane; each fx:id binds the target's field _<fxid> and subs _<fxid>_<event>. */
    public void LoadLayout(String name, BA ba) throws Exception {
        // Here the layout is an FXML file from the class path, while B4J's LoadLayout reads the
        // designer's .bjl layout files.
        FXMLLoader loader = new FXMLLoader(File.class.getResource("/Files/" + name + ".fxml"));
        Pane root = loader.load();
        ((Pane) getObject()).getChildren().addAll(new ArrayList<>(root.getChildren()));
        for (Map.Entry<String, Object> entry : loader.getNamespace().entrySet()) {
            if (!(entry.getValue() instanceof Node))
                continue;
            Node node = (Node) entry.getValue();
            String id = entry.getKey().toLowerCase();
            Object view = node;
            if (node instanceof Pane && node.getUserData() instanceof String) {
                view = Class.forName((String) node.getUserData()).getDeclaredConstructor().newInstance();
                view.getClass().getMethod("_designercreateview", BA.class, Object.class, String.class, Pane.class)
                        .invoke(view, ba, ba.target, entry.getKey(), node);
            } else {
                if (ba.htSubs.containsKey(id + "_mousepressed"))
                    node.setOnMousePressed(e -> ba.raiseEvent(node, id + "_mousepressed",
                            AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.MouseEventWrapper(), e)));
                EventHandler<ActionEvent> action = e -> ba.raiseEvent(node, id + "_action");
                if (ba.htSubs.containsKey(id + "_action") && node instanceof TextField)
                    ((TextField) node).setOnAction(action);
                if (ba.htSubs.containsKey(id + "_action") && node instanceof ButtonBase)
                    ((ButtonBase) node).setOnAction(action);
            }
            if (ba.target == null)
                continue;
            Field field;
            try {
                field = ba.target.getClass().getDeclaredField("_" + id);
            } catch (NoSuchFieldException e) {
                continue;
            }
            field.setAccessible(true);
            if (field.getType() == B4XViewWrapper.class) {
                if (field.get(ba.target) == null)
                    field.set(ba.target, new B4XViewWrapper());
                ((B4XViewWrapper) field.get(ba.target)).setObject(node);
            } else if (field.getType().isInstance(view)) {
                field.set(ba.target, view);
            }
        }
    }

    public void RemoveAllViews() {
        ((Pane) getObject()).getChildren().clear();
    }

    public B4XViewWrapper GetView(int index) {
        return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), ((Pane) getObject()).getChildren().get(index));
    }

    public int getNumberOfViews() {
        return ((Pane) getObject()).getChildren().size();
    }

    public String getText() {
        return node() instanceof Labeled ? ((Labeled) node()).getText() : ((TextInputControl) node()).getText();
    }

    public void setText(String text) {
        if (node() instanceof Labeled)
            ((Labeled) node()).setText(text);
        else
            ((TextInputControl) node()).setText(text);
    }

    public void setTextColor(int argb) {
        if (node() instanceof Labeled) {
            ((Labeled) node()).setTextFill(color(argb));
        } else {
            Color c = color(argb);
            node().setStyle(node().getStyle().replaceAll("-fx-text-fill:[^;]*;", "") + String.format(java.util.Locale.ROOT,
                    "-fx-text-fill: rgba(%d,%d,%d,%f);", (int) (c.getRed() * 255), (int) (c.getGreen() * 255), (int) (c.getBlue() * 255), c.getOpacity()));
        }
    }

    /** The background colour; corner radii set by SetColorAndBorder stay. */
    public void setColor(int argb) {
        Region r = (Region) node();
        CornerRadii radii = r.getBackground() == null || r.getBackground().getFills().isEmpty() ? CornerRadii.EMPTY
                : r.getBackground().getFills().get(0).getRadii();
        r.setBackground(new Background(new BackgroundFill(color(argb), radii, Insets.EMPTY)));
    }

    public void SetColorAndBorder(int argb, double borderWidth, int borderColor, double cornerRadius) {
        Region r = (Region) node();
        CornerRadii radii = new CornerRadii(cornerRadius);
        r.setBackground(new Background(new BackgroundFill(color(argb), radii, Insets.EMPTY)));
        r.setBorder(borderWidth <= 0 ? null
                : new Border(new BorderStroke(color(borderColor), BorderStrokeStyle.SOLID, radii, new BorderWidths(borderWidth))));
    }

    public void SetColorAnimated(int duration, int fromColor, int toColor) {
        Color from = color(fromColor), to = color(toColor);
        new Transition() {
            {
                setCycleDuration(Duration.millis(duration));
            }

            @Override
            protected void interpolate(double frac) {
                Color c = from.interpolate(to, frac);
                setColor(argb(c));
            }
        }.play();
    }

    private static int argb(Color c) {
        return XUI.Color_ARGB((int) Math.round(c.getOpacity() * 255), (int) Math.round(c.getRed() * 255),
                (int) Math.round(c.getGreen() * 255), (int) Math.round(c.getBlue() * 255));
    }

    public void setVisible(boolean visible) {
        node().setVisible(visible);
    }

    public void setEnabled(boolean enabled) {
        node().setDisable(!enabled);
    }

    public void RequestFocus() {
        node().requestFocus();
    }

    public void SetBitmap(Image bitmap) {
        ((ImageView) node()).setImage(bitmap);
    }

    /** The laid-out size, or before the first layout pass the preferred (ImageView: fit) size. */
    public double getWidth() {
        if (node() instanceof ImageView)
            return ((ImageView) node()).getFitWidth();
        Region r = (Region) node();
        return r.getWidth() > 0 ? r.getWidth() : r.prefWidth(-1);
    }

    public double getHeight() {
        if (node() instanceof ImageView)
            return ((ImageView) node()).getFitHeight();
        Region r = (Region) node();
        return r.getHeight() > 0 ? r.getHeight() : r.prefHeight(-1);
    }

    public void setHeight(double height) {
        Region r = (Region) node();
        r.setPrefHeight(height);
        r.resize(r.getWidth(), height);
    }

    public Object getTag() {
        return node().getProperties().get("tag");
    }

    public void setTag(Object tag) {
        node().getProperties().put("tag", tag);
    }

    /** Pixels scrolled from the top. */
    public double getScrollViewOffsetY() {
        ScrollPane sp = (ScrollPane) node();
        return sp.getVvalue() * scrollRange(sp);
    }

    public void setScrollViewOffsetY(double offset) {
        ScrollPane sp = (ScrollPane) node();
        double range = scrollRange(sp);
        sp.setVvalue(range > 0 ? Math.min(1, Math.max(0, offset / range)) : 0);
    }

    private static double scrollRange(ScrollPane sp) {
        return Math.max(0, sp.getContent().getLayoutBounds().getHeight() - sp.getViewportBounds().getHeight());
    }

    public B4XViewWrapper getScrollViewInnerPanel() {
        return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), ((ScrollPane) node()).getContent());
    }
}
