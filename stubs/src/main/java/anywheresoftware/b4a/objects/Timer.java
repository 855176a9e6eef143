// Stand-in for the B4J runtime class Timer, written from the project's callers: while enabled it
// raises <EventName>_Tick on its BA every interval, with itself as the sender.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.util.Duration;

public class Timer {
    private BA ba;
    private String event;
    private long interval;
    private Timeline timeline;

    public void Initialize(BA ba, String eventName, long interval) {
        this.ba = ba;
        this.event = eventName + "_tick";
        this.interval = interval;
    }

    /** Enabling (again) starts a new countdown of the whole interval. */
    public void setEnabled(boolean enabled) {
        if (timeline != null)
            timeline.stop();
        timeline = null;
        if (enabled) {
            timeline = new Timeline(new KeyFrame(Duration.millis(interval), e -> ba.raiseEvent(this, event)));
            timeline.setCycleCount(Animation.INDEFINITE);
            timeline.play();
        }
    }

    public boolean getEnabled() {
        return timeline != null;
    }

    public void setInterval(long interval) {
        this.interval = interval;
        if (timeline != null)
            setEnabled(true);
    }
}
