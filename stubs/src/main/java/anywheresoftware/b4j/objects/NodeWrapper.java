// Stand-in for the B4J runtime class NodeWrapper and its nested wrappers, written from the
// project's callers.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;

public class NodeWrapper {

    /**
     * Empty in this stub, unlike B4J's MouseEvent, which offers X, Y, ClickCount and Consume.
     */
    public static class MouseEventWrapper extends AbsObjectWrapper<MouseEvent> {
    }

    public static class ConcreteEventWrapper extends AbsObjectWrapper<Event> {
    }

    public static class ConcreteNodeWrapper extends AbsObjectWrapper<Node> {
        public void setAlpha(double alpha) {
            getObject().setOpacity(alpha);
        }
    }

    public static class ControlWrapper {
        public static class ConcreteControlWrapper extends AbsObjectWrapper<Control> {
            public void setTooltipText(String text) {
                getObject().setTooltip(new Tooltip(text));
            }
        }
    }
}
